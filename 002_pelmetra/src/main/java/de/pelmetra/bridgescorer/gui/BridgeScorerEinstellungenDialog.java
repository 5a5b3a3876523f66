/*
 * Builds a settings window that loads each option from BridgeScorerPreferences and
 * ExternalScorePreferences into check boxes, radio groups, a combo box, a spinner and a PIN field,
 * and writes them back when OK is pressed. The constructor runs init() to create and preload the
 * controls and to wire listeners that enable or disable dependent options. getPanel() then
 * arranges those same controls into titled groups, and showCentered() displays the result.
 * einstellungenSpeichern() copies every control state into the preferences and, when a certain
 * registry key exists, sets or clears a Windows registry value pointing at this application's
 * executable. Cancel only disposes the window and skips that save step.
 */
package de.pelmetra.bridgescorer.gui;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.preferences.BridgeScorerPreferences.FeedbackStyle;
import de.pelmetra.preferences.BridgeScorerPreferences.InputMethod;
import de.pelmetra.preferences.BridgeScorerPreferences.MakableFormat;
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
 * Dialog whose control fields are all created in init() and read back in einstellungenSpeichern(),
 * so a new option needs a field, a creation step, a place in getPanel() and a save line.
 */
@SuppressWarnings("serial")
public class BridgeScorerEinstellungenDialog extends CenteredDialog {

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

  /**
   * Retention period in days, bounded to 30..999 with steps of 30, and saved only while
   * autoLoeschen is checked.
   */
  private IntSpinner loeschfrist;

  private JPasswordField tdPin;
  private JToggleButton pinCodeAnzeigen;
  private JComboBox<String> abrufIntervall;
  private JTextField bcsTextField;
  /**
   * Poll intervals in milliseconds, matched by position to the combo box entries built in init().
   * For example, selecting the third entry saves 2000.
   */
  private final List<Integer> abrufIntervallList = Arrays.asList(new Integer[] { 500, 1000, 2000, 5000 });

