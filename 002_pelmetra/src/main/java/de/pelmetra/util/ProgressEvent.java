package de.pelmetra.util;

import java.util.EventObject;

/**
 * The progress of a piece of work: value of maximum done.
 */
public class ProgressEvent extends EventObject {
	private final int value;
	private final int maximum;

	public ProgressEvent(Object source, int value, int maximum) {
		super(source);
		this.value = value;
		this.maximum = maximum;
	}

	public int getValue() {
		return value;
	}

	public int getMaximum() {
		return maximum;
	}

	/** Done in percent (0 to 100); work without anything to do counts as done. */
	public double getPercentage() {
		// Example: 3 of 4 gives 75.0. A maximum of 0 or below gives 100.0, which also avoids a
		// division by zero.
		return maximum > 0 ? 100.0 * value / maximum : 100.0;
	}
}
