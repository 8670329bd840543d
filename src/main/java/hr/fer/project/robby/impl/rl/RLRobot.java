/*
 * Holds a tabular Q-learning policy, which maps each perception to a value for each action.
 * initialize fills the table with zeros, and the trainer in this package updates it directly
 * through the package-private table. decide returns the highest-valued action, breaking ties at
 * random, and duplicate makes an independent deep copy of the table along with the fitness.
 */
package hr.fer.project.robby.impl.rl;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RLRobot implements Robot {

	private static final long serialVersionUID = -171902898078160242L;
	private Random random;

	/**
	 * Package-private so the trainer can read and write values in place; every perception passed
	 * to decide must already be a key here.
	 */
	Map<Perception, Map<Action, Double>> qMatrix;
	
	private double fitness;
	private String name;

	public RLRobot() {
		qMatrix = new HashMap<Perception, Map<Action, Double>>();
		random = new Random();
	}

	public RLRobot duplicate() {
		RLRobot copy = new RLRobot();
		qMatrix.forEach((k, v) -> {
			// Each inner map is copied so that further training of this robot does not change the
			// copy's values.
			Map<Action, Double> map = new HashMap<>(v);
			copy.qMatrix.put(k, map);
		});
		copy.fitness = fitness;
		return copy;
	}

	@Override
	public Action decide(Perception perception) {
		Map<Action, Double> actionValues = qMatrix.get(perception);
		List<Action> maxActions = new ArrayList<Action>();
		Action selectedAction = null;
		// Starts below any finite value so the first action always becomes the maximum; on a fresh
		// all-zero row every action ties and the pick is uniform.
		double maxValue = -Double.MAX_VALUE;

		for (Iterator<Action> iterator = actionValues.keySet().iterator(); iterator.hasNext();) {
			Action action = iterator.next();
			if (actionValues.get(action) > maxValue) {
				maxValue = actionValues.get(action);
				maxActions.clear();
				maxActions.add(action);
				selectedAction = action;
			} else if (actionValues.get(action) == maxValue) {
				maxActions.add(action);
			}
		}
		if (!maxActions.isEmpty()) {
			selectedAction = maxActions.get(random.nextInt(maxActions.size()));
		}
		return selectedAction;
	}

	public void initialize() {
		Set<Perception> perceptions = Perception.getOrderedPerceptions();
		for (Perception state : perceptions) {
			addState(state);
		}
	}

	private void addState(Perception state) {
		Map<Action, Double> rewardMap = new HashMap<>();
		for (Action action : Action.values()) {
			// MOVE_RANDOM gets no entry in the row, so decide can never choose it and the trainer
			// never updates it.
			if (!action.equals(Action.MOVE_RANDOM)) {
				rewardMap.put(action, 0D);
			}
		}
		qMatrix.put(state, rewardMap);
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
		return "q-l";
	}

	@Override
	public double getFitness() {
		return fitness;
	}
	
	@Override
	public void setFitness(double fitness) {
		this.fitness = fitness;
	}
}
