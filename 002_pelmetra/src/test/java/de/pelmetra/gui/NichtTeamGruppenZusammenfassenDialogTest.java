/*
 * Tests merging pair group B into group A through the MERGE_FLIGHTS button of A's setup dialog.
 * Two nested handlers answer the group selection panel and the refusal message. The first OK is
 * refused because "Partner" plays in both groups. The message handler then removes B's second
 * players and presses OK again. The test then checks the merged group's pairs, numbering,
 * corrections and scores, and how the open traveller and the board buttons follow the merged
 * boards.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NichtTeamGruppenZusammenfassenDialogTest {

	/**
	 * Text of the refusal message.
	 */
	private String meldung;

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void paarKlassenWerdenAbteilungenDerErsten() throws Exception {
		Paarturnier t = TestTurnier.paarturnier(3, 5);
		PaarturnierGruppe a = t.getGruppen().get(0), b = new PaarturnierGruppe("B", t);
		t.addGruppe(b);
		b.getView().resetMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(3, 5).createDurchgangMovement()), false);
		for (PaarturnierGruppe g : List.of(a, b)) {
			for (Paar p : g.getPaare())
				p.setSpieler(new Spieler(g.getName() + p.getNummer(), false), new Spieler("Partner", false));
			for (Board board : g.getDurchgang(1).getBoards())
				for (Paarung p : board.getPaarungen())
					board.setScore(p, new SpielpunktScore(g == a ? 100 : 200));
		}
		b.getDurchgang(1).addKorrekturpunkte(b.getPaar(3), new Korrekturpunkte(FixedDecimal.parse("-2"), "Handy", 0));
		// Pairing count of A before the merge; after it there must be twice as many, B's included.
		int paarungen = a.getDurchgang(1).getBoards().stream().mapToInt(x -> x.getPaarungen().size()).sum();

		// "Partner" plays in both flights: refused until he is renamed in B
		Dialoge.bearbeite(SelectionPanel.class, auswahl -> {
			Dialoge.bearbeite(JOptionPane.class, op -> {
				meldung = op.getMessage().toString();
				op.setValue(JOptionPane.OK_OPTION);
				// Clearing the second player of every B pair leaves "Partner" only in A; OK is
				// then pressed again in the still open panel.
				b.getPaare().forEach(p -> p.setSpieler(p.getSpieler1(), null));
				Dialoge.klicke(auswahl, Basic.OK());
			});
			// The first OK, which the shared player refuses.
			Dialoge.klicke(auswahl, Basic.OK());
		});
		// The dialog is built but never shown; only its merge button is clicked on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> Dialoge.klicke(GruppeEinrichtenDialog.paar(a.getView()).inhalt, Event.MERGE_FLIGHTS()));
		assertTrue(meldung.startsWith(Event.PLAYERS_IN_OTHER_FLIGHTS()) && meldung.endsWith("\nPartner"), meldung);
		assertEquals(List.of(a), t.getGruppen());
		assertEquals(12, a.getPaare().size());
		// A has 6 pairs, so B's pairs follow from 7 on, and B's pair 3 becomes pair 9.
		assertEquals("B3", a.getPaar(9).getSpieler1().getNachname());
		assertEquals("Handy", a.getDurchgang(1).getKorrekturpunkte(a.getPaar(9)).get(0).getGrund());
		int n = 0;
		for (Board board : a.getDurchgang(1).getBoards())
			for (Paarung p : board.getPaarungen()) {
				// NS pairs numbered above 6 came from B and must carry its 200.
				assertEquals(new SpielpunktScore(p.getNordSued() > 6 ? 200 : 100), p.getScore());
				n++;
			}
		assertEquals(2 * paarungen, n);
		// a score typed into the open traveller goes into the merged board and the ranking
		DurchgangDesktop desktop = a.getDurchgang(1).getDesktop();
		// The board is fetched from the desktop by the number it currently shows.
		Board board = desktop.getBoard(desktop.getAktuellesBoard().getNummer());
		Paar ns = a.getPaar(board.getPaarungen().get(0).getNordSued());
		String vorher = a.getPaarErgebnisse().get(ns).getErgebnis().toString();
		// Typing -100 into row 0 of the traveller table must change that pairing's score.
		assertTrue(DurchgangDesktopTest.eingeben(Dialoge.finde(desktop, JTable.class), 0, ScoreColumn.class, "-100"));
		assertEquals(new SpielpunktScore(-100), board.getPaarungen().get(0).getScore());
		// The ranking of the NS pair changes with the new score.
		assertNotEquals(vorher, a.getPaarErgebnisse().get(ns).getErgebnis().toString());
		// its button follows the merged board: without scores it turns red
		SwingUtilities.invokeAndWait(() -> board.getPaarungen().forEach(p -> board.setScore(p, null)));
		SwingUtilities.invokeAndWait(() -> assertEquals(java.awt.Color.RED, Dialoge.alle(desktop).stream()
				.filter(c -> c instanceof JButton k && k.getText().equals("" + board.getNummer())).findFirst().get().getBackground()));
	}
}
