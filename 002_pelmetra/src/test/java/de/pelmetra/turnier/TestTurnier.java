/*
 * Builds tournaments inside a running program for tests. Each factory first calls programm(),
 * which uses reflection to put a license, a tournament manager, an autosave manager, the main
 * frame and folders into the static fields of PelmeTra and Lizenz, but only while no frame exists,
 * so later tournaments join the same program. aufraeumen() undoes this: it closes the tournaments,
 * disposes every window, clears the focus state and nulls those fields, so the next programm()
 * call builds a fresh program.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Ein Paarturnier, angelegt und gezeigt wie vom Programm: Hauptfenster, Turnierverwaltung und eine
 * Lizenz der Tests (vom Test selbst gesetzt), dann ein Howell über das Movement der Klasse.
 */
public class TestTurnier {

	public static Paarturnier paarturnier(int tische, int runden) {
		programm();
		// The tournament is registered with the manager before its first group's view is fetched
		// and given the movement.
		Paarturnier turnier = (Paarturnier) TurnierManager.erzeugeTurnier(Turnierart.PAAR, "Test", "Ort", new Date());
		PelmeTra.getTurnierManager().turnierHinzufuegen(turnier);
		PaarturnierGruppenView view = turnier.getGruppen().get(0).getView();
		// The Howell movement is built for the given tables and rounds, and its Durchgang movement
		// is wrapped in a PaarMovement before it goes to the view.
		view.resetMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(tische, runden)
				.createDurchgangMovement()), false);
		return turnier;
	}

	/** Ein Teamturnier mit den Teams 1..n (je zwei Paare), gezeigt und mit dem Movement über die Ansicht der Gruppe. */
	public static Teamturnier teamturnier(int teams, TeamMovement movement) {
		programm();
		Teamturnier turnier = (Teamturnier) TurnierManager.erzeugeTurnier(Turnierart.TEAM, "Test", "Ort", new Date());
		TeamturnierGruppe g = turnier.getGruppen().get(0);
		List<Team> liste = new ArrayList<>();
		// Team numbers run from 1 to teams inclusive, and player names carry the team number, so
		// teamturnier(3, m) gives players A1 to D3.
		for (int i = 1; i <= teams; i++) {
			Team team = new Team(i);
			team.addPaar(new Spieler("A" + i, false), new Spieler("B" + i, false));
			team.addPaar(new Spieler("C" + i, false), new Spieler("D" + i, false));
			liste.add(team);
		}
		// The teams are set on the group before the tournament is registered, and the movement is
		// set only after that, through the group's view.
		g.setTeams(liste);
		PelmeTra.getTurnierManager().turnierHinzufuegen(turnier);
		g.getView().resetMovement(movement);
		return turnier;
	}

	/** Ein leeres Turnier der Art, geöffnet im Programm. */
	public static Turnier turnier(Turnierart art) {
		programm();
		Turnier t = TurnierManager.erzeugeTurnier(art, "Test", "Ort", new Date());
		PelmeTra.getTurnierManager().turnierHinzufuegen(t);
		return t;
	}

	/** Startet das Programm; ein weiteres Turnier öffnet sich im schon gestarteten. */
	private static void programm() {
		// The existing frame is the marker of a started program, so a second factory call in one
		// test skips all setup and reuses the manager and license.
		if (PelmeTra.getFrame() != null)
			return;
		// This runs before the frame is built, so no window disposed by an earlier test stays the
		// global active or focused window.
		vergissAktivesFenster();
		set(Lizenz.class, "params", Map.of("lizenznehmer", "Testclub", "art", "CLUB", "maxTische", "99"));
		set(PelmeTra.class, "turnierManager", new TurnierManager());
		set(PelmeTra.class, "autoSaveManager", new AutoSaveManager());
		set(PelmeTra.class, "frame", new PelmeTraFrame());
		set(PelmeTra.class, "laendereinstellung", PelmeTraPreferences.getLand());
		set(PelmeTra.class, "baseDir", new java.io.File(System.getProperty("user.home"), "PelmeTra"));
		set(PelmeTra.class, "autoSaveDir", new java.io.File(System.getProperty("user.home"), "PelmeTra/AutoSave"));
		// The folders sit under the real home directory, not a temporary one, so the autosave
		// folder is created here in case it is missing.
		PelmeTra.getAutoSaveDir().mkdirs();
		// The program's (empty) settings stay after the test: a menu update still queued then reads them.
		set(PelmeTra.class, "properties", new java.util.Properties());
	}

	/** Schließt die Turniere ungefragt und nimmt Fenster, Verwaltung und Lizenz wieder weg. */
	public static void aufraeumen() {
		if (PelmeTra.getTurnierManager() != null)
			for (Turnier t : new java.util.ArrayList<>(PelmeTra.getTurnierManager().getTurniere())) {
				// Clearing the changed flag first lets turnierSchliessen close without asking
				// whether to save.
				t.setGeaendert(false);
				PelmeTra.getTurnierManager().turnierSchliessen(t);
			}
		if (PelmeTra.getFrame() != null)
			PelmeTra.getFrame().dispose();
		// Disposing the frame alone leaves other windows open, such as dialogs and their owners,
		// so every remaining AWT window is disposed as well.
		for (java.awt.Window w : java.awt.Window.getWindows())
			w.dispose();
		// The global focus state is cleared only after all windows are gone; otherwise a disposed
		// window could be kept as the active one.
		vergissAktivesFenster();
		set(PelmeTra.class, "frame", null);
		set(PelmeTra.class, "turnierManager", null);
		set(PelmeTra.class, "autoSaveManager", null);
		set(PelmeTra.class, "laendereinstellung", null);
		set(PelmeTra.class, "baseDir", null);
		set(PelmeTra.class, "autoSaveDir", null);
		set(Lizenz.class, "params", null);
	}

	/**
	 * Ohne Fenstermanager (Xvfb) bleibt ein geschlossenes Fenster das aktive; ein späterer Dialog nähme es als
	 * Besitzer, machte es und sein Hauptfenster wieder anzeigbar, und dessen Meldungen öffneten sich dann modal.
	 */
	public static void vergissAktivesFenster() {
		// The global setters are protected, so an anonymous subclass calls them from its
		// initializer; they change the focus state shared by all focus managers, and the instance
		// itself is thrown away at once.
		new java.awt.DefaultKeyboardFocusManager() {
			{
				setGlobalActiveWindow(null);
				setGlobalFocusedWindow(null);
			}
		};
	}

	/**
	 * Only static fields can be set this way, because the target object passed is null.
	 */
	static void set(Class<?> c, String name, Object value) {
		try {
			var f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A misspelled or missing field name fails the test here as an IllegalStateException
			// rather than passing silently.
			throw new IllegalStateException(e);
		}
	}
}
