/*
 * Collects the parameters of a free team movement in a Swing form and builds a FreiesTeamMovement
 * from them. Every spinner change, every change of the listened checkboxes and radio buttons, and
 * focus loss on the two minimum board fields call parameterGeaendert. That method recomputes the
 * derived limits, step sizes, visibility and enabled states, and a flag keeps its own widget
 * updates from calling it again. setInitialMovement loads an existing movement into the widgets,
 * and createMovement copies the widget state back out. The two board-series dialogs can store a
 * custom Boardserienfolge for the regular range and for the Sandkasten range. While such a series
 * is stored, the matching minimum and maximum widgets are locked.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.BoardserienfolgeDialog;
import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * &Uuml;ber dieses Panel k&ouml;nnen beim freien Team-Movement Parameter f&uuml;r ein
 * Team-Bewegungsobjekt eingegeben werden.
 */
public class FreiesTeamPanel extends TeamMovementFactory.MovementKonfigurationsPanel {

    /**
     * The team, round, segment and boards-per-segment spinners drive all derived limits. The two
     * maximum spinners get their minimum, maximum and step sizes rewritten by parameterGeaendert.
     */
    private IntSpinner anzTeamsSpinner, anzRundenSpinner, anzSegmenteSpinner,
            anzBoardsProSegmentSpinner, maximumBoardNrSpinner, sandkastenMaximumBoardNrSpinner;
    /**
     * The open and closed table fields show 1-based table numbers, while the movement stores
     * 0-based offsets. createMovement subtracts 1 and setInitialMovement adds it back.
     */
    private IntegerField minimumBoardNrField, sandkastenMinimumBoardNrField, openAbTischField, closedAbTischField;
    private JRadioButton sandkasten, aussetzrunde;
    private JPanel sandkastenPanel;
    /**
     * The checkboxes depend on each other. Duplicated boards force uniform numbering, duplicated
     * Sandkasten boards clear Sandkasten uniform numbering, and stationary North-South clears
     * segment splitting and axis change.
     */
    private JCheckBox einheitlicheBoardNr, nordSuedBleibenSitzen,
            einheitlicheBoardNrImSandkasten, duplizierteBoards,
            duplizierteBoardsImSandkasten, segmenteImSandkastenSplitten,
            achsenWechselImSandkasten;
    /**
     * Read-only display of segments times boards per segment, refreshed on every
     * parameterGeaendert run.
     */
    private JTextField boardsProMatchTextField;
    private JButton boardsButton, boardsImSandkastenButton;
    private JLabel boardsBisLabel, boardsImSandkastenBisLabel, openAbTischLabel, closedAbTischLabel;
    /**
     * A null series means the board range comes straight from the minimum field and maximum
     * spinner. A non-null one overrides them and disables both widgets, and it is dropped again as
     * soon as it is simple.
     */
    private Boardserienfolge boardserienfolge, sandkastenBoardserienfolge;

    /**
     * inParameterGeaendert blocks re-entry while parameterGeaendert changes widgets whose
     * listeners call it. sandkastenOptionenInitialisiert records whether duplicated Sandkasten
     * boards were already seeded from the regular duplicated-boards choice.
     */
    private boolean inParameterGeaendert, sandkastenOptionenInitialisiert;


