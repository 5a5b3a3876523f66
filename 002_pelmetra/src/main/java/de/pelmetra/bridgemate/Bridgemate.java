/*
 * Converts single result fields between program objects and the strings in the BCS data, and
 * controls the external BCS process. The parse and encode methods come in pairs that use the same
 * formats. startBCS and killBCS share the static bcsProcess handle, and testBCSRunning reports the
 * process state in three ways: running, not running, or unknown (as a NoSuchMethodException). The
 * preferences node stores a BCS option, and BCSVersion compares version numbers part by part.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.jna.windows.FileVersionInfo;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kommunikation mit der Bridgemate Control Software (BCS): Kodieren und Parsen der Daten der
 * .bws-Datei sowie Starten und Beenden des BCS-Prozesses.
 * <p>
 * Die BCS wird mit {@code /f:[Datei]} und {@code /s} (Start der Session) aufgerufen, dazu
 * {@code /r} zum erneuten Einlesen der Ergebnisse und {@code /h:[Sections]} mit den Sections,
 * deren Handverteilungen vollständig vorliegen.
 */
public class Bridgemate {

	/** Locale der Bridgemate-Daten (englische Kürzel). */
	public static final Locale BRIDGEMATE_LOCALE = new Locale("en", "", "bridgemate");

	/**
	 * This string is matched ignoring case when parsing and written exactly as it is when
	 * encoding.
	 */
	private static final String NOT_PLAYED = "Not played";
	/**
	 * Allows spaces around the dash, so both "60%-40%" and "60% - 40%" match.
	 */
	private static final Pattern REMARKS = Pattern.compile("(\\d+)%\\s*-\\s*(\\d+)%");
	private static final Suit[] SUITS = { Suit.SPADES, Suit.HEARTS, Suit.DIAMONDS, Suit.CLUBS };
	private static final Preferences BCS_OPTIONS = Preferences.userNodeForPackage(Bridgemate.class).node("bcs");

	/**
	 * Set by startBCS and cleared when the started process is found dead after the start wait, or
	 * when killBCS destroys it. Non-null means that this program started the current BCS process.
	 */
	private static Process bcsProcess;

	public static Logger getLogger() {
		return PelmeTraLogging.getBridgemateLogger();
	}

	/**
	 * "Not played" ist der Durchgangsschnitt, "60%-40%" usw. ein künstliches Ergebnis; sonst null.
	 */
	public static KuenstlicherScore parseRemarks(String remarks) {
		// Empty remarks, as judged by Utilities.isEmptyString, mean there is no artificial score.
		if (Utilities.isEmptyString(remarks)) {
			return null;
		}
		if (NOT_PLAYED.equalsIgnoreCase(remarks.trim())) {
			return KuenstlicherScore.K_DURCHGANGSSCHNITT;
		}
		Matcher m = REMARKS.matcher(remarks.trim());
		if (!m.matches()) {
			return null;
		}
		// For "60%-40%", North/South gets DURCHSCHNITT_PLUS and East/West DURCHSCHNITT_MINUS.
		// Something like "70%-30%" returns null because 70 has no mapping.
		AvgScore ns = avgScore(Integer.parseInt(m.group(1)));
		AvgScore ew = avgScore(Integer.parseInt(m.group(2)));
		return ns == null || ew == null ? null : KuenstlicherScore.valueOf(ns, ew);
	}

	/**
	 * Only 60, 50 and 40 have a mapping, and every other percentage returns null.
	 */
	private static AvgScore avgScore(int prozent) {
		return switch (prozent) {
			case 60 -> AvgScore.DURCHSCHNITT_PLUS;
			case 50 -> AvgScore.DURCHSCHNITT;
			case 40 -> AvgScore.DURCHSCHNITT_MINUS;
			default -> null;
		};
	}

	/**
	 * Any AvgScore value other than plus or minus gives 50, so encodeRemarks followed by
	 * parseRemarks returns the same pair.
	 */
	private static int prozent(AvgScore avg) {
		return switch (avg) {
			case DURCHSCHNITT_PLUS -> 60;
			case DURCHSCHNITT_MINUS -> 40;
			default -> 50;
		};
	}

	public static String encodeRemarks(KuenstlicherScore score) {
		if (score == null) {
			return "";
		}
		if (score == KuenstlicherScore.K_DURCHGANGSSCHNITT) {
			return NOT_PLAYED;
		}
		// Gives, for example, "60%-40%", which is the form the REMARKS pattern accepts.
		return prozent(score.getNordSued()) + "%-" + prozent(score.getOstWest()) + "%";
	}

