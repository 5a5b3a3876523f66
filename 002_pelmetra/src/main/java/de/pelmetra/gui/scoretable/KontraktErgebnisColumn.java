/*
 * Column for a pairing's contract with its result. Typed text is parsed into a PlayedContract and
 * stored through the pairing's board. Keys typed on a selected cell either clear it, move down a
 * row or open the editor.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;

import java.awt.event.KeyEvent;

/**
 * Contract and result of a pairing, e.g. "4SN=" (parsed by {@link PlayedContract#parse(String)}).
 */
public class KontraktErgebnisColumn extends PaarungScoreTableColumn {

	public KontraktErgebnisColumn() {
		this(Mode.PAARUNG);
	}

	public KontraktErgebnisColumn(Mode mode) {
		super(mode);
	}

	@Override
	public PlayedContract getValue(Paarung p) {
		return p.getKontrakt();
	}

	@Override
	public void setValue(Paarung p, Object value) {
		// Null or blank input clears the contract on the board. The value is set through the board
		// with the pairing as argument, not on the pairing itself.
		if (value == null || value.toString().trim().isEmpty())
			p.getBoard().setKontrakt(p, null);
		else {
			PlayedContract kontrakt = PlayedContract.parse(value.toString().trim());
			// Text that does not parse only beeps and leaves the stored contract unchanged.
			if (kontrakt != null)
				p.getBoard().setKontrakt(p, kontrakt);
			else
				Utilities.beep();
		}
	}

	@Override
	protected void prepare() {
		setCellEditor(new KontraktErgebnisEditor(this));
	}

	@Override
	protected String headerValue() {
		// The header shows the first letter of the term, and the full term appears as the tooltip.
		return BridgeTerms.CONTRACTS().substring(0, 1);
	}

	@Override
	protected String headerTooltip() {
		return BridgeTerms.CONTRACTS();
	}

	@Override
	protected Object prototypeValue() {
		return "7NTXX=N";
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public KeyTyped keyTyped(char keyChar) {
		AbstractScoreTable<?, ?, ?> table = getTable();
		// Backspace, Delete and Space clear the cell without opening the editor. Enter moves one
		// row down in the same column and does nothing on the last row. Letters and digits start
		// the editor, and any other key is rejected.
		if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_SPACE) {
			table.setValueAt(null, table.getSelectedRow(), table.getSelectedColumn());
			return KeyTyped.DONE;
		} else if (keyChar == KeyEvent.VK_ENTER) {
			if (table.getSelectedRow() < table.getRowCount() - 1)
				table.changeSelection(table.getSelectedRow() + 1, table.getSelectedColumn(), false, false);
			return KeyTyped.DONE;
		} else if (Character.isLetterOrDigit(keyChar))
			return KeyTyped.EDITOR;
		return KeyTyped.REJECTED;
	}
}
