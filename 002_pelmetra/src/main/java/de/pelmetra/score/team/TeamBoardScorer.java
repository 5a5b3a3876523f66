/*
 * Pairs up the two pairings of a board in which the same two teams meet with their axes reversed,
 * and turns each team's combined score into points through the subclass's punkte. Team numbers are
 * the pair numbers modulo 100. Both teams get an entry only if all four scores are plain score
 * points.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Berechnet die Team-Ergebnisse eines Boards: Zu einer Paarung mit Team A in Nord/Süd gegen Team B
 * gehört die Paarung mit B in Nord/Süd gegen A (Teamnummer = Paarnummer modulo 100). Jedes Team
 * erhält die Punkte, die es auf dem Board gewinnt (mindestens 0). Teams ohne vollständigen
 * Vergleich fehlen.
 */
public abstract class TeamBoardScorer {

	public Map<Integer, FixedDecimal> berechne(Board board) {
		Map<Integer, FixedDecimal> ergebnis = new HashMap<>();
		// Identity-based, so each pairing object is matched at most once, whatever equals Paarung
		// defines.
		Set<Paarung> erledigt = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Paarung p1 : board.getPaarungen()) {
			if (erledigt.contains(p1)) {
				continue;
			}
			// Example: pair 103 North-South against pair 205 East-West gives teams 3 and 5, so the
			// partner pairing must have 5 North-South and 3 East-West.
			int a = p1.getNordSued() % 100, b = p1.getOstWest() % 100;
			Paarung p2 = board.getPaarungen().stream().filter(p -> p != p1 && !erledigt.contains(p)
					&& p.getNordSued() % 100 == b && p.getOstWest() % 100 == a).findFirst().orElse(null);
			if (p2 == null) {
				// A pairing without a partner is skipped but not marked, so a later pairing may
				// still take it as its partner.
				continue;
			}
			erledigt.add(p1);
			erledigt.add(p2);
			Integer ns1 = nordSued(p1.getScore(), true), ow1 = nordSued(p1.getScore(), false);
			Integer ns2 = nordSued(p2.getScore(), true), ow2 = nordSued(p2.getScore(), false);
			// If any side lacks a score-point result, neither team gets an entry for this board.
			if (ns1 != null && ow1 != null && ns2 != null && ow2 != null) {
				// A spielt Nord/Süd an Tisch 1 und Ost/West an Tisch 2, B umgekehrt.
				ergebnis.put(a, new FixedDecimal(punkte(ns1 - ow2), 0));
				// Example: North-South scores of 420 at table 1 and 400 at table 2 give team a 20
				// and team b -20. A later match-up with the same team number overwrites the entry.
				ergebnis.put(b, new FixedDecimal(punkte(ns2 - ow1), 0));
			}
		}
		return ergebnis;
	}

	/**
	 * Punkte, die ein Team für die Differenz seiner Spielpunkte (aus seiner Sicht, positiv ist
	 * besser) gegenüber dem anderen Tisch gewinnt.
	 */
	protected abstract int punkte(int differenz);

	/** Spielpunkte aus Sicht von Nord/Süd für die Nord/Süd- oder Ost/West-Achse, null ohne erspieltes Ergebnis. */
	private static Integer nordSued(Score score, boolean nordSuedAchse) {
		// A split score supplies the requested side's own score, and any result that is not score
		// points then yields null.
		if (score instanceof SplitScore split) {
			score = nordSuedAchse ? split.getNordSuedScore() : split.getOstWestScore();
		}
		return score instanceof SpielpunktScore s ? s.getResultat() : null;
	}
}
