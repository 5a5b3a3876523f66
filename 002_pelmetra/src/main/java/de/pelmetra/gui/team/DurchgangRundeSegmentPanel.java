/*
 * Lets the user pick a round and a segment of a team tournament group with two spinners, and
 * reports changes to registered ChangeListeners. The round limit follows the group's round count,
 * and the segment limit follows the segment count of the selected round, recomputed whenever the
 * round spinner changes. setDurchgangRundeSegment sets both values from code while the updating
 * flag suppresses listener notification, and refreshForMovement re-reads both limits after the
 * movement changes.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.team.DurchgangRundeSegment;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.swing.IntSpinner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangRundeSegmentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final TeamturnierGruppe		gruppe;

	private final IntSpinner	rundeSpinner;
	private final IntSpinner	segmentSpinner;

	private final List<ChangeListener>	changeListenerList	= new ArrayList<>();

	/**
	 * True only inside setDurchgangRundeSegment; fireStateChanged returns early while it is set,
	 * so values set from code raise no events.
	 */
	private boolean						updating;

	public DurchgangRundeSegmentPanel(TeamturnierGruppe gruppe) {
		this.gruppe = gruppe;

		// A floor of 1 keeps the spinner range non-empty when the round count is 0.
		int maxRunden = Math.max(1, gruppe.getDurchgang().getRundenzahl());
		rundeSpinner = new IntSpinner(1, 1, maxRunden, 2);
		// The round spinner starts at 1, so the first segment limit comes from round 1.
		segmentSpinner = new IntSpinner(1, 1, Math.max(1, gruppe.getAnzahlSegmente(1)), 2);

		rundeSpinner.addChangeListener(e -> {
			// The segment limit is updated before listeners run, so it already matches the new
			// round when they are notified.
			updateSegmentLimit();
			fireStateChanged();
		});
		segmentSpinner.addChangeListener(e -> fireStateChanged());

		add(new JLabel(Movements.ROUND() + ":"));
		add(rundeSpinner);
		add(new JLabel(BridgeTerms.SEGMENT() + ":"));
		add(segmentSpinner);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		rundeSpinner.setEnabled(enabled);
		segmentSpinner.setEnabled(enabled);
	}

	public int getRunde() {
		return rundeSpinner.value();
	}

	public int getSegment() {
		return segmentSpinner.value();
	}

	public DurchgangRundeSegment getDurchgangRundeSegment() {
		// The Durchgang number is always 1 here; only round and segment come from the spinners.
		return new DurchgangRundeSegment(1, getRunde(), getSegment());
	}

	public void setDurchgangRundeSegment(DurchgangRundeSegment position) {
		updating = true;
		try {
			rundeSpinner.setValueWithinLimits(position.runde());
			// The maximum is widened to the requested segment so it is not clamped: if the round
			// has 2 segments and position asks for 3, the maximum becomes 3 and 3 is kept.
			segmentSpinner.setMaximum(Math.max(maxSegmentsForSelectedRound(), position.segment()));
			segmentSpinner.setValueWithinLimits(position.segment());
		} finally {
			updating = false;
		}
	}

	public void refreshForMovement() {
		rundeSpinner.setMaximum(Math.max(1, gruppe.getDurchgang().getRundenzahl()));
		updateSegmentLimit();
		revalidate();
		repaint();
	}

	public void addChangeListener(ChangeListener listener) {
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// change.
		if (!changeListenerList.contains(listener)) {
			changeListenerList.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}

	private void updateSegmentLimit() {
		segmentSpinner.setMaximum(maxSegmentsForSelectedRound());
	}

	private int maxSegmentsForSelectedRound() {
		return Math.max(1, gruppe.getAnzahlSegmente(getRunde()));
	}

	private void fireStateChanged() {
		if (updating) {
			return;
		}
		ChangeEvent event = new ChangeEvent(this);
		// Iterating over a copy lets a listener add or remove listeners during notification
		// without disturbing the loop.
		for (ChangeListener listener : new ArrayList<>(changeListenerList)) {
			listener.stateChanged(event);
		}
	}
}
