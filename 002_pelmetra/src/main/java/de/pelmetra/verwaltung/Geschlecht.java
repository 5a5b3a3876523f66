/*
 * Maps each of the two genders to a localized abbreviation and to a name prefix from the name
 * settings; forKuerzel maps an abbreviation back to a gender.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.NamenPreferences;

/**
 * Geschlecht eines Spielers. Das Kürzel steht in Dateien und Importen, das Namenspräfix ist die Anrede der
 * Namensdarstellung.
 */
public enum Geschlecht {
	MAENNLICH, WEIBLICH;

	public String getKuerzel() {
		return this == MAENNLICH ? Players.MALE_ABBREVIATION() : Players.FEMALE_ABBREVIATION();
	}

	public String getNamenspraefix() {
		return this == MAENNLICH ? NamenPreferences.getHerr() : NamenPreferences.getFrau();
	}

	/** Liefert das Geschlecht zum Kürzel (ohne Beachtung der Groß-/Kleinschreibung) oder <code>null</code>. */
	public static Geschlecht forKuerzel(String kuerzel) {
		// Abbreviations are read anew on each call, so matching follows the current language. A
		// null argument matches nothing and gives null.
		for (Geschlecht g : values())
			if (g.getKuerzel().equalsIgnoreCase(kuerzel))
				return g;
		return null;
	}
}
