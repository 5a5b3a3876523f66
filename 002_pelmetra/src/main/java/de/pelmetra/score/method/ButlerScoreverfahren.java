/*
 * Butler scoring. For each direction, the group's results are reduced to one rounded datum, and
 * every result earns the IMPs of its difference to that datum. The per-table values and the
 * regular flags passed in are not used.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;

import java.util.Arrays;

/**
 * Butler: jedes Ergebnis wird in IMPs mit dem Datum verglichen, dem auf 10 gerundeten Mittel der
 * Ergebnisse der Scoregruppe. Mit Streichresultaten bleiben ab drei Ergebnissen das höchste und das
 * niedrigste für das Datum unberücksichtigt.
 */
public class ButlerScoreverfahren extends PaarScoreverfahren {

	private final boolean streichResultate;

	public ButlerScoreverfahren(Gruppe gruppe, ButlerScoreMethode methode) {
		super(gruppe, methode);
		this.streichResultate = methode.isStreichResultate();
	}

	@Override
	public String getErgebnisEinheitNormiert() {
		return "IMPs";
	}

	@Override
	public Wertung berechneMatchpunkte(AvgScore avgScore, int anzahlScores) {
		// Ignores the number of scores: plus always gives 3 IMPs and minus -3.
		switch (avgScore) {
			case DURCHSCHNITT_PLUS:
				return wertung(3, Wertung.Schnittbezug.KEINER);
			case DURCHSCHNITT_MINUS:
				return wertung(-3, Wertung.Schnittbezug.KEINER);
			case DURCHGANGSSCHNITT:
				return wertung(0, Wertung.Schnittbezug.SCHNITT);
			default:
				return wertung(0, Wertung.Schnittbezug.KEINER);
		}
	}

	/** Das Datum der Ergebnisse, auf 10 gerundet (bei .5 vom Nullpunkt weg). */
	public int getDatum(int[] werte) {
		int[] sortiert = werte.clone();
		Arrays.sort(sortiert);
		int von = 0;
		int bis = sortiert.length;
		// With exactly three results only the middle one remains; with two, nothing is dropped.
		if (streichResultate && sortiert.length >= 3) {
			von++;
			bis--;
		}
		long summe = 0;
		for (int i = von; i < bis; i++) {
			summe += sortiert[i];
		}
		// Example with dropping on: from 400, 420, 450 and -100 the sorted ends -100 and 450 are
		// dropped, and the mean of 400 and 420 is 410.
		double mittel = (double) summe / (bis - von);
		// Rounds the absolute value to tens and then restores the sign, so 425 gives 430 and -425
		// gives -430.
		return (int) (Math.signum(mittel) * Math.round(Math.abs(mittel) / 10) * 10);
	}

	@Override
	protected Wertung[] bewerteRichtung(int[] werte, int[] tischwerte, boolean[] regulaer, int anzahlScores) {
		int datum = getDatum(werte);
		Wertung[] wertungen = new Wertung[werte.length];
		for (int i = 0; i < werte.length; i++) {
			// Example: a datum of 410 and a result of 450 differ by 40, which is 1 IMP.
			wertungen[i] = wertung(ImpsScoreverfahren.imps(werte[i] - datum));
		}
		return wertungen;
	}
}
