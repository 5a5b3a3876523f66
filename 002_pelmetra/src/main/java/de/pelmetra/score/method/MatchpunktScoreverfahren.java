/*
 * Match-point scoring in percent. Each result in a direction earns 2 points per beaten comparison
 * and 1 per equal one. The total is scaled by Neuberg to the number of results on the whole board
 * and expressed as a share of the top.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Matchpunkte: je geschlagenem Vergleichsergebnis 2, je gleichem 1 Punkt; die Boardwertung ist der
 * Anteil am Top in Prozent. Fehlen Vergleichsergebnisse (künstliche Scores, Scoregruppen), wird nach
 * Neuberg auf die Zahl aller Ergebnisse des Boards hochgerechnet.
 */
public class MatchpunktScoreverfahren extends PaarScoreverfahren {

	public MatchpunktScoreverfahren(Gruppe gruppe, MatchpunktScoreMethode methode) {
		super(gruppe, methode);
	}

	@Override
	public String getErgebnisEinheitNormiert() {
		return "%";
	}

	@Override
	public FixedDecimal getErgebnis(FixedDecimal summe, int anzahl) {
		// The pair's result is the average percentage, so 165 over 3 boards gives 55. With no
		// boards, the total is returned unchanged.
		return anzahl > 0 ? summe.divide(anzahl) : summe;
	}

	@Override
	public Wertung berechneMatchpunkte(AvgScore avgScore, int anzahlScores) {
		switch (avgScore) {
			case DURCHSCHNITT_PLUS:
				// Plus gives 60 but at least the pair's average, and minus gives 40 but at most
				// the pair's average. The board size is ignored.
				return wertung(60, Wertung.Schnittbezug.MINDESTENS_SCHNITT);
			case DURCHSCHNITT_MINUS:
				return wertung(40, Wertung.Schnittbezug.HOECHSTENS_SCHNITT);
			case DURCHGANGSSCHNITT:
				return wertung(50, Wertung.Schnittbezug.SCHNITT);
			default:
				return wertung(50, Wertung.Schnittbezug.KEINER);
		}
	}

	@Override
	protected Wertung[] bewerteRichtung(int[] werte, int[] tischwerte, boolean[] regulaer, int anzahlScores) {
		int n = werte.length;
		double gesamt = Math.max(anzahlScores, n);
		Wertung[] wertungen = new Wertung[n];
		for (int i = 0; i < n; i++) {
			int mp = 0;
			for (int j = 0; j < n; j++) {
				if (j != i) {
					// compare yields -1, 0 or 1, so a loss adds 0, a tie adds 1 and a win adds 2.
					mp += Integer.compare(werte[i], werte[j]) + 1;
				}
			}
			double neuberg = (mp + 1) * gesamt / n - 1;
			// Example: the best of 4 results with 5 on the board has mp 6, giving 7 * 5 / 4 - 1 =
			// 7.75 out of 8, which is 96.875 %. With no missing results, n equals gesamt and the
			// formula reduces to mp / (2 * (n - 1)).
			wertungen[i] = wertung(100 * neuberg / (2 * (gesamt - 1)));
		}
		return wertungen;
	}
}
