package fendafen;

/**
 * Holds a two-float position. setPosition keeps only its second argument.
 */
public final class Motion {
	float x;
	float y;

	// Only the second argument is kept; y is always reset to zero.
	final void setPosition(float x, float y, float z, float w) {
		this.x = y;
		this.y = 0;
	}

}
