/*
 * Builds a settings dialog that loads the stored BridgeTab preferences into Swing controls, lets
 * the user edit them, and writes them back when OK is pressed. The constructor calls init to
 * create each control from BridgeTabPreferences and ExternalScorePreferences and to wire the
 * listeners that enable or disable dependent controls. It then calls getPanel to lay those
 * controls out, so init must run first. Changing the operation-mode combo refreshes the path
 * button, the path field, the mode-dependent checkboxes and whether the timer panel is shown.
 * einstellungenSpeichern checks that a program path exists for the chosen mode before it stores
 * anything else, and its result decides whether the dialog closes. It also reads and writes one
 * Windows registry value through JNA.
 */
package de.pelmetra.bridgetab.gui;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTab;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.preferences.BridgeTabPreferences.FeedbackStyle;
import de.pelmetra.preferences.BridgeTabPreferences.InputMethod;
import de.pelmetra.preferences.BridgeTabPreferences.MakableFormat;
import de.pelmetra.preferences.BridgeTabPreferences.OperationMode;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog builds and shows itself from the constructor, so creating an instance is enough to
 * open it; it keeps no result, because OK writes straight to the preference classes.
 */
public class BridgeTabEinstellungenDialog extends CenteredDialog {

    private JCheckBox showRanking;
    private JCheckBox showTop10Ranking;

    private JCheckBox showGoto;
    private JCheckBox askPinCode;
    private JCheckBox askDeal;
    private JCheckBox recap;
    private JCheckBox showFeedback;
    private JCheckBox showRoundSummary;
    private JCheckBox permitChange;
    private JCheckBox showNames;
    private JCheckBox askPlayerID;
    private JCheckBox askLead;
    private JCheckBox askConfirmation;
    private JCheckBox showDeal;
    private JCheckBox rotateDirections;
    private JCheckBox includeMakable;
    private JCheckBox showBoardMatrix;
    private JCheckBox bridgeTabOnly;
    private JCheckBox teamErsatzspieler;
    private JCheckBox autoStartBSC;
    private JCheckBox presetPelmeTra;
    private JCheckBox autoLoeschen;
    private JCheckBox teamLfdNrModus;
    private JCheckBox timerEnabled;

    private JRadioButton totalNumberOfTricks;
    private JRadioButton europeanStandardNotation;
    private JRadioButton usStandardNotation;
    private JRadioButton travelerFrequenciesFeedback;
    private JRadioButton travelerFeedback;
    private JRadioButton frequenciesFeedback;
    private JRadioButton makableContracts;
    private JRadioButton makableTricks;
    private JRadioButton pointToDeclarer;
    private JRadioButton pointToNorthSouth;
    private JRadioButton verbandsNrModus;
    private JRadioButton spielerNrModus;

    private JPanel mainPanel;
    private JPanel configPanel;
    private JPanel timerPanel;
    private IntSpinner loeschfrist;
    private IntSpinner registrationTimeSpinner;
    private IntSpinner playTimeSpinner;
    private IntSpinner changeTimeSpinner;
    private JPasswordField tdPin;
    private JToggleButton pinCodeAnzeigen;
    private JButton bscPathButton;
    private JComboBox<OperationMode> operationMode;

