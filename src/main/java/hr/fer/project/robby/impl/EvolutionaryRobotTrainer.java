package hr.fer.project.robby.impl;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;
import hr.fer.project.robby.model.robot.RobotTrainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A trainer that evolves a population of robots on a set of maps that is
 * renewed every {@link #mapSetLife} generations.
 */
public abstract class EvolutionaryRobotTrainer extends RobotTrainer {

	protected int populationSize;

	protected int generations;

	protected int mapSetLife;

	protected int numberOfMaps;

	/** Training stops once the best fitness reaches it. */
	protected double target;

	/** The current set of maps the robots are evaluated on. */
	protected List<World> maps = new ArrayList<>();

	public void setPopulationSize(int populationSize) {
		this.populationSize = populationSize;
	}

	public void setGenerations(int generations) {
		this.generations = generations;
	}

	public void setMapSetLife(int mapSetLife) {
		this.mapSetLife = mapSetLife;
	}

	public void setNumberOfMaps(int numberOfMaps) {
		this.numberOfMaps = numberOfMaps;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	/**
	 * Replaces the map set with {@link #numberOfMaps} new random maps.
	 */
	protected void generateNewMaps() {
		maps.clear();
		for (int i = 0; i < numberOfMaps; i++) {
			maps.add(Simulator.getInstance().getRandomMap());
		}
	}

	/**
	 * Returns the robot's average fitness over a copy of each map of the
	 * current set, leaving the set as it was.
	 */
	public double evaluateRobot(Robot robot) {
		int fitness = 0;

		for (World map : maps) {
			fitness += Simulator.getInstance().run(new World(map), robot);
		}

		return (double) fitness / maps.size();
	}

	public abstract int getDefaultPopSize();

	public abstract int getDefaultGenerations();

	public abstract int getDefaultMapSetLife();

	public abstract int getDefaultNumOfMaps();

}
