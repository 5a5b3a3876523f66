/*
 * Contains only the abstract Swing panel type used to configure a team movement. The outer class
 * has a private constructor, so it cannot be instantiated.
 */
package de.pelmetra.movement.team;

import javax.swing.JPanel;

/**
 * Team-Movements und ihre Konfiguration.
 */
public final class TeamMovementFactory {

	private TeamMovementFactory() {
	}

	/**
	 * Panel, in dem ein Team-Movement eingestellt wird.
	 */
	public static abstract class MovementKonfigurationsPanel extends JPanel {

		public abstract void setInitialMovement(TeamMovement movement);

		public abstract void setInitialeTischzahl(int initialeTischzahl);

		public abstract TeamMovement createMovement();
	}
}
