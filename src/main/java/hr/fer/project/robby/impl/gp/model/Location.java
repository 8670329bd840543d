package hr.fer.project.robby.impl.gp.model;

import java.util.Random;

public enum Location {
	NORTH,
	EAST,
	SOUTH,
	WEST,
	CENTER;
	
	/**
	 * Cached once, since values() returns a new array on each call. The choice is uniform over the
	 * five values.
	 */
	private static Location[] values = Location.values();
	
	public static Location getRandomLocation(Random random) {
		return values[random.nextInt(values.length)];
	}
}
