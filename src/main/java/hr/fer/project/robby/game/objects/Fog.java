/*
 * A fog sprite that wobbles by a sine of the wall-clock time and fades its alpha toward a target
 * set by fadeTo. Each act step moves alpha toward the target by delta/speed and clamps it there,
 * so it never overshoots.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import hr.fer.project.robby.game.Resources;

public class Fog extends Actor {
	
	private float alphaDest;
	/**
	 * Both alpha and alphaDest start at 0, so the fog stays invisible until fadeTo is given a
	 * positive target.
	 */
	private float alpha;
	private float speed;
	private Sprite sprite;
	
	public Fog() {
		this.sprite = new Sprite(Resources.get().getTexture("simulation/vision/fog_1.png"));
		this.sprite.setOriginCenter();
	}
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		this.sprite.setRotation((float) Math.sin(System.currentTimeMillis() / 200.0) * 6.0f);
		this.sprite.setAlpha(alpha);
		this.sprite.draw(batch);
	}
	
	public void act(float delta) {
		super.act(delta);
		
		if(this.alphaDest < this.alpha) {
			this.alpha -= delta / speed;
			if(this.alpha < this.alphaDest) {
				this.alpha = this.alphaDest;
			}
		}
		
		if(this.alphaDest > this.alpha) {
			this.alpha += delta / speed;
			if(this.alpha > this.alphaDest) {
				this.alpha = this.alphaDest;
			}
		}
	}
	
	public void fadeTo(float alphaDestination, float speed) {
		this.alphaDest = alphaDestination;
		// Dividing by 1.3 makes the fade faster. For example, passing 1.3 changes alpha by one
		// full unit per second.
		this.speed = speed / 1.3f; 
	}
	
	public Sprite getSprite() {
		return this.sprite;
	}

}
