/*
 * Exercises team tournament groups from end to end. gruppe builds a group of numbered teams, and
 * freierDurchgang or setMovement installs a movement that creates the session. spiele enters the
 * same scores on every board of a match, and stand renders the standings in ranking order as
 * "team:VP/secondary" so that a whole table compares as one string. The tests cover IMP/VP
 * standings with walkovers, byes and corrections, the short sandbox VP split per rule set,
 * withdrawal and its reset, player numbering across groups, the club movement, and an XML write
 * that reads back and writes out identically. Autosave is held off for the whole class through a
 * static field of PelmeTra.
 */
package de.pelmetra.turnier.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.locale.Reglement;
import de.pelmetra.movement.team.ClubTeamDurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.team.method.ImpsSiegpunkteScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Team standings, sandboxes, withdrawals, club movements and the team file format. */
public class TeamturnierTest {

	/** Movement changes signal an autosave; the manager is switched off here. */
	@BeforeAll
	public static void autoSaveAus() throws Exception {
		// The field is static, so this manager stays in place for every later test in the same JVM
		// until autoSaveZurueck runs.
		AutoSaveManager manager = new AutoSaveManager();
		manager.setAutoSaveEnabled(false);
		setzeAutoSave(manager);
	}

	/**
	 * Sets the field to null afterwards, not back to whatever it held before the class ran.
	 */
	@AfterAll
	public static void autoSaveZurueck() throws Exception {
		setzeAutoSave(null);
	}

	private static void setzeAutoSave(AutoSaveManager manager) throws Exception {
		Field f = PelmeTra.class.getDeclaredField("autoSaveManager");
		f.setAccessible(true);
		f.set(null, manager);
	}

