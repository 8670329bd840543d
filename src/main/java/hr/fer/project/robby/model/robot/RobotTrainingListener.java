/*
 * Receives a trainer's iteration number, fitness and robot on each report.
 */
package hr.fer.project.robby.model.robot;

public interface RobotTrainingListener {
	
	void currentFitness(int iteration, double fitness, Robot bestRobot);
	
}
