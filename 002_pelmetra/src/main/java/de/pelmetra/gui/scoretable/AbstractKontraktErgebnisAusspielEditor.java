/*
 * A Swing text-field cell editor shared by the contract-result and lead columns. Enter commits the
 * edit and moves the selection to the next cell of either column type. A commit is refused, with a
 * beep and a pink background, when the trimmed text is non-empty and the subclass's validate
 * rejects it. Subclasses supply only validate.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.IntPredicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public abstract class AbstractKontraktErgebnisAusspielEditor extends DefaultCellEditor {

	public AbstractKontraktErgebnisAusspielEditor(AbstractScoreTableColumn tableColumn) {
		super(new JTextField());

		// Tests whether view column c is a contract-result or lead column, so Enter navigation
		// skips every other column.
		final IntPredicate tableColumnIsKontraktOderAusspiel = c -> {
			final TableColumn tabColumn = tableColumn.getTable().getColumnModel().getColumn(c);
			return tabColumn instanceof KontraktErgebnisColumn || tabColumn instanceof AusspielColumn;
		};

		final Action stopEditAndNext = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final AbstractScoreTable<?, ?, ?> table = tableColumn.getTable();
				// Row and column are read before stopCellEditing, because once the editor is
				// removed the table no longer reports an editing row or column.
				int r = table.getEditingRow();
				final int column = table.getEditingColumn();
				if (stopCellEditing()) {
					int c = column;
					// If the right neighbour qualifies, move right. Otherwise rewind to the
					// leftmost column of this run of qualifying columns and go one row down; on
					// the last row, jump to row 0 of the first qualifying column at least two to
					// the right. Example: with columns 3 and 4 qualifying, Enter in row 5, column
					// 4 selects row 6, column 3.
					if (c + 1 < table.getColumnCount() && tableColumnIsKontraktOderAusspiel.test(c + 1)) {
						table.changeSelection(r, c + 1, false, false);
					} else {
						while (c > 0 && tableColumnIsKontraktOderAusspiel.test(c - 1))
							c--;
						if (++r < table.getRowCount())
							table.changeSelection(r, c, false, false);
						else
							for (c = column + 2; c < table.getColumnCount(); c++)
								if (tableColumnIsKontraktOderAusspiel.test(c)) {
									table.changeSelection(0, c, false, false);
									return;
								}
					}
				}
			}
		};

		editorComponent.getActionMap().put("stopEditAndNext", stopEditAndNext);
		// Binding Enter in the text field's own input map replaces its default Enter action while
		// editing.
		editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditAndNext");

	}

	@Override
	public boolean stopCellEditing() {
		final Object value = getCellEditorValue();
		if (value instanceof String) {
			final String trimmed = ((String) value).trim();
			// Empty or blank text skips validation, so a cell can always be cleared.
			if (trimmed.length() > 0 && !validate(trimmed)) {
				signalInvalidEdit();
				return false;
			}
		}
		return super.stopCellEditing();
	}

	abstract protected boolean validate(String value);

	protected void signalInvalidEdit() {
		Utilities.beep();
		// The original background is saved first; the one-shot listener restores it on the first
		// document change and then removes itself.
		final Color background = editorComponent.getBackground();
		editorComponent.setBackground(new Color(255, 215, 215));
		((JTextField) editorComponent).getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(final DocumentEvent e) {
				resetBackground();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				resetBackground();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				resetBackground();
			}

			private void resetBackground() {
				editorComponent.setBackground(background);
				((JTextField) editorComponent).getDocument().removeDocumentListener(this);
			}
		});
	}
}
