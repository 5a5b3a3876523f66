/*
 * Helpers for tests that work through Swing dialogs. bearbeite starts a daemon thread that polls
 * for a showing JDialog containing a component of the requested type and hands that component to
 * an action on the event thread. For that reason it must be called before the step that opens the
 * modal dialog; antworte uses it to close a JOptionPane with a given value. finde and alle search
 * component trees depth-first, klicke presses a button by its text anywhere in a window, and
 * alleSchliessen disposes leftover windows between tests.
 */
package de.pelmetra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Bedient für einen Test den nächsten modalen Dialog, der sich öffnet. */
public class Dialoge {

	/** Der nächste Dialog mit einer JOptionPane wird mit der Option (z.B. YES_OPTION) geschlossen. */
	public static void antworte(Object option) {
		// Setting the option pane's value is what makes its dialog close and report that option.
		bearbeite(JOptionPane.class, op -> op.setValue(option));
	}

	/** Die Aktion läuft im Event-Thread mit der Komponente des nächsten sichtbaren Dialogs, der eine enthält. */
	public static <T> void bearbeite(Class<T> typ, Consumer<T> aktion) {
		Thread t = new Thread(() -> {
			// Up to 400 polls of 25 ms, about ten seconds. If no dialog appears, the thread simply
			// ends and the test fails only through its own checks.
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows()) {
					T k = w instanceof JDialog d && d.isShowing() ? finde(d, typ) : null;
					if (k != null) {
						// invokeLater lets the action run inside the modal dialog's event loop,
						// without this thread waiting for it.
						SwingUtilities.invokeLater(() -> aktion.accept(k));
						return;
					}
				}
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a poller that never finds its dialog does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** Klickt im Fenster der Komponente den Knopf mit dem Text. */
	public static void klicke(Component k, String text) {
		// Searches the whole window that contains k, not just k; if no button has the text, it
		// fails with an AssertionError carrying that text.
		for (Component c : alle(SwingUtilities.getWindowAncestor(k)))
			if (c instanceof AbstractButton b && text.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError(text);
	}

	/** Alle Komponenten im Container, in der Tiefe. */
	public static java.util.List<Component> alle(Container c) {
		java.util.List<Component> l = new java.util.ArrayList<>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof Container cc)
				l.addAll(alle(cc));
		}
		return l;
	}

	/** Die erste Komponente des Typs im Container (in der Tiefe gesucht), oder null. */
	public static <T> T finde(Container c, Class<T> typ) {
		for (Component k : c.getComponents()) {
			// Children are checked before their own children, so the first match in component
			// order wins; c itself is never tested.
			if (typ.isInstance(k))
				return typ.cast(k);
			T t = k instanceof Container cc ? finde(cc, typ) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Schließt die Fenster, die noch da sind, und wartet, bis die Fokusverwaltung kein aktives Fenster mehr kennt:
	 * sonst wird ein geschlossener Dialog Besitzer des nächsten und mit ihm wieder angezeigt (samt Hauptfenster).
	 */
	public static void alleSchliessen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable() && (w instanceof java.awt.Dialog || w instanceof de.pelmetra.util.swing.ApplicationFrame))
					w.dispose();
		});
		// Waits at most 80 × 25 ms, about two seconds, for the focus manager to let go of the last
		// active window.
		for (int i = 0; i < 80 && java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() != null; i++)
			Thread.sleep(25);
	}
}
