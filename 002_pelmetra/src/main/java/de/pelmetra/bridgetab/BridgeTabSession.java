/*
 * Links the application's score sections to an external scoring program through a shared database
 * file opened over a JDBC-ODBC connection, with one lazily created session per process.
 * addSections registers an ExternalScoreSection and a BridgeTabSection per letter in sectionMap.
 * startup then runs init, which copies a template database, registers this computer, loads the
 * movements, writes the settings and fills the player names, and finishes with neustart, which
 * restarts the external program and the BridgeTabRetrieveThread. recover rebuilds the same state
 * from an existing database after a restart, and reloadScores re-reads every received result of
 * one section. Most operations synchronize on the session, and many assert the Swing event thread,
 * because the connection, dbFile, url and the player-id cache are shared mutable state.
 */
package de.pelmetra.bridgetab;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.dlm.DLMParser;
import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.bridgetab.BridgeTabSection.BridgeTabSectionRecoveryInfo;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraTeamAbteilungScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.preferences.BridgeTabPreferences.FeedbackStyle;
import de.pelmetra.preferences.BridgeTabPreferences.MakableFormat;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.SingleBoardserieDurchgang;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.VerzeichnisAuswahlPanel;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class BridgeTabSession extends ExternalScoreSession {

    /**
     * Classpath resource that createNewDatabaseFile copies into each new event's database file, so
     * every new event starts from this template.
     */
    private static String EMPTY_DATABASE = "/de/pelmetra/bridgetab/default_2000_bs.bws";

    /**
     * Declared volatile so the double-checked locking in getSession publishes a fully constructed
     * session to other threads.
     */
    private volatile static BridgeTabSession instance;

    /**
     * Builds the session on first use under the class lock. If the license check throws, instance
     * stays null, this call returns null and the next call tries again. A missing driver class
     * shows an error and also returns null, so callers must handle a null result.
     */
    public static BridgeTabSession getSession() {
        if (instance == null) {
            synchronized (BridgeTabSession.class) {
                if (instance == null) {
                    try {
                        instance = new BridgeTabSession();
                    }
                    catch (LizenzException lizEx) {
                        // Modul Bridgemate ist nicht lizensiert
                    }
                    catch (ClassNotFoundException cnfEx) {
                        PelmeTra.showError(cnfEx);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Row ID of this computer in the Clients table, stored by init or recover. It is -1 until one
     * of them succeeds.
     */
    private int clientId = -1;
    /**
     * Database file of the current event, or null when no event is chosen. It is only changed
     * through setDBFile, which keeps url in step.
     */
    private File dbFile;
    /**
     * JDBC URL built from dbFile. A null value means no database is open; shutdown and recover use
     * this as their "nothing to do" test.
     */
    private String url;
    /**
     * Set by getEvent when the task list shows the external process already running.
     * isAutoStartBSC then returns false, so that process is neither started nor killed by this
     * session.
     */
    private boolean dontStartBSC;
    /**
     * Maps each registered external section to its database-side counterpart. The TreeMap orders
     * sections by their natural ordering, and getSections returns them in that order.
     */
    private final Map<ExternalScoreSection, BridgeTabSection> sectionMap =
            new TreeMap<ExternalScoreSection, BridgeTabSection>();
    /**
     * Cache of the external player ID for each Spieler. initPlayerIds fills it from the player
     * numbers, getPlayerId adds new IDs, and stop clears it so the next run rebuilds it.
     */
    private final SpielerMap<Integer> bsPlayerIds = new SpielerMap<Integer>();
    /**
     * Single shared connection with auto-commit off. Every user commits or rolls back explicitly,
     * and after an SQL error it is closed so getConnection opens a fresh one.
     */
    private Connection connection;
    /**
     * Background poller that retrieve starts and stop interrupts and joins. It is null while the
     * session is stopped.
     */
    private BridgeTabRetrieveThread retrievalThread;

    /**
     * Throws LizenzException when the module is not licensed, which makes getSession leave
     * instance null. Throws ClassNotFoundException if the ODBC driver cannot be registered.
     */
    private BridgeTabSession() throws LizenzException, ClassNotFoundException {
        Lizenz.checkModul("Bridgemate");

        JdbcOdbcDriver.register();
    }

    @Override
    public String getVerfahrenName() {
        return de.pelmetra.i18n.BridgeTab.BRIDGETAB();
    }

    @Override
    public void showPanel() {
        PelmeTra.getFrame().showBridgeTabPanel();
    }

    @Override
    public List<ExternalScoreSection> getSections() {
        return new ArrayList<ExternalScoreSection>(sectionMap.keySet());
    }

    /**
     * Each pair whose PelmeTraScoreSection is not yet attached is queued for adding, and any other
     * section already holding that letter is queued for removal. Removal runs first, with
     * removeExternal true and no shutdown, so the letter is free before createSection. Already
     * attached sections are skipped, so repeating a call adds nothing. Example: map {A→s1} while
     * s2 holds A → s2's database rows are deleted and s2 is dropped, then s1 becomes section A.
     */
    @Override
    public synchronized void addSections(
            final Map<Character, PelmeTraScoreSection> r7Sections) {
        assert SwingUtilities.isEventDispatchThread();

        // In read-only mode the call changes nothing, not even the cursor.
        if (PelmeTra.isReadOnlyMode(false)) {
            return;
        }

        // showBusy reports whether it changed the cursor; the finally block resets the cursor only
        // in that case.
        boolean cursorChanged = ApplicationFrame.showBusy();

        try {
            Map<Character, PelmeTraScoreSection> sectionsToAdd = new HashMap<Character, PelmeTraScoreSection>();
            List<ExternalScoreSection> sectionsToRemove = new ArrayList<ExternalScoreSection>();

            for (Entry<Character, PelmeTraScoreSection> entry : r7Sections.entrySet()) {
                // getSection(PelmeTraScoreSection) returns null only for score sections that are
                // not attached yet; only those are processed further.
                if (getSection(entry.getValue()) == null) {
                    sectionsToAdd.put(entry.getKey(), entry.getValue());

                    ExternalScoreSection section = getSection(entry.getKey());
                    if (section != null) {
                        sectionsToRemove.add(section);
                    }
                }
            }

            if (!sectionsToRemove.isEmpty()) {
                removeSections(sectionsToRemove, true, false);
            }

            for (Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
                char letter = entry.getKey();
                PelmeTraScoreSection r7Section = entry.getValue();

                ExternalScoreSection section = createSection(r7Section, letter);
                // Lets later movement changes of the Durchgang reach this session. removeSections
                // unregisters the listener again once the Durchgang is no longer managed.
                r7Section.getDurchgang().addMovementListener(movementListener);

                // getKontrakterfassung always returns true here, so contract display is switched
                // on for the group. Lead display follows the AskLead preference through
                // getAusspielerfassung.
                if (getKontrakterfassung()) {
                    Gruppe gruppe = r7Section.getDurchgang().getGruppe();
                    gruppe.setKontraktAnzeigen(true);

                    if (getAusspielerfassung()) {
                        gruppe.setAusspielAnzeigen(true);
                    }
                }

                if (r7Section instanceof PelmeTraTeamAbteilungScoreSection) {
                    PelmeTraTeamAbteilungScoreSection r7TeamAbtSection =
                            (PelmeTraTeamAbteilungScoreSection)r7Section;

                    // When players enter member numbers at the tables, the team section's stored
                    // line-ups are cleared, so the table input supplies them instead.
                    if (sectionMap.get(section).getEnterMemberNumbers()) {
                        r7TeamAbtSection.clearLineUps();
                    }
                }

                // Movements are only loaded here while the session is ACTIVE. Before startup, init
                // loads every section's movement in one pass.
                try {
                    if (getState() == State.ACTIVE) {
                        section.loadMovement();
                    }
                }
                catch (ExternalScoreException extEx) {
                    // A section whose movement cannot be loaded is taken out of sectionMap again
                    // and the error is shown. The remaining sections are still added.
                    logInfo(extEx);
                    sectionMap.remove(section);

                    PelmeTra.showError(extEx);
                }
            }

            // Recovery information and the panel are refreshed once, after every queued section
            // was handled, including failed ones.
            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();
        }
        finally {
            if (cursorChanged) {
                ApplicationFrame.showIdle();
            }
        }
    }

    /**
     * Only sections that are currently registered are handled. With removeExternal set, their
     * RoundData and Tables rows are deleted. willShutdown holds when both flags are set and every
     * registered section is either being removed or already completed; then every section leaves
     * the map and the session shuts down. Example: A completed, B running, remove B with both
     * flags → willShutdown is true and A is removed too.
     */
    @Override
    public synchronized void removeSections(
            final Collection<? extends ExternalScoreSection> sectionsToRemove,
            boolean removeExternal, boolean shutdownIfEmpty) {
        assert SwingUtilities.isEventDispatchThread();

        boolean cursorChanged = ApplicationFrame.showBusy();

        try {
            Set<ExternalScoreSection> removingSections =
                    new LinkedHashSet<ExternalScoreSection>(sectionsToRemove);
            // retainAll drops sections this session does not know, so the later database deletes
            // and map updates touch only registered sections.
            removingSections.retainAll(sectionMap.keySet());
            boolean willShutdown =
                    shutdownIfEmpty
                            && removeExternal
                            && sectionMap.keySet().stream()
                                    .allMatch(s -> removingSections.contains(s) || s.isCompleted());

            if (removeExternal && !removingSections.isEmpty()) {
                // Without a database file there are no external rows to delete, so only the
                // in-memory removal happens.
                if (dbFile != null) {
                    if (willShutdown) {
                        // On shutdown every section, completed ones included, leaves the map, so
                        // the session ends up empty.
                        removingSections.addAll(sectionMap.keySet());
                    }

                    // Runs while the sections are still in sectionMap, because performRemove looks
                    // up their database section numbers there.
                    performRemove(removingSections, willShutdown);
                }
            }

            sectionMap.keySet().removeAll(removingSections);

            for (ExternalScoreSection section : removingSections) {
                Durchgang durchgang = section.getDurchgang();
                // The same movementListener object is registered on each section's Durchgang. It
                // is only removed when isVerwaltet returns false for that Durchgang.
                if (!isVerwaltet(durchgang)) {
                    durchgang.removeMovementListener(movementListener);
                }

                logInfo(Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
            }

            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();

            // shutdown asserts that the session lock is held; this synchronized method holds it.
            if (willShutdown) {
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
     * Rebuilds a letter→section map from stored recovery info and opens the panel in recovery
     * mode. Only the first character of the stored letter is used, and an empty map opens nothing.
     * If two entries share a letter, the HashMap keeps whichever is put last.
     */
    public void recover(
            final Map<PelmeTraScoreSection, BridgeTabSectionRecoveryInfo> recoverInfoMap) {
        Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<Character, PelmeTraScoreSection>();
        for (Entry<PelmeTraScoreSection, BridgeTabSectionRecoveryInfo> entry : recoverInfoMap.entrySet()) {
            PelmeTraScoreSection section = entry.getKey();
            BridgeTabSectionRecoveryInfo info = entry.getValue();
            recoverSections.put(info.letter.charAt(0), section);
        }

        if (!recoverSections.isEmpty()) {
            PelmeTra.getFrame().showBridgeTabPanelForRecovery(recoverSections);
        }
    }

    /**
     * Requires the session lock. It acts only when a database URL is set: it stops the retrieval
     * thread and force-kills the external program, clears dbFile and url, and refreshes the panel.
     */
    @Override
    protected void shutdown() {
        assert Thread.holdsLock(this);

        if (url != null) {
            stop(true);
            setDBFile(null);
            updatePanel();
        }
    }

    /**
     * Base-class entry point for recovery. It passes false, so the external program is only killed
     * if auto-start is on.
     */
    @Override
    public synchronized void recover() throws ExternalScoreException {
        recover(false);
    }

    /**
     * Restores a session after a restart. In INIT state it picks the event database through
     * setRecoveryFile. If no event was chosen, it runs a full init and neustart and uploads the
     * known scores. Otherwise it stops the external program, backs up the database, makes sure
     * this computer has a Clients row, and recovers each section's movement. Every path with a
     * database ends in neustart with reloadScores true. In any other state only that restart runs.
     */
    public synchronized void recover(boolean forceKillBCS) throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        List<ExternalScoreSection> sectionList = new ArrayList<ExternalScoreSection>(getSections());
        // Without sections there is nothing to restore, and neither the state nor the database is
        // touched.
        if (sectionList.isEmpty()) {
            return;
        }

        if (getState() == State.INIT) {
            // Recovery aus dem RecoveryManager
            setRecoveryFile();

            // url stays null when getEvent returned no directory; a fresh database is then created
            // as on startup.
            if (url == null) {
                // Keine Datenbank gewählt
                if (init()) {
                    // Neustart
                    neustart(true, forceKillBCS);

                    // The new database holds no results yet, so each section pushes the scores it
                    // already knows.
                    for (ExternalScoreSection bms : sectionList) {
                        bms.uploadScores();
                    }
                }

                return;
            }

            // BSC stoppen
            stop(forceKillBCS);

            // Kopiere verwendete DB-Datei
            try {
                String dbFileName = getFileName();
                // The last four characters (the extension) are replaced by "~.bws"; e.g. "x.bws"
                // in the data folder becomes "x~.bws" beside it. A failed copy is logged and
                // shown, but recovery continues.
                File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws");
                Utilities.copyFile(dbFile, copyFile);
                logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
            }
            catch (IOException ioEx) {
                logInfo(ioEx);
                PelmeTra.showError(ioEx);
            }

            // Verbinde mit der existierenden Datenbank
            PreparedStatement stm = null;
            ResultSet rs = null;
            try {
                Connection con = getConnection();

                // String.valueOf turns a missing COMPUTERNAME variable into the text "null", so
                // the lookup always gets a non-null parameter.
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
                stm = con.prepareStatement("select ID from Clients where Computer = ?");
                stm.setString(1, rechnerName);
                rs = stm.executeQuery();
                // If this computer has no Clients row yet, one is inserted and the same prepared
                // select runs again to read the generated ID.
                if (!rs.next()) {
                    rs.close();
                    try (PreparedStatement insertStm =
                            con.prepareStatement("insert into Clients (Computer) values (?)")) {
                        insertStm.setString(1, rechnerName);
                        insertStm.executeUpdate();
                    }
                    rs = stm.executeQuery();
                    rs.next();
                }
                clientId = rs.getInt(1);
                rs.close();
                stm.close();

                // Auto-commit is off, so this commit makes the client row permanent before the
                // movements are restored.
                con.commit();

                // Movement wiederherstellen
                for (ExternalScoreSection section : sectionList) {
                    section.recoverMovement();
                }
            }
            catch (SQLException sqlEx) {
                // After an SQL error the open result set, statement and connection are closed and
                // the error is wrapped. neustart is then not reached, so the session stays in
                // INIT.
                Utilities.close(rs);
                Utilities.close(stm);
                closeConnection();

                throw new ExternalScoreException(Messages.DB_ERROR(), sqlEx);
            }
        }

        neustart(true, forceKillBCS);
    }

    /**
     * Runs only for a registered section while ACTIVE. It marks the section's ReceivedData rows
     * unprocessed, reads erase records and then results, and passes each result not cancelled by a
     * later erase to scoreRecovered. It then flags every read ID processed and commits. On
     * SQLException it rolls back and retries up to ten attempts, waiting 1 s, 2 s … 9 s in
     * between; the tenth failure is shown to the user. uploadScores runs afterwards in either
     * case.
     */
    @Override
    protected synchronized void reloadScores(final ExternalScoreSection externalScoreSection) {
        assert SwingUtilities.isEventDispatchThread();

        if (externalScoreSection == null || !getSections().contains(externalScoreSection)) {
            return;
        }

        if (getState() == State.ACTIVE) {
            ApplicationFrame.showBusy();
            try {
                // Database section number of this section, used as the filter in every query
                // below.
                int section = sectionMap.get(externalScoreSection).getSection();

                int iteration = 0;
                while (true) {
                    Connection con = null;
                    Statement stmt = null;
                    ResultSet rs = null;
                    PreparedStatement updateProcessedStmt = null;

                    try {
                        con = getConnection();

                        stmt = con.createStatement();
                        // Resetting Processed first ensures that only rows handled in this run are
                        // flagged true again below.
                        stmt.executeUpdate(
                                "update ReceivedData set Processed=false where Section = "
                                        + Integer.toString(section));

                        // Key is (table, round, board) and value is the erase record's ID. When
                        // several erases share a key, the last one read replaces the others.
                        Map<Triple<Integer, Integer, Integer>, Integer> erased =
                                new HashMap<Triple<Integer, Integer, Integer>, Integer>();
                        List<Integer> processedIds = new ArrayList<Integer>();

                        rs = stmt.executeQuery(
                                "select ID, \"Table\", Round, Board from ReceivedData where Section = "
                                        + Integer.toString(section) +
                                        " and Erased = true");
                        while (rs.next()) {
                            int id = rs.getInt(1);
                            int table = rs.getInt(2);
                            int round = rs.getInt(3);
                            int board = rs.getInt(4);

                            // Erase records are collected as processed too, so they are also
                            // flagged at the end.
                            processedIds.add(id);

                            erased.put(new Triple<Integer, Integer, Integer>(table, round, board), id);
                        }

                        rs = stmt.executeQuery(
                                "select ID, \"Table\", Round, Board, PairNS, PairEW, " +
                                        "\"NS/EW\", Contract, Result, LeadCard, Remarks " +
                                        "from ReceivedData where Section = "
                                        + Integer.toString(section) +
                                        " and Erased = false");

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

                            Integer erasedId = erased.get(
                                    new Triple<Integer, Integer, Integer>(table, round, board));
                            // A result is skipped when an erase exists for the same table, round
                            // and board with an equal or higher ID, meaning the erase came later.
                            // Example: result ID 7 with erase ID 9 → skipped; result ID 12 after
                            // erase 9 → used.
                            if (erasedId != null && id <= erasedId) {
                                continue;
                            }

                            // Remarks may carry an artificial score. The contract is built from
                            // the declaring side, contract text and result, and the lead card is
                            // parsed on its own.
                            KuenstlicherScore kScore = BridgeTab.parseRemarks(remarks);
                            PlayedContract kontrakt = BridgeTab.parse(nsew, contract, result);
                            Card ausspiel = BridgeTab.parseLeadCard(leadCard);

                            // Every row read here is passed with the same false flag.
                            externalScoreSection.scoreRecovered(table, round, board, pairNS, pairEW, false,
                                    kScore, kontrakt, ausspiel);
                        }

                        rs.close();

                        updateProcessedStmt = con.prepareStatement(
                                "update ReceivedData set Processed=true where ID = ?");
                        // One prepared statement is reused for every ID, inside the same
                        // transaction as the reset, so a failure rolls back both.
                        for (Integer id : processedIds) {
                            updateProcessedStmt.setInt(1, id);
                            updateProcessedStmt.executeUpdate();
                        }

                        con.commit();

                        break;
                    }
                    catch (SQLException sqlEx) {
                        logInfo(sqlEx);

                        Utilities.close(rs);
                        Utilities.sqlRollback(con);
                        closeConnection();

                        if (++iteration == 10) {
                            PelmeTra.showError(sqlEx);
                            break;
                        }

                        try {
                            // wait releases this session's monitor while pausing, so other
                            // synchronized calls can run. An interrupt only ends the pause early
                            // and the loop retries.
                            wait(iteration * 1000l);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                    finally {
                        Utilities.close(stmt);
                        Utilities.close(updateProcessedStmt);
                    }
                }

                // Runs even after the tenth failed attempt, uploading whatever the section holds.
                externalScoreSection.uploadScores();
                logInfo(Bridgemate.RESULTS_FETCHED());
            }
            finally {
                ApplicationFrame.showIdle();
            }
        }
    }

    /**
     * Requires the event thread and the session lock. Unless the session is shutting down, deletes
     * first the RoundData rows and then the Tables rows of each section's database section number,
     * in one transaction. Errors are shown, rolled back and end with a closed connection, but are
     * not thrown. Every section passed must still be in sectionMap, since its number is looked up
     * there.
     */
    @Override
    protected void performRemove(final Collection<ExternalScoreSection> sectionsToRemove,
            boolean willShutdown) {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(this);

        if (!willShutdown) {
            logFiner("Remove Sections");

            Connection con = null;
            PreparedStatement ps = null;

            try {
                con = getConnection();

                // Each table's deletes reuse one prepared statement for all sections, and the
                // commit below covers both tables.
                ps = con.prepareStatement("delete from RoundData where Section = ?");
                for (ExternalScoreSection section : sectionsToRemove) {
                    BridgeTabSection bms = sectionMap.get(section);
                    ps.setInt(1, bms.getSection());
                    ps.execute();
                }
                ps.close();

                ps = con.prepareStatement("delete from Tables where Section = ?");
                for (ExternalScoreSection section : sectionsToRemove) {
                    BridgeTabSection bms = sectionMap.get(section);
                    ps.setInt(1, bms.getSection());
                    ps.execute();
                }
                ps.close();

                con.commit();
            }
            catch (SQLException sqlEx) {
                PelmeTra.showError(Messages.DB_ERROR(), sqlEx);

                Utilities.close(ps);
                Utilities.sqlRollback(con);
                closeConnection();
            }
        }
    }

    /**
     * Returns -1 until init or recover has stored this computer's Clients row ID.
     */
    public int getClientId() {
        return clientId;
    }

    /**
     * Returns null when no database file is set.
     */
    public String getFileName() {
        return dbFile != null ? dbFile.getAbsolutePath() : null;
    }

    /**
     * Reuses the open connection or opens a new one from url, with auto-commit off. Callers hold
     * the session lock and commit themselves. DriverManager cannot open a null URL, so a database
     * file must be set first.
     */
    public Connection getConnection() throws SQLException {
        assert Thread.holdsLock(this);

        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
        }

        return connection;
    }

    /**
     * Clearing the field makes the next getConnection open a new connection.
     */
    public void closeConnection() {
        assert Thread.holdsLock(this);

        Utilities.close(connection);
        connection = null;
    }

    /**
     * Sets CLOSED so polling stops, interrupts the retrieval thread and waits up to 6 s on the
     * monitor plus up to 6 s for the thread, so at most about 12 s. It then stops dispatching,
     * clears the player-id cache and kills the external program if forced or if auto-start
     * applies. It always ends in INIT, which init and recover require. The thread reference is
     * dropped whether or not the thread ended.
     */
    private synchronized void stop(boolean forceKillBSC) {
        setState(State.CLOSED);

        if (retrievalThread != null) {
            retrievalThread.interrupt();
            try // Warte jeweils max 6 Sekunden
            {
                // wait releases the session lock so the retrieval thread can finish synchronized
                // work, and returns early if another thread calls notify on the session.
                wait(6000);
                retrievalThread.join(6000);
            }
            catch (InterruptedException e) {
            }

            retrievalThread = null;
        }

        stopDispatching();

        // Cleared so that initPlayerIds rebuilds the IDs from the current player list on the next
        // run.
        bsPlayerIds.clear();

        if (forceKillBSC || isAutoStartBSC()) {
            BridgeTab.killBSC(this);
        }

        setState(State.INIT);
    }

    /**
     * Starts dispatching and a new retrieval thread only when none is alive, so repeated calls
     * never run two pollers.
     */
    private void retrieve() {
        startDispatching();

        if (retrievalThread == null || !retrievalThread.isAlive()) {
            retrievalThread = new BridgeTabRetrieveThread(this);
            retrievalThread.start();
        }
    }

    /**
     * Returns false when init declines: the state is not INIT, there are no sections, or no
     * database file was chosen. Otherwise it restarts without reloading scores or forcing a
     * restart of the external program.
     */
    @Override
    public synchronized boolean startup() throws ExternalScoreException {
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            if (!init()) {
                return false;
            }

            neustart(false, false);
        }
        finally {
            if (cursorChanged) {
                ApplicationFrame.showIdle();
            }
        }

        return true;
    }

    /**
     * Chooses the settings target by operation mode: the settings table for BRIDGE_TAB_2, the
     * btc.ini file otherwise.
     */
    private synchronized void initSettings() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        if (BridgeTabPreferences.getOperationMode() == BridgeTabPreferences.OperationMode.BRIDGE_TAB_2) {
            initSettingsBridgeTab2();
        }
        else {
            initSettingsBridgeTab3();
        }
    }

    /**
     * Replaces the whole custom_bs_Settings table with one row built from a fresh Settings
     * snapshot. The 32 placeholders match the 32 listed columns in order. The TD PIN is stored but
     * masked in the log. SQL errors roll back and close the connection, and any failure is wrapped
     * in an ExternalScoreException.
     */
    private void initSettingsBridgeTab2() throws ExternalScoreException {
        Settings settings = getSettings();
        try {
            Connection con = null;
            Statement stm = null;
            PreparedStatement pst = null;

            try {
                con = getConnection();
                stm = con.createStatement();

                // Deleting first leaves exactly one settings row after the insert below.
                stm.executeUpdate("delete from custom_bs_Settings");
                stm.close();

                pst = con.prepareStatement("insert into custom_bs_Settings("
                        + "custom_bs_roundboard, custom_bs_totalboard, custom_bs_gamekey, "
                        + "custom_bs_topranking, custom_bs_feedbackstyle, custom_bs_showgoto, "
                        + "custom_bs_askpincode, custom_bs_askdeal, custom_bs_tdpin, "
                        + "custom_bs_scoreacrosspair, custom_bs_scoringtype, custom_bs_gametype, "
                        + "custom_bs_recapresult, custom_bs_roundsummary, custom_bs_permitresultchange, "
                        + "custom_bs_askbid, custom_bs_askplay, custom_bs_shownames, "
                        + "custom_bs_askplayerid, custom_bs_asklead, custom_bs_inputmethod, "
                        + "custom_bs_askconfirmation, custom_bs_includedeal, custom_bs_rotatedirections, "
                        + "custom_bs_overridedefault, custom_bs_pointtodeclarer, custom_bs_skipcheckIDexist, "
                        + "custom_bs_autowebpublish, custom_bs_includemakable, custom_bs_makableformat, "
                        + "custom_bs_showboardmatrix, custom_bs_basestationIF) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                StringBuilder logMessage = new StringBuilder();
                logMessage.append("custom_bs_roundboard = ").append(settings.roundboard);
                logMessage.append("\ncustom_bs_totalboard = ").append(settings.totalboard);
                logMessage.append("\ncustom_bs_gamekey = ").append(settings.gamekey);
                logMessage.append("\ncustom_bs_topranking = ").append(settings.topranking);
                logMessage.append("\ncustom_bs_feedbackstyle = ").append(settings.feedbackstyle);
                logMessage.append("\ncustom_bs_showgoto = ").append(settings.showgoto);
                logMessage.append("\ncustom_bs_askpincode = ").append(settings.askpin);
                logMessage.append("\ncustom_bs_askdeal = ").append(settings.askdeal);
                logMessage.append("\ncustom_bs_tdpin = **** (not logged)");
                logMessage.append("\ncustom_bs_scoreacrosspair = ").append(settings.scoreacross);
                logMessage.append("\ncustom_bs_scoringtype = ").append(settings.scoringtype);
                logMessage.append("\ncustom_bs_gametype = ").append(settings.gametype);
                logMessage.append("\ncustom_bs_recapresult = ").append(settings.recapresult);
                logMessage.append("\ncustom_bs_roundsummary = ").append(settings.roundsummary);
                logMessage.append("\ncustom_bs_permitresultchange = ").append(settings.permitresultchange);
                logMessage.append("\ncustom_bs_askbid = ").append(settings.askbid);
                logMessage.append("\ncustom_bs_askplay = ").append(settings.askplay);
                logMessage.append("\ncustom_bs_shownames = ").append(settings.shownames);
                logMessage.append("\ncustom_bs_askplayerid = ").append(settings.askplayerid);
                logMessage.append("\ncustom_bs_asklead = ").append(settings.asklead);
                logMessage.append("\ncustom_bs_inputmethod = ").append(settings.inputmethod);
                logMessage.append("\ncustom_bs_askconfirmation = ").append(settings.askconfirmation);
                logMessage.append("\ncustom_bs_includedeal = ").append(settings.includedeal);
                logMessage.append("\ncustom_bs_rotatedirections = ").append(settings.rotatedirections);
                logMessage.append("\ncustom_bs_overridedefault = ").append(settings.overridedefault);
                logMessage.append("\ncustom_bs_pointtodeclarer = ").append(settings.pointtodeclarer);
                logMessage.append("\ncustom_bs_skipcheckIDexist = ").append(settings.skipcheckIDexist);
                logMessage.append("\ncustom_bs_autowebpublish = ").append(settings.autowebpublish);
                logMessage.append("\ncustom_bs_includemakable = ").append(settings.makableas);
                logMessage.append("\ncustom_bs_makableformat = ").append(settings.contracts);
                logMessage.append("\ncustom_bs_showboardmatrix = ").append(settings.showboardmatrix);
                logMessage.append("\ncustom_bs_basestationIF = ").append(settings.basestationIF);

                logFine("Update Settings");
                logFiner(logMessage.toString());

                // Parameter indexes must follow the column list. Example: index 29
                // (custom_bs_includemakable) takes makableas and index 30
                // (custom_bs_makableformat) takes contracts.
                pst.setInt(1, settings.roundboard);
                pst.setInt(2, settings.totalboard);
                pst.setString(3, settings.gamekey);
                pst.setInt(4, settings.topranking);
                pst.setInt(5, settings.feedbackstyle);
                pst.setInt(6, settings.showgoto);
                pst.setInt(7, settings.askpin);
                pst.setInt(8, settings.askdeal);
                pst.setString(9, settings.tdpin);
                pst.setInt(10, settings.scoreacross);
                pst.setInt(11, settings.scoringtype);
                pst.setInt(12, settings.gametype);
                pst.setInt(13, settings.recapresult);
                pst.setInt(14, settings.roundsummary);
                pst.setInt(15, settings.permitresultchange);
                pst.setInt(16, settings.askbid);
                pst.setInt(17, settings.askplay);
                pst.setInt(18, settings.shownames);
                pst.setInt(19, settings.askplayerid);
                pst.setInt(20, settings.asklead);
                pst.setInt(21, settings.inputmethod);
                pst.setInt(22, settings.askconfirmation);
                pst.setInt(23, settings.includedeal);
                pst.setInt(24, settings.rotatedirections);
                pst.setInt(25, settings.overridedefault);
                pst.setInt(26, settings.pointtodeclarer);
                pst.setInt(27, settings.skipcheckIDexist);
                pst.setInt(28, settings.autowebpublish);
                pst.setInt(29, settings.makableas);
                pst.setInt(30, settings.contracts);
                pst.setInt(31, settings.showboardmatrix);
                pst.setInt(32, settings.basestationIF);

                pst.executeUpdate();
                pst.close();
                // The delete and the insert commit together, so a failed insert leaves the
                // previous row in place.
                con.commit();
            }
            catch (SQLException sqlEx) {
                Utilities.close(stm);
                Utilities.close(pst);
                Utilities.sqlRollback(con);
                closeConnection();

                throw sqlEx;
            }
        }
        catch (Exception e) {
            throw new ExternalScoreException(de.pelmetra.i18n.BridgeTab.UPDATE_SETTINGS_FAIL(), e);
        }
    }

    /**
     * Merges the settings into the btc.ini that sits next to the file from getBridgeTabExe, and
     * returns silently if that file, its folder or the ini is missing. Lines are read as
     * ISO-8859-1 key=value or key:value pairs in file order. Each public Settings field whose name
     * matches an existing key, ignoring case, replaces that key's value. Keys missing from the
     * file are not added. The file is then rewritten as key=value lines.
     */
    private void initSettingsBridgeTab3() throws ExternalScoreException {
        try {
            File btcFile = BridgeTab.getBridgeTabExe();
            if (btcFile == null || !btcFile.exists()) {
                return;
            }
            File btcDir = btcFile.getParentFile();
            if (btcDir == null) {
                return;
            }
            File btcIni = new File(btcDir, "btc.ini");
            if (!(btcIni.exists() && btcIni.isFile())) {
                return;
            }

            LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
            try (LineNumberReader reader = new LineNumberReader(new FileReader(btcIni, StandardCharsets.ISO_8859_1))) {
                // Reading stops when ready() is false or readLine returns null at the end of the
                // file.
                while (reader.ready()) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;

                    }
                    String trimmed = line.trim();
                    // Blank lines and lines starting with # or ! are skipped, so they are missing
                    // from the rewritten file.
                    if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!")) {
                        continue;
                    }

                    // '=' wins over ':'; ':' is used only when the line has no '='. Example:
                    // "a=b:c" gives key "a" and value "b:c".
                    int sep = line.indexOf('=');
                    if (sep < 0) {
                        sep = line.indexOf(':');
                    }
                    if (sep < 0) {
                        continue;
                    }

                    String key = line.substring(0, sep).trim();
                    if (key.isEmpty()) {
                        continue;
                    }
                    String value = line.substring(sep + 1).trim();
                    // A repeated key overwrites the earlier value but keeps the position of its
                    // first occurrence in the LinkedHashMap.
                    properties.put(key, value);
                }
            }

            Settings settings = getSettings();
            // Maps each lower-case key to its spelling in the file, so matching ignores case while
            // the rewritten file keeps the original spelling. Example: field "tdpin" matches key
            // "TDPin".
            Map<String, String> keyMap = new HashMap<>();
            for (String key : properties.keySet()) {
                keyMap.put(key.toLowerCase(Locale.ROOT), key);
            }

            StringJoiner logMessage = new StringJoiner("\n");
            // Only public, non-synthetic fields count, which leaves out the hidden reference to
            // the enclosing session. Renaming a field changes which ini key it writes.
            for (Field field : Settings.class.getDeclaredFields()) {
                if (!field.isSynthetic() && Modifier.isPublic(field.getModifiers())) {
                    String propertyKey = keyMap.get(field.getName().toLowerCase(Locale.ROOT));
                    if (propertyKey != null) {
                        Object value = field.get(settings);
                        // Null fields such as gamekey are skipped, so the file keeps its own value
                        // for them.
                        if (value != null) {
                            // TD-PIN nicht ins Log schreiben
                            logMessage.add(propertyKey + " = "
                                    + ("tdpin".equals(field.getName()) ? "**** (not logged)" : value));
                            properties.put(propertyKey, String.valueOf(value));
                        }
                    }
                }
            }

            logFine("Update Settings");
            logFiner(logMessage.toString());

            StringBuilder sb = new StringBuilder();
            for (Entry<String, String> entry : properties.entrySet()) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue() != null ? entry.getValue() : "");
                sb.append('\n');
            }

            // Any reflection or file error raised here or above ends up wrapped in the
            // ExternalScoreException below.
            FileCodeWriter fcw = new FileCodeWriter(btcIni);
            fcw.write(sb.toString());
            fcw.writeFile();
        }
        catch (Exception e) {
            throw new ExternalScoreException(de.pelmetra.i18n.BridgeTab.UPDATE_SETTINGS_FAIL(), e);
        }
    }

    /**
     * Each call builds a new snapshot from the current sections and preferences.
     */
    public Settings getSettings() {
        return new Settings();
    }

    /**
     * Immutable snapshot of the values sent to the external program, with integer flags as 1 for
     * on and 0 for off. Fields stay public because initSettingsBridgeTab3 matches them to ini keys
     * by field name. btgametype and the fields marked BT3 are not written by
     * initSettingsBridgeTab2 and reach only the ini file.
     */
    @SuppressWarnings("unused")
    public class Settings {

        public final int roundboard; // immer 0
        public final int totalboard; // immer 0
        /**
         * 0 when ranking is off, 10 for a top-ten ranking, 99 otherwise.
         */
        public final int topranking;
        /**
         * Ordinal of the FeedbackStyle preference, or -1 when feedback is off.
         */
        public final int feedbackstyle;
        public final int showgoto;
        public final int askpin;
        public final int askdeal;
        public final int scoreacross;
        /**
         * 0 for IMP scoring in every section, 2 for Butler in every section, 1 otherwise.
         */
        public final int scoringtype;
        /**
         * 1 when every section is an individual group, 0 otherwise.
         */
        public final int gametype;
        /**
         * 2 when every section is a team group, otherwise the same value as gametype.
         */
        public final int btgametype;
        public final int recapresult;
        public final int roundsummary;
        public final int permitresultchange;
        public final int askbid;
        public final int askplay;
        public final int shownames;
        public final int askplayerid;
        public final int asklead;
        public final int inputmethod;
        public final int askconfirmation;
        public final int includedeal;
        public final int rotatedirections;
        public final int overridedefault;
        public final int pointtodeclarer;
        public final int skipcheckIDexist;
        public final int autowebpublish;
        public final int makableas;
        public final int contracts;
        public final int showboardmatrix;
        /**
         * 4 when getBridgeTabOnly is set, 5 otherwise.
         */
        public final int basestationIF;

        public final int showscore; // BT3
        public final int automatic; // BT3
        public final int showranking; // BT3
        public final int top10; // BT3
        public final int showatstart; // BT3, immer 0
        public final int bttimeonoff; // BT3
        public final int registrationtime; // BT3
        public final int playtime; // BT3
        public final int changetime; // BT3

        public final String gamekey; // immer null
        /**
         * Both settings paths keep this value out of the log.
         */
        public final String tdpin;

        /**
         * Scans every section once. The individual, team, IMP and Butler flags stay true only if
         * every section qualifies, and stay true when there are no sections. enterMemberNumbers
         * turns true as soon as one section allows member numbers. bUniqueForBoardNr stays true
         * until a section reports false. enterHandRecords turns true once a section, while board
         * numbers are still unique, has fewer deals than boards.
         */
        private Settings() {
            // With zero or one section, score-across is off from the start and the loop below
            // never turns it on.
            boolean isScoreAcrossPair = getSections().size() > 1;
            boolean isIMPScoring = true;
            boolean isButlerScoring = true;
            boolean isIndividual = true;
            boolean isTeam = true;
            boolean enterMemberNumbers = false;
            boolean bUniqueForBoardNr = true;
            boolean enterHandRecords = false;

            Gruppe uniqueGruppe = null;
            for (ExternalScoreSection section : getSections()) {
                Gruppe g = section.getGruppe();
                PelmeTraScoreSection r7Sec = section.getPelmeTraScoreSection();

                if (!(g instanceof IndividualturnierGruppe)) {
                    isIndividual = false;
                }

                if (!(g instanceof TeamturnierGruppe)) {
                    isTeam = false;
                }

                PaarScoreverfahren svf = g.getScoreverfahren();
                if (!(svf instanceof ImpsScoreverfahren)) {
                    isIMPScoring = false;
                }
                if (!(svf instanceof ButlerScoreverfahren)) {
                    isButlerScoring = false;
                }

                // Score-across stays on only with more than one section, all of the same Gruppe,
                // each with a SingleBoardserieDurchgang. The first differing Gruppe turns it off.
                if (isScoreAcrossPair) {
                    if (uniqueGruppe == null) {
                        uniqueGruppe = g;
                    }
                    else if (uniqueGruppe != g) {
                        uniqueGruppe = null;
                        isScoreAcrossPair = false;
                    }

                    isScoreAcrossPair = isScoreAcrossPair
                            && r7Sec.getDurchgang() instanceof SingleBoardserieDurchgang;
                }

                // Once true, later sections are not asked again.
                if (!enterMemberNumbers) {
                    enterMemberNumbers = r7Sec.isEingabeSpielernummernFreischaltbar();
                }

                if (bUniqueForBoardNr) {
                    bUniqueForBoardNr = r7Sec.isUniqueForBoardNr();
                }

                // Example: a section with 27 board numbers and 24 deals → true. A null deal
                // collection counts as 0 deals.
                if (!enterHandRecords && bUniqueForBoardNr) {
                    Collection<Deal> deals = r7Sec.getDeals();
                    int anzDeals = deals != null ? deals.size() : 0;

                    List<Integer> boards = r7Sec.getBoardnummern();
                    int anzBoards = boards != null ? boards.size() : 0;

                    enterHandRecords = anzDeals < anzBoards;
                }
            }

            // A later section that breaks board-number uniqueness cancels a value set to true by
            // an earlier one.
            enterHandRecords = enterHandRecords && bUniqueForBoardNr;

            roundboard = 0;
            totalboard = 0;
            gamekey = null;

            // Ranking off → 0; on with top ten → 10; on without top ten → 99.
            topranking =
                    BridgeTabPreferences.getShowRanking() ?
                            BridgeTabPreferences.getShowTop10Ranking() ? 10 : 99
                            : 0;

            showranking = BridgeTabPreferences.getShowRanking() ? 1 : 0;
            top10 = BridgeTabPreferences.getShowTop10Ranking() ? 1 : 0;

            // The stored value is the enum ordinal, so reordering FeedbackStyle changes what is
            // written.
            feedbackstyle =
                    BridgeTabPreferences.getShowFeedback() ?
                            BridgeTabPreferences.getFeedbackStyle().ordinal() : -1;

            showscore = BridgeTabPreferences.getShowFeedback() ? 1 : 0;
            // 1 for every feedback style except TRAVELER, regardless of whether feedback is shown.
            automatic =
                    BridgeTabPreferences.getFeedbackStyle() != FeedbackStyle.TRAVELER ? 1 : 0;

            showgoto = BridgeTabPreferences.getShowGoto() ? 1 : 0;
            askpin = BridgeTabPreferences.getAskPinCode() ? 1 : 0;
            // The deal prompt is only enabled when the preference is set and some section lacks
            // deals, as derived above.
            askdeal =
                    BridgeTabPreferences.getAskDeal() && enterHandRecords ? 1 : 0;
            tdpin = BridgeTabPreferences.getTDPin();

            scoreacross = isScoreAcrossPair ? 1 : 0;

            // IMP is checked first; with mixed methods in the sections both checks fail and the
            // value is 1.
            scoringtype =
                    isIMPScoring ? 0
                            : isButlerScoring ? 2 : 1;

            gametype = isIndividual ? 1 : 0;
            btgametype = isTeam ? 2 : gametype;

            recapresult = BridgeTabPreferences.getRecap() ? 1 : 0;
            roundsummary = BridgeTabPreferences.getShowRoundSummary() ? 1 : 0;
            permitresultchange = BridgeTabPreferences.getPermitChange() ? 1 : 0;

            askbid = 0;
            askplay = 0;

            shownames = BridgeTabPreferences.getShowNames() ? 1 : 0;
            // The player-ID prompt is only enabled when the preference is set and some section
            // allows entering member numbers.
            askplayerid =
                    BridgeTabPreferences.getAskPlayerID() && enterMemberNumbers ? 1 : 0;
            asklead = BridgeTabPreferences.getAskLead() ? 1 : 0;

            // Enum ordinal, so the order of the input-method constants is part of the stored
            // value.
            inputmethod = BridgeTabPreferences.getInputMethod().ordinal();
            askconfirmation = BridgeTabPreferences.getAskConfirmation() ? 1 : 0;

            includedeal = BridgeTabPreferences.getShowDeal() ? 1 : 0;
            rotatedirections = BridgeTabPreferences.getRotateDirections() ? 1 : 0;
            overridedefault = 1;
            pointtodeclarer = BridgeTabPreferences.getPointToDeclarer() ? 1 : 0;

            skipcheckIDexist = 0;

            autowebpublish = 0;

            makableas = BridgeTabPreferences.getIncludeMakable() ? 1 : 0;
            contracts =
                    BridgeTabPreferences.getMakableFormat() == MakableFormat.CONTRACTS ? 1 : 0;

            showboardmatrix = BridgeTabPreferences.getShowBoardMatrix() ? 1 : 0;
            basestationIF = BridgeTabPreferences.getBridgeTabOnly() ? 4 : 5;

            showatstart = 0;
            bttimeonoff = BridgeTabPreferences.getShowTimer() ? 1 : 0;
            registrationtime = BridgeTabPreferences.getMinutesForRegistration();
            playtime = BridgeTabPreferences.getMinutesPerBoard();
            changetime = BridgeTabPreferences.getMinutesForMove();
        }
    }

    /**
     * Strips leading zeros from the base-class result but keeps the last character: "007" becomes
     * "7" and "000" becomes "0". Results that Utilities.isEmptyString treats as empty are returned
     * unchanged.
     */
    @Override
    protected String parseNummer(String nummer) {
        String result = super.parseNummer(nummer);

        if (!Utilities.isEmptyString(result)) {
            // Lösche führende Nullen
            int i = 0;
            while (i < result.length() - 1 && result.charAt(i) == '0') {
                i++;
            }

            result = result.substring(i);
        }

        return result;
    }

    /**
     * Fills the player-ID cache if it is empty, then rewrites the PlayerNames table with one row
     * per cached player; the delete and all inserts commit together. A NumberFormatException skips
     * only that player. SQL errors roll back and close the connection, and every failure is
     * wrapped in an ExternalScoreException.
     */
    public synchronized void initSpielerNamen() throws ExternalScoreException {
        logFiner("Init PlayerNames");

        initPlayerIds();

        try {
            Connection con = getConnection();

            PreparedStatement psDelete = null;
            PreparedStatement psInsert = null;

            try {
                psDelete = con.prepareStatement("delete from PlayerNames");
                psDelete.executeUpdate();
                psDelete.close();

                psInsert = con.prepareStatement(
                        "insert into PlayerNames (ID, \"Name\") values (?, ?)");

                for (Entry<Spieler, Integer> entry : bsPlayerIds.entrySet()) {
                    try {
                        int nummer = entry.getValue();
                        // The external name comes from BridgeTab.shortenName through
                        // getExternalName.
                        String name = getExternalName(entry.getKey());

                        logFinest("Number = " + nummer + " Name = " + name);

                        psInsert.setInt(1, nummer);
                        psInsert.setString(2, name);

                        psInsert.executeUpdate();
                    }
                    catch (NumberFormatException nfEx) {
                    }
                }

                psInsert.close();

                con.commit();
            }
            catch (SQLException sqlEx) {
                Utilities.close(psDelete);
                Utilities.close(psInsert);

                Utilities.sqlRollback(con);
                closeConnection();

                throw sqlEx;
            }
        }
        catch (Exception e) {
            throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
        }
    }

    /**
     * Runs only while the cache is empty. Player numbers that are not plain integers are skipped,
     * and getPlayerId later gives those players a free ID. Example: "0042" → 42, "A12" skipped.
     */
    private void initPlayerIds() {
        if (bsPlayerIds.isEmpty()) {
            Map<String, Spieler> spielernummern = getSpielernummern();
            for (Entry<String, Spieler> entry : spielernummern.entrySet()) {
                try {
                    int nummer = Integer.parseInt(entry.getKey());
                    bsPlayerIds.put(entry.getValue(), nummer);
                }
                catch (NumberFormatException nfEx) {
                }
            }
        }
    }

    /**
     * Asks each section to refresh its names. An SQL failure in one section is logged and the
     * other sections still run.
     */
    @Override
    public synchronized void updateSpielerNamen() {
        assert SwingUtilities.isEventDispatchThread();

        for (ExternalScoreSection section : getSections()) {
            try {
                sectionMap.get(section).updateSpielerNamen();
            }
            catch (SQLException sqlEx) {
                logError(Messages.DB_ERROR(), sqlEx);
            }
        }
    }

    @Override
    public String getExternalName(Spieler spieler) {
        return BridgeTab.shortenName(spieler);
    }

    /**
     * Returns the cached ID, or else picks the highest unused ID counting down from 99999, inserts
     * it into PlayerNames and caches it. The insert is not committed here; it becomes permanent
     * with the caller's next commit. Example: if 99999 is taken, the new player gets 99998. The
     * method returns 0 only when all IDs from 0 to 99999 are taken.
     */
    int getPlayerId(Spieler spieler) throws SQLException {
        initPlayerIds();

        Integer id = bsPlayerIds.get(spieler);
        if (id != null) {
            return id;
        }

        // Hole die höchste noch freie ID
        for (int neueId = 99999; neueId >= 0; neueId--) {
            // Each candidate is checked by a scan of the cached values.
            if (!bsPlayerIds.values().contains(neueId)) {
                PreparedStatement ps = null;
                try {
                    ps = getConnection().prepareStatement(
                            "insert into PlayerNames (ID, \"Name\") values (?, ?)");
                    ps.setInt(1, neueId);
                    ps.setString(2, getExternalName(spieler));

                    ps.executeUpdate();

                    // The cache is updated only after the insert succeeds, so a failed insert
                    // leaves the ID free for the next attempt.
                    bsPlayerIds.put(spieler, neueId);
                    return neueId;
                }
                catch (SQLException sqlEx) {
                    Utilities.close(ps);

                    throw sqlEx;
                }
            }
        }

        return 0;
    }

    /**
     * Works only in INIT state with at least one section. Creates the event database (asking the
     * user), registers this computer in Clients, loads every section's movement and writes the
     * settings, then fills the player names and refreshes the panel. Returns false when skipped or
     * when no database was chosen. Other failures become an ExternalScoreException, with
     * INIT_DB_FAIL for causes of any other type.
     */
    private synchronized boolean init() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        if (getState() != State.INIT) {
            return false;
        }

        if (getSections().isEmpty()) {
            return false;
        }

        try {
            createNewDatabaseFile();

            // dbFile stays null when the user cancelled, refused to overwrite or the old file
            // could not be deleted.
            if (dbFile == null) {
                return false;
            }

            Connection con = getConnection();

            PreparedStatement stm = null;
            ResultSet rs = null;

            try {
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
                // The database was just copied from the template, so a new Clients row is always
                // inserted and the select then reads its ID.
                try (PreparedStatement insertStm =
                        con.prepareStatement("insert into Clients (Computer) values (?)")) {
                    insertStm.setString(1, rechnerName);
                    insertStm.executeUpdate();
                }

                stm = con.prepareStatement("select ID from Clients where Computer = ?");
                stm.setString(1, rechnerName);
                rs = stm.executeQuery();
                rs.next();
                clientId = rs.getInt(1);
                rs.close();

                con.commit();

                for (ExternalScoreSection section : new ArrayList<ExternalScoreSection>(
                        getSections())) {
                    section.loadMovement();
                }

                // Written after the movements are loaded, because Settings derives its flags from
                // the registered sections.
                initSettings();
            }
            catch (SQLException sqlEx) {
                Utilities.close(rs);
                Utilities.close(stm);
                Utilities.sqlRollback(con);
                closeConnection();

                throw sqlEx;
            }
        }
        catch (ExternalScoreException extEx) {
            // An ExternalScoreException from loadMovement or initSettings is rethrown unchanged so
            // its message is kept; only other exceptions are wrapped.
            throw extEx;
        }
        catch (Exception e) {
            throw new ExternalScoreException(Bridgemate.INIT_DB_FAIL(), e);
        }

        // Runs after the settings transaction and throws its own ExternalScoreException on
        // failure.
        initSpielerNamen();
        updatePanel();

        return true;
    }

    /**
     * True only when the AutoStartBSC preference is set and getEvent did not find the external
     * process already running.
     */
    private boolean isAutoStartBSC() {
        if (!dontStartBSC && BridgeTabPreferences.getAutoStartBSC()) {
            return true;
        }

        return false;
    }

    /**
     * Requires the session lock. Closes the connection and stops everything, optionally resets
     * UpdateFromRound, synchronises the deal files, and starts the external program if forced or
     * auto-start applies. A failed start only logs and informs the user. It then sets ACTIVE,
     * reloads scores if requested and starts polling. ACTIVE has to be set before the reload,
     * because reloadScores does nothing in other states.
     */
    private void neustart(boolean reloadScores, boolean forceRestartBSC)
            throws ExternalScoreException {
        assert Thread.holdsLock(this);

        closeConnection();

        stop(forceRestartBSC);

        if (reloadScores) {
            Statement stm = null;

            try {
                Connection con = getConnection();
                stm = con.createStatement();
                // A failure here is only logged, and the restart continues.
                stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
                stm.close();
                con.commit();
            }
            catch (SQLException sqlEx) {
                Utilities.close(stm);
                logError(Messages.DB_ERROR(), sqlEx);
            }
            finally {
                // The connection is closed in every case before the external program is started.
                closeConnection();
            }
        }

        exchangeDealsWithBOS();

        if ((forceRestartBSC || isAutoStartBSC()) && !BridgeTab.startBSC(this, dbFile)) {
            boolean bt3 = BridgeTab.isBridgeTab3();
            logError(de.pelmetra.i18n.BridgeTab.START_FAIL(bt3));
            PelmeTra.showInfo(de.pelmetra.i18n.BridgeTab.START_FAIL(bt3));
        }

        setState(State.ACTIVE);

        if (reloadScores) {
            reloadScores();
        }

        retrieve();
    }

    /**
     * Asks for the event directory. If that event's database already exists, the user must confirm
     * the overwrite and the old file is deleted. The template is then copied into place. On
     * cancel, refusal or a failed delete, dbFile stays null, which init turns into false. A copy
     * failure clears dbFile and rethrows the IOException.
     */
    private void createNewDatabaseFile() throws IOException {
        File currentEvent = getEvent(false);
        if (currentEvent == null) {
            setDBFile(null);
        }
        else {
            File newDBFile = BridgeTab.getDBFileForEvent(currentEvent);
            if (newDBFile.exists()) {
                if (ApplicationFrame.showConfirmDialog(
                        de.pelmetra.i18n.BridgeTab.DB_OVERWRITE() + "\n" + newDBFile.getAbsolutePath(),
                        de.pelmetra.i18n.BridgeTab.DB_EXISTS(),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                    setDBFile(null);
                    return;
                }

                if (!newDBFile.delete()) {
                    PelmeTra.showError(de.pelmetra.i18n.BridgeTab.DB_DELETE_FAIL());
                    setDBFile(null);
                    return;
                }
            }

            // setDBFile also creates the data folder and the DUMP folder of the event.
            setDBFile(BridgeTab.getDBFileForEvent(currentEvent));

            assert !dbFile.exists();

            try {
                Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
            }
            catch (IOException ioEx) {
                setDBFile(null);
                throw ioEx;
            }
        }
    }

    /**
     * Overwrites DUMP/path.bsc with the merged deals of all sections. Nothing is written when
     * getDeals returns null or an empty map.
     */
    public void writeDealsForBOS() {
        SortedMap<Integer, Deal> dealMap = getDeals();
        writeDealsForBOS(dealMap, true);
    }

    /**
     * Writes path.bsc into a DUMP folder beside the folder of dbFile, e.g. <event>/DUMP/path.bsc
     * for <event>/<d>/f.bws. With overwrite false an existing file is left alone. On success the
     * event name and file path are passed to BridgeTab. Errors are only logged. dbFile must be
     * set.
     */
    private void writeDealsForBOS(SortedMap<Integer, Deal> dealMap, boolean overwrite) {
        if (dealMap == null || dealMap.isEmpty()) {
            return;
        }

        // Schreibe path.bsc in das DUMP Verzeichnis

        File dataDirectory = dbFile.getParentFile();
        File eventDirectory = dataDirectory.getParentFile();

        File dumpDirectory = new File(eventDirectory, "DUMP");
        File bscFile = new File(dumpDirectory, "path.bsc");

        if (overwrite || !bscFile.exists()) {
            try {
                dumpDirectory.mkdir();

                FileCodeWriter fcw = new FileCodeWriter(bscFile);
                // The generator instance is not kept; it is given the writer, and fcw.writeFile
                // then saves the file.
                new BridgeTabDealsCodeGenerator(fcw, dealMap.values(), eventDirectory);
                fcw.writeFile();

                BridgeTab.setEvent(eventDirectory.getName());
                BridgeTab.setBSCFilePath(bscFile);
            }
            catch (Exception e) {
                logError(de.pelmetra.i18n.BridgeTab.DLM_FILE_WRITE_FAIL(), e);
            }
        }
    }

    /**
     * Synchronises deals with "<event name>#1.dlm" in the database folder. If the sections have
     * deals and the file is missing, the file is generated. If they have none and the file exists,
     * it is parsed and each deal is passed to every section whose board numbers contain it. A null
     * result from getDeals skips everything, including path.bsc. Otherwise path.bsc is written
     * only if it is absent.
     */
    private void exchangeDealsWithBOS() {
        SortedMap<Integer, Deal> dealMap = getDeals();
        if (dealMap == null) {
            return;
        }

        File dataDirectory = dbFile.getParentFile();
        File eventDirectory = dataDirectory.getParentFile();

        File dlmFile = new File(dataDirectory, eventDirectory.getName() + "#1.dlm");
        if (!dealMap.isEmpty() && !dlmFile.exists()) {
            try {
                FileCodeWriter fcw = new FileCodeWriter(dlmFile);
                new DLMCodeGenerator(fcw, dealMap.values());
                fcw.writeFile();
            }
            catch (Exception e) {
                logError(de.pelmetra.i18n.BridgeTab.DLM_FILE_WRITE_FAIL(), e);
            }
        }
        else if (dealMap.isEmpty() && dlmFile.exists()) {
            try {
                StringBuilder errorLog = new StringBuilder();
                StringBuilder warningLog = new StringBuilder();

                // Parse errors and warnings are gathered in the two builders and logged below; the
                // deals that were parsed are still used.
                List<Deal> deals = new DLMParser().parse(dlmFile, errorLog, warningLog);

                if (errorLog.length() > 0) {
                    getLogger().severe("Error reading deals " + dlmFile.getAbsolutePath() + ":\n"
                            + errorLog.toString());
                }
                if (warningLog.length() > 0) {
                    getLogger().warning("Reading deals " + dlmFile.getAbsolutePath() + ":\n"
                            + warningLog.toString());
                }

                for (ExternalScoreSection section : getSections()) {
                    List<Integer> boardnummern =
                            section.getPelmeTraScoreSection().getBoardnummern();

                    for (Deal deal : deals) {
                        int boardNr = deal.getBoardNr();

                        // Fills dealMap so the closing writeDealsForBOS call includes the deals
                        // read from the file. A later deal with the same board number replaces an
                        // earlier one.
                        dealMap.put(boardNr, deal);

                        // Only boards played by this section are passed to it.
                        if (boardnummern.contains(boardNr)) {
                            section.dealRead(boardNr, deal);
                        }
                    }
                }
            }
            catch (Exception e) {
                logError(de.pelmetra.i18n.BridgeTab.DEAL_READ_FAIL(), e);
            }
        }

        writeDealsForBOS(dealMap, false);
    }

    /**
     * Merges the deals of all sections into a map sorted by board number. Returns null if any
     * section has no deal collection, or if two sections give unequal deals for the same board. An
     * empty map means no section has deals.
     */
    private SortedMap<Integer, Deal> getDeals() {
        SortedMap<Integer, Deal> dealMap = new TreeMap<Integer, Deal>();

        for (ExternalScoreSection section : getSections()) {
            Collection<Deal> deals = section.getPelmeTraScoreSection().getDeals();
            if (deals == null) {
                return null;
            }

            for (Deal deal : deals) {
                int boardNr = deal.getBoardNr();

                Deal previous = dealMap.put(boardNr, deal);
                if (previous != null && !previous.equals(deal)) {
                    return null;
                }
            }
        }

        return dealMap;
    }

    /**
     * Asks the system task list for processes with that image name and looks for the exact text
     * "BTS.exe" in the output. Any failure is logged and counts as not running.
     */
    private boolean isBTSRunning() {
        try {
            // Suche in der Prozessliste nach bts.exe
            if (PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq bts.exe")
                    .indexOf("BTS.exe") >= 0) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            getLogger().log(Level.WARNING, "Exception in tasklist", e);
            return false;
        }
    }

    /**
     * Chooses the event directory. If the external process runs and its current event exists as a
     * folder under the events directory, that folder is used and dontStartBSC is set. Otherwise an
     * earlier choice stored in PelmeTra is reused, or the user picks a folder in a dialog. The
     * proposed name is the tournament date (today if none) and tournament name. With recovery true
     * only existing directories can be chosen. Returns null when no directory is chosen.
     */
    private File getEvent(boolean recovery) {
        if (isBTSRunning()) {
            dontStartBSC = true;

            String event = BridgeTab.getEvent();
            if (event != null) {
                File bosEvent = new File(getEventDir(), event);
                if (bosEvent.exists() && bosEvent.isDirectory()) {
                    // Event existiert
                    PelmeTra.setBOSEvent(bosEvent);

                    return bosEvent;
                }
            }
        }
        else {
            dontStartBSC = false;
        }

        if (PelmeTra.getBOSEvent() != null) {
            return PelmeTra.getBOSEvent();
        }

        // Erzeuge Event-Namen aus Turniername
        Turnier turnier = null;
        // The loop stops at the first section of another tournament but keeps the first one, so
        // the proposal always uses the first section's tournament. Without sections only the date
        // is proposed.
        for (ExternalScoreSection extSection : sectionMap.keySet()) {
            Turnier t = extSection.getGruppe().getTurnier();
            if (turnier == null) {
                turnier = t;
            }
            else if (!turnier.equals(t)) {
                break;
            }
        }

        String vorschlag;
        if (turnier != null) {
            Date datum = turnier.getDatum();
            if (datum == null) {
                datum = new Date();
            }

            vorschlag = Utilities.yyyy_MM_dd(datum) + " " + Utilities.convertToFileName(
                    turnier.getName());
        }
        else {
            vorschlag = Utilities.yyyy_MM_dd(new Date());
        }

        // Folders named data or dump (any case) are hidden when their parent folder is accepted. A
        // path that does not exist is accepted only outside recovery. Anything else is accepted
        // only if it is a directory.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.getName().equalsIgnoreCase("data") || f.getName().equalsIgnoreCase("dump")) {
                    if (f.getParentFile() != null && !accept(f.getParentFile())) {
                        return true;
                    }

                    return false;
                }

                if (!f.exists()) {
                    return !recovery;
                }

                return f.isDirectory();
            }

            @Override
            public String getDescription() {
                return de.pelmetra.i18n.BridgeTab.BOS_EVENT_DIR_DESCRIPTION();
            }
        };

        VerzeichnisAuswahlPanel auswahlPanel =
                new VerzeichnisAuswahlPanel(new File(getEventDir(), vorschlag),
                        de.pelmetra.i18n.BridgeTab.BOS_SELECT_EVENT(), filter);
        JOptionPane.showMessageDialog(null,
                new Object[] { de.pelmetra.i18n.BridgeTab.BOS_SELECT_EVENT_MESSAGE(), auswahlPanel },
                de.pelmetra.i18n.BridgeTab.BOS_SELECT_EVENT(), JOptionPane.QUESTION_MESSAGE);

        // PelmeTra's stored event changes only when a directory was actually chosen.
        File bosEvent = auswahlPanel.getVerzeichnis();
        if (bosEvent != null) {
            PelmeTra.setBOSEvent(bosEvent);
        }

        return bosEvent;
    }

    /**
     * Points dbFile at the database of the event chosen under recovery rules, or clears it; no
     * file is created or copied.
     */
    private void setRecoveryFile() {
        File recoveryEvent = getEvent(true);
        if (recoveryEvent == null) {
            setDBFile(null);
        }
        else {
            setDBFile(BridgeTab.getDBFileForEvent(recoveryEvent));
        }
    }

    /**
     * Requires the lock. Closes the current connection, which belongs to the old file, then sets
     * dbFile and url together. For a file it also creates the file's folder and a DUMP folder
     * beside it, e.g. <event>/<d> and <event>/DUMP for <event>/<d>/f.bws.
     */
    private void setDBFile(File file) {
        assert Thread.holdsLock(this);

        closeConnection();

        if (file != null) {
            // Verzeichnis erzeugen, falls nicht existiert
            file.getParentFile().mkdirs();

            // DUMP Verzeichnis erzeugen, falls nicht existiert
            File dumpDir = new File(file.getParentFile().getParentFile(), "DUMP");

            if (!dumpDir.exists()) {
                dumpDir.mkdir();
            }

            dbFile = file;
            // Exclusive=No opens the database in shared mode, so other processes can open the same
            // file at the same time.
            url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + dbFile.getAbsolutePath()
                    + ";Exclusive=No";
        }
        else {
            dbFile = null;
            url = null;
        }
    }

    /**
     * Uses an "Events" folder two levels above the executable, e.g. <root>/Events for
     * <root>/<scorer>/x.exe, if it exists as a directory. Otherwise it falls back to
     * PelmeTra.getBridgeTabDir.
     */
    private File getEventDir() {
        File bscFile = BridgeTab.getOrAskForBridgeTabExe();
        if (bscFile != null) {
            File scorerDir = bscFile.getParentFile();
            if (scorerDir != null) {
                File bosDir = scorerDir.getParentFile();
                if (bosDir != null) {
                    File eventsDir = new File(bosDir, "Events");
                    if (eventsDir.exists() && eventsDir.isDirectory()) {
                        return eventsDir;
                    }
                }
            }
        }

        return PelmeTra.getBridgeTabDir();
    }

    /**
     * Creates the external section and its database-side partner for the letter and registers the
     * pair in sectionMap, replacing any entry the map considers equal.
     */
    @Override
    protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section,
            char letter) {
        ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
        BridgeTabSection bms = new BridgeTabSection(this, externalScoreSection, section, letter);

        sectionMap.put(externalScoreSection, bms);
        logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));

        return externalScoreSection;
    }

    @Override
    public String getScoresystem() {
        return de.pelmetra.i18n.BridgeTab.BRIDGETAB();
    }

    @Override
    protected Logger getLogger() {
        return BridgeTab.getLogger();
    }

    /**
     * Always true, so addSections always switches on contract display for new groups.
     */
    @Override
    protected boolean getKontrakterfassung() {
        return true;
    }

    @Override
    protected boolean getAusspielerfassung() {
        return BridgeTabPreferences.getAskLead();
    }

    /**
     * The same preference applies to every section, so the argument is ignored.
     */
    @Override
    public boolean getEnterHandRecords(ExternalScoreSection section) {
        return BridgeTabPreferences.getAskDeal();
    }

    @Override
    protected void updateHandRecords(ExternalScoreSection section, Boardserie boardserie) {
        // Nichts machen
    }

    /**
     * Copies the section's values and moves the "#" entry into letter, which recover(Map) later
     * reads with charAt(0).
     */
    @Override
    public ExternalScoreSectionRecoveryInfo getRecoveryInfo(
            ExternalScoreSection externalScoreSection) {
        BridgeTabSectionRecoveryInfo sectionInfo = new BridgeTabSectionRecoveryInfo();
        sectionInfo.values.putAll(externalScoreSection.getValues());
        sectionInfo.letter = sectionInfo.values.remove("#");

        return sectionInfo;
    }

    @Override
    public boolean createExtraTische(ExternalScoreSection externalScoreSection) {
        return false;
    }

    /**
     * Delegates to the matching BridgeTabSection and does nothing for an unregistered section.
     */
    @Override
    public void performLoadMovement(ExternalScoreSection externalScoreSection)
            throws ExternalScoreException {
        BridgeTabSection bms = sectionMap.get(externalScoreSection);
        if (bms != null) {
            bms.performLoadMovement();
        }
    }

    /**
     * Delegates the rounds to update to the matching BridgeTabSection; unregistered sections are
     * ignored.
     */
    @Override
    public void performUpdateMovement(ExternalScoreSection externalScoreSection, int[] updateFromRounds)
            throws ExternalScoreException {
        BridgeTabSection bms = sectionMap.get(externalScoreSection);
        if (bms != null) {
            bms.performUpdateMovement(updateFromRounds);
        }
    }

    /**
     * Returns null for a section this session does not know.
     */
    @Override
    public ExternScoreData recoverExternScoreData(ExternalScoreSection externalScoreSection)
            throws ExternalScoreException {
        BridgeTabSection bms = sectionMap.get(externalScoreSection);
        return bms != null ? bms.recoverExternScoreData() : null;
    }

    /**
     * Hands the work to the Swing event thread and maps the 1-based database section number to its
     * letter: 1 → 'A', 3 → 'C'. Sections without a registered partner are ignored.
     */
    void resetNameCache(final int section, final int table, final Direction dir) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                BridgeTabSection bms =
                        sectionMap.get(getSection((char)('A' + section - 1)));
                if (bms != null) {
                    bms.resetNameCache(table, dir);
                }
            }
        });
    }
}
