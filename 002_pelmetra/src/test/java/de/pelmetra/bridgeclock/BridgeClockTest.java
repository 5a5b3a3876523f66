/*
 * Drives a flight's bridge clock through the GUI and checks the phase rules of BridgeClockModel
 * against a time source the test controls. The first test builds a pair tournament with a 3-table
 * Howell and opens the clock settings panel through GruppenView's private bridgeClockAction. It
 * then works the panel's private controls by reflection, all on the event thread, and puts the
 * changed preferences back in finally. The second test moves a long value in an array, which the
 * model reads as nanoseconds. After each step it checks the phase, the remaining seconds and the
 * count of round transitions.
 */
package de.pelmetra.bridgeclock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.bridgeclock.BridgeClockModel.Phase;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.swing.IntSpinner;

import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The clock of a flight as its view opens it, and the phases of the model. */
class BridgeClockTest {

	/**
	 * Reads a field declared on the object's own class; getDeclaredField does not search
	 * superclasses, so the field must be declared on exactly that class.
	 */
	static Object feld(Object o, String name) throws ReflectiveOperationException {
		var f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void uhrDerGruppeEinstellenAnzeigenUndRundenwechsel() throws Exception {
		// Both preferences are global and the panel writes them, so they are saved here and
		// restored in finally.
		int sekundenProBoard = PelmeTraPreferences.getBridgeClockSecondsPerBoard(), farbe = UIPreferences.getBridgeClockBackgroundColor();
		AutoSaveManager asm = new AutoSaveManager();
		// Auto-save is switched off on the manager installed in PelmeTra for this block, so the
		// changes below set off no saving.
		asm.setAutoSaveEnabled(false);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm)) {
			// 420 seconds per board times 3 boards per round gives the 1260 = 21 × 60 seconds
			// checked first.
			PelmeTraPreferences.setBridgeClockSecondsPerBoard(420);
			Paarturnier t = new Paarturnier("T", "O", new Date(), new MatchpunktScoreMethode());
			PaarturnierGruppe g = new PaarturnierGruppe("A", t);
			t.addGruppe(g);
			PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
			howell.setBoardsProRunde(3);
			g.setMovement(new PaarMovement(howell.createDurchgangMovement()));
			// Swing components are built and clicked on the event thread only; invokeAndWait holds
			// the test thread until every assert has run and rethrows a failure wrapped in an
			// InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> {
				try {
					GruppenView view = g.getView();
					var aktion = GruppenView.class.getDeclaredField("bridgeClockAction");
					aktion.setAccessible(true);
					((Action) aktion.get(view)).actionPerformed(null);
					// The action opens the clock settings panel as the view's selected tab, which
					// is what this cast relies on.
					BridgeClockSettingsPanel panel = (BridgeClockSettingsPanel) view.getSelectedComponent();
					BridgeClock clock = (BridgeClock) feld(panel, "clock");
					// 3 boards at 7:00, then 7:15 per board: 21:45 rounded up to 22 minutes, kept by the flight
					assertEquals(21 * 60, clock.getRoundSeconds());
					((IntSpinner) feld(panel, "boardSecondsSpinner")).setValue(15);
					// The spinner's 15 seconds are added to the 7 minutes, so 435 seconds per
					// board goes into the global preference, while the flight keeps its own
					// rounded round length.
					assertEquals(22 * 60, g.getBridgeClockSettings().roundSeconds());
					assertEquals(435, PelmeTraPreferences.getBridgeClockSecondsPerBoard());

					// The clock must be running before the next-phase button moves it from round 1
					// into the change-over towards round 2.
					clock.start();
					((AbstractButton) feld(panel, "nextPhaseButton")).doClick();
					assertEquals(BridgeClock.Phase.CHANGEOVER, clock.getSnapshot().getPhase());
					// During the change-over the current round is already the next one, round 2 of
					// Durchgang 1.
					assertEquals(new DurchgangRunde(1, 2), clock.getCurrentRound());

					AbstractButton fenster = (AbstractButton) feld(panel, "showWindowButton");
					// The window button cycles through three states: the first click shows the
					// window, the second switches it to full screen and the third leaves full
					// screen.
					fenster.doClick();
					BridgeClockWindow window = (BridgeClockWindow) feld(panel, "bridgeClockWindow");
					assertTrue(window.isShowing() && !window.isFullScreen());
					fenster.doClick();
					assertTrue(window.isFullScreen());
					fenster.doClick();
					assertFalse(window.isFullScreen());

					((AbstractButton) feld(panel, "manualChangeoverRadioButton")).doClick();
					assertFalse(g.getBridgeClockSettings().automaticChangeover());
					((AbstractButton) feld(panel, "synchronizedChangeoverRadioButton")).doClick();
					// With synchronised change-over, the clock follows the flight's results
					// instead of its own timer, which the score loop below exercises.
					assertTrue(g.getBridgeClockSettings().synchronizedWithGroup());
					// the flight finishes rounds 1 and 2: the clock follows into the change-over to round 3
					for (Board b : g.getDurchgang(1).getBoards())
						for (Paarung p : b.getPaarungen())
							if (p.getRunde() <= 2)
								b.setScore(p, new SpielpunktScore(420));
					// Scores for every Paarung of rounds 1 and 2 complete those rounds, so the
					// clock moves on to round 3's change-over without any button.
					assertEquals(new DurchgangRunde(1, 3), clock.getCurrentRound());
					assertEquals(BridgeClock.Phase.CHANGEOVER, clock.getSnapshot().getPhase());

					view.disposed();
					// disposed() also has to dispose the clock window, which is no longer
					// displayable afterwards.
					assertFalse(window.isDisplayable());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
		} finally {
			PelmeTraPreferences.setBridgeClockSecondsPerBoard(sekundenProBoard);
			UIPreferences.setBridgeClockBackgroundColor(farbe);
		}
	}

