/*
 * Presents one sandbox round of a team event to the external system as a single section. reInit
 * turns every segment of the matches into two seats, one per room. Each seat is placed in an
 * external round: segments played in this round come first (1 to n) and those played in the next
 * round follow (n + 1 to 2n). Lookups for pairs, boards, scoring and completion all work on that
 * list of seats. A section can be narrowed to a segment range (split sandbox) or to a range of
 * external rounds through constrain. Each narrowing gives a new, equal-comparing instance.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Ein Sandkasten als eine Section: die Matches einer Runde, deren Closed Room in der folgenden
 * Runde gespielt wird (beim Penta-Durchgang alle Matches der Doppelrunde). Die externen Runden sind
 * die Segmente: 1 bis n in der ersten Runde, n + 1 bis 2n in der zweiten. Optional nur die Segmente
 * vonSegment bis bisSegment (geteilter Sandkasten) bzw. ein Bereich der externen Runden.
 */
public class PelmeTraSandkastenSection extends AbstractPelmeTraTeamScoreSection {

	/** Ein Tisch in einer externen Runde: das dort gespielte Segment und der Raum. */
	private record Platz(int externRunde, int tisch, Match.Segment segment, boolean open) {
	}

	private final TeamDurchgang durchgang;
	private final int runde;
	/**
	 * Segment bounds of a split sandbox. Null means from segment 1 and up to the largest segment
	 * count of the matches.
	 */
	private final Integer vonSegment;
	private final Integer bisSegment;
	/**
	 * Bounds on external rounds set by constrain. Null means no bound; only seats within the
	 * bounds are kept.
	 */
	private final Integer abExternRunde;
	private final Integer bisExternRunde;
	/**
	 * Seats inside the external round bounds only; rebuilt by reInit.
	 */
	private List<Platz> plaetze;
	/**
	 * Highest external round over all seats, including those removed by the round bounds, so
	 * getMaxExternRunde does not shrink when constrained.
	 */
	private int maxExternRunde;
	/** Externe Runden (Segmente) je Runde. */
	private int segmenteProRunde;

	public PelmeTraSandkastenSection(PentaTeamDurchgang durchgang, int runde) {
		this(durchgang, runde, null, null, null, null);
	}

	public PelmeTraSandkastenSection(FullMatchTeamDurchgang durchgang, int runde) {
		this(durchgang, runde, null, null, null, null);
	}

	public PelmeTraSandkastenSection(FullMatchTeamDurchgang durchgang, int runde, int vonSegment, int bisSegment) {
		this(durchgang, runde, vonSegment, bisSegment, null, null);
	}

	private PelmeTraSandkastenSection(TeamDurchgang durchgang, int runde, Integer vonSegment, Integer bisSegment,
			Integer abExternRunde, Integer bisExternRunde) {
		this.durchgang = durchgang;
		this.runde = runde;
		this.vonSegment = vonSegment;
		this.bisSegment = bisSegment;
		this.abExternRunde = abExternRunde;
		this.bisExternRunde = bisExternRunde;
		reInit();
	}

	/**
	 * Penta: all matches whose open room is in this round or the next, as the section spans a
	 * double round. Full match: only sandbox matches whose open room is in this round.
	 */
	private boolean gehoertDazu(Match match) {
		if (durchgang instanceof PentaTeamDurchgang) {
			return match.getRundeOpen() == runde || match.getRundeOpen() == runde + 1;
		}
		return match.isSandkastenMatch() && match.getRundeOpen() == runde;
	}

	/**
	 * Rebuilds the seats from the current matches. The constructor calls it, so it must not rely
	 * on fields other than the six bounds.
	 */
	@Override
	public void reInit() {
		List<Match> matches = new ArrayList<>();
		int von = vonSegment != null ? vonSegment : 1;
		int bis = 0;
		for (Match match : durchgang.getMatches()) {
			if (gehoertDazu(match)) {
				matches.add(match);
				bis = Math.max(bis, match.getAnzahlSegmente());
			}
		}
		if (bisSegment != null) {
			bis = bisSegment;
		}
		// n is the number of external rounds per round; it is clamped to at least 1 in
		// segmenteProRunde.
		int n = bis - von + 1;
		segmenteProRunde = Math.max(n, 1);
		plaetze = new ArrayList<>();
		maxExternRunde = 1;
		for (Match match : matches) {
			// Matches with fewer segments than bis contribute only the segments they have.
			for (int s = von; s <= Math.min(bis, match.getAnzahlSegmente()); s++) {
				Match.Segment seg = match.getSegment(s);
				// External round = offset + position within the segment range. Example: von 1, bis
				// 3, segment 2 played open in this round and closed in the next gives the open
				// seat external round 2 and the closed seat 3 + 2 = 5.
				add(new Platz((seg.getRundeOpen() == runde ? 0 : n) + s - von + 1, seg.getTischOpen(), seg, true));
				add(new Platz((seg.getRundeClosed() == runde ? 0 : n) + s - von + 1, seg.getTischClosed(), seg, false));
			}
		}
	}

