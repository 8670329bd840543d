package hr.fer.project.robby.impl.gp.model;

import hr.fer.project.robby.impl.gp.GPTrainer;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.Perception;

import java.util.List;

/**
 * Leaf test that is true when the perceived content at location equals content. Counts as size 1.
 */
public class InputNode extends GPNode {
	
	private static final long serialVersionUID = 1L;
	private Location location;
	private FieldContent content;
	
	public InputNode(GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		// Draws the location first, then the content, from the tree's Random.
		randomizeFields();
	}
	
	public InputNode(ConditionNode parentNode) {
		this(parentNode.getParentTree(), parentNode);
	}
	
	/**
	 * Copies the test without consuming random numbers.
	 */
	public InputNode(InputNode other, GPTree parentTree, ConditionNode parentNode) {
		super(parentTree, parentNode);
		
		this.location = other.location;
		this.content = other.content;
	}
	
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public FieldContent getContent() {
		return content;
	}

	public void setContent(FieldContent content) {
		this.content = content;
	}

	private void randomizeFields() {
		location = Location.getRandomLocation(parentTree.getRandom());
		content = FieldContent.values()[parentTree.getRandom().nextInt(FieldContent.values().length)];
	}

	@Override
	public boolean execute() {
		// Reads the perception that simulate stored on the tree, so it must be set before
		// executing.
		Perception perception = getParentTree().getPerception();
		
		switch(location) {
		case CENTER:
			// The centre is only ever CAN or EMPTY, so any other content never matches here.
			return (perception.containsCan() ? FieldContent.CAN : FieldContent.EMPTY).equals(content);
		case NORTH:
			return perception.getNorth().equals(content);
		case EAST:
			return perception.getEast().equals(content);
		case SOUTH:
			return perception.getSouth().equals(content);
		case WEST:
			return perception.getWest().equals(content);
		default:
			return false;
		}
	}

	@Override
	public boolean isTerminal() {
		return true;
	}

	@Override
	public void updateChild(GPNode oldNode, GPNode newNode) {
		throw new IllegalArgumentException("Input node can't have children nodes!");
	}

	@Override
	public GPNode getCopy(GPTree parentTree, ConditionNode parentNode) {
		return new InputNode(this, parentTree, parentNode);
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
	
	public void pointMutate() {
		// Re-rolls both fields together, possibly to the same values.
		if(GPTrainer.testChance(parentTree.getPointMutationChance(), parentTree.getRandom())) {
			randomizeFields();
		}
	}

	@Override
	public String toString(int depth) {
		return repeatChar(depth) + "IF " + " " + location.name() + " " + content.name() + '\n';
	}

	@Override
	public void updateTree(GPTree tree) {
		setParentTree(tree);
	}

	/**
	 * Equal by location and content only, ignoring the parents.
	 */
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	
	    InputNode inputNode = (InputNode) o;
	
	    if (location != inputNode.location) return false;
	    return content == inputNode.content;
	}
	
	@Override
	public int hashCode() {
	    int result = location.hashCode();
	    result = 31 * result + content.hashCode();
	    return result;
	}
	
}
