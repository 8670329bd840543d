/*
 * A trash sprite, chosen by number, that rocks up to 6 degrees either way following a sine of the
 * clock. The offset shifts the phase so separate items don't swing together. Row, column and
 * sprite number are kept with it.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import hr.fer.project.robby.game.Resources;

public class GarbageItem extends Actor {
	
	private Sprite sprite;
	private int column;
	private int row;
	private double offset;
	private int spriteNumber;
	
	public GarbageItem(int row, int column, int spriteNumber, double offset) {
		this.sprite = new Sprite(Resources.get().getTexture("simulation/trash_0" + spriteNumber + ".png"));
		this.sprite.setOriginCenter();
		this.column = column;
		this.row = row;
		this.offset = offset;
		this.spriteNumber = spriteNumber;
	}
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		this.sprite.setRotation((float) Math.sin((System.currentTimeMillis() / 200.0) + this.offset) * 6.0f);
		this.sprite.draw(batch);
	}
	
	public int getSpriteNumber() {
		return this.spriteNumber;
	}
	
	public Sprite getSprite() {
		return this.sprite;
	}
}
