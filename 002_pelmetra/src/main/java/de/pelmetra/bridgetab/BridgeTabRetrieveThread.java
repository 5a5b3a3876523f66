/*
 * Polls a database for scoring-device data at an interval read from preferences. prepare must run
 * before retrieve: it takes the session's connection and prepares statements shared with the other
 * methods, and cleanUp closes them all. Each retrieve makes three passes: received scores, player
 * numbers and hand records. Each pass reads unprocessed rows and hands them to the base class. It
 * then marks those rows Processed and commits, so the next poll does not see them again.
 */
package de.pelmetra.bridgetab;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *
 * Thread fürs regelmäßige Holen der Scoredaten. BridgeTab befüllt eine Tabelle mit den Ergebnissen
 *
 */
public class BridgeTabRetrieveThread extends ExternalScoreRetrieveThread<BridgeTabSession> {

	/**
	 * Comes from the session in prepare and is closed in cleanUp, only after every statement has
	 * been closed.
	 */
	private Connection retrieveConnection;
	private PreparedStatement prepStmt;
	private PreparedStatement updateProcessedStmt;
	private PreparedStatement paarNummernStmt;
	private PreparedStatement paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt;
	private PreparedStatement verteilungenUpdateStmt;

	public BridgeTabRetrieveThread(final BridgeTabSession session) {
		super(session);
	}

	@Override
	protected long getInterval() {
		// The Integer preference is narrowed with intValue and widened to the long return type.
		return BridgeTabPreferences.getAbrufIntervall().intValue();
	}

	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			// Ordering by ID hands scores over in the order of their IDs. The column order here
			// must match the indexes used in retrieve.
			prepStmt = retrieveConnection.prepareStatement("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			// Selects only rows that have a number and are neither Updated nor Processed.
			paarNummernStmt = retrieveConnection.prepareStatement("select Section, \"Table\", Direction, Number, \"Name\" from PlayerNumbers where Number is not null and Updated = false and Processed = false");
			paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and Direction = ?");
			verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Processed = false");
			verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
		}
		catch (SQLException e) {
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
		Utilities.close(verteilungenUpdateStmt);
		Utilities.close(retrieveConnection);
	}

