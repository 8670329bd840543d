/*
 * Acts as a robot whose genome is its own weight array, run through a recurrent network. decide
 * encodes the perception into nine inputs, runs the network with this robot's weights, and returns
 * the action with the largest output, choosing at random among ties. The network and the input,
 * output and index buffers are static and shared by every instance, so decide and reset act on
 * common state.
 */
package hr.fer.project.robby.impl.rnn;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;
import hr.fer.project.robby.impl.ffann.activations.Sigmoid;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Random;

public class RNNRobot implements Robot, Comparable<RNNRobot> {

	private static final long serialVersionUID = 6823227353965521402L;

	private static RNN network;

	private static Action[] actions;

	private static double[] inputs;

	private static double[] outputs;
	
	private static int[] indexes;

	static {
		actions = Action.getActions();
		network = new RNN(new int[] { 9, 9, 7 }, new ITransferFunction[] { new Sigmoid(), new Sigmoid(), new Sigmoid() });
		inputs = new double[network.getNumOfInputs()];
		outputs = new double[network.getNumOfOutputs()];
		indexes = new int[network.getNumOfOutputs()];
	}

	private Random rand = new Random();

	double[] weights = new double[network.getWeightsCount()];

	double fitness;

	private String name;

	public RNNRobot() {
	}

	public RNNRobot(Random random) {
		this();
		int n = network.getWeightsCount();
		for (int i = 0; i < n; ++i) {
			// Initial weights are normally distributed with standard deviation 10.
			weights[i] = 10 * random.nextGaussian();
		}
	}

	public RNNRobot duplicate() {
		RNNRobot robot = new RNNRobot();

		System.arraycopy(this.weights, 0, robot.weights, 0, weights.length);
		robot.fitness = fitness;
		return robot;
	}

	public void reset() {
		// Clears the shared network's context, so the effect applies to whichever robot runs next,
		// not to this instance alone.
		network.resetContext();
	}

	@Override
	public Action decide(Perception perception) {
		// Each neighbour gets two inputs: a can gives 1,0, an empty field gives 0,0, and anything
		// else gives 0,1. Input 8 flags a can on the robot's own field.
		getInputsForField(perception.getNorth(), 0);
		getInputsForField(perception.getSouth(), 2);
		getInputsForField(perception.getEast(), 4);
		getInputsForField(perception.getWest(), 6);
		getInputsForField(perception.containsCan(), 8);
		network.calcOutputs(inputs, weights, outputs);

		int index = 0;
		double best = outputs[0];
		for (int i = 1; i < actions.length; ++i) {
			if (best < outputs[i]) {
				index = i;
				best = outputs[i];
			}
		}
		indexes[0] = index;
		
		// indexes[0] holds the first maximum and j counts the outputs equal to it; rand then picks
		// uniformly among those j.
		int j = 1;
		for (int i = 0; i < actions.length; ++i) {
			if (i != index && best == outputs[i]) {
				indexes[j++] = i;
			}
		}

		return actions[indexes[rand.nextInt(j)]];
	}

	private void getInputsForField(FieldContent content, int offset) {
		if (content == FieldContent.CAN) {
			inputs[offset] = 1.0;
			inputs[offset+1] = 0.0;
		} else if (content == FieldContent.EMPTY) {
			inputs[offset] = 0.0;
			inputs[offset+1] = 0.0;
		} else {
			inputs[offset] = 0.0;
			inputs[offset+1] = 1.0;
		}
	}

	private void getInputsForField(boolean can, int offset) {
		if (can) {
			inputs[offset] = 1.0;
		} else {
			inputs[offset] = 0.0;
		}
	}

	@Override
	public int compareTo(RNNRobot o) {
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
		return "elman-nn";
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
