/*
 * Shows and changes each pairing's score group, an integer where 0 means no group. Groups render
 * as letters A, B, … on a coloured background. Double-click and '+' call the board's
 * wechsleScoregruppe. '-' or ',' lower the group by one, Enter copies it to the next row of the
 * same board, and Backspace or Delete clear it. Every change goes through the pairing's board, and
 * cursor moves go through the controller's activeRow followed by updateSelection.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ScoregruppeColumn extends PaarungScoreTableColumn {

	/**
	 * Indexed by group number. The white entry at index 0 is never painted, because group 0 uses
	 * the row background. Groups at or above the last index fall back to light gray.
	 */
	private static Color[] scoregroupColor = new Color[] { //
			Color.WHITE, //
			Color.YELLOW, //
			Color.GREEN, //
			Color.MAGENTA, //
			Color.LIGHT_GRAY //
	};

	private static TableCellRenderer scoregroupRenderer = new DefaultTableCellRenderer() {
		@Override
		public Component getTableCellRendererComponent(final JTable tbl, Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			// Any value that is not an Integer is drawn as group 0.
			final int val = value instanceof Integer ? ((Integer) value).intValue() : 0;

			final Color color = val < scoregroupColor.length ? scoregroupColor[val]
					: scoregroupColor[scoregroupColor.length - 1];
			// Group n becomes the nth letter. Example: 3 gives "C" on magenta, and 7 gives "G" on
			// light gray.
			value = val == 0 ? " " : new String(new char[] { (char) ('A' + val - 1) });
			super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(SwingConstants.CENTER);
			// Group 0 takes the table's normal row background, so it looks like an empty cell.
			setBackground(val > 0 ? color : ((AbstractScoreTable<?, ?, ?>) tbl).getBackground(row, hasFocus));
			return this;
		}
	};

	public ScoregruppeColumn() {
		this(Mode.PAARUNG);
	}

	public ScoregruppeColumn(final Mode mode) {
		super(mode);
	}

	@Override
	protected void prepare() {
		// The listener sits on the whole table, so isMouseEventInColumn restricts double-clicks to
		// this column.
		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				if (e.getClickCount() == 2 && isMouseEventInColumn(e)) {
					int row;
					row = getTable().rowAtPoint(e.getPoint());
					final Paarung p = getPaarung(row);
					p.getBoard().wechsleScoregruppe(p);
				}
			}
		});
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return scoregroupRenderer;
	}

	@Override
	protected String headerTooltip() {
		return Scoring.SCOREGROUP() + " (" + Utilities.firstToUpperCase(BridgeTerms.FOULED_BOARD()) + ")";
	}

	@Override
	protected String headerValue() {
		return "G";
	}

	@Override
	protected Object prototypeValue() {
		return Integer.valueOf(23);
	}

	@Override
	public Object getValue(final Paarung p) {
		return p.getScoregruppe();
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public KeyTyped keyTyped(final char keyChar) {
		if (keyChar == '+') {
			// switch score group
			final Paarung p = getTable().controller.getSelectedPaarung();
			// The key is consumed even when no pairing is selected.
			if (p == null)
				return KeyTyped.DONE;
			else {
				p.getBoard().wechsleScoregruppe(p);
				return KeyTyped.DONE;
			}
		} else if (keyChar == '-' || keyChar == ',') {
			// lower score group by one
			final Paarung p = getTable().controller.getSelectedPaarung();
			if (p == null)
				return KeyTyped.DONE;
			// The group is lowered by one but never below 0.
			final int gruppe = p.getBoard().getScoregruppe(p);
			if (gruppe > 0)
				p.getBoard().setScoregruppe(p, gruppe - 1);
			return KeyTyped.DONE;
		} else if (keyChar == '\n') { // enter
			// copy score group to next row and move down
			if (getTable().controller.activeRow < getTable().getRowCount() - 1) {
				final Paarung p = getPaarung(getTable().controller.activeRow + 1);
				final Paarung pAkt = getTable().controller.getSelectedPaarung();
				if (p == null || pAkt == null)
					return KeyTyped.DONE;
				if (p.getBoard() == pAkt.getBoard()) {
					p.getBoard().setScoregruppe(p, pAkt.getBoard().getScoregruppe(pAkt));
					getTable().controller.activeRow++;
					getTable().controller.updateSelection();
				}
			}
			return KeyTyped.DONE;
		} else if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE) {
			// delete score group and move up
			final Paarung p = getTable().controller.getSelectedPaarung();
			if (p == null)
				return KeyTyped.DONE;
			// The group is cleared to 0, then the cursor moves up unless it is already on the
			// first row.
			p.getBoard().setScoregruppe(p, 0);
			if (getTable().controller.activeRow > 0) {
				getTable().controller.activeRow--;
				getTable().controller.updateSelection();
			}
			return KeyTyped.DONE;
		} else
			return KeyTyped.REJECTED;
	}
}
