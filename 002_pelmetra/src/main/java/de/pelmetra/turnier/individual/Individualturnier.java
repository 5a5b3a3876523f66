/*
 * An individual tournament whose participants are one-player Paare, scored by the method it is
 * given. The static helpers pack two player numbers into one number and unpack it, and
 * IndividualDurchgang relies on this to map session numbers back to players.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.verwaltung.Spieler;

import java.util.Date;

/**
 * A tournament of individual players. Each player is a Paar with one player; the two partners
 * at a table play under the combined number paarNr(nr1, nr2) = 1000 * nr1 + nr2.
 */
public class Individualturnier extends AbstractTurnier<IndividualturnierGruppe, Paar> {

	public Individualturnier(String name, String ort, Date datum, PaarScoreMethode scoreMethode) {
		super(name, ort, datum, scoreMethode);
	}

	/**
	 * Exact only while nr2 lies between 0 and 999; for example paarNr(3, 5) = 3005, and nr1 and
	 * nr2 give back 3 and 5.
	 */
	public static int paarNr(int nr1, int nr2) {
		return 1000 * nr1 + nr2;
	}

	public static int nr1(int paarNr) {
		return paarNr / 1000;
	}

	public static int nr2(int paarNr) {
		return paarNr % 1000;
	}

	@Override
	public Paar createTeilnehmer(int nummer) {
		// The cast selects the constructor that takes one Spieler; the participant starts without
		// a player.
		return new Paar(nummer, (Spieler) null);
	}

	@Override
	public Turnierart getArt() {
		return Turnierart.INDIVIDUAL;
	}
}
