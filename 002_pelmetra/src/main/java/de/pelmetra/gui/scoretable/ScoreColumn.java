/*
 * Column where a pairing's score is typed in directly. parse checks the text, and ScoreEditor
 * calls it when editing stops, so only an accepted entry reaches setValue. Enter, whether typed on
 * a selected cell or inside the editor, moves on to the next pairing that is not complete through
 * the controller.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.gui.scoretable.AbstractScoreTableController.EditColumn;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The score of a pairing, entered directly: points for North/South (negative when East/West
 * scores) or an artificial score as it is shown ("60%/40%", "DS"). Enter moves to the next open
 * score.
 */
public class ScoreColumn extends PaarungScoreTableColumn {

	/** The largest score a board can give (7NT redoubled, vulnerable, 13 down). */
	static final int MAX_SCORE = 7600;

	public ScoreColumn() {
		super(Mode.PAARUNG);
	}

	@Override
	public Score getValue(Paarung p) {
		return p.getScore();
	}

	@Override
	public void setValue(Paarung p, Object value) {
		// Any value that is not a Score, such as the null written by the clearing keys, removes
		// the score.
		p.getBoard().setScore(p, value instanceof Score s ? s : null);
	}

	@Override
	protected void prepare() {
		setCellEditor(new ScoreEditor());
	}

	@Override
	protected String headerValue() {
		return BridgeTerms.SCORES();
	}

	@Override
	protected Object prototypeValue() {
		return "-7600 / 7600";
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public KeyTyped keyTyped(char keyChar) {
		AbstractScoreTable<?, ?, ?> table = getTable();
		if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_SPACE) {
			table.setValueAt(null, table.getSelectedRow(), table.getSelectedColumn());
			return KeyTyped.DONE;
		} else if (keyChar == KeyEvent.VK_ENTER) {
			table.controller.toNextScore(EditColumn.SCORE);
			return KeyTyped.DONE;
		}
		// '-' also opens the editor, so a negative (East/West) score can be typed from its first
		// character.
		return Character.isLetterOrDigit(keyChar) || keyChar == '-' ? KeyTyped.EDITOR : KeyTyped.REJECTED;
	}

	/**
	 * Reads an entry: null for blank text, else the score. A number must be divisible by ten and
	 * within the range; one that no contract gives on the board is taken only when confirmed. The
	 * user is told why an entry is refused ({@link IllegalArgumentException}).
	 */
	static Score parse(String text, Vulnerability gefahrenlage) {
		String s = text.trim();
		if (s.isEmpty())
			return null;
		// Artificial scores are matched by their text, ignoring case and any spaces typed in the
		// input.
		for (KuenstlicherScore k : KuenstlicherScore.values())
			if (k.toString().equalsIgnoreCase(s.replace(" ", "")))
				return k;
		int punkte;
		try {
			punkte = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(ScoreEdit.INPUT_SCORE());
		}
		// The range check runs before the divisibility check: "7610" is refused as out of range,
		// "125" as not divisible by ten, and "-90" passes both and goes on to the plausibility
		// check.
		if (Math.abs(punkte) > MAX_SCORE)
			throw new IllegalArgumentException(ScoreEdit.IMPOSSIBLE_SCORE_OUT_OF_RANGE(s));
		if (punkte % 10 != 0)
			throw new IllegalArgumentException(ScoreEdit.IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(s));
		// The set of possible scores is rebuilt on every call and is only consulted after both
		// checks pass. If the user declines the confirmation, null is returned, and the editor
		// then keeps itself open because the text is not blank.
		if (!moeglicheScores(gefahrenlage).contains(punkte) && ApplicationFrame.showConfirmDialog(
				ScoreEdit.CONFIRM_IMPOSSIBLE_SCORE(s), ScoreEdit.EDIT_RESULT(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return null;
		return new SpielpunktScore(punkte);
	}

	/** All scores for North/South that a contract can give with this vulnerability. */
	static Set<Integer> moeglicheScores(Vulnerability gefahrenlage) {
		// Zero is put in up front. Declarers North and East cover both signs, and every level,
		// denomination, risk and trick count from 0 to 13 is scored with the board's
		// vulnerability.
		Set<Integer> scores = new HashSet<>(Set.of(0));
		for (Direction d : new Direction[] { Direction.NORTH, Direction.EAST })
			for (int level = 1; level <= 7; level++)
				for (Denomination den : Denomination.VALUES)
					for (Risk risk : Risk.values())
						for (int tricks = 0; tricks <= 13; tricks++)
							scores.add(new PlayedContract(d, level, den, risk, tricks).getScore(gefahrenlage));
		return scores;
	}

	/** Text editor; a refused entry keeps the editor open. */
	private class ScoreEditor extends DefaultCellEditor {
		/**
		 * Holds the result of the last successful parse. getCellEditorValue returns it, so the
		 * table receives a Score rather than the typed text.
		 */
		private Score score;

		ScoreEditor() {
			super(new JTextField());
			// This binding replaces Enter in the text field. The action moves to the next score
			// only when the commit succeeded, so a refused entry stays in place.
			editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditAndNext");
			editorComponent.getActionMap().put("stopEditAndNext", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (stopCellEditing())
						getTable().controller.toNextScore(EditColumn.SCORE);
				}
			});
		}

		@Override
		public boolean stopCellEditing() {
			// Outside the table's rows there is no pairing, and the score becomes null.
			Paarung p = getPaarung(getTable().getEditingRow());
			String text = (String) super.getCellEditorValue();
			try {
				score = p == null ? null : parse(text, p.getBoard().getGefahrenlage());
			} catch (IllegalArgumentException e) {
				ApplicationFrame.showError(e.getMessage());
				return false;
			}
			// Blank text yields null and is committed, which clears the score. Null for non-blank
			// text means the user declined an unusual score, so editing continues.
			if (score == null && !text.isBlank())
				return false;
			// Only now does the editor finish. The table then reads getCellEditorValue and writes
			// the parsed score through setValueAt.
			return super.stopCellEditing();
		}

		@Override
		public Object getCellEditorValue() {
			return score;
		}
	}
}
