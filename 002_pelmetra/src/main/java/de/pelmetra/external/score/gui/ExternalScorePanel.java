/*
 * Swing panel that drives an external scoring session. The constructor gets the session from the
 * subclass, builds the actions and widgets, registers itself with the session and fills the
 * section overview. The buttons select and then start or recover sections, remove sections, fetch
 * all scores again, or run the optional subclass actions. Every failing session call is logged to
 * the session and shown as an error dialog. The message area starts with the session's history and
 * grows through addMessage.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.SelectionDialog;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Panel einer externen Scoring-Session: zeigt den Erfassungsstand aller Sections
 * ({@link RetrievedDataPanel}) und die Meldungen der Session und bietet Start, Entfernen von
 * Sections, Neuübertragung der Scores, Störungshelfer und Einstellungen. NORTH bleibt für
 * Unterklassen frei.
 */
public abstract class ExternalScorePanel extends JPanel
{
	protected ExternalScoreSession session;
	protected Action closeAction;
	protected Action stoerungshelferAction;
	protected Action einstellungenAction;

	private JScrollPane dataScrollPane;
	private JTextArea messageArea;

	/**
	 * The order matters. createSession runs inside this constructor, before any subclass field
	 * initialisers. initPanel needs the session and the actions, and update needs the scroll pane
	 * that initPanel creates.
	 */
	protected ExternalScorePanel()
	{
		super(new BorderLayout());
		session = createSession();
		initActions();
		initPanel();
		session.setPanel(this);
		update();
	}

	protected abstract ExternalScoreSession createSession();

