/*
 * Main-window base class whose static methods send dialogs, error and info messages, the busy
 * cursor and menu refreshes to one shared instance. The first ApplicationFrame that becomes
 * displayable is that instance. When it is removed, another displayable ApplicationFrame takes
 * over. With none, error and info messages are logged instead of shown. Repeated menu and message
 * update requests are merged into one invokeLater task that calls the overridable
 * performMenuUpdate or performMessageUpdate, and a menu update waits until no menu is open.
 * Dialogs are parented on the frame that owns the active window, and closing the window goes
 * through closing(), which disposes by default.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reine Swing - Klasse.<br />
 * Ermöglicht z.B. automatisches Update der JMenu - Komponenten bei Änderung.
 */
public class ApplicationFrame extends JFrame {
	/**
	 * Shared main frame used by all the static helpers. It is set in addNotify and reassigned in
	 * removeNotify, and it is null while no ApplicationFrame holds it.
	 */
	private static ApplicationFrame instance;
	protected static Logger getLogger() {
		return Logger.getLogger("de.pelmetra");
	}
	
	private JMenuBar menuBar;
	public ApplicationFrame() {
		init();
	}
	public ApplicationFrame(String title) {
		super(title);
		init();
	}
	/**
	 * Both constructors call this. It installs an empty menu bar for performMenuUpdate to fill,
	 * enables window events so processWindowEvent sees WINDOW_CLOSING, and turns off the default
	 * close so that closing() decides whether the window goes away.
	 */
	private void init() {
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	
	@Override protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Runs after the superclass handling. Because the default close operation does nothing,
		// closing() is what actually closes the window on a close request.
		if(e.getID()==WindowEvent.WINDOW_CLOSING) closing();
	}
	
	@Override public void addNotify() {
		super.addNotify();
		// Only the first frame to become displayable claims the shared instance. Later frames
		// leave it unchanged and can only take over in removeNotify.
		if(instance==null) {
			instance = this;
			updateMenu();
		}
	}
	@Override public void removeNotify() {
		// Called before the search below, so this frame is no longer displayable and cannot pick
		// itself again.
		super.removeNotify();
		// When the main frame goes away, the first other displayable ApplicationFrame from
		// Frame.getFrames() becomes main and rebuilds its menu. If none is found, instance stays
		// null.
		if(instance==this) {
			instance = null;
			for(Frame frame: Frame.getFrames()) {
				if((frame instanceof ApplicationFrame) && frame.isDisplayable()) {
					instance = (ApplicationFrame) frame;
					updateMenu();
					return;
				}
			}
		}
	}

	protected final JMenuBar getMenu() {
		return menuBar;
	}

