/*
 * Shows tournament files from the tournaments directory in a checkbox table, filters them by name,
 * location, date range and weekday, and exports statistics for the checked tournaments. The full
 * list is read once into fileInfoList, and applyFilter rebuilds the table's list from it. It runs
 * at the end of the constructor and again from the filter button. The calculate button sends the
 * table's checked entries to TurnierStatistikBerechnung and exports the result. doLayout raises
 * the filter panel's height so that filter rows wrapped by the FlowLayout stay visible.
 */
package de.pelmetra.statistik.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.TurnierFileTable;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.statistik.TurnierStatistik;
import de.pelmetra.statistik.TurnierStatistikBerechnung;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.DateTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TurnierStatistikPanel extends JPanel {
	private final Action okAction;
	private final Action statistikAction = new AbstractAction(Event.CALCULATE_STATISTICS()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			statistikBerechnen();
		}
	};

	private final TurnierFileTable turnierFileTable;
	private JTextField bezeichnungField;
	private JTextField ortField;
	private DateTextField abField;
	private DateTextField bisField;
	private final JPanel filterPanel;
	private JCheckBox[] wochentagAuswahl;

	/**
	 * The unfiltered list is loaded only in the constructor; applyFilter selects from it and never
	 * reads the directory again.
	 */
	private final List<TurnierFileInfo> fileInfoList;

	public TurnierStatistikPanel() {
		fileInfoList = TurnierFileInfo.getFileInfos(PelmeTra.getTurniereDir());

		setLayout(new BorderLayout());
		// The filter panel must exist before applyFilter runs at the end of the constructor,
		// because applyFilter reads its fields and checkboxes.
		filterPanel = createFilterPanel();
		add(filterPanel, BorderLayout.NORTH);

		// The table starts with no list; applyFilter fills it once the constructor has built
		// everything else.
		turnierFileTable = new TurnierFileTable(null, TurnierFileTable.SelectionMode.CHECK_SELECTION);
		final JScrollPane scrollPane = new JScrollPane(turnierFileTable);
		add(scrollPane, BorderLayout.CENTER);

		turnierFileTable.setPreferredScrollableRows(20);

		// Assigned before createButtonPanel, which wraps this action in a button.
		okAction = new CloseAction(this);

		final ButtonPanel buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		applyFilter();
	}

	private JPanel createFilterPanel() {
		final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));

		JPanel panel = new JPanel();
		panel.add(new JLabel(Terms.DESIGNATION() + ":"));
		bezeichnungField = new JTextField(30);
		panel.add(bezeichnungField);
		filterPanel.add(panel);

		panel = new JPanel();
		panel.add(new JLabel(Event.LOCATION() + ":"));
		ortField = new JTextField(30);
		panel.add(ortField);
		filterPanel.add(panel);

		panel = new JPanel();
		panel.add(new JLabel(Event.PERIOD() + ":"));
		abField = new DateTextField();
		panel.add(abField);
		panel.add(new JLabel(Utilities.firstToUpperCase(Terms.TO_DATE())));
		bisField = new DateTextField();
		panel.add(bisField);
		filterPanel.add(panel);

		wochentagAuswahl = new JCheckBox[7];
		final JPanel wochentagPanel = new JPanel(new GridLayout());
		// getShortWeekdays leaves index 0 empty and stores the days from index 1 on, starting with
		// Sunday, so checkbox i is labelled with entry i+1.
		final String[] wochentage = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			wochentagPanel.add(wochentagAuswahl[i] = new JCheckBox(wochentage[i + 1]));
		}

		filterPanel.add(wochentagPanel);

		final JButton filterButton = new JButton(new AbstractAction(Terms.PRESELECTION()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilter();
			}
		});

		filterPanel.add(filterButton);

		return filterPanel;
	}

	private ButtonPanel createButtonPanel() {
		final ButtonPanel buttonPanel = new ButtonPanel();

		buttonPanel.add(new JButton(turnierFileTable.selectAllAction));
		buttonPanel.add(new JButton(turnierFileTable.unselectAllAction));
		final JButton selectMarkedButton = new JButton(turnierFileTable.selectMarkedAction);
		selectMarkedButton.setText(Terms.SELECT_ALL_MARKED_SHORT());
		buttonPanel.add(selectMarkedButton);
		final JButton unselectMarkedButton = new JButton(turnierFileTable.unselectMarkedAction);
		unselectMarkedButton.setText(Terms.UNSELECT_ALL_MARKED_SHORT());
		buttonPanel.add(unselectMarkedButton);
		buttonPanel.add(new JButton(statistikAction));
		buttonPanel.add(new JButton(okAction));

		return buttonPanel;
	}

	private void applyFilter() {
		final String bezeichnung = bezeichnungField.getText().trim().toLowerCase();
		final String ort = ortField.getText().trim().toLowerCase();
		final Date ab = abField.getValue();
		final Date bis = bisField.getValue();
		final Set<Integer> wochentage = new HashSet<Integer>();

		// Box i becomes weekday number i+1, the same offset used for the labels; the third box
		// (i=2) adds 3. If no box is checked, the weekday filter is off.
		for (int i = 0; i < 7; i++) {
			if (wochentagAuswahl[i].isSelected()) {
				wochentage.add(i + 1);
			}
		}

		final List<TurnierFileInfo> fileInfos = new ArrayList<TurnierFileInfo>();

		// A filter applies only when its input is non-empty or non-null. While a filter is active,
		// a tournament with a null value for that field is dropped. Name and location are
		// case-insensitive substring matches, so "berl" matches "Berlin". Both date bounds are
		// inclusive, because before and after are strict.
		for (TurnierFileInfo fileInfo : fileInfoList) {
			if (! bezeichnung.isEmpty()
					&& (fileInfo.getTurnierName() == null || ! fileInfo.getTurnierName().toLowerCase().contains(bezeichnung)))
				continue;
			if (! ort.isEmpty()
					&& (fileInfo.getOrt() == null || ! fileInfo.getOrt().toLowerCase().contains(ort)))
				continue;
			if (ab != null && (fileInfo.getDatum() == null || fileInfo.getDatum().before(ab)))
				continue;
			if (bis != null && (fileInfo.getDatum() == null || fileInfo.getDatum().after(bis)))
				continue;
			if (! wochentage.isEmpty()
					&& ! wochentage.contains(fileInfo.getWochentag()))
				continue;

			fileInfos.add(fileInfo);
		}
		
		turnierFileTable.setFileInfoList(fileInfos);
	}

	private TurnierStatistik calculate() {
		final List<TurnierFileInfo> selectedTurnierFileInfos = turnierFileTable.getSelectedTurnierFileInfos();

		// When nothing is checked, the user sees an error and null is returned, which
		// statistikBerechnen treats as nothing to export.
		if (selectedTurnierFileInfos.isEmpty()) {
			PelmeTra.showError(Event.SELECT_TOURNAMENTS());
			return null;
		}

		return new TurnierStatistikBerechnung().berechneStatistik(selectedTurnierFileInfos);
	}

	private void statistikBerechnen() {
		final TurnierStatistik statistik = calculate();
		if (statistik != null)
			statistik.excelExport();
	}

	@Override
	public void doLayout() {
		// Clearing the enlarged preferred size lets the layout measure the filter panel again, so
		// the panel can shrink when the window is widened.
		filterPanel.setPreferredSize(null);
		super.doLayout();
		adaptFilterPanel();

		/* Wenn das Panel zum ersten Mal dargestellt wird, muss es nachträglich noch einmal angepasst werden. */
		SwingUtilities.invokeLater(this::adaptFilterPanel);
	}

	/**
	 * Finds the lowest bottom edge among the filter components, plus 5 pixels matching the
	 * FlowLayout gap. If that is below the panel's height, the height is raised and the layout
	 * redone. For example, a wrapped row ending at y=70 gives 75, which exceeds a panel height of
	 * 40.
	 */
	private void adaptFilterPanel() {
		int maxY = 0;
		for (Component c : filterPanel.getComponents()) {
			maxY = Math.max(maxY, c.getY() + c.getHeight() + 5);
		}

		if (maxY > filterPanel.getHeight()) {
			filterPanel.setPreferredSize(new Dimension(filterPanel.getWidth(), maxY));
			// Calling super.doLayout instead of doLayout avoids clearing the new size again and
			// queuing another adjustment.
			super.doLayout();
		}
	}
}
