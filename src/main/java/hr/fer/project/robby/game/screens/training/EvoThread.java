/*
 * Runs one training on its own thread and writes the resulting robot to disk. For that run, a
 * listener stores every tenth iteration's fitness for getFitnesses and the latest fitness in a
 * volatile field read by getCurrent.
 */
package hr.fer.project.robby.game.screens.training;

import com.badlogic.gdx.ScreenAdapter;

import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;
import hr.fer.project.robby.model.robot.Robot;
import hr.fer.project.robby.model.robot.RobotTrainingListener;

import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvoThread extends Thread implements IFitnessable {

	/** Used to retrieve data from algorithm. */
	private List<Double> fitnesses;

	@SuppressWarnings("unused")
	private ScreenAdapter sa;

	private EvolutionaryRobotTrainer trainer;
	private volatile double current;

	public EvoThread(EvolutionaryRobotTrainer trainer) {
		this.trainer = trainer;
	}

	@Override
	public void run() {
		// Created inside run, so getFitnesses returns null until the thread starts.
		fitnesses = new ArrayList<Double>();

		RobotTrainingListener listener = (iteration, fitness, currentRobot) -> {
			// Keeps iterations 0, 10, 20 and so on: 30 is recorded, 31 is not.
			if (iteration % 10 == 0) {
				fitnesses.add(fitness);
			}
			current = fitness;
		};
		trainer.addListener(listener);

		Robot robot = trainer.train();
		// The trainer is shared across runs, so the listener is removed before a later thread adds
		// its own.
		trainer.removeListener(listener);
		if (robot != null) {
			saveRobot(robot);
		}
	}

	@Override
	public List<Double> getFitnesses() {
		return fitnesses;
	}

	/**
	 * Saves given robot to a file.
	 * 
	 * @param robot
	 *            Robot
	 */
	private void saveRobot(Robot robot) {
		Date date = new Date();
		File folder = new File("robots");
		if (!folder.exists()) {
			folder.mkdir();
		}

		// The file is named after the current time in milliseconds, in a robots folder relative to
		// the working directory; any failure is only printed.
		File file = new File(folder, date.getTime() + ".robot");
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
			out.writeObject(robot);
			System.out.println("Robot " + file.getName() + " saved to file");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public double getCurrent() {
		return current;
	}
}
