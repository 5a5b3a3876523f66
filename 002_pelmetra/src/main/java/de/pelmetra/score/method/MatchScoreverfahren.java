/*
 * Rates each table of a score group against the mirrored table of the same match. This replaces
 * the parent's cross comparison entirely. normiert is fixed to true, so artificial scores get 3
 * IMPs each.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Gruppe;

import java.util.List;
import java.util.Map;

/**
 * IMPs gegen den anderen Tisch desselben Matches: Die Paarnummer modulo 100 ist die Teamnummer, und
 * zu Heimteam A gegen Gastteam B gehört der Tisch mit B in Nord/Süd und A in Ost/West. Gibt es
 * mehrere solche Tische, zählt das Mittel.
 */
public class MatchScoreverfahren extends ImpsScoreverfahren {

	public MatchScoreverfahren(Gruppe gruppe, MatchScoreMethode methode) {
		super(gruppe, methode, true);
	}

	@Override
	public void bewerte(List<Resultat> resultate, int anzahlScores, Map<Integer, Wertung> wertungen) {
		for (Resultat r : resultate) {
			int heim = r.nordSued() % 100;
			int gast = r.ostWest() % 100;
			// Example: pairs 103 and 207 belong to teams 3 and 7. The mirrored table has a pair of
			// team 7 in Nord/Süd and a pair of team 3 in Ost/West.
			List<Resultat> andere = resultate.stream().filter(a -> a != r && a.nordSued() % 100 == gast && a.ostWest() % 100 == heim).toList();
			if (andere.isEmpty()) {
				wertungen.put(r.nordSued(), ohneVergleich());
				wertungen.put(r.ostWest(), ohneVergleich());
			}
			else {
				int ns = 0;
				int ow = 0;
				for (Resultat a : andere) {
					ns += imps(r.nordSuedWert() - a.nordSuedWert());
					// Values are from Nord/Süd's view, so the Ost/West difference is reversed.
					// With 420 here and -100 at the other table, Nord/Süd gets 11 IMPs and
					// Ost/West -11.
					ow += imps(a.ostWestWert() - r.ostWestWert());
				}
				wertungen.put(r.nordSued(), wertung((double) ns / andere.size()));
				wertungen.put(r.ostWest(), wertung((double) ow / andere.size()));
			}
		}
	}
}
