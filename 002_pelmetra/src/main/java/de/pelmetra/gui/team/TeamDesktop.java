/*
 * Desktop of a team durchgang with two internal frames: the round window and the match frame,
 * which shows the current segment of the current match as a slip with one row per room. The
 * MatchNavigator holds the shared state. The segment panel writes round and segment into it, and
 * its callbacks lead to anzeigen, which rebuilds the slip, the title and the result line. Movement
 * changes and board changes arrive through listeners and are deferred onto the event thread with
 * invokeLater.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.gui.scoretable.AbstractScoreTableColumn;
import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelController;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardListener;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.team.AbstractTeamDurchgang;
import de.pelmetra.turnier.team.DurchgangRundeSegment;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Desktop eines Team-Durchgangs: das Rundenfenster mit den Matches der aktuellen Runde und die
 * Ergebniserfassung des aktuellen Matches, je Segment (Runde und Segment über
 * {@link DurchgangRundeSegmentPanel}), mit beiden Räumen je Board.
 */
public class TeamDesktop extends DurchgangDesktop implements MatchNavigatorListener {

	// Ohne Initialisierer: initDesktop läuft schon im Konstruktor der Oberklasse.
	private MatchNavigator navigator;
	private TeamRundenFrame teamRundenFrame;
	private PelmeTraInternalFrame matchFrame;
	private DurchgangRundeSegmentPanel segmentPanel;
	private ScorezettelTable<Slip> matchTable;
	private JLabel resultatLabel;

	public TeamDesktop(AbstractTeamDurchgang<?> durchgang) {
		super(durchgang);
	}

	@Override
	protected void initDesktop() {
		// The order matters: zettel and the segment panel need the navigator, spaltenAnpassen
		// needs matchTable to exist, and showTeamRundenFrame places the round window by
		// matchFrame's width.
		AbstractTeamDurchgang<?> dg = (AbstractTeamDurchgang<?>) durchgang;
		navigator = new MatchNavigator(dg);
		navigator.addMatchNavigatorListener(this);
		segmentPanel = new DurchgangRundeSegmentPanel(dg.getGruppe());
		// Each change of the panel sets the round first and then the segment on the navigator.
		segmentPanel.addChangeListener(e -> {
			navigator.setAktuelleRunde(segmentPanel.getRunde());
			navigator.setAktuellesSegment(segmentPanel.getSegment());
		});
		resultatLabel = new JLabel(" ");
		// MatchController::new is the factory ScorezettelTable calls with itself.
		matchTable = new ScorezettelTable<>(zettel(), MatchController::new);
		spaltenAnpassen();
		matchFrame = new PelmeTraInternalFrame(BridgeTerms.MATCH());
		matchFrame.setResizable(true);
		matchFrame.getContentPane().add(segmentPanel, BorderLayout.NORTH);
		matchFrame.getContentPane().add(Utilities.createScrollPane(matchTable), BorderLayout.CENTER);
		matchFrame.getContentPane().add(resultatLabel, BorderLayout.SOUTH);
		matchFrame.setSize(500, 400);
		matchFrame.setVisible(true);
		add(matchFrame);
		// Neue, entfernte oder neu eingeteilte Matches ändern, was das aktuelle Segment zeigt.
		dg.addMovementListener((MovementListener) e -> SwingUtilities.invokeLater(this::movementGeaendert));
		anzeigen();
		showTeamRundenFrame();
	}

	public MatchNavigator getMatchNavigator() {
		return navigator;
	}

	/** Zeigt das Rundenfenster; ein geschlossenes wird neu geöffnet. */
	public TeamRundenFrame showTeamRundenFrame() {
		// A closed round window is replaced by a new one on the same navigator.
		if (teamRundenFrame == null || teamRundenFrame.isClosed()) {
			teamRundenFrame = new TeamRundenFrame(navigator);
			// neben der Ergebniserfassung
			teamRundenFrame.setLocation(matchFrame.getWidth() + 10, 0);
			add(teamRundenFrame);
		}
		teamRundenFrame.toFront();
		return teamRundenFrame;
	}

	/** Die Paarungen des aktuellen Segments des aktuellen Matches: je Board offener, dann geschlossener Raum. */
	private Slip zettel() {
		Match match = navigator.getAktuellesMatch();
		List<Paarung> paarungen = new ArrayList<>();
		int tisch = 0;
		// Segments start at 1. With no match or no segment, the slip is empty and has table 0.
		if (match != null && navigator.getAktuellesSegment() >= 1) {
			tisch = match.getTischOpen();
			for (Board b : match.getSegment(navigator.getAktuellesSegment()).getBoards()) {
				MatchBoardInfo info = match.getMatchBoardInfo(b);
				// Each board adds its open room and then its closed room, so even rows are open
				// and odd rows closed, which BoardColumn relies on.
				paarungen.add(info.getOpen());
				paarungen.add(info.getClosed());
			}
		}
		return new Slip(navigator.getAktuelleRunde(), 0, tisch, paarungen);
	}

