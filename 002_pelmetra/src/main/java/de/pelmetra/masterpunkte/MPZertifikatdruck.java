/*
 * Contract for a print-menu entry that opens a certificate dialog for a tournament.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Turnier;

/**
 * Druck der Masterpunktzertifikate eines Turniers aus dem Druckmenü.
 */
public interface MPZertifikatdruck {

	String getDruckMenuName();

	void showDruckDialog(Turnier turnier);
}
