/*
 * Builds pair and individual groups through TurnierManager, plays them board by board from score
 * tables and checks the resulting rankings. Rankings are checked under matchpoints, cross-IMPs and
 * Butler. The tests also cover Howell and Mitchell movement properties, schema movement
 * validation, rover pairs, movement changes and the artificial-score limits of the rule sets. The
 * country setting and a disabled autosave are installed once through FELDER and undone after all
 * tests. gruppe, howell, spiele and rangliste form the shared path: create the group, attach a
 * movement, enter NS scores up to a round, and format the ranking with shared ranks.
 */
package de.pelmetra.turnier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Reglement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.movement.paar.RoverPaarKonfiguration;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.paar.PaarMovementXMLFactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pair and individual groups set up as TurnierManager makes them, scored board by board. */
class PaarturnierTest {

	/** NS scores of a 3-table Howell with one board per round, table by table. */
	static final int[][] SCORES = { { 110, 420, 450 }, { 110, 400, 120 }, { 140, 620, 450 }, { 110, -200, 140 }, { 450, 400, 620 } };

	/**
	 * The country setting found before the tests, put back in aufraeumen.
	 */
	static Laendereinstellung land;
	/**
	 * Shared by all tests and closed only after the last one, so the disabled autosave manager
	 * stays in place throughout.
	 */
	static final PelmeTraFelder FELDER = new PelmeTraFelder();
	@TempDir
	Path dir;

	@BeforeAll
	static void programm() throws Exception {
		land = PelmeTraPreferences.getLand();
		// Fixed to DE so that results, such as the rule set picked by year in
		// dbvRegelnBegrenzenKuenstlicheScores, do not depend on the machine's preference.
		PelmeTraPreferences.setLand(Laendereinstellung.DE);
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		FELDER.set("autoSaveManager", asm);
	}

	@AfterAll
	static void aufraeumen() throws Exception {
		FELDER.close();
		PelmeTraPreferences.setLand(land);
	}

