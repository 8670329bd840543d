/*
 * Trains an RLRobot by one-step Q-learning over episodes of a fixed number of steps. Each step
 * chooses an action epsilon-greedily, applies it to the inherited map, scores it with fixed
 * rewards and fines, and moves the old value toward the reward plus the discounted best value of
 * the next perception. After every episode the robot is scored on the evaluation map set and
 * listeners are notified. Training ends at the target, at the episode count, or with null once
 * stop is set.
 */
package hr.fer.project.robby.impl.rl;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Map;
import java.util.Random;

public class RLTrainer extends ReinforcementRobotTrainer {

	private static final int DEFAULT_NUMBER_OF_EPISODES = 50000;
	private static final int DEFAULT_EVALUATION_SET_SIZE = 25;
	private static final int DEFAULT_MAP_SET_LIFE = 100;

	/**
	 * At 1 every episode starts on a newly generated map; a larger value would replay the cached
	 * copy of the same map for that many episodes.
	 */
	private static final int MAP_EPISODE_LIFE = 1;

	private static final double LEARNING_RATE = 0.01;
	private static final double DISCOUNT_FACTOR = 0.8;
	private static final double EPSILON = 1;
	/**
	 * Epsilon is multiplied by this each step and restarts at 1 each episode: 1, 0.9, 0.81, about
	 * 0.35 after 10 steps and about 0.005 after 50, so exploration happens mostly early in an
	 * episode.
	 */
	private static final double EPSILON_DECAY_RATE = 0.9;
	private static final int MAX_ACTIONS = 200;

	private static final int FINE_WALL = -50;
	private static final int FINE_MOVEMENT = -1;
	private static final int FINE_DO_NOTHING = -5;
	private static final int FINE_CAN = -10;
	private static final int CAN_REWARD = 100;

	private int numberOfEpisodes;

	private int evaluationSetSize;

	private int mapSetLife;

	private double target;

	private Random random;

	private RLRobot trainee;

	public RLTrainer() {
		// A target of Integer.MAX_VALUE is in practice never reached, so a default run ends only
		// on the episode count or stop.
		this(DEFAULT_NUMBER_OF_EPISODES, DEFAULT_EVALUATION_SET_SIZE, DEFAULT_MAP_SET_LIFE, Integer.MAX_VALUE);
	}

	public RLTrainer(int numberOfEpisodes, int evaluationSetSize, int mapSetLife, double target) {
		this.numberOfEpisodes = numberOfEpisodes;
		this.evaluationSetSize = evaluationSetSize;
		this.mapSetLife = mapSetLife;
		this.target = target;
		random = new Random();
	}

	@Override
	public Robot train() {
		trainee = new RLRobot();
		trainee.initialize();
		resetMapSet(evaluationSetSize);

		int episodeCounter = 0;
		while (episodeCounter < numberOfEpisodes) {
			if (stop)
				return null;

			if (episodeCounter % MAP_EPISODE_LIFE == 0) {
				generateNewMap();
			} else {
				resetMap();
			}

			runEpisode();

			trainee.setFitness(evaluateRobot(trainee));
			notifyListeners(episodeCounter, trainee.getFitness(), trainee);
			
			if (trainee.getFitness() >= target)
				break;

			// The counter advances before the check, so the evaluation set is replaced after
			// episodes mapSetLife, 2*mapSetLife and so on.
			episodeCounter++;
			if (episodeCounter % mapSetLife == 0) {
				resetMapSet(evaluationSetSize);
			}
		}
		return trainee;
	}

	private void runEpisode() {
		double epsilon = EPSILON;
		int actionsPerformed = 0;
		while (actionsPerformed < MAX_ACTIONS) {
			performAction(epsilon);
			epsilon *= EPSILON_DECAY_RATE;
			actionsPerformed++;
		}
	}

