/*
 * Adapts one section of a session of an individual tournament to the PelmeTraScoreSection
 * interface, optionally narrowed to an inclusive round window. Each seat's player sits in the
 * first slot of its own group pair, and a movement pair number packs two such entries, which
 * Individualturnier.nr1 and nr2 unpack. Lookups and edits therefore first find the match for the
 * given table and round in the movement, then map the seat to one of the two entries. Boards,
 * deals, completion checks and descriptive values work on this section's matches and the session's
 * single board series.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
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
 * Implementierung einzelner Sections in einem einzelnen Durchgang eines Individualturniers.
 */
public class PelmeTraIndividualScoreSection implements PelmeTraScoreSection {
	/** Durchgang */
	private final IndividualDurchgang durchgang;

	/** Abteilung */
	private final int abteilung;

	/** Ab Runde */
	private final Integer abRunde;

	/** Bis Runde */
	private final Integer bisRunde;

	public PelmeTraIndividualScoreSection(IndividualDurchgang durchgang, int abteilung) {
		this(durchgang, abteilung, null, null);
	}

	/**
	 * A null round bound leaves that side of the window open; constrain turns full-range bounds
	 * into null.
	 */
	public PelmeTraIndividualScoreSection(IndividualDurchgang durchgang, int abteilung, Integer abRunde,
			Integer bisRunde) {
		this.durchgang = durchgang;
		this.abteilung = abteilung;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
	}

	private boolean isConstrained() {
		return !(abRunde == null && bisRunde == null);
	}

	@Override
	public PelmeTraIndividualScoreSection constrain(Integer abRunde, Integer bisRunde) {
		// With 7 rounds, constrain(0, 9) gives ab and bis null and returns this for an
		// unconstrained section, while constrain(2, 7) keeps only the start at 2 and leaves the
		// end open.
		Integer ab = abRunde != null && abRunde > 1 ? abRunde : null;
		Integer bis = bisRunde != null && bisRunde < getMaxExternRunde() ? bisRunde : null;

		if (getAbExternRunde() == (ab != null ? ab : 1) && getBisExternRunde() == (bis != null ? bis : getMaxExternRunde())) {
			return this;
		}
		return new PelmeTraIndividualScoreSection(durchgang, abteilung, ab, bis);
	}

	@Override
	public void reInit() {
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		// Only the match played at this table in the requested round is used, and the first such
		// match decides; with no such match the result is null.
		for (Begegnung b : durchgang.getMovement().getBegegnungenFuerTisch(abteilung, table)) {
			if (b.getRunde() != runde) {
				continue;
			}
			// The seat selects either the North-South or the East-West packed number of that
			// match.
			int pnr = nordSued ? b.getNordSued() : b.getOstWest();
			int nr1 = Individualturnier.nr1(pnr);
			int nr2 = Individualturnier.nr2(pnr);
			// The caller's number must be the first entry of the packed number. A mismatch trips
			// the assertion when assertions are enabled and otherwise returns null.
			if (nr1 != paarNr) {
				assert false : nr1 + "/" + paarNr;
				return null;
			}
			Gruppe g = durchgang.getGruppe();
			Paar p1 = g.getPaar(nr1);
			Paar p2 = g.getPaar(nr2);
			// Builds a new Paar, numbered after the first entry, from the first player of each of
			// the two group entries instead of returning a stored pair.
			return new Paar(nr1, p1 != null ? p1.getSpieler1() : null, p2 != null ? p2.getSpieler1() : null);
		}
		return null;
	}

