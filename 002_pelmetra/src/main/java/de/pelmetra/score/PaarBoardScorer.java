/*
 * Turns the scores of one board into a Wertung per pair, or per player in individual tournaments.
 * Every pairing with a score counts towards the board total. Artificial scores are rated at once,
 * while played scores are collected per score group. Each group goes to the group's
 * PaarScoreverfahren, which writes both axes into the shared map. The scoring method is read from
 * the group on every call.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren.Resultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Berechnet die Wertungen eines Boards mit dem Scoreverfahren der Gruppe. Erspielte Ergebnisse
 * werden je Scoregruppe verglichen; künstliche Scores werden direkt gewertet.
 */
public class PaarBoardScorer {

	private final Gruppe gruppe;

	public PaarBoardScorer(Gruppe gruppe) {
		this.gruppe = gruppe;
	}

	/**
	 * Die Wertungen eines Boards je Paarnummer, bei Individualturnieren je Spielernummer. Paarungen
	 * ohne (wertbaren) Score fehlen.
	 */
	public Map<Integer, Wertung> berechne(Board board) {
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		// The count also includes artificial and unknown scores. Methods that scale to the whole
		// board therefore see 5 when only 4 results were played.
		List<Paarung> paarungen = board.getPaarungen().stream().filter(p -> p.getScore() != null).toList();
		int anzahl = paarungen.size();
		Map<Integer, Wertung> wertungen = new HashMap<>();
		Map<Integer, List<Resultat>> scoregruppen = new TreeMap<>();
		for (Paarung p : paarungen) {
			Score score = p.getScore();
			Resultat resultat = null;
			if (score instanceof KuenstlicherScore k) {
				// Each axis is rated from its own AvgScore. K_PLUS_MINUS, for example, gives
				// Nord/Süd the plus value and Ost/West the minus value.
				wertungen.put(p.getNordSued(), svf.berechneMatchpunkte(k.getNordSued(), anzahl));
				wertungen.put(p.getOstWest(), svf.berechneMatchpunkte(k.getOstWest(), anzahl));
			}
			else if (score instanceof SpielpunktScore s) {
				// Both axes are rated with the same value, and the result counts as regular for
				// the cross-IMP self comparison.
				resultat = new Resultat(p.getNordSued(), p.getOstWest(), s.getResultat(), s.getResultat(), true);
			}
			else if (score instanceof SplitScore s && s.getNordSuedScore() instanceof SpielpunktScore ns
					&& s.getOstWestScore() instanceof SpielpunktScore ow) {
				// Only splits made of two Spielpunkt scores are rated. Any other split counts in
				// anzahl but yields no Wertung.
				resultat = new Resultat(p.getNordSued(), p.getOstWest(), ns.getResultat(), ow.getResultat(), false);
			}
			if (resultat != null) {
				// The TreeMap makes the groups run in ascending order of their number.
				scoregruppen.computeIfAbsent(p.getScoregruppe(), g -> new ArrayList<>()).add(resultat);
			}
		}
		for (List<Resultat> resultate : scoregruppen.values()) {
			// Each group is compared only within itself, while anzahl still covers the whole
			// board.
			svf.bewerte(resultate, anzahl, wertungen);
		}
		if (gruppe instanceof IndividualturnierGruppe) {
			// Eine Achse ist ein Spielerpaar; beide Spieler erhalten die Wertung.
			Map<Integer, Wertung> spielerWertungen = new HashMap<>();
			// Every pair entry is copied to both player numbers that nr1 and nr2 give, and both
			// share the same Wertung object.
			wertungen.forEach((paarNr, wertung) -> {
				spielerWertungen.put(Individualturnier.nr1(paarNr), wertung);
				spielerWertungen.put(Individualturnier.nr2(paarNr), wertung);
			});
			return spielerWertungen;
		}
		return wertungen;
	}
}
