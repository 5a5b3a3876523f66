/*
 * Builds and tracks a team stage in which pairings are set per round rather than fixed in advance.
 * Rounds where a Swiss reset applies are kept in a sorted set. Completion is checked round by
 * round, segment by segment. initBoardserien creates board series in up to two passes: the first
 * is per round when boards are duplicated and per match table otherwise, and the second covers the
 * three sandbox tables when the sandbox applies. createMatch turns exported match data back into a
 * KurzSandkastenMatch or FullMatch, shifting raw table numbers by the movement's table offsets.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.IntStream;

public class FreierTeamDurchgang extends ExtendedFullMatchTeamDurchgang<FreiesTeamDurchgangMovement>
{
	public FreierTeamDurchgang(TeamturnierGruppe gruppe)
	{
		super(FreiesTeamDurchgangMovement.class, gruppe);
	}
	
	/**
	 * Kept sorted so that getLastSwissResetRoundBefore can find the nearest earlier round with
	 * headSet and last.
	 */
	private SortedSet<Integer> swissResetRounds = new TreeSet<>();
	
	public void addSwissResetRound(int round)
	{
		swissResetRounds.add(round);
	}
	
	public void removeSwissResetRound(int round)
	{
		swissResetRounds.remove(round);
	}
	
	public SortedSet<Integer> getSwissResetRounds()
	{
		return Collections.unmodifiableSortedSet(swissResetRounds);
	}
	
	/**
	 * headSet(round+1) includes round itself. With resets {3, 7}, round 7 gives 7, round 6 gives
	 * 3, and round 2 finds nothing and gives 1.
	 */
	public int getLastSwissResetRoundBefore(int round)
	{
		SortedSet<Integer> roundsBefore = swissResetRounds.headSet(round+1);
		return roundsBefore.isEmpty() ? 1 : roundsBefore.last();
	}

	@Override
	public boolean isCompleted()
	{
		return isCompleted(1, getRundenzahl());
	}
	
	/**
	 * Walks from bisRunde down to abRunde and fails on the first round that has no matches at all.
	 * Otherwise it fails on the first segment that plays in that round and is not completed. A
	 * segment whose other half falls in a different round is checked only in the round it plays.
	 * If abRunde > bisRunde the loop does not run and the result is true.
	 */
	@Override
	public boolean isCompleted(int abRunde, int bisRunde)
	{
		for (int runde = bisRunde; runde >= abRunde; runde--)
		{
			List<Match> matchesFuerRunde = getMatchesFuerRunde(runde);
			if (matchesFuerRunde.isEmpty())
				return false;
			else
			{
				for (Match match : matchesFuerRunde)
					for (int i = 1; i <= match.getAnzahlSegmente(); i++)
					{
						Match.Segment seg = match.getSegment(i);
						if (seg.spieltInRunde(runde) && (!seg.isCompleted()))
							return false;
					}
			}
		}
		return true;
	}
	
	@Override
	protected void initBoardserien()
	{
		assert getBoardserien().isEmpty();
		
		// The sandbox is honoured only with an odd table count. The duplicated-sandbox flag can be
		// true only when the sandbox itself is.
		boolean sandkasten = getMovement().isSandkasten() && (getMovement().getTischzahl() % 2 != 0);
		boolean sandkastenDupliziert = sandkasten && getMovement().isDuplizierteBoardsImSandkasten();
		
		if (getMovement().isDuplizierteBoards())
		{
			// Für jede Runde ...
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde++)
			{
				Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
				
				// With duplicated boards all tables share the same boards, so the segment split of
				// table 1 stands for the whole round.
				List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, 1);
				
				// Für jedes der Segmente ...
				for (int seg = 1; seg <= segmente.size(); seg++)
				{
					BoardserienScope scope;
					// Only RundenBoardserienScope yields one series per round. Any other scope
					// class gives one series per segment.
					if (RundenBoardserienScope.class.equals(scopeClass))
						scope = new RundenBoardserienScope(runde);
					else
						scope = new SegmentBoardserienScope(runde, seg);

					Boardserie boardserie = createBoardserie(scope);
					
					// Befülle die Boardserie mit den im Segment vorgesehenen Bordnummern
					Pair<Integer, Integer> p = segmente.get(seg-1);
					// Fills the inclusive board range, so a segment (1, 8) yields boards 1 to 8.
					IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
				}
			}
		}
		else
		{
			// Die Anzahl der Tische ohne den Sandkastentisch
			int anzTischeOhneSandkasten = (getMovement().getTischzahl() - (sandkasten ? 3 : 0)) / 2;
			// Each regular match uses two tables, so the count above halves the table count after
			// removing the three sandbox tables: 11 tables give (11 - 3) / 2 = 4 matches. The
			// offset then shifts match numbers 1 to 4 into the movement's table numbering.
			int tischOffset = getMovement().getTischOffset(0);
			
			// Für jede Runde ...
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde++)
			{
				Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
				
				// Erstellt für jeden Tisch außer dem Sandkasten die jeweilige Boardserie ...
				for (int tisch = 1; tisch <= anzTischeOhneSandkasten; tisch++)
				{
					List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, tisch);
					
					// Für jedes der Segmente ...
					for (int seg = 1; seg <= segmente.size(); seg++)
					{
						BoardserienScope scope;
						// MatchBoardserienScope gives one series for the whole match table. Any
						// other scope class gives one series per segment.
						if (MatchBoardserienScope.class.equals(scopeClass))
							scope = new MatchBoardserienScope(runde, tisch + tischOffset);
						else
							scope = new MatchSegmentBoardserienScope(runde, tisch + tischOffset, seg);
	
						Boardserie boardserie = createBoardserie(scope);
						
						// Befülle die Boardserie mit den im Segment vorgesehenen Bordnummern
						Pair<Integer, Integer> p = segmente.get(seg-1);
						IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
					}
				}
			}
		}

		if (sandkasten)
		{
			// Sandbox tables are numbered after the regular matches. With offset 0 and 11 tables,
			// tables 1 to 3 become 5, 6 and 7. The loop below visits only rounds 1, 3, 5 and so
			// on. When the sandbox boards are duplicated, only the third table gets its own
			// series.
			int sandkastenOffset = getMovement().getTischOffset(0) + (getMovement().getTischzahl() - 3) / 2;
			
			// Für jede Runde ...
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde += 2)
			{
				// Für jeden Sandkastentisch ...
				for (int tisch = (sandkastenDupliziert ? 3 : 1); tisch <= 3; tisch++)
				{
					// The short sandbox segment split is used only when this odd round is the
					// movement's last round.
					List<Pair<Integer, Integer>> segmente;
					if (runde < getMovement().getRundenzahl())
						segmente = getDefaultSegmenteSandkasten(runde, tisch);
					else
						segmente = getDefaultSegmenteKurzSandkasten(runde, tisch);
					
					// Für jedes der Segmente ...
					for (int seg = 1; seg <= segmente.size(); seg++)
					{
						// The last argument tells the helper whether this is the short sandbox of
						// the final round.
						Boardserie boardserie = getDefaultSandkastenBoardserie(runde, tisch, tisch + sandkastenOffset, seg, runde == getMovement().getRundenzahl());
						
						// Befülle die Boardserie mit den im Segment vorgesehenen Bordnummern
						Pair<Integer, Integer> p = segmente.get(seg-1);
						IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
					}
				}
			}
		}
	}
	
	/**
	 * Uses the team count when it is even and one fewer when it is odd, so 7 teams give 6.
	 */
	@Override
	protected int calcMaximaleAnzahlAnschriften()
	{
		int anzTeams = getGruppe().getAnzahlTeams();
		return anzTeams % 2 == 0 ? anzTeams : anzTeams - 1;
	}

	/**
	 * The home table always shifts by the first offset. A short-sandbox match shifts both tables
	 * by that offset. Any other match counts as a sandbox match when its two rounds differ, and
	 * then keeps the visiting table on the first offset. Otherwise the last offset applies: with
	 * offsets {0, 10}, raw visiting table 3 becomes 13 in a regular match and 3 in a sandbox
	 * match.
	 */
	@Override
	protected Match createMatch(TeamScoreExport.MatchData matchData)
	{
		int[] offsets = DurchgangMovement.getTischOffsets(getMovement());
		int tischHome = matchData.tischHomeRaw + offsets[0];
		
		if (matchData.kurzsandkasten)
			return new KurzSandkastenMatch(this, matchData.homeTeam, matchData.visitingTeam, matchData.segmentDatas.length,
					matchData.rundeHome, tischHome, matchData.tischVisitingRaw + offsets[0]);

		boolean isSandkasten = matchData.rundeHome != matchData.rundeVisiting;
		int tischVisiting = matchData.tischVisitingRaw + offsets[isSandkasten ? 0 : (offsets.length - 1)];
		
		return new FullMatch(this, matchData.homeTeam, matchData.visitingTeam, matchData.segmentDatas.length,
			matchData.rundeHome, matchData.rundeVisiting, tischHome, tischVisiting);
	}
}
