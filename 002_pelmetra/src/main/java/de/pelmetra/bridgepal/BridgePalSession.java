/*
 * Runs one BridgePal scoring session on a .bws database file in the BridgePal directory, copies
 * PelmeTra sections into it and reads the entered results back. Sections are registered through
 * addSections and createSection into sectionMap, and each one is paired with a BridgePalSection
 * that does that section's database work. startup and recover create or reopen the file, record
 * this computer in Clients and load the movements. neustart then launches BridgePal, sets the
 * state to ACTIVE and starts the retrieval thread. reloadScores and checkForUpdatedScores keep
 * ReceivedData and PelmeTra scores in step in both directions. The one shared JDBC connection has
 * auto-commit off, so each step commits or rolls back its own work.
 */
package de.pelmetra.bridgepal;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.BridgemateFilenameFilter;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.BridgePalPreferences;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class BridgePalSession extends ExternalScoreSession {
    /**
     * Classpath resource that createNewDatabaseFile copies into every newly created database file.
     */
    private static String EMPTY_DATABASE = "/de/pelmetra/bridgepal/default_2000_bp.bws";
    
    /**
     * Volatile so that the double-checked locking in getSession never hands out a half-built
     * session to another thread.
     */
    private static volatile BridgePalSession instance;

    /**
     * Creates the singleton lazily, on first use. A failed license check is swallowed and a driver
     * ClassNotFoundException is shown to the user; in both cases null is returned and the next
     * call tries again, because instance is still null.
     */
    public static BridgePalSession getSession() {
        if (instance == null) {
            synchronized (BridgePalSession.class) {
                if (instance == null) {
                    try {
                        instance = new BridgePalSession();
                    }
                    catch (LizenzException e) {}
                    catch (ClassNotFoundException e) {
                        PelmeTra.showError(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Stays -1 until init or recover reads this computer's row ID from the Clients table.
     */
    private int clientId = -1;
    /**
     * dbFile and url are always set or cleared together by setDBFile. A null url means no database
     * is in use, which shutdown and updateSettings check.
     */
    private File dbFile;
    private String url;
    /**
     * Time in milliseconds of the last run of checkForUpdatedScores, used to allow at most one
     * check every 10 seconds.
     */
    private long lastCheckForUpdatedScores;

    /**
     * TreeMap, so the keys are kept in sorted order and getSections lists them in that order. Each
     * value holds the BridgePal-specific state of the section in its key.
     */
    private final Map<ExternalScoreSection, BridgePalSection> sectionMap = new TreeMap<>();
    /**
     * Cache from player to numeric BridgePal ID. initPlayerIds fills it lazily, getPlayerId adds
     * to it and stop clears it.
     */
    private final SpielerMap<Integer> bsPlayerIds = new SpielerMap<>();

    /**
     * The single shared connection. getConnection opens it lazily with auto-commit off, and
     * closeConnection closes it and sets it to null.
     */
    private Connection connection;
    /**
     * Started by retrieve. stop interrupts it, waits for it and then sets it to null.
     */
    private BridgePalRetrieveThread retrievalThread;

    /**
     * Package-visible map returned by getProcessedHandRecords; this class hands it out but never
     * fills or reads it itself.
     */
    private final Map<Pair<Integer, Integer>, Deal> processedHandRecords = new HashMap<>();

    /**
     * Non-null only while a batched hand-record update is waiting on the event thread. Calls made
     * in the meantime only add their section to this set.
     */
    private Set<ExternalScoreSection> queuedUpdateHandRecordsSections;

    /**
     * The license check runs before the driver is registered. If either one throws, construction
     * fails and getSession returns null.
     */
    private BridgePalSession() throws LizenzException, ClassNotFoundException {
        Lizenz.checkModul("Bridgemate"); //$NON-NLS-1$
        JdbcOdbcDriver.register();
    }

    Map<Pair<Integer, Integer>, Deal> getProcessedHandRecords() {
        return processedHandRecords;
    }

    @Override
    public String getVerfahrenName() {
        return de.pelmetra.i18n.BridgePal.BRIDGEPAL();
    }

    @Override
    public void showPanel() {
        PelmeTra.getFrame().showBridgePalPanel();
    }

    @Override
    public List<ExternalScoreSection> getSections() {
        // Returns a copy, so callers can loop over it while sections are added or removed.
        return new ArrayList<>(sectionMap.keySet());
    }

    @Override
    public synchronized void addSections(Map<Character, PelmeTraScoreSection> r7Sections) {
        assert SwingUtilities.isEventDispatchThread();

        // In read-only mode nothing is registered at all.
        if (PelmeTra.isReadOnlyMode(false)) return;

        // showBusy reports whether it changed the cursor, so the idle cursor is restored only in
        // that case.
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            Map<Character, PelmeTraScoreSection> sectionsToAdd = new HashMap<>();
            List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
            for (Map.Entry<Character, PelmeTraScoreSection> entry : r7Sections.entrySet()) {
                // A section is added only when its PelmeTra section is not registered yet. Any
                // section already holding the same letter is removed first, so a letter never maps
                // to two sections.
                if (getSection(entry.getValue()) == null) {
                    sectionsToAdd.put(entry.getKey(), entry.getValue());
                    ExternalScoreSection section = getSection(entry.getKey().charValue());
                    if (section != null) {
                        sectionsToRemove.add(section);
                    }
                }
            }
            // Removes the replaced sections from the database as well (removeExternal), but
            // without shutting the session down, because new sections follow right away.
            if (!sectionsToRemove.isEmpty()) {
                removeSections(sectionsToRemove, true, false);
            }
            for (Map.Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
                char letter = entry.getKey();
                PelmeTraScoreSection r7Section = entry.getValue();
                ExternalScoreSection section = createSection(r7Section, letter);
                // The listener is attached so that later movement changes of this Durchgang reach
                // the session.
                r7Section.getDurchgang().addMovementListener(movementListener);
                // getKontrakterfassung always returns true in this class, so the group always
                // shows contracts. It shows leads only when the lead-card preference is on.
                if (getKontrakterfassung()) {
                    Gruppe gruppe = r7Section.getDurchgang().getGruppe();
                    gruppe.setKontraktAnzeigen(true);
                    if (getAusspielerfassung()) {
                        gruppe.setAusspielAnzeigen(true);
                    }
                }
                try {
                    // In any other state nothing is loaded here; init loads the movements of every
                    // registered section when the database is first created.
                    if (getState() == ExternalScoreSession.State.ACTIVE) {
                        section.loadMovement();
                    }
                }
                catch (ExternalScoreException e) {
                    logInfo(e);
                    // A section whose movement fails to load is taken out of sectionMap again. The
                    // error is shown and the other sections are still added.
                    sectionMap.remove(section);
                    PelmeTra.showError(e);
                }
            }
            // Recovery information is refreshed so that a later restart can restore the new set of
            // sections.
            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();
        }
        finally {
            if (cursorChanged) {
                ApplicationFrame.showIdle();
            }
        }
    }

    @Override
    public synchronized void removeSections(Collection<? extends ExternalScoreSection> sectionsToRemove,
            boolean removeExternal, boolean shutdownIfEmpty) {
        assert SwingUtilities.isEventDispatchThread();

        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            // Duplicates and sections that are not registered are dropped, and the caller's order
            // is kept.
            Set<ExternalScoreSection> removingSections = new LinkedHashSet<>(sectionsToRemove);
            removingSections.retainAll(sectionMap.keySet());
            // True only when every registered section is either being removed or already
            // completed. For example, with A being removed and B completed it is true; if an
            // unfinished C is also registered it is false. With nothing registered, allMatch
            // returns true.
            boolean willShutdown = shutdownIfEmpty && removeExternal && sectionMap.keySet().stream()
                    .allMatch(s -> removingSections.contains(s) || s.isCompleted());
            // The database is touched only when removal is requested, something registered is
            // actually being removed and a database file exists.
            if (removeExternal && !removingSections.isEmpty() && dbFile != null) {
                if (willShutdown) {
                    // When shutting down, completed sections are removed along with the others, so
                    // the map ends up empty.
                    removingSections.addAll(sectionMap.keySet());
                }
                // Must run before the sections leave sectionMap, because performRemove looks up
                // their BridgePalSection there. With willShutdown set it deletes nothing.
                performRemove(removingSections, willShutdown);
            }
            sectionMap.keySet().removeAll(removingSections);
            for (ExternalScoreSection section : removingSections) {
                Durchgang durchgang = section.getDurchgang();
                // The movement listener is detached only when isVerwaltet is false for the
                // Durchgang.
                if (!isVerwaltet(durchgang)) {
                    durchgang.removeMovementListener(movementListener);
                }
                logInfo(Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
            }
            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();
            if (willShutdown) {
                // Runs last, after the panel update. This method is synchronized, which satisfies
                // the lock assertion in shutdown.
                shutdown();
            }
        }
        finally {
            if (cursorChanged) {
                ApplicationFrame.showIdle();
            }
        }
    }

    /**
     * Builds a letter-to-section map from the stored recovery data and opens the BridgePal panel
     * to restore it. Only the first character of each stored letter is used, and an empty letter
     * string makes charAt throw. If two entries share a letter, the later one wins.
     */
    public void recover(Map<PelmeTraScoreSection, BridgePalSection.BridgePalSectionRecoveryInfo> recoverInfoMap) {
        Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
        for (Map.Entry<PelmeTraScoreSection, BridgePalSection.BridgePalSectionRecoveryInfo> entry : recoverInfoMap
                .entrySet()) {
            PelmeTraScoreSection section = entry.getKey();
            BridgePalSection.BridgePalSectionRecoveryInfo info = entry.getValue();
            recoverSections.put(info.letter.charAt(0), section);
        }
        if (!recoverSections.isEmpty()) {
            // The panel is opened only if there is at least one section to recover.
            PelmeTra.getFrame().showBridgePalPanelForRecovery(recoverSections);
        }
    }

    @Override
    protected void shutdown() {
        assert Thread.holdsLock(this);

        if (url != null) {
            stop();
            setDBFile(null);
            updatePanel();
        }
    }

    @Override
    public synchronized void recover() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
        // With no sections there is nothing to recover.
        if (sectionList.isEmpty()) return;

        // Only a session still in INIT reopens a file. An active session just goes through
        // neustart(true).
        if (getState() == ExternalScoreSession.State.INIT) {
            setRecoveryFile();

            // No usable file was found, so a fresh database is built and PelmeTra's own scores are
            // uploaded into each section.
            if (url == null) { // Neue Datei anlegen
                if (init()) {
                    neustart(true);
                    for (ExternalScoreSection bms : sectionList) {
                        bms.uploadScores();
                    }
                }
                return;
            }

            // BridgePal and the retrieval thread are stopped before the file is copied, so the
            // copy is not taken while they are still running.
            stop();

            // Sicherungskopie der Datenbank anfertigen
            try {
                String dbFileName = getFileName();
                // The last four characters, the ".bws" extension, are cut off and "~.bws" is
                // added, so for example name_3.bws is copied to name_3~.bws.
                File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws"); //$NON-NLS-1$
                Utilities.copyFile(dbFile, copyFile);
                logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath()); //$NON-NLS-1$
            }
            catch (IOException e) {
                logInfo(e);
                PelmeTra.showError(e);
            }

            Statement stm = null;
            ResultSet rs = null;
            try {
                Connection con = getConnection();

                stm = con.createStatement();
                // Hochkommas verdoppeln, damit der Rechnername das SQL nicht verändern kann
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                String idQuery = "select ID from Clients where Computer = '" + rechnerName + "'"; //$NON-NLS-1$ //$NON-NLS-2$
                rs = stm.executeQuery(idQuery);
                // The existing Clients row for this computer is reused. Only if none exists is one
                // inserted and read back.
                if (!rs.next()) {
                    rs.close();
                    stm.executeUpdate("insert into Clients (Computer) values ('" + rechnerName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
                    rs = stm.executeQuery(idQuery);
                    rs.next();
                }
                clientId = rs.getInt(1);
                rs.close();
                stm.close();
                // Needed because auto-commit is off; otherwise the new Clients row would not be
                // stored.
                con.commit();

                for (ExternalScoreSection section : sectionList) {
                    section.recoverMovement();
                }
            }
            catch (SQLException e) {
                Utilities.close(rs);
                Utilities.close(stm);
                closeConnection();
                throw new ExternalScoreException(Messages.DB_ERROR(), e);
            }
        }

        // Restarts BridgePal, resets the round-update markers and reloads all scores from
        // ReceivedData.
        neustart(true);
    }

    @Override
    protected synchronized void reloadScores(ExternalScoreSection externalScoreSection) {
        assert SwingUtilities.isEventDispatchThread();

        if (externalScoreSection == null || !getSections().contains(externalScoreSection)) return;

        if (getState() == ExternalScoreSession.State.ACTIVE) {
            // The busy cursor is shown without checking the return value, and the finally block
            // always restores the idle cursor.
            ApplicationFrame.showBusy();
            try {
                int section = sectionMap.get(externalScoreSection).getSection();

                // The database work is retried up to 10 times, waiting a little longer after each
                // failure.
                int iteration = 0;
                loop: while (true) {
                    Connection con = null;
                    Statement stmt = null;
                    ResultSet rs = null;
                    PreparedStatement updateProcessedStmt = null;
                    try {
                        con = getConnection();
                        stmt = con.createStatement();

                        // All rows of the section are first reset to unprocessed. Only rows read
                        // in this pass are set back to processed, all in the same transaction.
                        stmt.executeUpdate(
                                "update ReceivedData set Processed=false where Section = " + Integer.toString(section)); //$NON-NLS-1$

                        // Maps table, round and board to the ID of an erased row. If several
                        // erased rows share a key, the last one read wins.
                        Map<Triple<Integer, Integer, Integer>, Integer> erased = new HashMap<>();
                        List<Integer> processedIds = new ArrayList<>();
                        rs = stmt.executeQuery(
                                "select ID, \"Table\", Round, Board from ReceivedData where Section = " //$NON-NLS-1$
                                        + Integer.toString(section) + " and Erased = true"); //$NON-NLS-1$
                        while (rs.next()) {
                            int id = rs.getInt(1);
                            int table = rs.getInt(2);
                            int round = rs.getInt(3);
                            int board = rs.getInt(4);

                            // Erased rows are marked as processed too, so they are not picked up
                            // again as new data.
                            processedIds.add(id);
                            erased.put(new Triple<>(table, round, board), id);
                        }

                        // Bestimme nicht gelöschte Daten
                        rs = stmt.executeQuery(
                                "select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Section = " //$NON-NLS-1$
                                        + Integer.toString(section) + " and Erased = false"); //$NON-NLS-1$
                        while (rs.next()) {
                            int id = rs.getInt(1);
                            int table = rs.getInt(2);
                            int round = rs.getInt(3);
                            int board = rs.getInt(4);
                            int pairNS = rs.getInt(5);
                            int pairEW = rs.getInt(6);
                            String nsew = rs.getString(7);
                            String contract = rs.getString(8);
                            String result = rs.getString(9);
                            String leadCard = rs.getString(10);
                            String remarks = rs.getString(11);

                            processedIds.add(id);

                            Integer erasedId = erased.get(new Triple<>(table, round, board));
                            // A non-erased row whose ID is not higher than the erased row for the
                            // same table, round and board is skipped, because higher IDs count as
                            // later entries. For example, result 12 with erase 15 is skipped,
                            // while result 17 is applied.
                            if (erasedId != null && id <= erasedId) {
                                continue;
                            }

                            // Remarks, contract and lead card are decoded with the BridgePal
                            // helpers before being handed to the section.
                            KuenstlicherScore kScore = BridgePal.parseRemarks(remarks);
                            PlayedContract kontrakt = BridgePal.parse(nsew, contract, result);
                            Card ausspiel = BridgePal.parseLeadCard(leadCard);

                            externalScoreSection.scoreRecovered(table, round, board, //
                                    pairNS, pairEW, false, kScore, kontrakt, ausspiel);
                        }
                        rs.close();

                        // Every collected ID, erased ones included, is set to processed with one
                        // update per ID, and then all of it is committed at once.
                        updateProcessedStmt = con.prepareStatement("update ReceivedData set Processed=true where ID = ?"); //$NON-NLS-1$
                        for (Integer id : processedIds) {
                            updateProcessedStmt.setInt(1, id);
                            updateProcessedStmt.executeUpdate();
                        }
                        con.commit();
                    }
                    catch (SQLException e) {
                        // On failure the transaction is rolled back and the connection dropped, so
                        // the next attempt opens a fresh one.
                        logInfo(e);
                        Utilities.close(rs);
                        Utilities.sqlRollback(con);
                        closeConnection();
                        // The tenth failure shows the error and stops retrying. uploadScores below
                        // still runs.
                        if (++iteration == 10) {
                            PelmeTra.showError(e);
                            break;
                        }
                        try {
                            // Waits 1 s after the first failure, 2 s after the second and so on,
                            // up to 9 s, which adds up to 45 s in total. wait releases the session
                            // lock, so other synchronized methods can run in the meantime.
                            wait((long) iteration * 1000L);
                        }
                        catch (InterruptedException e1) {
                            // Ignorieren
                        }
                        continue loop;
                    }
                    finally {
                        // Runs after both success and failure, so statements are closed before the
                        // next attempt.
                        Utilities.close(stmt);
                        Utilities.close(updateProcessedStmt);
                    }

                    // Reached only when the attempt succeeded.
                    break;
                } // Ende Schleife
                // Pushes the rebuilt PelmeTra scores back out, even if reading ReceivedData failed
                // ten times.
                externalScoreSection.uploadScores();
                logInfo(Bridgemate.RESULTS_FETCHED());
            }
            finally {
                ApplicationFrame.showIdle();
            }
        }
    }

    @Override
    public synchronized void checkForUpdatedScores() {
        assert SwingUtilities.isEventDispatchThread();

        if (getState() == ExternalScoreSession.State.ACTIVE && isIdle() && isPanelShowing()
                && BridgePalPreferences.getExternalUpdate()) {
            long now = System.currentTimeMillis();
            // The timestamp is set before the query, so a failed check also waits 10 s. For
            // example, calls at 0 s, 4 s and 11 s lead to checks only at 0 s and 11 s.
            if (now - lastCheckForUpdatedScores > 10_000) {
                lastCheckForUpdatedScores = now;

                ApplicationFrame.showBusy();

                Connection con = null;
                Statement stmt = null;
                ResultSet rs = null;
                PreparedStatement updateStmt = null;
                try {
                    con = getConnection();
                    stmt = con.createStatement();
                    // Bestimme nicht gelöschte Daten
                    rs = stmt.executeQuery(
                            "select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData " //$NON-NLS-1$
                                    + "where Processed = true and Erased = false and ExternalUpdate = false"); //$NON-NLS-1$
                    // Holds the values of one row to write back after the result set has been
                    // fully read.
                    class UpdatedScore {
                        private int id;
                        private int section;
                        private int pairNS, pairEW;
                        private int board;
                        private String nsew;
                        private String contract;
                        private String result;
                        private String leadCard;
                        private String remarks;
                    }
                    ;
                    List<UpdatedScore> updatedScores = new ArrayList<>();
                    while (rs.next()) {
                        int id = rs.getInt(1);
                        int section = rs.getInt(2);
                        // BridgePal section numbers count from 1: 1 becomes 'A', 2 becomes 'B'.
                        // Rows for unknown sections, tables, pairings or pairings with no score
                        // are skipped.
                        ExternalScoreSection externalScoreSection = getSection((char) ('A' + section - 1));
                        if (externalScoreSection == null) continue;
                        int table = rs.getInt(3);
                        int round = rs.getInt(4);
                        int board = rs.getInt(5);
                        TableRoundData trd = externalScoreSection.getTableRoundData(table, round,
                                board);
                        if (trd == null) continue;
                        int pairNS = rs.getInt(6);
                        int pairEW = rs.getInt(7);
                        Paarung p = externalScoreSection.getPelmeTraScoreSection()
                                .getPaarung(board, table, round, pairNS, pairEW);
                        if (p == null) continue;
                        Score aktScore = p.getScore();
                        if (aktScore == null) continue;
                        String nsew = rs.getString(8);
                        String contract = rs.getString(9);
                        String result = rs.getString(10);
                        String leadCard = rs.getString(11);
                        String remarks = rs.getString(12);
                        // The row values are decoded into the same types PelmeTra uses, so the two
                        // sides can be compared directly.
                        KuenstlicherScore kScore = de.pelmetra.bridgemate.Bridgemate.parseRemarks(remarks);
                        PlayedContract kontrakt = de.pelmetra.bridgemate.Bridgemate.parse(nsew, contract, result);
                        Card ausspiel = de.pelmetra.bridgemate.Bridgemate.parseLeadCard(leadCard);

                        boolean updated = false;
                        // Starts as an exact copy of the row. Only the fields that differ from
                        // PelmeTra are replaced below.
                        UpdatedScore updatedScore = new UpdatedScore();
                        updatedScore.id = id;
                        updatedScore.section = section;
                        updatedScore.board = board;
                        updatedScore.pairNS = pairNS;
                        updatedScore.pairEW = pairEW;
                        updatedScore.nsew = nsew;
                        updatedScore.contract = contract;
                        updatedScore.result = result;
                        updatedScore.leadCard = leadCard;
                        updatedScore.remarks = remarks;
                        // For an artificial score the whole score object is compared, and only the
                        // remarks are re-encoded.
                        if (aktScore instanceof KuenstlicherScore) {
                            if (!aktScore.equals(kScore)) {
                                updatedScore.remarks = de.pelmetra.bridgemate.Bridgemate
                                        .encodeRemarks((KuenstlicherScore) aktScore);
                                updated = true;
                            }
                        }
                        else {
                            // For a played score the remarks are cleared, and only the contract
                            // and the lead are compared.
                            updatedScore.remarks = ""; //$NON-NLS-1$

                            PlayedContract aktKontrakt = p.getKontrakt();
                            // A passed-out score stored without a contract is treated as the PASS
                            // contract, so that it can be compared with BridgePal's entry and
                            // encoded.
                            if (aktKontrakt == null && SpielpunktScore.RUNDPASS.equals(aktScore)) {
                                aktKontrakt = PlayedContract.PASS;
                            }
                            // If PelmeTra still has no contract, nothing is compared and the row
                            // is left as it is.
                            if (aktKontrakt != null) {
                                if (!aktKontrakt.equals(kontrakt)) {
                                    Triple<String, String, String> encoded = de.pelmetra.bridgemate.Bridgemate
                                            .encodePlayedContract(aktKontrakt);
                                    updatedScore.nsew = encoded.first();
                                    updatedScore.contract = encoded.second();
                                    updatedScore.result = encoded.third();
                                    updated = true;
                                }
                                if (!Objects.equals(p.getAusspiel(), ausspiel)) {
                                    updatedScore.leadCard = de.pelmetra.bridgemate.Bridgemate
                                            .encodeLeadCard(p.getAusspiel());
                                    updated = true;
                                }
                            }

                            // The session's own table-round data is brought in line with PelmeTra
                            // only when the contract or the lead changed.
                            if (updated) {
                                externalScoreSection.setData(trd, board, aktKontrakt, p.getAusspiel(),
                                        p.getScore());
                            }
                        }
                        if (updated) {
                            updatedScores.add(updatedScore);
                        }
                    }
                    rs.close();
                    if (!updatedScores.isEmpty()) {
                        // Changed rows are written back and marked ExternalUpdate=true so that
                        // they are not selected again.
                        updateStmt = con.prepareStatement(
                                "update ReceivedData set PairNS = ?, PairEW = ?, Declarer = ?, \"NS/EW\" = ?, Contract = ?, " //$NON-NLS-1$
                                        + "Result = ?, LeadCard = ?, Remarks = ?, ExternalUpdate = true where ID = ?"); //$NON-NLS-1$
                        for (UpdatedScore updatedScore : updatedScores) {
                            logInfo(Bridgemate.BM_SECTION() + " " + (char) ('A' + updatedScore.section - 1) //$NON-NLS-1$
                                    + " " + Movements.BOARD() + " " + updatedScore.board + ": " //$NON-NLS-1$ //$NON-NLS-2$
                                    + updatedScore.pairNS + "-" + updatedScore.pairEW + ": " //$NON-NLS-1$ //$NON-NLS-2$
                                    + Bridgemate.SCORE_UPDATED());
                            updateStmt.setInt(1, updatedScore.pairNS);
                            updateStmt.setInt(2, updatedScore.pairEW);
                            // The Declarer column gets the EW pair number when the side is E or W,
                            // otherwise the NS pair number. For example, side W with pairs 3-7
                            // gives 7.
                            if ("E".equals(updatedScore.nsew) || "W".equals(updatedScore.nsew)) { //$NON-NLS-1$ //$NON-NLS-2$
                                updateStmt.setInt(3, updatedScore.pairEW);
                            }
                            else {
                                updateStmt.setInt(3, updatedScore.pairNS);
                            }
                            updateStmt.setString(4, updatedScore.nsew);
                            updateStmt.setString(5, updatedScore.contract);
                            updateStmt.setString(6, updatedScore.result);
                            updateStmt.setString(7, updatedScore.leadCard);
                            updateStmt.setString(8, updatedScore.remarks);
                            updateStmt.setInt(9, updatedScore.id);
                            updateStmt.executeUpdate();
                        }
                        updateStmt.close();
                    }
                    // Commits even when nothing changed, which ends the read transaction.
                    con.commit();
                }
                catch (Exception e) {
                    logInfo(e);
                    Utilities.close(rs);
                    Utilities.sqlRollback(con);
                    closeConnection();
                }
                finally {
                    Utilities.close(stmt);
                    Utilities.close(updateStmt);

                    ApplicationFrame.showIdle();
                }
            }
        }
    }

    @Override
    protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove, boolean willShutdown) {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(this);

        if (!willShutdown) {
            logFiner("Remove Sections"); //$NON-NLS-1$
            Connection con = null;
            PreparedStatement ps = null;
            try {
                // Lösche Ergebnisse der zu löschenden Boardserien
                con = getConnection();
                ps = con.prepareStatement("delete from RoundData where Section = ?"); //$NON-NLS-1$
                for (ExternalScoreSection section : sectionsToRemove) {
                    BridgePalSection bms = sectionMap.get(section);
                    ps.setInt(1, bms.getSection());
                    ps.execute();
                }
                ps.close();

                // Löschen der Seriendefinitionen
                ps = con.prepareStatement("delete from Tables where Section = ?"); //$NON-NLS-1$
                for (ExternalScoreSection section : sectionsToRemove) {
                    BridgePalSection bms = sectionMap.get(section);
                    ps.setInt(1, bms.getSection());
                    ps.execute();
                }
                ps.close();

                con.commit();
            }
            catch (SQLException e) {
                PelmeTra.showError(Messages.DB_ERROR(), e);
                Utilities.close(ps);
                Utilities.sqlRollback(con);
                closeConnection();
            }
        }
    }

    public int getClientId() {
        return clientId;
    }

    public String getFileName() {
        // Null while no database file is set.
        return dbFile != null ? dbFile.getAbsolutePath() : null;
    }

    public Connection getConnection() throws SQLException {
        // The caller must hold the session lock. The connection is reopened if it is missing or
        // closed, with auto-commit off, so every caller has to commit its own work.
        assert Thread.holdsLock(this);

        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
        }
        return connection;
    }

    public void closeConnection() {
        assert Thread.holdsLock(this);

        // Setting the field to null makes the next getConnection open a new connection.
        Utilities.close(connection);
        connection = null;
    }

    /**
     * Tears down the running session. The state is CLOSED during teardown and INIT afterwards, so
     * a later init or recover can start again.
     */
    private synchronized void stop() {
        setState(ExternalScoreSession.State.CLOSED);

        if (retrievalThread != null) {
            // After the interrupt, wait releases the lock for up to 6 s so the thread can finish
            // any synchronized work. join then waits up to another 6 s for it to end. An interrupt
            // of this thread ends the waiting early.
            retrievalThread.interrupt();
            try {
                wait(6_000);
                retrievalThread.join(6_000);
            }
            catch (InterruptedException e) {}
            retrievalThread = null;
        }

        stopDispatching();

        // Cleared so that the next lookup reloads the player IDs from the current player numbers.
        bsPlayerIds.clear();

        BridgePal.killBridgePal(this);

        setState(ExternalScoreSession.State.INIT);
    }

    private void retrieve() {
        // A new retrieval thread is started only when there is none or the old one has ended, so
        // there is never more than one from here.
        startDispatching();
        if (retrievalThread == null || !retrievalThread.isAlive()) {
            retrievalThread = new BridgePalRetrieveThread(this);
            retrievalThread.start();
        }
    }

    @Override
    public synchronized boolean startup() throws ExternalScoreException {
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            if (!init()) return false;
            neustart(false);
        }
        finally {
            if (cursorChanged) {
                ApplicationFrame.showIdle();
            }
        }
        return true;
    }

    public synchronized void updateSettings(List<? extends ExternalScoreSection> sections) {
        // Without a database there is nothing to update. SQL errors in one section are logged and
        // the other sections are still updated.
        if (url != null) {
            boolean cursorChanged = ApplicationFrame.showBusy();
            try {
                for (ExternalScoreSection externalScoreSection : sections) {
                    BridgePalSection section = sectionMap.get(externalScoreSection);
                    if (section != null) {
                        try {
                            section.updateSettings();
                        }
                        catch (SQLException e) {
                            logError(Messages.DB_ERROR(), e);
                        }
                    }
                }
                updatePanel();
            }
            finally {
                if (cursorChanged) {
                    ApplicationFrame.showIdle();
                }
            }
        }
    }

    @Override
    protected String parseNummer(String nummer) {
        String result = super.parseNummer(nummer);
        if (!Utilities.isEmptyString(result)) {
            int i = 0;
            for (i = 0; i < result.length() - 1 && result.charAt(i) == '0'; i++);
            result = result.substring(i);
        }
        return result;
    }

    public synchronized void initSpielerNamen() throws ExternalScoreException {
        try {
            // The association player file is used only in Verbandsnummer mode when the separate
            // player database preference is off.
            boolean verbandskartei = isVerbandsnummerModus() && !BridgePalPreferences.getUsePlayerDB();
            Map<String, Spieler> spielernummern = getSpielernummern(verbandskartei);
            // Refills the PlayerNames table of the current session database, which needs the
            // session lock and the shared connection.
            updatePlayerNamesTable(getConnection(), "PlayerNames", spielernummern); //$NON-NLS-1$
        }
        catch (SQLException e) {
            // The connection is dropped so that the next call starts with a new one.
            closeConnection();
            throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
        }
    }

    public synchronized void updatePlayerDB() throws ExternalScoreException {
        // Fills PlayerNameDatabase in the separate player database file named in the preferences.
        // It uses its own connection, closed by try-with-resources, and does nothing if the file
        // is missing.
        File playerDBFile = BridgePalPreferences.getPlayerDBFile();
        if (playerDBFile != null && playerDBFile.exists()) {
            String url = BridgePal.getURL(playerDBFile, true);
            try (Connection con = DriverManager.getConnection(url)) {
                con.setAutoCommit(false);
                Map<String, Spieler> spielernummern = getSpielernummern(ExternalScorePreferences.getVerbandsnummerModus());
                updatePlayerNamesTable(con, "PlayerNameDatabase", spielernummern); //$NON-NLS-1$
            }
            catch (Exception e) {
                throw new ExternalScoreException(Bridgemate.INIT_PLAYER_DB_FAIL(), e);
            }
        }
    }

    /**
     * Returns the row count of PlayerNameDatabase, or null when the file is missing or the query
     * returns no row.
     */
    public synchronized Integer countPlayerDB() throws ExternalScoreException {
        File playerDBFile = BridgePalPreferences.getPlayerDBFile();
        if (playerDBFile != null && playerDBFile.exists()) {
            String url = BridgePal.getURL(playerDBFile, true);
            try (Connection con = DriverManager.getConnection(url);
                    Statement statement = con.createStatement();
                    ResultSet rs = statement.executeQuery("select count(*) from PlayerNameDatabase")) { //$NON-NLS-1$
                if (rs.next()) {
                    return Integer.valueOf(rs.getInt(1));
                }
            }
            catch (Exception e) {
                throw new ExternalScoreException(Bridgemate.READ_PLAYER_DB_FAIL(), e);
            }
            return null;
        }
        return null;
    }

    /**
     * Clears the given table and batch-inserts every player whose number parses as an int. The
     * delete and the inserts are committed together at the end, because auto-commit is off on both
     * connections used.
     */
    private void updatePlayerNamesTable(Connection con, String tableName, Map<String, Spieler> spielernummern)
            throws SQLException {
        /*
         * Eintragen der Spielernummern und Namen in die Tabelle tableName
         */
        logFiner("Init " + tableName); //$NON-NLS-1$
        try (PreparedStatement psDelete = con.prepareStatement("delete from " + tableName)) { //$NON-NLS-1$
            psDelete.executeUpdate();
        }
        try (PreparedStatement psInsert = con
                .prepareStatement("insert into " + tableName + " (ID, \"Name\", strID) values (?, ?, ?)")) { //$NON-NLS-1$ //$NON-NLS-2$
            for (Map.Entry<String, Spieler> entry : spielernummern.entrySet()) {
                String strID = entry.getKey();
                String name = getExternalName(entry.getValue());
                // ß is replaced by ss unless the property is set to false.
                if (PelmeTra.getBoolProperty("de.pelmetra.bridgemate.fix-sharp-s", true)) { //$NON-NLS-1$
                    name = name.replace("ß", "ss");
                }
                Integer id;
                try {
                    // The numeric ID and the original text are both stored, so "0042" gives ID 42
                    // and strID "0042". Numbers that are not integers are skipped.
                    id = Integer.parseInt(strID);
                }
                catch (NumberFormatException e) {
                    logFinest("Ungültige strID = " + strID + " Name = " + name);
                    continue;
                }
                logFinest("ID = " + id + " strID = " + strID + " Name = " + name); //$NON-NLS-1$ //$NON-NLS-2$
                psInsert.setInt(1, id.intValue());
                psInsert.setString(2, name);
                psInsert.setString(3, strID);
                psInsert.addBatch();
            }
            psInsert.executeBatch();
            con.commit();
        }
    }

    private void initPlayerIds() {
        // Filled only when empty, so entries added by getPlayerId stay until stop clears the map.
        if (bsPlayerIds.isEmpty()) {
            Map<String, Spieler> spielernummern = getSpielernummern();
            for (Map.Entry<String, Spieler> entry : spielernummern.entrySet()) {
                try {
                    int nummer = Integer.parseInt(entry.getKey());
                    bsPlayerIds.put(entry.getValue(), Integer.valueOf(nummer));
                }
                catch (NumberFormatException e) {
                    // Ignorieren
                }
            }
        }
    }

    @Override
    public synchronized void updateSpielerNamen() {
        assert SwingUtilities.isEventDispatchThread();

        for (ExternalScoreSection section : getSections()) {
            try {
                sectionMap.get(section).updateSpielerNamen();
            }
            catch (SQLException e) {
                logError(Messages.DB_ERROR(), e);
            }
        }
    }

    @Override
    public String getExternalName(Spieler spieler) {
        return BridgePal.shortenName(spieler);
    }

    /**
     * Returns the cached ID, or assigns the highest free ID counting down from 99999. For example,
     * if 99999 and 99998 are taken, the new ID is 99997. The insert is not committed here, so it
     * joins the caller's transaction.
     */
    int getPlayerId(Spieler spieler) throws SQLException {
        initPlayerIds();
        Integer id = bsPlayerIds.get(spieler);
        if (id != null) return id.intValue();

        // Neue ID erzeugen
        for (int i = 99999; i >= 0; i--) {
            if (!bsPlayerIds.values().contains(i)) {
                PreparedStatement ps = null;
                try {
                    ps = getConnection()
                            .prepareStatement("insert into PlayerNames (ID, strID, \"Name\") values (?, ?, ?)"); //$NON-NLS-1$
                    ps.setInt(1, i);
                    ps.setString(2, Integer.toString(i));
                    ps.setString(3, getExternalName(spieler));
                    ps.executeUpdate();
                    bsPlayerIds.put(spieler, Integer.valueOf(i));
                    return i;
                }
                catch (SQLException e) {
                    Utilities.close(ps);
                    throw e;
                }
            }
        }
        // Reached only when all 100000 IDs from 0 to 99999 are taken.
        return 0;
    }

    /**
     * Creates a new database file and prepares it: a Clients row, empty Settings, the movements
     * and the player names. It returns false without doing anything unless the state is INIT and
     * sections are registered.
     */
    private synchronized boolean init() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        if (getState() != ExternalScoreSession.State.INIT) return false;
        if (getSections().isEmpty()) return false;

        try {
            createNewDatabaseFile();
            if (dbFile == null) return false;

            Connection con = getConnection();

            // Clients
            Statement stm = null;
            ResultSet rs = null;
            try {
                stm = con.createStatement();
                // Hochkommas verdoppeln, damit der Rechnername das SQL nicht verändern kann
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // A new Clients row is inserted every time here, unlike recover, which reuses an
                // existing row for this computer.
                stm.executeUpdate("insert into Clients (Computer) values ('" + rechnerName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
                rs = stm.executeQuery("select ID from Clients where Computer = '" + rechnerName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                rs.next();
                clientId = rs.getInt(1);
                rs.close();
                con.commit();

                // Settings löschen
                stm.executeUpdate("delete from Settings"); //$NON-NLS-1$
                con.commit();

                for (ExternalScoreSection section : new ArrayList<>(getSections())) {
                    section.loadMovement();
                }
            }
            catch (SQLException e) {
                Utilities.close(rs);
                Utilities.close(stm);
                Utilities.sqlRollback(con);
                closeConnection();
                throw e;
            }
        }
        catch (ExternalScoreException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ExternalScoreException(Bridgemate.INIT_DB_FAIL(), e);
        }

        // SpielerNames
        initSpielerNamen();

        updatePanel();

        return true;
    }

    /**
     * The caller must hold the session lock. It restarts BridgePal on the current file and
     * optionally reloads all scores. ACTIVE is set before reloading because reloadScores only acts
     * on an ACTIVE session.
     */
    private void neustart(boolean reloadScores) throws ExternalScoreException {
        assert Thread.holdsLock(this);

        closeConnection();
        stop();
        if (reloadScores) {
            Statement stm = null;
            try {
                Connection con = getConnection();
                stm = con.createStatement();
                // Resets the round-update markers in Tables. A failure here is only logged, and
                // the restart goes on.
                stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0"); //$NON-NLS-1$
                stm.close();
                con.commit();
            }
            catch (SQLException e) {
                Utilities.close(stm);
                logError(Messages.DB_ERROR(), e);
            }
            finally {
                closeConnection();
            }
        }
        // If BridgePal fails to start, this is logged and shown, but the session still becomes
        // ACTIVE and retrieval starts.
        if (!BridgePal.startBridgePal(this, dbFile)) {
            logError(de.pelmetra.i18n.BridgePal.BRIDGEPAL_START_FAIL());
            PelmeTra.showInfo(de.pelmetra.i18n.BridgePal.BRIDGEPAL_START_FAIL());
        }

        setState(ExternalScoreSession.State.ACTIVE);
        if (reloadScores) {
            reloadScores();
        }
        retrieve();
    }

    /**
     * Picks the next free file number for today: with files numbered 1 and 3 the new one gets 4,
     * and with none it gets 1. The empty template is then copied to that file.
     */
    private void createNewDatabaseFile() throws IOException {
        Date date = new Date();
        String[] filenames = PelmeTra.getBridgePalDir().list(new BridgemateFilenameFilter(date));
        int suffix = getLargestSuffix(filenames).first().intValue() + 1;
        setDBFile(BridgemateFilenameFilter.getPrefix(date) + suffix + ".bws"); //$NON-NLS-1$
        assert !dbFile.exists();
        try {
            Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
        }
        catch (IOException e) {
            // After a failed copy, no file stays set, so init sees a null dbFile and returns
            // false.
            setDBFile(null);
            throw e;
        }
    }

    /**
     * Chooses the highest-numbered file of today or, failing that, of yesterday. If neither
     * exists, dbFile and url become null, and recover then builds a new database.
     */
    private void setRecoveryFile() {
        Date date = new Date();
        String[] filenames = PelmeTra.getBridgePalDir().list(new BridgemateFilenameFilter(date));
        String filename = getLargestSuffix(filenames).second();
        if (filename == null) { // Keine Datei für den Tag gefunden
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            filenames = PelmeTra.getBridgePalDir().list(new BridgemateFilenameFilter(cal.getTime()));
            filename = getLargestSuffix(filenames).second();
        }
        setDBFile(filename);
    }

    private void setDBFile(String filename) {
        assert Thread.holdsLock(this);

        // The old connection is closed first, because the url it was opened with is about to
        // change.
        closeConnection();
        if (filename != null) {
            dbFile = new File(PelmeTra.getBridgePalDir(), filename);
            url = BridgePal.getURL(dbFile, true);
        }
        else {
            dbFile = null;
            url = null;
        }
    }

    /**
     * Returns the highest number found in the given names and the name holding it, or (0, null) if
     * there is none. Ties keep the first name, and only numbers above 0 count.
     */
    private Pair<Integer, String> getLargestSuffix(String[] dbFileNames) {
        int suffix = 0;
        String name = null;
        for (String filename : dbFileNames) {
            // Splits on underscores and dots and parses the third token, for example 5 in
            // x_y_5.bws. Names that do not parse are ignored.
            String[] splitted = filename.split("[_\\.]"); //$NON-NLS-1$
            if (splitted.length > 2) {
                try {
                    int filesuffix = Integer.parseInt(splitted[2]);
                    if (filesuffix > suffix) {
                        suffix = filesuffix;
                        name = filename;
                    }
                }
                catch (NumberFormatException e) {
                // Ignorieren
                }
            }
        }
        return new Pair<>(suffix, name);
    }

    @Override
    protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section, char letter) {
        ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
        BridgePalSection bms = new BridgePalSection(this, externalScoreSection, section, letter);
        sectionMap.put(externalScoreSection, bms);
        logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
        return externalScoreSection;
    }

    @Override
    public String getScoresystem() {
        return de.pelmetra.i18n.BridgePal.BRIDGEPAL();
    }

    @Override
    protected Logger getLogger() {
        return BridgePal.getLogger();
    }

    @Override
    protected boolean getKontrakterfassung() {
        return true;
    }

    @Override
    protected boolean getAusspielerfassung() {
        return BridgePalPreferences.getLeadCard();
    }

    @Override
    public boolean getEnterHandRecords(ExternalScoreSection section) {
        return BridgePalPreferences.getBM2EnterHandRecord();
    }

    @Override
    public synchronized void updateHandRecords(ExternalScoreSection section, Boardserie boardserie) {
        if (queuedUpdateHandRecordsSections == null) {
            queuedUpdateHandRecordsSections = new HashSet<>();
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    synchronized (BridgePalSession.this) {
                        Set<ExternalScoreSection> sectionsToUpdate = queuedUpdateHandRecordsSections;
                        queuedUpdateHandRecordsSections = null;
                        for (ExternalScoreSection section : sectionsToUpdate) {
                            BridgePalSection bms = sectionMap.get(section);
                            if (bms != null) {
                                try {
                                    bms.updateHandRecords();
                                }
                                catch (SQLException e) {
                                    logError(Messages.DB_ERROR(), e);
                                }
                            }
                        }
                    }
                }
            });
        }
        queuedUpdateHandRecordsSections.add(section);
    }

    /**
     * Returns the Session ID already used by any registered section of the same Durchgang,
     * otherwise inserts a new Session row. The insert is not committed here; an error rolls back
     * the whole open transaction and drops the connection.
     */
    public int getOrCreateWithoutCommitSessionEntry(ExternalScoreSection section) throws SQLException {
        // Gibt es schon einen Eintrag?
        Durchgang durchgang = section.getDurchgang();
        for (Map.Entry<ExternalScoreSection, BridgePalSection> entry : sectionMap.entrySet()) {
            if (durchgang.equals(entry.getKey().getDurchgang())) {
                int sessionNumber = entry.getValue().getSessionNumber();
                if (sessionNumber > 0) return sessionNumber;
            }
        }

        Connection con = getConnection();
        Statement stm = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            stm = con.createStatement();
            rs = stm.executeQuery("select max(ID) from Session"); //$NON-NLS-1$
            rs.next();
            // The new ID is max(ID)+1. On an empty table max returns SQL NULL, getInt reads it as
            // 0, and the first ID is 1.
            int sessionNumber = rs.getInt(1) + 1;
            rs.close();
            stm.close();
            String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
            StringBuilder sb = new StringBuilder();
            String turnierName = durchgang.getGruppe().getTurnier().getName();
            if (durchgang.getGruppe().getTurnier().getAnzahlGruppen() > 1) {
                sb.append(" "); //$NON-NLS-1$
                sb.append(Utilities.convertUmlaute(durchgang.getGruppe().getName()));
            }
            if (durchgang.getGruppe().getAnzahlDurchgaenge() > 1) {
                sb.append(" "); //$NON-NLS-1$
                sb.append(durchgang.getNummer());
            }
            // The session name is kept to at most 40 characters by shortening the tournament name.
            // For example, group " B" and number " 2" take 4 characters, leaving 36 for the name.
            int maxNameLength = Math.max(40 - sb.length(), 0);
            if (turnierName.length() > maxNameLength) {
                turnierName = turnierName.substring(0, maxNameLength);
            }
            sb.insert(0, turnierName);
            String sessionName = sb.toString();
            pst = con.prepareStatement("insert into Session (ID, \"GUID\", Name, ShowInApp) values (?, ?, ?, ?)"); //$NON-NLS-1$
            pst.setInt(1, sessionNumber);
            pst.setString(2, guid);
            pst.setString(3, sessionName);
            pst.setBoolean(4, true);
            pst.executeUpdate();
            pst.close();
            return sessionNumber;
        }
        catch (SQLException e) {
            Utilities.close(rs);
            Utilities.close(stm);
            Utilities.close(pst);
            Utilities.sqlRollback(con);
            closeConnection();
            throw e;
        }
    }

    @Override
    public ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection externalScoreSection) {
        BridgePalSection.BridgePalSectionRecoveryInfo sectionInfo = new BridgePalSection.BridgePalSectionRecoveryInfo();
        sectionInfo.values.putAll(externalScoreSection.getValues());
        sectionInfo.letter = sectionInfo.values.remove("#"); //$NON-NLS-1$
        return sectionInfo;
    }

    @Override
    public boolean createExtraTische(ExternalScoreSection externalScoreSection) {
        // Always false here, so no extra tables are created for BridgePal.
        return false;
    }

    @Override
    public void performLoadMovement(ExternalScoreSection externalScoreSection) throws ExternalScoreException {
        BridgePalSection bms = sectionMap.get(externalScoreSection);
        if (bms != null) {
            bms.performLoadMovement();
        }
    }

    @Override
    public void performUpdateMovement(ExternalScoreSection externalScoreSection, int[] updateFromRounds)
            throws ExternalScoreException {
        BridgePalSection bms = sectionMap.get(externalScoreSection);
        if (bms != null) {
            bms.performUpdateMovement(updateFromRounds);
        }
    }

    @Override
    public ExternScoreData recoverExternScoreData(ExternalScoreSection externalScoreSection)
            throws ExternalScoreException {
        BridgePalSection bms = sectionMap.get(externalScoreSection);
        return bms != null ? bms.recoverExternScoreData() : null;
    }

    /**
     * Can be called from any thread; the work is posted to the event thread. Section numbers count
     * from 1, so 1 selects section 'A'.
     */
    void resetNameCache(int section, int table, Direction dir) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                BridgePalSection bms = sectionMap.get(getSection((char) ('A' + section - 1)));
                if (bms != null) {
                    bms.resetNameCache(table, dir);
                }
            }
        });
    }
}
