/*
 * Tests GruppeEinrichtenDialog by creating its dialogs directly and firing their okAction on the
 * event thread, without showing them. Controls are reached by their position inside the dialog's
 * inhalt panel. The pair test sets up a Howell group and names a player. It then tries a movement
 * change after a score exists and checks that cancelling the warning keeps the old movement. The
 * team test enters team names and players and checks that they survive a save and a reload. Before
 * and after each test, the program's autosave manager is switched through reflection.
 */
package de.pelmetra.gui;

import static de.pelmetra.Programmlauf.dialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.team.method.ImpsSiegpunkteScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

class GruppeEinrichtenDialogTest {

	/** The program always has its autosave, which the model signals on every change. */
	@BeforeEach
	@AfterEach
	void autoSave() throws Exception {
		// Runs both before and after each test: a null static field gets a new manager, and a set
		// field is cleared. A test that starts with none therefore leaves none behind.
		Field f = PelmeTra.class.getDeclaredField("autoSaveManager");
		f.setAccessible(true);
		f.set(null, f.get(null) == null ? new AutoSaveManager() : null);
	}

	private static void ok(GruppeEinrichtenDialog d) throws Exception {
		// invokeAndWait, so the model changes made by OK are complete before the assertions run;
		// the action gets no event.
		SwingUtilities.invokeAndWait(() -> d.okAction.actionPerformed(null));
	}

	@Test
	void paarGruppeBekommtMovementWertungUndNamenUndWirdVorVerlorenenScoresGewarnt() throws Exception {
		Paarturnier t = new Paarturnier("Club", "Bonn", new Date(), new MatchpunktScoreMethode());
		PaarturnierGruppe g = new PaarturnierGruppe("A", t);
		t.addGruppe(g);
		GruppeEinrichtenDialog d = GruppeEinrichtenDialog.paar(g.getView()); // Howell, 3 tables
		((JComboBox<?>) ((JPanel) d.inhalt.getComponent(1)).getComponent(1)).setSelectedIndex(1);
		// The index change in the second panel's combo box is what the IMP scoring check below
		// depends on.
		ok(d);
		PaarMovement howell = g.getMovement();
		assertEquals(6, g.getPaare().size());
		// The group started with matchpoints, so the IMP method and the changed flag both come
		// from this OK.
		assertTrue(g.getScoreMethode() instanceof ImpsScoreMethode && t.isGeaendert());

		GruppeEinrichtenDialog namen = GruppeEinrichtenDialog.teilnehmer(g.getView());
		((JTable) ((JScrollPane) namen.inhalt.getComponent(0)).getViewport().getView()).setValueAt("Anna Adam", 0, 1);
		ok(namen);
		// The single cell text "Anna Adam" is split into first and last name.
		assertEquals("Anna|Adam", g.getPaare().get(0).getSpieler1().getVorname() + "|" + g.getPaare().get(0).getSpieler1().getNachname());

		Board board = g.getDurchgang(1).getBoards().iterator().next();
		Paarung p = board.getPaarungen().get(0);
		// With a score in the session, changing the movement would lose data, which triggers the
		// warning.
		board.setScore(p, new SpielpunktScore(420));
		GruppeEinrichtenDialog mitchell = GruppeEinrichtenDialog.paar(g.getView());
		((JComboBox<?>) mitchell.inhalt.getComponent(0)).setSelectedItem(MitchellMovementFamilie.getInstance());
		// the option pane's own button text (the JDK's, in the default locale), so that the warning closes
		String warnung = dialog(() -> mitchell.okAction.actionPerformed(null), UIManager.getString("OptionPane.cancelButtonText"));
		// dialog returns the warning's text after pressing the given button; cancelling must leave
		// the Howell object itself in place.
		assertTrue(warnung.startsWith(Movements.MOVEMENT_CHANGE()), warnung);
		assertSame(howell, g.getMovement());
		// This dialog was never closed by a successful OK, so it is disposed here.
		mitchell.dispose();
	}

	@Test
	void teamGruppeBekommtDasFreieTeamMovementUndDieSpielerDerTeams(@TempDir Path dir) throws Exception {
		Teamturnier t = new Teamturnier("Liga", "Bonn", new Date(), new ImpsSiegpunkteScoreMethode());
		TeamturnierGruppe g = new TeamturnierGruppe("A", t);
		t.addGruppe(g);
		ok(GruppeEinrichtenDialog.team(g.getView()));
		assertEquals(1, g.getAnzahlDurchgaenge());
		assertTrue(g.getTeams().size() > 1);
		// After OK, the group view shows the desktop of session 1.
		assertSame(g.getDurchgang(1).getDesktop(), g.getView().getSelectedComponent());

		// name and players of team 2, pairs of two; one player chosen from the register is taken as he is
		GruppeEinrichtenDialog namen = GruppeEinrichtenDialog.teilnehmer(g.getView());
		JTable table = (JTable) ((JScrollPane) namen.inhalt.getComponent(0)).getViewport().getView();
		// Eight columns; the row values below are written to columns 1 to 7, so column 0 stays
		// untouched.
		assertEquals(8, table.getColumnCount());
		Spieler eva = new Spieler("Eva Heide");
		eva.setVerbandsnummer("20001");
		// Team name, then player slots two by two: Anna Adam and an empty slot, the register
		// player eva and Dora Dorn, and an empty third pair.
		Object[] zeile = { "BC Bonn", "Anna Adam", "", eva, "Dora Dorn", "", "" };
		for (int c = 0; c < zeile.length; c++)
			table.setValueAt(zeile[c], 1, c + 1);
		assertTrue(table.editCellAt(1, 3)); // the pair list's name entry
		((SpielerField) table.getEditorComponent()).setText("Bert Berg");
		// Commits "Bert Berg" into the cell before OK reads the table.
		table.getCellEditor().stopCellEditing();
		ok(namen);
		Team team = g.getTeams().get(1);
		assertEquals("BC Bonn", team.getName());
		// Only the two filled pairs count; the empty third pair is dropped.
		assertEquals(2, team.getPaare().size());
		assertSame(eva, team.getPaare().get(1).getSpieler1());
		// Team 1 got no row entries, so it has no pairs.
		assertTrue(g.getTeams().get(0).getPaare().isEmpty());

		// they are kept in the tournament file
		t.setFile(dir.resolve("liga.r7t").toFile());
		// New TurnierManager instances save and load the file, so the reload does not rely on the
		// program's own manager.
		assertTrue(new TurnierManager().turnierSpeichern(t));
		Team geladen = ((Teamturnier) new TurnierManager().turnierLaden(t.getFile())).getGruppen().get(0).getTeams().get(1);
		assertEquals("[Adam, Berg, Heide, Dorn]", geladen.getSpieler().stream().map(Spieler::getNachname).toList().toString());
		// The association number of the register player must survive the file round trip.
		assertEquals("20001", geladen.getPaare().get(1).getSpieler1().getVerbandsnummer());
	}
}
