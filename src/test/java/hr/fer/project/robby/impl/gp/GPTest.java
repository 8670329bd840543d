package hr.fer.project.robby.impl.gp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import hr.fer.project.robby.impl.gp.model.GPNode;
import hr.fer.project.robby.impl.gp.model.GPTree;

import java.util.Random;

import org.junit.jupiter.api.Test;

class GPTest {

	@Test
	void crossoverWithTheRootOfTheSecondTreeKeepsBothTrees() {
		// A fixed seed makes the trees and the crossover points repeatable.
		Random random = new Random(1);
		GPRobot parent1 = new GPRobot(random, 600, 0.94, 0.05);
		// no condition node below the root: the root is the only node crossover can pick
		GPRobot parent2 = new GPRobot(random, 600, 0.0, 0.05);
		GPNode root2 = parent2.getTree().getMainNode();

		GPTrainer.crossover(parent1, parent2);

		GPTree tree1 = parent1.getTree();
		GPTree tree2 = parent2.getTree();
		assertNotSame(root2, tree2.getMainNode());
		// After the swap, each root must point to the tree that now holds it. root2 has moved into
		// tree1.
		assertSame(tree1, tree1.getMainNode().getParentTree());
		assertSame(tree2, tree2.getMainNode().getParentTree());
		assertSame(tree1, root2.getParentTree());
	}

	@Test
	void pointMutationDrawsTheOutputAgain() {
		GPTree tree = new GPTree(new Random(1), 600, 0.0, 1.0);
		GPNode output = tree.getMainNode().getFirstOutput();
		// A copy is kept because pointMutate changes the output in place.
		GPNode before = output.getCopy();

		// One redraw can produce the same output again, so up to 20 tries are made, stopping at
		// the first change.
		for (int i = 0; i < 20 && output.equals(before); i++) {
			output.pointMutate();
		}

		assertNotEquals(before, output);
	}

	/** Trains with full elitism and counts the random numbers drawn. */
	private static int draws(int generations) {
		int[] draws = new int[1];
		Random random = new Random(1) {
			@Override
			protected int next(int bits) {
				draws[0]++;
				return super.next(bits);
			}
		};
		new GPTrainer(10, generations, 600, 2, 100, 0.92, 0.01, 0.02, 0.05, 0.94, 1.0, Integer.MAX_VALUE)
				.train(random);
		return draws[0];
	}

	@Test
	void fullElitismCarriesThePopulationOverUnchanged() {
		// every robot is an elite: after the first population no parent is drawn
		assertEquals(draws(1), draws(3));
	}
}
