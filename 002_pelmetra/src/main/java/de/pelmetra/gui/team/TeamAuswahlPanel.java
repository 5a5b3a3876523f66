/*
 * Combo box of teams. setTeams swaps in a new model and keeps the previous choice when it is still
 * in the list. addChangeListener turns the combo box's action events into change events whose
 * source is this panel.
 */
package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Team;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Auswahl eines Teams aus einer Liste.
 */
public class TeamAuswahlPanel extends JPanel {

	private final JComboBox<Team> comboBox = new JComboBox<>();

	public TeamAuswahlPanel(List<Team> teams) {
		super(new BorderLayout());
		add(comboBox, BorderLayout.CENTER);
		setTeams(teams);
	}

	/** Ersetzt die Teams; das gewählte bleibt, wenn es noch dabei ist. */
	public void setTeams(List<Team> teams) {
		Team alt = getTeam();
		// A DefaultComboBoxModel built from a non-empty array selects its first item, so the first
		// team is chosen when the old one is gone.
		comboBox.setModel(new DefaultComboBoxModel<>(teams.toArray(new Team[0])));
		if (alt != null && teams.contains(alt)) {
			comboBox.setSelectedItem(alt);
		}
	}

	public void setTeam(Team team) {
		comboBox.setSelectedItem(team);
	}

	public Team getTeam() {
		return (Team) comboBox.getSelectedItem();
	}

	/** Wird bei jeder Änderung der Auswahl benachrichtigt. */
	public void addChangeListener(ChangeListener listener) {
		// Every call adds another adapter that cannot be removed. The adapter also fires for
		// selections made in code, such as the restore in setTeams.
		comboBox.addActionListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}
}
