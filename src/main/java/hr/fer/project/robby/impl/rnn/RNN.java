/*
 * Builds a feed-forward network whose first computing layer is a context layer: each of its
 * neurons also adds weighted outputs of that layer from the previous call. The constructor lays
 * out every weight in one flat array through per-neuron offsets, and resetContext clears the
 * remembered outputs between independent runs.
 */
package hr.fer.project.robby.impl.rnn;

import hr.fer.project.robby.impl.ffann.FFANN;
import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;

import java.util.Arrays;

public class RNN extends FFANN {

	public RNN(int[] neuronsPerLayer, ITransferFunction[] transferFunction) {
		numOfInputs = neuronsPerLayer[0];
		numOfOutputs = neuronsPerLayer[neuronsPerLayer.length-1];
		layers = new Layer[neuronsPerLayer.length - 1];
		
		int offset = 0;
		Layer layer = null;
		for (int i = 1; i < neuronsPerLayer.length; i++) {
			int[] offsets = new int[neuronsPerLayer[i]];
			for (int j = 0; j < neuronsPerLayer[i]; j++) {
				offsets[j] = offset;
				offset += (neuronsPerLayer[i-1] + 1);
			}
			
			// Each first-layer neuron's block is widened by one slot per neuron of that layer for
			// context inputs. With sizes 9,9,7 neuron k starts at 19*k, the layer uses 171
			// weights, and the whole net uses 171 + 7*10 = 241.
			if (i == 1) {
				int contextOffset = 0;
				for (int k = 0; k < neuronsPerLayer[i]; k++) {
					offsets[k] += contextOffset;
					contextOffset += neuronsPerLayer[i];
				}
				offset += contextOffset;
				layer = new LayerWithContext(neuronsPerLayer[i-1], neuronsPerLayer[i], 
						transferFunction[i-1], layer, offsets, this); 
			}
			else {
				layer = new Layer(neuronsPerLayer[i-1], neuronsPerLayer[i], 
						transferFunction[i-1], layer, offsets, this);
			}
			layers[i-1] = layer;
		}
		
		weightCount = offset;
	}
	
	public void resetContext() {
		LayerWithContext lwc = (LayerWithContext) layers[0];
		lwc.previousContext = new double[lwc.getNumOfNeurons()];
		lwc.currentContext = new double[lwc.getNumOfNeurons()];
	}

	
	private static class LayerWithContext extends Layer {

		private double[] previousContext;
		private double[] currentContext;

		public LayerWithContext(int numOfNeuronsInPreviousLayer, int numOfNeurons, ITransferFunction tFunction,
				Layer previous, int[] offsets, FFANN ffann) {
			super(numOfNeuronsInPreviousLayer, numOfNeurons, tFunction, previous, offsets, ffann);

			previousContext = new double[numOfNeurons];
			currentContext = new double[numOfNeurons];
		}

		@Override
		protected double calculateNetOfNeuron(int index, double[] inputs) {
			double net = super.calculateNetOfNeuron(index, inputs);
			for (int i = 1; i <= numOfNeurons; i++) {
				// Context weights follow the neuron's numOfNeuronsInPreviousLayer + 1 ordinary
				// slots within its block.
				net += ffann.getWeights()[offsets[index] + numOfNeuronsInPreviousLayer+i] * previousContext[i - 1];
			}
			currentContext[index] = tFunction.valueAt(net);

			// The copy waits for the last neuron, so every neuron in one pass reads the previous
			// pass's outputs; this relies on neurons being computed in index order.
			if (index == numOfNeurons - 1) {
				previousContext = Arrays.copyOf(currentContext, currentContext.length);
			}
			return net;
		}
	}

}
