/*
 * A robot whose behaviour is a GPTree: decide hands each perception to the tree's simulate and
 * returns the action it yields. Fitness is stored on the robot, and compareTo reverses the numeric
 * order, so sorting puts the fittest first and min returns the fittest, which GPTrainer relies on.
 */
package hr.fer.project.robby.impl.gp;

import hr.fer.project.robby.impl.gp.model.GPTree;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Random;

public class GPRobot implements Robot, Comparable<GPRobot> {

    private static final long serialVersionUID = 8065656511227460429L;

    private String name;
    private double fitness;
    private GPTree tree;

    public GPRobot(Random random, int maxSize, double condNodeChance, double pointMutationChance) {
        this.tree = new GPTree(random, maxSize, condNodeChance, pointMutationChance);
    }

    public GPRobot(Random random) {
        // Builds a random tree with GPTrainer's default node limit, condition-node chance and
        // point-mutation chance.
        this(random, GPTrainer.DEFAULT_MAX_NUM_OF_NODES, GPTrainer.DEFAULT_COND_NODE_CHANCE,
                GPTrainer.DEFAULT_POINT_MUTATION_CHANCE);
    }

    public GPRobot() {
        this(new Random());
    }

    /**
     * Copies the fitness and passes the other tree to GPTree's copy constructor; the name is not
     * copied and stays null. GPTrainer copies tournament winners this way before changing their
     * trees.
     */
    public GPRobot(GPRobot other) {
        this.fitness = other.fitness;
        this.tree = new GPTree(other.tree);
    }

    public GPTree getTree() {
        return tree;
    }

    public void setTree(GPTree tree) {
        this.tree = tree;
    }

    @Override
    public Action decide(Perception perception) {
        return tree.simulate(perception);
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
    public int compareTo(GPRobot o) {
        return -Double.compare(this.fitness, o.fitness);
    }

    /**
     * Equality needs equal fitness and equal trees, and the name is ignored. Because fitness takes
     * part, a call to setFitness can change both this result and the hash code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GPRobot gpRobot = (GPRobot) o;

        if (Double.compare(gpRobot.fitness, fitness) != 0) {
            return false;
        }
        return tree.equals(gpRobot.tree);
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(fitness);
        int result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + tree.hashCode();
        return result;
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
        return "gp";
    }
}
