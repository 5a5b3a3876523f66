/*
 * A hidden progress bar without a border that shows its value as a fraction of 10000 together with
 * a caller-supplied text.
 */
package de.pelmetra.bridgeclock;

import javax.swing.JProgressBar;

/**
 * The bar under the clock that shows how far the round has got, with the board the tables should be
 * playing as its text. Its value runs in hundredths of a percent, 0 to 10000.
 */
class BridgeClockProgressBar extends JProgressBar {
	BridgeClockProgressBar() {
		// The maximum of 10000 gives hundredths of a percent, so 37.5 % is passed in as 3750.
		super(0, 10_000);
		setStringPainted(true);
		setBorderPainted(false);
		setVisible(false);
	}

	void setProgress(int value, String text) {
		setValue(value);
		setString(text);
	}
}
