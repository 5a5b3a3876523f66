/*
 * A modal dialog owned by the program's active window. With auto resizing on, its content pane
 * queues one call to resize on the event queue whenever it is invalidated while showing.
 * resizeQueued merges a burst of invalidations into one deferred resize, which packs only when the
 * preferred size differs from the current size.
 */
package de.pelmetra.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal dialog over the active window of the program, shown centred on it with
 * {@link #showCentered()}. With auto resizing it takes the size its content needs whenever that
 * changes (e.g. when parts are shown or hidden).
 */
public class CenteredDialog extends JDialog {
	private boolean autoResizing;
	private boolean resizeQueued;

	public CenteredDialog() {
		this(null);
	}

	public CenteredDialog(String title) {
		super(ApplicationFrame.getActiveWindow(), title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Packing later instead of inside invalidate lets the current layout pass finish before
		// the size changes.
		setContentPane(new JPanel(new BorderLayout()) {
			@Override
			public void invalidate() {
				super.invalidate();
				if (autoResizing && !resizeQueued && CenteredDialog.this.isShowing()) {
					resizeQueued = true;
					SwingUtilities.invokeLater(CenteredDialog.this::resize);
				}
			}
		});
	}

	public void setAutoResizing(boolean autoResizing) {
		this.autoResizing = autoResizing;
	}

	private void resize() {
		resizeQueued = false;
		if (isShowing() && !getPreferredSize().equals(getSize())) {
			pack();
		}
	}

	/** Fits the size to the content, centres the dialog on its owner and shows it (modal: until closed). */
	public void showCentered() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** As {@link #showCentered()}, with the focus on the component. */
	public void showCentered(Component focus) {
		// Added before showing, because setVisible on a modal dialog does not return until the
		// dialog closes.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				focus.requestFocusInWindow();
			}
		});
		showCentered();
	}
}
