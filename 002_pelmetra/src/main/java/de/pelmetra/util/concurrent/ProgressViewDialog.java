/*
 * A Swing dialog tied to one worker thread. setThread registers this dialog's detail-text setter
 * with ProgressViewManager for that thread, userInterrupt marks and interrupts the thread, and
 * dispose removes the registration. Both the Cancel button and the window's close box lead to
 * userInterrupt, and only done or dispose closes the window.
 */
package de.pelmetra.util.concurrent;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

/**
 * Shows that a task is running: a main text, a running bar and the detail texts the task reports
 * through {@link ProgressViewManager}. Cancel or closing the window calls {@link #userInterrupt()};
 * the task ends the dialog with {@link #done()}.
 */
public class ProgressViewDialog extends JDialog {
	private final JLabel mainText = new JLabel(Util.PLEASE_WAIT());
	private final JLabel detailText = new JLabel(" ");
	private Thread thread;

	public ProgressViewDialog(Frame owner, boolean modal, String title) {
		super(owner, title, modal);
		// Closing the window is ignored here and goes to userInterrupt instead, so the dialog
		// stays until the task calls done.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				userInterrupt();
			}
		});
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JButton cancel = new JButton(Basic.CANCEL());
		cancel.addActionListener(e -> userInterrupt());
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(mainText, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		JPanel unten = new JPanel(new BorderLayout(10, 10));
		unten.add(detailText, BorderLayout.CENTER);
		unten.add(cancel, BorderLayout.EAST);
		panel.add(unten, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		// Keeps the dialog at least 400 pixels wide, whatever width pack gives the texts.
		setSize(Math.max(getWidth(), 400), getHeight());
		setLocationRelativeTo(owner);
	}

	public void setMainText(String text) {
		mainText.setText(text);
		// Repacks so that the new main text fits.
		pack();
	}

	public void setDetailText(String text) {
		// A null or empty text shows a blank, so the label keeps its height.
		detailText.setText(text == null || text.isEmpty() ? " " : text);
	}

	/** Shows the detail texts reported by this thread. */
	void setThread(Thread thread) {
		this.thread = thread;
		ProgressViewManager.setView(thread, this::setDetailText);
	}

	/**
	 * The user wants to stop the task: the dialog says so, and the task's thread is interrupted
	 * (hard and soft, see {@link ThreadUtilities#isSoftInterrupted()}).
	 */
	public void userInterrupt() {
		setDetailText(Util.ACTION_GETS_INTERRUPTED());
		if (thread != null) {
			// The soft mark is set before the hard interrupt, so a task woken by the interrupt can
			// already find the soft mark.
			ThreadUtilities.softInterrupt(thread);
			thread.interrupt();
		}
	}

	/** The task has ended. */
	public void done() {
		dispose();
	}

	@Override
	public void dispose() {
		if (thread != null) {
			// Unregisters before the window goes, so later reports from the thread no longer reach
			// this dialog. Without a thread, nothing was registered.
			ProgressViewManager.setView(thread, null);
		}
		super.dispose();
	}
}
