/*
 * Lists the tournament categories offered for upload, each with its display text and the
 * federation's category number.
 */
package de.pelmetra.locale.de.dbvclient;

/**
 * Turnierkategorie der DBV-Ergebnisanzeige. Die Preferences speichern die Ordinalzahl, daher bleibt die
 * Reihenfolge.
 */
public enum Kategorie {
	/**
	 * Inserting or reordering constants would shift the stored ordinals and change saved choices,
	 * so new ones belong at the end; uploads use getDBVKategorie, not the ordinal.
	 */
	CLUB("Clubturnier", 0), REGIONAL("Regionalturnier", 1), LANDESVERBAND("Landesverbandsturnier", 2),
	NATIONAL("Nationales Turnier", 3), MEISTERSCHAFT("Meisterschaft", 4), LIGA("Liga", 5);

	private final String bezeichnung;
	private final int dbvKategorie;

	Kategorie(String bezeichnung, int dbvKategorie) {
		this.bezeichnung = bezeichnung;
		this.dbvKategorie = dbvKategorie;
	}

	/** Nummer der Kategorie beim DBV (für die Unterkategorien und den Upload). */
	public int getDBVKategorie() {
		return dbvKategorie;
	}

	@Override
	public String toString() {
		return bezeichnung;
	}
}
