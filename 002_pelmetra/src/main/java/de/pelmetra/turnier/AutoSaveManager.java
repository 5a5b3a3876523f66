/*
 * Collects tournaments with unsaved changes and writes a copy of each, driven by one Swing timer
 * that fires once. autoSave adds the tournament to the waiting set and either starts the timer or
 * writes at once; speichern takes all waiting tournaments under the lock, empties the set and
 * writes outside the lock. While switched off, speichern returns without clearing, so changes wait
 * until setAutoSaveEnabled(true) starts the timer again.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.Timer;

/**
 * Saves a copy of each changed open tournament, at the latest the set interval (in seconds) after
 * its first change, as "<i>name</i> (Autosave).r7t" in the autosave folder. The tournament's own
 * file and its changed state are left alone. The device sessions switch it off for a while.
 */
public class AutoSaveManager {

	/**
	 * getAutoSaveFile removes this suffix before adding it, so the copy of a copy does not get it
	 * twice.
	 */
	static final String SUFFIX = " (Autosave)";

	/**
	 * A tournament changed many times waits only once; copies are written in the order of first
	 * change.
	 */
	private final Set<Turnier> ausstehend = new LinkedHashSet<>();
	/**
	 * The delay of 0 is never used; starten sets the delay from the preferences before each start.
	 */
	private final Timer timer = new Timer(0, e -> speichern());
	private boolean autoSaveEnabled = true;

	public AutoSaveManager() {
		timer.setRepeats(false);
	}

	/** On in the preferences and not switched off for the moment. */
	public synchronized boolean isAutoSaveEnabled() {
		return autoSaveEnabled && PelmeTraPreferences.isAutoSaveEnabled();
	}

	/** Switches off for the moment, or on again; changes waiting are then saved after the interval. */
	public synchronized void setAutoSaveEnabled(boolean autoSaveEnabled) {
		this.autoSaveEnabled = autoSaveEnabled;
		if (autoSaveEnabled && !ausstehend.isEmpty()) {
			starten();
		}
	}

	/**
	 * Notes a change of the tournament; with sofort the copy is written at once, else when the
	 * interval has passed. Changes during loading are ignored.
	 */
	public void autoSave(Turnier turnier, boolean sofort) {
		if (turnier == null || turnier.isInLoadMode()) {
			return;
		}
		synchronized (this) {
			ausstehend.add(turnier);
			if (!sofort) {
				// While switched off, the tournament only waits in the set; no timer is started.
				if (isAutoSaveEnabled()) {
					starten();
				}
				return;
			}
		}
		// Runs outside the lock and writes every waiting tournament, not only this one.
		speichern();
	}

	private void starten() {
		// A running timer is left alone, so the delay counts from the first change: with 60 s,
		// changes at 0 s and 50 s are written together at 60 s.
		if (!timer.isRunning()) {
			timer.setInitialDelay(PelmeTraPreferences.getAutoSaveInterval() * 1000);
			timer.start();
		}
	}

	/** Writes the copies of the waiting tournaments that are still open. */
	private void speichern() {
		List<Turnier> turniere;
		synchronized (this) {
			// Like saving, the copies wait while more tables are open than licensed.
			if (!isAutoSaveEnabled() || Lizenz.isReadOnlyMode()) {
				return;
			}
			// Changes made during writing land in the now empty set and wait for the next round.
			turniere = new ArrayList<>(ausstehend);
			ausstehend.clear();
		}
		for (Turnier turnier : turniere) {
			// Tournaments closed meanwhile are dropped; they are already out of the set.
			if (PelmeTra.getTurnierManager() != null && PelmeTra.getTurnierManager().getTurniere().contains(turnier)) {
				File file = getAutoSaveFile(turnier);
				try {
					TurnierManager.schreiben(turnier, file);
				} catch (IOException | RuntimeException e) {
					PelmeTraLogging.getLogger().log(Level.WARNING, "Autosave " + file, e);
				}
			}
		}
	}

	/** The copy is named after the tournament's file, or its name while it has none. */
	static File getAutoSaveFile(Turnier turnier) {
		// Both cases end with ENDUNG, so the same substring removes it: "Club (Autosave)" + ENDUNG
		// becomes "Club", then "Club (Autosave)" + ENDUNG again.
		String name = turnier.getFile() != null ? turnier.getFile().getName() : Utilities.convertToFileName(turnier.getName()) + TurnierManager.ENDUNG;
		name = name.substring(0, name.length() - TurnierManager.ENDUNG.length());
		if (name.endsWith(SUFFIX)) {
			name = name.substring(0, name.length() - SUFFIX.length());
		}
		return new File(PelmeTra.getAutoSaveDir(), name + SUFFIX + TurnierManager.ENDUNG);
	}
}
