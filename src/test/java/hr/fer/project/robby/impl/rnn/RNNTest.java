/*
 * Checks that the RNN feeds its hidden layer's previous output back as context: a 1-1-1 network
 * given the same input twice answers differently the second time, and after resetContext it
 * answers as it did the first time.
 */
package hr.fer.project.robby.impl.rnn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import hr.fer.project.robby.impl.ffann.activations.ITransferFunction;
import hr.fer.project.robby.impl.ffann.activations.Sigmoid;

import org.junit.jupiter.api.Test;

class RNNTest {

	@Test
	void contextChangesTheOutputUntilReset() {
		RNN network = new RNN(new int[] { 1, 1, 1 }, new ITransferFunction[] { new Sigmoid(), net -> net });
		// hidden neuron: input, bias, context; output neuron: input, bias
		double[] weights = { 1, 0, 2, 1, 0 };
		assertEquals(weights.length, network.getWeightsCount());

		double[] first = new double[1];
		double[] second = new double[1];
		double[] afterReset = new double[1];
		double[] input = { 1 };

		// The expected value holds only with a zero context: sigmoid(1·1 + 0), passed through the
		// identity output with weight 1 and bias 0.
		network.calcOutputs(input, weights, first);
		network.calcOutputs(input, weights, second);
		// resetContext clears the fed-back value, so the third call matches the first.
		network.resetContext();
		network.calcOutputs(input, weights, afterReset);

		double hidden = 1 / (1 + Math.exp(-1));
		assertEquals(hidden, first[0], 1e-12);
		// The second call adds 2 times the first hidden output as context: h = sigmoid(1) ≈ 0.731,
		// so the result is sigmoid(2.462) ≈ 0.921.
		assertEquals(1 / (1 + Math.exp(-(1 + 2 * hidden))), second[0], 1e-12);
		assertNotEquals(first[0], second[0]);
		assertEquals(first[0], afterReset[0], 1e-12);
	}
}
