/*
 * Drives ScoreGenerator on a 3-table, 5-round pair session with shuffled deals. A dialog handler
 * is registered first; it sets the round range in RundenbereichAuswahlPanel, optionally picks
 * tables, and confirms, after which the generator fills in results. The test checks that only open
 * results in the chosen rounds are filled, that each lead comes from the hand of the declarer's
 * left-hand opponent, and that choosing tables narrows the filling further. The shared test
 * tournament is cleared after each test.
 */
package de.pelmetra.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.TestDeals;
import de.pelmetra.gui.Dialoge;
import de.pelmetra.gui.RundenbereichAuswahlPanel;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScoreGeneratorTest {

	@AfterEach
	void aufraeumen() {
		TestTurnier.aufraeumen();
	}

	@Test
	void fuelltDieOffenenErgebnisseDerGewaehltenRunden() throws Exception {
		Durchgang durchgang = TestTurnier.paarturnier(3, 5).getGruppen().get(0).getDurchgang(1);
		DealSet deals = new DealSet("Test");
		for (Board b : durchgang.getBoards())
			deals.addDeal(b.getNummer(), TestDeals.shuffled(b.getNummer(), 3));
		// One deal set serves the whole board series, so setting it through the first board covers
		// every board.
		durchgang.getBoards().iterator().next().getBoardserie().setDealSet(deals);
		// A round-2 result entered before generating must survive the generation.
		Paarung eingetragen = paarungen(durchgang).stream().filter(p -> p.getRunde() == 2).findFirst().get();
		eingetragen.getBoard().setScore(eingetragen, new SpielpunktScore(-50));

		generiere(durchgang, 2, 3, auswahl -> {
		});
		for (Paarung p : paarungen(durchgang)) {
			assertEquals(p.getRunde() == 2 || p.getRunde() == 3, p.isCompleted(), "Runde " + p.getRunde());
			// the declarer's left-hand opponent leads
			if (p.getKontrakt() != null && !p.getKontrakt().isPass())
				assertTrue(p.getBoard().getTeilung().getHand(p.getKontrakt().getDeclarer().getLHO()).contains(p.getAusspiel()));
		}
		assertEquals(new SpielpunktScore(-50), eingetragen.getScore(), "an entered result stays");

		// with the tables shown, only those chosen
		generiere(durchgang, 4, 4, auswahl -> {
			// Showing the tables adds a checkbox per table; clicking the one whose text ends in "
			// 1" limits round 4 to table 1.
			Dialoge.klicke(auswahl, Movements.TABLES());
			for (Component c : Dialoge.alle(SwingUtilities.getWindowAncestor(auswahl)))
				if (c instanceof JCheckBox k && k.getText().endsWith(" 1"))
					k.doClick();
		});
		for (Paarung p : paarungen(durchgang))
			if (p.getRunde() >= 4)
				assertEquals(p.getRunde() == 4 && p.getTisch() == 1, p.isCompleted(), p.getRunde() + "/" + p.getTisch());
	}

	/**
	 * The handler must be registered before show opens the dialog. In component order, spinner 0
	 * holds the first round and spinner 1 the last.
	 */
	private static void generiere(Durchgang durchgang, int ab, int bis, Consumer<RundenbereichAuswahlPanel> auswahl) throws Exception {
		Dialoge.bearbeite(RundenbereichAuswahlPanel.class, bereich -> {
			List<IntSpinner> runden = Dialoge.alle(bereich).stream().filter(IntSpinner.class::isInstance).map(IntSpinner.class::cast).toList();
			runden.get(0).setValue(ab);
			runden.get(1).setValue(bis);
			auswahl.accept(bereich);
			Dialoge.klicke(bereich, Basic.OK());
		});
		// invokeAndWait returns only after the dialog has been handled and show has finished, so
		// the checks that follow see the filled results.
		SwingUtilities.invokeAndWait(new ScoreGenerator(durchgang)::show);
	}

	private static List<Paarung> paarungen(Durchgang durchgang) {
		return durchgang.getBoards().stream().flatMap(b -> b.getPaarungen().stream()).toList();
	}
}
