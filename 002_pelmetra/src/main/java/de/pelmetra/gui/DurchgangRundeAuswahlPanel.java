/*
 * Shows a session spinner and a round spinner for a group and passes changes in either one on to
 * the panel's own listeners. The round spinner's maximum follows the round count of the session
 * that is currently selected. The session row is hidden when the group has at most one session.
 * Call refreshForMovement after the group's sessions change, so that the limits and the visibility
 * are brought back in line.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Comprises a spinner for session and round selection, whose listeners are
 * notified of changes in these spinners.
 */
public class DurchgangRundeAuswahlPanel extends JPanel {
    /**
     * Read again on every refresh and on every session change, so the limits always come from the
     * group's current sessions and round counts.
     */
    private final Gruppe gruppe;
    private final IntSpinner durchgangSpinner;
    private final IntSpinner rundeSpinner;
    /**
     * Holds the session label, the session spinner and the spacer, so that all three can be hidden
     * together.
     */
    private final JPanel durchgangPanel = new JPanel();
    /**
     * Listeners of this panel, kept apart from the listeners registered on the two spinners
     * themselves.
     */
    private final List<ChangeListener> changeListenerList = new ArrayList<>();

    public DurchgangRundeAuswahlPanel(Gruppe gruppe) {
        this.gruppe = gruppe;

        // Session 1 gives the starting round limit, because the session spinner also starts at 1.
        int maxRunden = gruppe.getDurchgang(1).getRundenzahl();
        rundeSpinner = new IntSpinner(1, 1, maxRunden, 2);
        durchgangSpinner = new IntSpinner(1, 1, gruppe.getAnzahlDurchgaenge());

        rundeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireStateChanged();
            }
        });

        durchgangPanel.add(new JLabel(Movements.SESSION() + ":"));
        durchgangPanel.add(durchgangSpinner);
        durchgangPanel.add(Box.createHorizontalStrut(20));
        add(durchgangPanel);

        // The round limit is updated before the event is fired, so listeners already see the
        // bounds of the newly chosen session.
        durchgangSpinner.addChangeListener(e -> {
            updateRoundLimit();
            fireStateChanged();
        });

        add(new JLabel(Movements.ROUND() + ":"));
        add(rundeSpinner);

        // Runs last because it needs both spinners and the session row to exist.
        refreshForMovement();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        durchgangSpinner.setEnabled(enabled);
        rundeSpinner.setEnabled(enabled);
    }

    public int getDurchgang() {
        return durchgangSpinner.value();
    }

    public int getRunde() {
        return rundeSpinner.value();
    }

    public DurchgangRunde getDurchgangRunde() {
        return new DurchgangRunde(getDurchgang(), getRunde());
    }

    public void setDurchgang(int durchgang) {
        durchgangSpinner.setValueWithinLimits(durchgang);
    }

    public void setRunde(int runde) {
        rundeSpinner.setValueWithinLimits(runde);
    }

    public void setDurchgangRunde(DurchgangRunde dgRd) {
        setDurchgang(dgRd.durchgang());
        // Raises the limit to at least the requested round, so a round past the session's usual
        // count can still be set. For example, a session of 7 rounds asked for round 9 gets a
        // maximum of 9.
        rundeSpinner.setMaximum(Math.max(maxRoundsForSelectedSession(), dgRd.runde()));
        setRunde(dgRd.runde());
    }

    /**
     * Refresh the component when the selected race movement changes.
     */
    public void refreshForMovement() {
        // Never below 1, so even a group that reports zero sessions keeps the session spinner at
        // 1..1.
        int numberOfSessions = Math.max(1, gruppe.getAnzahlDurchgaenge());
        durchgangSpinner.setMaximum(numberOfSessions);
        durchgangPanel.setVisible(numberOfSessions > 1);
        updateRoundLimit();
        revalidate();
        repaint();
    }

    public void setDurchgangFix(int durchgang) {
        setDurchgang(durchgang);
        // Pins the minimum and maximum only if the spinner really took the value; otherwise the
        // range stays as it was.
        if (getDurchgang() == durchgang) {
            durchgangSpinner.setMinimum(durchgang);
            durchgangSpinner.setMaximum(durchgang);
        }
    }

    /**
     * Change listeners will be notified of changes in either of the two
     * spinners.
     */
    public void addChangeListener(ChangeListener listener) {
        // A listener is added only once, so it is called once per change.
        if (!changeListenerList.contains(listener)) {
            changeListenerList.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListenerList.remove(listener);
    }

    private void fireStateChanged() {
        ChangeEvent evt = new ChangeEvent(this);
        // Loops over a copy, so a listener may add or remove listeners while it is being notified.
        for (ChangeListener listener : new ArrayList<>(changeListenerList)) {
            listener.stateChanged(evt);
        }
    }

    private void updateRoundLimit() {
        rundeSpinner.setMaximum(maxRoundsForSelectedSession());
    }

    private int maxRoundsForSelectedSession() {
        // Never below 1, so the round spinner keeps a usable range when a session reports zero
        // rounds.
        return Math.max(1, gruppe.getDurchgang(getDurchgang()).getRundenzahl());
    }
}
