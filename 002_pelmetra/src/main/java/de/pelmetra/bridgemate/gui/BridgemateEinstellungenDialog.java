/*
 * Builds a tabbed Swing dialog that loads the Bridgemate preferences into check boxes, radio
 * buttons, spinners, sliders and combo boxes, and saves them when OK is pressed. The constructor
 * builds the Pro option panel first and places it inside the main tab, which is always present. It
 * also creates the BM II and BM III tabs but keeps them outside the pane. configurePanels then
 * shows, hides, inserts or removes those parts according to the selected operation mode, and runs
 * again whenever that mode changes. Listeners keep dependent controls enabled, disabled or
 * cleared, and three double-dummy check boxes share one preference. Saving writes the main options
 * first and then the Pro, BM II and BM III groups, the last two only while their tab is in the
 * pane.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Language;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.BridgematePreferences.BM2RankingMode;
import de.pelmetra.preferences.BridgematePreferences.BM2ResultsOverviewMode;
import de.pelmetra.preferences.BridgematePreferences.BM2ShowPlayerNamesMode;
import de.pelmetra.preferences.BridgematePreferences.BM2SummaryPointsMode;
import de.pelmetra.preferences.BridgematePreferences.BM3ConnectionMode;
import de.pelmetra.preferences.BridgematePreferences.BM3EnterHandRecordMode;
import de.pelmetra.preferences.BridgematePreferences.BM3Language;
import de.pelmetra.preferences.BridgematePreferences.BM3LeadCardEntryMode;
import de.pelmetra.preferences.BridgematePreferences.BM3PlayerViewMode;
import de.pelmetra.preferences.BridgematePreferences.BM3RankingMode;
import de.pelmetra.preferences.BridgematePreferences.BM3ResultMethodMode;
import de.pelmetra.preferences.BridgematePreferences.BM3ScoreRecapMode;
import de.pelmetra.preferences.BridgematePreferences.BM3ViewResultsMode;
import de.pelmetra.preferences.BridgematePreferences.OperationMode;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * The edited values live only in the controls held by the fields below until
 * einstellungenSpeichern copies them into the preferences. The one exception is the player
 * database button, which switches a preference for its own call and then restores it.
 */
public class BridgemateEinstellungenDialog extends CenteredDialog
{
  /**
   * Main result-display switch of the Pro panel. The three boxes that follow it are enabled only
   * while it is ticked, but their ticks are still saved when they are disabled.
   */
  private JCheckBox ergebnisseAnzeigen;
  private JCheckBox ergebnisseAnzeigenTeam;
  private JCheckBox eigenesErgebnisAnzeigen;
  private JCheckBox ergebnisseWiederholen;
  private JCheckBox ergebnisInProzentAnzeigen;
  private JCheckBox boardReihenfolge;
  private JCheckBox ausspielEingeben;
  private JCheckBox ausspielValidieren;
  private JCheckBox mitgliedsnummernEingeben;
  private JCheckBox mitgliedsnummernObligatorisch;
  private JCheckBox teamErsatzspieler;
  /**
   * This box and cleanUpServer exclude each other through a shared listener: ticking one of them
   * clears the other.
   */
  private JCheckBox autoShutDownBCS;
  private JCheckBox cleanUpServer;
  private JCheckBox boardAuslassenBestaetigen;
  private JCheckBox verbleibendeBoardsAnzeigen;
  private JCheckBox wechselAnzeigen;
  private JCheckBox anzeigeScoresErmoeglichen;
  private JCheckBox korrekturScoresErmoeglichen;
  private JCheckBox boardnummerVorbelegen;
  private JCheckBox manuelleEingabeErstesBoard;
  private JCheckBox automatischeAnzeigeScores;
  private JCheckBox bm2ViewHandRecord;
  /**
   * Three views of the single view-double-dummy preference. The first sits in the Pro results
   * panel and is shown only in combined BM II and BM III mode; the other two sit on the BM II and
   * BM III tabs. Their visibility decides which of them may write the preference.
   */
  private JCheckBox anzeigeDoubleDummyErmoeglichen;
  private JCheckBox anzeigeDoubleDummyErmoeglichenBM2;
  private JCheckBox anzeigeDoubleDummyErmoeglichenBM3;
  private JCheckBox privatscoreAnzeigen;
  private JCheckBox externalUpdate;
  private JCheckBox resetErmoeglichen;
  private JCheckBox autoLoeschen;
  private JCheckBox bm2TdCall;
  private JCheckBox bm3TdCall;
  private JCheckBox bm3ConfirmNP;
  private JCheckBox bm3BoardResultReentry;
  private JCheckBox bm3ViewPercentages;
  private JCheckBox bm3ShowResults2Columns;
  private JCheckBox bm3NextSeatings;
  private JCheckBox bm3ViewHandRecord;
  private JCheckBox bm3StartingPositions;
  private JCheckBox bm3playerNumberEntryDuringPlay;
  private JCheckBox bm2UsePlayerDB;
  private JCheckBox teamLfdNrModus;
  /**
   * Over/under, gained-tricks and American notation map to the stored result methods 0, 1 and 2.
   */
  private JRadioButton uebersticheNotation;
  private JRadioButton gesamtsticheNotation;
  private JRadioButton amerikanischeNotation;
  private JRadioButton symboleNotation;
  private JRadioButton buchstabenNotation;
  private JRadioButton nordSuedNotation;
  private JRadioButton alleinspielerNotation;
  private JRadioButton verbandsNrModus;
  private JRadioButton spielerNrModus;
  private JRadioButton privatscoreMatchpoints;
  private JRadioButton privatscoreProzent;
  private JRadioButton bm3UebersticheNotation;
  private JRadioButton bm3GesamtsticheNotation;
  private JRadioButton bm3AmerikanischeNotation;
  /**
   * Auto power-off spans 5 to 60 in steps of 5, and the confirmation time spans 1 to 7; both are
   * labelled in seconds.
   */
  private IntSpinner autoPowerOff;
  private IntSpinner bestaetigung;
  private IntSpinner loeschfrist;
  private JSlider bm3ScreenBrightness;
  /**
   * Dim and screen-off delays are counted in 5-second steps from 0 to 15, where 0 is labelled as
   * off. Sleep uses 5-second steps from 0 to 120 and is held at 3 or more. The three values add up
   * to the total shown under the sleep slider.
   */
  private JSlider bm3ScreenDimMode;
  private JSlider bm3ScreenOffMode;
  private JSlider bm3SleepMode;
  private JSlider bm3AudioVolume;
  private BridgematePINCodeField bm2PinCode;
  private BridgematePINCodeField bm3PinCode;
  /**
   * Read-only field that shows the number of players in the player database, or stays empty when
   * there is no database or counting fails.
   */
  private IntegerField playerDBCount;
  private JButton bm2PinCodeAnzeigen;
  private JButton bm3PinCodeAnzeigen;
  private JButton playerDBButton;
  /**
   * The selection here, not the stored preference, drives every show, hide, insert and remove step
   * in configurePanels.
   */
  private JComboBox<OperationMode> operationMode;
  private JComboBox<BM2ResultsOverviewMode> scoreanzeige;
  private JComboBox<BM2ShowPlayerNamesMode> namensanzeige;
  private JComboBox<BM2RankingMode> zwischenstand;
  private JComboBox<BM3EnterHandRecordMode> eingabeVerteilungen;
  private JComboBox<BM3EnterHandRecordMode> bm3EnterHandRecordMode;
  private JComboBox<BM3Language> bm3Language;
  private JComboBox<BM3ConnectionMode> bm3ConnectionMode;
  private JComboBox<BM3ViewResultsMode> bm3ViewResults;
  private JComboBox<BM3ViewResultsMode> bm3ViewResultsTeam;
  private JComboBox<BM3LeadCardEntryMode> bm3LeadCardEntryMode;
  private JComboBox<BM3PlayerViewMode> bm3PlayerViewMode;
  private JComboBox<BM3ScoreRecapMode> bm3ScoreRecapMode;
  private JComboBox<BM3RankingMode> bm3RankingMode;
  /**
   * Its entries are index-aligned with abrufIntervallList, so the selected index alone decides the
   * stored interval.
   */
  private JComboBox<String> abrufIntervall;
  /**
   * Holds the main tab permanently. configurePanels inserts or removes the BM II tab at index 1
   * and the BM III tab at the end.
   */
  private final JTabbedPane tabbedPane;
  /**
   * Built before the main tab, because getBridgematePanel places this panel under its
   * configuration box. configureBridgemateProPanel hides its direct children depending on the
   * mode.
   */
  private final JPanel bmProPanel;
  /**
   * The two member-number panels and the player database panel are left out of the mode-wide
   * hiding. Only the database panel has its own visibility rule.
   */
  private JPanel memberPanelPairs;
  private JPanel memberPanelTeams;
  private JPanel playerDatabasePanel;
  /**
   * Whether the BM II or BM III scroll pane has a parent serves as the "tab shown" test. It
   * prevents inserting a tab twice and decides which option groups get saved.
   */
  private final JScrollPane bmScrollPanel;
  private final JScrollPane bm2ScrollPanel;
  private final JScrollPane bm3ScrollPanel;
  private JTextField bcsTextField;
  private JTextField playerDBPathTextField;

