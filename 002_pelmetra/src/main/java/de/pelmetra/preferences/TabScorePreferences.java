/*
 * Stores the settings for an external scoring program through java.util.prefs, under the node
 * "tabscore" taken from PelmeTraPreferences. The install path lives directly in that node, and
 * every other option lives in its child node "settings". Each getter supplies its own default when
 * a key has never been written, and each setter writes the value straight back. readTSSPath is the
 * one interactive path. It chooses a starting folder from the saved path or the Windows
 * program-files environment variables, shows a file chooser, and saves the file the user picks.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.TabScore;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class TabScorePreferences
{
	/**
	 * Each constant overrides toString to return a localized label from TabScore, so UI lists that
	 * show the enum display translated text rather than the constant name.
	 */
	public enum BM2RankingMode
	{
		NONE
		{
			@Override
			public String toString()
			{
				return TabScore.SHOW_NONE();
			}
		},
		EACH_ROUND
		{
			@Override
			public String toString()
			{
				return TabScore.SHOW_AFTER_EACH_ROUND();
			}
		},
		END_OF_SESSION
		{
			@Override
			public String toString()
			{
				return TabScore.SHOW_AFTER_SESSION_END();
			}
		};
	}

	private static final Preferences preferences = PelmeTraPreferences.node("tabscore");
	/**
	 * All options except the install path live in this child node, including the enum stored
	 * through getEnum and putEnum.
	 */
	private static final Preferences settings = preferences.node("settings");

	//Pfad der TabScore-Installation

	public static File getTSSPath()
	{
		// A null default tells "never saved" apart from a saved path, so callers get null instead
		// of a guessed location.
		String path = preferences.get("tssPath", null);
		return path == null ? null : new File(path);
	}

	public static void setTSSPath(File tssFile)
	{
		// The absolute form is stored so a relative File still resolves the same way later; a null
		// argument throws NullPointerException at getAbsolutePath.
		preferences.put("tssPath", tssFile.getAbsolutePath());
	}

	/**
	 * Returns the file the user approves and saves it; returns null on cancel and leaves any
	 * stored path untouched.
	 */
	public static File readTSSPath()
	{
		File file = getTSSPath();
		if (file == null)
		{
			// ProgramW6432 is tried first, then ProgramFiles, then a literal path, each used only
			// when the previous one is reported empty.
			String programFiles64 = System.getenv("ProgramW6432");
			if (Utilities.isEmptyString(programFiles64))
			{
				programFiles64 = System.getenv("ProgramFiles");
				if (Utilities.isEmptyString(programFiles64))
					programFiles64 = "C:\\Program Files";
			}
			//prefer TabScore2, then TabScore in the program directory, then default to the program directory
			file = new File(programFiles64+"\\TabScore2");
			if (!file.exists())
			{
				file = new File(programFiles64+"\\TabScore");
				if (!file.exists())
					file = new File(programFiles64);
			}
		}
		final JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(TabScore.LOCALIZE_TSS());
		// Only files can be chosen and the accept-all filter is removed, so only the two
		// executable names below can be approved.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// Directories pass the filter so the user can still navigate; the file names are
				// compared case-insensitively.
				if (file.isDirectory() || "TabScore2.exe".equalsIgnoreCase(file.getName()) || "TabScoreStarter.exe".equalsIgnoreCase(file.getName()))
					return true;
				else
					return false;
			}

			@Override
			public String getDescription()
			{
				return TabScore.TSS();
			}
		});
		// Any result other than APPROVE_OPTION, such as cancel or an error, returns null without
		// writing the preference.
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION)
		{
			File tssFile = fc.getSelectedFile();
			setTSSPath(tssFile);
			return tssFile;
		}
		else
			return null;
	}

	//Move Tablets

	public static boolean getTabletsMove()
	{
		return settings.getBoolean("TabletsMove", false);
	}

	public static void setTabletsMove(boolean value)
	{
		settings.putBoolean("TabletsMove", value);
	}

	//reverse perspective of hand records

	public static boolean getHandRecordReversePerspective()
	{
		return settings.getBoolean("HandRecordsReversePerspective", true);
	}

	public static void setHandRecordReversePerspective(boolean value)
	{
		settings.putBoolean("HandRecordsReversePerspective", value);
	}

	//show timer

	public static boolean getShowTimer()
	{
		return settings.getBoolean("ShowTimer", true);
	}

	/**
	 * This setter writes the same "ShowTimer" key that getShowTimer reads.
	 */
	public static void setShowTime(boolean value)
	{
		settings.putBoolean("ShowTimer", value);
	}

	//Sekunden pro Board

	public static int getSecondsPerBoard()
	{
		// Defaults to 420 seconds, which is 7 minutes per board.
		return settings.getInt("SecondsPerBoard", 420);
	}

	public static void setSecondsPerBoard(int value)
	{
		settings.putInt("SecondsPerBoard", value);
	}

	//Zusätzliche Sekunden pro Runde

	public static int getAdditionalSecondsPerRound()
	{
		// Defaults to 180 seconds, which is 3 minutes added per round.
		return settings.getInt("AdditionalSecondsPerRound", 180);
	}

	public static void setAdditionalSecondsPerRound(int value)
	{
		settings.putInt("AdditionalSecondsPerRound", value);
	}

	//Ergebnisse anzeigen

	public static boolean getShowResults()
	{
		return settings.getBoolean("ShowResults", true);
	}

	public static void setShowResults(boolean value)
	{
		settings.putBoolean("ShowResults", value);
	}

	//Ergebnisse MP je Team anzeigen

	public static boolean getShowResultsTeam()
	{
		return settings.getBoolean("ShowResultsTeam", true);
	}

	public static void setShowResultsTeam(boolean value)
	{
		settings.putBoolean("ShowResultsTeam", value);
	}

	//MP in Prozent anzeigen

	public static boolean getShowPercentage()
	{
		return settings.getBoolean("ShowPercentage", true);
	}

	public static void setShowPercentage(boolean value)
	{
		settings.putBoolean("ShowPercentage", value);
	}

	//Methode Resultate eingeben

	public static int getEnterResultsMethod()
	{
		return settings.getInt("EnterResultsMethod", 0);
	}

	public static void setEnterResultsMethod(int value)
	{
		settings.putInt("EnterResultsMethod", value);
	}

	//Lead Card einführen

	public static boolean getLeadCard()
	{
		return settings.getBoolean("LeadCard", true);
	}

	public static void setLeadCard(boolean value)
	{
		settings.putBoolean("LeadCard", value);
	}

	//Lead Card validieren

	public static boolean getBM2ValidateLeadCard()
	{
		return settings.getBoolean("BM2ValidateLeadCard", true);
	}

	public static void setBM2ValidateLeadCard(boolean value)
	{
		settings.putBoolean("BM2ValidateLeadCard", value);
	}

	//Hand Records auf BM2 einführen

	public static boolean getBM2EnterHandRecord()
	{
		return settings.getBoolean("BM2EnterHandRecord", true);
	}

	public static void setBM2EnterHandRecord(boolean value)
	{
		settings.putBoolean("BM2EnterHandRecord", value);
	}

	//Hand Records auf BM2 sehen

	public static boolean getBM2ViewHandRecord()
	{
		return settings.getBoolean("BM2ViewHandRecord", true);
	}

	public static void setBM2ViewHandRecord(boolean value)
	{
		settings.putBoolean("BM2ViewHandRecord", value);
	}

	//Ranking auf BM2 einführen

	public static BM2RankingMode getBM2Ranking()
	{
		// NONE is returned when the key is absent.
		return getEnum("BM2Ranking", BM2RankingMode.NONE);
	}

	public static void setBM2Ranking(BM2RankingMode value)
	{
		putEnum("BM2Ranking", value);
	}

	//Abruf-Intervall

	public static Integer getAbrufIntervall()
	{
		// The int from settings is autoboxed into the Integer return type, so this getter never
		// returns null.
		return settings.getInt("AbrufIntervall", 5000);
	}

	public static void setAbrufIntervall(int value)
	{
		settings.putInt("AbrufIntervall", value);
	}

	//Ergebnisse extern akzeptieren

	public static boolean getExternalUpdate()
	{
		return settings.getBoolean("ExternalUpdate", true);
	}

	public static void setExternalUpdate(boolean value)
	{
		settings.putBoolean("ExternalUpdate", value);
	}

	//Löschfrist in Tagen

	public static int getLoeschfristTage()
	{
		// Defaults to 90 days.
		return settings.getInt("LoeschfristTage", 90);
	}

	public static void setLoeschfristTage(int value)
	{
		settings.putInt("LoeschfristTage", value);
	}

	/**
	 * Enum values are read from and written to the "settings" node through PreferencesUtil.
	 */
	private static <T extends Enum<T>> T getEnum(String key, T defaultValue)
	{
		return PreferencesUtil.getEnum(settings, key, defaultValue);
	}

	private static void putEnum(String key, Enum<?> value)
	{
		PreferencesUtil.putEnum(settings, key, value);
	}

	/**
	 * The private constructor blocks instantiation; every member is static.
	 */
	private TabScorePreferences()
	{}
}
