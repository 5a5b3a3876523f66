/*
 * A contract-result cell editor that accepts text only when PlayedContract.parse returns a played
 * contract; any other text is refused.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.PlayedContract;

public class KontraktErgebnisEditor extends AbstractKontraktErgebnisAusspielEditor {
	public KontraktErgebnisEditor(AbstractScoreTableColumn tableColumn) {
		super(tableColumn);
	}

	@Override
	protected boolean validate(String value) {
		return PlayedContract.parse(value) != null;
	}

}
