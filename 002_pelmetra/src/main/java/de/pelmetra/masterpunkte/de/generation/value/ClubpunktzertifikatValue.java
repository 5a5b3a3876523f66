/*
 * Plain holder of the already formatted texts of one certificate, filled by
 * ClubpunktzertifikatValueFactory and by the print dialog.
 */
package de.pelmetra.masterpunkte.de.generation.value;

/**
 * Die Texte eines Clubpunktzertifikats.
 */
public class ClubpunktzertifikatValue {
	public String verein;
	public String datum;
	public String spieler;
	public String turnierart;
	public String rang;
	public String clubpunkte;
	public String unterschrift;
}
