package de.pelmetra.tabscore;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.jna.windows.FileVersionInfo;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers to find, start and stop TabScore, and to turn its text formats into PelmeTra
 * objects.
 */
public class TabScore {
    /**
     * Holds only the process started by startTSS. killTSS destroys it and sets it back to null.
     */
    private static Process tssProcess = null;

    /** Die Lokale von TabScore */
    public static final Locale TABSCORE_LOCAL = new Locale("en", "", "bridgemate");

    /**
     * Liefert den Logger von PelmeTra für Bridgemate
     *
     * @return This method returns the logger.
     */
    public static Logger getLogger() {
        return PelmeTraLogging.getBridgemateLogger();
    }

    /**
     * Liefert die Anwendung TabScore2.exe.
     *
     * @return
     *         Verzeichnis mit dem Programm oder <tt>null</tt>, falls es nicht gefunden werden konnte.
     */
    public static File getTSSFile() {
        return TabScorePreferences.getTSSPath();
    }

    /**
     * Liefert die Anwendung TabScore2.exe.
     *
     * @return
     *         Verzeichnis mit dem Programm oder <tt>null</tt>, falls es nicht gefunden werden konnte.
     */
    public static File getOrAskForTSSFile() {
        File tssFile = TabScorePreferences.getTSSPath();

        // If the stored path is missing or does not exist, readTSSPath is tried. The result is
        // returned even if it still does not exist. The version below is only logged.
        if (tssFile == null || ! tssFile.exists())
            tssFile = TabScorePreferences.readTSSPath();

        if (tssFile != null && tssFile.exists()) {
            final FileVersionInfo info = new FileVersionInfo(tssFile.getAbsolutePath());
            final String version = info.getFileVersion();
            getLogger().finer("TSS: " + tssFile.getAbsolutePath() + " / Version: " + version);
        }

        return tssFile;
    }

    /**
     * Bestimmt einen künstlichen Score aus den Bemerkungen.
     *
     * @param remarks
     *            Bemerkungen
     * @return
     *         Der gefundene Score (möglicherweise "null").
     */
    public static KuenstlicherScore parseRemarks(String remarks) {
        return Bridgemate.parseRemarks(remarks);
    }

    /**
     * Bastelt aus einer TabScore-Zeichendarstellung eine Karte.
     *
     * @param leadCard
     *            Zeichendarstellung
     * @return
     *         Die gebastelte Karte (möglicherweise "null").
     */
    public static Card parseLeadCard(String leadCard) {
        return Card.parse(leadCard, TABSCORE_LOCAL);
    }

    /**
     * Interpretiert den WBF-String eines Kontraktes und liefert den Kontrakt.
     *
     * @param declarer
     *            Wer wählte den Kontrakt?
     * @param contract
     *            Spielziel und Kontrakt
     * @param result
     *            Ergebnis
     * @return
     *         Der Kontrakt.
     */
    public static PlayedContract parse(String declarer, String contract, String result) {
        // PASS is matched ignoring case and has no declarer or result. Otherwise the three parts
        // are joined without a separator.
        if ("PASS".equalsIgnoreCase(contract))
            return PlayedContract.PASS;
        return PlayedContract.parse(declarer + contract + result, TABSCORE_LOCAL);
    }

    /**
     * Interpretiert das Kartenspiel, wie TabScore es darstellt.
     *
     * @param boardNr
     *            Boardnummer
     * @param northSpades
     *            Pik des Spielers Nord
     * @param northHearts
     *            Herz des Spielers Nord
     * @param northDiamonds
     *            Karo des Spielers Nord
     * @param northClubs
     *            Kreuz des Spielers Nord
     * @param eastSpades
     *            Pik des Spielers Ost
     * @param eastHearts
     *            Herz des Spielers Ost
     * @param eastDiamonds
     *            Karo des Spielers Ost
     * @param eastClubs
     *            Kreuz des Spielers Ost
     * @param southSpades
     *            Pik des Spielers Süd
     * @param southHearts
     *            Herz des Spielers Süd
     * @param southDiamonds
     *            Karo des Spielers Süd
     * @param southClubs
     *            Kreuz des Spielers Süd
     * @param westSpades
     *            Pik des Spielers West
     * @param westHearts
     *            Herz des Spielers West
     * @param westDiamonds
     *            Karo des Spielers West
     * @param westClubs
     *            Kreuz des Spielers West
     * @return
     *         Das Kartenspiel.
     */
    public static Deal parseDeal(int boardNr,
            String northSpades,
            String northHearts,
            String northDiamonds,
            String northClubs,
            String eastSpades,
            String eastHearts,
            String eastDiamonds,
            String eastClubs,
            String southSpades,
            String southHearts,
            String southDiamonds,
            String southClubs,
            String westSpades,
            String westHearts,
            String westDiamonds,
            String westClubs) {
        return Bridgemate.parseDeal(boardNr,
                northSpades,
                northHearts,
                northDiamonds,
                northClubs,
                eastSpades,
                eastHearts,
                eastDiamonds,
                eastClubs,
                southSpades,
                southHearts,
                southDiamonds,
                southClubs,
                westSpades,
                westHearts,
                westDiamonds,
                westClubs);
    }

