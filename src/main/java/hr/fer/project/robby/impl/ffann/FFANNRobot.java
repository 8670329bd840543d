/*
 * Turns a 5-10-7 sigmoid network shared by all instances into a robot: each robot owns only a flat
 * weight array, which decide hands to the network for one calculation, plus a fitness that the
 * trainer writes and compareTo orders by. The weight count follows the network's layout: 10
 * neurons of 5 inputs plus a bias give 60, and 7 neurons of 10 inputs plus a bias give 77, so 137
 * in all.
 */
package hr.fer.project.robby.impl.ffann;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;
import hr.fer.project.robby.impl.ffann.activations.Sigmoid;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Random;

/**
 * A robot that feeds its perception through a feed-forward neural network and
 * takes the action of the largest output.
 */
public class FFANNRobot implements Robot, Comparable<FFANNRobot> {

	private static final long serialVersionUID = -3518735440592862907L;

	private static FFANN network = new FFANN(new int[] { 5, 10, 7 },
			new ITransferFunction[] { new Sigmoid(), new Sigmoid() });

	double[] weights = new double[network.getWeightsCount()];

	double fitness;

	private String name;

	public FFANNRobot() {
	}

	/**
	 * Draws each weight from a normal distribution with standard deviation 10; the no-argument
	 * constructor leaves all weights at zero for a caller to fill.
	 */
	public FFANNRobot(Random random) {
		for (int i = 0; i < weights.length; ++i) {
			weights[i] = 10 * random.nextGaussian();
		}
	}

	public FFANNRobot duplicate() {
		FFANNRobot robot = new FFANNRobot();
		// Copies the weights into the new robot's own array and keeps the fitness, but not the
		// name.
		System.arraycopy(weights, 0, robot.weights, 0, weights.length);
		robot.fitness = fitness;
		return robot;
	}

	@Override
	public Action decide(Perception perception) {
		double[] inputs = new double[network.getNumOfInputs()];
		double[] outputs = new double[network.getNumOfOutputs()];
		perception.toDoubleArray(inputs);
		network.calcOutputs(inputs, weights, outputs);

		// The strict comparison below keeps the lowest index when outputs tie, so the chosen
		// action index lies between 0 and 6.
		int index = 0;
		for (int i = 1; i < outputs.length; ++i) {
			if (outputs[i] > outputs[index]) {
				index = i;
			}
		}
		return Action.getAction(index);
	}

	@Override
	public int compareTo(FFANNRobot o) {
		return Double.compare(fitness, o.fitness);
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
		return "ff-nn";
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
