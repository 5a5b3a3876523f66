/*
 * Runs a single scoring session against a local .bws database file and an external BCS process,
 * with one ExternalScoreSection / BridgemateSection pair per section letter. startup() calls
 * init(), which copies a template database, registers this computer as a client and loads every
 * movement. It then calls neustart(), which stops and restarts BCS and the retrieval thread.
 * Movement changes from the sections are queued and applied on the event thread in a fixed order:
 * table removal, update, reset, then deals-updated. All database access goes through one shared
 * connection with autocommit off, and it must be used while holding this object's monitor. Score
 * group numbers are shared by every section of a Gruppe.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.BridgemateSection.InstallMovementData;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraTeamAbteilungScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.BridgematePreferences.OperationMode;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BridgemateSession extends ExternalScoreSession {
	
	/**
	 * Classpath resource that createNewDatabaseFile copies into a new file, so every fresh session
	 * starts from this template.
	 */
	private static String EMPTY_DATABASE = "/de/pelmetra/bridgemate/default_2000_bm2.bws";
	
	/**
	 * Volatile so that the double-checked locking in getSession never hands out a partly
	 * constructed session to another thread.
	 */
	private static volatile BridgemateSession instance = null;
	
	/**
	 * Returns null while construction fails, either on a failed licence check or because the
	 * driver class is missing. Because the field stays null, each later call tries to construct
	 * the session again.
	 */
	public static BridgemateSession getSession() {
		if (instance == null) {
			synchronized (BridgemateSession.class) {
				if (instance == null) {
					try {
						instance = new BridgemateSession();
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
	 * Stays -1 until init() or recover() reads the ID of this computer's row in the Clients table.
	 */
	private int clientId = -1;
	private File dbFile;
	private String url;
	/**
	 * Keys are the sections that getSections() reports, in the map's sort order. A section counts
	 * as part of the session exactly when it is a key here.
	 */
	private final Map<ExternalScoreSection, BridgemateSection> sectionMap = new TreeMap<>();
	private Connection connection;
	private BridgemateRetrieveThread retrievalThread;
	private BridgemateSession.DeleteHandEvaluationsTimerTask deleteHandEvaluationsTimerTask;
	/**
	 * Pending movement batches. The first add to an empty list schedules one event-thread flush,
	 * and later adds join that flush.
	 */
	private final List<InstallMovementData> queuedMovementData = new ArrayList<>();
	/**
	 * Maps a Gruppe and scope string to a score group number between 1 and 63. The numbers are
	 * chosen to be unique across the whole map, not per Gruppe.
	 */
	private final Map<Pair<Gruppe, String>, Integer> scoreScopeMap = new HashMap<>();
	/**
	 * Scopes each section currently uses. A number in scoreScopeMap is released only when no
	 * section of the same Gruppe still lists its scope here.
	 */
	private final Map<PelmeTraScoreSection, Set<String>> sectionScoreScopeMap = new HashMap<>();
	private boolean groupSectionsSetting = false;
	/**
	 * Set at construction, so the first checkForUpdatedScores poll happens at least 10 seconds
	 * after the session is created.
	 */
	private long lastCheckForUpdatedScores;
	/**
	 * Session-only PIN override. Null means the preference value applies; see getBM2PINCode.
	 */
	private String pinCode;
	private final Map<Pair<Integer, Integer>, Deal> processedHandRecords = new HashMap<>();
	/**
	 * Null means no hand-record flush is scheduled. A non-null set collects sections until the
	 * scheduled runnable swaps it back to null.
	 */
	private Set<ExternalScoreSection> queuedUpdateHandRecordsSections;

	/**
	 * The licence check runs first, so a session without the module never registers the driver or
	 * becomes the instance.
	 */
	private BridgemateSession() throws LizenzException, ClassNotFoundException {
		Lizenz.checkModul("Bridgemate");
		JdbcOdbcDriver.register();
		this.lastCheckForUpdatedScores = System.currentTimeMillis();
	}
	
	/**
	 * Hands out the live map, not a copy, so callers in this package share and change the same
	 * entries.
	 */
	Map<Pair<Integer, Integer>, Deal> getProcessedHandRecords() {
		return this.processedHandRecords;
	}
	
	@Override
	public String getVerfahrenName() {
		return de.pelmetra.i18n.Bridgemate.BRIDGEMATE();
	}
	
	@Override
	public void showPanel() {
		PelmeTra.getFrame().showBridgematePanel();
	}
	
	@Override
	public List<ExternalScoreSection> getSections() {
		return new ArrayList<>(this.sectionMap.keySet());
	}
	
	@Override
	public synchronized void addSections(Map<Character, PelmeTraScoreSection> r7Sections) {
		assert SwingUtilities.isEventDispatchThread();
		if (PelmeTra.isReadOnlyMode(false)) return;
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			Map<Character, PelmeTraScoreSection> sectionsToAdd = new LinkedHashMap<>();
			List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
			
			for (Entry<Character, PelmeTraScoreSection> entry : r7Sections.entrySet()) {
				if (getSection(entry.getValue()) == null) {
					sectionsToAdd.put(entry.getKey(), entry.getValue());
					
					ExternalScoreSection section = getSection(entry.getKey().charValue());
					if (section != null) {
						sectionsToRemove.add(section);
					}
				}
			}
			
			if (!sectionsToRemove.isEmpty()) {
				// Database-side removal happens only when every current section is being replaced.
				// Example: with two sections and both letters taken by new ones, sizes are 2 and
				// 2, so the replaced sections are also removed from the database and the session
				// may shut down. If only one of the two is replaced, it is dropped from the map
				// only.
				boolean removeExternal = this.sectionMap.size() == sectionsToRemove.size();
				removeSections(sectionsToRemove, removeExternal, true);
			}

			for (Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
				char letter = entry.getKey().charValue();
				PelmeTraScoreSection r7Section = entry.getValue();
				
				// createSection puts the new pair into sectionMap, which is why
				// sectionMap.get(section) further down never returns null here.
				ExternalScoreSection section = createSection(r7Section, letter);
				
				// Registers the listener so that movement changes in this Durchgang reach the
				// session.
				r7Section.getDurchgang().addMovementListener(this.movementListener);

				if (getKontrakterfassung()) {
					Gruppe gruppe = r7Section.getDurchgang().getGruppe();
					gruppe.setKontraktAnzeigen(true);
					if (getAusspielerfassung()) {
						gruppe.setAusspielAnzeigen(true);
					}
				}
				
				// Team sections that enter member numbers start with their line-ups cleared.
				if (r7Section instanceof PelmeTraTeamAbteilungScoreSection
						&& this.sectionMap.get(section).getEnterMemberNumbers()) {
					PelmeTraTeamAbteilungScoreSection r7TeamAbtSection = (PelmeTraTeamAbteilungScoreSection) r7Section;
					r7TeamAbtSection.clearLineUps();
				}

				try {
					if (getState() == State.ACTIVE) {
						section.loadMovement();
					}
				} catch (ExternalScoreException e) {
					// A section whose movement cannot be loaded is dropped and disposed. The
					// remaining sections of the same call are still added.
					logInfo(e);
					this.sectionMap.remove(section);
					disposeSection(section);
					PelmeTra.showError(e);
				}
			}

			if (getState() == State.ACTIVE) {
				if (checkTeamLfdNrSpielerNamen()) {
					try {
						initSpielerNamen();
					} catch (ExternalScoreException e) {
						logInfo(e);
						PelmeTra.showError(de.pelmetra.i18n.Bridgemate.INIT_NAMES_FAIL(), e);
					}
				}

				// updateGroupSectionSetting is always evaluated first and writes any change. A
				// restart is offered only if the setting has just flipped from true to false, the
				// mode is BM Pro, and the user confirms.
				if (updateGroupSectionSetting() && !this.groupSectionsSetting && BridgematePreferences.getOperationMode().isBMPro()
						&& ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.Bridgemate.BMPRO_RESTART(), de.pelmetra.i18n.Bridgemate.BRIDGEMATE_PRO(),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					try {
						neustart(false);
					} catch (ExternalScoreException e) {
						logInfo(e);
						PelmeTra.showError(e);
					}
				}
			}
			
			// Recovery data is refreshed after the section map changes, so a later recover() sees
			// the new set of sections.
			PelmeTra.getRecoveryManager().updateRecoveryInformation();
			updatePanel();
		} finally {
			if (cursorChanged) {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	@Override
	public synchronized void removeSections(Collection<? extends ExternalScoreSection> sectionsToRemove, boolean removeExternal, boolean shutdownIfEmpty) {
		assert SwingUtilities.isEventDispatchThread();
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			Set<ExternalScoreSection> removingSections = new LinkedHashSet<>(sectionsToRemove);
			removingSections.retainAll(this.sectionMap.keySet());
			
			// Shutdown needs both flags and requires every registered section to be either in this
			// removal or completed. Example: sections A, B and C with C completed; removing A and
			// B shuts down, while removing only A does not.
			boolean willShutdown = shutdownIfEmpty && removeExternal &&
					this.sectionMap.keySet().stream().allMatch(s -> removingSections.contains(s) || s.isCompleted());

			// Database work needs a database file. On shutdown, completed sections are added to
			// the removal set too, so they also leave sectionMap below.
			if (removeExternal && !removingSections.isEmpty() && this.dbFile != null)  {
				if (willShutdown) {
					removingSections.addAll(this.sectionMap.keySet());
				}
				performRemove(removingSections, willShutdown);
			}
			
			this.sectionMap.keySet().removeAll(removingSections);
			for (ExternalScoreSection section : removingSections) {
				Durchgang durchgang = section.getDurchgang();
				if (!isVerwaltet(durchgang)) {
					durchgang.removeMovementListener(this.movementListener);
				}
				
				disposeSection(section);
				logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
			}
			
			PelmeTra.getRecoveryManager().updateRecoveryInformation();
			updatePanel();
			
			// Runs after the map and panel updates; shutdown() asserts the monitor, which this
			// synchronized method holds.
			if (willShutdown) {
				shutdown();
			}
		} finally {
			if (cursorChanged) {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	/**
	 * Drops the section's scope set. Each of its numbers is released only if no other section of
	 * the same Gruppe still uses that scope. Example: sections 1 and 2 of one Gruppe both use
	 * scope "X"; removing section 1 keeps X's number, and removing section 2 afterwards frees it.
	 */
	private void unregisterScoregruppen(PelmeTraScoreSection section) {
		Set<String> scopes = this.sectionScoreScopeMap.remove(section);
		if (scopes != null) {
			Gruppe gruppe = section.getDurchgang().getGruppe();
			for (String scope : scopes) {
				boolean isUsed = false;
				for (Entry<PelmeTraScoreSection, Set<String>> entry : this.sectionScoreScopeMap.entrySet()) {
					if (entry.getKey().getDurchgang().getGruppe() == gruppe && entry.getValue().contains(scope)) {
						isUsed = true;
						break;
					}
				}
				if (!isUsed) {
					this.scoreScopeMap.remove(new Pair<>(gruppe, scope));
				}
			}
		}
	}
	
	/**
	 * Rebuilds the section's scopes from its tables. Scopes no longer used lose their numbers, but
	 * only when no other section of the Gruppe uses them. New scopes get the lowest number from 1
	 * that is not used anywhere in the session.
	 */
	public void updateScoregruppen(ExternalScoreSection section) {
		Set<String> aktScopes = this.sectionScoreScopeMap.computeIfAbsent(section.getPelmeTraScoreSection(),
				Functions.supply(LinkedHashSet::new));
		Set<String> neuScopes = new LinkedHashSet<>();
		
		// The scope set is collected per table, so tables that share a scope yield it only once.
		for (int t = 0; t < section.getTableCount(); t++) {
			neuScopes.add(section.getPelmeTraScoreSection().getScoregruppe(section.getTable(t)));
		}

		Gruppe gruppe = section.getGruppe();
		Iterator<String> iter = aktScopes.iterator();
		while (iter.hasNext()) {
			String scope = iter.next();
			if (!neuScopes.contains(scope)) {
				// This removes the scope from the section's own set inside sectionScoreScopeMap.
				// The loop below therefore counts only other sections.
				iter.remove();
				boolean isUsed = false;
				for (Entry<PelmeTraScoreSection, Set<String>> entry : this.sectionScoreScopeMap.entrySet()) {
					if (entry.getKey().getDurchgang().getGruppe() == gruppe && entry.getValue().contains(scope)) {
						isUsed = true;
						break;
					}
				}
				if (!isUsed) {
					this.scoreScopeMap.remove(new Pair<>(gruppe, scope));
				}
			}
		}
		
		for (String scope : neuScopes) {
			if (aktScopes.add(scope)) {
				Pair<Gruppe, String> p = new Pair<>(section.getGruppe(), scope);
				if (!this.scoreScopeMap.containsKey(p)) {
					int nr = 1;
					// Searches all numbers in the session, not just this Gruppe's. Example: used
					// numbers {1, 2, 4} give 3. Once 1 to 62 are taken, the loop stops at 63 and
					// assigns 63 even if it is already in use.
					while (this.scoreScopeMap.values().contains(Integer.valueOf(nr)) && nr < 63) {
						nr++;
					}
					this.scoreScopeMap.put(p, Integer.valueOf(nr));
				}
			}
		}
	}
	
	@Override
	public synchronized void updateHandRecords(ExternalScoreSection section, Boardserie boardserie) {
		if (this.queuedUpdateHandRecordsSections == null) {
			this.queuedUpdateHandRecordsSections = new HashSet<>();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Runs on the event thread under the session monitor. Swapping the set to null
					// first means a call during the flush schedules a new flush instead of adding
					// to a set that is being iterated.
					synchronized (BridgemateSession.this) {
						Set<ExternalScoreSection> sectionsToUpdate = BridgemateSession.this.queuedUpdateHandRecordsSections;
						BridgemateSession.this.queuedUpdateHandRecordsSections = null;
						
						for (ExternalScoreSection section : sectionsToUpdate) {
							BridgemateSection bms = BridgemateSession.this.sectionMap.get(section);
							if (bms == null) continue;
							try {
								// dealsUpdated runs only when the section reports that its hand
								// records actually changed. A database error is logged and the
								// remaining sections are still processed.
								if (bms.updateHandRecords()) {
									bms.dealsUpdated();
								}
							} catch (SQLException e) {
								logError(Messages.DB_ERROR(), e);
							}
						}
					}
				}
			});
		}
		
		this.queuedUpdateHandRecordsSections.add(section);
	}
	
	/**
	 * Returns the session number of the section's round, inserting a new Session entry
	 * without committing it if none exists yet.
	 */
	public int getOrCreateWithoutCommitSessionEntry(ExternalScoreSection section) throws SQLException {
		Durchgang durchgang = section.getDurchgang();
		// check if this or a similar section already exists
		for (Entry<ExternalScoreSection, BridgemateSection> entry : this.sectionMap.entrySet()) {
			if (durchgang.equals(entry.getKey().getDurchgang())) {
				int sessionNumber = entry.getValue().getSessionNumber();
				if (sessionNumber > 0) {
					return sessionNumber;
				}
			}
		}
		
		Connection con = getConnection();
		Statement stm = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			stm = con.createStatement();
			rs = stm.executeQuery("select max(ID) from Session");
			rs.next();
			int sessionNumber = rs.getInt(1) + 1;
			rs.close();
			stm.close();
			
			// A random UUID written as 32 upper-case hexadecimal characters without dashes.
			String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			
			StringBuilder sb = new StringBuilder();
			final String turnierName = durchgang.getGruppe().getTurnier().getName();
			
			// Group name and round number are appended only when there is more than one of each,
			// so the session name is just the tournament name in the simple case.
			if (durchgang.getGruppe().getTurnier().getAnzahlGruppen() > 1) {
				sb.append(" ");
				sb.append(Utilities.convertUmlaute(durchgang.getGruppe().getName()));
			}
			if (durchgang.getGruppe().getAnzahlDurchgaenge() > 1) {
				sb.append(" ");
				sb.append(durchgang.getNummer());
			}
			// Shortens the tournament name so the whole name fits in 40 characters. Example: the
			// suffix " A 2" has length 4, so at most 36 characters of the tournament name are
			// kept. A suffix of 40 characters or more leaves 0, and the name then starts with the
			// suffix.
			int maxNameLength = Math.max(40 - sb.length(), 0);
			String realTurnierName;
			if (turnierName.length() > maxNameLength) {
				realTurnierName = turnierName.substring(0, maxNameLength); 
			} else {
				realTurnierName = turnierName;
			}
			sb.insert(0, realTurnierName);
			
			String sessionName = sb.toString();

			pst = con.prepareStatement("insert into Session (ID, \"GUID\", Name, ShowInApp) values (?, ?, ?, ?)");
			pst.setInt(1, sessionNumber);
			pst.setString(2, guid);
			pst.setString(3, sessionName);
			pst.setBoolean(4, true);
			pst.executeUpdate();
			pst.close();

			return sessionNumber;
		} catch (SQLException e) {
			Utilities.close(rs);
			Utilities.close(stm);
			Utilities.close(pst);
			Utilities.sqlRollback(con);
			closeConnection();
			throw e;
		}
	}
	
	/**
	 * Relies on updateScoregruppen having registered the table's scope first; a missing entry is
	 * caught only by the assert and otherwise returns null.
	 */
	public Integer getScoregruppe(ExternalScoreSection section, int tisch) {
		String scope = section.getPelmeTraScoreSection().getScoregruppe(tisch);
		Pair<Gruppe, String> p = new Pair<>(section.getGruppe(), scope);
		
		Integer scoregruppe = this.scoreScopeMap.get(p);
		assert scoregruppe != null;
		
		return scoregruppe;
	}
	
	/**
	 * Entries follow the insertion order of the section's scope set. An unknown section yields an
	 * empty map.
	 */
	public Map<String, Integer> getScoregruppen(PelmeTraScoreSection section) {
		Map<String, Integer> map = new LinkedHashMap<>();
		
		Set<String> scopes = this.sectionScoreScopeMap.get(section);
		if (scopes != null) {
			for (String scope : scopes) {
				Pair<Gruppe, String> p = new Pair<>(section.getDurchgang().getGruppe(), scope);
				
				Integer nr = this.scoreScopeMap.get(p);
				assert nr != null;
				map.put(scope, nr);
			}
		}
		
		return map;
	}
	
	/**
	 * Returns true only when the GroupSections value changed and the update was committed. In
	 * other modes the value is true when there is more than one section and exactly one score
	 * group pair in the whole session.
	 */
	private boolean updateGroupSectionSetting() {
		assert SwingUtilities.isEventDispatchThread();
		Connection con = null;
		PreparedStatement pst = null;
		
		try {
			con = getSession().getConnection();
			
			boolean oldValue = this.groupSectionsSetting;
			if (BridgematePreferences.getOperationMode() == OperationMode.BRIDGEMATE_II) {
				this.groupSectionsSetting = false;
			} else {
				this.groupSectionsSetting = this.sectionMap.size() > 1 && this.scoreScopeMap.size() == 1;
			}
			
			if (oldValue == this.groupSectionsSetting) {
				return false;
			} else {
				logFiner("Update Settings: GroupSections = " + this.groupSectionsSetting);
				pst = con.prepareStatement("update Settings set GroupSections = ?");
				pst.setBoolean(1, this.groupSectionsSetting);
				pst.executeUpdate();
				pst.close();
				
				con.commit();
				return true;
			}
		} catch (SQLException e) {
			Utilities.close(pst);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			logError(Messages.DB_ERROR(), e);
			return false;
		}
	}

	/**
	 * Restores each section's scopes and numbers from the recovery data before the panel appears,
	 * so recovered tables keep their earlier score groups. The letter is the first character of
	 * the stored letter string.
	 */
	public void recover(Map<PelmeTraScoreSection, BridgemateSection.BridgemateSectionRecoveryInfo> recoverInfoMap) {
		Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
		for (Entry<PelmeTraScoreSection, BridgemateSection.BridgemateSectionRecoveryInfo> entry : recoverInfoMap.entrySet()) {
			PelmeTraScoreSection section = entry.getKey();
			BridgemateSection.BridgemateSectionRecoveryInfo info = entry.getValue();
			
			recoverSections.put(Character.valueOf(info.letter.charAt(0)), section);
			
			this.sectionScoreScopeMap.put(section, new LinkedHashSet<>(info.scopeMap.keySet()));
			for (Entry<String, Integer> scopeEntry : info.scopeMap.entrySet()) {
				Pair<Gruppe, String> p = new Pair<>(section.getDurchgang().getGruppe(), scopeEntry.getKey());
				this.scoreScopeMap.put(p, scopeEntry.getValue());
			}
		}
		if (recoverSections.isEmpty()) return;
		PelmeTra.getFrame().showBridgematePanelForRecovery(recoverSections);
		
		// if section recovery cancelled
		for (PelmeTraScoreSection section : recoverSections.values()) {
			if (getSection(section) == null) {
				unregisterScoregruppen(section);
			}
		}
	}
	
	@Override
	protected void shutdown() {
		assert Thread.holdsLock(this);
		if (this.url != null) {
			waitForServerTablesUpdated();
			killBCS();
			String dbFileName = getFileName();
			if (dbFileName != null) {
				// Strips the four-character ".bws" ending and looks for the "$.bws" copy that
				// performRemove writes before cleaning the server. When that copy exists and the
				// database file can be deleted, the copy takes its place.
				File snapshot = new File(dbFileName.substring(0, dbFileName.length() - 4) + "$.bws");
				if (snapshot.exists() && this.dbFile.delete()) {
					snapshot.renameTo(this.dbFile);
				}
			}
			setDBFile(null);
			updatePanel();
		}
	}
	
	@Override
	public synchronized void recover() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
		if (sectionList.isEmpty()) return;
		
		if (getState() == State.INIT) {
			setRecoveryFile();
			
			if (this.url == null) {
				init();
				neustart(true);
				
				for (ExternalScoreSection bms : sectionList) {
					bms.uploadScores();
				}
				
				return;
			} else {
				killBCS();
				
				try {
					String dbFileName = getFileName();
					// A backup is copied to "~.bws" next to the database before reuse. A failed
					// copy is reported, but recovery continues.
					File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws");
					
					Utilities.copyFile(this.dbFile, copyFile);
					logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
				} catch (IOException e) {
					logInfo(e);
					PelmeTra.showError(e);
				}
				
				PreparedStatement stm = null;
				PreparedStatement insertStm = null;
				ResultSet rs = null;
				try {
					Connection con = getConnection();
					
					// String.valueOf turns a missing COMPUTERNAME into the text "null", so the
					// lookup and insert always get a non-null key.
					String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
					stm = con.prepareStatement("select ID from Clients where Computer = ?");
					stm.setString(1, rechnerName);
					rs = stm.executeQuery();
					// When this computer has no row yet, one is inserted and the same prepared
					// query runs again to read the new ID.
					if (!rs.next()) {
						rs.close();
						insertStm = con.prepareStatement("insert into Clients (Computer) values (?)");
						insertStm.setString(1, rechnerName);
						insertStm.executeUpdate();
						insertStm.close();
						rs = stm.executeQuery();
						rs.next();
					}
					this.clientId = rs.getInt(1);
					rs.close();
					
					stm.close();
					con.commit();
					
					for (ExternalScoreSection section : sectionList) {
						section.recoverMovement();
					}
				} catch (SQLException e) {
					Utilities.close(rs);
					Utilities.close(stm);
					Utilities.close(insertStm);
					
					closeConnection();
					throw new ExternalScoreException(Messages.DB_ERROR(), e);
				}
			}
		}
		
		neustart(true);
	}
	
	@Override
	protected synchronized void reloadScores(ExternalScoreSection externalScoreSection) {
		assert SwingUtilities.isEventDispatchThread();
		if (externalScoreSection == null) return;
		if (!getSections().contains(externalScoreSection)) return;
		
		if (getState() == State.ACTIVE) {
			ApplicationFrame.showBusy();
			try {
				int section = this.sectionMap.get(externalScoreSection).getSection();
				int iteration = 0;
				loop:
				while (true) {
					Connection con = null;
					Statement stmt = null;
					ResultSet rs = null;
					PreparedStatement updateProcessedStmt = null;
					try {
						con = getConnection();
						stmt = con.createStatement();
						// Processed is cleared first and set again for every row read at the end,
						// all in one transaction, so a failure rolls both steps back together.
						stmt.executeUpdate("update ReceivedData set Processed=false where Section = " + Integer.toString(section));
						
						Map<Triple<Integer, Integer, Integer>, Integer> erased = new HashMap<>();
						List<Integer> processedIds = new ArrayList<>();
	
						rs = stmt.executeQuery("select ID, \"Table\", Round, Board from ReceivedData where Section = " +
								Integer.toString(section) + " and Erased = true");
						while (rs.next()) {
							int id = rs.getInt(1);
							int table = rs.getInt(2);
							int round = rs.getInt(3);
							int board = rs.getInt(4);
							
							processedIds.add(id);
							// When several erased rows share one key, the ID read last is the one
							// kept.
							erased.put(new Triple<>(table, round, board), id);
						}
			
						rs = stmt.executeQuery("select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData " +
								"where Section = " + Integer.toString(section) + " and Erased = false");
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
							
							boolean wrongDirection = remarks.contains("Wrong direction");
							
							Integer erasedId = erased.get(new Triple<>(table, round, board));
							if (erasedId == null || id > erasedId.intValue()) {
								KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
								PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
								Card ausspiel = Bridgemate.parseLeadCard(leadCard);
								externalScoreSection.
										scoreRecovered(table, round, board, pairNS, pairEW, wrongDirection, kScore, kontrakt, ausspiel);
							}
						}
						rs.close();
			
						updateProcessedStmt = con.prepareStatement("update ReceivedData set Processed=true where ID = ?");
						for (Integer id : processedIds) {
							updateProcessedStmt.setInt(1, id.intValue());
							updateProcessedStmt.executeUpdate();
						}
						con.commit();
						break loop;
					} catch (SQLException e) {
						logInfo(e);
						Utilities.close(rs);
						Utilities.sqlRollback(con);
						closeConnection();
						
						// Up to 10 attempts. wait() pauses 1, 2, up to 9 seconds (45 in total) and
						// releases the monitor meanwhile. After the tenth failure the error is
						// shown, and scores are still uploaded afterwards.
						iteration++;
						if (iteration == 10) {
							PelmeTra.showError(e);
							break loop;
						} else {
							try {
								wait(iteration * 1000L);
							} catch (InterruptedException e1) {
							}
						}
					} finally {
						Utilities.close(stmt);
						Utilities.close(updateProcessedStmt);
					}
				}
				
				externalScoreSection.uploadScores();
				logInfo(de.pelmetra.i18n.Bridgemate.RESULTS_FETCHED());
			} finally {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	@Override
	public synchronized void checkForUpdatedScores() {
		assert SwingUtilities.isEventDispatchThread();
		if (getState() == State.ACTIVE && isIdle() && isPanelShowing() && BridgematePreferences.getExternalUpdate()) {
			long now = System.currentTimeMillis();
			if (now - this.lastCheckForUpdatedScores > 10000) {
				this.lastCheckForUpdatedScores = now;

				ApplicationFrame.showBusy();
				
				Connection con = null;
				Statement stmt = null;
				ResultSet rs = null;
				PreparedStatement updateStmt = null;
				try {
					con = getConnection();
					stmt = con.createStatement();
					rs = stmt.executeQuery(
							"select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks " +
							"from ReceivedData where Processed = true and Erased = false and ExternalUpdate = false");
					class UpdatedScore {
						private int id, section, pairNS, pairEW, board;
						private String nsew, contract, result, leadCard, remarks;
					}
					List<UpdatedScore> updatedScores = new ArrayList<>();
					while (rs.next()) {
						int id = rs.getInt(1);
						int section = rs.getInt(2);
						
						// Section numbers map to letters from 'A': 1 becomes 'A' and 2 becomes
						// 'B'. Rows with no matching section, table-round data, Paarung or local
						// score are skipped.
						ExternalScoreSection externalScoreSection = getSection((char) ('A' + section - 1));
						if (externalScoreSection == null) continue;
						
						int table = rs.getInt(3);
						int round = rs.getInt(4);
						int board = rs.getInt(5);
						
						TableRoundData trd = externalScoreSection.getTableRoundData(table, round, board);
						if (trd == null) continue;
						
						int pairNS = rs.getInt(6);
						int pairEW = rs.getInt(7);
						Paarung p = externalScoreSection.getPelmeTraScoreSection().getPaarung(board, table, round, pairNS, pairEW);
						if (p == null) continue;
						
						Score aktScore = p.getScore();
						if (aktScore == null) continue;
						
						String nsew = Utilities.trim(rs.getString(8));
						String contract = Utilities.trim(rs.getString(9));
						String result = Utilities.trim(rs.getString(10));
						String leadCard = Utilities.trim(rs.getString(11));
						String remarks = Utilities.trim(rs.getString(12));
						
						KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
						PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
						Card ausspiel = Bridgemate.parseLeadCard(leadCard);
						
						boolean updated = false;
						UpdatedScore updatedScore = new UpdatedScore();
						updatedScore.id = id;
						updatedScore.section = section;
						updatedScore.board = board;
						updatedScore.pairNS = pairNS;
						updatedScore.pairEW = pairEW;
						updatedScore.nsew = nsew;
						updatedScore.contract = contract;
						updatedScore.result = result;
						updatedScore.leadCard = leadCard;
						updatedScore.remarks = remarks;
						
						// A local artificial score is written back only as new remarks. In every
						// other case the remarks are cleared, and a local pass-out without a
						// contract is compared as PlayedContract.PASS.
						if (aktScore instanceof KuenstlicherScore) {
							if (!aktScore.equals(kScore)) {
								updatedScore.remarks = Bridgemate.encodeRemarks((KuenstlicherScore) aktScore);
								updated = true;
							}
						} else {
							updatedScore.remarks = "";
							
							PlayedContract aktKontrakt = p.getKontrakt();
							if (aktKontrakt == null && SpielpunktScore.RUNDPASS.equals(aktScore)) {
								aktKontrakt = PlayedContract.PASS;
							}
							if (aktKontrakt != null) {
								if (!aktKontrakt.equals(kontrakt)) {
									Triple<String, String, String> encoded = Bridgemate.encodePlayedContract(aktKontrakt);
									updatedScore.nsew = encoded.first();
									updatedScore.contract = encoded.second();
									updatedScore.result = encoded.third();
									
									updated = true;
								}
								// The lead card is compared only when a local contract exists.
								// setData pushes the local state into the section only on this
								// non-artificial path.
								if (!Objects.equals(p.getAusspiel(), ausspiel)) {
									updatedScore.leadCard = Bridgemate.encodeLeadCard(p.getAusspiel());
									
									updated = true;
								}
							}
							if (updated) {
								externalScoreSection.setData(trd, board, aktKontrakt, p.getAusspiel(), p.getScore());
							}
						}
						if (updated) {
							updatedScores.add(updatedScore);
						}
					}
					rs.close();
					
					if (!updatedScores.isEmpty()) {
						updateStmt = con.prepareStatement("update ReceivedData set PairNS = ?, PairEW = ?, Declarer = ?, \"NS/EW\" = ?, Contract = ?, Result = ?, LeadCard = ?, Remarks = ?, ExternalUpdate = true where ID = ?");

						for (UpdatedScore updatedScore : updatedScores) {
							logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + ((char) ('A' + updatedScore.section - 1)) + " " +
									Movements.BOARD() + " " + Integer.toString(updatedScore.board) + ": " +
									Integer.toString(updatedScore.pairNS) + "-" + Integer.toString(updatedScore.pairEW) + ": " +
									de.pelmetra.i18n.Bridgemate.SCORE_UPDATED());
							
							updateStmt.setInt(1, updatedScore.pairNS);
							updateStmt.setInt(2, updatedScore.pairEW);
							// Declarer gets the EW pair only when the direction is exactly "E" or
							// "W". Any other value, including null, uses the NS pair.
							if (!"E".equals(updatedScore.nsew) && !"W".equals(updatedScore.nsew)) {
								updateStmt.setInt(3, updatedScore.pairNS);
							} else {
								updateStmt.setInt(3, updatedScore.pairEW);
							}
							updateStmt.setString(4, updatedScore.nsew);
							updateStmt.setString(5, updatedScore.contract);
							updateStmt.setString(6, updatedScore.result);
							updateStmt.setString(7, updatedScore.leadCard);
							updateStmt.setString(8, updatedScore.remarks);
							updateStmt.setInt(9, updatedScore.id);
							updateStmt.executeUpdate();
						}
						
						updateStmt.close();
					}
					con.commit();
				} catch (Exception e) {
					logInfo(e);
					Utilities.close(rs);
					
					Utilities.sqlRollback(con);
					closeConnection();
				} finally {
					Utilities.close(stmt);
					Utilities.close(updateStmt);
					
					ApplicationFrame.showIdle();
				}
			}
		}
	}
	
	@Override
	protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove, boolean willShutdown) {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(this);
		
		Connection con = null;
		Statement stm = null;
		try {
			if (!willShutdown) {
				for (ExternalScoreSection section : sectionsToRemove) {
					BridgemateSection bms = this.sectionMap.get(section);
					
					InstallMovementData imd = bms.remove();
					if (imd != null) {
						queueMovementData(imd);
					}
				}
				
				processQueuedMovementData();
			} else {
				if (BridgematePreferences.getCleanUpServer()) {
					logFiner("CleanUp Server");
					String dbFileName = getFileName();
					if (dbFileName != null) {
						try {
							File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "$.bws");
							Utilities.copyFile(this.dbFile, copyFile);
						} catch (Exception e) {
							// do nothing
						}
					}
					
					con = getConnection();
					stm = con.createStatement();
					stm.executeUpdate("delete from RoundData");
					// Marks every table and waits for the server to handle it before clearing
					// player numbers and settings. waitForServerTablesUpdated deletes the marked
					// rows itself if the wait runs out.
					stm.executeUpdate("update Tables set UpdateFromRound = 999");
					con.commit();
					waitForServerTablesUpdated();
					stm.executeUpdate("delete from PlayerNumbers");
					stm.executeUpdate("delete from Settings");
					con.commit();
				}
			}
			
			for (ExternalScoreSection section : sectionsToRemove) {
				unregisterScoregruppen(section.getPelmeTraScoreSection());
			}
		} catch (SQLException e) {
			PelmeTra.showError(Messages.DB_ERROR(), e);
			Utilities.close(stm);
			Utilities.sqlRollback(con);
			closeConnection();
		}
	}
	
	/**
	 * Polls until no table row has UpdateFromRound above 0. The try count comes from a property;
	 * it drops to 0 when BCS is not running and is halved when that test is unavailable. With the
	 * defaults there are up to 10 polls with pauses of 10 and then 4 seconds, 42 seconds in total,
	 * and no pause after the last poll.
	 */
	void waitForServerTablesUpdated() {
		int maxTries = PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.maxtries", 10);
		try {
			if (!Bridgemate.testBCSRunning()) {
				maxTries = 0;
			}
		} catch (NoSuchMethodException e) {
			maxTries /= 2;
		}
		
		if (maxTries > 0) {
			logFiner("Wait for server processing updates. maxTries = " + maxTries);
		}
		
		Connection con = null;
		Statement stm = null;
		try {
			con = getConnection();
			stm = con.createStatement();
			
			boolean done = false;
			int i = 0;
			long sleepTime = 1000L * PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.sleeptime", 4);
			long initialSleepTime = 1000L * PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.initialsleeptime", 10);
			while (!done && i++ < maxTries) {
				ResultSet rs = stm.executeQuery("select count(*) from Tables where UpdateFromRound > 0");
				int tablesToUpdate = rs.next() ? rs.getInt(1) : 0;
				done = tablesToUpdate == 0;
				// Committing after each count ends the read transaction, so the next poll starts a
				// new one.
				con.commit();
				if (done) {
					logFinest("Server completed processing. iteration = " + i);
				} else if (i < maxTries) {
					logFinest("Wait for server processing updates for " + tablesToUpdate + " tables.");
					Utilities.sleep(i > 1 ? sleepTime : initialSleepTime);
				}
			}
			
			// Also reached when maxTries is 0, since the loop never runs. Rows still at 999 are
			// then deleted right away.
			if (!done) {
				if (maxTries > 0) {
					logInfo(de.pelmetra.i18n.Bridgemate.UPDATE_WAIT_FAIL());
				}
				stm.executeUpdate("delete from Tables where UpdateFromRound = 999");
				con.commit();
			}
		} catch (SQLException e) {
			PelmeTra.showError(Messages.DB_ERROR(), e);
			Utilities.close(stm);
			Utilities.sqlRollback(con);
			closeConnection();
		} finally {
			Utilities.close(stm);
		}
	}
	
	public int getClientId() {
		return this.clientId;
	}
	
	public String getFileName() {
		return this.dbFile != null ? this.dbFile.getAbsolutePath() : null;
	}
	
	/**
	 * Opens the shared connection lazily with autocommit off, so every write needs an explicit
	 * commit or rollback. Callers must hold the monitor.
	 */
	public Connection getConnection() throws SQLException {
		assert Thread.holdsLock(this);
		if (this.connection == null || this.connection.isClosed()) {
			this.connection = DriverManager.getConnection(this.url);
			this.connection.setAutoCommit(false);
		}
		return this.connection;
	}
	
	public void closeConnection() {
		assert Thread.holdsLock(this);
		Utilities.close(this.connection);
		this.connection = null;
	}
	
	/**
	 * State becomes CLOSED before the retrieval thread is interrupted. wait(6000) releases the
	 * monitor so the thread can finish synchronized work, and join waits up to 6 more seconds. The
	 * state ends at INIT.
	 */
	private synchronized void killBCS() {
		setState(State.CLOSED);
		if (this.retrievalThread != null) {
			this.retrievalThread.interrupt();
			try {
				wait(6000);
				this.retrievalThread.join(6000);
			} catch (InterruptedException e) {
			}
			this.retrievalThread = null;
		}
		stopDispatching();
		Bridgemate.killBCS(this);
		setState(State.INIT);
	}
	
	/**
	 * A new retrieval thread is created only when none exists or the old one has ended.
	 */
	private void retrieve() {
		startDispatching();
		
		if (this.retrievalThread == null || !this.retrievalThread.isAlive()) {
			this.retrievalThread = new BridgemateRetrieveThread(this);
			this.retrievalThread.start();
		}
	}
	
	@Override
	public synchronized boolean isPriorityMode() {
		if (getState() == State.ACTIVE) {
			if (this.sectionMap.values().stream().anyMatch(BridgemateSection::isPriorityMode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized boolean startup() throws ExternalScoreException {
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			init();
			neustart(false);
		} finally {
			if (cursorChanged) {
				ApplicationFrame.showIdle();
			}
		}
		return true;
	}
	
	/**
	 * Does nothing without a database. A failure in one section is logged and the others are still
	 * updated, then the method waits for the server once for all of them.
	 */
	public synchronized void updateSettings(List<? extends ExternalScoreSection> sections) {
		if (this.url != null) {
			boolean cursorChanged = ApplicationFrame.showBusy();
			try {
				for (ExternalScoreSection section : sections) {
					try {
						this.sectionMap.get(section).updateSettings();
					} catch (SQLException e) {
						logError(Messages.DB_ERROR(), e);
					}
				}
				waitForServerTablesUpdated();
				updatePanel();
				
				if (getAusspielerfassung()) {
					sections.forEach(section -> section.getGruppe().setAusspielAnzeigen(true));
				}
			} finally {
				if (cursorChanged) {
					ApplicationFrame.showIdle();
				}
			}
		}
	}
	
	/**
	 * True only in BM3 mode when at least one section uses the team running-number mode.
	 */
	private boolean checkTeamLfdNrSpielerNamen() {
		if (BridgematePreferences.getOperationMode().isBM3() && getSections().stream().anyMatch(ExternalScoreSection::isTeamLfdNrModus)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Running numbers are tried first in team mode. If they are missing, an error is posted to the
	 * event thread and the names fall back to player numbers. Federation numbers are used only in
	 * BM2 mode without the device player database.
	 */
	public synchronized void initSpielerNamen() throws ExternalScoreException {
		try {
			Map<String, Spieler> spielernummern = null;
			
			if (checkTeamLfdNrSpielerNamen()) {
				spielernummern = getLfdNummern();
				if (spielernummern == null) {
					SwingUtilities.invokeLater(() -> PelmeTra.showError(de.pelmetra.i18n.Bridgemate.BM3_TEAM_PLAYER_NUMBER_MODE_FAIL()));
				}
			}
			
			if (spielernummern == null) {
				boolean verbandskartei =
						isVerbandsnummerModus() &&
						BridgematePreferences.getOperationMode().isBM2() && !BridgematePreferences.getBM2UsePlayerDB();
				spielernummern = getSpielernummern(verbandskartei);
			}
			
			updatePlayerNamesTable(getConnection(), "PlayerNames", spielernummern);
		} catch (SQLException e) {
			closeConnection();
			throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.INIT_NAMES_FAIL(), e);
		}
	}
	
	/**
	 * Works on the separate player database file over its own connection, which try-with-resources
	 * closes. Any failure becomes INIT_PLAYER_DB_FAIL.
	 */
	public synchronized void updatePlayerDB() throws ExternalScoreException {
		File playerDBFile = Bridgemate.getBMPlayerDB(true);
		if (playerDBFile == null || !playerDBFile.exists()) return;

		String url = Bridgemate.getURL(playerDBFile, true);
		try (Connection con = DriverManager.getConnection(url)) {
			con.setAutoCommit(false);
			boolean verbandskartei = ExternalScorePreferences.getVerbandsnummerModus();
			Map<String, Spieler> spielernummern = getSpielernummern(verbandskartei);
			updatePlayerNamesTable(con, "PlayerNameDatabase", spielernummern);
		} catch (Exception e) {
			throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.INIT_PLAYER_DB_FAIL(), e);
		}
	}
	
	/**
	 * Returns null when the file is missing or the count query yields no row.
	 */
	public synchronized Integer countPlayerDB() throws ExternalScoreException {
		File playerDBFile = Bridgemate.getBMPlayerDB(false);
		if (playerDBFile == null || !playerDBFile.exists()) return null;
		
		String url = Bridgemate.getURL(playerDBFile, true);
		try (Connection con = DriverManager.getConnection(url);
				Statement statement = con.createStatement();) {
			try (ResultSet rs = statement.executeQuery("select count(*) from PlayerNameDatabase");) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
		} catch (Exception e) {
			throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.READ_PLAYER_DB_FAIL(), e);
		}
		return null;
	}
	
	/**
	 * Replaces the table's content, and one commit covers the delete and all inserts. Keys that
	 * are not integers are skipped. Example: the key "007" is stored with ID 7 and strID "007".
	 * The table name is concatenated into the SQL; in this file it is one of two fixed names.
	 */
	private void updatePlayerNamesTable(Connection con, String tableName, Map<String, Spieler> spielernummern) throws SQLException {
		logFiner("Init " + tableName);
		try (PreparedStatement psDelete = con.prepareStatement("delete from " + tableName)) {
			psDelete.executeUpdate();
		}
		
		try (PreparedStatement psInsert = con.prepareStatement("insert into "+ tableName + " (ID, \"Name\", strID) values (?, ?, ?)")) {
			for (Entry<String, Spieler> entry : spielernummern.entrySet()) {
				String strID = entry.getKey();
				String name = getExternalName(entry.getValue());
				// Unless the property is false, "ß" is written as "ss" in stored names.
				if (PelmeTra.getBoolProperty("de.pelmetra.bridgemate.fix-sharp-s", true)) {
					name = name.replace("ß", "ss");
				}
				
				Integer id;
				try {
					id = Integer.parseInt(strID);
				} catch (NumberFormatException nfe) {
					logFinest("Ungültige strID = " + strID + " Name = " + name);
					continue;
				}
				logFinest("ID = " + id + " strID = " + strID + " Name = " + name);
				
				psInsert.setInt(1, id.intValue());
				psInsert.setString(2, name);
				psInsert.setString(3, strID);
				psInsert.addBatch();
			}
			
			psInsert.executeBatch();
			con.commit();
		}
	}
	
	@Override
	public synchronized void updateSpielerNamen() {
		assert SwingUtilities.isEventDispatchThread();
		for (ExternalScoreSection section : getSections()) {
			try {
				this.sectionMap.get(section).updateSpielerNamen();
			} catch (SQLException e) {
				logError(Messages.DB_ERROR(), e);
			}
		}
	}
	
	@Override
	protected Map<String, Spieler> getSpielernummern() {
		return getSpielernummern(false);
	}
	
	@Override
	public String getExternalName(Spieler spieler) {
		return Bridgemate.shortenName(spieler);
	}
	
	/**
	 * Does nothing unless the state is INIT and at least one section exists. The client row is
	 * always inserted here, because the database is brand new. Movements are loaded, and the
	 * movement data they queue is flushed directly; the runnable posted by queueMovementData later
	 * finds the queue empty.
	 */
	private synchronized void init() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		
		if (getState() != State.INIT) return;
		if (getSections().isEmpty()) return;

		try {
			createNewDatabaseFile();
			Connection con = getConnection();
			
			PreparedStatement stm = null;
			PreparedStatement insertStm = null;
			ResultSet rs = null;
			try {
				String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
				insertStm = con.prepareStatement("insert into Clients (Computer) values (?)");
				insertStm.setString(1, rechnerName);
				insertStm.executeUpdate();
				insertStm.close();
				stm = con.prepareStatement("select ID from Clients where Computer = ?");
				stm.setString(1, rechnerName);
				rs = stm.executeQuery();
				rs.next();
				this.clientId = rs.getInt(1);
				rs.close();
				
				for (ExternalScoreSection section : getSections()) {
					section.loadMovement();
				}
				
				processQueuedMovementData();
			} catch (SQLException e) {
				Utilities.close(rs);
				Utilities.close(stm);
				Utilities.close(insertStm);
				Utilities.sqlRollback(con);
				closeConnection();
				throw e;
			}
		} catch (ExternalScoreException e) {
			throw e;
		} catch (Exception e) {
			// Non-session errors, including copy and database errors, are wrapped as INIT_DB_FAIL.
			// Session errors pass through unchanged.
			throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.INIT_DB_FAIL(), e);
		}
		
		updateGroupSectionSetting();
		initSpielerNamen();
		updatePanel();
	}

	/**
	 * Caller must hold the monitor. A section's number goes into the list only when its deal count
	 * equals its board number count; those sections' numbers are passed to startBCS. Hand-record
	 * analysis is on when the preference is set and some section that enters hand records is
	 * missing from that list.
	 */
	private void neustart(boolean reloadScores) throws ExternalScoreException {
		assert Thread.holdsLock(this);

		closeConnection();
		killBCS();
		
		List<Integer> sections = new ArrayList<>();
		
		this.sectionMap.forEach((ess, bms) -> {
			PelmeTraScoreSection r7ss = ess.getPelmeTraScoreSection();
			
			Collection<Deal> deals = r7ss.getDeals();
			Collection<Integer> boardnummern = r7ss.getBoardnummern();
			if (deals == null || boardnummern == null || deals.size() != boardnummern.size()) return;
			
			sections.add(Integer.valueOf(bms.getSection()));
		});
		
		boolean analyseHandRecords = BridgematePreferences.getBM2ViewHandRecord() &&
				this.sectionMap.values().stream()
				.filter(BridgemateSection::getEnterHandRecords)
				.mapToInt(BridgemateSection::getSection)
				.anyMatch(s -> !sections.contains(Integer.valueOf(s)));
		Bridgemate.ensureBCSAnalyseHandRecords(analyseHandRecords);
		
		if (reloadScores) {
			Statement stm = null;
			try {
				Connection con = getConnection();
				stm = con.createStatement();
				// Before a restart with reload, pending table updates are cleared so BCS starts
				// without outstanding work.
				stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
				stm.close();
				con.commit();
			} catch (SQLException e) {
				Utilities.close(stm);
				logError(Messages.DB_ERROR(), e);
			} finally {
				closeConnection();
			}
		} else if (!sections.isEmpty() && Bridgemate.isBCSAnalyseHandRecords()) {
			PreparedStatement prepStm = null;
			try {
				Connection con = getConnection();
				prepStm = con.prepareStatement("delete from HandEvaluation where Section = ?");
				for (int section : sections) {
					prepStm.setInt(1, section);
					prepStm.executeUpdate();
				}
				prepStm.close();
				con.commit();
			} catch (SQLException e) {
				Utilities.close(prepStm);
				logError(Messages.DB_ERROR(), e);
			} finally {
				closeConnection();
			}
		}
		
		if (!Bridgemate.startBCS(this, this.dbFile, reloadScores, sections)) {
			throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.BCS_START_FAIL());
		}
		// State becomes ACTIVE before scores are reloaded, because
		// reloadScores(ExternalScoreSection) in this file does nothing in any other state.
		setState(State.ACTIVE);
		if (reloadScores) {
			reloadScores();
		}
		retrieve();
	}
	
	/**
	 * Picks the next suffix among today's files. Example: existing suffixes 1 and 3 give 4, and no
	 * file gives 1. If the template copy fails, the file is cleared again.
	 */
	private void createNewDatabaseFile() throws IOException {
		Date date = new Date();
		String[] filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter(date));
		
		int suffix = getLargestSuffix(filenames).first().intValue() + 1;
		setDBFile(BridgemateFilenameFilter.getPrefix(date) + suffix + ".bws");
		assert !this.dbFile.exists();
		try {
			Utilities.copyResourceToFile(EMPTY_DATABASE, this.dbFile);
		} catch (IOException e) {
			setDBFile(null);
			throw e;
		}
	}

	/**
	 * Takes the file with the largest suffix from today, or from yesterday if today has none. When
	 * neither exists the database is cleared, and recover() then builds a new one.
	 */
	private void setRecoveryFile() {
		Date date = new Date();
		String[] filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter(date));
		
		String filename = getLargestSuffix(filenames).second();
		if (filename == null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter(cal.getTime()));
			filename = getLargestSuffix(filenames).second();
		}
		setDBFile(filename);
	}
	
	/**
	 * Closes the connection first, because the URL it was opened with changes here.
	 */
	private void setDBFile(String filename) {
		assert Thread.holdsLock(this);
		closeConnection();
		if (filename != null) {
			this.dbFile = new File(PelmeTra.getBridgemateDir(), filename);
			this.url = Bridgemate.getURL(this.dbFile, true);
		} else {
			this.dbFile = null;
			this.url = null;
		}
	}
	
	/**
	 * Splits on "_" and "." and reads the third piece as a number. Example: "a_b_7.bws" gives 7.
	 * Names without a numeric third piece are ignored, and on a tie the first name found stays.
	 * With no match the result is (0, null).
	 */
	private Pair<Integer, String> getLargestSuffix(String[] dbFileNames) {
		int suffix = 0;
		String name = null;
		
		for (String filename : dbFileNames) {
			String[] splitted = filename.split("[_\\.]");
			if (splitted.length > 2) {
				try {
					int filesuffix = Integer.parseInt(splitted[2]);
					if (filesuffix > suffix) {
						suffix = filesuffix;
						name = filename;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		
		return new Pair<>(Integer.valueOf(suffix), name);
	}

	@Override
	protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section, char letter) {
		ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
		BridgemateSection bms = new BridgemateSection(this, externalScoreSection, section, letter);
		this.sectionMap.put(externalScoreSection, bms);
		logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
		return externalScoreSection;
	}

	@Override
	public String getScoresystem() {
		return de.pelmetra.i18n.Bridgemate.BRIDGEMATE();
	}
	
	@Override
	protected Logger getLogger() {
		return Bridgemate.getLogger();
	}
	
	@Override
	protected boolean getKontrakterfassung() {
		return true;
	}
	
	@Override
	protected boolean getAusspielerfassung() {
		return BridgematePreferences.getLeadCard();
	}
	
	@Override
	public boolean getEnterHandRecords(ExternalScoreSection section) {
		BridgemateSection bms = this.sectionMap.get(section);
		if (bms != null && bms.getEnterHandRecords()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection externalScoreSection) {
		BridgemateSection.BridgemateSectionRecoveryInfo sectionInfo = new BridgemateSection.BridgemateSectionRecoveryInfo();
		
		sectionInfo.values.putAll(externalScoreSection.getValues());
		sectionInfo.letter = sectionInfo.values.remove("#");
		sectionInfo.scopeMap.putAll(getScoregruppen(externalScoreSection.getPelmeTraScoreSection()));
		
		return sectionInfo;
	}
	
	@Override
	public boolean createExtraTische(ExternalScoreSection externalScoreSection) {
		return true;
	}

	@Override
	public void performLoadMovement(ExternalScoreSection externalScoreSection) throws ExternalScoreException {
		BridgemateSection bms = this.sectionMap.get(externalScoreSection);
		if (bms != null) {
			InstallMovementData imd = bms.performLoadMovement();
			if (imd != null) {
				queueMovementData(imd);
			}
		}
	}

	@Override
	public void performUpdateMovement(ExternalScoreSection externalScoreSection, int[] updateFromRounds) throws ExternalScoreException {
		BridgemateSection bms = this.sectionMap.get(externalScoreSection);
		if (bms != null) {
			InstallMovementData imd = bms.performUpdateMovement(updateFromRounds);
			// Unlike a movement load, an update that produced empty data is not queued.
			if (imd != null && !imd.isEmpty()) {
				queueMovementData(imd);
			}
		}
	}
	
	/**
	 * Posts a runnable only when the list goes from empty to non-empty. The runnable checks for
	 * emptiness because init() or performRemove() may already have drained the list directly.
	 */
	private void queueMovementData(InstallMovementData imd) {
		if (this.queuedMovementData.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (!BridgemateSession.this.queuedMovementData.isEmpty()) {
						boolean busy = ApplicationFrame.showBusy();
						try {
							BridgemateSession.this.processQueuedMovementData();
						} finally {
							if (busy) {
								ApplicationFrame.showIdle();
							}
						}
					}
				}
			});
		}
		this.queuedMovementData.add(imd);
	}
	
	/**
	 * Takes a snapshot and clears the queue before any database work, so batches queued during
	 * processing wait for the next flush. The steps run in a fixed order: removal, update, reset,
	 * then deals-updated, which needs ACTIVE.
	 */
	private synchronized void processQueuedMovementData() {
		assert SwingUtilities.isEventDispatchThread();
		List<InstallMovementData> imdList = new ArrayList<>(this.queuedMovementData);
		this.queuedMovementData.clear();
		
		waitForServerTablesUpdated();
		
		queuedMovementDataTableRemove(imdList);
		queuedMovementDataTableUpdate(imdList);
		queuedMovementDataTableReset(imdList);

		if (getState() == State.ACTIVE) {
			queuedMovementDataDealsUpdated(imdList);
		}
	}
	
	/**
	 * All batches are applied on one connection with a single commit, so an error rolls back every
	 * batch.
	 */
	private void queuedMovementDataTableUpdate(List<InstallMovementData> queuedMovementData) {
		assert SwingUtilities.isEventDispatchThread();
		Connection con = null;
		try {
			con = getConnection();
			for (InstallMovementData imd : queuedMovementData) {
				imd.performUpdate(con);
			}
			con.commit();
		} catch (SQLException e) {
			Utilities.sqlRollback(con);
			closeConnection();
			logError(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Skips all work when no batch removes a table. For each section flagged isDummyTableInsert, a
	 * round row and a Tables row with table number 511 are inserted first. Received and round data
	 * of the removed tables are then deleted, and the tables are set to 999.
	 */
	private void queuedMovementDataTableRemove(List<InstallMovementData> queuedMovementData) {
		assert SwingUtilities.isEventDispatchThread();
		boolean somethingToDo = false;
		for (InstallMovementData imd : queuedMovementData) {
			if (!imd.getTablesToRemove().isEmpty()) {
				somethingToDo = true;
				break;
			}
		}
		if (!somethingToDo) return;

		Connection con = null;
		PreparedStatement ps = null;
		
		try {
			con = getConnection();

			List<Integer> sectionsWithDummyTableInsert = new ArrayList<>();
			for (InstallMovementData imd : queuedMovementData) {
				if (imd.isDummyTableInsert()) {
					sectionsWithDummyTableInsert.add(Integer.valueOf(imd.getSection()));
				}
			}

			if (!sectionsWithDummyTableInsert.isEmpty()) {
				ps = con.prepareStatement("insert into RoundData " +
						"(Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards) " +
						"values(?, ?, ?, ?, ?, ?, ?, ?)");
				for (Integer section : sectionsWithDummyTableInsert) {
					ps.setInt(1, section.intValue());
					ps.setInt(2, 511);
					ps.setInt(3, 1);
					ps.setInt(4, 1);
					ps.setInt(5, 2);
					ps.setInt(6, 1);
					ps.setInt(7, 1);
					ps.setString(8, null);
					ps.executeUpdate();
				}
				ps.close();
				
				ps = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values (?, ?, ?, ?)");
				for (Integer section : sectionsWithDummyTableInsert) {
					ps.setInt(1, section.intValue());
					ps.setInt(2, 511);
					ps.setInt(3, getClientId());
					ps.setInt(4, 1);
					ps.executeUpdate();
				}
				ps.close();
			}
			
			ps = con.prepareStatement("delete from ReceivedData where Section = ? and \"Table\" = ?");
			for (InstallMovementData imd : queuedMovementData) {
				for (Integer table : imd.getTablesToRemove()) {
					ps.setInt(1, imd.getSection());
					ps.setInt(2, table.intValue());
					ps.executeUpdate();
				}
			}
			ps.close();

			ps = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
			for (InstallMovementData imd : queuedMovementData) {
				logFiner("Remove tables (phase I) for section = " + imd.getSection() +
						" tables = " + Utilities.concatWithDelimiter(imd.getTablesToRemove(), ", "));
				for (Integer table : imd.getTablesToRemove()) {
					ps.setInt(1, imd.getSection());
					ps.setInt(2, table.intValue());
					ps.executeUpdate();
				}
			}
			ps.close();

			// Optional mode, off by default. Removed tables other than 511 get a round-1 row with
			// zero pairs and boards and are marked for update. After the server has processed
			// them, those rows are deleted again.
			if (PelmeTra.getBoolProperty("de.pelmetra.bridgemate.twophase-remove", false)) {
				boolean nonDummyTableUpdated = false;
				
				ps = con.prepareStatement("insert into RoundData " +
						"(Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard) " +
						"values(?, ?, 1, 0, 0, 0, 0)");
				for (InstallMovementData imd : queuedMovementData) {
					for (Integer table : imd.getTablesToRemove()) {
						if (table.intValue() == 511) continue;
						
						ps.setInt(1, imd.getSection());
						ps.setInt(2, table.intValue());
						ps.executeUpdate();
						nonDummyTableUpdated = true;
					}
				}
				ps.close();
				
				if (nonDummyTableUpdated) {
					ps = con.prepareStatement("update Tables set UpdateFromRound = 1 where Section = ? and \"Table\" = ?");
					for (InstallMovementData imd : queuedMovementData) {
						for (Integer table : imd.getTablesToRemove()) {
							if (table.intValue() == 511) continue;
							
							ps.setInt(1, imd.getSection());
							ps.setInt(2, table.intValue());
							ps.executeUpdate();
						}
					}
					ps.close();
				}
				
				con.commit();
				
				if (nonDummyTableUpdated) {
					waitForServerTablesUpdated();
					ps = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
					for (InstallMovementData imd : queuedMovementData) {
						logFiner("Remove tables (phase II) for section = " + imd.getSection() +
								" tables = " + Utilities.concatWithDelimiter(imd.getTablesToRemove(), ", "));
						for (Integer table : imd.getTablesToRemove()) {
							ps.setInt(1, imd.getSection());
							ps.setInt(2, table.intValue());
							ps.executeUpdate();
						}
					}
					ps.close();
				}
			}

			// Tables still at 999 when the final wait runs out are deleted by
			// waitForServerTablesUpdated.
			ps = con.prepareStatement("update Tables set UpdateFromRound = 999 where Section = ? and \"Table\" = ?");
			for (InstallMovementData imd : queuedMovementData) {
				for (Integer table : imd.getTablesToRemove()) {
					ps.setInt(1, imd.getSection());
					ps.setInt(2, table.intValue());
					ps.executeUpdate();
				}
			}
			ps.close();
			con.commit();
			
			waitForServerTablesUpdated();
		} catch (SQLException e) {
			Utilities.close(ps);
			Utilities.sqlRollback(con);
			closeConnection();
			logError(Messages.DB_ERROR(), e);
		}
	}

	/**
	 * Waits for the server first, then sets 998 on each table to reset, in one commit.
	 */
	private void queuedMovementDataTableReset(List<InstallMovementData> queuedMovementData) {
		assert SwingUtilities.isEventDispatchThread();
		boolean somethingToDo = false;
		for (InstallMovementData imd : queuedMovementData) {
			if (!imd.getTablesToReset().isEmpty()) {
				somethingToDo = true;
				break;
			}
		}
		if (!somethingToDo) return;
		
		waitForServerTablesUpdated();
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnection();
			ps = con.prepareStatement("update Tables set UpdateFromRound = 998 where Section = ? and \"Table\" = ?");
			for (InstallMovementData imd : queuedMovementData) {
				logFiner("Reset Bridgemates for section " + imd.getSection() + " and tables " + Utilities.concatWithDelimiter(imd.getTablesToReset(), ", "));
				for (Integer table : imd.getTablesToReset()) {
					ps.setInt(1, imd.getSection());
					ps.setInt(2, table.intValue());
					ps.executeUpdate();
				}
			}
			ps.close();
			con.commit();
		} catch (SQLException e) {
			Utilities.close(ps);
			Utilities.sqlRollback(con);
			closeConnection();
			logError(Messages.DB_ERROR(), e);
		}
	}
	
	/**
	 * If any batch reports updated deals, every batch is notified after the server has caught up.
	 */
	private void queuedMovementDataDealsUpdated(List<InstallMovementData> queuedMovementData) {
		assert SwingUtilities.isEventDispatchThread();
		if (queuedMovementData.stream().anyMatch(InstallMovementData::isDealsUpdated)) {
			waitForServerTablesUpdated();
			queuedMovementData.forEach(InstallMovementData::dealsUpdated);
		}
	}

	@Override
	public ExternScoreData recoverExternScoreData(ExternalScoreSection externalScoreSection) throws ExternalScoreException {
		BridgemateSection bms = this.sectionMap.get(externalScoreSection);
		return bms != null ? bms.recoverExternScoreData() : null;
	}

	/**
	 * Package-private and may be called from another thread, so the lookup is posted to the event
	 * thread. The section number maps to a letter starting at 'A'.
	 */
	void resetNameCache(int section, int table, Direction dir) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ExternalScoreSection externalScoreSection = getSection((char) ('A' + section - 1));
				if (externalScoreSection == null) return;
				
				BridgemateSection bms = BridgemateSession.this.sectionMap.get(externalScoreSection);
				if (bms == null) return;
				
				bms.resetNameCache(table, dir);
			}
		});
	}
	
	/**
	 * Accepts null or exactly four digits. A value equal to the preference clears the override, so
	 * later preference changes take effect again. Example: "1234" with preference "1234" stores
	 * null.
	 */
	public void setBM2PINCode(String pinCode) {
		if (pinCode != null && !pinCode.matches("\\d{4}")) {
			throw new IllegalArgumentException("Der PIN-Code muss aus exakt vier Ziffern bestehen.");
		}
		if (pinCode != null && pinCode.equals(BridgematePreferences.getBM2PINCode())) {
			this.pinCode = null;
		} else {
			this.pinCode = pinCode;
		}
	}
	
	public String getBM2PINCode() {
		return this.pinCode != null ? this.pinCode : BridgematePreferences.getBM2PINCode();
	}
	
	/**
	 * The first call starts a countdown task, and later calls reset its countdown to 30 ticks.
	 */
	public synchronized void deleteHandEvaluations() {
		assert SwingUtilities.isEventDispatchThread();
		if (this.deleteHandEvaluationsTimerTask == null) {
			this.deleteHandEvaluationsTimerTask = new DeleteHandEvaluationsTimerTask();
		} else {
			this.deleteHandEvaluationsTimerTask.restart();
		}
	}
	
	/**
	 * Its daemon timer fires every second, starting immediately, and each tick posts work to the
	 * event thread.
	 */
	private class DeleteHandEvaluationsTimerTask extends TimerTask {
		private final Timer timer;
		private int runs = 30;
		
		public DeleteHandEvaluationsTimerTask() {
			this.timer = new Timer(true /* isDaemon */);
			this.timer.scheduleAtFixedRate(this, 0, 1000);
		}
		
		public void restart() {
			assert SwingUtilities.isEventDispatchThread();
			this.runs = 30;
		}
		
		@Override
		public void run() {
			SwingUtilities.invokeLater(() -> {
			synchronized (BridgemateSession.this) {
				// While the decremented count stays positive, the double-dummy view is off and BCS
				// is active, all sections' hand evaluations are deleted. Starting from 30 this
				// happens 29 times. Otherwise the timer is cancelled and the field cleared, so the
				// next deleteHandEvaluations creates a new task.
				if (--this.runs > 0
						&& !BridgematePreferences.getViewDoubleDummy()
						&& BridgemateSession.this.getState() == ExternalScoreSession.State.ACTIVE) {
					try {
						Connection con = getConnection();
						PreparedStatement deleteStmt = con.prepareStatement("delete from HandEvaluation where Section = ?");
						for (BridgemateSection section : BridgemateSession.this.sectionMap.values()) {
							deleteStmt.setInt(1, section.getSection());
							deleteStmt.executeUpdate();
						}
						Utilities.close(deleteStmt);
						System.out.println("HandEvaluations gelöscht: " + this.runs);
						con.commit();
					} catch (SQLException e) {
						logError(Messages.DB_ERROR(), e);
					}
				} else {
					this.timer.cancel();
					BridgemateSession.this.deleteHandEvaluationsTimerTask = null;
				}
			}});
		}
	}
}
