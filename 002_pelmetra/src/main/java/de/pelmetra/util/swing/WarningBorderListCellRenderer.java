/*
 * Lets the default renderer prepare the cell, then frames it in red if the subclass check chosen
 * by the index says so.
 */
package de.pelmetra.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a red frame around entries that deserve a warning: in the open list
 * ({@link #shouldWarnForSelectableItem}) and in the combo box's own field
 * ({@link #shouldWarnForSelectedItem}).
 */
public abstract class WarningBorderListCellRenderer extends DefaultListCellRenderer {

	protected abstract boolean shouldWarnForSelectableItem(Object value);

	protected abstract boolean shouldWarnForSelectedItem(Object value);

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A combo box renders its closed field with index -1, so negative indexes use the
		// selected-item check and list rows the selectable-item check. Null values are never
		// framed.
		if (value != null && (index >= 0 ? shouldWarnForSelectableItem(value) : shouldWarnForSelectedItem(value))) {
			setBorder(BorderFactory.createLineBorder(Color.RED));
		}
		// The same renderer draws every cell. super sets the border anew on each call, so a red
		// frame doesn't carry over to the next cell.
		return this;
	}
}
