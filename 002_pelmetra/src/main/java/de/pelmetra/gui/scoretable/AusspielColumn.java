/*
 * A score-table column that shows and edits each pairing's opening lead as a Card. A suit key
 * opens AusspielEditor, Backspace, Delete or Space clear the cell, and Enter moves one row down.
 * setValue parses the trimmed text with Card.parse and stores the result on the pairing's board.
 * If parsing fails, it beeps and reselects the editing cell. The renderer draws the card's symbol
 * string, coloured by suit, and adds a thick border when the lead came from the wrong side.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.external.score.gui.TableRoundDataPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Keys;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class AusspielColumn extends PaarungScoreTableColumn {

	public AusspielColumn() {
		this(Mode.PAARUNG);
	}

	public AusspielColumn(final Mode mode) {
		super(mode);
	}

	@Override
	public Card getValue(final Paarung p) {
		return p.getAusspiel();
	}

	@Override
	protected String headerTooltip() {
		return BridgeTerms.LEAD();
	}

	@Override
	protected String headerValue() {
		// The header shows only the first character of the localized lead term; the full term is
		// the tooltip.
		return BridgeTerms.LEAD().substring(0, 1);
	}

	@Override
	protected Object prototypeValue() {
		return new Card(Suit.SPADES, Rank.TEN);
	}

	@Override
	public KeyTyped keyTyped(final char keyChar) {
		final AbstractScoreTable<?, ?, ?> table = getTable();
		if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_SPACE) {
			// Writes null into the selected cell without opening an editor.
			table.setValueAt(null, table.getSelectedRow(), table.getSelectedColumn());
			return KeyTyped.DONE;
		} else if (Keys.isKeyIgnoreCase(Keys.KEY_SPADES(), keyChar) //
				|| Keys.isKeyIgnoreCase(Keys.KEY_HEARTS(), keyChar) //
				|| Keys.isKeyIgnoreCase(Keys.KEY_DIAMONDS(), keyChar) //
				|| Keys.isKeyIgnoreCase(Keys.KEY_CLUBS(), keyChar)) {//
			return KeyTyped.EDITOR;
		} else if (keyChar == KeyEvent.VK_ENTER && getTable().getSelectedRow() < getTable().getRowCount() - 1) {
			getTable().changeSelection(getTable().getSelectedRow() + 1, getTable().getSelectedColumn(), false, false);
			return KeyTyped.DONE;
		} else
			return KeyTyped.REJECTED;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void setValue(final Paarung p, final Object val) {
		// Null, empty or blank input removes the lead.
		if (val == null || val.toString().trim().length() == 0)
			p.getBoard().setAusspiel(p, null);
		else {
			final Card ausspiel = Card.parse(val.toString().trim());
			if (ausspiel != null)
				p.getBoard().setAusspiel(p, ausspiel);
			else {
				Utilities.beep();
				if (getTable().isEditing()) {
					// Row and column are copied into finals before the lambda, so the deferred
					// reselection targets the cell that was being edited even if editing has ended
					// by the time it runs.
					final int row = getTable().getEditingRow();
					final int col = getTable().getEditingColumn();
					if (row >= 0 && col >= 0)
						SwingUtilities.invokeLater(() -> getTable().changeSelection(row, col, false, false));
				}
			}
		}
	}

	@Override
	protected void prepare() {
		setCellEditor(new AusspielEditor(this));
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new KarteColumnRenderer();
	}

	private class KarteColumnRenderer extends ScoreTableColumnRenderer {

		/**
		 * The font size is fixed from the table's font when the renderer is created.
		 */
		final Font font = new Font(Font.MONOSPACED, Font.PLAIN, getTable().getFont().getSize());

		public KarteColumnRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			// The superclass receives the symbol string instead of the Card, so that string is
			// what the cell displays.
			final JComponent c = (JComponent) super.getTableCellRendererComponent(table,
					(value != null ? ((Card) value).toSymbolString() : null), isSelected, hasFocus, row, column);
			c.setFont(font);
			// The border is reset on every call because the renderer component is reused across
			// cells; otherwise a warning border would carry over to other rows.
			c.setBorder(null);
			if (value != null) {
				final Suit farbe = ((Card) value).getSuit();
				c.setForeground(farbe.getColor());
				final Paarung p = getPaarung(row);
				if (p != null && p.isAusspielVonFalscherSeite()) {
					// A lead from the wrong axis gets a red border; a lead from the wrong side of
					// the right axis gets an orange one. Both sit inside a light-gray inner line.
					final Color borderColor = p.isAusspielVonFalscherAchse() ? Color.RED : TableRoundDataPanel.ORANGE;
					c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor, 3),
							BorderFactory.createLineBorder(Color.LIGHT_GRAY)));
				}
			}
			return c;
		}

	}
}
