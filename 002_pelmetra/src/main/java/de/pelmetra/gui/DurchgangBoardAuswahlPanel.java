/*
 * Lets the user pick a session number, a board series and a board number for one group, and
 * notifies registered ChangeListeners when the selection changes. A session change rebuilds the
 * series combo box, and a series change narrows the board spinner to that series' board range. The
 * counter fireEventLevel tracks how deeply these handlers are nested, so a cascade of internal
 * updates ends in a single fireStateChanged call at the outermost level.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel zum Auswählen von Durchgangsnummer, Boardserie und Boardnummer zu einer Gruppe.
 */
public class DurchgangBoardAuswahlPanel extends JPanel {

	/**
	 * Source of the sessions and, through them, of the board series offered.
	 */
	private Gruppe gruppe;
	private IntSpinner durchgangSpinner;
	private JComboBox<Boardserie> boardserienComboBox;
	private IntSpinner boardSpinner;

	/**
	 * The board spinner and combo box are created before the session spinner, because
	 * adaptBoardserienComboBox at the end of the constructor reads all three.
	 */
	public DurchgangBoardAuswahlPanel(Gruppe grp) {
		gruppe = grp;

		setLayout(new FlowLayout());

		boardSpinner = new IntSpinner(1, 1, 99);
		boardserienComboBox = new JComboBox<Boardserie>();
		boardserienComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change delivers a DESELECTED event and then a SELECTED event, so
				// handling only SELECTED gives one update per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					//Ohne diese Abfrage treten doppelte Events auf !!!
					return;
				// Raising the level keeps the board spinner's own listener quiet while its range
				// is adjusted, so only one event is fired below.
				fireEventLevel++;
				adaptBoardSpinner();
				if (--fireEventLevel == 0)
					fireStateChanged();
			}});

		// letzten Durchgang suchen, in dessen zweiter Hälfte bereits eine Runde abgeschlossen ist
		int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
		int dg;
		findEarliestIncompleteDurchgang:{
			// Walks the sessions from the last one down to the second and stops at the first one
			// with a completed round in its second half. Example: with 3 sessions where session 3
			// has 8 rounds, rounds 8 to 5 are checked; if none is completed, session 2 is tried.
			// If no session qualifies, the loop ends with dg = 1.
			for (dg = anzDurchgaenge; dg > 1; dg--) {
				Durchgang durchgang = gruppe.getDurchgang(dg);
				int runden = durchgang.getRundenzahl();
				for (int r = runden; r > runden/2; r--)
					if (durchgang.isCompleted(r, r))
						break findEarliestIncompleteDurchgang;
			}
		}
		// With only one session, dg is 1 and the range is 1 to 1.
		durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);
		// The session spinner always exists, so getDurchgang works, but it is shown only when
		// there is more than one session.
		if (grp.getAnzahlDurchgaenge() > 1) {
			add(new JLabel(Movements.SESSION()+":"));
			add(durchgangSpinner);
			durchgangSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// A session change is expected only from outside, never from within another
					// handler.
					assert fireEventLevel == 0;
					fireEventLevel++;
					adaptBoardserienComboBox();
					if (--fireEventLevel == 0)
						fireStateChanged();
				}});
			add(Box.createHorizontalStrut(10));
		}
		add(boardserienComboBox);
		add(Box.createHorizontalStrut(10));
		add(new JLabel(Movements.BOARD()+":"));
		add(boardSpinner);
		boardSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Range changes made during a nested update would also trigger this listener, so
				// it fires only when no handler is running.
				if (fireEventLevel == 0)
					fireStateChanged();
			}});

		// Fills the combo box for the starting session and sets the board range.
		adaptBoardserienComboBox();
	}
	private final List<ChangeListener> changeListenerList = new ArrayList<ChangeListener>();
	/** Bei welcher Verschachtelungstiefe sich andere Methoden befinden */
	private int fireEventLevel;

	public void addChangeListener(ChangeListener listener) {
		// Adding the same listener twice has no effect, so each listener is notified once per
		// event.
		if (!changeListenerList.contains(listener))
			changeListenerList.add(listener);
	}
	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}

	/**
	 * reagiert auf Durchgangswechsel durch Adaption der Liste der Boardserien<br>
	 * und muß deshalb auch bei Änderungen in der Boardserienliste aufgerufen werden
	 */
	public void adaptBoardserienComboBox() {
		Durchgang dg = gruppe.getDurchgang(durchgangSpinner.value());
		Collection<Boardserie> boardserien = dg.getBoardserien();
		// The previous selection is kept when the new session still contains that series.
		Boardserie oldSelected = getBoardserie();
		boardserienComboBox.setModel(new SimpleComboBoxModel<Boardserie>(boardserien));
		boolean selectionValid = oldSelected != null && boardserien.contains(oldSelected);
		if (selectionValid)
			boardserienComboBox.setSelectedItem(oldSelected);
		else if (!boardserien.isEmpty())
			boardserienComboBox.setSelectedIndex(0);
		// The combo box is hidden when there is at most one series to choose from.
		boardserienComboBox.setVisible(boardserienComboBox.getModel().getSize() > 1);
		adaptBoardSpinner();	// führt fireStateChanged aus, wenn nötig
		// When the old series stayed selected, any change reaches listeners through the board
		// spinner's listener; otherwise an event is fired here, unless an outer handler will fire
		// it.
		if (fireEventLevel == 0 && !selectionValid)	// ansonsten über Wechsel des Spinners oder Subaufrufe
			fireStateChanged();
	}
	/**
	 * wird intern bei Veränderung von Boardserie und Durchgang ausgeführt
	 */
	private void adaptBoardSpinner() {
		// Expects a selected series, because its minimum and maximum are read directly.
		Boardserie boardserie = (Boardserie)boardserienComboBox.getSelectedItem();
		boardSpinner.setMinimum(boardserie.getMinBoardnummer());
		boardSpinner.setMaximum(boardserie.getMaxBoardnummer());
	}
	private void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy, so a listener can add or remove listeners while being notified.
		for (ChangeListener listener : new ArrayList<ChangeListener>(changeListenerList))
			listener.stateChanged(evt);
	}

	public int getBoardNummer() {
		return boardSpinner.value();
	}
	/**
	 * Goes through the spinner, so its change listener fires an event when no handler is running.
	 */
	public void setBoardNummer(int nr) {
		boardSpinner.setValue(nr);
	}

	public Boardserie getBoardserie() {
		return (Boardserie)boardserienComboBox.getSelectedItem();
	}
	public void setBoardserie(Boardserie boardserie) {
		boardserienComboBox.setSelectedItem(boardserie);
	}

	public int getDurchgang() {
		return durchgangSpinner.value();
	}
	/**
	 * A changed value triggers the session spinner's listener, which rebuilds the series list and
	 * fires one event.
	 */
	public void setDurchgang(int durchgang) {
		durchgangSpinner.setValue(durchgang);
	}
}
