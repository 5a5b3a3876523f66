/*
 * Tracks which row of a score table is active and moves the table's selection to it while scores
 * are typed in. Subclasses supply the pairing of each row. The shared state is the public
 * activeRow, where -1 means no row. setActiveRow, toNextScore and updateTableData all end in
 * table.changeSelection. updateTableData reloads the model first and then restores the selected
 * column and the active row, so a reload does not lose the user's place.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Paarung;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Keeps the active row of a score table and moves through it while scores are entered.
 */
public abstract class AbstractScoreTableController<R, T extends AbstractScoreTable<R, ?, ?>> {

	/** The kind of column an entry jumps to. */
	public enum EditColumn {
		SCORE, KONTRAKT, AUSSPIEL
	}

	protected final T table;
	/** The score entered last, for repeated entry. */
	protected Score lastScore;
	/** Whether the sheet was complete when it was opened. */
	protected boolean zuAnfangKomplett;
	/**
	 * Callers may write this field directly, so every reader checks it against the current row
	 * count, because rows can shrink after it was set.
	 */
	public int activeRow = -1;

	public AbstractScoreTableController(T table) {
		this.table = table;
	}

	public abstract Paarung getPaarung(int row);

	public abstract List<? extends Paarung> getPaarungen();

	public abstract void addNotify();

	public abstract void removeNotify();

	public Paarung getSelectedPaarung() {
		return activeRow >= 0 && activeRow < table.getRowCount() ? getPaarung(activeRow) : null;
	}

	public void setActiveRow(int row) {
		activeRow = row;
		updateSelection();
	}

	/** Selects the active row, in the selected column or else the first focusable one. */
	public void updateSelection() {
		if (activeRow < 0 || activeRow >= table.getRowCount())
			return;
		int column = table.getSelectedColumn();
		// With no column selected, the first focusable column is used. If no column is focusable,
		// column stays -1 and Math.max below selects column 0.
		if (column < 0)
			for (int c = 0; c < table.getColumnCount() && column < 0; c++)
				if (table.getColumnModel().getColumn(c) instanceof AbstractScoreTableColumn s && s.isFocusable())
					column = c;
		table.changeSelection(activeRow, Math.max(column, 0), false, false);
		table.repaint();
	}

	public void stopEdit() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	public void clearEdit() {
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
	}

	/** Leaves the table without an active row. */
	public void cancelCurrentActivity() {
		activeRow = -1;
		table.clearSelection();
	}

	/**
	 * Moves to the next row (after the active one, then from the top) whose pairing is not complete,
	 * in the column of the given kind.
	 */
	public void toNextScore(EditColumn editColumn) {
		int rows = table.getRowCount();
		for (int i = 1; i <= rows; i++) {
			// Wraps around: with 5 rows and activeRow 3 it visits rows 4, 0, 1, 2 and then 3
			// itself last. Math.max maps any negative activeRow to -1, so the search then starts
			// at row 0. With zero rows the loop never runs, so the modulo never divides by zero.
			int row = (Math.max(activeRow, -1) + i) % rows;
			Paarung p = getPaarung(row);
			if (p != null && !p.isCompleted()) {
				activeRow = row;
				int column = getColumn(editColumn);
				// If the table has no column of the requested kind, the currently selected column
				// is kept, or column 0 when none is selected.
				table.changeSelection(row, column >= 0 ? column : Math.max(table.getSelectedColumn(), 0), false, false);
				table.repaint();
				return;
			}
		}
	}

	/** View index of the first column of the kind, or -1. */
	protected int getColumn(EditColumn editColumn) {
		for (int c = 0; c < table.getColumnCount(); c++) {
			TableColumn column = table.getColumnModel().getColumn(c);
			// SCORE leaves out the contract and lead columns explicitly, because
			// KontraktErgebnisColumn also reports itself as editable.
			boolean passt = switch (editColumn) {
			case KONTRAKT -> column instanceof KontraktErgebnisColumn;
			case AUSSPIEL -> column instanceof AusspielColumn;
			case SCORE -> column instanceof AbstractScoreTableColumn s && s.isEditable()
					&& !(column instanceof KontraktErgebnisColumn) && !(column instanceof AusspielColumn);
			};
			if (passt)
				return c;
		}
		return -1;
	}

	/** Reloads all rows, keeping the active row and the selected column. */
	public void updateTableData() {
		// The column is read before the reload, because a full data change can clear the table's
		// selection.
		int column = table.getSelectedColumn();
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		if (column >= 0 && column < table.getColumnCount())
			table.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
		updateSelection();
	}
}
