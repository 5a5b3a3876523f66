/*
 * Imports stored full-match segments into a match. Each saved board-series scope is rebased onto
 * the current table numbering. If any scope fits no known type, all scopes are chosen through a
 * configurator instead. The resulting scopes yield the board series whose boards are attached to
 * the match segment by segment, and the superclass import then receives the same segment data and
 * line-ups.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.gui.team.MatchScopeKonfigurator;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstrakte Basisklasse für Full-Match-Teamturnierdurchgänge.
 *
 * @see de.pelmetra.turnier.team.ExtendedFullMatchTeamDurchgang
 */
public abstract class AbstractFullMatchTeamDurchgang<T extends FullTeamDurchgangMovement> extends
        AbstractTeamDurchgang<T> implements FullMatchTeamDurchgang
{
  protected AbstractFullMatchTeamDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe)
  {
    super(durchgangMovementClass, gruppe);
  }

  /**
   * Final, so subclasses keep the superclass's way of creating board series.
   */
  @Override
  public final Boardserie createBoardserie(BoardserienScope scope)
  {
    return super.createBoardserie(scope);
  }

  @Override
  protected void importiereSegmente(Match match, TeamScoreExport.SegmentData[] segmentDaten,
    List<Pair<Match.Segment, Match.Segment.LineUpSpieler>> lineUps)
  {
    match.initSegmente(segmentDaten.length);
    BoardserienScope[] scopes = new BoardserienScope[segmentDaten.length];
    Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(match.getRundeOpen());
    // Offset of section 0, added to every rebased table; e.g. a stored match scope for round 2,
    // table 3 with offset 10 becomes table 13.
    int tischOffset = getMovement().getAbteilung(0).getTischOffset();
    for(int i = 0; i < segmentDaten.length; i++)
    {
      TeamScoreExport.SegmentData segmentData = segmentDaten[i];
      scopes[i] = segmentData.scope;
      // scopes in gespeicherten Daten müssen nicht unbedingt zum aktuellen System passen -> normalisieren
      if(segmentData.scope instanceof MatchBoardserienScope)
      {
        MatchBoardserienScope mScope = (MatchBoardserienScope)segmentData.scope;
        scopes[i] = new MatchBoardserienScope(mScope.getRunde(), mScope.getTisch()+ tischOffset);
      }
      else if(segmentData.scope instanceof MatchSegmentBoardserienScope)
      {
        MatchSegmentBoardserienScope mScope = (MatchSegmentBoardserienScope)segmentData.scope;
        scopes[i] = new MatchSegmentBoardserienScope(mScope.getRunde(), mScope.getTisch()+ tischOffset,
          mScope.getSegment());
      }
      else if(segmentData.scope instanceof TischBoardserienScope)
      {
        TischBoardserienScope tScope = (TischBoardserienScope)segmentData.scope;
        scopes[i] = new TischBoardserienScope(tScope.getTisch()+tischOffset);
      }
      else if(!scopeClass.isInstance(segmentData.scope))
      {
        // muss manuell konfiguriert werden
        List<List<Integer>> boards = new ArrayList<>();
        for(TeamScoreExport.SegmentData sd : segmentDaten)
        {
          List<Integer> b = new ArrayList<>();
          for(int boardnummer : sd.boardnummern) b.add(boardnummer);
          boards.add(b);
        }
        MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(this, match, boards, true);
        scopes = konfigurator.getScopes();
        break;
      }
    }
    for(int i = 1; i <= segmentDaten.length; i++)
    {
      TeamScoreExport.SegmentData segmentData = segmentDaten[i -1];
      // Segments are numbered from 1, so index i - 1 selects the stored segment and its scope.
      Boardserie serie = createBoardserie(scopes[i - 1]);
      for(int boardNr : segmentData.boardnummern)
      {
        Board board = serie.getOrCreateBoard(boardNr);
        match.addBoard(board, i);
      }
    }
    super.importiereSegmente(match, segmentDaten, lineUps);
  }
}