	@Test
	void phasenFolgenEinanderNachDemModell() {
		long[] jetzt = { 0 };
		// The model gets 600, 120 and 60 seconds and reads the time from the array in nanoseconds;
		// the traces below show 600 acting as the round length and 60 as the change-over length.
		BridgeClockModel m = new BridgeClockModel(600, 120, 60, () -> jetzt[0]);
		m.start();
		// At 500 s, 100 of the round's 600 seconds remain, and that already falls in the warning
		// phase.
		jetzt[0] = 500_000_000_000L;
		assertEquals(Phase.WARNING, m.snapshot().getPhase());
		// a minute added in the warning keeps the round in the warning until 3 minutes remain
		assertTrue(m.addMinuteToCurrentPhase());
		// The added minute moves the end of the round from 600 to 660 s, so at 510 s 150 seconds
		// remain.
		jetzt[0] += 10_000_000_000L;
		assertEquals(Phase.WARNING, m.snapshot().getPhase());
		assertEquals(150, m.snapshot().getRemainingSeconds());
		// automatic: the round runs into the change-over and that into the next round
		jetzt[0] += 160_000_000_000L;
		// At 670 s the round ended 10 s ago, so the change-over began at 660 s.
		assertEquals(Phase.CHANGEOVER, m.snapshot().getPhase());
		jetzt[0] += 60_000_000_000L;
		// The change-over ended at 720 s and round 2 has run since then; one transition has been
		// counted so far.
		assertEquals(Phase.ROUND, m.snapshot().getPhase());
		assertEquals(1, m.getRoundTransitions());
		// manual: the round runs into overtime, which counts up until the next phase is called
		m.setAutomaticChangeover(false);
		jetzt[0] += 620_000_000_000L;
		// Round 2 ended at 1320 s, so at 1350 s it has run 30 s over, and the remaining seconds
		// now count the overtime upwards.
		assertEquals(Phase.OVERTIME, m.snapshot().getPhase());
		assertEquals(30, m.snapshot().getRemainingSeconds());
		// No minute can be added once the round is in overtime.
		assertFalse(m.addMinuteToCurrentPhase());
		m.nextPhase();
		assertEquals(Phase.CHANGEOVER, m.snapshot().getPhase());
		// The counter goes up on entering the change-over, before round 3 has started.
		assertEquals(2, m.getRoundTransitions());
		// synchronised: the round waits in overtime for the flight
		m.setAutomaticChangeover(true);
		m.setSynchronizedWithGroup(true);
		// The change-over runs from 1350 to 1410 s and round 3 until 2010 s; at 2011 s the round
		// waits in overtime even though automatic change-over is on.
		jetzt[0] += 60_000_000_000L + 601_000_000_000L;
		assertEquals(Phase.OVERTIME, m.snapshot().getPhase());
		m.synchronizedRoundChanged();
		assertEquals(Phase.CHANGEOVER, m.snapshot().getPhase());
		// The flight's round change starts a full 60-second change-over from the moment of the
		// call.
		assertEquals(60, m.snapshot().getRemainingSeconds());
		// a long pause from the change-over skips no round: the waiting round's overtime counts on
		long wechsel = m.getRoundTransitions();
		jetzt[0] += 60_000_000_000L + 1_400_000_000_000L;
		assertEquals(Phase.OVERTIME, m.snapshot().getPhase());
		// The change-over lasts until 2071 s and round 4 until 2671 s, so at 3471 s the round has
		// waited 800 s in overtime and no further transition has been counted.
		assertEquals(800, m.snapshot().getRemainingSeconds());
		assertEquals(wechsel, m.getRoundTransitions());
	}
}
