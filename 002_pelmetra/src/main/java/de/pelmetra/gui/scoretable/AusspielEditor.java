/*
 * A lead-column cell editor that accepts text only when Card.parse returns a card.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Card;

public class AusspielEditor extends AbstractKontraktErgebnisAusspielEditor {
	public AusspielEditor(AbstractScoreTableColumn tableColumn) {
		super(tableColumn);
	}

	@Override
	protected boolean validate(String value) {
		return Card.parse(value) != null;
	}

}
