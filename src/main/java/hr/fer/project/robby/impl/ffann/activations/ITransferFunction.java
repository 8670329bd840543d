package hr.fer.project.robby.impl.ffann.activations;

/**
 * Interface for activation functions.
 */
public interface ITransferFunction {

	/**
	 * Calculates the value of an activation function at the point of the
	 * provided input and returns that value.
	 * 
	 * @param net
	 *            provided input
	 * @return value of the activation function at provided input
	 */
	double valueAt(double net);

}