	/** A group of n teams with two pairs each; without a rule set the one of the country and date. */
	public static TeamturnierGruppe gruppe(int n, Reglement reglement) {
		// Scoring with ImpsSiegpunkteScoreMethode turns a match's IMPs into victory points, which
		// the expected tables rest on, such as 20.00 for a clear win.
		Teamturnier turnier = new Teamturnier("Teams", "Essen", new Date(), new ImpsSiegpunkteScoreMethode());
		// Tests whose numbers rest on VP scales pass an explicit Reglement, so their results do
		// not follow the rule set the tournament picks for country and date.
		if (reglement != null) {
			turnier.setReglement(reglement);
		}
		TeamturnierGruppe g = new TeamturnierGruppe("A", turnier);
		// The group is both given its tournament and added to it; the XML tests find it again
		// through getGruppen().get(0).
		turnier.addGruppe(g);
		List<Team> teams = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			Team team = new Team(i);
			// Player names carry the team number, so no two players share a name; for example,
			// team 3 holds the pairs A3/B3 and C3/D3.
			team.addPaar(new Spieler("A" + i, false), new Spieler("B" + i, false));
			team.addPaar(new Spieler("C" + i, false), new Spieler("D" + i, false));
			teams.add(team);
		}
		g.setTeams(teams);
		return g;
	}

	/** A free team session as FreiesTeamPanel creates it: 4 boards per segment. */
	public static FreierTeamDurchgang freierDurchgang(TeamturnierGruppe g, int runden, boolean sandkasten) {
		// Setting the movement is what creates the session. The cast below holds only because a
		// FreiesTeamMovement yields a FreierTeamDurchgang.
		g.setMovement(movement(g.getAnzahlTeams(), runden, sandkasten));
		return (FreierTeamDurchgang) g.getDurchgang();
	}

	static FreiesTeamMovement movement(int teams, int runden, boolean sandkasten) {
		FreiesTeamMovement movement = new FreiesTeamMovement(teams, runden);
		movement.setBoardsProSegment(4);
		// Ordinary boards take the numbers 1 to 40 and sandbox boards 41 to 80, so the two ranges
		// never overlap.
		movement.setMaximumBoardnummer(40);
		movement.setMinimumSandkastenBoardnummer(41);
		movement.setMaximumSandkastenBoardnummer(80);
		movement.setSandkasten(sandkasten);
		return movement;
	}

	/** Enters the same scores on every board: open is the home team N/S, closed the visiting team N/S. */
	public static void spiele(Match match, int open, int closed) {
		for (int s = 1; s <= match.getAnzahlSegmente(); s++) {
			for (Board b : match.getSegment(s).getBoards()) {
				// The board info names this match's open and closed rooms, so each board gets
				// exactly one score per room.
				MatchBoardInfo info = match.getMatchBoardInfo(b);
				b.setScore(info.getOpen(), new SpielpunktScore(open));
				b.setScore(info.getClosed(), new SpielpunktScore(closed));
			}
		}
	}

	static String stand(TeamturnierGruppenErgebnis ergebnis) {
		// Entries come in ranking order. VP print through their own toString, so the expected
		// strings hold both forms, such as 12 and 20.00.
		return ergebnis.getErgebnisListe().stream()
				.map(e -> e.getTeam().getNummer() + ":" + e.getGesamtSiegpunkte() + "/" + e.getSekundaerpunkte())
				.collect(Collectors.joining(" "));
	}

	@Test
	public void standVonImpsSiegpunktenKampflosByeUndKorrektur() {
		TeamturnierGruppe g = gruppe(5, new Reglement());
		FreierTeamDurchgang dg = freierDurchgang(g, 2, false);
		for (int r = 1; r <= 2; r++) {
			// Each round plays 1-2 and 3-4. The Bye for team 5 is not kept, because constructing
			// it with the session is enough for it to count.
			dg.createDefaultMatch(1, 2, r, 1, 0, 0);
			dg.createDefaultMatch(3, 4, r, 2, 0, 0);
			new Bye(dg, 5, r);
		}
		// +620 in the open room and +170 in the closed room: 13 IMPs on each of 4 boards, 20 VP
		spiele(dg.getMatchesFuerRunde(1).get(0), 620, -170);
		// Walkover 3-4: team 3 gets 12 VP and 4 secondary points, and team 4 gets 0 and -4.
		dg.getMatchesFuerRunde(1).get(1).setKampflos(Match.KampflosWertung.PLUS, Match.KampflosWertung.MINUS);
		// Team 2 drops from 0 to -2 VP and ends last at -2.00/-52; the 52 is 13 IMPs on each of 4
		// boards.
		dg.addKorrekturpunkte(g.getTeam(2), new DirektTeamKorrekturpunkte(new FixedDecimal(-2, 0), "late", 1));
		// the round-2 bye counts only once round 2 is played
		assertEquals("1:20.00/52 3:12/4 5:12/4 4:0/-4 2:-2.00/-52", stand(g.getErgebnis()));
		// with upvaluation a bye counts as the team's match: round 2 adds the average (10) to teams 1 to 4 only
		assertEquals("1:30.00/52 5:24/8 3:22.00/4 4:10.00/-4 2:8.00/-52", stand(g.getErgebnis(1, 2, true)));
		// Team 2 ranks from 5, below team 4, because of its correction.
		assertEquals(5, g.getErgebnis().getErgebnis(2).getRangAb());
	}

	@Test
	public void kurzSandkastenTeiltSiegpunkteNachReglement() {
		for (Reglement.KurzSandkastenMode mode : Reglement.KurzSandkastenMode.values()) {
			TeamturnierGruppe g = gruppe(3, new Reglement() {
				// Only the short sandbox mode differs between passes. The loop variable is final
				// per pass, so the anonymous class can capture it.
				@Override
				public KurzSandkastenMode getKurzSandkastenMode() {
					return mode;
				}
			});
			FreierTeamDurchgang dg = freierDurchgang(g, 3, true);
			dg.createDefaultSandkasten(1, 2, 3, 1, 1, 2, 3, 0);
			dg.createDefaultKurzSandkasten(1, 2, 3, 3, 1, 2, 3, 0);
			List<Match> matches = dg.getMatches();
			// Both sandboxes pair 1-2, 2-3 and 3-1. A full sandbox match plays its open room in
			// round 1 and its closed room in round 2, while a short one plays both rooms in round
			// 3.
			assertEquals("[1-2 R1/2, 2-3 R1/2, 3-1 R1/2, 1-2 R3/3, 2-3 R3/3, 3-1 R3/3]", matches.stream()
					.map(m -> m.getHomeTeamNr() + "-" + m.getVisitingTeamNr() + " R" + m.getRundeOpen() + "/" + m.getRundeClosed())
					.toList().toString());
			for (int i = 0; i < matches.size(); i++) {
				// Open scores fall by 100 per match, from 420 down to -80, against -400 in the
				// closed room, so every match has its own margin.
				spiele(matches.get(i), 420 - 100 * i, -400);
			}
			// Indexes 3 to 5 hold the short matches. In split mode each match's two VP figures sum
			// to 10, e.g. 9.62 + 0.38.
			String kurz = matches.subList(3, 6).stream().map(Match::getResultat).toList().toString();
			// joint: the home team's VP over both of its short matches; split: each short match's VP halved
			assertEquals(mode == Reglement.KurzSandkastenMode.GEMEINSAME_SIEGPUNKTE ? "[13.28 : 0, 7.71 : 0, 8.80 : 0]"
					: "[10.00 : 0.00, 9.62 : 0.38, 9.34 : 0.66]", kurz);
		}
	}

	@Test
	public void ausscheidenMachtSpaetereMatchesKampflos() {
		TeamturnierGruppe g = gruppe(4, new Reglement());
		FreierTeamDurchgang dg = freierDurchgang(g, 3, false);
		// Team 1 is the visitor in round 2 (3-1) and the home team in round 3 (1-4).
		int[][] runden = { { 1, 2, 3, 4 }, { 3, 1, 2, 4 }, { 1, 4, 2, 3 } };
		for (int r = 1; r <= 3; r++) {
			dg.createDefaultMatch(runden[r - 1][0], runden[r - 1][1], r, 1, 0, 0);
			dg.createDefaultMatch(runden[r - 1][2], runden[r - 1][3], r, 2, 0, 0);
		}
		spiele(dg.getMatchesFuerRunde(1).get(0), 620, -170);
		// The table is taken after round 1's match 1-2 is played but before the withdrawal, so the
		// reset check has something to compare against.
		String vorher = stand(g.getErgebnis());
		// Team 1 withdraws from the point DurchgangRunde(1, 2) on; its round-1 match stays as
		// played.
		g.ausscheiden(1, true, new AusscheidenInfo(new DurchgangRunde(1, 2), false, false));
		Match r2 = dg.getMatchesFuerRunde(2).get(0);
		// Team 3 wins at home in round 2 and team 1 loses at home in round 3, so the walkover
		// follows the withdrawn side whatever its seat.
		assertEquals(Match.KampflosWertung.PLUS, r2.getKampflosHome());
		assertEquals(Match.KampflosWertung.MINUS, dg.getMatchesFuerRunde(3).get(0).getKampflosHome());
		assertFalse(dg.getMatchesFuerRunde(1).get(0).isKampflos());
		// Team 1 keeps its 20 VP, but its 52 secondary points drop to 44, losing 4 for each
		// walkover loss. Teams 3 and 4 each gain 12/4.
		assertEquals("1:20.00/44 3:12/4 4:12/4 2:0.00/-52", stand(g.getErgebnis()));
		assertTrue(g.isTeamAusgeschieden(1, 1, 2));
		// The reset clears those walkovers, so the table equals vorher again.
		g.resetAusscheiden(1);
		assertFalse(r2.isKampflos());
		assertEquals(vorher, stand(g.getErgebnis()));
	}

	@Test
	public void spielerNummerNachTeamwechselSeitDerQualifikation() {
		TeamturnierGruppe quali = gruppe(2, null);
		quali.setQualifikation(true);
		Spieler gewechselt = quali.getTeam(1).getPaare().get(0).getSpieler1();
		Spieler geblieben = quali.getTeam(2).getPaare().get(0).getSpieler1();
		// A number is the team number plus the index within the team: the first player of pair 0
		// in team 1 gives (1, 0).
		assertEquals(new Team.TeamSpielerNummer(1, 0), quali.getSpielerNummer(gewechselt));
		assertEquals(new Team.TeamSpielerNummer(2, 0), quali.getSpielerNummer(geblieben));
		TeamturnierGruppe finale = new TeamturnierGruppe("B", quali.getTurnier());
		quali.getTurnier().addGruppe(finale);
		Team team = new Team(2);
		// geblieben comes first in the pair and takes index 0, which is the index gewechselt held
		// in team 1.
		team.addPaar(geblieben, gewechselt);
		finale.setTeams(List.of(new Team(1), team));
		// the old index is taken in the new team, so the player gets the next free one
		assertEquals(new Team.TeamSpielerNummer(2, 0), finale.getSpielerNummer(geblieben));
		assertEquals(new Team.TeamSpielerNummer(2, 1), finale.getSpielerNummer(gewechselt));
	}

	@Test
	public void clubTeamMovementSpieltSeineMatches() {
		TeamturnierGruppe g = gruppe(4, new Reglement());
		g.setMovement(new TeamMovement(new ClubTeamDurchgangMovement(4, 4)));
		TeamDurchgang dg = g.getDurchgang();
		assertTrue(dg instanceof ClubTeamDurchgang);
		// Each of the 4 teams meets every other team once over three rounds, with home and
		// visiting sides changing.
		assertEquals("[1-4 R1, 2-3 R1, 3-1 R2, 4-2 R2, 1-2 R3, 3-4 R3]", dg.getMatches().stream()
				.map(m -> m.getHomeTeamNr() + "-" + m.getVisitingTeamNr() + " R" + m.getRundeOpen()).toList().toString());
		Match match = dg.getMatches().get(0);
		assertTrue(match instanceof BegegnungMatch);
		// The match is a BegegnungMatch of 4 boards, so spiele gives the same 20.00 : 0.00 win as
		// in the free session.
		assertEquals(4, match.getAnzahlBoards());
		spiele(match, 620, -170);
		assertEquals("20.00 : 0.00", match.getResultat().toString());
		assertEquals(1, g.getErgebnis().getErgebnis(1).getRangAb());
	}

	@Test
	public void movementUndMatchesUeberXmlUnveraendert(@TempDir Path dir) throws Exception {
		TeamturnierGruppe g = gruppe(5, null);
		FreiesTeamMovement movement = movement(5, 3, true);
		// Each option set here must survive the file: two segments, boards not duplicated, split
		// sandbox segments and table offsets 0 and 10.
		movement.setAnzahlSegmente(2);
		movement.setDuplizierteBoards(false);
		movement.setSegmenteImSandkastenSplitten(true);
		movement.setTischOffsets(0, 10);
		g.setMovement(movement);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		// The session holds a plain match, a full sandbox of teams 3 to 5, the return match 2-1 in
		// round 2 and a short sandbox in round 3.
		dg.createDefaultMatch(1, 2, 1, 1, 0, 10);
		dg.createDefaultSandkasten(3, 4, 5, 1, 2, 3, 4, 0);
		dg.createDefaultMatch(2, 1, 2, 1, 0, 10);
		dg.createDefaultKurzSandkasten(2, 4, 5, 3, 2, 3, 4, 0);
		int score = 0;
		for (Match m : dg.getMatches()) {
			// score += 30 is evaluated before -score / 2, so match k gets 30k in the open room and
			// -15k in the closed room: 30/-15, then 60/-30.
			spiele(m, score += 30, -score / 2);
		}
		// A carry over, an AVERAGE walkover, VP set by hand and a bye each add a kind of result
		// that the file must keep.
		dg.getMatches().get(0).setCarryOver(new FixedDecimal(7, 0), null);
		dg.getMatchesFuerRunde(2).get(0).setKampflos(Match.KampflosWertung.AVERAGE, Match.KampflosWertung.PLUS);
		dg.getMatchesFuerRunde(3).get(0).setSiegpunkte(new FixedDecimal(15, 0), new FixedDecimal(3, 0));
		new Bye(dg, 1, 3);
		File datei = dir.resolve("a.r7t").toFile(), nochmal = dir.resolve("b.r7t").toFile();
		schreiben(g, datei);
		TeamturnierGruppe geladen = (TeamturnierGruppe) new TurnierManager().turnierLaden(datei).getGruppen().get(0);
		assertEquals(stand(g.getErgebnis()), stand(geladen.getErgebnis()));
		schreiben(geladen, nochmal);
		// Files.mismatch returns -1 only for identical content, so the loaded group must write
		// exactly the same bytes as the original.
		assertEquals(-1, Files.mismatch(datei.toPath(), nochmal.toPath()));
	}

	@Test
	public void nordSuedSitzenBleibenTischeUeberXml(@TempDir Path dir) throws Exception {
		TeamturnierGruppe g = gruppe(4, null);
		FreiesTeamMovement movement = movement(4, 1, false);
		// The flag must come back from the file, because the check reads the loaded group.
		movement.setNordSuedBleibenSitzen(true);
		movement.setTischOffsets(0, 10);
		g.setMovement(movement);
		((FreierTeamDurchgang) g.getDurchgang()).createDefaultMatch(1, 2, 1, 1, 0, 10);
		File datei = dir.resolve("a.r7t").toFile();
		schreiben(g, datei);
		TeamturnierGruppe geladen = (TeamturnierGruppe) new TurnierManager().turnierLaden(datei).getGruppen().get(0);
		// the closed room sits at the visiting team's table with the open room's offset
		assertEquals(2, geladen.getDurchgang().getMatches().get(0).getTischClosed());
	}

	private static void schreiben(TeamturnierGruppe g, File datei) throws Exception {
		// Both files of the round-trip test are written this way, so any difference in their bytes
		// can only come from the data.
		FileCodeWriter writer = new FileCodeWriter(datei);
		XMLCodeGenerator cg = new XMLCodeGenerator(writer);
		TurnierXMLFactory.writeXML(cg, g.getTurnier());
		cg.done();
		writer.writeFile();
	}
}
