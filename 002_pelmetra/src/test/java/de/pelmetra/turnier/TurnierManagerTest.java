/*
 * Tests saving, reopening and managing tournaments through TurnierManager. Before each test,
 * start() puts this test's manager, an autosave manager, an autosave folder inside the temporary
 * directory, the German locale settings and a license of 20 tables into the static fields of
 * PelmeTra and Lizenz; ende() clears them again and restores the autosave interval. The manager's
 * save question is answered from the field antwort, and each question is recorded in gefragt. The
 * round-trip tests build a tournament, fill in scores with scoresEintragen and pass it to
 * speichernUndOeffnen, which checks both equal rankings and byte-identical files.
 */
package de.pelmetra.turnier;

import static de.pelmetra.external.score.GeraeteTest.setze;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridgeclock.BridgeClockSettings;
import de.pelmetra.gui.Dialoge;
import de.pelmetra.gui.StartlisteController;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TurnierManagerTest {

	/**
	 * JUnit provides a new temporary directory for each test; the tournament files and the
	 * AutoSave folder are created inside it.
	 */
	@TempDir
	File dir;
	/**
	 * Cancel is the default answer, so a test that does not set this stops any close that needs a
	 * save; setting it to YES_OPTION makes the manager save instead.
	 */
	int antwort = JOptionPane.CANCEL_OPTION;
	/**
	 * Only tournaments that are actually asked about end up here, which lets a test show that
	 * unchanged tournaments are closed without a question.
	 */
	final List<String> gefragt = new ArrayList<>();
	/** The manager as the program starts it; the save question is answered by the test. */
	final TurnierManager manager = new TurnierManager() {
		@Override
		protected int frageSpeichern(Turnier turnier) {
			gefragt.add(turnier.getName());
			return antwort;
		}
	};
	/**
	 * The interval is read when the test instance is built, before any test changes it, so ende()
	 * can put the stored preference back.
	 */
	int intervall = PelmeTraPreferences.getAutoSaveInterval();

	@BeforeEach
	void start() throws Exception {
		setze(PelmeTra.class, "turnierManager", manager);
		setze(PelmeTra.class, "autoSaveManager", new AutoSaveManager());
		setze(PelmeTra.class, "autoSaveDir", new File(dir, "AutoSave"));
		setze(PelmeTra.class, "laendereinstellung", Laendereinstellung.DE);
		new File(dir, "AutoSave").mkdir();
		setze(Lizenz.class, "params", Map.of("maxTische", "20"));
	}

	@AfterEach
	void ende() throws Exception {
		setze(Lizenz.class, "params", null);
		for (String feld : new String[] { "turnierManager", "autoSaveManager", "autoSaveDir", "laendereinstellung" })
			setze(PelmeTra.class, feld, null);
		PelmeTraPreferences.setAutoSaveInterval(intervall);
	}

	/** Every table of every board gets a score. */
	static void scoresEintragen(Durchgang dg) {
		// The 11 values repeat in turn over every pairing of every board, in the order boards and
		// pairings are returned, so the 12th pairing gets 420 again through 11 % 11 = 0.
		int[] scores = { 420, -100, 140, 620, -50, 110, -1430, 90, 1430, -200, 400 };
		int i = 0;
		for (Board b : dg.getBoards())
			for (Paarung p : b.getPaarungen())
				b.setScore(p, new SpielpunktScore(scores[i++ % scores.length]));
	}

	static String rangliste(Turnier turnier) {
		Gruppe g = turnier.getGruppen().get(0);
		// A team group is compared by team, total victory points and rank; every other kind by
		// pair number, result and rank over all groups, so a second class shows up in the string
		// too.
		if (g instanceof TeamturnierGruppe tg)
			return tg.getErgebnis().getErgebnisListe().stream()
					.map(e -> e.getTeam() + " " + e.getGesamtSiegpunkte() + " " + e.getRangAb()).collect(Collectors.joining(", "));
		return turnier.getGruppen().stream().flatMap(x -> x.getPaarErgebnisse().values().stream()).map(e -> (PaarErgebnis) e)
				.map(e -> e.getPaar().getNummer() + " " + e.getErgebnis() + " " + e.getRangAb()).collect(Collectors.joining(", "));
	}

	/** Saves through the manager and opens the file in a second manager: same rankings, same file. */
	Turnier speichernUndOeffnen(Turnier turnier) throws Exception {
		// Results are computed before saving, so the rankings compared after loading are actual
		// results and not empty ones.
		turnier.getGruppen().forEach(Gruppe::neuBerechnen);
		File file = new File(dir, turnier.getName() + TurnierManager.ENDUNG);
		turnier.setFile(file);
		assertTrue(manager.turnierSpeichern(turnier));
		assertFalse(turnier.isGeaendert());
		// A separate manager loads the file, so the comparison runs against a newly read
		// tournament and not the instance that was saved.
		TurnierManager zweiter = new TurnierManager();
		zweiter.turnierOeffnen(file);
		Turnier geladen = zweiter.getTurniere().get(0);
		assertEquals(rangliste(turnier), rangliste(geladen));
		assertFalse(geladen.isGeaendert());
		File nochmal = new File(dir, "nochmal.r7t");
		TurnierManager.schreiben(geladen, nochmal);
		// The loaded tournament is written out again; Files.mismatch returns -1 only for identical
		// contents, so every saved detail must survive a load without change.
		assertEquals(-1, Files.mismatch(file.toPath(), nochmal.toPath()));
		return geladen;
	}

	static PaarturnierGruppe paarGruppe(Turnier turnier) {
		// Howell with 3 tables and 5 rounds; the round-trip test expects 6 pairs from it.
		return paarGruppe((PaarturnierGruppe) turnier.getGruppen().get(0), HowellMovementFamilie.getInstance().createMovement(3, 5));
	}

	static PaarturnierGruppe paarGruppe(PaarturnierGruppe g, PaarAbteilungMovement movement) {
		g.setMovement(new PaarMovement(movement.createDurchgangMovement()));
		for (Paar p : g.getPaare())
			p.setSpieler(new Spieler(g.getName() + "Meier" + p.getNummer() + ", Anna"), new Spieler("Schulz" + p.getNummer() + ", Bernd"));
		// Only the first Durchgang receives scores.
		scoresEintragen(g.getDurchgang(1));
		return g;
	}

	@Test
	void paarturnierMitZweiKlassenGespeichertUndGeoeffnet() throws Exception {
		Turnier turnier = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Paare", "Bonn", new Date());
		PaarturnierGruppe g = paarGruppe(turnier), b = new PaarturnierGruppe("B", (Paarturnier) turnier);
		((Paarturnier) turnier).addGruppe(paarGruppe(b, MitchellMovementFamilie.getInstance().createMovement(4, 4)));
		// Only the first value is checked after loading, through roundSeconds() being 1111, and it
		// proves that the second class keeps its own clock settings.
		b.setBridgeClockSettings(new BridgeClockSettings(1111, 60, 30, true, false, 0, 0));
		Board board = g.getDurchgang(1).getBoards().iterator().next();
		// Contract and opening lead are set on the first pairing of the first board, which is the
		// same pairing read back after loading.
		board.setKontrakt(board.getPaarungen().get(0), new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.DOUBLED, 9));
		board.setAusspiel(board.getPaarungen().get(0), new Card(Suit.HEARTS, Rank.KING));
		g.getDurchgang(1).addKorrekturpunkte(g.getPaar(2), new Korrekturpunkte(FixedDecimal.parse("-3"), "Handy", 2));

		List<? extends Gruppe> klassen = speichernUndOeffnen(turnier).getGruppen();
		Gruppe geladen = klassen.get(0);
		// B with its own movement, clock and start list
		assertEquals(List.of(6, 8), klassen.stream().map(k -> k.getPaare().size()).toList());
		assertEquals(1111, klassen.get(1).getBridgeClockSettings().roundSeconds());
		assertTrue(new StartlisteController(klassen.get(1)).createHTMLDocumentWriter(false).getCode().contains("BMeier2 - Schulz2"));
		// The name was given as one string with a comma and comes back split into surname and
		// first name.
		assertEquals("AMeier2 Anna", geladen.getPaar(2).getSpieler1().getNachname() + " " + geladen.getPaar(2).getSpieler1().getVorname());
		assertEquals("Handy", ((PaarturnierGruppe) geladen).getDurchgang(1).getKorrekturpunkte(geladen.getPaar(2)).get(0).getGrund());
		Paarung p = geladen.getDurchgang(1).getBoards().iterator().next().getPaarungen().get(0);
		assertEquals(new Card(Suit.HEARTS, Rank.KING), p.getAusspiel());
		assertEquals(4, p.getKontrakt().level());
	}

	@Test
	void individualturnierGespeichertUndGeoeffnet() throws Exception {
		// 8 players on 2 tables, each partnering each other once
		StringBuilder schema = new StringBuilder("<Schema-Individual-Movement><ID>I8</ID><Schema><Spieler>8</Spieler><Runden>7</Runden>\n");
		// Players 1 to 7 rotate by one place each round while player 8 stays put; in round 1 s is
		// 1 to 7, so the lines are "1 1 8 1 2 4 1" and "1 2 3 7 5 6 1".
		for (int r = 0; r < 7; r++) {
			int[] s = new int[7];
			for (int k = 0; k < 7; k++)
				s[k] = (r + k) % 7 + 1;
			// The explicit %1$d reuses the round number and does not move the ordinary argument
			// index, so the plain %d markers still take s[0], s[1], s[3], s[2], s[6], s[4] and
			// s[5] in that order.
			schema.append(String.format("%d 1 8 %d %d %d %1$d%n%1$d 2 %d %d %d %d %1$d%n", r + 1, s[0], s[1], s[3], s[2], s[6], s[4], s[5]));
		}
		File r7m = new File(dir, "I8.r7m");
		Files.writeString(r7m.toPath(), schema + "</Schema></Schema-Individual-Movement>");
		Turnier turnier = TurnierManager.erzeugeTurnier(Turnierart.INDIVIDUAL, "Einzel", "Köln", new Date());
		IndividualturnierGruppe g = (IndividualturnierGruppe) turnier.getGruppen().get(0);
		// The movement is taken for 8 players from the schema file just written.
		g.setMovement(new IndividualMovement(new SchemaIndividualMovementFamilie(r7m).getMovement(8, 0)));
		for (Paar p : g.getPaare())
			p.setSpieler(new Spieler("Spieler" + p.getNummer() + ", Eva"), null);
		scoresEintragen(g.getDurchgang(1));

		Gruppe geladen = speichernUndOeffnen(turnier).getGruppen().get(0);
		// All 8 players get a result after loading.
		assertEquals(8, geladen.getPaarErgebnisse().size());
		assertEquals("Spieler5", geladen.getPaar(5).getSpieler1().getNachname());
	}

	@Test
	void teamturnierMitAufstellungGespeichertUndGeoeffnet() throws Exception {
		Turnier turnier = TurnierManager.erzeugeTurnier(Turnierart.TEAM, "Teams", "Essen", new Date());
		TeamturnierGruppe g = (TeamturnierGruppe) turnier.getGruppen().get(0);
		FreiesTeamMovement movement = new FreiesTeamMovement(4, 3);
		movement.setBoardsProSegment(4);
		movement.setMaximumBoardnummer(12);
		g.setMovement(movement);
		List<Team> teams = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			Team team = new Team(i);
			team.setName("Team " + i);
			team.addPaar(new Spieler("A" + i + ", X"), new Spieler("B" + i + ", X"));
			team.addPaar(new Spieler("C" + i + ", X"), new Spieler("D" + i + ", X"));
			teams.add(team);
		}
		g.setTeams(teams);
		FreierTeamDurchgang dg = (FreierTeamDurchgang) g.getDurchgang();
		// Each row is one round of two matches: 1-2 and 3-4, then 1-3 and 2-4, then 1-4 and 2-3,
		// so each team meets each other team once and there are 6 matches in all.
		int[][] runden = { { 1, 2, 3, 4 }, { 1, 3, 2, 4 }, { 1, 4, 2, 3 } };
		for (int r = 1; r <= 3; r++)
			for (int m = 0; m < 2; m++)
				dg.createDefaultMatch(runden[r - 1][2 * m], runden[r - 1][2 * m + 1], r, m + 1, 0, 0);
		// the visiting team sits its second pair North-South: the numbers of the players must follow
		List<Spieler> heim = g.getTeam(1).getSpieler(), gast = g.getTeam(2).getSpieler();
		// Home takes the first four places in its own order; for the visitors C2 and D2 come
		// before A2 and B2, and after loading the line-up must list them in exactly this order.
		dg.getMatches().get(0).getSegment(1).lineUp(heim.get(0), heim.get(1), heim.get(2), heim.get(3), gast.get(2), gast.get(3), gast.get(0), gast.get(1));
		// The correction goes to team 3, which does not play in the match whose line-up is
		// checked.
		dg.addKorrekturpunkte(g.getTeam(3), new Korrekturpunkte(FixedDecimal.parse("-1.5"), "spät", 2));
		scoresEintragen(dg);

		TeamturnierGruppe geladen = (TeamturnierGruppe) speichernUndOeffnen(turnier).getGruppen().get(0);
		Match match = geladen.getDurchgang().getMatches().get(0);
		assertEquals("[A1, B1, C1, D1, C2, D2, A2, B2]", Arrays.toString(match.getSegment(1).getLineUp().getSpieler().toArray()));
		assertEquals(6, geladen.getDurchgang().getMatches().size());
	}

	/** Each step fills the next new-tournament dialog's fields (name, place, date) and presses OK. */
	static void neuesTurnierDialoge(List<Consumer<List<JTextField>>> schritte) {
		Dialoge.bearbeite(JOptionPane.class, op -> {
			// Fields are given in dialog order, so index 0 is the name and index 2 is the date.
			schritte.get(0).accept(Dialoge.alle(op).stream().filter(JTextField.class::isInstance).map(JTextField.class::cast).toList());
			op.setValue(JOptionPane.OK_OPTION);
			// The next step is registered from inside the current dialog's handler, so each dialog
			// the manager opens uses exactly one step, in list order.
			if (schritte.size() > 1)
				neuesTurnierDialoge(schritte.subList(1, schritte.size()));
		});
	}

	@Test
	void neuesTurnierWeistFalschesDatumUndLeerenNamenAbUndBehaeltDieEingaben() throws Exception {
		List<String> gesehen = new ArrayList<>();
		// The date is formatted the same way the dialog parses it, so replacing "31" with "32"
		// gives a day the dialog must reject.
		String tag = DateFormat.getDateInstance().format(new java.util.GregorianCalendar(2026, 11, 31).getTime());
		neuesTurnierDialoge(List.of(f -> {
			f.get(0).setText("Clubabend");
			f.get(2).setText(tag.replace("31", "32")); // taken leniently as the 1st of January
		}, f -> {
			gesehen.add(f.get(0).getText() + " " + f.get(2).getText());
			f.get(0).setText(" ");
			f.get(2).setText(tag);
		}, f -> {
			// The third dialog shows the blank name together with the corrected date; only the
			// name is fixed here, and that makes the input valid.
			gesehen.add(f.get(0).getText() + "|" + f.get(2).getText());
			f.get(0).setText("Clubabend");
		}));
		// The manager opens its dialogs on the Swing thread, so the call waits there until all
		// three dialogs are done.
		SwingUtilities.invokeAndWait(() -> manager.neuesTurnier(Turnierart.PAAR));
		assertEquals(List.of("Clubabend " + tag.replace("31", "32"), " |" + tag), gesehen);
		Turnier turnier = manager.getTurniere().get(0);
		assertEquals("Clubabend " + tag, turnier.getName() + " " + DateFormat.getDateInstance().format(turnier.getDatum()));
	}

	@Test
	void kaputteUndFremdeDateiAbgewiesen() throws Exception {
		Turnier offen = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Offen", "Bonn", new Date());
		manager.turnierHinzufuegen(offen);
		File kaputt = new File(dir, "kaputt.r7t"), fremd = new File(dir, "fremd.r7t");
		TurnierManager.schreiben(offen, kaputt);
		// Cutting a valid file after 200 characters leaves broken XML behind.
		Files.writeString(kaputt.toPath(), Files.readString(kaputt.toPath()).substring(0, 200));
		Files.writeString(fremd.toPath(), "<Spielerkartei><Spieler/></Spielerkartei>");
		manager.turnierOeffnen(kaputt);
		manager.turnierOeffnen(fremd);
		manager.turnierOeffnen(new File(dir, "fehlt.r7t"));
		// The broken file, the file with another root element and the missing file all return
		// without an exception and without adding a tournament; only the one already open is still
		// listed.
		assertEquals(List.of(offen), manager.getTurniere());
	}

	@Test
	void schliessenFragtNachGeaenderten() throws Exception {
		Turnier unveraendert = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Alt", "Bonn", new Date());
		// Only the tournament marked unchanged is closed without a question; the new one counts as
		// changed.
		unveraendert.setGeaendert(false);
		Turnier geaendert = TurnierManager.erzeugeTurnier(Turnierart.TEAM, "Neu", "Bonn", new Date());
		File file = new File(dir, "Neu.r7t");
		geaendert.setFile(file);
		manager.turnierHinzufuegen(unveraendert);
		manager.turnierHinzufuegen(geaendert);

		// The unchanged tournament is still closed before the cancel, so only the changed one is
		// left open.
		assertFalse(manager.alleTurniereSchliessen()); // cancelled: the exit stops
		assertEquals(List.of("Neu"), gefragt);
		assertEquals(List.of(geaendert), manager.getTurniere());
		antwort = JOptionPane.YES_OPTION;
		assertTrue(manager.alleTurniereSchliessen());
		// With YES the manager saves to the file set before, and only then closes the tournament.
		assertTrue(file.exists());
		assertTrue(manager.getTurniere().isEmpty());
	}

	@Test
	void nurLesenModusSpeichertNicht() throws Exception {
		// The license allows 2 tables, and the Howell group from paarGruppe uses 3, so saving must
		// be refused and no file written.
		setze(Lizenz.class, "params", Map.of("maxTische", "2"));
		Turnier turnier = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Gross", "Bonn", new Date());
		paarGruppe(turnier);
		manager.turnierHinzufuegen(turnier);
		turnier.setFile(new File(dir, "Gross.r7t"));
		assertFalse(manager.turnierSpeichern(turnier));
		assertFalse(turnier.getFile().exists());
	}

	@Test
	void autoSaveSchreibtKopieNachIntervall() throws Exception {
		// The interval is set to 1 and restored by ende(), so the autosave runs within the polling
		// time below.
		PelmeTraPreferences.setAutoSaveInterval(1);
		Turnier turnier = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Auto", "Bonn", new Date());
		paarGruppe(turnier);
		File file = new File(dir, "Auto.r7t");
		TurnierManager.schreiben(turnier, file);
		// The tournament is opened through the manager, so it counts as opened from this file and
		// unchanged, and the autosave manager sees it.
		manager.turnierOeffnen(file);
		Turnier offen = manager.getTurniere().get(0);
		Board board = offen.getGruppen().get(0).getDurchgang(1).getBoards().iterator().next();
		// The score is set on the Swing thread, and this makes the tournament changed.
		SwingUtilities.invokeAndWait(() -> board.setScore(board.getPaarungen().get(0), new SpielpunktScore(-800)));
		assertTrue(offen.isGeaendert());
		File kopie = new File(dir, "AutoSave/Auto (Autosave).r7t");
		assertFalse(kopie.exists());
		// The copy is waited for for up to 5 seconds, 50 times 100 ms.
		for (int i = 0; i < 50 && !kopie.exists(); i++)
			Thread.sleep(100);
		// Waiting on an empty task lets any work still queued on the Swing thread finish before
		// the copy is read.
		SwingUtilities.invokeAndWait(() -> { });
		Board gesichert = new TurnierManager().turnierLaden(kopie).getGruppen().get(0).getDurchgang(1).getBoards().iterator().next();
		assertEquals(-800, ((SpielpunktScore) gesichert.getPaarungen().get(0).getScore()).getResultat());
		// The autosave writes only a copy: the tournament stays changed, keeps its own file, and
		// the file on disk still lacks -800.
		assertTrue(offen.isGeaendert());
		assertSame(file, offen.getFile());
		Board original = new TurnierManager().turnierLaden(file).getGruppen().get(0).getDurchgang(1).getBoards().iterator().next();
		assertFalse(((SpielpunktScore) original.getPaarungen().get(0).getScore()).getResultat() == -800);
	}

	@Test
	void dateiInfosOhneLaden() throws Exception {
		TurnierManager.schreiben(TurnierManager.erzeugeTurnier(Turnierart.TEAM, "Pokal", "Essen",
				new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-12-14")), new File(dir, "b.r7t"));
		Turnier paar = TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Clubabend", null, null);
		TurnierManager.schreiben(paar, new File(dir, "a.r7t"));
		// c.r7t has the right extension but another root element, and d.txt has another extension;
		// neither may be listed.
		Files.writeString(dir.toPath().resolve("c.r7t"), "<Spielerkartei/>");
		Files.writeString(dir.toPath().resolve("d.txt"), "x");
		List<TurnierFileInfo> infos = TurnierFileInfo.getFileInfos(dir);
		// The infos come back sorted by file name.
		assertEquals(List.of("a.r7t", "b.r7t"), infos.stream().map(i -> i.getFile().getName()).toList());
		assertEquals(Turnierart.PAAR, infos.get(0).getArt());
		// The date was null when the file was written, so no date is read back.
		assertNull(infos.get(0).getDatum());
		assertEquals(List.of("Pokal", "Essen", "TEAM", infos.get(1).getWochentag()), List.of(infos.get(1).getTurnierName(), infos.get(1).getOrt(),
				infos.get(1).getArt().name(), java.util.Calendar.MONDAY));
		// An info knows nothing of a tournament until that file is opened; after that it returns
		// the instance held by the manager.
		assertNull(infos.get(0).getTurnier());
		manager.turnierOeffnen(new File(dir, "a.r7t"));
		assertSame(manager.getTurniere().get(0), infos.get(0).getTurnier());
	}
}