    private JComboBox<String> abrufIntervall;
    /**
     * Interval values matched by position to the labels built in init: index 0 (the half-second
     * label) maps to 500 and index 3 (the 5-second label) to 5000. Loading uses indexOf on this
     * list and saving uses get, so the labels and this list must stay the same length and in the
     * same order.
     */
    private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);
    /**
     * Read-only display of the stored program path for the current operation mode. It is only ever
     * filled by updateBSCTextField and is never read back when saving.
     */
    private JTextField bcsTextField;

    /**
     * Builds the controls, lays them out in a scroll pane with an OK/Cancel bar below, and shows
     * the dialog centred. Control creation in init has to come before getPanel, because getPanel
     * adds fields that init creates.
     */
    public BridgeTabEinstellungenDialog() {
        setAutoResizing(true);

        setTitle(BridgeTab.BRIDGETAB_SETTINGS());

        init();

        setLayout(new BorderLayout());
        add(Utilities.createScrollPane(getPanel()), BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();

        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when saving succeeds; if no program path can be found for
                // the selected mode, einstellungenSpeichern returns false and the dialog stays
                // open.
                if (einstellungenSpeichern()) {
                    dispose();
                }
            }
        });

        buttonPanel.add(okButton);

        JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // Lets Cancel be clicked even while the PIN field's InputVerifier would reject leaving it,
        // for example when fewer than 4 digits are entered. OK keeps the default, so an incomplete
        // PIN blocks OK.
        closeButton.setVerifyInputWhenFocusTarget(false);

        buttonPanel.add(closeButton);

        add(buttonPanel, BorderLayout.SOUTH);

        showCentered();
    }

    /**
     * Creates every control and sets its initial state from the stored preferences. For the
     * checkbox/child pairs, the listener is attached before the stored value is applied, so the
     * first state change already sets the children's enabled state.
     */
    private void init() {
        abrufIntervall = new JComboBox<>(new String[]{"\u00bd " + Terms.SEC(), "1 " + Terms.SEC(), "2 " + Terms.SEC(), "5 " + Terms.SEC()});
        // If the stored interval is not one of the four list values, indexOf returns -1 and the
        // combo keeps its default first entry (500). Saving then stores 500 unless the user picks
        // another entry. A stored 2000 gives index 2 and selects the 2-second label.
        int index = abrufIntervallList.indexOf(BridgeTabPreferences.getAbrufIntervall());
        if (index >= 0) {
            abrufIntervall.setSelectedIndex(index);
        }

        bcsTextField = new JTextField();
        bcsTextField.setEditable(false);

        operationMode = new JComboBox<>(OperationMode.values());
        // The stored mode is selected before the listener is added, so no event fires here. An
        // event at this point would call updatePanels before getPanel has created mainPanel,
        // configPanel and timerPanel.
        operationMode.setSelectedItem(BridgeTabPreferences.getOperationMode());
        // Every control that depends on the mode is refreshed here. The check mode alone decides
        // between the two path preferences, the autostart label, the visibility of two checkboxes
        // and the timer panel.
        operationMode.addItemListener(e -> {
            updateBSCPathButton();
            updateBSCTextField();
            updateAutostartBSC();
            updateBridgeTabOnly();
            updateShowBoardMatrix();
            updatePanels();
        });

        bscPathButton = new JButton();
        // The File returned by the read method is discarded; the text field is refreshed from the
        // stored preference afterwards instead.
        bscPathButton.addActionListener(e -> {
            readPathForOperationMode();
            updateBSCTextField();
        });
        // Called after the button exists because the label depends on the current mode; the button
        // is created with no text.
        updateBSCPathButton();

        tdPin = new JPasswordField();
        // Restricts the PIN to at most 4 characters, all digits; any rejected edit produces a beep
        // and leaves the document unchanged.
        tdPin.setDocument(new PlainDocument() {

            @Override
            public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // New length = current length + inserted length - replaced length. With "123" in
                // the field, selecting one digit and typing "45" gives 3 + 2 - 1 = 4, which is
                // accepted. Typing "45" with nothing selected gives 5, which is rejected.
                if (tdPin.getPassword().length + text.length() - (length) <= 4 && text.matches("\\d*")) {
                    super.replace(offset, length, text, attrs);
                } else {
                    Utilities.beep();
                }
            }

            @Override
            public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
                // Here the limit is checked against the insertion position plus the text length
                // rather than the current length; an insert at offset 2 of two digits reaches 4
                // and is allowed.
                if (offset + text.length() <= 4 && text.matches("\\d*")) {
                    super.insertString(offset, text, attrs);
                } else {
                    Utilities.beep();
                }
            }
        });
        // The stored PIN passes through the digit and length filter above, so a stored value that
        // breaks it is rejected with a beep and the field starts empty.
        tdPin.setText(BridgeTabPreferences.getTDPin());
        // Measures the preferred size with and without the echo character and keeps the larger of
        // each dimension. This way, revealing the PIN with the toggle button does not change the
        // field's size.
        Dimension d1 = tdPin.getPreferredSize();
        char echo = tdPin.getEchoChar();
        tdPin.setEchoChar('\0');
        Dimension d2 = tdPin.getPreferredSize();
        tdPin.setEchoChar(echo);
        tdPin.setPreferredSize(new Dimension(Math.max(d1.width, d2.width), Math.max(d1.height, d2.height)));

        // Selects the whole PIN on focus, so typing replaces it instead of being rejected by the
        // 4-character limit.
        tdPin.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                tdPin.selectAll();
            }
        });
        tdPin.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                // Focus may leave the field only when it holds exactly 4 characters. Since the
                // document admits only digits, this means a complete 4-digit PIN.
                if (tdPin.getPassword().length == 4) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldYieldFocus(JComponent input, JComponent target) {
                // Wraps the default decision only to add a beep when focus is refused.
                boolean yieldFocus = super.shouldYieldFocus(input, target);
                if (!yieldFocus) {
                    Utilities.beep();
                }
                return yieldFocus;
            }
        });

        pinCodeAnzeigen = new JToggleButton(Bridgemate.DISPLAY());
        Font font = pinCodeAnzeigen.getFont();
        pinCodeAnzeigen.setFont(font.deriveFont(Font.PLAIN, font.getSize2D() * 0.8f));
        // Reacts to the button model's pressed state, not its selected state. The PIN is shown in
        // plain text only while the button is held down, and the echo returns on release.
        pinCodeAnzeigen.getModel().addChangeListener(new ChangeListener() {

            private final char echoChar;

            {
                // Captured once, when the listener is created, after the field's original echo
                // character was restored. Releasing the button restores that same character.
                this.echoChar = tdPin.getEchoChar();
            }

            @Override
            public void stateChanged(ChangeEvent e) {
                tdPin.setEchoChar(pinCodeAnzeigen.getModel().isPressed() ? '\0' : echoChar);
            }
        });

        // Checkboxes that control child widgets start as true and are set to the stored value only
        // after their listener is attached. If the stored value is false, the change fires the
        // listener and disables the children. If it is true, no event fires and the children keep
        // their default enabled state, which already matches.
        showRanking = new JCheckBox(Result.INTERMEDIATE_RESULT(), true);
        showTop10Ranking = new JCheckBox(BridgeTab.TOP_TEN_ONLY(), BridgeTabPreferences.getShowTop10Ranking());

        showGoto = new JCheckBox(BridgeTab.SHOW_GOTO(), BridgeTabPreferences.getShowGoto());
        askPinCode = new JCheckBox(BridgeTab.ASK_PIN_CODE(), BridgeTabPreferences.getAskPinCode());
        askDeal = new JCheckBox(BridgeTab.DEAL(), BridgeTabPreferences.getAskDeal());
        recap = new JCheckBox(BridgeTab.RECAP(), BridgeTabPreferences.getRecap());
        showFeedback = new JCheckBox(BridgeTab.SHOW_FEEDBACK(), true);
        showRoundSummary = new JCheckBox(BridgeTab.SHOW_ROUND_SUMMARY(), true);
        permitChange = new JCheckBox(BridgeTab.PERMIT_CHANGE(), BridgeTabPreferences.getPermitChange());
        showNames = new JCheckBox(BridgeTab.SHOW_NAMES(), BridgeTabPreferences.getShowNames());
        askPlayerID = new JCheckBox(BridgeTab.ASK_PLAYER_ID(), true);
        askLead = new JCheckBox(BridgeTerms.LEAD(), BridgeTabPreferences.getAskLead());
        askConfirmation = new JCheckBox(BridgeTab.CONFIRMATION(), BridgeTabPreferences.getAskConfirmation());
        showDeal = new JCheckBox(BridgeTab.DEAL(), true);
        rotateDirections = new JCheckBox(BridgeTab.FROM_NORTH(), BridgeTabPreferences.getRotateDirections());
        includeMakable = new JCheckBox(Deals.DOUBLE_DUMMY_ANALYSIS(), true);
        showBoardMatrix = new JCheckBox(BridgeTab.SHOW_BOARD_MATRIX(), BridgeTabPreferences.getShowBoardMatrix());
        // Each of these three update methods reads its own field, so it is called right after that
        // field is created, to match the current mode.
        updateShowBoardMatrix();
        bridgeTabOnly = new JCheckBox(BridgeTab.BRIDGE_TAB_ONLY(), BridgeTabPreferences.getBridgeTabOnly());
        updateBridgeTabOnly();
        autoStartBSC = new JCheckBox("", BridgeTabPreferences.getAutoStartBSC());
        updateAutostartBSC();
        presetPelmeTra = new JCheckBox(BridgeTab.PRESET_PELMETRA());
        // The preset checkbox can only be used when the registry key checked by isBOSRegistered
        // exists. It is ticked when the stored preset value equals this program's executable path.
        if (isBOSRegistered()) {
            presetPelmeTra.setSelected(isPelmeTraPreset());
        } else {
            presetPelmeTra.setEnabled(false);
        }

        pointToDeclarer = new JRadioButton(BridgeTab.POINT_TO_DECLARER());
        pointToNorthSouth = new JRadioButton(BridgeTab.POINT_TO_NORTH_SOUTH());

        // The stored flag selects one button of the pair and the other gets the opposite, so
        // exactly one of the two is selected from the start.
        ButtonGroup bg = new ButtonGroup();
        bg.add(pointToDeclarer);
        bg.add(pointToNorthSouth);
        pointToDeclarer.setSelected(BridgeTabPreferences.getPointToDeclarer());
        pointToNorthSouth.setSelected(!pointToDeclarer.isSelected());

        totalNumberOfTricks = new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS());
        europeanStandardNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS());
        usStandardNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN());

        bg = new ButtonGroup();
        bg.add(totalNumberOfTricks);
        bg.add(europeanStandardNotation);
        bg.add(usStandardNotation);
        // A stored enum value that none of these cases matches would leave no button selected. The
        // save chain would then skip setInputMethod and leave the stored value unchanged.
        switch (BridgeTabPreferences.getInputMethod()) {
            case EUROPE -> europeanStandardNotation.setSelected(true);
            case TOTAL -> totalNumberOfTricks.setSelected(true);
            case US -> usStandardNotation.setSelected(true);
        }

        travelerFrequenciesFeedback = new JRadioButton(BridgeTerms.TRAVELLERS() + "/" + BridgeTerms.FREQUENCIES());
        travelerFeedback = new JRadioButton(BridgeTerms.TRAVELLERS());
        frequenciesFeedback = new JRadioButton(BridgeTerms.FREQUENCIES());

        bg = new ButtonGroup();
        bg.add(travelerFrequenciesFeedback);
        bg.add(travelerFeedback);
        bg.add(frequenciesFeedback);

        switch (BridgeTabPreferences.getFeedbackStyle()) {
            case AUTO -> travelerFrequenciesFeedback.setSelected(true);
            case TRAVELER -> travelerFeedback.setSelected(true);
            case FREQUENCIES -> frequenciesFeedback.setSelected(true);
        }

        makableContracts = new JRadioButton(BridgeTerms.CONTRACTS());
        makableTricks = new JRadioButton(BridgeTerms.TRICKS());

        bg = new ButtonGroup();
        bg.add(makableContracts);
        bg.add(makableTricks);
        switch (BridgeTabPreferences.getMakableFormat()) {
            case CONTRACTS -> makableContracts.setSelected(true);
            case TRICKS -> makableTricks.setSelected(true);
        }

        // Of the two player-number modes, the association-number option takes the stored flag and
        // the player-number option its negation, so exactly one starts selected.
        verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(),
                ExternalScorePreferences.getVerbandsnummerModus());
        spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(), !verbandsNrModus.isSelected());
        teamLfdNrModus = new JCheckBox(Bridgemate.TEAM_PLAYER_NUMBER(), ExternalScorePreferences.getTeamLfdNrModus());
        bg = new ButtonGroup();
        bg.add(verbandsNrModus);
        bg.add(spielerNrModus);

        teamErsatzspieler = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_ADDING_SUBSTITUTE_PLAYERS()),
                ExternalScorePreferences.getTeamErsatzspielerErgaenzung());

        askPlayerID.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                adaptMitgliedsnummern();
            }
        });
        // Applied after the listener so that the change disables the number-mode controls.
        // adaptMitgliedsnummern is also called at the end of init, which covers the case where the
        // stored value is true and no event fires.
        askPlayerID.setSelected(BridgeTabPreferences.getAskPlayerID());

        includeMakable.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // The two format radios are usable only when double-dummy analysis is ticked.
                // Their selection is still saved while they are disabled.
                boolean flag = includeMakable.isSelected();
                makableContracts.setEnabled(flag);
                makableTricks.setEnabled(flag);
            }
        });
        // Must come before showDeal is set below, because the showDeal listener reads
        // includeMakable's selection.
        includeMakable.setSelected(BridgeTabPreferences.getIncludeMakable());

        showDeal.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Showing the deal gates the analysis checkbox, and the format radios need both:
                // showDeal true and includeMakable false still disables them.
                boolean flag = showDeal.isSelected();
                includeMakable.setEnabled(flag);
                flag &= includeMakable.isSelected();
                makableContracts.setEnabled(flag);
                makableTricks.setEnabled(flag);
            }
        });
        showDeal.setSelected(BridgeTabPreferences.getShowDeal());

        showFeedback.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean flag = showFeedback.isSelected();
                travelerFrequenciesFeedback.setEnabled(flag);
                travelerFeedback.setEnabled(flag);
                frequenciesFeedback.setEnabled(flag);
            }
        });
        showFeedback.setSelected(BridgeTabPreferences.getShowFeedback());

        showRanking.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean flag = showRanking.isSelected();
                showTop10Ranking.setEnabled(flag);
            }
        });
        showRanking.setSelected(BridgeTabPreferences.getShowRanking());

        showRoundSummary.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean flag = showRoundSummary.isSelected();
                permitChange.setEnabled(flag);
            }
        });
        showRoundSummary.setSelected(BridgeTabPreferences.getShowRoundSummary());

        // The stored number of days is also the on/off flag: 0 or less means automatic deletion is
        // off.
        int tage = BridgeTabPreferences.getLoeschfristTage();
        autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
        // The spinner range is 30 to 999 in steps of 30. A stored 10 is raised to 30 and 1200 is
        // lowered to 999. When deletion is off, the spinner starts at 90 but stays disabled.
        loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
        loeschfrist.setStepSize(30);
        loeschfrist.setEnabled(autoLoeschen.isSelected());
        autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));

        timerEnabled = new JCheckBox(BridgeTab.SHOW_TIMER(), BridgeTabPreferences.getShowTimer());
        registrationTimeSpinner = new IntSpinner(BridgeTabPreferences.getMinutesForRegistration(), 0, 99);
        playTimeSpinner = new IntSpinner(BridgeTabPreferences.getMinutesPerBoard(), 0, 99);
        changeTimeSpinner = new IntSpinner(BridgeTabPreferences.getMinutesForMove(), 0, 99);
        // Registered and then applied once directly, because the checkbox is created with its
        // stored value and no event fires for it.
        timerEnabled.addItemListener(e -> updateTimerControlsEnabled());
        updateTimerControlsEnabled();

        // Sets the player-number controls from askPlayerID explicitly, because setSelected at the
        // earlier step fires no event when the stored value equals the initial true.
        adaptMitgliedsnummern();
    }

    /**
     * The three timer spinners, each limited to 0-99 minutes, follow the timer checkbox; disabled
     * values are still saved.
     */
    private void updateTimerControlsEnabled() {
        boolean enabled = timerEnabled.isSelected();
        registrationTimeSpinner.setEnabled(enabled);
        playTimeSpinner.setEnabled(enabled);
        changeTimeSpinner.setEnabled(enabled);
    }

    /**
     * All four player-number options, for pairs and teams, depend on askPlayerID; they stay
     * selectable and are saved even when disabled.
     */
    private void adaptMitgliedsnummern() {
        boolean flag = askPlayerID.isSelected();
        verbandsNrModus.setEnabled(flag);
        spielerNrModus.setEnabled(flag);
        teamLfdNrModus.setEnabled(flag);
        teamErsatzspieler.setEnabled(flag);
    }

    /**
     * Lays out the controls created by init and returns the outer panel that the constructor wraps
     * in a scroll pane. The main panel has two equal-width columns ("sg"). Its first row holds the
     * configuration box and, outside the mode for which isBridgeTab2 is true, the timer box. Below
     * come the input/scoring/display column and the results column, then the two player-number
     * boxes.
     */
    private JPanel getPanel() {
        JPanel settingPanel = new JPanel(new MigLayout("fill, insets 0, gap 0, wrap 1",
                "[grow, fill]", "[grow, fill][]"));

        // Kept in a field together with configPanel and timerPanel, because updatePanels
        // rearranges them whenever the mode changes.
        mainPanel = new JPanel(new MigLayout("wrap 2", "[sg, fill, grow][sg, fill, grow]", "[fill][fill][fill][fill]"));
        settingPanel.add(mainPanel);

        configPanel = new JPanel(new MigLayout("wrap 1, fillx", "[grow]"));
        configPanel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));

        // One row: mode label, a mode combo that grows to fill, a 20-pixel gap, then the interval
        // label and combo.
        JPanel innerPanel = new JPanel(new MigLayout("ins 0", "[][grow]20[][]", ""));
        innerPanel.add(new JLabel(getBridgeTabSystemLabel()));
        innerPanel.add(operationMode, "growx");
        innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
        innerPanel.add(abrufIntervall);
        configPanel.add(innerPanel, "growx, wrap");

        innerPanel = new JPanel(new MigLayout("ins 0", "[][grow]", ""));
        innerPanel.add(bscPathButton);
        // Fills the path field before it is added; up to here it has been empty.
        updateBSCTextField();
        innerPanel.add(bcsTextField, "growx");
        configPanel.add(innerPanel, "growx, wrap");

        configPanel.add(presetPelmeTra, "alignx left, wrap");
        configPanel.add(autoStartBSC);
        configPanel.add(bridgeTabOnly);
        innerPanel = new JPanel(new MigLayout("ins 0", "[grow]", ""));
        innerPanel.add(autoLoeschen);
        innerPanel.add(loeschfrist);
        innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
        configPanel.add(innerPanel);

        innerPanel = new JPanel(new MigLayout("ins 0", "[grow]", ""));
        innerPanel.add(new JLabel(BridgeTab.TD_PIN()));
        innerPanel.add(tdPin);
        innerPanel.add(pinCodeAnzeigen);
        configPanel.add(innerPanel);

        // Starts spanning both columns; updatePanels narrows it to one column when the timer panel
        // is added beside it.
        mainPanel.add(configPanel, "span 2, growx, wrap");

        // Created here but not added; only updatePanels places it in cell (1, 0) of mainPanel,
        // next to configPanel.
        timerPanel = new JPanel(new MigLayout("wrap 1, fillx", "[grow]"));
        timerPanel.setBorder(BorderFactory.createTitledBorder(BridgeTab.BRIDGE_TIMER()));
        JPanel timerInputPanel = new JPanel(new MigLayout("wrap 2, fill", "[][grow]"));
        timerInputPanel.add(timerEnabled, "span 2, wrap");
        timerInputPanel.add(new JLabel(BridgeTab.MINUTES_FOR_REGISTRATION()));
        timerInputPanel.add(registrationTimeSpinner);
        timerInputPanel.add(new JLabel(BridgeTab.MINUTES_PER_BOARD()));
        timerInputPanel.add(playTimeSpinner);
        timerInputPanel.add(new JLabel(BridgeTab.MINUTES_FOR_MOVE()));
        timerInputPanel.add(changeTimeSpinner);
        timerPanel.add(timerInputPanel, "growx");

        JPanel leftTopPanel = new JPanel(new MigLayout("insets 0, wrap 1, fill",
        		"[grow, fill]", "[grow, fill][grow, fill][grow, fill]"));

        JPanel scoresResultPanel = new JPanel();
        scoresResultPanel.setLayout(new BoxLayout(scoresResultPanel, BoxLayout.Y_AXIS));
        scoresResultPanel.setBorder(BorderFactory.createTitledBorder(
        		BridgeTerms.SCORES() + "/" + Result.RESULT()));

        innerPanel = new JPanel(new MigLayout("wrap 2, fillx",
        		"[grow][grow]"));
        innerPanel.setBorder(BorderFactory.createTitledBorder(Movements.BOARD()));
        innerPanel.add(showFeedback);
        innerPanel.add(showDeal, "wrap");
        innerPanel.add(travelerFrequenciesFeedback, "gapleft 20");
        innerPanel.add(includeMakable, "gapleft 20, wrap");
        innerPanel.add(travelerFeedback, "gapleft 20");
        innerPanel.add(makableContracts, "gapleft 20, wrap");
        innerPanel.add(frequenciesFeedback, "gapleft 20");
        innerPanel.add(makableTricks, "gapleft 20, wrap");
        scoresResultPanel.add(innerPanel);

        innerPanel = new JPanel(new MigLayout("wrap 2, fillx",
        		"[grow][grow]"));
        innerPanel.setBorder(BorderFactory.createTitledBorder(Movements.ROUND()));
        innerPanel.add(showRoundSummary);
        innerPanel.add(showRanking, "wrap");
        innerPanel.add(permitChange, "gapleft 20");
        innerPanel.add(showTop10Ranking, "gapleft 20, wrap");
        scoresResultPanel.add(innerPanel);

        innerPanel = new JPanel(new MigLayout("wrap 1, fillx",
        		"[grow]"));
        innerPanel.setBorder(BorderFactory.createTitledBorder(Event.TOURNAMENT()));
        innerPanel.add(recap);
        scoresResultPanel.add(innerPanel);

        JPanel panel = new JPanel(new MigLayout("wrap 2, fill",
        		"[sg, grow][sg, grow]", "[fill, grow]"));
        panel.setBorder(BorderFactory.createTitledBorder(Terms.INPUT()));
        panel.add(askLead);
        panel.add(askDeal, "wrap");
        panel.add(askPinCode);
        panel.add(askConfirmation, "wrap");
        leftTopPanel.add(panel);

        panel = new JPanel(new MigLayout("wrap 2, fill",
        		"[sg, grow][sg, grow]", "[fill, grow]"));
        panel.setBorder(BorderFactory.createTitledBorder(BridgeTab.SHOW_SCORES()));
        panel.add(pointToNorthSouth);
        panel.add(pointToDeclarer);
        leftTopPanel.add(panel);

        JPanel displayPanel = new JPanel(new MigLayout("wrap 2, fill",
        		"[sg, grow][sg, grow]", "[fill, grow]"));
        displayPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY()));
        displayPanel.add(showGoto);
        displayPanel.add(showNames, "wrap");
        displayPanel.add(rotateDirections);
        displayPanel.add(showBoardMatrix, "wrap");
        leftTopPanel.add(displayPanel);

        JPanel memberPanelPairs = new JPanel(new MigLayout("wrap 1, fillx, gapy 2",
                "[grow, fill]", "[fill, grow]"));
        memberPanelPairs.setBorder(BorderFactory.createTitledBorder(BridgeTab.ASK_PLAYER_ID()));
        memberPanelPairs.add(askPlayerID, "wrap");
        JPanel modePanelPairs = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));
        modePanelPairs.add(verbandsNrModus);
        modePanelPairs.add(spielerNrModus);
        memberPanelPairs.add(modePanelPairs, "gapleft 20, wrap");
        JPanel memberPanelTeams = new JPanel(new MigLayout("wrap 1, fillx, gapy 2",
                "", ""));
        memberPanelTeams.setBorder(BorderFactory.createTitledBorder(BridgeTab.ASK_PLAYER_ID()
                + " " + BridgeTerms.TEAM()));
        memberPanelTeams.add(teamLfdNrModus, "wrap");
        memberPanelTeams.add(teamErsatzspieler);

        mainPanel.add(leftTopPanel, "grow, pushy, top");
        mainPanel.add(scoresResultPanel, "grow, pushy, top");
        mainPanel.add(memberPanelPairs, "growx, top");
        mainPanel.add(memberPanelTeams, "growx, top");
        // Must run after configPanel, timerPanel and mainPanel are all set, because it changes the
        // constraints of configPanel and may insert timerPanel.
        updatePanels();

        return settingPanel;
    }

    /**
     * For the mode where isBridgeTab2 is true, the timer panel is removed and the configuration
     * box takes the whole first row. For other modes, the timer panel is added at column 1 of row
     * 0 and configuration is limited to column 0. The parent check keeps it from being added twice
     * when switching between two such modes; removing a panel that is not present has no effect.
     */
    private void updatePanels() {
        if (getOperationMode().isBridgeTab2()) {
            mainPanel.remove(timerPanel);
            ((MigLayout) mainPanel.getLayout()).setComponentConstraints(configPanel, "span 2, growx, wrap");
        } else if (timerPanel.getParent() == null) {
            ((MigLayout) mainPanel.getLayout()).setComponentConstraints(configPanel, "growx, wrap");
            mainPanel.add(timerPanel, "cell 1 0, growx");
        }
    }

    /**
     * For the mode where isBridgeTab3 is true, the field shows the BTC path preference; for every
     * other mode, the BSC path. A null path shows as an empty field.
     */
    private void updateBSCTextField() {
        var bcsFile = getOperationMode().isBridgeTab3() ? BridgeTabPreferences.getBTCPath() : BridgeTabPreferences.getBSCPath();
        bcsTextField.setText(bcsFile != null ? bcsFile.getAbsolutePath() : "");
    }

    private void updateBSCPathButton() {
        bscPathButton.setText(getBridgeTabControlSoftwareLabel() + ":");
    }

    private void updateAutostartBSC() {
        // Only these two labels are passed to the localized autostart text, chosen by the same
        // isBridgeTab3 check used for the path.
        autoStartBSC.setText(BridgeTab.AUTOSTART(getOperationMode().isBridgeTab3() ? "BTC" : "BSC"));
    }

    /**
     * Both this checkbox and showBoardMatrix are visible only in the mode where isBridgeTab2 is
     * true. Hidden boxes keep their state and are saved anyway.
     */
    private void updateBridgeTabOnly() {
        bridgeTabOnly.setVisible(getOperationMode().isBridgeTab2());
    }

    private void updateShowBoardMatrix() {
        showBoardMatrix.setVisible(getOperationMode().isBridgeTab2());
    }

    private String getBridgeTabSystemLabel() {
        return getBridgeTabText("BRIDGETAB_SYSTEM", "BridgeTab-System");
    }

    private String getBridgeTabControlSoftwareLabel() {
        return getBridgeTabText("BRIDGETAB_CONTROL_SOFTWARE", "BridgeTab Control Software");
    }

    /**
     * Looks up a key in the BridgeTab resource bundle and returns the given fallback text when the
     * key is missing, so the labels are never empty.
     */
    private String getBridgeTabText(String key, String fallback) {
        try {
            return BridgeTab.getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }

    /**
     * Chooses the BTC or BSC read method with the same isBridgeTab3 test as updateBSCTextField, so
     * both always refer to the same preference.
     */
    private File readPathForOperationMode() {
        return getOperationMode().isBridgeTab3() ? BridgeTabPreferences.readBTCPath() : BridgeTabPreferences.readBSCPath();
    }

    private OperationMode getOperationMode() {
        OperationMode value = (OperationMode)operationMode.getSelectedItem();
        // Falls back to BRIDGE_TAB_2 if the combo has no selection, so callers never get null.
        return value != null ? value : OperationMode.BRIDGE_TAB_2;
    }

    /**
     * Writes every control back to the preferences and returns true, or returns false without
     * storing the other settings when no existing program file is known for the chosen mode. The
     * operation mode itself is stored before that check, so it is kept even on failure.
     */
    private boolean einstellungenSpeichern() {
        var operationMode = getOperationMode();
        BridgeTabPreferences.setOperationMode(operationMode);
        var scoreProgram = operationMode.isBridgeTab3() ? BridgeTabPreferences.getBTCPath() : BridgeTabPreferences.getBSCPath();
        // First tries the stored path; if it is missing or the file no longer exists, the read
        // method for the mode is called once more and its result is checked the same way.
        if (scoreProgram == null || !scoreProgram.exists()) {
            scoreProgram = readPathForOperationMode();
            if (scoreProgram == null || !scoreProgram.exists()) {
                // The path field is refreshed before returning false, so it shows whatever the
                // read method may have stored.
                updateBSCTextField();
                return false;
            }
        }

        ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
        ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
        ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());

        // Maps the combo position back through abrufIntervallList; selecting the 1-second entry
        // (index 1) stores 1000.
        BridgeTabPreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
        BridgeTabPreferences.setAskConfirmation(askConfirmation.isSelected());
        BridgeTabPreferences.setAskDeal(askDeal.isSelected());
        BridgeTabPreferences.setAskLead(askLead.isSelected());
        BridgeTabPreferences.setAskPinCode(askPinCode.isSelected());
        BridgeTabPreferences.setAskPlayerID(askPlayerID.isSelected());
        BridgeTabPreferences.setAutoStartBSC(autoStartBSC.isSelected());
        BridgeTabPreferences.setBridgeTabOnly(bridgeTabOnly.isSelected());
        // Saving 0 switches automatic deletion off, matching the tage > 0 test used when loading;
        // otherwise the spinner value, 30 to 999, is stored.
        BridgeTabPreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);

        // Each radio chain stores the enum of the selected button. If no button in a group is
        // selected, that preference is left unchanged.
        if (travelerFrequenciesFeedback.isSelected()) {
            BridgeTabPreferences.setFeedbackStyle(FeedbackStyle.AUTO);
        } else if (travelerFeedback.isSelected()) {
            BridgeTabPreferences.setFeedbackStyle(FeedbackStyle.TRAVELER);
        } else if (frequenciesFeedback.isSelected()) {
            BridgeTabPreferences.setFeedbackStyle(FeedbackStyle.FREQUENCIES);
        }

        BridgeTabPreferences.setIncludeMakable(includeMakable.isSelected());

        if (totalNumberOfTricks.isSelected()) {
            BridgeTabPreferences.setInputMethod(InputMethod.TOTAL);
        } else if (europeanStandardNotation.isSelected()) {
            BridgeTabPreferences.setInputMethod(InputMethod.EUROPE);
        } else if (usStandardNotation.isSelected()) {
            BridgeTabPreferences.setInputMethod(InputMethod.US);
        }

        if (makableContracts.isSelected()) {
            BridgeTabPreferences.setMakableFormat(MakableFormat.CONTRACTS);
        } else if (makableTricks.isSelected()) {
            BridgeTabPreferences.setMakableFormat(MakableFormat.TRICKS);
        }

        BridgeTabPreferences.setPermitChange(permitChange.isSelected());
        BridgeTabPreferences.setPointToDeclarer(pointToDeclarer.isSelected());
        BridgeTabPreferences.setRecap(recap.isSelected());
        BridgeTabPreferences.setRotateDirections(rotateDirections.isSelected());
        BridgeTabPreferences.setShowBoardMatrix(showBoardMatrix.isSelected());
        BridgeTabPreferences.setShowDeal(showDeal.isSelected());
        BridgeTabPreferences.setShowFeedback(showFeedback.isSelected());
        BridgeTabPreferences.setShowGoto(showGoto.isSelected());
        BridgeTabPreferences.setShowNames(showNames.isSelected());
        BridgeTabPreferences.setShowRoundSummary(showRoundSummary.isSelected());
        BridgeTabPreferences.setShowRanking(showRanking.isSelected());
        BridgeTabPreferences.setShowTop10Ranking(showTop10Ranking.isSelected());
        BridgeTabPreferences.setShowTimer(timerEnabled.isSelected());
        BridgeTabPreferences.setMinutesForRegistration(registrationTimeSpinner.value());
        BridgeTabPreferences.setMinutesPerBoard(playTimeSpinner.value());
        BridgeTabPreferences.setMinutesForMove(changeTimeSpinner.value());

        // Stores whatever the field holds, which is zero to four digits; the 4-digit rule is
        // enforced only by the focus verifier and the OK button.
        BridgeTabPreferences.setTDPin(String.valueOf(tdPin.getPassword()));

        // The registry is touched only when the checkbox is enabled, that is when isBOSRegistered
        // was true. It is written only if the ticked state differs from what the registry holds
        // now, so an unchanged box causes no registry write.
        if (presetPelmeTra.isEnabled()) {
            boolean isPreset = isPelmeTraPreset();
            if (presetPelmeTra.isSelected()) {
                if (!isPreset) {
                    presetPelmeTra();
                }
            } else {
                if (isPreset) {
                    unsetPelmeTra();
                }
            }
        }

        return true;
    }

    /**
     * Returns whether the settings key exists under HKEY_CURRENT_USER. LinkageError is caught as
     * well as Exception, so a failure to load or link the JNA native code is logged and treated as
     * "not registered", which disables the preset checkbox.
     */
    private boolean isBOSRegistered() {
        try {
            return Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings");

        } catch (Exception | LinkageError e) {
            de.pelmetra.bridgetab.BridgeTab.getLogger().log(Level.SEVERE, "Registry access", e);
            return false;
        }
    }

    /**
     * True only when the PresetScoring string value exists and equals this program's executable
     * path, ignoring case. Missing values and registry errors both give false.
     */
    private boolean isPelmeTraPreset() {
        try {
            if (!Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring")) {
                return false;
            }

            String presetScoring = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring");
            return getPelmeTraPath().equalsIgnoreCase(presetScoring);

        } catch (Exception e) {
            de.pelmetra.bridgetab.BridgeTab.getLogger().log(Level.SEVERE, "Registry access", e);
            return false;
        }
    }

    /**
     * Writes this program's executable path as PresetScoring and deletes PresetArgumentType if it
     * is present; errors are logged and the save goes on.
     */
    private void presetPelmeTra() {
        try {
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring", getPelmeTraPath());
            if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetArgumentType")) {
                Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER,
                        "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetArgumentType");
            }
        } catch (Exception e) {
            de.pelmetra.bridgetab.BridgeTab.getLogger().log(Level.SEVERE, "Registry access", e);
        }
    }

    /**
     * Deletes only the PresetScoring value; PresetArgumentType is not touched here. Errors are
     * logged and not reported to the user.
     */
    private void unsetPelmeTra() {
        try {
            Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER,
                    "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring");
        } catch (Exception e) {
            de.pelmetra.bridgetab.BridgeTab.getLogger().log(Level.SEVERE, "Registry access", e);
        }
    }

    /**
     * The absolute path of PelmeTra.exe inside the program's executable directory; the same string
     * is written to the registry and compared against it.
     */
    private String getPelmeTraPath() {
        return new File(PelmeTra.getProgExeDir(), "PelmeTra.exe").getAbsolutePath();
    }
}
