/*
 * Pairs rounds of a free team session built by TeamturnierTest, running generateMatches on the
 * Swing event thread through invokeAndWait. Each round's matches are played before the next round
 * is paired. Autosave is off for the whole class and restored afterwards. The tests cover Swiss
 * without repeats and with rotating byes, Danish and anti-Danish by rank, and cancelling through
 * the progress dialog.
 */
package de.pelmetra.movement.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.gui.Dialoge;
import de.pelmetra.locale.Reglement;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamturnierTest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The next round of a free team session, paired as the team round window does it (on the event thread). */
public class TeamRundenPaarungTest {

	@BeforeAll
	public static void autoSaveAus() throws Exception {
		TeamturnierTest.autoSaveAus();
	}

	@AfterAll
	public static void autoSaveZurueck() throws Exception {
		TeamturnierTest.autoSaveZurueck();
	}

	static FreierTeamDurchgang durchgang(int teams, int runden) {
		return TeamturnierTest.freierDurchgang(TeamturnierTest.gruppe(teams, new Reglement()), runden, false);
	}

	/**
	 * Blocks until generateMatches has returned on the event thread, so the matches are stored
	 * before the caller reads them; art chooses the pairing kind for the session.
	 */
	static void paare(FreierTeamDurchgang dg, int runde, Function<FreierTeamDurchgang, TeamRundenPaarungBerechnung> art)
			throws Exception {
		SwingUtilities.invokeAndWait(() -> art.apply(dg).generateMatches(runde));
	}

	/**
	 * Collects team numbers, not bye records, so a team with two byes counts once.
	 */
	static Set<Integer> byeTeams(FreierTeamDurchgang dg) {
		Set<Integer> teams = new HashSet<>();
		dg.getByes().forEach(b -> teams.add(b.teamNr()));
		return teams;
	}

	@Test
	public void swissPlusOhneWiederholungMitWechselndemBye() throws Exception {
		FreierTeamDurchgang dg = durchgang(5, 4);
		Set<String> begegnungen = new HashSet<>();
		for (int r = 1; r <= 4; r++) {
			paare(dg, r, d -> new TeamSwiss(d, true));
			List<Match> matches = dg.getMatchesFuerRunde(r);
			assertEquals(2, matches.size());
			assertEquals(1, dg.getByesFuerRunde(r).size());
			for (Match m : matches) {
				TeamturnierTest.spiele(m, 100 * m.getHomeTeamNr(), -50 * m.getVisitingTeamNr());
				// The key puts the lower team number first, so a repeat with home and visitor
				// swapped still fails the add.
				assertTrue(begegnungen.add(Math.min(m.getHomeTeamNr(), m.getVisitingTeamNr()) + "-"
						+ Math.max(m.getHomeTeamNr(), m.getVisitingTeamNr())));
			}
		}
		// Five teams over four rounds hand out four byes; four distinct teams means no team sat
		// out twice.
		assertEquals(4, byeTeams(dg).size());
	}

	@Test
	public void danishUndAntiDanishNachRangfolge() throws Exception {
		for (boolean anti : new boolean[] { false, true }) {
			FreierTeamDurchgang dg = durchgang(4, 2);
			dg.createDefaultMatch(1, 2, 1, 1, 0, 0);
			dg.createDefaultMatch(3, 4, 1, 2, 0, 0);
			TeamturnierTest.spiele(dg.getMatches().get(0), 620, -170); // ranks: 1, 3, 4, 2
			TeamturnierTest.spiele(dg.getMatches().get(1), 50, -20);
			paare(dg, 2, anti ? TeamAntiDanish::new : TeamDanish::new);
			Set<Set<Integer>> paarungen = new HashSet<>();
			dg.getMatchesFuerRunde(2).forEach(m -> paarungen.add(Set.of(m.getHomeTeamNr(), m.getVisitingTeamNr())));
			// With the ranking 1, 3, 4, 2, Danish pairs neighbours (1-3 and 4-2), while
			// anti-Danish pairs first with last (1-2) and the middle pair (3-4).
			assertEquals(anti ? Set.of(Set.of(1, 2), Set.of(3, 4)) : Set.of(Set.of(1, 3), Set.of(2, 4)), paarungen);
		}
	}

	@Test
	public void antiDanishGibtDasByeWiederDerMitteWennAlleEinesHatten() throws Exception {
		// Three teams give one match and one bye per round. Four byes spread over exactly three
		// teams means every team had one before any team got a second.
		FreierTeamDurchgang dg = durchgang(3, 4);
		for (int r = 1; r <= 4; r++) {
			paare(dg, r, TeamAntiDanish::new);
			assertEquals(1, dg.getMatchesFuerRunde(r).size());
			TeamturnierTest.spiele(dg.getMatchesFuerRunde(r).get(0), 100 * r, -100);
		}
		assertEquals(4, dg.getByes().size());
		assertEquals(Set.of(1, 2, 3), byeTeams(dg));
	}

	@Test
	public void abbrechenImFortschrittsdialogVerwirftDieRunde() throws Exception {
		FreierTeamDurchgang dg = durchgang(4, 2);
		// Spins for up to ten seconds while polling isPairingCancelled, which gives the cancel
		// click time to arrive. The pairing returned afterwards must still be discarded, as the
		// empty getMatches shows.
		TeamRundenPaarungBerechnung langsam = new TeamRundenPaarungBerechnung(dg) {
			@Override
			protected List<Pairing> calcPairings(int runde) {
				for (long ende = System.currentTimeMillis() + 10000; !isPairingCancelled() && System.currentTimeMillis() < ende;) {
					Thread.onSpinWait();
				}
				return List.of(new Pairing(0, 1), new Pairing(2, 3));
			}
		};
		// Set up before generateMatches starts, because the progress dialog opens while the event
		// thread is inside that call.
		Dialoge.bearbeite(JButton.class, JButton::doClick); // the dialog's only button: cancel
		SwingUtilities.invokeAndWait(() -> langsam.generateMatches(1));
		assertTrue(dg.getMatches().isEmpty());
		Dialoge.alleSchliessen();
	}
}
