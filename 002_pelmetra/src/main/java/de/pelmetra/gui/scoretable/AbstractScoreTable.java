/*
 * Score entry table whose model hands every cell to an AbstractScoreTableColumn, found by model
 * index, over the row objects a subclass supplies. Key presses go first to the selected column,
 * and only what it leaves reaches the normal JTable bindings. A public controller, which may be
 * null, holds the active row: selection changes set it, and row backgrounds mark it. Attaching or
 * detaching the table is forwarded to the controller.
 */
package de.pelmetra.gui.scoretable;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Table for score entry: one row per row object (e.g. a pairing), one {@link AbstractScoreTableColumn}
 * per column. Typed keys go to the selected column, which handles them, opens its editor or rejects
 * them. The controller keeps the active row.
 */
public abstract class AbstractScoreTable<R, T extends AbstractScoreTable<R, T, C>, C extends AbstractScoreTableController<R, T>>
		extends JTable {

	public C controller;
	private final List<AbstractScoreTableColumn> spalten = new ArrayList<>();

	protected AbstractScoreTable() {
		// Columns come only from addScoreColumn; automatic creation would replace them on a
		// structure change.
		setAutoCreateColumnsFromModel(false);
		setModel(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return getRowObjects().size();
			}

			@Override
			public int getColumnCount() {
				return spalten.size();
			}

			@Override
			public Object getValueAt(int row, int column) {
				return spalten.get(column).getValueAt(row);
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				spalten.get(column).setValueAt(value, row);
				fireTableRowsUpdated(row, row);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return spalten.get(column).isEditable();
			}
		});
		// One cell at a time, so getSelectedColumn names the column that gets typed keys.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellSelectionEnabled(true);
		getTableHeader().setReorderingAllowed(false);
		// Enter is a typed key for the columns, not the table's "next row".
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
	}

	public abstract List<? extends R> getRowObjects();

	public R getRowObject(int row) {
		List<? extends R> rows = getRowObjects();
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	public void addScoreColumn(AbstractScoreTableColumn column) {
		spalten.add(column);
		column.init(this, spalten.size() - 1);
		addColumn(column);
	}

	public void removeScoreColumns() {
		// Removes the columns from the column model first, then from the list the model reads,
		// leaving zero columns.
		while (getColumnCount() > 0)
			removeColumn(getColumnModel().getColumn(0));
		spalten.clear();
	}

	/** Background of a row: the active row is marked, the others alternate. */
	public Color getBackground(int row, boolean hasFocus) {
		// For the active row, a stronger yellow is used while the cell has focus.
		if (controller != null && row == controller.activeRow)
			return hasFocus ? new Color(255, 230, 150) : new Color(255, 245, 200);
		return row % 2 == 0 ? Color.WHITE : new Color(242, 242, 242);
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		int column = getSelectedColumn();
		// Enter counts when pressed: the typed '\n' after it also comes when an editor took the press.
		boolean enter = e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n';
		// Keys are handled only outside editing and with a score column selected. Enter counts on
		// its press and every other key on its typed event; for example, typing 5 reaches the
		// column once as '5'.
		if (e.getID() == (enter ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_TYPED) && column >= 0 && !isEditing()
				&& getColumnModel().getColumn(column) instanceof AbstractScoreTableColumn c) {
			// DONE consumes the key. REJECTED reports it unconsumed without running the table's
			// binding. EDITOR falls through to JTable, which may start the cell editor with the
			// key.
			switch (c.keyTyped(enter ? '\n' : e.getKeyChar())) {
			case DONE:
				return true;
			case REJECTED:
				return false;
			default:
				break;
			}
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		super.changeSelection(row, column, toggle, extend);
		// Clearing the selection (row -1) keeps the active row; a change repaints so the row
		// backgrounds follow.
		if (controller != null && row != controller.activeRow && row >= 0) {
			controller.activeRow = row;
			repaint();
		}
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int c = columnAtPoint(e.getPoint());
				return c >= 0 && getColumnModel().getColumn(c) instanceof AbstractScoreTableColumn s ? s.headerTooltip()
						: null;
			}
		};
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (controller != null)
			controller.addNotify();
	}

	@Override
	public void removeNotify() {
		// The controller is told before the table leaves its parent, and after it has joined one.
		if (controller != null)
			controller.removeNotify();
		super.removeNotify();
	}
}
