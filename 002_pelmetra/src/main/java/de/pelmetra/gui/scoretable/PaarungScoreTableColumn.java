/*
 * Turns the row-indexed reads and writes of a column into reads and writes on the pairing the
 * table's controller gives for that row. Rows outside the table read as null and writes to them
 * are ignored. The default setValue does nothing, so a subclass stays read-only unless it
 * overrides it.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.scorezettel.Paarung;

/**
 * Column showing a value of the pairing of its row.
 */
public abstract class PaarungScoreTableColumn extends AbstractScoreTableColumn {

	/** Which pairing a row shows. */
	public enum Mode {
		/** The row's own pairing (as the controller gives it). */
		PAARUNG
	}

	protected final Mode mode;

	public PaarungScoreTableColumn(Mode mode) {
		this.mode = mode;
	}

	/** The pairing of a row, null outside the rows. */
	public Paarung getPaarung(int row) {
		// The range check comes first, so the controller is never asked about a row index it does
		// not have.
		return row >= 0 && row < getTable().getRowCount() ? getTable().controller.getPaarung(row) : null;
	}

	public abstract Object getValue(Paarung p);

	public void setValue(Paarung p, Object value) {
	}

	@Override
	public Object getValueAt(int row) {
		Paarung p = getPaarung(row);
		return p == null ? null : getValue(p);
	}

	@Override
	public void setValueAt(Object value, int row) {
		Paarung p = getPaarung(row);
		if (p != null)
			setValue(p, value);
	}
}
