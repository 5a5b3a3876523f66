/*
 * Fills a DefaultComboBoxModel by adding the elements one by one. The first element added to an
 * empty model becomes the selection.
 */
package de.pelmetra.util.swing;

import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model filled from an array or a collection; the first element is selected.
 */
public class SimpleComboBoxModel<T> extends DefaultComboBoxModel<T> {
	public SimpleComboBoxModel() {
	}

	public SimpleComboBoxModel(T[] elements) {
		// List.of throws NullPointerException for a null array or a null element.
		this(List.of(elements));
	}

	public SimpleComboBoxModel(Collection<? extends T> elements) {
		addAllElements(elements);
	}

	public void addAllElements(Collection<? extends T> elements) {
		elements.forEach(this::addElement);
	}
}
