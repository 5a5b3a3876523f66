/*
 * Represents a short sandbox match played in a single round, with identical open and closed
 * rounds. It is linked to complementary short-sandbox matches of the same round: the one where its
 * home team plays as visitor and the one where its visiting team plays at home. It counts as
 * started once any of these three has a played board. Its result either halves victory points per
 * side or merges its board totals with the home complement into one scored match that credits only
 * the home side, depending on the tournament rules.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.List;

public class KurzSandkastenMatch extends FullMatch
{
	/**
	 * A single table serves both the open and the closed room.
	 */
	public KurzSandkastenMatch(FullMatchTeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente, int runde, int tisch)
	{
		this(durchgang, homeTeam, visitingTeam, anzahlSegmente, runde, tisch, tisch);
	}
	
	public KurzSandkastenMatch(FullMatchTeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente, int runde, int tischOpen, int tischClosed)
	{
		super(durchgang, homeTeam, visitingTeam, anzahlSegmente, runde, runde, tischOpen, tischClosed);
	}

	@Override
	public boolean isSandkastenMatch()
	{
		return true;
	}
	
	@Override
	public boolean isGestartet()
	{
		if (getAnzahlGespielteBoards() > 0)
			return true;
		
		KurzSandkastenMatch match = getHomeKomplementaerMatch();
		if ((match != null) && (match.getAnzahlGespielteBoards() > 0))
			return true;

		match = getVisitingKomplementaerMatch();
		if ((match != null) && (match.getAnzahlGespielteBoards() > 0))
			return true;

		return false;
	}
	
	/**
	 * Builds a new list on each call from every match of the open round that is a short sandbox
	 * match.
	 */
	public List<KurzSandkastenMatch> getSandkastenMatches()
	{
		List<KurzSandkastenMatch> matches = new ArrayList<>();
		for (Match match : durchgang.getMatchesFuerRunde(getRundeOpen()))
			if (match instanceof KurzSandkastenMatch km)
				matches.add(km);
		return matches;
	}
	
	/**
	 * Returns the first match of the round where this home team plays as visitor, or null if there
	 * is none.
	 */
	public KurzSandkastenMatch getHomeKomplementaerMatch()
	{
		return getSandkastenMatches().stream().filter(m -> this.getHomeTeam() == m.getVisitingTeam()).findFirst().orElse(null);
	}

	/**
	 * Returns the first match of the round where this visiting team plays at home, or null if
	 * there is none.
	 */
	public KurzSandkastenMatch getVisitingKomplementaerMatch()
	{
		return getSandkastenMatches().stream().filter(m -> this.getVisitingTeam() == m.getHomeTeam()).findFirst().orElse(null);
	}

	@Override
	protected MatchResultat berechneResultat()
	{
		switch (getDurchgang().getGruppe().getTurnier().getReglement().getKurzSandkastenMode())
		{
			// The home side gets half its own victory points. The visiting side gets half of the
			// sum of the visiting complement's home points and its own visiting points, minus half
			// the complement's home points. With complement home 10 and own visiting 6 that is 16
			// / 2 - 10 / 2 = 3. Secondary points and board totals pass through unchanged.
			case GETRENNTE_SIEGPUNKTE:
			{
				MatchResultat resultat = _berechneResultat();
				FixedDecimal spHome = resultat.getSiegpunkteHome().divide(2);
				FixedDecimal spVisiting;
				KurzSandkastenMatch visKomplMatch = getVisitingKomplementaerMatch();
				if (visKomplMatch != null)
				{
					var visResultat = visKomplMatch._berechneResultat();
					spVisiting = visResultat.getSiegpunkteHome().add(resultat.getSiegpunkteVisiting()).divide(2)
						.subtract(visResultat.getSiegpunkteHome().divide(2));
				}
				else
					spVisiting = resultat.getSiegpunkteVisiting().divide(2);
				
				return new MatchResultat(spHome, spVisiting, resultat.getSekundaerpunkteHome(), resultat.getSekundaerpunkteVisiting(),
					resultat.getBoardErgebnissumme(), resultat.getAnzahlBoards());
			}
			
			default:
				MatchBoardErgebnissumme ergebnissumme = getErgebnissumme();
				// Combines the board totals with the home complement (see
				// ergaenzeKomplementaerMatch).
				return ergaenzeKomplementaerMatch(ergebnissumme, getAnzahlBoards(), getAnzahlSkippedBoards());
		}
	}
	
	/**
	 * Calls the inherited calculation directly, so the complement's plain result is available
	 * without re-entering the overridden method.
	 */
	private MatchResultat _berechneResultat()
	{
		return super.berechneResultat();
	}
	
	@Override
	protected MatchResultat berechneKampflosResultat()
	{
		// Keeps only the board totals of the plain forfeit result and then combines them like a
		// played match.
		MatchBoardErgebnissumme ergebnissumme = super.berechneKampflosResultat().getBoardErgebnissumme();
		return ergaenzeKomplementaerMatch(ergebnissumme, getAnzahlBoards(), getAnzahlSkippedBoards()); 
	}
	
	/**
	 * The complement's totals are reversed, because this home team sits on its visiting side
	 * there. Both are scored as one match, so 8 + 8 boards are rated over 16. Only the home points
	 * and home secondary points are kept and the visiting side gets zero. Board totals and count
	 * stay this match's own. When both relevant sides are forfeited MINUS, or both AVERAGE, the
	 * default forfeit or average result over the combined board count is returned unchanged.
	 */
	private MatchResultat ergaenzeKomplementaerMatch(MatchBoardErgebnissumme ergebnissumme, int anzBoards, int skippedBoards)
	{
		KurzSandkastenMatch match = getHomeKomplementaerMatch();
		MatchBoardErgebnissumme gesamtErgebnissumme;
		int gesamtAnzBoards;
		int gesamtSkippedBoards;
		if (match != null)
		{
			if ((getKampflosHome() == KampflosWertung.MINUS) && (match.getKampflosVisiting() == KampflosWertung.MINUS))
				return getScoreverfahren().getDefaultKampflosResultat(getAnzahlBoards() + match.getAnzahlBoards());
			else if ((getKampflosHome() == KampflosWertung.AVERAGE) && (match.getKampflosVisiting() == KampflosWertung.AVERAGE))
				return getScoreverfahren().getDurchschnittResultat(getAnzahlBoards() + match.getAnzahlBoards());

			gesamtErgebnissumme = ergebnissumme.add(match.getErgebnissumme().reverse());
			gesamtAnzBoards = anzBoards + match.getAnzahlBoards();
			gesamtSkippedBoards = skippedBoards + match.getAnzahlSkippedBoards();
		}
		else
		{
			gesamtErgebnissumme = ergebnissumme;
			gesamtAnzBoards = anzBoards;
			gesamtSkippedBoards = skippedBoards;
		}

		MatchResultat matchResultat = getScoreverfahren().getTeamMatchResultat(gesamtErgebnissumme, gesamtAnzBoards, gesamtSkippedBoards);
		return new MatchResultat(matchResultat.getSiegpunkteHome(), new FixedDecimal(0, 0), matchResultat.getSekundaerpunkteHome(), new FixedDecimal(0, 0),
			ergebnissumme, anzBoards);
	}
}
