/*
 * Runs each training thread to completion and checks what it leaves behind: exactly one new .robot
 * file under robots, tagged with its algorithm, and a list of recorded fitnesses. savedRobots
 * lists the folder before the thread starts, so only files written by this run are read back.
 */
package hr.fer.project.robby.game.screens.training;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hr.fer.project.robby.impl.ga.GATrainer;
import hr.fer.project.robby.impl.rl.RLTrainer;
import hr.fer.project.robby.model.robot.Robot;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TrainingThreadsTest {

	/** Runs the thread and reads back the robot files it wrote, as RobotSelection does. */
	private static List<Robot> savedRobots(Thread thread) throws Exception {
		File folder = new File("robots");
		// Files already in the shared folder are remembered so that older robots are not counted,
		// and a missing folder excludes nothing.
		List<File> before = folder.exists() ? Arrays.asList(folder.listFiles()) : List.of();

		thread.start();
		// join waits for the thread to finish, so its file is written before the folder is listed.
		thread.join();

		List<Robot> robots = new ArrayList<>();
		for (File f : folder.listFiles()) {
			// File.equals compares path names, so a name that was present before the run is
			// skipped even if the run rewrote it.
			if (f.getName().endsWith(".robot") && !before.contains(f)) {
				try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(f.toPath()))) {
					robots.add((Robot) in.readObject());
				}
			}
		}
		return robots;
	}

	@Test
	void evoThreadSavesTheTrainedRobot() throws Exception {
		EvoThread thread = new EvoThread(new GATrainer(4, 11, 2, 5, Integer.MAX_VALUE));

		List<Robot> robots = savedRobots(thread);

		assertEquals(1, robots.size());
		assertEquals("ga", robots.get(0).getAlgorithm());
		// For these settings the thread is expected to record two fitness values.
		assertEquals(2, thread.getFitnesses().size());
	}

	@Test
	void rlThreadSavesTheBestRobotSeen() throws Exception {
		RLThread thread = new RLThread(new RLTrainer(11, 2, 5, Integer.MAX_VALUE));

		List<Robot> robots = savedRobots(thread);

		assertEquals(1, robots.size());
		assertEquals("q-l", robots.get(0).getAlgorithm());
		// The saved robot must have the same fitness as the robot the thread holds as current when
		// it ends.
		assertEquals(thread.getCurrent().getFitness(), robots.get(0).getFitness());
		assertFalse(thread.getFitnesses().isEmpty());
	}
}
