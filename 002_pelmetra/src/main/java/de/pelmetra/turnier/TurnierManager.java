/*
 * Keeps the list of open tournaments and carries each one from opening to closing. neuesTurnier
 * and turnierOeffnen build a tournament through erzeugeTurnier or turnierLaden and pass it to
 * turnierHinzufuegen, which adds it to the list, attaches a Beobachter to every flight and shows
 * it when a frame exists. turnierSpeichern and turnierSpeichernUnter both end in speichern, which
 * writes through schreiben and only afterwards records the file and clears the changed flag.
 * turnierSchliessen reverses turnierHinzufuegen: it removes the tournament from the list and the
 * frame and destroys its flights. It asks about saving whenever a Beobachter has set the changed
 * flag.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.team.method.ImpsSiegpunkteScoreMethode;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The open tournaments: new, open, save and close. Every change of an open tournament (results or
 * movement) marks it changed and signals the autosave; closing a changed one asks to save it.
 */
public class TurnierManager {

	/**
	 * The extension that waehleDatei appends; the chooser filter repeats it as "r7t" without the
	 * dot, so both must be changed together.
	 */
	static final String ENDUNG = ".r7t";

	/**
	 * Only turnierHinzufuegen adds to this list and only turnierSchliessen removes from it.
	 */
	private final List<Turnier> turniere = new ArrayList<>();

	/** The open tournaments in the order they were opened. */
	public List<Turnier> getTurniere() {
		// The view wraps the live list, so a caller holding it sees tournaments opened or closed
		// later.
		return Collections.unmodifiableList(turniere);
	}