	/**
	 * Alleinspieler ("NS/EW"), Kontrakt und Ergebnis; "PASS" gilt ohne die übrigen Angaben, ein
	 * leerer Kontrakt ergibt null.
	 */
	public static PlayedContract parse(String nsew, String contract, String result) {
		if (Utilities.isEmptyString(contract)) {
			return null;
		}
		// PASS is recognised before the other columns are looked at, so any declarer or result
		// that comes with it is ignored.
		if ("PASS".equalsIgnoreCase(contract.trim())) {
			return PlayedContract.PASS;
		}
		// The three columns are joined with no separator, so ("N", "4 S x", "+1") becomes "N4 S
		// x+1" for PlayedContract.parse. A null declarer or result counts as an empty string.
		return PlayedContract.parse(Objects.toString(nsew, "") + contract + Objects.toString(result, ""), BRIDGEMATE_LOCALE);
	}

	/**
	 * Die Spalten "NS/EW", Contract und Result zu einem Kontrakt, z.B. ("N", "4 S x", "+1").
	 */
	public static Triple<String, String, String> encodePlayedContract(PlayedContract kontrakt) {
		// A missing contract gives three empty columns, and a pass fills only the Contract column.
		if (kontrakt == null) {
			return new Triple<>("", "", "");
		}
		if (kontrakt.isPass()) {
			return new Triple<>("", "PASS", "");
		}
		// The difference is the tricks taken minus the six-trick book minus the level. For
		// example, 4 spades with 11 tricks gives 11 - 6 - 4 = 1, written "+1"; 9 tricks gives
		// "-1"; 10 tricks gives "=".
		int diff = kontrakt.tricks() - 6 - kontrakt.level();
		// Risk ordinal 0 adds nothing, 1 adds " x" and 2 adds " xx", as in "4 S x".
		String contract = kontrakt.level() + " " + kontrakt.denomination().getAbbrevation(BRIDGEMATE_LOCALE)
				+ (kontrakt.risk().ordinal() > 0 ? " " + "x".repeat(kontrakt.risk().ordinal()) : "");
		return new Triple<>(kontrakt.declarer().getAbbrevation(BRIDGEMATE_LOCALE), contract,
				diff == 0 ? "=" : diff > 0 ? "+" + diff : Integer.toString(diff));
	}

	public static Card parseLeadCard(String leadCard) {
		return Card.parse(Utilities.trim(leadCard), BRIDGEMATE_LOCALE);
	}

	public static String encodeLeadCard(Card card) {
		// No card gives an empty string, like the empty columns written for a missing contract.
		return card != null ? card.toString(BRIDGEMATE_LOCALE) : "";
	}

	/**
	 * Setzt einen Deal aus den 16 Farben der Hände zusammen (Nord, Ost, Süd, West, je Pik bis
	 * Treff, z.B. "AKT2"). Leere Farben bleiben leer.
	 */
	public static Deal parseDeal(int board, String northSpades, String northHearts, String northDiamonds,
			String northClubs, String eastSpades, String eastHearts, String eastDiamonds, String eastClubs,
			String southSpades, String southHearts, String southDiamonds, String southClubs, String westSpades,
			String westHearts, String westDiamonds, String westClubs) {
		// For index i, i / 4 selects the hand in Direction.VALUES and i % 4 selects the suit in
		// SUITS. For example, index 6 is East's diamonds.
		String[] farben = { northSpades, northHearts, northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds,
				eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades, westHearts, westDiamonds,
				westClubs };
		Deal deal = new Deal();
		deal.setBoardNr(board);
		for (int i = 0; i < 16; i++) {
			String werte = Utilities.trim(farben[i]);
			// When Utilities.trim returns null, that suit stays empty.
			if (werte == null) {
				continue;
			}
			// "10" becomes T, and whitespace and dashes are removed, so "A K 10 2" gives "AKT2"
			// and "-" gives an empty suit.
			werte = werte.replace("10", "T").replaceAll("[\\s-]", "");
			// The suit letter is the first letter of the enum name: S, H, D or C.
			String suit = SUITS[i % 4].name().substring(0, 1);
			for (char c : werte.toCharArray()) {
				Card card = Card.parse(suit + c, BRIDGEMATE_LOCALE);
				// Characters that Card.parse cannot read return null and are skipped without an
				// error.
				if (card != null) {
					deal.getHand(Direction.VALUES.get(i / 4)).add(card);
				}
			}
		}
		return deal;
	}

