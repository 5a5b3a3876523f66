/*
 * Holds one board of a series: its pairings, vulnerability, pair number swaps, hand-set team
 * results and cached pair scores. Every mutator ends in changed, which drops the cached scores and
 * notifies the board listeners and the progress listeners of the board and its section views.
 * Between beginBulkOperation and the matching endBulkOperation, notifications are held back and
 * sent once. Dealer and vulnerability fall back from an explicit value to the hand record and then
 * to the board number.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One board of a board series with all pairings that play it. Every change is reported to the
 * board listeners (the series, and through it the session) unless a bulk operation is running,
 * which reports once at its end. A board without pairings leaves its series unless it is kept.
 */
public class Board extends AbstractBoardzettel {

	private final Boardserie boardserie;
	private final int nummer;
	private final List<Paarung> paarungen = new ArrayList<>();
	private Vulnerability gefahrenlage;
	/**
	 * Keyed and sorted by team number.
	 */
	private final Map<Integer, FixedDecimal> abweichendeTeamergebnisse = new TreeMap<>();
	/** Original pair number to the number that played the board in its place. */
	private final Map<Integer, Integer> paarnummernTausche = new TreeMap<>();
	/**
	 * Section views by section number, created on demand and kept so they receive progress events.
	 */
	private final Map<Integer, BoardAbteilung> boardabteilungen = new HashMap<>();
	private final List<BoardListener> listeners = new CopyOnWriteArrayList<>();
	private boolean keepWhenEmpty;
	/**
	 * Nesting depth of bulk operations; above 0, changed only records that a change happened.
	 */
	private int bulkOperationen;
	private boolean geaendertInBulk;
	/**
	 * Cache for getPaarErgebnis, where null means it must be recomputed.
	 */
	private Map<Integer, Wertung> paarErgebnis;

	public Board(Boardserie boardserie, int nummer) {
		this.boardserie = boardserie;
		this.nummer = nummer;
	}

	@Override
	public int getNummer() {
		return nummer;
	}

	public Boardserie getBoardserie() {
		return boardserie;
	}

	public Durchgang getDurchgang() {
		return boardserie.getDurchgang();
	}

	public Gruppe getGruppe() {
		return boardserie.getGruppe();
	}

	@Override
	public List<Paarung> getPaarungen() {
		return Collections.unmodifiableList(paarungen);
	}

	public List<Paarung> getPaarungen(int abteilung) {
		return paarungen.stream().filter(p -> p.getAbteilung() == abteilung).toList();
	}

	/**
	 * The pairing in which the pair plays this board, or null. In an individual group a player's
	 * number finds the pairing of his partnership.
	 */
	public Paarung getPaarung(int paarnummer) {
		// The boardserie check comes first because getGruppe reads it. Numbers from 1000 up are
		// matched only as pair numbers.
		boolean individual = paarnummer < 1000 && boardserie != null && getGruppe() instanceof IndividualturnierGruppe;
		// In an individual group, a number also matches when it equals what Individualturnier.nr1
		// or nr2 gives for a pairing's North-South or East-West number.
		return paarungen.stream().filter(p -> p.spielt(paarnummer) || individual && (spielt(p.getNordSued(), paarnummer)
				|| spielt(p.getOstWest(), paarnummer))).findFirst().orElse(null);
	}

	private static boolean spielt(int paarNr, int spielerNr) {
		return Individualturnier.nr1(paarNr) == spielerNr || Individualturnier.nr2(paarNr) == spielerNr;
	}

	/** The view of one section, or null if no pairing of that section plays the board. */
	public BoardAbteilung getBoardabteilung(int abteilung) {
		if (paarungen.stream().noneMatch(p -> p.getAbteilung() == abteilung)) {
			return null;
		}
		// Created once per section and reused afterwards.
		return boardabteilungen.computeIfAbsent(abteilung, abt -> new BoardAbteilung(this, abt));
	}

	public void addPaarung(Paarung paarung) {
		// The pairing learns its board before it is listed.
		paarung.setBoard(this);
		paarungen.add(paarung);
		changed();
	}

	public void removePaarung(Paarung paarung) {
		if (paarungen.remove(paarung)) {
			paarung.setBoard(null);
			// Listeners hear of the change before the board leaves its series.
			changed();
			if (paarungen.isEmpty() && !keepWhenEmpty) {
				boardserie.removeBoard(this);
			}
		}
	}

