/*
 * Pair tournament whose kind is always PAAR and whose participants are created as Paar objects
 * known only by their number.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;

import java.util.Date;

public class Paarturnier extends AbstractTurnier<PaarturnierGruppe, Paar> {

	public Paarturnier(String name, String ort, Date datum, PaarScoreMethode scoreMethode) {
		super(name, ort, datum, scoreMethode);
	}

	@Override
	public Paar createTeilnehmer(int nummer) {
		// Only the number is set; both other constructor arguments are left null.
		return new Paar(nummer, null, null);
	}

	@Override
	public Turnierart getArt() {
		return Turnierart.PAAR;
	}
}
