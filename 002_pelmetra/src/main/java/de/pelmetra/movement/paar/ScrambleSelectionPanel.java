/*
 * Shows one numbered check box per round and a button that reapplies a stored default selection.
 * Rebuilding for a new round count carries over the selection of the rounds that remain, and the
 * selection is read and written as round numbers counted from 1.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Selects the scramble (arrow switch) rounds: one check box per round and a button that restores
 * the default selection.
 */
@SuppressWarnings("serial")
public class ScrambleSelectionPanel extends JPanel {

	private final List<JCheckBox> checkBoxes = new ArrayList<>();
	private final JPanel rundenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private List<Integer> defaultScrambling = List.of();

	public ScrambleSelectionPanel(int runden) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder(Movements.ROUNDS() + " (Scramble)"));
		add(rundenPanel);
		JButton defaultButton = new JButton("Standard");
		defaultButton.addActionListener(e -> setScrambling(defaultScrambling));
		add(defaultButton);
		setRunden(runden);
	}

	/**
	 * Keeps the selection of the rounds that remain.
	 */
	public void setRunden(int runden) {
		// Read before the boxes are cleared, because the selection lives only in them. Example:
		// rounds 3 and 6 ticked, then 5 rounds, leaves only 3 ticked.
		List<Integer> scrambling = getScrambling();
		checkBoxes.clear();
		rundenPanel.removeAll();
		for (int r = 1; r <= runden; r++) {
			JCheckBox box = new JCheckBox(Integer.toString(r), scrambling.contains(r));
			checkBoxes.add(box);
			rundenPanel.add(box);
		}
		rundenPanel.revalidate();
	}

	/**
	 * The selected rounds, ascending, in a new list.
	 */
	public List<Integer> getScrambling() {
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < checkBoxes.size(); i++)
			if (checkBoxes.get(i).isSelected())
				result.add(i + 1);
		return result;
	}

	public void setScrambling(List<Integer> scrambling) {
		for (int i = 0; i < checkBoxes.size(); i++)
			checkBoxes.get(i).setSelected(scrambling.contains(i + 1));
	}

	public void setDefaultScrambling(List<Integer> defaultScrambling) {
		// Copied, so later changes to the caller's list do not alter the default; List.copyOf
		// throws on null.
		this.defaultScrambling = List.copyOf(defaultScrambling);
	}
}