    @SuppressWarnings("javadoc")
    public static String shortenName(Spieler spieler) {
        if (spieler == null)
            return null;

        // Asks for ever shorter display forms, from 18 down to 9, until one is at most 18 chars.
        // Example: if even getDarstellung(9) is longer, that last, longer result is returned.
        final int maxLength = 18;
        int maxLen = maxLength;
        String shortName;

        do {
            shortName = spieler.getDarstellung(maxLen);
        } while (shortName.length() > maxLength && --maxLen >= maxLength / 2);

        return shortName;
    }

    /**
     * Liefert einen URL-String, um auf die TSS-Datei im gegebenen Modus zuzugreifen.
     *
     * @param dbFile
     *            Name der TSS-Datei
     * @param readWrite
     *            Schreibzugriff gewünscht
     * @return
     *         URL-String
     */
    public static String getURL(File dbFile, boolean readWrite) {
        // Exclusive=No lets TabScore and this program open the same file at once. ReadOnly=True is
        // added only when readWrite is false.
        final String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="
                + dbFile.getAbsolutePath() + ";Exclusive=No";
        if (readWrite)
            return url;
        return url + ";ReadOnly=True";
    }

    /**
     * Bestimmt, ob TSS läuft.
     *
     * @return
     *         0, wenn TSS nicht läuft, 1, wenn nur TabScoreStarter läuft, 2, wenn TabScore2 läuft.
     * @throws NoSuchMethodException
     *             wenn die Prozessliste nicht bestimmt werden konnte
     */
    public static int testTSSRunning() throws NoSuchMethodException {
        try {
            // TabScore2 is checked first, so 2 is returned even when the starter is also present.
            String tl = PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq tabscore2.exe");
            if (tl.indexOf("TabScore2.exe") >= 0)
                /* TabScore läuft voll. */
                return 2;

            tl = PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq tabscorestarter.exe");

            if (tl.indexOf("TabScoreStarter.exe") >= 0)
                /* TabScoreStarter ist noch präsent. */
                return 1;

            /* TSS läuft nicht */
            return 0;
        }
        catch (Exception ex) {
            getLogger().log(Level.WARNING, "Exception in tasklist", ex);
        }

        // Any failure of tasklist ends up here. The exception means the state is unknown, which is
        // distinct from 0.
        throw new NoSuchMethodException();
    }

    /**
     * Tötet den Prozess TabScore2 oder TabScoreStarter mit taskkill bzw. tskill.
     *
     * @param session
     *             Bridgemate-Sitzung
     */

    public static void killTSS(final TabScoreSession session) {
        // If the state is unknown, tssRunMode stays 0 and the default branch below targets both
        // programs. logFlag stays false, so no result message is logged.
        int tssRunMode = 0;
        boolean logFlag = false;

        try {
            tssRunMode = testTSSRunning();
            if (tssRunMode == 0)
                return;

            logFlag = true;
        }
        catch (NoSuchMethodException ex) {
            logFlag = false;
        }

        final String prog1 = "tabscorestarter.exe";
        final String prog2 = "tabscore2.exe";
        final String[] progs;

        switch (tssRunMode) {
        case 1:
            progs = new String[] { prog1 };
            break;
        case 2:
            progs = new String[] { prog2 };
            break;
        default:
            progs = new String[] { prog1, prog2 };

            break;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The process started by startTSS is destroyed first. If nothing is running
                // afterwards, taskkill is skipped. An unknown state falls through to taskkill.
                if (tssProcess != null) {
                    try {
                        tssProcess.destroy();
                    }
                    catch (Exception ex) {
                        getLogger().log(Level.WARNING, "Exception in TSS destroy", ex);
                    }
                    tssProcess = null;

                    try {
                        if (testTSSRunning() == 0) {
                            Utilities.sleep(2000);
                            return;
                        }
                    }
                    catch (NoSuchMethodException ex1) {
                    }
                }

                try {
                    for (String prog : progs) {
                        // /f forces, /t includes child processes, /im selects by image name. The
                        // first zero exit code ends the loop. If none is zero, it returns without
                        // trying tskill. tskill is used only when taskkill throws.
                        Process proc = new ProcessBuilder("taskkill", "/f", "/t", "/im", prog).start();
                        proc.waitFor();
                        if (proc.exitValue() == 0) {
                            Utilities.sleep(2000);
                            return;
                        }
                    }
                    return;
                }
                catch (Exception exc) {
                    getLogger().log(Level.FINE, "Exception in taskkill", exc);

                    try {
                        for (String prog : progs) {
                            Process proc = new ProcessBuilder("tskill", prog).start();
                            proc.waitFor();
                            if (proc.exitValue() == 0) {
                                Utilities.sleep(2000);
                                return;
                            }
                        }
                    }
                    catch (Exception exc1) {
                        getLogger().log(Level.FINE, "Exception in tskill", exc1);
                    }
                }
            }
        };

