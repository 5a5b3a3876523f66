/*
 * A flight of an individual tournament. Its sessions are IndividualDurchgang, it counts four
 * players per table, and its view is created on first request and then reused.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.gui.individual.IndividualturnierGruppenView;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;


public class IndividualturnierGruppe extends NichtTeamGruppe<Individualturnier, IndividualMovement> {

	private IndividualturnierGruppenView view;

	public IndividualturnierGruppe(String name, Individualturnier turnier) {
		super(name, turnier);
	}

	@Override
	protected IndividualDurchgang createDurchgang() {
		return new IndividualDurchgang(this);
	}

	@Override
	public IndividualDurchgang getDurchgang(int nummer) {
		return (IndividualDurchgang) super.getDurchgang(nummer);
	}

	@Override
	protected int getTeilnehmerProTisch() {
		// With four per table, 13 participants including the Fehlpaar give ceil(13 / 4) = 4 tables
		// in getAnzahlTische.
		return 4;
	}

	@Override
	public IndividualturnierGruppenView getView() {
		if (view == null) {
			view = new IndividualturnierGruppenView(this);
		}
		return view;
	}
}
