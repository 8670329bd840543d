package hr.fer.project.robby.impl.gp.model;

import hr.fer.project.robby.impl.gp.GPTrainer;

import java.util.List;
import java.util.Queue;

/**
 * Branch node whose InputNode test picks which of two outputs runs. Its size counts itself and its
 * input as 2, plus both output subtrees, so a node with two OutputNodes has size 4.
 */
public class ConditionNode extends GPNode {
	
	private static final long serialVersionUID = 1L;
	private InputNode input;
	private GPNode firstOutput;
	private GPNode secondOutput;
	private int size;
	
	public ConditionNode(GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		createRandomChildren();
	}
	
	public ConditionNode(ConditionNode parentNode) {
		this(parentNode.getParentTree(), parentNode);
	}
	
	/**
	 * Deep-copies the subtree into parentTree, and each copied node adds one to that tree's count
	 * through the GPNode constructor. The cached size is taken from other, not recalculated.
	 */
	public ConditionNode(ConditionNode other, GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		
		this.input = (InputNode) other.input.getCopy(parentTree, this);
		this.firstOutput = other.firstOutput.getCopy(parentTree, this);
		this.secondOutput = other.secondOutput.getCopy(parentTree, this);
		this.size = other.size;
	}

	public InputNode getInput() {
		return input;
	}

	public GPNode getFirstOutput() {
		return firstOutput;
	}

	public void setFirstOutput(GPNode firstOutput) {
		this.firstOutput = firstOutput;
	}

	public GPNode getSecondOutput() {
		return secondOutput;
	}

	public void setSecondOutput(GPNode secondOutput) {
		this.secondOutput = secondOutput;
	}

	@Override
	public void createRandomChildren() {
		// Called from the constructor, both outputs are still null, so calculateSize gives 2 and
		// one is taken off the count, cancelling this node's own increment. Nodes built while the
		// queue is drained skip this.
		if(!parentTree.isQueueTaken()) {
			size = calculateSize();
			parentTree.decreaseSize(size - 1);
		}
		
		input = new InputNode(this);
		
		boolean isFirst = false;
		boolean isSecond = false;
		
		// Once the tree has reached maxSize, both outputs become OutputNodes.
		if(parentTree.getCurrentSize() < parentTree.getMaxSize()) {
			isFirst = GPTrainer.testChance(getParentTree().getCondNodeChance(), parentTree.getRandom());
			isSecond = GPTrainer.testChance(getParentTree().getCondNodeChance(), parentTree.getRandom());
		}
		
		Queue<ConditionNode> queue = parentTree.getCondNodeQueue();
		
		// A node with both flags set is queued twice, and each poll fills its first still-empty
		// output.
		if(isFirst) {
			queue.add(this);
		} else {
			firstOutput = new OutputNode(this);
		}
		
		if(isSecond) {
			queue.add(this);
		} else {
			secondOutput = new OutputNode(this);			
		}
		
		// only the outermost call expands the queued nodes, breadth first
		if(!parentTree.isQueueTaken()) {
			parentTree.setQueueTaken(true);
			
			while(!queue.isEmpty()) {
				ConditionNode parentNode = queue.poll();
				
				if(parentNode.getFirstOutput() == null) {
					if(parentTree.getCurrentSize() < parentTree.getMaxSize()) {
						// This constructor sees the queue taken, so the new node only enqueues
						// itself onto this same queue.
						parentNode.setFirstOutput(new ConditionNode(parentNode));						
					} else {
						parentNode.setFirstOutput(new OutputNode(parentNode));
					}
				} else if(parentNode.getSecondOutput() == null) {
					if(parentTree.getCurrentSize() < parentTree.getMaxSize()) {
						parentNode.setSecondOutput(new ConditionNode(parentNode));						
					} else {
						parentNode.setSecondOutput(new OutputNode(parentNode));
					}
				}
			}
			
			parentTree.setQueueTaken(false);
		}
		
	}
	
	/**
	 * Appends every descendant but not this node: the three direct children first, then the first
	 * subtree's, then the second's.
	 */
	@Override
	public void getChildren(List<GPNode> resultList) {
		resultList.add(input);
		resultList.add(firstOutput);
		resultList.add(secondOutput);
		firstOutput.getChildren(resultList);
		secondOutput.getChildren(resultList);
	}
	
	/**
	 * Returns the value cached by the last calculateSize; replacing a child does not refresh it.
	 */
	@Override
	public int getSize() {
		return size;
	}

	@Override
	public int calculateSize() {
		size = 2;
		if(firstOutput != null) {
			size += firstOutput.calculateSize();
		}
		if(secondOutput != null) {
			size += secondOutput.calculateSize();			
		}
		return size;
	}

	@Override
	public void optimize(int conditionMask) {
		
	}

	@Override
	public void pointMutate() {
		input.pointMutate();
		firstOutput.pointMutate();
		secondOutput.pointMutate();
	}

	/**
	 * Matches by structural equals, so when both outputs are equal the first one is replaced. Only
	 * newNode itself is repointed, and its descendants keep their tree reference. Throws when
	 * neither output matches.
	 */
	public void updateChild(GPNode oldNode, GPNode newNode) {
		if(oldNode.equals(firstOutput)) {
			firstOutput = newNode;
			firstOutput.setParentNode(this);
			firstOutput.setParentTree(parentTree);
		} else if(oldNode.equals(secondOutput)) {
			secondOutput = newNode;
			secondOutput.setParentNode(this);
			secondOutput.setParentTree(parentTree);
		} else {
			throw new IllegalArgumentException("No such child!");
		}
	}

	@Override
	public GPNode getCopy(GPTree parentTree, ConditionNode parentNode) {
		return new ConditionNode(this, parentTree, parentNode);
	}

	/**
	 * Always returns false; the chosen action reaches the tree through the OutputNode's
	 * setResultAction.
	 */
	@Override
	public boolean execute() {
		if(input.execute()) {
			firstOutput.execute();
		} else {
			secondOutput.execute();
		}
		
		return false;
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	/**
	 * Adds no line of its own: the input line, then both branches, each one level deeper.
	 */
	@Override
	public String toString(int depth) {
		return input.toString(depth + 1) +
		firstOutput.toString(depth + 1) +
		secondOutput.toString(depth + 1);
	}
	
	@Override
	public void updateTree(GPTree tree) {
		// Marking the tree modified makes the next simulate clear its cached strategy table.
		setParentTree(tree);
		tree.setTreeModified(true);
		
		input.updateTree(tree);
		firstOutput.updateTree(tree);
		secondOutput.updateTree(tree);
	}
	
	/**
	 * Structural comparison; parents and the cached size are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		ConditionNode that = (ConditionNode) o;
		
		if (!input.equals(that.input)) return false;
		if (!firstOutput.equals(that.firstOutput)) return false;
		
		return secondOutput.equals(that.secondOutput);
	}
	
	@Override
	public int hashCode() {
		int result = input.hashCode();
		result = 31 * result + firstOutput.hashCode();
		result = 31 * result + secondOutput.hashCode();
		return result;
	}
	
}
