/*
 * Contract for a controller that maps a Perception to an Action and carries fitness, name and
 * algorithm.
 */
package hr.fer.project.robby.model.robot;

import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;

import java.io.Serializable;

public interface Robot extends Serializable {
	Action decide(Perception perception);

	double getFitness();
	
	void setFitness(double fitness);

	String getName();
	
	void setName(String name);

	String getAlgorithm();
}
