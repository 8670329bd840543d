/*
 * Base for training loops: train runs while other threads may set the volatile stop and save
 * flags, and progress reaches listeners through notifyListeners.
 */
package hr.fer.project.robby.model.robot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RobotTrainer {
	
	protected volatile boolean stop;
	
	protected volatile boolean save;
	
	/**
	 * Copy-on-write lets listeners be added or removed while notifyListeners is iterating.
	 */
	private List<RobotTrainingListener> listeners = new CopyOnWriteArrayList<>();
	
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	public void setSave(boolean save) {
		this.save = save;
	}
	
	public void addListener(RobotTrainingListener l) {
		listeners.add(l);
	}
	
	public void removeListener(RobotTrainingListener l) {
		listeners.remove(l);
	}
	
	protected void notifyListeners(int iteration, double fitness, Robot robot) {
		listeners.forEach(l -> l.currentFitness(iteration, fitness, robot));
	}
	
	public abstract Robot train();
	
}
