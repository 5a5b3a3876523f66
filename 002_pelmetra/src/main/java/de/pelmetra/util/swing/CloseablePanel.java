/*
 * Creates its CloseAction on first request and returns that same instance afterwards, so every
 * button using it shares one action.
 */
package de.pelmetra.util.swing;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * A panel that can be closed by the user, e.g. a tab: {@link #getCloseAction()} closes it.
 */
public class CloseablePanel extends JPanel {
	private Action closeAction;

	public Action getCloseAction() {
		if (closeAction == null) {
			closeAction = new CloseAction(this);
		}
		return closeAction;
	}
}
