/*
 * Group of a pair tournament that creates PaarDurchgang sessions and seats two participants per
 * table. It builds its view lazily. For a movement made only of Mitchell sections, it reports
 * which pair numbers sit North/South so that the two lines can be ranked apart.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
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

	/**
	 * A movement whose sections all keep two fields (Mitchell) ranks its two lines apart; a
	 * Howell's stationary pair does not make one.
	 */
	@Override
	protected Set<Integer> getMitchellNordSuedPaarnummern() {
		PaarMovement m = getMovement();
		// Without a movement, or with no sessions, there is nothing to split, so null means one
		// common ranking.
		if (m == null || m.getAnzahlDurchgaenge() == 0) {
			return null;
		}
		// Every section of every session must be in Mitchell mode; sessions are counted from 1 and
		// sections from 0. A single non-Mitchell section anywhere drops the split for the whole
		// group.
		for (int dg = 1; dg <= m.getAnzahlDurchgaenge(); dg++) {
			PaarDurchgangMovement dgm = m.getDurchgangMovement(dg);
			for (int abt = 0; abt < dgm.getAnzahlAbteilungen(); abt++) {
				if (!dgm.getAbteilungMovement(abt).isMitchellMode()) {
					return null;
				}
			}
		}
		Set<Integer> nordSued = m.getNordSuedPaarnummern();
		// An empty set is turned into null as well, so callers only need to test for null.
		return nordSued.isEmpty() ? null : nordSued;
	}

	@Override
	public PaarturnierGruppenView getView() {
		// Created on the first call and reused afterwards, so each group keeps a single view.
		if (view == null) {
			view = new PaarturnierGruppenView(this);
		}
		return view;
	}
}
