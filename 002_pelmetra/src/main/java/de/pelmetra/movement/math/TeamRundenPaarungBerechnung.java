/*
 * Computes the pairings for one team tournament round and turns them into matches, byes and
 * three-team sandkasten groups. generateMatches first collects the teams still to be placed and
 * the free tables, then ranks those teams by standings up to the previous round. It then runs the
 * subclass's calcPairings on a worker thread while a modal progress dialog blocks the caller.
 * Pairings hold positions in rangfolge, not team numbers, so rangfolge must stay unchanged between
 * the calculation and match creation. A user cancel sets a shared flag and interrupts the worker,
 * which calcPairings can poll through isPairingCancelled. Past home counts and third-table counts
 * then decide which team is home and who takes a sandkasten's second position.
 */
package de.pelmetra.movement.math;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.concurrent.ProgressViewDialog;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.SwingUtilities;

public abstract class TeamRundenPaarungBerechnung {

   protected final FreierTeamDurchgang durchgang;
   /**
    * Teams of the round in ranking order, best first; every index in a Pairing points into this
    * list, and it is rebuilt on each generateMatches call.
    */
   protected List<Team> rangfolge;
   /**
    * Teams that already have a match or bye in the round being paired; getTeams fills it.
    */
   protected List<Team> pairedTeams;
   /**
    * Free table numbers counted from 1, without the section's table offset, in ascending order;
    * match creation takes them from the front.
    */
   protected List<Integer> tische;
   /**
    * Copied from the movement at construction; TeamSwiss reads it to decide whether an odd team
    * count gets a bye.
    */
   protected boolean sandkasten;
   /**
    * Shared between the calling thread and the worker, and reset at the start of every
    * calculation.
    */
   private final AtomicBoolean pairingCancelled = new AtomicBoolean(false);
   /**
    * Worker of the running calculation; a cancel clears it, so the worker is interrupted at most
    * once.
    */
   private final AtomicReference<Thread> pairingThread = new AtomicReference<>();

   public TeamRundenPaarungBerechnung(FreierTeamDurchgang durchgang) {
      this.durchgang = durchgang;
      this.sandkasten = durchgang.getMovement().isSandkasten();
   }

   /**
    * Returns without showing a dialog when no team is left to pair. The call blocks in
    * dialog.setVisible(true) until the worker closes the dialog or the user cancels, and only then
    * reads the result.
    */
   public void generateMatches(int runde) {
      List<Team> teams = getTeams(runde);
      if (teams.isEmpty()) {
         return;
      }
      // Must run before the worker starts, because calcPairings reads rangfolge.
      getRangfolge(teams, runde - 1);
      AtomicReference<List<Pairing>> resultRef = new AtomicReference<>();
      AtomicReference<Throwable> excRef = new AtomicReference<>();
      AtomicReference<ProgressViewDialog> dialogRef = new AtomicReference<>();
      pairingCancelled.set(false);
      ProgressViewDialog dialog = new ProgressViewDialog(PelmeTra.getFrame(), true,
            Movements.PAIRING_CALCULATION()) {
         @Override
         public void userInterrupt() {
            uiCancel(this);
         }
      };
      dialog.setMainText(Movements.PAIRING_CALCULATION_RUNNING());
      dialogRef.set(dialog);
      // The result is stored only when no cancel came in, so a finish after a cancel leaves
      // resultRef null; any throwable, errors included, is handed back through excRef.
      Thread worker = new Thread(() -> {
         try {
            List<Pairing> p = calcPairings(runde);
            if (!pairingCancelled.get()) {
               resultRef.set(p);
            }
         } catch (Throwable t) {
            excRef.set(t);
         } finally {
            // The close is posted to the Swing event thread, and the isShowing check skips a
            // dialog that the cancel path has already disposed.
            SwingUtilities.invokeLater(() -> {
               ProgressViewDialog d = dialogRef.get();
               if (d != null && d.isShowing()) {
                  d.done();
               }
            });
         }
      }, "Pairing-Calculation-Thread");
      pairingThread.set(worker);
      // Daemon, so an abandoned calculation does not keep the JVM alive.
      worker.setDaemon(true);
      worker.start();
      dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      dialog.setVisible(true);
      // A cancel ends silently, without creating matches or showing a message.
      if (pairingCancelled.get()) {
         return;
      }
      if (excRef.get() != null) {
         Throwable t = excRef.get();
         PelmeTra.showError(Movements.PAIRING_CALCULATION_ERROR(), t);
         return;
      }
      List<Pairing> pairings = resultRef.get();
      // A null result means calcPairings found no pairing, which is reported with the subclass's
      // message.
      if (pairings != null) {
         generateMatches(pairings, runde);
      } else {
         PelmeTra.showError(getNoPossiblePairingsMessage());
      }
   }

