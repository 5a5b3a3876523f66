/*
 * Keeps the BridgeTab settings in a "bridgetab" preferences node and its "settings" child. The
 * static initializer first tries to rename a "bridgescorer" node to "bridgetab" under the package
 * user root, and only then resolves the two fields. Two executable paths, BTC and BSControl, are
 * chosen through file choosers. If no path is stored yet, each chooser starts under a base
 * directory taken from the registry, or from a fixed fallback. All other options are typed
 * getter/setter pairs with defaults on the settings node, and the enums supply display labels
 * through toString.
 */
package de.pelmetra.preferences;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTab;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Wrapper for the {@link Preferences} of BridgeTab.
 */
public class BridgeTabPreferences{
	
	/**
	 * Both fields are final but assigned in the static block, after the migration attempt.
	 */
	private static final Preferences preferences;
	private static final Preferences settings;
	static {
		// The root is the user node for PelmeTra's package; the rename works on children of this
		// node.
		Preferences root = Preferences.userNodeForPackage(PelmeTra.class);
		// The rename is tried first and then the fields are fetched. Because Throwable is caught,
		// any failure, including an Error, is only logged as a warning and class initialization
		// still completes.
		try {
			PreferencesUtil.renamePreferences(root, "bridgescorer", "bridgetab");
		} catch (Throwable t) {
			PelmeTraLogging.getLogger().log(Level.WARNING, "Preferences migration bridgescorer -> bridgetab failed", t);
		}
		preferences = PelmeTraPreferences.node("bridgetab");
		settings = preferences.node("settings");
	};
	
	public static File getBTCPath() {
		// Yields null until a BTC path has been stored.
		String path = preferences.get("btcPath", null);
		return path == null ? null : new File(path);
	}
	
	public static void setBTCPath(File btcFile) {
		preferences.put("btcPath", btcFile.getAbsolutePath());
	}
	
	/**
	 * Starts at the stored BTC path or at BTC under the default base directory. Only directories
	 * and BTC.exe, matched case-insensitively, are shown. An approved selection is stored and
	 * returned; a cancel returns null and leaves the stored path unchanged.
	 */
	public static File readBTCPath() {
		File file = getBTCPath();
		if (file == null) file = new File(getDefaultBOSPath(), "BTC");
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(BridgeTab.LOCALIZE_PROGRAM(true));
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				if ("BTC.exe".equalsIgnoreCase(file.getName())) {
					return true;
				}
				return false;
			}
			