	protected void initPanel()
	{
		dataScrollPane = Utilities.createScrollPane(new JPanel());
		messageArea = new JTextArea(session.getMessageHistory().trim());
		messageArea.setEditable(false);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dataScrollPane, Utilities.createScrollPane(messageArea));
		// The section overview gets 70 percent of any extra height and the messages get the rest.
		splitPane.setResizeWeight(0.7);
		add(splitPane, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(new AbstractAction(Bridgemate.BM_SECTION_ASSIGNMENT())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addSections();
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(Actions.REMOVE())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeSections();
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(Bridgemate.FETCH_ALL_SCORES())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				reloadScores();
			}
		}));
		// Null actions are skipped, so a subclass that sets no stoerungshelferAction or
		// einstellungenAction gets no button for it.
		for (Action action : new Action[] { stoerungshelferAction, einstellungenAction, closeAction })
		{
			if (action != null)
				buttonPanel.add(new JButton(action));
		}
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Unterklassen setzen ihre Aktionen vor dem Aufruf; fehlt die Schließen-Aktion, wird sie hier
	 * gesetzt.
	 */
	protected void initActions()
	{
		if (closeAction == null)
			closeAction = new CloseAction(this, Basic.OK());
	}

	/**
	 * Baut die Übersicht der Sections neu auf.
	 */
	public void update()
	{
		// Each call builds a new RetrievedDataPanel from the session's current state instead of
		// changing the old one.
		dataScrollPane.setViewportView(new RetrievedDataPanel(session));
		revalidate();
		repaint();
	}

	public void addMessage(String message)
	{
		// The newline goes only between messages, so the first message has no blank line before
		// it. Moving the caret to the end scrolls to the newest message.
		if (messageArea.getDocument().getLength() > 0)
			messageArea.append("\n");
		messageArea.append(message);
		messageArea.setCaretPosition(messageArea.getDocument().getLength());
	}

	protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption)
	{
		return new ScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
	}

	/**
	 * Nimmt die Sections einer unterbrochenen Session wieder auf, nachdem der Benutzer sie
	 * bestätigt hat.
	 */
	public void recoverSections(Map<Character, PelmeTraScoreSection> sections)
	{
		// Both recover and a fresh start are offered, with the interrupted sections preselected; a
		// null selection means the user cancelled.
		ScoreSectionAuswahlDialog dialog = createScoreSectionAuswahlDialog(sections, true, true);
		Map<Character, PelmeTraScoreSection> selection = dialog.getSelection();
		if (selection == null)
			return;
		if (dialog.isRecoverSelected())
			recover(selection);
		else
			start(selection);
	}

	protected void recover(Map<Character, PelmeTraScoreSection> selection)
	{
		// The sections are added first; if recover fails they stay added, and the error is logged
		// and shown.
		session.addSections(selection);
		try
		{
			session.recover();
		}
		catch (Exception e)
		{
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	/**
	 * Fragt je Section die Runde ab, ab der sie neu gestartet wird ("---": nicht neu starten), und
	 * startet sie dort neu.
	 */
	protected void restartRounds(String restartRoundText)
	{
		List<ExternalScoreSection> sections = session.getSections();
		Box box = new Box(BoxLayout.Y_AXIS);
		List<JComboBox<Object>> comboBoxes = new ArrayList<>();
		for (ExternalScoreSection section : sections)
		{
			// The highest round number among the section's Begegnungen; a section without any
			// gives 0 and offers only "---".
			int runden = section.getPelmeTraScoreSection().getBegegnungen().stream().mapToInt(Begegnung::getRunde).max().orElse(0);
			// Index r holds round r. For example, 7 rounds give "---", 1 ... 7, so any selected
			// index above 0 is also the round number.
			Object[] abRunde = new Object[runden + 1];
			abRunde[0] = "---";
			for (int r = 1; r <= runden; r++)
				abRunde[r] = r;
			JComboBox<Object> comboBox = new JComboBox<>(abRunde);
			comboBoxes.add(comboBox);
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(new JLabel(Movements.ROUND()));
			panel.add(comboBox);
			panel.add(new JLabel(section.toString()));
			box.add(panel);
		}
		if (ApplicationFrame.showOptionDialog(box, restartRoundText, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				new String[] { Basic.OK(), Basic.CANCEL() }, null) != JOptionPane.YES_OPTION)
			return;
		// sections and comboBoxes were filled in the same order, so index i pairs each section
		// with its box. A failing restart is logged and shown, and the remaining sections are
		// still handled.
		for (int i = 0; i < sections.size(); i++)
		{
			if (comboBoxes.get(i).getSelectedIndex() > 0)
			{
				try
				{
					session.restartMovement(sections.get(i), (Integer) comboBoxes.get(i).getSelectedItem());
				}
				catch (ExternalScoreException e)
				{
					session.logInfo(e);
					PelmeTra.showError(e);
				}
			}
		}
	}

	private void addSections()
	{
		// The recover option is offered only while the session has no sections yet.
		boolean neu = session.getSections().isEmpty();
		ScoreSectionAuswahlDialog dialog = createScoreSectionAuswahlDialog(null, neu, true);
		Map<Character, PelmeTraScoreSection> selection = dialog.getSelection();
		// A cancel (null) or an empty choice leaves the session unchanged.
		if (selection == null || selection.isEmpty())
			return;
		if (dialog.isRecoverSelected())
			recover(selection);
		else
			start(selection);
	}

	/**
	 * Meldet die Sections an; läuft die Session noch nicht, wird sie gestartet.
	 */
	private void start(Map<Character, PelmeTraScoreSection> selection)
	{
		session.addSections(selection);
		// An ACTIVE session only receives the new sections. startup runs only when the session is
		// not active and holds at least one section. The overview is rebuilt even if startup
		// fails.
		if (session.getState() != ExternalScoreSession.State.ACTIVE && !session.getSections().isEmpty())
		{
			try
			{
				session.startup();
			}
			catch (ExternalScoreException e)
			{
				session.logInfo(e);
				PelmeTra.showError(e);
			}
		}
		update();
	}

	/**
	 * Entfernt die gewählten Sections; sind es alle, wird die Session beendet.
	 */
	private void removeSections()
	{
		List<ExternalScoreSection> sections = session.getSections();
		if (sections.isEmpty())
			return;
		List<ExternalScoreSection> selected = new SelectionDialog<ExternalScoreSection>(Bridgemate.BM_SECTION_SELECTION(), sections, List.of()).showAndGetResult();
		if (selected == null || selected.isEmpty())
			return;
		// Confirmation is asked only if at least one chosen section is not completed; declining it
		// removes nothing.
		if (selected.stream().anyMatch(s -> !s.isCompleted())
				&& ApplicationFrame.showConfirmDialog(Bridgemate.BM_SECTION_NOT_COMPLETE() + "\n" + Bridgemate.REMOVE_BM_SECTIONS_NEVERTHELESS(),
						Bridgemate.BM_SECTION_NOT_COMPLETE_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		session.removeSections(selected, true, true);
		update();
	}

	private void reloadScores()
	{
		// Nothing is fetched unless the user answers yes; closing the dialog counts as no.
		if (ApplicationFrame.showConfirmDialog(Bridgemate.FETCH_ALL_SCORES_MESSAGE(session.getScoresystem()), Bridgemate.FETCH_ALL_SCORES(),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		try
		{
			session.reloadScores();
		}
		catch (ExternalScoreException e)
		{
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}
}
