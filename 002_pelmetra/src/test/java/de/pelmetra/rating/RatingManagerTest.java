/*
 * Checks that a pair group's rating evaluation exists only once the license grants the rating
 * module. The group is a one-board-per-round Howell for six pairs with fixed scores.
 * PelmeTraFelder swaps in the autosave manager, the rating folder and the rating manager for the
 * length of the test. The license parameters are reset by reflection in finally, so other tests
 * see no module. The test also checks that adopting an evaluation sets the next starting ratings
 * and that a pair marked without rating drops out.
 */
package de.pelmetra.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rating of a flight's players, as the flight asks for it. */
class RatingManagerTest {

	@TempDir
	Path dir;

	@Test
	void ratingDerGruppeNurMitLizenzmodulUndGespeichert() throws Exception {
		// Lizenz.params is a private static field, so it is set with null as the target; setting
		// it to null again in finally removes the granted module.
		Field params = Lizenz.class.getDeclaredField("params");
		params.setAccessible(true);
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm).set("ratingDir", dir.toFile())
				.set("ratingManager", RatingManager.create())) {
			Paarturnier t = new Paarturnier("T", "O", new Date(), new MatchpunktScoreMethode());
			PaarturnierGruppe g = new PaarturnierGruppe("A", t);
			t.addGruppe(g);
			PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
			howell.setBoardsProRunde(1);
			g.setMovement(new PaarMovement(howell.createDurchgangMovement()));
			for (Paar p : g.getPaare())
				p.setSpieler(new Spieler("Anna Nord" + p.getNummer()), new Spieler("Bert Süd" + p.getNummer()));
			// Indexed by board number minus one, then by the pairing's position on that board, so
			// each row holds one board's three table results.
			int[][] scores = { { 110, 420, 450 }, { 110, 400, 120 }, { 140, 620, 450 }, { 110, -200, 140 }, { 450, 400, 620 } };
			for (Board b : g.getDurchgang(1).getBoards())
				for (Paarung p : b.getPaarungen())
					b.setScore(p, new SpielpunktScore(scores[b.getNummer() - 1][b.getPaarungen().indexOf(p)]));
			Spieler sieger = g.getPaar(3).getSpieler1(), letzter = g.getPaar(6).getSpieler2();

			// No license parameters are set yet, so there is no evaluation.
			assertNull(g.getRatingAuswertung());
			params.set(null, Map.of("art", "CLUB", "module", "Rating"));
			// ranks 1-2 (3 and 4), 3, 4, 5, 6 among 6 pairs of 1500: 32 * (4.5 - 2.5) / 5 up, 32 * 2.5 / 5 down
			RatingAuswertung<?> auswertung = g.getRatingAuswertung();
			// Six pairs of two players give 12.
			assertEquals(12, auswertung.getSpieler().size());
			// The winner gets 1500 + 32 * 2 / 5 = 1512.8; the last player gets 1500 - 32 * 2.5 / 5
			// = 1484.
			assertEquals(1512.8, (Double) auswertung.getRatingNachher(sieger), 1e-9);
			assertEquals(1484.0, (Double) auswertung.getRatingNachher(letzter), 1e-9);
			// the ratings taken over are where the next evaluation starts; a pair without rating drops out
			@SuppressWarnings("unchecked")
			RatingManager<Object> manager = (RatingManager<Object>) de.pelmetra.PelmeTra.getRatingManager();
			manager.uebernehmen((RatingAuswertung<Object>) auswertung);
			// Excluding pair 1 removes its two players from the 12, and the winner now starts from
			// the adopted 1512.8.
			g.getPaar(1).setOhneRatingWertung(true);
			auswertung = g.getRatingAuswertung();
			assertEquals(10, auswertung.getSpieler().size());
			assertEquals(1512.8, (Double) auswertung.getRatingVorher(sieger), 1e-9);
		} finally {
			params.set(null, null);
		}
	}
}
