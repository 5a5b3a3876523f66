/*
 * Builds a table with one row per manageable score section. Each row has a combo box choosing a
 * section letter, the section's values under shared headers and, for sections with more than one
 * external round, a pair of round spinners. Letters A to Z are offered when the session has no
 * section for them or that section is completed, after a '-' entry meaning no choice. Initial
 * choices come from preSelection; otherwise a current section inherits the letter of its completed
 * predecessor, or takes the next unused free letter. Rows of non-current sections are hidden
 * unless all sections are shown, and hiding them resets their letter to '-'. The ok and recovery
 * actions are enabled only while at least one letter is chosen and no letter is chosen twice; the
 * renderer marks duplicate letters. getSelection turns the rows into a map from letter to section,
 * narrowed to the chosen rounds.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ScoreSectionAuswahlPanel extends JPanel
{
	private static final Character KEINE_AUSWAHL = '-';
	/**
	 * Insertion order is row order, so getSelection lists sections as displayed. The spinners are
	 * null for sections with at most one external round.
	 */
	private final Map<JComboBox<Character>, Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>> auswahl = new LinkedHashMap<JComboBox<Character>, Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>>();
	private final List<Character> letterList = new ArrayList<Character>();
	/**
	 * Combo boxes, spinners and labels of non-current rows, shown or hidden together by
	 * updatePanel.
	 */
	private final List<JComponent> nichtAktuelleComponents = new ArrayList<JComponent>();
	private boolean alleSektionenAnzeigen;
	private boolean sektionenAuswaehlbar;
	
	private final ItemListener cbListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e)
		{
			// Deselection events are ignored, and so are events from hidden boxes. This keeps
			// updatePanel's own reset of hidden boxes to '-' from re-entering updatePanel.
			if(e.getStateChange() == ItemEvent.SELECTED && ((JComponent)e.getSource()).isVisible())
				updatePanel();
		}
	};
	private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {
		// In the drop-down list, a letter is flagged when any box, this one included, currently
		// holds it.
		protected boolean shouldWarnForSelectableItem(Object value)
		{
			if(KEINE_AUSWAHL.equals(value))
				return false;
			
			for(JComboBox<Character> cb: auswahl.keySet())
			{
				if(value.equals(cb.getSelectedItem()))
					return true;
			}
			return false;
		}
		
		// The shown value is flagged only when at least two boxes hold it, e.g. 'A' chosen in rows
		// 1 and 3 marks both.
		protected boolean shouldWarnForSelectedItem(Object value)
		{
			if(KEINE_AUSWAHL.equals(value))
				return false;
			
			boolean found = false;
			for(JComboBox<Character> cb: auswahl.keySet())
			{
				if(value.equals(cb.getSelectedItem()))
				{
					if(found)
						return true;
					found = true;
				}
			}
			
			return false;
		}
	};
	private final Action okAction;
	private final Action recoverAction;
	
	public ScoreSectionAuswahlPanel(ExternalScoreSession session, Action recoverAction, Action okAction, Map<Character, PelmeTraScoreSection> preSelection)
	{
		boolean teilverwaltung = ExternalScorePreferences.getTeilverwaltung();
		this.okAction = okAction;
		this.recoverAction = recoverAction;
		List<? extends PelmeTraScoreSection> sections = session.getManageableScoreSections();
		List<String> headers = ExternalScoreSession.getHeadersR7SS(sections);
		Map<PelmeTraScoreSection, Character> completedSectionMap = new HashMap<PelmeTraScoreSection, Character>();
		
		// Letters are collected in order A to Z; completed sections are remembered with their
		// letter so that a following section can inherit it.
		for(char c='A'; c<='Z'; c++)
		{
			ExternalScoreSection s = session.getSection(c);
			if(s == null || s.isCompleted())
			{
				letterList.add(c);
				if(s != null)
					completedSectionMap.put(s.getPelmeTraScoreSection(), c);
			}
		}
		
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10, 10, 10, 10);
		
		c.gridy = 0;
		c.gridx = 1;
		
		if(!sections.isEmpty())
		{
			sektionenAuswaehlbar = true;
			for(String s: headers)
			{
				JLabel label = new JLabel(s);
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				c.anchor = GridBagConstraints.WEST;
				add(label, c);
				c.gridx++;
			}
		}
		else
		{
			sektionenAuswaehlbar = false;
			JLabel label = new JLabel(Bridgemate.NO_BM_SECTIONS_AVAILABLE());
			label.setForeground(Color.RED);
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			add(label, c);
		}
		
		boolean aktuellesTurnierGefunden = false;
		Map<PelmeTraScoreSection, Character> nextSectionMap = new HashMap<PelmeTraScoreSection, Character>();
		if(preSelection == null)
		{
			// Without a preselection, a current section whose previous section is completed reuses
			// that section's letter.
			for(PelmeTraScoreSection r7Section: sections)
			{
				if(r7Section.isStartUnmittelbarGeplant(!teilverwaltung))
				{
					PelmeTraScoreSection previous = r7Section.getPreviousSection();
					if(previous != null)
					{
						Character ch = completedSectionMap.get(previous);
						if(ch != null && letterList.contains(ch))
							nextSectionMap.put(r7Section, ch);
					}
				}
			}
		}
		// A single iterator is shared by all rows, so each qualifying row consumes the next free
		// letter. Letters already inherited via nextSectionMap are skipped; e.g. free letters A,
		// B, C with A inherited give the first row B and the next row C.
		Iterator<Character> vorbelegungIter = letterList.iterator();
		
		for(PelmeTraScoreSection r7Section: sections)
		{
			c.gridy++;
			c.gridx = 0;

			boolean aktuell = r7Section.isStartUnmittelbarGeplant(!teilverwaltung);
			if(aktuell)
				aktuellesTurnierGefunden = true;
			final JComboBox<Character> letterBox = new JComboBox<Character>(createComboBoxModel());
			PelmeTraScoreSection vorauswahl = null;
			preselect: {
				if(preSelection != null)
				{
					for(Map.Entry<Character, PelmeTraScoreSection> entry: preSelection.entrySet())
					{
						// Sections are matched by equal values maps (with the rounds of the
						// preselected one), not by identity. The first match ends the search, even
						// if its letter is no longer offered and so stays unselected.
						PelmeTraScoreSection s = entry.getValue();
						if(r7Section.constrain(s.getAbExternRunde(), s.getBisExternRunde()).getValues().equals(s.getValues()))
						{
							vorauswahl = s;
							if(letterList.contains(entry.getKey()))
								letterBox.setSelectedItem(entry.getKey());
							break preselect;
						}
					}
				}
				else
				{
					Character ch = nextSectionMap.get(r7Section);
					if(ch != null)
						letterBox.setSelectedItem(ch);
					else
					{
						if(aktuell)
						{
							Gruppe gruppe = r7Section.getDurchgang().getGruppe();
							GruppenView gruppenView = gruppe.getView();
							// The fallback letter is given only when the group's view is one of
							// the tournament view's components.
							if(gruppe.getTurnier().getView().indexOfComponent(gruppenView) >= 0)
							{
								while(vorbelegungIter.hasNext())
								{
									Character vorbelegung = vorbelegungIter.next();
									if(!nextSectionMap.values().contains(vorbelegung))
									{
										letterBox.setSelectedItem(vorbelegung);
										break;
									}
								}
							}
						}
					}
				}
			}
			letterBox.addItemListener(cbListener);
			letterBox.setRenderer(renderer);
			
			final IntSpinner abRunde, bisRunde;
			int maxRunde = r7Section.getMaxExternRunde();
			// Spinners appear only for sections with more than one external round; their values
			// start at the section's own round range.
			if(maxRunde > 1)
			{
				Pair<IntSpinner, IntSpinner> rundenSpinner = IntSpinner.range(r7Section.getAbExternRunde(), r7Section.getBisExternRunde(), 1, maxRunde, 2);
				abRunde = rundenSpinner.first();
				bisRunde = rundenSpinner.second();
				// a preselected section proposes its own rounds
				if(vorauswahl != null)
				{
					abRunde.setValue(vorauswahl.getAbExternRunde());
					bisRunde.setValue(vorauswahl.getBisExternRunde());
				}
				else
					abRunde.setValue(r7Section.getDefaultAbExternRunde());
			}
			else
				abRunde = bisRunde = null;
			
			// Components of a non-current row are registered so that updatePanel can hide them.
			if(!aktuell)
			{
				nichtAktuelleComponents.add(letterBox);
				if(abRunde != null)
				{
					nichtAktuelleComponents.add(abRunde);
					nichtAktuelleComponents.add(bisRunde);
				}
			}
			
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;
			add(letterBox, c);
			auswahl.put(letterBox, new Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>(r7Section,
					abRunde, bisRunde));
			c.gridx++;
			
			Map<String, String> values = r7Section.getValues();
			for(String s: headers)
			{
				JLabel label = new JLabel(values.get(s));
				if(!aktuell)
					nichtAktuelleComponents.add(label);
				c.anchor = GridBagConstraints.WEST;
				add(label, c);
				c.gridx++;
			}
			
			if(abRunde != null)
			{
				// Narrower insets keep the round label, both spinners and the dash close together;
				// the previous insets are restored for the next row.
				Insets oldInsets = c.insets;
				c.insets = new Insets(10, 10, 10, 2);
				c.anchor = GridBagConstraints.WEST;
				JLabel label = new JLabel(r7Section.getRundenbezeichner());
				add(label, c);
				c.gridx++;
				c.insets = new Insets(10, 2, 10, 2);
				c.anchor = GridBagConstraints.CENTER;
				add(abRunde, c);
				c.gridx++;
				JLabel bisLabel = new JLabel("-");
				add(bisLabel, c);
				c.gridx++;
				add(bisRunde, c);
				c.insets = oldInsets;
				if(!aktuell)
				{
					nichtAktuelleComponents.add(label);
					nichtAktuelleComponents.add(bisLabel);
				}
			}
		}
		
		// The first update hides non-current rows, since alleSektionenAnzeigen starts false, and
		// sets the actions' initial state.
		updatePanel();
		
		// When no row is current, all rows are shown so that sections stay selectable.
		if(!aktuellesTurnierGefunden && !alleSektionenAnzeigen)
			setAlleSektionenAnzeigen(true);
	}
	
	public Map<Character, PelmeTraScoreSection> getSelection()
	{
		Map<Character, PelmeTraScoreSection> selection = new LinkedHashMap<Character, PelmeTraScoreSection>();
		for(Map.Entry<JComboBox<Character>, Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>> entry: auswahl.entrySet())
		{
			// Rows left at '-' are skipped. If two rows share a letter, the later row's section
			// replaces the earlier one in the map.
			Character c = (Character) entry.getKey().getSelectedItem();
			if(c != null && !c.equals(KEINE_AUSWAHL))
			{
				PelmeTraScoreSection r7Section = entry.getValue().first();
				IntSpinner abRunde = entry.getValue().second();
				if(abRunde != null)
				{
					IntSpinner bisRunde = entry.getValue().third();
					// The section is narrowed to the rounds chosen in the spinners, e.g. rounds 2
					// to 3 of 4.
					r7Section = r7Section.constrain(abRunde.value(), bisRunde.value());
				}
				selection.put(c, r7Section);
			}
		}
		return selection;
	}
	
	public void setAlleSektionenAnzeigen(boolean flag)
	{
		alleSektionenAnzeigen = flag;
		updatePanel();
	}
	
	public boolean getAlleSektionenAnzeigen()
	{
		return alleSektionenAnzeigen;
	}
	
	public boolean getNichtAktuelleSektionenVorhanden()
	{
		return !nichtAktuelleComponents.isEmpty();
	}
	
	public boolean getAuswaehlbareSektionenVorhanden()
	{
		return sektionenAuswaehlbar;
	}

	private ComboBoxModel<Character> createComboBoxModel()
	{
		// Each combo box gets its own model, starting with '-' followed by the offered letters.
		SimpleComboBoxModel<Character> model = new SimpleComboBoxModel<Character>(new Character[] { KEINE_AUSWAHL });
		model.addAllElements(letterList);
		return model;
	}
	
	private void updatePanel()
	{
		for(JComponent comp: nichtAktuelleComponents)
		{
			comp.setVisible(alleSektionenAnzeigen);
			// Hidden boxes are reset to '-', so hidden rows never add to the selection or to the
			// duplicate check.
			if(comp instanceof JComboBox && !alleSektionenAnzeigen)	
				((JComboBox<?>) comp).setSelectedItem(KEINE_AUSWAHL);
		}
			
		Set<Object> items = new HashSet<Object>();
		// Both actions are enabled first, then disabled on the first duplicate letter or when no
		// letter is chosen; e.g. A, '-', A disables them and A, '-', B enables them.
		okAction.setEnabled(true);
		recoverAction.setEnabled(true);
		for(JComboBox<Character> cb: auswahl.keySet())
		{
			Object item = cb.getSelectedItem();
			if(!KEINE_AUSWAHL.equals(item))
			{
				if(!items.add(item))
				{
					okAction.setEnabled(false);
					recoverAction.setEnabled(false);
					break;
				}
			}
		}
		if(items.isEmpty())
		{
			okAction.setEnabled(false);
			recoverAction.setEnabled(false);
		}
		
		repaint();
	}
}
