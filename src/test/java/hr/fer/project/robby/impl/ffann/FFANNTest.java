/*
 * Checks the FFANN forward pass against a hand calculation for a 2-2-1 network with a sigmoid
 * hidden layer and an identity output.
 */
package hr.fer.project.robby.impl.ffann;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;
import hr.fer.project.robby.impl.ffann.activations.Sigmoid;

import org.junit.jupiter.api.Test;

class FFANNTest {

	@Test
	void calcOutputsGivesTheValueWorkedOutByHand() {
		FFANN network = new FFANN(new int[] { 2, 2, 1 }, new ITransferFunction[] { new Sigmoid(), net -> net });
		// Nine weights: two hidden neurons with two inputs plus a bias each (6), and the output
		// with two inputs plus a bias (3).
		assertEquals(9, network.getWeightsCount());

		// hidden neurons: (w1, w2, bias) each, then the output: (w1, w2, bias)
		double[] weights = { 1, -1, 0.5, 2, 0, -1, 3, -2, 0.25 };
		double[] outputs = new double[1];
		network.calcOutputs(new double[] { 1, 2 }, weights, outputs);

		// With inputs (1, 2), h1 = sigmoid(1·1 - 1·2 + 0.5) = sigmoid(-0.5) and h2 = sigmoid(2·1 +
		// 0·2 - 1) = sigmoid(1).
		double h1 = 1 / (1 + Math.exp(-(1 - 2 + 0.5)));
		double h2 = 1 / (1 + Math.exp(-(2 + 0 - 1)));
		assertEquals(3 * h1 - 2 * h2 + 0.25, outputs[0], 1e-12);
	}
}
