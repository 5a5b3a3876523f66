/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a sub-category of a tournament
 * category; toString is its plain name.
 */
package de.fenvarex.turnier;

import java.util.List;

public interface IExtraKategorie {

	/** Nummer der Kategorie, zu der die Unterkategorie gehört; -1 für alle Kategorien. */
	int getKategorie();

	/** Die Unterkategorien der Kategorie, "Standard" zuerst. */
	static List<IExtraKategorie> getForKategorie(int kategorie) {
		return ExtraKategorie.alle.stream().filter(e -> e.getKategorie() < 0 || e.getKategorie() == kategorie)
				.toList();
	}

	static IExtraKategorie getDefaultForKategorie(int kategorie) {
		return ExtraKategorie.Standard;
	}

	static IExtraKategorie getByPlainName(String name) {
		return ExtraKategorie.alle.stream().filter(e -> e.toString().equals(name)).findFirst().orElse(null);
	}
}
