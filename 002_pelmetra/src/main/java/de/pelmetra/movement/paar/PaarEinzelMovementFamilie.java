/*
 * Base for a kind of pair section movement: subclasses build the section movement for a table and
 * round count, bound the round count per table count and supply the section panel, while the table
 * range defaults to 2 to 99. Chosen as a whole movement, the family's panel wraps its section
 * panel in one for a single Durchgang.
 */
package de.pelmetra.movement.paar;

/**
 * A kind of pair section movement; as a whole movement it plays one Durchgang with one section.
 */
public abstract class PaarEinzelMovementFamilie<M extends PaarAbteilungMovement, F extends PaarEinzelMovementFamilie<M, F>>
		extends PaarMovementFamilie {

	/**
	 * The movement for this table count with this many regular rounds, or null if there is none.
	 */
	public abstract M createMovement(int tische, int runden);

	/**
	 * The most rounds a movement of this table count can have.
	 */
	public abstract int getMaxRunden(int tische);

	public int getMinTische() {
		return 2;
	}

	public int getMaxTische() {
		return 99;
	}

	public abstract PaarAbteilungMovementKonfigurationsPanel<M, F> createAbteilungKonfigurationsPanel();

	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PaarMovementFactory.EinzelDurchgangKonfigurationsPanel(createAbteilungKonfigurationsPanel());
	}
}
