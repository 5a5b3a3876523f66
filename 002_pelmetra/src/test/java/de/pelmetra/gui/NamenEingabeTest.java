/*
 * Tests name entry in the participants dialog while it is shown on screen. Function keys add and
 * swap title prefixes in a SpielerField cell editor. Typing into a cell opens a list of matching
 * players from the register, and Enter takes the stored player object. The program's default
 * registers are set through reflection for the test and cleared afterwards. The helpers poll for
 * focus or visibility, because showing the dialog and moving focus happen later on the event
 * thread.
 */
package de.pelmetra.gui;

import static de.pelmetra.gui.DurchgangDesktopTest.edt;
import static de.pelmetra.gui.DurchgangDesktopTest.tippe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NamenEingabeTest {

	@AfterEach
	void aufraeumen() {
		// Both static registers are set back to null, so no later test sees this test's players.
		setze("defaultSpielerkartei", null);
		setze("defaultVerbandskartei", null);
		TestTurnier.aufraeumen();
	}

	@Test
	void namenMitTitelkuerzelnUndSpielerlisteEingeben() throws Exception {
		Gruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		Paar paar = gruppe.getPaare().get(0);
		Spielerkartei kartei = new Spielerkartei();
		Spieler mueller = new Spieler("Hans Müller");
		kartei.addSpieler(mueller);
		kartei.addSpieler(new Spieler("Eva Schmidt"));
		// The dialog's player lookup now sees these two players.
		setze("defaultSpielerkartei", kartei);
		setze("defaultVerbandskartei", new Verbandskartei());
		GruppeEinrichtenDialog d = GruppeEinrichtenDialog.teilnehmer(gruppe.getView());
		// invokeLater, because setVisible on a modal dialog would block this thread until the
		// dialog closes.
		SwingUtilities.invokeLater(() -> d.setVisible(true));
		warte(d::isShowing);
		JTable table = Dialoge.finde(d, JTable.class);
		// Column 1 of row 0 is the first player of pair 0, as the checks after OK show.
		SpielerField feld = bearbeite(table, 1);
		edt(() -> feld.setText("Meier"));
		// F2 sets Mrs, F3 swaps it for Mr, F4 adds the doctor behind it, F5 the professor before him
		for (int taste : new int[] { KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5 })
			druecke(feld, taste);
		// Traced: F2 gives Mrs, F3 turns it into Mr, F4 appends the doctor and F5 puts the
		// professor before him.
		assertEquals(NamenPreferences.getHerr() + " Prof. Dr. Meier", feld.getText());
		druecke(feld, KeyEvent.VK_F3);
		assertEquals("Prof. Dr. Meier", feld.getText(), "F3 again takes Mr away");
		// The last F3 leaves the player male, as the gender check after OK expects.
		druecke(feld, KeyEvent.VK_F3);
		// the next player comes from the register's list, which opens as soon as one types into the cell
		edt(() -> {
			// The first cell is committed before the selection moves, so its text is not lost.
			table.getCellEditor().stopCellEditing();
			table.changeSelection(0, 2, false, false);
			table.requestFocus();
		});
		warte(table::isFocusOwner);
		tippe(table, "mue");
		// "mue" must match Hans Müller alone, not Eva Schmidt, so the popup list has exactly one
		// entry.
		warte(() -> liste() != null && liste().getModel().getSize() == 1);
		SpielerField feld2 = (SpielerField) table.getEditorComponent();
		druecke(feld2, KeyEvent.VK_ENTER);
		assertSame(mueller, feld2.getSpieler());
		edt(() -> d.okAction.actionPerformed(null));
		assertEquals(Geschlecht.MAENNLICH, paar.getSpieler1().getGeschlecht());
		assertEquals("Prof. Dr.|Meier", paar.getSpieler1().getGrad() + "|" + paar.getSpieler1().getNachname());
		assertSame(mueller, paar.getSpieler2());
	}

	/**
	 * Starts editing the cell in row 0 on the event thread, then waits until its editor really has
	 * the focus.
	 */
	private static SpielerField bearbeite(JTable table, int spalte) {
		edt(() -> {
			table.editCellAt(0, spalte);
			table.getEditorComponent().requestFocus();
		});
		SpielerField feld = (SpielerField) table.getEditorComponent();
		warte(feld::isFocusOwner);
		return feld;
	}

	/**
	 * First showing window that contains a showing JList, or null if there is none.
	 */
	private static JList<?> liste() {
		for (Window w : Window.getWindows()) {
			JList<?> l = w.isShowing() ? Dialoge.finde(w, JList.class) : null;
			if (l != null && l.isShowing())
				return l;
		}
		return null;
	}

	/**
	 * Sends a single synthetic key press straight to the field on the event thread, with no typed
	 * or released event.
	 */
	private static void druecke(SpielerField feld, int taste) {
		edt(() -> feld.dispatchEvent(new KeyEvent(feld, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, taste,
				KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * Polls up to 200 times, 25 ms apart (about five seconds); an interrupt ends the wait early,
	 * and the test then fails.
	 */
	static void warte(BooleanSupplier bedingung) {
		for (int i = 0; i < 200; i++) {
			if (bedingung.getAsBoolean())
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("gewartet");
	}

	/**
	 * Sets a static field of PelmeTra by reflection; an unknown field name raises
	 * IllegalStateException.
	 */
	private static void setze(String feld, Object wert) {
		try {
			var f = PelmeTra.class.getDeclaredField(feld);
			f.setAccessible(true);
			f.set(null, wert);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
