/*
 * Runs a scoring session that shares one database file with the external TabScore program. It
 * creates or recovers that file, writes movements, settings, hand records and player names into
 * it, starts the program and a retrieval thread, and reads entered results back. Each
 * ExternalScoreSection has a TabScoreSection partner that does the per-section writes through this
 * session's single connection. init or recover picks or creates the file and loads the sections,
 * neustart starts the program and the thread and sets ACTIVE, stop returns to INIT, and shutdown
 * also forgets the file.
 */
package de.pelmetra.tabscore;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.BridgemateFilenameFilter;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Session für TabScore: eine .bws-Datei im TabScore-Verzeichnis, die TabScore (TabScore2.exe)
 * mit den Tablets teilt. Die Arbeit läuft auf dem EDT unter der Sperre der Session.
 */
public class TabScoreSession extends ExternalScoreSession {

	/**
	 * Classpath resource copied as the starting file of every new session.
	 */
	private static final String EMPTY_DATABASE = "/de/pelmetra/tabscore/default_2000_ts.bws";

	/**
	 * Volatile so that the double-checked creation in getSession publishes a fully built instance
	 * to other threads.
	 */
	private static volatile TabScoreSession instance;

	/**
	 * Liefert die Session, oder null ohne Lizenz für das Modul.
	 */
	public static TabScoreSession getSession() {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// from both creating it.
		if (instance == null) {
			synchronized (TabScoreSession.class) {
				if (instance == null) {
					// A missing licence leaves instance null without a message, so every later
					// call tries again; a missing driver class is also shown as an error.
					try {
						instance = new TabScoreSession();
					} catch (LizenzException e) {
					} catch (ClassNotFoundException e) {
						PelmeTra.showError(e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Stays -1 until registerClient finds or inserts this computer's row in Clients.
	 */
	private int clientId = -1;
	private File dbFile;
	private String url;
	/**
	 * With no comparator the keys must be Comparable, and getSections returns a copy of them in
	 * that order.
	 */
	private final Map<ExternalScoreSection, TabScoreSection> sectionMap = new TreeMap<>();
	/**
	 * The single shared connection, opened lazily by getConnection and set back to null by
	 * closeConnection.
	 */
	private Connection connection;
	private TabScoreRetrieveThread retrievalThread;

	private TabScoreSession() throws LizenzException, ClassNotFoundException {
		// The licence is checked first, so without the module no driver is registered.
		Lizenz.checkModul("Bridgemate");
		JdbcOdbcDriver.register();
	}

	@Override
	public String getVerfahrenName() {
		return de.pelmetra.i18n.TabScore.TABSCORE();
	}

	@Override
	public String getScoresystem() {
		return de.pelmetra.i18n.TabScore.TABSCORE();
	}

	@Override
	protected Logger getLogger() {
		return TabScore.getLogger();
	}

	@Override
	public void showPanel() {
		PelmeTra.getFrame().showTabScorePanel();
	}

	@Override
	public List<ExternalScoreSection> getSections() {
		return new ArrayList<>(sectionMap.keySet());
	}

	/**
	 * Meldet neue Sections an; eine vorhandene Section mit gleichem Buchstaben wird ersetzt. Läuft
	 * die Session, wird das Movement sofort geladen.
	 */
	@Override
	public synchronized void addSections(Map<Character, PelmeTraScoreSection> r7Sections) {
		assert SwingUtilities.isEventDispatchThread();
		if (PelmeTra.isReadOnlyMode(false))
			return;
		List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
		Map<Character, PelmeTraScoreSection> sectionsToAdd = new TreeMap<>();
		for (Entry<Character, PelmeTraScoreSection> entry : r7Sections.entrySet()) {
			// A PelmeTra section that is already registered is skipped. A new one under a letter
			// still in use marks the old section for removal, which happens before any adding so
			// the letter is free.
			if (getSection(entry.getValue()) == null) {
				sectionsToAdd.put(entry.getKey(), entry.getValue());
				ExternalScoreSection old = getSection(entry.getKey().charValue());
				if (old != null)
					sectionsToRemove.add(old);
			}
		}
		if (!sectionsToRemove.isEmpty())
			removeSections(sectionsToRemove, true, false);
		for (Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
			PelmeTraScoreSection r7Section = entry.getValue();
			ExternalScoreSection section = createSection(r7Section, entry.getKey());
			r7Section.getDurchgang().addMovementListener(movementListener);
			Gruppe gruppe = r7Section.getDurchgang().getGruppe();
			// Contract display is always switched on because this session always records
			// contracts; lead display follows the lead-card preference.
			gruppe.setKontraktAnzeigen(true);
			if (getAusspielerfassung())
				gruppe.setAusspielAnzeigen(true);
			try {
				// Only an active session loads at once; otherwise init loads all sections later. A
				// failed load drops the section again, shows the error and moves on to the next
				// section.
				if (getState() == State.ACTIVE)
					section.loadMovement();
			} catch (ExternalScoreException e) {
				logInfo(e);
				sectionMap.remove(section);
				disposeSection(section);
				PelmeTra.showError(e);
			}
		}
		PelmeTra.getRecoveryManager().updateRecoveryInformation();
		updatePanel();
	}

	@Override
	public synchronized void removeSections(Collection<? extends ExternalScoreSection> sectionsToRemove, boolean removeExternal,
			boolean shutdownIfEmpty) {
		assert SwingUtilities.isEventDispatchThread();
		Set<ExternalScoreSection> removing = new LinkedHashSet<>(sectionsToRemove);
		// Sections this session does not hold are dropped from the set first.
		removing.retainAll(sectionMap.keySet());
		// Example: with sections A and B, removing A while B is completed triggers a shutdown, and
		// B is then added to the removal set.
		boolean willShutdown = shutdownIfEmpty && removeExternal
				&& sectionMap.keySet().stream().allMatch(s -> removing.contains(s) || s.isCompleted());
		if (removeExternal && !removing.isEmpty() && dbFile != null) {
			if (willShutdown)
				removing.addAll(sectionMap.keySet());
			// The file is touched only when one exists; when shutting down, performRemove writes
			// nothing.
			performRemove(new ArrayList<>(removing), willShutdown);
		}
		sectionMap.keySet().removeAll(removing);
		for (ExternalScoreSection section : removing) {
			Durchgang durchgang = section.getDurchgang();
			// The movement listener is kept while isVerwaltet reports the Durchgang as still in
			// use.
			if (!isVerwaltet(durchgang))
				durchgang.removeMovementListener(movementListener);
			disposeSection(section);
			logInfo(Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
		}
		PelmeTra.getRecoveryManager().updateRecoveryInformation();
		updatePanel();
		if (willShutdown)
			shutdown();
	}

	/**
	 * Löscht Movement und Tische der Sections aus der Datei; beim Beenden bleibt die Datei, wie sie
	 * ist.
	 */
	@Override
	protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove, boolean willShutdown) {
		if (willShutdown)
			return;
		Connection con = null;
		try {
			con = getConnection();
			// The same four tables are cleared for every section, using one prepared statement per
			// table; HandRecord and ReceivedData are left as they are.
			for (String table : new String[] { "RoundData", "Tables", "PlayerNumbers", "Settings" }) {
				try (PreparedStatement ps = con.prepareStatement("delete from " + table + " where Section = ?")) {
					for (ExternalScoreSection section : sectionsToRemove) {
						// Each section must still be in sectionMap here, which holds because
						// removeSections calls this before deleting them from the map.
						ps.setInt(1, sectionMap.get(section).getSection());
						ps.executeUpdate();
					}
				}
			}
			con.commit();
		} catch (SQLException e) {
			// The error is shown and the change rolled back but not rethrown, so removeSections
			// still removes the sections from memory.
			PelmeTra.showError(Messages.DB_ERROR(), e);
			Utilities.sqlRollback(con);
			closeConnection();
		}
	}

	/**
	 * Bietet die Sections einer unterbrochenen Session im Panel zur Wiederherstellung an.
	 */
	public void recover(Map<PelmeTraScoreSection, TabScoreSection.TabScoreSectionRecoveryInfo> recoverInfoMap) {
		Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
		for (Entry<PelmeTraScoreSection, TabScoreSection.TabScoreSectionRecoveryInfo> entry : recoverInfoMap.entrySet())
			recoverSections.put(entry.getValue().letter.charAt(0), entry.getKey());
		if (!recoverSections.isEmpty())
			PelmeTra.getFrame().showTabScorePanelForRecovery(recoverSections);
	}

	@Override
	protected void shutdown() {
		// Callers must hold the lock, as removeSections does.
		assert Thread.holdsLock(this);
		// Without a file there is nothing to do; otherwise the program is stopped and the file
		// forgotten, leaving INIT without a url.
		if (url != null) {
			stop();
			setDBFile(null);
			updatePanel();
		}
	}

	/**
	 * Im Zustand INIT wird die letzte Datei von heute oder gestern wieder aufgenommen (ohne Datei
	 * eine neue angelegt), dann wird TabScore neu gestartet und die Ergebnisse neu gelesen.
	 */
	@Override
	public synchronized void recover() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		List<ExternalScoreSection> sectionList = getSections();
		if (sectionList.isEmpty())
			return;
		// Outside INIT only the restart with rereading below takes place.
		if (getState() == State.INIT) {
			setRecoveryFile();
			// With no recent file, a new one is created, the program started and the scores
			// already held are uploaded into it.
			if (url == null) {
				if (init()) {
					neustart(true);
					for (ExternalScoreSection section : sectionList)
						section.uploadScores();
				}
				return;
			}
			// The program is stopped before the file is copied, so the copy is taken while the
			// program is not running.
			stop();
			try {
				String dbFileName = getFileName();
				// Cutting four characters removes the ".bws" ending, so a file named with number 5
				// gets its copy as 5~.bws beside it.
				File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws");
				Utilities.copyFile(dbFile, copyFile);
				logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
			} catch (IOException e) {
				logInfo(e);
				PelmeTra.showError(e);
			}
			try {
				// Re-registers this computer, then each section restores its movement from the
				// file before the restart below.
				registerClient();
				for (ExternalScoreSection section : sectionList)
					section.recoverMovement();
			} catch (SQLException e) {
				closeConnection();
				throw new ExternalScoreException(Messages.DB_ERROR(), e);
			}
		}
		// Reached directly from other states, and from INIT after a successful recovery; results
		// are reread in both cases.
		neustart(true);
	}

	/** Trägt diesen Rechner in Clients ein, wenn er noch fehlt, und merkt sich seine ID. */
	private void registerClient() throws SQLException {
		Connection con = getConnection();
		String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
		try (PreparedStatement select = con.prepareStatement("select ID from Clients where Computer = ?")) {
			select.setString(1, rechnerName);
			try (ResultSet rs = select.executeQuery()) {
				// An existing row is reused, so this computer keeps its ID across sessions in the
				// same file.
				if (rs.next()) {
					clientId = rs.getInt(1);
					con.commit();
					return;
				}
			}
			try (PreparedStatement insert = con.prepareStatement("insert into Clients (Computer) values (?)")) {
				insert.setString(1, rechnerName);
				insert.executeUpdate();
			}
			// Reruns the same select after the insert to read the ID the database assigned.
			try (ResultSet rs = select.executeQuery()) {
				rs.next();
				clientId = rs.getInt(1);
			}
		}
		con.commit();
	}

	/**
	 * Liest alle Ergebnisse der Section erneut; ein gelöschtes Ergebnis verdeckt die älteren desselben
	 * Boards.
	 */
	@Override
	protected synchronized void reloadScores(ExternalScoreSection externalScoreSection) {
		assert SwingUtilities.isEventDispatchThread();
		// Returns quietly for null, for an unknown section and in any state but ACTIVE.
		if (externalScoreSection == null || !getSections().contains(externalScoreSection) || getState() != State.ACTIVE)
			return;
		boolean busy = ApplicationFrame.showBusy();
		Connection con = null;
		try {
			int section = sectionMap.get(externalScoreSection).getSection();
			con = getConnection();
			Map<String, Integer> erased = new HashMap<>();
			List<Object[]> rows = new ArrayList<>();
			try (PreparedStatement ps = con.prepareStatement(
					"select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Section = ? order by ID")) {
				ps.setInt(1, section);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						// Key of table, round and board: table 3, round 2, board 5 gives "3/2/5".
						String key = rs.getInt(2) + "/" + rs.getInt(3) + "/" + rs.getInt(4);
						// An erased row records only its ID; because rows arrive ordered by ID,
						// the last erasure of a key has the highest ID and wins.
						if (rs.getBoolean(12))
							erased.put(key, rs.getInt(1));
						else
							rows.add(new Object[] { rs.getInt(1), key, rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6),
									rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11) });
					}
				}
			}
			for (Object[] row : rows) {
				Integer erasedId = erased.get(row[1]);
				// Skips rows with an ID up to the erasure's ID. Example: rows 10 and 14 for key
				// 3/2/5 and an erasure with ID 12 leave only row 14.
				if (erasedId != null && (Integer) row[0] <= erasedId)
					continue;
				KuenstlicherScore kScore = TabScore.parseRemarks(Utilities.trim((String) row[11]));
				PlayedContract kontrakt = TabScore.parse(Utilities.trim((String) row[7]), Utilities.trim((String) row[8]), Utilities.trim((String) row[9]));
				Card ausspiel = TabScore.parseLeadCard(Utilities.trim((String) row[10]));
				// Passes table, round, board, NS pair and EW pair, then false, the artificial
				// score parsed from the remarks, the contract and the lead.
				externalScoreSection.scoreRecovered((Integer) row[2], (Integer) row[3], (Integer) row[4], (Integer) row[5], (Integer) row[6], false,
						kScore, kontrakt, ausspiel);
			}
			// Marks every received row of the section as processed, skipped and erased rows
			// included, within the same transaction.
			try (PreparedStatement ps = con.prepareStatement("update ReceivedData set Processed = true where Section = ?")) {
				ps.setInt(1, section);
				ps.executeUpdate();
			}
			con.commit();
			// uploadScores runs only after the commit has succeeded.
			externalScoreSection.uploadScores();
			logInfo(Bridgemate.RESULTS_FETCHED());
		} catch (SQLException e) {
			logInfo(e);
			// Rolls back and drops the connection so the next call reopens it; the error is shown
			// rather than thrown.
			Utilities.sqlRollback(con);
			closeConnection();
			PelmeTra.showError(e);
		} finally {
			if (busy)
				ApplicationFrame.showIdle();
		}
	}

	public int getClientId() {
		return clientId;
	}

	public String getFileName() {
		return dbFile != null ? dbFile.getAbsolutePath() : null;
	}

	/**
	 * Die Verbindung zur Datei, ohne Autocommit. Nur unter der Sperre der Session.
	 */
	public Connection getConnection() throws SQLException {
		assert Thread.holdsLock(this);
		// Reopens after closeConnection or an external close. Autocommit is off, so every caller
		// must commit or roll back.
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
		}
		return connection;
	}

