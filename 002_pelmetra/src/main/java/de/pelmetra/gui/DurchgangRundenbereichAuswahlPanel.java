/*
 * Lets the user pick a session of a group and a range of rounds within it, "from" and "to", and
 * notifies its own listeners whenever any of the three spinners changes. The starting session is
 * the last one that has a completed round in its second half. The range starts at 1 and ends at
 * that session's round count, or at round 1 when startMaxIntervall is false. A bound is marked as
 * an alert when it no longer spans the whole session. The session controls exist only for groups
 * with more than one session; changing the session resets both round limits and keeps "to" at the
 * maximum if it was there before.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangRundenbereichAuswahlPanel extends JPanel {
    private final IntSpinner durchgangSpinner;
    /**
     * Lower and upper bounds of the range, created together as a pair by IntSpinner.range.
     */
    private final IntSpinner abRunde;
    private final IntSpinner bisRunde;
    private final List<ChangeListener> changeListenerList = new ArrayList<ChangeListener>();

    public DurchgangRundenbereichAuswahlPanel(final Gruppe gruppe, boolean startMaxIntervall) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 2, 0, 2);
        c.anchor = GridBagConstraints.WEST;

        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;

        // Find the last played session
        int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
        // Walks down from the last session to session 2 and stops at the first one that has a
        // completed second-half round. If no session qualifies, dg ends at 1.
        int dg = anzDurchgaenge;
        durchgangsloop: for (; dg > 1; dg--) {
            // Check the second-half rounds
            Durchgang durchgang = gruppe.getDurchgang(dg);
            int runden = durchgang.getRundenzahl();
            // Checks only the second half. With 8 rounds, runden / 2 is 4, so rounds 8 down to 5
            // are checked; with 7 rounds, rounds 7 down to 4 are checked.
            for (int r = runden; r > runden / 2; r--) {
                if (durchgang.isCompleted(r, r)) {
                    break durchgangsloop;
                }
            }// a session counts as played only once a round of its second half is completed,
             // else we check the previous one
        }

        int maxRunden = gruppe.getDurchgang(dg).getRundenzahl();
        Pair<IntSpinner, IntSpinner> rundenSpinner = IntSpinner.range(1, maxRunden, 1, maxRunden, 2);
        abRunde = rundenSpinner.first();
        bisRunde = rundenSpinner.second();
        durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);

        abRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Marks the lower bound as an alert when the range does not start at round 1.
                Styler.get().styleAlert(abRunde, abRunde.value() != 1);
                fireStateChanged();
            }
        });

        bisRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Reads the round count of the session selected now, so the alert follows session
                // changes.
                int runden = gruppe.getDurchgang(durchgangSpinner.value()).getRundenzahl();
                Styler.get().styleAlert(bisRunde, bisRunde.value() != runden);
                fireStateChanged();
            }
        });

        if (!startMaxIntervall) {
            // Starts the range at 1..1 instead of the full session.
            bisRunde.setValue(1);
        }

        // Only groups with more than one session get the session label, the spinner and its
        // listener.
        if (gruppe.getAnzahlDurchgaenge() > 1) {
            add(new JLabel(Movements.SESSION() + ":"), c);
            c.gridx++;

            c.insets = new Insets(0, 2, 0, 20);
            add(durchgangSpinner, c);
            c.gridx++;

            c.insets = new Insets(0, 2, 0, 2);
            add(Box.createHorizontalStrut(20));

            durchgangSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    int maxRunden = gruppe.getDurchgang(getDurchgang()).getRundenzahl();

                    // if we are at the maximum, move up the maximum also
                    boolean bisWarMaximum = (bisRunde.value() == bisRunde.maximum());
                    bisRunde.setMaximum(maxRunden);
                    abRunde.setMaximum(maxRunden);
                    if (bisWarMaximum) {
                        bisRunde.setValue(bisRunde.maximum());
                    }

                    fireStateChanged();
                }
            });
        }

        add(new JLabel(Utilities.firstToUpperCase(Terms.FROM_RANGE()) + " " + Movements.ROUND()), c);
        c.gridx++;

        c.insets = new Insets(0, 2, 0, 20);
        add(abRunde, c);
        c.gridx++;

        c.insets = new Insets(0, 2, 0, 2);
        add(new JLabel(Utilities.firstToUpperCase(Terms.TO_RANGE()) + " " + Movements.ROUND()), c);
        c.gridx++;

        add(bisRunde, c);
    }

    public int getAbRunde() {
        return abRunde.value();
    }

    public int getBisRunde() {
        return bisRunde.value();
    }

    public int getDurchgang() {
        return durchgangSpinner.value();
    }

    public boolean isVollerDurchgang() {
        // A full session means the range runs from 1 to the current maximum, and that maximum
        // follows the selected session's round count.
        if (abRunde.value() == 1 && bisRunde.value() == bisRunde.maximum()) {
            return true;
        } else
            return false;
    }

    public void addChangeListener(ChangeListener listener) {
        if (!changeListenerList.contains(listener))
            changeListenerList.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListenerList.remove(listener);
    }

    private void fireStateChanged() {
        ChangeEvent evt = new ChangeEvent(this);

        // Loops over a copy, so a listener may change the listener list during notification.
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListenerList))
            listener.stateChanged(evt);
    }

    public void copyInto(DurchgangRundenbereichAuswahlPanel panel) {
        // The session is copied first, so a target with its own session listener adjusts its round
        // limits before the round values are set.
        panel.durchgangSpinner.setValue(durchgangSpinner.getValue());
        panel.abRunde.setValue(abRunde.getValue());
        panel.bisRunde.setValue(bisRunde.getValue());
    }
}
