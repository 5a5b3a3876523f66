/*
 * Builds one check box or radio button per object, in list order, in a single column, and keeps an
 * object-to-button map in the same order. Each button's item events are reissued with the object
 * as their item and passed to the listeners registered on the panel, so listeners learn which
 * object changed. Radio buttons share one ButtonGroup, so at most one of them is selected.
 */
package de.pelmetra.util.swing;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A list of objects to choose from, one below the other: check boxes for a multiple choice, radio
 * buttons for a single one. Item listeners get the object itself as the item of their events.
 */
public class SelectionPanel<T> extends JPanel {
	/**
	 * Insertion order is list order. Equal objects share one key, so a duplicate replaces the
	 * earlier button in the map while both buttons stay on the panel.
	 */
	private final Map<T, AbstractButton> buttons = new LinkedHashMap<>();
	/**
	 * Panel-level listeners, kept apart from the buttons' own listeners.
	 */
	private final List<ItemListener> listeners = new ArrayList<>();

	public SelectionPanel(List<? extends T> objects, boolean multiple) {
		this(objects, multiple, (button, object) -> button.setText(String.valueOf(object)));
	}

	/** label gives each button its text (and whatever else) for its object. */
	public SelectionPanel(List<? extends T> objects, boolean multiple, BiConsumer<AbstractButton, T> label) {
		// 0 rows and 1 column: one row per button, however many there are.
		super(new GridLayout(0, 1));
		// Only radio buttons are grouped; check boxes stay independent.
		ButtonGroup group = multiple ? null : new ButtonGroup();
		for (T object : objects) {
			AbstractButton button = multiple ? new JCheckBox() : new JRadioButton();
			label.accept(button, object);
			if (group != null) {
				group.add(button);
			}
			button.addItemListener(e -> {
				// The source is the button, the item is the object, and SELECTED or DESELECTED is
				// passed on unchanged.
				ItemEvent event = new ItemEvent(button, ItemEvent.ITEM_STATE_CHANGED, object, e.getStateChange());
				// Iterating a copy means a listener may add further listeners during the event
				// without breaking the loop.
				new ArrayList<>(listeners).forEach(l -> l.itemStateChanged(event));
			});
			buttons.put(object, button);
			add(button);
		}
	}

	public void addItemListener(ItemListener listener) {
		listeners.add(listener);
	}

	public void setSelected(T object, boolean selected) {
		// An object that is not on the panel is ignored.
		AbstractButton button = buttons.get(object);
		if (button != null) {
			button.setSelected(selected);
		}
	}

	/** Ticks or clears all (with radio buttons only clearing makes sense). */
	public void setSelectedAll(boolean selected) {
		// With radio buttons and true, the group keeps only the last button in list order
		// selected.
		buttons.values().forEach(b -> b.setSelected(selected));
	}

	/** The chosen objects in list order. */
	public List<T> getSelectedObjectsAsList() {
		// The map walk follows list order; the result is empty if nothing is ticked.
		List<T> result = new ArrayList<>();
		buttons.forEach((object, button) -> {
			if (button.isSelected()) {
				result.add(object);
			}
		});
		return result;
	}
}
