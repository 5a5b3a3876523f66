/*
 * Mirrors one section of the movement into the BridgeTab database. executeSqlUpdate rewrites
 * Section, RoundData, Tables and PlayerNumbers in a single transaction; performLoadMovement clears
 * ReceivedData first and starts every table at round 1, while performUpdateMovement passes a start
 * round for each table. recoverExternScoreData reads the movement back as a table-by-round grid.
 * Player names are written as an update of their own, and namenMap remembers what was written so
 * unchanged names are skipped. The database connection comes from the session, and after an SQL
 * error the transaction is rolled back and the connection closed. Writing requires the session
 * lock.
 */
package de.pelmetra.bridgetab;

import de.pelmetra.bridge.Direction;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

/**
 * Eine Section in der BridgeTab-Datenbank (Tabellen Section, Tables, RoundData und PlayerNumbers
 * ohne Runde). Handverteilungen gehen über die BOS-Dateien, nicht über die Datenbank. Die
 * TabScore-Section schreibt dieselben Tabellen über ihre eigene Session.
 */
public class BridgeTabSection {

	private final ExternalScoreSection externalScoreSection;
	/**
	 * The section number is derived from the letter, so 'A' gives 1 and 'C' gives 3, and it is
	 * used as Section and ID in every statement.
	 */
	private final int section;
	/**
	 * When true, tables that are reset have the players of their start-round pairs cleared before
	 * the data is rewritten.
	 */
	private final boolean enterMemberNumbers;
	/** PlayerNumbers hat eine Spalte Round (TabScore). */
	private final boolean playerNumbersMitRunde;
	/** Zuletzt geschriebener Name je Tisch und Richtung. */
	private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();

	public BridgeTabSection(BridgeTabSession session, ExternalScoreSection externalScoreSection, PelmeTraScoreSection r7Section, char letter) {
		// Member numbers are entered only when the preference asks for player IDs and the section
		// allows them to be enabled. This constructor always uses PlayerNumbers without a round.
		this(externalScoreSection, letter, BridgeTabPreferences.getAskPlayerID() && r7Section.isEingabeSpielernummernFreischaltbar(), false);
	}

	protected BridgeTabSection(ExternalScoreSection externalScoreSection, char letter, boolean enterMemberNumbers, boolean playerNumbersMitRunde) {
		this.externalScoreSection = externalScoreSection;
		this.section = letter - 'A' + 1;
		this.enterMemberNumbers = enterMemberNumbers;
		this.playerNumbersMitRunde = playerNumbersMitRunde;
	}

	public int getSection() {
		return section;
	}

	public boolean getEnterMemberNumbers() {
		return enterMemberNumbers;
	}

	protected ExternalScoreSection getExternalScoreSection() {
		return externalScoreSection;
	}

	private BridgeTabSession getSession() {
		return (BridgeTabSession) externalScoreSection.getSession();
	}

	protected Connection getConnection() throws SQLException {
		return getSession().getConnection();
	}

	protected void closeConnection() {
		getSession().closeConnection();
	}

	protected int getClientId() {
		return getSession().getClientId();
	}

	/** Die Nummer des Spielers in PlayerNumbers: seine ID in PlayerNames. */
	protected String getNumber(Spieler spieler) throws SQLException {
		// With no player, the Number column is set to null.
		return spieler != null ? Integer.toString(getSession().getPlayerId(spieler)) : null;
	}

