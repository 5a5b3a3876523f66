/*
 * Wraps a multiple-choice SelectionPanel in a scroll pane inside a CenteredDialog. The panel
 * starts with the given objects ticked. OK copies the ticked objects into result and closes, while
 * Cancel only closes. showAndGetResult shows the dialog and then returns result, which stays empty
 * unless OK was pressed.
 */
package de.pelmetra.util.swing;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

/**
 * A modal dialog to tick several of a list of objects, with "select all" and "clear selection".
 */
public class SelectionDialog<T> extends CenteredDialog {
	private final SelectionPanel<T> panel;
	/**
	 * Starts as an empty list, so a cancelled or closed dialog yields no objects rather than null.
	 */
	private List<T> result = List.of();

	public SelectionDialog(String title, List<? extends T> objects, Collection<? extends T> selected) {
		// By default each object is labelled with String.valueOf, so a null object reads "null".
		this(title, objects, selected, (button, object) -> button.setText(String.valueOf(object)));
	}

	public SelectionDialog(String title, List<? extends T> objects, Collection<? extends T> selected, BiConsumer<AbstractButton, T> label) {
		super(title);
		panel = new SelectionPanel<>(objects, true, label);
		// A null collection ticks nothing; entries that are not among objects are ignored by
		// setSelected.
		if (selected != null) {
			selected.forEach(o -> panel.setSelected(o, true));
		}
		setLayout(new BorderLayout());
		add(Utilities.createScrollPane(panel), BorderLayout.CENTER);
		ButtonPanel buttons = new ButtonPanel();
		JButton alle = new JButton(Util.SELECT_ALL());
		alle.addActionListener(e -> panel.setSelectedAll(true));
		JButton keine = new JButton(Util.CLEAR_SELECTION());
		keine.addActionListener(e -> panel.setSelectedAll(false));
		JButton ok = new JButton(Basic.OK());
		ok.addActionListener(e -> {
			// The selection is read only here. Ticks that are changed and then cancelled leave
			// result empty.
			result = panel.getSelectedObjectsAsList();
			dispose();
		});
		JButton cancel = new JButton(Basic.CANCEL());
		cancel.addActionListener(e -> dispose());
		buttons.add(alle);
		buttons.add(keine);
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
		// Enter in the dialog presses OK.
		getRootPane().setDefaultButton(ok);
	}

	/** Shows the dialog and returns the ticked objects, or an empty list if it was cancelled. */
	public List<T> showAndGetResult() {
		showCentered();
		return result;
	}
}
