/*
 * A dialog for assigning section letters to score sections, built around a
 * ScoreSectionAuswahlPanel placed in a scroll pane. The panel enables or disables the start and
 * recovery actions passed to it. Start stores the panel's selection, calls the accepted hook and
 * disposes the dialog. Recovery does the same and also sets recoverSelected. Cancel clears the
 * selection, so getSelection returns null after a cancel. The partial-management checkbox stores
 * its preference and replaces the panel. Subclasses can add a settings button, wrap the button
 * bar, and react to acceptance through the protected hooks. The constructor ends by showing the
 * dialog centred.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class ScoreSectionAuswahlDialog extends CenteredDialog
{
	private ScoreSectionAuswahlPanel auswahlPanel;
	private JScrollPane auswahlPanelScrollPane;
	private Map<Character, PelmeTraScoreSection> selection;
	private boolean recoverSelected;
	private final ExternalScoreSession session;
	

	public ScoreSectionAuswahlDialog(ExternalScoreSession session, final Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption)
	{
		// At least one of the two start buttons must be offered.
		assert recoverOption || okOption;
		
		this.session = session;

		setAutoResizing(true);
		setLayout(new BorderLayout());
		setTitle(Bridgemate.BM_SECTION_ASSIGNMENT());
				
		Action okAction = new AbstractAction(Bridgemate.START_SCORING(session.getScoresystem()))
		{
			public void actionPerformed(ActionEvent e)
			{
				selection = auswahlPanel.getSelection();
				accepted();
				dispose();
			}
		};
		Action recoverAction = new AbstractAction(Bridgemate.BREAK_FIX())
		{	
			public void actionPerformed(ActionEvent e)
			{
				// Confirmation is asked only when the normal start is also offered; any answer but
				// Yes leaves the dialog open with nothing changed.
				if(okOption && ApplicationFrame.showConfirmDialog(Bridgemate.CRASH_WIZARD(session.getScoresystem()), Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
				
				selection = auswahlPanel.getSelection();
				recoverSelected = true;
				accepted();
				dispose();
			}
		};
		Action cancelAction = new AbstractAction(Basic.CANCEL())
		{	
			public void actionPerformed(ActionEvent e)
			{
				// The dialog closes with a null selection, which the caller tells apart from an
				// accepted map.
				selection = null;
				dispose();
			}
		};

		ButtonPanel buttonPanel = new ButtonPanel();
		if(okOption)
			buttonPanel.add(new JButton(okAction));
		if(recoverOption)
			buttonPanel.add(new JButton(recoverAction));
		
		Action einstellungenAction = getEinstellungenAction();
		if(einstellungenAction != null)
			buttonPanel.add(new JButton(einstellungenAction));
			
		buttonPanel.add(new JButton(cancelAction));
		
		// The panel must exist before the checkboxes below, which read their enabled and selected
		// state from it.
		createAuswahlPanel(recoverAction, okAction, preSelection);
		
		add(getSouthPanel(buttonPanel), BorderLayout.SOUTH);
		
		JPanel northPanel = new JPanel(new MigLayout("fill, insets 0 2 0 2", "[sg][center, grow][sg]", "[]"));
		final JCheckBox teilverwaltungCheckBox = new JCheckBox(Bridgemate.PARTIAL_MANAGEMENT());
		final JCheckBox alleSectionsCheckBox = new JCheckBox(Bridgemate.SHOW_ALL_BM_SECTIONS());
		teilverwaltungCheckBox.setEnabled(auswahlPanel.getNichtAktuelleSektionenVorhanden());
		// The stored preference applies only when the checkbox is enabled, i.e. when the panel has
		// non-current sections.
		teilverwaltungCheckBox.setSelected(ExternalScorePreferences.getTeilverwaltung() && teilverwaltungCheckBox.isEnabled());
		teilverwaltungCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// The preference is stored first because the new panel reads it in its
				// constructor. Unselecting "show all" fires that box's listener on the panel about
				// to be replaced.
				ExternalScorePreferences.setTeilverwaltung(teilverwaltungCheckBox.isSelected());
				alleSectionsCheckBox.setSelected(false);
				createAuswahlPanel(recoverAction, okAction, preSelection);
			}
		});
		teilverwaltungCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		teilverwaltungCheckBox.setToolTipText(Bridgemate.PARTIAL_MANAGEMENT_TOOLTIP());
		northPanel.add(teilverwaltungCheckBox);
		alleSectionsCheckBox.setSelected(auswahlPanel.getAlleSektionenAnzeigen());
		alleSectionsCheckBox.setEnabled(auswahlPanel.getNichtAktuelleSektionenVorhanden());
		alleSectionsCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				auswahlPanel.setAlleSektionenAnzeigen(alleSectionsCheckBox.isSelected());
			}
		});
		alleSectionsCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		northPanel.add(alleSectionsCheckBox);
		add(northPanel, BorderLayout.NORTH);
		
		showCentered();
	}
	
	/**
	 * The first call adds a scroll pane in the centre; later calls only swap its view, so the old
	 * panel and its combo boxes are dropped and the new panel's constructor resets the actions'
	 * enabled state.
	 */
	private void createAuswahlPanel(Action recoverAction, Action okAction, Map<Character, PelmeTraScoreSection> preSelection)
	{
		auswahlPanel = new ScoreSectionAuswahlPanel(session, recoverAction, okAction, preSelection);
		if(auswahlPanelScrollPane != null)
			auswahlPanelScrollPane.setViewportView(auswahlPanel);
		else
		{
			auswahlPanelScrollPane = Utilities.createScrollPane(auswahlPanel);
			add(auswahlPanelScrollPane, BorderLayout.CENTER);
		}
	}
	
	public Map<Character, PelmeTraScoreSection> getSelection()
	{
		return selection;
	}
	
	public boolean isRecoverSelected()
	{
		return recoverSelected;
	}
	
	protected ExternalScoreSession getSession()
	{
		return session;
	}
	
	protected ScoreSectionAuswahlPanel getScoreSectionAuswahlPanel()
	{
		return auswahlPanel;
	}
	
	/**
	 * Hook: a non-null action adds a button before Cancel; the default adds none.
	 */
	protected Action getEinstellungenAction()
	{
		return null;
	}
	
	/**
	 * Hook: lets subclasses place extra components around the buttons in the south area.
	 */
	protected JPanel getSouthPanel(ButtonPanel buttonPanel)
	{
		return buttonPanel;
	}
	
	/**
	 * Hook run after the selection is stored and before dispose, for both start and recovery.
	 */
	protected void accepted() {}
}
