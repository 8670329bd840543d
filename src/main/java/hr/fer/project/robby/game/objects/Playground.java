/*
 * Builds a walled border for a grid of 60-unit tiles out of child Images. Top and bottom pieces
 * run along each column, left and right pieces along each row, and four corner pieces close it.
 * The group is sized to the grid plus a 60-unit margin on each side.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import hr.fer.project.robby.game.Resources;

public class Playground extends Group {

	private int columns;
	private int rows;

	public Playground(int cols, int rows) {
		this.setWidth(60 * cols + 120);
		this.setHeight(60 * rows + 120);
		this.columns = cols;
		this.rows = rows;
		createWalls();
	}

	private void createWalls() {
		TextureRegion wallUp = new TextureRegion(Resources.get().getTexture("simulation/wall_up.png"));
		TextureRegion wallDown = new TextureRegion(Resources.get().getTexture("simulation/wall_down.png"));
		TextureRegion wallLeft = new TextureRegion(Resources.get().getTexture("simulation/wall_left.png"));
		TextureRegion wallRight = new TextureRegion(Resources.get().getTexture("simulation/wall_right.png"));
		TextureRegion wallTopLeft = new TextureRegion(Resources.get().getTexture("simulation/wall_top_left.png"));
		TextureRegion wallBotLeft = new TextureRegion(Resources.get().getTexture("simulation/wall_bot_left.png"));
		TextureRegion wallTopRight = new TextureRegion(Resources.get().getTexture("simulation/wall_top_right.png"));
		TextureRegion wallBotRight = new TextureRegion(Resources.get().getTexture("simulation/wall_bot_right.png"));

		// getX and getY are read during construction, so the group's position at that moment is
		// added to child positions, which are already relative to the group.
		for(int i = 0; i < columns; i++) {
			Image up = new Image(wallUp);
			// The top row is fixed at y 660 and the right column at x 600, which fits a 10x10
			// grid. Other sizes change how many pieces are placed, but not where the top and right
			// walls sit.
			up.setPosition(i * 60 + this.getX(), 660.0f + this.getY());
			this.addActor(up);

			Image down = new Image(wallDown);
			down.setPosition(i * 60 + this.getX(), 0.0f + this.getY());
			this.addActor(down);			
		}

		for(int i = 0; i < rows; i++) {
			Image left = new Image(wallLeft);
			// Side walls start one tile up to clear the bottom row. For example, rows 10 places
			// them at 60 through 600, just below the top row at 660.
			left.setPosition(-60.0f + this.getX(), (i * 60 + this.getY()) + 60.0f);
			this.addActor(left);

			Image right = new Image(wallRight);
			right.setPosition(600.0f + this.getX(), (i * 60 + this.getY()) + 60.0f);
			this.addActor(right);
		}

		Image topLeft = new Image(wallTopLeft);
		topLeft.setPosition(-60.0f + this.getX(), 660.0f + this.getY());
		this.addActor(topLeft);
		
		Image botLeft = new Image(wallBotLeft);
		botLeft.setPosition(-60.0f + this.getX(), 0.0f + this.getY());
		this.addActor(botLeft);

		Image topRight = new Image(wallTopRight);
		topRight.setPosition(600.0f + this.getX(), 660.0f + this.getY());
		this.addActor(topRight);

		Image botRight = new Image(wallBotRight);
		botRight.setPosition(600.0f + this.getX(), 0.0f + this.getY());
		this.addActor(botRight);

	}

}
