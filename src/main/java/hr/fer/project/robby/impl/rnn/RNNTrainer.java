/*
 * Evolves RNNRobot weight vectors with a generational genetic algorithm. Each generation keeps a
 * copy of the best robot and fills the other slots by tournament selection, BLX-alpha crossover
 * and Gaussian mutation. Every robot is then scored as its average simulator result on the current
 * map set. The two population arrays are swapped each generation, and their robot objects are
 * reused as child buffers.
 */
package hr.fer.project.robby.impl.rnn;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;
import hr.fer.project.robby.model.World;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class RNNTrainer extends EvolutionaryRobotTrainer {

	private static final int DEFAULT_POPULATION_SIZE = 30;

	private static final int DEFAULT_GENERATIONS = 1500;

	private static final int DEFAULT_NUMBER_OF_MAPS = 30;

	private static final int DEFAULT_MAP_SET_LIFE = 20;

	private static final int DEFAULT_TOURNAMENT = 5;

	private static final double DEFAULT_MUTATION = 0.1;

	private int tournament;

	private double mutation;

	private Random random;

	public RNNTrainer() {
		this(DEFAULT_POPULATION_SIZE, DEFAULT_GENERATIONS, DEFAULT_NUMBER_OF_MAPS, DEFAULT_MAP_SET_LIFE,
				DEFAULT_TOURNAMENT, DEFAULT_MUTATION, Integer.MAX_VALUE);
	}

	public RNNTrainer(int populationSize, int generations, int numberOfMaps, int mapSetLife, int tournament,
			double mutation, double target) {
		this.populationSize = populationSize;
		this.generations = generations;
		this.mapSetLife = mapSetLife;
		this.tournament = tournament;
		this.mutation = mutation;
		this.target = target;
		setNumberOfMaps(numberOfMaps);
		random = new Random();
	}

	@Override
	public RNNRobot train() {
		// The constructor's tournament size is replaced here by 17% of the population, with a
		// minimum of 3: a population of 30 gives 5, and 10 gives 3.
		tournament = Math.max((int) (0.17 * populationSize), 3);

		RNNRobot[] population = new RNNRobot[populationSize];
		RNNRobot[] newGeneration = new RNNRobot[populationSize];

		generateNewMaps();

		for (int i = 0; i < populationSize; ++i) {
			population[i] = new RNNRobot(random);
			setRobotFitness(population[i]);

			newGeneration[i] = new RNNRobot();
		}

		RNNRobot best = getBest(population);
		for (int gen = 0; gen < generations; ++gen) {
			if (stop) {
				// After a stop request, the best robot so far is returned only when save is set.
				return save ? best : null;
			}

			// Maps were generated before the loop, so they are replaced at generations mapSetLife,
			// 2*mapSetLife and so on.
			if (gen != 0 && gen % mapSetLife == 0) {
				generateNewMaps();
			}

			// elitizam
			newGeneration[0] = best.duplicate();

			for (int i = 1; i < populationSize; ++i) {
				// selekcija - turnirska
				RNNRobot parent1 = chooseParent(population);
				RNNRobot parent2 = chooseParent(population);
				// rekombinacija - BLX (alpha) crossover
				RNNRobot child = newGeneration[i];
				crossover(parent1, parent2, child);
				// mutacija
				mutate(child);
			}

			// iteracija
			RNNRobot[] temp = population;
			population = newGeneration;
			newGeneration = temp;

			for (RNNRobot robot : population) {
				// Every robot, the elite copy included, is rescored so that all fitness values
				// refer to the current map set.
				setRobotFitness(robot);
			}

			best = getBest(population);

			notifyListeners(gen, best.fitness, best);

			if (best.getFitness() >= target)
				break;
		}

		return best;
	}

	private RNNRobot getBest(RNNRobot[] population) {
		// A duplicate is returned because the population arrays are reused as child buffers, which
		// would otherwise overwrite the kept best robot.
		return Arrays.stream(population).max(Comparator.naturalOrder()).get().duplicate();
	}

	private RNNRobot chooseParent(RNNRobot[] population) {
		RNNRobot parent = null;

		for (int i = 0; i < tournament; ++i) {
			RNNRobot robot = population[random.nextInt(population.length)];

			// Draws are made with replacement; >= lets a later, equally fit draw win.
			if (parent == null || robot.compareTo(parent) >= 0) {
				parent = robot;
			}
		}

		return parent;
	}

	private void crossover(RNNRobot parent1, RNNRobot parent2, RNNRobot child) {
		double alpha = 0.01;
		double[] childWeights = new double[parent1.weights.length];
		int n = parent1.weights.length;

		double cMax, cMin;

		for (int i = 0; i < n; ++i) {
			if (parent1.weights[i] > parent2.weights[i]) {
				cMax = parent1.weights[i];
				cMin = parent2.weights[i];
			} else {
				cMax = parent2.weights[i];
				cMin = parent1.weights[i];
			}

			double I = cMax - cMin;
			// Each child weight is uniform in [cMin - alpha*I, cMax + alpha*I]. Parents 2 and 6
			// give I = 4 and a range of 1.96 to 6.04, and equal parents pass their value
			// unchanged.
			childWeights[i] = random.nextDouble() * ((cMax + I * alpha) - (cMin - I * alpha)) + cMin - I * alpha;
		}

		child.weights = childWeights;
	}

	private void mutate(RNNRobot robot) {
		for (int i = 0; i < robot.weights.length; ++i) {
			// Each weight independently, with probability mutation (0.1 by default), gains noise
			// with standard deviation 5.
			if (random.nextDouble() <= mutation) {
				robot.weights[i] += 5 * random.nextGaussian();
			}
		}
	}

	private void setRobotFitness(RNNRobot robot) {
		robot.fitness = evaluateRobot(robot);
	}

	public double evaluateRobot(RNNRobot robot) {
		int fitness = 0;

		for (World map : maps) {
			World copy = new World(map);
			// The shared context is cleared before each map so that memory from one run does not
			// carry into the next.
			robot.reset();
			fitness += Simulator.getInstance().run(copy, robot);
		}

		return (double) fitness / numberOfMaps;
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
