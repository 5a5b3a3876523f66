/*
 * Table of the current round's matches, followed by its byes, from a MatchNavigator. Selecting a
 * row makes that match current in the navigator. The flag inUpdate keeps the table's own selection
 * changes and reloads from feeding back into the navigator. Rows are reloaded on movement events,
 * on a round change and after a match dialog. adaptTableColumns sizes each column to its widest
 * content, counting results that are not yet shown.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Die Matches und Byes der aktuellen Runde eines {@link MatchNavigator}s: Tisch, Home, Visiting,
 * Ergebnissumme und Siegpunkte. Die gewählte Zeile ist das aktuelle Match; ein Doppelklick öffnet
 * die Einstellungen des Matches.
 */
public class TeamRundenTable extends JTable {

	private final MatchNavigator navigator;
	private final Modell modell = new Modell();
	/**
	 * True while the table changes its own selection. The selection listener ignores events then,
	 * so a reload or a sync from the navigator does not set the current match.
	 */
	private boolean inUpdate;

	private class Modell extends AbstractTableModel {

		private final List<Object> zeilen = new ArrayList<>();
		/**
		 * The last column holds the victory points and has an empty header.
		 */
		private final String[] spalten = {Movements.TABLE(), BridgeTerms.HOME(), BridgeTerms.VISITING(), BridgeTerms.MATCH(), ""};

		void laden() {
			zeilen.clear();
			// Matches come first and byes after. Row indices point into this list.
			zeilen.addAll(navigator.getMatches());
			zeilen.addAll(navigator.getDurchgang().getByesFuerRunde(navigator.getAktuelleRunde()));
		}

		@Override
		public int getRowCount() {
			return zeilen.size();
		}

		@Override
		public int getColumnCount() {
			return spalten.length;
		}

		@Override
		public String getColumnName(int column) {
			return spalten[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			return wert(row, column, false);
		}

		/** Mit auchOhneScores zeigt ein noch nicht begonnenes Match Ergebnissumme und Siegpunkte schon (für die Breite). */
		Object wert(int row, int column, boolean auchOhneScores) {
			Object zeile = zeilen.get(row);
			if (zeile instanceof Bye bye) {
				// A bye row shows the team under Home and the bye label under Visiting, and leaves
				// the other columns empty.
				return column == 1 ? bye.getTeam() : column == 2 ? Movements.BYE() : "";
			}
			Match match = (Match) zeile;
			int runde = navigator.getAktuelleRunde();
			return switch (column) {
			// A negative open table for the round falls back to the closed table.
			case 0 -> match.getTischOpenFuerRunde(runde) >= 0 ? match.getTischOpenFuerRunde(runde) : match.getTischClosedFuerRunde(runde);
			case 1 -> match.getHomeTeam();
			case 2 -> match.getVisitingTeam();
			// A match that has not started shows nothing here unless auchOhneScores is set.
			case 3 -> match.isGestartet() || auchOhneScores ? match.getErgebnissumme().home().format() + " : " + match.getErgebnissumme().visiting().format() : "";
			default -> {
				if (!match.isGestartet() && !auchOhneScores) {
					yield "";
				}
				MatchResultat r = match.getResultat();
				yield r.getSiegpunkteHome().format() + " : " + r.getSiegpunkteVisiting().format();
			}
			};
		}
	}

	public TeamRundenTable(MatchNavigator navigator) {
		this.navigator = navigator;
		modell.laden();
		setModel(modell);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(e -> {
			int row = getSelectedRow();
			// Ein gewähltes Bye ist kein aktuelles Match: "Match (-)" entfernt dann das Bye.
			if (!inUpdate && !e.getValueIsAdjusting() && row >= 0) {
				// Selecting a bye sets the current match to null.
				navigator.setAktuellesMatch(modell.zeilen.get(row) instanceof Match match ? match : null);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// A double click acts only on a FullMatch row. The rows are reloaded once the
				// dialog's constructor returns.
				if (e.getClickCount() == 2 && row >= 0 && modell.zeilen.get(row) instanceof FullMatch match) {
					new MatchDetailDialog(match);
					updateStructure();
				}
			}
		});
		// Matches, die anderswo entstehen oder wegfallen (Paarung, Dialoge, Import), zeigt die Tabelle gleich.
		navigator.getDurchgang().addMovementListener(e -> SwingUtilities.invokeLater(this::updateStructure));
		// Brings the initial selection in line with the navigator's current match.
		matchChanged(null);
	}

	/** Liest die Zeilen neu ein (nach dem Hinzufügen oder Entfernen von Matches). */
	public void updateStructure() {
		// A structure change rebuilds the table and drops the selection. The flag keeps that from
		// clearing the navigator's match, and matchChanged then selects it again.
		inUpdate = true;
		try {
			modell.laden();
			modell.fireTableStructureChanged();
		} finally {
			inUpdate = false;
		}
		matchChanged(null);
	}

	public void adaptTable() {
		setPreferredScrollableViewportSize(getPreferredSize());
	}

	/**
	 * Passt die Spaltenbreiten an den Inhalt an, auch an die Ergebnisse noch nicht begonnener Matches,
	 * und den sichtbaren Bereich an die neuen Breiten.
	 */
	public void adaptTableColumns() {
		for (int col = 0; col < getColumnCount(); col++) {
			TableColumn column = getColumnModel().getColumn(col);
			// Each width is the largest of the header and every cell, with scores counted even for
			// matches not yet started, plus 10 pixels.
			int breite = getTableHeader().getDefaultRenderer()
					.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, col).getPreferredSize().width;
			for (int row = 0; row < getRowCount(); row++) {
				breite = Math.max(breite, getCellRenderer(row, col).getTableCellRendererComponent(this, modell.wert(row, col, true),
						false, false, row, col).getPreferredSize().width);
			}
			column.setPreferredWidth(breite + 10);
		}
		adaptTable();
	}

	/** Die gewählte Zeile, wenn sie ein Bye ist, sonst null. */
	public Bye getSelectedBye() {
		int row = getSelectedRow();
		return row >= 0 && modell.zeilen.get(row) instanceof Bye bye ? bye : null;
	}

	public void matchChanged(MatchNavigationEvent event) {
		// indexOf gives -1 when there is no current match or it is not in this round.
		int row = modell.zeilen.indexOf(navigator.getAktuellesMatch());
		inUpdate = true;
		try {
			if (row >= 0) {
				setRowSelectionInterval(row, row);
			} else if (getSelectedBye() == null) {
				clearSelection();
			}
		} finally {
			inUpdate = false;
		}
	}

	public void rundeChanged(MatchNavigationEvent event) {
		updateStructure();
	}

	public void segmentChanged(MatchNavigationEvent event) {
		// A segment change leaves the rows as they are and only repaints them.
		repaint();
	}
}
