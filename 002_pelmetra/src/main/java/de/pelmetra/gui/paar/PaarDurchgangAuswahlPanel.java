/*
 * Panel for picking a session number and a pair of one flight; the session spinner is hidden when
 * the flight has a single session. Changes to either control are passed on as ChangeEvents from
 * this panel to its own listeners. copyInto carries both choices over to another panel.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.swing.IntSpinner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Selection of a session (hidden for a single session) and a pair of the flight.
 */
public class PaarDurchgangAuswahlPanel extends JPanel {

	private final IntSpinner durchgang;
	private final JComboBox<Paar> paar = new JComboBox<>();
	private final List<ChangeListener> listeners = new ArrayList<>();

	public PaarDurchgangAuswahlPanel(Gruppe gruppe) {
		// The range runs from 1 to the session count, at least 1, so a flight without sessions
		// still yields session 1.
		durchgang = new IntSpinner(1, 1, Math.max(1, gruppe.getAnzahlDurchgaenge()));
		for (Paar p : gruppe.getPaare(false, false))
			if (!p.isFehlpaar())
				paar.addItem(p);
		if (gruppe.getAnzahlDurchgaenge() > 1) {
			add(new JLabel(Movements.SESSION() + ":"));
			add(durchgang);
		}
		add(new JLabel(BridgeTerms.PAIR() + ":"));
		add(paar);
		durchgang.addChangeListener(e -> fireStateChanged());
		paar.addActionListener(e -> fireStateChanged());
	}

	public int getDurchgang() {
		return durchgang.value();
	}

	public Paar getPaar() {
		return (Paar) paar.getSelectedItem();
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void copyInto(PaarDurchgangAuswahlPanel target) {
		target.durchgang.setValue(getDurchgang());
		// A pair not in the target's list leaves its selection as it was, since the combo box is
		// not editable.
		target.paar.setSelectedItem(getPaar());
	}

	private void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		// Iterates a copy, so a listener may add listeners while being notified.
		for (ChangeListener l : new ArrayList<>(listeners))
			l.stateChanged(e);
	}
}
