/*
 * Models a rectangular grid in which each cell either holds a can or is empty, together with the
 * robot's current Position, which starts at (0,0). Position is an inner class, so its moves clamp
 * to the enclosing world's rows and cols. Perceptions are built from a cell and its four
 * neighbours. Any neighbour outside the grid is reported as WALL, so walls exist only at the
 * border. getCurrentPerception refills and returns one shared Perception, while
 * copyCurrentPerception and getPerception return new objects.
 */
package hr.fer.project.robby.model;

import java.io.Serializable;
import java.util.Random;

public class World implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_ROWS = 10;
	private static final int DEFAULT_COLS = 10;

	public class Position implements Serializable {
		private static final long serialVersionUID = 1L;
		private int row;
		private int col;

		public Position() {
			this(0, 0);
		}

		public Position(int row, int col) {
			this.row = row;
			this.col = col;
		}

		public int getRow() {
			return row;
		}

		public int getCol() {
			return col;
		}

		public void moveNorth() {
			// Clamped moves: at row 0 this gives max(0, -1) = 0, so the robot stays put instead of
			// leaving the grid.
			row = Math.max(0, row - 1);
		}

		public void moveWest() {
			col = Math.max(0, col - 1);
		}

		public void moveSouth() {
			row = Math.min(rows - 1, row + 1);
		}

		public void moveEast() {
			col = Math.min(cols - 1, col + 1);
		}

		private boolean hasNorth() {
			return row > 0;
		}

		private boolean hasWest() {
			return col > 0;
		}

		private boolean hasSouth() {
			return row < rows - 1;
		}

		private boolean hasEast() {
			return col < cols - 1;
		}

		/**
		 * No bounds check is done here; callers test the matching has method first.
		 */
		private Position getNorth() {
			return new Position(row - 1, col);
		}

		private Position getWest() {
			return new Position(row, col - 1);
		}

		private Position getSouth() {
			return new Position(row + 1, col);
		}

		private Position getEast() {
			return new Position(row, col + 1);
		}
	}

	// true if there is a can, false otherwise
	private boolean[][] fields;
	private int rows;
	private int cols;
	private Position currentPosition;
	private Perception currentPerception;

	/**
	 * Copies only the can layout. The copy gets a fresh position at (0,0) and its own perception.
	 */
	public World(World map) {
		this(map.rows, map.cols);
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < fields[i].length; j++) {
				fields[i][j] = map.fields[i][j];
			}
		}
	}

	public World() {
		this(DEFAULT_ROWS, DEFAULT_COLS);
	}

	public World(double cans, Random random) {
		this(DEFAULT_ROWS, DEFAULT_COLS, cans, random);
	}

	public World(int rows, int cols) {
		if (rows <= 0 || cols <= 0) {
			throw new IllegalArgumentException("Number of rows and columns has to be positive");
		}
		fields = new boolean[rows][cols];
		this.rows = rows;
		this.cols = cols;
		currentPosition = new Position();
		currentPerception = new Perception();
	}

	/**
	 * Stores f itself, so later changes to f show in this world. rows and cols are not checked
	 * against f's size.
	 */
	public World(boolean[][] f, int rows, int cols) {
		currentPosition = new Position();
		currentPerception = new Perception();
		this.rows = rows;
		this.cols = cols;
		fields = f;
	}

	public World(int rows, int cols, double cans, Random random) {
		this(rows, cols);
		// Each cell independently gets a can with probability cans. Example: cans = 0.5 on the
		// default 10x10 grid gives about 50 cans on average.
		if (cans < 0 || cans > 1) {
			throw new IllegalArgumentException("Can percentage has to be in interval [0,1]");
		}
		for (boolean[] row : fields) {
			for (int i = 0; i < row.length; i++) {
				row[i] = random.nextDouble() < cans;
			}
		}
	}

	public Position getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Every call overwrites and returns the same object. Callers that keep the result, such as
	 * using it as a map key, should use copyCurrentPerception.
	 */
	public Perception getCurrentPerception() {
		currentPerception.setCan(fields[currentPosition.row][currentPosition.col]);
		currentPerception
				.setNorth(currentPosition.hasNorth() ? getFieldContent(currentPosition.getNorth()) : FieldContent.WALL);
		currentPerception.setWest(currentPosition.hasWest() ? getFieldContent(currentPosition.getWest()) : FieldContent.WALL);
		currentPerception
				.setSouth(currentPosition.hasSouth() ? getFieldContent(currentPosition.getSouth()) : FieldContent.WALL);
		currentPerception.setEast(currentPosition.hasEast() ? getFieldContent(currentPosition.getEast()) : FieldContent.WALL);
		return currentPerception;
	}

	public void removeCan() {
		// Does nothing if the current cell holds no can.
		fields[currentPosition.row][currentPosition.col] = false;
	}

	public FieldContent getFieldContent(Position pos) {
		return fields[pos.row][pos.col] ? FieldContent.CAN : FieldContent.EMPTY;
	}

	public FieldContent getField(int row, int col) {
		return fields[row][col] ? FieldContent.CAN : FieldContent.EMPTY;
	}

	public Perception copyCurrentPerception() {
		Perception p = new Perception();
		p.setCan(fields[currentPosition.row][currentPosition.col]);
		p.setNorth(currentPosition.hasNorth() ? getFieldContent(currentPosition.getNorth()) : FieldContent.WALL);
		p.setWest(currentPosition.hasWest() ? getFieldContent(currentPosition.getWest()) : FieldContent.WALL);
		p.setSouth(currentPosition.hasSouth() ? getFieldContent(currentPosition.getSouth()) : FieldContent.WALL);
		p.setEast(currentPosition.hasEast() ? getFieldContent(currentPosition.getEast()) : FieldContent.WALL);
		return p;
	}

	/**
	 * The bounds checks use the rows and cols of the World that created pos.
	 */
	public Perception getPerception(Position pos) {
		Perception p = new Perception();
		p.setCan(fields[pos.row][pos.col]);
		p.setNorth(pos.hasNorth() ? getFieldContent(pos.getNorth()) : FieldContent.WALL);
		p.setWest(pos.hasWest() ? getFieldContent(pos.getWest()) : FieldContent.WALL);
		p.setSouth(pos.hasSouth() ? getFieldContent(pos.getSouth()) : FieldContent.WALL);
		p.setEast(pos.hasEast() ? getFieldContent(pos.getEast()) : FieldContent.WALL);
		return p;
	}
}
