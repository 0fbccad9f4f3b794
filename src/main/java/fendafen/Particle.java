/*
 * Declares an empty class; the canvas preallocates five hundred instances as particles.
 */
package fendafen;

public final class Particle {
}
