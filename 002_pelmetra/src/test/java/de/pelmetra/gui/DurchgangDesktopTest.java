/*
 * Drives score entry on the first session's desktop of a pairs tournament built by TestTurnier,
 * through its JTable and with real key events. Contracts, scores and leads are entered into cells,
 * and the tests check the stored scores, the ranking, the colours of editors, borders and board
 * buttons, switching boards, and resetting the movement. Every Swing step goes through edt, which
 * also runs whatever that step queued. eingeben and tippe are shared helpers that other test
 * classes in the package can use. TestTurnier.aufraeumen tears the tournament down after each
 * test.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.TestDeals;
import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.TestTurnier;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class DurchgangDesktopTest {

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void ergebnisseEinesBoardsEingeben() {
		Gruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		DurchgangDesktop desktop = gruppe.getDurchgang(1).getDesktop();
		Board board = desktop.getAktuellesBoard();
		DealSet deals = new DealSet("Test");
		// Gives the current board a deal, so contracts can be checked against its hands and lead
		// cards can be taken from them.
		deals.addDeal(board.getNummer(), TestDeals.shuffled(board.getNummer(), 7));
		board.getBoardserie().setDealSet(deals);
		JTable table = Dialoge.finde(desktop, JTable.class);
		// without contracts only the score is entered; the flight menu shows contract and lead
		assertEquals(-1, spalte(table, KontraktErgebnisColumn.class));
		edt(menuItem(gruppe.getView(), ScoreEdit.SHOW_LEAD())::doClick);
		assertTrue(gruppe.sollKontraktAnzeigen());

		// North makes four spades with 10 tricks, stored as the score 420.
		assertTrue(eingeben(table, 0, KontraktErgebnisColumn.class, kontrakt(4, 10)));
		assertEquals(new SpielpunktScore(420), board.getPaarungen().get(0).getScore());
		// Row and column are compared as one string, so a failure shows both values.
		assertEquals(0 + "/" + spalte(table, AusspielColumn.class), table.getSelectedRow() + "/" + table.getSelectedColumn(), "Enter goes on to the lead");
		// One trick short gives -50 in the second row.
		assertTrue(eingeben(table, 1, KontraktErgebnisColumn.class, kontrakt(4, 9)));
		Paarung p0 = board.getPaarungen().get(0), p1 = board.getPaarungen().get(1);
		// the ranking follows at once: 420 beats -50 (ein Top für Nord/Süd der ersten Paarung)
		assertTrue(gruppe.getPaarErgebnisse().get(gruppe.getPaar(p0.getNordSued())).getRangAb()
				< gruppe.getPaarErgebnisse().get(gruppe.getPaar(p1.getNordSued())).getRangAb());

		// an impossible result stays in the editor, marked pink
		assertFalse(eingeben(table, 2, KontraktErgebnisColumn.class, "N4S+8".replace("S", Denomination.SPADES.getAbbrevation(Locale.getDefault()))));
		assertEquals(new Color(255, 215, 215), table.getEditorComponent().getBackground());
		// Cancelling closes the open editor and leaves the third pairing without a contract.
		edt(table.getCellEditor()::cancelCellEditing);
		assertNull(board.getPaarungen().get(2).getKontrakt());

		// a lead of the declarer's partner is framed red, one of his right-hand opponent orange
		Direction partner = Direction.SOUTH, rho = Direction.WEST;
		// All three leads are entered into row 0, whose contract has North as declarer; each call
		// overwrites the lead before.
		assertEquals(Color.RED, ausspielRahmen(table, board.getTeilung().getHand(partner).first().toString()));
		assertEquals(de.pelmetra.external.score.gui.TableRoundDataPanel.ORANGE,
				ausspielRahmen(table, board.getTeilung().getHand(rho).first().toString()));
		assertNull(ausspielRahmen(table, board.getTeilung().getHand(Direction.EAST).first().toString()));
	}

	@Test
	void scoresDirektEingeben() {
		Gruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		DurchgangDesktop desktop = gruppe.getDurchgang(1).getDesktop();
		JTable table = Dialoge.finde(desktop, JTable.class);
		Board board = desktop.getAktuellesBoard();
		assertTrue(eingeben(table, 0, ScoreColumn.class, "-100"));
		assertEquals(new SpielpunktScore(-100), board.getPaarungen().get(0).getScore());
		assertEquals(1, table.getSelectedRow(), "Enter goes on to the next open score");
		// refused: not divisible by ten, out of range, not a score; an impossible one only if confirmed
		for (String falsch : new String[] { "425", "7610", "abc" }) {
			// The answer is queued before typing, because the message box is modal and blocks the
			// Enter step until it is closed.
			Dialoge.antworte(JOptionPane.OK_OPTION);
			assertFalse(eingeben(table, 1, ScoreColumn.class, falsch));
		}
		// An accepted-format score of 10 is refused when the question is answered NO and stored
		// when it is answered YES.
		Dialoge.antworte(JOptionPane.NO_OPTION);
		assertFalse(eingeben(table, 1, ScoreColumn.class, "10"));
		Dialoge.antworte(JOptionPane.YES_OPTION);
		assertTrue(eingeben(table, 1, ScoreColumn.class, "10"));
		assertEquals(new SpielpunktScore(10), board.getPaarungen().get(1).getScore());
		assertTrue(eingeben(table, 2, ScoreColumn.class, "60%/40%"));
		assertEquals("60%/40%", board.getPaarungen().get(2).getScore().toString());
		// All three pairings now have a score, so the board counts as completed.
		assertTrue(board.isCompleted());
	}

	@Test
	void boardButtonsUndBoardauswahl() {
		Gruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		PaarturnierGruppenView view = (PaarturnierGruppenView) gruppe.getView();
		DurchgangDesktop desktop = gruppe.getDurchgang(1).getDesktop();
		JTable table = Dialoge.finde(desktop, JTable.class);
		BoardButtonPanel buttons = Dialoge.finde(desktop, BoardButtonPanel.class);
		JButton b1 = knopf(buttons, "1"), b2 = knopf(buttons, "2");
		// A board without results has a red button; the assertions show it leaves red after one
		// score and turns green once complete.
		assertEquals(Color.RED, b1.getBackground());
		assertTrue(eingeben(table, 0, ScoreColumn.class, "420"));
		assertNotEquals(Color.RED, b1.getBackground());
		// The typing continues from the selected next row: row 1 gets 420 and row 2 gets -50.
		tippe(table, "420\n-50\n");
		assertEquals(new SpielpunktScore(-50), desktop.getAktuellesBoard().getPaarungen().get(2).getScore(), "typed in a row, results fill the next rows");
		assertEquals(Color.GREEN, b1.getBackground());
		assertEquals(Color.RED, b2.getBackground());
		// a button shows its board
		edt(b2::doClick);
		assertEquals(2, desktop.getAktuellesBoard().getNummer());
		// Board 2 has no results, so its first score cell is empty.
		assertNull(table.getValueAt(0, spalte(table, ScoreColumn.class)));
		// the board chooser of the flight menu
		Dialoge.bearbeite(DurchgangBoardAuswahlPanel.class, auswahl -> {
			auswahl.setBoardNummer(7);
			((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, auswahl)).setValue(JOptionPane.OK_OPTION);
		});
		edt(menuItem(view, ScoreEdit.CHANGE_BOARD())::doClick);
		assertEquals(7, desktop.getAktuellesBoard().getNummer());
		// The table's rows are now the pairings of board 7.
		assertEquals(desktop.getAktuellesBoard().getPaarungen().get(0), ((ScorezettelTable<?>) table).getRowObject(0));

		// set up anew with one board a round: board 7 is gone, the traveller shows board 1 of the session
		PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
		howell.setBoardsProRunde(1);
		edt(() -> view.resetMovement(new PaarMovement(howell.createDurchgangMovement()), false));
		Board board1 = desktop.getAktuellesBoard();
		assertTrue(gruppe.getDurchgang(1).getBoards().contains(board1) && board1.getNummer() == 1);
		assertTrue(eingeben(table, 0, ScoreColumn.class, "420"));
		assertTrue(eingeben(table, 1, ScoreColumn.class, "-50"));
		Paarung p0 = board1.getPaarungen().get(0), p1 = board1.getPaarungen().get(1);
		assertEquals(new SpielpunktScore(-50), p1.getScore());
		assertTrue(gruppe.getPaarErgebnisse().get(gruppe.getPaar(p0.getNordSued())).getRangAb()
				< gruppe.getPaarErgebnisse().get(gruppe.getPaar(p1.getNordSued())).getRangAb());
		// a set-up that keeps board 1 still shows it
		edt(() -> view.resetMovement(new PaarMovement(howell.createDurchgangMovement()), false));
		assertTrue(gruppe.getDurchgang(1).getBoards().contains(desktop.getAktuellesBoard()));
		assertEquals(new SpielpunktScore(420), desktop.getAktuellesBoard().getPaarungen().get(0).getScore());
	}

	private static JButton knopf(Container c, String text) {
		// Only direct children are searched, unlike Dialoge.finde.
		for (Component k : c.getComponents())
			if (k instanceof JButton b && text.equals(b.getText()))
				return b;
		throw new AssertionError(text);
	}

	/** Schreibt den Text in die Zelle und drückt Enter; false, wenn der Editor offen bleibt. */
	public static boolean eingeben(JTable table, int row, Class<?> spalte, String text) {
		// The window is made visible so the table can take the focus the key events need.
		edt(() -> SwingUtilities.getWindowAncestor(table).setVisible(true));
		edt(table::requestFocus);
		NamenEingabeTest.warte(table::isFocusOwner);
		edt(() -> {
			// If a refused entry left an editor open, its text is replaced instead of opening
			// another cell, even when row names a different row.
			if (!table.isEditing())
				assertTrue(table.editCellAt(row, spalte(table, spalte)));
			((JTextField) table.getEditorComponent()).setText(text);
		});
		tippe(table, "\n");
		// Enter commits the edit; an editor still open means the entry was refused.
		return !table.isEditing();
	}

	/**
	 * Tippt wie auf der Tastatur: Drücken, Zeichen und Loslassen jeder Taste gehen an die Komponente mit dem Fokus,
	 * an die Tabelle, wenn ihr Fenster ihn nach einem Dialog (unter Xvfb ohne Fenstermanager) nicht zurückbekam.
	 */
	static void tippe(JTable table, String text) {
		for (char z : text.toCharArray())
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED })
				edt(() -> {
					Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					// With no focus owner at all, the events go to the table.
					f = f == null ? table : f;
					f.dispatchEvent(new KeyEvent(f, id, System.currentTimeMillis(), 0, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED
							: z == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(z), z));
				});
	}

	/** Ein Schritt des Benutzers: läuft im Event-Thread, danach auch, was er dort nachschiebt. */
	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
			// The queue runs in order, so this empty task ends only after everything the first
			// step posted with invokeLater has run.
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (Exception e) {
			// Any failure inside the step, including an AssertionError wrapped by invokeAndWait,
			// reaches the test as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private static Color ausspielRahmen(JTable table, String karte) {
		int c = spalte(table, AusspielColumn.class);
		assertTrue(eingeben(table, 0, AusspielColumn.class, karte));
		JComponent r = (JComponent) table.prepareRenderer(table.getCellRenderer(0, c), 0, c);
		// Returns the colour of the outer line of a compound border, or null when the cell has no
		// such border and so no mark.
		return r.getBorder() instanceof CompoundBorder b ? ((LineBorder) b.getOutsideBorder()).getLineColor() : null;
	}

	private static String kontrakt(int stufe, int stiche) {
		return new PlayedContract(Direction.NORTH, stufe, Denomination.SPADES, Risk.UNDOUBLED, stiche).toString();
	}

	static int spalte(JTable t, Class<?> c) {
		for (int i = 0; i < t.getColumnCount(); i++)
			if (c.isInstance(t.getColumnModel().getColumn(i)))
				return i;
		// -1 when no column of that class exists, which is how the contract column is shown to be
		// missing.
		return -1;
	}

	static JMenuItem menuItem(GruppenView view, String text) {
		// Only the top-level items of the flight menu are searched; if none has the text, it fails
		// with an AssertionError.
		for (Component c : view.getMenu().getMenuComponents())
			if (c instanceof JMenuItem i && text.equals(i.getText()))
				return i;
		throw new AssertionError(text);
	}
}
