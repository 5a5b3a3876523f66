/*
 * Lays out the data retrieved for a session as a grid, showing only sections that have tables.
 * Each section gets a row of round headings, then one row per table holding a TableRoundDataPanel
 * for each round. When hand records are entered for the section, a row of board-number headings
 * and a HandRecordPanel follow. Column 0 holds labels, and each round spans boardsProRunde columns
 * starting at column 1. A single GridBagConstraints is reused for every cell, with gridy advanced
 * after each finished row. Every time the panel becomes showing, all its TableRoundDataPanels are
 * told to update.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RetrievedDataPanel extends JPanel
{
	public RetrievedDataPanel(ExternalScoreSession session)
	{
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		int maxBoardColumns = 0;
		Font rdLabelFont = null, bnrLabelFont = null;
		for(ExternalScoreSection section: session.getSections())
		{
			int tables = section.getTableCount();
			// A section without tables adds no rows and does not widen the grid.
			if(tables == 0)
				continue;
			int boardsProRunde = section.getMaxBoardsProRunde();
			int startrunde = section.getStartrunde();
			int schlussrunde = section.getSchlussrunde();
			// Rounds are inclusive at both ends, e.g. startrunde 3 and schlussrunde 5 give 3
			// rounds.
			int runden = schlussrunde-startrunde+1;
			// maxBoardColumns tracks the widest board-column span of any section, so that minWidths covers
			// every column used below.
			maxBoardColumns = Math.max(maxBoardColumns, runden*boardsProRunde);
			
			for(int r=startrunde; r<=schlussrunde; r++)
			{
				JLabel label = new JLabel(section.getRundenbezeichner(r));
				// The heading font is derived once, from the first heading label, and shared by
				// all later sections; it is bold and capped at 15 pt.
				if(rdLabelFont == null)
				{
					rdLabelFont = label.getFont().deriveFont(Font.BOLD);
					if(rdLabelFont.getSize() > 15)
						rdLabelFont = rdLabelFont.deriveFont(15F);
				}
				label.setFont(rdLabelFont);
				// Round r starts at its offset from startrunde times the boards per round; e.g.
				// boardsProRunde 4, startrunde 3 and r 4 give gridx 5, spanning columns 5 to 8.
				c.gridx = 1+(r-startrunde)*boardsProRunde;
				c.gridwidth = boardsProRunde;
				c.anchor = GridBagConstraints.CENTER;
				c.fill = GridBagConstraints.NONE;
				add(label, c);
			}
			c.gridy++;
			char letter = section.getLetter();
			
			for(int t=0; t<tables; t++)
			{
				c.gridx = 0;
				int tischNr = section.getTable(t);
				// The table label is the section letter followed by the table number, e.g. 'A' and
				// 7 give "A7".
				JLabel label = new JLabel(letter+Integer.toString(tischNr));
				c.gridwidth = 1;
				c.anchor = GridBagConstraints.WEST;
				c.fill = GridBagConstraints.NONE;
				add(label, c);
				
				for(int r=startrunde; r<=schlussrunde; r++)
				{
					TableRoundDataPanel trdPanel = new TableRoundDataPanel(section, tischNr, r, section.getTableRoundData(tischNr, r));
					c.gridx = 1+(r-startrunde)*boardsProRunde;
					c.gridwidth = boardsProRunde;
					c.anchor = GridBagConstraints.WEST;
					c.fill = GridBagConstraints.BOTH;
					add(trdPanel, c);
				}
				c.gridy++;
			}
			
			if(session.getEnterHandRecords(section))
			{
				List<Integer> boardnummern = section.getPelmeTraScoreSection().getBoardnummern();
				if(boardnummern != null)
				{
					maxBoardColumns = Math.max(maxBoardColumns, boardnummern.size());
					// Board numbers are labelled in chunks of boardsProRunde, placed by list
					// position rather than by round; e.g. 10 boards with 4 per round give chunks
					// at i 0, 4 and 8.
					for(int i=0; i<boardnummern.size(); i+=boardsProRunde)
					{
						int ab = boardnummern.get(i);
						// The last chunk is clipped to the list end: with 10 boards and i 8, bis
						// is element min(12,10)-1 = 9 and the gridwidth is 2.
						int bis = boardnummern.get(Math.min(i+boardsProRunde, boardnummern.size())-1);
						// A chunk whose first and last numbers are equal shows one number instead
						// of a range.
						JLabel label = new JLabel((ab != bis) ? ab+"-"+bis: Integer.toString(ab));
						if(bnrLabelFont == null)
							bnrLabelFont = label.getFont().deriveFont(11F);
						label.setFont(bnrLabelFont);
						c.gridx = i+1;
						c.gridwidth = Math.min(boardsProRunde, boardnummern.size()-i);
						c.anchor = GridBagConstraints.CENTER;
						c.fill = GridBagConstraints.NONE;
						add(label, c);
					}
					c.gridy++;
					// The next row holds the section letter and a single HandRecordPanel spanning
					// one column per board number.
					c.gridx = 0;
					JLabel label = new JLabel(Character.toString(section.getLetter()));
					c.gridwidth = 1;
					c.anchor = GridBagConstraints.WEST;
					c.fill = GridBagConstraints.NONE;
					add(label, c);
					c.gridx++;
					c.gridwidth = boardnummern.size();
					c.anchor = GridBagConstraints.WEST;
					c.fill = GridBagConstraints.BOTH;
					add(new HandRecordPanel(section, boardnummern), c);
					c.gridy++;
				}
			}
		}
		// One entry per grid column: column 0 plus maxBoardColumns board columns. Each column is at least 16
		// wide, so rounds stay readable even when their cells are empty.
		int[] minWidths = new int[maxBoardColumns+1];
		Arrays.fill(minWidths, 16);
		gbl.columnWidths = minWidths;
		
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Only a change to showing triggers the refresh; becoming hidden does nothing.
				if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
				{
					for(Component comp: getComponents())
					{
						if(comp instanceof TableRoundDataPanel)
							((TableRoundDataPanel)comp).update();
					}

				}
				
			}
		});
	}

}
