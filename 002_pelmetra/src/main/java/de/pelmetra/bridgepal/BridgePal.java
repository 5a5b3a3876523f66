package de.pelmetra.bridgepal;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.jna.windows.FileVersionInfo;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgePalPreferences;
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper-Klasse für die Kommunikation mit BridgePal: Parsen der
 * Rohdaten sowie Starten und Beenden des BridgePal-Prozesses.
 *
 * @see BridgePalSession
 *
 * @see FileVersionInfo
 */
public class BridgePal {

    /**
     * BridgePal-Prozess
     */
    private static Process bridgePalProcess;

    /**
     * Locale für das Parsing der Remarks und sonstigen Daten.
     */
    public static final Locale BRIDGEPAL_LOCAL =
            new Locale("en", "", "bridgemate"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Liefert den BridgePal-spezifischen Logger.
     *
     * @return Logger für BridgePal
     *
     * @see PelmeTraLogging#getBridgemateLogger()
     */
    public static Logger getLogger() {
        return PelmeTraLogging.getBridgemateLogger();
    }

    /**
     * Liefert ein Handle auf das BridgePal exe-File. Wenn kein
     * Exe-File definiert ist, wird <i>null</i> geliefert.
     *
     * @return BridgePal-exe-File (<i>null</i> wenn nicht definiert)
     *
     * @see BridgePalPreferences#getBridgePalPath()
     */
    public static File getBridgePalFile() {
        return BridgePalPreferences.getBridgePalPath();
    }

    /**
     * Liefert ein Handle auf das BridgePal exe-File. Wenn kein
     * Pfad bekannt ist, wird danach gefragt.
     *
     * @return BridgePal-exe-File (<i>null</i> wenn nicht definiert)
     */
    public static File getOrAskForBridgePalFile() {
        // Zunächst BridgePalPath testen
        File bridgePalFile = BridgePalPreferences.getBridgePalPath();
        // The stored path is read again when it is unset or the file no longer exists.
        if ((bridgePalFile == null) || !bridgePalFile.exists()) {
            // Ggf. BridgePalPath einlesen
            bridgePalFile = BridgePalPreferences.readBridgePalPath();
        }
        if ((bridgePalFile != null) && bridgePalFile.exists()) {
            // The file version is used only for the log line.
            String version =
                    new FileVersionInfo(bridgePalFile.getAbsolutePath())
                            .getFileVersion();
            getLogger().finer("BRIDGEPAL: " + bridgePalFile.getAbsolutePath() + //$NON-NLS-1$
                    " / Version: " + version); //$NON-NLS-1$
        }
        return bridgePalFile;
    }

    /**
     * Parst die BridgePal-spezifische Darstellung einer Remarks-Zeile.
     * Dient zur Erkennung von künstlichen Ergebnissen.
     *
     * @see Bridgemate#parseRemarks(String)
     *
     * @param remarks gegebener Remarks-Eintrag
     * @return künstliches Ergebnis, wenn Remarks dafür definiert ist
     */
    public static KuenstlicherScore parseRemarks(String remarks) {
        return Bridgemate.parseRemarks(remarks);
    }

    /**
     * Parst BridgePal-Karten mit dem vordefinierten Parser.
     *
     * @param leadCard Ausspielkarte
     * @return geparste Karte
     */
    public static Card parseLeadCard(String leadCard) {
        return Card.parse(leadCard, BRIDGEPAL_LOCAL);
    }

    /**
     * Parst einen BridgePal-Kontrakt mit dem vordefinierten Parser.
     *
     * @param declarer Alleinspieler
     * @param contract Kontrakt
     * @param result Ergebnis
     * @return geparster Kontrakt
     */
    public static PlayedContract parse(String declarer, String contract,
            String result) {
        // A passed board is handled before concatenation, so declarer and result are not used for
        // it.
        if ("PASS".equalsIgnoreCase(contract)) { //$NON-NLS-1$
            return PlayedContract.PASS;
        }
        // Declarer, contract and result are joined without separators and parsed with the
        // BridgePal locale.
        return PlayedContract.parse(declarer + contract + result,
                BRIDGEPAL_LOCAL);
    }

    /**
     * Setzt ein neues Deal zusammen.
     *
     * @see Bridgemate#parseDeal(int, String, String, String, String, String,
     *      String, String, String, String, String, String, String, String,
     *      String, String, String)
     *
     * @param boardNr board number
     * @return Deal mit den übergebenen Parametern
     */
    public static Deal parseDeal(int boardNr, String northSpades,
            String northHearts, String northDiamonds, String northClubs,
            String eastSpades, String eastHearts, String eastDiamonds,
            String eastClubs, String southSpades, String southHearts,
            String southDiamonds, String southClubs, String westSpades,
            String westHearts, String westDiamonds, String westClubs) {
        return Bridgemate.parseDeal(boardNr, northSpades, northHearts,
                northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds,
                eastClubs, southSpades, southHearts, southDiamonds, southClubs,
                westSpades, westHearts, westDiamonds, westClubs);
    }

    /**
     * Liefert den Darstellungswert eines Spielers, nach Möglichkeit mit
     * höchstens 18 Zeichen.
     *
     * @param spieler Spieler
     * @return abgekürzter Name
     */
    public static String shortenName(Spieler spieler) {
        if (spieler == null) {
            return null;
        }
        // Starting at 18, maxLen drops by one while the text is still longer than 18, down to 9.
        // That is at most 10 calls. If even length 9 gives more than 18 characters, that text is
        // returned as is.
        int maxLen = 18;
        // Darstellungslänge schrittweise verringern (minimal 9), bis der
        // Name höchstens 18 Zeichen lang ist
        String shortName;
        do {
            shortName = spieler.getDarstellung(maxLen);
        } while ((shortName.length() > 18) &&
                (--maxLen >= 9));

        return shortName;
    }

    /**
     * Liefert die BridgePal-URL für Access-Zugriff auf das respektive MDB.
     *
     * @param dbFile WBV, das über JDBC/ODBC gelesen/geschrieben werden soll
     * @param readWrite <i>true</i> für Lese-/Schreibzugriff, <i>false</i> 
     *                  nur lesen
     * 
     * @return JDBC/ODBC-URL für BridgePal
     */
    public static String getURL(File dbFile, boolean readWrite) {
        // "Exclusive=No" lets the MDB be opened while BridgePal has it open too.
        String url =
                "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + //$NON-NLS-1$
                        dbFile.getAbsolutePath()+";Exclusive=No"; //$NON-NLS-1$
        if( readWrite ) {
            return url;
        }
        // Read-only access only appends ";ReadOnly=True" to the same URL.
        return url+";ReadOnly=True"; //$NON-NLS-1$
    }

    /**
     * Testet, ob BridgePal gestartet ist.
     *
     * @return 1, wenn BridgePal gestartet ist; 0 wenn nicht
     * @throws NoSuchMethodException tasklist ist nicht verfügbar
     */
    public static int testBridgePalRunning() throws NoSuchMethodException {
        try {
            String str = PelmeTraUtilities.tasklist("/fi", //$NON-NLS-1$
                    "IMAGENAME eq bridgepal.exe"); //$NON-NLS-1$
            // An int is returned, 1 or 0. Any failure becomes NoSuchMethodException so callers can
            // tell "unknown" apart from "not running".
            return (str.indexOf("BridgePal.exe") >= 0) ? 1 : 0; //$NON-NLS-1$
        } catch (Exception e) {
            getLogger().log(Level.WARNING,
                    "Exception in tasklist", e); //$NON-NLS-1$
            throw new NoSuchMethodException();
        }
    }

    /**
     * Beendet BridgePal, wenn BridgePal läuft. Dazu wird zunächst ein
     * bekannter BridgePal-Prozess terminiert; läuft BridgePal danach
     * noch, wird es mit taskkill (bzw. tskill) beendet. Anschliessend
     * wird ggf. BPSessClose.exe gestartet.
     *
     * @param session aktuelle BridgePal-Session (für Meldungen)
     */
    public static void killBridgePal(final BridgePalSession session) {
        // Ist tasklist überhaupt verfügbar?
        int bridgePalRunMode = 0; // unbekannt
        // logFlag is set only when tasklist worked and reported BridgePal running. In the unknown
        // state the kill is still tried, but no success message is logged.
        boolean logFlag = false; // nicht loggen für unbekannt

        try {
            bridgePalRunMode = BridgePal.testBridgePalRunning();
            // If BridgePal is known not to be running, there is nothing to kill.
            if (bridgePalRunMode == 0) {
                return;
            }
            logFlag = true;
        } catch (NoSuchMethodException e) {
        }

        final String[] progs = {
                "bridgepal.exe" //$NON-NLS-1$
        };
        Runnable runnable = new Runnable() {
            public void run() {
                // The process started by startBridgePal is destroyed first. The reference is
                // cleared even if destroy fails.
                if (bridgePalProcess != null) {
                    try {
                        // Kill über Java-API
                        bridgePalProcess.destroy();
                    } catch (Exception e) {
                        getLogger().log(Level.WARNING, "Exception in BRIDGEPAL destroy"
                                , e);
                    }
                    bridgePalProcess = null;
                    try {
                        // If tasklist confirms the stop, the method waits 2 s and ends. If
                        // tasklist is unavailable, taskkill still runs.
                        if (testBridgePalRunning() == 0) {
                            Utilities.sleep(2000); // 2 Sekunden Auslauf
                            return;
                        }
                    } catch(NoSuchMethodException e) {
                    }
                }
                try {
                    for (String prog : progs) {
                        // taskkill /f forces the kill, /t includes child processes, and /im
                        // selects by image name. Exit code 0 ends with a 2 s wait. A non-zero code
                        // moves on to the next name.
                        Process proc = new ProcessBuilder("taskkill", //$NON-NLS-1$
                                "/f", //$NON-NLS-1$
                                "/t", //$NON-NLS-1$
                                "/im", //$NON-NLS-1$
                                prog).start();
                        proc.waitFor();
                        if (proc.exitValue() == 0) {
                            Utilities.sleep(2000); // 2 Sekunden Auslauf
                            return;
                        }
                    }
                } catch (Exception ee) {
                    // Falls taskkill scheitert, wird tskill versucht
                    getLogger().log(Level.FINE, "Exception in taskkill", ee); //$NON-NLS-1$
                    // tskill is reached only when taskkill throws, not when it exits non-zero.
                    try {
                        for (String prog : progs) {
                            Process proc = new ProcessBuilder("tskill", //$NON-NLS-1$
                                    prog).start();
                            proc.waitFor();
                            if (proc.exitValue() == 0){
                                Utilities.sleep(2000); // 2 Sekunden Auslauf
                                return;
                            }
                        }
                    } catch (Exception eee) {
                        getLogger().log(Level.FINE, "Exception in tskill", eee); //$NON-NLS-1$
                    }
                }
            }
        };
        // The kill runs while a progress display is shown, and this call returns only after the
        // runnable has finished.
        ThreadUtilities.invokeAndWaitProgress(runnable, 0,
                de.pelmetra.i18n.BridgePal.BRIDGEPAL_SHUTDOWN(),
                de.pelmetra.i18n.BridgePal.BRIDGEPAL_SHUTDOWN_TITLE());
        try {
            // BPSessClose.exe is started only after tasklist reports BridgePal gone. It is looked
            // up next to the BridgePal executable.
            if (testBridgePalRunning() == 0) {
                // BPSessClose im BridgePal-Verzeichnis starten, wenn vorhanden.
                File bridgePalFile = getBridgePalFile();
                if (bridgePalFile != null) {
                    File bpSessCloseFile = new File(bridgePalFile.getParentFile(),
                            "BPSessClose.exe"); //$NON-NLS-1$
                    if (bpSessCloseFile.exists()) {
                        try {
                            Process proc = new ProcessBuilder(
                                    bpSessCloseFile.getAbsolutePath()).start();
                            proc.waitFor();
                        } catch (Exception e) {
                            getLogger().log(Level.FINE, "Exception in BPSessClose", e);
                        }
                    }
                }
                if (logFlag) {
                    session.logInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_SHUTDOWN_SUCCESS());
                }
            } else {
                if (logFlag) {
                    session.logInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_SHUTDOWN_FAIL());
                }
            }
        } catch(NoSuchMethodException e) {
            // When tasklist fails here, failure is logged regardless of logFlag.
            session.logInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_SHUTDOWN_FAIL());
        }
    }

    /**
     * Startet BridgePal und wartet dabei mit Fortschrittsanzeige. Ist
     * kein BridgePal-Pfad bekannt, wird danach gefragt.
     *
     * @param session aktuelle BridgePal-Session
     * @param dbFile (neue) MDB, die BridgePal starten soll
     * @return <i>true</i> -> Start ohne grössere Probleme, <i>false</i> -> Fehler
     * aufgetreten oder nicht startbar
     */
    public static boolean startBridgePal(final BridgePalSession session,
            final File dbFile) {
        // This may ask the user for the path. Without an existing file nothing is started.
        final File bridgePalFile = getOrAskForBridgePalFile();
        if (bridgePalFile == null) {
            return false; // BridgePalPath muss verfügbar sein
        }

        Callable<Boolean> callable = new Callable<Boolean>() {
            public Boolean call() {
                try {
                    List<String> execList = new ArrayList<String>();
                    execList.add(bridgePalFile.getAbsolutePath());
                    if (dbFile != null) {
                        // The argument is split on spaces. For example, "/f:[C:\a b.mdb]" becomes
                        // the two arguments "/f:[C:\a" and "b.mdb]".
                        String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]") //$NON-NLS-1$ //$NON-NLS-2$
                        .split(" "); //$NON-NLS-1$
                        execList.addAll(Arrays.asList(fparam));
                    }
                    getLogger().info("BRIDGEPAL start: " + //$NON-NLS-1$
                            Utilities.concatWithDelimiter(execList, " ")); //$NON-NLS-1$

                    // Ausgabe von BridgePal in eine Logdatei umleiten
                    File logFile = new File(PelmeTra.getBridgePalDir(), "bridgepal.log"); //$NON-NLS-1$
                    ProcessBuilder pb = new ProcessBuilder(execList);
                    // stdout and stderr are merged into a log file, so BridgePal never blocks on
                    // an unread pipe. Redirect.to overwrites the file on each start.
                    pb.redirectErrorStream(true);
                    pb.redirectOutput(ProcessBuilder.Redirect.to(logFile));
                    // The process is kept statically so killBridgePal can destroy it.
                    bridgePalProcess = pb.start();
                    // There is a fixed 5 s pause before the main frame is brought to the front,
                    // still under the progress display.
                    Utilities.sleep(5000);
                    PelmeTra.getFrame().toFront();
                    session.logInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_START_SUCCESS());
                    return Boolean.TRUE;
                } catch (Exception e) {
                    getLogger().log(Level.SEVERE,
                            "Exception at BRIDGEPAL start", e); //$NON-NLS-1$
                    session.logInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_START_FAIL());
                    return Boolean.FALSE;
                }
            }
        };

        // Any exception from the progress wrapper results in false.
        try {
            // Eben nicht asynchron!
            return ThreadUtilities.invokeAndWaitProgress(callable, 0,
                    Utilities.toHTML(de.pelmetra.i18n.BridgePal.BRIDGEPAL_START()),
                    de.pelmetra.i18n.BridgePal.BRIDGEPAL_START_TITLE()).booleanValue();
        } catch (Exception e) {
            // sollte eigentlich schon im Callable geloggt worden sein...
        }
        return false;
    }
}