	public boolean isKeepWhenEmpty() {
		return keepWhenEmpty;
	}

	public void setKeepWhenEmpty(boolean keepWhenEmpty) {
		this.keepWhenEmpty = keepWhenEmpty;
	}

	/**
	 * Sets the contract; a contract with its tricks also sets the score from it (a passed board
	 * gives {@link SpielpunktScore#RUNDPASS}). Null only clears the contract.
	 */
	public void setKontrakt(Paarung paarung, PlayedContract kontrakt) {
		paarung.setKontrakt(kontrakt);
		if (kontrakt != null) {
			// The score is derived from the board's current vulnerability, and a later change of
			// vulnerability does not rescore it.
			paarung.setScore(kontrakt.isPass() ? SpielpunktScore.RUNDPASS : new SpielpunktScore(kontrakt.getScore(getGefahrenlage())));
		}
		changed();
	}

	public void setAusspiel(Paarung paarung, Card ausspiel) {
		paarung.setAusspiel(ausspiel);
		changed();
	}

	public void setScore(Paarung paarung, Score score) {
		paarung.setScore(score);
		changed();
	}

	public void setZweifelhaft(Paarung paarung, boolean zweifelhaft) {
		paarung.setZweifelhaft(zweifelhaft);
		changed();
	}

	/**
	 * Pairings of one score group above 0 (a fouled board) are compared only with each other.
	 */
	public int getScoregruppe(Paarung paarung) {
		return paarung.getScoregruppe();
	}

	public void setScoregruppe(Paarung paarung, int scoregruppe) {
		// Negative groups become 0.
		paarung.setScoregruppe(Math.max(0, scoregruppe));
		changed();
	}

	/**
	 * Moves the pairing to the next score group; after the highest group in use (plus one new
	 * group) it returns to 0.
	 */
	public void wechsleScoregruppe(Paarung paarung) {
		// Only the other pairings count, so a lone pairing alternates between 0 and 1.
		int max = paarungen.stream().filter(p -> p != paarung).mapToInt(Paarung::getScoregruppe).max().orElse(0);
		int neu = paarung.getScoregruppe() + 1;
		// Example: if the other pairings are in groups 0 and 1, max is 1, so group 1 moves to 2
		// and group 2 moves to 0.
		setScoregruppe(paarung, neu > max + 1 ? 0 : neu);
	}

	/** The pairs of the pairing sat the other way round: North-South and East-West swap. */
	public void tauscheAchsen(Paarung paarung) {
		paarung.setPaarnummern(paarung.getOstWest(), paarung.getNordSued());
		changed();
	}

	/**
	 * Applies a swap of pair numbers on this board (current number to new number, a
	 * permutation): every pairing gets the new numbers and the swaps are recorded against the
	 * movement's original numbers.
	 */
	public void tauschePaarnummern(Map<Integer, Integer> tausch) {
		for (Paarung p : paarungen) {
			// Numbers not in the swap map keep their value.
			p.setPaarnummern(tausch.getOrDefault(p.getNordSued(), p.getNordSued()), tausch.getOrDefault(p.getOstWest(), p.getOstWest()));
		}
		// The originals come from the recorded swaps and from the swapped numbers traced back
		// through the record as it stood before this call.
		Set<Integer> originale = new HashSet<>(paarnummernTausche.keySet());
		originale.addAll(tausch.keySet().stream().map(this::getOriginalePaarnummer).toList());
		Map<Integer, Integer> neu = new TreeMap<>();
		for (Integer orig : originale) {
			int aktuell = paarnummernTausche.getOrDefault(orig, orig);
			// Example: with no record, swapping 3 and 5 records 3 to 5 and 5 to 3. Swapping them
			// back maps each original to itself again, so the record becomes empty.
			int ziel = tausch.getOrDefault(aktuell, aktuell);
			if (ziel != orig) {
				neu.put(orig, ziel);
			}
		}
		paarnummernTausche.clear();
		paarnummernTausche.putAll(neu);
		changed();
	}

	public Map<Integer, Integer> getPaarnummernTausche() {
		return Collections.unmodifiableMap(paarnummernTausche);
	}

