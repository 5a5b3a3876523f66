/*
 * Builds a Swing panel that edits and drives a caller-owned BridgeClock, with a preview display
 * and an optional separate BridgeClockWindow. The round, warning and changeover spinners feed the
 * clock through applySettings, while the board-time and initial spinners only write preferences.
 * Clock notifications arrive through clockListener: updatePanelFromClock turns the increase in
 * round transitions into a new round or team segment, then refreshes the phase button, progress
 * and background of the preview and any open window. With a group, result, movement, focus, show
 * and hierarchy events funnel into refreshRoundSelector and updateRoundFromGroup, which in
 * synchronized mode pull the group's active position forward onto the clock. dispose removes the
 * listeners registered on the clock and group and closes the window.
 */
package de.pelmetra.bridgeclock;

import de.pelmetra.bridgeclock.BridgeClock.Phase;
import de.pelmetra.gui.DurchgangRundeAuswahlPanel;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.team.DurchgangRundeSegmentPanel;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.DurchgangRundeSegment;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Settings panel for a bridge clock.
 * <p>
 * The clock itself is passed in and owned by the caller. This panel is only the UI for one clock/window.
 * </p>
 */
public final class BridgeClockSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound for round numbers and computed round minutes; advancing rounds and rescaling the
	 * round length both clamp to it.
	 */
	private static final int MAX_CLOCK_ROUND = 999999;
	
	/**
	 * May be null; every group-dependent path checks this field first.
	 */
	private final Gruppe gruppe;
	/**
	 * The same object as gruppe when it is a team tournament group, else null; this decides
	 * between the segment path and the plain round path throughout.
	 */
	private final TeamturnierGruppe teamturnierGruppe;
	private final BridgeClock clock;
	/**
	 * Kept in fields so that dispose removes exactly the instances that were registered, since
	 * each evaluation of a method reference may create a new object.
	 */
	private final Runnable clockListener = this::updatePanelFromClock;
	private final ErgebnisListener groupResultListener = this::groupRoundMayHaveChanged;
	private final MovementListener groupMovementListener = this::groupMovementChanged;
	
	/**
	 * Null until the window is first opened, and reset to null when that window closes or on
	 * dispose.
	 */
	private BridgeClockWindow bridgeClockWindow;
	
	/**
	 * These three spinners hold whole minutes; limitWarningToRound lowers the warning spinner's
	 * maximum to the current round minutes.
	 */
	private final IntSpinner roundSpinner = new IntSpinner(25, 1, 999, 3);
	private final IntSpinner warningSpinner = new IntSpinner(5, 0, 99, 3);
	private final IntSpinner changeoverSpinner = new IntSpinner(2, 0, 99, 3);
	/**
	 * The seconds-per-board preference is split into a minute and a seconds spinner, e.g. 450 s
	 * shows as 7 : 30.
	 */
	private final IntSpinner boardMinutesSpinner = new IntSpinner(PelmeTraPreferences.getBridgeClockSecondsPerBoard() / 60, 0, 99, 2);
	private final IntSpinner boardSecondsSpinner = new IntSpinner(PelmeTraPreferences.getBridgeClockSecondsPerBoard() % 60, 0, 59, 2);
	/**
	 * minutes rounds up, so a stored 61 s shows as 2.
	 */
	private final IntSpinner initialWarningSpinner = new IntSpinner(minutes(PelmeTraPreferences.getBridgeClockInitialWarningSeconds()), 0, 99, 2);
	private final IntSpinner initialChangeoverSpinner = new IntSpinner(minutes(PelmeTraPreferences.getBridgeClockInitialChangeoverSeconds()), 0, 99, 2);
	private final JRadioButton manualChangeoverRadioButton = new JRadioButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_CHANGE_MANUAL());
	private final JRadioButton automaticChangeoverRadioButton = new JRadioButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC());
	private final JRadioButton synchronizedChangeoverRadioButton = new JRadioButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED());
	private final JButton nextPhaseButton = new JButton();
	private final JButton addMinuteButton = new JButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ADD_MINUTE());
	private final JButton showWindowButton = new JButton();
	private final JCheckBox showRoundCheckBox = new JCheckBox(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_SHOW_ROUND(), PelmeTraPreferences.isBridgeClockRoundDisplay());
	private final JCheckBox showProgressCheckBox = new JCheckBox(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_SHOW_PROGRESS(), PelmeTraPreferences.isBridgeClockProgressDisplay());
	/**
	 * When a group exists, exactly one selector is non-null: segments for team groups, rounds
	 * otherwise; without a group both are null.
	 */
	private final DurchgangRundeAuswahlPanel roundSelector;
	private final DurchgangRundeSegmentPanel segmentSelector;
	private final BridgeClockColorComboBox backgroundColorComboBox;
	private final BridgeClockDisplay previewDisplay;
	/**
	 * The clock's round transition count last seen; the difference to the current count tells how
	 * many rounds or segments to advance.
	 */
	private long observedRoundTransitions;
	/**
	 * Last applied seconds per board; it serves as the old value when rescaling the round length
	 * and lets unchanged totals be ignored.
	 */
	private int lastTimePerBoardSeconds = PelmeTraPreferences.getBridgeClockSecondsPerBoard();
	/**
	 * Set while boardSecondsChanged carries a wrap into the minutes spinner, so a nested seconds
	 * change does not carry again.
	 */
	private boolean adjustingTimePerBoardOverflow;
	
	/**
	 * Creates the clock settings panel for an optional group and clock.
	 *
	 * @param gruppe optional group whose round can be used as start round
	 * @param clock bridge clock controlled by the panel
	 */
	public BridgeClockSettingsPanel(final Gruppe gruppe, final BridgeClock clock) {
		this.gruppe = gruppe;
		this.clock = clock;
		this.teamturnierGruppe		   = gruppe instanceof TeamturnierGruppe teamGruppe ? teamGruppe : null;
		// The clock is seeded with the group's active segment or round before any UI reads the
		// clock's position.
		if (teamturnierGruppe != null) {
			DurchgangRundeSegment currentSegment = teamturnierGruppe.getAktivesSegment();
			if (currentSegment != null) clock.setCurrentRoundSegment(currentSegment);
		} else {
			DurchgangRunde currentRound = gruppe == null ? null : gruppe.getAktiveRunde();
			if (currentRound != null) clock.setCurrentRound(currentRound);
		}

		// The plain round selector exists only for non-team groups; the segment selector only for
		// team groups.
		this.roundSelector = gruppe == null || teamturnierGruppe != null ? null : new DurchgangRundeAuswahlPanel(gruppe);
		this.segmentSelector = teamturnierGruppe == null ? null : new DurchgangRundeSegmentPanel(teamturnierGruppe);
		this.backgroundColorComboBox = new BridgeClockColorComboBox(this::groupBackgroundColor);
		// Without a group, the snapshot is built from the clock's current values and the preferred
		// background color; only its control background color is read below.
		BridgeClockSettings clockSettings = gruppe == null ? 
			new BridgeClockSettings(clock.getRoundSeconds(), clock.getWarningSeconds(), clock.getChangeoverSeconds(), clock.isAutomaticChangeover(), false, UIPreferences.getBridgeClockBackgroundColor(), UIPreferences.getBridgeClockBackgroundColor()) :
				gruppe.getBridgeClockSettings();
		
		setLayout(new BorderLayout());
		
		JPanel scrollContent = new JPanel(new MigLayout("fill, insets 8, gap 8, wrap 1", "[left]", "[][grow, fill]"));
		JPanel settings = new JPanel(new MigLayout("fill, wrap 2", "[fill][fill]", "[fill]"));
		settings.setBorder(BorderFactory.createEmptyBorder());
		
		JPanel initialSettings = new JPanel(new MigLayout("wrap 2", "[][]", "[]"));
		initialSettings.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_INITIAL_SETTINGS()));
		JPanel timePerBoard = new JPanel(new MigLayout("ins 0", "[][][]", "[]"));
		timePerBoard.add(boardMinutesSpinner);
		timePerBoard.add(new JLabel(":"));
		timePerBoard.add(boardSecondsSpinner);
		addSetting(initialSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_TIME_PER_BOARD(), timePerBoard);
		addSetting(initialSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_INITIAL_WARNING(), initialWarningSpinner);
		addSetting(initialSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_INITIAL_CHANGEOVER(), initialChangeoverSpinner);
		settings.add(initialSettings);
		
		JPanel currentSettings = new JPanel(new MigLayout("fill, wrap 2", "[][]", "[]"));
		currentSettings.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_CURRENT_SETTINGS()));
		addSetting(currentSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND(), roundSpinner);
		addSetting(currentSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_WARNING(), warningSpinner);
		addSetting(currentSettings, de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_CHANGEOVER(), changeoverSpinner);
		settings.add(currentSettings);
		
		JPanel roundChangePanel = new JPanel(new MigLayout("fill, wrap 1", "[fill, grow]", "[fill, grow]"));
		roundChangePanel.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_CHANGE()));
		final var roundChangeGroup = new ButtonGroup();
		roundChangeGroup.add(manualChangeoverRadioButton);
		roundChangeGroup.add(automaticChangeoverRadioButton);
		roundChangeGroup.add(synchronizedChangeoverRadioButton);
		roundChangePanel.add(manualChangeoverRadioButton);
		roundChangePanel.add(automaticChangeoverRadioButton);
		roundChangePanel.add(synchronizedChangeoverRadioButton);
		settings.add(roundChangePanel);
		
		JPanel displayPanel = new JPanel(new MigLayout("fill, wrap 1", "[left]", "[]"));
		displayPanel.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_DISPLAY()));
		displayPanel.add(showRoundCheckBox, "left, wrap");
		displayPanel.add(showProgressCheckBox, "left, wrap");
		displayPanel.add(backgroundColorComboBox, "left, wrap");
		settings.add(displayPanel);
		
		scrollContent.add(settings);
		JPanel previewRow = new JPanel(new MigLayout("fill, insets 0, gap 8", "[grow, fill]", "[grow, fill]"));
		double scale = UIPreferences.getUserScale();
		// The preview size follows the user scale, e.g. scale 1.5 gives 300 by 150.
		Dimension previewSize = new Dimension((int) Math.round(200 * scale), (int) Math.round(100 * scale));
		// The preview gets callbacks to open the window and to supply the chosen background color.
		previewDisplay = new BridgeClockDisplay(clock, previewSize, this::showBridgeClockWindow, this::controlBackgroundColor);
		previewRow.add(previewDisplay, "grow, push, center");
		scrollContent.add(previewRow, "grow, push, wrap");
		JScrollPane scrollPane = new JScrollPane(scrollContent);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel controls = new ButtonPanel();
		JComponent roundDisplay = null;
		if(gruppe != null) {
			roundDisplay = teamturnierGruppe != null ? segmentSelector : roundSelector;
			controls.add(roundDisplay, "left");
		}
		showWindowButton.addActionListener(e -> toggleWindowPresentation());
		updateShowWindowButton();
		JButton start = new JButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_START());
		JButton stop = new JButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_STOP());
		JButton reset = new JButton(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_RESET());
		nextPhaseButton.addActionListener(e -> advanceToConfiguredNextPhase());
		addMinuteButton.addActionListener(e -> clock.addMinuteToCurrentPhase());
		start.addActionListener(e -> clock.start());
		stop.addActionListener(e -> clock.stop());
		reset.addActionListener(e -> clock.reset());
		controls.add(start);
		controls.add(stop);
		controls.add(reset);
		controls.add(nextPhaseButton);
		controls.add(addMinuteButton);
		controls.add(showWindowButton);
		add(controls, BorderLayout.SOUTH);
		
		// The spinners are filled from the clock, rounding seconds up to minutes; no change
		// listeners are attached yet, so this does not call applySettings.
		roundSpinner.setValueWithinLimits(minutes(clock.getRoundSeconds()));
		warningSpinner.setValueWithinLimits(minutes(clock.getWarningSeconds()));
		changeoverSpinner.setValueWithinLimits(minutes(clock.getChangeoverSeconds()));
		setSelectedRoundChangeMode(clock.isAutomaticChangeover(), clock.isSynchronizedWithGroup());
		backgroundColorComboBox.setSelectedItem(clockSettings.controlBackgroundColor());
		if (gruppe != null) {
			if (teamturnierGruppe != null) {
				DurchgangRundeSegment position = clock.getCurrentRoundSegment();
				if (position == null) {
					// A team group whose clock has no segment yet starts at segment 1 of the
					// clock's current round.
					position = new DurchgangRundeSegment(clock.getCurrentRound().durchgang(), clock.getCurrentRound().runde(), 1);
					clock.setCurrentRoundSegment(position);
				}
				segmentSelector.setDurchgangRundeSegment(position);
			} else {
				roundSelector.setDurchgangRunde(clock.getCurrentRound());
			}
		}
		updateRoundSegmentDisplay();
		
		// Synchronized mode follows a group's active round, so it is offered only when a group
		// exists.
		synchronizedChangeoverRadioButton.setEnabled(gruppe != null);
		// While synchronized, the group drives the position and the selectors are disabled.
		setRoundSelectorEnabled(!clock.isSynchronizedWithGroup());
		
		// The warning maximum is set from the round minutes once before the listeners below are
		// attached.
		limitWarningToRound();
		// The warning is re-limited before applySettings, so the clock receives a warning no
		// longer than the round.
		roundSpinner.addChangeListener(e -> {
			limitWarningToRound();
			applySettings();
		});
		warningSpinner.addChangeListener(e -> applySettings());
		changeoverSpinner.addChangeListener(e -> applySettings());
		// The seconds spinner steps through 0, 15, 30 and 45 and wraps; boardSecondsChanged reads
		// the wrap direction to carry a minute.
		boardSecondsSpinner.setStepSize(15);
		boardSecondsSpinner.setPossibleValues(Arrays.asList(0, 15, 30, 45));
		boardSecondsSpinner.setWrapAround(true);
		boardMinutesSpinner.addChangeListener(e -> timePerBoardChanged());
		boardSecondsSpinner.addChangeListener(e -> boardSecondsChanged());
		// The initial spinners store their minutes as seconds in preferences, e.g. 5 becomes 300.
		initialWarningSpinner.addChangeListener(e -> 
			PelmeTraPreferences.setBridgeClockInitialWarningSeconds(initialWarningSpinner.value() * 60));
		initialChangeoverSpinner.addChangeListener(e -> 
			PelmeTraPreferences.setBridgeClockInitialChangeoverSeconds(initialChangeoverSpinner.value() * 60));
		showRoundCheckBox.addActionListener(e -> {
			boolean showRound = showRoundCheckBox.isSelected();
			PelmeTraPreferences.setBridgeClockRoundDisplay(showRound);
			previewDisplay.setRoundDisplayEnabled(showRound);
			// The open window is updated only while it is still displayable.
			if (bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) bridgeClockWindow.setRoundDisplayEnabled(showRound);
		});
		showProgressCheckBox.addActionListener(e -> {
			PelmeTraPreferences.setBridgeClockProgressDisplay(showProgressCheckBox.isSelected());
			updateProgressDisplay();
		});
		manualChangeoverRadioButton.addActionListener(e -> roundChangeModeChanged());
		automaticChangeoverRadioButton.addActionListener(e -> roundChangeModeChanged());
		synchronizedChangeoverRadioButton.addActionListener(e -> roundChangeModeChanged());
		backgroundColorComboBox.addActionListener(e -> applySettings());
		
		if (gruppe != null) {
			if (teamturnierGruppe != null) segmentSelector.addChangeListener(e -> roundSelectorChanged());
			else roundSelector.addChangeListener(e -> roundSelectorChanged());
			// These group listeners stay registered until dispose removes them.
			gruppe.addErgebnisListener(groupResultListener);
			gruppe.addMovementListener(groupMovementListener);
			// Focusing the panel or any part of the selector refreshes it from the group's
			// movement.
			FocusAdapter refreshOnFocus = new FocusAdapter() {
				@Override
				public void focusGained(final FocusEvent e) {
					refreshRoundSelector();
				}
			};
			addFocusListener(refreshOnFocus);
			// The focus listener is added recursively, but only to the children the selector has
			// at this moment.
			addFocusListeners(teamturnierGruppe != null ? segmentSelector : roundSelector, refreshOnFocus);
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(final ComponentEvent e) {
					refreshRoundSelector();
				}
			});
			// SHOWING_CHANGED also covers the panel becoming visible through an ancestor, which
			// componentShown alone does not report.
			addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) refreshRoundSelector();
			});
		}
		// The baseline is recorded before the listener is added, so transitions from before this
		// panel existed are not replayed as round advances.
		observedRoundTransitions = clock.getRoundTransitions();
		clock.addListener(clockListener);
	}
	
	/**
	 * Applies the current spinner values to the clock and optional group snapshot.
	 */
	private void applySettings() {
		int roundSeconds = roundSpinner.value() * 60;
		int warningSeconds = warningSpinner.value() * 60;
		int changeoverSeconds = changeoverSpinner.value() * 60;
		boolean synchronizedWithGroup = synchronizedChangeoverRadioButton.isSelected();
		// Synchronized mode implies automatic changeover on the clock.
		boolean automaticChangeover = automaticChangeoverRadioButton.isSelected() || synchronizedWithGroup;
		clock.setAutomaticChangeover(automaticChangeover);
		clock.setSynchronizedWithGroup(synchronizedWithGroup);
		// The group snapshot is built from the values read back from the clock after configure,
		// not from the spinners.
		clock.configure(roundSeconds, warningSeconds, changeoverSeconds);
		int backgroundColor = backgroundColorComboBox.getSelectedColorIndex();
		// The single color index is stored as a preference and in both color fields of the group
		// snapshot.
		UIPreferences.setBridgeClockBackgroundColor(backgroundColor);
		if (gruppe != null) {
			gruppe.setBridgeClockSettings(new BridgeClockSettings(clock.getRoundSeconds(), clock.getWarningSeconds(), clock.getChangeoverSeconds(), clock.isAutomaticChangeover(), clock.isSynchronizedWithGroup(), backgroundColor, backgroundColor));
		}
		updateDisplayBackgrounds();
	}
	
	/**
	 * Updates clock automation when the round-change mode changes.
	 */
	private void roundChangeModeChanged() {
		boolean synchronizedWithGroup = synchronizedChangeoverRadioButton.isSelected();
		setRoundSelectorEnabled(!synchronizedWithGroup);
		clock.setSynchronizedWithGroup(synchronizedWithGroup);
		// Both clock flags are set before updateRoundFromGroup, which returns early unless the
		// clock is already synchronized.
		clock.setAutomaticChangeover(automaticChangeoverRadioButton.isSelected() || synchronizedWithGroup);
		// Switching into synchronized mode immediately moves the clock to the group's active
		// position if that is later.
		if (synchronizedWithGroup) updateRoundFromGroup(true);
		applySettings();
	}
	
	private void setSelectedRoundChangeMode(final boolean automaticChangeover, final boolean synchronizedWithGroup) {
		if (synchronizedWithGroup) {
			synchronizedChangeoverRadioButton.setSelected(true);
		} else if (automaticChangeover) {
			automaticChangeoverRadioButton.setSelected(true);
		} else {
			manualChangeoverRadioButton.setSelected(true);
		}
	}
	
	/**
	 * Opens the clock window or brings an existing one to the front.
	 */
	private void showBridgeClockWindow() {
		// An existing displayable window is reused and raised instead of opening a second one.
		if (bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) {
			bridgeClockWindow.setVisible(true);
			bridgeClockWindow.toFront();
			bridgeClockWindow.requestFocus();
			updateShowWindowButton();
		} else {
			String groupName = gruppe != null ? gruppe.getName() : "";
			String title = de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK();
			if (!groupName.isEmpty()) {
				title += " - " + groupName;
			}

			BridgeClockWindow window = new BridgeClockWindow(title, clock, this::controlBackgroundColor);
			bridgeClockWindow = window;
			window.setFullScreenChangeListener(ignored -> updateShowWindowButton());
			window.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent e) {
					// The identity check keeps a close event from an older window from clearing
					// the reference to a newer one.
					if (bridgeClockWindow == window && !window.isDisplayable()) {
						bridgeClockWindow = null;
						updateShowWindowButton();
					}
				}
			});
			// The display options are applied to the new window after it is made visible.
			window.setVisible(true);
			window.setDisplayBackgroundColor(controlBackgroundColor());
			window.setRoundDisplayEnabled(showRoundCheckBox.isSelected());
			// bridgeClockWindow was assigned above, so this call also reaches the new window.
			updateRoundSegmentDisplay();
			window.setProgressDisplayEnabled(showProgressCheckBox.isSelected(), getBoardsPerRoundForCurrentSession());
			updateShowWindowButton();
		}
	}
	
	private void toggleWindowPresentation() {
		// With a window open, the button toggles between full screen and windowed; otherwise it
		// opens the window.
		if (bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) {
			if (bridgeClockWindow.isFullScreen()) {
				bridgeClockWindow.setFullScreen(false);
				bridgeClockWindow.toFront();
				bridgeClockWindow.requestFocus();
			} else {
				bridgeClockWindow.setFullScreen(true);
			}
			updateShowWindowButton();
		} else {
			showBridgeClockWindow();
		}
	}
	
	private void updateShowWindowButton() {
		// The label names the action the next click performs; both "no window" and "full screen"
		// lead to a windowed view.
		if (bridgeClockWindow == null || !bridgeClockWindow.isDisplayable()) {
			showWindowButton.setText(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_SHOW_IN_WINDOW());
		} else if (bridgeClockWindow.isFullScreen()) {
			showWindowButton.setText(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_SHOW_IN_WINDOW());
		} else {
			showWindowButton.setText(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_FULL_SCREEN());
		}
	}
	
	/**
	 * Removes listeners and disposes the spawned window.
	 */
	public void dispose() {
		// Without this call the clock and group keep calling back into this panel.
		clock.removeListener(clockListener);
		if (gruppe != null) {
			gruppe.removeErgebnisListener(groupResultListener);
			gruppe.removeMovementListener(groupMovementListener);
		}
		if (bridgeClockWindow != null) {
			bridgeClockWindow.dispose();
			bridgeClockWindow = null;
		}
		updateShowWindowButton();
	}
	
	private void updateNextPhaseButton() {
		// The button shows the phase a click would reach; adding a minute is disabled in overtime.
		Phase currentPhase = clock.getSnapshot().getPhase();
		Phase nextPhase = getNextPhase(currentPhase);
		nextPhaseButton.setText(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_NEXT_PHASE() + ": " + phaseLabel(nextPhase));
		addMinuteButton.setEnabled(currentPhase != Phase.OVERTIME);
	}
	
	private void advanceToConfiguredNextPhase() {
		Phase targetPhase = getNextPhase(clock.getSnapshot().getPhase());
		// nextPhase is called until the target phase is reached, at most five times, so the loop
		// ends even if the target never comes.
		for (int i = 0; i < 5 && clock.getSnapshot().getPhase() != targetPhase; i++) {
			clock.nextPhase();
		}
	}
	
	private static Phase getNextPhase(final Phase phase) {
		// READY and CHANGEOVER lead to ROUND; ROUND, WARNING and OVERTIME lead to CHANGEOVER.
		return switch (phase) {
			case READY, CHANGEOVER -> Phase.ROUND;
			case ROUND, WARNING -> Phase.CHANGEOVER;
			case OVERTIME -> Phase.CHANGEOVER;
		};
	}
	
	private static String phaseLabel(final Phase phase) {
		// READY and WARNING share the round label.
		return switch (phase) {
			case READY, ROUND, WARNING -> de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_PHASE_ROUND();
			case OVERTIME -> de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_PHASE_OVERTIME();
			case CHANGEOVER -> de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_PHASE_CHANGEOVER();
		};
	}
	
	private void updatePanelFromClock() {
		long roundTransitions = clock.getRoundTransitions();
		long previousRoundTransitions = observedRoundTransitions;
		// The count is stored before the clock is changed, so if setting the round notifies again,
		// the nested call finds no new transitions.
		observedRoundTransitions = roundTransitions;
		if (roundTransitions > previousRoundTransitions) {
			long transitions = roundTransitions - previousRoundTransitions;
			if(teamturnierGruppe != null) {
				DurchgangRundeSegment updatedPosition = advanceTeamSegment(clock.getCurrentRoundSegment(), transitions);
				clock.setCurrentRoundSegment(updatedPosition);
				segmentSelector.setDurchgangRundeSegment(updatedPosition);
			} else {
				DurchgangRunde currentRound = clock.getCurrentRound();
				// For example, observed 4 and now 6 gives 2 transitions, so round 3 becomes round
				// 5, never above MAX_CLOCK_ROUND.
				int nextRound = (int) Math.min(MAX_CLOCK_ROUND, currentRound.runde() + transitions);
				DurchgangRunde updatedRound = new DurchgangRunde(currentRound.durchgang(), nextRound);
				clock.setCurrentRound(updatedRound);
				if (roundSelector != null) roundSelector.setDurchgangRunde(updatedRound);
			}
			updateRoundSegmentDisplay();
		}
		// These refreshes run on every clock notification, whether or not the round changed.
		updateNextPhaseButton();
		updateProgressDisplay();
		updateDisplayBackgrounds();
	}
	
	private void roundSelectorChanged() {
		// Selector edits are ignored while synchronized, because the group's active position
		// drives the clock.
		if(!clock.isSynchronizedWithGroup()) {
			if(teamturnierGruppe != null) {
				clock.setCurrentRoundSegment(segmentSelector.getDurchgangRundeSegment());
			} else {
				clock.setCurrentRound(roundSelector.getDurchgangRunde());
			}
			updateRoundSegmentDisplay();
		}
	}
	
	private void setRoundSelectorEnabled(final boolean enabled) {
		if (roundSelector != null) roundSelector.setEnabled(enabled);
		if (segmentSelector != null) segmentSelector.setEnabled(enabled);
	}
	
	private void groupRoundMayHaveChanged(final ErgebnisEvent event) {
		queueGroupRoundUpdate();
	}
	
	private void groupMovementChanged(final MovementEvent event) {
		// Group events may arrive off the event dispatch thread, so the Swing update is moved onto
		// it when needed.
		if (SwingUtilities.isEventDispatchThread()) {
			refreshRoundSelector();
		} else {
			SwingUtilities.invokeLater(this::refreshRoundSelector);
		}
	}
	
	/**
	 * Called on focus, show and movement events; it reloads the selector, then pulls a later group
	 * position onto the clock and refreshes progress.
	 */
	void refreshRoundSelector() {
		if(gruppe == null) return;
		if(teamturnierGruppe != null) {
			segmentSelector.refreshForMovement();
		} else {
			roundSelector.refreshForMovement();
		}
		setRoundSelectorEnabled(!clock.isSynchronizedWithGroup());
		updateRoundFromGroup(true);
		updateRoundSegmentDisplay();
		updateProgressDisplay();
	}
	
	private static void addFocusListeners(final Component component, final FocusAdapter listener) {
		component.addFocusListener(listener);
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				addFocusListeners(child, listener);
			}
		}
	}
	
	/**
	 * Result events can arrive on any thread, while the update touches Swing components.
	 */
	private void queueGroupRoundUpdate() {
		if (SwingUtilities.isEventDispatchThread()) {
			updateRoundFromGroup(true);
		} else {
			SwingUtilities.invokeLater(() -> updateRoundFromGroup(true));
		}
	}
	
	private void updateRoundFromGroup(final boolean phaseTransition) {
		// Only a synchronized clock with a group follows the group.
		if(gruppe == null || !clock.isSynchronizedWithGroup()) return;
		if(teamturnierGruppe != null) {
			DurchgangRundeSegment groupPosition = teamturnierGruppe.getAktivesSegment();
			DurchgangRundeSegment currentPosition = clock.getCurrentRoundSegment();
			// The group's position is taken only when the clock has none or the group's position
			// is later and different, so the clock never moves backwards.
			if(groupPosition != null && (currentPosition == null || 
					groupPosition.compareTo(currentPosition) >= 0 && !groupPosition.equals(currentPosition))) {
				segmentSelector.setDurchgangRundeSegment(groupPosition);
				clock.setCurrentRoundSegment(groupPosition);
				if(phaseTransition) clock.synchronizedRoundChanged();
				updateRoundSegmentDisplay();
				updateDisplayBackgrounds();
			}
		} else {
			DurchgangRunde groupRound = gruppe.getAktiveRunde();
			// For example, clock round 3 and group round 2 is ignored, while group round 4 sets
			// the selector and clock to 4 and signals a synchronized round change.
			if(groupRound != null && groupRound.compareTo(clock.getCurrentRound()) < 0) return;
			if (groupRound != null && !groupRound.equals(clock.getCurrentRound())) {
				roundSelector.setDurchgangRunde(groupRound);
				clock.setCurrentRound(groupRound);
				if(phaseTransition) clock.synchronizedRoundChanged();
				updateDisplayBackgrounds();
			}
		}
	}
	
	private void updateProgressDisplay() {
		int boardsPerRound = getBoardsPerRoundForCurrentSession();
		// Progress is shown only when the box is ticked and a positive board count is known.
		boolean enabled = showProgressCheckBox.isSelected() && boardsPerRound > 0;
		previewDisplay.setProgressDisplayEnabled(enabled, boardsPerRound);
		if (bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) {
			bridgeClockWindow.setProgressDisplayEnabled(enabled, boardsPerRound);
		}
	}
	
	int getBoardsPerRoundForCurrentSession() {
		// Without a group the count is 0, which disables progress and round rescaling.
		if(gruppe == null) return 0;
		// The movement is looked up for the session of the clock's current round.
		DurchgangMovement movement = gruppe.getDurchgang(clock.getCurrentRound().durchgang()).getMovement();
		return getBoardsPerPhase(movement);
	}
	
	static int getBoardsPerPhase(final DurchgangMovement movement) {
		// Team movements use boards per segment, with negatives reported as 0; other movements
		// count only when boards per round are uniform, otherwise the result is 0.
		if(movement instanceof TeamDurchgangMovement teamMovement) return Math.max(0, teamMovement.getBoardsProSegment());
		if(movement != null && movement.isBoardsProRundeEinheitlich()) {
			int boardsPerRound = movement.getBoardsProRunde();
			return boardsPerRound > 0 ? boardsPerRound : 0;
		}
		return 0;
	}
	
	private void updateRoundSegmentDisplay() {
		// The segment number is shown only for team groups whose current round has more than one
		// segment.
		boolean enabled = teamturnierGruppe != null && clock.getCurrentRoundSegment() != null 
				&& teamturnierGruppe.getAnzahlSegmente(clock.getCurrentRoundSegment().runde()) > 1;
		previewDisplay.setRoundSegmentDisplayEnabled(enabled);
		if(bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) {
			bridgeClockWindow.setRoundSegmentDisplayEnabled(enabled);
		}
	}
	
	private DurchgangRundeSegment advanceTeamSegment(final DurchgangRundeSegment position, long transitions) {
		int round = position.runde();
		int segment = position.segment();
		// Each transition moves to the next segment, or to segment 1 of the next round after the
		// last one; a segment count below 1 is treated as 1.
		while (transitions-- > 0) {
			// For example, at round 3 segment 2 with two segments in round 3, two transitions give
			// round 4 segment 1, then round 4 segment 2 if round 4 has at least two segments.
			int segmentsInRound = Math.max(1, teamturnierGruppe.getAnzahlSegmente(round));
			if (segment < segmentsInRound) {
				segment++;
			} else {
				round = Math.min(MAX_CLOCK_ROUND, round + 1);
				segment = 1;
			}
		}
		return new DurchgangRundeSegment(position.durchgang(), round, segment);
	}
	
	private Color groupBackgroundColor() {
		// Without a group the color is white; otherwise it is the group's color for the current
		// session at index 0.
		return gruppe == null ? Color.WHITE : gruppe.getColor(clock.getCurrentRound().durchgang(), 0);
	}
	
	private Color backgroundColor(final int colorIndex) {
		// A negative combo index means "use the group's color"; an index with no defined color
		// falls back to white.
		if (colorIndex < 0) return groupBackgroundColor();
		Color color = UIProperties.getColorForIndex(colorIndex);
		return color == null ? Color.WHITE : color;
	}
	
	private Color controlBackgroundColor() {
		return backgroundColor(backgroundColorComboBox.getSelectedColorIndex());
	}
	
	private void updateDisplayBackgrounds() {
		Color color = controlBackgroundColor();
		previewDisplay.setDisplayBackgroundColor(color);
		if (bridgeClockWindow != null && bridgeClockWindow.isDisplayable()) {
			bridgeClockWindow.setDisplayBackgroundColor(color);
		}
	}
	
	/**
	 * Keeps warning time within the configured round time.
	 */
	private void limitWarningToRound() {
		// For example, with a round of 4 minutes a warning of 5 is re-set to 4 under the lowered
		// maximum.
		int maxWarning = roundSpinner.value();
		warningSpinner.setMaximum(maxWarning);
		warningSpinner.setValueWithinLimits(warningSpinner.getValue());
	}
	
	private void boardSecondsChanged() {
		// The wrap direction is read on every call, so a stale direction is not applied to a later
		// change.
		int wrapDirection = boardSecondsSpinner.consumeWrapAroundDirection();
		if (!adjustingTimePerBoardOverflow) {
			// Wrapping down from 0 to 45 takes a minute off; wrapping up from 45 to 0 adds one.
			if (wrapDirection < 0) {
				adjustingTimePerBoardOverflow = true;
				boardMinutesSpinner.setValueWithinLimits(boardMinutesSpinner.value() - 1);
				adjustingTimePerBoardOverflow = false;
			} else if (wrapDirection > 0) {
				adjustingTimePerBoardOverflow = true;
				boardMinutesSpinner.setValueWithinLimits(boardMinutesSpinner.value() + 1);
				adjustingTimePerBoardOverflow = false;
			}
		}
		// The minutes listener has already handled the new total during the carry, so this second
		// call finds it unchanged and returns early.
		timePerBoardChanged();
	}
	
	private void timePerBoardChanged() {
		int newSecondsPerBoard = boardMinutesSpinner.value() * 60 + boardSecondsSpinner.value();
		// A total of 0 s is not allowed: seconds are set to 1 and this call ends; any change event
		// from that call re-enters here with the new value.
		if(newSecondsPerBoard == 0) {
			boardSecondsSpinner.setValue(1);
			return;
		}
		// An unchanged total writes no preference and leaves the round length alone.
		if(newSecondsPerBoard == lastTimePerBoardSeconds) return;
		int oldSecondsPerBoard = lastTimePerBoardSeconds;
		lastTimePerBoardSeconds = newSecondsPerBoard;
		PelmeTraPreferences.setBridgeClockSecondsPerBoard(newSecondsPerBoard);
		// Keep the explicit board time meaningful: after changing seconds per board, normalize the round
		// to whole minutes while preserving the current base-minute component.
		adjustRoundDurationForTimePerBoardChange(oldSecondsPerBoard, newSecondsPerBoard);
	}
	
	private void adjustRoundDurationForTimePerBoardChange(final int oldSecondsPerBoard, final int newSecondsPerBoard) {
		int boardsPerPhase = getBoardsPerRoundForCurrentSession();
		// Without a positive board count there is nothing to rescale.
		if (boardsPerPhase <= 0) return;
		long currentRoundSeconds = roundSpinner.value() * 60L;
		// Board time is swapped inside the round: the old board time is removed, the rest is
		// floored to whole minutes, and the new board time is added back.
		long adjustedBaseSeconds = currentRoundSeconds - ((long) boardsPerPhase) * oldSecondsPerBoard;
		long adjustedBaseMinutes = Math.floorDiv(adjustedBaseSeconds, 60L);
		long adjustedSeconds = adjustedBaseMinutes * 60L + ((long) boardsPerPhase) * newSecondsPerBoard;
		// For example, 3 boards, 25 minutes and 7:30 per board changed to 8:00 give 1500 − 1350 =
		// 150 s, floored to 120 s, plus 1440 s = 1560 s, so 26 minutes.
		long roundedUpMinutes = (long) Math.ceil(adjustedSeconds / 60.0);
		// A negative remainder is floored, e.g. −30 s becomes −60 s; the result is kept between 1
		// and MAX_CLOCK_ROUND minutes.
		int updatedRoundMinutes = (int) Math.max(1, Math.min(MAX_CLOCK_ROUND, roundedUpMinutes));
		if (updatedRoundMinutes != roundSpinner.value()) {
			// Changing the round spinner runs its listener, which re-limits the warning and
			// applies the settings to the clock.
			roundSpinner.setValueWithinLimits(updatedRoundMinutes);
		}
	}
	
	/**
	 * The label and its component share one row, and the component ends the row in the layout.
	 */
	private static void addSetting(final JPanel panel, final String label, final JComponent component) {
		panel.add(new JLabel(label));
		panel.add(component, "wrap");
	}
	
	private static int minutes(final int seconds) {
		// Rounds up to whole minutes: 0 gives 0, 60 gives 1 and 61 gives 2.
		return (seconds + 59) / 60;
	}
}