   /**
    * Runs on the worker thread; returns positions in rangfolge, or null when no pairing is
    * possible, and should poll isPairingCancelled in long loops.
    */
   protected abstract List<Pairing> calcPairings(int runde);

   protected String getNoPossiblePairingsMessage() {
      return Movements.NO_POSSIBLE_PAIRINGS();
   }

   /**
    * When true, teams already placed in the round are dropped from the teams to pair; a subclass
    * that needs them as constraints returns false.
    */
   protected boolean ignorePairedTeams() {
      return true;
   }

   /**
    * Callable from any thread; getAndSet lets only one caller interrupt the worker.
    */
   public void cancelPairingCalculation() {
      pairingCancelled.set(true);
      Thread t = pairingThread.getAndSet(null);
      if (t != null) {
         t.interrupt();
      }
   }

   private void uiCancel(ProgressViewDialog dialog) {
      cancelPairingCalculation();
      if (dialog != null) {
         dialog.dispose();
      }
   }

   /**
    * True after a cancel, and also when only the interrupt has reached the current thread.
    */
   protected boolean isPairingCancelled() {
      return pairingCancelled.get() || Thread.currentThread().isInterrupted();
   }

   /**
    * Creates the round's entries in pairing order. Each sandkasten takes the next three free
    * tables, each match one and a bye none, so tische must hold enough entries or the iterator
    * throws NoSuchElementException. Listeners are notified once, after all entries exist.
    */
   private void generateMatches(List<Pairing> pairings, int runde) {
      int offsetOpen = durchgang.getMovement().getAbteilung(0).getTischOffset();
      int offsetClosed = durchgang.getMovement().getTischOffset(1);
      boolean duplizierteBoardsImSandkasten = durchgang.getMovement()
            .isDuplizierteBoardsImSandkasten();
      Map<Integer, PairingHistory> history = getPairingHistory(runde, duplizierteBoardsImSandkasten);
      Iterator<Integer> tischIter = tische.iterator();
      for (Pairing p : pairings) {
         if (p.isSandkasten()) {
            if (duplizierteBoardsImSandkasten) {
               // Only done when boards are duplicated in the sandkasten; otherwise the order from
               // calcPairings is kept.
               p = moveMostFrequentThirdTableTeamToSecond(p, history);
            }
            Team team1 = rangfolge.get(p.first());
            Team team2 = rangfolge.get(p.second());
            Team team3 = rangfolge.get(p.third());
            int tisch1 = tischIter.next();
            int tisch2 = tischIter.next();
            int tisch3 = tischIter.next();
            // The last round, where runde equals the round count, gets the short sandkasten
            // variant.
            if (runde < durchgang.getRundenzahl()) {
               durchgang.createDefaultSandkasten(team1.getNummer(), team2.getNummer(), team3.getNummer(), runde, tisch1,
                     tisch2, tisch3, offsetOpen);
            } else {
               durchgang.createDefaultKurzSandkasten(team1.getNummer(), team2.getNummer(), team3.getNummer(), runde,
                     tisch1, tisch2, tisch3, offsetOpen);
            }
         } else if (p.isBye()) {
            Team team = rangfolge.get(p.first());
            new Bye(durchgang, team.getNummer(), runde);
         } else {
            p = orientNormalMatch(p, history);
            Team homeTeam = rangfolge.get(p.first());
            Team visitingTeam = rangfolge.get(p.second());
            int tischRaw = tischIter.next();
            durchgang.createDefaultMatch(homeTeam.getNummer(), visitingTeam.getNummer(), runde, tischRaw, offsetOpen,
                  offsetClosed);
         }
      }
      durchgang.fireMovementGeaendert();
   }

