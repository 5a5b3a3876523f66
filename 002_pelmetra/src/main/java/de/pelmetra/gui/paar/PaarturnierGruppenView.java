package de.pelmetra.gui.paar;

import de.pelmetra.gui.NichtTeamGruppenView;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

/**
 * View of a flight of a pair tournament.
 */
public class PaarturnierGruppenView extends NichtTeamGruppenView<PaarMovement, PaarturnierGruppe> {

	public PaarturnierGruppenView(PaarturnierGruppe gruppe) {
		super(gruppe);
	}
}
