/*
 * Fixed PointsVerts tournament categories, each carrying the label that toString returns.
 * CH_MPTurnier stores the constant names, and CH_MPSystem reads them back with valueOf.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.Turnierkategorie;

/**
 * Turnierkategorien der PointsVerts.
 */
public enum CH_MPKategorie implements Turnierkategorie {
	CLUBTURNIER("Clubturnier"), REGIONALTURNIER("Regionalturnier"), NATIONALES_TURNIER("Nationales Turnier"),
	MEISTERSCHAFT("Meisterschaft");

	private final String bezeichnung;

	CH_MPKategorie(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	@Override
	public String toString() {
		return bezeichnung;
	}
}