			@Override
			public String getDescription() {
				return BridgeTab.BSC();
			}
		});
		// The dialog is parented to the active frame from ApplicationFrame.
		if (fc.showDialog(ApplicationFrame.getActiveFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
			File btcFile = fc.getSelectedFile();
			setBTCPath(btcFile);
			return btcFile;
		} else return null;
	}
	
	public static File getBSCPath() {
		String path = preferences.get("bscPath", null);
		return path == null ? null : new File(path);
	}
	
	public static void setBSCPath(File bscFile) {
		preferences.put("bscPath", bscFile.getAbsolutePath());
	}
	
	/**
	 * Returns BRIDGE_TAB_2 when no mode has been stored.
	 */
	public static OperationMode getOperationMode() {
		return getEnum("OperationMode", OperationMode.BRIDGE_TAB_2);
	}
	
	public static void setOperationMode(OperationMode value) {
		putEnum("OperationMode", value);
	}
	
	/**
	 * Same flow as readBTCPath, but it accepts BSControl.exe, starts under BridgeScorer and stores
	 * the result under bscPath. For example, with no stored path and no registry value, it opens
	 * at C:\BOS\BridgeScorer.
	 */
	public static File readBSCPath() {
		File file = getBSCPath();
		if (file == null) file = new File(getDefaultBOSPath(), "BridgeScorer");
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(BridgeTab.LOCALIZE_PROGRAM(false));
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				if ("BSControl.exe".equalsIgnoreCase(file.getName())) {
					return true;
				}
				return false;
			}
			
			@Override
			public String getDescription() {
				return BridgeTab.BSC();
			}
		});
		if (fc.showDialog(ApplicationFrame.getActiveFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
			File bscFile = fc.getSelectedFile();
			setBSCPath(bscFile);
			return bscFile;
		} else return null;
	}
	
	/**
	 * Uses the registry value when it is non-null; otherwise it returns the fixed C:\BOS
	 * directory.
	 */
	private static File getDefaultBOSPath() {
		String path = de.pelmetra.bridgetab.BridgeTab.getBOSPathFromRegistry();
		if (path != null) {
			return new File(path);
		}
		return new File("C:\\BOS");
	}
	
	public static boolean getShowRanking() {
		return settings.getBoolean("ShowRanking", false);
	}
	
	public static void setShowRanking(boolean value) {
		settings.putBoolean("ShowRanking", value);
	}
	
	public static boolean getShowTop10Ranking() {
		return settings.getBoolean("ShowTop10Ranking", false);
	}
	
	public static void setShowTop10Ranking(boolean value) {
		settings.putBoolean("ShowTop10Ranking", value);
	}
	
	public static FeedbackStyle getFeedbackStyle() {
		return getEnum("FeedbackStyle", FeedbackStyle.AUTO);
	}
	
	public static void setFeedbackStyle(FeedbackStyle value) {
		putEnum("FeedbackStyle", value);
	}
	
	public static boolean getShowGoto() {
		return settings.getBoolean("ShowGoto", true);
	}
	
	public static void setShowGoto(boolean value) {
		settings.putBoolean("ShowGoto", value);
	}
	
	public static boolean getAskPinCode() {
		return settings.getBoolean("AskPinCode", false);
	}
	
	public static void setAskPinCode(boolean value) {
		settings.putBoolean("AskPinCode", value);
	}
	
	public static boolean getAskDeal() {
		return settings.getBoolean("AskDeal", false);
	}
	
	public static void setAskDeal(boolean value) {
		settings.putBoolean("AskDeal", value);
	}
	
	/**
	 * The default "0000" itself satisfies the four-digit rule enforced by setTDPin.
	 */
	public static String getTDPin() {
		return settings.get("TDPin", "0000");
	}
	
	public static void setTDPin(String value) {
		// matches() tests the whole string, so "1234" passes while "123", "12345" and "12a4" throw
		// and nothing is stored. Java's \d covers only ASCII 0-9 by default. A null value throws
		// NullPointerException.
		if (!value.matches("\\d{4}")) {
			throw new IllegalArgumentException("Der PIN-Code muss aus exakt vier Ziffern bestehen.");
		}
		settings.put("TDPin", value);
	}
	
	public static boolean getRecap() {
		return settings.getBoolean("Recap", false);
	}
	
	public static void setRecap(boolean value) {
		settings.putBoolean("Recap", value);
	}
	
	public static boolean getShowFeedback() {
		return settings.getBoolean("ShowFeedback", true);
	}
	
	public static void setShowFeedback(boolean value) {
		settings.putBoolean("ShowFeedback", value);
	}
	
	public static boolean getShowRoundSummary() {
		return settings.getBoolean("ShowRoundSummary", true);
	}
	
	public static void setShowRoundSummary(boolean value) {
		settings.putBoolean("ShowRoundSummary", value);
	}
	
	public static boolean getPermitChange() {
		return settings.getBoolean("PermitChange", true);
	}
	
	public static void setPermitChange(boolean value) {
		settings.putBoolean("PermitChange", value);
	}
	
	public static boolean getShowNames() {
		return settings.getBoolean("ShowNames", true);
	}
	
	public static void setShowNames(boolean value) {
		settings.putBoolean("ShowNames", value);
	}
	
	public static boolean getAskPlayerID() {
		return settings.getBoolean("AskPlayerID", true);
	}
	
	public static void setAskPlayerID(boolean value) {
		settings.putBoolean("AskPlayerID", value);
	}
	
	public static boolean getAskLead() {
		return settings.getBoolean("AskLead", false);
	}
	
	public static void setAskLead(boolean value) {
		settings.putBoolean("AskLead", value);
	}
	
	public static InputMethod getInputMethod() {
		return getEnum("InputMethod", InputMethod.EUROPE);
	}
	
	public static void setInputMethod(InputMethod value) {
		putEnum("InputMethod", value);
	}
	
	public static boolean getAskConfirmation() {
		return settings.getBoolean("AskConfirmation", false);
	}
	
	public static void setAskConfirmation(boolean value) {
		settings.putBoolean("AskConfirmation", value);
	}
	
	public static boolean getShowDeal() {
		return settings.getBoolean("ShowDeal", true);
	}
	
	public static void setShowDeal(boolean value) {
		settings.putBoolean("ShowDeal", value);
	}
	
	public static boolean getRotateDirections() {
		return settings.getBoolean("RotateDirections", true);
	}
	
	public static void setRotateDirections(boolean value) {
		settings.putBoolean("RotateDirections", value);
	}
	
	public static boolean getPointToDeclarer() {
		return settings.getBoolean("PointToDeclarer", false);
	}
	
	public static void setPointToDeclarer(boolean value) {
		settings.putBoolean("PointToDeclarer", value);
	}
	
	public static boolean getIncludeMakable() {
		return settings.getBoolean("IncludeMakable", false);
	}
	
	public static void setIncludeMakable(boolean value) {
		settings.putBoolean("IncludeMakable", value);
	}
	
	public static MakableFormat getMakableFormat() {
		return getEnum("MakableFormat", MakableFormat.CONTRACTS);
	}
	
	public static void setMakableFormat(MakableFormat value) {
		putEnum("MakableFormat", value);
	}
	
	public static boolean getShowBoardMatrix() {
		return settings.getBoolean("ShowBoardMatrix", true);
	}
	
	public static void setShowBoardMatrix(boolean value) {
		settings.putBoolean("ShowBoardMatrix", value);
	}
	
	public static boolean getBridgeTabOnly() {
		return settings.getBoolean("BridgeTabOnly", false);
	}
	
	public static void setBridgeTabOnly(boolean value) {
		settings.putBoolean("BridgeTabOnly", value);
	}
	
	/**
	 * Uses the same key name as the BridgePal class, but on this class's own settings node, so the
	 * two values are independent.
	 */
	public static Integer getAbrufIntervall() {
		return settings.getInt("AbrufIntervall", 5000);
	}
	
	public static void setAbrufIntervall(int value) {
		settings.putInt("AbrufIntervall", value);
	}
	
	public static boolean getAutoStartBSC() {
		return settings.getBoolean("AutoStartBSC", true);
	}
	
	public static void setAutoStartBSC(boolean value) {
		settings.putBoolean("AutoStartBSC", value);
	}
	
	public static boolean getShowTimer() {
		return settings.getBoolean("ShowTimer", false);
	}
	
	public static void setShowTimer(boolean value) {
		settings.putBoolean("ShowTimer", value);
	}
	
	/**
	 * Registration, per-board and move minutes default to 2, 7 and 1 respectively when unset.
	 */
	public static int getMinutesForRegistration() {
		return settings.getInt("MinutesForRegistration", 2);
	}
	
	public static void setMinutesForRegistration(int value) {
		settings.putInt("MinutesForRegistration", value);
	}
	
	public static int getMinutesPerBoard() {
		return settings.getInt("MinutesPerBoard", 7);
	}
	
	public static void setMinutesPerBoard(int value) {
		settings.putInt("MinutesPerBoard", value);
	}
	
	public static int getMinutesForMove() {
		return settings.getInt("MinutesForMove", 1);
	}
	
	public static void setMinutesForMove(int value) {
		settings.putInt("MinutesForMove", value);
	}
	
	public static int getLoeschfristTage() {
		return settings.getInt("LoeschfristTage", 90);
	}

	public static void setLoeschfristTage(int value) {
		settings.putInt("LoeschfristTage", value);
	}
	
	
	/**
	 * Enum options share the settings node with the plain keys through PreferencesUtil.
	 */
	private static <T extends Enum<T>> T getEnum(String key, T defaultValue) {
		return PreferencesUtil.getEnum(settings, key, defaultValue);
	}
	
	private static void putEnum(String key, Enum<?> value) {
		PreferencesUtil.putEnum(settings, key, value);
	}
	
	
	/**
	 * The private constructor blocks instantiation; the class is used only through its static
	 * members.
	 */
	private BridgeTabPreferences() {
	}
	
	
	/**
	 * Labels are fixed strings rather than localized ones. With only these two constants, exactly
	 * one of the identity checks below is true for any value.
	 */
	public enum OperationMode {
		
		BRIDGE_TAB_2 {
			@Override
			public String toString() {
				return "BridgeTab 2";
			}
		},
		BRIDGE_TAB_3 {
			@Override
			public String toString() {
				return "BridgeTab 3";
			}
		};
		
		public boolean isBridgeTab2() {
			if (this == BRIDGE_TAB_2) return true;
			else return false;
		}
		
		public boolean isBridgeTab3() {
			if (this == BRIDGE_TAB_3) return true;
			else return false;
		}
		
	}
	
	
	public enum MakableFormat {
		
		CONTRACTS {
			@Override
			public String toString() {
				return BridgeTerms.CONTRACTS();
			}
		},
		TRICKS {
			@Override
			public String toString() {
				return BridgeTerms.TRICKS();
			}
		};
		
	}
	
	
	/**
	 * The EUROPE label is a literal; the other two are built from localized bridge terms.
	 */
	public enum InputMethod {
		
		EUROPE {
			@Override
			public String toString() {
				return "+/=/-";
			}
		},
		TOTAL {
			@Override
			public String toString() {
				return BridgeTerms.TRICKS();
			}
		},
		US {
			@Override
			public String toString() {
				return BridgeTerms.TRICKS() + "/" + BridgeTerms.UNDERTRICKS();
			}
		};
		
	}
	
	
	/**
	 * The AUTO label joins the travellers and frequencies terms with a slash.
	 */
	public enum FeedbackStyle {
		
		AUTO {
			@Override
			public String toString() {
				return BridgeTerms.TRAVELLERS() + "/" + BridgeTerms.FREQUENCIES();
			}
		},
		TRAVELER {
			@Override
			public String toString() {
				return BridgeTerms.TRAVELLERS();
			}
		},
		FREQUENCIES {
			@Override
			public String toString() {
				return BridgeTerms.FREQUENCIES();
			}
		};
		
	}
	
}
