package hr.fer.project.robby.impl.gp.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Base of all tree nodes. Every node counts itself into its tree's currentSize when constructed,
 * so parentTree must be non-null.
 */
public abstract class GPNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	protected GPTree parentTree;
	protected ConditionNode parentNode;
	
	protected GPNode(GPTree parentTree, ConditionNode parentNode) {
		this.parentTree = parentTree;
		this.parentNode = parentNode;
		
		parentTree.increaseSize(1);
	}
	
	protected GPNode(ConditionNode parentNode) {
		// parentNode must be non-null here, otherwise the tree is null when its size is increased.
		this(parentNode == null ? null : parentNode.getParentTree(), parentNode);
	}
	
	public GPTree getParentTree() {
		return parentTree;
	}

	public void setParentTree(GPTree parentTree) {
		this.parentTree = parentTree;
	}

	public ConditionNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(ConditionNode parentNode) {
		this.parentNode = parentNode;
	}

	public abstract boolean execute();
	
	public abstract boolean isTerminal();
	
	public abstract void updateChild(GPNode oldNode, GPNode newNode);

	public abstract GPNode getCopy(GPTree parentTree, ConditionNode parentNode);
	
	public GPNode getCopy() {
		return getCopy(parentTree, parentNode);
	}
	
	public abstract void createRandomChildren(); 
	
	public abstract void getChildren(List<GPNode> resultList);
	
	public abstract int getSize();
	
	public abstract int calculateSize();
	
	public abstract void optimize(int conditionMask);
	
	public abstract void pointMutate();
	
	public abstract String toString(int depth);
	
	public abstract void updateTree(GPTree tree);
	
	/**
	 * Returns length spaces used as indentation; a negative length throws
	 * NegativeArraySizeException.
	 */
	protected static String repeatChar(int length) {
        char arr[] = new char[length];
        Arrays.fill(arr, ' ');
        return new String(arr);
	}

	@Override
	public String toString() {
		return toString(0);
	}
	
}