   /**
    * Builds per-team counters from rounds 1 to runde-1, counting only matches whose open round is
    * that round. Home appearances come from every such match; sandkasten counts are kept only when
    * includeSandkasten is set.
    */
   private Map<Integer, PairingHistory> getPairingHistory(int runde, boolean includeSandkasten) {
      Map<Integer, PairingHistory> history = new HashMap<>();
      for (int historyRound = 1; historyRound < runde; historyRound++) {
         List<Match> roundMatches = durchgang.getMatchesFuerRunde(historyRound);
         // The sets de-duplicate: in a three-team sandkasten each team plays two matches but
         // counts once per round. Immutable empty sets do no harm, because nothing is added when
         // includeSandkasten is false.
         Set<Integer> sandkastenTeams = includeSandkasten ? new HashSet<>() : Set.of();
         Set<Integer> thirdTableTeams = includeSandkasten ? new HashSet<>() : Set.of();
         List<Match> roundSandkastenMatches = new ArrayList<>();
         int thirdTable = -1;
         if (includeSandkasten) {
            for (Match match : roundMatches) {
               if (match.getRundeOpen() == historyRound && match.isSandkastenMatch()) {
                  roundSandkastenMatches.add(match);
               }
            }
            // The third table is found only when the round has exactly three sandkasten matches:
            // the highest open table among them, e.g. tables 4, 5 and 6 give 6. Otherwise it stays
            // -1 and no team gets a third-table count.
            if (roundSandkastenMatches.size() == 3) {
               int completedRound = historyRound;
               thirdTable = roundSandkastenMatches.stream()
                     .mapToInt(sandkastenMatch -> sandkastenMatch.getTischOpenFuerRunde(completedRound)).max()
                     .orElse(-1);
            }
         }
         for (Match match : roundMatches) {
            if (match.getRundeOpen() != historyRound) {
               continue;
            }
            PairingHistory homeHistory = history.computeIfAbsent(match.getHomeTeamNr(), ignored -> new PairingHistory());
            homeHistory.homeAppearances++;
            homeHistory.lastHomeRound = historyRound;
            if (match.isSandkastenMatch() && includeSandkasten) {
               sandkastenTeams.add(match.getHomeTeamNr());
               sandkastenTeams.add(match.getVisitingTeamNr());
               if (match.getTischOpenFuerRunde(historyRound) == thirdTable) {
                  thirdTableTeams.add(match.getHomeTeamNr());
                  thirdTableTeams.add(match.getVisitingTeamNr());
               }
            }
         }
         for (int team : sandkastenTeams) {
            history.computeIfAbsent(team, ignored -> new PairingHistory()).sandkastenAppearances++;
         }
         for (int team : thirdTableTeams) {
            history.computeIfAbsent(team, ignored -> new PairingHistory()).thirdTableAppearances++;
         }
      }
      return history;
   }

   /**
    * Moves the team with the most third-table appearances, ties broken by more sandkasten
    * appearances, into the second position. If another team equals the leader on both counts, or
    * the leader is already second, the pairing is kept. Example: third-table counts 0, 1 and 3
    * select position 2 and give (first, third, second).
    */
   private Pairing moveMostFrequentThirdTableTeamToSecond(Pairing pairing, Map<Integer, PairingHistory> history) {
      int[] players = { pairing.first(), pairing.second(), pairing.third() };
      // Starting at -1 makes the first team, even with zero counts, the initial leader.
      int highestThirdTableCount = -1;
      int highestSandboxCount = -1;
      int selectedPosition = -1;
      boolean tied = false;
      for (int position = 0; position < players.length; position++) {
         PairingHistory stats = history.getOrDefault(rangfolge.get(players[position]).getNummer(),
               PairingHistory.EMPTY);
         if (stats.thirdTableAppearances > highestThirdTableCount
               || (stats.thirdTableAppearances == highestThirdTableCount
                     && stats.sandkastenAppearances > highestSandboxCount)) {
            highestThirdTableCount = stats.thirdTableAppearances;
            highestSandboxCount = stats.sandkastenAppearances;
            selectedPosition = position;
            tied = false;
         } else if (stats.thirdTableAppearances == highestThirdTableCount
               && stats.sandkastenAppearances == highestSandboxCount) {
            tied = true;
         }
      }
      if (tied || selectedPosition < 0 || selectedPosition == 1) {
         return pairing;
      }
      return switch (selectedPosition) {
      case 0 -> new Pairing(pairing.second(), pairing.first(), pairing.third());
      case 2 -> new Pairing(pairing.first(), pairing.third(), pairing.second());
      default -> pairing;
      };
   }

   /**
    * The first team stays home unless it has more home appearances, or as many and a later last
    * home round; then the two swap. Example: A home twice, last in round 3, and B home twice, last
    * in round 2, make B the home team. A team without history counts as zero.
    */
   private Pairing orientNormalMatch(Pairing pairing, Map<Integer, PairingHistory> history) {
      PairingHistory first = history.getOrDefault(rangfolge.get(pairing.first()).getNummer(), PairingHistory.EMPTY);
      PairingHistory second = history.getOrDefault(rangfolge.get(pairing.second()).getNummer(), PairingHistory.EMPTY);
      if (first.homeAppearances > second.homeAppearances
            || (first.homeAppearances == second.homeAppearances && first.lastHomeRound > second.lastHomeRound)) {
         return new Pairing(pairing.second(), pairing.first());
      }
      return pairing;
   }

