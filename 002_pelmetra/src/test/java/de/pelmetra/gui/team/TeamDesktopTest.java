/*
 * Builds a one-group free team tournament with gruppe() and works the team desktop as a user
 * would: the round window and its pairing buttons, the match dialogs, the segment split of a
 * match, the round and segment choice, and score entry, checking what the movement and the results
 * hold afterwards. Without a shown main window errors go to the log; SEVERE records are collected
 * in fehler, which the tests compare with the expected message texts. GUI steps run through edt,
 * which also lets events queued by the step run first. Modal dialogs are answered by an action
 * registered with Dialoge.bearbeite before the click that opens them, since that click blocks
 * until the dialog closes.
 */
package de.pelmetra.gui.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgeclock.BridgeClockSettingsPanel;
import de.pelmetra.gui.Dialoge;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.i18n.BridgeClock;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.team.DurchgangRundeSegment;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierTest;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The team round window, its match dialogs and the score entry of the team desktop, as the group's view shows them. */
class TeamDesktopTest {

	/** Without a shown main window the program writes its error messages to the log (held here: loggers are weakly kept). */
	private static final Logger PROGRAMM = Logger.getLogger("de.pelmetra");
	/**
	 * A thread-safe list, because records may be published on the event thread while the test
	 * thread reads it.
	 */
	private final List<String> fehler = new CopyOnWriteArrayList<>();
	private final Handler log = new Handler() {
		@Override
		public void publish(LogRecord r) {
			// Only SEVERE records count, so a test expecting exactly one error message is not
			// upset by info or warning records.
			if (r.getLevel() == Level.SEVERE) {
				fehler.add(r.getMessage());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * The logger is static and shared, so the handler is added per test and removed in aufraeumen.
	 */
	@BeforeEach
	void logMitlesen() {
		PROGRAMM.addHandler(log);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		PROGRAMM.removeHandler(log);
		// Test tournaments and any dialog still open are cleared, so the next test starts without
		// them.
		TestTurnier.aufraeumen();
		Dialoge.alleSchliessen();
	}

	/**
	 * Segments have 4 boards, regular boards go up to 40 and sandbox boards run from 41 to 80, so
	 * the first segment of a regular match is boards 1-4 and of a sandbox match 41-44.
	 */
	static TeamturnierGruppe gruppe(int teams, int runden, int segmente, boolean sandkasten) {
		FreiesTeamMovement m = new FreiesTeamMovement(teams, runden);
		m.setAnzahlSegmente(segmente);
		m.setBoardsProSegment(4);
		m.setMaximumBoardnummer(40);
		m.setMinimumSandkastenBoardnummer(41);
		m.setMaximumSandkastenBoardnummer(80);
		m.setSandkasten(sandkasten);
		return TestTurnier.teamturnier(teams, m).getGruppen().get(0);
	}

	static TeamDesktop desktop(TeamturnierGruppe g) {
		return (TeamDesktop) g.getDurchgang().getDesktop();
	}

	@Test
	void rundenfensterPaartJedeRundeUeberSeineKnoepfe() throws Exception {
		// The preference holds English movement names while the buttons show names in the default
		// locale; it is restored in the finally block.
		String[] vorher = MovementPreferences.getTeamMovementActions();
		String[] arten = { MovementNames.SWISS(Locale.ENGLISH), MovementNames.ANTI_SWISS(Locale.ENGLISH),
				MovementNames.DANISH(Locale.ENGLISH), MovementNames.ANTI_DANISH(Locale.ENGLISH) };
		MovementPreferences.setTeamMovementActions(arten);
		try {
			TeamturnierGruppe g = gruppe(6, 4, 1, false);
			FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
			// closed, the flight menu opens it again
			edt(() -> desktop(g).showTeamRundenFrame().dispose());
			edt(menuItem(g, BridgeTerms.MATCH_LIST())::doClick);
			// showTeamRundenFrame gives the frame the menu item reopened.
			TeamRundenFrame f = desktop(g).showTeamRundenFrame();
			assertFalse(f.isClosed());
			String[] knoepfe = { MovementNames.SWISS(), MovementNames.ANTI_SWISS(), MovementNames.DANISH(), MovementNames.ANTI_DANISH() };
			Set<Set<Integer>> runde1 = new HashSet<>();
			// Round r uses the r-th pairing button, checks that all six teams are placed in three
			// matches, scores them and moves to the next round with its "> Round" button.
			for (int r = 1; r <= 4; r++) {
				edt(knopf(f, knoepfe[r - 1])::doClick);
				Set<Integer> teams = new HashSet<>();
				for (Match m : dg.getMatchesFuerRunde(r)) {
					teams.add(m.getHomeTeamNr());
					teams.add(m.getVisitingTeamNr());
					if (r == 1) {
						runde1.add(Set.of(m.getHomeTeamNr(), m.getVisitingTeamNr()));
					} else if (r == 2) {
						assertFalse(runde1.contains(Set.of(m.getHomeTeamNr(), m.getVisitingTeamNr())), "no rematch after Swiss");
					}
					// Scores derived from the team numbers differ from match to match.
					TeamturnierTest.spiele(m, 100 * m.getHomeTeamNr(), -40 * m.getVisitingTeamNr());
				}
				assertEquals(6, teams.size());
				// Six teams make 3 matches, one row each.
				assertEquals(3, Dialoge.finde(f, JTable.class).getRowCount());
				if (r < 4) {
					edt(knopf(f, "> " + Movements.ROUND() + " " + (r + 1))::doClick);
				}
			}
			// Danish pairing starts a new Swiss count, Swiss takes the mark away again
			assertEquals("[3, 4]", dg.getSwissResetRounds().toString());
		} finally {
			MovementPreferences.setTeamMovementActions(vorher);
		}
	}

	@Test
	void matchByeUndDreiermatchVonHandUndEntfernen() throws Exception {
		TeamturnierGruppe g = gruppe(5, 3, 1, true);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		TeamRundenFrame f = desktop(g).showTeamRundenFrame();
		// Two buttons read "Match (+)" and "Match (-)" with the localized word.
		AbstractButton plus = knopf(f, BridgeTerms.MATCH() + " (+)"), minus = knopf(f, BridgeTerms.MATCH() + " (-)");
		// proposed: team 1 against team 2 at the first free table, on the session's boards
		imDialog(w -> knopf(w, Basic.OK()).doClick());
		edt(plus::doClick);
		Match m = dg.getMatchesFuerRunde(1).get(0);
		// Home 1 against visiting 2, at open-room table 1, on boards 1-4.
		assertEquals("1-2 T1 [1, 2, 3, 4]", m.getHomeTeamNr() + "-" + m.getVisitingTeamNr() + " T" + m.getTischOpen() + " " + boards(m, 1));
		// teams placed in the round are no longer offered; the same team twice is refused
		List<String> angeboten = new ArrayList<>();
		// The home list is read, then visiting is set to the same team as home; OK is refused with
		// an error and Cancel closes the dialog.
		imDialog(w -> {
			JComboBox<?> home = Dialoge.finde(Dialoge.finde(w, TeamAuswahlPanel.class), JComboBox.class);
			for (int i = 0; i < home.getItemCount(); i++) {
				angeboten.add(home.getItemAt(i).toString());
			}
			visiting(w).setTeam(Dialoge.finde(w, TeamAuswahlPanel.class).getTeam());
			knopf(w, Basic.OK()).doClick();
			knopf(w, Basic.CANCEL()).doClick();
		});
		edt(plus::doClick);
		// Teams 1 and 2 are already placed in round 1 and are left out.
		assertEquals("[Team 3, Team 4, Team 5]", angeboten.toString());
		assertEquals(List.of(Movements.HOME_EQUALS_VISITING()), fehler);
		assertEquals(1, dg.getMatches().size());
		// a bye for team 3
		imDialog(w -> {
			knopf(w, Movements.BYE()).doClick();
			knopf(w, Basic.OK()).doClick();
		});
		edt(plus::doClick);
		// The bye goes to team 3, the first team still offered.
		assertEquals(3, dg.getByesFuerRunde(1).get(0).teamNr());
		// a three-team match of teams 4 and 5, its second half in round 2, on the sandbox boards
		imDialog(w -> {
			knopf(w, BridgeTerms.TRIANGLE_MATCH()).doClick();
			visiting(w).setTeam(g.getTeam(5));
			knopf(w, Basic.OK()).doClick();
		});
		edt(plus::doClick);
		// Index 1 is the match just added, after the 1-2 match.
		Match dreier = dg.getMatchesFuerRunde(1).get(1);
		// Teams 4 and 5 play the open room in round 1 and the closed room in round 2, on the first
		// sandbox segment, boards 41-44.
		assertEquals("4-5 R1/2 [41, 42, 43, 44]", dreier.getHomeTeamNr() + "-" + dreier.getVisitingTeamNr() + " R"
				+ dreier.getRundeOpen() + "/" + dreier.getRundeClosed() + " " + boards(dreier, 1));
		assertTrue(dreier.isSandkastenMatch());
		// removing: the chosen bye, then a match with scores only when confirmed
		JTable table = Dialoge.finde(f, JTable.class);
		edt(() -> table.setRowSelectionInterval(2, 2));
		edt(minus::doClick);
		assertTrue(dg.getByes().isEmpty());
		// Once match m has scores, removing it asks for confirmation.
		TeamturnierTest.spiele(m, 100, 100);
		edt(() -> table.setRowSelectionInterval(0, 0));
		// The preset answer No keeps the match: both matches stay.
		Dialoge.antworte(JOptionPane.NO_OPTION);
		edt(minus::doClick);
		assertEquals(2, dg.getMatches().size());
		Dialoge.antworte(JOptionPane.YES_OPTION);
		edt(minus::doClick);
		assertEquals(List.of(dreier), dg.getMatches());
		// After the removal the navigator moves to the remaining match.
		assertEquals(dreier, desktop(g).getMatchNavigator().getAktuellesMatch());
	}

	@Test
	void matchDetailsTeilenNeuEinUndBehaltenDieScores() throws Exception {
		TeamturnierGruppe g = gruppe(4, 1, 1, false);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		dg.createDefaultMatch(1, 2, 1, 1, 0, 0);
		// Listeners are told of the match created directly in the movement, so the desktop and
		// round window show it.
		dg.fireMovementGeaendert();
		Match m = dg.getMatches().get(0);
		TeamturnierTest.spiele(m, 620, -170);
		String summe = m.getErgebnissumme().toString();
		JTable table = Dialoge.finde(desktop(g).showTeamRundenFrame(), JTable.class);
		// The double click below opens the details of the selected match.
		edt(() -> table.setRowSelectionInterval(0, 0));
		// a segment without boards is refused and changes nothing
		imDialog(w -> {
			// Two segments without boards for the second: OK is refused and Cancel leaves the
			// match as it was.
			spinner(w).get(0).setValue(2);
			knopf(w, Basic.OK()).doClick();
			knopf(w, Basic.CANCEL()).doClick();
		});
		doppelklick(table);
		assertEquals(List.of(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS()), fehler);
		assertEquals(1, m.getAnzahlSegmente());
		// two segments, boards 1-2 and 3-6: boards 1 to 4 keep their scores
		imDialog(w -> {
			List<IntSpinner> s = spinner(w);
			s.get(0).setValue(2);
			// The spinners are read again because changing the segment count rebuilds the panel.
			s = spinner(w);
			s.get(2).setValue(2);
			s.get(3).setValue(3);
			s.get(4).setValue(6);
			knopf(w, Basic.OK()).doClick();
		});
		doppelklick(table);
		assertEquals("[1, 2] [3, 4, 5, 6]", boards(m, 1) + " " + boards(m, 2));
		// Segment 2 is boards 3-6, so index 1 is board 4, which keeps its open-room 620.
		assertEquals(new SpielpunktScore(620), m.getMatchBoardInfo(m.getSegment(2).getBoards().get(1)).getOpen().getScore());
		assertEquals(summe, m.getErgebnissumme().toString());
	}

	@Test
	void rundeUndSegmentWaehlenWasDesktopUndBridgeClockZeigen() throws Exception {
		TeamturnierGruppe g = gruppe(4, 2, 2, false);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		dg.createDefaultMatch(1, 2, 1, 1, 0, 0);
		dg.createDefaultMatch(3, 1, 2, 1, 0, 0);
		dg.fireMovementGeaendert();
		TeamDesktop desktop = desktop(g);
		DurchgangRundeSegmentPanel auswahl = Dialoge.finde(desktop, DurchgangRundeSegmentPanel.class);
		ScorezettelTable<?> table = Dialoge.finde(desktop, ScorezettelTable.class);
		// The first spinner chooses the round, the second the segment.
		edt(() -> spinner(auswahl).get(0).setValue(2));
		edt(() -> spinner(auswahl).get(1).setValue(2));
		MatchNavigator navigator = desktop.getMatchNavigator();
		// Round 2 has the one match made for it, and segment 2 is now current.
		assertEquals(dg.getMatchesFuerRunde(2).get(0), navigator.getAktuellesMatch());
		assertEquals(2, navigator.getAktuellesSegment());
		// both rooms of the four boards of segment 2
		assertEquals(8, table.getRowCount());
		assertEquals(navigator.getAktuellesMatch().getSegment(2).getBoards().get(0), table.controller.getPaarung(0).getBoard());
		// the segment beyond a round's segments is not offered
		assertEquals(2, spinner(auswahl).get(1).maximum());
		// the flight menu has the bridge clock; its settings take the chosen segment for the clock
		edt(menuItem(g, BridgeClock.BRIDGE_CLOCK())::doClick);
		assertTrue(Dialoge.finde(g.getView(), BridgeClockSettingsPanel.class) != null);
		de.pelmetra.bridgeclock.BridgeClock uhr = new de.pelmetra.bridgeclock.BridgeClock(600, 60, 60);
		// A settings panel with its own clock; choosing round 2 and segment 2 there moves that
		// clock to durchgang 1, round 2, segment 2.
		BridgeClockSettingsPanel einstellungen = new BridgeClockSettingsPanel(g, uhr);
		try {
			DurchgangRundeSegmentPanel uhrAuswahl = Dialoge.finde(einstellungen, DurchgangRundeSegmentPanel.class);
			edt(() -> spinner(uhrAuswahl).get(0).setValue(2));
			edt(() -> spinner(uhrAuswahl).get(1).setValue(2));
			assertEquals(new DurchgangRundeSegment(1, 2, 2), uhr.getCurrentRoundSegment());
		} finally {
			// Panel and clock are released even when an assertion fails.
			einstellungen.dispose();
			uhr.close();
		}
		// a match of another round is shown in its open round, with the segment chosen before
		edt(() -> navigator.setAktuellesSegment(1));
		edt(() -> navigator.setAktuellesMatch(dg.getMatchesFuerRunde(1).get(0)));
		// Round 1's match moves the navigator to round 1 and keeps segment 1.
		assertEquals(1, navigator.getAktuelleRunde());
		assertEquals(1, navigator.getAktuellesSegment());
	}

	@Test
	void ergebnisseAmTeamDesktopGebenDenStand() throws Exception {
		TeamturnierGruppe g = gruppe(4, 1, 1, false);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		g.getTeams().get(0).setName("Bridgeclub Bonn-Bad Godesberg 1");
		g.getTeams().get(1).setName("Bridgeclub Rhein-Sieg-Kreis 2");
		edt(() -> PelmeTra.getFrame().setVisible(true));
		dg.createDefaultMatch(1, 2, 1, 1, 0, 0);
		dg.createDefaultMatch(3, 4, 1, 2, 0, 0);
		dg.fireMovementGeaendert();
		TeamDesktop desktop = desktop(g);
		edt(() -> desktop.getMatchNavigator().setAktuellesMatch(dg.getMatches().get(0)));
		ScorezettelTable<?> table = Dialoge.finde(desktop, ScorezettelTable.class);
		// home team N/S in the open room, E/W in the closed room: +140 twice, 7 IMPs on each board
		for (int row = 0; row < 8; row++) {
			// Even rows get +140 and odd rows −140; each entry must leave edit mode to count as
			// taken.
			assertTrue(eingeben(table, row, row % 2 == 0 ? "140" : "-140"));
		}
		assertEquals("19.69 : 0.31", dg.getMatches().get(0).getResultat().toString());
		assertEquals(1, g.getErgebnis().getErgebnis(1).getRangAb());
		JTable runde = Dialoge.finde(desktop.showTeamRundenFrame(), JTable.class);
		// Column 4 of the round window shows the match result.
		assertEquals("19.69 : 0.31", runde.getValueAt(0, 4));
		// the window, packed before the scores came, shows every column in full
		for (int c = 0; c < runde.getColumnCount(); c++) {
			// Each column must be at least as wide as what its renderer wants for row 0; the
			// column name labels a failure.
			assertTrue(runde.getColumnModel().getColumn(c).getWidth() >= runde.prepareRenderer(runde.getCellRenderer(0, c), 0, c)
					.getPreferredSize().width, runde.getColumnName(c));
		}
	}

	/** Die Aktion läuft mit dem nächsten Dialog, der eine Segmenteinteilung zeigt. */
	private static void imDialog(Consumer<Window> aktion) {
		// The action receives the window that holds the segment panel.
		Dialoge.bearbeite(SegmentEinteilungsPanel.class, p -> aktion.accept(SwingUtilities.getWindowAncestor(p)));
	}

	/**
	 * The second TeamAuswahlPanel in depth-first order; the first is the home team's.
	 */
	private static TeamAuswahlPanel visiting(Container c) {
		List<TeamAuswahlPanel> panels = new ArrayList<>();
		alle(c, TeamAuswahlPanel.class, panels);
		return panels.get(1);
	}

	private static List<IntSpinner> spinner(Container c) {
		List<IntSpinner> s = new ArrayList<>();
		alle(c, IntSpinner.class, s);
		return s;
	}

	/**
	 * Depth-first search; a component of the wanted type is added without searching inside it.
	 */
	private static <T> void alle(Container c, Class<T> typ, List<T> liste) {
		for (Component k : c.getComponents()) {
			if (typ.isInstance(k)) {
				liste.add(typ.cast(k));
			} else if (k instanceof Container cc) {
				alle(cc, typ, liste);
			}
		}
	}

	/**
	 * The first button whose text matches exactly; none fails with the text as the message.
	 */
	static AbstractButton knopf(Container c, String text) {
		List<AbstractButton> knoepfe = new ArrayList<>();
		alle(c, AbstractButton.class, knoepfe);
		return knoepfe.stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow(() -> new AssertionError(text));
	}

	/**
	 * Only the top-level items of the group view's menu are searched, not submenus.
	 */
	private static JMenuItem menuItem(TeamturnierGruppe g, String text) {
		for (Component c : g.getView().getMenu().getMenuComponents()) {
			if (c instanceof JMenuItem i && text.equals(i.getText())) {
				return i;
			}
		}
		throw new AssertionError(text);
	}

	private static String boards(Match m, int segment) {
		return m.getSegment(segment).getBoards().stream().map(Board::getNummer).toList().toString();
	}

	private static void doppelklick(JTable table) throws Exception {
		// A MOUSE_CLICKED event with click count 2 at (5, 5), which lies in the first row.
		edt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
	}

	private static boolean eingeben(JTable table, int row, String text) throws Exception {
		int spalte = 0;
		// The first ScoreColumn in column order receives the text.
		while (!(table.getColumnModel().getColumn(spalte) instanceof ScoreColumn)) {
			spalte++;
		}
		int s = spalte;
		edt(() -> {
			// Editing is started only when the table is not already editing, as after
			// stopEditAndNext moved on to the next cell.
			if (!table.isEditing()) {
				assertTrue(table.editCellAt(row, s));
			}
			JTextField feld = (JTextField) table.getEditorComponent();
			feld.setText(text);
			feld.getActionMap().get("stopEditAndNext").actionPerformed(null);
		});
		// True when the table left edit mode after the value was committed.
		return !table.isEditing();
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// The empty second task runs only after events queued by r, so their effects are in place
		// on return.
		SwingUtilities.invokeAndWait(() -> {
		});
	}
}
