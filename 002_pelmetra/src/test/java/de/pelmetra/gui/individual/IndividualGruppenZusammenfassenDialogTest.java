package de.pelmetra.gui.individual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.gui.Dialoge;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndividualGruppenZusammenfassenDialogTest {

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void zweiKlassenWerdenAbteilungenDerErsten(@TempDir Path dir) throws Exception {
		// 8 players on 2 tables, each partnering each other once
		StringBuilder schema = new StringBuilder("<Schema-Individual-Movement><ID>I8</ID><Schema><Spieler>8</Spieler><Runden>7</Runden>\n");
		for (int r = 0; r < 7; r++) {
			int[] s = new int[7];
			for (int k = 0; k < 7; k++)
				s[k] = (r + k) % 7 + 1;
			schema.append(String.format("%d 1 8 %d %d %d %1$d%n%1$d 2 %d %d %d %d %1$d%n", r + 1, s[0], s[1], s[3], s[2], s[6], s[4], s[5]));
		}
		File r7m = dir.resolve("I8.r7m").toFile();
		Files.writeString(r7m.toPath(), schema + "</Schema></Schema-Individual-Movement>");
		Individualturnier t = (Individualturnier) TestTurnier.turnier(Turnierart.INDIVIDUAL);
		IndividualturnierGruppe a = t.getGruppen().get(0), b = new IndividualturnierGruppe("B", t);
		t.addGruppe(b);
		for (IndividualturnierGruppe g : List.of(a, b)) {
			g.getView().resetMovement(new IndividualMovement(new SchemaIndividualMovementFamilie(r7m).getMovement(8, 0)), false);
			for (Paar p : g.getPaare())
				p.setSpieler(new Spieler(g.getName() + p.getNummer(), false), null);
			for (Board board : g.getDurchgang(1).getBoards())
				for (Paarung p : board.getPaarungen())
					board.setScore(p, new SpielpunktScore(g == a ? 100 : 200));
		}
		int paarungen = a.getDurchgang(1).getBoards().stream().mapToInt(x -> x.getPaarungen().size()).sum();
		b.getDurchgang(1).addKorrekturpunkte(b.getPaar(3), new Korrekturpunkte(FixedDecimal.parse("-2"), "Handy", 0));

		// both flights are chosen at the start
		Dialoge.bearbeite(SelectionPanel.class, auswahl -> Dialoge.klicke(auswahl, Basic.OK()));
		SwingUtilities.invokeAndWait(() -> new IndividualGruppenZusammenfassenDialog(t));
		assertEquals(List.of(a), t.getGruppen());
		assertEquals(16, a.getPaare().size());
		assertEquals("B3", a.getPaar(103).getSpieler1().getNachname());
		assertEquals("Handy", a.getDurchgang(1).getKorrekturpunkte(a.getPaar(103)).get(0).getGrund());
		// the scores stay with their players: 200 for those of B
		int n = 0;
		for (Board board : a.getDurchgang(1).getBoards())
			for (Paarung p : board.getPaarungen()) {
				assertEquals(new SpielpunktScore(Individualturnier.nr1(p.getNordSued()) > 100 ? 200 : 100), p.getScore());
				n++;
			}
		assertEquals(2 * paarungen, n);
	}
}
