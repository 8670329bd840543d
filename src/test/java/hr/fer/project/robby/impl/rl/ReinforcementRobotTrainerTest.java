/*
 * Checks that evaluating an RLRobot leaves the can count of the trainer's evaluation maps
 * unchanged.
 */
package hr.fer.project.robby.impl.rl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.project.robby.impl.TrainersTest;
import hr.fer.project.robby.model.Action;

import org.junit.jupiter.api.Test;

class ReinforcementRobotTrainerTest {

	@Test
	void evaluationLeavesTheMapsAsTheyWere() {
		RLTrainer trainer = new RLTrainer();
		trainer.resetMapSet(5);
		int cans = TrainersTest.cans(trainer.evaluationMapSet);

		// a robot that picks up every can it stands on
		RLRobot robot = new RLRobot();
		robot.initialize();
		// PICK_UP_CAN gets 1.0 only where the perception has a can, so a run would remove cans,
		// and the count stays equal only if evaluation works on copies.
		robot.qMatrix.forEach((perception, values) -> values.put(Action.PICK_UP_CAN, perception.containsCan() ? 1.0 : -1.0));
		trainer.evaluateRobot(robot);

		assertEquals(cans, TrainersTest.cans(trainer.evaluationMapSet));
	}
}
