/*
 * A lookup-table robot for the genetic algorithm: its genome holds one action per possible
 * perception, and decide answers by indexing that table with the perception's ordinal number.
 * Fitness is stored on the robot, and compareTo orders robots by ascending fitness.
 */
package hr.fer.project.robby.impl.ga;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Random;

public class GARobot implements Robot, Comparable<GARobot> {

	private static final long serialVersionUID = 5452234140726449421L;

	/**
	 * Package-private so GATrainer can write genes directly during crossover and mutation; the
	 * no-argument constructor leaves every entry null until something fills it.
	 */
	Action[] strategyTable = new Action[Perception.getNumberOfPerceptions()];

	private double fitness;
	private String name;

	public GARobot() {
	}

	public GARobot(Random random) {
		this();
		for (int i = 0; i < strategyTable.length; i++) {
			strategyTable[i] = Action.getRandomAction(random);
		}
	}

	/**
	 * Copies genes and fitness but not the name into a fresh table, so later in-place edits of
	 * either robot leave the other unchanged.
	 */
	public GARobot duplicate() {
		GARobot robot = new GARobot();
		System.arraycopy(strategyTable, 0, robot.strategyTable, 0, strategyTable.length);
		robot.fitness = fitness;
		return robot;
	}

	@Override
	public Action decide(Perception perception) {
		return strategyTable[Perception.getPerceptionOrdinalNumber(perception)];
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String n) {
		name = n;
	}

	@Override
	public String getAlgorithm() {
		return "ga";
	}

	@Override
	public double getFitness() {
		return fitness;
	}

	@Override
	public void setFitness(double fitness) {
		this.fitness = fitness;
	}

	@Override
	public int compareTo(GARobot o) {
		return Double.compare(fitness, o.fitness);
	}

}
