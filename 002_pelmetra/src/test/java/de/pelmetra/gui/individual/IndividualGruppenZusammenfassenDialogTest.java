/*
 * Builds an individual tournament with two flights on a hand-written 8-player movement, fills both
 * with named players, scores and a correction, and merges them through the flight set-up dialog.
 * It checks that merging a single flight is refused and that B's players join A with their numbers
 * raised by 100, keeping their scores and corrections. It also checks that the merged flight ranks
 * all 16 players together and that a score typed into the open traveller reaches the merged board.
 * einrichten presses a button of the set-up dialog; every dialog that a button opens is answered
 * by a handler registered before the press.
 */
package de.pelmetra.gui.individual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.gui.Dialoge;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.DurchgangDesktopTest;
import de.pelmetra.gui.GruppeEinrichtenDialog;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndividualGruppenZusammenfassenDialogTest {

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void zweiKlassenWerdenAbteilungenDerErsten(@TempDir Path dir) throws Exception {
		// 8 players on 2 tables, each partnering each other once
		StringBuilder schema = new StringBuilder("<Schema-Individual-Movement><ID>I8</ID><Schema><Spieler>8</Spieler><Runden>7</Runden>\n");
		// For round r, players 1 to 7 are rotated by r while 8 stays at table 1; round 1 gives the
		// lines "1 1 8 1 2 4 1" and "1 2 3 7 5 6 1".
		for (int r = 0; r < 7; r++) {
			int[] s = new int[7];
			for (int k = 0; k < 7; k++)
				s[k] = (r + k) % 7 + 1;
			// %1$d repeats the round number without using up an argument, so the plain %d
			// placeholders take s[0], s[1], s[3] and then s[2], s[6], s[4], s[5] in that order.
			schema.append(String.format("%d 1 8 %d %d %d %1$d%n%1$d 2 %d %d %d %d %1$d%n", r + 1, s[0], s[1], s[3], s[2], s[6], s[4], s[5]));
		}
		File r7m = dir.resolve("I8.r7m").toFile();
		Files.writeString(r7m.toPath(), schema + "</Schema></Schema-Individual-Movement>");
		Individualturnier t = (Individualturnier) TestTurnier.turnier(Turnierart.INDIVIDUAL);
		IndividualturnierGruppe a = t.getGruppen().get(0);
		// "Klassen zusammenfassen" of the set-up dialog refuses one flight; "Klasse hinzufügen" adds B
		String[] meldung = new String[1];
		// The refusal's text is read from its text area, and the pane is closed with OK.
		Dialoge.bearbeite(JOptionPane.class, op -> {
			meldung[0] = Dialoge.finde(op, JTextArea.class).getText();
			op.setValue(JOptionPane.OK_OPTION);
		});
		einrichten(a, Event.MERGE_FLIGHTS());
		assertEquals(Event.MERGE_FLIGHTS_ONLY_1_FLIGHT(Event.IMPORT_FLIGHTS(), Event.MERGE_FLIGHTS()), meldung[0]);
		// The name prompt for the new flight is answered with B.
		Dialoge.bearbeite(JOptionPane.class, op -> {
			op.setInputValue("B");
			op.setValue(JOptionPane.OK_OPTION);
		});
		einrichten(a, Event.ADD_FLIGHT());
		IndividualturnierGruppe b = t.getGruppen().get(1);
		for (IndividualturnierGruppe g : List.of(a, b)) {
			// Both flights get the same 8-player schema movement from the written file.
			g.getView().resetMovement(new IndividualMovement(new SchemaIndividualMovementFamilie(r7m).getMovement(8, 0)), false);
			for (Paar p : g.getPaare())
				p.setSpieler(new Spieler(g.getName() + p.getNummer(), false), null);
			for (Board board : g.getDurchgang(1).getBoards())
				for (Paarung p : board.getPaarungen())
					board.setScore(p, new SpielpunktScore(g == a ? 100 : 200));
		}
		int paarungen = a.getDurchgang(1).getBoards().stream().mapToInt(x -> x.getPaarungen().size()).sum();
		// The correction on B's player 3 must travel with that player into the merged flight.
		b.getDurchgang(1).addKorrekturpunkte(b.getPaar(3), new Korrekturpunkte(FixedDecimal.parse("-2"), "Handy", 0));

		// both flights are chosen at the start
		Dialoge.bearbeite(SelectionPanel.class, auswahl -> Dialoge.klicke(auswahl, Basic.OK()));
		einrichten(a, Event.MERGE_FLIGHTS());
		assertEquals(List.of(a), t.getGruppen());
		assertEquals(16, a.getPaare().size());
		// B's player 3 is now number 103, because B's numbers are raised by 100.
		assertEquals("B3", a.getPaar(103).getSpieler1().getNachname());
		assertEquals("Handy", a.getDurchgang(1).getKorrekturpunkte(a.getPaar(103)).get(0).getGrund());
		// the scores stay with their players: 200 for those of B
		int n = 0;
		for (Board board : a.getDurchgang(1).getBoards())
			for (Paarung p : board.getPaarungen()) {
				// A North-South number above 100 marks a pairing from B, which must still hold
				// 200.
				assertEquals(new SpielpunktScore(Individualturnier.nr1(p.getNordSued()) > 100 ? 200 : 100), p.getScore());
				n++;
			}
		// Every board now holds the pairings of both flights, twice as many as A had.
		assertEquals(2 * paarungen, n);
		// the merged flight ranks all 16 across its field: 8 (North-South in A, 100) ties the other pair of A and
		// loses to both of B (1 of 6 matchpoints), 108 (North-South in B, 200) wins 5 of 6
		assertEquals(16, a.getPaarErgebnisse().size());
		assertEquals("16.666667 83.333333", a.getPaarErgebnisse().get(a.getPaar(8)).getErgebnis() + " " + a.getPaarErgebnisse().get(a.getPaar(108)).getErgebnis());
		// a score typed into the open traveller goes into the merged board and the ranking
		DurchgangDesktop desktop = a.getDurchgang(1).getDesktop();
		Board board = desktop.getBoard(desktop.getAktuellesBoard().getNummer());
		// Takes the North-South pair of the first pairing on the board being shown, whose result
		// the typed score must change.
		Paar ns = a.getPaar(Individualturnier.nr1(board.getPaarungen().get(0).getNordSued()));
		String vorher = a.getPaarErgebnisse().get(ns).getErgebnis().toString();
		// -100 is typed into the score column of the open traveller.
		assertTrue(DurchgangDesktopTest.eingeben(Dialoge.finde(desktop, JTable.class), 0, ScoreColumn.class, "-100"));
		assertEquals(new SpielpunktScore(-100), board.getPaarungen().get(0).getScore());
		assertNotEquals(vorher, a.getPaarErgebnisse().get(ns).getErgebnis().toString());
	}

	/** Clicks the button of the flight's set-up dialog. */
	static void einrichten(IndividualturnierGruppe g, String knopf) throws Exception {
		// The dialog is built on the event thread, and the button is found by its text in the
		// dialog's content pane.
		SwingUtilities.invokeAndWait(() -> Dialoge.klicke(GruppeEinrichtenDialog.individual(g.getView()).getContentPane(), knopf));
	}
}
