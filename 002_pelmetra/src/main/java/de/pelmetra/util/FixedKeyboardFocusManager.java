/*
 * Rewrites a Ctrl+Alt key press that carries a printable character into the same press without
 * those two modifiers, then hands it to normal dispatch, so AltGr characters stop triggering
 * Ctrl+Alt bindings.
 */
package de.pelmetra.util;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Fixes typing with AltGr on Windows: there AltGr reaches Java as Ctrl+Alt, so a character typed
 * with it (e.g. "@" or "{" on a German keyboard) also fires the Ctrl+Alt key
 * bindings of its key. A key press with Ctrl+Alt that yields a character is therefore passed on
 * without these two modifiers; the typed character itself is not affected.
 */
public class FixedKeyboardFocusManager extends DefaultKeyboardFocusManager {
	private static final int CTRL_ALT = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only KEY_PRESSED events are changed. KEY_TYPED and KEY_RELEASED events keep their
		// modifiers, and so do presses with no character or with a control character, so real
		// Ctrl+Alt shortcuts still work.
		if (e.getID() == KeyEvent.KEY_PRESSED && (e.getModifiersEx() & CTRL_ALT) == CTRL_ALT
				&& e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
			e = new KeyEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx() & ~CTRL_ALT, e.getKeyCode(),
					e.getKeyChar(), e.getKeyLocation());
		}
		return super.dispatchKeyEvent(e);
	}
}
