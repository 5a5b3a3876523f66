/*
 * Presents one segment of one round of a team session, for either the open or the closed room, as
 * a score section, by mapping table numbers to the match segments played there. The constructor
 * and reInit fill that table map from the session's matches. Nearly every query then reads the map
 * and uses isOpen to pick the open-room or closed-room half of each segment's encounters, board
 * pairings, line-ups and completion. When North-South stay seated, the open-room section holds the
 * tables of both rooms and the closed-room section stays empty.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PelmeTraTeamScoreSection extends AbstractPelmeTraTeamScoreSection {

	private final TeamDurchgang durchgang;
	private final int runde;
	private final int segment;
	/**
	 * 0 for the open room, 1 for the closed room, as set from the constructor's open flag.
	 */
	private final int abteilung;
	
	/**
	 * Table number to the match segment played at that table; rebuilt by reInit and read by nearly
	 * every query.
	 */
	private Map<Integer, Match.Segment> segmente;
	
	/**
	 * True only for a full team movement whose flag says North-South stay seated; any other
	 * movement type gives false.
	 */
	private boolean isNordSuedBleibenSitzen() {
		TeamDurchgangMovement movement = durchgang.getMovement();
		if (movement instanceof FullTeamDurchgangMovement) {
			FullTeamDurchgangMovement fullMovement = (FullTeamDurchgangMovement) movement;
			if (fullMovement.isNordSuedBleibenSitzen()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With North-South seated, one section covers both rooms, so the room is told by whether the
	 * table is the match's open table; the table must then be a key of segmente. Otherwise every
	 * table follows the section's room.
	 */
	private boolean isOpen(int table) {
		return isNordSuedBleibenSitzen() ? segmente.get(table).getTischOpen() == table : abteilung == 0;
	}
	
	public PelmeTraTeamScoreSection(TeamDurchgang durchgang, int runde, int segment, boolean open) {
		this.durchgang = durchgang;
		this.runde = runde;
		this.segment = segment;
		this.abteilung = open ? 0 : 1;
		reInit();
	}
	
	@Override
	public void reInit() {
		segmente = new HashMap<>();
		// Seated North-South puts both rooms into the open section, so the closed-room section
		// stays empty.
		if (isNordSuedBleibenSitzen() && abteilung != 0) {
			return;
		}
		for (Match match : durchgang.getMatchesFuerRunde(runde)) {
			if (match.isSandkastenMatch() && isNordSuedBleibenSitzen()) {
				// Each section segment here is half a match segment: even halves are the open
				// table, odd halves the closed table. With both rooms in the same round, segments
				// 1, 2, 3 give halves 0, 1, 2, i.e. match segment 1 open, segment 1 closed,
				// segment 2 open.
				int halbsegment = segment - 1;
				int anzahl = match.getAnzahlSegmente();
				// Rooms in different rounds: each round shows only anzahl halves, and the closed
				// round's halves are shifted up by anzahl. For example, with anzahl 2, segment 1
				// in the closed round gives half 2, which is match segment 2 at the open table.
				if (match.getRundeOpen() != match.getRundeClosed()) {
					if (segment > anzahl) continue;
					if (runde == match.getRundeClosed())
						halbsegment += anzahl;
				}
				Match.Segment seg = match.getSegment(halbsegment / 2 + 1);
				if (seg != null) {
					int tisch = halbsegment % 2 == 0 ? match.getTischOpen() : match.getTischClosed(); 
					segmente.put(tisch, seg);
				}
			} else if (!match.isSandkastenMatch()) {
				Match.Segment seg = match.getSegment(segment);
				if (seg != null) {
					if (abteilung == 0) {
						segmente.put(match.getTischOpen(), seg);
						if (isNordSuedBleibenSitzen())
							segmente.put(match.getTischClosed(), seg);
					} else {
						segmente.put(match.getTischClosed(), seg);
					}
				}
			}
		}
	}

	@Override
	public PelmeTraTeamScoreSection constrain(Integer abExternRunde, Integer bisExternRunde) {
		assert false;
		return this;
	}
	
	/**
	 * The section spans a single external round, numbered 1.
	 */
	@Override
	public int getAbExternRunde() {
		return 1;
	}
	
	@Override
	public int getBisExternRunde() {
		return 1;
	}
	
	@Override
	public int getMaxExternRunde() {
		return 1;
	}
	
	@Override
	public boolean isEmpty() {
		return segmente.isEmpty();
	}

	@Override
	public String getRundenbezeichner(int runde) {
		TeamDurchgangMovement movement = durchgang.getMovement();
		if (movement instanceof FullTeamDurchgangMovement) {
			FullTeamDurchgangMovement fullMovement = (FullTeamDurchgangMovement) movement;
			// Several segments per round give labels like 3.2 for round 3, segment 2.
			if (fullMovement.getAnzahlSegmente() > 1)
				return runde + "." + segment;
		}
		return super.getRundenbezeichner(runde);
	}

	@Override
	public Collection<Begegnung> getBegegnungen() {
		List<Begegnung> begegnungen = new ArrayList<>();
		for (Map.Entry<Integer, Match.Segment> entry : segmente.entrySet()) {
			Match.Segment seg = entry.getValue();
			Pair<Begegnung, Begegnung> beg = seg.getBegegnungen();
			Begegnung begegnung = isOpen(entry.getKey()) ? beg.first() : beg.second();
			// Replaces the encounter's round with this section's round, keeping table, pairs,
			// section and boards.
			if (isNordSuedBleibenSitzen() && seg.getMatch().isSandkastenMatch()) {
				begegnung = new Begegnung(runde, begegnung.getTisch(), begegnung.getNordSued(), begegnung.getOstWest(), begegnung.getAbteilung(), begegnung.getBoardnummern());
			}
			begegnungen.add(begegnung);
		}
		return begegnungen;
	}

	@Override
	public Boardserie getBoardserie(int boardNr) {
		// The result is the single series holding the board; it is null when no segment has the
		// board or when two different series do.
		Boardserie boardserie = null;
		for (Match.Segment seg : segmente.values()) {
			Boardserie serie = seg.getBoardserie();
			Board b = serie.getBoard(boardNr);
			if (b != null && serie != boardserie) {
				if (boardserie != null) return null;
				boardserie = serie;
			}
		}
		return boardserie;
	}

	@Override
	public Set<Boardserie> getBoardserien() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		} else {
			return new HashSet<>(serien.values());
		}
	}

	/**
	 * Maps board numbers, ascending, to their series; returns null as soon as one number appears
	 * with two different series, which the callers pass on as null or false.
	 */
	private SortedMap<Integer, Boardserie> getBoardserienMap() {
		SortedMap<Integer, Boardserie> serien = new TreeMap<>();
		for (Match.Segment seg : segmente.values()) {
			for (Board b : seg.getBoards()) {
				int boardNr = b.getNummer();
				Boardserie bs = b.getBoardserie();
				Boardserie oldBs = serien.put(boardNr, bs);
				if (oldBs != null && oldBs != bs) {
					return null;
				}
			}
		}
		return serien;
	}

	@Override
	public Collection<Deal> getDeals() {
		Map<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		} else {
			List<Deal> deals = new ArrayList<>();
			// Walks boards in ascending number, skipping any series without a deal set and any
			// board without a deal.
			for (Map.Entry<Integer, Boardserie> entry : serien.entrySet()) {
				DealSet dealSet = entry.getValue().getDealSet();
				if (dealSet != null) {
					Deal deal = dealSet.getDeal(entry.getKey());
					if (deal != null)
						deals.add(deal);
				}
			}
			return deals;
		}
	}

	@Override
	public List<Integer> getBoardnummern() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		} else {
			return new ArrayList<>(serien.keySet());
		}
	}

	@Override
	public boolean isUniqueForBoardNr() {
		return getBoardserienMap() != null;
	}

	@Override
	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		if (runde != this.runde) return null;
		Match.Segment seg = segmente.get(table);
		if (seg == null) return null;
		for (Board b : seg.getBoards()) {
			if (b.getNummer() == boardNr) {
				MatchBoardInfo mbinfo = seg.getMatch().getMatchBoardInfo(b);
				Paarung p = isOpen(table) ? mbinfo.getOpen() : mbinfo.getClosed();
				// Pair numbers match on their last two digits, so 105 equals 5, and a swapped
				// North-South/East-West seating is accepted as well.
				if (p.getNordSued()%100 == nordSued%100 && p.getOstWest()%100 == ostWest%100) {
					return p;
				} else if (p.getNordSued()%100 == ostWest%100 && p.getOstWest()%100 == nordSued%100) {
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public Durchgang getDurchgang() {
		return durchgang;
	}

	public int getRunde() {
		return runde;
	}

	@Override
	protected void setSpieler(int paarNr, int table, int round, boolean nordSued, Spieler spieler1, Spieler spieler2) {
		// The base call runs before the table check, so it takes effect even when the table is
		// then rejected.
		super.setSpieler(paarNr, table, round, nordSued, spieler1, spieler2);
		Match.Segment seg = segmente.get(table);
		if (seg == null) throw new IllegalArgumentException(Bridgemate.SEGMENT_NOT_FOUND());
		// North-South line-ups are keyed by North, East-West ones by East.
		Direction direction = nordSued ? Direction.NORTH : Direction.EAST;
		setLineUp(seg, isOpen(table), direction, spieler1, spieler2);
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return true;
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		Match.Segment seg = segmente.get(table);
		if (seg != null) {
			Match match = seg.getMatch();
			Paar paar;
			Spieler first, second;
			Match.Segment.LineUp lineUp = seg.getLineUp();
			// At the open table home sits North-South and visiting East-West; at the closed table
			// it is the reverse.
			if (isOpen(table)) {
				if (nordSued) {
					assert paarNr%100 == match.getHomeTeamNr()%100;
					paar = lineUp.getHomeNordSued();
					first = lineUp.getHomeNord();
					second = lineUp.getHomeSued();
				} else {
					assert paarNr%100 == match.getVisitingTeamNr()%100;
					paar = lineUp.getVisitingOstWest();
					first = lineUp.getVisitingOst();
					second = lineUp.getVisitingWest();
				}
			} else {
				if (nordSued) {
					assert paarNr%100 == match.getVisitingTeamNr()%100;
					paar = lineUp.getVisitingNordSued();
					first = lineUp.getVisitingNord();
					second = lineUp.getVisitingSued();
				} else {
					assert paarNr%100 == match.getHomeTeamNr()%100;
					paar = lineUp.getHomeOstWest();
					first = lineUp.getHomeOst();
					second = lineUp.getHomeWest();
				}
			}
			
			// When the line-up's players differ from those stored in the pair, a new pair with the
			// same number carries the line-up players instead.
			if (!Spieler.areIdentisch(first, paar.getSpieler1()) || !Spieler.areIdentisch(second, paar.getSpieler2())) {
				paar = new Paar(paar.getNummer(), first, second);
			}
			return paar;
		} else {
			// Tables not in this section fall back to the group's pair with that number.
			return durchgang.getGruppe().getPaar(paarNr);
		}
	}

	@Override
	public String getScoregruppe(int tisch) {
		Match.Segment seg = segmente.get(tisch);
		// The open round and open table are used for both rooms. For example, session 2, segment 1
		// of a match opened in round 3 at table 5 gives 2.R3#1.T5, or 2.SK.R3.T5 for a sandbox
		// match. An unknown table gives round and table 0.
		int r = seg != null ? seg.getMatch().getRundeOpen() : 0;
		int t = seg != null ? seg.getMatch().getTischOpen() : 0;
		if (seg != null && seg.getMatch().isSandkastenMatch()) {
			return durchgang.getNummer() + ".SK.R" + r + ".T" + t;
		} else {
			return durchgang.getNummer() + ".R" + r + "#" + segment + ".T" + t;
		}
	}

	@Override
	public boolean isUniqueScoregruppe() {
		return false; // Scoregruppe ist nicht innerhalb einer Runde eindeutig, kann also keinesfalls mit Runde, Tisch und Scorekind identifiziert werden, s. getScoregruppe
	}

	@Override
	public Map<String, String> getValues() {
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
		map.put(Movements.ROUND(), Integer.toString(runde));
		
		map.put(BridgeTerms.SEGMENT(), Integer.toString(segment));
		
		// The room is listed only when each section covers a single room.
		if (!isNordSuedBleibenSitzen()) {
			map.put(BridgeTerms.ROOM(), abteilung == 0 ? BridgeTerms.OPEN() : BridgeTerms.CLOSED());
		}
		
		return map;
	}

	@Override
	public PelmeTraScoreSection getPreviousSection() {
		// Earlier segments of the same round come first, keeping the room.
		if (this.segment > 1) return new PelmeTraTeamScoreSection(this.durchgang, this.runde, this.segment - 1, this.abteilung == 0);

		if (this.runde > 1) {
			// letztes nicht-leeres Segment der Vorrunde
			PelmeTraTeamScoreSection currentSection = null;
			// Steps through segments 1, 2, … of the previous round until one is empty and returns
			// the segment before it. The result is null when segment 1 is already empty; round 1,
			// segment 1 has no predecessor.
			for (int seg = 0;;) {
				PelmeTraTeamScoreSection previousSection = currentSection;
				currentSection = new PelmeTraTeamScoreSection(this.durchgang, this.runde - 1, ++seg, this.abteilung == 0);
				if (!currentSection.isEmpty()) continue;
				return previousSection;
			}
		}

		return null;
	}

	@Override
	public boolean isStartUnmittelbarGeplant(boolean completeMode) {
		// Not due if this section is already done, nor while the previous section is not; the mode
		// picks full or partial completion for both checks.
		if (completeMode ? isCompleted() : isPartiallyCompleted()) return false;
		PelmeTraScoreSection section = getPreviousSection();
		if (section != null && (completeMode ? !section.isCompleted() : !section.isPartiallyCompleted())) return false;
		return true;
	}

	@Override
	public boolean isCompleted() {
		// An empty section counts as completed.
		for (Map.Entry<Integer, Match.Segment> entry : segmente.entrySet()) {
			if (!entry.getValue().isCompleted(isOpen(entry.getKey()))) return false;
		}
		return true;
	}

	@Override
	public boolean isPartiallyCompleted() {
		// True when at least one table's segment is completed for its room; false for an empty
		// section.
		return segmente.entrySet().stream().anyMatch(e -> e.getValue().isCompleted(isOpen(e.getKey())));
	}

	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		for (Map.Entry<Integer, Match.Segment> entry : segmente.entrySet()) {
			Match.Segment seg = entry.getValue();
			Match.Segment.LineUp lineUp = seg.getLineUp();
			Paar p1, p2;
			// Checks the two pairs actually seated at this table, chosen by room, for an unnamed
			// one.
			if (isOpen(entry.getKey())) {
				p1 = lineUp.getHomeNordSued();
				p2 = lineUp.getVisitingOstWest();
			} else {
				p1 = lineUp.getVisitingNordSued();
				p2 = lineUp.getHomeOstWest();
			}
			if (p1.isUnbenannt() || p2.isUnbenannt()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The derived segmente map is left out; hash and equality use only the four values set by
		// the constructor.
		return Objects.hash(abteilung, durchgang, runde, segment);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PelmeTraTeamScoreSection other = (PelmeTraTeamScoreSection) obj;
		if (abteilung != other.abteilung)
			return false;
		if (!Objects.equals(durchgang, other.durchgang))
			return false;
		if (runde != other.runde)
			return false;
		return segment == other.segment;
	}
}
