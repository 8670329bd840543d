/*
 * Evolves robot weights generation by generation: a copy of the best robot is carried over, every
 * other slot gets a BLX-alpha child of two tournament winners that is then mutated, and all robots
 * are scored by their average over the current map set. Two arrays are swapped each generation
 * rather than allocating a new population. The map set is replaced every mapSetLife generations,
 * so fitness values compare only within one map set.
 */
package hr.fer.project.robby.impl.ffann;

import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * Evolves the weights of a feed-forward neural network robot: elitism,
 * tournament selection, BLX-alpha crossover and Gaussian mutation.
 */
public class FFANNTrainer extends EvolutionaryRobotTrainer {

	private static final int DEFAULT_POPULATION_SIZE = 30;

	private static final int DEFAULT_GENERATIONS = 1500;

	private static final int DEFAULT_NUMBER_OF_MAPS = 30;

	private static final int DEFAULT_MAP_SET_LIFE = 20;

	private static final double MUTATION = 0.1;

	private static final double ALPHA = 0.01;

	private int tournament;

	private Random random = new Random();

	public FFANNTrainer() {
		populationSize = DEFAULT_POPULATION_SIZE;
		generations = DEFAULT_GENERATIONS;
		mapSetLife = DEFAULT_MAP_SET_LIFE;
		numberOfMaps = DEFAULT_NUMBER_OF_MAPS;
		target = Integer.MAX_VALUE;
	}

	@Override
	public FFANNRobot train() {
		// At least 3 contestants, otherwise 17% of the population: 30 robots give (int) 5.1 = 5.
		tournament = Math.max((int) (0.17 * populationSize), 3);

		FFANNRobot[] population = new FFANNRobot[populationSize];
		FFANNRobot[] newGeneration = new FFANNRobot[populationSize];

		generateNewMaps();

		for (int i = 0; i < populationSize; ++i) {
			population[i] = new FFANNRobot(random);
			population[i].fitness = evaluateRobot(population[i]);
		}

		FFANNRobot best = getBest(population);
		for (int gen = 0; gen < generations; ++gen) {
			if (stop) {
				// A stop request ends training early and returns the best robot so far only when
				// save is set, otherwise null.
				return save ? best : null;
			}

			if (gen != 0 && gen % mapSetLife == 0) {
				generateNewMaps();
			}

			// The elite copy is re-scored below with the others, so after a map renewal its
			// fitness reflects the new maps.
			newGeneration[0] = best.duplicate();
			for (int i = 1; i < populationSize; ++i) {
				newGeneration[i] = crossover(chooseParent(population), chooseParent(population));
				mutate(newGeneration[i]);
			}

			FFANNRobot[] temp = population;
			population = newGeneration;
			newGeneration = temp;

			for (FFANNRobot robot : population) {
				robot.fitness = evaluateRobot(robot);
			}

			best = getBest(population);

			notifyListeners(gen, best.fitness, best);

			if (best.fitness >= target) {
				break;
			}
		}

		return best;
	}

	private FFANNRobot getBest(FFANNRobot[] population) {
		// max under natural order picks the robot of highest fitness; get cannot fail while
		// populationSize is positive.
		return Arrays.stream(population).max(Comparator.naturalOrder()).get().duplicate();
	}

	private FFANNRobot chooseParent(FFANNRobot[] population) {
		FFANNRobot parent = null;
		for (int i = 0; i < tournament; ++i) {
			FFANNRobot robot = population[random.nextInt(population.length)];
			// Contestants are drawn with replacement, and >= lets a later draw of equal fitness
			// replace the current winner.
			if (parent == null || robot.compareTo(parent) >= 0) {
				parent = robot;
			}
		}
		return parent;
	}

	private FFANNRobot crossover(FFANNRobot parent1, FFANNRobot parent2) {
		FFANNRobot child = new FFANNRobot();
		for (int i = 0; i < child.weights.length; ++i) {
			double cMin = Math.min(parent1.weights[i], parent2.weights[i]);
			double interval = Math.abs(parent1.weights[i] - parent2.weights[i]);
			// Each child weight is uniform over the parents' interval widened by ALPHA of its
			// width on each side: parents 2 and 6 give a width of 4 and a range from 1.96 to 6.04.
			child.weights[i] = cMin - interval * ALPHA + random.nextDouble() * interval * (1 + 2 * ALPHA);
		}
		return child;
	}

	private void mutate(FFANNRobot robot) {
		for (int i = 0; i < robot.weights.length; ++i) {
			// Each weight independently, with probability 0.1, gets normal noise of standard
			// deviation 5 added; the elite in slot 0 is never mutated.
			if (random.nextDouble() <= MUTATION) {
				robot.weights[i] += 5 * random.nextGaussian();
			}
		}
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
