/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: the sub-categories known to the
 * client; "Standard" is built in, the others come from the server (DBVTurnierClient.initExtraKategorien).
 */
package de.fenvarex.turnier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtraKategorie implements IExtraKategorie {

	public static final ExtraKategorie Standard = new ExtraKategorie(-1, "Standard");

	static final List<IExtraKategorie> alle = new CopyOnWriteArrayList<>(List.of(Standard));

	private final int kategorie;
	private final String name;

	ExtraKategorie(int kategorie, String name) {
		this.kategorie = kategorie;
		this.name = name;
	}

	@Override
	public int getKategorie() {
		return kategorie;
	}

	@Override
	public String toString() {
		return name;
	}
}
