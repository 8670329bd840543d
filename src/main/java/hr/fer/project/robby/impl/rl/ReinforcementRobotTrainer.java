/*
 * Provides reinforcement trainers with a current training world, a snapshot for replaying that
 * world, and a set of random evaluation maps on which fitness is the simulator's average score.
 */
package hr.fer.project.robby.impl.rl;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.RobotTrainer;

import java.util.HashSet;
import java.util.Set;

public abstract class ReinforcementRobotTrainer extends RobotTrainer {
	
	protected World map;
	protected World cachedMapCopy;
	
	/**
	 * Because this is a set, maps that World treats as equal collapse, so evaluateRobot may divide
	 * by fewer maps than were requested.
	 */
	protected Set<World> evaluationMapSet = new HashSet<World>();

	protected void generateNewMap() {
		map = Simulator.getInstance().getRandomMap();
		this.cachedMapCopy = new World(map);
	}
	
	protected void resetMap() {
		map = new World(cachedMapCopy);
	}
	
	protected void resetMapSet(int setSize) {
		evaluationMapSet.clear();
		Simulator simulator = Simulator.getInstance();
		for (int i = 0; i < setSize; i++) {
			evaluationMapSet.add(simulator.getRandomMap());
		}
	}
	
	protected double evaluateRobot(RLRobot robot) {
		double fitness = 0;
		Simulator simulator = Simulator.getInstance();
		for (World evaluationMap : evaluationMapSet) {
			fitness += simulator.run(new World(evaluationMap), robot);
		}
		return fitness / evaluationMapSet.size();
	}
}
