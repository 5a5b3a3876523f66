/*
 * A border one pixel thick that paints a dashed rectangle in a fixed colour.
 */
package de.pelmetra.util.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A dashed line one pixel wide around the component.
 */
public class DashedBorder extends AbstractBorder {
	private final Color color;

	public DashedBorder(Color color) {
		this.color = color;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		// Dashes and gaps of 3 pixels; drawing on a copy of the graphics keeps this stroke and
		// colour out of later painting.
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0));
		// width - 1 and height - 1 keep the right and bottom edges inside the component.
		g2.drawRect(x, y, width - 1, height - 1);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(1, 1, 1, 1);
		return insets;
	}
}
