/*
 * Keeps the BridgePal settings in java.util.prefs nodes: the "bridgepal" node holds the chosen
 * program path, and its "settings" child holds the options. readBridgePalPath asks the user for
 * the program with a file chooser and stores the result; getPlayerDBFile later derives the player
 * database location from that stored path. Each getter returns a fixed default when its key is
 * absent. Some BM2 getters instead fall back to the current BridgematePreferences value. Enum
 * options are read and written through PreferencesUtil against the same settings node.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.BridgePal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Wrapper for the {@link Preferences} of BridgePal.
 */
public class BridgePalPreferences {
	
	/**
	 * Parent node for the program path; the option keys live in the child node below.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("bridgepal");
	private static final Preferences settings = preferences.node("settings");
	
	public static File getBridgePalPath() {
		// Yields null until setBridgePalPath or readBridgePalPath has stored a path.
		String path = preferences.get("bridgePalPath", null);
		return path == null ? null : new File(path);
	}
	
	/**
	 * Stores the absolute form so the path does not depend on the working directory; a null
	 * argument throws NullPointerException.
	 */
	public static void setBridgePalPath(File bridgePalFile) {
		preferences.put("bridgePalPath", bridgePalFile.getAbsolutePath());
	}
	
	/**
	 * Resolves the directory from the stored path and appends xdb\BMPlayerDB.mdb. For example, a
	 * stored C:\BridgePal\BridgePal.exe is not a directory, so its parent C:\BridgePal is used,
	 * giving C:\BridgePal\xdb\BMPlayerDB.mdb. A stored path that no longer exists also fails
	 * isDirectory and takes the parent branch.
	 */
	public static File getPlayerDBFile() {
		File bridgePalPath = getBridgePalPath();
		File bridgePalDir;
		if (bridgePalPath == null) {
			bridgePalDir = new File("C:\\BridgePal");
		} else if (bridgePalPath.isDirectory()) {
			bridgePalDir = bridgePalPath;
		} else {
			bridgePalDir = bridgePalPath.getParentFile();
		}
		// getParentFile returns null for a bare name with no directory part, such as
		// "BridgePal.exe", so the fixed fallback is applied again.
		if (bridgePalDir == null) {
			bridgePalDir = new File("C:\\BridgePal");
		}
		return new File(new File(bridgePalDir, "xdb"), "BMPlayerDB.mdb");
	}
	
	/**
	 * Opens the chooser at the stored path, or at the fallback directory. On approval it stores
	 * and returns the selection. On cancel it returns null and leaves the stored value unchanged.
	 */
	public static File readBridgePalPath() {
		File file = getBridgePalPath();
		if (file == null) file = new File("C:\\BridgePal");
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(BridgePal.LOCALIZE_BRIDGEPAL_SOFTWARE());
		// With the accept-all filter off, the custom filter below is the only one offered.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Directories stay visible so the user can navigate; the only file that can be
				// picked is BridgePal.exe, matched case-insensitively.
				if (file.isDirectory()) {
					return true;
				}
				if ("BridgePal.exe".equalsIgnoreCase(file.getName())) {
					return true;
				}
				return false;
			}
			