	public void closeConnection() {
		assert Thread.holdsLock(this);
		// Nulling the field makes the next getConnection open a new connection.
		Utilities.close(connection);
		connection = null;
	}

	private synchronized void stop() {
		// CLOSED while stopping and INIT at the end, so that init, recover or neustart can follow.
		setState(State.CLOSED);
		if (retrievalThread != null) {
			// Interrupts the retrieval thread, then waits up to six seconds on this monitor, which
			// releases the lock meanwhile, and up to six more for the thread to end.
			retrievalThread.interrupt();
			try {
				wait(6000);
				retrievalThread.join(6000);
			} catch (InterruptedException e) {
			}
			retrievalThread = null;
		}
		stopDispatching();
		TabScore.killTSS(this);
		setState(State.INIT);
	}

	@Override
	public synchronized boolean startup() throws ExternalScoreException {
		boolean busy = ApplicationFrame.showBusy();
		try {
			// Returns false with nothing done when not in INIT or without sections; otherwise
			// starts fresh without rereading results.
			if (!init())
				return false;
			neustart(false);
		} finally {
			if (busy)
				ApplicationFrame.showIdle();
		}
		return true;
	}

	/**
	 * Legt eine neue Datei an und lädt die Movements, Einstellungen und Namen aller Sections.
	 */
	private synchronized boolean init() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		if (getState() != State.INIT || getSections().isEmpty())
			return false;
		try {
			createNewDatabaseFile();
			registerClient();
			for (ExternalScoreSection section : getSections())
				section.loadMovement();
		} catch (ExternalScoreException e) {
			// Section load errors pass through unchanged. Any other failure, such as the file copy
			// or an SQL error, closes the connection and is wrapped.
			throw e;
		} catch (Exception e) {
			closeConnection();
			throw new ExternalScoreException(Bridgemate.INIT_DB_FAIL(), e);
		}
		// Player names are written after all movements; an error there propagates and skips the
		// panel update.
		initSpielerNamen();
		updatePanel();
		return true;
	}

	private void neustart(boolean reloadScores) throws ExternalScoreException {
		assert Thread.holdsLock(this);
		closeConnection();
		stop();
		if (reloadScores) {
			try {
				Connection con = getConnection();
				// When rereading, the file's pending table updates are reset before the program
				// starts again; a failure here is only logged.
				try (PreparedStatement ps = con.prepareStatement("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0")) {
					ps.executeUpdate();
				}
				con.commit();
			} catch (SQLException e) {
				logError(Messages.DB_ERROR(), e);
			} finally {
				closeConnection();
			}
		}
		// A failed start is logged and shown, yet the session still becomes ACTIVE and starts the
		// retrieval thread.
		if (!TabScore.startTSS(this, dbFile)) {
			logError(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
			PelmeTra.showInfo(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
		}
		// The state is set before rereading, because reloadScores for a section does nothing
		// unless the session is ACTIVE.
		setState(State.ACTIVE);
		if (reloadScores)
			reloadScores();
		startDispatching();
		// A still-running thread is kept; a new one is made only if none exists or the old one has
		// ended.
		if (retrievalThread == null || !retrievalThread.isAlive()) {
			retrievalThread = new TabScoreRetrieveThread(this);
			retrievalThread.start();
		}
	}

	private void createNewDatabaseFile() throws IOException {
		Date date = new Date();
		String[] filenames = PelmeTra.getTabScoreDir().list(new BridgemateFilenameFilter(date));
		// The new number is one more than the largest among today's files. Example: numbers 1 and
		// 3 give 4, and no files give 1.
		setDBFile(BridgemateFilenameFilter.getPrefix(date) + (largestSuffix(filenames) + 1) + ".bws");
		try {
			Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
			TabScore.grantAccessToTabScoreDirectory();
		} catch (IOException e) {
			// On failure the file is forgotten again, leaving the session without a url.
			setDBFile(null);
			throw e;
		}
	}

	/** Die neueste Datei von heute, sonst von gestern, sonst keine. */
	private void setRecoveryFile() {
		Calendar cal = Calendar.getInstance();
		String filename = null;
		// Checks today, then yesterday, and stops at the first day with a file; since numbers
		// start at 1, a result of 0 means none.
		for (int tag = 0; tag < 2 && filename == null; tag++) {
			BridgemateFilenameFilter filter = new BridgemateFilenameFilter(cal.getTime());
			int suffix = largestSuffix(PelmeTra.getTabScoreDir().list(filter));
			if (suffix > 0)
				filename = BridgemateFilenameFilter.getPrefix(cal.getTime()) + suffix + ".bws";
			cal.add(Calendar.DATE, -1);
		}
		// Null when neither day has a file, which clears both dbFile and url.
		setDBFile(filename);
	}

	private static int largestSuffix(String[] filenames) {
		int suffix = 0;
		for (String filename : filenames) {
			// Splits on underscore and dot and reads the third part as the number; a name of the
			// form x_y_7.bws yields 7.
			String[] teile = filename.split("[_\\.]");
			suffix = Math.max(suffix, Integer.parseInt(teile[2]));
		}
		return suffix;
	}

	private void setDBFile(String filename) {
		assert Thread.holdsLock(this);
		// Any open connection belongs to the old file, so it is closed before the switch; null
		// clears both file and url.
		closeConnection();
		dbFile = filename != null ? new File(PelmeTra.getTabScoreDir(), filename) : null;
		url = dbFile != null ? TabScore.getURL(dbFile, true) : null;
	}

	@Override
	protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section, char letter) {
		ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
		// Pairs each external section with its TabScoreSection; the map lookups in the other
		// methods depend on this pairing.
		sectionMap.put(externalScoreSection, new TabScoreSection(this, externalScoreSection, section, letter));
		logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
		return externalScoreSection;
	}

	/**
	 * Schreibt die Spielernamen (Spieler- bzw. Verbandskartei) in PlayerNames.
	 */
	public synchronized void initSpielerNamen() throws ExternalScoreException {
		Connection con = null;
		try {
			con = getConnection();
			// Replaces the names of all sections at once by emptying the table first.
			try (PreparedStatement delete = con.prepareStatement("delete from PlayerNames")) {
				delete.executeUpdate();
			}
			try (PreparedStatement insert = con.prepareStatement("insert into PlayerNames (ID, \"Name\", strID) values (?, ?, ?)")) {
				for (Entry<String, Spieler> entry : getSpielernummern().entrySet()) {
					try {
						// Only numeric player numbers fit the integer ID column, so other keys are
						// skipped; the key is also stored as text in strID.
						insert.setInt(1, Integer.parseInt(entry.getKey()));
					} catch (NumberFormatException e) {
						continue;
					}
					insert.setString(2, getExternalName(entry.getValue()));
					insert.setString(3, entry.getKey());
					insert.executeUpdate();
				}
			}
			con.commit();
		} catch (SQLException e) {
			Utilities.sqlRollback(con);
			closeConnection();
			throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
		}
	}

	/**
	 * Schreibt die Einstellungen aller Sections neu, wenn eine Datei geladen ist.
	 */
	public synchronized void updateSettings() {
		// Without a file there is nothing to write. Each section is tried separately, so an error
		// is only logged and the next section still gets its settings.
		if (url == null)
			return;
		for (TabScoreSection section : sectionMap.values()) {
			try {
				section.updateSettings();
			} catch (SQLException e) {
				logError(Messages.DB_ERROR(), e);
			}
		}
	}

	@Override
	public synchronized void updateSpielerNamen() {
		assert SwingUtilities.isEventDispatchThread();
		for (TabScoreSection section : sectionMap.values()) {
			try {
				// As in updateSettings, an error in one section is logged and the remaining
				// sections still get their names.
				section.updateSpielerNamen();
			} catch (SQLException e) {
				logError(Messages.DB_ERROR(), e);
			}
		}
	}

	@Override
	public String getExternalName(Spieler spieler) {
		return TabScore.shortenName(spieler);
	}

	@Override
	protected boolean getKontrakterfassung() {
		// Contracts are always recorded, while lead cards follow the preference below.
		return true;
	}

	@Override
	protected boolean getAusspielerfassung() {
		return TabScorePreferences.getLeadCard();
	}

	@Override
	public boolean getEnterHandRecords(ExternalScoreSection section) {
		TabScoreSection tss = sectionMap.get(section);
		// False for a section that has no TabScoreSection here.
		return tss != null && tss.getEnterHandRecords();
	}

	/**
	 * Schreibt die Handverteilungen der Section neu, wenn sich der Satz an Deals geändert hat.
	 */
	@Override
	protected synchronized void updateHandRecords(ExternalScoreSection section, Boardserie boardserie) {
		TabScoreSection tss = sectionMap.get(section);
		// Does nothing for unknown sections or outside ACTIVE; an error is only logged.
		if (tss != null && getState() == State.ACTIVE) {
			try {
				tss.updateHandRecords();
			} catch (SQLException e) {
				logError(Messages.DB_ERROR(), e);
			}
		}
	}

	@Override
	public ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection externalScoreSection) {
		TabScoreSection.TabScoreSectionRecoveryInfo info = new TabScoreSection.TabScoreSectionRecoveryInfo();
		info.values.putAll(externalScoreSection.getValues());
		// Takes the "#" entry out of the copied values and keeps it as the letter, whose first
		// character recover reads back.
		info.letter = info.values.remove("#");
		return info;
	}

	@Override
	public boolean createExtraTische(ExternalScoreSection section) {
		return false;
	}

	@Override
	public void performLoadMovement(ExternalScoreSection section) throws ExternalScoreException {
		TabScoreSection tss = sectionMap.get(section);
		if (tss != null)
			tss.performLoadMovement();
	}

	@Override
	public void performUpdateMovement(ExternalScoreSection section, int[] tables) throws ExternalScoreException {
		TabScoreSection tss = sectionMap.get(section);
		if (tss != null)
			tss.performUpdateMovement(tables);
	}

	@Override
	public ExternScoreData recoverExternScoreData(ExternalScoreSection section) throws ExternalScoreException {
		TabScoreSection tss = sectionMap.get(section);
		// Null for a section without a TabScoreSection partner.
		return tss != null ? tss.recoverExternScoreData() : null;
	}

	/**
	 * Vergisst den geschriebenen Namen eines Platzes (Section 1 = 'A'), so dass er neu geschrieben
	 * wird.
	 */
	void resetNameCache(int section, int table, Direction dir) {
		// Safe to call from any thread, since the lookup and reset run later on the event thread.
		// Example: section 3 maps to letter 'C'.
		SwingUtilities.invokeLater(() -> {
			TabScoreSection tss = sectionMap.get(getSection((char) ('A' + section - 1)));
			if (tss != null)
				tss.resetNameCache(table, dir);
		});
	}
}
