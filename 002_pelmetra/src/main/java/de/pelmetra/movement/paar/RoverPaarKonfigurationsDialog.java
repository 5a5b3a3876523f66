/*
 * Lets the user edit a list of up to six rover-pair rows and two related flags, then returns the
 * edited values or null. The constructor builds one row per preset entry through hinzufuegen,
 * wires the buttons, and ends by showing the dialog. getInput reads the result fields once that
 * constructor has returned. Each row's widgets sit at the same index in six parallel lists. The
 * shared changeListener keeps the start rounds in row order and each end round no lower than its
 * start. OK converts the widgets back into RoverPaarKonfiguration objects, while Cancel leaves
 * konfigurationen null.
 */
package de.pelmetra.movement.paar;

import static de.pelmetra.i18n.Actions.ADD;
import static de.pelmetra.i18n.Actions.REMOVE;
import static de.pelmetra.i18n.Movements.LAST_ROUND;
import static de.pelmetra.i18n.Movements.ROVER_PAIRS;
import static de.pelmetra.i18n.Movements.ROVER_PAIRS_ARROW_SWITCH_ALLOWED;
import static de.pelmetra.i18n.Movements.ROVER_PAIRS_DONT_MEET;
import static de.pelmetra.i18n.Movements.ROVER_PAIR_FROM_ROUND;
import static de.pelmetra.i18n.Movements.TABLE;
import static de.pelmetra.util.i18n.Basic.CANCEL;
import static de.pelmetra.util.i18n.Basic.OK;

