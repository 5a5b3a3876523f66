/*
 * Exercises the Swiss master point rules on a pair tournament created through TurnierManager's
 * reflectively reached factory, with the country set to CH and a club licence placed in the static
 * Lizenz.params. It first checks the default category and that the configuration panel writes back
 * only categories that the tournament's rule set accepts. It then plays a Howell group and a
 * Mitchell group with scores derived from pair numbers and compares the PV awarded to each pair
 * and each player.
 */
package de.pelmetra.masterpunkte.ch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** The Swiss category of a tournament and its PointsVerts (the scale shipped holds placeholder values). */
class CH_MPTurnierTest {

	/**
	 * Uses one board per round and names the players after the group and pair number, so the
	 * per-player output can be traced. Each score is derived from the pairing, e.g. North-South 6
	 * against East-West 1 scores 100*6 + 10*1 = 610.
	 */
	static void spiele(PaarturnierGruppe g, PaarAbteilungMovement am) {
		am.setBoardsProRunde(1);
		g.setMovement(new PaarMovement(am.createDurchgangMovement()));
		for (Paar p : g.getPaare())
			p.setSpieler(new Spieler("Anna " + g.getName() + p.getNummer()), new Spieler("Bert " + g.getName() + p.getNummer()));
		for (Board b : g.getDurchgang(1).getBoards())
			for (Paarung p : b.getPaarungen())
				b.setScore(p, new SpielpunktScore(100 * p.getNordSued() + 10 * p.getOstWest()));
	}

	@Test
	void kategorieNachReglementUndPointsVertsJePaarUndSpieler() throws Exception {
		Field params = Lizenz.class.getDeclaredField("params");
		params.setAccessible(true);
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		// Auto-save is switched off so that creating and changing the tournament writes no files.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm).set("laendereinstellung", Laendereinstellung.CH)) {
			// A club licence for up to 10 tables; params is static and is reset to null in
			// finally.
			params.set(null, Map.of("art", "CLUB", "maxTische", "10"));
			Method neu = TurnierManager.class.getDeclaredMethod("erzeugeTurnier", Turnierart.class, String.class, String.class, Date.class);
			neu.setAccessible(true);
			Paarturnier t = (Paarturnier) neu.invoke(null, Turnierart.PAAR, "Coupe", "Bern", new Date());
			CH_MPTurnier mp = (CH_MPTurnier) t.getMPTurnier().get();
			assertEquals(CH_MPKategorie.CLUBTURNIER, mp.getTurnierkategorie());

			// a rule set that admits no championship at a club
			t.setReglement(new Reglement() {
				@Override
				public boolean checkTurnierkategorie(Turnier turnier, Turnierkategorie kategorie) {
					return kategorie != CH_MPKategorie.MEISTERSCHAFT;
				}
			});
			CH_MPTurnierKonfiguration panel = new CH_MPTurnierKonfiguration();
			panel.initFrom(mp);
			// The panel's first component is taken to be the category combo box.
			JComboBox<?> auswahl = (JComboBox<?>) panel.getComponent(0);
			auswahl.setSelectedItem(CH_MPKategorie.REGIONALTURNIER);
			panel.adapt(mp);
			assertEquals(CH_MPKategorie.REGIONALTURNIER, mp.getTurnierkategorie());
			// The rule set rejects MEISTERSCHAFT, so adapt keeps the previous REGIONALTURNIER.
			auswahl.setSelectedItem(CH_MPKategorie.MEISTERSCHAFT);
			panel.adapt(mp);
			assertEquals(CH_MPKategorie.REGIONALTURNIER, mp.getTurnierkategorie());

			// Howell, 6 pairs: 10 and 5 PV for the first two; Mitchell: each line of 3 on its own, a tie shares the 5 PV, rounded
			PaarturnierGruppe howell = t.getGruppen().get(0);
			spiele(howell, HowellMovementFamilie.getInstance().createMovement(3, 5));
			PaarturnierGruppe mitchell = new PaarturnierGruppe("B", t);
			t.addGruppe(mitchell);
			spiele(mitchell, MitchellMovementFamilie.getInstance().createMovement(3, 3));
			assertEquals("{5=5, 6=10}", pv(howell));
			// Three tied pairs share 5 PV: 5 / 3 is about 1.67, rounded to 2 each.
			assertEquals("{3=5, 101=2, 102=2, 103=2}", pv(mitchell));
			// per player, one letter per group and line: A (Howell), B and C (the Mitchell lines)
			assertEquals("[A 6: Anna A6 1. 10, Bert A6 1. 10, Anna A5 2. 5, Bert A5 2. 5], [B 3: Anna B3 1. 5, Bert B3 1. 5], [C 3: 6 x 1. 2]",
					mp.berechnePVErgebnis().getGruppenErgebnisse().stream().map(e -> "[" + e.getKuerzel() + " " + e.getAnzahl() + ": "
							+ (e.getKuerzel() == 'C' ? e.getGewinne().size() + " x 1. " + e.getGewinne().get(0).getPV()
									: e.getGewinne().stream().map(w -> w.getSpieler().getVorname() + " " + w.getSpieler().getNachname() + " " + w.getRangAb() + ". " + w.getPV())
											.collect(Collectors.joining(", "))) + "]").collect(Collectors.joining(", ")));
		} finally {
			params.set(null, null);
		}
	}

	/**
	 * Maps each pair number to its PV, leaving out pairs with none; the TreeMap orders the keys so
	 * the string is stable, and the merge function keeps the first value if a number repeats.
	 */
	static String pv(PaarturnierGruppe g) {
		return g.getErgebnis().getErgebnisListe().stream().filter(e -> e.getMP() != null)
				.collect(Collectors.toMap(e -> e.getPaar().getNummer(), e -> e.getMP(), (a, b) -> a, java.util.TreeMap::new)).toString();
	}
}
