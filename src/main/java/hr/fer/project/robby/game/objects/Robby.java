package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.model.Action;

/**
 * Actor class for Robby
 */
public class Robby extends Actor {

	// the sprite used for drawing
	private Sprite sprite = new Sprite(Resources.get().getTexture("simulation/robby/robby.png"));
	// row in which Robby is located
	private int row;
	// column in which Robby is located
	private int col;
	// the timer for the animations
	private float stateTime;
	// his current animation
	private Animation<TextureRegion> anim;
	// the seconds the animation will last
	private float decisionTime;
	// X coordinate to go to
	private float destX;
	// Y coordinate to go to
	private float destY;
	// speed - the higher this parameters is, the faster Robby will move
	private float speed;

	/**
	 * Constructor
	 */
	public Robby() {
		// Pivot for the sprite's rotation and scaling, in pixels from its bottom-left corner.
		sprite.setOrigin(40, 30);
		anim = Resources.get().getIdle();
		// Default speed of 62 units per second, used until setDecisionTime is called.
		speed = 124 / 2f;
	}

	/**
	 * Set the destination coordinates for Robby
	 * 
	 * @param x
	 *            - the X coordinate
	 * @param y
	 *            - the Y coordinate
	 */
	public void setDest(float x, float y) {
		destX = x;
		destY = y;
	}

	/**
	 * Set the decision time for Robby and adjust his speed to it
	 * 
	 * @param dt
	 *            - the number of seconds his current animation will last
	 */
	public void setDecisionTime(float dt) {
		decisionTime = dt;
		// Speed is chosen so Robby covers 62 units in dt seconds, which finishes a 60-unit step
		// just inside one decision. For example, dt = 0.5 gives 124 units per second.
		speed = 124 / 2f / decisionTime;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		sprite.setPosition(getX(), getY());
		sprite.draw(batch);
	}

	@Override
	public void act(float delta) {
		// stateTime is reset to 0 by move actions, so walk and fail animations start from their
		// first frame.
		stateTime += delta;

		sprite.setRegion(anim.getKeyFrame(stateTime));

		// x coordinate
		if (destX < getX()) {
			// Each axis moves on its own. The clamp stops Robby on the destination when a large
			// delta would overshoot it, so he never oscillates around it.
			setX(getX() - speed * delta);
			if (getX() < destX) {
				setX(destX);
			}
		}
		if (destX > getX()) {
			setX(getX() + speed * delta);
			if (getX() > destX) {
				setX(destX);
			}
		}

		// y coordinate
		if (destY < getY()) {
			setY(getY() - speed * delta);
			if (getY() < destY) {
				setY(destY);
			}
		}
		if (destY > getY()) {
			setY(getY() + speed * delta);
			if (getY() > destY) {
				setY(destY);
			}
		}

	}

	/**
	 * Get Robby's current row
	 * 
	 * @return - Robby's current row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Get Robby's current column
	 * 
	 * @return - Robby's current column
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Apply the specified {@link Action} to Robby
	 * 
	 * @param action
	 *            - the action to apply
	 */
	public void applyAction(Action action) {
		int old = 0;
		// The destination starts at the current position, so actions that don't move Robby leave
		// him where he is.
		destX = getX();
		destY = getY();
		switch (action) {
		case MOVE_EAST:
			stateTime = 0;
			old = col;
			// Columns are 0 to 9. At the edge col is unchanged, so the fail animation plays and
			// Robby does not move.
			col = Math.min(9, col + 1);
			if (old != col) {
				setDest(getX() + 60f, getY());
				anim = Resources.get().getWalk();
				// Each frame lasts a quarter of the decision time. For example, dt = 1 s gives
				// 0.25 s per frame.
				anim.setFrameDuration(decisionTime / 4f);
			} else {
				anim = Resources.get().getFailEast();
				anim.setFrameDuration(decisionTime / 4f);
			}
			break;
		case MOVE_NORTH:
			stateTime = 0;
			old = row;
			// Row 0 is the top row. Going north lowers the row but raises Y, because screen Y
			// grows upward.
			row = Math.max(0, row - 1);
			if (old != row) {
				setDest(getX(), getY() + 60f);
				anim = Resources.get().getWalk();
				anim.setFrameDuration(decisionTime / 4f);
			} else {
				anim = Resources.get().getFailNorth();
				anim.setFrameDuration(decisionTime / 4f);
			}
			break;
		case MOVE_WEST:
			stateTime = 0;
			old = col;
			col = Math.max(0, col - 1);
			if (old != col) {
				setDest(getX() - 60f, getY());
				anim = Resources.get().getWalk();
				anim.setFrameDuration(decisionTime / 4f);
			} else {
				anim = Resources.get().getFailWest();
				anim.setFrameDuration(decisionTime / 4f);
			}
			break;
		case MOVE_SOUTH:
			stateTime = 0;
			old = row;
			row = Math.min(9, row + 1);
			if (old != row) {
				// South raises the row and lowers Y by one 60-unit cell.
				setDest(getX(), getY() - 60f);
				anim = Resources.get().getWalk();
				anim.setFrameDuration(decisionTime / 4f);
			} else {
				anim = Resources.get().getFailSouth();
				anim.setFrameDuration(decisionTime / 4f);
			}
			break;
		case STAY_PUT:
			anim = Resources.get().getIdle();
			anim.setFrameDuration(decisionTime / 4f);
			break;
		case PICK_UP_CAN:
			anim = Resources.get().getCollect();
			// The collect animation uses a sixth of the decision time per frame instead of a
			// quarter.
			anim.setFrameDuration(decisionTime / 6f);
			break;
		default:
			break;
		}
	}

	/**
	 * Set Robby's animation to Idle
	 */
	public void chillOut() {
		anim = Resources.get().getIdle();
		// A fixed frame time of 0.25 s, independent of decisionTime.
		anim.setFrameDuration(0.25f);
	}

}
