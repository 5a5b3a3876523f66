/*
 * Shows suggestions for a text field in a popup that never takes the focus. install hooks
 * document, focus and key listeners into the field. Each edit or focus gain goes through
 * adaptModel, which runs getChoices on a new background thread and hands the result back to the
 * event thread, where zeigen refills the shared model and shows the popup. The field, the current
 * lookup thread suche and the flag waehlend are only changed on the event thread. install must be
 * called before anything else, because the listeners and adaptSelection read textComponent.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A list of suggestions that opens below a text field while the user types. The suggestions for the
 * text are looked up in a background thread ({@link #getChoices(String, boolean)}; a lookup that is
 * overtaken by further typing is interrupted and may return null). Up and Down move in the list,
 * Enter or a click takes the suggestion ({@link #adaptSelection(Object)}), Escape closes the list.
 */
public abstract class PopupList<T> {
	private final DefaultListModel<T> model = new DefaultListModel<>();
	private final JList<T> list = new JList<>(model);
	private final JPopupMenu popup = new JPopupMenu();
	/**
	 * Set by install; null until then.
	 */
	private JTextComponent textComponent;
	/**
	 * The lookup whose result may still be shown; adaptModel replaces it and abbrechen clears it.
	 */
	private Thread suche;
	/**
	 * True while adaptSelection writes into the field, so the document events that this write
	 * fires start no new lookup.
	 */
	private boolean waehlend;

	protected PopupList() {
		// Neither the list nor the popup takes the focus, so the field keeps it and its key
		// listener keeps getting Up, Down, Enter and Escape. Focus moving away would also fire
		// focusLost and close the popup.
		list.setFocusable(false);
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			@SuppressWarnings("unchecked")
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Rows show getText of their element instead of toString, so a subclass chooses
				// the label.
				return super.getListCellRendererComponent(l, PopupList.this.getText((T) value), index, isSelected, cellHasFocus);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// locationToIndex gives -1 only for an empty list; a click below the last row maps
				// to the nearest row.
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0) {
					waehlen(model.get(index));
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setFocusable(false);
		popup.setFocusable(false);
		popup.add(scrollPane);
	}

	/** The suggestions for the text; initial when the field has just got the focus. Null: none to show. */
	protected abstract List<T> getChoices(String text, boolean initial);

	/** How a suggestion is shown in the list and written into the field. */
	protected String getText(T value) {
		return value == null ? "" : value.toString();
	}

	/** Takes a suggestion: by default its text goes into the field. */
	protected void adaptSelection(T selectedValue) {
		// setText fires document events; waehlen sets waehlend around this call so that those
		// events are ignored.
		textComponent.setText(getText(selectedValue));
	}

	public JTextComponent getTextComponent() {
		return textComponent;
	}

	/** Attaches the list to the text component. */
	public void install(JTextComponent component) {
		textComponent = component;
		// Inserts, removes and attribute changes all lead to geaendert.
		component.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				geaendert();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				geaendert();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				geaendert();
			}
		});
		component.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Gaining the focus asks for suggestions with initial set to true, before anything
				// is typed.
				adaptModel(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Losing the focus stops the running lookup and hides the list.
				abbrechen();
			}
		});
		component.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// While the popup is hidden, keys pass through to the field untouched.
				if (!popup.isVisible()) {
					return;
				}
				int index = list.getSelectedIndex();
				switch (e.getKeyCode()) {
					// Index clamping: Down on the last of 4 rows stays at 3, and Up on row 0 stays
					// at 0. From no selection (-1), both Down and Up select row 0.
					case KeyEvent.VK_DOWN -> list.setSelectedIndex(Math.min(index + 1, model.size() - 1));
					case KeyEvent.VK_UP -> list.setSelectedIndex(Math.max(index - 1, 0));
					case KeyEvent.VK_ENTER -> {
						if (index >= 0) {
							waehlen(model.get(index));
						}
					}
					case KeyEvent.VK_ESCAPE -> abbrechen();
					// Other keys return before consume, so typed characters still reach the field.
					default -> {
						return;
					}
				}
				// Only handled keys get here; consuming them keeps the field from also acting on
				// them.
				list.ensureIndexIsVisible(list.getSelectedIndex());
				e.consume();
			}
		});
	}

	private void geaendert() {
		// Edits made by adaptSelection, or made while the field has no focus (e.g. setText from
		// code), don't open the list.
		if (!waehlend && textComponent.isFocusOwner()) {
			adaptModel(false);
		}
	}

	/**
	 * Looks up the suggestions for the current text anew and shows them. The lookup starts after the
	 * current event, so settings made right after this call are seen by it.
	 */
	protected void adaptModel(boolean initial) {
		// Deferring to after the current event means the text read below already contains the
		// triggering edit.
		SwingUtilities.invokeLater(() -> {
			if (suche != null) {
				// The outdated lookup is told it is no longer wanted; getChoices may react by
				// returning null.
				suche.interrupt();
			}
			String text = textComponent.getText();
			// getChoices runs off the event thread, so a slow lookup doesn't freeze the UI. Daemon
			// threads don't keep the JVM alive.
			Thread thread = new Thread(() -> {
				Thread self = Thread.currentThread();
				List<T> choices = getChoices(text, initial);
				// A null result, or a lookup interrupted while running, shows nothing and leaves
				// the popup as it was.
				if (choices != null && !self.isInterrupted()) {
					// Model and popup are touched only on the event thread. By the time this runs,
					// suche may belong to a newer lookup or may have been cleared by abbrechen.
					SwingUtilities.invokeLater(() -> {
						// Only the latest lookup may show its result.
						if (suche == self) {
							zeigen(choices);
						}
					});
				}
			}, "PopupList");
			suche = thread;
			thread.setDaemon(true);
			thread.start();
		});
	}

	private void zeigen(List<T> choices) {
		// The model is refilled even when the popup is then hidden.
		model.clear();
		choices.forEach(model::addElement);
		// If there is nothing to show, or the field has left the screen or lost the focus while
		// the lookup ran, the popup is hidden instead.
		if (model.isEmpty() || !textComponent.isShowing() || !textComponent.isFocusOwner()) {
			popup.setVisible(false);
			return;
		}
		// The first suggestion is preselected, so Enter takes it at once.
		list.setSelectedIndex(0);
		// At most 10 rows are visible; 25 suggestions show 10 rows and scroll.
		list.setVisibleRowCount(Math.min(model.size(), 10));
		// The width is the larger of the field's width and the list's preferred width plus 20. For
		// example, a 150-wide field and a 200-wide list give 220.
		popup.setPopupSize(Math.max(textComponent.getWidth(), list.getPreferredScrollableViewportSize().width + 20),
				list.getPreferredScrollableViewportSize().height + 6);
		// Anchored at the field's left edge, just below its bottom.
		popup.show(textComponent, 0, textComponent.getHeight());
	}

	private void waehlen(T value) {
		// Closing first stops a running lookup, so it can't reopen the list over the value just
		// taken.
		abbrechen();
		waehlend = true;
		try {
			adaptSelection(value);
		} finally {
			// The flag is reset even if adaptSelection throws; otherwise later edits would never
			// open the list again.
			waehlend = false;
		}
	}

	private void abbrechen() {
		// Clearing suche also makes a result already on its way fail the suche == self check.
		if (suche != null) {
			suche.interrupt();
			suche = null;
		}
		popup.setVisible(false);
	}
}
