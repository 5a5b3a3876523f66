/*
 * Shows the TabScore settings in a dialog. All controls take their start values from
 * TabScorePreferences and ExternalScorePreferences in the field initialisers, so the stored values
 * are read once, when the dialog is built. The constructor lays out the panel from getPanel, adds
 * OK and Cancel, and shows the dialog centered. OK writes every control back through
 * einstellungenSpeichern and then asks the running TabScoreSession, if there is one, to update its
 * settings. Cancel only disposes, so nothing is stored.
 */
package de.pelmetra.tabscore.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.TabScore;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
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

/**
 * Einstellungen für TabScore; OK speichert sie in den {@link TabScorePreferences}.
 */
public class TabScoreEinstellungenDialog extends CenteredDialog {

	/** Abrufintervalle in ms, in der Reihenfolge der Auswahl. */
	private static final List<Integer> ABRUF_INTERVALLE = List.of(500, 1000, 2000, 5000);

	/**
	 * Read-only display of the TSS path; it changes only through the TSS button, which reads a new
	 * path and then calls updateTSSTextField.
	 */
	private final JTextField tssTextField = new JTextField();
	/**
	 * The labels are matched to ABRUF_INTERVALLE by position: entry i is saved as
	 * ABRUF_INTERVALLE.get(i). Both lists must keep the same length and order.
	 */
	private final JComboBox<String> abrufIntervall = new JComboBox<>(new String[] { "\u00BD s", "1 s", "2 s", "5 s" });
	private final JCheckBox externalUpdate = new JCheckBox(TabScore.EXTERNAL_UPDATE(), TabScorePreferences.getExternalUpdate());
	/**
	 * Checked when the stored deletion period is positive. A period of 0 means auto-delete is off,
	 * and einstellungenSpeichern writes 0 when this box is unchecked.
	 */
	private final JCheckBox autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), TabScorePreferences.getLoeschfristTage() > 0);
	/**
	 * The stored days are clamped into the spinner range 30 to 999: a stored 10 shows 30, and 1500
	 * shows 999. When auto-delete is off, 90 is offered. getPanel sets the step size to 30.
	 */
	private final IntSpinner loeschfrist = new IntSpinner(TabScorePreferences.getLoeschfristTage() > 0
			? Math.min(Math.max(TabScorePreferences.getLoeschfristTage(), 30), 999) : 90, 30, 999);
	/**
	 * Both radio buttons are derived from the same boolean, so exactly one starts selected;
	 * getPanel puts them in one group.
	 */
	private final JRadioButton tischModus = new JRadioButton(TabScore.TABLE_MODE(), !TabScorePreferences.getTabletsMove());
	private final JRadioButton personalModus = new JRadioButton(TabScore.PERSONAL_MODE(), TabScorePreferences.getTabletsMove());
	private final JCheckBox ergebnisseAnzeigen = new JCheckBox(TabScore.SHOW_RESULTS(), TabScorePreferences.getShowResults());
	private final JCheckBox ergebnisseTeam = new JCheckBox(TabScore.SHOW_RESULTS_TEAM(), TabScorePreferences.getShowResultsTeam());
	private final JCheckBox prozentAnzeigen = new JCheckBox(TabScore.SHOW_PERCENTAGE(), TabScorePreferences.getShowPercentage());
	private final JComboBox<TabScorePreferences.BM2RankingMode> zwischenstand = new JComboBox<>(TabScorePreferences.BM2RankingMode.values());
	/**
	 * Any stored method other than 1 selects over/under tricks. Saving writes only 0 or 1, so a
	 * stored 2 becomes 0 after OK.
	 */
	private final JRadioButton ueberstiche = new JRadioButton(TabScore.RESULTS_METHOD_OVER_UNDER_TRICKS(), TabScorePreferences.getEnterResultsMethod() != 1);
	private final JRadioButton gesamtstiche = new JRadioButton(TabScore.RESULTS_METHOD_GAINED_TRICKS(), TabScorePreferences.getEnterResultsMethod() == 1);
	private final JCheckBox ausspiel = new JCheckBox(TabScore.LEAD_CARD(), TabScorePreferences.getLeadCard());
	private final JCheckBox ausspielValidieren = new JCheckBox(TabScore.VALIDATE_LEAD_CARD(), TabScorePreferences.getBM2ValidateLeadCard());
	private final JCheckBox verteilungenAnzeigen = new JCheckBox(TabScore.VIEW_HAND_RECORD(), TabScorePreferences.getBM2ViewHandRecord());
	private final JCheckBox verteilungEingeben = new JCheckBox(TabScore.ENTER_HAND_RECORD(), TabScorePreferences.getBM2EnterHandRecord());
	private final JCheckBox verteilungDrehen = new JCheckBox(TabScore.TURN_HAND_RECORD(), TabScorePreferences.getHandRecordReversePerspective());
	private final JCheckBox timer = new JCheckBox(TabScore.SHOW_TIMER(), TabScorePreferences.getShowTimer());
	/**
	 * Stored seconds become whole minutes by integer division, so 450 s shows 7, and OK then
	 * stores 420. Seconds beyond a full minute are lost on save.
	 */
	private final IntSpinner minutenProBoard = new IntSpinner(TabScorePreferences.getSecondsPerBoard() / 60, 0, 60);
	private final IntSpinner minutenProRunde = new IntSpinner(TabScorePreferences.getAdditionalSecondsPerRound() / 60, 0, 60);
	/**
	 * The label comes from the country settings of PelmeTra.
	 */
	private final JRadioButton verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), ExternalScorePreferences.getVerbandsnummerModus());
	private final JRadioButton spielerNrModus = new JRadioButton(TabScore.PLAYER_NUMBER(), !ExternalScorePreferences.getVerbandsnummerModus());
	private final JCheckBox teamLfdNrModus = new JCheckBox(Utilities.toHTML(TabScore.TEAM_PLAYER_NUMBER()), ExternalScorePreferences.getTeamLfdNrModus());
	private final JCheckBox teamErsatzspieler = new JCheckBox(Utilities.toHTML(TabScore.TEAM_ADDING_SUBSTITUTE_PLAYERS()), ExternalScorePreferences.getTeamErsatzspielerErgaenzung());

	/**
	 * The dialog shows itself at the end of the constructor, so callers only need to create it.
	 */
	public TabScoreEinstellungenDialog() {
		setAutoResizing(true);
		setTitle(TabScore.TABSCORE_SETTINGS());
		setLayout(new BorderLayout());
		add(Utilities.createScrollPane(getPanel()), BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				einstellungenSpeichern();
				dispose();
			}
		}));
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// With input verification turned off for Cancel, the dialog can be closed even while the
		// focused component holds input its InputVerifier would reject.
		cancelButton.setVerifyInputWhenFocusTarget(false);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Called last, so every component is in place before the dialog becomes visible.
		showCentered();
	}

	private JPanel getPanel() {
		// The ButtonGroup objects are not kept in fields; the radio buttons keep the link to their
		// group.
		group(tischModus, personalModus);
		group(ueberstiche, gesamtstiche);
		group(verbandsNrModus, spielerNrModus);
		tssTextField.setEditable(false);
		updateTSSTextField();
		// indexOf gives -1 for an interval that is not in the list, for example 3000. The combo
		// box then keeps its first entry, and OK stores 500.
		int index = ABRUF_INTERVALLE.indexOf(TabScorePreferences.getAbrufIntervall());
		if (index >= 0)
			abrufIntervall.setSelectedIndex(index);
		loeschfrist.setStepSize(30);
		// The initial enabled state is set directly, because the item listener reacts only to
		// later changes. The lead card (111) and timer (113) controls are wired the same way.
		loeschfrist.setEnabled(autoLoeschen.isSelected());
		autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));
		zwischenstand.setSelectedItem(TabScorePreferences.getBM2Ranking());
		ausspiel.addItemListener(e -> ausspielValidieren.setEnabled(ausspiel.isSelected()));
		ausspielValidieren.setEnabled(ausspiel.isSelected());
		timer.addItemListener(e -> updateTimer());
		updateTimer();

		// Two columns: the configuration and member-number panels span both, and the other four
		// panels fill them in pairs.
		JPanel mainPanel = new JPanel(new MigLayout("wrap 2", "[fill][fill]", "[fill]0"));
		JPanel panel = new JPanel(new MigLayout("wrap 3, fill", "[]rel[]unrel[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));
		panel.add(new JButton(new AbstractAction(TabScore.TSS() + ":") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// readTSSPath updates the stored path itself; the text field is then refreshed
				// from the preferences.
				TabScorePreferences.readTSSPath();
				updateTSSTextField();
			}
		}), "span 3, split 2");
		panel.add(tssTextField, "growx");
		panel.add(new JLabel(TabScore.FREQUENCY()));
		panel.add(abrufIntervall);
		panel.add(externalUpdate);
		panel.add(autoLoeschen, "span, split 3");
		panel.add(loeschfrist);
		panel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
		panel.add(tischModus, "span, split 2");
		panel.add(personalModus);
		mainPanel.add(panel, "span");

		panel = new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));
		panel.add(ergebnisseAnzeigen);
		panel.add(ergebnisseTeam);
		panel.add(prozentAnzeigen);
		panel.add(new JLabel(Result.INTERMEDIATE_RESULT()), "split 2");
		panel.add(zwischenstand);
		mainPanel.add(panel);

		panel = new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(TabScore.ENTER_RESULTS_METHOD()));
		panel.add(ueberstiche);
		panel.add(gesamtstiche);
		panel.add(ausspiel);
		panel.add(ausspielValidieren);
		mainPanel.add(panel);

		panel = new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Deals.DEALS()));
		panel.add(verteilungenAnzeigen);
		panel.add(verteilungEingeben);
		panel.add(verteilungDrehen);
		mainPanel.add(panel);

		panel = new JPanel(new MigLayout("wrap 2"));
		panel.setBorder(BorderFactory.createTitledBorder(TabScore.BRIDGE_TIMER()));
		panel.add(timer, "span");
		panel.add(new JLabel(TabScore.MINUTES_PER_BOARD()));
		panel.add(minutenProBoard);
		panel.add(new JLabel(TabScore.ADDITIONAL_MINUTES_PER_ROUND()));
		panel.add(minutenProRunde);
		mainPanel.add(panel);

		panel = new JPanel(new MigLayout("wrap 1, fill", "[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS()));
		panel.add(verbandsNrModus, "split 2, alignx center");
		panel.add(spielerNrModus);
		panel.add(teamLfdNrModus);
		panel.add(teamErsatzspieler);
		mainPanel.add(panel, "span");
		return mainPanel;
	}

	/**
	 * Links two radio buttons so that selecting one clears the other.
	 */
	private static void group(JRadioButton a, JRadioButton b) {
		ButtonGroup group = new ButtonGroup();
		group.add(a);
		group.add(b);
	}

	private void updateTimer() {
		minutenProBoard.setEnabled(timer.isSelected());
		minutenProRunde.setEnabled(timer.isSelected());
	}

	private void updateTSSTextField() {
		File tss = TabScorePreferences.getTSSPath();
		// When no path is stored, the field shows empty text.
		tssTextField.setText(tss != null ? tss.getAbsolutePath() : "");
	}

	private void einstellungenSpeichern() {
		// The index is always valid here: the combo box is not editable and always has an entry
		// selected.
		TabScorePreferences.setAbrufIntervall(ABRUF_INTERVALLE.get(abrufIntervall.getSelectedIndex()));
		TabScorePreferences.setExternalUpdate(externalUpdate.isSelected());
		// Unchecked auto-delete is stored as 0 days, whatever the spinner shows.
		TabScorePreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
		TabScorePreferences.setTabletsMove(personalModus.isSelected());
		TabScorePreferences.setShowResults(ergebnisseAnzeigen.isSelected());
		TabScorePreferences.setShowResultsTeam(ergebnisseTeam.isSelected());
		TabScorePreferences.setShowPercentage(prozentAnzeigen.isSelected());
		TabScorePreferences.setBM2Ranking((TabScorePreferences.BM2RankingMode) zwischenstand.getSelectedItem());
		TabScorePreferences.setEnterResultsMethod(gesamtstiche.isSelected() ? 1 : 0);
		TabScorePreferences.setLeadCard(ausspiel.isSelected());
		// The validation flag is written only while lead card entry is on. Otherwise the
		// previously stored value stays unchanged.
		if (ausspielValidieren.isEnabled())
			TabScorePreferences.setBM2ValidateLeadCard(ausspielValidieren.isSelected());
		TabScorePreferences.setBM2ViewHandRecord(verteilungenAnzeigen.isSelected());
		TabScorePreferences.setBM2EnterHandRecord(verteilungEingeben.isSelected());
		TabScorePreferences.setHandRecordReversePerspective(verteilungDrehen.isSelected());
		TabScorePreferences.setShowTime(timer.isSelected());
		// The minutes are converted back to seconds, for example 7 minutes becomes 420.
		TabScorePreferences.setSecondsPerBoard(minutenProBoard.value() * 60);
		TabScorePreferences.setAdditionalSecondsPerRound(minutenProRunde.value() * 60);
		ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
		ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
		ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
		// Runs after every preference is written, so the running session picks up the new values.
		TabScoreSession session = TabScoreSession.getSession();
		if (session != null)
			session.updateSettings();
	}
}
