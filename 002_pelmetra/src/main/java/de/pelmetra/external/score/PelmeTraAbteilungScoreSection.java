/*
 * Adapts one section (Abteilung) of a match-based session (BegegnungDurchgang) to the
 * PelmeTraScoreSection interface, optionally narrowed to an inclusive round window. Matches come
 * from the session's movement for this section and are filtered by that window. Board numbers,
 * deals and completion checks are derived from these matches or from the session's single board
 * series. Player edits write straight into the group's pairs and notify the group's view. The
 * fields are final, so constrain returns either this section or a new one, and getPreviousSection
 * builds the same section of the preceding session.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Implementierung von {@link PelmeTraScoreSection} für Turniere, bei denen Abteilungen gespielt werden.
 */
public class PelmeTraAbteilungScoreSection implements PelmeTraScoreSection {
	/** Durchgang */
	private final BegegnungDurchgang durchgang;

	/** Abteilung */
	private final int abteilung;

	/** Ab Runde */
	private final Integer abRunde;

	/** Bis Runde */
	private final Integer bisRunde;

	public PelmeTraAbteilungScoreSection(BegegnungDurchgang durchgang, int abteilung) {
		this(durchgang, abteilung, null, null);
	}

	/**
	 * A null abRunde or bisRunde leaves that side of the round window open; constrain stores null
	 * instead of 1 or the last round, so an unbounded window is never taken for a constrained one.
	 */
	public PelmeTraAbteilungScoreSection(BegegnungDurchgang durchgang, int abteilung, Integer abRunde,
			Integer bisRunde) {
		this.durchgang = durchgang;
		this.abteilung = abteilung;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
	}

	/**
	 * Decides both whether getBegegnungen filters matches and whether getValues adds a round
	 * entry.
	 */
	private boolean isConstrained() {
		return !(abRunde == null && bisRunde == null);
	}

	@Override
	public PelmeTraAbteilungScoreSection constrain(Integer abRunde, Integer bisRunde) {
		// Bounds that cover the whole range become null: a start of 1 or lower, or an end at or
		// beyond the last round, means no limit on that side.
		Integer ab = abRunde != null && abRunde > 1 ? abRunde : null;
		Integer bis = bisRunde != null && bisRunde < getMaxExternRunde() ? bisRunde : null;

		// Compares effective windows. With a last round of 7, an unconstrained section asked for
		// constrain(1, 7) gets ab and bis null, an effective window of 1 to 7, and returns itself;
		// constrain(3, 5) yields a new section for rounds 3 to 5.
		if (getAbExternRunde() == (ab != null ? ab : 1) && getBisExternRunde() == (bis != null ? bis : getMaxExternRunde())) {
			return this;
		}
		return new PelmeTraAbteilungScoreSection(durchgang, abteilung, ab, bis);
	}

	@Override
	public void reInit() {
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		// Table, round and seat are not used; the pair number alone selects the group's pair.
		return durchgang.getGruppe().getPaar(paarNr);
	}

	@Override
	public void setSpieler(int paarNr, int table, int round, Direction direction, Spieler spieler) {
		Paar paar = getPaar(paarNr, table, round, direction.isNorthSouth());
		if (paar == null || paar.isFehlpaar()) {
			return;
		}
		// North and East edit the pair's first player slot, South and West the second.
		int index = direction == Direction.NORTH || direction == Direction.EAST ? 0 : 1;
		Spieler[] sp = paar.getSpielerArray();
		// When the seat already holds the identical player, nothing changes and the view is not
		// notified.
		if (!Spieler.areIdentisch(spieler, sp[index])) {
			if (spieler != null) {
				// Bestehenden Spieler entfernen
				durchgang.getGruppe().removeSpieler(spieler);
			}
			// The array slot is updated first and both slots are then written back, so the partner
			// in the other slot is kept.
			sp[index] = spieler;
			paar.setSpieler(sp[0], sp[1]);
			durchgang.getGruppe().getView().namenGeaendert();
		}
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return false;
	}

