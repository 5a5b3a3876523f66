/*
 * Stores the application's device and session settings as static getters and setters over
 * java.util.prefs nodes, together with the enum types whose constants those settings take. Two
 * nodes are used: a parent node obtained from PelmeTraPreferences holds the executable path, and
 * its child "settings" holds everything else. Enum values go through the private getEnum/putEnum
 * pair, which hands off to PreferencesUtil. Loading the class renames one legacy key, and the
 * first getBCSPath call renames another, so older stored values carry over. Two BM2 setters call
 * each other to keep ranking and game summary consistent, and readBCSPath adds a file chooser that
 * changes the stored path only when the user approves.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Language;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class BridgematePreferences {
	
	/**
	 * The four predicates below sort each mode by the device families it involves.
	 */
	public enum OperationMode {
		/**
		 * Each constant overrides toString to return a localized label from the i18n classes, so
		 * toString differs from name(), which still gives the declared constant name.
		 */
		BRIDGEMATE_PRO {
			@Override
			public String toString() {
				return Bridgemate.BRIDGEMATE_PRO();
			}
		}, BRIDGEMATE_II {
			@Override
			public String toString() {
				return Bridgemate.BRIDGEMATE2();
			}
		}, CONCURRENT_PRO_II {
			@Override
			public String toString() {
				return Bridgemate.CONCURRENT_PRO_II();
			}
		}, BRIDGEMATE_III {
			@Override
			public String toString() {
				return Bridgemate.BRIDGEMATE3();
			}
		}, CONCURRENT_II_III {
			@Override
			public String toString() {
				return Bridgemate.CONCURRENT_II_III();
			}
		};
		
		/**
		 * Only the two CONCURRENT_ constants are concurrent. Each of them also makes two of the
		 * family predicates below true: CONCURRENT_PRO_II gives isBMPro and isBM2 true and isBM3
		 * false. Each single-family mode makes exactly one of them true.
		 */
		public boolean isConcurrent() {
			if (this == CONCURRENT_II_III || this == CONCURRENT_PRO_II) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isBMPro() {
			if (this == BRIDGEMATE_PRO || this == CONCURRENT_PRO_II) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * True for BRIDGEMATE_II and for both concurrent modes, because each concurrent constant
		 * pairs this family with one other.
		 */
		public boolean isBM2() {
			if (this == BRIDGEMATE_II || this == CONCURRENT_PRO_II || this == CONCURRENT_II_III) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isBM3() {
			if (this == BRIDGEMATE_III || this == CONCURRENT_II_III) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * One type backs two settings, getBM3ViewResults and getBM3ViewResultsTeam, and both default
	 * to ALL_RESULTS.
	 */
	public enum BM3ViewResultsMode {
		DISABLED {
			@Override
			public String toString() {
				return Bridgemate.SHOW_NONE();
			}
		}, OWN_RESULT_ONLY {
			@Override
			public String toString() {
				return Bridgemate.SHOW_OWN_RESULT_ONLY();
			}
		}, ALL_RESULTS {
			@Override
			public String toString() {
				return Bridgemate.SHOW_ALL_RESULTS();
			}
		}
	}
	
	public enum BM3ScoreRecapMode {
		DISABLED {
			@Override
			public String toString() {
				return Terms.DISABLED();
			}
		}, END_OF_ROUND {
			@Override
			public String toString() {
				return Bridgemate.AT_END_OF_ROUND();
			}
		}, ALWAYS {
			@Override
			public String toString() {
				return Terms.ALWAYS();
			}
		}
	}
	
	public enum BM3ResultMethodMode {
		OVER_UNDER_TRICKS {
			@Override
			public String toString() {
				return Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS();
			}
		}, GAINED_TRICKS {
			@Override
			public String toString() {
				return Bridgemate.RESULTS_METHOD_GAINED_TRICKS();
			}
		}, AMERICAN {
			@Override
			public String toString() {
				return Bridgemate.RESULTS_METHOD_AMERICAN();
			}
		}
	}
	
	/**
	 * This type differs from BM2RankingMode only by the extra ALWAYS constant, so the two types
	 * are not interchangeable even though their shared labels match.
	 */
	public enum BM3RankingMode {
		NONE {
			@Override
			public String toString() {
				return Bridgemate.SHOW_NONE();
			}
		}, EACH_ROUND {
			@Override
			public String toString() {
				return Bridgemate.SHOW_AFTER_EACH_ROUND();
			}
		}, END_OF_SESSION {
			@Override
			public String toString() {
				return Bridgemate.SHOW_AFTER_SESSION_END();
			}
		}, ALWAYS {
			@Override
			public String toString() {
				return Bridgemate.SHOW_ALWAYS();
			}
		}
	}
		
	public enum BM3PlayerViewMode {
		NORTH_TOP {
			@Override
			public String toString() {
				return Bridgemate.NORTH_TOP();
			}
		}, NORTH_BOTTOM {
			@Override
			public String toString() {
				return Bridgemate.NORTH_BOTTOM();
			}
		}
	}
	
// TODO	Just store the integer value "...LeadCardEntry"	
	public enum BM3LeadCardEntryMode {
		DISABLED {
			@Override
			public String toString() {
				return Bridgemate.NO_INPUT();
			}
		}, NO_VALIDATION {
			@Override
			public String toString() {
				return Bridgemate.INPUT_ENABLED_WITHOUT_VALIDATION();
			}
		}, VALIDATION_NO_EXCEPTIONS {
			@Override
			public String toString() {
				return Bridgemate.INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS();
			}
		}, VALIDATION_WITH_EXCEPTIONS {
			@Override
			public String toString() {
				return Bridgemate.INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS();
			}
		}
	}
	
	/**
	 * Each constant carries an explicit code, and the codes run 0 to 10 in declaration order.
	 * getCode() therefore equals ordinal() today, but inserting or reordering constants would keep
	 * the codes and shift the ordinals.
	 */
	public enum BM3Language {
		ENGLISH(0) {
			@Override
			public String toString() {
				return Language.ENGLISH();
			}
		}, DUTCH(1) {
			@Override
			public String toString() {
				return Language.DUTCH();
			}
		}, FRENCH(2) {
			@Override
			public String toString() {
				return Language.FRENCH();
			}
		}, GERMAN(3) {
			@Override
			public String toString() {
				return Language.GERMAN();
			}
		}, ITALIAN(4) {
			@Override
			public String toString() {
				return Language.ITALIAN();
			}
		}, DANISH(5) {
			@Override
			public String toString() {
				return Language.DANISH();
			}
		}, SPANISH(6) {
			@Override
			public String toString() {
				return Language.SPANISH();
			}
		}, NORWEGIAN(7) {
			@Override
			public String toString() {
				return Language.NORWEGIAN();
			}
		}, POLISH(8) {
			@Override
			public String toString() {
				return Language.POLISH();
			}
		}, SWEDISH(9) {
			@Override
			public String toString() {
				return Language.SWEDISH();
			}
		}, TURKISH(10) {
			@Override
			public String toString() {
				return Language.TURKISH();
			}
		};
		
		private int code;
		
		private BM3Language(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return this.code;
		}
	}
	
	/**
	 * Shared by the BM2 and BM3 hand-record settings. NONE and END_OF_ROUND both have when 0 and
	 * differ only in enabled, so getWhen() alone cannot tell them apart. END_OF_BOARD is the only
	 * constant with when 1.
	 */
	public enum BM3EnterHandRecordMode {
		NONE(false, 0) {
			@Override
			public String toString() {
				return Bridgemate.NO_INPUT();
			}
		}, END_OF_BOARD(true, 1) {
			@Override
			public String toString() {
				return Bridgemate.INPUT_AFTER_BOARD();
			}
		}, END_OF_ROUND(true, 0) {
			@Override
			public String toString() {
				return Bridgemate.INPUT_AFTER_ROUND_END();
			}
		};
		
		private boolean enabled;
		private int when;
		
		private BM3EnterHandRecordMode(boolean enabled, int when) {
			this.enabled = enabled;
			this.when = when;
		}
		
		public boolean isEnabled() {
			return this.enabled;
		}
		
		public int getWhen() {
			return this.when;
		}
	}
	
	public enum BM3ConnectionMode {
		ONLINE {
			@Override
			public String toString() {
				return Terms.ONLINE();
			}
		}, OFFLINE {
			@Override
			public String toString() {
				return Terms.OFFLINE();
			}
		}
	}
	
	public enum BM2SummaryPointsMode {
		MATCHPOINTS {
			@Override
			public String toString() {
				return Scoring.MATCHPOINTS();
			}
		}, PERCENTAGE {
			@Override
			public String toString() {
				return Scoring.PERCENTAGE();
			}
		}
	}
	
	public enum BM2ShowPlayerNamesMode {
		NONE {
			@Override
			public String toString() {
				return Bridgemate.SHOW_NONE();
			}
		}, EACH_ROUND {
			@Override
			public String toString() {
				return Bridgemate.SHOW_BEFORE_EACH_ROUND();
			}
		}, FIRST_ROUND {
			@Override
			public String toString() {
				return Bridgemate.SHOW_BEFORE_FIRST_ROUND();
			}
		}
	}
	
	/**
	 * Each label is built on every call from localized parts, with the row count inserted as a
	 * literal. For example, TRAVELER_4_LINES_1_COLUMN yields the traveller term, ", 4 ", the rows
	 * term, ", " and the single-column term.
	 */
	public enum BM2ResultsOverviewMode {
		FREQUENCY_LIST_6_LINES_1_COLUMN {
			@Override
			public String toString() {
				return BridgeTerms.FREQUENCIES() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
			}
		},
		FREQUENCY_LIST_6_LINES_2_COLUMNS {
			@Override
			public String toString() {
				return BridgeTerms.FREQUENCIES() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.DOUBLE_COLUMN();
			}
		},
		FREQUENCY_LIST_4_LINES_1_COLUMN {
			@Override
			public String toString() {
				return BridgeTerms.FREQUENCIES() + ", 4 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
			}
		},
		TRAVELER_6_LINES_1_COLUMN {
			@Override
			public String toString() {
				return BridgeTerms.TRAVELLER() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
			}
		},
		TRAVELER_6_LINES_2_COLUMNS {
			@Override
			public String toString() {
				return BridgeTerms.TRAVELLER() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.DOUBLE_COLUMN();
			}
		},
		TRAVELER_4_LINES_1_COLUMN {
			@Override
			public String toString() {
				return BridgeTerms.TRAVELLER() + ", 4 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
			}
		};
	}
	
	/**
	 * Unlike BM3RankingMode there is no ALWAYS. Choosing NONE through setBM2Ranking also clears
	 * the game summary.
	 */
	public enum BM2RankingMode {
		NONE {
			@Override
			public String toString() {
				return Bridgemate.SHOW_NONE();
			}
		}, EACH_ROUND {
			@Override
			public String toString() {
				return Bridgemate.SHOW_AFTER_EACH_ROUND();
			}
		}, END_OF_SESSION {
			@Override
			public String toString() {
				return Bridgemate.SHOW_AFTER_SESSION_END();
			}
		}
	}
	
	/**
	 * The parent node holds only the executable path keys, bcsPath and the legacy bmproPath. All
	 * other settings live in the child node below it.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("bridgemate");
	/**
	 * Every accessor except the path ones reads and writes this child node, including getEnum and
	 * putEnum.
	 */
	private static final Preferences settings = preferences.node("settings");

	// Migrates the old, differently spelled key to "BM2ViewHandRecord"
	static {
		// Runs once when the class loads, and only after both node fields, which come before it in
		// source order; moved above them, it would find settings still null. The raw get with a
		// null default tells an absent key from a stored false, which getBoolean alone cannot do.
		if (settings.get("BM2ViewHandrecord", null) != null) {
			boolean value = settings.getBoolean("BM2ViewHandrecord", false);
			// The old key is removed before the value is written under the new name, so a later
			// class load finds nothing to migrate.
			settings.remove("BM2ViewHandrecord");
			setBM2ViewHandRecord(value);
		}
	}
	
	/**
	 * Reads bcsPath from the parent node. If it is absent but the legacy bmproPath key holds a
	 * value, that value is copied to bcsPath, the legacy key is removed and that file is returned.
	 * Returns null only when neither key is set.
	 */
	public static File getBCSPath() {
		String path = preferences.get("bcsPath", null);
		if (path == null) {
			path = preferences.get("bmproPath", null);
			if (path != null) {
				File bmproFile = new File(path);
				setBCSPath(bmproFile);
				preferences.remove("bmproPath");
				return bmproFile;
			}
		}
		return (path == null ? null : new File(path));
	}
	
	/**
	 * Stores the absolute path, so a relative File is resolved against the working directory at
	 * the time of the call. A null argument throws NullPointerException.
	 */
	public static void setBCSPath(File bmproFile) {
		preferences.put("bcsPath", bmproFile.getAbsolutePath());
	}
	
	/**
	 * Shows a modal chooser and returns the chosen file. On cancel it returns null and the stored
	 * path stays unchanged.
	 */
	public static File readBCSPath() {
		File file = getBCSPath();
		// With no stored path, the start location falls back through two subfolders of the
		// PROGRAMFILES environment directory and then to that directory itself, taking the first
		// that exists.
		if (file == null) {
			file = new File(System.getenv("PROGRAMFILES") + "\\BCS");
			if (! file.exists())
				file = new File(System.getenv("PROGRAMFILES") + "\\Bridgemate Pro");
			if (! file.exists())
				file = new File(System.getenv("PROGRAMFILES"));
		}
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(Bridgemate.LOCALIZE_BCS());
		// Turning off the accept-all filter leaves the custom filter below as the only choice in
		// the dialog.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Directories must pass the filter, or the user could not navigate into them.
				// Among files, only the one executable name is accepted, compared
				// case-insensitively.
				if (file.isDirectory() || "BMPro.exe".equalsIgnoreCase(file.getName())) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public String getDescription() {
				return Bridgemate.BCS();
			}			
		});
		// Preselects the executable when it already sits in the start location, so approving
		// straight away picks it.
		File bcsFile = new File(file, "BMPro.exe");
		if (bcsFile.exists()) {
			fc.setSelectedFile(bcsFile);
		}
		// The dialog is parented to the active application frame. Only APPROVE_OPTION saves
		// anything; any other result, including closing the window, returns null.
		if (fc.showDialog(ApplicationFrame.getActiveFrame(), Actions.SELECT()) == JFileChooser.APPROVE_OPTION) {
			bcsFile = fc.getSelectedFile();
			setBCSPath(bcsFile);
			return bcsFile;
		} else {
			return null;
		}
	}
	
	/**
	 * The boolean and int getters rely on java.util.prefs, which returns the default given here
	 * for a missing key or for a stored string that does not parse as the requested type.
	 */
	public static boolean getShowResults() {
		return settings.getBoolean("ShowResults", false);
	}
	
	public static void setShowResults(boolean value) {
		settings.putBoolean("ShowResults", value);
	}
	
	public static boolean getShowResultsTeam() {
		return settings.getBoolean("ShowResultsTeam", true);
	}
	
	public static void setShowResultsTeam(boolean value) {
		settings.putBoolean("ShowResultsTeam", value);
	}
	
	public static boolean getShowOwnResult() {
		return settings.getBoolean("ShowOwnResult", true);
	}
	
	public static void setShowOwnResult(boolean value) {
		settings.putBoolean("ShowOwnResult", value);
	}

	public static boolean getRepeatResults() {
		return settings.getBoolean("RepeatResults", true);
	}

	public static void setRepeatResults(boolean value) {
		settings.putBoolean("RepeatResults", value);
	}

	public static int getMaximumResults() {
		return settings.getInt("MaximumResults", 0);
	}

	public static void setMaximumResults(int value) {
		settings.putInt("MaximumResults", value);
	}

	public static boolean getShowPercentage() {
		return settings.getBoolean("ShowPercentage", true);
	}

	public static void setShowPercentage(boolean value) {
		settings.putBoolean("ShowPercentage", value);
	}

	public static boolean getGroupSections() {
		return settings.getBoolean("GroupSections", false);
	}

	public static void setGroupSections(boolean value) {
		settings.putBoolean("GroupSections", value);
	}
	
	public static int getScorePoints() {
		return settings.getInt("ScorePoints", 0);
	}

	public static void setScorePoints(int value) {
		settings.putInt("ScorePoints", value);
	}
	
	public static int getEnterResultsMethod() {
		return settings.getInt("EnterResultsMethod", 0);
	}

	public static void setEnterResultsMethod(int value) {
		settings.putInt("EnterResultsMethod", value);
	}

	public static boolean getShowPairNumbers() {
		return settings.getBoolean("ShowPairNumbers", true);
	}

	public static void setShowPairNumbers(boolean value) {
		settings.putBoolean("ShowPairNumbers", value);
	}

	public static boolean getIntermediateResults() {
		return settings.getBoolean("IntermediateResults", false);
	}

	public static void setIntermediateResults(boolean value) {
		settings.putBoolean("IntermediateResults", value);
	}
	
	/**
	 * Defaults to 20. Like the other int setters in this class, the setter stores any int without
	 * a range check.
	 */
	public static int getAutopoweroffTime() {
		return settings.getInt("AutopoweroffTime", 20);
	}

	public static void setAutopoweroffTime(int value) {
		settings.putInt("AutopoweroffTime", value);
	}

	public static int getVerificationTime() {
		return settings.getInt("VerificationTime", 2);
	}

	public static void setVerificationTime(int value) {
		settings.putInt("VerificationTime", value);
	}

	public static int getShowContract() {
		return settings.getInt("ShowContract", 0);
	}

	public static void setShowContract(int value) {
		settings.putInt("ShowContract", value);
	}

	public static boolean getLeadCard() {
		return settings.getBoolean("LeadCard", false);
	}

	public static void setLeadCard(boolean value) {
		settings.putBoolean("LeadCard", value);
	}

	public static boolean getMemberNumbers() {
		return settings.getBoolean("MemberNumbers", false);
	}

	public static void setMemberNumbers(boolean value) {
		settings.putBoolean("MemberNumbers", value);
	}

	public static boolean getMemberNumbersNoBlankEntry() {
		return settings.getBoolean("MemberNumbersNoBlankEntry", false);
	}

	public static void setMemberNumbersNoBlankEntry(boolean value) {
		settings.putBoolean("MemberNumbersNoBlankEntry", value);
	}

	public static boolean getBoardOrderVerification() {
		return settings.getBoolean("BoardOrderVerification", false);
	}

	public static void setBoardOrderVerification(boolean value) {
		settings.putBoolean("BoardOrderVerification", value);
	}
	
	public static boolean getAutoShutDownBCS() {
		return settings.getBoolean("AutoShutDownBCS", false);
	}

	public static void setAutoShutDownBCS(boolean value) {
		settings.putBoolean("AutoShutDownBCS", value);
	}
	
	/**
	 * The default "0000" is itself a valid value for setBM2PINCode, so writing back a freshly read
	 * setting never throws.
	 */
	public static String getBM2PINCode() {
		return settings.get("PINCode", "0000");
	}

	public static void setBM2PINCode(String value) {
		// String.matches requires the whole string to match, so exactly four digits pass. "0427"
		// is stored, while "427", "12345" or "12a4" throw before anything is written. A null value
		// throws NullPointerException.
		if (! value.matches("\\d{4}")) {
			throw new IllegalArgumentException("PIN Code must be a 4 digit number");
		}
		settings.put("PINCode", value);
	}

	public static boolean getBM2ConfirmNP() {
		return settings.getBoolean("BM2ConfirmNP", true);
	}

	public static void setBM2ConfirmNP(boolean value) {
		settings.putBoolean("BM2ConfirmNP", value);
	}
	
	public static boolean getBM2TDCall() {
		return settings.getBoolean("BM2TDCall", true);
	}

	public static void setBM2TDCall(boolean value) {
		settings.putBoolean("BM2TDCall", value);
	}

	public static boolean getBM2RemainingBoards() {
		return settings.getBoolean("BM2RemainingBoards", true);
	}

	public static void setBM2RemainingBoards(boolean value) {
		settings.putBoolean("BM2RemainingBoards", value);
	}

	public static boolean getBM2NextSeatings() {
		return settings.getBoolean("BM2NextSeatings", true);
	}

	public static void setBM2NextSeatings(boolean value) {
		settings.putBoolean("BM2NextSeatings", value);
	}

	public static boolean getBM2ScoreRecap() {
		return settings.getBoolean("BM2ScoreRecap", true);
	}

	public static void setBM2ScoreRecap(boolean value) {
		settings.putBoolean("BM2ScoreRecap", value);
	}
	
	public static boolean getBM2AutoShowScoreRecap() {
		return settings.getBoolean("BM2AutoShowScoreRecap", false);
	}

	public static void setBM2AutoShowScoreRecap(boolean value) {
		settings.putBoolean("BM2AutoShowScoreRecap", value);
	}
	
	public static boolean getBM2ScoreCorrection() {
		return settings.getBoolean("BM2ScoreCorrection", false);
	}

	public static void setBM2ScoreCorrection(boolean value) {
		settings.putBoolean("BM2ScoreCorrection", value);
	}

	public static boolean getBM2AutoBoardNumber() {
		return settings.getBoolean("BM2AutoBoardNumber", true);
	}

	public static void setBM2AutoBoardNumber(boolean value) {
		settings.putBoolean("BM2AutoBoardNumber", value);
	}

	public static boolean getBM2FirstBoardManually() {
		return settings.getBoolean("BM2FirstBoardManually", false);
	}

	public static void setBM2FirstBoardManually(boolean value) {
		settings.putBoolean("BM2FirstBoardManually", value);
	}

	/**
	 * Each enum setting falls back to its own default through getEnum, here
	 * TRAVELER_4_LINES_1_COLUMN.
	 */
	public static BM2ResultsOverviewMode getBM2ResultsOverview() {
		return getEnum("BM2ResultsOverview", BM2ResultsOverviewMode.TRAVELER_4_LINES_1_COLUMN);
	}

	public static void setBM2ResultsOverview(BM2ResultsOverviewMode value) {
		putEnum("BM2ResultsOverview", value);
	}

	public static BM2ShowPlayerNamesMode getBM2ShowPlayerNames() {
		return getEnum("BM2ShowPlayerNames", BM2ShowPlayerNamesMode.EACH_ROUND);
	}

	public static void setBM2ShowPlayerNames(BM2ShowPlayerNamesMode value) {
		putEnum("BM2ShowPlayerNames", value);
	}
	
	public static boolean getBM2ValidateLeadCard() {
		return settings.getBoolean("BM2ValidateLeadCard", false);
	}

	public static void setBM2ValidateLeadCard(boolean value) {
		settings.putBoolean("BM2ValidateLeadCard", value);
	}

	public static BM2RankingMode getBM2Ranking() {
		return getEnum("BM2Ranking", BM2RankingMode.NONE);
	}

	/**
	 * Stores the ranking first, and for NONE then clears the game summary. The mutual call with
	 * setBM2GameSummary stops after one step, because setBM2GameSummary(false) never calls back.
	 */
	public static void setBM2Ranking(BM2RankingMode value) {
		putEnum("BM2Ranking", value);
		if (value == BM2RankingMode.NONE) {
			setBM2GameSummary(false);
		}
	}

	public static boolean getBM2GameSummary() {
		return settings.getBoolean("BM2GameSummary", false);
	}

	/**
	 * Turning the summary on while the ranking is NONE raises the ranking to END_OF_SESSION. That
	 * call stores a value other than NONE, so it does not call back here. Trace: ranking NONE,
	 * setBM2GameSummary(true) stores true, reads NONE, stores END_OF_SESSION and stops. Through
	 * these two setters, a stored summary of true always comes with a ranking other than NONE.
	 */
	public static void setBM2GameSummary(boolean value) {
		settings.putBoolean("BM2GameSummary", value);
		if (value && (getBM2Ranking() == BM2RankingMode.NONE)) {
			setBM2Ranking(BM2RankingMode.END_OF_SESSION);
		}
	}

	public static BM2SummaryPointsMode getBM2SummaryPoints() {
		return getEnum("BM2SummaryPoints", BM2SummaryPointsMode.PERCENTAGE);
	}

	public static void setBM2SummaryPoints(BM2SummaryPointsMode value) {
		putEnum("BM2SummaryPoints", value);
	}

	/**
	 * Reads the key that the class-load migration writes to.
	 */
	public static boolean getBM2ViewHandRecord() {
		return settings.getBoolean("BM2ViewHandRecord", false);
	}

	public static void setBM2ViewHandRecord(boolean value) {
		settings.putBoolean("BM2ViewHandRecord", value);
	}
	
	/**
	 * Uses the BM3 hand-record enum, but under its own key, BM2EnterHandRecord, and with
	 * END_OF_ROUND instead of NONE as default. The BM2 and BM3 settings therefore change
	 * independently.
	 */
	public static BM3EnterHandRecordMode getBM2EnterHandRecordMode() {
		return getEnum("BM2EnterHandRecord", BM3EnterHandRecordMode.END_OF_ROUND);
	}
	
	public static void setBM2EnterHandRecordMode(BM3EnterHandRecordMode value) {
		putEnum("BM2EnterHandRecord", value);
	}

	public static boolean getBM2ResetFunctionKey() {
		return settings.getBoolean("BM2ResetFunctionKey", true);
	}

	public static void setBM2ResetFunctionKey(boolean value) {
		settings.putBoolean("BM2ResetFunctionKey", value);
	}
	
	public static boolean getBM2UsePlayerDB() {
		return settings.getBoolean("BM2UsePlayerDB", false);
	}

	public static void setBM2UsePlayerDB(boolean value) {
		settings.putBoolean("BM2UsePlayerDB", value);
	}
	
	public static boolean getViewDoubleDummy() {
		return settings.getBoolean("ViewDoubleDummy", true);
	}

	public static void setViewDoubleDummy(boolean value) {
		settings.putBoolean("ViewDoubleDummy", value);
	}

	/**
	 * The BM3 screen, sleep and audio values are stored exactly as given. The defaults in these
	 * getters are the only values this class supplies.
	 */
	public static int getBM3ScreenBrightness() {
		return settings.getInt("BM3ScreenBrightness", 6);
	}
	
	public static void setBM3ScreenBrightness(int value) {
		settings.putInt("BM3ScreenBrightness", value);
	}

	public static int getBM3ScreenDimMode() {
		return settings.getInt("BM3ScreenDimMode", 2);
	}
	
	public static void setBM3ScreenDimMode(int value) {
		settings.putInt("BM3ScreenDimMode", value);
	}

	public static int getBM3ScreenOffMode() {
		return settings.getInt("BM3ScreenOffMode", 2);
	}
	
	public static void setBM3ScreenOffMode(int value) {
		settings.putInt("BM3ScreenOffMode", value);
	}

	public static int getBM3SleepMode() {
		return settings.getInt("BM3SleepMode", 120);
	}
	
	public static void setBM3SleepMode(int value) {
		settings.putInt("BM3SleepMode", value);
	}

	public static int getBM3AudioVolume() {
		return settings.getInt("BM3AudioVolume", 2);
	}
	
	public static void setBM3AudioVolume(int value) {
		settings.putInt("BM3AudioVolume", value);
	}
	
	/**
	 * The default is derived from the application language: DEUTSCH, FRANZOESISCH, ENGLISCH and
	 * ITALIENISCH map to GERMAN, FRENCH, ENGLISH and ITALIAN. A stored BM3Language then overrides
	 * that default. For example, DEUTSCH with nothing stored returns GERMAN.
	 */
	public static BM3Language getBM3Language() {
		BM3Language language;
		switch (PelmeTraPreferences.getSprache()) {
		case DEUTSCH:
			language = BM3Language.GERMAN;
			break;
		case FRANZOESISCH:
			language = BM3Language.FRENCH;
			break;
		case ENGLISCH:
			language = BM3Language.ENGLISH;
			break;
		case ITALIENISCH:
			language = BM3Language.ITALIAN;
			break;
		// Any other application language throws before the stored setting is read. A new
		// application language therefore needs a case here, even when a BM3Language is already
		// stored.
		default:
			throw new IncompatibleClassChangeError();
		}
		return getEnum("BM3Language", language);
	}
	
	public static void setBM3Language(BM3Language value) {
		putEnum("BM3Language", value);
	}
	
	public static BM3ConnectionMode getBM3ConnectionMode() {
		return getEnum("BM3ConnectionMode", BM3ConnectionMode.ONLINE);
	}
	
	public static void setBM3ConnectionMode(BM3ConnectionMode value) {
		putEnum("BM3ConnectionMode", value);
	}

	public static String getBM3PINCode() {
		return settings.get("BM3PINCode", "0000");
	}

	/**
	 * Applies the same four-digit rule as setBM2PINCode, but under a separate key, so the two
	 * codes are set independently.
	 */
	public static void setBM3PINCode(String value) {
		if (! value.matches("\\d{4}")) {
			throw new IllegalArgumentException("PIN Code must be a 4 digit number");
		}
		settings.put("BM3PINCode", value);
	}

	public static boolean getBM3ConfirmNP() {
		return settings.getBoolean("BM3ConfirmNP", false);
	}

	public static void setBM3ConfirmNP(boolean value) {
		settings.putBoolean("BM3ConfirmNP", value);
	}
	
	public static boolean getBM3TDCall() {
		return settings.getBoolean("BM3TDCall", true);
	}

	public static void setBM3TDCall(boolean value) {
		settings.putBoolean("BM3TDCall", value);
	}
	
	public static BM3ResultMethodMode getBM3ResultMethod() {
		return getEnum("BM3ResultMethod", BM3ResultMethodMode.OVER_UNDER_TRICKS);
	}
	
	public static void setBM3ResultMethod(BM3ResultMethodMode value) {
		putEnum("BM3ResultMethod", value);
	}
	
	public static boolean getBM3BoardResultReentry() {
		return settings.getBoolean("BM3BoardResultReentry", true);
	}

	public static void setBM3BoardResultReentry(boolean value) {
		settings.putBoolean("BM3BoardResultReentry", value);
	}
	
	/**
	 * Kept as a raw int rather than through getEnum, with a default of 1.
	 */
	public static int getBM3LeadCardEntry() {
		return settings.getInt("BM3LeadCardEntry", 1);
	}

	public static void setBM3LeadCardEntry(int value) {
		settings.putInt("BM3LeadCardEntry", value);
	}

	public static BM3PlayerViewMode getBM3PlayerView() {
		return getEnum("BM3PlayerView", BM3PlayerViewMode.NORTH_TOP);
	}

	public static void setBM3PlayerView(BM3PlayerViewMode value) {
		putEnum("BM3PlayerView", value);
	}
	
	public static boolean getBM3PlayerNumberEntryDuringPlay() {
		return settings.getBoolean("BM3PlayerNumberEntryDuringPlay", false);
	}

	public static void setBM3PlayerNumberEntryDuringPlay(boolean value) {
		settings.putBoolean("BM3PlayerNumberEntryDuringPlay", value);
	}
	
	public static int getBM3StartingPositions() {
		return settings.getInt("BM3StartingPositions", 0);
	}

	public static void setBM3StartingPositions(int value) {
		settings.putInt("BM3StartingPositions", value);
	}

	public static BM3RankingMode getBM3Ranking() {
		return getEnum("BM3Ranking", BM3RankingMode.EACH_ROUND);
	}

	public static void setBM3Ranking(BM3RankingMode value) {
		putEnum("BM3Ranking", value);
	}
	
	public static boolean getBM3NextSeatings() {
		return settings.getBoolean("BM3NextSeatings", true);
	}

	public static void setBM3NextSeatings(boolean value) {
		settings.putBoolean("BM3NextSeatings", value);
	}
	
	public static BM3ScoreRecapMode getBM3ScoreRecap() {
		return getEnum("BM3ScoreRecap", BM3ScoreRecapMode.ALWAYS);
	}

	public static void setBM3ScoreRecap(BM3ScoreRecapMode value) {
		putEnum("BM3ScoreRecap", value);
	}
	
	public static int getBM3ScoreColumn() {
		return settings.getInt("BM3ScoreColumn", 0);
	}

	public static void setBM3ScoreColumn(int value) {
		settings.putInt("BM3ScoreColumn", value);
	}

	public static BM3ViewResultsMode getBM3ViewResults() {
		return getEnum("BM3ViewResults", BM3ViewResultsMode.ALL_RESULTS);
	}

	public static void setBM3ViewResults(BM3ViewResultsMode value) {
		putEnum("BM3ViewResults", value);
	}

	public static BM3ViewResultsMode getBM3ViewResultsTeam() {
		return getEnum("BM3ViewResultsTeam", BM3ViewResultsMode.ALL_RESULTS);
	}

	public static void setBM3ViewResultsTeam(BM3ViewResultsMode value) {
		putEnum("BM3ViewResultsTeam", value);
	}
	
	public static boolean getBM3ViewPercentages() {
		return settings.getBoolean("BM3ViewPercentages", true);
	}

	public static void setBM3ViewPercentages(boolean value) {
		settings.putBoolean("BM3ViewPercentages", value);
	}
	
	public static boolean getBM3ViewPercentagesTeam() {
		return settings.getBoolean("BM3ViewPercentagesTeam", true);
	}

	public static void setBM3ViewPercentagesTeam(boolean value) {
		settings.putBoolean("BM3ViewPercentagesTeam", value);
	}
	
	public static boolean getBM3ViewHandRecord() {
		return settings.getBoolean("BM3ViewHandRecord", false);
	}

	public static void setBM3ViewHandRecord(boolean value) {
		settings.putBoolean("BM3ViewHandRecord", value);
	}
	
	public static BM3EnterHandRecordMode getBM3EnterHandRecordMode() {
		return getEnum("BM3EnterHandRecord", BM3EnterHandRecordMode.NONE);
	}
	
	public static void setBM3EnterHandRecordMode(BM3EnterHandRecordMode value) {
		putEnum("BM3EnterHandRecord", value);
	}

	/**
	 * Defaults to BRIDGEMATE_II when nothing is stored.
	 */
	public static OperationMode getOperationMode() {
		return getEnum("OperationMode", OperationMode.BRIDGEMATE_II);
	}

	public static void setOperationMode(OperationMode value) {
		putEnum("OperationMode", value);
	}

	/**
	 * The primitive int from getInt is boxed into an Integer, so the result is never null. The
	 * setter takes a primitive int. Defaults to 5000.
	 */
	public static Integer getAbrufIntervall() {
		return settings.getInt("AbrufIntervall", 5000);
	}

	public static void setAbrufIntervall(int value) {
		settings.putInt("AbrufIntervall", value);
	}

	public static boolean getCleanUpServer() {
		return settings.getBoolean("CleanUpServer", true);
	}

	public static void setCleanUpServer(boolean value) {
		settings.putBoolean("CleanUpServer", value);
	}

	public static int getLoeschfristTage() {
		return settings.getInt("LoeschfristTage", 90);
	}

	public static void setLoeschfristTage(int value) {
		settings.putInt("LoeschfristTage", value);
	}

	public static boolean getExternalUpdate() {
		return settings.getBoolean("ExternalUpdate", true);
	}

	public static void setExternalUpdate(boolean value) {
		settings.putBoolean("ExternalUpdate", value);
	}

	/**
	 * Every enum setting passes through this pair, bound to the settings node. How a constant is
	 * encoded is left to PreferencesUtil.
	 */
	private static <T extends Enum<T>> T getEnum(String key, T defaultValue) {
		return PreferencesUtil.getEnum(settings, key, defaultValue);
	}

	private static void putEnum(String key, Enum<?> value) {
		PreferencesUtil.putEnum(settings, key, value);
	}

	/**
	 * The private constructor prevents instantiation from outside the class; all members are
	 * static.
	 */
	private BridgematePreferences() {
	}
}