	@Override
	public void setSpieler(int paarNr, int table, int round, Direction direction, Spieler spieler) {
		// Uses the same match lookup as getPaar, and the loop ends after the first match of the
		// round.
		for (Begegnung b : durchgang.getMovement().getBegegnungenFuerTisch(abteilung, table)) {
			if (b.getRunde() != round) {
				continue;
			}
			if (direction.isNorthSouth()) {
				if (Individualturnier.nr1(b.getNordSued()) != paarNr) {
					assert false : paarNr;
					return;
				}
				// South sits on the second entry of the packed number, so the edit is redirected
				// there; North keeps the caller's number.
				if (direction == Direction.SOUTH) {
					paarNr = Individualturnier.nr2(b.getNordSued());
				}
			} else {
				if (Individualturnier.nr1(b.getOstWest()) != paarNr) {
					assert false : paarNr;
					return;
				}
				// West is likewise redirected to the second East-West entry, while East keeps the
				// caller's number.
				if (direction == Direction.WEST) {
					paarNr = Individualturnier.nr2(b.getOstWest());
				}
			}
			Paar paar = durchgang.getGruppe().getPaar(paarNr);
			if (paar == null || paar.isFehlpaar()) {
				return;
			}
			// Only the first player slot is compared, because each entry holds a single player.
			if (!Spieler.areIdentisch(spieler, paar.getSpieler1())) {
				if (spieler != null) {
					// Bestehenden Spieler entfernen
					durchgang.getGruppe().removeSpieler(spieler);
				}
				// The second slot is always cleared along with setting the new first player.
				paar.setSpieler(spieler, null);
				durchgang.getGruppe().getView().namenGeaendert();
			}
			break;

		}
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return false;
	}

	@Override
	public int getMaxExternRunde() {
		// Highest round in this section, ignoring the window; 1 when the section has no matches.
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
				// Bounds are inclusive, so abRunde 2 with no bisRunde keeps round 2 onward.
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
			// Deals come in ascending board order, and boards without a deal are skipped; without
			// a deal set the result is empty.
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
		// The sorted set removes boards shared between matches, e.g. boards {4, 5} and {5, 6} give
		// [4, 5, 6].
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
		// Table and round are not used to find the pairing.
		Board b = durchgang.getBoardserie().getBoard(boardNr);
		if (b != null) {
			Paarung p = b.getPaarung(nordSued);
			// Stored East-West numbers are packed, so only their first entry is compared with the
			// given number; unlike pair sections, there is no retry with original pair numbers.
			if (p != null && Individualturnier.nr1(p.getOstWest()) == ostWest) {
				return p;
			}
		}
		return null;
	}

	@Override
	public IndividualDurchgang getDurchgang() {
		return durchgang;
	}

	@Override
	public String getScoregruppe(int tisch) {
		// The session number serves as the score group for every table.
		return Integer.toString(durchgang.getNummer());
	}

	@Override
	public boolean isUniqueScoregruppe() {
		return true;
	}

	@Override
	public Map<String, String> getValues() {
		// Entries are ordered tournament, flight, session, section, then round window. The middle
		// three appear only with several groups, several sessions or several sections.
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
		// Complete mode looks at whole sessions: an unfinished session counts as about to start
		// when it is the first one or its predecessor is completed.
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
			// Otherwise none of this section's tables may be finished yet, and a previous section,
			// if present, must have at least one finished table.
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
			// A previous section comes only from a preceding session of the same kind with more
			// sections than this index, and it has no round window.
			if (dg instanceof IndividualDurchgang && dg.getAnzahlAbteilungen() > abteilung) {
				return new PelmeTraIndividualScoreSection((IndividualDurchgang) dg, abteilung);
			}
		}
		return null;
	}

	@Override
	public boolean isCompleted() {
		for (Board board : durchgang.getBoards()) {
			for (Paarung p : board.getPaarungen(abteilung)) {
				// Pairings outside the window do not count, and a section without pairings counts
				// as completed.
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
		// Groups pairings by table across all rounds; true when some table has all its pairings
		// completed, false when there are no pairings.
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
		// Wenn mindestens ein Paar unbenannt ist, darf die Eingabe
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
		} else if (!(obj instanceof PelmeTraIndividualScoreSection)) {
			return false;
		} else {
			PelmeTraIndividualScoreSection other = (PelmeTraIndividualScoreSection) obj;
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
