/*
 * Limits artificial scores for a pair in non-team rounds. Of the eligible boards, the two earliest
 * keep their given score, and every later one is replaced by matchpoints from an average that each
 * subclass chooses. A board is eligible when the pair has a Paarung on it with no Kontrakt and
 * Scoregruppe 0.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.DefaultPunktstand;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.util.Pair;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class KuenstlicherScoreRestrictor_DE implements KuenstlicherScoreRestrictor {

	@Override
	public Map<Board, Wertung> restrict(Map<Board, Wertung> kuenstlicheScores, DefaultPunktstand punktstand) {
		// Team rounds and maps with fewer than three artificial scores return the input map
		// itself, unchanged.
		if (!(punktstand.getDurchgang() instanceof NichtTeamDurchgang) || kuenstlicheScores.size() < 3) {
			return kuenstlicheScores;
		}
		List<Pair<Board, Paarung>> restrictableBoards = kuenstlicheScores.keySet().stream()
				.map(b -> new Pair<>(b, b.getPaarung(punktstand.getPaarnummer())))
				.filter(p -> {
					Paarung paarung = p.second();
					if (paarung == null || paarung.getKontrakt() != null || paarung.getScoregruppe() != 0) {
						return false;
					}
					return true;
				})
				.collect(Collectors.toList());
		if (restrictableBoards.size() < 3) {
			return kuenstlicheScores;
		}
		// Orders by round, then by board number, so skip(2) keeps the two earliest boards; with
		// five eligible boards, three are replaced.
		restrictableBoards.sort(Comparator.<Pair<Board, Paarung>, Paarung>comparing(Pair::second, Comparator.comparingInt(Paarung::getRunde))
				.thenComparing(Pair::first, Comparator.comparingInt(Board::getNummer)));
		Set<Board> restrictedBoards = restrictableBoards.stream().map(Pair::first).skip(2).collect(Collectors.toSet());
		Map<Board, Wertung> restrictedMap = new HashMap<>();
		AvgScore avgScore = getReplaceAvgScore(punktstand);
		// The result is a new map holding every input key; boards that are not eligible keep their
		// Wertung.
		kuenstlicheScores.forEach((board, wertung) -> restrictedMap.put(board, restrictedBoards.contains(board)
				? punktstand.getScoreverfahren().berechneMatchpunkte(avgScore) : wertung));
		return restrictedMap;
	}

	protected abstract AvgScore getReplaceAvgScore(DefaultPunktstand punktstand);
}
