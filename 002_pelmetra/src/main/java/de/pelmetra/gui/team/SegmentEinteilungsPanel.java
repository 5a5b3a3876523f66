/*
 * Form for a match's segment layout: a table chooser, a segment count, a duplicated flag, and one
 * row of from-to spinners per segment. The list segmente is the state. anzahlGeaendert makes its
 * length follow the count spinner and rebuilds the rows, and setSegmente fills it from preset
 * ranges. Both public constructors build the layout through the private one and then prefill,
 * either from an existing match or from the movement's default ranges.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Einteilung eines Matches in Segmente mit ihren Boardbereichen (von-bis), dem Tisch und ob die
 * Boards mit anderen Tischen dupliziert gespielt werden.
 */
public class SegmentEinteilungsPanel extends JPanel {

	private final IntSpinner anzahlSpinner = new IntSpinner(1, 1, 99, 2);
	private final JCheckBox dupliziertCheckBox = new JCheckBox(Movements.DUPLICATED_BOARDS());
	private final JComboBox<Integer> tischComboBox;
	private final JPanel segmentPanel = new JPanel(new GridBagLayout());
	/**
	 * Each pair holds the from and to spinner of one segment. The list's length follows
	 * anzahlSpinner.
	 */
	private final List<Pair<IntSpinner, IntSpinner>> segmente = new ArrayList<>();

	/** Für ein vorhandenes Match, vorbelegt mit seinen Segmenten. */
	public SegmentEinteilungsPanel(FullMatch match) {
		// Only the match's open table is offered and the chooser is disabled, so the table of an
		// existing match cannot be changed here.
		this(List.of(match.getTischOpen()));
		tischComboBox.setEnabled(false);
		List<Pair<Integer, Integer>> werte = new ArrayList<>();
		// The flag starts true only when there are segments, and any segment without a duplicated
		// series turns it off. A match with no segments shows false.
		boolean dupliziert = match.getAnzahlSegmente() > 0;
		for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
			Match.Segment seg = match.getSegment(i);
			List<Integer> nummern = seg.getBoards().stream().map(Board::getNummer).toList();
			// An empty segment gets null bounds. Otherwise the range runs from the lowest to the
			// highest board number, so boards 3, 5 and 4 show as 3-5.
			werte.add(nummern.isEmpty() ? new Pair<>(null, null)
					: new Pair<>(nummern.stream().min(Integer::compare).get(), nummern.stream().max(Integer::compare).get()));
			dupliziert &= seg.getBoardserie() != null && seg.getBoardserie().getScope().isDupliziert();
		}
		setSegmente(werte, dupliziert);
	}

	/** Für ein neues Match einer Runde an einem der freien Tische. */
	public SegmentEinteilungsPanel(FreierTeamDurchgang durchgang, int runde, List<Integer> tische, boolean sandkasten) {
		this(tische);
		vorbelegung(sandkasten, durchgang, runde, false);
	}

	private SegmentEinteilungsPanel(List<Integer> tische) {
		super(new GridBagLayout());
		tischComboBox = new JComboBox<>(tische.toArray(new Integer[0]));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(Movements.TABLE() + ":"), c);
		add(tischComboBox, c);
		c.gridy = 1;
		add(new JLabel(BridgeTerms.SEGMENTS() + ":"), c);
		add(anzahlSpinner, c);
		c.gridy = 2;
		c.gridwidth = 2;
		add(dupliziertCheckBox, c);
		c.gridy = 3;
		add(segmentPanel, c);
		anzahlSpinner.addChangeListener(e -> anzahlGeaendert());
	}

	/**
	 * Belegt die Segmente mit den Boards des Movements vor: für ein reguläres Match die des gewählten
	 * Tisches, für ein Sandkasten-Match die des Sandkastens (kurz, wenn beide Hälften in derselben
	 * Runde liegen).
	 */
	public void vorbelegung(boolean sandkasten, FreierTeamDurchgang durchgang, int runde, boolean kurz) {
		FreiesTeamDurchgangMovement movement = durchgang.getMovement();
		// Example: table 7 with an offset of 4 gives 3. With no table selected getTisch returns 0,
		// and Math.max raises the result to 1.
		int tischRaw = Math.max(1, getTisch() - movement.getTischOffset(0));
		// A regular match takes the defaults of its table. A sandbox match takes the short or full
		// sandbox defaults, always asking for position 1.
		List<Pair<Integer, Integer>> werte = !sandkasten ? durchgang.getDefaultSegmente(runde, tischRaw)
				: kurz ? durchgang.getDefaultSegmenteKurzSandkasten(runde, 1) : durchgang.getDefaultSegmenteSandkasten(runde, 1);
		setSegmente(werte, sandkasten ? movement.isDuplizierteBoardsImSandkasten() : movement.isDuplizierteBoards());
	}

	private void setSegmente(List<Pair<Integer, Integer>> werte, boolean dupliziert) {
		dupliziertCheckBox.setSelected(dupliziert);
		// The previous spinners are dropped and new ones are made from the given ranges.
		segmente.clear();
		werte.forEach(w -> segmente.add(new Pair<>(new IntSpinner(w.first(), 1, 999, 3, true), new IntSpinner(w.second(), 1, 999, 3, true))));
		// At least one segment is shown even for an empty list. The explicit call below rebuilds
		// the rows even when the spinner's value did not change.
		anzahlSpinner.setValue(Math.max(1, segmente.size()));
		anzahlGeaendert();
	}

	private void anzahlGeaendert() {
		// Growing appends empty spinners and shrinking drops them from the end, so lowering and
		// then raising the count loses the ranges that were entered.
		while (segmente.size() < anzahlSpinner.value()) {
			segmente.add(new Pair<>(new IntSpinner(null, 1, 999, 3, true), new IntSpinner(null, 1, 999, 3, true)));
		}
		while (segmente.size() > anzahlSpinner.value()) {
			segmente.remove(segmente.size() - 1);
		}
		// The rows are rebuilt from scratch, and revalidate lays the changed components out again.
		segmentPanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < segmente.size(); i++) {
			c.gridy = i;
			segmentPanel.add(new JLabel(BridgeTerms.SEGMENT() + " " + (i + 1) + ":"), c);
			segmentPanel.add(segmente.get(i).first(), c);
			segmentPanel.add(new JLabel("-"), c);
			segmentPanel.add(segmente.get(i).second(), c);
		}
		revalidate();
		repaint();
	}

	public boolean isDupliziert() {
		return dupliziertCheckBox.isSelected();
	}

	/** Boardbereich (von, bis) je Segment; nicht angegebene Grenzen sind null. */
	public List<Pair<Integer, Integer>> getSegmente() {
		// Builds a new list from the spinners' current values.
		return segmente.stream().map(p -> new Pair<>(p.first().getValue(), p.second().getValue())).toList();
	}

	public int getTisch() {
		Integer tisch = (Integer) tischComboBox.getSelectedItem();
		// 0 when nothing is selected.
		return tisch != null ? tisch : 0;
	}

	/** Wählt den Tisch; ein Tisch außerhalb der Auswahl wird ihr hinzugefügt. */
	public void setTisch(int tisch) {
		// A combo box built from an array uses a DefaultComboBoxModel, so the cast holds. A table
		// that is not yet offered is appended to the end.
		if (((DefaultComboBoxModel<Integer>) tischComboBox.getModel()).getIndexOf(tisch) < 0) {
			tischComboBox.addItem(tisch);
		}
		tischComboBox.setSelectedItem(tisch);
	}
}
