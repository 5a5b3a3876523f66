/*
 * Base of the pair scoring methods for one group. bewerte splits a score group into a Nord/Süd and
 * an Ost/West direction, each seen so that larger is better. It lets the subclass rate both
 * directions through bewerteRichtung and writes the results into the caller's map. Helpers turn
 * doubles into FixedDecimal using the decimal places from the regulations, which stay cached until
 * init is called.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.List;
import java.util.Map;

/**
 * Bewertet die Ergebnisse eines Boards für die Paare einer Gruppe.
 */
public abstract class PaarScoreverfahren {

	/**
	 * Ein erspieltes Ergebnis einer Scoregruppe: die Paarnummern und die Spielpunkte, mit denen Nord/Süd
	 * und Ost/West gewertet werden, beide aus Sicht von Nord/Süd. Nur bei einem regulären Score sind beide
	 * Werte gleich.
	 */
	public record Resultat(int nordSued, int ostWest, int nordSuedWert, int ostWestWert, boolean regulaer) {
	}

	protected final Gruppe gruppe;
	private final PaarScoreMethode methode;
	/**
	 * -1 means the value has not been read yet; getNachkommastellen fills it on first use.
	 */
	private int nachkommastellen = -1;

	protected PaarScoreverfahren(Gruppe gruppe, PaarScoreMethode methode) {
		this.gruppe = gruppe;
		this.methode = methode;
	}

	public PaarScoreMethode getMethode() {
		return methode;
	}

	/** Vor einer Neuberechnung: die Einstellungen des Reglements werden neu gelesen. */
	public void init() {
		// Without this call, a changed setting in the regulations is never seen, because the
		// cached value is kept.
		nachkommastellen = -1;
	}

	/** Nachkommastellen der Boardwertungen, wenn das Reglement nichts anderes festlegt. */
	public int getDefaultNachkommastellen() {
		return 2;
	}

	protected int getNachkommastellen() {
		if (nachkommastellen < 0) {
			nachkommastellen = gruppe.getTurnier().getReglement().getBoardSummiertNachkommastellen(this);
		}
		return nachkommastellen;
	}

	/** Die Einheit des Ergebnisses eines Paares. */
	public abstract String getErgebnisEinheitNormiert();

	/** Das Ergebnis eines Paares aus der Summe seiner Wertungen über anzahl Boards. */
	public FixedDecimal getErgebnis(FixedDecimal summe, int anzahl) {
		return summe;
	}

	/** Die Wertung eines Durchschnittswerts auf einem Board mit zwei Ergebnissen. */
	public Wertung berechneMatchpunkte(AvgScore avgScore) {
		// Used where no board size applies, such as plus-average corrections.
		return berechneMatchpunkte(avgScore, 2);
	}

	/** Die Wertung eines Durchschnittswerts auf einem Board mit anzahlScores Ergebnissen. */
	public abstract Wertung berechneMatchpunkte(AvgScore avgScore, int anzahlScores);

	/**
	 * Bewertet die erspielten Ergebnisse einer Scoregruppe und trägt die Wertungen beider Achsen ein.
	 * anzahlScores ist die Zahl aller Ergebnisse des Boards einschließlich der künstlichen. Ein Ergebnis
	 * ohne Vergleich zählt mit dem Schnitt des Paares.
	 */
	public void bewerte(List<Resultat> resultate, int anzahlScores, Map<Integer, Wertung> wertungen) {
		int n = resultate.size();
		if (n == 1) {
			// A single result has nothing to compare with, so both pairs count with their average.
			wertungen.put(resultate.get(0).nordSued(), ohneVergleich());
			wertungen.put(resultate.get(0).ostWest(), ohneVergleich());
			return;
		}
		int[] ns = new int[n];
		int[] nsTisch = new int[n];
		int[] ow = new int[n];
		int[] owTisch = new int[n];
		boolean[] regulaer = new boolean[n];
		for (int i = 0; i < n; i++) {
			Resultat r = resultate.get(i);
			ns[i] = r.nordSuedWert();
			// For a split of 420/450, Nord/Süd gets 420 and is compared with 450 at its own table,
			// while Ost/West gets -450 and is compared with -420. For a regular score both values
			// are equal.
			nsTisch[i] = r.ostWestWert();
			// Negated so that larger is better for Ost/West too; for example, 420 becomes -420.
			ow[i] = -r.ostWestWert();
			owTisch[i] = -r.nordSuedWert();
			regulaer[i] = r.regulaer();
		}
		// Both directions receive anzahlScores for the whole board, not just for this group.
		Wertung[] wNS = bewerteRichtung(ns, nsTisch, regulaer, anzahlScores);
		Wertung[] wOW = bewerteRichtung(ow, owTisch, regulaer, anzahlScores);
		for (int i = 0; i < n; i++) {
			wertungen.put(resultate.get(i).nordSued(), wNS[i]);
			wertungen.put(resultate.get(i).ostWest(), wOW[i]);
		}
	}

	/**
	 * Bewertet die Ergebnisse einer Richtung (mindestens zwei). werte sind aus Sicht dieser Richtung
	 * (größer ist besser), tischwerte die Werte der Gegenachse am selben Tisch in derselben Sicht.
	 */
	protected abstract Wertung[] bewerteRichtung(int[] werte, int[] tischwerte, boolean[] regulaer, int anzahlScores);

	/** Wertung eines erspielten Ergebnisses ohne Vergleichsergebnis. */
	protected Wertung ohneVergleich() {
		// Takes the points of the plain average, such as 50 for match points or 0 for IMPs; these
		// are replaced later by the pair's average.
		return new Wertung(berechneMatchpunkte(AvgScore.DURCHSCHNITT).getPunkte(), 1, Wertung.Schnittbezug.SCHNITT);
	}

	protected Wertung wertung(double punkte) {
		return new Wertung(fd(punkte));
	}

	/** Künstliche Wertung (Level 2). */
	protected Wertung wertung(double punkte, Wertung.Schnittbezug schnittbezug) {
		// Level 2 marks artificial values, which Wertung resolves against the pair's average
		// according to schnittbezug.
		return new Wertung(fd(punkte), 2, schnittbezug);
	}

	protected FixedDecimal fd(double punkte) {
		int nk = getNachkommastellen();
		// Math.round rounds halves upward: with 2 places, 96.875 becomes 9688 hundredths, but
		// -4.125 becomes -412.
		return new FixedDecimal(Math.round(punkte * Math.pow(10, nk)), nk);
	}
}
