/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a class of an UplTurnier with its
 * name and result rows.
 */
package de.fenvarex.turnier.upload;

import de.fenvarex.turnier.TurnierKlasse;

import java.util.ArrayList;
import java.util.List;

public class UplKlasse extends TurnierKlasse implements IKlasse {

	private String name = "";
	private final List<ITurnierRes> ergebnisse = new ArrayList<>();

	public UplKlasse(int nr) {
		super(nr);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Die Ergebniszeilen in Rangfolge; die Liste ist änderbar. */
	public List<ITurnierRes> getErgebnisse() {
		return ergebnisse;
	}
}
