package hr.fer.project.robby;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A simulator for Robby.
 *
 */
public class Simulator {

  /**
   * A single instance of a simulator.
   */
  private static Simulator instance = new Simulator();

  /**
   * All callers share this one instance, together with its parameters, its Random and its recorded
   * action list.
   */
  public static Simulator getInstance() {
    return instance;
  }

  /**
   * A default value for cans on map parameter.
   */
  private static final double DEFAULT_CANS = 0.3;
  /**
   * A default value for actions per simulation parameter.
   */
  private static final int DEFAULT_ACTIONS = 200;
  /**
   * A default value for can collecting reward parameter.
   */
  private static final int DEFAULT_REWARD = 10;
  /**
   * A default value for can-not-found fine parameter.
   */
  private static final int DEFAULT_FINE_CAN = -1;
  /**
   * A default value for wall bumping fine parameter.
   */
  private static final int DEFAULT_FINE_WALL = -5;

  /**
   * Specifies the percentage of how many fields on the map will have a can.
   */
  private double cans;
  /**
   * A number of robots actions (moves) per simulation.
   */
  private int actions;
  /**
   * How much does Robby gain for collecting a can.
   */
  private int reward;
  /**
   * How much is Robby fined for failling to collect a can from an empty field.
   */
  private int fineCan;
  /**
   * How much is Robby fined for bumping into a wall.
   */
  private int fineWall;

  /**
   * An instance of pseudorandom numbers generator.
   */
  private Random random;
  /**
   * A list of all actions performed in a simulation.
   */
  private List<Action> simulationActions;

  /**
   * Private constructor of the {@link Simulator}.
   */
  private Simulator() {
    // Defaults are cans 0.3, 200 actions, reward 10, fine -1 for an empty pick-up, and fine -5 for
    // hitting a wall.
    this(DEFAULT_CANS, DEFAULT_ACTIONS, DEFAULT_REWARD, DEFAULT_FINE_CAN,
      DEFAULT_FINE_WALL);
  }

  /**
   * Creates an instance of the simulator.
   *
   * @param cans
   *          specifies the percentage of how many fields on the map will have a
   *          can
   * @param actions
   *          a number of robots actions (moves) per simulation
   * @param reward
   *          how much does Robby gain for collecting a can
   * @param fineCan
   *          how much is Robby fined for failling to collect a can from an
   *          empty field
   * @param fineWall
   *          how much is Robby fined for bumping into a wall
   */
  private Simulator(double cans, int actions, int reward, int fineCan,
    int fineWall) {
    this.cans = cans;
    this.actions = actions;
    this.reward = reward;
    this.fineCan = fineCan;
    this.fineWall = fineWall;

    this.random = new Random();
    this.simulationActions = new ArrayList<>();
  }

  /**
   * Returns a random map.
   *
   * @return random map
   */
  public World getRandomMap() {
    // Each call builds a new World from the shared Random, so two calls give different maps.
    return new World(cans, random);
  }

  /**
   * Runs a simulation for a given map and a robot.
   *
   * @param map
   *          map in which robot operates
   * @param robot
   *          robot which exploring a map
   * @return fitness, a number of points the robot has reached on this map
   */
  public int run(World map, Robot robot) {
    // Each action scores between fineWall and reward. With the defaults a run lies between 200 *
    // -5 = -1000 and 200 * 10 = 2000.
    int fitness = 0;

    // If actions is zero or negative, the loop never runs and the fitness is 0.
    for (int i = 0; i < actions; i++) {
      // The map is changed as the robot acts, because collected cans are removed from it.
      fitness += performOneAction(map, robot, false);
    }

    return fitness;
  }

  /**
   * Returns a simulation for a given robot and a map.
   *
   * @param map
   *          map in which robot operates
   * @param robot
   *          robot which exploring a map
   * @return simulator, a simulation for a given robot and a map
   */
  public List<Action> getSimulation(World map, Robot robot) {
    // The returned list is this simulator's own field. The next call clears and refills it, so
    // callers that keep a result must copy it first.
    simulationActions.clear();

    for (int i = 0; i < actions; i++) {
      // The fitness change is ignored here; the scoring rules still match run.
      performOneAction(map, robot, true);
    }

    return simulationActions;
  }

  /**
   * Performs a single action for a robot in a map.
   *
   * @param map
   *          map in which robot operates
   * @param robot
   *          robot which exploring a map
   * @param record
   *          specifies if the action should be recorded in simulationAction
   *          list
   * @return fitness change that the last action caused
   */
  private int performOneAction(World map, Robot robot, boolean record) {
    // Perception is read once, before the action, so every check below uses the state before the
    // move.
    World.Position pos = map.getCurrentPosition();
    Perception perception = map.getCurrentPerception();

    Action action = robot.decide(perception);

    if (action == Action.MOVE_RANDOM) {
      // The drawn move replaces MOVE_RANDOM, and that drawn move is what gets recorded and scored.
      action = Action.getMoveAction(random);
    }

    if (record) {
      simulationActions.add(action);
    }

    // Any action not listed here scores 0 and changes nothing.
    switch (action) {
      case PICK_UP_CAN:
        // A successful pick-up removes the can and earns the reward. On an empty field it costs
        // fineCan, which is -1 by default.
        if (perception.containsCan()) {
          map.removeCan();
          return reward;
        }
        return fineCan;
      case MOVE_NORTH:
        // Hitting a wall costs fineWall and leaves the position unchanged.
        if (perception.getNorth() == FieldContent.WALL) {
          return fineWall;
        }
        pos.moveNorth();
        break;
      case MOVE_WEST:
        if (perception.getWest() == FieldContent.WALL) {
          return fineWall;
        }
        pos.moveWest();
        break;
      case MOVE_SOUTH:
        if (perception.getSouth() == FieldContent.WALL) {
          return fineWall;
        }
        pos.moveSouth();
        break;
      case MOVE_EAST:
        if (perception.getEast() == FieldContent.WALL) {
          return fineWall;
        }
        pos.moveEast();
        break;
    }

    // A successful move scores 0; only cans and penalties change the fitness.
    return 0;
  }

  /**
   * @return cans
   */
  public double getCans() {
    return cans;
  }

  /**
   * @param cans
   *          the cans to set
   */
  public void setCans(double cans) {
    // Setters have no range checks, and they take effect on the next getRandomMap or run.
    this.cans = cans;
  }

  /**
   * @return actions
   */
  public int getActions() {
    return actions;
  }

  /**
   * @param actions
   *          the actions to set
   */
  public void setActions(int actions) {
    this.actions = actions;
  }

  /**
   * @return reward
   */
  public int getReward() {
    return reward;
  }

  /**
   * @param reward
   *          the reward to set
   */
  public void setReward(int reward) {
    this.reward = reward;
  }

  /**
   * @return fineCan
   */
  public int getFineCan() {
    return fineCan;
  }

  /**
   * @param fineCan
   *          the fineCan to set
   */
  public void setFineCan(int fineCan) {
    this.fineCan = fineCan;
  }

  /**
   * @return fineWall
   */
  public int getFineWall() {
    return fineWall;
  }

  /**
   * @param fineWall
   *          the fineWall to set
   */
  public void setFineWall(int fineWall) {
    this.fineWall = fineWall;
  }


}
