/*
 * Polls the TabScore database for rows not yet flagged as processed, in three blocks: played
 * results from ReceivedData, player numbers and names from PlayerNumbers, and hand records from
 * HandRecord. Each row is parsed and handed to the inherited retrievedScore, retrievePlayer or
 * retrieveDeal callback. The keys of all rows read are then flagged as processed and the block is
 * committed. prepare opens the connection and the six statements, retrieve uses them, and cleanUp
 * closes them.
 */
package de.pelmetra.tabscore;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.external.score.PlayerNumberKey;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TabScoreRetrieveThread extends ExternalScoreRetrieveThread<TabScoreSession> {
	
	/**
	 * Taken from the session in prepare and shared by all six statements, so each commit in
	 * retrieve covers the updates made through any of them.
	 */
	private Connection retrieveConnection;
	
	/**
	 * Reads unprocessed results ordered by ID, so scores are passed on in ID order.
	 */
	private PreparedStatement prepStmt;
	private PreparedStatement updateProcessedStmt;
	private PreparedStatement paarNummernStmt;
	private PreparedStatement paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt;
	private PreparedStatement verteilungenUpdateStmt;

	public TabScoreRetrieveThread(TabScoreSession session) {
		super(session);
	}

	@Override
	protected long getInterval() {
		return TabScorePreferences.getAbrufIntervall();
	}

	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			prepStmt = retrieveConnection.prepareStatement("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			paarNummernStmt = retrieveConnection.prepareStatement("select Section, \"Table\", Direction, Round, Number, \"Name\" from PlayerNumbers where Number is not null and Updated = false and Processed = false");
			paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and Direction = ? and Round = ?");
			verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Processed = false");
			verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
		} catch (SQLException e) {
			throw new ExternalScoreException("SQLException in prepare", e);
		}
	}

	@Override
	protected void cleanUp() {
		// The statements are closed before the connection they were prepared on.
		Utilities.close(prepStmt);
		Utilities.close(updateProcessedStmt);
		Utilities.close(paarNummernStmt);
		Utilities.close(paarNummernUpdateStmt);
		Utilities.close(verteilungenStmt);
		Utilities.close(verteilungenUpdateStmt);
		Utilities.close(retrieveConnection);
	}

	@Override
	protected void retrieve() throws ExternalScoreException {
		try {
			
			// ******** Ergebnisse ********
			
			ResultSet rs = prepStmt.executeQuery();
			// IDs are only collected while the cursor is open; the Processed updates run after
			// rs.close().
			List<Integer> processedIds = new ArrayList<>();
			while (rs.next()) {
				int id = rs.getInt(1);
				int section = rs.getInt(2);
				int table = rs.getInt(3);
				int round = rs.getInt(4);
				int board = rs.getInt(5);
				int pairNS = rs.getInt(6);
				int pairEW = rs.getInt(7);
				String nsew = rs.getString(8);
				String contract = rs.getString(9);
				String result = rs.getString(10);
				String leadCard = rs.getString(11);
				String remarks = rs.getString(12);
				boolean erased = rs.getBoolean(13);
				
				processedIds.add(id);

				// An erased row is still forwarded with its seat and board keys, but with null
				// score, contract and lead card.
				if (erased)
					retrievedScore(section, table, round, board, pairNS, pairEW, false, null, null, null);
				else {
					KuenstlicherScore kScore;
					// Remarks become an artificial score, the NS/EW column together with Contract
					// and Result become the played contract, and LeadCard becomes the opening
					// lead.
					kScore = TabScore.parseRemarks(remarks);
					PlayedContract kontrakt = TabScore.parse(nsew, contract, result);
					Card ausspiel = TabScore.parseLeadCard(leadCard);			

					retrievedScore(section, table, round, board, pairNS, pairEW, false, kScore, kontrakt, ausspiel);
				}
			}
			rs.close();
			
			for (Integer id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			retrieveConnection.commit();
			
			// ******** Paarnummern/Namen ********

			rs = paarNummernStmt.executeQuery();
			List<PlayerNumberKey> processed = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int table = rs.getInt(2);
				String direction = rs.getString(3);
				int round = rs.getInt(4);
				String bmNummer = rs.getString(5);
				String bmName = Utilities.trim(rs.getString(6));
				
				// Direction text is read with the PBN locale; null means the text is not a known
				// direction.
				Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				
				// The key is recorded before validation, so rows with an illegal direction are
				// also flagged processed and are not fetched again.
				processed.add(new PlayerNumberKey(section, table, direction, round));
				
				if (dir == null)
					session.logError(Bridgemate.BM_SECTION() + " " + (char) ('A' + section - 1) + Movements.TABLE() + " " + table + ": " + Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
				else {
					// An empty number, or the name "n/a" in any letter case, clears the cached
					// name for that seat instead of registering a player.
					if (Utilities.isEmptyString(bmNummer) || "n/a".equalsIgnoreCase(bmName))
						session.resetNameCache(section, table, dir);
					else {
						int i;
						// Counts leading zeros but stops before the last character, so at least
						// one digit remains: "0042" gives i=2 and "42", while "000" gives i=2 and
						// "0".
						for (i = 0; i < bmNummer.length() - 1 && bmNummer.charAt(i) == '0'; i++);
						if (i > 0) {
							// The name loses its zeros only when it equals the number: a name of
							// "0042" with number "0042" becomes "42", while any other name stays
							// as it is.
							if (bmNummer.equals(bmName))
								bmName = bmName.substring(i);
							
							bmNummer = bmNummer.substring(i);
						}
						
						retrievePlayer(section, table, round, dir, bmNummer, bmName);
					}
				}
			}
			rs.close();
			
			for (PlayerNumberKey key : processed) {
				paarNummernUpdateStmt.setInt(1, key.section());
				paarNummernUpdateStmt.setInt(2, key.table());
				paarNummernUpdateStmt.setString(3, key.direction());
				paarNummernUpdateStmt.setInt(4, key.round());
				paarNummernUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			
			// ******** Verteilungen ********

			rs = verteilungenStmt.executeQuery();
			// Each (section, board) pair identifies the HandRecord row to flag once the deal has
			// been passed on.
			List<Pair<Integer, Integer>> processedBoards = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int board = rs.getInt(2);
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
				
				processedBoards.add(new Pair<>(section, board));
				
				// The sixteen suit strings are passed seat by seat (North, East, South, West),
				// each in the order spades, hearts, diamonds, clubs.
				Deal deal = TabScore.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs,
						eastSpades, eastHearts, eastDiamonds, eastClubs,
						southSpades, southHearts, southDiamonds, southClubs,
						westSpades, westHearts, westDiamonds, westClubs);

				retrieveDeal(section, board, deal);
			}
			rs.close();
			
			for (Pair<Integer, Integer> p : processedBoards) {
				verteilungenUpdateStmt.setInt(1, p.first());
				verteilungenUpdateStmt.setInt(2, p.second());
				verteilungenUpdateStmt.executeUpdate();
			}
			// Each of the three blocks commits on its own. If an SQLException occurs in a later
			// block, the flags already committed by earlier blocks remain set.
			retrieveConnection.commit();
		} catch (SQLException e) {
			throw new ExternalScoreException("SQLException in retrieve", e);
		}
	}

}
