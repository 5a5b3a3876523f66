package de.pelmetra.turnier.paar;

import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.util.Set;

public class PaarturnierGruppe extends NichtTeamGruppe<Paarturnier, PaarMovement> {

	private PaarturnierGruppenView view;

	public PaarturnierGruppe(String name, Paarturnier turnier) {
		super(name, turnier);
	}

	@Override
	protected PaarDurchgang createDurchgang() {
		return new PaarDurchgang(this);
	}

	@Override
	public PaarDurchgang getDurchgang(int nummer) {
		return (PaarDurchgang) super.getDurchgang(nummer);
	}

	@Override
	protected int getTeilnehmerProTisch() {
		return 2;
	}

	/** A movement with fixed North-South pairs (Mitchell) ranks its two lines apart. */
	@Override
	protected Set<Integer> getMitchellNordSuedPaarnummern() {
		Set<Integer> nordSued = getMovement() != null ? getMovement().getNordSuedPaarnummern() : null;
		return nordSued == null || nordSued.isEmpty() ? null : nordSued;
	}

	@Override
	public PaarturnierGruppenView getView() {
		if (view == null) {
			view = new PaarturnierGruppenView(this);
		}
		return view;
	}
}
