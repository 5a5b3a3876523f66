/*
 * Swing panel that edits one family's section settings and builds the section movement from them.
 * The settings are table count, rounds, boards per round, first board and rover pairs. When the
 * table count changes, the rounds spinner is rescaled to the family's maximum for that count.
 * Every change calls updated, which re-enables the registered OK action from checkInput and
 * refreshes the registered Durchgang panel. createMovement first builds the plain movement and
 * then wraps it once per rover configuration through RoverAbteilungMovement, stopping at the first
 * failure.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.paar.RoverMovementFixierungen.Fixierung;
import de.pelmetra.util.Triple;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Configures a section movement of a family: tables, rounds, boards per round, first board and
 * rover pairs (grid rows 0 to 4). Row 5 is left to subclasses.
 */
@SuppressWarnings("serial")
public class PaarBegegnungAbteilungMovementKonfigurationsPanel<M extends PaarBegegnungAbteilungMovement,
		F extends PaarEinzelMovementFamilie<M, F>> extends PaarAbteilungMovementKonfigurationsPanel<M, F> {

	private final F familie;
	private final IntSpinner tischeSpinner;
	private final IntSpinner rundenSpinner;
	private final IntSpinner boardsSpinner;
	private final IntSpinner minBoardSpinner;
	private final JLabel roverLabel = new JLabel();
	private List<RoverPaarKonfiguration> roverKonfigurationen = new ArrayList<>();
	private boolean zpaareNichtGegeneinander = true;
	private boolean zpaareScrambleErlaubt;
	private Action okAction;
	private PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel durchgangKonfigurationsPanel;

	public PaarBegegnungAbteilungMovementKonfigurationsPanel(F familie) {
		this.familie = familie;
		setLayout(new GridBagLayout());
		// Starts at 4 tables unless the family's minimum is higher.
		int tische = Math.max(familie.getMinTische(), 4);
		tischeSpinner = new IntSpinner(tische, familie.getMinTische(), familie.getMaxTische());
		// The rounds maximum is at least 1, so the spinner has a valid range even when the family
		// allows no round for this table count. The value starts at the maximum.
		rundenSpinner = new IntSpinner(familie.getMaxRunden(tische), 1, Math.max(1, familie.getMaxRunden(tische)));
		boardsSpinner = new IntSpinner(2, 1, 99);
		minBoardSpinner = new IntSpinner(1, 1, 999);
		zeile(0, Movements.TABLES(), tischeSpinner);
		zeile(1, Movements.ROUNDS(), rundenSpinner);
		zeile(2, Movements.BOARDS(), boardsSpinner);
		zeile(3, Movements.BOARD(), minBoardSpinner);
		JButton roverButton = new JButton(Movements.ROVER_PAIRS() + "...");
		roverButton.addActionListener(e -> roverKonfigurieren());
		zeile(4, null, roverButton);
		// The rover count label sits in column 2 of row 4, beside the button.
		GridBagConstraints c = constraints(2, 4);
		add(roverLabel, c);
		updateRoverLabel();
		tischeSpinner.addChangeListener(e -> {
			int max = Math.max(1, familie.getMaxRunden(tischeSpinner.value()));
			// This is read before setMaximum, so a spinner at its old maximum follows the new one.
			// Example: a Mitchell at 4 tables and 3 rounds moves to 5 rounds at 5 tables. A lower
			// value is kept unless it exceeds the new maximum.
			boolean voll = rundenSpinner.value() == rundenSpinner.maximum();
			rundenSpinner.setMaximum(max);
			if (voll || rundenSpinner.value() > max)
				rundenSpinner.setValue(max);
			updated();
		});
		rundenSpinner.addChangeListener(e -> updated());
	}

	private GridBagConstraints constraints(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}

	private void zeile(int y, String text, JComponent comp) {
		if (text != null)
			add(new JLabel(text), constraints(0, y));
		add(comp, constraints(1, y));
	}

	private void updateRoverLabel() {
		// The label is empty without rovers; otherwise it shows the count, for example "+2".
		roverLabel.setText(roverKonfigurationen.isEmpty() ? "" : "+" + roverKonfigurationen.size());
	}

	private void roverKonfigurieren() {
		Triple<List<RoverPaarKonfiguration>, Boolean, Boolean> input = RoverPaarKonfigurationsDialog.getInput(
				roverKonfigurationen, getRegulaereRunden(), getRegulaereRunden(), getTischzahl(), zpaareNichtGegeneinander,
				zpaareScrambleErlaubt, getRoverAchsen(), getRoverAchsenVorbelegung());
		// A null result leaves the rover list and both flags as they were, and no update is
		// signalled.
		if (input != null) {
			roverKonfigurationen = new ArrayList<>(input.first());
			zpaareNichtGegeneinander = input.second();
			zpaareScrambleErlaubt = input.third();
			updateRoverLabel();
			updated();
		}
	}

	/**
	 * Called after each change of the settings.
	 */
	protected void updated() {
		if (okAction != null)
			okAction.setEnabled(checkInput());
		if (durchgangKonfigurationsPanel != null)
			durchgangKonfigurationsPanel.update();
	}

	@Override
	protected void update() {
		updated();
	}

	@Override
	public void setInitialMovement(PaarAbteilungMovement initialMovement) {
		// Only the table count is read from the root movement; rounds, boards and rovers come from
		// the movement passed in.
		PaarAbteilungMovement root = RoverAbteilungMovement.getRootMovement(initialMovement);
		tischeSpinner.setValue(root.getTischzahl());
		rundenSpinner.setMaximum(Math.max(1, familie.getMaxRunden(root.getTischzahl())));
		// getLetzteRunde fills the rounds spinner, so the spinner shows the last schema round even
		// when ersteRunde is later than 1.
		rundenSpinner.setValue(initialMovement.getLetzteRunde());
		boardsSpinner.setValue(initialMovement.getBoardsProRunde());
		minBoardSpinner.setValue(initialMovement.getMinBoardnummer());
		roverKonfigurationen = RoverAbteilungMovement.getRoverPaarKonfigurationen(initialMovement);
		// Without rovers the flags return to their defaults: not against each other is true and
		// scramble allowed is false.
		zpaareNichtGegeneinander = RoverAbteilungMovement.getExtraPaareNichtGegeneinander(initialMovement)
				|| roverKonfigurationen.isEmpty();
		zpaareScrambleErlaubt = !roverKonfigurationen.isEmpty()
				&& RoverAbteilungMovement.getExtraPaareScrambleErlaubt(initialMovement);
		updateRoverLabel();
	}

	@Override
	public void setInitialeTischzahl(int initialeTischzahl) {
		tischeSpinner.setValueWithinLimits(initialeTischzahl);
	}

	@Override
	public void setInitialeMinimumBoardNr(int initialeMinimumBoardNr) {
		minBoardSpinner.setValueWithinLimits(initialeMinimumBoardNr);
	}

	@Override
	public int getTischzahl() {
		return tischeSpinner.value();
	}

	@Override
	public int getMinimumBoardNr() {
		return minBoardSpinner.value();
	}

	public int getRegulaereRunden() {
		return rundenSpinner.value();
	}

	@Override
	public int getZuSpielendeRunden() {
		// Same value as getRegulaereRunden. createMovementOhneZusatzpaare caps it at the
		// movement's regular round count.
		return rundenSpinner.value();
	}

	@Override
	public void registerOKAction(Action okAction) {
		this.okAction = okAction;
		okAction.setEnabled(checkInput());
	}

	@Override
	public boolean checkInput() {
		// Input is valid when the table count meets the family's minimum and the family allows at
		// least one round for that count. The spinner's round value is not checked.
		return getTischzahl() >= familie.getMinTische() && familie.getMaxRunden(getTischzahl()) >= 1;
	}

	@Override
	public boolean confirm() {
		return true;
	}

	@Override
	protected F getMovementFamilie() {
		return familie;
	}

	@Override
	public void registerDurchgangKonfigurationsPanel(
			PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel durchgangKonfigurationsPanel) {
		this.durchgangKonfigurationsPanel = durchgangKonfigurationsPanel;
	}

	/**
	 * The movement without rover pairs, for the current table and round counts.
	 */
	protected M createRawMovement() {
		// The spinner's rounds are passed as the requested rounds. The Howell family, for example,
		// cuts its movement to that many rounds through setLetzteRunde.
		return familie.createMovement(getTischzahl(), getRegulaereRunden());
	}

	/**
	 * The axes a rover pair may take, for the rover dialog.
	 */
	protected String[] getRoverAchsen() {
		M movement = createRawMovement();
		// Only movements with more than one axis, such as the Mitchell types, offer a stationary
		// or moving axis for rovers. A Howell, with one axis, offers none.
		return movement != null && movement.getAchsen().length > 1
				? new String[] { Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() }
				: new String[0];
	}

	protected int getRoverAchsenVorbelegung() {
		return -1;
	}

	@Override
	public PaarBegegnungAbteilungMovement createMovementOhneZusatzpaare() {
		M movement = createRawMovement();
		if (movement == null)
			return null;
		// The rounds are capped at the movement's regular count. Example: requesting 7 rounds from
		// a 5-round Mitchell plays 5.
		movement.setLetzteRunde(Math.min(getZuSpielendeRunden(), movement.getRegulaereRundenzahl()));
		movement.setBoardsProRunde(boardsSpinner.value());
		movement.setMinBoardnummer(getMinimumBoardNr());
		return movement;
	}

	@Override
	public int getAnzahlZusatzpaare() {
		return roverKonfigurationen.size();
	}

	/**
	 * Adds the rover pairs one after the other; the fixings of earlier scores go with the rover of
	 * the same position. Returns null (after a message) if a rover pair cannot be placed.
	 */
	@Override
	public PaarBegegnungAbteilungMovement createMovement() {
		PaarBegegnungAbteilungMovement movement = createMovementOhneZusatzpaare();
		List<Fixierung> fixierungen = getRoverFixierungen();
		// Each rover wraps the movement built so far, so rover i is placed around rovers 0..i-1.
		// The loop ends as soon as a wrap returns null.
		for (int i = 0; movement != null && i < roverKonfigurationen.size(); i++) {
			movement = RoverAbteilungMovement.create(movement, roverKonfigurationen.get(i), zpaareNichtGegeneinander,
					zpaareScrambleErlaubt, i < fixierungen.size() ? fixierungen.get(i) : null);
			// The warning names the 1-based rover and its start round. The null is then returned
			// to the caller.
			if (movement == null)
				JOptionPane.showMessageDialog(this, Movements.ROVER_PAIR_FROM_ROUND(i + 1) + " "
						+ roverKonfigurationen.get(i).abRunde() + ": " + Movements.NO_POSSIBLE_PAIRINGS(),
						Movements.MOVEMENT_WARNING(), JOptionPane.WARNING_MESSAGE);
		}
		return movement;
	}
}
