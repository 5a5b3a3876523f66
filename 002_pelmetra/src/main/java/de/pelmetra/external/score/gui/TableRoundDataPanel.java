/*
 * Shows one table's round as a single row of cells, one per board, or one cell for a sit-out. A
 * cell is dark grey for a bye, green when the board is scored and red otherwise. The panel
 * registers itself with its TableRoundData through setPanel, and update() recolours every cell and
 * recomputes its opening-lead status from the section's Paarung. Cells get tooltips only between
 * addNotify and removeNotify, and each tooltip is an HTML summary of board, table, round and the
 * pairs or players seated.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class TableRoundDataPanel extends JPanel
{
	/**
	 * Fill colour for lead status 1 (wrong side, same axis); status 2 uses red instead.
	 */
	public static final Color ORANGE = new Color(0xFF, 0xB4, 0x00);
	
	private final int table;
	private final int round;
	private final ExternalScoreSection section;
	private final TableRoundData data;
	private final BoardComponent[] boardComponents;
	
	public TableRoundDataPanel(final ExternalScoreSection section, final int table, final int round, final TableRoundData tableRoundData)
	{
		super();
		
		this.table = table;
		this.round = round;
		this.section = section;
		data = tableRoundData;
		data.setPanel(this);
		
		// A bye always gets exactly one cell, whatever the board count; GridLayout(1, n) gives all
		// cells equal width, so 3 boards make a 1x3 strip.
		final int n = data.isBye() ? 1 : data.getLength();
		boardComponents = new BoardComponent[n];
		setLayout(new GridLayout(1, n, 0, 0));
		for (int i = 0; i < boardComponents.length; i++)
		{
			// The cell index is the position in data.getBoards(), which the cell uses to look up
			// its board number.
			add(boardComponents[i] = new BoardComponent(i));
		}
		
		// Colours the cells once at construction; later calls to update() refresh all of them.
		update();
	}
	
	public void update()
	{
		for (final BoardComponent bc: boardComponents)
		{
			bc.update();
		}
	}
	
	@Override
	public void addNotify()
	{
		// Cells are registered only after the peer exists, so tooltips are active only while the
		// panel is displayable.
		super.addNotify();
		final ToolTipManager ttm = ToolTipManager.sharedInstance();
		for (final BoardComponent c: boardComponents)
		{
			ttm.registerComponent(c);
		}
	}
	
	@Override
	public void removeNotify()
	{
		final ToolTipManager ttm = ToolTipManager.sharedInstance();
		for (final BoardComponent c: boardComponents)
		{
			// Unregistering before super.removeNotify removes the shared manager's listeners from
			// cells that leave the hierarchy.
			ttm.unregisterComponent(c);
		}
		super.removeNotify();
	}
	
	private class BoardComponent extends JPanel
	{
		private final int index;
		/**
		 * 0 means no lead problem, 1 means lead from the wrong side, 2 means lead from the wrong
		 * axis; it drives the overlay and the tooltip text.
		 */
		private int ausspielStatus;
		
		BoardComponent(final int index)
		{
			super();
			this.index = index;
			// Only the first cell draws a left edge, so neighbouring cells share one 1-pixel line
			// instead of doubling it.
			setBorder(BorderFactory.createMatteBorder(1, (index == 0) ? 1 : 0, 1, 1, Color.BLACK));
		}
		
		public void update()
		{
			if (data.isBye())
			{
				setBackground(Color.DARK_GRAY);
				setAusspielStatus(0);
			}
			else if (data.isScored(index))
			{
				setBackground(Color.GREEN);
				if (data.getAusspiel(index) != null)
				{
					final Paarung p = section.getPelmeTraScoreSection().getPaarung(data.getBoards().get(index), table, round, data.getNSPair(), data.getEWPair());
					if (p != null && p.isAusspielVonFalscherSeite())
					{
						// A lead from the wrong axis ranks above one from the wrong side, so it
						// takes status 2 (red) rather than 1 (orange).
						if (p.isAusspielVonFalscherAchse())
						{
							setAusspielStatus(2);
						}
						else
						{
							setAusspielStatus(1);
						}
					}
					else
					{
						setAusspielStatus(0);
					}
				}
			}
			else
			{
				setBackground(Color.RED);
				setAusspielStatus(0);
			}
		}
		
		private void setAusspielStatus(final int status)
		{
			// Repaints only when the status actually changes, so repeated update() calls with the
			// same result cost nothing.
			if (ausspielStatus != status)
			{
				ausspielStatus = status;
				repaint();
			}
		}
		
		@Override
		protected void paintComponent(final Graphics g)
		{
			super.paintComponent(g);
			if (ausspielStatus > 0)
			{
				g.setColor((ausspielStatus == 1) ? ORANGE : Color.RED);
				// The warning rectangle is inset 4 pixels, so the green background stays visible
				// as a frame around it; the 2-pixel black outline is drawn over the fill.
				g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
				g.setColor(Color.BLACK);
				((Graphics2D) g).setStroke(new BasicStroke(2.0F));
				g.drawRect(4, 4, getWidth() - 8, getHeight() - 8);
			}
		}
		
		@Override
		public String getToolTipText()
		{
			// Built fresh on every hover, so it always reflects the current data and lead status.
			final StringBuilder sb = new StringBuilder("<html>");
			// A non-zero south or west player number means individual seating, so that axis gets
			// one row per player instead of one pair row.
			final boolean individualNS = data.getSouthPlayer() != 0;
			final boolean individualEW = data.getWestPlayer() != 0;
			
			if (data.isBye())
			{
				sb.append("<b>" + Movements.SIT_OUT() + "</b>&nbsp;&nbsp;&nbsp;" + Movements.TABLE() + " <b>");
				sb.append(table);
				sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.ROUND() + " <b>");
				sb.append(round);
				sb.append("</b><br>");
				sb.append("<table width=\"100%\">");
				// In a bye, an axis whose pair number is 0 gets no row at all.
				if (data.getNSPair() != 0)
				{
					if (individualNS)
					{
						appendDisplayRow(sb, BridgeTerms.NORTH_ABBREVIATION(), getNorthDisplay());
						appendDisplayRow(sb, BridgeTerms.SOUTH_ABBREVIATION(), getSouthDisplay());
					}
					else
					{
						appendDisplayRow(sb, BridgeTerms.NORTH_SOUTH_ABBREVIATION(), getNSDisplay());
					}
				}
				if (data.getEWPair() != 0)
				{
					if (individualEW)
					{
						appendDisplayRow(sb, BridgeTerms.EAST_ABBREVIATION(), getEastDisplay());
						appendDisplayRow(sb, BridgeTerms.WEST_ABBREVIATION(), getWestDisplay());
					}
					else
					{
						appendDisplayRow(sb, BridgeTerms.EAST_WEST_ABBREVIATION(), getEWDisplay());
					}
				}
				sb.append("</table>");
			}
			else
			{
				sb.append(Movements.BOARD() + " <b>");
				sb.append(data.getBoards().get(index));
				sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.TABLE() + " <b>");
				sb.append(table);
				sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.ROUND() + " <b>");
				sb.append(round);
				sb.append("</b><br>");
				sb.append("<table width=\"100%\">");
				
				if (individualNS)
				{
					appendDisplayRow(sb, BridgeTerms.NORTH_ABBREVIATION(), getNorthDisplay());
					appendDisplayRow(sb, BridgeTerms.SOUTH_ABBREVIATION(), getSouthDisplay());
				}
				else
				{
					appendDisplayRow(sb, BridgeTerms.NORTH_SOUTH_ABBREVIATION(), getNSDisplay());
				}
				if (individualEW)
				{
					appendDisplayRow(sb, BridgeTerms.EAST_ABBREVIATION(), getEastDisplay());
					appendDisplayRow(sb, BridgeTerms.WEST_ABBREVIATION(), getWestDisplay());
				}
				else
				{
					appendDisplayRow(sb, BridgeTerms.EAST_WEST_ABBREVIATION(), getEWDisplay());
				}
				sb.append("</table>");
				// Status 2 lists "incorrect lead input or fouled board"; status 1 inserts "lead
				// from wrong side" between the two.
				if (ausspielStatus > 0)
				{
					sb.append("<b>" + Bridgemate.INCORRECT_LEAD_INPUT());
					if (ausspielStatus == 1)
					{
						sb.append("<br>" + Terms.OR() + " " + Bridgemate.LEAD_FROM_WRONG_SIDE());
					}
					sb.append("<br>" + Terms.OR() + " " + BridgeTerms.FOULED_BOARD() + "</b>");
				}
			}
			
			sb.append("</html>");
			
			return sb.toString();
		}
		
		/**
		 * Writes the label cell itself; the display string brings its own td cells and completes
		 * the row.
		 */
		private void appendDisplayRow(final StringBuilder sb, final String prefix, final String display)
		{
			sb.append("<tr><td>");
			sb.append(prefix + ": </td>");
			sb.append(display);
			sb.append("</tr>");
		}
		
		private String getNSDisplay()
		{
			String display = "<td>" + BridgeTerms.PAIR() + " <b>" + data.getNSPair() + "</b></td>";
			// The final getPaar argument is true for the north-south pair and false for the
			// east-west pair; when no Paar is found, only the pair-number cell is shown.
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getNSPair(), table, round, true);
			if (p != null)
			{
				display += "<td><b>" + p + "</b></td>";
			}
			return display;
		}
		
		private String getEWDisplay()
		{
			String display = "<td>" + BridgeTerms.PAIR() + " <b>" + data.getEWPair() + "</b></td>";
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getEWPair(), table, round, false);
			if (p != null)
			{
				display += "<td><b>" + p + "</b></td>";
			}
			return display;
		}
		
		/**
		 * North shows the NS pair number and spieler1 of that Paar, while South shows
		 * getSouthPlayer() and spieler2 of the same Paar; East and West mirror this with the EW
		 * pair.
		 */
		private String getNorthDisplay()
		{
			String display = "<td><b>" + data.getNSPair() + "</b></td>";
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getNSPair(), table, round, true);
			if (p != null)
			{
				display += getSpielerDisplay(p.getSpieler1());
			}
			return display;
		}
		
		private String getSouthDisplay()
		{
			String display = "<td><b>" + data.getSouthPlayer() + "</b></td>";
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getNSPair(), table, round, true);
			if (p != null)
			{
				display += getSpielerDisplay(p.getSpieler2());
			}
			return display;
		}
		
		private String getEastDisplay()
		{
			String display = "<td><b>" + data.getEWPair() + "</b></td>";
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getEWPair(), table, round, false);
			if (p != null)
			{
				display += getSpielerDisplay(p.getSpieler1());
			}
			return display;
		}
		
		private String getWestDisplay()
		{
			String display = "<td><b>" + data.getWestPlayer() + "</b></td>";
			final Paar p = section.getPelmeTraScoreSection().getPaar(data.getEWPair(), table, round, false);
			if (p != null)
			{
				display += getSpielerDisplay(p.getSpieler2());
			}
			return display;
		}
		
		private String getSpielerDisplay(final Spieler spieler)
		{
			// A missing player adds no cell, so the row shows just the number.
			return spieler != null ? "<td><b>" + spieler + "</b></td>" : "";
		}
	}
}
