/*
 * One team's masterpoint award; by default every player receives the team's award unchanged,
 * unless an implementation overrides it per player.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.verwaltung.Spieler;

/**
 * Masterpunkte eines Teams und seiner Spieler.
 */
public interface MPTeamErgebnis {

	MPWertung getMP();

	/** Masterpunkte des Spielers; jeder Spieler des Teams erhält die des Teams. */
	default MPWertung getMPFuerSpieler(Spieler spieler) {
		return getMP();
	}
}
