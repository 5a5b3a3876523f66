/*
 * Mirrors one tournament section into a BridgePal database over the session's JDBC connection,
 * covering hand records, double-dummy evaluations, settings, the section row, the movement in
 * RoundData and Tables, and the player names in PlayerNumbers. performLoadMovement clears received
 * results and then writes hand records, settings and the full movement, while
 * performUpdateMovement rewrites hand records and movement using per-table restart rounds, and
 * recoverExternScoreData reads the loaded tables and movement back. Most methods assert that they
 * run on the Swing event thread while holding the session's lock. On an SQLException they roll
 * back, close the session connection and rethrow. namenMap remembers the last name sent per seat
 * so that only changed names are written.
 */
package de.pelmetra.bridgepal;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraIndividualScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

/**
 * Holds no connection of its own: every statement runs on the connection handed out by the owning
 * BridgePalSession, and work is committed explicitly after each group of writes.
 */
public class BridgePalSection {

	private final ExternalScoreSection externalScoreSection;
	/**
	 * Numeric section ID used as the Section column value in every table touched here.
	 */
	private final int section;
	/**
	 * Stays 0 until executeSqlUpdate stores the entry ID returned by the session; it is not read
	 * back from the database.
	 */
	private int sessionNumber;
	/**
	 * Maps (table number, seat letter "N"/"S"/"E"/"W") to the last name sent for that seat, so
	 * updateSpielerName can skip unchanged names; cleared after each movement rewrite and trimmed
	 * by resetNameCache.
	 */
	private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();
	/**
	 * When true, RoundData is read and written with the extra South and West columns, and the
	 * insert takes 10 parameters instead of 8.
	 */
	private final boolean individual;

	public BridgePalSection(BridgePalSession session, ExternalScoreSection externalScoreSection, PelmeTraScoreSection r7Section, char letter) {
		this.externalScoreSection = externalScoreSection;
		// Letters map to consecutive IDs starting at 1, e.g. 'A' gives 1 and 'D' gives 4.
		section = (letter - 'A') + 1;
		individual = r7Section instanceof PelmeTraIndividualScoreSection;
	}

