/*
 * Runs a generational genetic algorithm over GARobot lookup tables. train builds a random
 * population on a fresh map set. Each generation then keeps copies of the best robot and fills the
 * rest of a second array with mutated one-point-crossover children of tournament winners. It swaps
 * the two arrays and re-evaluates every robot. The two arrays act as double buffers, so children
 * are written into existing robot objects rather than allocated. The map set is regenerated every
 * mapSetLife generations, and training ends early on stop or when the best fitness reaches target.
 */
package hr.fer.project.robby.impl.ga;

import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.robot.Robot;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class GATrainer extends EvolutionaryRobotTrainer {

	private static final int DEFAULT_POPULATION_SIZE = 100;
	private static final int DEFAULT_GENERATIONS = 1000;

	private static final int DEFAULT_NUMBER_OF_MAPS = 30;
	private static final int DEFAULT_MAP_SET_LIFE = 100;

	private static final double TOURNAMENT = 0.1;
	private static final double MUTATION = 0.02;

	private int tournament;

	private Random random;

	public GATrainer() {
		this(DEFAULT_POPULATION_SIZE, DEFAULT_GENERATIONS, DEFAULT_NUMBER_OF_MAPS, DEFAULT_MAP_SET_LIFE,
				Integer.MAX_VALUE);
	}

	public GATrainer(int populationSize, int generations, int numberOfMaps, int mapSetLife, double target) {

		this.populationSize = populationSize;
		this.generations = generations;
		this.mapSetLife = mapSetLife;
		this.target = target;

		random = new Random();
		setNumberOfMaps(numberOfMaps);
	}

	@Override
	public Robot train() {
		// Tournament size is a tenth of the population but at least 3: 100 robots give 10, and 20
		// robots give 3 rather than 2.
		tournament = Math.max((int) (TOURNAMENT * populationSize), 3);
		GARobot[] population = new GARobot[populationSize];
		GARobot[] newGeneration = new GARobot[populationSize];

		generateNewMaps();

		for (int i = 0; i < populationSize; i++) {
			population[i] = new GARobot(random);
			setRobotFitness(population[i]);
			newGeneration[i] = new GARobot();
		}

		// getBest returns a duplicate, so the elite stays intact when the array it came from is
		// later overwritten as the child buffer.
		GARobot best = getBest(population);

		for (int gen = 0; gen < generations; gen++) {
			if (stop) {
				// When stopped, the last best robot is returned only if saving was requested.
				return save ? best : null;
			}

			// Maps were already generated before the loop, so gen 0 is skipped; with mapSetLife
			// 100, new maps appear at generations 100, 200 and so on.
			if (gen != 0 && gen % mapSetLife == 0) {
				generateNewMaps();
			}

			int iStart;

			// Elites fill one or two slots so the rest pair up exactly: 100 robots give two elites
			// and 49 child pairs at 2..99, and 101 robots give one elite and 50 pairs at 1..100.
			if (populationSize % 2 == 0) {
				newGeneration[0] = best.duplicate();
				newGeneration[1] = best.duplicate();
				iStart = 2;
			} else {
				newGeneration[0] = best;
				iStart = 1;
			}

			for (int i = iStart; i < populationSize; i += 2) {
				GARobot parent1 = chooseParent(population);
				GARobot parent2 = chooseParent(population);
				GARobot child1 = newGeneration[i];
				GARobot child2 = newGeneration[i + 1];

				crossover(parent1, parent2, child1, child2);

				mutate(child1);
				mutate(child2);
			}

			GARobot[] temp = population;
			population = newGeneration;
			newGeneration = temp;

			// Every robot, elites included, is re-evaluated because the maps may have changed
			// since its last score.
			for (GARobot robot : population) {
				setRobotFitness(robot);
			}

			best = getBest(population);

			notifyListeners(gen, best.getFitness(), best);

			if (best.getFitness() >= target) {
				break;
			}
		}

		return best;
	}

	private GARobot getBest(GARobot[] population) {
		return Arrays.stream(population)
					 .max(Comparator.naturalOrder())
					 .get()
					 .duplicate();
	}

	/**
	 * Each gene is replaced independently with probability MUTATION; the new random action may
	 * equal the old one.
	 */
	private void mutate(GARobot robot) {
		for (int i = 0; i < robot.strategyTable.length; i++) {
			if (random.nextDouble() <= MUTATION) {
				robot.strategyTable[i] = Action.getRandomAction(random);
			}
		}
	}

	private void crossover(GARobot parent1, GARobot parent2, GARobot child1, GARobot child2) {
		int length = parent1.strategyTable.length;

		// The cut point lies in 1..length-1, so each child gets at least one gene from each
		// parent: with 5 genes and point 2, child1 takes genes 0-1 from parent1 and 2-4 from
		// parent2. nextInt needs a table of at least 2 genes.
		int point = random.nextInt(length - 1) + 1;

		for (int i = 0; i < point; i++) {
			child1.strategyTable[i] = parent1.strategyTable[i];
			child2.strategyTable[i] = parent2.strategyTable[i];
		}

		for (int i = point; i < length; i++) {
			child1.strategyTable[i] = parent2.strategyTable[i];
			child2.strategyTable[i] = parent1.strategyTable[i];
		}
	}

	/**
	 * Samples tournament robots with replacement and keeps the fittest; because of >=, a later
	 * sample wins ties. The winner is returned by reference, which works because children are
	 * separate objects in the other array.
	 */
	private GARobot chooseParent(GARobot[] population) {
		GARobot parent = null;

		for (int i = 0; i < tournament; i++) {
			GARobot robot = population[random.nextInt(population.length)];
			if (parent == null || robot.compareTo(parent) >= 0) {
				parent = robot;
			}
		}

		return parent;
	}

	private void setRobotFitness(GARobot robot) {
		robot.setFitness(evaluateRobot(robot));
	}

	@Override
	public int getDefaultPopSize() {
		return DEFAULT_POPULATION_SIZE;
	}

	@Override
	public int getDefaultGenerations() {
		return DEFAULT_GENERATIONS;
	}

	@Override
	public int getDefaultMapSetLife() {
		return DEFAULT_MAP_SET_LIFE;
	}

	@Override
	public int getDefaultNumOfMaps() {
		return DEFAULT_NUMBER_OF_MAPS;
	}

}