	private void add(Platz platz) {
		// The maximum is updated before the round filter, so it always covers the whole sandbox.
		maxExternRunde = Math.max(maxExternRunde, platz.externRunde());
		if ((abExternRunde == null || platz.externRunde() >= abExternRunde)
				&& (bisExternRunde == null || platz.externRunde() <= bisExternRunde)) {
			plaetze.add(platz);
		}
	}

	/**
	 * Linear search; returns null when no segment is played at this table in this external round.
	 */
	private Platz getPlatz(int tisch, int externRunde) {
		for (Platz p : plaetze) {
			if (p.tisch() == tisch && p.externRunde() == externRunde) {
				return p;
			}
		}
		return null;
	}

	@Override
	public PelmeTraSandkastenSection constrain(Integer abExternRunde, Integer bisExternRunde) {
		// An upper bound of 1 or lower, or a bound at or above the maximum, is the same as no
		// bound and is stored as null. If the result equals the current bounds, this instance
		// itself is returned.
		Integer ab = abExternRunde != null && abExternRunde > 1 ? abExternRunde : null;
		Integer bis = bisExternRunde != null && bisExternRunde < getMaxExternRunde() ? bisExternRunde : null;
		if (Objects.equals(ab, this.abExternRunde) && Objects.equals(bis, this.bisExternRunde)) {
			return this;
		}
		return new PelmeTraSandkastenSection(durchgang, runde, vonSegment, bisSegment, ab, bis);
	}

	@Override
	public int getMaxExternRunde() {
		return maxExternRunde;
	}

	@Override
	public int getAbExternRunde() {
		return abExternRunde != null ? abExternRunde : 1;
	}

	@Override
	public int getBisExternRunde() {
		return bisExternRunde != null ? bisExternRunde : maxExternRunde;
	}

	/**
	 * Runde und Segment, z.B. "3.2" für das zweite Segment der Runde 3.
	 */
	@Override
	public String getRundenbezeichner(int externRunde) {
		// Example: round 4, n 3, von 1: external round 2 gives "4.2" and external round 5 gives
		// "5.2". With von 2, n 2, external round 3 gives "5.2".
		int n = segmenteProRunde;
		int von = vonSegment != null ? vonSegment : 1;
		return externRunde <= n ? runde + "." + (von + externRunde - 1) : (runde + 1) + "." + (von + externRunde - n - 1);
	}

	@Override
	public Collection<Begegnung> getBegegnungen() {
		List<Begegnung> begegnungen = new ArrayList<>();
		// Each seat becomes a Begegnung at its external round and seat table, taking pairs,
		// section and boards from the open (first) or closed (second) Begegnung of the segment.
		for (Platz p : plaetze) {
			Pair<Begegnung, Begegnung> beg = p.segment().getBegegnungen();
			Begegnung b = p.open() ? beg.first() : beg.second();
			begegnungen.add(new Begegnung(p.externRunde(), p.tisch(), b.getNordSued(), b.getOstWest(), b.getAbteilung(), b.getBoardnummern()));
		}
		return begegnungen;
	}

	/** Board-Nummer zu Boardserie; null, wenn eine Nummer in zwei Serien vorkommt. */
	private SortedMap<Integer, Boardserie> getBoardserienMap() {
		// Keyed by board number and sorted, so all callers list boards in ascending order. The
		// series are compared by identity.
		SortedMap<Integer, Boardserie> serien = new TreeMap<>();
		for (Platz p : plaetze) {
			for (Board b : p.segment().getBoards()) {
				Boardserie old = serien.put(b.getNummer(), b.getBoardserie());
				if (old != null && old != b.getBoardserie()) {
					// One board number in two different series makes the number ambiguous. All
					// users of this map then return null, and isUniqueForBoardNr returns false.
					return null;
				}
			}
		}
		return serien;
	}

