/*
 * Holds a club's member list, an index from player key to member, the free field types in order
 * and the club name, and writes all of it as XML. Members enter through addMitglied and report key
 * changes through updateKey, which keeps the index in step with the list. speichern needs
 * setFileName to have been called first.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.verwaltung.MitgliederkarteiXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mitgliederkartei eines Clubs (<code>Verwaltung/Mitgliederkartei.r7mg</code>). Mitglieder mit Schlüssel sind mit
 * dem Spieler gleichen Schlüssels der Spielerkartei verknüpft; ein Spieler gehört zu höchstens einem Mitglied.
 */
public class Mitgliederkartei {

	private final List<Mitglied> mitglieder = new ArrayList<>();
	/**
	 * Only members with a key are indexed; if two members share a key, the later one wins.
	 */
	private final Map<Spieler.Key, Mitglied> mitgliedFuerKey = new HashMap<>();
	private final Map<String, FreifeldTyp> freieFelder = new LinkedHashMap<>();
	/**
	 * Never null, because setClub turns null into "".
	 */
	private String club = "";
	/**
	 * File name inside the Verwaltung directory; null until setFileName is called.
	 */
	private String fileName;

	/** Wird vom Konstruktor des Mitglieds gerufen. */
	void addMitglied(Mitglied m) {
		mitglieder.add(m);
		if (m.getKey() != null)
			mitgliedFuerKey.put(m.getKey(), m);
	}

	public Mitglied getMitglied(Spieler.Key key) {
		// A null key gives null without a lookup.
		return key != null ? mitgliedFuerKey.get(key) : null;
	}

	/** Meldet den geänderten Schlüssel eines Mitglieds. */
	void updateKey(Spieler.Key oldKey, Spieler.Key newKey, Mitglied m) {
		// The old entry is removed only if it still points to this member, so another member
		// holding that key keeps its entry.
		if (oldKey != null && mitgliedFuerKey.get(oldKey) == m)
			mitgliedFuerKey.remove(oldKey);
		if (newKey != null)
			mitgliedFuerKey.put(newKey, m);
	}

	/** Die freien Felder nach Namen, in ihrer Reihenfolge; die Map ist änderbar. */
	public Map<String, FreifeldTyp> getFreieFelder() {
		return freieFelder;
	}

	public List<Mitglied> getMitglieder() {
		// A read-only view that still shows members added later.
		return Collections.unmodifiableList(mitglieder);
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club != null ? club : "";
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Schreibt die Kartei in ihre Datei im Verwaltungsverzeichnis. */
	public void speichern() throws IOException {
		FileCodeWriter fcw = new FileCodeWriter(new File(PelmeTra.getVerwaltungDir(), fileName));
		fcw.setBackupCopy(true);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		// The factory writes into fcw through the generator, which is finished with done before
		// fcw writes the file.
		MitgliederkarteiXMLFactory.writeXML(cg, this);
		cg.done();
		fcw.writeFile();
	}
}
