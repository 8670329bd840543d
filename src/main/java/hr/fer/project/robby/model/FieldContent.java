/*
 * What one field can hold: nothing, a can, or wall.
 */
package hr.fer.project.robby.model;

public enum FieldContent {
	EMPTY, CAN, WALL;
}
