/*
 * Decides, all at once in the constructor, which board-series scope each segment of a match uses.
 * Segment numbers start at 1 and are stored at index seg - 1. When boards are duplicated, the
 * constructor tries to share an existing series of the segment's round that holds all of the
 * segment's boards. Failing that, it uses a new segment series if that scope is still free, and
 * otherwise the match's own scope. getScopes hands out the result.
 */
package de.pelmetra.gui.team;

import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;

import java.util.List;

/**
 * Bestimmt die Boardserien-Scopes für die Segmente eines Matches. Duplizierte Segmente teilen eine
 * vorhandene duplizierte Boardserie ihrer Runde, die alle ihre Boards enthält, sonst eine neue
 * Segment-Boardserie; ist diese schon mit anderen Boards belegt, ist Duplizieren nicht möglich und
 * das Segment erhält eine eigene Boardserie. Nicht duplizierte Segmente erhalten immer eine eigene.
 */
public class MatchScopeKonfigurator {

	private final BoardserienScope[] scopes;

	public MatchScopeKonfigurator(FullMatchTeamDurchgang durchgang, Match match, List<List<Integer>> boards, boolean dupliziert) {
		int anzahl = boards.size();
		scopes = new BoardserienScope[anzahl];
		for (int seg = 1; seg <= anzahl; seg++) {
			// Bei Sandkasten-Matches über zwei Runden gehört die zweite Hälfte der Segmente zur späteren Runde.
			int runde = match.isSandkastenMatch() && seg > anzahl / 2 && anzahl > 1 ? match.getRundeClosed() : match.getRundeOpen();
			List<Integer> nummern = boards.get(seg - 1);
			// The match's own segment scope is the default, and it is kept when boards are not
			// duplicated or cannot be shared.
			BoardserienScope scope = new MatchSegmentBoardserienScope(match, seg);
			if (dupliziert) {
				// The effectively final copy r lets the lambda below use the round.
				int r = runde;
				// The candidates are any whole-durchgang scope, the round scope of this round, and
				// the segment scopes of this round. The first one whose series contains all of
				// this segment's board numbers wins.
				BoardserienScope vorhanden = durchgang.getBoardserienScopes().stream()
						.filter(s -> s instanceof DurchgangsBoardserienScope || s.equals(new RundenBoardserienScope(r))
								|| s instanceof SegmentBoardserienScope ss && ss.getRunde() == r)
						.filter(s -> enthaelt(durchgang.getBoardserie(s), nummern)).findFirst().orElse(null);
				SegmentBoardserienScope neu = new SegmentBoardserienScope(runde, seg);
				if (vorhanden != null) {
					scope = vorhanden;
				} else if (durchgang.getBoardserie(neu) == null) {
					scope = neu;
				}
			}
			scopes[seg - 1] = scope;
		}
	}

	private static boolean enthaelt(Boardserie serie, List<Integer> nummern) {
		// A missing series never matches. An empty list of numbers matches any existing series,
		// because containsAll of an empty list is true.
		return serie != null && serie.getBoardnummern().containsAll(nummern);
	}

	/** Ein Scope je Segment, in der Reihenfolge der Segmente. */
	public BoardserienScope[] getScopes() {
		// Returns the internal array itself, one entry per segment.
		return scopes;
	}
}
