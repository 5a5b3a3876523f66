/*
 * Presets a JButton to paint no border and no focus frame, with margins of 1 above and below and 2
 * at the sides.
 */
package de.pelmetra.util.swing;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A flat button: no border, no focus frame and a small margin, painted in its background colour.
 */
public class PlainButton extends JButton {
	public PlainButton() {
		// Null gives a button without text.
		this(null);
	}

	public PlainButton(String text) {
		super(text);
		setBorderPainted(false);
		setFocusPainted(false);
		setMargin(new Insets(1, 2, 1, 2));
	}
}
