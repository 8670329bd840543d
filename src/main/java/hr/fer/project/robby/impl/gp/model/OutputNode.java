package hr.fer.project.robby.impl.gp.model;

import hr.fer.project.robby.impl.gp.GPTrainer;
import hr.fer.project.robby.model.Action;

import java.util.List;

/**
 * Leaf that hands its action to the tree when run; counts as size 1.
 */
public class OutputNode extends GPNode {
	
	private static final long serialVersionUID = 1L;
	private Action outputAction;
	
	public OutputNode(GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		randomizeField();
	}
	
	public OutputNode(ConditionNode parentNode) {
		this(parentNode.getParentTree(), parentNode);
	}

	/**
	 * A copy keeps the source action as it is.
	 */
	public OutputNode(OutputNode other, GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		
		this.outputAction = other.outputAction;
	}

	private void randomizeField() {
		// Redrawn until it is not STAY_PUT, so generated outputs never stay put; each retry
		// consumes more random numbers.
		do {
			outputAction = Action.getRandomAction(getParentTree().getRandom());
		} while(outputAction == Action.STAY_PUT);
	}

	@Override
	public boolean execute() {
		// The return value is always false; the action is delivered only through the tree's
		// resultAction.
		getParentTree().setResultAction(outputAction);
		return false;
	}

	@Override
	public boolean isTerminal() {
		return true;
	}

	@Override
	public void updateChild(GPNode oldNode, GPNode newNode) {
		throw new IllegalArgumentException("Output node can't have any child nodes!");
	}

	@Override
	public GPNode getCopy(GPTree parentTree, ConditionNode parentNode) {
		return new OutputNode(this, parentTree, parentNode);
	}

	@Override
	public void createRandomChildren() {
		// no children
	}

	@Override
	public void getChildren(List<GPNode> resultList) {
		// no children
	}

	@Override
	public int getSize() {
		return 1;
	}
	
	@Override
	public int calculateSize() {
		return 1;
	}
	
	@Override
	public void optimize(int conditionMask) {
		
	}

	@Override
	public void pointMutate() {
		// Redrawn under the same STAY_PUT rule, possibly to the same action.
		if(GPTrainer.testChance(parentTree.getPointMutationChance(), parentTree.getRandom())) {
			randomizeField();
		}
	}
	
	@Override
	public void updateTree(GPTree tree) {
		setParentTree(tree);
	}

	@Override
	public String toString(int depth) {
		return repeatChar(depth) + "DO " + " " + outputAction.name() + '\n';
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	
	    OutputNode that = (OutputNode) o;
	
	    return outputAction == that.outputAction;
	}
	
	@Override
	public int hashCode() {
	    return outputAction.hashCode();
	}
}