	@Override
	protected void retrieve() throws ExternalScoreException {
		try {
			ResultSet rs = prepStmt.executeQuery();
			// IDs are collected while reading and marked only after the result set is closed, so
			// the update never runs while the query is still being read.
			List<Integer> processedIds = new ArrayList<>();
			while (rs.next()) {
				final int id = rs.getInt(1);
				final int section = rs.getInt(2);
				final int table = rs.getInt(3);
				final int round = rs.getInt(4);
				final int board = rs.getInt(5);
				final int pairNS = rs.getInt(6);
				final int pairEW = rs.getInt(7);
				final var nsew = rs.getString(8);
				final var contract = rs.getString(9);
				final var result = rs.getString(10);
				final var leadCard = rs.getString(11);
				final var remarks = rs.getString(12);
				final boolean erased = rs.getBoolean(13);
				processedIds.add(id);
				// Erased rows are still marked processed. They are passed on with null score,
				// contract and lead card.
				if (erased) {
					retrievedScore(section, table, round, board, pairNS, pairEW, false, null, null, null);
					continue;
				}
				KuenstlicherScore kScore = BridgeTab.parseRemarks(remarks);
				// lese den Kontrakt
				PlayedContract kontrakt = BridgeTab.parse(nsew, contract, result);
				// lese die Ausspielkarte
				Card ausspiel = BridgeTab.parseLeadCard(leadCard);

				retrievedScore(section, table, round, board, pairNS, pairEW, false, kScore, kontrakt, ausspiel);
			}
			rs.close();
			for (var id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			// Each pass commits on its own, so scores already marked stay committed even if a
			// later pass fails.
			retrieveConnection.commit();

			rs = paarNummernStmt.executeQuery();
			var processed = new ArrayList<Triple<Integer, Integer, String>>();
			while (rs.next()) {
				final int section = rs.getInt(1);
				final int table = rs.getInt(2);
				final var direction = rs.getString(3);
				var bmNummer = rs.getString(4);
				var bmName = rs.getString(5);
				var dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				// The row is recorded before it is validated, so rows with an invalid direction,
				// an empty number or "n/a" are marked processed too and not read again.
				processed.add(new Triple<>(section, table, direction));
				if (dir == null) {
					// The section number becomes a letter: 1 becomes 'A' and 3 becomes 'C'.
					session.logError(Bridgemate.BM_SECTION() + " " + (char)((int)'A'+section-1) + Movements.TABLE() + " " + table + ": " + Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
					continue;
				}
				// An empty number, or a name of "n/a" in any case, resets the cached name for that
				// seat instead of reporting a player.
				if (Utilities.isEmptyString(bmNummer) || "n/a".equalsIgnoreCase(bmName)) {
					session.resetNameCache(section, table, dir);
					continue;
				}
				// strip leading zeros, keeping at least one character
				int i = 0;
				// The loop stops before the last character, so "000" becomes "0" and "0042"
				// becomes "42". The name is trimmed by the same amount only when it equals the
				// number, so number and name both "0042" both become "42".
				while (i < bmNummer.length()-1 && bmNummer.charAt(i) == '0') {
					i++;
				}
				if (i > 0) {
					if (bmNummer.equals(bmName)) {
						bmName = bmName.substring(i);
					}
					bmNummer = bmNummer.substring(i);
				}
				// Round 0 is passed for every player-number row.
				retrievePlayer(section, table, 0, dir, bmNummer, bmName);
			}
			rs.close();
			for (Triple<Integer, Integer, String> t : processed) {
				paarNummernUpdateStmt.setInt(1, t.first());
				paarNummernUpdateStmt.setInt(2, t.second());
				paarNummernUpdateStmt.setString(3, t.third());
				paarNummernUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();

			rs = verteilungenStmt.executeQuery();
			var processedBoards = new ArrayList<Pair<Integer, Integer>>();
			while (rs.next()) {
				final int section = rs.getInt(1);
				final int board = rs.getInt(2);
				final var northSpades = rs.getString(3);
				final var northHearts = rs.getString(4);
				final var northDiamonds = rs.getString(5);
				final var northClubs = rs.getString(6);
				final var eastSpades = rs.getString(7);
				final var eastHearts = rs.getString(8);
				final var eastDiamonds = rs.getString(9);
				final var eastClubs = rs.getString(10);
				final var southSpades = rs.getString(11);
				final var southHearts = rs.getString(12);
				final var southDiamonds = rs.getString(13);
				final var southClubs = rs.getString(14);
				final var westSpades = rs.getString(15);
				final var westHearts = rs.getString(16);
				final var westDiamonds = rs.getString(17);
				final var westClubs = rs.getString(18);

				// The board is recorded before parsing, so it is marked processed whatever
				// parseDeal returns.
				processedBoards.add(new Pair<>(section, board));

				Deal deal = BridgeTab.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs,
						eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs,
						westSpades, westHearts, westDiamonds, westClubs);

				retrieveDeal(section, board, deal);

			}
			rs.close();
			for (var p : processedBoards) {
				verteilungenUpdateStmt.setInt(1, p.first());
				verteilungenUpdateStmt.setInt(2, p.second());
				verteilungenUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			// The deals file is rewritten only if this poll read at least one hand record.
			// invokeLater runs it on the Swing event thread after the commit.
			if (!processedBoards.isEmpty()) {
				SwingUtilities.invokeLater(session::writeDealsForBOS);
			}
		}
		catch (SQLException e) {
			// Any SQL failure in any pass is rethrown wrapped. Passes committed earlier in this
			// call are not rolled back here.
			throw new ExternalScoreException("SQLException in retrieve", e);
		}
	}
}