	@Override
	public int getMaxExternRunde() {
		// Highest round among all matches of this section, ignoring the window; 1 when the section
		// has no matches.
		return durchgang.getMovement().getBegegnungenFuerAbteilung(abteilung).stream().mapToInt(Begegnung::getRunde).max()
				.orElse(1);
	}

	@Override
	public int getAbExternRunde() {
		return abRunde != null ? abRunde : 1;
	}

	@Override
	public int getBisExternRunde() {
		return bisRunde != null ? bisRunde : getMaxExternRunde();
	}

	@Override
	public Collection<Begegnung> getBegegnungen() {
		List<Begegnung> unfiltered = durchgang.getMovement().getBegegnungenFuerAbteilung(abteilung);
		if (isConstrained()) {
			List<Begegnung> filtered = new ArrayList<>();
			for (Begegnung b : unfiltered) {
				// Bounds are inclusive, so with abRunde 3 and bisRunde 5 rounds 3, 4 and 5 are
				// kept; a null bound does not filter on its side.
				if (abRunde != null && b.getRunde() < abRunde || bisRunde != null && b.getRunde() > bisRunde) {
					continue;
				}
				filtered.add(b);
			}
			return filtered;
		}
		return unfiltered;
	}

	@Override
	public Boardserie getBoardserie(int boardNr) {
		// Every board number maps to the session's single board series.
		return durchgang.getBoardserie();
	}

	@Override
	public Set<Boardserie> getBoardserien() {
		return Collections.singleton(durchgang.getBoardserie());
	}

	@Override
	public Collection<Deal> getDeals() {
		DealSet dealSet = durchgang.getBoardserie().getDealSet();
		if (dealSet != null) {
			List<Deal> deals = new ArrayList<>();
			// Deals follow ascending board order, and boards without a deal in the set are
			// skipped; with no deal set at all the result is empty.
			for (int boardNr : getBoardnummern()) {
				Deal deal = dealSet.getDeal(boardNr);
				if (deal != null) {
					deals.add(deal);
				}
			}
			return deals;
		} else {
			return Collections.emptySet();
		}
	}

	@Override
	public List<Integer> getBoardnummern() {
		// The sorted set merges boards shared by several matches, e.g. matches on boards {1, 2}
		// and {2, 3} give [1, 2, 3].
		SortedSet<Integer> boardnummern = new TreeSet<>();
		for (Begegnung b : getBegegnungen()) {
			boardnummern.addAll(b.getBoardnummern());
		}
		return new ArrayList<>(boardnummern);
	}

	@Override
	public boolean isUniqueForBoardNr() {
		return true;
	}

