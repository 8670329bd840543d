package hr.fer.project.robby.impl.ffann;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;

/**
 * A feed-forward artificial neural network. Its weights are not held by the
 * network but handed to {@link #calcOutputs(double[], double[], double[])}:
 * neuron j of a layer owns the weights of its inputs and its bias, from
 * offset j of that layer on.
 */
public class FFANN {

	protected int numOfInputs;

	protected int numOfOutputs;

	protected Layer[] layers;

	protected int weightCount;

	/** The weights of the current calculation. */
	private double[] weights;

	public FFANN() {
	}

	public FFANN(int[] neuronsPerLayer, ITransferFunction[] transferFunctions) {
		numOfInputs = neuronsPerLayer[0];
		numOfOutputs = neuronsPerLayer[neuronsPerLayer.length - 1];
		layers = new Layer[neuronsPerLayer.length - 1];

		int offset = 0;
		for (int i = 1; i < neuronsPerLayer.length; i++) {
			int[] offsets = new int[neuronsPerLayer[i]];
			for (int j = 0; j < neuronsPerLayer[i]; j++) {
				offsets[j] = offset;
				offset += neuronsPerLayer[i - 1] + 1;
			}
			layers[i - 1] = new Layer(neuronsPerLayer[i - 1], neuronsPerLayer[i], transferFunctions[i - 1],
					i == 1 ? null : layers[i - 2], offsets, this);
		}

		weightCount = offset;
	}

	public void calcOutputs(double[] inputs, double[] weights, double[] outputs) {
		this.weights = weights;
		double[] values = inputs;
		for (Layer layer : layers) {
			values = layer.calcOutputs(values);
		}
		System.arraycopy(values, 0, outputs, 0, numOfOutputs);
	}

	public double[] getWeights() {
		return weights;
	}

	public int getNumOfInputs() {
		return numOfInputs;
	}

	public int getNumOfOutputs() {
		return numOfOutputs;
	}

	public int getWeightsCount() {
		return weightCount;
	}

	/**
	 * A layer of neurons, each with a weight for every neuron of the previous
	 * layer and a bias.
	 */
	public static class Layer {

		protected int numOfNeuronsInPreviousLayer;

		protected int numOfNeurons;

		protected ITransferFunction tFunction;

		protected Layer previous;

		protected int[] offsets;

		protected FFANN ffann;

		public Layer(int numOfNeuronsInPreviousLayer, int numOfNeurons, ITransferFunction tFunction,
				Layer previous, int[] offsets, FFANN ffann) {
			this.numOfNeuronsInPreviousLayer = numOfNeuronsInPreviousLayer;
			this.numOfNeurons = numOfNeurons;
			this.tFunction = tFunction;
			this.previous = previous;
			this.offsets = offsets;
			this.ffann = ffann;
		}

		/**
		 * Returns the net of the neuron: its inputs' weighted sum plus its bias.
		 */
		protected double calculateNetOfNeuron(int index, double[] inputs) {
			double[] weights = ffann.getWeights();
			int offset = offsets[index];
			double net = weights[offset + numOfNeuronsInPreviousLayer];
			for (int i = 0; i < numOfNeuronsInPreviousLayer; i++) {
				net += weights[offset + i] * inputs[i];
			}
			return net;
		}

		public double[] calcOutputs(double[] inputs) {
			double[] outputs = new double[numOfNeurons];
			for (int j = 0; j < numOfNeurons; j++) {
				outputs[j] = tFunction.valueAt(calculateNetOfNeuron(j, inputs));
			}
			return outputs;
		}

		public int getNumOfNeurons() {
			return numOfNeurons;
		}
	}

}
