package hr.fer.project.robby.impl.gp.model;

import hr.fer.project.robby.impl.gp.GPTrainer;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.Perception;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

/**
 * Holds the program tree plus a per-perception action cache. currentSize counts nodes as the node
 * constructors report them.
 */
public class GPTree implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Perception perception;
	private Action resultAction;
	private Action[] strategyTable;
	private double condNodeChance;
	private double pointMutationChance;
	private int maxSize;
	private int currentSize;
	private Random random;
	private ConditionNode mainNode;
	List<ConditionNode> condNodes;
	private Queue<ConditionNode> condNodeQueue;
	private boolean isQueueTaken;
	private boolean isTreeModified;
	
	public GPTree(Random random, int maxSize, double condNodeChance, double pointMutationChance) {
		this.random = random;
		this.maxSize = maxSize;
		this.condNodeChance = condNodeChance;
		this.pointMutationChance = pointMutationChance;
		
		// The cache and the queue must exist before mainNode is built, because building it fills
		// the queue and checks currentSize against maxSize.
		strategyTable = new Action[Perception.getNumberOfPerceptions()];
		condNodeQueue = new LinkedList<>();
		isTreeModified = true;
		
		// Reset before building: each new node adds to currentSize, and growth stops once it
		// reaches maxSize.
		currentSize = 0;
		mainNode = new ConditionNode(this, null);
		condNodes = new LinkedList<>();
	}

	public GPTree(GPTree other) {
		// The Random instance is shared, not duplicated, so both trees draw from one stream and
		// compare equal on it.
		random = other.random;
		maxSize = other.maxSize;
		condNodeChance = other.condNodeChance;
		pointMutationChance = other.pointMutationChance;
		
		strategyTable = Arrays.copyOf(other.strategyTable, other.strategyTable.length);
		condNodeQueue = new LinkedList<>();
		isTreeModified = true;
		
		mainNode = (ConditionNode) other.getMainNode().getCopy(this, null);
		// Assigned after copying the nodes, which each added one to this tree's count, so the
		// count matches the source.
		currentSize = other.currentSize;
		// Holds the other tree's nodes until getRandomNode rebuilds it.
		condNodes = new LinkedList<>(other.condNodes);
		
		perception = other.perception;
		resultAction = other.resultAction;
	}

	public Perception getPerception() {
		return perception;
	}

	public void setPerception(Perception perception) {
		this.perception = perception;
	}

	public Action getResultAction() {
		return resultAction;
	}

	public void setResultAction(Action resultAction) {
		this.resultAction = resultAction;
	}

	public double getCondNodeChance() {
		return condNodeChance;
	}
	
	public double getPointMutationChance() {
		return pointMutationChance;
	}
	
	public int getMaxSize() {
		return maxSize;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}
	
	public void increaseSize(int size) {
		currentSize += size;
	}
	
	public void decreaseSize(int size) {
		currentSize -= size;
	}

	public ConditionNode getMainNode() {
		return mainNode;
	}
	
	public void setMainNode(ConditionNode mainNode) {
		this.mainNode = mainNode;
		mainNode.setParentTree(this);
		mainNode.setParentNode(null);
	}

	public Random getRandom() {
		return random;
	}

	public Queue<ConditionNode> getCondNodeQueue() {
		return condNodeQueue;
	}
	
	public boolean isQueueTaken() {
		return isQueueTaken;
	}
	
	public void setQueueTaken(boolean queueTaken) {
		isQueueTaken = queueTaken;
	}
	
	public boolean isTreeModified() {
		return isTreeModified;
	}
	
	public void setTreeModified(boolean treeModified) {
		isTreeModified = treeModified;
	}

	public Action simulate(Perception perception) {
		// Any structural change empties the cache before the lookup.
		if(isTreeModified) {
			int n = strategyTable.length;
			for(int i = 0; i < n; i++) {
				strategyTable[i] = null;
			}
			setTreeModified(false);
		}
		
		this.perception = perception;
		Action tableAction = strategyTable[Perception.getPerceptionOrdinalNumber(perception)];
		if(tableAction != null) {
			resultAction = tableAction;
		} else {
			// Executing sets resultAction through whichever OutputNode is reached.
			getMainNode().execute();
		}
		return resultAction;
	}
	
	/**
	 * The main node is always in the list, so it is never empty.
	 */
	public ConditionNode getRandomNode() {
		findAllConditionalNodes(getMainNode());
		return condNodes.get(random.nextInt(condNodes.size()));
	}
	
	/**
	 * Rebuilds condNodes with node first, then every ConditionNode below it in getChildren order.
	 */
	private void findAllConditionalNodes(GPNode node) {
        List<GPNode> allChildren = new LinkedList<>();
        node.getChildren(allChildren);
        
        condNodes.clear();
        if(node instanceof ConditionNode) {
        	condNodes.add((ConditionNode) node);
        }
        
        for(GPNode child : allChildren) {
            if(child instanceof ConditionNode) {
            	condNodes.add((ConditionNode) child);
            }
        }
    }
	
	public void checkSize() {
		// Refreshes every cached size; the walks below rely on getSize.
		mainNode.calculateSize();
		currentSize = mainNode.getSize();
		
		// Pruning starts only above 1.5 times maxSize. With maxSize 100 and size 160, the
		// difference 60 exceeds 50, and the target becomes (int)(60 + 20) = 80.
		int sizeDifference = currentSize - maxSize;
		if(sizeDifference > maxSize * 0.5) {
			sizeDifference = (int) (sizeDifference + maxSize * 0.2);
			
			ConditionNode node = getRandomNode();
			// Requires a ConditionNode below the main node; with none, this loop does not end.
			while(node.equals(mainNode)) {
				node = getRandomNode();
			}
			
			// find a subtree roughly large enough to bring the tree back under the limit
			if(node.getSize() <= sizeDifference) {
				// Climbs toward a larger subtree but stops at a child of the main node, so the
				// main node is never removed.
				while(node.getSize() <= sizeDifference
						&& node.getParentNode() != null && !node.getParentNode().equals(mainNode)) {
					node = node.getParentNode();
				}
			} else {				
				// Descends while the subtree is larger than the target, following a ConditionNode
				// child and choosing evenly when both are.
				while(node.getSize() > sizeDifference) {
					boolean isFirst;
					if(node.getFirstOutput() instanceof ConditionNode
							&& node.getSecondOutput() instanceof ConditionNode) {
						isFirst = GPTrainer.testChance(0.5, random);
					} else {
						isFirst = node.getFirstOutput() instanceof ConditionNode;
					}
					
					if(isFirst) {
						node = (ConditionNode) node.getFirstOutput();
					} else {
						node = (ConditionNode) node.getSecondOutput();
					}
				}
			}
			
			// The cut subtree becomes a single OutputNode. currentSize is not lowered here: the
			// new node adds one, and the next checkSize recounts.
			if(node.getParentNode() != null) {
				node.getParentNode().updateChild(node,  new OutputNode(node.getParentNode()));
			}
		}
	}
	
	public void optimizeTree() {
	}
	
	@Override
	public String toString() {
		return "GPTree:\n" + getMainNode().toString(0);
	}
	
	/**
	 * Compares condNodeChance, the Random instance and the mainNode structure; other settings and
	 * the cache are ignored.
	 */
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	
	    GPTree gpTree = (GPTree) o;
	
	    if (Double.compare(gpTree.condNodeChance, condNodeChance) != 0) return false;
	    // Random does not override equals, so this holds only for the same Random instance.
	    if (!random.equals(gpTree.random)) return false;
	    return mainNode.equals(gpTree.mainNode);
	}
	
	@Override
	public int hashCode() {
	    long temp;
	    temp = Double.doubleToLongBits(condNodeChance);
	    int result = (int) (temp ^ (temp >>> 32));
	    result = 31 * result + random.hashCode();
	    result = 31 * result + mainNode.hashCode();
	    return result;
	}

}