	@Override
	public Set<Boardserie> getBoardserien() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		return serien != null ? new HashSet<>(serien.values()) : null;
	}

	@Override
	public Boardserie getBoardserie(int nummer) {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		return serien != null ? serien.get(nummer) : null;
	}

	@Override
	public Collection<Deal> getDeals() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		}
		List<Deal> deals = new ArrayList<>();
		// Boards whose series has no deal set or no deal for the number are left out, so the list
		// can be shorter than the number of boards.
		serien.forEach((nr, serie) -> {
			DealSet dealSet = serie.getDealSet();
			Deal deal = dealSet != null ? dealSet.getDeal(nr) : null;
			if (deal != null) {
				deals.add(deal);
			}
		});
		return deals;
	}

	@Override
	public List<Integer> getBoardnummern() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		return serien != null ? new ArrayList<>(serien.keySet()) : null;
	}

	@Override
	public boolean isUniqueForBoardNr() {
		return getBoardserienMap() != null;
	}

	@Override
	public Paarung getPaarung(int boardNr, int table, int externRunde, int nordSued, int ostWest) {
		// Finds the seat, then a board with this number in its segment, then the room's Paarung.
		// Without a seat, matching board or Paarung the result is null.
		Platz p = getPlatz(table, externRunde);
		if (p == null) {
			return null;
		}
		for (Board b : p.segment().getBoards()) {
			if (b.getNummer() == boardNr) {
				MatchBoardInfo info = p.segment().getMatch().getMatchBoardInfo(b);
				Paarung paarung = p.open() ? info.getOpen() : info.getClosed();
				// Pair numbers are compared modulo 100 in either orientation. Example: stored NS
				// 103, EW 205 matches a request of NS 5, EW 3.
				if (paarung != null && (paarung.getNordSued() % 100 == nordSued % 100 && paarung.getOstWest() % 100 == ostWest % 100
						|| paarung.getNordSued() % 100 == ostWest % 100 && paarung.getOstWest() % 100 == nordSued % 100)) {
					return paarung;
				}
			}
		}
		return null;
	}

	@Override
	public Paar getPaar(int paarNr, int table, int externRunde, boolean nordSued) {
		Platz p = getPlatz(table, externRunde);
		if (p == null) {
			// With no seat at this table and round, the pair comes from the group by number,
			// without line-up players.
			return durchgang.getGruppe().getPaar(paarNr);
		}
		Match.Segment.LineUp lineUp = p.segment().getLineUp();
		// Open room: home North-South against visiting East-West; closed room the other way round.
		boolean home = p.open() == nordSued;
		// The pair is chosen by home/visiting and direction. If the players seated in the line-up
		// differ from the pair's players, a new Paar with the same number and the seated players
		// is returned, and the line-up's pair stays unchanged.
		Paar paar = home ? (nordSued ? lineUp.getHomeNordSued() : lineUp.getHomeOstWest())
				: (nordSued ? lineUp.getVisitingNordSued() : lineUp.getVisitingOstWest());
		Spieler first = home ? (nordSued ? lineUp.getHomeNord() : lineUp.getHomeOst()) : (nordSued ? lineUp.getVisitingNord() : lineUp.getVisitingOst());
		Spieler second = home ? (nordSued ? lineUp.getHomeSued() : lineUp.getHomeWest()) : (nordSued ? lineUp.getVisitingSued() : lineUp.getVisitingWest());
		if (!Spieler.areIdentisch(first, paar.getSpieler1()) || !Spieler.areIdentisch(second, paar.getSpieler2())) {
			paar = new Paar(paar.getNummer(), first, second);
		}
		return paar;
	}

	@Override
	protected void setSpieler(int paarNr, int table, int round, boolean nordSued, Spieler spieler1, Spieler spieler2) {
		// The parent update runs first, so it has already happened when no seat is found and the
		// exception is thrown.
		super.setSpieler(paarNr, table, round, nordSued, spieler1, spieler2);
		Platz p = getPlatz(table, round);
		if (p == null) {
			throw new IllegalArgumentException(de.pelmetra.i18n.Bridgemate.SEGMENT_NOT_FOUND());
		}
		// North stands for the NS pair and East for the EW pair of the seat's room.
		setLineUp(p.segment(), p.open(), nordSued ? Direction.NORTH : Direction.EAST, spieler1, spieler2);
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return true;
	}

	@Override
	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	@Override
	public String getScoregruppe(int tisch) {
		// Both rooms of a match give the key of the match's open table, e.g. Durchgang 2, round 3,
		// open table 7 gives "2.SK.R3.T7". A table without a seat ends in "T0".
		Platz p = plaetze.stream().filter(x -> x.tisch() == tisch).findFirst().orElse(null);
		return durchgang.getNummer() + ".SK.R" + runde + ".T" + (p != null ? p.segment().getMatch().getTischOpen() : 0);
	}

	@Override
	public boolean isUniqueScoregruppe() {
		// Several tables share one score group key, as shown above.
		return false;
	}

	@Override
	public Map<String, String> getValues() {
		// Insertion order fixes the order in which the labels are listed.
		Map<String, String> map = new LinkedHashMap<>();
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		map.put(Event.TOURNAMENT(), turnier.getName());
		// Optional entries appear only where they tell sections apart: flight with several groups,
		// session when there is more than one Durchgang, segments for a split sandbox, rounds when
		// constrained.
		if (turnier.getAnzahlGruppen() > 1) {
			map.put(Event.FLIGHT(), gruppe.getName());
		}
		if (!gruppe.isEinzeldurchgang()) {
			map.put(Movements.SESSION(), Integer.toString(durchgang.getNummer()));
		}
		map.put(Movements.ROUND(), Integer.toString(runde));
		if (vonSegment != null) {
			map.put(BridgeTerms.SEGMENT(), vonSegment + " - " + bisSegment);
		}
		if (abExternRunde != null || bisExternRunde != null) {
			map.put(Movements.ROUNDS(), getAbExternRunde() + " - " + getBisExternRunde());
		}
		return map;
	}

	@Override
	public PelmeTraScoreSection getPreviousSection() {
		// A Penta section covers two rounds, so the previous one starts two rounds back: round 3
		// gives round 1, and round 1 gives null.
		int schritt = durchgang instanceof PentaTeamDurchgang ? 2 : 1;
		if (runde - schritt < 1) {
			return null;
		}
		// The previous section keeps the segment range but not the round bounds. If it has no
		// seats, null is returned.
		PelmeTraSandkastenSection previous = new PelmeTraSandkastenSection(durchgang, runde - schritt, vonSegment, bisSegment, null, null);
		return previous.isEmpty() ? null : previous;
	}

	@Override
	public boolean isStartUnmittelbarGeplant(boolean completeMode) {
		// Complete mode tests full completion, otherwise partial. A section that is already
		// (partly) done is not started again.
		if (completeMode ? isCompleted() : isPartiallyCompleted()) {
			return false;
		}
		PelmeTraScoreSection section = getPreviousSection();
		return section == null || (completeMode ? section.isCompleted() : section.isPartiallyCompleted());
	}

	@Override
	public boolean isCompleted() {
		// Each seat is checked for its own room only. With no seats allMatch is true, while
		// isPartiallyCompleted's anyMatch is false.
		return plaetze.stream().allMatch(p -> p.segment().isCompleted(p.open()));
	}

	@Override
	public boolean isPartiallyCompleted() {
		return plaetze.stream().anyMatch(p -> p.segment().isCompleted(p.open()));
	}

	@Override
	public boolean isEmpty() {
		return plaetze.isEmpty();
	}

	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		// True as soon as one seated pair in any room is unnamed. Open room: home NS and visiting
		// EW; closed room: visiting NS and home EW.
		for (Platz p : plaetze) {
			Match.Segment.LineUp lineUp = p.segment().getLineUp();
			if (p.open() ? lineUp.getHomeNordSued().isUnbenannt() || lineUp.getVisitingOstWest().isUnbenannt()
					: lineUp.getVisitingNordSued().isUnbenannt() || lineUp.getHomeOstWest().isUnbenannt()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equality covers the Durchgang by identity and all six bounds, so sections created
		// separately by constrain or getPreviousSection compare equal when their bounds match,
		// even though their seat lists are rebuilt.
		return Objects.hash(durchgang, runde, vonSegment, bisSegment, abExternRunde, bisExternRunde);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PelmeTraSandkastenSection o && o.durchgang == durchgang && o.runde == runde
				&& Objects.equals(o.vonSegment, vonSegment) && Objects.equals(o.bisSegment, bisSegment)
				&& Objects.equals(o.abExternRunde, abExternRunde) && Objects.equals(o.bisExternRunde, bisExternRunde);
	}
}
