/*
 * A fixed-rule robot that picks up a can when standing on one, otherwise steps toward the first
 * neighbouring can in the order north, west, south, east, and otherwise asks for a random move.
 * Its main method serializes one instance into simple_robot.robot in the working directory.
 * Fitness is not kept: setFitness discards its argument and getFitness always returns 0.0.
 */
package hr.fer.project.robby;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A very simple, handcrafted robot.
 *
 */
public class SimpleRobot implements Robot {

  private String name;
  /**
   * Serial verision UID.
   */
  private static final long serialVersionUID = 7709017094982859425L;

  /*
   * (non-Javadoc)
   *
   * @see
   * hr.fer.project.robby.model.robot.Robot#decide(hr.fer.project.robby.model.
   * Perception)
   */
  @Override
  public Action decide(Perception perception) {
    // Picking up is tested first, so a can on the current field always wins over a can next to it.
    if (perception.containsCan()) {
      return Action.PICK_UP_CAN;
    }

    // Neighbours are checked in a fixed order; with cans both north and east, MOVE_NORTH is
    // returned.
    if (perception.getNorth() == FieldContent.CAN) {
      return Action.MOVE_NORTH;
    }

    if (perception.getWest() == FieldContent.CAN) {
      return Action.MOVE_WEST;
    }

    if (perception.getSouth() == FieldContent.CAN) {
      return Action.MOVE_SOUTH;
    }

    if (perception.getEast() == FieldContent.CAN) {
      return Action.MOVE_EAST;
    }

    // No can here or next door; the simulator replaces MOVE_RANDOM with a concrete move drawn from
    // its own Random.
    return Action.MOVE_RANDOM;
  }

  /**
   * Creates an instance of simple robot and saves it to a file.
   *
   * @param args
   *          command arguments
   * @throws IOException
   *           if an I/O error occures
   */
  public static void main(String[] args) throws IOException {
    Robot robot = new SimpleRobot();
    ObjectOutputStream os = new ObjectOutputStream(Files
      .newOutputStream(Paths.get("simple_robot.robot")));
    os.writeObject(robot);
    os.close();
  }

  @Override
  public double getFitness() {
    return 0.0;
  }

  @Override
  public void setFitness(double fitness) {
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getAlgorithm() {
    return "";
  }
}