	/** Eine Runde, die eben ihre ersten Matches bekam, zeigt das erste davon. */
	private void movementGeaendert() {
		// In the other case the display is refreshed directly.
		if (navigator.getAktuellesMatch() == null && !navigator.getMatches().isEmpty()) {
			navigator.setAktuellesMatch(navigator.getMatches().get(0));
		} else {
			anzeigen();
		}
	}

	private void anzeigen() {
		Match match = navigator.getAktuellesMatch();
		segmentPanel.refreshForMovement();
		// The segment handed to the panel is at least 1, so it gets a valid value even when no
		// segment is chosen.
		segmentPanel.setDurchgangRundeSegment(new DurchgangRundeSegment(1, navigator.getAktuelleRunde(),
				Math.max(1, navigator.getAktuellesSegment())));
		// Replacing the slip moves the controller's board listeners from the old boards to the new
		// ones.
		matchTable.setScorezettel(zettel());
		matchFrame.setTitle(match == null ? BridgeTerms.MATCH() : match + " - " + BridgeTerms.SEGMENT() + " " + navigator.getAktuellesSegment());
		resultatAnzeigen();
	}

	private void resultatAnzeigen() {
		Match match = navigator.getAktuellesMatch();
		if (match == null || !match.isGestartet()) {
			resultatLabel.setText(" ");
		} else {
			MatchResultat r = match.getResultat();
			// The line reads "home sum : visiting sum", three spaces, then "home victory points :
			// visiting victory points".
			resultatLabel.setText(match.getErgebnissumme().home().format() + " : " + match.getErgebnissumme().visiting().format() + "   "
					+ r.getSiegpunkteHome().format() + " : " + r.getSiegpunkteVisiting().format());
		}
		// Das Rundenfenster zeigt die Ergebnisse aller Matches der Runde.
		repaint();
	}

	@Override
	public void spaltenAnpassen() {
		// Does nothing while the match table does not exist yet.
		if (matchTable == null) {
			return;
		}
		// The column order is board, room, then contract and lead if the group's settings ask for
		// them, and score last. The reload afterwards fills the new columns.
		matchTable.removeScoreColumns();
		matchTable.addScoreColumn(new BoardColumn(false));
		matchTable.addScoreColumn(new BoardColumn(true));
		if (durchgang.getGruppe().sollKontraktAnzeigen()) {
			matchTable.addScoreColumn(new KontraktErgebnisColumn());
		}
		if (durchgang.getGruppe().sollAusspielAnzeigen()) {
			matchTable.addScoreColumn(new AusspielColumn());
		}
		matchTable.addScoreColumn(new ScoreColumn());
		matchTable.controller.updateTableData();
	}

	@Override
	public void scoreverfahrenGeaendert() {
		resultatAnzeigen();
	}

	@Override
	public void matchChanged(MatchNavigationEvent event) {
		anzeigen();
	}

	@Override
	public void rundeChanged(MatchNavigationEvent event) {
		anzeigen();
	}

	@Override
	public void segmentChanged(MatchNavigationEvent event) {
		anzeigen();
	}

	/** Folgt den Änderungen der Boards des gezeigten Segments. */
	private class MatchController extends ScorezettelController<Slip> {
		/**
		 * Any board change reloads the table and the result line on the event thread.
		 */
		private final BoardListener listener = e -> SwingUtilities.invokeLater(() -> {
			updateTableData();
			resultatAnzeigen();
		});

		MatchController(ScorezettelTable<Slip> table) {
			super(table);
		}

		/** Die Boards, an denen der Listener hängt; die Paarungen eines entfernten Matches kennen ihr Board nicht mehr. */
		private final Set<Board> boards = new HashSet<>();

		@Override
		protected void addScorezettelListener(Slip zettel) {
			// Boards are gathered in a set, so a board reached through several pairings gets the
			// listener only once.
			zettel.getPaarungen().forEach(p -> boards.add(p.getBoard()));
			boards.forEach(b -> b.addBoardListener(listener));
		}

		@Override
		protected void removeScorezettelListener(Slip zettel) {
			boards.forEach(b -> b.removeBoardListener(listener));
			// Clearing the set lets the next sheet start with only its own boards.
			boards.clear();
		}
	}

	/** Boardnummer, oder der Raum der Paarung (offen: Home-Team Nord/Süd). */
	private static class BoardColumn extends AbstractScoreTableColumn {
		private final boolean raum;

		BoardColumn(boolean raum) {
			this.raum = raum;
		}

		@Override
		public Object getValueAt(int row) {
			Paarung p = getTable().controller.getPaarung(row);
			// The room column uses row parity: even rows are open and odd rows closed, matching
			// the order in zettel.
			return p == null ? null : !raum ? p.getBoard().getNummer() : row % 2 == 0 ? BridgeTerms.OPEN() : BridgeTerms.CLOSED();
		}

		@Override
		protected String headerValue() {
			return raum ? BridgeTerms.ROOM() : Movements.BOARD();
		}

		@Override
		protected Object prototypeValue() {
			return raum ? BridgeTerms.CLOSED() : "999";
		}
	}
}
