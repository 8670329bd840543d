package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.screens.simulation.RobotSelection;
import hr.fer.project.robby.model.robot.Robot;

/**
 * This class is used to display a robot and its parameters in the stage
 */
public class RobotDisplay extends Group {

	// the robot's type
	private String type;
	// the robot
	private Robot robot;
	// Button with the name of the robot
	private TextButton robotName;
	// Label with the algorithm of the robot
	private Label robotAlgorithm;
	// Label with the fitness of the robot
	private Label robotFitness;
	// link to robot selection screen
	private RobotSelection rs;
	// determines whether this RobotDisplay is marked
	private boolean marked;

	/**
	 * Constructor
	 * 
	 * @param robot
	 *            - the robot to display
	 * @param rs
	 *            - link to robot selection screen
	 */
	public RobotDisplay(Robot robot, RobotSelection rs) {

		// The algorithm name is kept separately for the algorithm label.
		this.type = robot.getAlgorithm();
		this.robot = robot;
		this.rs = rs;

		// Fixed size. All child positions below are relative to this 400 x 130 box.
		setWidth(400);
		setHeight(130);

		constructLayout();

	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		if (marked) {
			// The check mark is drawn after the children, so it appears over them, 40 units above
			// the group's bottom-left corner.
			batch.draw(Resources.get().getTexture("gui/checkbox.png"), getX(), getY() + 40f);
		}

	}

	/**
	 * Construct the layout for the RobotDisplay
	 */
	private void constructLayout() {

		// robot name button, shows the name after the last '/'
		robotName = new TextButton(robot.getName().substring(robot.getName().lastIndexOf('/') + 1),
				Resources.get().getSkin());
		// If the name has no '/', lastIndexOf returns -1 and the whole name is shown. The button
		// is centred horizontally in the 400-wide box.
		robotName.setPosition(200, 60, Align.center);
		robotName.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Only the selection screen is notified; marking is not changed here.
				select();
			}
		});
		addActor(robotName);

		Label algorithm = new Label("Algorithm: ", Resources.get().getSkin());
		algorithm.setPosition(50, 10);
		addActor(algorithm);

		// robot algorithm label
		robotAlgorithm = new Label(type, Resources.get().getSkin(), "parameter");
		robotAlgorithm.setColor(Color.FIREBRICK);
		robotAlgorithm.setPosition(130, 5);
		addActor(robotAlgorithm);

		Label fitness = new Label("Fitness: ", Resources.get().getSkin());
		fitness.setPosition(245, 10);
		addActor(fitness);
		// robot fitness label
		robotFitness = new Label(String.valueOf((int) robot.getFitness()), Resources.get().getSkin(), "parameter");
		robotFitness.setColor(Color.FIREBRICK);
		robotFitness.setPosition(305, 5);
		addActor(robotFitness);
	}

	/**
	 * Select this RobotDisplay - notify RobotSelection about it
	 */
	private void select() {
		rs.selectRobot(robot);
	}

	/**
	 * Mark this RobotDisplay
	 */
	public void mark() {
		marked = true;
	}

	/**
	 * Unmark this RobotDisplay
	 */
	public void unmark() {
		marked = false;
	}

	/**
	 * Get the {@link Robot} this class is displaying
	 * 
	 * @return - the {@link Robot} this class is displaying
	 */
	public Robot getRobot() {
		return robot;
	}

}
