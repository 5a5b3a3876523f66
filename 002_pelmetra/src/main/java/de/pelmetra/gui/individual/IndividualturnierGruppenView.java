package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamGruppenView;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

/**
 * View of a flight of an individual tournament.
 */
public class IndividualturnierGruppenView extends NichtTeamGruppenView<IndividualMovement, IndividualturnierGruppe> {

	public IndividualturnierGruppenView(IndividualturnierGruppe gruppe) {
		super(gruppe);
	}
}
