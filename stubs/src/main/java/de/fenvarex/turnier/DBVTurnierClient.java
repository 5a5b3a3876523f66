/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: the server's lists (no login
 * needed) and the classes of an uploaded tournament.
 */
package de.fenvarex.turnier;

import de.fenvarex.LocalServer;
import de.fenvarex.turnier.upload.Country;
import de.fenvarex.turnier.upload.UplKlasse;
import de.fenvarex.turnier.upload.UplTurnier;

import java.util.Properties;

public class DBVTurnierClient {

	/** Lädt die Unterkategorien des Servers (extra-categories.txt: Kategorie;Name) zu den eingebauten dazu. */
	public static void initExtraKategorien() {
		for (String[] z : LocalServer.read("extra-categories.txt"))
			if (IExtraKategorie.getByPlainName(z[1]) == null)
				ExtraKategorie.alle.add(new ExtraKategorie(Integer.parseInt(z[0].trim()), z[1]));
	}

	/** Lädt die Länderliste des Servers (countries.txt: Code;Name). */
	public static void initCountries() {
		for (String[] z : LocalServer.read("countries.txt"))
			Country.register(new Country(Integer.parseInt(z[0].trim()), z[1]));
	}

	/**
	 * Ersetzt die Klassen des Turniers durch die unter der ID gespeicherten (Nummer, ID, Flag, Name). Eine
	 * unbekannte ID oder 0 ergibt keine Klassen; Fehler werden nicht gemeldet.
	 */
	public static void InitTurIDs(UplTurnier t, long id) {
		t.clearKlassen();
		Properties p;
		try {
			p = UplTurnier.laden(id);
		} catch (RuntimeException e) {
			return;
		}
		if (p == null)
			return;
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith(UplTurnier.KLASSE) && key.endsWith(".id")) {
				String prefix = key.substring(0, key.length() - 2);
				UplKlasse k = t.getKlasse(Integer.parseInt(prefix.substring(UplTurnier.KLASSE.length(), prefix.length() - 1)));
				k.setID(Long.parseLong(p.getProperty(key)));
				k.setFlag(Integer.parseInt(p.getProperty(prefix + "flag", "0")));
				k.setName(p.getProperty(prefix + "name", ""));
			}
		}
	}
}
