/*
 * Robot moves and actions, with helpers that pick one at random or by ordinal.
 */
package hr.fer.project.robby.model;

import java.util.Random;

public enum Action {
	MOVE_NORTH, MOVE_SOUTH, MOVE_EAST, MOVE_WEST, MOVE_RANDOM, PICK_UP_CAN,STAY_PUT;

	public static Action getRandomAction(Random random) {
		Action[] values = values();
		return values[random.nextInt(values.length)];
	}

	public static Action getMoveAction(Random random) {
		Action[] values = values();
		// values.length - 3 = 4 limits the pick to the four directional moves, which must stay
		// declared first.
		return values[random.nextInt(values.length - 3)];
	}

	public static Action getAction(int i) {
		return values()[i];
	}
	
	public static Action[] getActions() {
		return values();
	}
}
