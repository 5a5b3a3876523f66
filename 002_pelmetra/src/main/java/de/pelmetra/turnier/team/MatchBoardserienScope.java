/*
 * Defines the board series scope for one match in one round, identified by the round and the
 * match's table, and spanning all of its segments. It is never duplicated. It covers an equal
 * scope and any segment scope with the same round and table.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class MatchBoardserienScope extends BoardserienScope
{
	private final int runde;
	private final int tisch;
	
	/**
	 * Takes the match's open round and open table.
	 */
	public MatchBoardserienScope(Match match)
	{
		this(match.getRundeOpen(), match.getTischOpen());
	}
	
	public MatchBoardserienScope(int runde, int tisch)
	{
		super(new int[] {runde, tisch});
		this.runde = runde;
		this.tisch = tisch;
	}
	
	public int getRunde()
	{
		return runde;
	}
	
	public int getTisch()
	{
		return tisch;
	}
	
	@Override
	public String toString()
	{
		return Movements.ROUND() + " " + runde + " " + Movements.TABLE() + " " + tisch;
	}

	@Override
	public boolean isDupliziert()
	{
		return false;
	}

	@Override
	public String getId()
	{
		// Round 3, table 5 gives "R3-T5".
		return "R" + runde + "-T" + tisch;
	}

	@Override
	public int getTyp()
	{
		// Shares type 3 with the per-segment match scope.
		return 3;
	}

	@Override
	public boolean covers(BoardserienScope scope)
	{
		if (equals(scope))
			return true;
		else if ((scope instanceof MatchSegmentBoardserienScope segScope)
			&& (segScope.getRunde() == runde) && (segScope.getTisch() == tisch))
		{
			return true;
		}
		else
			return false;
	}
}
