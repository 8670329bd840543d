/*
 * Checks the Simulator singleton against hand-counted scores and recorded moves. Robots derived
 * from SimpleRobot, some fixed to a single action, are run on a 10 by 10 world holding one can at
 * (0,0) or on a default World, and the expected totals follow from the number of actions per run.
 * It also checks that a recorded simulation has one entry per action with no random move left in
 * it, and that SimpleRobot.main writes a robot file that reads back.
 */
package hr.fer.project.robby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class SimulatorTest {

	/** A robot that always takes the same action. */
	static Robot always(Action action) {
		return new SimpleRobot() {
			private static final long serialVersionUID = 1L;

			@Override
			public Action decide(Perception perception) {
				return action;
			}
		};
	}

	private static World oneCanAtStart() {
		// Only field (0,0) is set, and the tests treat it as a can on Robby's starting field.
		boolean[][] fields = new boolean[10][10];
		fields[0][0] = true;
		return new World(fields, 10, 10);
	}

	@Test
	void runGivesRewardCanFineAndWallFine() {
		Simulator simulator = Simulator.getInstance();
		// With N actions the first expectation is 10 for the one can and -1 for each of the other
		// N - 1 pick-ups; for example, N = 200 gives 10 - 199 = -189.
		int actions = simulator.getActions();

		// one can picked up, then every pick-up on the emptied field is fined
		assertEquals(10 + (actions - 1) * -1, simulator.run(oneCanAtStart(), always(Action.PICK_UP_CAN)));
		// Robby starts in the north-west corner: every step north hits the wall
		assertEquals(actions * -5, simulator.run(oneCanAtStart(), always(Action.MOVE_NORTH)));
		// nine steps south reach the wall, the rest hit it
		assertEquals((actions - 9) * -5, simulator.run(new World(), always(Action.MOVE_SOUTH)));
	}

	@Test
	void simulationRecordsEveryActionWithRandomMovesResolved() {
		World map = oneCanAtStart();
		// The map passed in is changed by the run, not copied: the last assertion expects the can
		// at (0,0) to be gone.
		List<Action> actions = Simulator.getInstance().getSimulation(map, new SimpleRobot());

		assertEquals(Simulator.getInstance().getActions(), actions.size());
		assertEquals(Action.PICK_UP_CAN, actions.get(0));
		assertFalse(actions.contains(Action.MOVE_RANDOM));
		assertEquals(FieldContent.EMPTY, map.getField(0, 0));
	}

	@Test
	void simpleRobotMainWritesARobotFile() throws Exception {
		// The file is written to the working directory under a relative name, which the next
		// statement reads back as a serialized Robot.
		SimpleRobot.main(new String[0]);

		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Paths.get("simple_robot.robot")))) {
			Robot robot = (Robot) in.readObject();
			// The read-back object must still decide as SimpleRobot does, and the test expects a
			// pick-up for this perception.
			assertEquals(Action.PICK_UP_CAN, robot.decide(new Perception(FieldContent.EMPTY, FieldContent.EMPTY,
					FieldContent.EMPTY, FieldContent.EMPTY, true)));
		}
	}
}
