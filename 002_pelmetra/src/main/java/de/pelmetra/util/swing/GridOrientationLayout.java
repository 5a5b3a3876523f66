/*
 * Keeps GridLayout's sizing and, when column orientation is set, replaces its placement with one
 * that fills each column from top to bottom before moving right.
 */
package de.pelmetra.util.swing;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A {@link GridLayout} that can fill its cells column by column (top to bottom, then the next
 * column) instead of row by row.
 */
public class GridOrientationLayout extends GridLayout {
	private boolean rowOriented = true;

	public GridOrientationLayout(int rows, int cols) {
		super(rows, cols);
	}

	public void setRowOriented(boolean rowOriented) {
		this.rowOriented = rowOriented;
	}

	@Override
	public void layoutContainer(Container parent) {
		if (rowOriented) {
			super.layoutContainer(parent);
			return;
		}
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0) {
				return;
			}
			int nrows = getRows(), ncols = getColumns();
			// A positive row count decides; otherwise the rows follow from the columns. E.g. 7
			// components in 3 rows give 3 columns, the last holding one.
			if (nrows > 0) {
				ncols = (n + nrows - 1) / nrows;
			} else {
				nrows = (n + ncols - 1) / ncols;
			}
			Insets insets = parent.getInsets();
			int w = (parent.getWidth() - insets.left - insets.right - (ncols - 1) * getHgap()) / ncols;
			int h = (parent.getHeight() - insets.top - insets.bottom - (nrows - 1) * getVgap()) / nrows;
			for (int i = 0; i < n; i++) {
				// E.g. index 4 with 3 rows lands in column 1, row 1.
				int c = i / nrows, r = i % nrows;
				parent.getComponent(i).setBounds(insets.left + c * (w + getHgap()), insets.top + r * (h + getVgap()), w, h);
			}
		}
	}
}