	/**
	 * Vollständiges Laden: die empfangenen Ergebnisse der Section werden gelöscht, dann wird das
	 * ganze Movement ab Runde 1 geschrieben.
	 */
	public void performLoadMovement() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		try {
			Connection con = getConnection();
			// The deletion is committed on its own, so it stays in place even if the rewrite that
			// follows fails and is rolled back.
			try (PreparedStatement ps = con.prepareStatement("delete from ReceivedData where Section = ?")) {
				ps.setInt(1, section);
				ps.executeUpdate();
			}
			con.commit();
			// null makes every table start again at round 1.
			executeSqlUpdate(null);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	public void performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
		try {
			// executeSqlUpdate changes the caller's array, replacing every negative entry with 1.
			executeSqlUpdate(updateFromRounds);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Liest das geladene Movement aus RoundData: [Tischindex][Runde - 1], fehlende Runden als
	 * Aussetzen.
	 */
	public ExternScoreData recoverExternScoreData() throws ExternalScoreException {
		Connection con = null;
		try {
			con = getConnection();
			// Tree maps keep tables and rounds sorted. A duplicate table and round row replaces
			// the earlier one.
			Map<Integer, Map<Integer, TableRoundData>> movement = new TreeMap<>();
			int maxRunde = 0;
			try (PreparedStatement ps = con.prepareStatement(
					"select \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards from RoundData where Section = ?")) {
				ps.setInt(1, section);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						int round = rs.getInt(2);
						// The highest round of any table sets the width of the grid.
						maxRunde = Math.max(maxRunde, round);
						movement.computeIfAbsent(rs.getInt(1), t -> new TreeMap<>()).put(round,
								new TableRoundData(rs.getInt(3), rs.getInt(4), boards(rs.getInt(5), rs.getInt(6), rs.getString(7))));
					}
				}
			}
			// The tables are the union of the Tables rows and the tables in RoundData, sorted. A
			// table without RoundData gets BYE for every round.
			Set<Integer> tische = new TreeSet<>(getLoadedTables(con));
			tische.addAll(movement.keySet());
			List<Integer> tables = new ArrayList<>(tische);
			TableRoundData[][] trd = new TableRoundData[tables.size()][maxRunde];
			for (int t = 0; t < tables.size(); t++) {
				Map<Integer, TableRoundData> runden = movement.getOrDefault(tables.get(t), Map.of());
				for (int r = 0; r < maxRunde; r++) {
					// Rounds missing from the data become BYE. For example, a table with rows for
					// rounds 1, 2 and 4 and maxRunde 4 gets BYE at index 2.
					trd[t][r] = runden.getOrDefault(r + 1, TableRoundData.BYE);
				}
			}
			return new ExternScoreData(tables, trd);
		} catch (SQLException e) {
			// The connection is closed before the error is wrapped as an ExternalScoreException.
			closeConnection();
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/** Boards aus CustomBoards ("5,7,8") oder dem Bereich LowBoard bis HighBoard. */
	private static List<Integer> boards(int lowBoard, int highBoard, String customBoards) {
		List<Integer> boards = new ArrayList<>();
		// CustomBoards takes precedence and is sorted numerically, so "8,5,7" gives [5, 7, 8].
		// Otherwise LowBoard 1 and HighBoard 3 give [1, 2, 3], and a LowBoard of 0 gives no
		// boards.
		if (!Utilities.isEmptyString(customBoards)) {
			for (String s : customBoards.split(",")) {
				boards.add(Integer.parseInt(s.trim()));
			}
			Collections.sort(boards);
		} else if (lowBoard > 0) {
			for (int nr = lowBoard; nr <= highBoard; nr++) {
				boards.add(nr);
			}
		}
		return boards;
	}

	private List<Integer> getLoadedTables(Connection con) throws SQLException {
		List<Integer> tables = new ArrayList<>();
		try (PreparedStatement ps = con.prepareStatement("select \"Table\" from Tables where Section = ?")) {
			ps.setInt(1, section);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					tables.add(rs.getInt(1));
				}
			}
		}
		Collections.sort(tables);
		return tables;
	}

