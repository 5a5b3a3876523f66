/*
 * Runs a slideshow of a flight's start list and route cards in display mode in its own window, and
 * watches it switch pages, drop a page that turns invalid and close when no page is left. Seite
 * takes its validity from a one-element array that the test flips. edt runs a task on the event
 * thread and returns its value. warte polls a condition there until it holds or time runs out.
 */
package de.pelmetra.gui.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.gui.LaufkartenPanel;
import de.pelmetra.gui.StartlistePanel;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.Component;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A slideshow of a flight's start list and route cards in display mode. */
class SlideshowFrameTest {

	/**
	 * Every page shows for one second, so the pages switch well within the polling time of warte.
	 */
	record Seite(HTMLBasedPanel<?, ?, ?> panel, String id, boolean[] gueltig) implements SlideshowPage {
		public Component getComponent() {
			return panel;
		}

		public String getId() {
			return id;
		}

		public String getBezeichnung() {
			return panel.getBezeichnung();
		}

		public int getDisplaySeconds() {
			return 1;
		}

		public boolean isValid() {
			return gueltig[0];
		}
	}

	/**
	 * Checked exceptions from the task come back from the event thread wrapped in an
	 * IllegalStateException.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	static boolean warte(Callable<Boolean> bedingung) throws Exception {
		// At most 60 pauses of 100 ms, about six seconds, and then one final check whose result is
		// returned.
		for (int i = 0; i < 60 && !edt(bedingung); i++)
			Thread.sleep(100);
		return edt(bedingung);
	}

	@Test
	void seitenWechselnUndUngueltigeFallenWeg() throws Exception {
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		// The show gets its own autosave manager, with saving off, and its own tournament manager
		// for this block.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm).set("turnierManager", new TurnierManager())) {
			Paarturnier t = new Paarturnier("T", "O", new Date(), new MatchpunktScoreMethode());
			PaarturnierGruppe g = new PaarturnierGruppe("A", t);
			t.addGruppe(g);
			PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
			g.setMovement(new PaarMovement(howell.createDurchgangMovement()));
			boolean[] startliste = { true }, laufkarten = { true };
			SlideshowFrame frame = edt(() -> {
				Slideshow show = new Slideshow();
				// Copies of the two panels are shown, each page with its own validity flag.
				for (HTMLBasedPanel<?, ?, ?> p : new HTMLBasedPanel<?, ?, ?>[] { new StartlistePanel(g).createCopy(), new LaufkartenPanel(g).createCopy() }) {
					p.setMode(HTMLBasedPanel.Mode.DISPLAY);
					show.addPage(new Seite(p, p.getClass().getSimpleName(), p instanceof StartlistePanel ? startliste : laufkarten));
				}
				SlideshowFrame f = new SlideshowFrame();
				f.setSlideshow(show);
				f.setSize(600, 400);
				f.setVisible(true);
				f.startShow();
				return f;
			});
			String erste = edt(frame::getTitle);
			// After the first second the title changes and the second page, the route cards, is
			// visible; the next check waits for the show to come back to the first page.
			assertTrue(warte(() -> !frame.getTitle().equals(erste) && frame.getContentPane().getComponent(1).isVisible()));
			assertTrue(warte(() -> frame.getTitle().equals(erste) && frame.getContentPane().getComponent(0).isVisible()));
			// the route cards' tournament is gone: the page is dropped and the start list stays
			laufkarten[0] = false;
			// Once its flag is false, the route cards page leaves both the window and the
			// slideshow.
			assertTrue(warte(() -> frame.getContentPane().getComponentCount() == 1));
			assertEquals(1, edt(() -> frame.getSlideshow().getPageCount()));
			// no valid page left: the window closes
			startliste[0] = false;
			assertTrue(warte(() -> !frame.isDisplayable()));
			// Once the window has closed, stopShow returns false.
			assertFalse(edt(frame::stopShow));
		}
	}
}
