/*
 * Keeps the directory only as text in a path field, next to a "..." button. getVerzeichnis reads
 * and trims that text, and setVerzeichnis writes an absolute path into it. The button opens a
 * directories-only JFileChooser positioned at the current value, writes the choice back into the
 * field and then calls the hook.
 */
package de.pelmetra.util.swing;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A directory as a path field (which may also be typed into) with a button that opens a directory
 * chooser. After the user has chosen a directory there, {@link #anwenderHatVerzeichnisGewaehlt()}
 * is called, e.g. to adjust the choice.
 */
public class VerzeichnisAuswahlPanel extends JPanel {
	/**
	 * The text typed or set here is the only record of the directory; 40 columns set its preferred
	 * width.
	 */
	private final JTextField pfad = new JTextField(40);

	public VerzeichnisAuswahlPanel(File verzeichnis, String titel) {
		this(verzeichnis, titel, null);
	}

	/** filter: only the directories it accepts can be chosen. */
	public VerzeichnisAuswahlPanel(File verzeichnis, String titel, FileFilter filter) {
		super(new BorderLayout(5, 0));
		// A null directory leaves the field empty.
		setVerzeichnis(verzeichnis);
		JButton auswahl = new JButton("...");
		auswahl.addActionListener(e -> {
			// Each click builds a new chooser, so the title and filter apply afresh every time.
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(titel);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (filter != null) {
				// With a filter, the accept-all choice is removed, so only the filter applies.
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setFileFilter(filter);
			}
			File aktuell = getVerzeichnis();
			// Opens in the parent with the current directory preselected; for example, /x/y opens
			// in /x with y selected.
			if (aktuell != null) {
				chooser.setCurrentDirectory(aktuell.getParentFile());
				chooser.setSelectedFile(aktuell);
			}
			// Cancelling leaves both the field and the hook untouched.
			if (chooser.showDialog(this, titel) == JFileChooser.APPROVE_OPTION) {
				setVerzeichnis(chooser.getSelectedFile());
				// The field is updated first, so the hook sees the new value through
				// getVerzeichnis.
				anwenderHatVerzeichnisGewaehlt();
			}
		});
		add(pfad, BorderLayout.CENTER);
		add(auswahl, BorderLayout.EAST);
	}

	/** The directory in the field, or null if it is empty. */
	public File getVerzeichnis() {
		String text = pfad.getText().trim();
		// Whitespace-only text counts as empty; relative text gives a relative File.
		return text.isEmpty() ? null : new File(text);
	}

	public void setVerzeichnis(File verzeichnis) {
		// A relative path is resolved against the working directory.
		pfad.setText(verzeichnis == null ? "" : verzeichnis.getAbsolutePath());
	}

	/** Called after the user has chosen a directory in the chooser; does nothing by default. */
	protected void anwenderHatVerzeichnisGewaehlt() {
	}
}
