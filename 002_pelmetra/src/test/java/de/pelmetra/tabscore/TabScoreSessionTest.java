/*
 * Runs the shared device scenarios of GeraeteTest against TabScoreSession. The three overrides
 * supply the session, install the external scoring program under the test folder and open its
 * panel from the main frame. The tests then check what the start writes to the database, a setting
 * toggled through the dialogs, and the recovery of sent results after a crash.
 */
package de.pelmetra.tabscore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.GeraeteTest;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.DealSet;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The TabScore jobs from the main window's showTabScorePanel(), with the TabScore2.exe stand-in. */
class TabScoreSessionTest extends GeraeteTest {

	@Override
	protected ExternalScoreSession sitzung() {
		return TabScoreSession.getSession();
	}

	@Override
	protected void programmEinrichten() throws Exception {
		// Points the program path preference at the copy installed under dir, so starting the
		// session launches that copy.
		TabScorePreferences.setTSSPath(standin.TabScore2.install(new File(dir, "TabScore")));
	}

	@Override
	protected void panelZeigen() {
		PelmeTra.getFrame().showTabScorePanel();
	}

	/**
	 * The same thirteen-card string sits in a different one of the four suit slots of each hand,
	 * so no card repeats and deals differ between boards only by number.
	 */
	static Deal deal(int board) {
		String a = "AKQJT98765432";
		return TabScore.parseDeal(board, a, "", "", "", "", a, "", "", "", "", a, "", "", "", "", a);
	}

	/** Start: the .bws with movement and hand records, TabScore running; then what the tablets send. */
	@Test
	void startErgebnisseUndVerteilungen() throws Exception {
		edt(() -> {
			DealSet deals = new DealSet("Set");
			deals.addDeal(deal(1));
			gruppe.getDurchgang(1).getBoardserie().setDealSet(deals);
			return null;
		});
		starten();
		assertEquals(2, TabScore.testTSSRunning());
		assertEquals(List.of(List.of("A", 3)), sql("select Letter, Tables from Section"));
		assertEquals(List.of(List.of(6, 1, 1, 2)), sql("select NSPair, EWPair, LowBoard, HighBoard from RoundData where [Table] = 1 and Round = 1"));
		assertEquals(List.of(List.of(1, "AKQJT98765432", true)), sql("select Board, NorthSpades, Processed from HandRecord"));

		assertEquals(deal(2), ergebnisUndVerteilungGesendet());
	}

	/** The settings dialog from the section dialog stores the setting and applies it to the running section. */
	@Test
	void einstellungen() throws Exception {
		// The preference is saved here and restored in finally, because the click flips the stored
		// value.
		boolean leadCard = TabScorePreferences.getLeadCard();
		try {
			starten();
			sectionWaehlen();
			klicke(de.pelmetra.i18n.Terms.SETTINGS());
			klicke(de.pelmetra.i18n.TabScore.LEAD_CARD());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			// One click on the lead card setting flips both the stored preference and the Settings
			// table of the running section.
			assertEquals(!leadCard, TabScorePreferences.getLeadCard());
			assertEquals(List.of(List.of(!leadCard)), sql("select LeadCard from Settings"));
		} finally {
			TabScorePreferences.setLeadCard(leadCard);
		}
	}

	/** After a crash the next start takes up today's .bws again, with the results the tablets sent. */
	@Test
	void wiederherstellung() throws Exception {
		starten();
		String datei = datei();
		ergebnisVerarbeitet();
		absturzUndWiederherstellung(false);
		// warte polls until the recovered score appears, because the check cannot assume the
		// restart has already read it back.
		warte(() -> paarung(1, 1, 1, 6, 1).getScore() != null);
		// The unchanged file name shows that the existing .bws was taken up again instead of a new
		// one being created.
		assertEquals(datei, datei());
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		assertEquals(2, TabScore.testTSSRunning());
	}
}