	/** Asks for name, place and date and opens a new tournament of the kind with one flight. */
	public void neuesTurnier(Turnierart art) {
		JTextField name = new JTextField(25);
		JTextField ort = new JTextField(25);
		// Prefilled with today in the default date format, which is the same format the parse
		// below uses, so the prefilled text is accepted unchanged.
		JTextField datum = new JTextField(DateFormat.getDateInstance().format(new Date()), 10);
		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
		panel.add(new JLabel(Terms.NAME()));
		panel.add(name);
		panel.add(new JLabel(Event.LOCATION()));
		panel.add(ort);
		panel.add(new JLabel(Terms.FROM_DATE()));
		panel.add(datum);
		// after a refusal the dialog comes again with what was typed
		while (JOptionPane.showConfirmDialog(PelmeTra.getFrame(), panel, Event.NEW_TOURNAMENT(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// A blank name shows an error and loops back to the dialog; Cancel or closing the
			// dialog ends the loop and nothing is created.
			if (name.getText().trim().isEmpty()) {
				PelmeTra.showError(Terms.NAME() + ": " + name.getText());
				continue;
			}
			DateFormat format = DateFormat.getDateInstance();
			// Non-lenient, so an impossible date such as the 31st of February raises
			// ParseException instead of rolling over into the next month.
			format.setLenient(false);
			try {
				Date d = format.parse(datum.getText().trim());
				// Name and place are trimmed; the return leaves the loop so the dialog is not
				// shown again after success.
				turnierHinzufuegen(erzeugeTurnier(art, name.getText().trim(), ort.getText().trim(), d));
				return;
			} catch (ParseException e) {
				PelmeTra.showError(Terms.FROM_DATE() + ": " + datum.getText());
			}
		}
	}

	/** A new tournament of the kind with one flight "A", scored by matchpoints (teams: IMPs to VPs). */
	static AbstractTurnier<?, ?> erzeugeTurnier(Turnierart art, String name, String ort, Date datum) {
		AbstractTurnier<?, ?> turnier;
		// Each branch binds a new flight "A" to its tournament before the tournament is shared.
		switch (art) {
			case PAAR -> {
				Paarturnier t = new Paarturnier(name, ort, datum, new MatchpunktScoreMethode());
				t.addGruppe(new PaarturnierGruppe("A", t));
				turnier = t;
			}
			case INDIVIDUAL -> {
				Individualturnier t = new Individualturnier(name, ort, datum, new MatchpunktScoreMethode());
				t.addGruppe(new IndividualturnierGruppe("A", t));
				turnier = t;
			}
			// Every kind other than PAAR and INDIVIDUAL, which in Turnierart is TEAM, becomes a
			// team tournament scored IMPs to VPs.
			default -> {
				Teamturnier t = new Teamturnier(name, ort, datum, new ImpsSiegpunkteScoreMethode());
				t.addGruppe(new TeamturnierGruppe("A", t));
				turnier = t;
			}
		}
		mpTurnierAnlegen(turnier);
		// Marked changed, so closing a new tournament that was never saved asks whether to save
		// it.
		turnier.setGeaendert(true);
		return turnier;
	}

	/** Gives the tournament the master point data of the country's system, when master points are on. */
	static void mpTurnierAnlegen(AbstractTurnier<?, ?> turnier) {
		// When the Optional is empty, the MP tournament stays unset; new and loaded tournaments
		// both pass through here.
		PelmeTra.getMasterpunktsystem().ifPresent(system -> turnier.setMPTurnier(system.createMPTurnier(turnier)));
	}

	/** Opens the file and shows it; an open file is only brought to the front. */
	public void turnierOeffnen(File file) {
		for (Turnier turnier : turniere) {
			// Absolute files are compared, so a relative and an absolute path to the same file
			// match; a tournament without a file compares against null and never matches.
			if (file.getAbsoluteFile().equals(turnier.getFile() != null ? turnier.getFile().getAbsoluteFile() : null)) {
				// Without a frame the tournament that is already open is found but nothing is
				// shown.
				if (PelmeTra.getFrame() != null) {
					PelmeTra.getFrame().showTab(turnier.getName(), turnier.getView());
				}
				return;
			}
		}
		// showIdle runs in the finally block only when this call's showBusy returned true.
		boolean busy = ApplicationFrame.showBusy();
		try {
			turnierHinzufuegen(turnierLaden(file));
		} catch (RuntimeException e) {
			// turnierLaden puts the real failure in the cause, so that cause is shown when
			// present; only unchecked exceptions are caught here.
			PelmeTra.showError(Event.OPEN_TOURNAMENT() + ": " + file.getName(), e.getCause() != null ? e.getCause() : e);
		} finally {
			if (busy) {
				ApplicationFrame.showIdle();
			}
		}
	}

	/**
	 * Loads the tournament without showing it. A damaged or foreign file throws an
	 * IllegalArgumentException whose cause tells why.
	 */
	public Turnier turnierLaden(File file) {
		try {
			AbstractTurnier<?, ?> turnier = new TurnierXMLFactory().buildFromFile(file);
			// The file is recorded so that turnierSpeichern later writes back to it without
			// asking; a loaded tournament is not marked changed.
			turnier.setFile(file);
			mpTurnierAnlegen(turnier);
			return turnier;
		} catch (Exception e) {
			// Any exception, checked or not, becomes an IllegalArgumentException whose message
			// holds the path and the original exception's text.
			throw new IllegalArgumentException(file.getPath() + ": " + e, e);
		}
	}

	/** Saves to the tournament's file, or asks for one; false if it was not saved (also in read-only mode). */
	public boolean turnierSpeichern(Turnier turnier) {
		// In read-only mode nothing is written and the changed flag stays set, so
		// turnierSchliessen with YES gets false here and keeps the tournament open.
		if (PelmeTra.isReadOnlyMode(false)) {
			return false;
		}
		// A tournament from neuesTurnier has no file yet, so its first save goes through the
		// chooser.
		if (turnier.getFile() == null) {
			return turnierSpeichernUnter(turnier);
		}
		return speichern(turnier, turnier.getFile());
	}

	/**
	 * Always asks, even when a file is already set; a cancelled chooser gives null, nothing is
	 * written and the result is false.
	 */
	public boolean turnierSpeichernUnter(Turnier turnier) {
		if (PelmeTra.isReadOnlyMode(false)) {
			return false;
		}
		File file = waehleDatei(turnier);
		return file != null && speichern(turnier, file);
	}

	/**
	 * The file and the flag are updated only after schreiben succeeded, so a failed write leaves
	 * the old file and the changed mark in place.
	 */
	private boolean speichern(Turnier turnier, File file) {
		try {
			schreiben(turnier, file);
			turnier.setFile(file);
			turnier.setGeaendert(false);
			return true;
		} catch (IOException | RuntimeException e) {
			PelmeTra.showError(Event.SAVE_TOURNAMENT() + ": " + file.getPath(), e);
			return false;
		}
	}

	/** Writes the whole tournament to the file; the tournament itself is not changed. */
	static void schreiben(Turnier turnier, File file) throws IOException {
		// The generator writes into the FileCodeWriter; done() finishes the generator before
		// writeFile is called.
		FileCodeWriter writer = new FileCodeWriter(file);
		XMLCodeGenerator cg = new XMLCodeGenerator(writer);
		TurnierXMLFactory.writeXML(cg, turnier);
		cg.done();
		writer.writeFile();
	}

	/** The file to save to, from a chooser in the tournament folder; null when cancelled. */
	protected File waehleDatei(Turnier turnier) {
		// The suggested file is the current file, or else the tournament name converted to a file
		// name plus ENDUNG inside the tournament folder.
		JFileChooser chooser = new JFileChooser(PelmeTra.getTurniereDir());
		chooser.setFileFilter(new FileNameExtensionFilter(Event.PELMETRA_TOURNAMENT_FILES(), "r7t"));
		chooser.setSelectedFile(turnier.getFile() != null ? turnier.getFile()
				: new File(PelmeTra.getTurniereDir(), de.pelmetra.util.Utilities.convertToFileName(turnier.getName()) + ENDUNG));
		if (chooser.showSaveDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// The check ignores case, so "Cup.R7T" is kept, while "Cup" becomes "Cup.r7t" and
		// "Cup.xml" becomes "Cup.xml.r7t".
		return file.getName().toLowerCase().endsWith(ENDUNG) ? file : new File(file.getPath() + ENDUNG);
	}

	/**
	 * Closes the tournament; a changed one is offered for saving first. False if the user
	 * cancelled or saving failed, and the tournament then stays open.
	 */
	public boolean turnierSchliessen(Turnier turnier) {
		// An unchanged tournament closes without a question.
		if (turnier.isGeaendert()) {
			int antwort = frageSpeichern(turnier);
			// CANCEL_OPTION or CLOSED_OPTION from the dialog both end here, and the tournament
			// stays open.
			if (antwort != JOptionPane.YES_OPTION && antwort != JOptionPane.NO_OPTION) {
				return false;
			}
			// Saving can be refused (read-only mode, chooser cancelled) or fail; the tournament
			// then stays open and marked changed.
			if (antwort == JOptionPane.YES_OPTION && !turnierSpeichern(turnier)) {
				return false;
			}
		}
		turniere.remove(turnier);
		if (PelmeTra.getFrame() != null) {
			PelmeTra.getFrame().removeTurnier(turnier);
		}
		// For pair and individual flights, destroy also destroys every session of the flight.
		for (Gruppe gruppe : turnier.getGruppen()) {
			gruppe.destroy();
		}
		// Called after every change of the open set, here and in turnierHinzufuegen.
		Lizenz.checkTischzahl();
		return true;
	}

	/** YES saves, NO discards, anything else keeps the tournament open. */
	protected int frageSpeichern(Turnier turnier) {
		return ApplicationFrame.showConfirmDialog(turnier.getName() + "\n" + Event.ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(),
				Event.CLOSE_TOURNAMENT(), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/** Closes all; stops at the first one that stays open and returns false (the exit is stopped). */
	public boolean alleTurniereSchliessen() {
		// The loop runs over a copy because turnierSchliessen removes from turniere, which would
		// make the live list's iterator throw ConcurrentModificationException; tournaments closed
		// before the stop stay closed.
		for (Turnier turnier : new ArrayList<>(turniere)) {
			if (!turnierSchliessen(turnier)) {
				return false;
			}
		}
		return true;
	}

	/** Takes the tournament into the open ones, watches its changes and shows it. */
	protected void turnierHinzufuegen(Turnier turnier) {
		turniere.add(turnier);
		// Only flights present now are watched; a flight added later must be passed to
		// gruppeBeobachten by the code that adds it.
		for (Gruppe gruppe : turnier.getGruppen()) {
			gruppeBeobachten(gruppe);
		}
		PelmeTraFrame frame = PelmeTra.getFrame();
		if (frame != null) {
			frame.addTurnier(turnier);
		}
		Lizenz.checkTischzahl();
	}

	/** Watches the changes of a flight of an open tournament, also of one added to it later. */
	public static void gruppeBeobachten(Gruppe gruppe) {
		// One observer per flight listens to both results and movement, and each one reports to
		// the flight's tournament.
		Beobachter beobachter = new Beobachter(gruppe.getTurnier());
		gruppe.addErgebnisListener(beobachter);
		gruppe.addMovementListener(beobachter);
	}

	/** Marks the tournament changed and signals the autosave. */
	private record Beobachter(Turnier turnier) implements ErgebnisListener, MovementListener {

		@Override
		public void ergebnisGeaendert(ErgebnisEvent e) {
			geaendert();
		}

		@Override
		public void movementGeaendert(MovementEvent e) {
			geaendert();
		}

		private void geaendert() {
			// Events fired while the tournament is loading are ignored, so loading marks nothing
			// changed and starts no autosave.
			if (!turnier.isInLoadMode()) {
				turnier.setGeaendert(true);
				// Without an autosave manager only the changed flag is set.
				if (PelmeTra.getAutoSaveManager() != null) {
					PelmeTra.getAutoSaveManager().autoSave(turnier, false);
				}
			}
		}
	}
}
