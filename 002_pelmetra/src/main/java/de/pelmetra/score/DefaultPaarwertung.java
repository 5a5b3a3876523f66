/*
 * Builds the result once, in the constructor. The main stand and each further stand are added into
 * one shared sum and count, and the main stand's scoring method turns these into the result.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.util.FixedDecimal;

/**
 * Paarwertung aus {@link DefaultPunktstand}en. Künstliche und nicht vergleichbare Scores eines
 * Punktstands zählen mit dessen Schnitt, dem Mittel seiner festen Wertungen (Level 0).
 * Korrekturpunkte gehen in die Summe ein, zählen aber nicht als gewertete Boards.
 */
public class DefaultPaarwertung implements Paarwertung {

	private FixedDecimal summe = new FixedDecimal(0, 0);
	private int anzahl;
	private final FixedDecimal ergebnis;

	public DefaultPaarwertung(DefaultPunktstand punktstand, DefaultPunktstand[] weitere) {
		add(punktstand);
		for (DefaultPunktstand stand : weitere) {
			add(stand);
		}
		ergebnis = punktstand.getScoreverfahren().getErgebnis(summe, anzahl);
	}

	private void add(DefaultPunktstand stand) {
		PaarScoreverfahren svf = stand.getScoreverfahren();
		Summe level0 = stand.getLevel0();
		// With level 0 results of 30 points over 5 boards, the average is 6. Without any level 0
		// result, the method's points for a plain average are used.
		FixedDecimal schnitt = level0.getAnzahl() > 0 ? level0.getSumme().divide(level0.getAnzahl())
				: svf.berechneMatchpunkte(AvgScore.DURCHSCHNITT).getPunkte();
		add(level0);
		add(stand.getLevel1(schnitt));
		add(stand.getLevel2(schnitt));
		for (Korrekturpunkte kp : stand.getKorrekturpunkte()) {
			// A plus-average correction is worth the stand's average and adds one to the count.
			// Any other correction only adds its points.
			if (kp instanceof PlusDurchschnittKorrekturpunkte pd) {
				summe = summe.add(pd.getWertung(svf).getPunkte(schnitt));
				anzahl++;
			}
			else {
				summe = summe.add(kp.getPunkte());
			}
		}
	}

	private void add(Summe s) {
		summe = summe.add(s.getSumme());
		anzahl += s.getAnzahl();
	}

	@Override
	public FixedDecimal getErgebnis() {
		return ergebnis;
	}

	@Override
	public FixedDecimal getSumme() {
		return summe;
	}

	@Override
	public int getAnzahlWertungen() {
		return anzahl;
	}
}
