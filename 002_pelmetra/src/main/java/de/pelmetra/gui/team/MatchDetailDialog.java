/*
 * Rebuilds a full team match's segments and boards from the segment panel when OK is pressed.
 * konfigurieren first checks that every segment has a board range, checks the segment count for a
 * sandbox match whose closed round lies more than one round after its open round, and, when
 * duplication is requested, that every computed scope allows it. It then records the current
 * line-ups and board results, re-initializes the segments, assigns boards from the board series of
 * each scope, and copies the recorded results onto boards with the same number. Cancel closes the
 * dialog without changing the match.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * Dialog for configuring the segments and boards of a team match.
 */
public class MatchDetailDialog extends CenteredDialog {

	private final FullMatch		match;
	/**
	 * Supplies the duplication flag and one board range per segment, read when OK is pressed.
	 */
	private final SegmentEinteilungsPanel	segmentPanel;

	/**
	 * Creates a new MatchDetailDialog
	 *
	 * @param match the team match
	 */
	public MatchDetailDialog(FullMatch match) {
		setTitle(match.toString());
		this.match = match;
		setAutoResizing(true);

		segmentPanel = new 	SegmentEinteilungsPanel(match);

		JScrollPane scrollPane = Utilities.createScrollPane(segmentPanel, 300, 300);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				konfigurieren();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		showCentered();
	}

	/**
	 * Configures the match with the parameters configured within the dialog.
	 */
	private void konfigurieren() {
		FullMatchTeamDurchgang durchgang = match.getDurchgang();

		boolean dupliziert = segmentPanel.isDupliziert();

		List<Pair<Integer, Integer>> segmentBoardList = segmentPanel.getSegmente();
		int anzSegmente = segmentBoardList.size();
		List<List<Integer>> boards = new ArrayList<>();
		for (Pair<Integer, Integer> s : segmentBoardList) {
			// A segment without a start or end board aborts before anything in the match is
			// changed.
			if ((s.first() == null) || (s.second() == null)) {
				PelmeTra.showError(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS());
				return;
			}
			boards.add(new IntegerRange(s.first(), s.second()));
		}
		// Example: open round 2, closed round 4 and 3 segments gives 3 % 2 != 0 and is rejected;
		// with open round 2 and closed round 3 any segment count passes.
		if (match.isSandkastenMatch() && (match.getRundeClosed() > match.getRundeOpen() + 1) && (anzSegmente % 2 != 0)) {
			PelmeTra.showError(Movements.TRIANGLE_MATCH_EVEN_SEGMENTS());
			return;
		}

		MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(durchgang, match, boards, dupliziert);
		// scopes is indexed like boards, so entry seg - 1 belongs to segment seg.
		BoardserienScope scopes[] = konfigurator.getScopes();
		if (dupliziert) {
			// Every scope must allow duplication, otherwise the whole configuration is refused.
			boolean doppeltPossible = Arrays.stream(scopes).allMatch(s -> s.isDupliziert());
			if (!doppeltPossible) {
				PelmeTra.showError(Movements.DUPLICATED_NOT_POSSIBLE());
				return;
			}
		}


		// Maps a board number to its old board infos in segment order. A number used in several
		// segments, say board 5 in segments 1 and 3, yields [info1, info3], and remove(0) later
		// hands them out in that order.
		Map<Integer, List<MatchBoardInfo>> export = new HashMap<>();
		List<Match.Segment.LineUp> lineUps = new ArrayList<>();
		for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
			Match.Segment s = match.getSegment(i);
			lineUps.add(s.getLineUp());
			for (Board b : s.getBoards()) {
				List<MatchBoardInfo> blist = export.get(b.getNummer());
				if (blist == null) {
					blist = new ArrayList<>();
					export.put(b.getNummer(), blist);
				}
				blist.add(match.getMatchBoardInfo(b));
			}
		}

		// The line-ups and results are collected above before this call, so the previous segments'
		// data is read before the segment count changes.
		match.initSegmente(anzSegmente);

		for (int seg = 1; seg <= anzSegmente; seg++) {
			// Only segments that existed before get a line-up back: with 3 old and 4 new segments,
			// segment 4 starts without one, and with 4 old and 3 new the fourth line-up is
			// dropped.
			if (seg <= lineUps.size()) {
				Match.Segment.LineUp lu = lineUps.get(seg - 1);
				if (lu != null) {
					match.getSegment(seg).lineUp(lu.getHomeNord(), lu.getHomeSued(), lu.getHomeOst(), lu.getHomeWest(), lu.getVisitingNord(), lu.getVisitingSued(),
							lu.getVisitingOst(), lu.getVisitingWest());
				}
			}
			// An existing board series for the scope is reused, and one is created only when none
			// exists yet.
			Boardserie serie = durchgang.getBoardserie(scopes[seg -1]);
			if (serie == null) {
				serie = durchgang.createBoardserie(scopes[seg -1]);
			}
			for (int boardNr : boards.get(seg - 1)) {
				Board board = serie.getOrCreateBoard(boardNr);
				match.addBoard(board, seg);
				List<MatchBoardInfo> blist = export.get(board.getNummer());
				// Boards with a number that was not in the old match, or whose recorded infos are
				// used up, keep no copied results.
				if ((blist != null) && !blist.isEmpty()) {
					MatchBoardInfo mbinfo = blist.remove(0);
					Paarung p1 = mbinfo.getOpen();
					Paarung p2 = mbinfo.getClosed();

					MatchBoardInfo mbinfoNeu = match.getMatchBoardInfo(board);
					Paarung pNeu1 = mbinfoNeu.getOpen();
					Paarung pNeu2 = mbinfoNeu.getClosed();

					// Contract, lead and score move from the old open and closed pairings to the
					// new pairings of the same board.
					board.setKontrakt(pNeu1, p1.getKontrakt());
					board.setAusspiel(pNeu1, p1.getAusspiel());
					board.setScore(pNeu1, p1.getScore());
					board.setKontrakt(pNeu2, p2.getKontrakt());
					board.setAusspiel(pNeu2, p2.getAusspiel());
					board.setScore(pNeu2, p2.getScore());

					Map<Integer, FixedDecimal> abweichend = mbinfo.getBoard().getAbweichendeTeamergebnisse();
					// Differing team results are carried over only for this match's home and
					// visiting team numbers; a team without an entry gets null from the map.
					board.setAbweichendesTeamErgebnis(match.getHomeTeamNr(), abweichend.get(match.getHomeTeamNr()));
					board.setAbweichendesTeamErgebnis(match.getVisitingTeamNr(), abweichend.get(match.getVisitingTeamNr()));
				}
			}
		}

		// Listeners of the Durchgang are notified only once, after all segments and boards are
		// rebuilt, and then the dialog closes.
		match.getDurchgang().fireMovementGeaendert();
		dispose();
	}

}
