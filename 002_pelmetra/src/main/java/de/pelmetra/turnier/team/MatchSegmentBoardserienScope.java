/*
 * Defines the board series scope for one segment of one match in one round, keyed by round, table
 * and segment number. It is never duplicated, and it covers only a scope equal to itself, so it
 * never covers the whole-match scope.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class MatchSegmentBoardserienScope extends BoardserienScope
{
	private final int runde;
	private final int tisch;
	private final int segment;
	
	public MatchSegmentBoardserienScope(Match match, int segment)
	{
		// Takes the match's open round and open table.
		this(match.getRundeOpen(), match.getTischOpen(), segment);
	}
	
	public MatchSegmentBoardserienScope(int runde, int tisch, int segment)
	{
		super(new int[] {runde, tisch, segment});
		this.runde = runde;
		this.tisch = tisch;
		this.segment = segment;
	}
	
	public int getRunde()
	{
		return runde;
	}
	
	public int getTisch()
	{
		return tisch;
	}
	
	public int getSegment()
	{
		return segment;
	}
	
	@Override
	public String toString()
	{
		return Movements.ROUND() + " " + runde + " " + Movements.TABLE() + " " + tisch + " / " + BridgeTerms.SEGMENT() + " " + segment;
	}

	@Override
	public boolean isDupliziert()
	{
		return false;
	}

	@Override
	public String getId()
	{
		// Round 3, table 5, segment 2 gives "R3-T5-2".
		return "R" + runde + "-T" + tisch + "-" + segment;
	}

	@Override
	public int getTyp()
	{
		// Shares type 3 with MatchBoardserienScope.
		return 3;
	}

	@Override
	public boolean covers(BoardserienScope scope)
	{
		return this.equals(scope);
	}
}
