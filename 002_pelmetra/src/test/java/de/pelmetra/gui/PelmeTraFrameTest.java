/*
 * Checks the main frame's error and info dialogs and the clickable messages in its status line.
 * Each test gets a new packed frame, which is disposed afterwards, and the remembered active
 * window is forgotten.
 */
package de.pelmetra.gui;

import static de.pelmetra.Programmlauf.dialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

class PelmeTraFrameTest {

	final PelmeTraFrame frame = new PelmeTraFrame();
	{
		// Packing builds the frame's components, so the status label can be searched for without
		// showing the window.
		frame.pack();
	}

	@AfterEach
	void schliessen() {
		frame.dispose();
		de.pelmetra.turnier.TestTurnier.vergissAktivesFenster();
	}

	@Test
	void fehlerZeigtSeineDetailsUndHinweiseLassenSichAbstellen() throws Exception {
		// The error dialog's text holds the message, and its details button is pressed.
		assertTrue(dialog(() -> PelmeTra.showError("Kaputt", new IOException("Platte voll")), Util.SHOW_DETAILS()).contains("Kaputt"));
		// The details dialog that follows names the exception class and its message.
		String details = dialog(null, Basic.OK());
		assertTrue(details.contains("java.io.IOException") && details.contains("Platte voll"), details);
		// The error dialog itself is still open after the details and is disposed here.
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing())
					w.dispose(); // the error dialog that showed the details
		});
		AtomicBoolean nichtMehr = new AtomicBoolean();
		assertTrue(dialog(() -> PelmeTra.showInfo("Hinweis", "Titel", () -> true, () -> nichtMehr.set(true)), "+" + Basic.OK())
				.startsWith("Titel: Hinweis"));
		// The flag shows that the callback for switching the hint off ran.
		assertTrue(nichtMehr.get());
	}

	@Test
	void eineStatusmeldungOeffnetBeimKlickIhrDetail() throws Exception {
		AtomicBoolean geoeffnet = new AtomicBoolean();
		PelmeTraMessage m = new PelmeTraMessage(PelmeTraMessage.Level.INFO, "Liveticker", () -> geoeffnet.set(true));
		PelmeTra.addMessage(m);
		try {
			// An empty task first lets queued updates add the message to the status line before
			// the search.
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> {
				JLabel label = (JLabel) finde(frame, "Liveticker");
				for (MouseListener l : label.getMouseListeners())
					l.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			});
			assertTrue(geoeffnet.get());
		} finally {
			PelmeTra.removeMessage(m);
		}
		// One more empty task lets the removal take effect before the check.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> assertEquals(null, finde(frame, "Liveticker")));
	}

	private static Component finde(java.awt.Container c, String text) {
		for (Component k : c.getComponents()) {
			// A label counts only when it shows exactly when its parent does, which leaves out a
			// label hidden inside a shown parent.
			if (k instanceof JLabel l && text.equals(l.getText()) && l.isShowing() == l.getParent().isShowing())
				return k;
			if (k instanceof java.awt.Container k2 && finde(k2, text) != null)
				return finde(k2, text);
		}
		return null;
	}
}
