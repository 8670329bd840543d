package hr.fer.project.robby.impl.ffann.activations;

/**
 * Represents activation functions that can be described using the sigmoid
 * function.
 */
public class Sigmoid implements ITransferFunction {

    @Override
    public double valueAt(double net) {
        // Logistic curve: 0.5 at net 0, tending towards 0 and 1 at the extremes.
        return 1. / (1 + Math.exp(-net));
    }
}
