/*
 * Reads new data from a BridgePal database and passes it to the scoring side through the
 * superclass callbacks retrievedScore, retrievePlayer and retrieveDeal. prepare opens the session
 * connection and compiles every statement that retrieve reuses on each poll, and cleanUp closes
 * them, so prepare has to run before retrieve. Each retrieve makes three passes: unprocessed
 * results from ReceivedData, unprocessed player numbers from PlayerNumbers, and the full
 * HandRecord table. Result and player rows are flagged Processed only after their whole result set
 * has been read, followed by a commit. Hand records are checked against a map held by the session,
 * so only new or changed deals are passed on.
 */
package de.pelmetra.bridgepal;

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
import de.pelmetra.preferences.BridgePalPreferences;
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

public class BridgePalRetrieveThread extends ExternalScoreRetrieveThread<BridgePalSession> {
    /**
     * Connection taken from the session in prepare; cleanUp closes it after the statements.
     */
    private Connection retrieveConnection;
    private PreparedStatement prepStmt;
    private PreparedStatement updateProcessedStmt;
    private PreparedStatement paarNummernStmt;
    private PreparedStatement paarNummernUpdateStmt;
    private PreparedStatement verteilungenStmt;
    private PreparedStatement verteilungenUpdateStmt;

    public BridgePalRetrieveThread(BridgePalSession session) {
        super(session);
    }

    @Override
    protected long getInterval() {
        // The polling interval comes from the preferences and is widened from int to long.
        return BridgePalPreferences.getAbrufIntervall().intValue();
    }

    @Override
    protected void prepare() throws ExternalScoreException {
        try {
            retrieveConnection = session.getConnection();
            // Only rows not yet flagged Processed are read, in ID order, so scores reach
            // retrievedScore in the order they were stored; Table and NS/EW are quoted because one
            // is an SQL keyword and the other contains a slash.
            prepStmt =
                retrieveConnection
                    .prepareStatement("select ID, Section, \"Table\", Round, Board, "
                        + "PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false "
                        + "order by ID");
            updateProcessedStmt =
                retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
            // Picks only seats that have a number, are not marked Updated and have not yet been
            // consumed.
            paarNummernStmt =
                retrieveConnection
                    .prepareStatement("select Section, \"Table\", Direction, Round, Number, "
                        + "\"Name\" from PlayerNumbers where Number is not null and Updated = false and "
                        + "Processed = false");
            // The four key columns match the fields kept in PlayerNumberKey, so each row read can
            // be flagged on its own.
            paarNummernUpdateStmt =
                retrieveConnection
                    .prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and "
                        + "Direction = ? and Round = ?");
            // The whole hand record table is read on every poll; duplicates are filtered in
            // retrieve against the session map.
            verteilungenStmt =
                retrieveConnection
                    .prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, "
                        + "NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, "
                        + "SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, "
                        + "WestClubs from HandRecord");
        } catch (SQLException e) {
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
            // Spielergebnisse abrufen
            ResultSet rs = prepStmt.executeQuery();
            // IDs are gathered first and flagged after the query is closed, so no update runs
            // while the cursor is still open.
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
                // The ID is recorded before the erased check, so erased rows are flagged as
                // processed as well.
                processedIds.add(id);
                if (erased) {
                    // An erased result is passed on with null score, contract and lead card, and
                    // the parsing below is skipped.
                    retrievedScore(section, table, round, board, pairNS, pairEW, false, null, null, null);
                    continue;
                }

                // Remarks, contract and lead card are parsed separately; the contract parse needs
                // the declaring side from the NS/EW column.
                KuenstlicherScore kScore = BridgePal.parseRemarks(remarks);
                PlayedContract kontrakt = BridgePal.parse(nsew, contract, result);
                Card ausspiel = BridgePal.parseLeadCard(leadCard);
                retrievedScore(section, table, round, board, pairNS, pairEW, false, kScore, kontrakt, ausspiel);
            }
            rs.close();

            for (Integer id : processedIds) {
                updateProcessedStmt.setInt(1, id);
                updateProcessedStmt.executeUpdate();
            }
            // The Processed flags become permanent only here; if an SQLException occurs before
            // this point, the same rows are read and passed on again on the next poll.
            retrieveConnection.commit();

            // Spielernummern abrufen
            rs = paarNummernStmt.executeQuery();
            List<PlayerNumberKey> processed = new ArrayList<>();
            while (rs.next()) {
                int section = rs.getInt(1);
                int table = rs.getInt(2);
                String direction = rs.getString(3);
                int round = rs.getInt(4);
                String bmNummer = rs.getString(5);
                String bmName = Utilities.trim(rs.getString(6));
                // The direction text is read with the PBN locale, and unknown values give null.
                Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
                // The key is added before validation, so a row with an illegal direction is
                // flagged too and logged only once.
                processed.add(new PlayerNumberKey(section, table, direction, round));
                if (dir == null) {
                    // The section number is shown as a letter: 1 gives A and 3 gives C.
                    session.logError(Bridgemate.BM_SECTION() + " " + (char) ('A' + section - 1)
                        + Movements.TABLE() + " " + table + ": " + Bridgemate.ILLEGAL_DIRECTION() + ": "
                        + direction);
                    continue;
                }

                // An empty number clears the cached name for that seat and does not call
                // retrievePlayer.
                if (Utilities.isEmptyString(bmNummer)) {
                    session.resetNameCache(section, table, dir);
                    continue;
                }

                // Führende Nullen entfernen, mindestens eine Stelle bleibt erhalten
                int i;
                // The loop stops before the last character, so one digit is always kept: "0042"
                // gives i = 2 and "42", and "000" gives i = 2 and "0".
                for (i = 0; i < bmNummer.length() - 1; i++) {
                    if (bmNummer.charAt(i) != '0') {
                        break;
                    }
                }
                if (i > 0) {
                    // The name is trimmed the same way only when it is just the number text, so
                    // both "0042" values become "42".
                    if (bmNummer.equals(bmName)) {
                        bmName = bmName.substring(i);
                    }
                    bmNummer = bmNummer.substring(i);
                }
                retrievePlayer(section, table, round, dir, bmNummer, bmName);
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

            // Verteilungen
            Map<Pair<Integer, Integer>, Deal> processedHandRecords = session.getProcessedHandRecords();

            rs = verteilungenStmt.executeQuery();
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

                Deal deal =
                    de.pelmetra.bridgemate.Bridgemate.parseDeal(board, northSpades, northHearts, northDiamonds,
                        northClubs, eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts,
                        southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);
                // put stores the new deal and returns the old one; an unchanged deal is skipped,
                // while a new board (previous null) or a changed one goes on to retrieveDeal.
                Deal previousDeal = processedHandRecords.put(key, deal);
                if (deal.equals(previousDeal)) {
                    continue;
                }
                retrieveDeal(section, board, deal);
            }
            rs.close();
            retrieveConnection.commit();
        } catch (SQLException e) {
            // Any SQL failure is wrapped in ExternalScoreException; commits that already ran stay
            // in effect.
            throw new ExternalScoreException("SQLException in retrieve", e);
        }
    }
}
