/*
 * Gives static access to one preferences node for an external scoring program. The node holds the
 * executable path itself, and its child node "settings" holds the poll interval and the number of
 * days to keep files. readBPPath lets the user pick the executable in a file dialog and stores the
 * choice through setBPPath.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Wrapper for the {@link Preferences} of BridgePhone.
 */
public class BridgePhonePreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("bridgephone");
	private static final Preferences settings = preferences.node("settings");

	/** Null until a path has been stored. */
	public static File getBPPath() {
		String path = preferences.get("bpPath", null);
		return path == null ? null : new File(path);
	}

	public static void setBPPath(File bpFile) {
		// The absolute path is stored, so the saved value does not depend on the working
		// directory. A null file throws.
		preferences.put("bpPath", bpFile.getAbsolutePath());
	}

	/**
	 * Lets the user pick PCBridgePhone.exe. On approval the choice is stored and returned, on
	 * cancel null is returned.
	 */
	public static File readBPPath() {
		File file = getBPPath();
		// Without a stored path the dialog opens in the folder named by PROGRAMFILES, or in C:\ if
		// that variable is unset.
		if (file == null) file = new File(System.getenv().getOrDefault("PROGRAMFILES", "C:\\"));
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(Bridgemate.LOCALIZE_PROGRAM(BridgePhone.BPCS() + " (PCBridgePhone.exe)"));
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Directories must pass the filter so the user can navigate. Among files, only the
				// executable's name matches, in any letter case.
				return f.isDirectory() || "PCBridgePhone.exe".equalsIgnoreCase(f.getName());
			}

			@Override
			public String getDescription() {
				return BridgePhone.BPCS();
			}
		});
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
			File bpFile = fc.getSelectedFile();
			setBPPath(bpFile);
			return bpFile;
		} else return null;
	}

	/** Poll interval in milliseconds. */
	public static Integer getAbrufIntervall() {
		// The default of 1000 means one poll per second when nothing is stored.
		return settings.getInt("AbrufIntervall", 1000);
	}

	public static void setAbrufIntervall(int value) {
		settings.putInt("AbrufIntervall", value);
	}

	/** Days after which database files are deleted; 0 keeps them. */
	public static int getLoeschfristTage() {
		return settings.getInt("LoeschfristTage", 90);
	}

	public static void setLoeschfristTage(int value) {
		settings.putInt("LoeschfristTage", value);
	}

	private BridgePhonePreferences() {
	}
}