	/**
	 * Bei Änderungen aufzurufen - dann wird performMenuUpdate() verzögert aufgerufen.
	 */
	public static void updateMenu() {
		// Does nothing while there is no main frame. The next frame to claim the instance triggers
		// its own update in addNotify.
		if(instance!=null) instance._updateMenu();
	}
	/**
	 * Bei Änderungen aufzurufen - dann wird performMessageUpdate() verzögert aufgerufen.
	 */
	public static void updateMessage() {
		if(instance!=null) instance._updateMessage();
	}
	public static boolean showBusy() {
		// false, wenn bereits der Warte-Cursor angezeigt wird
		if(instance!=null) {
			// Returns true only when this call switched to the wait cursor, so the caller can tell
			// whether it set the busy state. Without a main frame the result is false.
			if(instance._showBusy()) return true;
		}
		return false;
	}
	public static void showIdle() {
		if(instance!=null) instance._showIdle();
	}
	public static void showError(Throwable t) {
		// Without a main frame the throwable is only logged, together with its stack trace.
		if(instance!=null) instance._showError(t);
		else getLogger().log(Level.SEVERE, "Technical error", t);
	}
	public static void showError(final String message) {
		if(instance!=null) instance._showError(message);
		else getLogger().log(Level.SEVERE, message);
	}
	/**
	 * A null throwable falls back to the plain error dialog. Without a main frame only the message
	 * text is logged, not the throwable.
	 */
	public static void showError(final String message, Throwable throwable) {
		if(throwable==null) showError(message);
		else if(instance!=null) instance._showError(message, throwable);
		else getLogger().log(Level.SEVERE, message);
	}
	public static void showError(final String message, final String details) {
		// Null or empty details fall back to the plain error dialog, which has no details button.
		if(details!=null && !details.isEmpty()) {
			if(instance!=null) instance._showError(message, details);
			else getLogger().log(Level.SEVERE, message+"\nDetails: "+details);
		} else showError(message);
	}
	public static void showInfo(final String message) {
		showInfo(message, Basic.INFORMATION());
	}
	/**
	 * Zeigt Hinweis nur an, wenn <code>check</code> true liefert.
	 * @param message Hinweis-Text
	 * @param title Dialog-Überschrift
	 * @param check True, wenn Hinweis angezeigt werden soll
	 * @param dontShowAgain Führt Code aus, sobald Benutzer Dialog bestätigt und Schalter "Nicht mehr anzeigen" eingeschaltet hat
	 */
	public static void showInfo(final String message, final String title, final BooleanSupplier check, Runnable dontShowAgain) {
		// check is evaluated before anything else, even when there is no main frame, so a false
		// result suppresses both the dialog and the log entry.
		if(!check.getAsBoolean()) return;
		_showInfo(message, title, dontShowAgain, Util.DONT_SHOW_AGAIN());
	}
	/**
	 * Zeigt Hinweis nur an, wenn <code>check</code> true liefert.
	 * @param message Hinweis-Text
	 * @param title Dialog-Überschrift
	 * @param check True, wenn Hinweis angezeigt werden soll
	 * @param dontShowAgain Führt Code aus, sobald Benutzer Dialog bestätigt und Schalter "Nicht mehr anzeigen" eingeschaltet hat
	 * @param dontShowAgainText Text für den Schalter, um Dialog in Zukunft zu unterdrücken
	 */
	public static void showInfo(final String message, final String title, final BooleanSupplier check, Runnable dontShowAgain, String dontShowAgainText) {
		if(!check.getAsBoolean()) return;
		_showInfo(message, title, dontShowAgain, dontShowAgainText);
	}
	public static void showInfo(final String message, final String title) {
		if(instance!=null) showMessageDialog(message, title, JOptionPane.INFORMATION_MESSAGE);
		else getLogger().log(Level.INFO, message);
	}
	/**
	 * Shows the message with a checkbox below it. dontShowAgain runs only when the user confirms
	 * with OK and the box is ticked, so closing the dialog any other way leaves the setting
	 * unchanged.
	 */
	private static void _showInfo(String message, String title, Runnable dontShowAgain, String dontShowAgainText) {
		if(instance==null) getLogger().log(Level.INFO, message);
		else {
			JCheckBox checkbox=new JCheckBox(dontShowAgainText);
			int result=showConfirmDialog(new Object[] { _message(message), checkbox}, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if(result==JOptionPane.OK_OPTION && checkbox.isSelected()) dontShowAgain.run();
		}
	}
	
	public static Window getActiveWindow() {
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// Falls back to the main frame when the focus manager reports no active window.
		return w!=null? w: instance;
	}
	
	/** @return Frame owning the active window, or the main frame if there is none */
	public static Frame getActiveFrame() {
		// Walks up the owner chain from the active window. For example, a dialog owned by a dialog
		// owned by a frame yields that frame, while a chain that ends in null yields the main
		// frame.
		Window w = getActiveWindow();
		while(!(w instanceof Frame))
			if(w==null) return instance;
			else w = w.getOwner();
		return (Frame) w;
	}
	
	
	/** Main frame, null if no ApplicationFrame is displayable */
	public static ApplicationFrame getFrame() {
		return instance;
	}
	
	
	
	
	
	
	/** Echte Methode, um Menüänderungen vorzunehmen. Von _updateMenu() aufgerufen. */
	protected void performMenuUpdate() {
	}
	
	/**
	 * Prevents more than one menu update from being queued. It stays true while the update waits
	 * for an open menu to close, so further requests in that time are covered by the pending one.
	 */
	private boolean updateMenuQueued;
	/** Prüft, ob eine Auswahl bei den Menü-Einträgen aktiv ist => dann wird die Aktualisierung der JMenus verschoben */
	protected void _updateMenu() {
		if(updateMenuQueued) return;
		updateMenuQueued=true;
		// The check runs later on the event thread, so the menu is never rebuilt inside the
		// caller's current event handling.
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				final MenuSelectionManager msm=MenuSelectionManager.defaultManager();
				// While a menu path is open, a one-shot listener waits until the selection becomes
				// empty, removes itself and queues a fresh update rather than changing the open
				// menu.
				if(msm.getSelectedPath().length>0) msm.addChangeListener(new ChangeListener() {
					@Override public void stateChanged(ChangeEvent e) {
						if(msm.getSelectedPath().length==0) {
							msm.removeChangeListener(this);
							updateMenuQueued=false;
							_updateMenu();
						}
					}
				}); else {
					// The flag is cleared before performMenuUpdate, so a request made during the
					// update queues another pass instead of being dropped.
					updateMenuQueued=false;
					performMenuUpdate();
					// Revalidate and repaint so that items the subclass added or removed are laid
					// out and drawn.
					menuBar.revalidate();
					menuBar.repaint();
				}
			}
		});
	}

	/** Echte Methode, um Änderungen an der Nachrichtenanzeige vorzunehmen. Von _updateMessage() aufgerufen. */
	protected void performMessageUpdate() {
	}

	private boolean updateMessagesQueued;
	/**
	 * Same merging as _updateMenu but without waiting for menus: any number of calls before the
	 * queued task runs lead to a single performMessageUpdate.
	 */
	protected void _updateMessage() {
		if(updateMessagesQueued) return;
		updateMessagesQueued=true;
		SwingUtilities.invokeLater(() -> {
			updateMessagesQueued=false;
			performMessageUpdate();
		});
	}

	protected boolean _showBusy() {
		Cursor waitCursor=Cursor.getPredefinedCursor(Frame.WAIT_CURSOR);
		// If the frame already shows the wait cursor, this returns false and leaves all cursors as
		// they are.
		if(waitCursor.equals(getCursor())) return false;
		_setCursor(waitCursor);
		return true;
	}
	protected void _showIdle() {
		_setCursor(Cursor.getDefaultCursor());
	}
	protected void _setCursor(Cursor cursor) {
		setCursor(cursor);
		// Windows owned by this frame, such as open dialogs, get the same cursor so the busy state
		// is visible there too.
		for(Window window: getOwnedWindows())
			window.setCursor(cursor);
	}
	/**
	 * Logs the stack trace, then shows a generic text through the static showError(String,
	 * Throwable), which leads to _showError(String, Throwable) and its details button.
	 */
	protected void _showError(Throwable t) {
		getLogger().log(Level.SEVERE, "Technical error", t);
		showError(Util.TECHNICAL_ERROR()+"\n"+Util.CONTACT_SUPPORT()+"\n\n" +Util.FURTHER_INFORMATION_AT_HOMEPAGE(),
				t);
	}
	protected void _showError(String message) {
		showMessageDialog(message, Basic.ERROR(), JOptionPane.ERROR_MESSAGE);
	}
	protected void _showError(final String message, final Throwable throwable) {
		String detailMessage=throwable.getMessage();
		getLogger().log(Level.SEVERE, detailMessage, throwable);
		// The details are the class name, followed by a blank line and the message when there is
		// one. With a null message only the class name is shown.
		_showError(message, throwable.getClass().getName() +
			(detailMessage!=null? ":\n\n"+throwable.getMessage(): ""));
	}

	protected void _showError(final String message, final String details) {
		// The details button opens a second, read-only dialog on top of the error dialog. Because
		// JOptionPane does not close on custom component options, the error dialog stays open.
		final JButton details_btn=new JButton(new AbstractAction(Util.SHOW_DETAILS()) {
			@Override public void actionPerformed(ActionEvent e) {
				final JTextArea meldung=new JTextArea(details);
				meldung.setEditable(false);
				final JScrollPane scrollPane=Utilities.createScrollPane(meldung, 600, 400);
				showMessageDialog(scrollPane, Util.TECHNICAL_ERROR_DETAILS(), JOptionPane.INFORMATION_MESSAGE);
			}
		});
		// An option dialog is used so that the OK label and the details button can be supplied as
		// options. The details button is the initial value.
		showOptionDialog( // statt showMessageDialog
				message, Basic.ERROR(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
				null, new Object[] { Basic.OK(), details_btn }, details_btn);
	}
	
	/** Wird beim Schließen des Fensters aufgerufen; schließt standardmäßig das Fenster. */
	protected void closing() {
		// Subclasses may override this to ask first. Not calling dispose keeps the window open,
		// since the default close does nothing.
		dispose();
	}

	

	// Bequeme Methoden um Hauptfenster-Methoden aufzurufen:
	public static int showConfirmDialog(Object message) {
		// Each helper below parents the dialog on getActiveFrame and passes the message through
		// _message, so plain text appears in a scrollable read-only area.
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message));
	}
	
	public static int showConfirmDialog(Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType);
	}
	
	public static int showConfirmDialog(Object message, String title, int optionType, int messageType) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType, messageType);
	}
	
	public static int showConfirmDialog(Object message, String title, int optionType, int messageType, Icon icon) {
		return JOptionPane.showConfirmDialog(getActiveFrame(), _message(message), title, optionType, messageType, icon);
	}
	
	public static String showInputDialog(Object message) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message));
	}
	
	public static String showInputDialog(Object message, Object initialSelectionValue) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), initialSelectionValue);
	}
	
	public static String showInputDialog(Object message, String title, int messageType) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), title, messageType);
	}
	
	public static Object showInputDialog(Object message, String title, int messageType,
			Icon icon, Object[] selectionValues, Object initialSelectionValue) {
		return JOptionPane.showInputDialog(getActiveFrame(), _message(message), title, messageType,
			icon, selectionValues, initialSelectionValue);
	}
	
	public static void showMessageDialog(Object message) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message));
	}
	
	public static void showMessageDialog(Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message), title, messageType);
	}
	
	public static void showMessageDialog(Object message, String title, int messageType, Icon icon) {
		JOptionPane.showMessageDialog(getActiveFrame(), _message(message), title, messageType, icon);
	}
	
	public static int showOptionDialog(Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(getActiveFrame(), _message(message), title, optionType, messageType,
			icon, options, initialValue);
	}
	
	
	
	/**
	 * The info dialog is closed automatically after about 5000 ms if the user has not dismissed it
	 * before.
	 */
	public static void showAutoCloseInfo(String message) {
		withTimeout(() -> showInfo(message), 5000);
	}
	
	private static void withTimeout(Runnable r, long millis) {
		// Without a main frame, showInfo only logs, so there is no dialog to time out.
		if(instance==null) {
			r.run();
			return;
		}
		Thread t= new Thread("JOptionPaneTimeOut") {
			// This snapshot is taken when the thread object is built, before r opens its dialog,
			// so the loop can tell the new dialog from windows that already existed.
			List<Window> currentWindows= Arrays.asList(instance.getOwnedWindows());
			
			@Override public void run() {
				try {
					while(true) {
						// Sleeps first, which gives the dialog the full interval before it can be
						// disposed. An interrupt during sleep ends the thread through the catch.
						sleep(millis);
						if(isInterrupted()) break;
						for(Window window: instance.getOwnedWindows()) {
							if(currentWindows.contains(window)) continue;
							if(!window.isActive()) continue;
							if(!window.isShowing()) continue;
							// Only a modal JDialog is disposed, which ends the blocking call
							// inside r. The loop then continues until it is interrupted.
							if((window instanceof JDialog) && ((JDialog) window).isModal()) {
								((JDialog) window).dispose();
								break;
							}
						}
					}
				} catch(InterruptedException e) {
				}
			}
		};
		// A daemon thread, so a watcher that is still sleeping does not keep the JVM running.
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		// Runs on the calling thread. For a modal dialog it returns only after the user or the
		// watcher closes it, and then the watcher is stopped.
		r.run();
		t.interrupt();
	}
	
	/** Wraps text in a read-only scroll pane, other messages are returned unchanged */
	private static Object _message(Object message) {
		// Any CharSequence, such as a String or StringBuilder, becomes a read-only text area in a
		// borderless scroll pane so long texts can be scrolled and selected. Components and other
		// objects pass to JOptionPane unchanged.
		if(message instanceof CharSequence) {
			final JTextArea comp=new JTextArea(message.toString());
			comp.setEditable(false);
			final JScrollPane scrollPane=Utilities.createScrollPane(comp);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			return scrollPane;
		}
		return message;
	}
}
