/*
 * Swiss pairing for team rounds: ranks come from the base class, and meetings since the last Swiss
 * reset are recorded in a Swiss object, whose result is mapped back to pairings and byes. An odd
 * team count without sandkasten adds a phantom team at index anz, so pairing with it means a bye.
 * With dead-end avoidance, teams already placed in this and later rounds stay in the ranking and
 * are passed to Swiss as fixed. guaranteeFurtherRounds is then called with the number of remaining
 * rounds.
 */
package de.pelmetra.movement.math;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

public class TeamSwiss extends TeamRundenPaarungBerechnung {

   private final boolean sackgassenVermeidung;

   public TeamSwiss(FreierTeamDurchgang durchgang, boolean sackgassenVermeidung) {
      super(durchgang);
      this.sackgassenVermeidung = sackgassenVermeidung;
   }

   @Override
   protected List<Pairing> calcPairings(int runde) {
      int anz = rangfolge.size();
      // Example: 7 teams and no sandkasten give a bye and swissAnz 8, with the phantom at index 7.
      boolean bye = !sandkasten && anz % 2 == 1;
      int swissAnz = bye ? anz + 1 : anz;
      Swiss swiss = createSwiss(swissAnz);
      // Only meetings from this round on are marked as played, so meetings from before a reset can
      // repeat.
      int abRunde = durchgang.getLastSwissResetRoundBefore(runde);
      markMatchesPlayed(swiss, abRunde);
      if (bye) {
         markByes(swiss, abRunde);
      }
      BitSet paired = toBitSet(pairedTeams, swissAnz);
      // An odd number of already placed teams means one of them holds this round's bye, so the
      // phantom counts as placed too.
      if (bye && paired.cardinality() % 2 == 1) {
         paired.set(anz);
      }
      int rundenzahl = durchgang.getRundenzahl();
      PelmeTraLogging.getLogger()
            .info(() -> "Team pairing calculation: " + swiss.getClass().getSimpleName() + ", round=" + runde + "/"
                  + rundenzahl + ", teams=" + anz + ", bye=" + bye + ", sandkasten=" + sandkasten + ", avoidDeadEnds="
                  + sackgassenVermeidung);
      if (runde < rundenzahl) {
         // Each later round is passed with its distance from the current round, 1 for the next.
         BitSet nextRoundPaired = getRoundPaired(runde + 1, swissAnz, bye);
         swiss.markPaired(1, nextRoundPaired);
         if (sackgassenVermeidung) {
            for (int r = runde + 2; r <= rundenzahl; r++) {
               swiss.markPaired(r - runde, getRoundPaired(r, swissAnz, bye));
            }
            swiss.guaranteeFurtherRounds(rundenzahl - runde);
         }
      }

      List<Pairing> pairings = swiss.calcPairings(bye, paired);

      // Any pairing with the phantom becomes a single-team pairing: with 7 teams, (3, 7) becomes a
      // bye for rank 3.
      if (pairings != null && bye) {
         ListIterator<Pairing> iter = pairings.listIterator();
         while (iter.hasNext()) {
            Pairing p = iter.next();
            if (p.first() == anz) {
               iter.set(new Pairing(p.second()));
            } else if (p.second() == anz) {
               iter.set(new Pairing(p.first()));
            }
         }
         return pairings;
      }
      return pairings;
   }

   private BitSet getRoundPaired(int r, int swissAnz, boolean bye) {
      List<Team> roundTeams = getPairedTeamsForRound(r);
      BitSet roundPaired = toBitSet(roundTeams, swissAnz);
      if (bye) {
         // Same phantom rule as in calcPairings: an odd number of byes in round r also marks index
         // swissAnz - 1.
         List<Team> roundByes = durchgang.getByesFuerRunde(r).stream().map(Bye::getTeam).toList();
         roundPaired.or(toBitSet(roundByes, swissAnz));
         if (roundByes.size() % 2 == 1) {
            roundPaired.set(swissAnz - 1);
         }
      }
      return roundPaired;
   }

   /**
    * Bits are positions in rangfolge; teams not in it, such as eliminated ones, are skipped.
    */
   private BitSet toBitSet(List<Team> teams, int nbits) {
      BitSet bitSet = new BitSet(nbits);
      for (Team team : teams) {
         int index = rangfolge.indexOf(team);
         if (index >= 0) {
            bitSet.set(index);
         }
      }
      return bitSet;
   }

   private List<Team> getPairedTeamsForRound(int runde) {
      List<Team> teams = new ArrayList<>();
      for (Match m : durchgang.getMatchesFuerRunde(runde)) {
         teams.add(m.getHomeTeam());
         teams.add(m.getVisitingTeam());
      }
      return teams;
   }

   @Override
   protected String getNoPossiblePairingsMessage() {
      return Movements.NO_FURTHER_SWISS_ROUND_POSSIBLE(getSwissSystemName(sackgassenVermeidung));
   }

   protected String getSwissSystemName(boolean withDeadEndAvoidance) {
      return withDeadEndAvoidance ? MovementNames.SWISS_PLUS() : MovementNames.SWISS();
   }

   /**
    * With dead-end avoidance, already placed teams are kept so they can be passed to Swiss as
    * fixed.
    */
   @Override
   protected boolean ignorePairedTeams() {
      return !sackgassenVermeidung;
   }

   protected Swiss createSwiss(int anz) {
      return new Swiss(anz);
   }

   /**
    * A match counts when its open or closed round lies at or after abRunde; a match with a team
    * missing from the ranking is skipped.
    */
   private void markMatchesPlayed(Swiss swiss, int abRunde) {
      for (Match match : durchgang.getMatches()) {
         int r1 = match.getRundeOpen();
         int r2 = match.getRundeClosed();
         if (r1 >= abRunde || r2 >= abRunde) {
            int ih = rangfolge.indexOf(match.getHomeTeam());
            if (ih < 0) {
               continue;
            }
            int iv = rangfolge.indexOf(match.getVisitingTeam());
            if (iv < 0) {
               continue;
            }
            swiss.markPlayed(ih, iv);
         }
      }
   }

   private void markByes(Swiss swiss, int abRunde) {
      for (Bye bye : durchgang.getByes()) {
         int runde = bye.runde();
         if (runde >= abRunde) {
            int i = rangfolge.indexOf(bye.getTeam());
            if (i >= 0) {
               // A bye is recorded as a meeting with the phantom index rangfolge.size(), which
               // equals anz.
               swiss.markPlayed(i, rangfolge.size());
            }
         }
      }
   }

}