import de.pelmetra.util.Triple;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class RoverPaarKonfigurationsDialog extends CenteredDialog {

    /**
     * Row limit; hinzufuegen disables the add action once this many rows exist.
     */
    private static final int MAX_ANZ_ZUSATZPAARE = 6;
    /**
     * Stays null until OK fills it, so closing the dialog any other way makes getInput return
     * null.
     */
    private List<RoverPaarKonfiguration> konfigurationen;
    private final int maxAbRunde;
    private final int runden;
    private final int tische;
    private final String[] achsen;
    private final int achsenVorbelegung;
    private boolean zpaareNichtGegeneinander;
    private boolean zpaareScrambleErlaubt;
    private final JPanel mainPanel;
    /**
     * Index i in this list and the five other row lists always refers to the same row, which is
     * why odd rows store null placeholders in the table and axis lists.
     */
    private final LinkedList<JLabel> labelList;
    private final LinkedList<IntSpinner> abRundeList;
    private final LinkedList<JLabel> bisRundeLabelList;
    private final LinkedList<IntSpinner> bisRundeList;
    private final LinkedList<JComboBox<String>> tischeList;
    private final LinkedList<JComboBox<String>> achsenList;
    private final JCheckBox zpaareNichtGegeneinanderCheckBox;
    private final JCheckBox zpaareScrambleErlaubtCheckBox;

    private final Action hinzufuegenAction = new AbstractAction(ADD()) {

        @Override
        public void actionPerformed(ActionEvent e) {
            hinzufuegen();
        }
    };
    private final Action entfernenAction = new AbstractAction(REMOVE()) {

        @Override
        public void actionPerformed(ActionEvent e) {
            entfernen();
        }
    };

    private final ChangeListener changeListener = new ChangeListener() {

        // Fires only for start-round spinners and enforces non-decreasing start rounds down the
        // rows. A neighbour's setValue fires this listener again for that neighbour, so
        // corrections cascade. Example with starts 3, 5, 7: setting row 0 to 6 raises row 1 to 6,
        // and row 1's own event then leaves row 2 at 7.
        @Override
        public void stateChanged(ChangeEvent e) {
            IntSpinner spinner = (IntSpinner) e.getSource();
            // Spinners removed by entfernen are no longer in the list; the guard ignores events
            // from them.
            int index = abRundeList.indexOf(spinner);
            if (index < 0) {
                return;
            }
            int value = spinner.value();
            // An end round before the start round is impossible, so the row's end spinner gets the
            // new start as its minimum.
            bisRundeList.get(index).setMinimum(value);
            if (index < abRundeList.size() - 1) {
                spinner = abRundeList.get(index + 1);
                if (spinner.value() < value) {
                    spinner.setValue(value);
                }
            }
            if (index > 0) {
                spinner = abRundeList.get(index - 1);
                if (spinner.value() > value) {
                    spinner.setValue(value);
                }
            }
        }
    };

    private RoverPaarKonfigurationsDialog(List<RoverPaarKonfiguration> vorgabe, int maxAbRunde, int runden, int tische, boolean zpaareNichtGegeneinander, boolean zpaareScrambleErlaubt, String[] achsen, int achsenVorbelegung) {
        setTitle(ROVER_PAIRS());
        this.maxAbRunde = maxAbRunde;
        this.runden = runden;
        this.tische = tische;
        this.achsen = achsen;
        this.achsenVorbelegung = achsenVorbelegung;
        labelList = new LinkedList<>();
        abRundeList = new LinkedList<>();
        bisRundeLabelList = new LinkedList<>();
        bisRundeList = new LinkedList<>();
        tischeList = new LinkedList<>();
        achsenList = new LinkedList<>();

        setLayout(new BorderLayout());

        mainPanel = new JPanel(new MigLayout("fill", "[right][][right][][][]"));
        // Both check boxes must exist before the first hinzufuegen call, because hinzufuegen reads
        // the "don't meet" box to pick the first row's default start round.
        zpaareNichtGegeneinanderCheckBox = new JCheckBox(ROVER_PAIRS_DONT_MEET(), zpaareNichtGegeneinander);
        zpaareScrambleErlaubtCheckBox = new JCheckBox(ROVER_PAIRS_ARROW_SWITCH_ALLOWED(), zpaareScrambleErlaubt);

        for (RoverPaarKonfiguration konfig : vorgabe) {
            hinzufuegen();
            // The preset start is capped at maxAbRunde so it fits the spinner's range. Setting it
            // fires changeListener, which also lifts this row's end-round minimum.
            abRundeList.getLast().setValue(Math.min(konfig.abRunde(), maxAbRunde));
            bisRundeList.getLast().setValueWithinLimits(konfig.bisRunde());
            JComboBox<String> tCombo = tischeList.getLast();
            // Only even rows have combos; in those rows, index i of the table combo is table i and
            // index 0 is the blank entry.
            if (tCombo != null) {
                tCombo.setSelectedIndex(konfig.tisch() == null || konfig.tisch() > tische ? 0 : konfig.tisch());
                // The axis combo is shifted by one for the blank entry, so axis 0 is index 1; a
                // missing or out-of-range axis selects the blank.
                achsenList.getLast().setSelectedIndex(konfig.achse() == null || konfig.achse() >= achsen.length ? 0 : konfig.achse() + 1);
            }
        }
        // An empty preset still starts the dialog with one editable row.
        if (vorgabe.isEmpty()) {
            hinzufuegen();
        }
        JPanel checkBoxPanel = new JPanel(new MigLayout("center"));
        checkBoxPanel.add(zpaareScrambleErlaubtCheckBox, "wrap");
        checkBoxPanel.add(zpaareNichtGegeneinanderCheckBox);
        mainPanel.add(checkBoxPanel, "south");
        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();

        JButton hinzufuegenButton = new JButton(hinzufuegenAction);
        buttonPanel.add(hinzufuegenButton);

        JButton entfernenButton = new JButton(entfernenAction);
        buttonPanel.add(entfernenButton);

        JButton okButton = new JButton(new AbstractAction(OK()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Flags are copied into fields only on OK, so Cancel leaves them at their
                // constructor values.
                RoverPaarKonfigurationsDialog.this.zpaareNichtGegeneinander = zpaareNichtGegeneinanderCheckBox.isSelected();
                RoverPaarKonfigurationsDialog.this.zpaareScrambleErlaubt = zpaareScrambleErlaubtCheckBox.isSelected();
                konfigurationen = new ArrayList<>();
                Iterator<IntSpinner> abRundeIter = abRundeList.iterator();
                Iterator<IntSpinner> bisRundeIter = bisRundeList.iterator();
                Iterator<JComboBox<String>> tischeIter = tischeList.iterator();
                Iterator<JComboBox<String>> achseIter = achsenList.iterator();
                // The four iterators advance together, relying on the lists being index-aligned.
                while (abRundeIter.hasNext()) {
                    int abRunde = abRundeIter.next().value();
                    Integer bisRunde = bisRundeIter.next().getValue();
                    JComboBox<String> tCombo = tischeIter.next();
                    int t = tCombo != null ? tCombo.getSelectedIndex() : -1;
                    JComboBox<String> aCombo = achseIter.next();
                    int a = (aCombo != null) ? aCombo.getSelectedIndex() : -1;
                    // Index 0 (the blank entry) and -1 (no combo in an odd row) both become null.
                    // A selected table index is the table number itself, and the axis index minus
                    // one is the axis. For example, index 3 gives table 3 and axis 2.
                    konfigurationen.add(new RoverPaarKonfiguration(abRunde, bisRunde, t > 0 ? t : null, a > 0 ? a - 1 : null));
                }
                dispose();
            }
        });
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton(new AbstractAction(CANCEL()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                konfigurationen = null;
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        add(buttonPanel, BorderLayout.SOUTH);

        setAutoResizing(true);

        showCentered();
    }

    private void hinzufuegen() {
        // The new row's index equals the current row count, so its label shows index + 1.
        int index = abRundeList.size();
        JLabel label = new JLabel(ROVER_PAIR_FROM_ROUND(index + 1));
        // MigLayout's "newline" constraint starts a new grid row for the row's components.
        mainPanel.add(label, "newline");
        labelList.add(label);
        // The first row defaults to round 1 when "don't meet" is checked, otherwise to round 2.
        // Later rows copy the previous row's start, which satisfies the ordering rule.
        int val = (index == 0) ? (zpaareNichtGegeneinanderCheckBox.isSelected() ? 1 : 2) : abRundeList.getLast().value();
        IntSpinner spinner = new IntSpinner(val, 1, maxAbRunde, 2);
        mainPanel.add(spinner);
        abRundeList.add(spinner);

        JLabel bisRundeLabel = new JLabel(LAST_ROUND());
        mainPanel.add(bisRundeLabel);
        bisRundeLabelList.add(bisRundeLabel);

        // The end-round spinner's range runs from this row's start round up to the total round
        // count.
        IntSpinner bisRundeSpinner = new IntSpinner(null, val, runden, 2, true);
        mainPanel.add(bisRundeSpinner);
        bisRundeList.add(bisRundeSpinner);

        // Only rows 0, 2 and 4 get table and axis choices. For example, with 3 tables the table
        // combo offers a blank entry followed by three numbered tables.
        if (index % 2 == 0) {
            String[] tischnummern = new String[tische + 1];
            tischnummern[0] = "";
            for (int i = 1; i <= tische; i++) {
                tischnummern[i] = TABLE() + " " + i;
            }
            JComboBox<String> tischeComboBox = new JComboBox<>(tischnummern);
            tischeList.add(tischeComboBox);
            mainPanel.add(tischeComboBox);
            String[] a = new String[achsen.length + 1];
            a[0] = "";
            System.arraycopy(achsen, 0, a, 1, achsen.length);
            JComboBox<String> achsenComboBox = new JComboBox<String>(a);
            if (achsenVorbelegung >= 0 && achsenVorbelegung < achsen.length) {
                achsenComboBox.setSelectedIndex(achsenVorbelegung + 1);
            }
            achsenList.add(achsenComboBox);
            mainPanel.add(achsenComboBox);
        } else {
            tischeList.add(null);
            achsenList.add(null);
        }
        // The listener is attached after the spinner gets its initial value, so creating a row
        // fires no change event.
        spinner.addChangeListener(changeListener);
        entfernenAction.setEnabled(true);
        if (abRundeList.size() >= MAX_ANZ_ZUSATZPAARE) {
            hinzufuegenAction.setEnabled(false);
        }
        mainPanel.revalidate();
    }

    private void entfernen() {
        if (abRundeList.isEmpty()) {
            return;
        }
        // Components are removed from the end of every list, keeping the lists aligned. Odd rows
        // have null combos, which are skipped.
        JComboBox<String> c = achsenList.removeLast();
        if (c != null) {
            mainPanel.remove(c);
        }
        c = tischeList.removeLast();
        if (c != null) {
            mainPanel.remove(c);
        }
        mainPanel.remove(abRundeList.removeLast());
        mainPanel.remove(bisRundeList.removeLast());
        mainPanel.remove(bisRundeLabelList.removeLast());
        mainPanel.remove(labelList.removeLast());
        // Every row can be removed; OK then yields an empty list.
        if (abRundeList.isEmpty()) {
            entfernenAction.setEnabled(false);
        }
        hinzufuegenAction.setEnabled(true);
        mainPanel.revalidate();
    }

    /**
     * Returns the rows, the "don't meet" flag and the "arrow switch allowed" flag in that order,
     * or null when the dialog was not confirmed with OK.
     */
    public static Triple<List<RoverPaarKonfiguration>, Boolean, Boolean> getInput(List<RoverPaarKonfiguration> vorgabe, int maxAbRunde, int runden, int tische, boolean zPaareNichtGegeneinander, boolean zPaareScrambleErlaubt, String[] achsen, int achsenVorbelegung) {
        RoverPaarKonfigurationsDialog dlg = new RoverPaarKonfigurationsDialog(vorgabe, maxAbRunde, runden, tische, zPaareNichtGegeneinander, zPaareScrambleErlaubt, achsen, achsenVorbelegung);
        if (dlg.konfigurationen == null) {
            return null;
        }
        return new Triple<>(dlg.konfigurationen, dlg.zpaareNichtGegeneinander, dlg.zpaareScrambleErlaubt);
    }

}
