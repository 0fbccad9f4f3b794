/*
 * Declares an empty class; the canvas preallocates fifty instances each for obstacles and coins.
 */
package fendafen;

public final class Obstacle {
	Obstacle() {
	}
}
