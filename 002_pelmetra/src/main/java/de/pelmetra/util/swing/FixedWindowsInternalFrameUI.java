/*
 * Windows internal-frame UI that, when the UIManager flag "InternalFrame.layoutTitlePaneAtOrigin"
 * is true, wraps the installed frame border. A missing flag reads as false and leaves the border
 * unchanged. The wrapper reports a top inset of zero and passes painting and opacity to the
 * original border.
 */
package de.pelmetra.util.swing;

import com.sun.java.swing.plaf.windows.WindowsInternalFrameUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class FixedWindowsInternalFrameUI extends WindowsInternalFrameUI {
	public static ComponentUI createUI(final JComponent c) {
		return new FixedWindowsInternalFrameUI((JInternalFrame) c);
	}

	public FixedWindowsInternalFrameUI(final JInternalFrame frame) {
		super(frame);
	}

	@Override
	public void installDefaults() {
		super.installDefaults();
		if (Boolean.TRUE.equals(UIManager
				.getBoolean("InternalFrame.layoutTitlePaneAtOrigin")))
			frame.setBorder(new NoTopBorder(frame.getBorder()));
	}

	/** Wraps a border and drops its top inset. */
	private static class NoTopBorder implements Border {
		private final Border base;

		public NoTopBorder(final Border base) {
			this.base = base;
		}

		@Override
		public Insets getBorderInsets(final Component c) {
			final Insets insets = base.getBorderInsets(c);
			// Zeroing only the top leaves the left, right and bottom insets as the wrapped border
			// reports them.
			insets.top = 0;
			return insets;
		}

		@Override
		public boolean isBorderOpaque() {
			return base.isBorderOpaque();
		}

		@Override
		public void paintBorder(final Component c, final Graphics g,
				final int x, final int y, final int width, final int height) {
			base.paintBorder(c, g, x, y, width, height);
		}
	}
}
