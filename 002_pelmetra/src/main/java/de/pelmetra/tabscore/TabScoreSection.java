/*
 * Adds the extra tables of the TabScore database to the BridgeTab section: the section's row in
 * Settings and its deals in HandRecord. Connection, client id and player numbers all come from the
 * owning TabScoreSession, so every write here uses and commits on the session's single connection.
 * Loading the movement writes settings and hand records first, while an update rewrites only the
 * hand records; both then hand over to the inherited movement code. On a database error the change
 * is rolled back, the shared connection is dropped and the exception reaches the caller.
 */
package de.pelmetra.tabscore;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridgetab.BridgeTabSection;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Messages;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Eine Section in der TabScore-Datenbank: die Tabellen der BridgeTab-Section, PlayerNumbers mit
 * Runde, dazu Settings und HandRecord.
 */
public class TabScoreSection extends BridgeTabSection {

	/**
	 * Fixed at construction: true only if the hand-record preference is on and the PelmeTra
	 * section reports isUniqueForBoardNr.
	 */
	private final boolean enterHandRecords;

	public TabScoreSection(TabScoreSession session, ExternalScoreSection externalScoreSection, PelmeTraScoreSection r7Section, char letter) {
		super(externalScoreSection, letter, r7Section.isEingabeSpielernummernFreischaltbar(), true);
		this.enterHandRecords = TabScorePreferences.getBM2EnterHandRecord() && r7Section.isUniqueForBoardNr();
	}

	public boolean getEnterHandRecords() {
		return enterHandRecords;
	}

	/**
	 * TabScoreSession.createSection builds the external section with that session as owner, which
	 * is what makes this cast hold.
	 */
	private TabScoreSession getSession() {
		return (TabScoreSession) getExternalScoreSection().getSession();
	}

	@Override
	protected Connection getConnection() throws SQLException {
		return getSession().getConnection();
	}

	@Override
	protected void closeConnection() {
		getSession().closeConnection();
	}

	@Override
	protected int getClientId() {
		return getSession().getClientId();
	}

	@Override
	protected String getNumber(Spieler spieler) {
		return getExternalScoreSection().getNumber(spieler);
	}

	/**
	 * Vollständiges Laden: dazu die Einstellungen und die Handverteilungen der Section.
	 */
	@Override
	public void performLoadMovement() throws ExternalScoreException {
		// Settings and hand records are written before the inherited load, so a database failure
		// in either stops the load before the movement is touched.
		try {
			updateSettings();
			updateHandRecords();
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
		super.performLoadMovement();
	}

	@Override
	public void performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
		try {
			// An update refreshes only the hand records; Settings keeps whatever the last load or
			// updateSettings wrote.
			updateHandRecords();
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
		super.performUpdateMovement(updateFromRounds);
	}

	/**
	 * Ersetzt die Zeile der Section in Settings durch die aktuellen Einstellungen.
	 */
	void updateSettings() throws SQLException {
		Connection con = getConnection();
		try {
			// Delete and insert run in one transaction, so the section ends up with exactly one
			// Settings row and a single commit covers both.
			try (PreparedStatement ps = con.prepareStatement("delete from Settings where Section = ?")) {
				ps.setInt(1, getSection());
				ps.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement("insert into Settings (Section, ShowResults, ShowPercentage, EnterResultsMethod, "
					+ "LeadCard, BM2ValidateLeadCard, BM2EnterHandRecord, BM2ViewHandRecord, BM2Ranking, TabletsMove, "
					+ "HandRecordReversePerspective, ShowTimer, SecondsPerBoard, AdditionalSecondsPerRound) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
				ps.setInt(1, getSection());
				// Team sections use their own show-results preference.
				ps.setBoolean(2, getExternalScoreSection().isTeamSection() ? TabScorePreferences.getShowResultsTeam() : TabScorePreferences.getShowResults());
				ps.setBoolean(3, TabScorePreferences.getShowPercentage());
				ps.setInt(4, TabScorePreferences.getEnterResultsMethod());
				ps.setBoolean(5, TabScorePreferences.getLeadCard());
				ps.setBoolean(6, TabScorePreferences.getBM2ValidateLeadCard());
				// Writes the value fixed at construction, not the current preference, so a later
				// preference change only affects sections created afterwards.
				ps.setBoolean(7, enterHandRecords);
				ps.setBoolean(8, TabScorePreferences.getBM2ViewHandRecord());
				// Stores the ranking choice as its enum ordinal, so reordering that enum changes
				// the written values.
				ps.setInt(9, TabScorePreferences.getBM2Ranking().ordinal());
				ps.setBoolean(10, TabScorePreferences.getTabletsMove());
				ps.setBoolean(11, TabScorePreferences.getHandRecordReversePerspective());
				ps.setBoolean(12, TabScorePreferences.getShowTimer());
				ps.setInt(13, TabScorePreferences.getSecondsPerBoard());
				ps.setInt(14, TabScorePreferences.getAdditionalSecondsPerRound());
				ps.executeUpdate();
			}
			con.commit();
		} catch (SQLException e) {
			// Rolls back, then drops the shared connection so the next getConnection opens a new
			// one, and rethrows the error.
			Utilities.sqlRollback(con);
			closeConnection();
			throw e;
		}
	}

	/**
	 * Schreibt die vorhandenen Handverteilungen der Section neu in HandRecord (als verarbeitet, damit
	 * sie nicht als Eingabe zurückgelesen werden).
	 */
	void updateHandRecords() throws SQLException {
		Collection<Deal> deals = getExternalScoreSection().getPelmeTraScoreSection().getDeals();
		// Null leaves the existing HandRecord rows untouched, whereas an empty collection clears
		// them.
		if (deals == null) {
			return;
		}
		Connection con = getConnection();
		try {
			try (PreparedStatement ps = con.prepareStatement("delete from HandRecord where Section = ?")) {
				ps.setInt(1, getSection());
				ps.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement("insert into HandRecord (Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, "
					+ "EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, "
					+ "WestSpades, WestHearts, WestDiamonds, WestClubs, Processed) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, true)")) {
				for (Deal deal : deals) {
					ps.setInt(1, getSection());
					ps.setInt(2, deal.getBoardNr());
					// farben[i] goes to parameter i + 3, so index 0 fills NorthSpades and index 15
					// fills WestClubs.
					String[] farben = de.pelmetra.bridgemate.Bridgemate.encodeDeal(deal);
					for (int i = 0; i < 16; i++) {
						ps.setString(i + 3, farben[i]);
					}
					ps.executeUpdate();
				}
			}
			con.commit();
		} catch (SQLException e) {
			Utilities.sqlRollback(con);
			closeConnection();
			throw e;
		}
	}

	/**
	 * Adds nothing to the inherited recovery data; the separate type gives TabScoreSession.recover
	 * its own map type.
	 */
	public static class TabScoreSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
	}
}
