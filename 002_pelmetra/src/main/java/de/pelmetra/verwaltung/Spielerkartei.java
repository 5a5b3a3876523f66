/*
 * Holds the players in insertion order in a list, plus a map from Spieler.Key for direct lookup.
 * addSpieler is the only way in and keeps both in step, with each key unique. Searches by number
 * scan the list in order. speichern writes the whole list through SpielerkarteiXMLFactory into the
 * file named by fileName under the Verwaltung directory, so setFileName must have been called
 * first.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kartei der Spieler des Programms (<code>Verwaltung/Spielerkartei.r7k</code>). Jeder Spieler trägt hier einen
 * eindeutigen Schlüssel.
 */
public class Spielerkartei {

	private final List<Spieler> spieler = new ArrayList<>();
	private final Map<Spieler.Key, Spieler> spielerFuerKey = new HashMap<>();
	private String fileName;

	public Collection<Spieler> getSpieler() {
		// Read-only view, so callers cannot add players past addSpieler and the key map.
		return Collections.unmodifiableList(spieler);
	}

	public Spieler getSpieler(Spieler.Key key) {
		return key != null ? spielerFuerKey.get(key) : null;
	}

	/**
	 * Liefert den Spieler der Kartei mit dem Schlüssel des gegebenen Spielers, sonst, wenn <code>identisch</code>,
	 * einen zu ihm identischen Spieler, sonst <code>null</code>.
	 */
	public Spieler getSpieler(Spieler s, boolean identisch) {
		// s must not be null. Its key is tried first, and only on a miss, with identisch set, does
		// the scan over the list by areIdentisch run.
		Spieler k = getSpieler(s.getKey());
		if (k != null)
			return k;
		return identisch ? Spieler.getIdentischenSpieler(spieler, s) : null;
	}

	public Spieler getSpielerFuerNummer(String nummer) {
		// A null or empty number gives null without scanning; otherwise the earliest added match
		// is returned.
		return nummer == null || nummer.isEmpty() ? null
				: spieler.stream().filter(s -> nummer.equals(s.getNummer())).findFirst().orElse(null);
	}

	public Spieler getSpielerFuerVerbandsnummer(String nummer) {
		return nummer == null || nummer.isEmpty() ? null
				: spieler.stream().filter(s -> nummer.equals(s.getVerbandsnummer())).findFirst().orElse(null);
	}

	/**
	 * Nimmt den Spieler auf; ohne Schlüssel oder mit einem schon vergebenen erhält er einen neuen.
	 */
	public void addSpieler(Spieler s) {
		// The passed object itself gets a fresh key when it has none or when its key is taken. The
		// player already holding that key stays mapped to it.
		if (s.getKey() == null || spielerFuerKey.containsKey(s.getKey()))
			s.setKey(Spieler.Key.neu());
		spieler.add(s);
		spielerFuerKey.put(s.getKey(), s);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Schreibt die Kartei in ihre Datei im Verwaltungsverzeichnis. */
	public void speichern() throws IOException {
		// new File with a null child name throws NullPointerException, so fileName must be set.
		FileCodeWriter fcw = new FileCodeWriter(new File(PelmeTra.getVerwaltungDir(), fileName));
		fcw.setBackupCopy(true);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		SpielerkarteiXMLFactory.writeXML(cg, spieler);
		// The generator is completed before the writer's writeFile; keep this order.
		cg.done();
		fcw.writeFile();
	}
}