	@Override
	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		// Table and round are not used; the board and the two pair numbers select the pairing.
		Board b = durchgang.getBoardserie().getBoard(boardNr);
		if (b != null) {
			Paarung p = b.getPaarung(nordSued);
			if (p != null && p.getOstWest() == ostWest) {
				return p;
			}

			// Ggfs. originalePaarnummer versuchen
			int origNordSued = b.getOriginalePaarnummer(nordSued);
			int origOstWest = b.getOriginalePaarnummer(ostWest);
			if (nordSued != origNordSued || ostWest != origOstWest) {
				if (nordSued != origNordSued) {
					p = b.getPaarung(origNordSued);
				}
				if (p != null && p.getOstWest() == origOstWest) {
					return p;
				}
			}

		}
		return null;
	}

	@Override
	public BegegnungDurchgang getDurchgang() {
		return durchgang;
	}

	@Override
	public String getScoregruppe(int tisch) {
		// Every table of the section gets the session number as its score group.
		return Integer.toString(durchgang.getNummer());
	}

	@Override
	public boolean isUniqueScoregruppe() {
		return true;
	}

	@Override
	public Map<String, String> getValues() {
		// Insertion order fixes the output order: tournament, flight, session, section, then a
		// round window such as "3 - 5". Flight, session and section are added only when there are
		// several groups, the group plays several sessions, or the session has several sections.
		Map<String, String> map = new LinkedHashMap<>();
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		map.put(Event.TOURNAMENT(), turnier.getName());

		if (turnier.getAnzahlGruppen() > 1) {
			map.put(Event.FLIGHT(), gruppe.getName());
		}

		if (!gruppe.isEinzeldurchgang()) {
			map.put(Movements.SESSION(), Integer.toString(durchgang.getNummer()));
		}

		if (durchgang.getAnzahlAbteilungen() > 1) {
			map.put(Movements.SECTION(), gruppe.getAbteilungsname(durchgang.getNummer(), abteilung));
		}
		if (isConstrained()) {
			map.put(Movements.ROUND(), getAbExternRunde() + " - " + getBisExternRunde());
		}
		return map;
	}

	@Override
	public boolean isStartUnmittelbarGeplant(boolean completeMode) {
		// Complete mode looks at whole sessions: an unfinished session counts as about to start if
		// it is the first one or its predecessor is completed.
		if (completeMode) {
			if (durchgang.isCompleted()) {
				return false;
			} else {
				int dgNr = durchgang.getNummer();
				if (dgNr == 1) {
					return true;
				} else {
					return durchgang.getGruppe().getDurchgang(dgNr - 1).isCompleted();
				}
			}
		} else {
			// Otherwise the section counts as about to start only while none of its tables is
			// finished and, if a previous section exists, that one has at least one finished
			// table.
			if (isPartiallyCompleted()) {
				return false;
			}
			PelmeTraScoreSection prev = getPreviousSection();
			if (prev != null && !prev.isPartiallyCompleted()) {
				return false;
			}
			return true;
		}
	}

	@Override
	public PelmeTraScoreSection getPreviousSection() {
		int dgNr = durchgang.getNummer();
		if (dgNr > 1) {
			Durchgang dg = durchgang.getGruppe().getDurchgang(dgNr - 1);
			// A previous section exists only when the preceding session is of the same kind and
			// has more sections than this section's index; it is built without a round window.
			if (dg instanceof BegegnungDurchgang && dg.getAnzahlAbteilungen() > abteilung) {
				return new PelmeTraAbteilungScoreSection((BegegnungDurchgang) dg, abteilung);
			}
		}
		return null;
	}

	@Override
	public boolean isCompleted() {
		for (Board board : durchgang.getBoards()) {
			for (Paarung p : board.getPaarungen(abteilung)) {
				// Pairings outside the round window are ignored, and a section with no pairings
				// counts as completed.
				if (!p.isCompleted() && !(abRunde != null && p.getRunde() < abRunde)
						&& !(bisRunde != null && p.getRunde() > bisRunde)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isPartiallyCompleted() {
		// Groups the section's pairings by table, ignoring the round window. The result is true
		// when at least one table has all its pairings completed, and false when there are no
		// pairings.
		return durchgang.getBoards().stream().flatMap(b -> b.getPaarungen(abteilung).stream())
				.collect(Collectors.groupingBy(Paarung::getTisch)).values().stream()
				.anyMatch(paarungen -> paarungen.stream().allMatch(Paarung::isCompleted));
	}

	@Override
	public boolean isEmpty() {
		return getBegegnungen().isEmpty();
	}

	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		// Wenn mindestens ein Paar der gesamten Gruppe unbenannt ist, darf die Eingabe
		// der Spielernummern freigeschaltet werden
		for (Paar p : durchgang.getGruppe().getPaare(false, false)) {
			if (p.isUnbenannt()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(durchgang.getNummer(), abteilung, abRunde, bisRunde);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof PelmeTraAbteilungScoreSection)) {
			return false;
		} else {
			PelmeTraAbteilungScoreSection other = (PelmeTraAbteilungScoreSection) obj;
			if (abteilung != other.abteilung) {
				return false;
			} else if (!Objects.equals(durchgang, other.durchgang)) {
				return false;
			} else if (!Objects.equals(abRunde, other.abRunde)) {
				return false;
			} else if (!Objects.equals(bisRunde, other.bisRunde)) {
				return false;
			} else {
				return true;
			}
		}
	}

}