	/**
	 * Schreibt Section, RoundData, Tables und PlayerNumbers der Section. Ohne updateFromRound
	 * beginnen alle Tische mit Runde 1; ein negativer Eintrag setzt den Tisch zurück (Runde 1), 0
	 * lässt ihn unverändert.
	 */
	private void executeSqlUpdate(int[] updateFromRound) throws SQLException {
		// The caller must hold the session lock.
		assert Thread.holdsLock(externalScoreSection.getSession());
		ExternScoreData data = externalScoreSection.getData();
		// Without movement data nothing is written or committed.
		if (data == null) {
			return;
		}
		List<Integer> tables = data.getTische();
		Connection con = getConnection();
		try {
			// The list is read before anything is deleted. It then drives the reset set, the
			// removal of old tables and the choice between updating and inserting Tables rows.
			List<Integer> currentTables = getLoadedTables(con);
			Set<Integer> tablesToReset = new LinkedHashSet<>();
			if (updateFromRound != null) {
				// Entry t belongs to tables.get(t). Negative entries become round 1 in place, but
				// only tables that already exist in Tables are reset.
				for (int t = 0; t < updateFromRound.length; t++) {
					if (updateFromRound[t] < 0) {
						updateFromRound[t] = 1;
						if (currentTables.contains(tables.get(t))) {
							tablesToReset.add(tables.get(t));
						}
					}
				}
			}
			int startrunde = data.getStartrunde();
			for (int tisch : tablesToReset) {
				TableRoundData tdr = data.getTableRoundData(tisch, startrunde);
				// Clearing all four seats means the next name update writes empty players for the
				// reset table.
				if (tdr != null && enterMemberNumbers) {
					PelmeTraScoreSection r7Section = externalScoreSection.getPelmeTraScoreSection();
					r7Section.setSpieler(tdr.getNSPair(), tisch, startrunde, Direction.NORTH, null);
					r7Section.setSpieler(tdr.getNSPair(), tisch, startrunde, Direction.SOUTH, null);
					r7Section.setSpieler(tdr.getEWPair(), tisch, startrunde, Direction.EAST, null);
					r7Section.setSpieler(tdr.getEWPair(), tisch, startrunde, Direction.WEST, null);
				}
			}

			// RoundData and PlayerNumbers for the section are deleted completely and then written
			// again below.
			try (PreparedStatement ps = con.prepareStatement("delete from RoundData where Section = ?")) {
				ps.setInt(1, section);
				ps.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement("delete from PlayerNumbers where Section = ?")) {
				ps.setInt(1, section);
				ps.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement("update Section set Letter = ?, Tables = ?, MissingPair = 0 where ID = ?")) {
				ps.setString(1, Character.toString(externalScoreSection.getLetter()));
				ps.setInt(2, tables.size());
				ps.setInt(3, section);
				// If no row was updated, the section does not exist yet and is inserted with the
				// same values.
				if (ps.executeUpdate() < 1) {
					try (PreparedStatement insert = con.prepareStatement("insert into Section (ID, Letter, Tables, MissingPair) values (?, ?, ?, 0)")) {
						insert.setInt(1, section);
						insert.setString(2, Character.toString(externalScoreSection.getLetter()));
						insert.setInt(3, tables.size());
						insert.executeUpdate();
					}
				}
			}

			externalScoreSection.logFiner("Insert RoundData for section " + section);
			try (PreparedStatement ps = con.prepareStatement(
					"insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards) values (?, ?, ?, ?, ?, ?, ?, ?)")) {
				for (int tisch : tables) {
					for (int r = 1; r <= data.getSchlussrunde(); r++) {
						// Rounds before the start round are written as BYE, so every table has
						// rows from 1 to the last round.
						TableRoundData record = r < startrunde ? TableRoundData.BYE : data.getTableRoundData(tisch, r);
						List<Integer> boards = record.getBoards();
						int lowBoard = 0, highBoard = 0;
						String customBoards = null;
						// BYE rows keep LowBoard 0, HighBoard 0 and a null CustomBoards.
						if (!record.isBye()) {
							// A sorted run without gaps ends at first + size - 1. [5, 6, 7] gives
							// 7 = 5 + 3 - 1 and is stored as 5 to 7, while [5, 7, 8] gives 8 ≠ 7
							// and is stored as "5,7,8".
							if (boards.get(boards.size() - 1) == boards.get(0) + boards.size() - 1) {
								lowBoard = boards.get(0);
								highBoard = boards.get(boards.size() - 1);
							} else {
								customBoards = Utilities.concatWithDelimiter(boards, ",");
							}
						}
						ps.setInt(1, section);
						ps.setInt(2, tisch);
						ps.setInt(3, r);
						ps.setInt(4, record.getNSPair());
						ps.setInt(5, record.getEWPair());
						ps.setInt(6, lowBoard);
						ps.setInt(7, highBoard);
						ps.setString(8, customBoards);
						ps.executeUpdate();
					}
				}
			}

			// Tables no longer in the movement are removed, the others get their update round.
			try (PreparedStatement ps = con.prepareStatement("delete from Tables where Section = ? and \"Table\" = ?")) {
				// Tables in the database that the movement no longer contains are deleted.
				for (int tisch : currentTables) {
					if (!tables.contains(tisch)) {
						ps.setInt(1, section);
						ps.setInt(2, tisch);
						ps.executeUpdate();
					}
				}
			}
			try (PreparedStatement update = con.prepareStatement("update Tables set ComputerID = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?");
					PreparedStatement insert = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values (?, ?, ?, ?)")) {
				for (int t = 0; t < tables.size(); t++) {
					int tisch = tables.get(t);
					// Without update rounds every table gets 1. An existing table with 0 keeps its
					// row unchanged, while a new table gets at least round 1.
					int updRound = updateFromRound != null ? updateFromRound[t] : 1;
					if (currentTables.contains(tisch)) {
						if (updRound == 0) {
							continue;
						}
						update.setInt(1, getClientId());
						update.setInt(2, updRound);
						update.setInt(3, section);
						update.setInt(4, tisch);
						update.executeUpdate();
					} else {
						insert.setInt(1, section);
						insert.setInt(2, tisch);
						insert.setInt(3, getClientId());
						insert.setInt(4, Math.max(updRound, 1));
						insert.executeUpdate();
					}
				}
			}

			// One empty row is written per table and direction, with Updated false and Processed
			// true. Only the variant with a round column records the start round.
			try (PreparedStatement ps = con.prepareStatement(playerNumbersMitRunde
					? "insert into PlayerNumbers (Section, \"Table\", Direction, Round, Updated, Processed) values (?, ?, ?, ?, false, true)"
					: "insert into PlayerNumbers (Section, \"Table\", Direction, Updated, Processed) values (?, ?, ?, false, true)")) {
				for (int tisch : tables) {
					for (String d : new String[] { "N", "S", "E", "W" }) {
						ps.setInt(1, section);
						ps.setInt(2, tisch);
						ps.setString(3, d);
						if (playerNumbersMitRunde) {
							ps.setInt(4, startrunde);
						}
						ps.executeUpdate();
					}
				}
			}
			// All PlayerNumbers rows were just created again, so the cache is cleared and every
			// name is written once more.
			namenMap.clear();
			updateSpielerNamenWithoutCommit(con);
			// A single commit covers the whole rewrite. On an SQL error the transaction is rolled
			// back, the connection is closed and the exception is thrown again.
			con.commit();
		} catch (SQLException e) {
			Utilities.sqlRollback(con);
			closeConnection();
			throw e;
		}
	}

