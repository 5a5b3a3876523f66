/*
 * Base for one score table column. The table calls init through addScoreColumn, which fixes the
 * model index, header, renderer and width before the subclass hook prepare runs. The table's model
 * then reads and writes cells through getValueAt and setValueAt. keyTyped decides for each key
 * whether the column handles it, hands it to the editor or rejects it.
 */
package de.pelmetra.gui.scoretable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Column of an {@link AbstractScoreTable}. Subclasses give the value, header and renderer and may
 * handle typed keys.
 */
public abstract class AbstractScoreTableColumn extends TableColumn {

	/** Result of a typed key: handled, to be passed to the editor, or not accepted. */
	public enum KeyTyped {
		DONE, EDITOR, REJECTED
	}

	/**
	 * Null until init runs.
	 */
	private AbstractScoreTable<?, ?, ?> table;

	public AbstractScoreTable<?, ?, ?> getTable() {
		return table;
	}

	void init(AbstractScoreTable<?, ?, ?> table, int modelIndex) {
		this.table = table;
		setModelIndex(modelIndex);
		setHeaderValue(headerValue());
		setCellRenderer(cellRenderer());
		Object prototype = prototypeValue();
		if (prototype != null) {
			// Adds 12 pixels of padding to the prototype's text width; e.g. a text 30 pixels wide
			// gives 42, used as both preferred and minimum width.
			int width = table.getFontMetrics(table.getFont()).stringWidth(prototype.toString()) + 12;
			setPreferredWidth(width);
			setMinWidth(width);
		}
		// Runs last, so the subclass sees its table, index and renderer.
		prepare();
	}

	public abstract Object getValueAt(int row);

	/**
	 * Does nothing, so a read-only column drops written values.
	 */
	public void setValueAt(Object value, int row) {
	}

	/** Called once the column belongs to its table, e.g. to set the editor. */
	protected void prepare() {
	}

	protected TableCellRenderer cellRenderer() {
		return new ScoreTableColumnRenderer();
	}

	protected String headerTooltip() {
		return null;
	}

	protected abstract String headerValue();

	/** A value as wide as the widest expected; null for the table's default width. */
	protected Object prototypeValue() {
		return null;
	}

	public KeyTyped keyTyped(char keyChar) {
		return KeyTyped.REJECTED;
	}

	public boolean isEditable() {
		return false;
	}

	/** Whether the selection may stop in this column. */
	public boolean isFocusable() {
		return isEditable();
	}

	public boolean isMouseEventInColumn(MouseEvent e) {
		int column = table.columnAtPoint(e.getPoint());
		return column >= 0 && table.getColumnModel().getColumn(column) == this;
	}

	/** Renders with the row backgrounds of the table. */
	public class ScoreTableColumnRenderer extends DefaultTableCellRenderer {

		public ScoreTableColumnRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Passing false for selection keeps the row colours on selected cells; the background
			// then comes from the table's row colouring.
			super.getTableCellRendererComponent(t, value, false, hasFocus, row, column);
			setBackground(table.getBackground(row, hasFocus));
			return this;
		}
	}
}