   /**
    * Counters for one team; EMPTY stands for teams without history and is only read.
    */
   private static final class PairingHistory {
      private static final PairingHistory EMPTY = new PairingHistory();
      private int sandkastenAppearances;
      private int thirdTableAppearances;
      private int homeAppearances;
      private int lastHomeRound;
   }

   /**
    * Also resets pairedTeams and tische, so it must run before calcPairings and match creation.
    */
   private List<Team> getTeams(int runde) {
      List<Team> teams = new ArrayList<>();
      pairedTeams = new ArrayList<>();
      teams.addAll(durchgang.getGruppe().getTeams());
      int offset = durchgang.getMovement().getAbteilung(0).getTischOffset();
      tische = new ArrayList<>();
      // Half the teams, plus two tables when the count is odd: 7 teams give 3 + 2 = 5 tables,
      // enough for a three-team sandkasten on three tables and two matches.
      int tischzahl = durchgang.getAnzahlTeams() / 2;
      if (durchgang.getAnzahlTeams() % 2 != 0) {
         tischzahl += 2;
      }
      for (int tisch = 1; tisch <= tischzahl; tisch++) {
         tische.add(tisch);
      }
      for (Match match : durchgang.getMatchesFuerRunde(runde)) {
         pairedTeams.add(match.getHomeTeam());
         pairedTeams.add(match.getVisitingTeam());
         // Tables already used in this round are removed; the stored table number includes the
         // offset, which is subtracted to match the list.
         tische.remove(Integer.valueOf(match.getTischOpen() - offset));
      }
      for (Bye bye : durchgang.getByesFuerRunde(runde)) {
         pairedTeams.add(bye.getTeam());
      }
      // Teams eliminated as of this round are never paired, even when already placed teams are
      // kept.
      teams.removeIf(team -> durchgang.getGruppe().isTeamAusgeschieden(team.getNummer(), durchgang.getNummer(), runde));
      if (ignorePairedTeams()) {
         teams.removeAll(pairedTeams);
      }
      return teams;
   }

   /**
    * Ranks teams by results from round 1 to bisRunde. The shuffle comes first and the sort is
    * stable, so teams with equal scores end up in random order. The reversed nullsFirst comparator
    * puts teams without a result last and the rest by descending adjusted victory points, then
    * descending secondary points.
    */
   private void getRangfolge(List<Team> teams, int bisRunde) {
      TeamturnierGruppenErgebnis erg = durchgang.getTeamErgebnis(1, bisRunde, true);
      rangfolge = new ArrayList<>(teams);
      Collections.shuffle(rangfolge);
      TeamScoreverfahren tsvf = durchgang.getGruppe().getTeamScoreverfahren();
      int anzBoards = durchgang.getMovement().getBoardsProRunde();
      MatchWertung byeWertung = tsvf.getDefaultKampflosResultat(anzBoards).getHomeResultat();
      FixedDecimal byeSp = byeWertung.getSiegpunkte();
      // Negative correction points are summed and subtracted, which adds them back, so penalties
      // do not lower the ranking. Byes are rescored at the default forfeit value: two byes
      // recorded with 30 victory points in total and a default of 12 give sp - 30 + 24.
      Function<TeamturnierGruppenErgebnis.Ergebnis, FixedDecimal> spFunc = e -> {
         FixedDecimal sp = e.getGesamtSiegpunkte();
         Optional<FixedDecimal> strafpunkte = e.getKorrekturpunkte().stream().map(Korrekturpunkte::getPunkte)
               .filter(kp -> kp.signum() < 0).reduce(FixedDecimal::add);
         if (strafpunkte.isPresent()) {
            sp = sp.subtract(strafpunkte.get());
         }
         int anzBye = e.getAnzahlByes();
         if (anzBye > 0) {
            sp = sp.subtract(e.getByeSiegpunkte()).add(byeSp.multiply(anzBye));
         }
         return sp;
      };
      FixedDecimal byeImps = byeWertung.getSekundaerpunkte();
      // Secondary points get the same bye rescoring; correction points are not touched here.
      Function<TeamturnierGruppenErgebnis.Ergebnis, FixedDecimal> sekFunc = e -> {
         FixedDecimal imps = e.getSekundaerpunkte();
         int anzBye = e.getAnzahlByes();
         if (anzBye > 0) {
            imps = imps.subtract(e.getByeSekundaerpunkte()).add(byeImps.multiply(anzBye));
         }
         return imps;
      };
      rangfolge.sort(Comparator.comparing(team -> erg.getErgebnis(team.getNummer()),
            Comparator.nullsFirst(Comparator.comparing(spFunc).thenComparing(sekFunc)).reversed()));
   }
}
