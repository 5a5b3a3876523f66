/*
 * Builds a team match from two lists of encounters, one per room, pairing each open-room encounter
 * with the closed-room encounter that plays the same boards; each pair forms one segment. Segments
 * keep both encounters and answer round and table questions from them. They seat the home team
 * North-South in the open room and East-West in the closed room. The pair numbers stored at
 * line-up time let isLineUpChanged detect later edits.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.Iterator;
import java.util.List;

public class BegegnungMatch extends Match
{
  public BegegnungMatch(TeamBegegnungDurchgang<?, ?> durchgang, int homeTeam, int visitingTeam,
    List<Begegnung> open, List<Begegnung> closed)
  {
    // Both lists must be non-empty: the match's rounds and tables come from their first entries,
    // and the segment count comes from the size of the open list.
    super(durchgang, homeTeam, visitingTeam, open.size(), open.get(0).getRunde(), closed.get(0).getRunde(),
      open.get(0).getTisch(), closed.get(0).getTisch());
    for(int i = 1; i <= getAnzahlSegmente(); i++)
    {
      BegegnungMatchSegment segment = (BegegnungMatchSegment) getSegment(i);
      Begegnung bOpen = open.get(i - 1);
      Begegnung bClosed = null;
      // Closed-Begegnung mit denselben Boards suchen
      for (Iterator<Begegnung> iter = closed.iterator(); iter.hasNext();)
      {
        bClosed = iter.next();
        if (bClosed.getBoardnummern().equals(bOpen.getBoardnummern()))
          break;
      }
      assert (bOpen.getBoardnummern().equals(bClosed.getBoardnummern()));
      segment.setBegegnungen(bOpen, bClosed);
      for (Integer integer : bOpen.getBoardnummern())
      {
        int boardnummer = (int) integer;
        // Boards come from the pass's single board series by number and are added to segment i.
        Board board = durchgang.getBoardserie().getBoard(boardnummer);
        addBoard(board, i);
      }
    }
  }

  @Override
  protected BegegnungMatchSegment createSegment(int segmentNr)
  {
    return new BegegnungMatchSegment(segmentNr);
  }

  @Override
  public int getTischOpenFuerRunde(int runde)
  {
    // Returns the open table of the first segment whose open round equals runde, or -1 when no
    // segment plays open in that round.
    for(int i = 1; i <= getAnzahlSegmente(); i++)
    {
      BegegnungMatchSegment seg = (BegegnungMatchSegment)getSegment(i);
      if(seg.getRundeOpen() == runde) return seg.getTischOpen();
    }
    return -1;
  }

  @Override
  public int getTischClosedFuerRunde(int runde)
  {
    for(int i = 1; i <= getAnzahlSegmente(); i++)
    {
      BegegnungMatchSegment seg = (BegegnungMatchSegment) getSegment(i);
      if (seg.getRundeClosed() == runde) return seg.getTischClosed();
    }
    return -1;
  }

  public class BegegnungMatchSegment extends Segment
  {
    private Begegnung begegnungOpen, begegnungClosed;

    protected BegegnungMatchSegment(int segmentNr)
    {
      super(segmentNr);
    }

    protected void setBegegnungen(Begegnung bOpen, Begegnung bClosed)
    {
      begegnungOpen = bOpen;
      begegnungClosed = bClosed;
      TeamturnierGruppe gruppe = BegegnungMatch.this.getDurchgang().getGruppe();
      // Home plays North-South in the open room and East-West in the closed room; the visiting
      // team takes the remaining seats, North-South in closed and East-West in open.
      lineUp(
          gruppe.getPaar(bOpen.getNordSued()), gruppe.getPaar(bClosed.getOstWest()),
          gruppe.getPaar(bClosed.getNordSued()), gruppe.getPaar(bOpen.getOstWest()));
    }

    @Override
    protected int getClosedAbteilung()
    {
      return 0;
    }

    @Override
    public Pair<Begegnung, Begegnung> getBegegnungen()
    {
      return new Pair<>(begegnungOpen, begegnungClosed);
    }

    @Override
    public int getRundeOpen()
    {
      return begegnungOpen.getRunde();
    }

    @Override
    public int getRundeClosed()
    {
      return begegnungClosed.getRunde();
    }

    @Override
    public int getTischOpen()
    {
      return begegnungOpen.getTisch();
    }

    @Override
    public int getTischClosed()
    {
      return  begegnungClosed.getTisch();
    }

    @Override
    public int getBeendetInRunde()
    {
      // The segment finishes with its later room, e.g. open in round 3 and closed in round 4 gives
      // 4.
      return Math.max(getRundeOpen(), getRundeClosed());
    }

    @Override
    public int getRunde()
    {
      return getRundeOpen();
    }

    @Override
    public boolean spieltInRunde(int runde)
    {
      if(runde != getRundeOpen() && runde != getRundeClosed()) return false;
      return true;
    }

    /**
     * Pair numbers captured by lineUp, the baseline that isLineUpChanged compares against.
     */
    private int origHomeNordSuedNr, origHomeOstWestNr, origVisitingNordSuedNr, origVisitingOstWestNr;

    public void lineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest)
    {
      origHomeNordSuedNr = homeNordSued.getNummer();
      origHomeOstWestNr = homeOstWest.getNummer();
      origVisitingNordSuedNr = visitingNordSued.getNummer();
      origVisitingOstWestNr = visitingOstWest.getNummer();
      setLineUp(new LineUp(homeNordSued, homeOstWest, visitingNordSued, visitingOstWest));
    }

    @Override
    public boolean isLineUpChanged()
    {
      LineUp lineUp = getLineUp();
      // A change is either a different pair in any of the four positions or, with the same pairs,
      // a seat whose player is not that pair's player 1 (North/East) or player 2 (South/West).
      if(lineUp.getHomeNordSued().getNummer() != origHomeNordSuedNr) return true;
      if(lineUp.getHomeOstWest().getNummer() != origHomeOstWestNr) return true;
      if(lineUp.getVisitingNordSued().getNummer() != origVisitingNordSuedNr) return true;
      if(lineUp.getVisitingOstWest().getNummer() != origVisitingOstWestNr) return true;
      Paar p = lineUp.getHomeNordSued();
      if(!Spieler.areIdentisch(lineUp.getHomeNord(), p.getSpieler1())) return true;
      if(!Spieler.areIdentisch(lineUp.getHomeSued(), p.getSpieler2())) return true;
      p = lineUp.getHomeOstWest();
      if(!Spieler.areIdentisch(lineUp.getHomeOst(), p.getSpieler1())) return true;
      if(!Spieler.areIdentisch(lineUp.getHomeWest(), p.getSpieler2())) return true;
      p = lineUp.getVisitingNordSued();
      if(!Spieler.areIdentisch(lineUp.getVisitingNord(), p.getSpieler1())) return true;
      if(!Spieler.areIdentisch(lineUp.getVisitingSued(), p.getSpieler2())) return true;
      p = lineUp.getVisitingOstWest();
      if(!Spieler.areIdentisch(lineUp.getVisitingOst(), p.getSpieler1())) return true;
      if(!Spieler.areIdentisch(lineUp.getVisitingWest(), p.getSpieler2())) return true;
      return false;
    }
  }
}