  /**
   * init() must run before getPanel(), because the panel builder only places the fields that
   * init() has already created and preloaded.
   */
  public BridgeScorerEinstellungenDialog() {
    setAutoResizing(true);
    setTitle(BridgeScorer.BRIDGESCORER_SETTINGS());
    init();
    setLayout(new BorderLayout());

    add(Utilities.createScrollPane(getPanel()), BorderLayout.CENTER);

    ButtonPanel buttonPanel = new ButtonPanel();
    final JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // This is the only path that persists the edited values. Cancel goes straight to dispose.
        einstellungenSpeichern();
        dispose();
      }
    });
    buttonPanel.add(okButton);

    final JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    // The PIN field's verifier blocks focus from leaving until four digits are present. Turning
    // verification off here lets Cancel react even with an incomplete PIN, while OK keeps the
    // default and cannot take the click until the PIN is valid.
    closeButton.setVerifyInputWhenFocusTarget(false);
    buttonPanel.add(closeButton);

    add(buttonPanel, BorderLayout.SOUTH);

    // Called last, so the dialog becomes visible only after its content and buttons are in place.
    showCentered();
  }

  private void init() {
    // The four entries are listed in the same order as abrufIntervallList, so a combo index maps
    // directly to a millisecond value.
    abrufIntervall = new JComboBox<String>(new String[] { "\u00BD " + Terms.SEC(), "1 " + Terms.SEC(), "2 " + Terms.SEC(), "5 " + Terms.SEC() });
    // indexOf returns -1 for a stored value not in the list, such as 3000. The combo then keeps
    // its default first entry, so pressing OK unchanged would save 500.
    int index = abrufIntervallList.indexOf(BridgeScorerPreferences.getAbrufIntervall());
    if (index >= 0) {
      abrufIntervall.setSelectedIndex(index);
    }

    bcsTextField = new JTextField();
    // Read-only. Its text changes only through updateBSCTextField(), which runs at layout time and
    // after the path button is pressed.
    bcsTextField.setEditable(false);

    tdPin = new JPasswordField();
    // Document that accepts only digits and at most four characters, beeping on rejected input.
    tdPin.setDocument(new PlainDocument() {
      @Override
      public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if ((tdPin.getPassword().length + text.length() - length <= 4) && text.matches("\\d*")) {
          super.replace(offset, length, text, attrs);
        } else {
          Utilities.beep();
        }
      }

      @Override
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // Accepts an insert only if the new digits end at or before position four.
        if ((offs + str.length() <= 4) && str.matches("\\d*")) {
          super.insertString(offs, str, a);
        } else {
          Utilities.beep();
        }
      }
    });
    tdPin.setText(BridgeScorerPreferences.getTDPin());
    // size the field so it fits the PIN both masked and in plain text
    Dimension prefSize1 = tdPin.getPreferredSize();
    // An echo char of 0 shows the PIN in plain text, which can measure differently from the mask
    // character.
    char echoChar = tdPin.getEchoChar();
    tdPin.setEchoChar((char) 0);
    Dimension prefSize2 = tdPin.getPreferredSize();
    tdPin.setEchoChar(echoChar);
    // Taking the larger width and height of both measurements keeps the field from resizing when
    // the display button toggles the mask.
    tdPin.setPreferredSize(new Dimension(Math.max(prefSize1.width, prefSize2.width), Math.max(prefSize1.height, prefSize2.height)));
    tdPin.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(final FocusEvent e) {
        // Selecting everything on focus lets typing overwrite the old PIN; otherwise replace()
        // would reject the extra digits once four are present.
        tdPin.selectAll();
      }
    });
    tdPin.setInputVerifier(new InputVerifier() {
      @Override
      public boolean verify(JComponent input) {
        // Only a PIN of exactly four digits passes, so an empty field also keeps focus in the PIN
        // box.
        if (tdPin.getPassword().length == 4) {
          return true;
        }
        return false;
      }

      @Override
      public boolean shouldYieldFocus(JComponent input, JComponent target) {
        // The superclass result comes from verify(). The beep tells the user why focus did not
        // move.
        boolean shouldYield = super.shouldYieldFocus(input, target);
        if (!shouldYield) {
          Utilities.beep();
        }
        return shouldYield;
      }
    });

    pinCodeAnzeigen = new JToggleButton(Bridgemate.DISPLAY());
    Font font = pinCodeAnzeigen.getFont();
    pinCodeAnzeigen.setFont(font.deriveFont(Font.PLAIN, font.getSize2D() * 0.8f));
    pinCodeAnzeigen.getModel().addChangeListener(new ChangeListener() {
      // Captures the mask character when the listener is built, after the sizing code above has
      // restored it.
      private final char echoChar = tdPin.getEchoChar();

      @Override
      public void stateChanged(final ChangeEvent e) {
        // isPressed is true only while the button is held down, so the PIN appears in plain text
        // just during the press.
        tdPin.setEchoChar(pinCodeAnzeigen.getModel().isPressed() ? (char) 0 : echoChar);
      }
    });

    // Boxes created here as selected get their stored value later, after their listeners exist, so
    // that a stored false fires the listener that disables dependent controls.
    showRanking = new JCheckBox(Result.INTERMEDIATE_RESULT(), true);
    showTop10Ranking = new JCheckBox(BridgeScorer.TOP_TEN_ONLY(), BridgeScorerPreferences.getShowTop10Ranking());
    showGoto = new JCheckBox(BridgeScorer.SHOW_GOTO(), BridgeScorerPreferences.getShowGoto());
    askPinCode = new JCheckBox(BridgeScorer.ASK_PIN_CODE(), BridgeScorerPreferences.getAskPinCode());
    askDeal = new JCheckBox(BridgeScorer.DEAL(), BridgeScorerPreferences.getAskDeal());
    recap = new JCheckBox(BridgeScorer.RECAP(), BridgeScorerPreferences.getRecap());
    showFeedback = new JCheckBox(BridgeScorer.SHOW_FEEDBACK(), true);
    showRoundSummary = new JCheckBox(BridgeScorer.SHOW_ROUND_SUMMARY(), true);
    permitChange = new JCheckBox(BridgeScorer.PERMIT_CHANGE(), BridgeScorerPreferences.getPermitChange());
    showNames = new JCheckBox(BridgeScorer.SHOW_NAMES(), BridgeScorerPreferences.getShowNames());
    askPlayerID = new JCheckBox(BridgeScorer.ASK_PLAYER_ID(), true);
    askLead = new JCheckBox(BridgeTerms.LEAD(), BridgeScorerPreferences.getAskLead());
    askConfirmation = new JCheckBox(BridgeScorer.CONFIRMATION(), BridgeScorerPreferences.getAskConfirmation());
    showDeal = new JCheckBox(BridgeScorer.DEAL(), true);
    rotateDirections = new JCheckBox(BridgeScorer.FROM_NORTH(), BridgeScorerPreferences.getRotateDirections());
    includeMakable = new JCheckBox(Deals.DOUBLE_DUMMY_ANALYSIS(), true);
    showBoardMatrix = new JCheckBox(BridgeScorer.SHOW_BOARD_MATRIX(), BridgeScorerPreferences.getShowBoardMatrix());
    bridgeTabOnly = new JCheckBox(BridgeScorer.BRIDGE_TAB_ONLY(), BridgeScorerPreferences.getBridgeTabOnly());

    autoStartBSC = new JCheckBox(BridgeScorer.AUTOSTART_BSC(), BridgeScorerPreferences.getAutoStartBSC());

    // Reflects whether the registry already points at this application's executable. When the key
    // is missing the box is disabled, which also makes einstellungenSpeichern() leave the registry
    // alone.
    presetPelmeTra = new JCheckBox(BridgeScorer.PRESET_PELMETRA());
    if (isBOSRegistered()) {
      presetPelmeTra.setSelected(isPelmeTraPreset());
    } else {
      presetPelmeTra.setEnabled(false);
    }

    pointToDeclarer = new JRadioButton(BridgeScorer.POINT_TO_DECLARER());
    pointToNorthSouth = new JRadioButton(BridgeScorer.POINT_TO_NORTH_SOUTH());
    ButtonGroup bg = new ButtonGroup();
    bg.add(pointToDeclarer);
    bg.add(pointToNorthSouth);
    // The group allows one selection; setting the opposite button explicitly keeps the pair
    // consistent with the stored boolean.
    pointToDeclarer.setSelected(BridgeScorerPreferences.getPointToDeclarer());
    pointToNorthSouth.setSelected(!pointToDeclarer.isSelected());

    totalNumberOfTricks = new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS());
    europeanStandardNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS());
    usStandardNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN());
    bg = new ButtonGroup();
    bg.add(totalNumberOfTricks);
    bg.add(europeanStandardNotation);
    bg.add(usStandardNotation);
    // Selects the radio button matching the stored input method; the enum value is mapped back the
    // same way when saving.
    switch (BridgeScorerPreferences.getInputMethod()) {
    case EUROPE:
      europeanStandardNotation.setSelected(true);
      break;
    case TOTAL:
      totalNumberOfTricks.setSelected(true);
      break;
    case US:
      usStandardNotation.setSelected(true);
      break;
    }

    travelerFrequenciesFeedback = new JRadioButton(BridgeTerms.TRAVELLERS() + "/" + BridgeTerms.FREQUENCIES());
    travelerFeedback = new JRadioButton(BridgeTerms.TRAVELLERS());
    frequenciesFeedback = new JRadioButton(BridgeTerms.FREQUENCIES());
    bg = new ButtonGroup();
    bg.add(travelerFrequenciesFeedback);
    bg.add(travelerFeedback);
    bg.add(frequenciesFeedback);
    switch (BridgeScorerPreferences.getFeedbackStyle()) {
    case AUTO:
      travelerFrequenciesFeedback.setSelected(true);
      break;
    case TRAVELER:
      travelerFeedback.setSelected(true);
      break;
    case FREQUENCIES:
      frequenciesFeedback.setSelected(true);
      break;
    }

    makableContracts = new JRadioButton(BridgeTerms.CONTRACTS());
    makableTricks = new JRadioButton(BridgeTerms.TRICKS());
    bg = new ButtonGroup();
    bg.add(makableContracts);
    bg.add(makableTricks);
    switch (BridgeScorerPreferences.getMakableFormat()) {
    case CONTRACTS:
      makableContracts.setSelected(true);
      break;
    case TRICKS:
      makableTricks.setSelected(true);
      break;
    }

    // The label comes from the country settings. The two buttons are preselected as opposites of
    // the stored mode and then grouped.
    verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), ExternalScorePreferences.getVerbandsnummerModus());
    spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(), !verbandsNrModus.isSelected());
    // An independent check box, not part of the button group below; it is only enabled or disabled
    // together with the group.
    teamLfdNrModus = new JCheckBox(Bridgemate.TEAM_PLAYER_NUMBER(), ExternalScorePreferences.getTeamLfdNrModus());
    bg = new ButtonGroup();
    bg.add(verbandsNrModus);
    bg.add(spielerNrModus);
    teamErsatzspieler = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_ADDING_SUBSTITUTE_PLAYERS()),
        ExternalScorePreferences.getTeamErsatzspielerErgaenzung());

    // askPlayerID was created selected, so a stored false fires this listener and disables the
    // four dependent controls. A stored true fires nothing, which is why adaptMitgliedsnummern()
    // runs again at the end of init().
    askPlayerID.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        adaptMitgliedsnummern();
      }
    });
    askPlayerID.setSelected(BridgeScorerPreferences.getAskPlayerID());

    // Makes the two format buttons usable only while double-dummy analysis is included.
    includeMakable.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean flag = includeMakable.isSelected();
        makableContracts.setEnabled(flag);
        makableTricks.setEnabled(flag);
      }
    });
    // Set before the showDeal listener is registered, so that listener later sees the stored
    // includeMakable value.
    includeMakable.setSelected(BridgeScorerPreferences.getIncludeMakable());

    showDeal.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The format buttons need both boxes checked. For example, with showDeal off and
        // includeMakable on, includeMakable is disabled and both format buttons are disabled too.
        boolean flag = showDeal.isSelected();
        includeMakable.setEnabled(flag);
        flag &= includeMakable.isSelected();
        makableContracts.setEnabled(flag);
        makableTricks.setEnabled(flag);
      }
    });
    showDeal.setSelected(BridgeScorerPreferences.getShowDeal());

    // Enables the three feedback-style buttons only while feedback is shown.
    showFeedback.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean flag = showFeedback.isSelected();
        travelerFrequenciesFeedback.setEnabled(flag);
        travelerFeedback.setEnabled(flag);
        frequenciesFeedback.setEnabled(flag);
      }
    });
    showFeedback.setSelected(BridgeScorerPreferences.getShowFeedback());

    // The top-ten option only applies while the intermediate ranking is shown.
    showRanking.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean flag = showRanking.isSelected();
        showTop10Ranking.setEnabled(flag);
      }
    });
    showRanking.setSelected(BridgeScorerPreferences.getShowRanking());

    // Changing results is offered only when a round summary is shown.
    showRoundSummary.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean flag = showRoundSummary.isSelected();
        permitChange.setEnabled(flag);
      }
    });
    showRoundSummary.setSelected(BridgeScorerPreferences.getShowRoundSummary());

    // A stored value of 0 or less means automatic deletion is off.
    final int tage = BridgeScorerPreferences.getLoeschfristTage();
    autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
    // A positive stored value is clamped into 30..999, so 7 becomes 30 and 1500 becomes 999. When
    // deletion is off, the spinner shows 90 as a starting suggestion.
    loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
    loeschfrist.setStepSize(30);
    loeschfrist.setEnabled(autoLoeschen.isSelected());
    // Keeps the spinner enabled exactly while the check box is selected, matching the initial
    // state set just above.
    autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));

    // Applies the player-ID dependency once more, covering the case where setSelected changed
    // nothing and no event fired.
    adaptMitgliedsnummern();
  }

  /**
   * Enables the number-mode buttons and both team options only while player IDs are requested.
   */
  private void adaptMitgliedsnummern() {
    boolean flag = askPlayerID.isSelected();
    verbandsNrModus.setEnabled(flag);
    spielerNrModus.setEnabled(flag);
    teamLfdNrModus.setEnabled(flag);
    teamErsatzspieler.setEnabled(flag);
  }

  /**
   * Places the controls created in init() into nested MigLayout panels. It must not be called
   * before init(), because it adds those fields directly.
   */
  private JPanel getPanel() {
    // Three rows in one column: the path and registry row, the growing main grid, and an empty
    // last row.
    JPanel settingPanel = new JPanel(new MigLayout("fill, insets 0, gap 0, wrap 1", "[grow, fill]", "[][grow, fill][]"));

    JPanel northPanel = new JPanel(new MigLayout("", "[grow][grow]", ""));
    // The shared size group "sg" keeps both columns of the main grid equally wide.
    JPanel mainPanel = new JPanel(new MigLayout("", "[sg, fill, grow][sg, fill, grow]", "[fill][fill][fill][fill]"));
    settingPanel.add(northPanel);
    settingPanel.add(mainPanel);

    // Delegates choosing the path to BridgeScorerPreferences.readBSCPath() and then shows whatever
    // path is stored afterwards.
    JButton bcsButton = new JButton(new AbstractAction(BridgeScorer.BSC() + ":") {
      @Override
      public void actionPerformed(ActionEvent e) {
        BridgeScorerPreferences.readBSCPath();
        updateBSCTextField();
      }
    });
    northPanel.add(bcsButton, "growx");
    // Fills the text field with the current path before it is first displayed.
    updateBSCTextField();
    northPanel.add(bcsTextField, "growx, wrap");

    northPanel.add(presetPelmeTra, "span, growx, wrap");
    // Configuration group: poll interval, start options, automatic deletion and the PIN with its
    // display button.
    JPanel panel = new JPanel(new MigLayout("wrap 1, fillx", "[grow]"));
    panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));

    JPanel innerPanel = new JPanel(new MigLayout("ins 0", "[grow]", ""));
    innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
    innerPanel.add(abrufIntervall, "wrap");
    panel.add(innerPanel);
    panel.add(autoStartBSC);
    panel.add(bridgeTabOnly);
    innerPanel = new JPanel(new MigLayout("ins 0", "[grow]", ""));
    innerPanel.add(autoLoeschen);
    innerPanel.add(loeschfrist);
    innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
    panel.add(innerPanel);
    innerPanel = new JPanel(new MigLayout("ins 0", "[grow]", ""));
    innerPanel.add(new JLabel(BridgeScorer.TD_PIN()));
    innerPanel.add(tdPin);
    innerPanel.add(pinCodeAnzeigen);
    panel.add(innerPanel);

    mainPanel.add(panel);

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder(BridgeTerms.SCORES() + "/" + Result.RESULT()));

    // Board group with two columns: the feedback toggle and its styles on the left, the deal
    // toggle and its analysis options on the right, indented to show the dependency.
    innerPanel = new JPanel(new MigLayout("wrap 2, fillx", "[grow][grow]"));
    innerPanel.setBorder(BorderFactory.createTitledBorder(Movements.BOARD()));
    innerPanel.add(showFeedback);
    innerPanel.add(showDeal, "wrap");
    innerPanel.add(travelerFrequenciesFeedback, "gapleft 20");
    innerPanel.add(includeMakable, "gapleft 20, wrap");
    innerPanel.add(travelerFeedback, "gapleft 20");
    innerPanel.add(makableContracts, "gapleft 20, wrap");
    innerPanel.add(frequenciesFeedback, "gapleft 20");
    innerPanel.add(makableTricks, "gapleft 20, wrap");
    panel.add(innerPanel);

    innerPanel = new JPanel(new MigLayout("wrap 2, fillx", "[grow][grow]"));
    innerPanel.setBorder(BorderFactory.createTitledBorder(Movements.ROUND()));
    innerPanel.add(showRoundSummary);
    innerPanel.add(showRanking, "wrap");
    innerPanel.add(permitChange, "gapleft 20");
    innerPanel.add(showTop10Ranking, "gapleft 20, wrap");
    panel.add(innerPanel);

    innerPanel = new JPanel(new MigLayout("wrap 1, fillx", "[grow]"));
    innerPanel.setBorder(BorderFactory.createTitledBorder(Event.TOURNAMENT()));
    innerPanel.add(recap);
    panel.add(innerPanel);

    // Occupies the right column for three rows, next to the configuration, input and
    // score-direction groups on the left.
    mainPanel.add(panel, "spany 3, wrap");

    panel = new JPanel(new MigLayout("wrap 2, fillx", "[grow][grow]"));
    panel.setBorder(BorderFactory.createTitledBorder(Terms.INPUT()));
    panel.add(askLead);
    panel.add(askDeal, "wrap");
    panel.add(askPinCode);
    panel.add(askConfirmation, "wrap");
    mainPanel.add(panel, "wrap");

    panel = new JPanel(new MigLayout("wrap 2, fillx", "[grow][grow]"));
    panel.setBorder(BorderFactory.createTitledBorder(BridgeScorer.SHOW_SCORES()));
    panel.add(pointToNorthSouth);
    panel.add(pointToDeclarer);
    mainPanel.add(panel, "wrap");

    // Player-ID group for pairs: the request box with the two number-mode buttons indented beneath
    // it.
    JPanel memberPanelPairs = new JPanel(new MigLayout("wrap 1, fillx, gapy 2", "[grow, fill]", ""));
    memberPanelPairs.setBorder(BorderFactory.createTitledBorder(BridgeScorer.ASK_PLAYER_ID()));
    memberPanelPairs.add(askPlayerID, "wrap");
    JPanel modePanelPairs = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));
    modePanelPairs.add(verbandsNrModus);
    modePanelPairs.add(spielerNrModus);
    memberPanelPairs.add(modePanelPairs, "gapleft 20, wrap");
    mainPanel.add(memberPanelPairs);
    // Team options sit in the right column of the same row as the pairs group.
    JPanel memberPanelTeams = new JPanel(new MigLayout("wrap 1, fillx, gapy 2", "", ""));
    memberPanelTeams.setBorder(BorderFactory.createTitledBorder(BridgeScorer.ASK_PLAYER_ID() + " " + BridgeTerms.TEAM()));
    memberPanelTeams.add(teamLfdNrModus, "wrap");
    memberPanelTeams.add(teamErsatzspieler);
    mainPanel.add(memberPanelTeams, "wrap");

    JPanel displayPanel = new JPanel(new MigLayout("", "[grow][grow][grow][grow]", ""));
    displayPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY()));
    displayPanel.add(showGoto);
    displayPanel.add(showNames);
    displayPanel.add(rotateDirections);
    displayPanel.add(showBoardMatrix);
    // Spans the full width below both columns.
    mainPanel.add(displayPanel, "span, growx");

    return settingPanel;
  }

  /**
   * A null path is shown as an empty field.
   */
  private void updateBSCTextField() {
    File bcsFile = BridgeScorerPreferences.getBSCPath();
    bcsTextField.setText((bcsFile != null) ? bcsFile.getAbsolutePath() : "");
  }

  /**
   * Writes every control state back to the preferences. It runs only from the OK button, after the
   * PIN verifier has allowed the click.
   */
  private void einstellungenSpeichern() {
    ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
    ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
    ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
    // Converts the combo index into milliseconds through the parallel list, for example index 1 to
    // 1000.
    BridgeScorerPreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
    BridgeScorerPreferences.setAskConfirmation(askConfirmation.isSelected());
    BridgeScorerPreferences.setAskDeal(askDeal.isSelected());
    BridgeScorerPreferences.setAskLead(askLead.isSelected());
    BridgeScorerPreferences.setAskPinCode(askPinCode.isSelected());
    BridgeScorerPreferences.setAskPlayerID(askPlayerID.isSelected());
    BridgeScorerPreferences.setAutoStartBSC(autoStartBSC.isSelected());
    BridgeScorerPreferences.setBridgeTabOnly(bridgeTabOnly.isSelected());
    // Stores 0 when automatic deletion is off, which init() reads back as unchecked with a
    // suggested 90 days.
    BridgeScorerPreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
    // Each button group has one selected member, so exactly one branch of these chains stores the
    // matching enum.
    if (travelerFrequenciesFeedback.isSelected()) {
      BridgeScorerPreferences.setFeedbackStyle(FeedbackStyle.AUTO);
    } else if (travelerFeedback.isSelected()) {
      BridgeScorerPreferences.setFeedbackStyle(FeedbackStyle.TRAVELER);
    } else if (frequenciesFeedback.isSelected()) {
      BridgeScorerPreferences.setFeedbackStyle(FeedbackStyle.FREQUENCIES);
    }
    BridgeScorerPreferences.setIncludeMakable(includeMakable.isSelected());
    if (totalNumberOfTricks.isSelected()) {
      BridgeScorerPreferences.setInputMethod(InputMethod.TOTAL);
    } else if (europeanStandardNotation.isSelected()) {
      BridgeScorerPreferences.setInputMethod(InputMethod.EUROPE);
    } else if (usStandardNotation.isSelected()) {
      BridgeScorerPreferences.setInputMethod(InputMethod.US);
    }
    if (makableContracts.isSelected()) {
      BridgeScorerPreferences.setMakableFormat(MakableFormat.CONTRACTS);
    } else if (makableTricks.isSelected()) {
      BridgeScorerPreferences.setMakableFormat(MakableFormat.TRICKS);
    }
    BridgeScorerPreferences.setPermitChange(permitChange.isSelected());
    BridgeScorerPreferences.setPointToDeclarer(pointToDeclarer.isSelected());
    BridgeScorerPreferences.setRecap(recap.isSelected());
    BridgeScorerPreferences.setRotateDirections(rotateDirections.isSelected());
    BridgeScorerPreferences.setShowBoardMatrix(showBoardMatrix.isSelected());
    BridgeScorerPreferences.setShowDeal(showDeal.isSelected());
    BridgeScorerPreferences.setShowFeedback(showFeedback.isSelected());
    BridgeScorerPreferences.setShowGoto(showGoto.isSelected());
    BridgeScorerPreferences.setShowNames(showNames.isSelected());
    BridgeScorerPreferences.setShowRoundSummary(showRoundSummary.isSelected());
    BridgeScorerPreferences.setShowRanking(showRanking.isSelected());
    BridgeScorerPreferences.setShowTop10Ranking(showTop10Ranking.isSelected());
    // Stores the field's digits as a string, up to four characters because of the document limits.
    BridgeScorerPreferences.setTDPin(String.valueOf(tdPin.getPassword()));

    // The registry is touched only if the key existed when the dialog opened and the wanted state
    // differs from the current one. For example, checked while the value points elsewhere leads to
    // a rewrite, and unchecked while it points here leads to a deletion.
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
  }

  /**
   * Checks for a settings key under the current user's hive. Any failure is logged and treated as
   * absent, which disables the preset check box.
   */
  private boolean isBOSRegistered() {
    try {
      return Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings");
    } catch (Exception e) {
      de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
      return false;
    }
  }

  /**
   * Returns false when the value is missing or unreadable. Otherwise it compares the stored string
   * with this application's executable path, ignoring case as Windows paths do.
   */
  private boolean isPelmeTraPreset() {
    try {
      if (!Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring")) {
        return false;
      }
      String presetScoring =
          Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring");
      return getPelmeTraPath().equalsIgnoreCase(presetScoring);
    } catch (Exception e) {
      de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
      return false;
    }
  }

  /**
   * Points the value at this application's executable and removes a PresetArgumentType value if
   * one exists. Failures are only logged, so the dialog still closes.
   */
  private void presetPelmeTra() {
    try {
      Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring", getPelmeTraPath());
      if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetArgumentType")) {
        Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetArgumentType");
      }
    } catch (Exception e) {
      de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
    }
  }

  /**
   * Removes the value; a failed deletion is logged and otherwise ignored.
   */
  private void unsetPelmeTra() {
    try {
      Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, "Software\\Jannersten Forlag AB\\BOS\\Settings", "PresetScoring");
    } catch (Exception e) {
      de.pelmetra.bridgescorer.BridgeScorer.getLogger().log(Level.SEVERE, "Registry access", e);
    }
  }

  /**
   * Absolute path of the executable inside the program's directory, used both for writing and for
   * comparing the registry value.
   */
  private String getPelmeTraPath() {
    return new File(PelmeTra.getProgExeDir(), "PelmeTra.exe").getAbsolutePath();
  }
}
