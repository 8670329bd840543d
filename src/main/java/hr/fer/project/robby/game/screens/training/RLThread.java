package hr.fer.project.robby.game.screens.training;

import com.badlogic.gdx.ScreenAdapter;

import hr.fer.project.robby.impl.rl.RLRobot;
import hr.fer.project.robby.impl.rl.RLTrainer;
import hr.fer.project.robby.model.robot.Robot;
import hr.fer.project.robby.model.robot.RobotTrainingListener;

import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Thread running the reinforcement learning trainer and holding the list of
 * best fitnesses seen during training.
 */
public class RLThread extends Thread implements IFitnessable {

	/**
	 * This is created inside run(), so it is null until the thread has started.
	 */
	private List<Double> fitnesses;
	private ScreenAdapter sa;
	private RLTrainer trainer;
	private volatile Robot current;
	private volatile boolean save;

	/**
	 * Constructor
	 * 
	 * @param trainer
	 *            Trainer.
	 */
	public RLThread(RLTrainer trainer) {
		this.trainer = trainer;
	}

	@Override
	public void run() {

		fitnesses = new ArrayList<>();
		
		// The best candidate is kept as a duplicate rather than the candidate itself. Using >=
		// means a tie replaces the kept robot with the later one.
		RobotTrainingListener listener = (iteration, fitness, candidate) -> {
			if (current == null) {
				current = ((RLRobot) candidate).duplicate();
			}
			else {	
				if (fitness >= current.getFitness()) {
					current = ((RLRobot) candidate).duplicate();
				}
			}
			
			// Only every tenth iteration is recorded; 1000 iterations give 100 points.
			if (iteration % 10 == 0) {
				fitnesses.add(current.getFitness());
			}
		};
		
		trainer.addListener(listener);

		// This blocks until the trainer finishes or sees its stop flag.
		Robot robot = trainer.train();
		trainer.removeListener(listener);

		// A robot is saved on request or when the trainer returned one. The best one seen by the
		// listener is preferred over the returned robot.
		if (save || robot != null) {
			if (current != null) {
				saveRobot(current);
			}
			else {
				saveRobot(robot);
			}
		}

	}

	@Override
	public List<Double> getFitnesses() {
		return fitnesses;
	}

	/**
	 * Saves best robot to file.
	 * 
	 * @param max
	 *            Best robot of run.
	 */
	private void saveRobot(Robot max) {
		Date date = new Date();
		File folder = new File("robots");

		if (!folder.exists()) {
			// Only a single folder level is created, relative to the working directory, and the
			// result is not checked.
			folder.mkdir();
		}

		// The file is named by milliseconds since the epoch, so two saves in the same millisecond
		// write to the same file.
		File file = new File(folder, date.getTime() + ".robot");

		try (ObjectOutputStream oos = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {

			oos.writeObject(max);
			System.out.println("Robot " + file.getName() + " saved to file");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns robot with the best fitness seen so far.
	 * @return best robot so far, or null if none was seen yet
	 */
	public Robot getCurrent() {
		return current;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

}
