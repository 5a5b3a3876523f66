/*
 * Writes an HTMLDocumentWriter's code to a file, optionally through a save dialog, and then
 * optionally offers to open it in the desktop browser. Errors are shown through ApplicationFrame
 * dialogs and are never thrown to the caller.
 */
package de.pelmetra.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

/**
 * Saving generated HTML pages.
 */
public final class HTMLUtilities {
	private HTMLUtilities() {
	}

	/**
	 * Writes the HTML code (UTF-8) to name in dir, or, with showDialog, to the file the user picks
	 * there. With open the user is then asked whether to show the file, and it opens in the browser.
	 * Returns the file, or null when the user cancelled or writing failed (the error is shown).
	 */
	public static File saveHTMLFile(HTMLDocumentWriter writer, String name, File dir, boolean showDialog, boolean open) {
		// Without the dialog this is the target as it is. With the dialog, it only preselects the
		// file in dir.
		File file = new File(dir, name);
		if (showDialog) {
			JFileChooser chooser = new JFileChooser(dir);
			chooser.setDialogTitle(Util.HTML_SAVE_TITLE());
			chooser.setFileFilter(new FileNameExtensionFilter(Util.HTML_FILES(), "html", "htm"));
			chooser.setSelectedFile(file);
			if (chooser.showSaveDialog(ApplicationFrame.getActiveWindow()) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			file = chooser.getSelectedFile();
			// A chosen name without any dot gets ".html", e.g. "report" becomes "report.html",
			// while "report.txt" is kept.
			if (!file.getName().contains(".")) {
				file = new File(file.getParentFile(), file.getName() + ".html");
			}
		}
		try {
			// Overwrites an existing file. writer.getCode() is only called once the target is
			// settled, so a cancelled dialog never generates code.
			Files.writeString(file.toPath(), writer.getCode(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			ApplicationFrame.showError(Util.SAVE_FILE_ERROR(), e);
			return null;
		}
		if (open && ApplicationFrame.showConfirmDialog(Util.ASK_SHOW_FILE(), Util.HTML_SAVE_TITLE(),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			try {
				// A failure here, including a platform without desktop browsing, is shown, but the
				// written file is still returned.
				Desktop.getDesktop().browse(file.toURI());
			} catch (Exception e) {
				ApplicationFrame.showError(Util.SHOW_FILE_ERROR(), e);
			}
		}
		return file;
	}
}
