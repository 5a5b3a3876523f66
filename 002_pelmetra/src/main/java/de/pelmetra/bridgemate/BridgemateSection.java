/*
 * Keeps one tournament section in sync with the external scoring database over JDBC. It checks the
 * movement against the limits of the selected operation mode, writes hand records, settings, round
 * data, tables and player names, and reads the loaded tables and movement back.
 * performLoadMovement and performUpdateMovement check the limits, sync the hand records and then
 * call executeSqlUpdate. That call compares the movement's tables with the rows in the Tables
 * table and returns an InstallMovementData plan whose performUpdate writes the rows without
 * committing. Most database methods assert that they run on the Swing event thread while holding
 * the session's lock, and on SQLException they close the session connection before rethrowing.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

public class BridgemateSection {
/**
 * The section number comes from the letter: 'A' gives 1 and 'C' gives 3. Both flags combine user
 * preferences with what the score section allows, and updateSettings recomputes enterHandRecords
 * each time it runs.
 */
public BridgemateSection(BridgemateSession session, final ExternalScoreSection externalScoreSection, PelmeTraScoreSection r7Section, char letter) {
		this.externalScoreSection = externalScoreSection;
		this.section = letter - 'A' + 1;
		this.enterMemberNumbers = BridgematePreferences.getMemberNumbers() && r7Section.isEingabeSpielernummernFreischaltbar();
		this.enterHandRecords = ((BridgematePreferences.getOperationMode().isBM3() && BridgematePreferences.getBM3EnterHandRecordMode().isEnabled())
			|| (BridgematePreferences.getOperationMode().isBM2() && BridgematePreferences.getBM2EnterHandRecordMode().isEnabled()))
			&& r7Section.isUniqueForBoardNr();
	}

	public int getSection() {
		return this.section;
	}

	public int getSessionNumber() {
		return this.sessionNumber;
	}

	public BridgemateSession getSession() {
		return (BridgemateSession)externalScoreSection.getSession();
	}
	
	public boolean isTeamSection() {
		return externalScoreSection.isTeamSection();
	}


	/**
	 * A full load first clears all received results of this section and commits that on its own.
	 * It then writes the hand records and settings and plans with a null round array, so every
	 * table already loaded is reset. Deals are reported as updated whenever the section has deals,
	 * whether or not any rows changed.
	 */
	public InstallMovementData performLoadMovement() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		checkMaximumValues();
	
		try {
			Connection con = getSession().getConnection();
			Statement stm = con.createStatement();
			externalScoreSection.logFiner("Delete ReceivedData for section " + section);
			stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section));
			stm.close();
			con.commit();
			
			updateHandRecords();
			updateSettings();

	    	return executeSqlUpdate(null, getPelmeTraScoreSection().getDeals() != null);
		}
		catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Unlike a full load, this keeps ReceivedData and Settings as they are. Deals count as updated
	 * only if updateHandRecords actually inserted or deleted rows. The array is passed on to
	 * executeSqlUpdate, which may change its entries in place.
	 */
	public InstallMovementData performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
		checkMaximumValues();
		
		try {
			boolean dealsUpdated = updateHandRecords();
			
	    	return executeSqlUpdate(updateFromRounds, dealsUpdated);
		}
		catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Rebuilds movement data from what the database currently holds: the sorted loaded table
	 * numbers plus a table-by-round grid read from RoundData.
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
	 * Each violation goes through error, which removes the section from the session and throws, so
	 * only the first limit exceeded is reported. The BRIDGEMATE_II mode allows larger table,
	 * round, pair, board and per-round board numbers than the other modes.
	 */
	private void checkMaximumValues() throws ExternalScoreException {
		int maxTischNr;
		boolean bmII = BridgematePreferences.getOperationMode() == BridgematePreferences.OperationMode.BRIDGEMATE_II;
    	int tische = externalScoreSection.getTableCount();
    	maxTischNr = bmII ? 4095 : 511;
    	for (int i = 0; i < tische; i++) {
    		int tableNr = externalScoreSection.getTable(i);
    		if (tableNr < 1 || tableNr > maxTischNr) {
    			error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_NUMBER(tableNr, maxTischNr));
    		}
    	}

    	int maxRundenNr = bmII ? 255 : 63;
    	if (externalScoreSection.getSchlussrunde() > maxRundenNr) {
    		error(de.pelmetra.i18n.Bridgemate.ILLEGAL_ROUND_NUMBER(externalScoreSection.getSchlussrunde(), maxRundenNr));
    	}

		int maxPaarNr = bmII ? 4095 : 999;
		int maxBoardNr = bmII ? 127 : 63;
		int maxBoardsProRunde = bmII ? 54 : 32;
		for (int t = 0; t < tische; t++) {
			int anzBoards = 0;
	    	int tisch = externalScoreSection.getTable(t);
	    	// Rounds are walked from the start round to the final round, and only rounds that are
	    	// not byes add their board count to the per-table total.
	    	for (int r = externalScoreSection.getStartrunde(); r <= externalScoreSection.getSchlussrunde(); r++) {
				TableRoundData trd = externalScoreSection.getTableRoundData(tisch, r);
				if (!trd.isBye()) {
					if (trd.getNSPair() < 1 || trd.getNSPair() > maxPaarNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_PAIR_NUMBER(trd.getNSPair(), maxPaarNr));
					}
					if (trd.getEWPair() < 1 || trd.getEWPair() > maxPaarNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_PAIR_NUMBER(trd.getEWPair(), maxPaarNr));
					}
					
					List<Integer> boards = trd.getBoards();
					int count = boards.size();
					// Takes the first and last entries as the lowest and highest board, so this
					// assumes each round's board list is sorted and not empty.
					int lowBoard = boards.get(0), highBoard = boards.get(count - 1);
					if (lowBoard < 1) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_NUMBER(lowBoard, maxBoardNr));
					}
					if (highBoard > maxBoardNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_NUMBER(highBoard, maxBoardNr));
					}
					if (count > maxBoardsProRunde) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_COUNT(count, maxBoardsProRunde));
					}
						
					anzBoards += count;
				}
	    	}
	    	// Limit of rounds and boards per table the device can hold
	    	if (bmII) {
	    		// For BRIDGEMATE_II the final round plus the table's total boards must stay at or
	    		// below 256. For example, 10 rounds with 240 boards gives 250 and passes.
	    		int value = externalScoreSection.getData().getSchlussrunde() + anzBoards;
	    		if (value > 256) {
	    			error(de.pelmetra.i18n.Bridgemate.ILLEGAL_COMBINATION());
	    		}
	    	}
	    	else {
	    		// Otherwise each round weighs 3 and each board 4 against a cap of 479. For
	    		// example, 8 rounds with 100 boards gives 24 + 400 = 424 and passes, while 8
	    		// rounds with 114 boards gives 480 and fails.
	    		int value = 3 * externalScoreSection.getData().getSchlussrunde() + 4 * anzBoards;
	    		if (value > 479) {
	    			error(de.pelmetra.i18n.Bridgemate.ILLEGAL_COMBINATION());
	    		}
	    	}
		}
		// Outside BRIDGEMATE_II, the number of sections in the session limits the largest table
		// count of any section. For example, 9 sections allow at most 16 tables, and more than 128
		// tables are refused regardless of the section count.
		if (!bmII) {
			int anzSektionen = 0;
			int maxTischzahl = 0;
			for (final ExternalScoreSection bms : getSession().getSections()) {
				anzSektionen++;
				maxTischzahl = Math.max(maxTischzahl, bms.getTableCount());
			}
			if (anzSektionen > 16 && maxTischzahl > 8) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 8, maxTischzahl));
			}
			if (anzSektionen > 8 && maxTischzahl > 16) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 16, maxTischzahl));
			}
			if (anzSektionen > 4 && maxTischzahl > 32) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 32, maxTischzahl));
			}
			if (anzSektionen > 2 && maxTischzahl > 64) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 64, maxTischzahl));
			}
			if (maxTischzahl > 128) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_COUNT(maxTischzahl, 128));
			}
		}
	}

	/**
	 * Logs the message prefixed with the section letter, detaches this section from the session
	 * and throws. Callers therefore never continue after an error call.
	 */
	private void error(String message) throws ExternalScoreException {
		String s = de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + externalScoreSection.getLetter() + ": " + message;
		externalScoreSection.logError(s);
		getSession().removeSection(externalScoreSection, false, false);
		throw new ExternalScoreException(s);
	}

	/**
	 * Round numbers are 1-based in the database and become index round - 1 in the grid. The grid
	 * is as wide as the highest round seen, and every cell without a row is filled with
	 * TableRoundData.BYE. For example, rows for tables 3 and 1 with rounds up to 4 give a 2 x 4
	 * grid, with table 3 in row 1 because the tables are sorted.
	 */
	private TableRoundData[][] getLoadedMovement() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		Connection con = getSession().getConnection();
		Statement stm = con.createStatement();
		try {
			List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<>();
			Set<Integer> tSet = new HashSet<>();
			int maxRunde = 0;
			
			externalScoreSection.logFiner("Read loaded movement for section " + section);
			ResultSet rs = stm.executeQuery("select \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards from RoundData where Section = "
				+ Integer.toString(section));
			while (rs.next()) {
				int table = rs.getInt(1);
				int round = rs.getInt(2);
				int nsPair = rs.getInt(3);
				int ewPair = rs.getInt(4);
				int lowBoard = rs.getInt(5);
				int highBoard = rs.getInt(6);
				String customBoards = rs.getString(7);
				externalScoreSection.logFinest(String.format("Table=%d, Round=%d, NSPair=%d, EWPair=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s",
					table, round, nsPair, ewPair, lowBoard, highBoard, customBoards));

				maxRunde = Math.max(maxRunde, round);
				
				List<Integer> boards = new ArrayList<>();
				// A CustomBoards list takes precedence over the low and high range and is sorted
				// after parsing, so "5, 2,9" becomes [2, 5, 9]. With no list and a LowBoard of 0
				// or less, the board list stays empty.
				if (!Utilities.isEmptyString(customBoards)) {
					for (String s : customBoards.split(",")) {
						boards.add(Integer.parseInt(s.trim()));
					}
					Collections.sort(boards);
				}
				else if (lowBoard > 0){
					for (int nr = lowBoard; nr <= highBoard; nr++) {
						boards.add(nr);
					}
				}
				
				TableRoundData trd = new TableRoundData(nsPair, ewPair, boards);
				trdList.add(new Triple<>(table, round, trd));
				tSet.add(table);
			}
			rs.close();
			
			List<Integer> tables = new ArrayList<>(tSet);
			Collections.sort(tables);
			TableRoundData[][] tableRoundData = new TableRoundData[tables.size()][maxRunde];

			for (Triple<Integer, Integer, TableRoundData> t : trdList) {
				int index = tables.indexOf(t.first());
				// Every triple's table is in tSet, so the index is always found here.
				if (index >= 0) {
					tableRoundData[index][t.second() - 1] = t.third();
				}
			}
			
			for (int t = 0; t < tables.size(); t++) {
				for (int r = 0; r < maxRunde; r++) {
					if (tableRoundData[t][r] == null) {
						tableRoundData[t][r] = TableRoundData.BYE;
					}
				}
			}
			
			return tableRoundData;
		}
		catch (SQLException e) {
			// Closing the session connection on failure means the next database call starts on a
			// fresh connection instead of reusing one in an unknown state.
			getSession().closeConnection();
			throw e;
		}
		finally {
			Utilities.close(stm);
		}
	}

	/**
	 * Returns the table numbers loaded for this section in ascending order, or an empty list if
	 * none are loaded.
	 */
	public List<Integer> getLoadedTables() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		Connection con = getSession().getConnection();
		Statement stm = con.createStatement();
		try {
			List<Integer> currentTables = new ArrayList<>();
			
			externalScoreSection.logFiner("Read loaded tables for section " + section);
			ResultSet rs = stm.executeQuery("select \"Table\" from Tables where Section = " + Integer.toString(section));
			while (rs.next()) {
				int i = 1;
				currentTables.add(rs.getInt(i));
			}
			rs.close();
			stm.close();
			Collections.sort(currentTables);
			externalScoreSection.logFinest("Tables=" + Utilities.concatWithDelimiter(currentTables, ", "));

			return currentTables;
		}
		catch (SQLException e) {
			getSession().closeConnection();
			throw e;
		}
		finally {
			Utilities.close(stm);
		}

	}


	/**
	 * Classifies tables by comparing the movement's tables with the loaded ones. Tables in both
	 * lists are updated, new ones are inserted, and loaded tables no longer in the movement are
	 * removed. Entries of updateFromRound line up with the movement's table list by index and are
	 * changed in place.
	 */
	public InstallMovementData executeSqlUpdate(int[] updateFromRound, boolean dealsUpdated) throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());

		getSession().updateScoregruppen(externalScoreSection);
		
		ExternScoreData data = externalScoreSection.getData();
		// Without movement data there is nothing to plan, and callers receive null instead of a
		// plan.
		if (data == null) {
			return null;
		}
		List<Integer> tables = data.getTische();
		
		List<Integer> currentTables = getLoadedTables();
		
		InstallMovementData imd = new InstallMovementData();
		imd.updateFromRound = updateFromRound;
		imd.dealsUpdated = dealsUpdated;
		
		imd.tablesToInsert = new LinkedHashSet<>();
		imd.tablesToUpdate = new LinkedHashSet<>();
		imd.tablesToRemove = new LinkedHashSet<>(currentTables);
		for (int t : tables) {
			if (imd.tablesToRemove.remove(t)) {
				imd.tablesToUpdate.add(t);
			}
			else {
				imd.tablesToInsert.add(t);
			}
		}

		imd.tablesToReset = new LinkedHashSet<>();
		if (updateFromRound != null) {
			for (int t = 0; t < updateFromRound.length; t++) {
				// A negative entry means the table restarts from round 1 and, if it already
				// exists, is reset. Zero keeps an existing table untouched by dropping it from the
				// update set. Positive entries stay as the round to update from.
				if (updateFromRound[t] <= 0) {
					int tisch = tables.get(t);
					if (updateFromRound[t] < 0) {
						updateFromRound[t] = 1;
						if (imd.tablesToUpdate.contains(tisch)) {
							imd.tablesToReset.add(tisch);
						}
					}
					else {
						imd.tablesToUpdate.remove(tisch);
					}
				}
			}
		}
		else {
			// A null array means a full load, so every table that stays is reset.
			imd.tablesToReset.addAll(imd.tablesToUpdate);
		}
		
		externalScoreSection.logFiner("Tables to insert: " + Utilities.concatWithDelimiter(imd.tablesToInsert, ", ")
			+ "\nTables to update: " + Utilities.concatWithDelimiter(imd.tablesToUpdate, ", ")
			+ "\nTables to remove: " + Utilities.concatWithDelimiter(imd.tablesToRemove, ", ")
			+ "\nTables to reset: " + Utilities.concatWithDelimiter(imd.tablesToReset, ", "));
		
		assert imd.tablesToUpdate.containsAll(imd.tablesToReset);
		// A reset table is rebuilt by deleting and inserting it, so it moves out of the update set
		// and into both the remove and insert sets. For example, loaded [1,2,3], movement [2,3,4]
		// and array [-1,0,5] give insert {4,2}, update {} and remove {1,2}.
		imd.tablesToUpdate.removeAll(imd.tablesToReset);
		imd.tablesToInsert.addAll(imd.tablesToReset);
		imd.tablesToRemove.addAll(imd.tablesToReset);

		// Table 511 is the dummy table
		if (!currentTables.isEmpty() && imd.tablesToRemove.containsAll(currentTables)) {
			// This branch runs only when every loaded table is to be removed. If 511 is among them
			// it is kept instead; otherwise the plan asks for it to be inserted, so the section
			// never has all its tables removed.
			if (!imd.tablesToRemove.remove(511)) {
				imd.insertDummyTable = true;
			}
		}

		return imd;
	}
	
	/**
	 * Plans the removal of every loaded table, following the same rule for table 511 as
	 * executeSqlUpdate. The empty sets are immutable, so callers must not add to them.
	 */
	public InstallMovementData remove() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		List<Integer> currentTables = getLoadedTables();

		InstallMovementData imd = new InstallMovementData();
		imd.tablesToRemove = new LinkedHashSet<>(currentTables);
		imd.tablesToReset = imd.tablesToInsert = imd.tablesToUpdate = Collections.emptySet();
		imd.insertDummyTable = !imd.tablesToRemove.remove(Integer.valueOf(511));
		
		return imd;
	}
	
	public boolean getEnterHandRecords() {
		return this.enterHandRecords;
	}
	
	/**
	 * Syncs the HandRecord table with the section's deals, using the session-wide cache of hand
	 * records written earlier, keyed by section and board. Boards the database holds that are
	 * missing from the cache, or that differ from it, were written elsewhere and are left alone.
	 * Boards that match the cache are kept if the deal is unchanged and deleted otherwise.
	 * Whatever remains in the deals collection is then inserted. Returns true if any row was
	 * inserted or deleted.
	 */
	public boolean updateHandRecords() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());

		Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
		if (deals == null) {
			return false;
		}
		
		externalScoreSection.logFiner("Write hand records for section " + section);

		Connection con = getSession().getConnection();
	    PreparedStatement prepStm = null;
	    
		try {
			prepStm = con.prepareStatement("select Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Section = ?");
			prepStm.setInt(1, section);
			ResultSet rs = prepStm.executeQuery();
			
			List<Integer> handRecordsToDelete = new ArrayList<>();
			Map<Pair<Integer, Integer>, Deal> processedHandRecords = getSession().getProcessedHandRecords();
			
			while (rs.next()) {
				int board = rs.getInt(1);

				Pair<Integer, Integer> key = new Pair<>(section, board);
				Deal processedDeal = processedHandRecords.get(key);
				
				// Only the first deal with this board number is used, and removing it from deals
				// marks it as needing no insert.
				Deal deal = deals.stream().filter(d -> d.getBoardNr() == board).findFirst().orElse(null);
				
				if (processedDeal == null) {
					// Dieses Board ist nicht in this.processedHandRecords. In der Datenbank ist es es offenbar.
					// Also nichts ändern an der Datenbank.
					if (deal != null) {
						deals.remove(deal);
					}
					continue;
				}
				
				
				String[] processedSuits = Bridgemate.encodeDeal(processedDeal);
				// Columns 2 to 17 hold the sixteen suit strings in the same order encodeDeal
				// returns them, and they are compared case-insensitively. A read error counts as a
				// mismatch, which leaves the board untouched.
				boolean dbMatchesProcessed = IntStream.range(0, 16).allMatch(index -> {
					try {
						return processedSuits[index].equalsIgnoreCase(rs.getString(index + 2));
					} catch (SQLException e) {
						return false;
					}
				});
				if (!dbMatchesProcessed) {
					// Dieses Board ist in this.processedHandRecords. Aber die Datenbank enthält ein anderes Ergebnis.
					// Also nichts ändern an der Datenbank. Wurde von Außen geändert.

					if (deal != null) {
						deals.remove(deal);
					}
					continue;
				}

				
				if (deal == null || !deal.getHands().equals(processedDeal.getHands())) {
					// Das Board ist nicht in deals oder entspricht dort nicht processedHandRecords.
					// Also muss es gelöscht werden.
					handRecordsToDelete.add(board);
					continue;
				}
				
				// Das Board entspricht in deals und processedHandRecords der Datenbank. 
				// Also brauchen wir es nicht neu in die Datenbank schreiben.
				deals.remove(deal);
			}
			rs.close();
			prepStm.close();
			
			if (!handRecordsToDelete.isEmpty()) {
				// Deleted boards also lose their HandEvaluation rows, so no trick table stays
				// behind without its hand record.
				prepStm = con.prepareStatement("delete from HandRecord where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					externalScoreSection.logFinest("Delete hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
				prepStm = con.prepareStatement("delete from HandEvaluation where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
			}
			
			if (!deals.isEmpty()) {

				prepStm = con.prepareStatement("insert into HandRecord (Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStm.setInt(1, section);
				for (Deal deal : deals) {
					int boardNr = deal.getBoardNr();
					externalScoreSection.logFinest("Insert hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					
					// The cache entry is recorded before the row is written. If the insert fails,
					// the cache already holds the deal even though the transaction is rolled back.
					processedHandRecords.put(new Pair<>(section, boardNr), deal);
					
					String[] params = Bridgemate.encodeDeal(deal);
					for (int i = 0; i < 16; i++) {
						prepStm.setString(i + 3, params[i]);
					}
					
					prepStm.executeUpdate();
				}
				prepStm.close();
				
				if (BridgematePreferences.getViewDoubleDummy()) {
					// Placeholders are filled by looping Direction.VALUES and then
					// Denomination.VALUES, so that enum order must match the column list, followed
					// by one points value per direction. A deal that fails here is skipped on its
					// own and does not stop the rest.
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
							
						}
						catch (Exception e) {
							// ignore;
						}
					}
					prepStm.close();
				}
			}
			con.commit();
			
			// Nothing is committed earlier in this method, so the deletes and inserts all take
			// effect together at this commit.
			return !deals.isEmpty() || !handRecordsToDelete.isEmpty();
		}
		catch (SQLException e) {
			Utilities.close(prepStm);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}

	/**
	 * Only for a scoring program version from 3.8.21 on, this writes the trigger value into the
	 * first loaded table, provided that table is not 511. Failures are logged and rolled back
	 * instead of thrown, so the caller never sees an exception.
	 */
	public void dealsUpdated() {
		if (Bridgemate.getBCSVersion().isAfterIncluding("3.8.21")) {
			Connection con = null;
			PreparedStatement prepStm = null;
			try {
				con = getSession().getConnection();
				List<Integer> tables = getLoadedTables();
				if (!tables.isEmpty() && tables.get(0) != 511) {
					externalScoreSection.logFiner("Send 'deal updated' trigger for section " + section);
					prepStm = con.prepareStatement("update Tables set UpdateFromRound = 996 where Section = ? and \"Table\" = ?");
					prepStm.setInt(1, section);
					prepStm.setInt(2, tables.get(0));
					prepStm.executeUpdate();
					prepStm.close();
					con.commit();
				}
			}
			catch (SQLException e) {
				PelmeTraLogging.getBridgemateLogger().log(Level.SEVERE, "Exception in dealsUpdated", e);
				Utilities.close(prepStm);
				Utilities.sqlRollback(con);
				getSession().closeConnection();
			}
		}
	}
	
	
	/**
	 * Sums the points of a hand. Each card whose rank ordinal is above 8 counts its ordinal minus
	 * 8, so ordinal 12 adds 4 and ordinal 9 adds 1.
	 */
	private int getHcp(CardSet hand) {
		return hand.stream().map(c -> c.getRank()).mapToInt(Enum::ordinal).filter(i -> i > 8).map(i -> i - 8).sum();
	}
	
	public boolean getEnterMemberNumbers() {
		return this.enterMemberNumbers;
	}
	
	/**
	 * True only when member numbers are entered, the section is in team running-number mode, and
	 * some table not yet scored in the start round has an NS or EW pair for which isVollstaendig
	 * is false.
	 */
	public boolean isPriorityMode() {
		assert Thread.holdsLock(getSession());
		
		if (!enterMemberNumbers || !externalScoreSection.isTeamLfdNrModus()) {
			return false;
		}
		
		ExternScoreData data = externalScoreSection.getData();
		if (data == null) {
			return false;
		}
		
		Paar p;
		for (int t : data.getTische()) {
			int startrunde = externalScoreSection.getStartrunde();
			TableRoundData tdr = data.getTableRoundData(t, startrunde);
			if (tdr != null && !tdr.isScored()) {
				int paarNS = tdr.getNSPair();
				if (paarNS > 0) {
					p = getPelmeTraScoreSection().getPaar(paarNS, t, startrunde, true);
					if (p != null && !p.isVollstaendig()) {
						return true;
					}
				}
				int paarEW = tdr.getEWPair();
				if (paarEW > 0) {
					p = getPelmeTraScoreSection().getPaar(paarEW, t, startrunde, false);
					if (p != null && !p.isVollstaendig()) {
						return true;
					}
				}
			}
		}
		
		return false;
	}	

	/**
	 * Commits the name updates as one transaction, and does nothing while the section has no
	 * movement data.
	 */
	public void updateSpielerNamen() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		if (externalScoreSection.getData() != null) {
			Connection con = getSession().getConnection();
			try {
				updateSpielerNamenWithoutCommit(con);
				con.commit();
			}
			catch (SQLException e) {
				Utilities.sqlRollback(con);
				getSession().closeConnection();
				throw e;
			}
		}
	}
	
	/**
	 * For each table's start round, the NS pair fills N and S from Spieler1 and Spieler2, and the
	 * EW pair fills E and W the same way. The caller must commit, and data must not be null.
	 */
	public void updateSpielerNamenWithoutCommit(Connection con) throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());

		ExternScoreData data = externalScoreSection.getData();
		assert (data != null);

		PreparedStatement prepStm = 
			con.prepareStatement("update PlayerNumbers set \"Name\" = ?, \"Number\" = ?, Updated = true where Section = ? and \"Table\" = ? and Direction = ? and (\"Number\" is null or Processed = true) and ((\"Name\" is null and ? is not null) or (\"Name\" is not null and ? is null) or \"Name\" <> ? or (\"Number\" is null and ? is not null) or (\"Number\" is not null and ? is null) or \"Number\" <> ?)");
		try {
			
			Paar p;
			for (int t : data.getTische()) {
				TableRoundData tdr = data.getTableRoundData(t, externalScoreSection.getStartrunde());
				if (tdr == null) {
					continue;
				}
				int paarNS = tdr.getNSPair();
				if (paarNS > 0) {
					p = getPelmeTraScoreSection().getPaar(paarNS, t, externalScoreSection.getStartrunde(), true);
					if (p != null) {
						updateSpielerName(prepStm, p.getSpieler1(), t, "N");
						updateSpielerName(prepStm, p.getSpieler2(), t, "S");
					}
				}
				int paarEW = tdr.getEWPair();
				if (paarEW > 0) {
					p = getPelmeTraScoreSection().getPaar(paarEW, t, externalScoreSection.getStartrunde(), false);
					if (p != null) {
						updateSpielerName(prepStm, p.getSpieler1(), t, "E");
						updateSpielerName(prepStm, p.getSpieler2(), t, "W");
					}
				}
			}
			prepStm.close();
		}
		catch (SQLException e) {
			Utilities.close(prepStm);
			throw e;
		}
	}
	
	private void updateSpielerName(PreparedStatement prepStm, Spieler spieler, int table, String direction) throws SQLException {
		String name = getSession().getExternalName(spieler);
		Pair<Integer, String> platz = new Pair<>(table, direction);
		String oldValue = namenMap.get(platz);
		// The cache skips seats whose last written name is unchanged. When no row matched, the
		// cache is left unchanged, so the seat is tried again on the next call.
		if (!Objects.equals(name, oldValue)) {
			prepStm.setString(1, name);
			String number = externalScoreSection.getNumber(spieler);
			prepStm.setString(2, number);
			prepStm.setInt(3, section);
			prepStm.setInt(4, table);
			prepStm.setString(5, direction);
			prepStm.setString(6, name);
			prepStm.setString(7, name);
			prepStm.setString(8, name);
			prepStm.setString(9, number);
			prepStm.setString(10, number);
			prepStm.setString(11, number);
			if (prepStm.executeUpdate() > 0) {
				namenMap.put(platz, name);
				externalScoreSection.logFine(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s Number=%s", section, table, direction, name, number));
			}
			else {
				externalScoreSection.logFinest(String.format("No Update (pending read) for player name Section=%d Table=%d Direction=%s Name=%s Number=%s", section, table, direction, name, number));
			}
		}
	}
	
	/**
	 * Uses the direction abbreviation in the PBN locale as the key. It only clears the entry if
	 * that abbreviation equals the seat letter used when the cache was filled.
	 */
	void resetNameCache(int table, Direction dir) {
		namenMap.remove(new Pair<>(table, dir.getAbbrevation(PBN.PBN_LOCALE)));
	}

	
	/**
	 * Replaces this section's single Settings row with one built from every BridgemateSettings
	 * value. Unlike the constructor, the hand-record flag here is also off in BRIDGEMATE_PRO mode.
	 * Because values are read through getValue(this), the flag is recomputed before the values are
	 * collected.
	 */
	public synchronized void updateSettings() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		
		this.enterHandRecords = ((BridgematePreferences.getOperationMode().isBM3() && BridgematePreferences.getBM3EnterHandRecordMode().isEnabled())
			|| (BridgematePreferences.getOperationMode().isBM2() && BridgematePreferences.getBM2EnterHandRecordMode().isEnabled()))
			&& BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_PRO
			&& getPelmeTraScoreSection().isUniqueForBoardNr();
		
		Connection con = getSession().getConnection();
		Statement stm = null;
	    PreparedStatement pst = null;
		try {
			stm = con.createStatement();
			stm.executeUpdate("delete from Settings where Section = " + Integer.toString(section));
			stm.close();
			

			// Values are gathered first so that the log, the column list and the bindings all use
			// the same index order.
			final BridgemateSettings[] settings = BridgemateSettings.values();
			final List<Object> values = new ArrayList<>(settings.length);
			for (BridgemateSettings s : settings) {
				values.add(s.getValue(this));
			}
			
			final StringJoiner cols = new StringJoiner(", ");
			final StringJoiner ph = new StringJoiner(", ");
			for (BridgemateSettings s : settings) {
				cols.add(s.getColumnName());
				ph.add("?");
			}
			
			final String sql = "insert into Settings (" + cols.toString() + ") values (" + ph.toString() + ")";
			pst = con.prepareStatement(sql);
			
			StringBuilder logMessage = new StringBuilder();
			for (int i = 0; i < settings.length; i++) {
				BridgemateSettings s = settings[i];
				Object v = values.get(i);
				logMessage.append('\n').append(s.getColumnName()).append(" = ");
				// Both PIN code settings are masked in the log, while every other value is logged
				// as is.
				if (s == BridgemateSettings.BM2_PIN_CODE || s == BridgemateSettings.BM3_PIN_CODE) {
					logMessage.append("**** (not logged)");
				}
				else {
					logMessage.append(String.valueOf(v));
				}
			}
			
			externalScoreSection.logFine("Update Settings for section " + section);
			externalScoreSection.logFiner(logMessage.toString());

			int idx = 1;
			for (int i = 0; i < settings.length; i++) {
				BridgemateSettings s = settings[i];
				Object value = values.get(i);
				// Null values are bound with the setting's own SQL type, and types with no
				// dedicated setter fall back to setObject.
				if (value == null) {
					pst.setNull(idx++, s.getSqlType());
				}
				else if (value instanceof Boolean) {
					pst.setBoolean(idx++, (Boolean)value);
				}
				else if (value instanceof Integer) {
					pst.setInt(idx++, (Integer)value);
				}
				else if (value instanceof String) {
					pst.setString(idx++, (String)value);
				}
				else {
					pst.setObject(idx++, value);
				}
			}
			pst.executeUpdate();
			// In BRIDGEMATE_II mode every table of the section is also given the round value that
			// the log describes as sending updated settings. This happens in the same transaction
			// as the new Settings row.
			if (BridgematePreferences.getOperationMode() == BridgematePreferences.OperationMode.BRIDGEMATE_II) {
				externalScoreSection.logFiner("Send Updated Settings for section " + section);
				stm = con.createStatement();
				stm.executeUpdate("update Tables set UpdateFromRound = 997 where Section = " + Integer.toString(section));
				stm.close();
			}
			con.commit();
		}
		catch (SQLException e) {
			Utilities.close(stm);
			Utilities.close(pst);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}


	public PelmeTraScoreSection getPelmeTraScoreSection() {
		return externalScoreSection.getPelmeTraScoreSection();
	}

	public ExternalScoreSection getExternalScoreSection() {
		return externalScoreSection;
	}

	/**
	 * The plan built by executeSqlUpdate or remove. It is an inner class, so it reads the
	 * enclosing section's number, its score section and its name cache.
	 */
	class InstallMovementData {
		private int[] updateFromRound;
		private Set<Integer> tablesToInsert;
		private Set<Integer> tablesToUpdate;
		private Set<Integer> tablesToRemove;
		private Set<Integer> tablesToReset;
		private boolean insertDummyTable;
		private boolean dealsUpdated;
		
		public int getSection() {
			return section;
		}
		
		public Set<Integer> getTablesToRemove() {
			return tablesToRemove;
		}
		
		public Set<Integer> getTablesToReset() {
			return tablesToReset;
		}
		
		public boolean isDummyTableInsert() {
			return insertDummyTable;
		}
		
		public boolean isDealsUpdated() {
			return dealsUpdated;
		}
		
		/**
		 * Sends the deal trigger only when this plan was built with updated deals.
		 */
		public void dealsUpdated() {
			if (dealsUpdated) {
				BridgemateSection.this.dealsUpdated();
			}
		}
		
		/**
		 * True when no table needs to be inserted, updated, removed or reset and no deals changed,
		 * so there is nothing to apply.
		 */
		public boolean isEmpty() {
			if (!dealsUpdated && tablesToRemove.isEmpty() && tablesToReset.isEmpty() && tablesToInsert.isEmpty() && tablesToUpdate.isEmpty()) {
				return true;
			}
			return false;
		}
		
		/**
		 * Rewrites the round data, Section row, Tables rows and player seats for this section on
		 * the given connection without committing. Reset tables already sit in the insert set, so
		 * a reset alone is enough to run this. A plan that only removes tables returns at once.
		 */
		public void performUpdate(Connection con) throws SQLException {
			if (tablesToUpdate.isEmpty() && tablesToInsert.isEmpty()) {
				return;
			}
			
			ExternScoreData data = externalScoreSection.getData();
			if (data == null) {
				return;
			}
			List<Integer> tables = data.getTische();
			
			Statement stm = null;
		    PreparedStatement prepStm = null;
			try {
				// Results recorded beyond the new final round would not match the changed
				// movement, so for updated tables they are dropped.
				if (updateFromRound != null) {
					externalScoreSection.logFiner("Remove non fitting ReceivedData records for section " + section);
					prepStm = con.prepareStatement("delete from ReceivedData where Section = ? and \"Table\" = ? and Round > ?");
					for (int t : tablesToUpdate) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, t);
						prepStm.setInt(3, data.getSchlussrunde());
						prepStm.executeUpdate();
					}
					prepStm.close();
				}
				
				// When member numbers are entered, a reset table loses the players of its
				// start-round pairs in all four seats.
				if (!tablesToReset.isEmpty() && enterMemberNumbers) {
					for (int tisch : tablesToReset) {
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
				}

				externalScoreSection.logFiner("Delete RoundData for section " + section + " and tables: " + Utilities.concatWithDelimiter(tables, ", "));
				prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
				for (int t : tables) {
					prepStm.setInt(1, section);
					prepStm.setInt(2, t);
					prepStm.executeUpdate();
				}
				prepStm.close();

				stm = con.createStatement();
				externalScoreSection.logFiner("Delete PlayerNumbers for section " + section);
				stm.executeUpdate("delete from PlayerNumbers where Section = " + Integer.toString(section));
				
				externalScoreSection.logFiner("Update/Insert section " + section);
				// The Section row is updated first and inserted only if no row matched. Winners is
				// 2 only for a non-team group in Mitchell mode.
				sessionNumber = getSession().getOrCreateWithoutCommitSessionEntry(externalScoreSection);
				int scoringType = getScoringType();
				Gruppe g = externalScoreSection.getGruppe();
				int winners = 
					g instanceof NichtTeamGruppe && ((NichtTeamGruppe)g).getErgebnis().isMitchellMode() ? 2 : 1;
				if (stm.executeUpdate("update Section set Letter = '" + externalScoreSection.getLetter() + "', Tables = " + tables.size() + ", MissingPair = 0, Session = " + sessionNumber + ", ScoringType = " + scoringType + ", Winners = " + winners + " where ID = " + Integer.toString(section)) < 1) {
					stm.executeUpdate("insert into Section (ID, Letter, Tables, MissingPair, Session, ScoringType, Winners) values (" + Integer.toString(section) + ", '" + externalScoreSection.getLetter() + "', " + tables.size() + ", 0, " + sessionNumber + ", " + scoringType + ", " + winners + ")");
				}
				stm.close();

				externalScoreSection.logFiner("Insert RoundData for section " + section);
				final String rowLogFormat = "Table=%d, Round=%d, NS=%d, EW=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s";
				prepStm = con.prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards) values(?, ?, ?, ?, ?, ?, ?, ?)");
				for (int t = 0; t < tables.size(); t++) {
					int tisch = tables.get(t);
					
					// Rounds before the start round get empty placeholder rows, so every table's
					// rounds begin at 1.
					for (int r = 1; r < data.getStartrunde(); r++) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, tisch);
						prepStm.setInt(3, r);
						prepStm.setInt(4, 0);
						prepStm.setInt(5, 0);
						prepStm.setInt(6, 0);
						prepStm.setInt(7, 0);
						prepStm.setString(8, null);
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, 0, 0, 0, 0, null));
						prepStm.executeUpdate();
					}
					
					for (int r = data.getStartrunde(); r <= data.getSchlussrunde(); r++) {
						TableRoundData record = data.getTableRoundData(tisch, r);
						int nsPair = record.getNSPair();
						int ewPair = record.getEWPair();
						int lowBoard, highBoard;
						String customBoards;
						if (record.isBye()) {
							lowBoard = 0;
							highBoard = 0;
							customBoards = null;
						}
						else {
							List<Integer> boards = record.getBoards();
							int count = boards.size();
							lowBoard = boards.get(0);
							highBoard = boards.get(count - 1);
							// A sorted, gap-free board list is stored as a low and high range, and
							// any other list as a comma-separated string. For example, [5,6,7]
							// stores 5 to 7, but [5,7,8] fails 8 == 5 + 2 and is stored as
							// "5,7,8".
							if (highBoard == lowBoard + count - 1) {
								customBoards = null;
							}
							else {
								lowBoard = 0;
								highBoard = 0;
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
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, nsPair, ewPair, lowBoard, highBoard, customBoards));
						prepStm.executeUpdate();
					}
					
					// A table whose update round lies past the final round gets one extra empty
					// row for that round. The assertion expects it to lie exactly one round past
					// the end.
					if (updateFromRound != null && data.getSchlussrunde() < updateFromRound[t]) {
						assert (data.getSchlussrunde() + 1 == updateFromRound[t]);
						int round = data.getSchlussrunde() + 1;
						prepStm.setInt(1, section);
						prepStm.setInt(2, tisch);
						prepStm.setInt(3, round);
						prepStm.setInt(4, 0);
						prepStm.setInt(5, 0);
						prepStm.setInt(6, 0);
						prepStm.setInt(7, 0);
						prepStm.setString(8, null);
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, round, 0, 0, 0, 0, null));
						prepStm.executeUpdate();
					}
					
				}

				prepStm.close();
				
				externalScoreSection.logFiner("Insert Tables for Section " + section);
				prepStm = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, \"Group\", UpdateFromRound) values(?, ?, ?, ? ,?)");
				for (int t = 0; t < tables.size(); t++) {
					int table = tables.get(t);
					if (tablesToInsert.contains(table)) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, table);
						prepStm.setInt(3, getSession().getClientId());
						int group = getSession().getScoregruppe(externalScoreSection, table);
						prepStm.setInt(4, group);
						// Without an update array every table starts at round 1, and otherwise the
						// entry at the same index as the movement's table list is used.
						int updRound = updateFromRound != null ? updateFromRound[t] : 1;
						prepStm.setInt(5, updRound);
						externalScoreSection.logFine(String.format("Section=%s Table=%d Scoregroup=%d UpdateFromRound=%d", externalScoreSection.getLetter(), table, group, updRound));
						prepStm.executeUpdate();
					}
				}

				prepStm.close();

				externalScoreSection.logFiner("Update Tables for Section " + section);
				prepStm = con.prepareStatement("update Tables set ComputerID = ?, \"Group\" = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?");
				for (int t = 0; t < tables.size(); t++) {
					int table = tables.get(t);
					if (tablesToUpdate.contains(table)) {
						prepStm.setInt(1, getSession().getClientId());
						int group = getSession().getScoregruppe(externalScoreSection, table);
						prepStm.setInt(2, group);
						int updRound = updateFromRound != null ? updateFromRound[t] : 1;
						prepStm.setInt(3, updRound);
						prepStm.setInt(4, section);
						prepStm.setInt(5, table);
						externalScoreSection.logFine(String.format("Section=%s Table=%d Scoregroup=%d UpdateFromRound=%d", externalScoreSection.getLetter(), table, group, updRound));
						prepStm.executeUpdate();
					}
				}
				prepStm.close();

				// Once real tables are written, the dummy table loses its round data and gets the
				// fixed round value written here.
				prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = 511");
				prepStm.setInt(1, section);
				prepStm.executeUpdate();
				prepStm.close();
				
				prepStm = con.prepareStatement("update Tables set UpdateFromRound = 999 where Section = ? and \"Table\" = 511");
				prepStm.setInt(1, section);
				prepStm.executeUpdate();
				prepStm.close();
				
				// Every table gets an empty row for each of the four seats, and the name cache is
				// cleared so the names that follow are all written.
				prepStm = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction) values (" + Integer.toString(section) + ", ?, ?)");
				for (int t : tables) {
					for (String d : new String[] {"N", "S", "E", "W"}) {
						prepStm.setInt(1, t);
						prepStm.setString(2, d);
						prepStm.executeUpdate();
					}
				}
				prepStm.close();
				
				namenMap.clear();
				updateSpielerNamenWithoutCommit(con);
			}
			catch (SQLException e) {
				Utilities.close(stm);
				Utilities.close(prepStm);
				throw e;
			}
		}
	}
	
	/**
	 * Maps the group's score method to the stored scoring type, testing in this order: Butler
	 * gives 2, IMPs gives 3 with a single score group or 4 otherwise, and Match gives 3. Anything
	 * else gives 1.
	 */
	private int getScoringType() {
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

	public static class BridgemateSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
		/**
		 * Keeps its entries in the order they were added.
		 */
		public Map<String, Integer> scopeMap = new LinkedHashMap<>();
	}

	private final ExternalScoreSection externalScoreSection;
	private final int section;
	/**
	 * Set by performUpdate from the session entry, and 0 until that has run.
	 */
	private int sessionNumber;
	private boolean enterMemberNumbers;
	private boolean enterHandRecords;
	/**
	 * Last player name successfully written per seat, keyed by table number and seat letter, used
	 * to skip unchanged updates.
	 */
	private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();
	
}
