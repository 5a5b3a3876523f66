/*
 * Polls a Bridgemate database over JDBC and hands new results, player numbers and hand records to
 * the inherited retrieve handlers. prepare takes the session's connection and prepares six
 * statements. retrieve uses those statements, so prepare must run before it, and cleanUp closes
 * them. Each retrieve pass works through three tables in a fixed order. Unprocessed ReceivedData
 * rows come first, then unprocessed PlayerNumbers rows; each of these batches is flagged Processed
 * and committed once its result set is closed. Last come all HandRecord rows, which are checked
 * against the session's deal cache so that only changed boards go on.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.external.score.PlayerNumberKey;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BridgemateRetrieveThread extends ExternalScoreRetrieveThread<BridgemateSession> {
	/**
	 * Obtained from the session in prepare and closed in cleanUp, after every statement built on
	 * it.
	 */
	private Connection retrieveConnection;
	private PreparedStatement prepStmt;
	private PreparedStatement updateProcessedStmt;
	private PreparedStatement paarNummernStmt;
	private PreparedStatement paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt;
	
	public BridgemateRetrieveThread(BridgemateSession session) {
		super(session);
	}
	
	@Override
	protected long getInterval() {
		// Converts the preference value to an int, which is then widened to the long return type.
		return BridgematePreferences.getAbrufIntervall().intValue();
	}

	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			//Ergebnisse
			prepStmt = retrieveConnection.prepareStatement("select " +
					"ID, " +
					"Section, " +
					"\"Table\", " +
					"Round, " +
					"Board, " +
					"PairNS, " +
					"PairEW, " +
					"\"NS/EW\", " +
					"Contract, " +
					"Result, " +
					"LeadCard, " +
					"Remarks, " +
					"Erased " +
					"from ReceivedData " +
					"where Processed = false " +
					"order by ID");
			// Run once per ID collected in retrieve, so a row is flagged only after the whole
			// result set has been read.
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			//Paarnummern
			paarNummernStmt = retrieveConnection.prepareStatement("select Section, " +
					"\"Table\", " +
					"Direction, " +
					"Round, " +
					"Number, " +
					"\"Name\" " +
					"from PlayerNumbers " +
					"where Processed = false");
			// Matches on the same four columns that PlayerNumberKey records, so each flagged row
			// is one that was read.
			paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true " +
					"where Section = ? and \"Table\" = ? and Direction = ? and Round = ?");
			//Verteilungen
			verteilungenStmt = retrieveConnection.prepareStatement("select " +
					"Section, " +
					"Board, " + 
					"NorthSpades, " +
					"NorthHearts, " + 
					"NorthDiamonds, " + 
					"NorthClubs, " +
					"EastSpades, " +
					"EastHearts, " + 
					"EastDiamonds, " + 
					"EastClubs, " +
					"SouthSpades, " +
					"SouthHearts, " + 
					"SouthDiamonds, " + 
					"SouthClubs, " +
					"WestSpades, " +
					"WestHearts, " + 
					"WestDiamonds, " + 
					"WestClubs " +
					"from HandRecord");
		
		} catch (SQLException e) {
			// Wraps the SQL failure so callers only need to handle ExternalScoreException.
			throw new ExternalScoreException("SQLException in prepare", e);
		}
	}

	@Override
	protected void cleanUp() {
		Utilities.close(prepStmt);
		Utilities.close(updateProcessedStmt);
		Utilities.close(paarNummernStmt);
		Utilities.close(paarNummernUpdateStmt);
		Utilities.close(verteilungenStmt);
		// The connection is closed after the statements prepared on it.
		Utilities.close(retrieveConnection);
	}

	@Override
	protected void retrieve() throws ExternalScoreException {
		try {
			ResultSet rs = prepStmt.executeQuery();
			// IDs are buffered rather than updated while the cursor is open. If the loop throws,
			// nothing is flagged and the rows are read again on the next pass.
			List<Integer> processedIds = new ArrayList<>();
			while (rs.next()) {
				int id = rs.getInt(1);
				int section = rs.getInt(2);
				int table = rs.getInt(3);
				int round = rs.getInt(4);
				int board = rs.getInt(5);
				int pairNS = rs.getInt(6);
				int pairEW = rs.getInt(7);
				String nsew = Utilities.trim(rs.getString(8));
				String contract = Utilities.trim(rs.getString(9));
				String result = Utilities.trim(rs.getString(10));
				String leadCard = Utilities.trim(rs.getString(11));
				String remarks = Utilities.trim(rs.getString(12));
				boolean erased = rs.getBoolean(13);
				processedIds.add(id);
				// A row is reported as wrong-direction purely on this remark text, for erased and
				// live rows alike.
				boolean wrongDirection = remarks.contains("Wrong direction");
				if (erased) {
					// An erased result is forwarded with null score, contract and lead card.
					retrievedScore(section, table, round, board, pairNS, pairEW, wrongDirection, null, null, null);
				} else {
					KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
					PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
					Card ausspiel = Bridgemate.parseLeadCard(leadCard);
					retrievedScore(section, table, round, board, pairNS, pairEW, wrongDirection, kScore, kontrakt, ausspiel);
				}
			}
			rs.close();
			for (Integer id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			// Commits the Processed flags for the results before player numbers are read.
			retrieveConnection.commit();
			//Paarnummern
			rs = paarNummernStmt.executeQuery();
			List<PlayerNumberKey> processed = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int table = rs.getInt(2);
				String direction = rs.getString(3);
				int round = rs.getInt(4);
				String bmNummer = rs.getString(5);
				String bmName = Utilities.trim(rs.getString(6));
				Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				// The key keeps the raw direction string, not the parsed one, because the update
				// must match the stored column value. It is added before validation, so a row with
				// an illegal direction is still flagged and is logged only once.
				processed.add(new PlayerNumberKey(section, table, direction, round));
				if (dir == null) {
					// Turns the section number into a letter, for example 1 gives 'A' and 3 gives
					// 'C'.
					session.logError(de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + (char)('A' + section - 1) + " " +
							Movements.TABLE() + " " + table +
							": " + de.pelmetra.i18n.Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
					continue;
				}
				// A row with both number and name empty clears the cached names for that seat
				// instead of registering a player.
				if (Utilities.isEmptyString(bmNummer) && Utilities.isEmptyString(bmName)) {
					session.resetNameCache(section, table, dir);
				} else {
					retrievePlayer(section, table, round, dir, bmNummer, bmName);
				}
			}
			rs.close();
			for (PlayerNumberKey key : processed) {
				paarNummernUpdateStmt.setInt(1, key.section());
				paarNummernUpdateStmt.setInt(2, key.table());
				paarNummernUpdateStmt.setString(3,  key.direction());
				paarNummernUpdateStmt.setInt(4, key.round());
				paarNummernUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			//Verteilungen
			rs = verteilungenStmt.executeQuery();
			// HandRecord rows carry no Processed flag, so every pass rereads all boards and relies
			// on this cache keyed by section and board.
			Map<Pair<Integer, Integer>, Deal> processedHandRecords = session.getProcessedHandRecords();
			boolean hasNewBoards = false;
			while (rs.next()) {
				int section = rs.getInt(1);
				int board = rs.getInt(2);
				Pair<Integer, Integer> key = new Pair<>(section, board);
				String northSpades = rs.getString(3);
				String northHearts = rs.getString(4);
				String northDiamonds = rs.getString(5);
				String northClubs = rs.getString(6);
				String eastSpades = rs.getString(7);
				String eastHearts = rs.getString(8);
				String eastDiamonds = rs.getString(9);
				String eastClubs = rs.getString(10);
				String southSpades = rs.getString(11);
				String southHearts = rs.getString(12);
				String southDiamonds = rs.getString(13);
				String southClubs = rs.getString(14);
				String westSpades = rs.getString(15);
				String westHearts = rs.getString(16);
				String westDiamonds = rs.getString(17);
				String westClubs = rs.getString(18);
				Deal deal = Bridgemate.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);
				// put replaces the cached deal and returns the earlier one, which is null the
				// first time a board is seen. A deal equal to the cached one is skipped, so only
				// new or changed boards set hasNewBoards.
				Deal previousDeal = processedHandRecords.put(key, deal);
				if (deal.equals(previousDeal)) {
					continue;
				}
				hasNewBoards = true;
				retrieveDeal(section, board, deal);
			}
			rs.close();
			// The delete event is queued only when double dummy viewing is off and at least one
			// board changed in this pass.
			if (!BridgematePreferences.getViewDoubleDummy() && hasNewBoards) {
				new BridgemateDeleteHandEvaluationEvent(session).enqueue();
			}
		} catch (SQLException e) {
			throw new ExternalScoreException("SQLException in retrieve", e);
		}
		
	}

	/**
	 * Returns true when the seat letter names one side but the declarer number equals the other
	 * side's pair. For example "N", declarer 5, pairEW 5 gives true. Any letter other than N, S, E
	 * or W gives false.
	 */
	public static boolean isWrongDirection(String nsew, int declarer, int pairNS, int pairEW) {
		if ((("N".equals(nsew) || "S".equals(nsew)) && declarer == pairEW)
				|| (("E".equals(nsew) || "W".equals(nsew)) && declarer == pairNS)) {
			return true;
		}
		return false;
	}
}