        // Blocks the caller while the kill runs behind a progress dialog.
        ThreadUtilities.invokeAndWaitProgress(runnable, 0,
                de.pelmetra.i18n.TabScore.TSS_SHUTDOWN(),
                de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_TITLE());

        // Success is logged only if the state was known before and is 0 now. An unknown state logs
        // failure. A program still running logs nothing.
        if (logFlag) {
            try {
                if (testTSSRunning() == 0)
                    session.logInfo(de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_SUCCESS());
            }
            catch (NoSuchMethodException ex) {
                session.logInfo(de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_FAIL());
            }
        }
    }

    /**
     * Startet TabScore
     *
     * @param session
     *            Bridgemate-Sitzung
     * @param dbFile
     *            Datenbankname
     */
    public static boolean startTSS(final TabScoreSession session, final File dbFile) {

        final File tssf = getOrAskForTSSFile();
        // Without an executable nothing is started and false is returned. A non-existent path is
        // not rejected here.
        if (tssf == null)
            return false;

        final Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    List<String> execList = new ArrayList<String>();
                    execList.add(tssf.getAbsolutePath());
                    if (dbFile != null) {
                        // Splitting on spaces keeps each element free of spaces. The Windows
                        // ProcessBuilder therefore adds no quotes, and the brackets alone delimit
                        // a path that contains spaces.
                        String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]").split(" ");
                        execList.addAll(Arrays.asList(fparam));
                    }
                    getLogger().info("TSS start: "
                            + Utilities.concatWithDelimiter(execList, " "));

                    // stdout and stderr go together into tabscore.log. Redirect.to overwrites it
                    // on every start.
                    File f = new File(PelmeTra.getTabScoreDir(), "tabscore.log");
                    ProcessBuilder pb = new ProcessBuilder(execList);
                    pb.redirectErrorStream(true);
                    pb.redirectOutput(ProcessBuilder.Redirect.to(f));

                    tssProcess = pb.start();

                    // true only means the process was started. The 5 s wait does not check that
                    // TabScore is ready.
                    Utilities.sleep(5000);
                    PelmeTra.getFrame().toFront();
                    session.logInfo(de.pelmetra.i18n.TabScore.TSS_START_SUCCESS());
                    return true;
                }
                catch (Exception ex) {
                    getLogger().log(Level.SEVERE, "Exception at TSS start", ex);
                    session.logInfo(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
                }

                return false;
            }
        };

        try {
            // Any failure while waiting counts as a failed start.
            return ThreadUtilities.invokeAndWaitProgress(callable, 0, Utilities.toHTML(de.pelmetra.i18n.TabScore.TSS_START()), de.pelmetra.i18n.TabScore.TSS_START_TITLE());
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sets Full Access for group "NT AUTHORITY\Authenticated Users" (or SID "*S-1-5-11") to the TabScore Directory. The SID is independent of the Locale.
     */
    public static void grantAccessToTabScoreDirectory() {
        try {
            List<String> execList = new ArrayList<String>();
            execList.add("icacls");
            execList.add(PelmeTra.getTabScoreDir().getAbsolutePath());
            execList.add("/grant:r");
            // /grant:r replaces existing explicit grants for this SID. (OI)(CI) makes the grant
            // inherit to files and subfolders, and F means full access.
            execList.add("*S-1-5-11:(OI)(CI)F");

            final Process proc = new ProcessBuilder(execList).start();
            // Waits at most 5 s. The exit code is not checked, and the process may still be
            // running afterwards.
            proc.waitFor(5, TimeUnit.SECONDS);
        }
        catch (Exception ex) {
            getLogger().log(Level.SEVERE, "Exception at GrantAccessToTabScoreDirectory", ex);
        }
    }
}
