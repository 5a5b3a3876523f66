/*
 * Tests importing a session into a group through the GUI. A source tournament is saved to a
 * temporary file, then the import menu item of another group is clicked. Handlers queued with
 * Dialoge.bearbeite before that click answer the file chooser, the round-range panel and any
 * message pane that the click opens. merkeMeldung copies the text of such a pane into meldung, so
 * the load path and the import path can be compared. After each test, TestTurnier.aufraeumen
 * resets the state shared between tests.
 */
package de.pelmetra.gui;

import static de.pelmetra.gui.DurchgangDesktopTest.edt;
import static de.pelmetra.gui.DurchgangDesktopTest.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DurchgangImportDialogTest {

	/**
	 * JUnit creates a fresh directory for each test, so the saved and damaged files never meet
	 * across tests.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void durchgangAusAndererDateiImportieren() {
		Turnier quelle = TestTurnier.paarturnier(3, 5);
		Gruppe q = quelle.getGruppen().get(0);
		NichtTeamDurchgang dg = (NichtTeamDurchgang) q.getDurchgang(1);
		// Every pairing scores 10 times its round, so round 2 gives 20 and round 3 gives 30; the
		// check after the import can then tell each round's scores apart by value alone.
		for (Board b : dg.getBoards())
			for (Paarung p : b.getPaarungen())
				b.setScore(p, new SpielpunktScore(10 * p.getRunde()));
		// Two corrections for pair 2, one with 2 and one with 4 as last argument; the final check
		// expects only "Handy" to arrive when rounds 2 to 3 are imported.
		dg.addKorrekturpunkte(q.getPaar(2), new Korrekturpunkte(FixedDecimal.parse("-3"), "Handy", 2));
		dg.addKorrekturpunkte(q.getPaar(2), new Korrekturpunkte(FixedDecimal.parse("-1"), "Spät", 4));
		File file = dir.resolve("Quelle.r7t").toFile();
		quelle.setFile(file);
		// The import reads the file from disk, so the save must succeed first.
		assertTrue(PelmeTra.getTurnierManager().turnierSpeichern(quelle));

		// rounds 2 to 3 of the file go into a new tournament
		Gruppe ziel = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		// The outer handler answers the file chooser; the inner one is registered inside it, so it
		// is ready for the round-range panel that follows the approval.
		Dialoge.bearbeite(JFileChooser.class, fc -> {
			Dialoge.bearbeite(DurchgangRundenbereichAuswahlPanel.class, auswahl -> {
				// The panel's first two spinners, in component order, are taken as the first and
				// last round of the range.
				List<IntSpinner> runden = Dialoge.alle(auswahl).stream().filter(IntSpinner.class::isInstance)
						.map(IntSpinner.class::cast).toList();
				runden.get(0).setValue(2);
				runden.get(1).setValue(3);
				Dialoge.klicke(auswahl, Basic.OK());
			});
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		edt(menuItem(ziel.getView(), Event.IMPORT_SESSION())::doClick);
		// Pairings outside rounds 2 and 3 must keep a null score, so nothing leaks in from rounds
		// 1, 4 or 5.
		for (Board b : ziel.getDurchgang(1).getBoards())
			for (Paarung p : b.getPaarungen())
				assertEquals(p.getRunde() == 2 || p.getRunde() == 3 ? new SpielpunktScore(10 * p.getRunde()) : null,
						p.getScore(), "Runde " + p.getRunde());
		// Joining all reasons yields exactly "Handy" only if that single entry came across; the
		// entry with 4 would turn it into "HandySpät".
		assertEquals("Handy", ((NichtTeamDurchgang) ziel.getDurchgang(1)).getKorrekturpunkte(ziel.getPaar(2)).stream()
				.map(Korrekturpunkte::getGrund).reduce("", String::concat));
	}

	@Test
	void beschaedigteDateiAbgewiesen() throws Exception {
		Turnier turnier = TestTurnier.paarturnier(3, 5);
		edt(PelmeTra.getFrame()::pack); // displayable, the frame shows the program's messages
		File file = dir.resolve("Quelle.r7t").toFile(), kaputt = dir.resolve("kaputt.r7t").toFile();
		turnier.setFile(file);
		assertTrue(PelmeTra.getTurnierManager().turnierSpeichern(turnier));
		// The first 200 characters of the saved file make a truncated copy that both loading paths
		// must refuse.
		Files.writeString(kaputt.toPath(), Files.readString(file.toPath()).substring(0, 200));
		// Turnier laden refuses the file with a message, the session import with the same one
		merkeMeldung();
		// The handler from merkeMeldung is already queued, so the error pane shown by the load is
		// answered and its text is kept in meldung.
		edt(() -> PelmeTra.getTurnierManager().turnierOeffnen(kaputt));
		String laden = meldung;
		Dialoge.bearbeite(JFileChooser.class, fc -> {
			// Registered inside the chooser handler, so a handler is queued again for the pane
			// that follows the approval of the damaged file.
			merkeMeldung();
			fc.setSelectedFile(kaputt);
			fc.approveSelection();
		});
		edt(menuItem(turnier.getGruppen().get(0).getView(), Event.IMPORT_SESSION())::doClick);
		assertTrue(laden.startsWith(Event.OPEN_TOURNAMENT()));
		// The import must show the very same text that the plain load showed.
		assertEquals(laden, meldung);
		assertFalse(turnier.isGeaendert(), "the tournament stays as it was");
	}

	/**
	 * Queues a handler for the next JOptionPane. It takes the text of the JTextArea inside the
	 * pane's message component, stores it in meldung and closes the pane with OK. The message must
	 * be a Container that holds such a text area.
	 */
	private void merkeMeldung() {
		Dialoge.bearbeite(JOptionPane.class, op -> {
			meldung = Dialoge.finde((Container) op.getMessage(), JTextArea.class).getText();
			op.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	void scoresAusTabelleImportieren() throws Exception {
		Gruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		edt(PelmeTra.getFrame()::pack); // displayable, the frame shows the program's messages
		Board board = gruppe.getDurchgang(1).getDesktop().getAktuellesBoard();
		Paarung p0 = board.getPaarungen().get(0), p1 = board.getPaarungen().get(1);
		// North in four spades with ten tricks; its string form is written into the CSV and
		// compared after the import.
		PlayedContract kontrakt = new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.UNDOUBLED, 10);
		Card karo5 = new Card(Suit.DIAMONDS, Rank.FIVE);
		// Each CSV line starts with the number of the board shown on the desktop.
		String n = board.getNummer() + ";";
		File csv = dir.resolve("scores.csv").toFile();
		// a header; a contract with lead; a score; the first pairing again; a pairing not in the session
		Files.writeString(csv.toPath(), "Board;NS;OW;Ergebnis;Ausspiel\n" + n + p0.getNordSued() + ";" + p0.getOstWest() + ";"
				+ kontrakt + ";" + karo5 + "\n" + n + p1.getNordSued() + ";" + p1.getOstWest() + ";-100\n" + n
				+ p0.getNordSued() + ";" + p0.getOstWest() + ";-50\n" + n + "1;1;420\n");
		Dialoge.bearbeite(JFileChooser.class, fc -> {
			merkeMeldung();
			fc.setSelectedFile(csv);
			fc.approveSelection();
		});
		// The handler queued for the chooser picks the CSV file; merkeMeldung answers the summary
		// pane that the import shows afterwards.
		edt(menuItem(gruppe.getView(), ScoreEdit.IMPORT_SCORES())::doClick);
		assertEquals(kontrakt, p0.getKontrakt());
		assertEquals(karo5, p0.getAusspiel());
		assertEquals(new SpielpunktScore(-100), p1.getScore());
		// Counts traced from the CSV: the contract for p0 and the score for p1 are added (2), pair
		// 1 against 1 matches no pairing (1), and p0's second line meets an existing entry (1).
		assertEquals(ScoreEdit.SCORES_ADDED() + ": 2\n" + ScoreEdit.SCORES_UNMATCHED() + ": 1\n" + ScoreEdit.SCORES_PRESENT()
				+ ": 1", meldung);
	}

	/**
	 * Text of the last pane answered by merkeMeldung's handler.
	 */
	private String meldung;
}
