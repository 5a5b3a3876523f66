/*
 * Models a team match whose open and closed tables may be played in different rounds. The match
 * ends in the later of the two rounds and plays in either. Its segments usually inherit the
 * match's rounds and tables. In a sandbox match whose movement splits segments, though, the first
 * half of the segments is played in the earlier round and the rest in the later one, with both
 * rooms in the same round. Each board added to a segment records two pairings, one for each room.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;

import java.util.function.Predicate;

public class FullMatch extends Match
{
	public FullMatch(FullMatchTeamDurchgang durchgang,
		int homeTeam, int visitingTeam, int anzahlSegmente, int rundeOpen, int rundeClosed, int tischOpen, int tischClosed)
	{
		super(durchgang, homeTeam, visitingTeam, anzahlSegmente, rundeOpen, rundeClosed, tischOpen, tischClosed);
	}
	
	@Override
	public FullMatchTeamDurchgang getDurchgang()
	{
		return (FullMatchTeamDurchgang) super.getDurchgang();
	}
	
	@Override
	protected FullMatchSegment createSegment(int segmentNr)
	{
		return new FullMatchSegment(segmentNr);
	}
	
	/**
	 * Open round 3 and closed round 4 give 4.
	 */
	@Override
	public int getBeendetInRunde()
	{
		return Math.max(getRundeOpen(), getRundeClosed());
	}

	@Override
	public boolean spieltInRunde(int runde)
	{
		if ((getRundeOpen() == runde) || (getRundeClosed() == runde))
			return true;
		
		return false;
	}

	/**
	 * Returns -1 when the open table is not in use in the given round.
	 */
	@Override
	public int getTischOpenFuerRunde(int runde)
	{
		return (getRundeOpen() == runde) ? getTischOpen() : -1;
	}

	/**
	 * Returns -1 when the closed table is not in use in the given round.
	 */
	@Override
	public int getTischClosedFuerRunde(int runde)
	{
		return (getRundeClosed() == runde) ? getTischClosed() : -1;
	}
	
	public class FullMatchSegment extends Match.Segment
	{
		protected FullMatchSegment(int nr)
		{
			super(nr);
		}
	
		/**
		 * True only for a sandbox match whose movement is an ExtendedFullTeamDurchgangMovement
		 * that splits sandbox segments and has more than one board per segment.
		 */
		private boolean isSplittedSandkastenSegment()
		{
			FullTeamDurchgangMovement movement;
			if (isSandkastenMatch() && ((movement = getDurchgang().getMovement()) instanceof ExtendedFullTeamDurchgangMovement))
			{
				ExtendedFullTeamDurchgangMovement dm = (ExtendedFullTeamDurchgangMovement) movement;
				return dm.isSegmenteImSandkastenSplitten() && (dm.getBoardsProSegment() > 1);
			}
			else
				return false;
		}
		
		@Override
		public int getBeendetInRunde()
		{
			return Math.max(getRundeOpen(), getRundeClosed());
		}

		/**
		 * A split segment returns its own single round. A sandbox match whose scope is a
		 * duplicated round or segment scope takes the round from that scope. For a whole-stage
		 * scope it finds the earliest ending round among non-sandbox matches sharing its boards,
		 * and uses it if it is one of this match's rounds. If it is not, or no such match exists
		 * (the value is then 0), the earlier of the match's two rounds is used. All other cases
		 * fall back to the ending round.
		 */
		@Override
		public int getRunde()
		{
			if (isSplittedSandkastenSegment())
				return getRundeOpen();
			else if (isSandkastenMatch())
			{
				BoardserienScope scope = getBoardserie().getScope();
				if (scope.isDupliziert())
				{
					if (scope instanceof RundenBoardserienScope rbs)
						return rbs.getRunde();
					else if (scope instanceof SegmentBoardserienScope sbs)
						return sbs.getRunde();
					else if (scope instanceof DurchgangsBoardserienScope)
					{
						// Movement ist dupliziert , die Durchgangsboardserie enthält die Boards der Sandkastenrunden und der nicht-Sandkastenrunde
						// Nimm als "Runde" die Nicht-Sandkastenrunde

						int minRunde = getBoards().stream().flatMap(b -> getDurchgang().getMatches(b).stream())
							.filter(Predicate.not(Match::isSandkastenMatch))
							.mapToInt(Match::getBeendetInRunde).min().orElse(0);
						
						if ((minRunde == getMatch().getRundeOpen()) || (minRunde == getMatch().getRundeClosed()))
							return minRunde;
						else
							return Math.min(getMatch().getRundeOpen(), getMatch().getRundeClosed());
					}
				}
			}
			
			return getBeendetInRunde();
		}
		
		@Override
		public int getRundeOpen()
		{
			if (isSplittedSandkastenSegment())
			{
				// Segments up to half the count take the earlier round. With 5 segments in rounds
				// 5 and 6, 5 / 2 = 2, so segments 1 and 2 play in round 5 and segments 3 to 5 in
				// round 6.
				if (getNr() <= getAnzahlSegmente() / 2)
					return Math.min(getMatch().getRundeOpen(), getMatch().getRundeClosed());
				else
					return Math.max(getMatch().getRundeOpen(), getMatch().getRundeClosed());
			}
			else
				return getMatch().getRundeOpen();
		}

		@Override
		public int getRundeClosed()
		{
			// A split segment plays both rooms in the same round.
			if (isSplittedSandkastenSegment())
				return getRundeOpen();
			else
				return getMatch().getRundeClosed();
		}

		@Override
		public int getTischOpen()
		{
			return getMatch().getTischOpen();
		}

		@Override
		public int getTischClosed()
		{
			return getMatch().getTischClosed();
		}

		@Override
		public boolean spieltInRunde(int runde)
		{
			// For a split segment, open and closed rounds are equal here, so the minimum and the
			// maximum both name the segment's own round.
			if (isSplittedSandkastenSegment())
			{
				if (getNr() <= getAnzahlSegmente() / 2)
				{
					if (runde == Math.min(getRundeOpen(), getRundeClosed()))
						return true;
				}
				else
				{
					if (runde == Math.max(getRundeOpen(), getRundeClosed()))
						return true;
				}
				return false;
			}
			else
				return getMatch().spieltInRunde(runde);
		}

		/**
		 * The open pairing uses section 0 with home North-South against visiting East-West. The
		 * closed pairing swaps sides and uses the closed section. Both take the segment's rounds,
		 * so a split segment records both rooms in one round.
		 */
		@Override
		public void addBoard(Board board)
		{
			super.addBoard(board);
			
			LineUp lineUp = getLineUp();
			board.addPaarung(new Paarung(lineUp.getHomeNordSued().getNummer(),
				lineUp.getVisitingOstWest().getNummer(), 0, getRundeOpen(), getTischOpen()));
			board.addPaarung(new Paarung(lineUp.getVisitingNordSued().getNummer(),
				lineUp.getHomeOstWest().getNummer(), getClosedAbteilung(), getRundeClosed(), getTischClosed()));
		}
	}
}
