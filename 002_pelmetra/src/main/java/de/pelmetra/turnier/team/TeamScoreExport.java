/*
 * Turns live matches and byes into plain data objects for storage, on top of the boards the base
 * export holds. The constructor takes whole lists with table offsets supplied by the caller.
 * Alternatively, addMatch(Match) adds a single match, registers the Paarungen of its boards
 * itself, and takes the offsets from the match's own session movement.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Export der Boards eines Team-Durchgangs mit seinen Matches und Byes. Tischnummern werden roh
 * (ohne Tischoffset) gespeichert.
 */
public class TeamScoreExport extends BoardExport {

	public static class MatchData {
		/**
		 * Home is the open-room side and visiting the closed-room side: their rounds and tables
		 * come from the open and closed room respectively.
		 */
		public int homeTeam, visitingTeam, rundeHome, rundeVisiting, tischHomeRaw, tischVisitingRaw;
		public SegmentData[] segmentDatas;
		/** Die vorgegebene Ergebnissumme, null ohne Vorgabe. */
		public MatchBoardErgebnissumme ergebnissumme;
		public Pair<FixedDecimal, FixedDecimal> vorgegebeneSiegpunkte;
		public Match.KampflosWertung kampflosHome, kampflosVisiting;
		public FixedDecimal carryOverHome, carryOverVisiting;
		public boolean kurzsandkasten;
	}

	public static class SegmentData {
		public MatchBoardErgebnissumme ergebnissumme;
		public FixedDecimal korrekturHome, korrekturVisiting;
		public Spieler[] lineUp;
		/** Roher Scope der Boardserie. */
		public BoardserienScope scope;
		public int[] boardnummern;
	}

	public static class ByeData {
		public int teamNr, runde;
	}

	private final List<MatchData> matches = new ArrayList<>();
	private final List<ByeData> byes = new ArrayList<>();

	public TeamScoreExport() {
	}

	/**
	 * Matches added here register no Paarungen of their own; the caller supplies the boards.
	 */
	public TeamScoreExport(List<Match> matches, List<Bye> byes, Collection<Board> boards, int[] tischOffsets) {
		super(boards);
		matches.forEach(m -> addMatch(m, tischOffsets));
		for (Bye bye : byes) {
			ByeData data = new ByeData();
			data.teamNr = bye.teamNr();
			data.runde = bye.runde();
			this.byes.add(data);
		}
	}

	/** Übernimmt ein Match mit den Paarungen seiner Boards. */
	public void addMatch(Match match) {
		List<Board> boards = new ArrayList<>();
		for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
			boards.addAll(match.getSegment(i).getBoards());
		}
		// Each board yields its open and closed Paarung; a room without one gives null, which is
		// dropped.
		addPaarungen(boards.stream().map(match::getMatchBoardInfo).flatMap(info -> java.util.stream.Stream.of(info.getOpen(), info.getClosed()))
				.filter(p -> p != null).toList());
		addMatch(match, DurchgangMovement.getTischOffsets(match.getDurchgang().getMovement()));
	}

	private void addMatch(Match match, int[] tischOffsets) {
		MatchData data = new MatchData();
		data.homeTeam = match.getHomeTeamNr();
		data.visitingTeam = match.getVisitingTeamNr();
		data.rundeHome = match.getRundeOpen();
		data.rundeVisiting = match.getRundeClosed();
		// Raw tables subtract the offsets. For example, offsets {0, 20} with open table 3 and
		// closed table 23 give raw tables 3 and 3.
		data.tischHomeRaw = match.getTischOpen() - tischOffsets[0];
		// The closed room uses the last offset, except in a sandbox match, which uses the first
		// offset for both tables.
		data.tischVisitingRaw = match.getTischClosed() - tischOffsets[match.isSandkastenMatch() ? 0 : tischOffsets.length - 1];
		data.ergebnissumme = match.getVorgegebeneErgebnissumme();
		data.vorgegebeneSiegpunkte = match.getVorgegebeneSiegpunkte();
		data.kampflosHome = match.getKampflosHome();
		data.kampflosVisiting = match.getKampflosVisiting();
		data.carryOverHome = match.getCarryOverHome();
		data.carryOverVisiting = match.getCarryOverVisiting();
		data.kurzsandkasten = match instanceof KurzSandkastenMatch;
		// Segments are numbered from 1, so segment i is stored at index i - 1.
		data.segmentDatas = new SegmentData[match.getAnzahlSegmente()];
		for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
			Match.Segment seg = match.getSegment(i);
			SegmentData sd = new SegmentData();
			sd.ergebnissumme = seg.getVorgegebeneErgebnissumme();
			sd.korrekturHome = seg.getKorrekturHome();
			sd.korrekturVisiting = seg.getKorrekturVisiting();
			sd.lineUp = seg.getLineUp().getSpieler().toArray();
			sd.scope = getRawScope(seg.getBoardserie());
			// Board numbers are kept in the order in which the segment lists its boards.
			sd.boardnummern = seg.getBoards().stream().mapToInt(Board::getNummer).toArray();
			data.segmentDatas[i - 1] = sd;
		}
		matches.add(data);
	}

	public List<MatchData> getMatches() {
		// Read-only views that still show matches added later through addMatch.
		return Collections.unmodifiableList(matches);
	}

	public List<ByeData> getByes() {
		return Collections.unmodifiableList(byes);
	}
}
