/*
 * Score table whose rows are the pairings of one sheet. The controller is made by a factory from
 * this table and then bound to the sheet with init. Switching sheets releases the controller from
 * the old sheet, reloads the rows, and then binds the controller to the new sheet.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.gui.scoretable.AbstractScoreTable;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Scorezettel;

import java.util.List;
import java.util.function.Function;

/**
 * Score table of one score sheet (a traveller, a pair's sheet ...): one row per pairing.
 */
public class ScorezettelTable<S extends Scorezettel>
		extends AbstractScoreTable<Paarung, ScorezettelTable<S>, ScorezettelController<S>> {

	private S scorezettel;

	public ScorezettelTable(S scorezettel, Function<ScorezettelTable<S>, ScorezettelController<S>> controller) {
		// The sheet is set before the controller is made, so getRowObjects already has rows while
		// init runs.
		this.scorezettel = scorezettel;
		this.controller = controller.apply(this);
		this.controller.init(scorezettel);
	}

	public S getScorezettel() {
		return scorezettel;
	}

	/** Shows another sheet. */
	public void setScorezettel(S neu) {
		S alt = scorezettel;
		// finish is called while the old sheet is still known. The data is reloaded after the
		// replacement so that the rows come from the new sheet, and init comes last.
		controller.finish(alt);
		scorezettel = neu;
		controller.updateTableData();
		controller.init(neu);
	}

	@Override
	public List<Paarung> getRowObjects() {
		return scorezettel.getPaarungen();
	}
}
