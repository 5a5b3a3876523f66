package de.pelmetra.util.swing;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class FixedWindowsComboBoxUI extends WindowsComboBoxUI {
	// set while the preferred size is computed, so the minimum size
	// requested from within falls back to the default computation
	private transient boolean reentrance;

	public static ComponentUI createUI(final JComponent c) {
		return new FixedWindowsComboBoxUI();
	}

	@Override
	public Dimension getMinimumSize(final JComponent c) {
		// Outside a preferred-size computation, the minimum size equals the preferred size.
		return reentrance ? super.getMinimumSize(c) : getPreferredSize(c);
	}

	@Override
	public Dimension getPreferredSize(final JComponent c) {
		reentrance = true;
		try {
			return super.getPreferredSize(c);
		} finally {
			// Cleared in finally so a failing computation leaves the flag unset.
			reentrance = false;
		}
	}
}