	/**
	 * Die 16 Farben eines Deals in der Reihenfolge von {@link #parseDeal}.
	 */
	public static String[] encodeDeal(Deal deal) {
		String[] result = new String[16];
		for (int i = 0; i < 16; i++) {
			// Uses the same index arithmetic as parseDeal, so parseDeal can read back what this
			// method writes.
			result[i] = Rank.toString(deal.getHand(Direction.VALUES.get(i / 4)).getRanks(SUITS[i % 4]), BRIDGEMATE_LOCALE);
		}
		return result;
	}

	/**
	 * Darstellung eines Spielers mit höchstens 18 Zeichen, soweit möglich.
	 */
	public static String shortenName(Spieler spieler) {
		if (spieler == null) {
			return null;
		}
		// The method starts by asking for an 18-character display name and lowers the limit by one
		// while the result is still longer than 18. The last attempt uses 9, so the returned name
		// can still be longer than 18 characters.
		int maxLen = 18;
		String shortName;
		do {
			shortName = spieler.getDarstellung(maxLen);
		} while (shortName.length() > 18 && --maxLen >= 9);
		return shortName;
	}

	public static String getURL(File dbFile, boolean readWrite) {
		// Exclusive=No requests shared access to the database file, and without readWrite the URL
		// gets ";ReadOnly=True" appended.
		String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + dbFile.getAbsolutePath() + ";Exclusive=No";
		return readWrite ? url : url + ";ReadOnly=True";
	}

	/**
	 * Die Spielerdatenbank der BCS (BMPlayerDB.mdb im Verzeichnis der BCS). Mit {@code mayAsk} wird
	 * nach der BCS gefragt, wenn ihr Pfad nicht bekannt ist.
	 */
	public static File getBMPlayerDB(boolean mayAsk) {
		File bcs = BridgematePreferences.getBCSPath();
		// The user is asked only when mayAsk is set. Otherwise, a stored path that no longer
		// exists still produces a file next to it.
		if ((bcs == null || !bcs.exists()) && mayAsk) {
			bcs = BridgematePreferences.readBCSPath();
		}
		// The database file is placed next to the BCS executable, and whether it exists is not
		// checked.
		return bcs != null ? new File(bcs.getParentFile(), "BMPlayerDB.mdb") : null;
	}

	/**
	 * @throws NoSuchMethodException wenn die Prozessliste nicht gelesen werden kann
	 */
	public static boolean testBCSRunning() throws NoSuchMethodException {
		try {
			// The process list is filtered by image name and the output is searched ignoring case.
			// Any failure turns into NoSuchMethodException, so callers can tell "unknown" apart
			// from "not running".
			String str = PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq BMPro.exe");
			return str.toLowerCase(Locale.ROOT).contains("bmpro.exe");
		} catch (Exception e) {
			getLogger().log(Level.WARNING, "Exception in tasklist", e);
			throw new NoSuchMethodException();
		}
	}

	/**
	 * Beendet die BCS: zuerst den selbst gestarteten Prozess, läuft sie danach noch, mit taskkill.
	 */
	public static void killBCS(BridgemateSession session) {
		// logFlag is set only when BCS was known to be running or had been started here. If the
		// state is unknown, the shutdown still runs but no result is logged.
		boolean logFlag = false;
		try {
			// Returns early only when BCS is known not to run and this program holds no process of
			// its own.
			if (!testBCSRunning() && bcsProcess == null) {
				return;
			}
			logFlag = true;
		} catch (NoSuchMethodException e) {
		}
		Runnable runnable = () -> {
			if (bcsProcess != null) {
				// Process.destroy acts only on the process itself, so its child processes are
				// destroyed first.
				bcsProcess.descendants().forEach(ProcessHandle::destroy);
				bcsProcess.destroy();
				bcsProcess = null;
				try {
					// If the process is known to be gone, taskkill is skipped. If the state is
					// unknown, taskkill runs as well.
					if (!testBCSRunning()) {
						return;
					}
				} catch (NoSuchMethodException e) {
				}
			}
			try {
				// /f forces the stop, /t includes child processes, and /im selects by image name,
				// so every BMPro.exe is stopped, not only the one started here.
				Process proc = new ProcessBuilder("taskkill", "/f", "/t", "/im", "BMPro.exe").start();
				proc.waitFor();
				// After a successful taskkill the method waits two seconds before the final check
				// below.
				if (proc.exitValue() == 0) {
					Utilities.sleep(2000);
				}
			} catch (Exception e) {
				getLogger().log(Level.FINE, "Exception in taskkill", e);
			}
		};
		ThreadUtilities.invokeAndWaitProgress(runnable, 0, de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN(),
				de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_TITLE());
		try {
			if (logFlag) {
				// A fresh check after the shutdown decides between the success and the failure
				// message. If that check fails, the failure message is logged even when logFlag is
				// false.
				session.logInfo(testBCSRunning() ? de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_FAIL()
						: de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_SUCCESS());
			}
		} catch (NoSuchMethodException e) {
			session.logInfo(de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_FAIL());
		}
	}