  /**
   * Polling intervals in milliseconds, in the same order as the combo labels: ½, 1, 2 and 5
   * seconds map to 500, 1000, 2000 and 5000.
   */
  private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);

  /**
   * Anzeigen und Ändern der 'Bridgemate'-Einstellungen.
   */
  public BridgemateEinstellungenDialog()
  {
    // Hauptfenster
    setAutoResizing(true);
    setTitle(Bridgemate.BRIDGEMATE_SETTINGS());
    setLayout(new BorderLayout());

    this.tabbedPane = new JTabbedPane();
    add(this.tabbedPane, BorderLayout.CENTER);

    // Must run before getBridgematePanel, which adds this.bmProPanel to its tab panel. With the
    // two calls swapped, that add would receive null.
    this.bmProPanel = getBridgemateProPanel();

    // Only the main tab enters the pane here. The BM II and BM III scroll panes below are built
    // but stay outside the pane until configurePanels inserts them.
    this.bmScrollPanel = Utilities.createScrollPane(getBridgematePanel());
    this.tabbedPane.add(Bridgemate.BRIDGEMATE(), this.bmScrollPanel);

    // Both remaining builders must run before configurePanels, because
    // adaptAnzeigeDoubleDummyErmoeglichen reads bm2ViewHandRecord and bm3ViewHandRecord, which
    // only these builders create.
    this.bm2ScrollPanel = Utilities.createScrollPane(getBridgemateIIPanel());

    this.bm3ScrollPanel = Utilities.createScrollPane(getBridgemateIIIPanel());

    ButtonPanel buttonPanel = new ButtonPanel();
    JButton okButton = new JButton(new AbstractAction(Basic.OK())
    {
      // OK
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The controls are read into the preferences before the dialog is disposed, and a
        // BridgemateEinstellungenUebernehmenDialog is constructed only after the new values are
        // stored.
        einstellungenSpeichern();
        dispose();
        new BridgemateEinstellungenUebernehmenDialog();
      }
    });
    buttonPanel.add(okButton);

    JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL())
    {
      // Abbrechen
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Closes the dialog without touching the preferences; all edits made here are dropped
        // together with the controls.
        dispose();
      }
    });

    // Swing skips the input verifier of the focused field when this button takes focus, so Cancel
    // still works while a field holds input that fails verification.
    closeButton.setVerifyInputWhenFocusTarget(false);
    buttonPanel.add(closeButton);
    add(buttonPanel, BorderLayout.SOUTH);

    // Panels korrigieren ...
    configurePanels();

    // Fenster anzeigen
    showCentered();
  }

  /**
   * Panels an die gewählte Betriebsart anpassen.
   */
  private void configurePanels()
  {
    // versteckte Elemente korrigieren ...
    configureBridgemateProPanel();
    configureBridgemateIIPanel();
    configureBridgemateIIIPanel();
    // Must come last, because it tests the visibility flags that the three configure calls before
    // it have just set. Called any earlier, it would work from the previous mode's visibility.
    adaptAnzeigeDoubleDummyErmoeglichen();
  }

  /**
   * Versteckte Elemente korrigieren.
   */
  private void configureBridgemateProPanel()
  {
    // The Pro option groups are shown in Pro and BM II modes and hidden otherwise. Because the
    // panel uses hidemode 3, hidden groups leave no empty space.
    final OperationMode opMode = getOperationMode();
    final boolean visible = opMode.isBMPro() || opMode.isBM2();
    Arrays.stream(this.bmProPanel.getComponents())
          .filter(c -> c != this.memberPanelPairs && c != this.memberPanelTeams && c != this.playerDatabasePanel)
          .forEach(c -> c.setVisible(visible));
    
    // The combined double-dummy box shows only when the mode reports both BM II and BM III. The
    // boxes on the BM II and BM III tabs cover the single-system cases.
    this.anzeigeDoubleDummyErmoeglichen.setVisible(opMode.isBM2() && opMode.isBM3());
    // The player database panel shows for BM II or BM III, while its "BM II uses player DB" box
    // shows only for BM II.
    this.playerDatabasePanel.setVisible(opMode.isBM2() || opMode.isBM3());
    this.bm2UsePlayerDB.setVisible(opMode.isBM2());

    // The scroll pane is laid out and painted again so the changed child visibility takes effect
    // at once.
    this.bmScrollPanel.revalidate();
    this.bmScrollPanel.repaint();
  }

  /**
   * 'BM II'-Panels hinzufügen oder entfernen.
   */
  private void configureBridgemateIIPanel()
  {
    // Inserts the BM II tab when the mode includes BM II and removes it otherwise. Removing the
    // tab also stops einstellungenBM2Speichern from running on OK.
    if (getOperationMode().isBM2())
    {
      // 'BM II'-Panels
      if (this.bm2ScrollPanel.getParent() == null)
        this.tabbedPane.insertTab(Bridgemate.BRIDGEMATE2(), null, this.bm2ScrollPanel, null, 1);

      // BM II's own double-dummy box shows only without BM III; when both systems are selected,
      // the combined box on the main tab takes over.
      this.anzeigeDoubleDummyErmoeglichenBM2.setVisible(!getOperationMode().isBM3());
      // The lead-card validation box sits on the Pro panel but is stored only by the BM II save,
      // so it is shown only when BM II is part of the mode.
      this.ausspielValidieren.setVisible(true);
    }
    else
    {
      // 'BM II'-Panels entfernen
      this.tabbedPane.remove(this.bm2ScrollPanel);
      // Hidden together with the tab, since its value would not be saved without BM II.
      this.ausspielValidieren.setVisible(false);
      this.bmScrollPanel.revalidate();
      this.bmScrollPanel.repaint();
    }
  }

  /**
   * 'BM III'-Panel hinzufügen oder entfernen.
   */
  private void configureBridgemateIIIPanel()
  {
    // Inserts or removes the BM III tab. Its double-dummy box is adjusted only while BM III is
    // selected; in other modes the tab is gone and its options are not saved.
    if (getOperationMode().isBM3())
    {
      // 'BM III'-Panel
      if (this.bm3ScrollPanel.getParent() == null)
        this.tabbedPane.insertTab(Bridgemate.BRIDGEMATE3(), null, this.bm3ScrollPanel, null, this.tabbedPane.getTabCount());
      // Shown only without BM II; in combined mode the double-dummy choice moves to the combined
      // box.
      this.anzeigeDoubleDummyErmoeglichenBM3.setVisible(!getOperationMode().isBM2());
    }
    else
    {
      // 'BM III'-Panel entfernen
      this.tabbedPane.remove(this.bm3ScrollPanel);
    }
  }

  /**
   * Den Aktivierungszustand der Optionen 'anzeige Double Dummy' abhängig von der Anzeige der Hand durch die Bridgemates setzen/löschen.
   */
  private void adaptAnzeigeDoubleDummyErmoeglichen()
  {
    // Each double-dummy box is enabled only while hand-record viewing is on for its system. The
    // combined box accepts either system's setting.
    if (this.anzeigeDoubleDummyErmoeglichen.isVisible())
    {
      final boolean enabled = this.bm2ViewHandRecord.isSelected() || this.bm3ViewHandRecord.isSelected();
      // The tick is touched only when the enabled state flips. On enabling, the stored preference
      // is reloaded rather than the tick the user had set; on disabling, the tick is cleared.
      // Example: if BM II hand records are unticked, the box becomes disabled and empty; ticking
      // them again enables it with the value of getViewDoubleDummy(). Boxes start out enabled, so
      // the first call clears them only when hand records are off.
      if (enabled != this.anzeigeDoubleDummyErmoeglichen.isEnabled())
      {
        this.anzeigeDoubleDummyErmoeglichen.setEnabled(enabled);
        this.anzeigeDoubleDummyErmoeglichen.setSelected(enabled ? BridgematePreferences.getViewDoubleDummy() : false);
      }
    }
    
    if (this.anzeigeDoubleDummyErmoeglichenBM2.isVisible())
    {
      final boolean enabled = this.bm2ViewHandRecord.isSelected();
      if (enabled != this.anzeigeDoubleDummyErmoeglichenBM2.isEnabled())
      {
        this.anzeigeDoubleDummyErmoeglichenBM2.setEnabled(enabled);
        this.anzeigeDoubleDummyErmoeglichenBM2.setSelected(enabled ? BridgematePreferences.getViewDoubleDummy() : false);
      }
    }
    if (this.anzeigeDoubleDummyErmoeglichenBM3.isVisible())
    {
      final boolean enabled = this.bm3ViewHandRecord.isSelected();
      if (enabled != this.anzeigeDoubleDummyErmoeglichenBM3.isEnabled())
      {
        this.anzeigeDoubleDummyErmoeglichenBM3.setEnabled(enabled);
        this.anzeigeDoubleDummyErmoeglichenBM3.setSelected(enabled ? BridgematePreferences.getViewDoubleDummy() : false);
      }
    }
  }
  
  /**
   * Panel mit Optionen zum "Bridgemate".
   */
  private JPanel getBridgematePanel()
  {
    // Builds the main tab: system, polling interval, BCS path, server options and auto-delete
    // inside a configuration box, followed by the Pro panel built earlier.
    JPanel tabPanel = new JPanel(new MigLayout("wrap, insets 10, gapy 2, aligny top", "[grow, fill]", ""));

    JPanel configPanel = new JPanel(new MigLayout("wrap 1, fillx, gapy 2", "[grow, fill]", ""));
    configPanel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));

    JPanel innerPanel = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));
    innerPanel.add(new JLabel(Bridgemate.BRIDGEMATE_SYSTEM()));
    this.operationMode = new JComboBox<>(OperationMode.values());
    // The stored mode is selected before the listener is attached, so loading it does not run
    // configurePanels while the BM II and BM III controls do not exist yet.
    this.operationMode.setSelectedItem(BridgematePreferences.getOperationMode());
    // A combo box reports both the deselected and the selected item, so one change runs
    // configurePanels twice. The getParent checks and the repeatable visibility calls make the
    // second run harmless.
    this.operationMode.addItemListener(e -> configurePanels());
    innerPanel.add(this.operationMode);
    innerPanel.add(Box.createHorizontalStrut(20));
    innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
    // The four labels line up by index with abrufIntervallList.
    this.abrufIntervall = new JComboBox<>(new String[]{"½ " + Terms.SEC(), "1 " + Terms.SEC(), "2 " + Terms.SEC(), "5 " + Terms.SEC()});
    // A stored interval that is not in the list gives -1 and leaves the combo on its first entry
    // (½ s). For example, a stored 2000 gives index 2, which shows "2 sec".
    final int index = this.abrufIntervallList.indexOf(BridgematePreferences.getAbrufIntervall());
    if (index >= 0)
      this.abrufIntervall.setSelectedIndex(index);
    innerPanel.add(this.abrufIntervall);
    configPanel.add(innerPanel, "growx, wrap");

    // Pfad zum 'BCS' auswählen und anzeigen
    JPanel bcsPanel = new JPanel(new MigLayout("insets 0, gapy 2", "[grow, fill]", ""));
    final JButton bcsButton = new JButton(new AbstractAction(Bridgemate.BCS() + ":")
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        // The path field is read-only, so this button is the only way to change the BCS path here.
        // The field is refreshed from the preference after the read.
        BridgematePreferences.readBCSPath();
        updateBCSTextField();
      }
    });
    bcsPanel.add(bcsButton);
    this.bcsTextField = new JTextField();
    this.bcsTextField.setEditable(false);
    // Fills the field once from the current preference, or with an empty text when no path is set.
    updateBCSTextField();
    bcsPanel.add(this.bcsTextField, "growx, push");
    configPanel.add(bcsPanel, "growx, wrap");

    this.autoShutDownBCS = new JCheckBox(Bridgemate.AUTOSHUTDOWN(), BridgematePreferences.getAutoShutDownBCS());
    configPanel.add(this.autoShutDownBCS, "wrap");

    this.cleanUpServer = new JCheckBox(Bridgemate.CLEANUP_SERVER(), BridgematePreferences.getCleanUpServer());
    configPanel.add(this.cleanUpServer, "wrap");

    // 'Auto-Shutdown' und 'Cleanup' schließen sich gegenseitig aus
    ItemListener shutDownItemListener = new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // Only the SELECTED transition reacts, so the DESELECTED event caused by clearing the
        // partner box does not trigger anything further.
        if (e.getStateChange() == ItemEvent.SELECTED)
          ((e.getSource() == autoShutDownBCS) ? cleanUpServer : autoShutDownBCS).setSelected(false);
      }
    };
    this.autoShutDownBCS.addItemListener(shutDownItemListener);
    this.cleanUpServer.addItemListener(shutDownItemListener);

    this.externalUpdate = new JCheckBox(Bridgemate.EXTERNAL_UPDATE(), BridgematePreferences.getExternalUpdate());
    configPanel.add(this.externalUpdate, "wrap");

    // "Auto delete" tables & players ...
    JPanel deletePanel = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));

    // A positive stored value is the deletion period in days; 0 or less means auto-delete is off.
    final int tage = BridgematePreferences.getLoeschfristTage();

    this.autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
    // A positive period is clamped into the spinner range 30 to 999, so 10 becomes 30 and 1500
    // becomes 999. When auto-delete is off, the spinner offers 90. Saving writes 0 whenever the
    // box is unticked.
    this.loeschfrist = new IntSpinner((tage > 0) ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
    this.loeschfrist.setStepSize(30);
    // The spinner can be edited only while auto-delete is ticked, both at start-up and through the
    // listener that follows.
    this.loeschfrist.setEnabled(this.autoLoeschen.isSelected());

    this.autoLoeschen.addItemListener(e -> this.loeschfrist.setEnabled(this.autoLoeschen.isSelected()));
    deletePanel.add(this.autoLoeschen);
    deletePanel.add(this.loeschfrist);

    deletePanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
    configPanel.add(deletePanel, "wrap");

    tabPanel.add(configPanel);
    tabPanel.add(this.bmProPanel);

    return tabPanel;
  }

  /**
   * 'Bridgemate Pro'-Optionen.
   *
   * @return Panel mit Optionen
   */
  private JPanel getBridgemateProPanel()
  {
    // hidemode 3 lets configureBridgemateProPanel hide groups without leaving gaps. The two
    // columns place the results and notation panels side by side.
    JPanel tabPanel = new JPanel(new MigLayout("hidemode 3, wrap 2, insets 0, gapy 2, aligny top", "[grow, fill][grow, fill]", ""));

    // Zeiteinstellungen
    JPanel displayPanel = new JPanel(new MigLayout("gapy 2", "", ""));
    displayPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY_TIME()));

    this.autoPowerOff = new IntSpinner(BridgematePreferences.getAutopoweroffTime(), 5, 60, 2);
    this.autoPowerOff.setStepSize(5);
    this.bestaetigung = new IntSpinner(BridgematePreferences.getVerificationTime(), 1, 7, 1);

    displayPanel.add(new JLabel(Bridgemate.AUTO_POWER_OFF_TIME()));
    displayPanel.add(this.autoPowerOff);
    displayPanel.add(new JLabel(Terms.SECONDS()));

    displayPanel.add(Box.createHorizontalStrut(30));

    displayPanel.add(new JLabel(Bridgemate.VERIFICATION_TIME()));
    displayPanel.add(this.bestaetigung);
    displayPanel.add(new JLabel(Terms.SECONDS()));

    tabPanel.add(displayPanel, "growx, span, wrap");

    // Ergebnis-Darstellung
    JPanel resultsPanel = new JPanel(new MigLayout("hidemode 3, wrap 1, fill, gapy 2", "[grow, fill]", ""));
    resultsPanel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));

    this.ergebnisseAnzeigen = new JCheckBox(Bridgemate.SHOW_RESULTS_OF_OTHER_TABLES(), BridgematePreferences.getShowResults());
    resultsPanel.add(this.ergebnisseAnzeigen, "wrap");

    this.ergebnisseAnzeigenTeam = new JCheckBox(Bridgemate.ALSO_IN_TEAM_TOURNAMENTS(), BridgematePreferences.getShowResultsTeam());
    resultsPanel.add(this.ergebnisseAnzeigenTeam, "wrap");

    this.eigenesErgebnisAnzeigen = new JCheckBox(Bridgemate.SHOW_OWN_RESULT(), BridgematePreferences.getShowOwnResult());
    resultsPanel.add(this.eigenesErgebnisAnzeigen, "wrap");

    this.ergebnisseWiederholen = new JCheckBox(Bridgemate.REPEAT_RESULTS(), BridgematePreferences.getRepeatResults());
    resultsPanel.add(this.ergebnisseWiederholen, "wrap");

    // The three dependent boxes follow the main box on each change. The block after this listener
    // sets their initial state, because the listener only fires on later changes.
    this.ergebnisseAnzeigen.addItemListener(
      new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          ergebnisseAnzeigenTeam.setEnabled(ergebnisseAnzeigen.isSelected());
          eigenesErgebnisAnzeigen.setEnabled(ergebnisseAnzeigen.isSelected());
          ergebnisseWiederholen.setEnabled(ergebnisseAnzeigen.isSelected());
        }
      });

    // Sets the start-up state that the listener above cannot set.
    if (!this.ergebnisseAnzeigen.isSelected())
    {
      this.ergebnisseAnzeigenTeam.setEnabled(false);
      this.eigenesErgebnisAnzeigen.setEnabled(false);
      this.ergebnisseWiederholen.setEnabled(false);
    }

    this.ergebnisInProzentAnzeigen = new JCheckBox(Bridgemate.SHOW_PERCENTAGE(), BridgematePreferences.getShowPercentage());
    resultsPanel.add(this.ergebnisInProzentAnzeigen, "wrap");

    // Combined double-dummy box. Its visibility is set in configureBridgemateProPanel and its
    // enabled state in adaptAnzeigeDoubleDummyErmoeglichen.
    this.anzeigeDoubleDummyErmoeglichen = new JCheckBox(Bridgemate.VIEW_DOUBLE_DUMMY(), BridgematePreferences.getViewDoubleDummy());
    resultsPanel.add(this.anzeigeDoubleDummyErmoeglichen, "wrap");

    // Notation
    JPanel methodPanel = new JPanel(new MigLayout("fill, gapy 2", "", ""));
    methodPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.ENTER_RESULTS_METHOD()));

    // Ergebnis-Methode
    ButtonGroup notation = new ButtonGroup();

    // A stored value of 0, 1 or 2 ticks one button. Any other value ticks none, and saving then
    // writes 2 because neither of the first two buttons is selected.
    final int resultsMethod = BridgematePreferences.getEnterResultsMethod();
    this.uebersticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS(), resultsMethod == 0);
    this.gesamtsticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS(), resultsMethod == 1);
    this.amerikanischeNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN(), resultsMethod == 2);

    notation.add(this.uebersticheNotation);
    notation.add(this.gesamtsticheNotation);
    notation.add(this.amerikanischeNotation);

    methodPanel.add(this.uebersticheNotation);
    methodPanel.add(this.gesamtsticheNotation);
    methodPanel.add(this.amerikanischeNotation, "wrap");

    // Notation der Farbe
    ButtonGroup symbole = new ButtonGroup();
    // A stored 0 means suit symbols and any other value selects letters. Saving maps the choice
    // back to 0 or 1.
    this.symboleNotation = new JRadioButton(Bridgemate.SUIT_SYMBOLS(), BridgematePreferences.getShowContract() == 0);
    this.buchstabenNotation = new JRadioButton(Bridgemate.LETTERS(), !this.symboleNotation.isSelected());

    symbole.add(this.symboleNotation);
    symbole.add(this.buchstabenNotation);

    methodPanel.add(this.symboleNotation);
    methodPanel.add(this.buchstabenNotation, "wrap");

    // Darstellung der Scorepunkte
    ButtonGroup scoreSicht = new ButtonGroup();
    // A stored 0 selects north/south score points and any other value selects declarer. Saving
    // writes 0 or 1.
    this.nordSuedNotation = new JRadioButton(Bridgemate.SCORE_POINTS_NORTH_SOUTH(), BridgematePreferences.getScorePoints() == 0);
    this.alleinspielerNotation = new JRadioButton(Bridgemate.SCORE_POINTS_DECLARER(), !this.nordSuedNotation.isSelected());

    scoreSicht.add(this.nordSuedNotation);
    scoreSicht.add(this.alleinspielerNotation);

    methodPanel.add(new JLabel(Bridgemate.SCORE_POINTS() + ":"));
    methodPanel.add(this.nordSuedNotation);
    methodPanel.add(this.alleinspielerNotation, "wrap");

    // Ausspiel
    this.ausspielEingeben = new JCheckBox(Bridgemate.LEAD_CARD(), BridgematePreferences.getLeadCard());
    methodPanel.add(this.ausspielEingeben);
    // Loaded from and saved as a BM II preference even though it sits on the Pro panel. It is
    // enabled only while lead-card entry is ticked.
    this.ausspielValidieren = new JCheckBox(Bridgemate.VALIDATE_LEAD_CARD(), BridgematePreferences.getBM2ValidateLeadCard());
    methodPanel.add(this.ausspielValidieren, "wrap");

    this.ausspielEingeben.addItemListener(
    new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        ausspielValidieren.setEnabled(ausspielEingeben.isSelected());
      }
    });
    this.ausspielValidieren.setEnabled(this.ausspielEingeben.isSelected());

    tabPanel.add(resultsPanel, "grow");
    tabPanel.add(methodPanel, "grow");

    // Boards ...
    JPanel boardPanel = new JPanel(new MigLayout("fillx", "[grow,fill]", ""));
    boardPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.BOARD_ORDER()));

    this.boardReihenfolge = new JCheckBox(Bridgemate.BOARD_ORDER_VERIFICATION(), BridgematePreferences.getBoardOrderVerification());
    boardPanel.add(this.boardReihenfolge);
    tabPanel.add(boardPanel, "growx, span, wrap");

    // Mitgliedsnummern bei Paaren ...
    this.memberPanelPairs = new JPanel(new MigLayout("wrap 1, fillx, gapy 2", "[grow, fill]", ""));
    this.memberPanelPairs.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS()));

    JPanel enterPanelPairs = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));
    this.mitgliedsnummernEingeben = new JCheckBox(Bridgemate.ENTER_MEMBER_NUMBERS(), BridgematePreferences.getMemberNumbers());
    enterPanelPairs.add(this.mitgliedsnummernEingeben);
    this.mitgliedsnummernObligatorisch = new JCheckBox(Bridgemate.ENTER_MEMBER_NUMBERS_MANDATORY(), BridgematePreferences.getMemberNumbersNoBlankEntry());
    enterPanelPairs.add(this.mitgliedsnummernObligatorisch);
    this.memberPanelPairs.add(enterPanelPairs, "wrap");

    JPanel modePanelPairs = new JPanel(new MigLayout("insets 0, gapy 2", "", ""));
    // The label comes from the country settings, and the initial choice comes from the
    // external-score preferences, where this choice is also saved.
    this.verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), ExternalScorePreferences.getVerbandsnummerModus());
    this.spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(), !this.verbandsNrModus.isSelected());
    modePanelPairs.add(this.verbandsNrModus);
    modePanelPairs.add(this.spielerNrModus);

    ButtonGroup bg = new ButtonGroup();
    bg.add(this.verbandsNrModus);
    bg.add(this.spielerNrModus);

    this.memberPanelPairs.add(modePanelPairs, "wrap");

    tabPanel.add(this.memberPanelPairs, "grow");
    // Registered before teamLfdNrModus and teamErsatzspieler exist. That is harmless, because the
    // listener only fires on later user changes, and the explicit adaptMitgliedsnummern call at
    // the end of the method sets the initial state.
    this.mitgliedsnummernEingeben.addItemListener(e -> adaptMitgliedsnummern());

    // Mitgliedsnummern bei Teamtunieren ...
    this.memberPanelTeams = new JPanel(new MigLayout("wrap 1, fillx, gapy 2", "", ""));
    this.memberPanelTeams.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS() + " " + BridgeTerms.TEAM()));

    this.teamLfdNrModus = new JCheckBox(Bridgemate.TEAM_PLAYER_NUMBER(), ExternalScorePreferences.getTeamLfdNrModus());
    this.memberPanelTeams.add(this.teamLfdNrModus);
    this.teamErsatzspieler = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_ADDING_SUBSTITUTE_PLAYERS()), ExternalScorePreferences.getTeamErsatzspielerErgaenzung());
    this.memberPanelTeams.add(this.teamErsatzspieler);
    tabPanel.add(this.memberPanelTeams, "growx");
    
    // Spielerdatenbank
    this.playerDatabasePanel = new JPanel(new MigLayout("hidemode 3, gapy 2", "[]unrel[]rel[]unrel[grow, fill]", ""));
    this.playerDatabasePanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.PLAYER_DATABASE()));

    this.playerDBButton = new JButton(new AbstractAction(Bridgemate.INIT_PLAYER_DB())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // For the rebuild, the member-number mode preference is switched to the dialog's current,
        // unsaved radio choice and restored in finally. The rebuild therefore uses the displayed
        // choice, while Cancel still leaves the stored mode as it was, whether or not the update
        // fails.
        final boolean verbandsnummern = ExternalScorePreferences.getVerbandsnummerModus();
        try
        {
          ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
          BridgemateSession.getSession().updatePlayerDB();
          // The BM III upload hint appears only after a successful rebuild, because an exception
          // skips it.
          if (getOperationMode().isBM3())
            PelmeTra.showInfo(Bridgemate.BM3_PLAYER_DB_UPLOAD_HINT());
        }
        catch (ExternalScoreException ex)
        {
          // Errors from the rebuild are shown to the user, and the panel refresh below still runs.
          PelmeTra.showError(ex);
        }
        finally
        {
          ExternalScorePreferences.setVerbandsnummerModus(verbandsnummern);
        }
        // Count and path are refreshed after every attempt, including failed ones.
        updatePlayerDatabasePanel();
      }
    });
    this.playerDatabasePanel.add(this.playerDBButton);
    this.playerDatabasePanel.add(new JLabel(Players.PLAYERS() + ":"));
    this.playerDBCount = new IntegerField(6);
    this.playerDBCount.setEditable(false);
    this.playerDatabasePanel.add(this.playerDBCount);
    this.playerDBPathTextField = new JTextField();
    this.playerDBPathTextField.setEditable(false);
    this.playerDatabasePanel.add(this.playerDBPathTextField, "wrap");

    // Shown only in BM II modes by configureBridgemateProPanel, and saved with the BM II group.
    this.bm2UsePlayerDB = new JCheckBox(Bridgemate.BRIDGEMATE2_USES_PLAYER_DB(), BridgematePreferences.getBM2UsePlayerDB());
    this.playerDatabasePanel.add(this.bm2UsePlayerDB, "span, wrap");
    
    // Fills the count and path once while the dialog is being built.
    updatePlayerDatabasePanel();
    tabPanel.add(this.playerDatabasePanel, "growx, span, wrap");
    
    // Runs only after both member-number panels exist, because it enables controls from each of
    // them.
    adaptMitgliedsnummern();

    return tabPanel;
  }

  /**
   * Mitgliedsnummern-Optionen aktualisieren.
   */
  private void adaptMitgliedsnummern()
  {
    // All member-number options depend on the enter-numbers box. The mandatory box is cleared when
    // disabled and reloaded from the stored preference when enabled again, so an earlier tick made
    // in this dialog is lost. The Pro save writes it only while it is enabled.
    final boolean flag = this.mitgliedsnummernEingeben.isSelected();
    this.verbandsNrModus.setEnabled(flag);
    this.spielerNrModus.setEnabled(flag);
    this.mitgliedsnummernObligatorisch.setEnabled(flag);
    this.mitgliedsnummernObligatorisch.setSelected(flag ? BridgematePreferences.getMemberNumbersNoBlankEntry() : false);
    this.teamLfdNrModus.setEnabled(flag);
    this.teamErsatzspieler.setEnabled(flag);
  }

  /**
   * 'Bridgemate II'-Optionen.
   *
   * @return Panel mit Optionen
   */
  private JPanel getBridgemateIIPanel()
  {
    // Builds the BM II tab: security and PIN, display, input, and intermediate result, with the
    // last two side by side.
    JPanel tabPanel = new JPanel(new MigLayout("wrap 1, insets 10, aligny top", "[grow, fill]", ""));

    // Sicherheit ...
    JPanel securityPanel = new JPanel(new MigLayout("hidemode 3, wrap 1, fillx", "[grow, fill]", ""));
    securityPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.SECURITY()));

    this.bm2PinCode = new BridgematePINCodeField();
    this.bm2PinCode.setText(BridgematePreferences.getBM2PINCode());
    // The show button belongs to the PIN field and is only placed in the layout here.
    this.bm2PinCodeAnzeigen = this.bm2PinCode.getShowButton();

    JPanel pinCodePanel = new JPanel(new MigLayout("insets 0, gapx 10", "", ""));
    pinCodePanel.add(new JLabel(Bridgemate.PIN_CODE()));
    pinCodePanel.add(this.bm2PinCode);
    pinCodePanel.add(Box.createHorizontalStrut(20));
    pinCodePanel.add(this.bm2PinCodeAnzeigen);
    securityPanel.add(pinCodePanel, "wrap");

    this.bm2TdCall = new JCheckBox(Bridgemate.TOURNAMENT_DIRECTOR_CALL(), BridgematePreferences.getBM2TDCall());
    securityPanel.add(this.bm2TdCall, "wrap");

    this.boardAuslassenBestaetigen = new JCheckBox(Bridgemate.CONFIRM_NOT_PLAYED(), BridgematePreferences.getBM2ConfirmNP());
    securityPanel.add(this.boardAuslassenBestaetigen, "wrap");
    
    this.anzeigeScoresErmoeglichen = new JCheckBox(Bridgemate.SCORE_RECAP(), BridgematePreferences.getBM2ScoreRecap());
    securityPanel.add(this.anzeigeScoresErmoeglichen, "wrap");

    this.automatischeAnzeigeScores = new JCheckBox(Bridgemate.AUTO_SHOW_SCORE(), BridgematePreferences.getBM2AutoShowScoreRecap());
    securityPanel.add(this.automatischeAnzeigeScores, "wrap");

    this.korrekturScoresErmoeglichen = new JCheckBox(Bridgemate.SCORE_CORRECTION(), BridgematePreferences.getBM2ScoreCorrection());
    securityPanel.add(this.korrekturScoresErmoeglichen, "wrap");

    this.bm2ViewHandRecord = new JCheckBox(Bridgemate.VIEW_HAND_RECORD(), BridgematePreferences.getBM2ViewHandRecord());
    securityPanel.add(this.bm2ViewHandRecord, "wrap");
    // Toggling hand-record viewing updates the enabled state of the double-dummy boxes that depend
    // on it.
    this.bm2ViewHandRecord.addItemListener(e -> adaptAnzeigeDoubleDummyErmoeglichen());
    
    // BM II's double-dummy box starts from the shared preference. It is written back only while it
    // is visible and enabled.
    this.anzeigeDoubleDummyErmoeglichenBM2 = new JCheckBox(Bridgemate.VIEW_DOUBLE_DUMMY(), BridgematePreferences.getViewDoubleDummy());
    securityPanel.add(this.anzeigeDoubleDummyErmoeglichenBM2, "wrap");
    
    this.resetErmoeglichen = new JCheckBox(Bridgemate.ENABLE_RESET(), BridgematePreferences.getBM2ResetFunctionKey());
    securityPanel.add(this.resetErmoeglichen, "wrap");

    tabPanel.add(securityPanel, "growx, wrap");

    // Anzeige / Display ...
    JPanel displayPanel = new JPanel(new MigLayout("gapx 10", "", ""));
    displayPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY()));

    this.scoreanzeige = new JComboBox<>(BM2ResultsOverviewMode.values());
    this.scoreanzeige.setSelectedItem(BridgematePreferences.getBM2ResultsOverview());
    displayPanel.add(new JLabel(Result.RESULTS()));
    displayPanel.add(this.scoreanzeige);
    this.verbleibendeBoardsAnzeigen = new JCheckBox(Bridgemate.REMAINING_BOARDS(), BridgematePreferences.getBM2RemainingBoards());
    displayPanel.add(this.verbleibendeBoardsAnzeigen, "wrap");

    this.namensanzeige = new JComboBox<>(BM2ShowPlayerNamesMode.values());
    this.namensanzeige.setSelectedItem(BridgematePreferences.getBM2ShowPlayerNames());
    displayPanel.add(new JLabel(Bridgemate.SHOW_PLAYER_NAMES()));
    displayPanel.add(this.namensanzeige);
    this.wechselAnzeigen = new JCheckBox(Bridgemate.NEXT_SEATINGS(), BridgematePreferences.getBM2NextSeatings());
    displayPanel.add(this.wechselAnzeigen, "wrap");

    tabPanel.add(displayPanel, "growx, wrap");

    // Eingaben / Input ...
    JPanel inputPanel = new JPanel(new MigLayout("gapx 10", "", ""));
    inputPanel.setBorder(BorderFactory.createTitledBorder(Terms.INPUT()));

    this.boardnummerVorbelegen = new JCheckBox(Bridgemate.AUTO_BOARD_NUMBER(), BridgematePreferences.getBM2AutoBoardNumber());
    inputPanel.add(this.boardnummerVorbelegen, "wrap");

    this.manuelleEingabeErstesBoard = new JCheckBox(Bridgemate.FIRST_BOARD_MANUALLY(), BridgematePreferences.getBM2FirstBoardManually());
    inputPanel.add(this.manuelleEingabeErstesBoard, "wrap");

    // Manual entry of the first board can be chosen only while the automatic board number is
    // ticked. This line sets the start-up state, and the listener sets later ones.
    this.manuelleEingabeErstesBoard.setEnabled(this.boardnummerVorbelegen.isSelected());
    this.boardnummerVorbelegen.addItemListener(
      new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          manuelleEingabeErstesBoard.setEnabled(boardnummerVorbelegen.isSelected());
        }
      });

    // The BM II hand-record entry uses the BM3EnterHandRecordMode enum and is stored through
    // setBM2EnterHandRecordMode.
    this.eingabeVerteilungen = new JComboBox<>(BM3EnterHandRecordMode.values());
    this.eingabeVerteilungen.setSelectedItem(BridgematePreferences.getBM2EnterHandRecordMode());
    inputPanel.add(new JLabel(Bridgemate.ENTER_HAND_RECORD()), "split 2");
    inputPanel.add(this.eingabeVerteilungen, "wrap");

    // Zwischenstand / Intermediate result ...
    JPanel intermediatePanel = new JPanel(new MigLayout("gapx 10", "", ""));
    intermediatePanel.setBorder(BorderFactory.createTitledBorder(Result.INTERMEDIATE_RESULT()));

    // Anzeigemodus .
    JPanel p = new JPanel(new MigLayout("insets 0, gapx 10", "", ""));
    p.add(new JLabel(Bridgemate.DISPLAY()));
    this.zwischenstand = new JComboBox<>(BM2RankingMode.values());
    this.zwischenstand.setSelectedItem(BridgematePreferences.getBM2Ranking());
    p.add(this.zwischenstand);
    intermediatePanel.add(p, "wrap");

    this.privatscoreAnzeigen = new JCheckBox(Bridgemate.GAME_SUMMARY(), BridgematePreferences.getBM2GameSummary());
    intermediatePanel.add(this.privatscoreAnzeigen, "wrap");

    p = new JPanel(new MigLayout("insets 0, gapx 10", "", ""));

    ButtonGroup privatscoreButtonGroup = new ButtonGroup();
    // Each radio button is ticked only when the stored value is exactly its mode. Saving writes
    // MATCHPOINTS when that button is ticked and PERCENTAGE otherwise.
    this.privatscoreMatchpoints = new JRadioButton(Scoring.MATCHPOINTS(), BM2SummaryPointsMode.MATCHPOINTS == BridgematePreferences.getBM2SummaryPoints());
    this.privatscoreProzent = new JRadioButton(Scoring.PERCENTAGE(), BM2SummaryPointsMode.PERCENTAGE == BridgematePreferences.getBM2SummaryPoints());
    privatscoreButtonGroup.add(this.privatscoreMatchpoints);
    privatscoreButtonGroup.add(this.privatscoreProzent);
    p.add(this.privatscoreMatchpoints);
    p.add(this.privatscoreProzent);

    // Every change of the ranking mode re-evaluates whether the game-summary options are
    // available.
    this.zwischenstand.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          updatePrivatscore();
        }
      });
    this.privatscoreAnzeigen.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // Ticking the game summary while the ranking is NONE switches the ranking to
          // END_OF_SESSION. That selection fires the ranking listener, which enables the summary
          // options again through updatePrivatscore.
          if (privatscoreAnzeigen.isSelected() && zwischenstand.getSelectedItem() == BM2RankingMode.NONE)
            zwischenstand.setSelectedItem(BM2RankingMode.END_OF_SESSION);
        }
      });
    // Applies the NONE rule to the stored ranking once at start-up.
    updatePrivatscore();

    intermediatePanel.add(p, "wrap");

    JPanel row2Panel = new JPanel(new MigLayout("fillx, insets 0", "[grow,fill][grow,fill]", ""));
    row2Panel.add(inputPanel, "grow");
    row2Panel.add(intermediatePanel, "grow");
    tabPanel.add(row2Panel, "growx, wrap");

    return tabPanel;
  }

  /**
   * 'Bridgemate III'-Optionen.
   *
   * @return Panel mit Optionen
   */
  private JPanel getBridgemateIIIPanel()
  {
    // The size group sg gives both columns equal width, and the device panel below spans both
    // columns.
    JPanel tabPanel = new JPanel(new MigLayout("insets 10, aligny top, fill", "[grow, fill, sg][grow, fill, sg]", "[grow, fill]"));

    // Geräte, Sprache, Verbindung
    JPanel devicePanel = new JPanel(new MigLayout("fill, flowy", "[grow, fill, sg][grow, fill, sg]", "[fill]"));
    devicePanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DEVICE_SETTINGS()));

    // Brightness and volume each run from 1 to 7, with a labelled tick at every value.
    this.bm3ScreenBrightness = new JSlider(1, 7, BridgematePreferences.getBM3ScreenBrightness());
    this.bm3ScreenBrightness.setMajorTickSpacing(1);
    this.bm3ScreenBrightness.setPaintTicks(true);
    this.bm3ScreenBrightness.setPaintLabels(true);
    this.bm3ScreenBrightness.setBorder(BorderFactory.createTitledBorder(Bridgemate.BRIGHTNESS()));
    devicePanel.add(this.bm3ScreenBrightness);
    
    this.bm3AudioVolume = new JSlider(1, 7, BridgematePreferences.getBM3AudioVolume());
    this.bm3AudioVolume.setMajorTickSpacing(1);
    this.bm3AudioVolume.setPaintTicks(true);
    this.bm3AudioVolume.setPaintLabels(true);
    this.bm3AudioVolume.setBorder(BorderFactory.createTitledBorder(Bridgemate.VOLUME()));
    devicePanel.add(this.bm3AudioVolume);

    JPanel langConnPanel = new JPanel(new MigLayout("fill, wrap 2", "[]rel[fill, grow]"));
    langConnPanel.setBorder(BorderFactory.createTitledBorder(Language.LANGUAGE() + " / " + Bridgemate.CONNECTION_MODE()));
    langConnPanel.add(new JLabel(Language.LANGUAGE()));
    this.bm3Language = new JComboBox<>(BM3Language.values());
    this.bm3Language.setSelectedItem(BridgematePreferences.getBM3Language());
    langConnPanel.add(this.bm3Language);
    langConnPanel.add(new JLabel(Bridgemate.CONNECTION_MODE()));
    this.bm3ConnectionMode = new JComboBox<>(BM3ConnectionMode.values());
    this.bm3ConnectionMode.setSelectedItem(BridgematePreferences.getBM3ConnectionMode());
    langConnPanel.add(this.bm3ConnectionMode);
    devicePanel.add(langConnPanel, "wrap");
    
    // Steps run from 0 to 15. The labels at every third step show the step times five, with 0
    // labelled as off: off, 15, 30, 45, 60, 75.
    this.bm3ScreenDimMode = new JSlider(0, 15, BridgematePreferences.getBM3ScreenDimMode());
    this.bm3ScreenDimMode.setMajorTickSpacing(3);
    this.bm3ScreenDimMode.setMinorTickSpacing(1);
    this.bm3ScreenDimMode.setPaintTicks(true);
    this.bm3ScreenDimMode.setPaintLabels(true);
    // createLabels builds the map from slider values to label texts; the same call is used for the
    // screen-off slider.
    this.bm3ScreenDimMode.setLabelTable(createLabels(0, 15, 3, i -> (i == 0) ? Terms.OFF() : Integer.toString(5 * i)));
    this.bm3ScreenDimMode.setBorder(BorderFactory.createTitledBorder(Bridgemate.DIM_SCREEN() + " (" + Terms.SEC() + ")"));
    devicePanel.add(this.bm3ScreenDimMode);
    
    this.bm3ScreenOffMode = new JSlider(0, 15, BridgematePreferences.getBM3ScreenOffMode());
    this.bm3ScreenOffMode.setMajorTickSpacing(3);
    this.bm3ScreenOffMode.setMinorTickSpacing(1);
    this.bm3ScreenOffMode.setPaintTicks(true);
    this.bm3ScreenOffMode.setPaintLabels(true);
    this.bm3ScreenOffMode.setLabelTable(createLabels(0, 15, 3, i -> (i == 0) ? Terms.OFF() : Integer.toString(5 * i)));
    this.bm3ScreenOffMode.setBorder(BorderFactory.createTitledBorder(Bridgemate.SCREEN_OFF() + " (" + Terms.SEC() + ")"));
    devicePanel.add(this.bm3ScreenOffMode);
    
    // Sleep time in 5-second steps. Ticks every 3 steps, which the slider snaps to, and labels
    // every 12 steps.
    this.bm3SleepMode = new JSlider(0, 120, BridgematePreferences.getBM3SleepMode());
    // Values below 3 are pushed back to 3. Because setValue fires another change event, the total
    // below is recomputed from the corrected value.
    this.bm3SleepMode.addChangeListener(e -> { if (this.bm3SleepMode.getValue() < 3) this.bm3SleepMode.setValue(3); });
    this.bm3SleepMode.setMajorTickSpacing(12);
    this.bm3SleepMode.setMinorTickSpacing(3);
    this.bm3SleepMode.setSnapToTicks(true);
    this.bm3SleepMode.setPaintTicks(true);
    this.bm3SleepMode.setPaintLabels(true);
    // Labels at 12, 24 and so on up to 120 show 1 to 10. With 5-second steps, 12 steps make one
    // minute, which matches the minutes in the panel title.
    this.bm3SleepMode.setLabelTable(createLabels(12, 120, 12, i -> Integer.toString(i / 12)));
    
    JPanel bm3SleepModePanel = new JPanel(new MigLayout("insets 0, fill", "[fill, grow]", ""));
    bm3SleepModePanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.SLEEP_MODE() + " (" + Terms.MINUTES() + ")"));
    bm3SleepModePanel.add(this.bm3SleepMode, "wrap");
    bm3SleepModePanel.add(new JLabel(Bridgemate.SLEEP_MODE_TOTAL_TIME()), "split 2");
    final JLabel bm3SleepModeTotal = new JLabel();
    bm3SleepModePanel.add(bm3SleepModeTotal);
    final ChangeListener sleepModeTotalUpdater = e ->
    {
      // The total is 5 × (dim + off + sleep) seconds, shown as m:ss. Example: dim 3, off 6 and
      // sleep 24 give 5 × 33 = 165 s, shown as 2:45.
      final int totalSec = 5 * (this.bm3ScreenDimMode.getValue() + this.bm3ScreenOffMode.getValue() + this.bm3SleepMode.getValue());
      bm3SleepModeTotal.setText(String.format("%d:%02d", totalSec / 60, totalSec % 60));
    };
    // Called once by hand with a null event so the label is filled before any slider moves; the
    // lambda never reads its argument.
    sleepModeTotalUpdater.stateChanged(null);
    this.bm3ScreenDimMode.addChangeListener(sleepModeTotalUpdater);
    this.bm3ScreenOffMode.addChangeListener(sleepModeTotalUpdater);
    this.bm3SleepMode.addChangeListener(sleepModeTotalUpdater);
    devicePanel.add(bm3SleepModePanel);
        
    tabPanel.add(devicePanel, "span 2, wrap");

    // Turnierleitung
    JPanel tdPanel = new JPanel(new MigLayout("fill", "[fill, grow]", ""));
    tdPanel.setBorder(BorderFactory.createTitledBorder(Event.TOURNAMENT_DIRECTOR()));

    this.bm3PinCode = new BridgematePINCodeField();
    this.bm3PinCode.setText(BridgematePreferences.getBM3PINCode());
    this.bm3PinCodeAnzeigen = this.bm3PinCode.getShowButton();

    JPanel pinCodePanel = new JPanel(new MigLayout("insets 0, gapx 10", "", ""));
    pinCodePanel.add(new JLabel(Bridgemate.PIN_CODE()));
    pinCodePanel.add(this.bm3PinCode);
    pinCodePanel.add(Box.createHorizontalStrut(20));
    pinCodePanel.add(this.bm3PinCodeAnzeigen);
    tdPanel.add(pinCodePanel, "wrap");

    this.bm3TdCall = new JCheckBox(Bridgemate.TOURNAMENT_DIRECTOR_CALL(), BridgematePreferences.getBM3TDCall());
    tdPanel.add(this.bm3TdCall, "wrap");

    this.bm3ConfirmNP = new JCheckBox(Bridgemate.CONFIRM_NOT_PLAYED(), BridgematePreferences.getBM3ConfirmNP());
    tdPanel.add(this.bm3ConfirmNP, "wrap");

    tabPanel.add(tdPanel);

    // Ergebnismethode (Notation)
    JPanel methodPanel = new JPanel(new MigLayout("fill", "[fill, grow]", ""));
    methodPanel.setBorder(BorderFactory.createTitledBorder(Bridgemate.ENTER_RESULTS_METHOD()));

    ButtonGroup notation = new ButtonGroup();

    this.bm3UebersticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS());
    this.bm3GesamtsticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS());
    this.bm3AmerikanischeNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN());
    // A stored OVER_UNDER_TRICKS, and any value without its own case, selects the over/under
    // button. The saved value is rebuilt from whichever button is ticked.
    switch (BridgematePreferences.getBM3ResultMethod())
    {
    default:
    case OVER_UNDER_TRICKS:
      this.bm3UebersticheNotation.setSelected(true);
      break;
    case GAINED_TRICKS:
      this.bm3GesamtsticheNotation.setSelected(true);
      break;
    case AMERICAN:
      this.bm3AmerikanischeNotation.setSelected(true);
      break;
    }

    notation.add(this.bm3UebersticheNotation);
    notation.add(this.bm3GesamtsticheNotation);
    notation.add(this.bm3AmerikanischeNotation);

    methodPanel.add(this.bm3UebersticheNotation, "split");
    methodPanel.add(this.bm3GesamtsticheNotation);
    methodPanel.add(this.bm3AmerikanischeNotation, "wrap");

    this.bm3BoardResultReentry = new JCheckBox(Bridgemate.BOARD_RESULT_REENTRY(), BridgematePreferences.getBM3BoardResultReentry());
    methodPanel.add(this.bm3BoardResultReentry, "wrap");

    this.bm3LeadCardEntryMode = new JComboBox<>(BM3LeadCardEntryMode.values());
    final int leadCardEntry = BridgematePreferences.getBM3LeadCardEntry();
    final BM3LeadCardEntryMode[] leadModes = BM3LeadCardEntryMode.values();
    // The lead-card setting is stored as an index into the enum values. An index out of range
    // falls back to the first mode, and saving stores getSelectedIndex, which mirrors this
    // mapping.
    this.bm3LeadCardEntryMode.setSelectedItem((leadCardEntry >= 0) && (leadCardEntry < leadModes.length) ? leadModes[leadCardEntry] : leadModes[0]);
    methodPanel.add(new JLabel(Bridgemate.LEAD_CARD()), "split");
    methodPanel.add(this.bm3LeadCardEntryMode, "wrap");

    tabPanel.add(methodPanel, "wrap");

    // Ergebnisse anzeigen ...
    JPanel resultPanel = new JPanel(new MigLayout("fill", "[fill][fill, grow]", ""));
    resultPanel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));

    JPanel viewResultsPanel = new JPanel(new MigLayout("", "", ""));
    viewResultsPanel.setBorder(BorderFactory.createTitledBorder(BridgeTerms.PAIR() + "/" + BridgeTerms.INDIVIDUAL()));
    this.bm3ViewResults = new JComboBox<>(BM3ViewResultsMode.values());
    this.bm3ViewResults.setSelectedItem(BridgematePreferences.getBM3ViewResults());
    viewResultsPanel.add(new JLabel(Bridgemate.SHOW_RESULTS()));
    viewResultsPanel.add(this.bm3ViewResults);

    resultPanel.add(viewResultsPanel, "span 2, wrap");

    viewResultsPanel = new JPanel(new MigLayout("", "", ""));
    viewResultsPanel.setBorder(BorderFactory.createTitledBorder(BridgeTerms.TEAM()));
    this.bm3ViewResultsTeam = new JComboBox<>(BM3ViewResultsMode.values());
    this.bm3ViewResultsTeam.setSelectedItem(BridgematePreferences.getBM3ViewResultsTeam());
    viewResultsPanel.add(new JLabel(Bridgemate.SHOW_RESULTS()));
    viewResultsPanel.add(this.bm3ViewResultsTeam);

    resultPanel.add(viewResultsPanel, "span 2, wrap");

    this.bm3ViewPercentages = new JCheckBox(Bridgemate.SHOW_PERCENTAGE(), BridgematePreferences.getBM3ViewPercentages());
    resultPanel.add(this.bm3ViewPercentages, "span 2, wrap");
        
    // A stored value above 0 ticks the box; saving writes 1 or 0.
    this.bm3ShowResults2Columns = new JCheckBox(Bridgemate.SHOW_RESULTS_IN_2_COLUMNS(), BridgematePreferences.getBM3ScoreColumn() > 0);
    resultPanel.add(this.bm3ShowResults2Columns, "span 2, wrap");
    
    this.bm3ScoreRecapMode = new JComboBox<>(BM3ScoreRecapMode.values());
    this.bm3ScoreRecapMode.setSelectedItem(BridgematePreferences.getBM3ScoreRecap());
    resultPanel.add(new JLabel(Bridgemate.SCORE_RECAP()));
    resultPanel.add(this.bm3ScoreRecapMode, "wrap");

    tabPanel.add(resultPanel, "spany 2");

    // Verteilungen ...
    JPanel dealPanel = new JPanel(new MigLayout("hidemode 3, fill", "[fill][fill, grow]", "[fill, grow]"));
    dealPanel.setBorder(BorderFactory.createTitledBorder(Deals.DEALS()));

    this.bm3ViewHandRecord = new JCheckBox(Bridgemate.VIEW_HAND_RECORD(), BridgematePreferences.getBM3ViewHandRecord());
    // Hand-record viewing for BM III enables or disables the BM III and combined double-dummy
    // boxes.
    this.bm3ViewHandRecord.addItemListener(e -> adaptAnzeigeDoubleDummyErmoeglichen());
    dealPanel.add(this.bm3ViewHandRecord, "span 2, wrap");

    this.anzeigeDoubleDummyErmoeglichenBM3 = new JCheckBox(Bridgemate.VIEW_DOUBLE_DUMMY(), BridgematePreferences.getViewDoubleDummy());
    dealPanel.add(this.anzeigeDoubleDummyErmoeglichenBM3, "span 2, wrap");

    dealPanel.add(new JLabel(Bridgemate.ENTER_HAND_RECORD()));
    this.bm3EnterHandRecordMode = new JComboBox<>(BM3EnterHandRecordMode.values());
    this.bm3EnterHandRecordMode.setSelectedItem(BridgematePreferences.getBM3EnterHandRecordMode());
    dealPanel.add(this.bm3EnterHandRecordMode, "wrap");

    dealPanel.add(new JLabel(Bridgemate.ORIENTATION()));
    this.bm3PlayerViewMode = new JComboBox<>(BM3PlayerViewMode.values());
    this.bm3PlayerViewMode.setSelectedItem(BridgematePreferences.getBM3PlayerView());
    dealPanel.add(this.bm3PlayerViewMode, "wrap");
        
    tabPanel.add(dealPanel, "wrap");

    // Sonstiges
    JPanel miscPanel = new JPanel(new MigLayout("fill", "[fill][fill, grow]", "[fill, grow]"));
    miscPanel.setBorder(BorderFactory.createTitledBorder(Terms.MISCELLANEOUS()));

    // Stored as a number: above 0 ticks the box, and saving writes 1 or 0.
    this.bm3StartingPositions = new JCheckBox(Bridgemate.CONFIRM_STARTING_POSITIONS(), BridgematePreferences.getBM3StartingPositions() > 0);
    miscPanel.add(this.bm3StartingPositions, "span 2, wrap");

    miscPanel.add(new JLabel(Bridgemate.SHOW_INTERMEDIATE_RESULT()));
    this.bm3RankingMode = new JComboBox<>(BM3RankingMode.values());
    this.bm3RankingMode.setSelectedItem(BridgematePreferences.getBM3Ranking());
    miscPanel.add(this.bm3RankingMode, "wrap");

    this.bm3NextSeatings = new JCheckBox(Bridgemate.NEXT_SEATINGS(), BridgematePreferences.getBM3NextSeatings());
    miscPanel.add(this.bm3NextSeatings, "span 2, wrap");

    this.bm3playerNumberEntryDuringPlay = new JCheckBox(Bridgemate.PLAYER_NUMBER_ENTRY_DURING_PLAY(), BridgematePreferences.getBM3PlayerNumberEntryDuringPlay());
    miscPanel.add(this.bm3playerNumberEntryDuringPlay, "span 2, wrap");
    
    tabPanel.add(miscPanel);

    return tabPanel;
  }

  /**
   * Hilfsmethode zum Erzeugen der Labels auf Slidern.
   * 
   * @param start   kleinster Wert
   * @param end     größter Wert
   * @param step    Schrittweite
   * @param labeler Methode zum Formatieren
   * @return Hashtable mit Labels
   */
  private Hashtable<Integer, JLabel> createLabels(int start, int end, int step, IntFunction<String> labeler)
  {
    // Puts one label at each value from start to end inclusive, advancing by step, which must be
    // positive for the loop to end. For example, (0, 15, 3) gives the keys 0, 3, 6, 9, 12 and 15.
    // JSlider.setLabelTable takes a Dictionary, which Hashtable satisfies.
    final Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
    
    for (int i = start; i <= end; i += step)
      labelTable.put(i, new JLabel(labeler.apply(i)));
    
    return labelTable;
  }
  
  /**
   * Die gewählte Betriebsart des BridgeMates.
   * 
   * @return ausgewählte Betriebsart
   */
  private OperationMode getOperationMode()
  {
    // Reads the live combo selection, so each configure step and the player database hint follow
    // the mode being edited rather than the stored one.
    return (OperationMode)this.operationMode.getSelectedItem();
  }
  
  /**
   * Aktivierung der Privatscore-Optionen abhängig vom gewählten Zwischenstand bei den 'BM II'-Optionen korrigieren.
   */
  private void updatePrivatscore()
  {
    // A ranking of NONE clears the game-summary tick and disables it together with both point-mode
    // buttons; any other ranking enables all three.
    final boolean enabled = this.zwischenstand.getSelectedItem() != BM2RankingMode.NONE;

    if (!enabled)
      this.privatscoreAnzeigen.setSelected(false);

    this.privatscoreAnzeigen.setEnabled(enabled);
    this.privatscoreMatchpoints.setEnabled(enabled);
    this.privatscoreProzent.setEnabled(enabled);
  }

  /**
   * Aktualisieren des angezeigten 'BCS'-Pfades.
   */
  private void updateBCSTextField()
  {
    // A missing BCS path shows as an empty field; otherwise the absolute path is shown.
    final File bcsFile = BridgematePreferences.getBCSPath();
    this.bcsTextField.setText((bcsFile != null) ? bcsFile.getAbsolutePath() : "");
  }

  /**
   * Die geänderten 'Bridgemate'-Einstellungen speichern.
   */
  private void einstellungenSpeichern()
  {
    // The main-tab options are saved whatever mode is selected; only the groups below depend on
    // the mode.
    BridgematePreferences.setOperationMode((OperationMode)this.operationMode.getSelectedItem());
    // The selected index maps through abrufIntervallList; for example, index 3 writes 5000.
    BridgematePreferences.setAbrufIntervall(this.abrufIntervallList.get(this.abrufIntervall.getSelectedIndex()));
    BridgematePreferences.setAutoShutDownBCS(this.autoShutDownBCS.isSelected());
    BridgematePreferences.setCleanUpServer(this.cleanUpServer.isSelected());
    BridgematePreferences.setExternalUpdate(this.externalUpdate.isSelected());
    // An unticked auto-delete box stores 0 days, whatever the spinner shows.
    BridgematePreferences.setLoeschfristTage(this.autoLoeschen.isSelected() ? this.loeschfrist.value() : 0);

    // The member-number modes are saved here, outside the Pro group, so they are stored in every
    // mode.
    ExternalScorePreferences.setTeamLfdNrModus(this.teamLfdNrModus.isSelected());
    ExternalScorePreferences.setTeamErsatzspielerErgaenzung(this.teamErsatzspieler.isSelected());
    ExternalScorePreferences.setVerbandsnummerModus(this.verbandsNrModus.isSelected());
    
    // Only a shown and enabled combined box writes the shared preference. A disabled box, meaning
    // hand records are off, keeps the stored value. The BM II and BM III saves follow the same
    // rule, and their visibility conditions exclude each other, so at most one of the three
    // writes.
    if (this.anzeigeDoubleDummyErmoeglichen.isVisible() && this.anzeigeDoubleDummyErmoeglichen.isEnabled())
      BridgematePreferences.setViewDoubleDummy(this.anzeigeDoubleDummyErmoeglichen.isSelected());

    // 'Bridgemate Pro'-Optionen ...
    if ((this.autoPowerOff != null) && this.autoPowerOff.isVisible())
      einstellungenBMProSpeichern();

    // 'Bridgemate II'-Optionen ...
    if (this.bm2ScrollPanel.getParent() != null)
      einstellungenBM2Speichern();

    // 'Bridgemate III'-Optionen ...
    if (this.bm3ScrollPanel.getParent() != null)
      einstellungenBM3Speichern();
  }

  /**
   * Spielerdatenbank-Panel aktualisieren.
   */
  private void updatePlayerDatabasePanel()
  {
    // When a database file exists, shows its player count and path; otherwise clears the count and
    // shows the no-database text.
    final File dbFile = de.pelmetra.bridgemate.Bridgemate.getBMPlayerDB(false);
    if ((dbFile != null) && dbFile.exists())
    {
      Integer playerCount = null;
      try
      {
        // The count comes from the session. A failure leaves the field empty instead of keeping an
        // old number.
        playerCount = BridgemateSession.getSession().countPlayerDB();
        this.playerDBCount.setValue(playerCount);
      }
      catch (ExternalScoreException e)
      {
        this.playerDBCount.setText(null);
      }
      
      // The path is shown even when counting failed, so the user sees which file was examined.
      this.playerDBPathTextField.setText(dbFile.getAbsolutePath().toString());
    }
    else
    {
      this.playerDBCount.setText(null);
      this.playerDBPathTextField.setText(Bridgemate.NO_PLAYER_DB());
    }
  }
  
  /**
   * Die geänderten 'Bridgemate Pro'-Einstellungen speichern.
   */
  private void einstellungenBMProSpeichern()
  {
    // Saves the Pro option groups. The results sub-options are written from their ticks even when
    // they are disabled.
    BridgematePreferences.setShowResults(this.ergebnisseAnzeigen.isSelected());
    BridgematePreferences.setShowResultsTeam(this.ergebnisseAnzeigenTeam.isSelected());
    BridgematePreferences.setShowOwnResult(this.eigenesErgebnisAnzeigen.isSelected());
    BridgematePreferences.setRepeatResults(this.ergebnisseWiederholen.isSelected());
    // Options that the dialog does not offer are written with fixed values on every Pro save:
    // maximum results 0, no section grouping, pair numbers shown and no intermediate results.
    BridgematePreferences.setMaximumResults(0);
    BridgematePreferences.setShowPercentage(this.ergebnisInProzentAnzeigen.isSelected());
    BridgematePreferences.setGroupSections(false);
    BridgematePreferences.setScorePoints(this.nordSuedNotation.isSelected() ? 0 : 1);

    // Writes 0 for over/under, 1 for gained tricks and 2 when neither of those is ticked.
    BridgematePreferences.setEnterResultsMethod(this.uebersticheNotation.isSelected() ? 0 : this.gesamtsticheNotation.isSelected() ? 1 : 2);
    BridgematePreferences.setShowPairNumbers(true);
    BridgematePreferences.setIntermediateResults(false);
    BridgematePreferences.setAutopoweroffTime(this.autoPowerOff.value());
    BridgematePreferences.setVerificationTime(this.bestaetigung.value());
    BridgematePreferences.setShowContract(this.symboleNotation.isSelected() ? 0 : 1);
    BridgematePreferences.setLeadCard(this.ausspielEingeben.isSelected());

    BridgematePreferences.setMemberNumbers(this.mitgliedsnummernEingeben.isSelected());
    // When member numbers are off, the mandatory box is disabled and cleared, so skipping it here
    // keeps the stored mandatory setting.
    if (this.mitgliedsnummernObligatorisch.isEnabled())
      BridgematePreferences.setMemberNumbersNoBlankEntry(this.mitgliedsnummernObligatorisch.isSelected());

    BridgematePreferences.setBoardOrderVerification(this.boardReihenfolge.isSelected());
  }

  /**
   * Die geänderten 'Bridgemate II'-Einstellungen speichern.
   */
  private void einstellungenBM2Speichern()
  {
    // Saves the BM II tab. It runs only while that tab is in the pane.
    BridgematePreferences.setBM2PINCode(String.valueOf(this.bm2PinCode.getPassword()));
    BridgematePreferences.setBM2ConfirmNP(this.boardAuslassenBestaetigen.isSelected());
    BridgematePreferences.setBM2TDCall(this.bm2TdCall.isSelected());
    BridgematePreferences.setBM2RemainingBoards(this.verbleibendeBoardsAnzeigen.isSelected());
    BridgematePreferences.setBM2NextSeatings(this.wechselAnzeigen.isSelected());
    BridgematePreferences.setBM2ScoreRecap(this.anzeigeScoresErmoeglichen.isSelected());
    BridgematePreferences.setBM2AutoShowScoreRecap(this.automatischeAnzeigeScores.isSelected());
    BridgematePreferences.setBM2ScoreCorrection(this.korrekturScoresErmoeglichen.isSelected());
    BridgematePreferences.setBM2AutoBoardNumber(this.boardnummerVorbelegen.isSelected());
    BridgematePreferences.setBM2FirstBoardManually(this.manuelleEingabeErstesBoard.isSelected());
    // Lead-card validation belongs to the BM II group, although its box is on the Pro panel.
    BridgematePreferences.setBM2ValidateLeadCard(this.ausspielValidieren.isSelected());

    BridgematePreferences.setBM2ResultsOverview((BM2ResultsOverviewMode)this.scoreanzeige.getSelectedItem());
    BridgematePreferences.setBM2ShowPlayerNames((BM2ShowPlayerNamesMode)this.namensanzeige.getSelectedItem());
    BridgematePreferences.setBM2Ranking((BM2RankingMode)this.zwischenstand.getSelectedItem());

    BridgematePreferences.setBM2GameSummary(this.privatscoreAnzeigen.isSelected());
    BridgematePreferences.setBM2SummaryPoints(this.privatscoreMatchpoints.isSelected() ? BM2SummaryPointsMode.MATCHPOINTS : BM2SummaryPointsMode.PERCENTAGE);
    BridgematePreferences.setBM2ResetFunctionKey(this.resetErmoeglichen.isSelected());

    BridgematePreferences.setBM2ViewHandRecord(this.bm2ViewHandRecord.isSelected());
    // Writes the shared double-dummy preference only when BM II alone is selected and BM II
    // hand-record viewing is on.
    if (this.anzeigeDoubleDummyErmoeglichenBM2.isVisible() && this.anzeigeDoubleDummyErmoeglichenBM2.isEnabled())
      BridgematePreferences.setViewDoubleDummy(this.anzeigeDoubleDummyErmoeglichenBM2.isSelected());
    BridgematePreferences.setBM2EnterHandRecordMode((BM3EnterHandRecordMode)this.eingabeVerteilungen.getSelectedItem());
    BridgematePreferences.setBM2UsePlayerDB(this.bm2UsePlayerDB.isSelected());
  }

  /**
   * Die 'Bridgemate III'-Einstellungen speichern.
   */
  private void einstellungenBM3Speichern()
  {
    // Saves the BM III tab. It runs only while that tab is in the pane; the slider values are
    // stored in their step units.
    BridgematePreferences.setBM3ScreenBrightness(this.bm3ScreenBrightness.getValue());
    BridgematePreferences.setBM3ScreenDimMode(this.bm3ScreenDimMode.getValue());
    BridgematePreferences.setBM3ScreenOffMode(this.bm3ScreenOffMode.getValue());
    BridgematePreferences.setBM3SleepMode(this.bm3SleepMode.getValue());
    BridgematePreferences.setBM3AudioVolume(this.bm3AudioVolume.getValue());
    BridgematePreferences.setBM3Language((BM3Language)this.bm3Language.getSelectedItem());
    BridgematePreferences.setBM3ConnectionMode((BM3ConnectionMode)this.bm3ConnectionMode.getSelectedItem());

    BridgematePreferences.setBM3PINCode(String.valueOf(this.bm3PinCode.getPassword()));
    BridgematePreferences.setBM3ConfirmNP(this.bm3ConfirmNP.isSelected());
    BridgematePreferences.setBM3TDCall(this.bm3TdCall.isSelected());

    BridgematePreferences.setBM3ResultMethod(this.bm3UebersticheNotation.isSelected() ? BM3ResultMethodMode.OVER_UNDER_TRICKS :
                                         this.bm3GesamtsticheNotation.isSelected() ? BM3ResultMethodMode.GAINED_TRICKS : BM3ResultMethodMode.AMERICAN);
    BridgematePreferences.setBM3BoardResultReentry(this.bm3BoardResultReentry.isSelected());
    // The stored index matches the way the combo was loaded, from the enum values.
    BridgematePreferences.setBM3LeadCardEntry(this.bm3LeadCardEntryMode.getSelectedIndex());
    BridgematePreferences.setBM3PlayerView((BM3PlayerViewMode)this.bm3PlayerViewMode.getSelectedItem());

    // The starting-position confirmation and two-column results are stored as 1 or 0 rather than
    // as booleans.
    BridgematePreferences.setBM3StartingPositions(this.bm3StartingPositions.isSelected() ? 1 : 0);
    BridgematePreferences.setBM3Ranking((BM3RankingMode)this.bm3RankingMode.getSelectedItem());
    BridgematePreferences.setBM3NextSeatings(this.bm3NextSeatings.isSelected());

    BridgematePreferences.setBM3ScoreRecap((BM3ScoreRecapMode)this.bm3ScoreRecapMode.getSelectedItem());

    BridgematePreferences.setBM3ScoreColumn(this.bm3ShowResults2Columns.isSelected() ? 1 : 0);
    BridgematePreferences.setBM3ViewResults((BM3ViewResultsMode)this.bm3ViewResults.getSelectedItem());
    BridgematePreferences.setBM3ViewResultsTeam((BM3ViewResultsMode)this.bm3ViewResultsTeam.getSelectedItem());
    BridgematePreferences.setBM3ViewPercentages(this.bm3ViewPercentages.isSelected());
    // The pair and the team percentage preferences both take this one box's state.
    BridgematePreferences.setBM3ViewPercentagesTeam(this.bm3ViewPercentages.isSelected());
    
    BridgematePreferences.setBM3ViewHandRecord(this.bm3ViewHandRecord.isSelected());
    BridgematePreferences.setBM3EnterHandRecordMode((BM3EnterHandRecordMode)this.bm3EnterHandRecordMode.getSelectedItem());
    BridgematePreferences.setBM3PlayerNumberEntryDuringPlay(this.bm3playerNumberEntryDuringPlay.isSelected());
    // Writes the shared double-dummy preference only when BM III alone is selected and BM III
    // hand-record viewing is on.
    if (this.anzeigeDoubleDummyErmoeglichenBM3.isVisible() && this.anzeigeDoubleDummyErmoeglichenBM3.isEnabled())
      BridgematePreferences.setViewDoubleDummy(this.anzeigeDoubleDummyErmoeglichenBM3.isSelected());
  }
}