	/**
	 * jahr sets only the year of the tournament date; dbvRegelnBegrenzenKuenstlicheScores relies
	 * on it to get a different rule set.
	 */
	static PaarturnierGruppe gruppe(PaarMovement movement, int jahr) {
		Turnier t = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "T", "O", new GregorianCalendar(jahr, 5, 1).getTime());
		PaarturnierGruppe g = ((Paarturnier) t).getGruppen().get(0);
		g.setMovement(movement);
		return g;
	}

	/**
	 * Three tables and five rounds make six pairs; boards sets the number of boards per round.
	 */
	static PaarMovement howell(int boards) {
		PaarAbteilungMovement am = HowellMovementFamilie.getInstance().createMovement(3, 5);
		am.setBoardsProRunde(boards);
		return new PaarMovement(am.createDurchgangMovement());
	}

	/**
	 * Each score is looked up by board number minus one and by the pairing's position on the
	 * board, so a table needs one row per board and one column per pairing. Pairings after
	 * bisRunde stay open.
	 */
	static void spiele(NichtTeamGruppe<?, ?> g, int[][] scores, int bisRunde) {
		for (Board b : g.getDurchgang(1).getBoards()) {
			for (Paarung p : b.getPaarungen()) {
				if (p.getRunde() <= bisRunde) {
					b.setScore(p, new SpielpunktScore(scores[b.getNummer() - 1][b.getPaarungen().indexOf(p)]));
				}
			}
		}
	}

	/**
	 * Each entry reads pair=result(rank from-rank to), with the result to one decimal; a shared
	 * rank shows as a range such as 1-2.
	 */
	static String rangliste(NichtTeamGruppe<?, ?> g) {
		return g.getErgebnis().getErgebnisListe().stream()
				.map(e -> e.getPaar() + "=" + e.getErgebnis().format(1) + "(" + e.getRangAb() + "-" + e.getRangBis() + ")").toList().toString();
	}

	@Test
	void paarturnierMitHowellWirdNachMatchpunktenGewertet() {
		PaarturnierGruppe g = gruppe(howell(1), 2026);
		// pair 1: table, direction and board of each round
		assertEquals("[1/1: 6-1 [1], 2/2: 3-1 [2], 3/3: 1-5 [3], 4/3: 2-1 [4], 5/2: 1-4 [5]]",
				g.getDurchgang(1).getMovement().getBegegnungen().stream().filter(b -> b.getNordSued() == 1 || b.getOstWest() == 1).toList().toString());
		spiele(g, SCORES, 5);
		// pair 4: 100 + 50 + 100 + 50 + 100 of 500, pair 3 as much; ranked as one field
		assertEquals("[3=80.0(1-2), 4=80.0(1-2), 2=50.0(3-3), 5=40.0(4-4), 1=30.0(5-5), 6=20.0(6-6)]", rangliste(g));
	}

	@Test
	void gleicheMatchpunkteTeilenSichDenPlatzTrotzRundung() {
		// Four tables and seven rounds give eight pairs over seven boards.
		PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(4, 7);
		howell.setBoardsProRunde(1);
		PaarturnierGruppe g = gruppe(new PaarMovement(howell.createDurchgangMovement()), 2026);
		spiele(g, new int[][] { { 110, 140, 120, 140 }, { 120, 120, 100, 140 }, { 50, 100, 110, 110 }, { 110, 110, 110, 50 },
				{ 100, 50, 140, 50 }, { 170, 170, 140, 100 }, { 100, 120, 120, 120 } }, 7);
		// 8 and 1 both scored 17 of 42 matchpoints, summed from board values in sixths rounded differently
		assertEquals("[7=69.0(1-1), 2=64.3(2-2), 5=59.5(3-3), 6=54.8(4-4), 8=40.5(5-6), 1=40.5(5-6), 3=35.7(7-8), 4=35.7(7-8)]", rangliste(g));
	}

	@Test
	void howellJederTrifftJedenUndSpieltJedenBoardsatzEinmal() {
		// Each table count n gets the full 2n - 1 rounds, so every pair should meet every other
		// pair exactly once.
		for (int tische = 2; tische <= 8; tische++) {
			Set<String> treffen = new HashSet<>();
			for (SchemaBegegnung b : HowellMovementFamilie.getInstance().createMovement(tische, 2 * tische - 1).getSchemaBegegnungen()) {
				// Each meeting is keyed with the lower pair first, and each pair is also keyed
				// with each board set; any failed add means a repeat.
				int a = Math.min(b.getNordSued(), b.getOstWest()), c = Math.max(b.getNordSued(), b.getOstWest());
				assertTrue(treffen.add(a + "-" + c) && treffen.add(a + "/" + b.getBoardsatz()) && treffen.add(c + "/" + b.getBoardsatz()), b.toString());
				// with 2 and 3 tables no Howell gives each table its own set (no Room square of side 3 or 5)
				assertTrue(tische <= 3 || treffen.add("R" + b.getRunde() + "/" + b.getBoardsatz()), b.toString());
			}
			// n tables times 2n - 1 rounds; for 8 tables that is 8 × 15 = 120 meetings, which
			// equals the 16 × 15 / 2 pairs among 16.
			assertEquals(tische * (2 * tische - 1), treffen.stream().filter(t -> t.contains("-")).count());
		}
	}

	@Test
	void impsButlerGleichstandUndKorrekturen() {
		PaarturnierGruppe g = gruppe(howell(1), 2026);
		spiele(g, SCORES, 5);
		// 3 and 4 met on board 1, where 4 scored the top
		g.beiGleichstandAufzuloesenderRang(1);
		assertEquals("[4=80.0(1-1), 3=80.0(2-2), 2=50.0(3-3), 5=40.0(4-4), 1=30.0(5-5), 6=20.0(6-6)]", rangliste(g));
		// The penalty of 10 points against pair 4's 500 possible costs 2 percent, from 80.0 to
		// 78.0.
		g.getDurchgang(1).addKorrekturpunkte(g.getPaar(4), new Korrekturpunkte(new FixedDecimal(-10, 0), "Strafe", 0));
		assertEquals("78.0", g.getErgebnis().getErgebnis(4).getErgebnis().format(1));
		// cross-IMPs of 4: (8+1) + (0+7) + (10+5) + (-7+1) + (2+6), less the 10 points
		g.setScoreMethode(new ImpsScoreMethode(false));
		// 9 + 7 + 15 - 6 + 8 = 33, less 10 gives 23.0.
		assertEquals("23.0", g.getErgebnis().getErgebnis(4).getErgebnis().format(1));
		// Butler against the data 330, -210, 400, -20, -490: 3 + 3 + 6 - 3 + 3, less 10
		g.setScoreMethode(new ButlerScoreMethode(false));
		// 3 + 3 + 6 - 3 + 3 = 12, less 10 gives 2.0.
		assertEquals("2.0", g.getErgebnis().getErgebnis(4).getErgebnis().format(1));
	}

	@Test
	void individualturnierMitSchemaMovement() throws Exception {
		Individualturnier t = (Individualturnier) TurnierManager.erzeugeTurnier(Turnierart.INDIVIDUAL, "T", "O", new Date());
		IndividualturnierGruppe g = t.getGruppen().get(0);
		SchemaIndividualMovement m = individual("1 1 1 2 3 4 1\n1 2 5 6 7 8 1\n2 1 1 3 5 7 2\n2 2 2 4 6 8 2").getMovement(8, 0);
		m.validate();
		m.setBoardsProRunde(1);
		g.setMovement(new IndividualMovement(m));
		spiele(g, new int[][] { { 420, 170 }, { -100, 200 } }, 2);
		assertEquals("[2=100.0(1-2), 7=100.0(1-2), 1=50.0(3-6), 4=50.0(3-6), 5=50.0(3-6), 8=50.0(3-6), 3=0.0(7-8), 6=0.0(7-8)]", rangliste(g));
	}

	SchemaIndividualMovementFamilie individual(String schema) throws Exception {
		// Wraps the rows in the root element with 8 players and 2 rounds, writes the result as
		// I.r7m in the temporary folder and loads it as a family.
		File f = Files.writeString(dir.resolve("I.r7m"), "<Schema-Individual-Movement><Schema><Spieler>8</Spieler><Runden>2</Runden>\n"
				+ schema + "</Schema></Schema-Individual-Movement>").toFile();
		return new SchemaIndividualMovementFamilie(f);
	}

	@Test
	void fehlerhafteSchemaMovementsWerdenAbgelehnt() throws Exception {
		File f = Files.writeString(dir.resolve("P.r7m"), "<Schema-Paar-Movement><Schema><Tische>2</Tische>\n"
				+ "1 1 1 2 1\n1 2 2 3 2\n</Schema></Schema-Paar-Movement>").toFile();
		// Pair 2 sits at both tables of round 1, which the message below reports as a double
		// entry.
		SchemaPaarMovementFamilie familie = new SchemaPaarMovementFamilie(f, false, true);
		assertNull(familie.getMovement(2, 0)); // the faulty schema is refused, not offered
		MovementException e = assertThrows(MovementException.class,
				() -> new SchemaPaarMovement(familie, 2, false, MovementSchema.parse("1 1 1 2 1\n1 2 2 3 2\n", 0)).validate());
		assertTrue(e.getMessage().endsWith(Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " 2 / " + Movements.ROUND() + " 1"), e.getMessage());
		// In this schema player 1 meets board set 1 in both rounds, so validate names player 1 and
		// board set 1.
		e = assertThrows(MovementException.class, () -> individual("1 1 1 2 3 4 1\n1 2 5 6 7 8 2\n2 1 1 3 5 7 1\n2 2 2 4 6 8 2").getMovement(8, 0).validate());
		assertTrue(e.getMessage().endsWith(Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " 1 / " + Movements.BOARDSET() + " 1"), e.getMessage());

		// cut-off files: refused with a message and not offered
		List<String> meldungen = new ArrayList<>();
		// Keeps the first line of each message sent to the de.pelmetra logger, so the refusals of
		// the cut-off files can be compared below.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				meldungen.add(r.getMessage().lines().findFirst().get());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger("de.pelmetra").addHandler(handler);
		// movementDir is the temporary folder and instMovementDir a folder that does not exist, so
		// only the broken files written below can be found.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("movementDir", dir.toFile()).set("instMovementDir", dir.resolve("fehlt").toFile())) {
			Files.writeString(Files.createDirectories(dir.resolve("Paar")).resolve("P.r7m"), "<Schema-Paar-Movement><Schema><Tische>2</Tische>\n1 1");
			Files.writeString(Files.createDirectories(dir.resolve("Individual")).resolve("I.r7m"), "<Schema-Individual-Movement><Schema>");
			// The factory is built through its private constructor so that its list is read with
			// the folders set above.
			Constructor<PaarMovementFactory> neu = PaarMovementFactory.class.getDeclaredConstructor();
			neu.setAccessible(true);
			assertTrue(neu.newInstance().getMovementList().stream().noneMatch(SchemaPaarMovementFamilie.class::isInstance));
			assertEquals(List.of(), SchemaIndividualMovementFamilie.getFamilien());
			// Each refusal is logged once, the pair file before the individual file, as the file
			// name followed by a colon.
			assertEquals(List.of("P.r7m:", "I.r7m:"), meldungen);
		} finally {
			// Removed in finally so the handler does not collect messages from later tests.
			Logger.getLogger("de.pelmetra").removeHandler(handler);
		}
	}

	@Test
	void expandedUndDoubleWeaveMitchellAusIhremPanel() {
		for (String id : List.of(PaarMovementFactory.EXPANDED_MITCHELL, PaarMovementFactory.DOUBLE_WEAVE_MITCHELL)) {
			PaarMovementFactory.MovementKonfigurationsPanel panel = PaarMovementFactory.getFactory().getMovementFamilieByID(id).createKonfigurationsPanel();
			// Four tables give NS pairs 1 to 4 and EW pairs 101 to 104, as checked below.
			panel.setInitialeTischzahl(4);
			PaarturnierGruppe g = gruppe(panel.createMovement(), 2026);
			List<Begegnung> begegnungen = g.getDurchgang(1).getMovement().getBegegnungen();
			// expanded: all 4 rounds with 4 tables, a plain Mitchell has 3; no pair plays a board twice
			assertEquals(id.equals(PaarMovementFactory.EXPANDED_MITCHELL) ? 16 : 12, begegnungen.size());
			for (int paar : List.of(1, 2, 3, 4, 101, 102, 103, 104)) {
				Set<Integer> boards = new HashSet<>();
				// addAll returns false when a pair would get a board it already had.
				begegnungen.stream().filter(b -> b.getNordSued() == paar || b.getOstWest() == paar).forEach(b -> assertTrue(boards.addAll(b.getBoardnummern())));
			}
			// A zero score at every pairing up to round 4 completes every board, which is enough
			// for the completion and Mitchell-mode checks.
			spiele(g, new int[8][4], 4);
			assertTrue(g.getErgebnis().isMitchellMode());
			assertTrue(g.getDurchgang(1).isCompleted());
		}
	}

	@Test
	void roverpaarBehaeltGespielteRundenUndWirdAlsXmlGelesen() throws Exception {
		PaarMovement howell = howell(1);
		PaarturnierGruppe g = gruppe(howell, 2026);
		spiele(g, SCORES, 2);
		// a late pair comes from round 3 on, as the configuration panel adds it
		RoverAbteilungMovement rover = RoverAbteilungMovement.create((PaarBegegnungAbteilungMovement) howell.getDurchgangMovement(1).getAbteilungMovement(0).clone(),
				new RoverPaarKonfiguration(3, null, null), true, false);
		// Resetting to the rover movement lets pair 7 join from round 3, while the boards scored
		// in rounds 1 and 2 keep their results.
		g.resetMovement(new PaarMovement(rover.createDurchgangMovement()));
		assertEquals(7, g.getPaare().size());
		// Exactly the six scores of rounds 1 and 2 survive the reset: three tables times two
		// rounds.
		assertEquals("[6=110, 2=420, 4=450, 6=110, 3=400, 5=120]", g.getDurchgang(1).getBoards().stream().flatMap(b -> b.getPaarungen().stream())
				.filter(p -> p.getScore() != null).map(p -> p.getNordSued() + "=" + p.getScore()).toList().toString());
		// Pair 7 plays rounds 3 to 5 with one board each, so it appears on three boards.
		assertEquals(3, g.getDurchgang(1).getBoards().stream().filter(b -> b.getPaarung(7) != null).count());

		// Writes the movement as XML, reads it back from a file and compares the meetings of
		// session 1.
		CodeWriter w = new CodeWriter();
		XMLCodeGenerator cg = new XMLCodeGenerator(w);
		PaarMovementXMLFactory.writeXML(cg, g.getMovement());
		cg.done();
		PaarMovement gelesen = new PaarMovementXMLFactory().buildFromFile(Files.writeString(dir.resolve("m.xml"), w.getCode()).toFile());
		assertEquals(g.getMovement().getDurchgangMovement(1).getBegegnungen(), gelesen.getDurchgangMovement(1).getBegegnungen());
	}

	@Test
	void movementwechselBehaeltDieScores() {
		// Three tables and three rounds; only board 1's row holds non-zero scores.
		PaarMovement mitchell = new PaarMovement(MitchellMovementFamilie.getInstance().createMovement(3, 3).createDurchgangMovement());
		PaarturnierGruppe g = gruppe(mitchell, 2026);
		int[][] scores = new int[6][3];
		scores[0] = new int[] { 100, 200, 300 };
		spiele(g, scores, 3);
		PaarAbteilungMovement zweiRunden = MitchellMovementFamilie.getInstance().createMovement(3, 2);
		// Dropping to two rounds keeps the first two results of board 1 and discards the third.
		g.resetMovement(new PaarMovement(zweiRunden.createDurchgangMovement()));
		assertEquals(2, g.getDurchgang(1).getRundenzahl());
		assertEquals(List.of(100, 200), g.getDurchgang(1).getBoardserie().getBoard(1).getPaarungen().stream()
				.map(p -> ((SpielpunktScore) p.getScore()).getResultat()).toList());
	}

	@Test
	void dbvRegelnBegrenzenKuenstlicheScores() {
		// pair 1 gets 40% on boards 1-3 and plays 100% and 25% on boards 4 and 5 (average 62.5)
		int[][] scores = { { 0, 100, 50 }, { 0, 140, 110 }, { 620, 620, 0 }, { 100, 200, -100 }, { 100, 100, 400 } };
		TreeMap<String, String> ergebnisse = new TreeMap<>();
		// The tournament year picks the rule set; 0 means a tournament in the latest year with a
		// plain new Reglement set afterwards.
		for (int jahr : List.of(2021, 2023, 2026, 0)) {
			PaarturnierGruppe g = gruppe(howell(1), jahr == 0 ? 2026 : jahr);
			if (jahr == 0) {
				g.getTurnier().setReglement(new Reglement());
			}
			spiele(g, scores, 5);
			for (int bn = 1; bn <= 3; bn++) {
				Board b = g.getDurchgang(1).getBoardserie().getBoard(bn);
				// Pair 1 gets three artificial minus scores on boards 1 to 3, so a third
				// artificial score exists for the rule under test.
				b.setScore(b.getPaarung(1), KuenstlicherScore.K_MINUS_MINUS);
			}
			// The TreeMap orders the rule set names, which fixes the order of the expected string.
			ergebnisse.put(g.getTurnier().getReglement().toString(), g.getErgebnis().getErgebnis(1).getErgebnis().format(1));
		}
		// the third artificial score becomes the session average (2020/2022), or 50% with under 75% played (2026)
		assertEquals("{DBV - TO2020=53.5, DBV - TO2022=53.5, DBV - TO2026=51.0, WBF=49.0}", ergebnisse.toString());
	}
}
