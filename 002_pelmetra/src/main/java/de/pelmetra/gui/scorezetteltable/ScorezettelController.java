/*
 * Connects a score-sheet table controller to one score sheet of type S, with subclasses deciding
 * how listeners are attached to and detached from a sheet. init attaches to a sheet and selects
 * the first row, and finish ends editing and detaches from the old sheet. addNotify and
 * removeNotify re-attach and detach as the table enters and leaves the component hierarchy. Rows
 * are always read from the table's own row objects.
 */
package de.pelmetra.gui.scorezetteltable;

import de.pelmetra.gui.scoretable.AbstractScoreTableController;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Scorezettel;

import java.util.List;

import javax.swing.SwingUtilities;

public abstract class ScorezettelController<S extends Scorezettel> extends AbstractScoreTableController<Paarung, ScorezettelTable<S>> {

	public ScorezettelController(ScorezettelTable<S> table) {
		super(table);
	}

	protected abstract void addScorezettelListener(S zettel);

	protected abstract void removeScorezettelListener(S zettel);

	/**
	 * Editing is stopped and cleared and the last score is dropped before the old sheet's listener
	 * goes, so no pending edit is left behind for that sheet.
	 */
	public void finish(S alterScorezettel) {
		stopEdit();
		clearEdit();
		lastScore = null;
		cancelCurrentActivity();
		if (alterScorezettel != null) {
			removeScorezettelListener(alterScorezettel);
		}
	}

	public void init(S zettel) {
		zuAnfangKomplett = zettel.isCompleted();
		addScorezettelListener(zettel);
		if (!zettel.getPaarungen().isEmpty()) {
			setActiveRow(0);
			if (zettel.getPaarungen().get(0).getScore() != null) {
				// Deferred with invokeLater so the move to the next score runs after the events
				// already queued on the Swing event thread, including the effects of setActiveRow.
				SwingUtilities.invokeLater(() -> toNextScore(EditColumn.SCORE));
			}
		}
	}

	@Override
	public Paarung getPaarung(int activeRow) {
		return table.getRowObject(activeRow);
	}

	@Override
	public List<? extends Paarung> getPaarungen() {
		return table.getRowObjects();
	}

	@Override
	public void addNotify() {
		// Removing first keeps the listener from being registered twice when init or an earlier
		// addNotify already attached it, provided the subclass's remove undoes its add.
		removeScorezettelListener(table.getScorezettel());
		addScorezettelListener(table.getScorezettel());
		updateTableData();
	}

	@Override
	public void removeNotify() {
		removeScorezettelListener(table.getScorezettel());
	}

}
