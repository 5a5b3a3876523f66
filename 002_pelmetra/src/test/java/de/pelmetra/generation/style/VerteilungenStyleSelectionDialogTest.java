/*
 * Tests a style dialog by driving it from the test thread and then reading back what it stored in
 * the preferences. A reflective handle on DoubleDummySolver's cached "supported" flag lets each
 * test force the solver to count as present or absent. merken saves that flag before each test,
 * and aufraeumen restores it and removes the "layout" preferences node afterwards. bearbeite opens
 * the dialog on the event thread, waits for it to show, runs the test's changes there and presses
 * OK. The test then calls getDefault again to see what OK wrote.
 */
package de.pelmetra.generation.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.gui.Dialoge;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.locale.Sprache;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VerteilungenStyleSelectionDialogTest {

	/** Whether the solver could be loaded (null: not tried yet), as DoubleDummySolver.isSupported() keeps it. */
	private static final Field SUPPORTED;
	static {
		try {
			// The private field is read by name, so if it is renamed the class fails to initialise
			// with an IllegalStateException before any test runs.
			SUPPORTED = DoubleDummySolver.class.getDeclaredField("supported");
			SUPPORTED.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * The flag as it was before the test, which may be null; aufraeumen writes it back so forcing
	 * it here does not leak into other tests.
	 */
	private Object geladen;

	@BeforeEach
	void merken() throws Exception {
		geladen = SUPPORTED.get(null);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		SUPPORTED.set(null, geladen);
		// Drops the style written by the test so later tests start from defaults again.
		PelmeTraPreferences.node("layout").removeNode();
	}

	/**
	 * Depth-first search for the first button whose text matches exactly; returns null if none, so
	 * a caller that uses the result then fails with a NullPointerException.
	 */
	private static AbstractButton knopf(Container c, String text) {
		for (var k : c.getComponents()) {
			// A component that is not a matching button but is a Container is searched further,
			// which includes non-matching buttons.
			AbstractButton b = k instanceof AbstractButton a && text.equals(a.getText()) ? a : k instanceof Container kc ? knopf(kc, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	/** Opens the dialog for the stored style, lets the action work on it and presses OK. */
	private static void bearbeite(Consumer<JDialog> aktion) throws Exception {
		// Created on the event thread without waiting, so this thread goes on to poll for the
		// window.
		SwingUtilities.invokeLater(() -> new VerteilungenStyleSelectionDialog(VerteilungenStyle.getDefault()));
		// Up to 100 polls of 50 ms, about five seconds, before failing with "no dialog".
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof VerteilungenStyleSelectionDialog d && d.isShowing()) {
					SwingUtilities.invokeAndWait(() -> {
						try {
							aktion.accept(d);
						} finally {
							// OK is pressed in finally so the dialog closes even when an assertion
							// fails; invokeAndWait then rethrows that failure wrapped in an
							// InvocationTargetException.
							knopf(d, Basic.OK()).doClick();
						}
					});
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	@Test
	void doubleDummyNurMitSolver() throws Exception {
		VerteilungenStyle style = VerteilungenStyle.getDefault();
		// Both options are stored as on, so the first dialog is checked against a style that asks
		// for them.
		style.doubleDummy = style.parKontrakt = true;
		style.writeToPreferences();
		// without the solver its options are off and stay off; the dialog has no fonts button
		SUPPORTED.set(null, false);
		bearbeite(d -> {
			for (String s : new String[] { Layout.DOUBLE_DUMMY_TABLE(), BridgeTerms.TRICKS(), Layout.SHOW_OPTIMAL_CONTRACTS() })
				assertFalse(knopf(d, s).isEnabled() || knopf(d, s).isSelected(), s);
			assertEquals(2, Dialoge.finde(d, ButtonPanel.class).getComponentCount());
		});
		// Read again from the preferences: OK has written the options back as off.
		style = VerteilungenStyle.getDefault();
		assertFalse(style.doubleDummy || style.parKontrakt);
		// with it: table of tricks, par contracts, another language, four deals a row
		SUPPORTED.set(null, true);
		bearbeite(d -> {
			for (String s : new String[] { Layout.DOUBLE_DUMMY_TABLE(), BridgeTerms.TRICKS(), Layout.SHOW_OPTIMAL_CONTRACTS() })
				knopf(d, s).doClick();
			// The combo box holds the languages' toString texts; choosing the Italian one is
			// expected to store Locale.ITALIAN.
			Dialoge.finde(d, JComboBox.class).setSelectedItem(Sprache.ITALIENISCH.toString());
			Dialoge.finde(d, IntSpinner.class).setValue(4);
		});
		style = VerteilungenStyle.getDefault();
		assertTrue(style.doubleDummy && style.doubleDummyTotalTricks && style.parKontrakt);
		assertEquals(Locale.ITALIAN, style.locale);
		assertEquals(4, style.verteilungenProZeile);
	}
}
