/*
 * A JPanel whose FlowLayout centres its children with gaps of 8 pixels across and 5 down.
 */
package de.pelmetra.util.swing;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The row of buttons at the foot of a dialog or panel, centred with a little space between them.
 */
public class ButtonPanel extends JPanel {
	public ButtonPanel() {
		super(new FlowLayout(FlowLayout.CENTER, 8, 5));
	}
}
