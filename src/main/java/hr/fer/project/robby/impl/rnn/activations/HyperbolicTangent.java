/*
 * Squashing transfer function whose outputs stay between -1 and 1.
 */
package hr.fer.project.robby.impl.rnn.activations;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;

public class HyperbolicTangent implements ITransferFunction {

	// (1 - e^-net) / (1 + e^-net), i.e. tanh(net / 2)
	@Override
	public double valueAt(double net) {
		double val = Math.pow(Math.E, -net);
		// Example: net = 0 gives val = 1, so (1-1)/(1+1) = 0.
		return (1-val)/(1+val);
	}

}
