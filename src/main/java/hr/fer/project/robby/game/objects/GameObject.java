/*
 * An empty class with only a no-argument constructor and no state.
 */
package hr.fer.project.robby.game.objects;

public class GameObject {

	public GameObject() {
		
	}

}
