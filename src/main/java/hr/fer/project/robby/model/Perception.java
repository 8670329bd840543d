/*
 * Models what the robot senses: the content of its four neighbouring fields and whether its own
 * field holds a can. Equality and hashing cover all five values, so perceptions with the same
 * contents act as the same map key. A static table gives each of the 3^4 * 2 = 162 combinations a
 * fixed ordinal, from 0 to 161.
 */
package hr.fer.project.robby.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Perception implements Serializable {
	private static final long serialVersionUID = 1L;
	private FieldContent north;
	private FieldContent south;
	private FieldContent east;
	private FieldContent west;
	private boolean can;

	public Perception() {
		this(FieldContent.EMPTY, FieldContent.EMPTY, FieldContent.EMPTY, FieldContent.EMPTY, false);
	}

	public Perception(FieldContent north, FieldContent south, FieldContent east, FieldContent west, boolean current) {
		this.north = north;
		this.south = south;
		this.east = east;
		this.west = west;
		this.can = current;
	}

	public FieldContent getNorth() {
		return north;
	}

	public void setNorth(FieldContent north) {
		this.north = north;
	}

	public FieldContent getSouth() {
		return south;
	}

	public void setSouth(FieldContent south) {
		this.south = south;
	}

	public FieldContent getEast() {
		return east;
	}

	public void setEast(FieldContent east) {
		this.east = east;
	}

	public FieldContent getWest() {
		return west;
	}

	public void setWest(FieldContent west) {
		this.west = west;
	}

	public boolean containsCan() {
		return can;
	}

	public void setCan(boolean can) {
		this.can = can;
	}

	/**
	 * The array needs at least five slots and is filled in the order can, north, east, south,
	 * west, which differs from the constructor order. A can scores 2 and no can scores 0.
	 */
	public void toDoubleArray(double[] array) {
		array[0] = can ? 2 : 0;
		array[1] = readField(north);
		array[2] = readField(east);
		array[3] = readField(south);
		array[4] = readField(west);
	}

	private double readField(FieldContent f) {
		// CAN maps to 2 and EMPTY to 0. WALL, and also null, maps to -2.
		return f == FieldContent.CAN ? 2 : ((f == FieldContent.EMPTY) ? 0 : -2);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (can ? 1231 : 1237);
		result = prime * result + ((east == null) ? 0 : east.hashCode());
		result = prime * result + ((north == null) ? 0 : north.hashCode());
		result = prime * result + ((south == null) ? 0 : south.hashCode());
		result = prime * result + ((west == null) ? 0 : west.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Perception other = (Perception) obj;
		if (can != other.can) {
			return false;
		}
		if (east != other.east) {
			return false;
		}
		if (north != other.north) {
			return false;
		}
		if (south != other.south) {
			return false;
		}
		if (west != other.west) {
			return false;
		}
		return true;
	}

	/**
	 * Declared above the static block so that the map exists before the block fills it.
	 */
	private static Map<Perception, Integer> orderedPerceptions = new HashMap<>();
	
	// assigns every possible perception a unique ordinal number
	static {
		FieldContent[] values = FieldContent.values();
		int i = 0;
		Perception p1, p2;
		for (int north = 0; north < values.length; north++) {
			for (int west = 0; west < values.length; west++) {
				for (int south = 0; south < values.length; south++) {
					for (int east = 0; east < values.length; east++) {
						// The ordinal is 2 * (((north*3 + west)*3 + south)*3 + east), plus 1 when
						// there is no can. Example: all EMPTY with a can gives 0. All WALL without
						// a can gives 2*80 + 1 = 161.
						p1 = new Perception(values[north], values[south], values[east], values[west], true);
						orderedPerceptions.put(p1, i);
						i++;
						p2 = new Perception(values[north], values[south], values[east], values[west], false);
						orderedPerceptions.put(p2, i);
						i++;
					}
				}
			}
		}
	}
	
	public static int getPerceptionOrdinalNumber(Perception p) {
		// A perception with a null field has no entry here, so unboxing the missing value throws
		// NullPointerException.
		return orderedPerceptions.get(p);
	}

	public static int getNumberOfPerceptions() {
		return orderedPerceptions.size();
	}
	
	/**
	 * The set is the map's live key view. It iterates in HashMap order, not ordinal order.
	 * Mutating a returned perception would break its lookup.
	 */
	public static Set<Perception> getOrderedPerceptions() {
		return orderedPerceptions.keySet();
	}
}