	public void updateSpielerNamen() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(externalScoreSection.getSession());
		// Does nothing when the section has no data yet. Otherwise only changed names are written
		// and then committed.
		if (externalScoreSection.getData() != null) {
			Connection con = getConnection();
			try {
				updateSpielerNamenWithoutCommit(con);
				con.commit();
			} catch (SQLException e) {
				Utilities.sqlRollback(con);
				closeConnection();
				throw e;
			}
		}
	}

	/**
	 * Schreibt Nummer (ID in PlayerNames) und Namen der Spieler der Startrunde, soweit sie sich
	 * seit dem letzten Schreiben geändert haben.
	 */
	private void updateSpielerNamenWithoutCommit(Connection con) throws SQLException {
		ExternScoreData data = externalScoreSection.getData();
		// Only the pairs seated in the start round are written.
		int startrunde = data.getStartrunde();
		try (PreparedStatement ps = con.prepareStatement(
				"update PlayerNumbers set \"Number\" = ?, \"Name\" = ?, Updated = true where Section = ? and \"Table\" = ? and Direction = ?")) {
			for (int t : data.getTische()) {
				TableRoundData tdr = data.getTableRoundData(t, startrunde);
				if (tdr == null) {
					continue;
				}
				if (tdr.getNSPair() > 0) {
					// The boolean asks for the North/South pair. Player 1 sits North and player 2
					// South, and for East/West, player 1 sits East and player 2 West.
					Paar p = externalScoreSection.getPelmeTraScoreSection().getPaar(tdr.getNSPair(), t, startrunde, true);
					if (p != null) {
						updateSpielerName(ps, p.getSpieler1(), t, "N");
						updateSpielerName(ps, p.getSpieler2(), t, "S");
					}
				}
				if (tdr.getEWPair() > 0) {
					Paar p = externalScoreSection.getPelmeTraScoreSection().getPaar(tdr.getEWPair(), t, startrunde, false);
					if (p != null) {
						updateSpielerName(ps, p.getSpieler1(), t, "E");
						updateSpielerName(ps, p.getSpieler2(), t, "W");
					}
				}
			}
		}
	}

	private void updateSpielerName(PreparedStatement ps, Spieler spieler, int table, String direction) throws SQLException {
		String name = externalScoreSection.getSession().getExternalName(spieler);
		Pair<Integer, String> platz = new Pair<>(table, direction);
		// A seat is skipped only when it has a cached entry with the same name, so a seat that was
		// never written is always written, even when its name is null.
		if (namenMap.containsKey(platz) && Objects.equals(name, namenMap.get(platz))) {
			return;
		}
		ps.setString(1, getNumber(spieler));
		ps.setString(2, name);
		ps.setInt(3, section);
		ps.setInt(4, table);
		ps.setString(5, direction);
		ps.executeUpdate();
		// The cache is updated right after the statement runs, before the commit.
		namenMap.put(platz, name);
	}

	/**
	 * Vergisst den zuletzt geschriebenen Namen eines Platzes, so dass er erneut geschrieben wird.
	 */
	public void resetNameCache(int table, Direction direction) {
		// The key uses the English abbreviation, which has to match the "N", "S", "E" and "W" keys
		// used when writing.
		namenMap.remove(new Pair<>(table, direction.getAbbrevation(Locale.ENGLISH)));
	}

	/**
	 * The nested type adds nothing to the base recovery info.
	 */
	public static class BridgeTabSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
	}
}
