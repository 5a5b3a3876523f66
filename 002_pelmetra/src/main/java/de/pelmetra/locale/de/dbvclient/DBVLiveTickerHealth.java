/*
 * Health states of a live ticker; only NOT_ACTIVE counts as inactive, and it is reported at INFO
 * like OK, while WARNING and ERROR map to their own levels.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTraMessage;

/**
 * Zustand eines Livetickers.
 */
public enum DBVLiveTickerHealth {
	NOT_ACTIVE, OK, WARNING, ERROR;

	public boolean isActive() {
		return this != NOT_ACTIVE;
	}

	public PelmeTraMessage.Level getMessageLevel() {
		return switch (this) {
		case NOT_ACTIVE, OK -> PelmeTraMessage.Level.INFO;
		case WARNING -> PelmeTraMessage.Level.WARNING;
		case ERROR -> PelmeTraMessage.Level.ERROR;
		};
	}
}