	/** The movement's number of the pair that now plays under this number. */
	public int getOriginalePaarnummer(int paarnummer) {
		// Reverse lookup: a number that no swap points to is its own original.
		return paarnummernTausche.entrySet().stream().filter(e -> e.getValue() == paarnummer).map(Map.Entry::getKey)
				.findFirst().orElse(paarnummer);
	}

	/** Team results set by hand, per team number; they replace the computed ones. */
	public Map<Integer, FixedDecimal> getAbweichendeTeamergebnisse() {
		return Collections.unmodifiableMap(abweichendeTeamergebnisse);
	}

	/** Null removes the result set by hand. */
	public void setAbweichendesTeamErgebnis(int teamNr, FixedDecimal ergebnis) {
		if (ergebnis == null) {
			abweichendeTeamergebnisse.remove(teamNr);
		} else {
			abweichendeTeamergebnisse.put(teamNr, ergebnis);
		}
		changed();
	}

	/** The hand record from the series' deal set, or null. */
	public Deal getTeilung() {
		DealSet dealSet = boardserie != null ? boardserie.getDealSet() : null;
		return dealSet != null ? dealSet.getDeal(nummer) : null;
	}

	/** Set explicitly, else from the hand record, else the standard one of the board number. */
	public Vulnerability getGefahrenlage() {
		if (gefahrenlage != null) {
			return gefahrenlage;
		}
		Deal deal = getTeilung();
		// A hand record without a vulnerability falls through to the standard one.
		if (deal != null && deal.getVulnerability() != null) {
			return deal.getVulnerability();
		}
		return Vulnerability.getVulnerability(nummer);
	}

	/** Null returns to the standard vulnerability. */
	public void setGefahrenlage(Vulnerability gefahrenlage) {
		this.gefahrenlage = gefahrenlage;
		changed();
	}

	/** The dealer from the hand record, else by board number: 1 North, 2 East, 3 South, 4 West. */
	public Direction getTeiler() {
		Deal deal = getTeilung();
		if (deal != null && deal.getDealer() != null) {
			return deal.getDealer();
		}
		// floorMod keeps the index in 0 to 3 even for board 0. Board 5 gives index 0, the same as
		// board 1.
		return Direction.VALUES.get(Math.floorMod(nummer - 1, 4));
	}

	/**
	 * The board's score per pair number, computed by the group's pair board scorer and kept until
	 * the board or the scoring changes.
	 */
	public Map<Integer, Wertung> getPaarErgebnis() {
		if (paarErgebnis == null) {
			// Computed once and reused until changed or resetPaarErgebnis clears the cache.
			paarErgebnis = getGruppe().getPaarBoardScorer().berechne(this);
		}
		return paarErgebnis;
	}

	/** Drops the computed scores, e.g. after the scoring method changed. */
	public void resetPaarErgebnis() {
		paarErgebnis = null;
	}

	public void beginBulkOperation() {
		bulkOperationen++;
	}

	public void endBulkOperation() {
		// Unbalanced calls are clamped to 0, so an extra end never leaves a negative depth.
		if (--bulkOperationen <= 0) {
			bulkOperationen = 0;
			// Sends a single notification, and only if something changed during the bulk
			// operation.
			if (geaendertInBulk) {
				geaendertInBulk = false;
				changed();
			}
		}
	}

	public void addBoardListener(BoardListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeBoardListener(BoardListener listener) {
		listeners.remove(listener);
	}

	public void removeAllListener() {
		listeners.clear();
		clearProgressListener();
		// The section views lose their progress listeners too.
		boardabteilungen.values().forEach(AbstractBoardzettel::clearProgressListener);
	}

	private void changed() {
		// Cleared even inside a bulk operation, so reads during it recompute from current data.
		paarErgebnis = null;
		if (bulkOperationen > 0) {
			geaendertInBulk = true;
			return;
		}
		BoardEvent event = new BoardEvent(this);
		for (BoardListener listener : listeners) {
			listener.changed(event);
		}
		// Progress goes out after the board listeners, first for the whole board and then for each
		// section view.
		fireProgress();
		boardabteilungen.values().forEach(AbstractBoardzettel::fireProgress);
	}

	@Override
	public String toString() {
		return Integer.toString(nummer);
	}
}
