/*
 * Base class for the score state of one pair in one session. It holds the pair number, the
 * session, a map from board to result and a list of correction points. Results change only through
 * the protected putWertung. The getters return read-only views, so callers see later changes but
 * cannot make any themselves.
 */
package de.pelmetra.score;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPunktstand implements Punktstand {

	private final int paarnummer;
	private final Durchgang durchgang;
	private final Map<Board, Wertung> wertungen;
	protected final List<Korrekturpunkte> korrekturpunktListe;

	protected AbstractPunktstand(int paarnummer, Durchgang durchgang) {
		this.paarnummer = paarnummer;
		this.durchgang = durchgang;
		this.wertungen = new HashMap<>();
		this.korrekturpunktListe = new ArrayList<>();
	}

	/** Kopie mit eigenen Sammlungen; die Wertungen und Korrekturpunkte selbst werden geteilt. */
	protected AbstractPunktstand(AbstractPunktstand punktstand) {
		this.paarnummer = punktstand.paarnummer;
		this.durchgang = punktstand.durchgang;
		this.wertungen = new HashMap<>(punktstand.wertungen);
		this.korrekturpunktListe = new ArrayList<>(punktstand.korrekturpunktListe);
	}

	@Override
	public Durchgang getDurchgang() {
		return durchgang;
	}

	@Override
	public int getPaarnummer() {
		return paarnummer;
	}

	@Override
	public Wertung getWertung(Board board) {
		return wertungen.get(board);
	}

	/** Setzt (oder bei null entfernt) die Wertung und liefert die bisherige. */
	protected Wertung putWertung(Board board, Wertung wertung) {
		// Passing null removes the entry, so the map never stores null values. For example,
		// putting a result and then null returns that result and leaves the board absent.
		return wertung != null ? wertungen.put(board, wertung) : wertungen.remove(board);
	}

	@Override
	public Map<Board, Wertung> getWertungen() {
		return Collections.unmodifiableMap(wertungen);
	}

	@Override
	public List<Korrekturpunkte> getKorrekturpunkte() {
		return Collections.unmodifiableList(korrekturpunktListe);
	}

	@Override
	public void addKorrekturpunkte(Korrekturpunkte kp) {
		korrekturpunktListe.add(kp);
	}

	@Override
	public void removeKorrekturpunkte(Korrekturpunkte kp) {
		// Only the first equal entry is removed, so a correction added twice remains once.
		korrekturpunktListe.remove(kp);
	}

	protected Summe createSumme() {
		return new Summe();
	}

	@Override
	public String toString() {
		return paarnummer + ": " + wertungen.size() + " Boards";
	}
}
