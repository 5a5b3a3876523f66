/*
 * Correction that rates one board of a pair with the plus average instead of a fixed number of
 * points. getPunkte stays null; getWertung asks the scoring method for the value.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;

/**
 * Durchschnitt plus für ein Board, auf dem das Paar kein Ergebnis erhalten hat. Es zählt wie ein
 * weiteres gewertetes Board und entfällt, sobald auf dem Board ein Score für das Paar gesetzt wird.
 * Die Punkte hängen vom Scoreverfahren und vom Schnitt des Paares ab, daher liefert
 * {@link #getPunkte()} null.
 */
public class PlusDurchschnittKorrekturpunkte extends Korrekturpunkte {

	private final int boardnummer;

	public PlusDurchschnittKorrekturpunkte(int boardnummer, String grund, int runde) {
		super(null, grund, runde);
		this.boardnummer = boardnummer;
	}

	public int getBoardnummer() {
		return boardnummer;
	}

	public Wertung getWertung(PaarScoreverfahren scoreverfahren) {
		// Asks for the two-score rating, so the result never depends on how many scores the board
		// has. This gives 3 IMPs with cross IMPs or Butler, and 60 %, but at least the pair's
		// average, with match points.
		return scoreverfahren.berechneMatchpunkte(AvgScore.DURCHSCHNITT_PLUS);
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals has already required the same class, so the cast cannot fail. The board
		// numbers must also match.
		return super.equals(obj) && boardnummer == ((PlusDurchschnittKorrekturpunkte) obj).boardnummer;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + boardnummer;
	}

	@Override
	public String toString() {
		// Replaces the base output because the points are null. Shows the board number and, when
		// set, the reason.
		return "+Avg " + boardnummer + (getGrund() != null ? " " + getGrund() : "");
	}
}
