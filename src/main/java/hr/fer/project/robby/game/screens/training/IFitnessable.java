package hr.fer.project.robby.game.screens.training;

import java.util.List;

/**
 * Used as an easy way of retrieving data from algorithm in separate thread.
 *
 */
public interface IFitnessable {
	
	/**
	 * Returns a list of fitnesses discovered during training. 
	 * @return list of fitnesses
	 */
	List<Double> getFitnesses();
}