	public int getSection() {
		return section;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public BridgePalSession getSession() {
		// The external section's session must be a BridgePalSession, otherwise this cast throws
		// ClassCastException.
		return (BridgePalSession) externalScoreSection.getSession();
	}

	/**
	 * Full load: the ReceivedData delete is committed on its own, then hand records, settings and
	 * the movement follow, each with its own commit; updateHandRecords asserts the session lock,
	 * so callers must already hold it.
	 */
	public void performLoadMovement() throws ExternalScoreException {
		assert(SwingUtilities.isEventDispatchThread());
		try {
			Connection con = getSession().getConnection();
			Statement stm = con.createStatement();
			externalScoreSection.logFiner("Delete ReceivedData for section " + section);
			// Removes every result row already received for this section, so results scored under
			// an earlier movement are not kept.
			stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section));
			stm.close();
			con.commit();
			updateHandRecords();
			updateSettings();
			// A null array makes executeSqlUpdate send every table with UpdateFromRound 1 and
			// reset no seats.
			executeSqlUpdate(null);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Replaces the section's Settings row by deleting it and inserting one new row, all in a
	 * single transaction; synchronized on this object, not on the session.
	 */
	public synchronized void updateSettings() throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		Connection con = getSession().getConnection();
		Statement stm = null;
		PreparedStatement pst = null;
		try {
			stm = con.createStatement();
			stm.executeUpdate("delete from Settings where Section = " + Integer.toString(section));
			stm.close();

			// Values are collected first so that index i of values, of the column list and of the
			// placeholders all refer to the same setting, e.g. the third setting binds parameter
			// 3.
			BridgePalSettings[] settings = BridgePalSettings.values();
			List<Object> values = new ArrayList<>(settings.length);
			for (BridgePalSettings setting : settings) {
				values.add(setting.getValue(this));
			}

			StringJoiner columns = new StringJoiner(", ");
			StringJoiner placeholders = new StringJoiner(", ");
			for (BridgePalSettings setting : settings) {
				columns.add(setting.getColumnName());
				placeholders.add("?");
			}
			String sql = "insert into Settings (" + columns + ") values (" + placeholders + ")";
			pst = con.prepareStatement(sql);
			StringBuilder logMessage = new StringBuilder();
			for (int i = 0; i < settings.length; i++) {
				logMessage.append('\n').append(settings[i].getColumnName()).append(" = ").append(String.valueOf(values.get(i)));
			}
			externalScoreSection.logFine("Update Settings for section " + section);
			externalScoreSection.logFiner(logMessage.toString());
			// Each value is bound by the setting's declared SQL type; a null uses setNull with
			// that type, and a non-null value is cast to the matching Java type, so a value of
			// another type throws ClassCastException.
			for (int i = 0; i < settings.length; i++) {
				Object value = values.get(i);
				if (value == null) {
					pst.setNull(i + 1, settings[i].getSqlType());
				} else if (settings[i].getSqlType() == Types.BOOLEAN) {
					pst.setBoolean(i + 1, (Boolean) value);
				} else if (settings[i].getSqlType() == Types.INTEGER) {
					pst.setInt(i + 1, (Integer) value);
				} else if (settings[i].getSqlType() == Types.VARCHAR) {
					pst.setString(i + 1, (String) value);
				} else {
					pst.setObject(i + 1, value);
				}
			}
			pst.executeUpdate();
			pst.close();
			externalScoreSection.logFiner("Send Updated Settings for section " + section);
			stm = con.createStatement();
			// Signal the changed settings through an update on Tables
			stm.executeUpdate("update Tables set UpdateFromRound = 997 where Section = " + Integer.toString(section));
			stm.close();
			con.commit();
		} catch (SQLException e) {
			// On failure both statements are closed, the transaction is rolled back and the
			// session connection is closed before the exception is passed on.
			Utilities.close(stm);
			Utilities.close(pst);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}

	boolean isTeamSection() {
		return externalScoreSection.isTeamSection();
	}

	private PelmeTraScoreSection getPelmeTraScoreSection() {
		return externalScoreSection.getPelmeTraScoreSection();
	}

	public ExternalScoreSection getExternalScoreSection() {
		return externalScoreSection;
	}

	/**
	 * Entries of updateFromRounds line up with data.getTische(); negative entries mark tables
	 * whose seats are reset, and executeSqlUpdate replaces them with 1 in this same array.
	 */
	public void performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
		try {
			updateHandRecords();
			executeSqlUpdate(updateFromRounds);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Reads the loaded state back without changing it; both helpers assert the event thread and
	 * the session lock.
	 */
	public ExternScoreData recoverExternScoreData() throws ExternalScoreException {
		try {
			List<Integer> currentTables = getLoadedTables();
			TableRoundData[][] tableRoundData = getLoadedMovement();
			return new ExternScoreData(currentTables, tableRoundData);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Builds a grid indexed [position of table in ascending order][round - 1] from RoundData rows;
	 * table numbers come from RoundData itself, not from the Tables table.
	 */
	private TableRoundData[][] getLoadedMovement() throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		assert(Thread.holdsLock(getSession()));
		Connection con = getSession().getConnection();
		Statement stm = con.createStatement();
		try {
			List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<>();
			Set<Integer> tSet = new HashSet<>();
			int maxRunde = 0;
			externalScoreSection.logFiner("Read loaded movement for section " + section);
			// Column positions 8 and 9 exist only when the South and West columns are added for an
			// individual section.
			ResultSet rs = stm.executeQuery("select \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards" +
				(individual ? ", South, West" : "") + " from RoundData where Section = " + Integer.toString(section));
			while (rs.next()) {
				int table = rs.getInt(1);
				int round = rs.getInt(2);
				int nsPair = rs.getInt(3);
				int ewPair = rs.getInt(4);
				int lowBoard = rs.getInt(5);
				int highBoard = rs.getInt(6);
				String customBoards = rs.getString(7);
				int south = individual ? rs.getInt(8) : 0;
				int west = individual ? rs.getInt(9) : 0;
				externalScoreSection.logFinest(String.format("Table=%d, Round=%d, NSPair=%d, EWPair=%d, South=%d, West=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s",
					table, round, nsPair, ewPair, south, west, lowBoard, highBoard, customBoards));
				maxRunde = Math.max(maxRunde, round);
				List<Integer> boards = new ArrayList<>();
				// CustomBoards takes precedence over the range: "5, 3,4" gives [3, 4, 5] after
				// sorting, otherwise LowBoard 5 and HighBoard 7 give [5, 6, 7], and LowBoard 0
				// gives an empty list.
				if (!Utilities.isEmptyString(customBoards)) {
					for (String part : customBoards.split(",")) {
						boards.add(Integer.parseInt(part.trim()));
					}
					Collections.sort(boards);
				} else if (lowBoard > 0) {
					for (int nr = lowBoard; nr <= highBoard; nr++) {
						boards.add(nr);
					}
				}
				TableRoundData trd = new TableRoundData(nsPair, ewPair, south, west, boards);
				trdList.add(new Triple<>(table, round, trd));
				tSet.add(table);
			}
			rs.close();
			List<Integer> tables = new ArrayList<>(tSet);
			Collections.sort(tables);
			// Rounds are expected to be 1-based: round r lands in column r - 1, and a round 0 row
			// would index -1 and throw.
			TableRoundData[][] tableRoundData = new TableRoundData[tables.size()][maxRunde];
			for (Triple<Integer, Integer, TableRoundData> t : trdList) {
				int index = tables.indexOf(t.first());
				if (index >= 0) {
					tableRoundData[index][t.second() - 1] = t.third();
				}
			}
			// set null entries to BYE
			for (int t = 0; t < tables.size(); t++) {
				for (int r = 0; r < maxRunde; r++) {
					if (tableRoundData[t][r] == null) {
						tableRoundData[t][r] = TableRoundData.BYE;
					}
				}
			}
			return tableRoundData;
		} catch (SQLException e) {
			getSession().closeConnection();
			throw e;
		} finally {
			Utilities.close(stm);
		}
	}

	/**
	 * Returns the section's table numbers from Tables in ascending order; executeSqlUpdate diffs
	 * against them and updateHandRecords uses the first one for its trigger.
	 */
	public List<Integer> getLoadedTables() throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		assert(Thread.holdsLock(getSession()));
		Connection con = getSession().getConnection();
		Statement stm = con.createStatement();
		try {
			List<Integer> currentTables = new ArrayList<>();
			externalScoreSection.logFiner("Read loaded tables for section " + section);
			ResultSet rs = stm.executeQuery("select \"Table\" from Tables where Section = " + Integer.toString(section));
			while (rs.next()) {
				currentTables.add(rs.getInt(1));
			}
			rs.close();
			Collections.sort(currentTables);
			externalScoreSection.logFinest("Tables=" + Utilities.concatWithDelimiter(currentTables, ", "));
			return currentTables;
		} catch (SQLException e) {
			getSession().closeConnection();
			throw e;
		} finally {
			Utilities.close(stm);
		}
	}

	/**
	 * Rewrites the whole movement in one transaction: the Section row, RoundData for every drawn
	 * table, inserts, updates and removals in Tables, and blank PlayerNumbers rows; after the
	 * commit it re-sends all player names.
	 */
	public void executeSqlUpdate(int[] updateFromRound) throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		assert(Thread.holdsLock(getSession()));
		// prüfen, ob überhaupt gelost wurde
		ExternScoreData data = externalScoreSection.getData();
		if (data == null) {
			return;
		}
		List<Integer> tables = data.getTische();
		List<Integer> currentTables = getLoadedTables();

		Set<Integer> tablesToReset = new LinkedHashSet<>();
		// Negative entries become 1 in the caller's array, and the table is reset only if it is
		// already loaded; e.g. {3, -1} for tables [1, 2] with 2 loaded becomes {3, 1} and resets
		// table 2.
		if (updateFromRound != null) {
			for (int t = 0; t < updateFromRound.length; t++) {
				if (updateFromRound[t] < 0) {
					updateFromRound[t] = 1;
					int tisch = tables.get(t);
					if (currentTables.contains(tisch)) {
						tablesToReset.add(tisch);
					}
				}
			}
		}

		// Diff against the loaded tables: loaded [1, 2, 3] and drawn [2, 3, 4] give insert {4},
		// update {2, 3} and remove {1}.
		Set<Integer> tablesToInsert = new LinkedHashSet<>();
		Set<Integer> tablesToUpdate = new LinkedHashSet<>();
		Set<Integer> tablesToRemove = new LinkedHashSet<>(currentTables);
		for (Integer t : tables) {
			if (tablesToRemove.remove(t)) {
				tablesToUpdate.add(t);
			} else {
				tablesToInsert.add(t);
			}
		}
		externalScoreSection.logFiner("Tables to insert: " + Utilities.concatWithDelimiter(tablesToInsert, ", ") +
			"\nTables to update: " + Utilities.concatWithDelimiter(tablesToUpdate, ", ") +
			"\nTables to remove: " + Utilities.concatWithDelimiter(tablesToRemove, ", "));
		assert(tablesToInsert.size() + tablesToUpdate.size() == tables.size());

		Connection con = getSession().getConnection();
		Statement stm = null;
		PreparedStatement prepStm = null;
		try {
			// Einschreibungen zurücknehmen
			for (int tisch : tablesToReset) {
				// These seat resets change the in-memory score section and lie outside the
				// database transaction below; only tables with round data at the start round are
				// touched.
				int startrunde = externalScoreSection.getStartrunde();
				TableRoundData tdr = data.getTableRoundData(tisch, startrunde);
				if (tdr != null) {
					int ns = tdr.getNSPair();
					int ew = tdr.getEWPair();
					getPelmeTraScoreSection().setSpieler(ns, tisch, startrunde, Direction.NORTH, null);
					getPelmeTraScoreSection().setSpieler(ns, tisch, startrunde, Direction.SOUTH, null);
					getPelmeTraScoreSection().setSpieler(ew, tisch, startrunde, Direction.EAST, null);
					getPelmeTraScoreSection().setSpieler(ew, tisch, startrunde, Direction.WEST, null);
				}
			}
			
			externalScoreSection.logFiner("Delete RoundData for section " + section + " and tables: " + Utilities.concatWithDelimiter(tables, ", "));
			// RoundData is deleted per drawn table and then reinserted below, so each drawn table
			// ends up with exactly the rows written here.
			prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
			for (int t : tables) {
				prepStm.setInt(1, section);
				prepStm.setInt(2, t);
				prepStm.executeUpdate();
			}
			prepStm.close();
			stm = con.createStatement();
			externalScoreSection.logFiner("Delete PlayerNumbers for section " + section);
			// All PlayerNumbers rows of the section are dropped; blank round-0 rows are recreated
			// near the end and filled by updateSpielerNamen after the commit.
			stm.executeUpdate("delete from PlayerNumbers where Section = " + Integer.toString(section));
			externalScoreSection.logFiner("Update/Insert section " + section);
			// The session entry is created without its own commit, so it belongs to this
			// transaction and is rolled back with it on failure.
			sessionNumber = getSession().getOrCreateWithoutCommitSessionEntry(externalScoreSection);
			File pbnFile = getHandRecordsFile();
			// quotes doubled for use inside an SQL string literal
			String pbnFilePath = (pbnFile != null ? pbnFile.getAbsolutePath().replace("'", "''") : "");
			int scoringType = getScoringType();
			int eventType = getEventType();
			Gruppe gruppe = externalScoreSection.getGruppe();
			// Mitchell-mode non-team groups report two winners, all other groups one.
			int winners = (gruppe instanceof NichtTeamGruppe && ((NichtTeamGruppe) gruppe).getErgebnis().isMitchellMode()) ? 2 : 1;
			// Update first, then insert: if no Section row with this ID exists, executeUpdate
			// returns 0 and the row is inserted with the same values.
			int updated = stm.executeUpdate("update Section set Letter = '" + externalScoreSection.getLetter() + "', Tables = " + tables.size() +
				", MissingPair = 0, Session = " + sessionNumber + ", ScoringType = " + scoringType + ", Winners = " + winners +
				", EventType = " + eventType + ", HandRecordFilePath = '" + pbnFilePath + "' where ID = " + Integer.toString(section));
			if (updated < 1) {
				stm.executeUpdate("insert into Section (ID, Letter, Tables, MissingPair, Session, ScoringType, Winners, EventType, HandRecordFilePath) values (" + Integer.toString(section) +
					", '" + externalScoreSection.getLetter() + "', " + tables.size() + ", 0" + ", " + sessionNumber + ", " + scoringType + ", " + winners +
					", " + eventType + ", '" + pbnFilePath + "')");
			}
			stm.close();

			externalScoreSection.logFiner("Insert RoundData for section " + section);
			String rowLogFormat = "Table=%d, Round=%d, NS=%d, EW=%d, South=%d, West=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s";
			prepStm = con.prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards" +
				(individual ? ", South, West" : "") + ") values(?, ?, ?, ?, ?, ?, ?, ?" + (individual ? ", ?, ?" : "") + ")");
			for (int t = 0; t < tables.size(); t++) {
				int tisch = tables.get(t);
				// Rounds before the start round get placeholder rows with zero pairs and no
				// boards; e.g. start round 3 writes empty rows for rounds 1 and 2.
				for (int r = 1; r < data.getStartrunde(); r++) {
					prepStm.setInt(1, section);
					prepStm.setInt(2, tisch);
					prepStm.setInt(3, r);
					prepStm.setInt(4, 0);
					prepStm.setInt(5, 0);
					prepStm.setInt(6, 0);
					prepStm.setInt(7, 0);
					prepStm.setString(8, null);
					if (individual) {
						prepStm.setInt(9, 0);
						prepStm.setInt(10, 0);
					}
					externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, 0, 0, 0, 0, 0, 0, null));
					prepStm.executeUpdate();
				}
				for (int r = data.getStartrunde(); r <= data.getSchlussrunde(); r++) {
					TableRoundData record = data.getTableRoundData(tisch, r);
					int nsPair = record.getNSPair();
					int ewPair = record.getEWPair();
					int south = record.getSouthPlayer();
					int west = record.getWestPlayer();
					int highBoard;
					int lowBoard;
					String customBoards;
					// A bye stores no boards; otherwise a consecutive run is stored as a range and
					// anything else as a list. [4, 5, 6] gives 6 == 4 + 3 - 1, so Low 4 and High
					// 6; [1, 2, 5] gives Low 0, High 0 and "1,2,5". Non-bye rounds need a
					// non-empty, ascending board list.
					if (record.isBye()) {
						highBoard = 0;
						lowBoard = 0;
						customBoards = null;
					} else {
						List<Integer> boards = record.getBoards();
						int count = boards.size();
						lowBoard = boards.get(0);
						highBoard = boards.get(count - 1);
						if (highBoard == lowBoard + count - 1) {
							customBoards = null;
						} else {
							highBoard = 0;
							lowBoard = 0;
							customBoards = Utilities.concatWithDelimiter(boards, ",");
						}
					}
					prepStm.setInt(1, section);
					prepStm.setInt(2, tisch);
					prepStm.setInt(3, r);
					prepStm.setInt(4, nsPair);
					prepStm.setInt(5, ewPair);
					prepStm.setInt(6, lowBoard);
					prepStm.setInt(7, highBoard);
					prepStm.setString(8, customBoards);
					if (individual) {
						prepStm.setInt(9, south);
						prepStm.setInt(10, west);
					}
					externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, nsPair, ewPair, south, west, lowBoard, highBoard, customBoards));
					prepStm.executeUpdate();
				}
				// Adds one empty row just past the final round, e.g. final round 4 with
				// updateFromRound 5 writes an empty round 5; the assert expects exactly final
				// round + 1.
				if (updateFromRound != null && data.getSchlussrunde() < updateFromRound[t]) {
					// Mitteilen, dass die Runde zu Ende ist.
					assert(data.getSchlussrunde() + 1 == updateFromRound[t]);
					int round = data.getSchlussrunde() + 1;
					prepStm.setInt(1, section);
					prepStm.setInt(2, tisch);
					prepStm.setInt(3, round);
					prepStm.setInt(4, 0);
					prepStm.setInt(5, 0);
					prepStm.setInt(6, 0);
					prepStm.setInt(7, 0);
					prepStm.setString(8, null);
					if (individual) {
						prepStm.setInt(9, 0);
						prepStm.setInt(10, 0);
					}
					externalScoreSection.logFinest(String.format(rowLogFormat, tisch, round, 0, 0, 0, 0, 0, 0, null));
					prepStm.executeUpdate();
				}
			}
			prepStm.close();
			externalScoreSection.logFiner("Remove Tables for Section " + section);
			// Only tables that are loaded but no longer drawn are removed from Tables.
			prepStm = con.prepareStatement("delete from Tables where Section = ? and \"Table\" = ?");
			for (int table : tablesToRemove) {
				prepStm.setInt(1, section);
				prepStm.setInt(2, table);
				prepStm.executeUpdate();
			}
			prepStm.close();
			externalScoreSection.logFiner("Insert Tables for Section " + section);
			// New tables get this client's ID and their update round, which is 1 when no array was
			// passed.
			prepStm = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values(?, ?, ?, ?)");
			for (int t = 0; t < tables.size(); t++) {
				int table = tables.get(t);
				if (tablesToInsert.contains(table)) {
					prepStm.setInt(1, section);
					prepStm.setInt(2, table);
					prepStm.setInt(3, getSession().getClientId());
					int updRound = (updateFromRound != null ? updateFromRound[t] : 1);
					prepStm.setInt(4, updRound);
					externalScoreSection.logFine(String.format("Section=%s Table=%d UpdateFromRound=%d", externalScoreSection.getLetter(), table, updRound));
					prepStm.executeUpdate();
				}
			}
			prepStm.close();
			externalScoreSection.logFiner("Update Tables for Section " + section);
			// Tables that are already loaded get the same client ID and update round as new ones,
			// so every drawn table ends with identical Tables values.
			prepStm = con.prepareStatement("update Tables set ComputerID = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?");
			for (int t = 0; t < tables.size(); t++) {
				int table = tables.get(t);
				if (tablesToUpdate.contains(table)) {
					prepStm.setInt(1, getSession().getClientId());
					int updRound = (updateFromRound != null ? updateFromRound[t] : 1);
					prepStm.setInt(2, updRound);
					prepStm.setInt(3, section);
					prepStm.setInt(4, table);
					externalScoreSection.logFine(String.format("Section=%s Table=%d UpdateFromRound=%d", externalScoreSection.getLetter(), table, updRound));
					prepStm.executeUpdate();
				}

			}
			prepStm.close();
			// Writes four blank round-0 seat rows per drawn table; updateSpielerNamen matches rows
			// on Round 0.
			prepStm = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction, Round) values (" + Integer.toString(section) + ", ?, ?, ?)");
			for (int t : tables) {
				for (String direction : new String[] {"N", "S", "E", "W"}) {
					prepStm.setInt(1, t);
					prepStm.setString(2, direction);
					prepStm.setInt(3, 0);
					prepStm.executeUpdate();
				}
			}
			prepStm.close();
			// A single commit covers everything from the RoundData deletes through PlayerNumbers,
			// so a failure at any step leaves the database unchanged.
			con.commit();
		} catch (SQLException e) {
			Utilities.close(stm);
			Utilities.close(prepStm);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
		// Reached only after a successful commit; clearing the cache makes updateSpielerNamen send
		// every name again into the freshly blanked PlayerNumbers rows.
		namenMap.clear();
		updateSpielerNamen();
	}

	/**
	 * Synchronises HandRecord with the section's deals: stored boards are kept, deleted or
	 * replaced, and missing ones are inserted together with a HandEvaluation row; matched deals
	 * are removed from the collection returned by getDeals so that only boards still to be written
	 * remain.
	 */
	public void updateHandRecords() throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		assert(Thread.holdsLock(getSession()));
		Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
		if (deals == null) {
			return;
		}
		externalScoreSection.logFiner("Write hand records for section " + section);
		Connection con = getSession().getConnection();
		PreparedStatement prepStm = null;
		try {
			prepStm = con.prepareStatement("select Board, Processed, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, " + 
				"SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Section = ?");
			prepStm.setInt(1, section);
			ResultSet rs = prepStm.executeQuery();
			List<Integer> handRecordsToDelete = new ArrayList<>();
			while (rs.next()) {
				int board = rs.getInt(1);
				boolean processed = rs.getBoolean(2);
				// Per stored board: processed with no deal gives delete; processed with all 16
				// suit strings equal ignoring case gives keep; processed but different gives
				// delete and reinsert; unprocessed gives keep with no insert.
				Deal deal = deals.stream().filter(d -> d.getBoardNr() == board).findFirst().orElse(null);
				if (processed) {
					if (deal == null) {
						handRecordsToDelete.add(board);
						continue;
					}
					String[] suits = Bridgemate.encodeDeal(deal);
					if (IntStream.range(0, 16).allMatch(column -> {
						// Result columns start at 3 because columns 1 and 2 are Board and
						// Processed; a read error counts as a mismatch, so the board is rewritten.
						try { return suits[column].equalsIgnoreCase(rs.getString(column + 3)); }
						catch (SQLException ex) { return false; }
					})) {
						deals.remove(deal);
					} else {
						handRecordsToDelete.add(board);
					}
				} else {
					if (deal != null) {
						deals.remove(deal);
					}
				}
			}
			rs.close();
			prepStm.close();
			if (!handRecordsToDelete.isEmpty()) {
				prepStm = con.prepareStatement("delete from HandRecord where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					externalScoreSection.logFinest("Delete hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
				// Evaluations of deleted boards are removed too, so replaced boards get a freshly
				// computed evaluation below.
				prepStm = con.prepareStatement("delete from HandEvaluation where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
			}
			if (!deals.isEmpty()) {
				prepStm = con.prepareStatement("insert into HandRecord (Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, " + 
					"SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStm.setInt(1, section);
				for (Deal deal : deals) {
					int boardNr = deal.getBoardNr();
					externalScoreSection.logFinest("Insert hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					String[] params = Bridgemate.encodeDeal(deal);
					for (int i = 0; i < 16; i++) {
						prepStm.setString(i + 3, params[i]);
					}
					prepStm.executeUpdate();
				}
				prepStm.close();
				// 26 parameters: section, board, then 4 directions times 5 denominations of
				// double-dummy tricks, then 4 HCP values; the iteration order of Direction.VALUES
				// and Denomination.VALUES must match the column order.
				prepStm = con.prepareStatement("insert into HandEvaluation (Section, Board, NorthClubs, NorthDiamonds, NorthHearts, NorthSpades, NorthNotrump, EastClubs, EastDiamonds, EastHearts, EastSpades, EastNotrump, SouthClubs, SouthDiamonds, SouthHearts, SouthSpades, SouthNotrump, WestClubs, WestDiamonds, WestHearts, WestSpades, WestNotrump, NorthHcp, EastHcp, SouthHcp, WestHcp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for (Deal deal : deals) {
					try {
						DoubleDummy doubleDummy = deal.getDoubleDummy();
						int i = 0;
						prepStm.setInt(++i, section);
						prepStm.setInt(++i, deal.getBoardNr());
						for (Direction direction : Direction.VALUES) {
							for (Denomination denomination : Denomination.VALUES) {
								prepStm.setInt(++i, doubleDummy.getTricks(direction, denomination));
							}
						}
						for (Direction direction : Direction.VALUES) {
							prepStm.setInt(++i, getHcp(deal.getHand(direction)));
						}
						prepStm.executeUpdate();
					} catch (Exception e) {
					}
				}
				prepStm.close();
			}
			con.commit();
			// && binds before ||, so this returns when nothing was deleted or inserted, or when
			// the BCS version is below 3.8.21, regardless of the other condition.
			if (deals.isEmpty() && handRecordsToDelete.isEmpty() || !(Bridgemate.getBCSVersion().isAfterIncluding("3.8.21"))) {
				return;
			}
			List<Integer> tables = getLoadedTables();
			if (tables.isEmpty()) {
				return;
			}
			externalScoreSection.logFiner("Send 'deal updated' trigger for section " + section);
			try {
				// Only the first loaded table is marked with this value.
				prepStm = con.prepareStatement("update Tables set UpdateFromRound = 996 where Section = ? and \"Table\" = ?");
				prepStm.setInt(1, section);
				prepStm.setInt(2, tables.get(0));
				prepStm.executeUpdate();
			} catch (Exception e) {
			}
			prepStm.close();
			con.commit();
		} catch (SQLException e) {
			Utilities.close(prepStm);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}

	private File getHandRecordsFile() {
		// Writes the deals as a PBN file named after the section letter in the BridgePal
		// directory; any failure is logged and gives null, which becomes an empty
		// HandRecordFilePath.
		Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
		if (deals == null) {
			return null;
		}
		try {
			File pbnFile = new File(PelmeTra.getBridgePalDir(), externalScoreSection.getLetter() + ".pbn");
			FileCodeWriter cw = new FileCodeWriter(pbnFile);
			PBNCodeGenerator pbncg = new PBNCodeGenerator(cw);
			new PelmeTraPBN().writeDeals(pbncg, deals);
			pbncg.done();
			cw.writeFile();
			return pbnFile;
		} catch (Exception e) {
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Generate BridgePal Deal File", e);
			return null;
		}
	}

	private int getHcp(CardSet hand) {
		// Each card whose rank ordinal is above 8 counts its ordinal minus 8, e.g. ordinal 12
		// counts 4 and ordinal 8 counts 0.
		return hand.stream().map(Card::getRank).mapToInt(Enum::ordinal).filter(i -> i > 8).map(i -> i - 8).sum();
	}

	public boolean getEnterMemberNumbers() {
		return true;
	}

	/**
	 * For each drawn table at the start round, sends the NS pair's players to seats N and S and
	 * the EW pair's to E and W, all with round 0, then commits once.
	 */
	public void updateSpielerNamen() throws SQLException {
		assert(SwingUtilities.isEventDispatchThread());
		assert(Thread.holdsLock(getSession()));
		ExternScoreData data = externalScoreSection.getData();
		if (data == null) {
			return;
		}
		Connection con = getSession().getConnection();
		PreparedStatement prepStm = con.prepareStatement("update PlayerNumbers set \"Name\" = ?, \"Number\" = ?, Updated = true where Section = ? and \"Table\" = ? and Direction = ? and " +
			"Round = ? and (\"Number\" is null or Processed = true) and ((\"Name\" is null and ? is not null) or (\"Name\" is not null and ? is null) or \"Name\" <> ? " +
			"or (\"Number\" is null and ? is not null) or (\"Number\" is not null and ? is null) or \"Number\" <> ?)");
		try {
			for (int t : data.getTische()) {
				TableRoundData tdr = data.getTableRoundData(t, data.getStartrunde());
				if (tdr == null) {
					continue;
				}
				int paarNS = tdr.getNSPair();
				if (paarNS > 0) {
					Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, data.getStartrunde(), true);
					if (p != null) {
						updateSpielerName(prepStm, p.getSpieler1(), t, "N", 0);
						updateSpielerName(prepStm, p.getSpieler2(), t, "S", 0);
					}
				}
				int paarEW = tdr.getEWPair();
				if (paarEW > 0) {
					Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, data.getStartrunde(), false);
					if (p != null) {
						updateSpielerName(prepStm, p.getSpieler1(), t, "E", 0);
						updateSpielerName(prepStm, p.getSpieler2(), t, "W", 0);
					}
				}
			}
			prepStm.close();
			con.commit();
		} catch (SQLException e) {
			Utilities.close(prepStm);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}

	private void updateSpielerName(PreparedStatement prepStm, Spieler spieler, int table, String direction, int round) throws SQLException {
			if (spieler == null) {
				return;
			}
			String name = getSession().getExternalName(spieler);
			// put returns the previous name for this seat, so nothing is sent when it equals the
			// new one; the cache is updated even when the statement later matches no row.
			if (!Objects.equals(name, namenMap.put(new Pair<>(table, direction), name))) {
				prepStm.setString(1, name);
				// Parameters 7 to 12 repeat name and number for the null-aware comparisons in the
				// WHERE clause.
				String number = externalScoreSection.getNumber(spieler);
				prepStm.setString(2, number);
				prepStm.setInt(3, section);
				prepStm.setInt(4, table);
				prepStm.setString(5, direction);
				prepStm.setInt(6, round);
				prepStm.setString(7, name);
				prepStm.setString(8, name);
				prepStm.setString(9, name);
				prepStm.setString(10, number);
				prepStm.setString(11, number);
				prepStm.setString(12, number);
				externalScoreSection.logFinest(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s", section, table, direction, name));
				if (prepStm.executeUpdate() > 0) {
					externalScoreSection.logFine(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s Number=%s", section, table, direction, name, number));
				} else {
					externalScoreSection.logFinest(String.format("No Update (pending read) for player name Section=%d Table=%d Direction=%s Name=%s Number=%s", section, table, direction, name, number));
				}
			}
		}

	void resetNameCache(int table, Direction dir) {
		// The key uses the direction's PBN abbreviation and must yield the same seat letters that
		// updateSpielerNamen uses; removing it makes the next name update re-send that seat.
		namenMap.remove(new Pair<Integer, String>(table, dir.getAbbrevation(PBN.PBN_LOCALE)));
	}

	private int getScoringType() {
		// Butler is tested before IMPs, so a method matching both yields 2; IMPs yield 3 or 4
		// depending on isUniqueScoregruppe, match scoring 3 and anything else 1.
		PaarScoreMethode scoreMethode = externalScoreSection.getGruppe().getScoreMethode();
		if (scoreMethode instanceof ButlerScoreMethode) {
			return 2;
		}
		if (scoreMethode instanceof ImpsScoreMethode) {
			return externalScoreSection.getPelmeTraScoreSection().isUniqueScoregruppe() ? 3 : 4;
		}
		if (scoreMethode instanceof MatchScoreMethode) {
			return 3;
		}
		return 1;
	}

	private int getEventType() {
		// Team sections give 2, individual groups 5 and all other groups 1; the value is written
		// to the Section row.
		if (externalScoreSection.isTeamSection()) {
			return 2;
		} else {
			if (externalScoreSection.getGruppe() instanceof IndividualturnierGruppe) {
				return 5;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Adds no members of its own to the inherited recovery info.
	 */
	public static class BridgePalSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {

	}

}