			@Override
			public String getDescription() {
				return BridgePal.BRIDGEPAL_SOFTWARE();
			}
		});
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
			File bridgePalFile = fc.getSelectedFile();
			setBridgePalPath(bridgePalFile);
			return bridgePalFile;
		} else return null;
	}
	
	public static boolean getShowResults() {
		return settings.getBoolean("ShowResults", true);
	}
	
	public static void setShowResults(boolean value) {
		settings.putBoolean("ShowResults", value);
	}
	
	public static boolean getShowPercentage() {
		return settings.getBoolean("ShowPercentage", true);
	}
	
	public static void setShowPercentage(boolean value) {
		settings.putBoolean("ShowPercentage", value);
	}
	
	public static int getEnterResultsMethod() {
		return settings.getInt("EnterResultsMethod", 0);
	}
	
	public static void setEnterResultsMethod(int value) {
		settings.putInt("EnterResultsMethod", value);
	}
	
	public static boolean getLeadCard() {
		return settings.getBoolean("LeadCard", true);
	}
	
	public static void setLeadCard(boolean value) {
		settings.putBoolean("LeadCard", value);
	}
	
	/**
	 * The default is read from BridgematePreferences on every call, so an unset value here follows
	 * changes made there.
	 */
	public static boolean getBM2ConfirmNP() {
		return settings.getBoolean("BM2ConfirmNP", BridgematePreferences.getBM2ConfirmNP());
	}
	
	public static void setBM2ConfirmNP(boolean value) {
		settings.putBoolean("BM2ConfirmNP", value);
	}
	
	public static boolean getBM2NextSeatings() {
		return settings.getBoolean("BM2NextSeatings", BridgematePreferences.getBM2NextSeatings());
	}
	
	public static void setBM2NextSeatings(boolean value) {
		settings.putBoolean("BM2NextSeatings", value);
	}
	
	public static boolean getBM2ValidateLeadCard() {
		return settings.getBoolean("BM2ValidateLeadCard", true);
	}
	
	public static void setBM2ValidateLeadCard(boolean value) {
		settings.putBoolean("BM2ValidateLeadCard", value);
	}
	
	public static BridgematePreferences.BM2ShowPlayerNamesMode getBM2ShowPlayerNames() {
		return getEnum("BM2ShowPlayerNames", BridgematePreferences.BM2ShowPlayerNamesMode.EACH_ROUND);
	}
	
	public static void setBM2ShowPlayerNames(BridgematePreferences.BM2ShowPlayerNamesMode value) {
		putEnum("BM2ShowPlayerNames", value);
	}
	
	public static boolean getBM2GameSummary() {
		return settings.getBoolean("BM2GameSummary", BridgematePreferences.getBM2GameSummary());
	}
	
	public static void setBM2GameSummary(boolean value) {
		settings.putBoolean("BM2GameSummary", value);
	}
	
	public static boolean getBM2EnterHandRecord() {
		return settings.getBoolean("BM2EnterHandRecord", true);
	}
	
	public static void setBM2EnterHandRecord(boolean value) {
		settings.putBoolean("BM2EnterHandRecord", value);
	}
	
	public static boolean getBM2ViewHandRecord() {
		return settings.getBoolean("BM2ViewHandRecord", true);
	}
	
	public static void setBM2ViewHandRecord(boolean value) {
		settings.putBoolean("BM2ViewHandRecord", value);
	}
	
	public static BM2RankingMode getBM2Ranking() {
		return getEnum("BM2Ranking", BM2RankingMode.NONE);
	}
	
	public static void setBM2Ranking(BM2RankingMode value) {
		putEnum("BM2Ranking", value);
	}
	
	public static boolean getBSOLPlayHand() {
		return settings.getBoolean("BSOLPlayHand", false);
	}
	
	public static void setBSOLPlayHand(boolean value) {
		settings.putBoolean("BSOLPlayHand", value);
	}
	
	public static boolean getUsePlayerDB() {
		return settings.getBoolean("UsePlayerDB", false);
	}
	
	public static void setUsePlayerDB(boolean value) {
		settings.putBoolean("UsePlayerDB", value);
	}
	
	public static boolean getDealPresetHand() {
		return settings.getBoolean("DealPresetHand", false);
	}
	
	public static void setDealPresetHand(boolean value) {
		settings.putBoolean("DealPresetHand", value);
	}
	
	/**
	 * The stored int is boxed to Integer; 5000 is returned when the key is absent.
	 */
	public static Integer getAbrufIntervall() {
		return settings.getInt("AbrufIntervall", 5000);
	}
	
	public static void setAbrufIntervall(int value) {
		settings.putInt("AbrufIntervall", value);
	}
	
	public static boolean getExternalUpdate() {
		return settings.getBoolean("ExternalUpdate", true);
	}
	
	public static void setExternalUpdate(boolean value) {
		settings.putBoolean("ExternalUpdate", value);
	}
	
	public static int getLoeschfristTage() {
		return settings.getInt("LoeschfristTage", 90);
	}

	public static void setLoeschfristTage(int value) {
		settings.putInt("LoeschfristTage", value);
	}
	
	
	/**
	 * Delegates to PreferencesUtil on the settings node, so enum keys share the node with the
	 * plain options.
	 */
	private static <T extends Enum<T>> T getEnum(String key, T defaultValue) {
		return PreferencesUtil.getEnum(settings, key, defaultValue);
	}
	
	private static void putEnum(String key, Enum<?> value) {
		PreferencesUtil.putEnum(settings, key, value);
	}
	
	
	/**
	 * The private constructor blocks instantiation; all access goes through the static methods.
	 */
	private BridgePalPreferences() {
	}
	
	
	/**
	 * Each constant overrides toString with localized text for display.
	 */
	public enum BM2RankingMode {
		
		NONE {
			@Override
			public String toString() {
				return BridgePal.SHOW_NONE();
			}
		},
		EACH_BOARD {
			@Override
			public String toString() {
				return BridgePal.SHOW_AFTER_EACH_BOARD();
			}
		},
		EACH_ROUND {
			@Override
			public String toString() {
				return BridgePal.SHOW_AFTER_EACH_ROUND();
			}
		},
		END_OF_SESSION {
			@Override
			public String toString() {
				return BridgePal.SHOW_AFTER_SESSION_END();
			}
		};
		
	}
	
}
