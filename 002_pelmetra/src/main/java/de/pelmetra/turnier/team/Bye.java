/*
 * Records that a team has a bye in one round of a pass; constructing one registers it with the
 * pass and remove() deregisters it, while its board count and score come from the movement and the
 * tournament rules.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchWertung;

/**
 * Ein Team mit Freilos in einer Runde eines {@link TeamDurchgang}s.
 */
public record Bye(TeamDurchgang durchgang, int teamNr, int runde)
{
  public Bye(TeamDurchgang durchgang, int teamNr, int runde)
  {
    this.durchgang = durchgang;
    this.teamNr = teamNr;
    this.runde = runde;
    durchgang.addBye(this);
  }

  public Team getTeam()
  {
    return durchgang.getGruppe().getTeam(teamNr);
  }

  public int getAnzahlBoards()
  {
    return durchgang().getMovement().getBoardsProRunde();
  }

  public MatchWertung getMatchWertung()
  {
    TeamturnierGruppe gruppe = durchgang().getGruppe();
    return gruppe.getTurnier().getReglement().getTeamKampflosScorer().getByeWertung(durchgang,
    gruppe.getTeam(teamNr), runde);
  }

  public void remove()
  {
    durchgang.removeBye(this);
  }

  public String getId()
  {
    // E.g. team 3 in round 2 gives "Bye 3 R2".
    return "Bye " + teamNr +  " R" + runde;
  }
}
