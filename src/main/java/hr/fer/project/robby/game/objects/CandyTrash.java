/*
 * Animates one thrown trash sprite. On each act step it moves by a velocity whose vertical part
 * keeps growing, which bends the path downward. Its scale grows from 0.5 up to a cap of 3.0. When
 * the cap is reached, horizontal velocity is quartered once and vertical velocity resets to zero.
 * A larger speed value slows every one of these changes.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import hr.fer.project.robby.game.Resources;

import java.util.Random;

public class CandyTrash extends Actor {
	
	private float velocityY;
	private float velocityX;
	private float speed;
	private float currentScale;
	private float endRotation;
	private Sprite sprite;
	
	public CandyTrash(int trashNumber, float speed) {
		this.sprite = new Sprite(Resources.get().getTexture("simulation/trash_0" + trashNumber + ".png"));
		this.sprite.setOriginCenter();
		this.speed = speed;
		Random rand = new Random();
		this.endRotation = rand.nextInt(360);
		// The starting velocityY lies in [-10, -6)/speed. Because act subtracts it from Y, the
		// item rises at first, then falls once the growing velocityY turns positive.
		this.velocityY = (float) (-10 + 4 * rand.nextDouble()) / speed;
		// The horizontal velocity lies in [-25, 11)/speed, so most throws drift left.
		this.velocityX = (float) (-25 + 36 * rand.nextDouble()) / speed;
		this.currentScale = 0.5f;
	}
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		this.sprite.setScale(currentScale);
		this.sprite.setRotation(endRotation);
		this.sprite.draw(batch);
	}
	
	public void act(float delta) {
		super.act(delta);
		// The sprite takes the position from before this step's move, so it is drawn one step
		// behind the actor.
		this.sprite.setPosition(getX(), getY());
		this.velocityY += (delta / speed) * (6.0f / speed);
		this.setY(getY() - velocityY);
		this.setX(getX() + velocityX);
		if(currentScale < 3.0f) {
			this.currentScale += (delta / speed) * (3.0f / speed);
			if(this.currentScale > 3.0f) {
				this.currentScale = 3.0f;
				this.velocityX /= 4.0f;
				this.velocityY = 0.0f;
			}
		}
	}
	
	public Sprite getSprite() {
		return this.sprite;
	}

}
