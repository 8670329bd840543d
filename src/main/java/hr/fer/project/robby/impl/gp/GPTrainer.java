/*
 * Trains GPRobot decision trees by genetic programming. train creates a random population, and
 * each generation evaluates every robot on a four-thread daemon pool, then reports and checks the
 * fittest. It carries the top robots over and fills the rest with copies of tournament winners
 * changed by subtree crossover, subtree mutation or another operator, picked from one random draw
 * by cumulative chances. Maps are regenerated every mapSetLife generations, starting at generation
 * 0. The single value tournament sets both the elite count and the selection tournament size.
 */
package hr.fer.project.robby.impl.gp;

import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;
import hr.fer.project.robby.impl.gp.model.ConditionNode;
import hr.fer.project.robby.impl.gp.model.GPNode;
import hr.fer.project.robby.impl.gp.model.GPTree;
import hr.fer.project.robby.model.robot.Robot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class GPTrainer extends EvolutionaryRobotTrainer {

	private static final int DEFAULT_POPULATION_SIZE = 500;
	private static final int DEFAULT_GENERATIONS = 2000;
	public static final int DEFAULT_MAX_NUM_OF_NODES = 600;

	private static final int DEFAULT_NUMBER_OF_MAPS = 30;
	private static final int DEFAULT_MAP_SET_LIFE = 100;

	private static final double DEFAULT_CROSSOVER_CHANCE = 0.92;
	private static final double DEFAULT_MUTATION_CHANCE = 0.01;
	private static final double DEFAULT_ARCH_ALT_CHANCE = 0.05;
	/**
	 * The four operator chances partition one draw; with the defaults, reproduction gets 1 - 0.92
	 * - 0.01 - 0.05 = 0.02.
	 */
	private static final double DEFAULT_REPRODUCTION_CHANCE = 1 - DEFAULT_CROSSOVER_CHANCE - DEFAULT_MUTATION_CHANCE
			- DEFAULT_ARCH_ALT_CHANCE;
	public static final double DEFAULT_COND_NODE_CHANCE = 0.94;
	public static final double DEFAULT_POINT_MUTATION_CHANCE = 0.05;
	private static final double DEFAULT_ELITISM_RATIO = 0.03;

	private static final boolean ENABLE_SIZE_CHECKING = true;
	private static final boolean ENABLE_OPTIMIZATION = false;
	private static final boolean ENABLE_MULTITHREADING = true;
	private static final int NUM_OF_THREADS = 4;

	private int maxNumOfNodes;
	private int outputInterval = 50;
	private double crossoverChance;
	private double mutationChance;
	private double reproductionChance;
	private double archAltChance;
	private double condNodeChance;
	/**
	 * Not a constructor parameter, so every tree built in train uses the default point-mutation
	 * chance.
	 */
	private double pointMutationChance = DEFAULT_POINT_MUTATION_CHANCE;
	private double elitismRatio;

	private int tournament;

	private List<GPRobot> population;

	private ExecutorService threadPool;

	public GPTrainer() {
		this(DEFAULT_POPULATION_SIZE, DEFAULT_GENERATIONS, DEFAULT_MAX_NUM_OF_NODES, DEFAULT_NUMBER_OF_MAPS,
				DEFAULT_MAP_SET_LIFE, DEFAULT_CROSSOVER_CHANCE, DEFAULT_MUTATION_CHANCE, DEFAULT_REPRODUCTION_CHANCE,
				DEFAULT_ARCH_ALT_CHANCE, DEFAULT_COND_NODE_CHANCE, DEFAULT_ELITISM_RATIO, Integer.MAX_VALUE);
	}

	public GPTrainer(int populationSize, int generations, int maxNumOfNodes, int numberOfMaps, int mapSetLife,
					 double crossoverChance, double mutationChance, double reproductionChance, double archAltChance,
					 double condNodeChance, double elitismRatio, double target) {
		this.populationSize = populationSize;
		this.generations = generations;
		this.maxNumOfNodes = maxNumOfNodes;
		this.mapSetLife = mapSetLife;
		this.target = target;

		setNumberOfMaps(numberOfMaps);

		this.crossoverChance = crossoverChance;
		this.mutationChance = mutationChance;
		this.reproductionChance = reproductionChance;
		this.archAltChance = archAltChance;
		this.condNodeChance = condNodeChance;
		this.elitismRatio = elitismRatio;

		tournament = (int) (elitismRatio * populationSize);
		population = new LinkedList<>();
	}

	@Override
	public Robot train() {
		return train(new Random());
	}

	public Robot train(Random random) {
		// Threads are daemons, so the pool cannot keep the JVM alive; it is shut down on stop and
		// after the last generation.
		threadPool = Executors.newFixedThreadPool(NUM_OF_THREADS, r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});

		//Deterministic tournament size for ensuring elitism
		tournament = Math.max((int) (elitismRatio * populationSize), 1);

		// randomPopulation returns an ArrayList, and clear/addAll keep that same list, so the
		// random index lookups in chooseParent take constant time.
		population = randomPopulation(random);

		List<GPRobot> newPopulation = new LinkedList<>();
		GPRobot best = null;

		for (int gen = 0; gen < generations; gen++) {
			if (stop) {
				if (threadPool != null) {
					threadPool.shutdown();
				}
				// best is still null if stopping happens in generation 0, before any evaluation.
				return save ? best : null;
			}

			newPopulation.clear();

			// On a map change, half the elites are picked by fitness from the old maps before
			// re-evaluation, and the other half follows on the new maps. With the defaults,
			// tournament 15 gives 7 + 7 such robots, and 15 otherwise. At generation 0 all fitness
			// values are still zero, so the first seven listed are taken.
			if (gen % mapSetLife == 0) {
				generateNewMaps();
				newPopulation.addAll(population.stream()
						.sorted()
						.collect(Collectors.toList())
						.subList(0, tournament / 2));
			}

			measureAllParallel(random);

			// Under GPRobot's reversed ordering, min is the robot with the highest fitness.
			best = population.stream()
					.min(Comparator.naturalOrder())
					.get();

			notifyListeners(gen, best.getFitness(), best);

			if (best.getFitness() >= target) {
				break;
			}

			// If tournament is 1, tournament/2 is 0, the list stays empty and the else branch
			// still keeps the single best.
			if (!newPopulation.isEmpty()) {
				newPopulation.addAll(population.stream()
						.sorted()
						.collect(Collectors.toList())
						.subList(0, tournament / 2));
			} else {
				newPopulation.addAll(population.stream()
						.sorted()
						.collect(Collectors.toList())
						.subList(0, tournament));
			}

			// Elites are added by reference, but everything else comes from chooseParent as
			// copies, so operators never edit a robot that is also an elite.
			while (newPopulation.size() < populationSize) {
				GPRobot parent1 = chooseParent(random);
				double chance = random.nextDouble();

				// One draw picks the operator by subtracting each chance in turn: with the
				// defaults, 0.94 passes crossover (0.02 left) and mutation (0.01 left) and lands
				// in reproduction.
				if (chance < crossoverChance) {
					GPRobot parent2;
					// Redraws until parent2 differs from parent1 in fitness or tree.
					do {
						parent2 = chooseParent(random);
					} while (parent1.equals(parent2));
					// crossover edits both copies in place and both become offspring; parent1 is
					// added below only while room remains, so the size never exceeds
					// populationSize.
					crossover(parent1, parent2);
					newPopulation.add(parent2);
				} else {
					chance -= crossoverChance;
					if (chance < mutationChance) {
						mutate(parent1);
					} else {
						chance -= mutationChance;
						if (chance < reproductionChance) {
							reproduce(parent1);
						} else {
							alterArchitecture(parent1);
						}
					}
				}

				if (newPopulation.size() < populationSize) {
					newPopulation.add(parent1);
				}
			}

			population.clear();
			population.addAll(newPopulation);
		}
		// The final population is evaluated once more, sequentially, so every robot, the newest
		// offspring included, has a fitness before the fittest is returned.
		population.forEach(this::measureFitness);

		threadPool.shutdown();

		return population.stream()
				.sorted()
				.findFirst()
				.get();
	}

	/**
	 * Swaps a random subtree of each tree with one from the other. Both parent nodes are read
	 * before any relinking, so each call uses the node's place in its original tree. A swap at a
	 * root casts the incoming node to ConditionNode, so that node must be one.
	 */
	public static void crossover(GPRobot parent1, GPRobot parent2) {

		GPNode firstNode = parent1.getTree().getRandomNode();
		GPNode secondNode = parent2.getTree().getRandomNode();

		GPNode parentNode1 = firstNode.getParentNode();
		GPNode parentNode2 = secondNode.getParentNode();

		updateRelations(parent1.getTree(), parentNode1, firstNode, secondNode);
		updateRelations(parent2.getTree(), parentNode2, secondNode, firstNode);

		if (ENABLE_SIZE_CHECKING) {
			parent1.getTree().checkSize();
			parent2.getTree().checkSize();
		}
	}

	public static void mutate(GPRobot parent) {
			GPNode firstNode = parent.getTree().getRandomNode();

			firstNode.createRandomChildren();

		if (ENABLE_SIZE_CHECKING) {
			parent.getTree().checkSize();
		}
	}

	/**
	 * A null parentNode means oldChild is the root, so newChild becomes the main node; otherwise
	 * the parent's link is switched. In both cases newChild is told which tree it now belongs to.
	 */
	public static void updateRelations(GPTree tree, GPNode parentNode, GPNode oldChild, GPNode newChild) {
		if (parentNode == null) { // root node
			tree.setMainNode((ConditionNode) newChild);
			newChild.updateTree(tree);
		} else { // inner node
			parentNode.updateChild(oldChild, newChild);
			newChild.updateTree(parentNode.getParentTree());
		}
	}

	private void alterArchitecture(GPRobot parent) {
		// Not implemented
	}

	private void reproduce(GPRobot parent) {
		// Not implemented
	}

	private void measureFitness(GPRobot robot) {
		robot.setFitness(evaluateRobot(robot));
	}

	private void measureAll(Random random) {
		for (GPRobot robot : population) {
			measureFitness(robot);
		}
	}

	/**
	 * Creates one task per robot; invokeAll blocks until all have finished, so every fitness is
	 * set before best is read. evaluateRobot therefore runs on several threads at once. An
	 * interrupt ends the wait early and is swallowed.
	 */
	private void measureAllParallel(Random random) {
		List<Callable<Void>> tasks = new ArrayList<>();

		for (GPRobot robot : population) {
			Callable<Void> c = () -> {
				measureFitness(robot);
				return null;
			};

			tasks.add(c);
		}

		try {
			threadPool.invokeAll(tasks);
		} catch (InterruptedException ignored) {
		}
	}

	private List<GPRobot> randomPopulation(Random random) {
		List<GPRobot> newRandomPopulation = new ArrayList<>();

		for (int i = 0; i < populationSize; i++) {
			GPRobot newRobot = new GPRobot(random, maxNumOfNodes, condNodeChance, pointMutationChance);
			newRandomPopulation.add(newRobot);
		}
		return newRandomPopulation;
	}

	/**
	 * Runs a tournament of size tournament, drawing with replacement; only a strictly higher
	 * fitness replaces the current pick, so the first robot drawn wins ties. The winner is copied,
	 * so later edits leave the population untouched.
	 */
	private GPRobot chooseParent(Random random) {
		GPRobot parent = null;

		for (int i = 0; i < tournament; i++) {
			GPRobot robot = population.get(random.nextInt(population.size()));
			if (parent == null || parent.getFitness() < robot.getFitness()) {
				parent = robot;
			}
		}
		return new GPRobot(parent);
	}

	/**
	 * nextDouble lies in [0, 1), so a chance of 0 or less is never true and a chance of 1 or more
	 * is always true.
	 */
	public static boolean testChance(double chance, Random random) {
		return random.nextDouble() < chance;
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