	private void performAction(double epsilon) {
		// The perception is taken before executeAction changes the map, because the reward and the
		// updated entry both belong to the state the action was taken in.
		Perception currentPerception = map.copyCurrentPerception();
		Action selectedAction = selectAction(epsilon, currentPerception);
		executeAction(currentPerception, selectedAction);
		Perception newPerception = map.copyCurrentPerception();
		double currentQValue = trainee.qMatrix.get(currentPerception).get(selectedAction);
		double maxNewQValue = getMaxQValue(newPerception);
		double reward = getReward(currentPerception, selectedAction);
		// Example: value 0, a successful pick-up reward of 100 and a best next value of 0 give 0 +
		// 0.01 * (100 + 0.8 * 0 - 0) = 1.
		double updatedQValue = currentQValue + LEARNING_RATE * (reward + DISCOUNT_FACTOR * maxNewQValue - currentQValue);
		trainee.qMatrix.get(currentPerception).put(selectedAction, updatedQValue);
	}

	private Action selectAction(double epsilon, Perception currentPerception) {
		Action selectedAction = null;
		if (random.nextDouble() <= epsilon) {
			selectedAction = Action.getRandomAction(random);
			// The table has no MOVE_RANDOM entry, so a random pick of it is replaced by a concrete
			// move that the update can look up.
			if (selectedAction.equals(Action.MOVE_RANDOM)) {
				selectedAction = Action.getMoveAction(random);
			}
		} else {
			selectedAction = trainee.decide(currentPerception);
		}
		return selectedAction;
	}

	private void executeAction(Perception current, Action action) {
		// Moves only when the target field is not a wall and picks up only when the current field
		// holds a can; any other action leaves the map unchanged.
		switch (action) {
		case MOVE_NORTH:
			if (!(current.getNorth() == FieldContent.WALL)) {
				map.getCurrentPosition().moveNorth();
			}
			break;
		case MOVE_WEST:
			if (!(current.getWest() == FieldContent.WALL)) {
				map.getCurrentPosition().moveWest();
			}
			break;
		case MOVE_SOUTH:
			if (!(current.getSouth() == FieldContent.WALL)) {
				map.getCurrentPosition().moveSouth();
			}
			break;
		case MOVE_EAST:
			if (!(current.getEast() == FieldContent.WALL)) {
				map.getCurrentPosition().moveEast();
			}
			break;
		case PICK_UP_CAN:
			if (current.containsCan()) {
				map.removeCan();
			}
			break;
		default:
			break;
		}
	}

	private double getMaxQValue(Perception state) {
		Map<Action, Double> actionValues = trainee.qMatrix.get(state);
		// get() relies on the row being non-empty, which addState ensures for every initialized
		// perception.
		return actionValues.values().stream().max((o1, o2) -> Double.compare(o1, o2)).get();
	}

	/**
	 * The reward depends only on the perception before the action. A bump into a wall costs 50, a
	 * move costs 1, and picking up a can earns 100. An empty pick-up costs 10, and any other
	 * action costs 5.
	 */
	private double getReward(Perception current, Action selectedAction) {
		switch (selectedAction) {
		case MOVE_NORTH:
			if (current.getNorth() == FieldContent.WALL) {
				return FINE_WALL;
			} else {
				return FINE_MOVEMENT;
			}
		case MOVE_WEST:
			if (current.getWest() == FieldContent.WALL) {
				return FINE_WALL;
			} else {
				return FINE_MOVEMENT;
			}
		case MOVE_SOUTH:
			if (current.getSouth() == FieldContent.WALL) {
				return FINE_WALL;
			} else {
				return FINE_MOVEMENT;
			}
		case MOVE_EAST:
			if (current.getEast() == FieldContent.WALL) {
				return FINE_WALL;
			} else {
				return FINE_MOVEMENT;
			}
		case PICK_UP_CAN:
			if (current.containsCan()) {
				return CAN_REWARD;
			} else {
				return FINE_CAN;
			}
		default:
			return FINE_DO_NOTHING;
		}
	}

	public void setNumberOfEpisodes(int numberOfEpisodes) {
		this.numberOfEpisodes = numberOfEpisodes;
	}

	public void setMapSetLife(int mapSetLife) {
		this.mapSetLife = mapSetLife;
	}

	public void setEvaluationSetSize(int evaluationSetSize) {
		this.evaluationSetSize = evaluationSetSize;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	public int getDefaultNumberOfEpisodes() {
		return DEFAULT_NUMBER_OF_EPISODES;
	}

	public int getDefaultEvaluationSetSize() {
		return DEFAULT_EVALUATION_SET_SIZE;
	}

	public int getDefaultMapSetLife() {
		return DEFAULT_MAP_SET_LIFE;
	}
}
