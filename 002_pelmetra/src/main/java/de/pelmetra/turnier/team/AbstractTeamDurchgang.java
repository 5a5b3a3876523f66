/*
 * Keeps a running result per team for a team tournament, built from matches, byes and correction
 * points, and derives ranked group results from it. A board change reaches boardChanged, which
 * updates every match containing that board. updateErgebnis then writes each match result into
 * both teams' running results and drops the cached group result when anything changed. Walkover
 * results and byes are applied lazily by aktualisiereKampflosErgebnisse, which is queued onto the
 * Swing event thread and also run directly when the cache is rebuilt. Imports restore matches,
 * segments and byes before the boards, and apply line-ups only after the boards.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.gui.team.TeamDesktop;
import de.pelmetra.i18n.Result;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.team.TeamResultat;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.turnier.AbstractDurchgang;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public abstract class AbstractTeamDurchgang<T extends TeamDurchgangMovement> extends AbstractDurchgang<T>
    implements TeamDurchgang {

  /**
   * Running result per team number, created on demand by getZwischenstand. neuBerechnen resets the
   * entries instead of removing them.
   */
  private final Map<Integer, TeamResultat> zwischenstand = new HashMap<>();

  /**
   * Cached result for the whole group. Null means stale: any changed team entry sets it to null,
   * and getTeamErgebnis rebuilds it on the next read.
   */
  private TeamturnierGruppenErgebnis ergebnis;

  private final List<Match> matches = new ArrayList<>();
  private final List<Bye> byes = new ArrayList<>();
  /**
   * Reverse index from a board to the matches that contain it, kept by addMatchBoard and
   * removeMatchBoard. A key is removed as soon as its list becomes empty.
   */
  private final Map<Board, List<Match>> matchBoardsMap = new HashMap<>();

  /**
   * True while a walkover/bye update is queued or running. It blocks a second queue entry, and its
   * reset in the finally block makes an already queued runnable skip its work.
   */
  private boolean aktualisiereKampflosErgebnisseScheduled;

  /**
   * Not filled in this class. destroy only clears it when it has been set.
   */
  protected Map<Integer, List<Korrekturpunkte>> kpMap;

  protected AbstractTeamDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe) {
    super(durchgangMovementClass, gruppe);
  }

  @Override
  public void destroy() {
    // clearMatchesAndByes goes through removeMatches, so when matches exist a final neuBerechnen
    // still runs during teardown.
    super.destroy();
    clearMatchesAndByes();
    if (kpMap != null) {
      kpMap.clear();
    }
    zwischenstand.clear();
  }

  private void clearMatchesAndByes() {
    // Removing through removeMatches makes each match's remove() run. The assertion expects those
    // calls to have emptied the board index.
    removeMatches(m -> true);
    assert matchBoardsMap.isEmpty();
    // Byes are cleared directly, so no recomputation is triggered for them.
    byes.clear();
  }

  protected void sortMatches() {
    Collections.sort(matches);
  }

  @Override
  public final TeamturnierGruppe getGruppe() {
    return (TeamturnierGruppe)super.getGruppe();
  }

  @Override
  protected TeamDesktop createDesktop() {
    return new TeamDesktop(this);
  }

  @Override
  public int getAnzahlTeams() {
    return getMovement().getTischzahl();
  }

  /**
   * Returns true only when the pair number occurs in no pairing on any board of any series. It
   * returns false at the first match it finds.
   */
  @Override
  public boolean isOhneDurchgangswertung(Paar paar) {
    int paarNr = paar.getNummer();
    for (Boardserie serie : getBoardserien()) {
      for (Board b : serie.getBoards()) {
        if (b.getPaarung(paarNr) != null) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected boolean isAusfall(Paar paar) {
    return false;
  }

  protected boolean isAusfall(Team team) {
    return getGruppe().isTeamAusgeschiedenOhneWertung(team.getNummer(), getNummer());
  }

  @Override
  public List<Integer> getSortedPaarnummern(int abteilung) {
    Collection<? extends Paar> paare = getGruppe().getPaare(false, false);
    List<Integer> nummern = new ArrayList<>();
    for (final Paar paar : paare) {
      nummern.add(paar.getNummer());
    }
    Collections.sort(nummern);
    return nummern;
  }

  @Override
  public void addKorrekturpunkte(Team team, Korrekturpunkte kp) {
    // Correction points are stored on the team's running result, and listeners are notified. The
    // cached group result is not cleared here.
    getZwischenstand(team.getNummer()).addKorrekturpunkte(kp);
    fireErgebnisGeaendert();
  }

  @Override
  public void removeKorrekturpunkte(Team team, Korrekturpunkte kp) {
    getZwischenstand(team.getNummer()).removeKorrekturpunkte(kp);
    fireErgebnisGeaendert();
  }

  @Override
  public List<Korrekturpunkte> getKorrekturpunkte(Team team) {
    return getZwischenstand(team.getNummer()).getKorrekturpunkte();
  }

  @Override
  public void neuBerechnen() {
    // Nothing happens in load mode. Otherwise the order matters: team results and the cache are
    // reset first, then the base recalculation runs, then every match is written back in, and only
    // then are walkovers and byes queued.
    if (!isInLoadMode()) {
      for (TeamResultat teamResultat : zwischenstand.values()) {
        teamResultat.reset();
      }
      ergebnis = null;
      super.neuBerechnen();
      for (Match match : matches) {
        updateErgebnis(match);
      }
      scheduleAktualisiereKampflosErgebnisse();
      fireErgebnisGeaendert();
    }
  }

  @Override
  public boolean berechnungMitVordurchgang() {
    return false;
  }

  @Override
  public void resetErgebnis() {
    ergebnis = null;
    super.resetErgebnis();
  }

  /**
   * The home team stores the match result as it is, and the visiting team stores it reversed. An
   * unstarted match clears both entries with null.
   */
  private void updateErgebnis(Match match) {
    TeamResultat homeZwischenstand = getZwischenstand(match.getHomeTeamNr());
    TeamResultat visitingZwischenstand = getZwischenstand(match.getVisitingTeamNr());
    final boolean changed;
    if (match.isGestartet()) {
      MatchResultat resultat = match.getResultat();
      // The non-short-circuit | makes both setMatch calls always run. With || the visiting team
      // would not be updated whenever the home team's entry changed.
      changed = homeZwischenstand.setMatch(match, resultat)
          | visitingZwischenstand.setMatch(match, resultat.reverse());

    } else {
      changed = homeZwischenstand.setMatch(match, null)
          | visitingZwischenstand.setMatch(match, null);
    }
    if (changed) {
      ergebnis = null;
    }
  }

  private void aktualisiereKampflosErgebnisse() {
    // The flag stays true during the run, so scheduling calls made meanwhile queue nothing. The
    // finally block resets it even if scoring throws.
    aktualisiereKampflosErgebnisseScheduled = true;
    try {
      // Kampflose Matches: Ergebnis setzen
      List<Match> kampfloseMatches =
          getMatches().stream().filter(Match::isKampflos).collect(Collectors.toList());
      for (Match match : kampfloseMatches) {
        MatchResultat resultat =
            getGruppe().getTurnier().getReglement().getTeamKampflosScorer().getResultat(match);
        match.setResultat(resultat);
        updateErgebnis(match);
      }

      // aktRunde is the highest end round of any started match, or 0 when none has started.
      // Example: started matches end in rounds 1 to 3, so a bye in round 4 gets a null score and a
      // bye in round 3 counts.
      int aktRunde = getMatches().stream().filter(Match::isGestartet)
          .mapToInt(Match::getBeendetInRunde).max().orElse(0);
      // Byes
      for (Bye bye : byes) {
        TeamResultat zwischenstand = getZwischenstand(bye.teamNr());
        MatchWertung byeWertung = (bye.runde() > aktRunde) ? null : bye.getMatchWertung();
        if (zwischenstand.setBye(bye.runde(), byeWertung)) {
          ergebnis = null;
        }
      }
    } finally {
      aktualisiereKampflosErgebnisseScheduled = false;
    }
  }

  /**
   * Führt aktualisiereKampflosErgebnisse verzögert im Event-Dispatch-Thread aus. Außerhalb des
   * Event-Dispatch-Threads wird vorher auf das Ende des aktuellen Threads gewartet.
   */
  private void scheduleAktualisiereKampflosErgebnisse() {
    // A run that is already pending absorbs this request, so repeated board changes queue only one
    // update.
    if (!aktualisiereKampflosErgebnisseScheduled) {
      aktualisiereKampflosErgebnisseScheduled = true;
      Runnable runnable = () -> {
        // This check happens again when the runnable executes. If getTeamErgebnis ran the update
        // directly in the meantime, the flag is false and the queued work is skipped.
        if (aktualisiereKampflosErgebnisseScheduled) {
          aktualisiereKampflosErgebnisse();
        }
      };
      if (SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(runnable);
      } else {
        // The helper thread waits until the calling thread ends, and only then queues the
        // runnable. An interrupt only ends the wait early, and the runnable is queued anyway.
        Thread currentThread = Thread.currentThread();
        new Thread(() -> {
          try {
            currentThread.join();
          } catch (InterruptedException e) {
          }
          SwingUtilities.invokeLater(runnable);
        }).start();
      }
    }
  }

  @Override
  public TeamturnierGruppenErgebnis getTeamErgebnis() {
    // The cache is built first, then walkovers and byes are applied. If that cleared the cache
    // again, it is rebuilt once more without a second walkover pass.
    if (ergebnis == null) {
      berechneTeamErgebnis();
      aktualisiereKampflosErgebnisse();
      // Ergebnis neu berechnen, falls es durch kampflose Ergebnisse oder Byes verworfen wurde
      if (ergebnis == null) {
        berechneTeamErgebnis();
      }
    }
    return ergebnis;
  }

  @Override
  public TeamturnierGruppenErgebnis getTeamErgebnis(int abRunde, int bisRunde,
      boolean mitAufwertungen) {
    // && binds tighter than ||. With upvaluation a fresh result is always built. Without it, a
    // fresh result is built only for a partial range whose end round is not 0. Example with 5
    // rounds: 1–5 and 2–0 use the cache, while 2–5 builds fresh.
    if (mitAufwertungen || !(abRunde == 1 && bisRunde == getRundenzahl()) && bisRunde != 0) {
      if (ergebnis == null) {
        // A stale cache means walkovers and byes may be outdated, so they are applied first. The
        // cache itself is not rebuilt here.
        aktualisiereKampflosErgebnisse();
      }
      TeamturnierGruppenErgebnis ergebnisBisRunde =
          new TeamturnierGruppenErgebnis(getGruppe(), abRunde, bisRunde, mitAufwertungen);
      for (Team team : getGruppe().getTeams()) {
        TeamResultat stand = getZwischenstand(team.getNummer());
        TeamResultat resultat = new TeamResultat(this);
        // Round-bound correction points count only inside the range. All other correction points
        // always count.
        for (Korrekturpunkte kp : stand.getKorrekturpunkte()) {
          if (kp.isRunde()) {
            int runde = kp.getRunde();
            if (runde >= abRunde && runde <= bisRunde) {
              resultat.addKorrekturpunkte(kp);
            }
          } else {
            resultat.addKorrekturpunkte(kp);
          }
        }
        List<Match> halbMatches = new ArrayList<>();
        for (Match match : getMatchesFuerTeam(team)) {
          // A match counts in the round it ends. With upvaluation, a match without a stored entry
          // falls back to its own result, reversed for the visiting team. A match still playing in
          // bisRunde becomes a half match.
          int runde = match.getBeendetInRunde();
          if (runde <= bisRunde && runde >= abRunde) {
            MatchResultat matchResultat = stand.getResultat(match);
            if (matchResultat == null && mitAufwertungen) {
              matchResultat = match.getResultat();
              if (matchResultat != null && team == match.getVisitingTeam()) {
                matchResultat = matchResultat.reverse();
              }
            }
            resultat.setMatch(match, matchResultat);
          } else if (mitAufwertungen && match.spieltInRunde(bisRunde)) {
            halbMatches.add(match);
          }
        }
        int anzHalbMatches = halbMatches.size();
        if (anzHalbMatches > 0) {
          for (Match match : halbMatches) {
            // A half match uses its score up to bisRunde, or the scoring method's average for one
            // round's boards. Only its victory points are split by the number of half matches.
            // Example: two half matches with 12 VP each count 6 each, and the IMPs stay whole.
            MatchResultat matchResultat = match.getResultat(bisRunde);
            if (matchResultat != null) {
              if (team == match.getVisitingTeam()) {
                matchResultat = matchResultat.reverse();
              }
            } else {
              matchResultat =
                  getGruppe().getTeamScoreverfahren().getDurchschnittResultat(getMovement().getBoardsProRunde());
            }
            FixedDecimal spHome = matchResultat.getSiegpunkteHome().divide(anzHalbMatches);
            FixedDecimal spVis = matchResultat.getSiegpunkteVisiting().divide(anzHalbMatches);
            FixedDecimal impsHome = matchResultat.getSekundaerpunkteHome();
            FixedDecimal impsVis = matchResultat.getSekundaerpunkteVisiting();
            int anzBoards = matchResultat.getAnzahlBoards();
            MatchBoardErgebnissumme ergSumme = matchResultat.getBoardErgebnissumme();
            resultat.setMatch(match,
                new MatchResultat(spHome, spVis, impsHome, impsVis, ergSumme, anzBoards));
          }
        }

        // Byes
        for (Bye bye : getByesFuerTeam(team)) {
          int runde = bye.runde();
          if (runde <= bisRunde && runde >= abRunde) {
            // Byes in diesem Rundenbereich
            MatchWertung matchResultat = bye.getMatchWertung();
            resultat.setBye(bye.runde(), matchResultat);
          }
        }
        // A team that has dropped out by bisRunde is listed as a dropout, with no upvaluation.
        if (getGruppe().isTeamAusgeschieden(team.getNummer(), getNummer(), bisRunde)) {
          ergebnisBisRunde.addAusfall(team, resultat);
        } else {
          if (mitAufwertungen) {
            // diff is the number of rounds in the range minus the number of counted matches, plus
            // one for each half match beyond the first. Example: rounds 1–4, 3 matches, 2 half
            // matches gives 4−3+1 = 2. So twice the average home victory points are added as an
            // upvaluation correction.
            int diff = bisRunde - abRunde + 1 - resultat.getAnzahlMatches();
            if (anzHalbMatches > 1) {
              diff += anzHalbMatches - 1;
            }
            if (diff != 0) {
              // Default-Aufwertung
              MatchResultat avg = getGruppe().getTeamScoreverfahren().getDurchschnittResultat(getMovement().getBoardsProRunde());
              FixedDecimal punkte = avg.getSiegpunkteHome().multiply(diff);
              Korrekturpunkte kp = new DirektTeamKorrekturpunkte(punkte, Result.UPVALUATION(), 0);
              resultat.addKorrekturpunkte(kp);
            }
          }
          ergebnisBisRunde.addErgebnis(team, resultat);
        }
      }
      ergebnisBisRunde.berechneRang();
      return ergebnisBisRunde;
    }
    return getTeamErgebnis();
  }

  private void berechneTeamErgebnis() {
    // Each team's current running result is added, split into ranked entries and dropouts by
    // isAusfall(Team), and then ranked.
    ergebnis = new TeamturnierGruppenErgebnis(getGruppe());
    for (Team team : getGruppe().getTeams()) {
      TeamResultat stand = getZwischenstand(team.getNummer());
      if (isAusfall(team)) {
        ergebnis.addAusfall(team, stand);
      } else {
        ergebnis.addErgebnis(team, stand);
      }
    }
    ergebnis.berechneRang();
  }

  /**
   * Never returns null. A missing team number gets a new, empty result that is stored at once.
   */
  private TeamResultat getZwischenstand(int teamNr) {
    TeamResultat resultat = zwischenstand.get(teamNr);
    if (resultat == null) {
      resultat = new TeamResultat(this);
      zwischenstand.put(teamNr, resultat);
    }
    return resultat;
  }

  @Override
  protected void berechneWertungen(int abRunde, int bisRunde,
      BiConsumer<Board, Map<Integer, Wertung>> register) {
    // Full-match round sets register only the boards of segments whose round lies in the range.
    // The set makes each board register once even when several segments share it. Other round sets
    // use the base behaviour.
    if (this instanceof FullMatchTeamDurchgang) {
      // Boards registrieren, die in diesen Matches enthalten sind
      Set<Board> boards = new HashSet<>();
      for (Match match : getMatches()) {
        for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
          Match.Segment seg = match.getSegment(i);
          int runde = seg.getRunde();
          if (runde <= bisRunde && runde >= abRunde) {
            boards.addAll(seg.getBoards());
          }
        }
      }
      for (Board board : boards) {
        Map<Integer, Wertung> resultatMap = board.getPaarErgebnis();
        register.accept(board, resultatMap);
      }
    } else {
      super.berechneWertungen(abRunde, bisRunde, register);
    }
  }

  @Override
  public TeamScore getTeamScore(int teamNr) {
    Team team = getGruppe().getTeam(teamNr);
    if (team == null) {
      return null;
    }
    getErgebnis();
    TeamturnierGruppenErgebnis teamErgebnis = getTeamErgebnis();
    TeamturnierGruppenErgebnis.Ergebnis erg = teamErgebnis.getErgebnis(teamNr);
    if (erg == null) {
      erg = teamErgebnis.getAusfallErgebnis(teamNr);
    }
    // Teams missing from the ranked entries fall back to their dropout entry.
    return new TeamScore(team, this, erg);
  }

  @Override
  public TeamScore getTeamScore(int teamNr, int abRunde, int bisRunde) {
    Team team = getGruppe().getTeam(teamNr);
    if (team == null) {
      return null;
    }
    // No upvaluation is applied. A range covering all rounds ends up reading the cached full
    // result.
    TeamturnierGruppenErgebnis teamErgebnis = getTeamErgebnis(abRunde, bisRunde, false);
    TeamturnierGruppenErgebnis.Ergebnis erg = teamErgebnis.getErgebnis(teamNr);
    if (erg == null) {
      erg = teamErgebnis.getAusfallErgebnis(teamNr);
    }
    return new TeamScore(team, this, abRunde, bisRunde, erg);
  }

  @Override
  public void boardChanged(BoardEvent e) {
    Map<Integer, FixedDecimal> teamErgebnis = e.getTeamErgebnis();
    for (Match match : getMatches(e.getBoard())) {
      MatchResultat matchResultat =
          match.setBoardErgebnis(e.getBoard(), teamErgebnis.get(match.getHomeTeamNr()),
              teamErgebnis.get(match.getVisitingTeamNr()));
      if (matchResultat != null) {
        if (match instanceof KurzSandkastenMatch) {
          // Bei Kurzmatches die zugehörigen Sandkastenmatches aktualisieren
          for (Match m : ((KurzSandkastenMatch)match).getSandkastenMatches()) {
            updateErgebnis(m);
          }
        } else {
          updateErgebnis(match);
        }
      }
    }
    // The walkover/bye update is queued before the event goes to the base class.
    scheduleAktualisiereKampflosErgebnisse();
    super.boardChanged(e);
  }

  @Override
  protected void preInit() {
    // Matches and byes are cleared before the base initialisation runs.
    clearMatchesAndByes();
    super.preInit();
  }

  @Override
  public final void addMatch(Match match) {
    matches.add(match);
  }

  @Override
  public final void removeMatch(Match match) {
    // Only a match that was actually in the list is removed, detached and followed by a
    // recalculation.
    if (matches.remove(match)) {
      match.remove();
      neuBerechnen();
    }
  }

  @Override
  public void removeMatches(Predicate<Match> predicate) {
    boolean found = false;

    Iterator<Match> iterator = matches.iterator();
    while (iterator.hasNext()) {
      Match match = iterator.next();
      if (predicate.test(match)) {
        found = true;
        iterator.remove();
        match.remove();
      }
    }
    if (found) {
      neuBerechnen();
    }
  }

  @Override
  public final void addMatchBoard(Match match, Board board) {
    List<Match> boardMatches = matchBoardsMap.get(board);
    if (boardMatches == null) {
      boardMatches = new ArrayList<>();
      matchBoardsMap.put(board, boardMatches);
    }
    boardMatches.add(match);
  }

  @Override
  public final void removeMatchBoard(Match match, Board board) {
    List<Match> boardMatches = matchBoardsMap.get(board);
    if (boardMatches != null && boardMatches.remove(match) && boardMatches.isEmpty()) {
      matchBoardsMap.remove(board);
    }
  }

  @Override
  public final List<Match> getMatches() {
    return Collections.unmodifiableList(matches);
  }

  @Override
  public final List<Match> getMatches(Board board) {
    List<Match> matchList = matchBoardsMap.get(board);
    return matchList != null ? Collections.unmodifiableList(matchList)
        : Collections.<Match> emptyList();
  }

  @Override
  public final List<Match> getMatchesFuerRunde(int runde) {
    List<Match> matchList = new ArrayList<>();
    for (Match match : matches) {
      if (match.spieltInRunde(runde)) {
        matchList.add(match);
      }
    }
    Collections.sort(matchList, new MatchInRundeComparator(runde));
    return matchList;
  }

  @Override
  public final List<Match> getMatchesBeendetInRunde(int runde) {
    List<Match> matchList = new ArrayList<>();
    for (Match match : matches) {
      if (match.getBeendetInRunde() == runde) {
        matchList.add(match);
      }
    }
    Collections.sort(matchList, new MatchInRundeComparator(runde));
    return matchList;
  }

  @Override
  public final List<Match> getMatchesFuerTeam(Team team) {
    List<Match> matchList = new ArrayList<>();
    for (Match match : matches) {
      if (match.getHomeTeam() == team || match.getVisitingTeam() == team) {
        matchList.add(match);
      }
    }
    return matchList;
  }

  @Override
  public final void addBye(Bye bye) {
    // Adding or removing a bye always triggers a full recalculation, even when removeBye finds
    // nothing to remove.
    byes.add(bye);
    neuBerechnen();
  }

  @Override
  public final void removeBye(Bye bye) {
    byes.remove(bye);
    neuBerechnen();
  }

  @Override
  public final List<Bye> getByes() {
    return Collections.unmodifiableList(byes);
  }

  @Override
  public final List<Bye> getByesFuerRunde(int runde) {
    List<Bye> byeList = new ArrayList<>();
    for (Bye bye : byes) {
      if (bye.runde() == runde) {
        byeList.add(bye);
      }
    }
    return byeList;
  }

  @Override
  public final List<Bye> getByesFuerTeam(Team team) {
    final int teamNr = team.getNummer();
    List<Bye> byeList = new ArrayList<>();
    for (Bye bye : byes) {
      if (bye.teamNr() == teamNr) {
        byeList.add(bye);
      }
    }
    // Sorted by round, so callers can walk a team's byes in order.
    Collections.sort(byeList, Comparator.comparingInt(Bye::runde));
    return byeList;
  }

  @Override
  public Comparator<Team> getStartlisteTeamComparator(int runde) {
    // Teams are ranked by first appearance in the round's matches: home team, then visiting team
    // unless it is a sandbox match. Unlisted teams follow by number. Example: with 3 listed teams,
    // team 7 gets key 3 + 7 = 10.
    List<Team> teams = new ArrayList<>();
    for (Match match : getMatchesFuerRunde(runde)) {
      teams.add(match.getHomeTeam());
      if (!match.isSandkastenMatch()) {
        teams.add(match.getVisitingTeam());
      }
    }
    return Comparator.comparing(team -> {
      int index = teams.indexOf(team);
      return (index < 0) ? (teams.size() + team.getNummer()) : index;
    });
  }

  @Override
  public Comparator<Paar> getStartlisteComparator(int runde) {
    Comparator<Team> teamComparator = getStartlisteTeamComparator(runde);
    // The team is found from the pair number modulo 100, so pair 305 belongs to team 5. Pairs
    // without a team sort last, and ties are broken by pair number.
    return Comparator.comparing((Paar paar) -> getGruppe().getTeam(paar.getNummer() % 100),
        Comparator.nullsLast(teamComparator)).thenComparingInt(Paar::getNummer);
  }

  @Override
  public void ausscheiden(int teamNr, int abRunde) {
    // Every match of the team ending in abRunde or later becomes a walkover: MINUS for the leaving
    // team and PLUS for its opponent. Only a change event fires, with no recalculation here.
    Team team = getGruppe().getTeam(teamNr);
    for (Match match : getMatchesFuerTeam(team)) {
      if (match.getBeendetInRunde() >= abRunde) {
        if (match.getHomeTeamNr() == teamNr) {
          match.setKampflos(Match.KampflosWertung.MINUS,
              Match.KampflosWertung.PLUS);
        } else {
          match.setKampflos(Match.KampflosWertung.PLUS,
              Match.KampflosWertung.MINUS);
       }
      }
    }
    fireErgebnisGeaendert();
  }

  @Override
  public void resetAusscheiden(int teamNr, int abRunde) {
    // Clears the walkover on the same set of matches that ausscheiden would mark for that round.
    Team team = getGruppe().getTeam(teamNr);
    for (Match match : getMatchesFuerTeam(team)) {
      if (match.getBeendetInRunde() >= abRunde) {
        match.resetKampflos();
      }
    }
    fireErgebnisGeaendert();
  }

  @Override
  public TeamScoreExport exportiereBoards() {
    return new TeamScoreExport(getMatches(), getByes(), getBoards(),
        DurchgangMovement.getTischOffsets(getMovement()));
  }

  @Override
  public void importiereBoards(BoardExport export) {
    List<Pair<Match.Segment, Match.Segment.LineUpSpieler>> lineUps = new ArrayList<>();
    if (export instanceof TeamScoreExport) {
      TeamScoreExport tsExport = (TeamScoreExport)export;
      for (TeamScoreExport.MatchData matchData : tsExport.getMatches()) {
        importiereMatch(matchData, lineUps);
      }
      for (TeamScoreExport.ByeData byeData : tsExport.getByes()) {
        importiereBye(byeData);
      }
    }
    super.importiereBoards(export, false);
    lineUps.forEach(p -> p.accept(Match.Segment::lineUp));
    importierePaarnummentauscheNachPaarungen(export);
  }

  private void importiereMatch(TeamScoreExport.MatchData matchData,
      List<Pair<Match.Segment, Match.Segment.LineUpSpieler>> lineUps) {
    // Prüfen, ob Teamnummern gültig sind
    TeamturnierGruppe gruppe = getGruppe();
    // Data naming an unknown team, a round beyond the round count or a table beyond the table
    // count is skipped without notice.
    Team homeTeam = gruppe.getTeam(matchData.homeTeam);
    Team visitingTeam = gruppe.getTeam(matchData.visitingTeam);
    if (homeTeam == null || visitingTeam == null) {
      return;
    }

    // Prüfen, ob Runden und ggf. Tische in Wertungsdurchgang liegen
    if (Math.max(matchData.rundeHome, matchData.rundeVisiting) > getRundenzahl()) {
      return;
    }
    if (Math.max(matchData.tischHomeRaw, matchData.tischVisitingRaw) > getMovement().getTischzahl()) {
      return;
    }

    Match match = findMatch(matchData);
    if (match == null) {
      // With the default createMatch returning null, only matches that already exist get imported
      // data.
      match = createMatch(matchData);
    }

    if (match != null) {
      importiereSegmente(match, matchData.segmentDatas, lineUps);

      match.setErgebnissumme(matchData.ergebnissumme);

      if (matchData.vorgegebeneSiegpunkte != null) {
        match.setSiegpunkte(matchData.vorgegebeneSiegpunkte.first(), matchData.vorgegebeneSiegpunkte.second());
      }

      // A walkover is set only when both sides are given, but the carry-over is always
      // overwritten.
      if (matchData.kampflosHome != null && matchData.kampflosVisiting != null) {
        match.setKampflos(matchData.kampflosHome, matchData.kampflosVisiting);
      }
      match.setCarryOver(matchData.carryOverHome, matchData.carryOverVisiting);
    }
  }

  /**
   * The export's home round is compared with the open round and its visiting round with the closed
   * round. The first match that fits is returned.
   */
  private Match findMatch(TeamScoreExport.MatchData matchData) {
    for (Match match : matches) {
      if (match.getHomeTeamNr() != matchData.homeTeam || match.getVisitingTeamNr() != matchData.visitingTeam) {
        continue;
      }
      if (match.getRundeOpen() != matchData.rundeHome || match.getRundeClosed() != matchData.rundeVisiting) {
        continue;
      }
      return match;
    }
    return null;
  }

  protected void importiereSegmente(Match match, TeamScoreExport.SegmentData[] segmentDatas,
      List<Pair<Match.Segment, Match.Segment.LineUpSpieler>> lineUps) {
    // Segment numbers start at 1 and the data array at 0. Segments the match does not have are
    // skipped together with their line-up.
    for (int i = 1; i <= segmentDatas.length; i++) {
      TeamScoreExport.SegmentData segmentData = segmentDatas[i-1];
      Match.Segment segment = match.getSegment(i);
      if (segment != null) {
        segment.setErgebnissumme(segmentData.ergebnissumme);
        segment.setKorrektur(segmentData.korrekturHome, segmentData.korrekturVisiting);
        // Aufstellung wird erst nach dem Import der Boards gesetzt
        lineUps.add(new Pair<>(segment, new Match.Segment.LineUpSpieler(segmentData.lineUp)));
      }
    }
  }

  /**
   * A bye is created only for a known team and a valid round in which the team has neither a match
   * nor a bye. The home side's round is its open round and the visiting side's round is its closed
   * round. The lookups go through the group's current round set.
   */
  private void importiereBye(TeamScoreExport.ByeData byeData) {
    TeamturnierGruppe gruppe = getGruppe();
    Team team = gruppe.getTeam(byeData.teamNr);
    if (team == null) {
      return;
    }
    if (byeData.runde > getRundenzahl()) {
      return;
    }
    if (gruppe.getDurchgang().getMatchesFuerTeam(team).stream()
        .mapToInt(match -> match.getHomeTeam() == team ? match.getRundeOpen() : match.getRundeClosed())
        .noneMatch(runde -> runde == byeData.runde)) {
      if (gruppe.getDurchgang().getByesFuerTeam(team).stream()
          .mapToInt(Bye::runde)
          .noneMatch(runde -> runde == byeData.runde)) {
      new Bye(this, byeData.teamNr, byeData.runde);
      }
    }
  }

  /**
   * Returns null here, so importiereMatch creates no new matches unless a subclass overrides this.
   */
  protected Match createMatch(TeamScoreExport.MatchData matchData) {
    return null;
  }
}