	/**
	 * Startet die BCS auf der Datei; fragt nach dem Pfad der BCS, wenn er nicht bekannt ist.
	 *
	 * @return true, wenn der Prozess gestartet wurde und läuft
	 */
	public static boolean startBCS(final BridgemateSession session, final File db, final boolean reloadScores,
			final List<Integer> completeSections) {
		File bcs = BridgematePreferences.getBCSPath();
		// The user is asked for the path only when the stored path is missing or no longer exists,
		// and the method gives up if it is still unusable afterwards.
		if (bcs == null || !bcs.exists()) {
			bcs = BridgematePreferences.readBCSPath();
		}
		if (bcs == null || !bcs.exists()) {
			return false;
		}
		final List<String> command = new ArrayList<>();
		command.add(bcs.getAbsolutePath());
		// Options with a value put it in brackets. For example, complete sections [1, 3] give
		// "/h:[1,3]", and the /h option is left out when the list is empty.
		command.add("/f:[" + db.getAbsolutePath() + "]");
		command.add("/s");
		if (reloadScores) {
			command.add("/r");
		}
		if (!completeSections.isEmpty()) {
			command.add("/h:[" + Utilities.concatWithDelimiter(completeSections, ",") + "]");
		}
		try {
			return ThreadUtilities.invokeAndWaitProgress(() -> {
				try {
					getLogger().info("BCS start: " + Utilities.concatWithDelimiter(command, " "));
					ProcessBuilder pb = new ProcessBuilder(command);
					// Standard error is merged into standard output and appended to bcs.log, so
					// the output of earlier starts is kept.
					pb.redirectErrorStream(true);
					pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(PelmeTra.getBridgemateDir(), "bcs.log")));
					bcsProcess = pb.start();
					// After the configured wait (5 seconds by default), a process that has already
					// exited counts as a failed start, and the handle is cleared.
					Utilities.sleep(PelmeTra.getIntProperty("de.pelmetra.bridgemate.bcs.startwait", 5) * 1000L);
					if (!bcsProcess.isAlive()) {
						bcsProcess = null;
						session.logInfo(de.pelmetra.i18n.Bridgemate.BCS_START_FAIL());
						return Boolean.FALSE;
					}
					session.logInfo(de.pelmetra.i18n.Bridgemate.BCS_START_SUCCESS());
					return Boolean.TRUE;
				} catch (Exception e) {
					getLogger().log(Level.SEVERE, "Exception at BCS start", e);
					session.logInfo(de.pelmetra.i18n.Bridgemate.BCS_START_FAIL());
					return Boolean.FALSE;
				}
			}, 0, Utilities.toHTML(de.pelmetra.i18n.Bridgemate.BCS_START()), de.pelmetra.i18n.Bridgemate.BCS_START_TITLE());
		} catch (Exception e) {
			// Any exception from invokeAndWaitProgress is reported as a failed start.
			return false;
		}
	}

	/**
	 * Stellt die Option der BCS ein, die Handverteilungen selbst auszuwerten.
	 */
	public static void ensureBCSAnalyseHandRecords(boolean analyse) {
		// The value goes into the user preferences node, and isBCSAnalyseHandRecords reads it back
		// with false as the default.
		BCS_OPTIONS.putBoolean("AnalyseHandRecords", analyse);
	}

	public static boolean isBCSAnalyseHandRecords() {
		return BCS_OPTIONS.getBoolean("AnalyseHandRecords", false);
	}

	/**
	 * Version der installierten BCS; eine unbekannte Version gilt als aktuell.
	 */
	public static BCSVersion getBCSVersion() {
		File bcs = BridgematePreferences.getBCSPath();
		// Without a known BCS path the version is null, which isAfterIncluding treats as current.
		return new BCSVersion(bcs != null ? new FileVersionInfo(bcs.getAbsolutePath()).getFileVersion() : null);
	}

	/**
	 * Eine Versionsnummer der Form "3.8.21.0"; null steht für eine unbekannte (aktuelle) Version.
	 */
	public record BCSVersion(String version) {

		public boolean isAfterIncluding(String other) {
			if (version == null) {
				return true;
			}
			String[] a = version.split("\\.");
			String[] b = other.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
				int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
				if (x != y) {
					return x > y;
				}
			}
			return true;
		}
	}
}
