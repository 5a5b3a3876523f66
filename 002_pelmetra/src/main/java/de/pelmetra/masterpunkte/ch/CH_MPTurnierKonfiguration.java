/*
 * Swing panel with a combo box of every CH_MPKategorie for choosing a tournament's category.
 * initFrom shows the tournament's current category, or the system default when it has none. adapt
 * writes the selection back only if the tournament's reglement accepts it.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPTurnierKonfiguration;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.turnier.Turnier;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CH_MPTurnierKonfiguration extends JPanel implements MPTurnierKonfiguration {

	private final JComboBox<CH_MPKategorie> kategorieComboBox;

	public CH_MPTurnierKonfiguration() {
		setLayout(new FlowLayout());
		setBorder(null);
		kategorieComboBox = new JComboBox<>(CH_MPKategorie.values());
		add(kategorieComboBox);
		// Preselects the default category before any tournament is loaded.
		setTurnierkategorie(null);
	}

	@Override
	public void initFrom(final MPTurnier mpTurnier) {
		setTurnierkategorie(mpTurnier.getTurnierkategorie());
	}

	@Override
	public void adapt(final MPTurnier mpTurnier) {
		// If the reglement rejects the selection, the tournament keeps its previous category and
		// no message is given.
		CH_MPKategorie kategorie = (CH_MPKategorie) kategorieComboBox.getSelectedItem();
		Turnier turnier = mpTurnier.getTurnier();
		if (turnier.getReglement().checkTurnierkategorie(turnier, kategorie))
			mpTurnier.setTurnierkategorie(kategorie);
	}

	@Override
	public void setFinaleNachQualifikation() {
	}

	private void setTurnierkategorie(Turnierkategorie kategorie) {
		if (kategorie == null)
			kategorie = (new CH_MPSystem()).getDefaultKategorie();
		// For a non-editable JComboBox, a category not in the list leaves the current selection
		// unchanged.
		kategorieComboBox.setSelectedItem(kategorie);
	}

	@Override
	public JComponent getComponent() {
		// The panel itself is the component to embed.
		return this;
	}

}
