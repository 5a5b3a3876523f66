/*
 * Masterpoint system for PointsVerts. It builds a CH_MPTurnier for each tournament, taking the
 * category from the tournament's stored properties, and it makes collecting points both the
 * default and mandatory for every player.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.turnier.Turnier;

/**
 * PointsVerts (Schweiz): jeder Spieler sammelt Punkte.
 */
public class CH_MPSystem extends Masterpunktsystem {

	@Override
	public String getName() {
		return "PointsVerts";
	}

	@Override
	public MPTurnier createMPTurnier(Turnier turnier) {
		// A stored value must be a constant name of CH_MPKategorie, because valueOf throws
		// otherwise; when no value is stored, CLUBTURNIER is used.
		String kategorie = turnier.getProperties().get(CH_MPTurnier.KATEGORIE);
		return new CH_MPTurnier(turnier, kategorie != null ? CH_MPKategorie.valueOf(kategorie) : getDefaultKategorie());
	}

	@Override
	public Turnierkategorie getDefaultKategorie() {
		return CH_MPKategorie.CLUBTURNIER;
	}

	@Override
	public boolean getVoreinstellungMPSammler() {
		return true;
	}

	@Override
	public Boolean getObligatorischerWertMPSammler() {
		return Boolean.TRUE;
	}
}
