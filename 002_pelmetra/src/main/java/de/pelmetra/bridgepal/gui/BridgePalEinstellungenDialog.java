/*
 * Builds a settings window that loads BridgePal and external-score preferences into Swing
 * controls, lets the user edit them, and writes them back only when OK is pressed. The constructor
 * first calls init to create and prefill the controls, then getPanel to arrange them in titled
 * MigLayout groups inside a scroll pane. Item listeners enable, disable or clear dependent
 * controls as their parent checkboxes change. On OK, einstellungenSpeichern stores the values and
 * asks the current BridgePalSession to apply them to its sections; Cancel only disposes the
 * window.
 */
package de.pelmetra.bridgepal.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgepal.BridgePalSession;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.i18n.BridgePal;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgePalPreferences;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class BridgePalEinstellungenDialog extends CenteredDialog {	
	/**
	 * The controls are created in init, placed by getPanel and read by einstellungenSpeichern.
	 * They stay null until init has run.
	 */
	private JCheckBox ergebnisseAnzeigen, ergebnisInProzentAnzeigen, ausspielErforderlich, 
		ausspielValidieren, verteilungEingeben, teamLfdNrModus, teamErsatzspieler, 
		anzeigeVerteilungenErmoeglichen, externalUpdate, autoLoeschen, 
		bm2ConfirmNP, bm2NextSeatings, bm2GameSummary, bsolPlayHand, dealPresetHand, 
		usePlayerDB;
	private JRadioButton uebersticheNotation, gesamtsticheNotation, 
		stichzahlFallerNotation, verbandsNrModus, spielerNrModus;
	private IntSpinner loeschfrist;
	private JComboBox<BridgePalPreferences.BM2RankingMode> zwischenstand;
	private JComboBox<BridgematePreferences.BM2ShowPlayerNamesMode> namensanzeige;
	private JTextField bridgePalTextField, playerDBPathTextField;
	private IntegerField playerDBCount;
	private JButton bridgePalButton, playerDBButton;
	private JComboBox<String> abrufIntervall;
	
	/**
	 * Matches the combo box labels built in init by position: index 0 is 500 with label "½ s", up
	 * to index 3, 5000 with "5 s". Both lists must keep the same length and order, because loading
	 * uses indexOf and saving uses get with the combo index.
	 */
	private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);
	
	public BridgePalEinstellungenDialog() {
		super();
		setAutoResizing(true);
		setTitle(BridgePal.BRIDGEPAL_SETTINGS());
		// init must run before getPanel, because getPanel adds the fields init creates; otherwise
		// null components would be added.
		init();
		
		setLayout(new BorderLayout());		
		add(Utilities.createScrollPane(getPanel()), BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		// Saves before disposing, so the preference setters and the session update run while the
		// controls can still be read.
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				einstellungenSpeichern();
				dispose();
			}
		});
		buttonPanel.add(okButton);
		
		JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Lets Cancel take focus and fire even when the focused field's input verifier rejects its
		// content, so the window can always be closed.
		closeButton.setVerifyInputWhenFocusTarget(false);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		// Shown only after the layout and buttons are in place, so auto-resizing and centering
		// work on the finished content.
		showCentered();
	}
	
	private void init() {
		bridgePalButton = new JButton(new AbstractAction(BridgePal.BRIDGEPAL() + ":") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Re-reads the stored BridgePal path and then refreshes the read-only field, which
				// is the only place the path is shown.
				BridgePalPreferences.readBridgePalPath();
				updateBRIDGEPALTextField();
			}
		});
		
		bridgePalTextField = new JTextField();
		bridgePalTextField.setEditable(false);
		updateBRIDGEPALTextField();
		
		abrufIntervall = new JComboBox<>(new String[] {"\u00BD s", "1 s", "2 s", "5 s"});
		// indexOf returns -1 when the stored interval is not one of the four values. The combo
		// then keeps its first item, so a stored 3000 displays as "½ s" and is saved as 500 on OK.
		final int index = abrufIntervallList.indexOf(BridgePalPreferences.getAbrufIntervall());
		if (index >= 0) abrufIntervall.setSelectedIndex(index);
		
		externalUpdate = new JCheckBox(BridgePal.EXTERNAL_UPDATE(), BridgePalPreferences.getExternalUpdate());
		ergebnisseAnzeigen = new JCheckBox(BridgePal.SHOW_RESULTS(), BridgePalPreferences.getShowResults());
		ergebnisInProzentAnzeigen = new JCheckBox(BridgePal.SHOW_PERCENTAGE(), BridgePalPreferences.getShowPercentage());
		
		anzeigeVerteilungenErmoeglichen = new JCheckBox(BridgePal.VIEW_HAND_RECORD(), BridgePalPreferences.getBM2ViewHandRecord());
		
		zwischenstand = new JComboBox<>(BridgePalPreferences.BM2RankingMode.values());
		zwischenstand.setSelectedItem(BridgePalPreferences.getBM2Ranking());
		
		ButtonGroup notation = new ButtonGroup();
		// Values 0, 1 and 2 select the over/under, total-tricks and American notations. Any other
		// value leaves no radio button selected, and saving then stores 0.
		final int resultsMethod = BridgePalPreferences.getEnterResultsMethod();
		uebersticheNotation = new JRadioButton(BridgePal.RESULTS_METHOD_OVER_UNDER_TRICKS(), resultsMethod == 0);
		gesamtsticheNotation = new JRadioButton(BridgePal.RESULTS_METHOD_GAINED_TRICKS(), resultsMethod == 1);
		stichzahlFallerNotation = new JRadioButton(BridgePal.RESULTS_METHOD_AMERICAN(), resultsMethod == 2);
		notation.add(uebersticheNotation);
		notation.add(gesamtsticheNotation);
		notation.add(stichzahlFallerNotation);
		
		ausspielErforderlich = new JCheckBox(BridgePal.LEAD_CARD(), BridgePalPreferences.getLeadCard());
		ausspielValidieren = new JCheckBox(BridgePal.VALIDATE_LEAD_CARD(), BridgePalPreferences.getBM2ValidateLeadCard());
		// The validate option only makes sense when a lead card is required. The listener fires
		// only on later changes, so the next line sets the starting state.
		ausspielErforderlich.addItemListener(e -> ausspielValidieren.setEnabled(ausspielErforderlich.isSelected()));
		ausspielValidieren.setEnabled(ausspielErforderlich.isSelected());
		
		bm2ConfirmNP = new JCheckBox(Bridgemate.CONFIRM_NOT_PLAYED(), BridgePalPreferences.getBM2ConfirmNP());
		bm2NextSeatings = new JCheckBox(Bridgemate.NEXT_SEATINGS(), BridgePalPreferences.getBM2NextSeatings());
		namensanzeige = new JComboBox<>(BridgematePreferences.BM2ShowPlayerNamesMode.values());
		namensanzeige.setSelectedItem(BridgePalPreferences.getBM2ShowPlayerNames());
		bm2GameSummary = new JCheckBox(Bridgemate.GAME_SUMMARY(), BridgePalPreferences.getBM2GameSummary());
		verteilungEingeben = new JCheckBox(BridgePal.ENTER_HAND_RECORD(), BridgePalPreferences.getBM2EnterHandRecord());
		bsolPlayHand = new JCheckBox(BridgePal.BSOL_PLAY_HAND(), BridgePalPreferences.getBSOLPlayHand());
		dealPresetHand = new JCheckBox(BridgePal.DEAL_PRESET_HAND(), BridgePalPreferences.getDealPresetHand());
		// Unlike the lead-card pair, this listener also clears the dependent hand-record options;
		// the following call applies that rule once to the loaded values.
		anzeigeVerteilungenErmoeglichen.addItemListener(e -> updateVerteilungsOptionen());
		updateVerteilungsOptionen();
		
		verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), 
				ExternalScorePreferences.getVerbandsnummerModus());
		// Selected as the opposite of the membership-number button, so exactly one of the two
		// grouped buttons starts selected.
		spielerNrModus = new JRadioButton(BridgePal.PLAYER_NUMBER(), !verbandsNrModus.isSelected());
		ButtonGroup grp = new ButtonGroup();
		grp.add(verbandsNrModus);
		grp.add(spielerNrModus);
		
		teamLfdNrModus = new JCheckBox(Utilities.toHTML(BridgePal.TEAM_PLAYER_NUMBER()), ExternalScorePreferences.getTeamLfdNrModus());
		teamErsatzspieler = new JCheckBox(Utilities.toHTML(BridgePal.TEAM_ADDING_SUBSTITUTE_PLAYERS()), ExternalScorePreferences.getTeamErsatzspielerErgaenzung());
		
		// A stored value above 0 means auto-delete is on. The spinner value is clamped to 30..999:
		// 10 becomes 30, 1200 becomes 999, and 0 turns the checkbox off while the spinner shows
		// 90.
		final int tage = BridgePalPreferences.getLoeschfristTage();
		autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
		loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
		loeschfrist.setStepSize(30);
		loeschfrist.setEnabled(autoLoeschen.isSelected());
		autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));
		
		playerDBButton = new JButton(new AbstractAction(Bridgemate.INIT_PLAYER_DB()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Remembers the stored mode so that the dialog's unsaved membership-number choice
				// is used only for this player-database update. The finally block restores it
				// whether the update succeeds or fails, so a later Cancel leaves the preference
				// unchanged.
				boolean verbandsnummern = ExternalScorePreferences.getVerbandsnummerModus();
				try {
					ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
					BridgePalSession.getSession().updatePlayerDB();
				} catch (ExternalScoreException ex) {
					PelmeTra.showError(ex);
				} finally {
					ExternalScorePreferences.setVerbandsnummerModus(verbandsnummern);
				}
				// Refreshes the count and path after the update, including after a failure, so the
				// panel reflects what is actually on disk.
				updatePlayerDatabasePanel();
			}
		});
		
		playerDBCount = new IntegerField(6);
		playerDBCount.setEditable(false);
		
		playerDBPathTextField = new JTextField();
		playerDBPathTextField.setEditable(false);
		
		usePlayerDB = new JCheckBox(BridgePal.USE_PLAYER_DB(), BridgePalPreferences.getUsePlayerDB());
		
		// Fills the count and path fields once at startup; the player-database button refreshes
		// them again.
		updatePlayerDatabasePanel();
	}
	
	private JPanel getPanel() {
		// Two-column main grid; each titled group below is added as a cell, and some cells hold
		// two stacked groups.
		JPanel mainPanel = new JPanel(new MigLayout("wrap 2", "[fill][fill]", "[fill]0"));
		JPanel panel = new JPanel(new MigLayout("wrap 3, fill", "[]rel[]unrel[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));
		// The button and the growing path field share one cell that spans all three columns, so
		// the path gets the full row width.
		panel.add(bridgePalButton, "span 3, split 2");
		panel.add(bridgePalTextField, "growx");
		panel.add(new JLabel(BridgePal.FREQUENCY()));
		panel.add(abrufIntervall);
		panel.add(externalUpdate);
		// Checkbox, spinner and trailing label share one row, forming a single sentence-like
		// option.
		panel.add(autoLoeschen, "span, split 3");
		panel.add(loeschfrist);
		panel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
		mainPanel.add(panel, "span");
		
		panel = new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));
		panel.add(ergebnisseAnzeigen);
		panel.add(ergebnisInProzentAnzeigen);
		panel.add(new JLabel(Bridgemate.SHOW_PLAYER_NAMES()), "split 2");
		panel.add(namensanzeige);
		panel.add(bm2GameSummary);
		panel.add(new JLabel(Result.INTERMEDIATE_RESULT()), "split 2");
		panel.add(zwischenstand);
		// "split 2, flowy" makes the next component added share this cell, stacked vertically
		// below this group.
		mainPanel.add(panel, "spany 2, split 2, flowy");
		
		panel = new JPanel(new MigLayout("wrap 2"));
		panel.setBorder(BorderFactory.createTitledBorder(BridgePal.ENTER_RESULTS_METHOD()));
		panel.add(uebersticheNotation, "span 2, split 3");
		panel.add(gesamtsticheNotation, "gapleft push");
		panel.add(stichzahlFallerNotation, "gapleft push, wrap");
		panel.add(ausspielErforderlich);
		panel.add(ausspielValidieren);
		panel.add(bm2ConfirmNP);
		panel.add(bm2NextSeatings);
		mainPanel.add(panel);
		
		panel = new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Deals.DEALS()));
		panel.add(anzeigeVerteilungenErmoeglichen);
		panel.add(verteilungEingeben);
		panel.add(bsolPlayHand);
		panel.add(dealPresetHand);
		mainPanel.add(panel, "spany 2, split 2, flowy");
		
		panel = new JPanel(new MigLayout("wrap 1, fill", "[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS()));
		panel.add(verbandsNrModus, "split 2, alignx center");
		panel.add(spielerNrModus);
		panel.add(teamLfdNrModus);
		panel.add(teamErsatzspieler);
		mainPanel.add(panel, "span, wrap");
		
		// With hidemode 3, any component that is made invisible takes up no space in this layout.
		panel = new JPanel(new MigLayout("hidemode 3, gapy 2", "[]unrel[]rel[]unrel[grow, fill]", ""));
		panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.PLAYER_DATABASE()));
		panel.add(playerDBButton);
		panel.add(new JLabel(Players.PLAYERS() + ":"));
		panel.add(playerDBCount);
		panel.add(playerDBPathTextField, "wrap");
		panel.add(usePlayerDB, "span, wrap");
		mainPanel.add(panel, "span, growx, wrap");
		
		panel = new JPanel(new FlowLayout());
		mainPanel.add(panel, "span");
		return mainPanel;
	}
	
	private void updateBRIDGEPALTextField() {
		File bridgePalFile = BridgePalPreferences.getBridgePalPath();
		// A missing path is shown as empty text rather than leaving the previous value in place.
		bridgePalTextField.setText(bridgePalFile != null ? bridgePalFile.getAbsolutePath() : "");
	}
	
	private void updatePlayerDatabasePanel() {
		final File dbFile = BridgePalPreferences.getPlayerDBFile();
		
		// The player count is queried only when the database file exists. If counting throws, the
		// count field is cleared but the path is still shown; with no file, a placeholder text
		// replaces the path.
		if (dbFile != null && dbFile.exists()) {
			Integer playerCount = null;
			try {
				playerCount = BridgePalSession.getSession().countPlayerDB();
				playerDBCount.setValue(playerCount);
			} catch (ExternalScoreException e) {
				playerDBCount.setText(null);
			}
			
			playerDBPathTextField.setText(dbFile.getAbsolutePath());
		} else {
			playerDBCount.setText(null);
			playerDBPathTextField.setText(Bridgemate.NO_PLAYER_DB());
		}
	}
	
	private void updateVerteilungsOptionen() {
		final boolean enabled = anzeigeVerteilungenErmoeglichen.isSelected();
		// Turning off hand-record viewing also unchecks the three dependent options, so saving
		// stores false for them and not stale values.
		if (!enabled) {
			verteilungEingeben.setSelected(false);
			bsolPlayHand.setSelected(false);
			dealPresetHand.setSelected(false);
		}
		verteilungEingeben.setEnabled(enabled);
		bsolPlayHand.setEnabled(enabled);
		dealPresetHand.setEnabled(enabled);
	}
	
	private void einstellungenSpeichern() {
		BridgePalPreferences.setShowResults(ergebnisseAnzeigen.isSelected());
		BridgePalPreferences.setShowPercentage(ergebnisInProzentAnzeigen.isSelected());
		BridgePalPreferences.setLeadCard(ausspielErforderlich.isSelected());
		// While lead cards are not required the checkbox is disabled and its stored value is left
		// untouched, so it comes back unchanged when the option is turned on again.
		if (ausspielValidieren.isEnabled()) BridgePalPreferences.setBM2ValidateLeadCard(ausspielValidieren.isSelected());
		BridgePalPreferences.setBM2ConfirmNP(bm2ConfirmNP.isSelected());
		BridgePalPreferences.setBM2NextSeatings(bm2NextSeatings.isSelected());
		BridgePalPreferences.setBM2ShowPlayerNames((BridgematePreferences.BM2ShowPlayerNamesMode)namensanzeige.getSelectedItem());
		BridgePalPreferences.setBM2GameSummary(bm2GameSummary.isSelected());
		BridgePalPreferences.setBM2ViewHandRecord(anzeigeVerteilungenErmoeglichen.isSelected());
		BridgePalPreferences.setBM2EnterHandRecord(verteilungEingeben.isSelected());
		BridgePalPreferences.setBSOLPlayHand(bsolPlayHand.isSelected());
		BridgePalPreferences.setDealPresetHand(dealPresetHand.isSelected());
		
		// Starts at 0, so both the first notation and the case where no button is selected store
		// the over/under method.
		int enterResultsMethod = 0;
		if (gesamtsticheNotation.isSelected()) enterResultsMethod = 1;
		else if (stichzahlFallerNotation.isSelected()) enterResultsMethod = 2;
		BridgePalPreferences.setEnterResultsMethod(enterResultsMethod);
		
		// The combo is created with four items and is not editable, so it always has a selection
		// and the index stays within 0..3 of the list.
		BridgePalPreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
		BridgePalPreferences.setExternalUpdate(externalUpdate.isSelected());
		BridgePalPreferences.setBM2Ranking((BridgePalPreferences.BM2RankingMode)zwischenstand.getSelectedItem());
		// 0 disables auto-delete, matching the test for a value above 0 when the dialog loads.
		BridgePalPreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
		BridgePalPreferences.setUsePlayerDB(usePlayerDB.isSelected());
		ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
		ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
		// Here the membership-number mode is stored permanently, unlike the temporary switch made
		// by the player-database button.
		ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
		
		// Pushes the stored preferences to the running session for all of its current sections, so
		// they take effect without restarting it.
		BridgePalSession.getSession().updateSettings(BridgePalSession.getSession().getSections());
	}
}
