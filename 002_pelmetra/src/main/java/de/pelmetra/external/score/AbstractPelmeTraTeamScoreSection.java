/*
 * Base for team-score sections that turns seat-level player reports into pair assignments and
 * keeps segment line-ups. Each setSpieler call with a direction goes into a buffer. A call that
 * completes a pair is applied at once, and the call that created the buffer schedules
 * processSpielerBuffer. That method is queued as a session event, or run at once when no session
 * holds the section. setLineUp writes new players into a segment line-up, caching each displaced
 * player's old slot, and revive puts cached players back into slots that are free again.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Direction;
import de.pelmetra.external.score.PelmeTraScoreSection.SetSpielerBuffer.Param;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Match.Segment;
import de.pelmetra.turnier.team.Match.Segment.LineUp;
import de.pelmetra.turnier.team.Match.Segment.LineUpSpieler;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPelmeTraTeamScoreSection implements PelmeTraScoreSection {

	private static final String EMPTY = "";
	/**
	 * Non-null only between the setSpieler call that creates it and the processSpielerBuffer run
	 * that clears it.
	 */
	private SetSpielerBuffer spielerBuffer;
	/**
	 * Per segment: a player mapped to the line-up index he left. Entries are removed when revived,
	 * and a segment with no entries left is removed.
	 */
	private Map<Segment,SpielerMap<Integer>> replacedMap = new HashMap<>();

	@Override
	public void setSpieler(int paarNr, int table, int round, Direction direction, Spieler spieler) {
		boolean newBuffer = false;
		if (spielerBuffer == null) {
			spielerBuffer = new SetSpielerBuffer();
			newBuffer = true;
		}
		// A non-null pair means both partners are known, so the pair-level setter is used
		// directly.
		Pair<Spieler, Spieler> paar = spielerBuffer.add(paarNr, table, round, direction, spieler);
		if (paar != null)
			setSpieler(paarNr,table,round,direction.isNorthSouth(),paar.first(),paar.second());//TODO setSpieler(...,direction,Spieler)
		// Only the call that created the buffer schedules processing, so a burst of calls before
		// the queued event runs is processed in one pass. Without a session the buffer is emptied
		// at once.
		if (newBuffer) {
			ExternalScoreSession session = ExternalScoreSession.getSession(this);
			if (session!=null)
				new ExternalScoreRunnableEvent(session, this::processSpielerBuffer).enqueue();
			else
				processSpielerBuffer();
		}
	}

	private void processSpielerBuffer() {
		Map<Param, Spieler> spielerBufferMap = spielerBuffer.getMap();
		// Cleared before the loop, so a later seat-level call starts a fresh buffer and schedules
		// its own pass instead of adding to this map.
		spielerBuffer = null;
		if (!spielerBufferMap.isEmpty()) {
			logFine("processSpielerBuffer() start");
			spielerBufferMap.forEach((param,sp)->{
				Paar paar = getPaar(param.paarNr(), param.table(), param.round(), param.direction().isNorthSouth());
				Spieler s1;
				Spieler s2;
				// North and East fill the first player of the pair, South and West the second. The
				// partner comes from the pair getPaar returns now; for example, a buffered South
				// player becomes s2 and s1 = paar.getSpieler1().
				if (param.direction()==Direction.NORTH || param.direction()==Direction.EAST) {
					s1=sp;
					s2=paar.getSpieler2();
				}
				else {
					s1=paar.getSpieler1();
					s2=sp;
				}
				setSpieler(param.paarNr(), param.table(), param.round(), param.direction().isNorthSouth(), s1, s2);
			});
			logFine("processSpielerBuffer() end");
		}
	}

	/**
	 * The base version only logs; subclasses override it to store the pair.
	 */
	protected void setSpieler(int paarNr, int table, int round, boolean nordSued, Spieler spieler1, Spieler spieler2) {
		logFine(Players.PLAYERS()+": "+BridgeTerms.PAIR()+" "+paarNr+" "+Movements.TABLE()+" "+table+" "+Movements.ROUND()+" "+round+" "+(nordSued?BridgeTerms.NORTH_SOUTH_ABBREVIATION():BridgeTerms.EAST_WEST_ABBREVIATION())+" "+spieler1+" - "+spieler2);
	}
	
	protected void setLineUp(Segment segment, boolean open, Direction direction, Spieler spieler1, Spieler spieler2) {
		LineUp lineUp = segment.getLineUp();
		// For example, open room with North gives home, closed room with North gives visiting, and
		// open room with East gives visiting.
		boolean home = open==direction.isNorthSouth();//Bridge: LineUp immer auf Nord/Süd-Partnerschaft bezogen!
		
		LineUpSpieler aktLineUp = lineUp.getSpieler();
		// Positions before the change, used to detect moves; only non-negative values count as
		// present.
		int aktIndex1 = aktLineUp.indexOf(spieler1);
		int aktIndex2 = aktLineUp.indexOf(spieler2);

		//Erst die neuen Spieler setzen
		LineUpSpieler lineUpSpieler = aktLineUp
				.setSpieler(home, direction, spieler1)
				.setSpieler(home, direction.getPartner(), spieler2);
		//Dann den Index für zu ersetzenden Spieler ermitteln
		int index1 = lineUpSpieler.indexOf(spieler1);
		// Positions after the change; a move is when a player's index differs from the earlier
		// one.
		int index2 = lineUpSpieler.indexOf(spieler2);
		//und Spieler ersetzen (eigentlich nur für den bisherigen Spieler die Map benötigt)
		if (aktIndex1>=0 && index1!=aktIndex1) {
			// The moving player's previous slot is cached so revive can later restore him there.
			replacedMap.computeIfAbsent(segment, Functions.supply(SpielerMap::new)).put(spieler1, aktIndex1);
			logFine("-> Cache "+toLog(segment)+": "+(lineUpSpieler.isHome(aktIndex1)?BridgeTerms.HOME():BridgeTerms.VISITING())+" "+lineUpSpieler.getDirection(aktIndex1)+": "+spieler1);
		}
		if (aktIndex2>=0 && index2!=aktIndex2) {
			replacedMap.computeIfAbsent(segment, Functions.supply(SpielerMap::new)).put(spieler2, aktIndex2);
			logFine("-> Cache "+toLog(segment)+": "+(lineUpSpieler.isHome(aktIndex2)?BridgeTerms.HOME():BridgeTerms.VISITING())+" "+lineUpSpieler.getDirection(aktIndex2)+": "+spieler2);
		}		
		if (index1>=0 && index1!=aktIndex1)
			lineUpSpieler = revive(segment, lineUpSpieler,index1);
		if (index2>=0 && index2!=aktIndex2)
			lineUpSpieler = revive(segment, lineUpSpieler,index2);
		// Commits the combined result; revive may already have written intermediate line-ups to
		// the segment.
		segment.lineUp(lineUpSpieler);
	}

	/**
	 * Takes the player who held index in the committed line-up before this change. If he is not
	 * elsewhere in the new line-up and has a cached old slot that is empty now, he is put back
	 * there in both the segment and the returned line-up. The cache entry is consumed either way.
	 */
	private Segment.LineUpSpieler revive(Segment segment, LineUpSpieler lineUpSpieler, int index) {
		LineUpSpieler aktLineUp = segment.getLineUp().getSpieler();
		Spieler s = aktLineUp.getSpieler(index);
		if (s!=null && lineUpSpieler.indexOf(s)<0) {//falls Spieler noch nicht an anderer Position im LineUp (was aus meiner Sicht eigentlich nicht passieren dürfte)
			SpielerMap<Integer> spielerMap = replacedMap.get(segment);
			if (spielerMap!=null) {
				Integer oldIndex = spielerMap.remove(s);
				// Keeps replacedMap free of empty maps.
				if (spielerMap.isEmpty())
					replacedMap.remove(segment);
				if (oldIndex!=null && lineUpSpieler.getSpieler(oldIndex)==null) {
					logFine("Cache "+toLog(segment)+" -> "+(lineUpSpieler.isHome(oldIndex)?BridgeTerms.HOME():BridgeTerms.VISITING())+" "+lineUpSpieler.getDirection(oldIndex)+": "+s);
					segment.lineUp(aktLineUp.setSpieler(oldIndex, s));
					lineUpSpieler = lineUpSpieler.setSpieler(oldIndex, s);
				}
			}
		}
		return lineUpSpieler;	
	}

	/**
	 * Logs through the section's session; a section that no session holds logs nothing.
	 */
	private void logFine(String message) {
		ExternalScoreSession session = ExternalScoreSession.getSession(this);
		if (session!=null)
			session.logFine(message);
	}

	private String toLog(Segment segment) {
		//TODO in Match auslagern
		Match paarung = segment.getMatch();
		// For example, teams 3 and 7 in segment 2 of 4 give "3-7 (2/4)"; a single-segment match
		// gives "3-7".
		return paarung.getHomeTeamNr()+"-"+paarung.getVisitingTeamNr()+(paarung.getAnzahlSegmente()>1?" ("+segment.getNr()+"/"+paarung.getAnzahlSegmente()+")":EMPTY);
	}

}
