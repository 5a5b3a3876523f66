/*
 * Shows one cell per board of a section, coloured by whether the full deal is known. The panel
 * registers itself with the section before the first update, and each update recolours all cells.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.bridge.Deal;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Eine Zelle je Board der Section: grün, wenn die vollständige Handverteilung vorliegt, sonst rot.
 */
public class HandRecordPanel extends JPanel
{
	private final ExternalScoreSection section;
	private final List<Integer> boardnummern;
	private final JPanel[] cells;

	public HandRecordPanel(ExternalScoreSection section, List<Integer> boardnummern)
	{
		this.section = section;
		this.boardnummern = boardnummern;
		setLayout(new GridLayout(1, boardnummern.size(), 0, 0));
		cells = new JPanel[boardnummern.size()];
		for (int i = 0; i < cells.length; i++)
		{
			cells[i] = new JPanel();
			// Only the first cell draws a left edge, so neighbouring cells share one line instead
			// of doubling it.
			cells[i].setBorder(BorderFactory.createMatteBorder(1, (i == 0) ? 1 : 0, 1, 1, Color.BLACK));
			cells[i].setToolTipText(Movements.BOARD() + " " + boardnummern.get(i));
			add(cells[i]);
		}
		section.setHandRecordPanel(this);
		update();
	}

	public void update()
	{
		for (int i = 0; i < cells.length; i++)
		{
			int board = boardnummern.get(i);
			Boardserie boardserie = section.getPelmeTraScoreSection().getBoardserie(board);
			// A missing Boardserie, deal set or deal, or a deal that is not full, turns the cell
			// red.
			Deal deal = boardserie != null && boardserie.getDealSet() != null ? boardserie.getDealSet().getDeal(board) : null;
			cells[i].setBackground(deal != null && deal.isFull() ? Color.GREEN : Color.RED);
		}
	}
}