    /* Erzeugt ein Panel mit Texfeldern und Spinnern, in denen die Teamzahl, Rundenzahl, Segment-
     * anzahl des freien Teams eigegeben werden. */
    public FreiesTeamPanel() {

        // Grid layout: column 0 holds labels and buttons, column 1 inputs and minimum fields,
        // column 2 the "-" separators, column 3 the maximum spinners. Checkbox rows span all four
        // columns.
        setLayout(new GridBagLayout());

        final JLabel anzTeamsLabel = new JLabel(BridgeTerms.TEAMS() + ":"),
                anzRundenLabel = new JLabel(Movements.ROUNDS() + ":"),
                anzSegmenteLabel = new JLabel(BridgeTerms.SEGMENTS() + ":"),
                anzBoardsProSegmentLabel = new JLabel(
                        Movements.BOARDS_PER_SEGMENT() + ":"),
                boardsProMatchLabel = new JLabel(
                        Movements.BOARDS_PER_MATCH() + ":");

        // The "Boards" button acts as the row label and opens the series dialog for the regular
        // range.
        this.boardsButton = new JButton(Movements.BOARDS() + ":");
        boardsButton.addActionListener(
                (ActionEvent e) -> boardfolgeAction());
        boardsBisLabel = new JLabel("-");
        // Same for the Sandkasten range. It has its own series, minimum field and maximum spinner.
        this.boardsImSandkastenButton = new JButton(Utilities.firstToUpperCase(BridgeTerms.IN_TRIANGLE_MATCH()) + ":");
        boardsImSandkastenButton.addActionListener(
                (ActionEvent e) -> sandkastenBoardfolgeAction());
        boardsImSandkastenBisLabel = new JLabel("-");
        openAbTischLabel = new JLabel(BridgeTerms.OPEN() + " " + Movements.FROM_TABLE() + ":");
        closedAbTischLabel = new JLabel(BridgeTerms.CLOSED() + " " + Movements.FROM_TABLE() + ":");

        /* Spinner f&uuml;r die Anzahlen von Teams, Segmenten und Runden */
        anzTeamsSpinner = new IntSpinner(2, 2, 98, 2);
        anzRundenSpinner = new IntSpinner(1, 1, 49, 2);
        anzSegmenteSpinner = new IntSpinner(2, 1, 99, 2);
        anzBoardsProSegmentSpinner = new IntSpinner(12, 1, 99, 2);
        /* Textfelder f&uuml;r Tischnummern */
        openAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3); // Standardm&auml;&szlig;ig 1
        closedAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3); // Standardm&auml;&szlig;ig 1
        /* Felder und Spinner f&uuml;r die Boardnummern */
        minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
        minimumBoardNrField.addFocusListener(focusListener);
        minimumBoardNrField.setValue(1); // Standardm&auml;&szlig;ig 1
        sandkastenMinimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2); // Standardm&auml;&szlig;ig 1
        sandkastenMinimumBoardNrField.addFocusListener(focusListener);
        maximumBoardNrSpinner = new IntSpinner(24,16,999);
        sandkastenMaximumBoardNrSpinner = new IntSpinner(60,60,999);
        // Both start checked. parameterGeaendert unchecks duplicated boards for fewer than four
        // teams and, since dupliziert forces uniform numbering, keeps uniform numbering checked
        // while duplicated boards stay selected.
        duplizierteBoards = new JCheckBox(
                Movements.DUPLICATED_BOARDS(), true); // Standardm&auml;&szlig;ig "angehakt", sofern diese M&ouml;glichkeit besteht
        einheitlicheBoardNr = new JCheckBox(
                Movements.UNIFORM_BOARDNUMBERS(), true); // dito
        nordSuedBleibenSitzen = new JCheckBox(
                Movements.NORTH_SOUTH_STATIONARY());
        nordSuedBleibenSitzen.setToolTipText(Utilities.toHTML(Movements.NORTH_SOUTH_STATIONARY_TOOLTIP()));
        duplizierteBoardsImSandkasten = new JCheckBox(Movements.DUPLICATED_BOARDS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
        duplizierteBoardsImSandkasten.setToolTipText(Utilities.toHTML(Movements.DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP()));
        einheitlicheBoardNrImSandkasten = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
        einheitlicheBoardNrImSandkasten.setToolTipText(Utilities.toHTML(Movements.UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP()));
        segmenteImSandkastenSplitten = new JCheckBox(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH());
        segmenteImSandkastenSplitten.setToolTipText(Utilities.toHTML(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP()));
        achsenWechselImSandkasten = new JCheckBox(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH());
        achsenWechselImSandkasten.setToolTipText(Utilities.toHTML(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP()));
        // Not editable and not focusable, so it is skipped by Tab and shows only the computed
        // boards per match.
        boardsProMatchTextField = new JTextField(3);
        boardsProMatchTextField.setEditable(false);
        boardsProMatchTextField.setFocusable(false); // Optischer "Hinweistext", der nicht editiert oder ge-"tab"-t werden kann
        boardsProMatchTextField.setHorizontalAlignment(JTextField.RIGHT);
        // The two radio buttons share a ButtonGroup, so selecting one deselects the other. Only
        // sandkasten carries a listener, and selecting aussetzrunde still triggers it through the
        // deselection event.
        sandkasten = new JRadioButton(BridgeTerms.TRIANGLE_MATCH(), true);
        aussetzrunde = new JRadioButton(Movements.BYE(), false);
        ButtonGroup art = new ButtonGroup();
        art.add(sandkasten);
        art.add(aussetzrunde);
        sandkastenPanel = new JPanel(new FlowLayout());
        sandkastenPanel.add(sandkasten);
        sandkastenPanel.add(aussetzrunde);

        // These listener fields are already set here, because field initializers run before the
        // constructor body even though they appear below it. achsenWechselImSandkasten gets no
        // listener because parameterGeaendert never reads its state.
        anzTeamsSpinner.addChangeListener(changeListener);
        anzRundenSpinner.addChangeListener(changeListener);
        anzSegmenteSpinner.addChangeListener(changeListener);
        anzBoardsProSegmentSpinner.addChangeListener(changeListener);
        maximumBoardNrSpinner.addChangeListener(changeListener);
        sandkastenMaximumBoardNrSpinner.addChangeListener(changeListener);
        einheitlicheBoardNr.addItemListener(itemListener);
        nordSuedBleibenSitzen.addItemListener(itemListener);
        einheitlicheBoardNrImSandkasten.addItemListener(itemListener);
        duplizierteBoards.addItemListener(itemListener);
        duplizierteBoardsImSandkasten.addItemListener(itemListener);
        segmenteImSandkastenSplitten.addItemListener(itemListener);
        sandkasten.addItemListener(itemListener);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(anzTeamsLabel, c);
        c.gridy = 1;
        add(anzRundenLabel, c);
        c.gridy = 2;
        add(anzSegmenteLabel, c);
        c.gridy = 3;
        add(anzBoardsProSegmentLabel, c);
        c.gridy = 4;
        add(boardsProMatchLabel, c);
        c.gridy = 9;
        add(boardsButton, c);
        c.gridy = 10;
        add(boardsImSandkastenButton, c);
        c.gridy = 11;
        add(openAbTischLabel, c);
        c.gridy = 12;
        add(closedAbTischLabel, c);
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(anzTeamsSpinner, c);
        c.gridy = 1;
        add(anzRundenSpinner, c);
        c.gridy = 2;
        add(anzSegmenteSpinner, c);
        c.gridy = 3;
        add(anzBoardsProSegmentSpinner, c);
        c.gridy = 4;
        add(boardsProMatchTextField, c);
        c.gridy = 9;
        add(minimumBoardNrField, c);
        c.gridy = 10;
        add(sandkastenMinimumBoardNrField, c);
        c.gridy = 11;
        add(openAbTischField, c);
        c.gridy = 12;
        add(closedAbTischField, c);
        c.gridx = 2;
        c.gridy = 9;
        add(boardsBisLabel, c);
        c.gridy = 10;
        add(boardsImSandkastenBisLabel, c);
        c.gridx = 3;
        c.gridy = 9;
        add(maximumBoardNrSpinner, c);
        c.gridy = 10;
        add(sandkastenMaximumBoardNrSpinner, c);
        // gridwidth stays 4 for all remaining adds, so the radio panel and every checkbox row
        // stretch across the whole grid.
        c.gridy = 5;
        c.gridx = 0;
        c.gridwidth = 4;
        add(sandkastenPanel, c);
        c.gridy = 6;
        add(nordSuedBleibenSitzen, c);
        c.gridy = 7;
        add(duplizierteBoards, c);
        c.gridy = 8;
        add(einheitlicheBoardNr, c);
        c.gridy = 13;
        add(duplizierteBoardsImSandkasten, c);
        c.gridy = 14;
        add(segmenteImSandkastenSplitten, c);
        c.gridy = 15;
        add(einheitlicheBoardNrImSandkasten, c);
        c.gridy = 16;
        add(achsenWechselImSandkasten, c);

        // Brings visibility, limits and step sizes in line with the starting values before the
        // panel is shown.
        parameterGeaendert();
    }

    /**
     * Aktualisiert alle Parameter (Maximum, Minimum f&uuml;r Boardzahl, etc., alles, was sich &auml;ndert, wenn
     * der Nutzer z.B. die Team-Anzahl ver&auml;ndert), wenn der Nutzer (oder der Programmierer) Parameter
     * (besser) &auml;ndert.
     */
    private void parameterGeaendert() {

        // setSelected, setValue and setMinimum calls below fire the change and item listeners.
        // Without this guard each would start a nested run on half-updated state.
        if (inParameterGeaendert) return;
        inParameterGeaendert = true; // F&uuml;r selbst ausgelöste parameterGeaendert()-Aufrufe

        try {
            // Example: 2 segments with 12 boards each give 24 boards per match.
            final int runden = anzRundenSpinner.value(),
                    boardsProSegment = anzBoardsProSegmentSpinner.value(),
                    boardsProMatch = anzSegmenteSpinner.value() * boardsProSegment;
            int skBoardsProSegment = boardsProSegment;
            // Sandkasten is possible only for an odd team count and active only when its radio
            // button is chosen. Duplication needs more than three teams. With 3 teams and
            // Sandkasten, hatMatches is false and the regular board range is hidden.
            final boolean isSandkastenfaehig = anzTeamsSpinner.value() % 2 != 0,
                    hatSandkasten = isSandkastenfaehig && sandkasten.isSelected(),
                    isDuplizierfaehig = anzTeamsSpinner.value() > 3,
                    hatMatches = isDuplizierfaehig || !hatSandkasten;

            boardsProMatchTextField.setText(Integer.toString(boardsProMatch));

            // isVisible still reflects the previous run here, because visibility is set further
            // down. A checkbox that becomes available again is therefore re-checked back to its
            // default instead of keeping the forced false.
            if (!isDuplizierfaehig) duplizierteBoards.setSelected(false);
            else if (!duplizierteBoards.isVisible()) duplizierteBoards.setSelected(true);

            final boolean dupliziert = duplizierteBoards.isSelected();

            // Duplicated boards imply uniform numbering, so the uniform option is checked and
            // locked while duplication is on.
            if (dupliziert) einheitlicheBoardNr.setSelected(true);
            einheitlicheBoardNr.setEnabled(!dupliziert);

            int maxAnz;
            // Remembered before the limits move, so a spinner sitting at its maximum follows the
            // new maximum instead of staying at the old number.
            boolean isMax = maximumBoardNrSpinner.value() == maximumBoardNrSpinner.maximum();
            // The maximum must cover at least one full segment above the minimum. Example: minimum
            // 1 with 12 boards per segment gives 12.
            maximumBoardNrSpinner.setMinimum(minimumBoardNrField.getValue() + boardsProSegment - 1);
            // Uniform numbering reuses one board set per match across rounds: 24 boards per match
            // times 3 rounds allows 72.
            if (einheitlicheBoardNr.isSelected()) maxAnz = boardsProMatch * runden;
            else {
                // Example: 7 teams with Sandkasten give 7 / 2 - 1 = 2 regular matches, and 24
                // boards with 3 rounds allow 24 * (3 + 2 - 1) = 96 boards. Math.max keeps at least
                // one match for 2 or 3 teams.
                final int anzRegMatches = Math.max(1, anzTeamsSpinner.value() / 2 - (hatSandkasten ? 1 : 0));
                maxAnz = boardsProMatch * (runden + anzRegMatches - 1);
                maximumBoardNrSpinner.setMaximum(Math.min(999,
                        minimumBoardNrField.getValue() + boardsProMatch * (runden + anzRegMatches - 1) - 1));
            }
            // Capped at 999. Example: minimum 1 and 72 boards give a maximum of 72.
            maximumBoardNrSpinner.setMaximum(Math.min(999,
                    minimumBoardNrField.getValue() + maxAnz - 1));
            if (isMax) maximumBoardNrSpinner.setValue(maximumBoardNrSpinner.maximum());

            minimumBoardNrField.setVisible(hatMatches);
            maximumBoardNrSpinner.setVisible(hatMatches);
            boardsButton.setVisible(hatMatches);
            boardsBisLabel.setVisible(hatMatches);
            duplizierteBoards.setVisible(isDuplizierfaehig);
            sandkastenPanel.setVisible(isSandkastenfaehig);

            // The Sandkasten widgets are only shown for an odd team count with Sandkasten chosen.
            // Otherwise they are hidden, but their values are kept and still passed on by
            // createMovement.
            if (hatSandkasten) {
                // Seeds duplicated Sandkasten boards from the regular choice once. Later runs, or
                // a loaded movement that sets the flag in advance, keep the user's own choice.
                if (!sandkastenOptionenInitialisiert) {
                    duplizierteBoardsImSandkasten.setSelected(dupliziert);
                    sandkastenOptionenInitialisiert = true;
                }
                sandkastenMinimumBoardNrField.setVisible(true);
                sandkastenMaximumBoardNrSpinner.setVisible(true);
                boardsImSandkastenButton.setVisible(true);
                boardsImSandkastenBisLabel.setVisible(true);
                einheitlicheBoardNrImSandkasten.setVisible(true);
                duplizierteBoardsImSandkasten.setVisible(true);
                segmenteImSandkastenSplitten.setVisible(true);
                achsenWechselImSandkasten.setVisible(true);
                // Duplicated Sandkasten boards need regular duplication and either more than one
                // board per segment or an even round count. Example: 1 board per segment over 3
                // rounds unchecks and locks the option.
                if (dupliziert && (boardsProSegment > 1 || (runden % 2 == 0))) duplizierteBoardsImSandkasten.setEnabled(true);
                else {
                    duplizierteBoardsImSandkasten.setSelected(false);
                    duplizierteBoardsImSandkasten.setEnabled(false);
                }
                // Duplicated and uniform numbering in the Sandkasten exclude each other, so
                // duplication clears and locks the uniform option.
                if (duplizierteBoardsImSandkasten.isSelected()) {
                    einheitlicheBoardNrImSandkasten.setSelected(false);
                    einheitlicheBoardNrImSandkasten.setEnabled(false);
                }
                else einheitlicheBoardNrImSandkasten.setEnabled(true);
                // Axis change is offered only when segments are split or there is more than one
                // segment. Stationary North-South can still switch it off further down.
                if (segmenteImSandkastenSplitten.isSelected() || anzSegmenteSpinner.value() > 1) {
                    achsenWechselImSandkasten.setEnabled(true);
                }
                else {
                    achsenWechselImSandkasten.setSelected(false);
                    achsenWechselImSandkasten.setEnabled(false);
                }
                // With uniform or duplicated Sandkasten numbering, half the match boards over all
                // rounds are available. Example: 24 * 3 / 2 = 36, using integer division.
                if (einheitlicheBoardNrImSandkasten.isSelected() || duplizierteBoardsImSandkasten.isSelected()) {
                    maxAnz = (boardsProMatch * runden) / 2;
                }
                else {
                    // Otherwise three sets are needed, so one Sandkasten segment counts as 3
                    // segments. Example: 12 boards per segment give steps of 36 and a maximum
                    // range of 72.
                    skBoardsProSegment = 3 * boardsProSegment;
                    maxAnz = 3 * boardsProMatch;
                }
                isMax = sandkastenMaximumBoardNrSpinner.value() == sandkastenMaximumBoardNrSpinner.maximum();
                sandkastenMaximumBoardNrSpinner.setMinimum(sandkastenMinimumBoardNrField.getValue() + skBoardsProSegment - 1);
                sandkastenMaximumBoardNrSpinner.setMaximum(Math.min(999,
                        sandkastenMinimumBoardNrField.getValue() + maxAnz - 1));
                if (isMax) sandkastenMaximumBoardNrSpinner.setValue(sandkastenMaximumBoardNrSpinner.maximum());
            }
            else {
                sandkastenMinimumBoardNrField.setVisible(false);
                sandkastenMaximumBoardNrSpinner.setVisible(false);
                boardsImSandkastenButton.setVisible(false);
                boardsImSandkastenBisLabel.setVisible(false);
                einheitlicheBoardNrImSandkasten.setVisible(false);
                duplizierteBoardsImSandkasten.setVisible(false);
                segmenteImSandkastenSplitten.setVisible(false);
                achsenWechselImSandkasten.setVisible(false);
            }

            // Stationary North-South needs uniform or duplicated regular numbering and, when a
            // Sandkasten is active, uniform or duplicated numbering there too. Otherwise it is
            // unchecked and locked.
            final boolean sitzenErlaubt = (einheitlicheBoardNr.isSelected() || dupliziert) &&
                    (!hatSandkasten || einheitlicheBoardNrImSandkasten.isSelected()
                            || duplizierteBoardsImSandkasten.isSelected());
            nordSuedBleibenSitzen.setEnabled(sitzenErlaubt);
            if (!sitzenErlaubt) nordSuedBleibenSitzen.setSelected(false);
            final boolean sitzen = nordSuedBleibenSitzen.isSelected();
            // Runs after the axis-change block above so that stationary pairs always win: segment
            // splitting and axis change are cleared even if enabled a moment ago.
            segmenteImSandkastenSplitten.setEnabled(!sitzen);
            if (sitzen) {
                segmenteImSandkastenSplitten.setSelected(false);
                achsenWechselImSandkasten.setSelected(false);
                achsenWechselImSandkasten.setEnabled(false);
            }
            // With stationary North-South there is only one table start. The label drops the
            // "open" prefix and the closed field is hidden.
            openAbTischLabel.setText((sitzen ? Movements.FROM_TABLE() : BridgeTerms.OPEN() + " " + Movements.FROM_TABLE()) + ":");
            closedAbTischLabel.setVisible(!sitzen);
            closedAbTischField.setVisible(!sitzen);

            // A stored series dictates the visible range. A simple one is dropped after copying
            // its bounds, so the plain fields describe it and stay editable.
            if (boardserienfolge != null) {
                minimumBoardNrField.setValue(boardserienfolge.getMinimumBoardnummer());
                maximumBoardNrSpinner.setValue(boardserienfolge.getMaximumBoardnummer());
                if (boardserienfolge.isSimple()) boardserienfolge = null;
            }

            int step, stepDown;
            if (boardserienfolge == null) {
                // Steps move the maximum to whole segments above its minimum. Example: minimum 12,
                // value 30 and 12 per segment leave a rest of 6, so up goes to 36 and down to 24.
                // A rest of 0 steps by a full 12.
                final int stepRest = (maximumBoardNrSpinner.value() - maximumBoardNrSpinner.minimum()) % boardsProSegment;
                stepDown = stepRest > 0 ? stepRest : boardsProSegment;
                step = stepRest > 0 ? boardsProSegment - stepRest : boardsProSegment;
                maximumBoardNrSpinner.setStepSizeNext(step);
                maximumBoardNrSpinner.setStepSizePrevious(stepDown);
            }
            if (sandkastenBoardserienfolge != null) {
                sandkastenMinimumBoardNrField.setValue(sandkastenBoardserienfolge.getMinimumBoardnummer());
                sandkastenMaximumBoardNrSpinner.setValue(sandkastenBoardserienfolge.getMaximumBoardnummer());
                if (sandkastenBoardserienfolge.isSimple()) sandkastenBoardserienfolge = null;
            }
            if (sandkastenBoardserienfolge == null) {
                // Same alignment for the Sandkasten, but the upward step never passes the maximum,
                // with at least 1. Example: 36 per segment, value 36, maximum 60 gives up 24 and
                // down 36.
                final int stepRest = (sandkastenMaximumBoardNrSpinner.value() - sandkastenMaximumBoardNrSpinner.minimum()) % skBoardsProSegment;
                stepDown = stepRest > 0 ? stepRest : skBoardsProSegment;
                step = Math.min(stepRest > 0 ? skBoardsProSegment - stepRest : skBoardsProSegment,
                        Math.max(1,
                                sandkastenMaximumBoardNrSpinner.maximum() - sandkastenMaximumBoardNrSpinner.value()));
                sandkastenMaximumBoardNrSpinner.setStepSizeNext(step);
                sandkastenMaximumBoardNrSpinner.setStepSizePrevious(stepDown);
            }
            // Locked while a custom series is stored, since it overrides both bounds.
            minimumBoardNrField.setEnabled(boardserienfolge == null);
            maximumBoardNrSpinner.setEnabled(boardserienfolge == null);
            sandkastenMinimumBoardNrField.setEnabled(sandkastenBoardserienfolge == null);
            sandkastenMaximumBoardNrSpinner.setEnabled(sandkastenBoardserienfolge == null);

            // Visibility changes above alter the grid, so the layout must be recomputed.
            revalidate();

        }
        finally {
            // Reset even on an exception, otherwise every later listener call would return at
            // once.
            inParameterGeaendert = false;
        }
    }

    /** &Ouml;ffnet einen {@link BoardserienfolgeDialog}, in dem der Nutzer gew&uuml;nschte Boardserien eintragen kann, und speichert die 
     * eingegebene Boardserienfolge, wenn sie nicht simpel (einfache Staffelung) ist. */
    private void boardfolgeAction() {
        // Opens the dialog on the stored series, or on a new one spanning the current minimum and
        // maximum. Its result replaces the stored series, and parameterGeaendert then copies its
        // bounds and drops it if simple.
        boardserienfolge = new BoardserienfolgeDialog(boardserienfolge != null
                ? boardserienfolge
                : new Boardserienfolge(minimumBoardNrField.getValue(), maximumBoardNrSpinner.value()),
                anzBoardsProSegmentSpinner.value())
                .getResult();
        parameterGeaendert();
    }
    
    /** &Ouml;ffnet einen {@link BoardserienfolgeDialog}, in dem der Nutzer gew&uuml;nschte Boardserien eintragen kann, und speichert die 
     * eingegebene Boardserienfolge, wenn sie nicht simpel (einfache Staffelung) ist. */
    private void sandkastenBoardfolgeAction() {
        // Same for the Sandkasten range. The dialog also gets the plain boards-per-segment value.
        sandkastenBoardserienfolge = new BoardserienfolgeDialog(sandkastenBoardserienfolge != null
                ? sandkastenBoardserienfolge
                : new Boardserienfolge(sandkastenMinimumBoardNrField.getValue(), sandkastenMaximumBoardNrSpinner.value()),
                anzBoardsProSegmentSpinner.value())
                .getResult();
        parameterGeaendert();
    }
    
    @Override
    public FreiesTeamMovement createMovement() {
        // Reads the widgets as they stand. Hidden Sandkasten and closed-table values are passed
        // along unchanged.
        final int teams = anzTeamsSpinner.value(), runden = anzRundenSpinner.value();

        FreiesTeamMovement movement = new FreiesTeamMovement(teams, runden);
        movement.setAnzahlSegmente(anzSegmenteSpinner.value());
        movement.setBoardsProSegment(anzBoardsProSegmentSpinner.value());
        movement.setDuplizierteBoards(duplizierteBoards.isSelected());
        movement.setEinheitlicheBoardnummern(einheitlicheBoardNr.isSelected());
        movement.setMinimumBoardnummer(minimumBoardNrField.getValue());
        movement.setMaximumBoardnummer(maximumBoardNrSpinner.value());
        movement.setBoardserienfolge(boardserienfolge);
        movement.setEinheitlicheBoardnummernImSandkasten(einheitlicheBoardNrImSandkasten.isSelected());
        movement.setDuplizierteBoardsImSandkasten(duplizierteBoardsImSandkasten.isSelected());
        movement.setSegmenteImSandkastenSplitten(segmenteImSandkastenSplitten.isSelected());
        movement.setSandkastenAchsenwechsel(achsenWechselImSandkasten.isSelected());
        movement.setMinimumSandkastenBoardnummer(sandkastenMinimumBoardNrField.getValue());
        movement.setMaximumSandkastenBoardnummer(sandkastenMaximumBoardNrSpinner.value());
        movement.setSandkastenBoardserienfolge(sandkastenBoardserienfolge);
        // The 1-based table numbers shown become 0-based offsets: 1 becomes 0.
        movement.setTischOffsets(
                openAbTischField.getValue()-1,
                closedAbTischField.getValue()-1);
        // The Sandkasten choice is only set for an odd team count, when its panel is visible.
        // Otherwise setSandkasten is not called at all.
        if (sandkastenPanel.isVisible()) movement.setSandkasten(sandkasten.isSelected());
        movement.setNordSuedBleibenSitzen(nordSuedBleibenSitzen.isSelected());
                    
        return movement;

    }

    @Override
    public void setInitialMovement(TeamMovement movement) {
        // Marks the Sandkasten options as already seeded when the loaded movement is free,
        // odd-sized and uses a Sandkasten. That stops parameterGeaendert from overwriting its
        // duplicated-boards choice. The instanceof check precedes the cast through short-circuit
        // evaluation.
        sandkastenOptionenInitialisiert = movement instanceof FreiesTeamMovement && (
                movement.getTischzahl() % 2 != 0 && ((FreiesTeamMovement)movement).getDurchgangMovement().isSandkasten());
        anzTeamsSpinner.setValueWithinLimits(movement.getTischzahl());
        // Each spinner setValue fires a parameterGeaendert run on partly loaded state. Stationary
        // North-South is loaded last, so earlier runs cannot clear it before its required
        // numbering options are in place.
        if (movement instanceof FreiesTeamMovement) {
            final FreiesTeamDurchgangMovement mov = ((FreiesTeamMovement)movement).getDurchgangMovement();
            anzRundenSpinner.setValue(mov.getRundenzahl());
            anzSegmenteSpinner.setValue(mov.getAnzahlSegmente());
            anzBoardsProSegmentSpinner.setValue(mov.getBoardsProSegment());
            duplizierteBoards.setSelected(mov.isDuplizierteBoards());
            einheitlicheBoardNr.setSelected(mov.isEinheitlicheBoardnummern());
            (mov.isSandkasten() ? sandkasten : aussetzrunde).setSelected(true);
            sandkasten.setSelected(mov.isSandkasten());
            einheitlicheBoardNrImSandkasten.setSelected(mov.isEinheitlicheBoardnummernImSandkasten());
            duplizierteBoardsImSandkasten.setSelected(mov.isDuplizierteBoardsImSandkasten());
            segmenteImSandkastenSplitten.setSelected(mov.isSegmenteImSandkastenSplitten());
            achsenWechselImSandkasten.setSelected(mov.isSandkastenAchsenwechsel());
            minimumBoardNrField.setValue(mov.getMinimumBoardnummer());
            maximumBoardNrSpinner.setValue(mov.getMaximumBoardnummer());
            boardserienfolge = mov.getBoardserienfolge();
            sandkastenMinimumBoardNrField.setValue(mov.getMinimumSandkastenBoardnummer());
            sandkastenMaximumBoardNrSpinner.setValue(mov.getMaximumSandkastenBoardnummer());
            sandkastenBoardserienfolge = mov.getSandkastenBoardserienfolge();
            // Stored offsets are 0-based and the fields show 1-based table numbers.
            openAbTischField.setValue(mov.getTischOffset(0)+1);
            closedAbTischField.setValue(mov.getTischOffset(1)+1);
            nordSuedBleibenSitzen.setSelected(mov.isNordSuedBleibenSitzen());
        }
        else {
            // Any other movement type becomes one round of one segment, with its round-1 board
            // count as the segment size.
            anzRundenSpinner.setValue(1);
            anzSegmenteSpinner.setValue(1);
            anzBoardsProSegmentSpinner.setValue(movement.getDurchgangMovement(1).getBoardsProRunde());
        }
        // Final run on the fully loaded state, which also applies the loaded series and the step
        // sizes.
        parameterGeaendert();
    }


    @Override
    public void setInitialeTischzahl(int initialeTischzahl) {
        // Only the team count is changed. The spinner's change listener recomputes everything that
        // depends on it.
        anzTeamsSpinner.setValueWithinLimits(initialeTischzahl);
    }



    /**
     * Every spinner change routes into the full recompute. The field is set before the constructor
     * body registers it.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            parameterGeaendert();
        }
    }; 


    /**
     * Checkbox and radio changes, including those made by parameterGeaendert itself, end here. The
     * re-entry flag turns those self-made ones into no-ops.
     */
    private final ItemListener itemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            parameterGeaendert();
        }
    };


    /**
     * Registered only on the two minimum board fields, so a typed minimum changes the maximum
     * limits only once the field loses focus.
     */
    private final FocusListener focusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
            parameterGeaendert();
        }
    };
}
