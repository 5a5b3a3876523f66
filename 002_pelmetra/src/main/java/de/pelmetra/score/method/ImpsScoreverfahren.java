/*
 * Cross IMPs: each result of a score group is converted into IMPs against every other result. The
 * regulations decide whether it is also compared with the other axis of its own table. Results are
 * either averaged per comparison or scaled to all results of the board, and artificial scores get
 * 3 IMPs per comparison. MatchScoreverfahren reuses imps and the average values.
 */
package de.pelmetra.score.method;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;

/**
 * Cross-IMPs: jedes Ergebnis wird mit jedem anderen der Scoregruppe in IMPs verglichen. Ohne
 * Normierung ist die Boardwertung die Summe, hochgerechnet auf die Zahl aller Ergebnisse des Boards,
 * mit Normierung das Mittel je Vergleich. Ob ein Ergebnis auch mit dem eigenen Tisch verglichen wird,
 * legt das Reglement fest.
 */
public class ImpsScoreverfahren extends PaarScoreverfahren {

	/** Untere Grenzen der Spielpunktdifferenz für 1, 2, ... 24 IMPs. */
	private static final int[] IMP_GRENZEN = { 20, 50, 90, 130, 170, 220, 270, 320, 370, 430, 500, 600, 750, 900, 1100, 1300,
			1500, 1750, 2000, 2250, 2500, 3000, 3500, 4000 };

	/** Künstliche Scores: IMPs je Vergleich für Durchschnitt plus bzw. minus. */
	private static final int KUENSTLICH_IMPS = 3;

	private final boolean normiert;

	public ImpsScoreverfahren(Gruppe gruppe, PaarScoreMethode methode, boolean normiert) {
		super(gruppe, methode);
		this.normiert = normiert;
	}

	/** IMPs für eine Spielpunktdifferenz nach der IMP-Tabelle. */
	public static int imps(int differenz) {
		int betrag = Math.abs(differenz);
		int imps = 0;
		// Counts the thresholds that the absolute difference reaches. For 430, the thresholds 20
		// through 430 are reached, giving 10 IMPs; from 4000 upwards the result stays at 24.
		while (imps < IMP_GRENZEN.length && betrag >= IMP_GRENZEN[imps]) {
			imps++;
		}
		return differenz < 0 ? -imps : imps;
	}

	public boolean isNormiert() {
		return normiert;
	}

	@Override
	public String getErgebnisEinheitNormiert() {
		return "IMPs";
	}

	@Override
	public Wertung berechneMatchpunkte(AvgScore avgScore, int anzahlScores) {
		// Without normiert, an artificial score stands for one comparison against every other
		// result, so 5 results give 12 IMPs for plus. It is at least 1 comparison, even for a
		// single result.
		int vergleiche = normiert ? 1 : Math.max(1, anzahlScores - 1);
		switch (avgScore) {
			case DURCHSCHNITT_PLUS:
				return wertung(KUENSTLICH_IMPS * vergleiche, Wertung.Schnittbezug.KEINER);
			case DURCHSCHNITT_MINUS:
				return wertung(-KUENSTLICH_IMPS * vergleiche, Wertung.Schnittbezug.KEINER);
			case DURCHGANGSSCHNITT:
				return wertung(0, Wertung.Schnittbezug.SCHNITT);
			default:
				return wertung(0, Wertung.Schnittbezug.KEINER);
		}
	}

	@Override
	protected Wertung[] bewerteRichtung(int[] werte, int[] tischwerte, boolean[] regulaer, int anzahlScores) {
		int n = werte.length;
		// Includes results outside this group, and artificial ones, for the scaling.
		int gesamt = Math.max(anzahlScores, n);
		Reglement.CrossImpsSelbstvergleichMode modus = gruppe.getTurnier().getReglement().crossImpsSelbstvergleich();
		Wertung[] wertungen = new Wertung[n];
		for (int i = 0; i < n; i++) {
			int summe = 0;
			for (int j = 0; j < n; j++) {
				if (j != i) {
					summe += imps(werte[i] - werte[j]);
				}
			}
			int selbst = 0;
			// Any other mode never compares a result with its own table. For a regular score both
			// table values are equal, so the self comparison adds 0 IMPs but still counts as a
			// comparison.
			if (modus == Reglement.CrossImpsSelbstvergleichMode.ALLE_SCORES
					|| (modus == Reglement.CrossImpsSelbstvergleichMode.REGULAERE_SCORES && regulaer[i])) {
				summe += imps(werte[i] - tischwerte[i]);
				selbst = 1;
			}
			int vergleiche = n - 1 + selbst;
			// Example: 420 against 450 and -50 gives -1 and +10 IMPs, a sum of 9. Normiert without
			// a self comparison gives 9 / 2 = 4.5. Plain with 4 results on the board gives 9 * 3 /
			// 2 = 13.5.
			wertungen[i] = wertung(normiert ? (double) summe / vergleiche : (double) summe * (gesamt - 1 + selbst) / vergleiche);
		}
		return wertungen;
	}
}
