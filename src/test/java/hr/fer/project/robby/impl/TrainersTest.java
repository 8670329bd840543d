/*
 * Exercises every trainer through the RobotTrainer listener interface. Each listener call must
 * pass a robot together with that robot's own fitness, and the number of calls shows how many
 * iterations ran. The evolutionary trainers get small populations and map sets so that runs stay
 * short. The tests cover the returned robot, early stopping at the target fitness, stopping by
 * flag with and without saving, and an evaluation that leaves the map set unchanged; cans is also
 * used by the reinforcement-learning test.
 */
package hr.fer.project.robby.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import hr.fer.project.robby.SimpleRobot;
import hr.fer.project.robby.impl.ffann.FFANNTrainer;
import hr.fer.project.robby.impl.ga.GATrainer;
import hr.fer.project.robby.impl.gp.GPTrainer;
import hr.fer.project.robby.impl.rl.RLTrainer;
import hr.fer.project.robby.impl.rnn.RNNTrainer;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;
import hr.fer.project.robby.model.robot.RobotTrainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TrainersTest {

	/** The evolutionary trainers with small settings, as EvoScreen sets them. */
	private static List<EvolutionaryRobotTrainer> evolutionaryTrainers(int generations) {
		List<EvolutionaryRobotTrainer> trainers = List.of(new GATrainer(), new FFANNTrainer(), new RNNTrainer(),
				new GPTrainer());
		for (EvolutionaryRobotTrainer trainer : trainers) {
			trainer.setGenerations(generations);
			trainer.setPopulationSize(6);
			// With a map-set life of 2, the maps are renewed every two generations, so three- and
			// five-generation runs also go through a renewal.
			trainer.setMapSetLife(2);
			trainer.setNumberOfMaps(3);
		}
		return trainers;
	}

	private static List<Robot> reported(RobotTrainer trainer) {
		List<Robot> robots = new ArrayList<>();
		// The assertion runs inside the listener, so a mismatch fails the test during training;
		// the reports are kept in the order they arrive.
		trainer.addListener((iteration, fitness, robot) -> {
			assertEquals(robot.getFitness(), fitness);
			robots.add(robot);
		});
		return robots;
	}

	@Test
	void eachTrainerReturnsARobotAndReportsItsFitness() {
		List<RobotTrainer> trainers = new ArrayList<>(evolutionaryTrainers(3));
		trainers.add(new RLTrainer(3, 2, 2, Integer.MAX_VALUE));

		for (RobotTrainer trainer : trainers) {
			List<Robot> robots = reported(trainer);
			Robot robot = trainer.train();

			assertNotNull(robot, trainer.getClass().getSimpleName());
			// Three reports are expected from every trainer: one per generation for the
			// evolutionary ones, and as many from RLTrainer with the settings given to it.
			assertEquals(3, robots.size(), trainer.getClass().getSimpleName());
			assertFalse(robot.getAlgorithm().isEmpty());
		}
	}

	@Test
	void trainingStopsAtTheTargetFitness() {
		for (EvolutionaryRobotTrainer trainer : evolutionaryTrainers(5)) {
			// Any fitness reaches a target of -Double.MAX_VALUE, so training must stop after the
			// first report.
			trainer.setTarget(-Double.MAX_VALUE);
			List<Robot> robots = reported(trainer);

			trainer.train();

			assertEquals(1, robots.size(), trainer.getClass().getSimpleName());
		}
	}

	@Test
	void stoppedTrainerReturnsItsBestRobotOnlyWhenSaving() {
		for (boolean save : new boolean[] { true, false }) {
			for (EvolutionaryRobotTrainer trainer : evolutionaryTrainers(5)) {
				List<Robot> robots = reported(trainer);
				// Stopping is requested from inside the first report, so exactly one report is
				// expected, and save decides whether train returns the best robot or null.
				trainer.addListener((iteration, fitness, robot) -> {
					trainer.setSave(save);
					trainer.setStop(true);
				});

				Robot robot = trainer.train();

				assertEquals(1, robots.size(), trainer.getClass().getSimpleName());
				if (save) {
					assertNotNull(robot, trainer.getClass().getSimpleName());
					// Equal fitness ties the returned robot to the one that was reported.
					assertEquals(robots.get(0).getFitness(), robot.getFitness());
				} else {
					assertNull(robot, trainer.getClass().getSimpleName());
				}
			}
		}
	}

	/** Counts the cans left on the maps. */
	public static int cans(Collection<World> maps) {
		int cans = 0;
		for (World map : maps) {
			// Only the fields from (0,0) to (9,9) are counted.
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 10; j++) {
					cans += map.getField(i, j) == FieldContent.CAN ? 1 : 0;
				}
			}
		}
		return cans;
	}

	@Test
	void evaluationLeavesTheMapsAsTheyWere() {
		GATrainer trainer = new GATrainer();
		trainer.setNumberOfMaps(5);
		// generateNewMaps and maps are protected, and this test reaches them because it is in the
		// trainer's package.
		trainer.generateNewMaps();
		int cans = cans(trainer.maps);

		// evaluateRobot plays each map on a new World copy, so SimpleRobot's pick-ups must not
		// lower the count.
		trainer.evaluateRobot(new SimpleRobot());

		assertEquals(cans, cans(trainer.maps));
	}
}
