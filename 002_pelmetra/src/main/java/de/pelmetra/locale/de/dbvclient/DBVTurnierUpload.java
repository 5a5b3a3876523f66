/*
 * Uploads a Turnier to the DBV results server through the DBVClient library and can keep it
 * current with a periodic live ticker. Each Turnier has one instance, kept in a static map and
 * obtained through get(). upload() stores the chosen settings, builds a DBVTurnierAbgleich, and
 * then either replaces the whole tournament or only the selected classes; on success it can start
 * a LivetickerThread. Every server call runs inside performConnected, which writes the user's
 * credentials into static DBVClient fields under a lock on DBVClient.class and blanks them
 * afterwards. An observer thread waits for the ticker to end and then removes its status message.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.ConnectionManager;
import de.fenvarex.DBVClient;
import de.fenvarex.DBVError;
import de.fenvarex.DBVException;
import de.fenvarex.MinTur;
import de.fenvarex.turnier.DBVTurnierClient;
import de.fenvarex.turnier.IExtraKategorie;
import de.fenvarex.turnier.TurnierKlasse;
import de.fenvarex.turnier.upload.DBVUploadClient;
import de.fenvarex.turnier.upload.IKlasse;
import de.fenvarex.turnier.upload.UplTurnier;
import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.ThrowingRunnable;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DBVTurnierUpload {

	/**
	 * Key in the Turnier properties under which the server ID string is stored; getID(Turnier)
	 * parses the number back out of it.
	 */
	public static final String ID_PROPERTY = "dbvclient.id";

	private static final Logger logger = PelmeTraLogging.getInterfacesLogger();
	
	/**
	 * Holds one instance per Turnier. Entries are created by get() and removed by delete(); the
	 * static methods that read or change it are synchronized on the class.
	 */
	public static Map<Turnier, DBVTurnierUpload> turnierMap = new HashMap<>();
	
	/**
	 * Set on the first get() before the lookups run, so the extra-category and country lookups are
	 * tried at most once, even if they fail.
	 */
	private static boolean initExtraKategorien;

	
	private final Turnier turnier;
	
	/**
	 * Null until the first upload(); logstring, setPausiert and
	 * isLiveTickerFuerAndereKlassenActive check for null before using it.
	 */
	private DBVTurnierAbgleich abgleich;
	private Kategorie kategorie;
	private IExtraKategorie extraKategorie;
	private Sichtbarkeit secLevel;
	private String websitePasswort;
	private Integer clubNr;
	private Sicherheit sicherheit;
	/**
	 * Null until setGruppen runs; getGruppen then falls back to all groups of the turnier.
	 */
	private List<Gruppe> gruppen;
	/**
	 * True when the chosen groups are the turnier's complete group list; upload() then does a full
	 * upload instead of a class-by-class one.
	 */
	private boolean alleGruppen;
	private LivetickerThread liveTickerThread;
	private int liveTickerIntervall;
	private boolean liveTickerAutoStopNachDurchgang;
	private boolean liveTickerAutoUploadNachDurchgang;
	private boolean liveTickerSynchronWechsel;
	/**
	 * Time of the last successful upload or live update; also read by LivetickerThread.getHealth.
	 */
	private LocalTime lastUpdate;
	private String username;
	/**
	 * Status message currently shown for this ticker. setMessage replaces it, and the observer
	 * thread compares against it before removing it.
	 */
	private PelmeTraMessage aktLiveTickerMessage;


	/**
	 * Instances are created only through get(). The two auto-after-Durchgang flags go through
	 * their setters, so the rule that they are never both false holds from the start.
	 */
	private DBVTurnierUpload(Turnier turnier) {
		this.turnier = turnier;
		
		this.liveTickerIntervall = DE_Preferences.getLiveTickerIntervall();
		setLiveTickerAutoStopNachDurchgang(DE_Preferences.isLiveTickerAutoStopNachDurchgang());
		setLiveTickerAutoUploadNachDurchgang(DE_Preferences.isLiveTickerAutoUploadNachDurchgang());
	}


	/**
	 * Returns the cached instance for the turnier, creating it with the private constructor on
	 * first request.
	 */
	public static synchronized DBVTurnierUpload get(Turnier turnier) {
		if (!initExtraKategorien) {
			initExtraKategorien = true;
			try {
				DBVTurnierClient.initExtraKategorien();
			} catch (DBVException e) {
				// Ignorieren
			}
			try {
				DBVTurnierClient.initCountries();
			} catch (DBVException e) {
				// Ignorieren
			}
		}
		// The map is keyed by the Turnier object itself, so lookups depend on how Turnier
		// implements equals and hashCode.
		return turnierMap.computeIfAbsent(turnier, DBVTurnierUpload::new);
	}

	/**
	 * Each of these three counts is computed on demand from the registry, under the class lock.
	 */
	public static synchronized Set<DBVTurnierUpload> getAllActiveLiveTickers() {
		return activeLiveTickersStream().collect(Collectors.toSet());
	}

	public static synchronized boolean isAnyLiveTickerActive() {
		return activeLiveTickersStream().findAny().isPresent();
	}

	public static synchronized int getCountActiveLiveTickers() {
		return (int) activeLiveTickersStream().count();
	}

	/**
	 * Not synchronized itself; it is called only from the synchronized methods above, which hold
	 * the class lock while the stream runs.
	 */
	private static Stream<DBVTurnierUpload> activeLiveTickersStream() {
		return turnierMap.values().stream()
			.filter(DBVTurnierUpload::isLiveTickerActive);
	}

	/**
	 * Configures static DBVClient state: finest-level logging of every line read and printed, and,
	 * only when a server property is set, the server, port and SSL flag. Port and SSL fall back to
	 * DBVClient's own private constants. It is called before every upload and delete.
	 */
	public static void initConnectionProperties() {
		DBVClient.setReadLineNotifier((String s) -> logger.finest(() -> "DBV read: " + s));
		DBVClient.setPrintLineNotifier((String s) -> logger.finest(() -> "DBV print: " + s));

		String server = PelmeTra.getProperty("de.pelmetra.dbv-upload.server");
		if (!Utilities.isEmptyTrimString(server)) {
			int defaultPort = 8121;
			boolean defaultSSL = true;
			// The private static constants are read by reflection. If that fails, the error is
			// logged and the local defaults (8121 and true) stay in use.
			try {
				Field portField = DBVClient.class.getDeclaredField("PORT");
				portField.setAccessible(true);
				defaultPort = portField.getInt(null);
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Cannot read DBVClient.PORT", t);
				// Aktuellen Wert nehmen
			}
			try {
				Field sslField = DBVClient.class.getDeclaredField("USESSL");
				sslField.setAccessible(true);
				defaultSSL = sslField.getBoolean(null);
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Cannot read DBVClient.USESSL", t);
			}

			int port = PelmeTra.getIntProperty("de.pelmetra.dbv-upload.port", defaultPort);
			boolean ssl = PelmeTra.getBoolProperty("de.pelmetra.dbv-upload.ssl", defaultSSL);
			DBVClient.setConnectionProperties(server, port, ssl);
		}

		// The default of -1 means that with no property, or with zero or a negative value, the
		// client's existing timeout is left unchanged.
		int timeout = PelmeTra.getIntProperty("de.pelmetra.dbv-upload.timeout", -1);
		if (timeout > 0) {
			DBVClient.setConnectionTimeout(timeout);
		}
	}
	
	
	public Turnier getTurnier() {
		return turnier;
	}

	public OptionalInt getClubNr() {
		return clubNr != null ? OptionalInt.of(clubNr) : OptionalInt.empty();
	}
	
	public Optional<Kategorie> getKategorie() {
		return Optional.ofNullable(kategorie);
	}
	
	public Optional<IExtraKategorie> getExtraKategorie() {
		return Optional.ofNullable(extraKategorie);
	}
	
	public Optional<Sichtbarkeit> getSichtbarkeit() {
		return Optional.ofNullable(secLevel);
	}
	
	public String getWebsitePasswort() {
		return websitePasswort;
	}
	
	public Optional<String> getUsername() {
		return Optional.ofNullable(username);
	}
	
	public Optional<Sicherheit> getSicherheit() {
		return Optional.ofNullable(sicherheit);
	}
	
	/**
	 * Returns a read-only view, so callers cannot change the selection; changes happen only
	 * through setGruppen.
	 */
	public List<? extends Gruppe> getGruppen() {
		return Collections.unmodifiableList(gruppen != null ? gruppen : turnier.getGruppen());
	}

	/**
	 * Every given group must belong to this turnier, otherwise IllegalArgumentException is thrown.
	 * The list is copied, so later changes to the caller's list are not seen. Null selects all
	 * groups.
	 */
	private void setGruppen(List<? extends Gruppe> gruppen) {
		if (gruppen != null) {
			if (gruppen.stream()
						.map(Gruppe::getTurnier)
						.anyMatch(Predicate.not(turnier::equals))) {
				throw new IllegalArgumentException();
			}
			this.gruppen = new ArrayList<>(gruppen);
			// Uses list equality, so order counts. With turnier groups [A, B], passing [B, A]
			// gives false and leads to a class-by-class upload.
			alleGruppen = gruppen.equals(turnier.getGruppen());
		} else {
			this.gruppen = new ArrayList<>(turnier.getGruppen());
			alleGruppen = true;
		}
	}
	
	
	/**
	 * Active only while a thread object is set and still alive. A thread that has ended but was
	 * not cleared by stopLiveTicker counts as inactive.
	 */
	public boolean isLiveTickerActive() {
		if (liveTickerThread == null) {
			return false;
		} else if (liveTickerThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	public DBVLiveTickerHealth getLiveTickerHealth() {
		if (isLiveTickerActive()) {
			return liveTickerThread.getHealth();
		} else{
			return DBVLiveTickerHealth.NOT_ACTIVE;
		}
	}
	
	public int getLiveTickerIntervall() {
		return liveTickerIntervall;
	}

	public void setLiveTickerIntervall(int value) {
		// Values of zero or less fall back to 30. The ticker treats the interval as seconds.
		this.liveTickerIntervall = (value > 0 ? value : 30);
	}

	public boolean isLiveTickerAutoStopNachDurchgang() {
		return liveTickerAutoStopNachDurchgang;
	}

	/**
	 * This setter and the next keep at least one of the two flags true: turning one off turns the
	 * other on. The recursion ends after one step, because the nested call passes true. For
	 * example, setting auto-stop to false sets auto-upload to true, and nothing further is called.
	 */
	public void setLiveTickerAutoStopNachDurchgang(boolean value) {
		this.liveTickerAutoStopNachDurchgang = value;
		if (!value) {
			setLiveTickerAutoUploadNachDurchgang(true);
		}
	}

	public boolean isLiveTickerAutoUploadNachDurchgang() {
		return liveTickerAutoUploadNachDurchgang;
	}

	public void setLiveTickerAutoUploadNachDurchgang(boolean value) {
		this.liveTickerAutoUploadNachDurchgang = value;
		if (!value) {
			setLiveTickerAutoStopNachDurchgang(true);
		}
	}

	public boolean isLiveTickerSynchronWechsel() {
		return liveTickerSynchronWechsel;
	}

	public void setLiveTickerSynchronWechsel(boolean value) {
		this.liveTickerSynchronWechsel = value;
	}

	/**
	 * Asks the server, through InitTurIDs into a temporary UplTurnier, whether any class of this
	 * DBV tournament that is not one of our groups has a negative flag, which this code counts as
	 * active. Returns false before the first upload. Used to decide whether the tournament head
	 * may be set to Pausiert.
	 */
	public boolean isLiveTickerFuerAndereKlassenActive() {
		if (abgleich == null) {
			return false;
		}
		Set<Long> eigeneKlassenIds = getGruppen().stream()
			.map(abgleich::getKlassenID)
			.filter(Objects::nonNull)
			.collect(Collectors.toSet());
		
		UplTurnier tempTur = new UplTurnier();
		DBVTurnierClient.InitTurIDs(tempTur, abgleich.getID());
		
		return tempTur.getKlassen().stream()
			.filter(k -> !eigeneKlassenIds.contains(k.getID()))
			.mapToInt(TurnierKlasse::getFlag)
			.anyMatch(flag -> flag < 0);
	}

	public LocalTime getLastUpdate() {
		return lastUpdate;
	}
	
	
	/**
	 * Takes the text before the first ";" and then the part after the first ":" within it. For
	 * example, "A:4711;B" yields 4711. A missing property, missing colon or non-numeric part gives
	 * null.
	 */
	public static Long getID(Turnier turnier) {
		String turnierNr = turnier.getProperties().get(ID_PROPERTY);
		if (turnierNr != null) {
			try {
				return Long.valueOf(turnierNr.split(";")[0].split(":")[1]);
			} catch (Exception ex) {
				// ignore
			}
		}
		return null;
	}

	public Long getID() {
		return getID(turnier);
	}

	/**
	 * Builds the public results-page URI from the stored ID, or returns null when no ID has been
	 * stored yet.
	 */
	public static URI getLink(Turnier turnier) {
		Long id = getID(turnier);
		if (id != null) {
			return URI.create("https://ergebnisse.bridge-verband.de/index.php?turid=" + id);
		} else {
			return null;
		}
	}

	public URI getLink() {
		return getLink(turnier);
	}

	/**
	 * Deletes a tournament on the server by its ID. First it stops and unregisters any local
	 * instance with that ID, so its ticker cannot push again. Then it runs the delete behind a
	 * progress dialog and reports the outcome. Returns true only if the call completed without an
	 * exception.
	 */
	public static boolean delete(long id, int clubNr, String username) {
		synchronized (DBVTurnierUpload.class) {
			Long idObj = id;
			turnierMap.values().stream()
					.filter(dbvtu -> idObj.equals(dbvtu.getID()))
					.findAny()
					.ifPresent(dbvtu -> {
						dbvtu.stopLiveTicker();
						// Removing through the values() view also removes the map entry for that
						// turnier.
						turnierMap.values().remove(dbvtu);
					});
		}
		
		Callable<Void> delete = () -> {
			initConnectionProperties();
			
			// The credentials live in static fields, so the DBVClient lock is held for the whole
			// connect and delete. The finally block blanks them and closes the connection even
			// when the delete fails.
			synchronized (DBVClient.class) {
				DBVClient.Username = username;
				DBVClient.Password = DBVSession.getSession().getPassword(username);
				
				synchronized (DBVUploadClient.class) {
					ConnectionManager cm = DBVClient.connect();
					try {
						DBVUploadClient.DeleteTur(cm, id);
					} finally {
						DBVClient.Username = "";
						DBVClient.Password = "";
						cm.closeConnSafely();
					}
				}
			}
			
			return null;
		};
		
		try {
			ThreadUtilities.invokeAndWaitProgress(delete, 0, Locale_DE.DBV_DELETE_PROGRESS(), Locale_DE.DBV_DELETE_PROGRESS_TITLE());
			PelmeTra.showInfo(Locale_DE.DBV_DELETE_SUCCESS(String.valueOf(id)));
			return true;
		} catch (DBVException e) {
			// Login, missing-tournament and permission errors get their own messages and no
			// detail. Only other error types show the server message and are logged.
			String message = Locale_DE.DBV_DELETE_FAILED();
			String detail = "";
			if (e.getErrorType() == DBVError.ErrorType.NOTLOGGEDIN
					|| e.getErrorType() == DBVError.ErrorType.WRONGLOGIN) {
				message = Locale_DE.DBV_LOGIN_FAILED();
			} else
			if (e.getErrorType() == DBVError.ErrorType.NOTEXISTING) {
				message = Locale_DE.DBV_TOURNAMENT_NOT_FOUND(String.valueOf(id));
			} else
			if (e.getErrorType() == DBVError.ErrorType.PERMISSION) {
				message = Locale_DE.DBV_DELETE_PERMISSION_DENIED();
			} else {
				detail = e.getMessage();
				logger.log(Level.SEVERE, "DBV Delete error" + logstring(clubNr, username) + ": " + detail);
			}
			PelmeTra.showError(message, detail);
			return false;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "DBV Delete error" + logstring(clubNr, username), e);
			PelmeTra.showError(Locale_DE.DBV_DELETE_FAILED(), e);
			return false;
		}
	}

	/**
	 * Interrupts the ticker and waits up to 5 seconds for it to end. Then, unless another class is
	 * still live, it sets the tournament head to Pausiert on the server. An interrupt while
	 * waiting, and any failure while pausing, are ignored. This does nothing when no ticker
	 * exists.
	 */
	public void stopLiveTicker() {
		if (liveTickerThread != null) {
			liveTickerThread.interrupt();
			try {
				liveTickerThread.join(5000);
			} catch (InterruptedException e) {
				// Do nothing
			}
			liveTickerThread = null;
			if (!isLiveTickerFuerAndereKlassenActive()) {
				try {
					setPausiert();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
	
	
	/**
	 * Stores all settings, which the ticker and later uploads read, and then uploads. Returns
	 * false when the upload failed, in which case no ticker is started.
	 */
	public boolean upload(
			List<? extends Gruppe> gruppen,
			Kategorie kategorie,
			IExtraKategorie extraKategorie,
			Sichtbarkeit secLevel,
			String websitePasswort,
			Sicherheit sicherheit,
			int clubNr,
			String username,
			boolean live) {
		this.kategorie = kategorie;
		this.extraKategorie = extraKategorie;
		this.secLevel = secLevel;
		this.websitePasswort = websitePasswort;
		this.sicherheit = sicherheit;
		this.clubNr = clubNr;
		this.username = username;
		setGruppen(gruppen);
		initConnectionProperties();

		// Falls er noch läuft
		stopLiveTicker();

		// A fresh DBVTurnierAbgleich is built on each upload and receives
		// handleUploadFromLiveticker as its callback for single-class uploads.
		abgleich = new DBVTurnierAbgleich(this, live, this::handleUploadFromLiveticker);

		boolean result = true;
		// A server ID of 0 means nothing has been uploaded yet, so a full upload is needed.
		// Otherwise, with only part of the groups selected, just those classes are replaced.
		if (alleGruppen || abgleich.getID() == 0) {
			// Resete abweichenden Klassenindex, falls vorhanden
			if (!abgleich.isKlassenIndexDefault()
					&& ApplicationFrame.showConfirmDialog(Locale_DE.DBV_RESET_GROUP_ORDER(),
							Locale_DE.DBV_DATABASE_TITLE(), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
				abgleich.resetKlassenIndex();
			}

			result = uploadFull(true);
		} else {
			result = uploadKlassen(true);
		}

		if (live && result) {
			startLiveTicker();
		}

		return result;
	}

	/**
	 * Prepares the data, then deletes the previous server copy and uploads anew. The ID read
	 * before the upload is compared with the one afterwards to detect that the server assigned a
	 * different tournament.
	 */
	private boolean uploadFull(boolean showMessage) {
		abgleich.upload(Collections.unmodifiableList(gruppen));
		Callable<Long> upload = () -> {
			long oldId = abgleich.getDBVTurnier().getID();
			uploadFull();
			return oldId;
		};
		try {
			long oldId = showMessage
					? ThreadUtilities.invokeAndWaitProgress(upload, 0, Locale_DE.DBV_UPLOAD_PROGRESS(), Locale_DE.DBV_UPLOAD_PROGRESS_TITLE())
					: upload.call();
			lastUpdate = LocalTime.now();
			long newId = abgleich.getID();
			// For example, oldId 100 and newId 105 give doppelt = true and the "already exists"
			// message. An oldId of 0 never counts.
			boolean doppelt = oldId > 0 && oldId != newId;
			logger.log(Level.INFO, "DBV-Upload ID = " + newId + (doppelt ? " (vorher: " + oldId + ") " : "") + " - "
					+ turnier.toString());
			if (showMessage) {
				if (doppelt) {
					PelmeTra.showInfo(
							Locale_DE.DBV_UPLOAD_ALREADY_EXISTS(Long.toString(newId), Long.toString(oldId)));
				} else {
					PelmeTra.showAutoCloseInfo(
							Locale_DE.DBV_UPLOAD_SUCCESS(Long.toString(newId)));
				}
			}
		} catch (Exception e) {
			handleException(e,
					Locale_DE.DBV_UPLOAD_FAILED(), showMessage);
			return false;
		} finally {
			// Runs even after a failure, so an ID the server has already assigned is kept in the
			// turnier properties.
			if (abgleich.getID() != 0) {
				turnier.getProperties().put(ID_PROPERTY, abgleich.getPropertyString(false));
			}
		}
		return true;
	}

	/**
	 * Unlike uploadFull, this stores the property string built with true, and only after success.
	 */
	private boolean uploadKlassen(boolean showMessage) {
		abgleich.upload(Collections.unmodifiableList(gruppen));

		Callable<Void> uploadKlassen = () -> {
			uploadKlassen(gruppen);
			return null;
		};
		try {
			if (showMessage) {
				ThreadUtilities.invokeAndWaitProgress(uploadKlassen, 0, Locale_DE.DBV_UPLOAD_CLASSES_PROGRESS(), Locale_DE.DBV_UPLOAD_PROGRESS_TITLE());
			} else {
				uploadKlassen.call();
			}
			lastUpdate = LocalTime.now();
			if (abgleich.getID() != 0) {
				turnier.getProperties().put(ID_PROPERTY, abgleich.getPropertyString(true));
			}
			if (showMessage) {
				PelmeTra.showAutoCloseInfo(
						Locale_DE.DBV_UPLOAD_SUCCESS(Long.toString(abgleich.getID())));
			}
		} catch (Exception e) {
			handleException(e, Locale_DE.DBV_UPLOAD_CLASSES_FAILED(), showMessage);
			return false;
		}
		return true;
	}

	/**
	 * The thread is started before the status message is posted, so the message reflects a running
	 * ticker.
	 */
	private void startLiveTicker() {
		logger.info("DBV-Liveticker started: " + turnier);
		liveTickerThread = new LivetickerThread();
		liveTickerThread.start();

		setMessage(PelmeTraMessage.Level.INFO,
				Locale_DE.DBV_LIVETICKER_ACTIVE(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
	}

	/**
	 * Removes the previous server copy before a full upload. A tournament that no longer exists is
	 * not an error. Login errors propagate to the caller. Other errors are logged, and the ID is
	 * reset so that the following upload creates a new tournament.
	 */
	private void deleteTurnier() throws Exception {
		performConnected(() -> {
			if (abgleich.getID() != 0) {
				ConnectionManager cm = DBVClient.connect();
				try {
					DBVUploadClient.DeleteTur(cm, abgleich.getID());
				} catch (DBVException e) {
					if (e.getErrorType() == DBVError.ErrorType.NOTLOGGEDIN
							|| e.getErrorType() == DBVError.ErrorType.WRONGLOGIN) {
						// throw an den viel-weiter-aussen-dialog
						throw e;
					} else
					if (e.getErrorType() == DBVError.ErrorType.NOTEXISTING) {
						// Kein Problem
					} else {
						// Loggen, ID zurücksetzen und weitermachen
						logger.log(Level.WARNING, "DBV Delete error (ID = " + abgleich.getID()
								+ ") " + logstring() + ": " + e.getMessage());
						abgleich.resetID();
					}
				} finally {
					cm.closeConnSafely();
				}
			}
		});
	}

	/**
	 * The DBVClient lock is held across delete and upload, so no other caller can change the
	 * static credentials in between. The nested locks taken by performConnected succeed because
	 * Java monitors are reentrant.
	 */
	private void uploadFull() throws Exception {
		synchronized (DBVClient.class) {
			deleteTurnier();
			performConnected(() -> {
				checkForExceptions(abgleich.getDBVTurnier().upload());
			});
		}
	}

	private void uploadKlasse(Gruppe gruppe) throws Exception {
		uploadKlassen(Collections.singletonList(gruppe));
	}

	/**
	 * Callback for single-class uploads requested by the abgleich. The status is Pausiert during
	 * the upload and set back to Aktiv after it. On failure the status stays Pausiert, and the
	 * error is only logged, with no dialog.
	 */
	private void handleUploadFromLiveticker(Gruppe gruppe) {
		try {
			abgleich.getDBVTurnier().setLive(MinTur.Status.Pausiert);
			uploadKlasse(gruppe);
			abgleich.getDBVTurnier().setLive(MinTur.Status.Aktiv);
		} catch (Exception e) {
			handleException(e, Locale_DE.DBV_LIVETICKER_UPLOAD_FAILED(), false);
		}
	}
	
	/**
	 * The head update is worked out before the lock is taken: it is skipped only when the status
	 * is Pausiert and another class is live. Each group's class is then deleted at its index and
	 * uploaded again; a class that did not exist yet is tolerated.
	 */
	private void uploadKlassen(List<Gruppe> uploadGruppen) throws Exception {
		boolean updateHead = abgleich.getDBVTurnier().getLive() != MinTur.Status.Pausiert
				|| !isLiveTickerFuerAndereKlassenActive();
		
		synchronized (DBVClient.class) {
			performConnected(() -> {
				if (updateHead) {
					checkForExceptions(abgleich.getDBVTurnier().updateHead());
				}
				for (Gruppe gruppe : uploadGruppen) {
					int klassenIndex = abgleich.getKlassenIndex(gruppe);
					DBVError dbvError = abgleich.getDBVTurnier().deleteKlasseInDB(klassenIndex);
					if (dbvError != null && dbvError.type != DBVError.ErrorType.NOTEXISTING) {
						checkForExceptions(dbvError);
					}
					checkForExceptions(abgleich.getDBVTurnier().uploadKlasse(klassenIndex, true));
				}
			});
		}
	}

	/**
	 * Does nothing before the first upload. Otherwise it marks the tournament Pausiert and sends
	 * the head to the server.
	 */
	private void setPausiert() throws Exception {
		synchronized (DBVClient.class) {
			if (abgleich != null) {
				abgleich.getDBVTurnier().setLive(MinTur.Status.Pausiert);
				performConnected(() -> {
					checkForExceptions(abgleich.getDBVTurnier().updateHead());
				});
			}
		}
	}
	
	/**
	 * The static username and password are set only for the duration of the runnable and blanked
	 * in finally, even on exceptions. The lock keeps other callers in this class from seeing or
	 * overwriting them in between.
	 */
	private void performConnected(ThrowingRunnable runnable) throws Exception {
		synchronized (DBVClient.class) {
			DBVClient.Username = username;
			DBVClient.Password = DBVSession.getSession().getPassword(username);
			try {
				runnable.run();
			} finally {
				DBVClient.Username = "";
				DBVClient.Password = "";
			}
		}
	}

	/**
	 * Replaces any earlier message. Clicking the new message opens the ticker dialog. INFO
	 * messages are logged at FINE, and the tournament name is appended when more than one ticker
	 * is running.
	 */
	private void setMessage(PelmeTraMessage.Level level, String message) {
		removeMessage();
		aktLiveTickerMessage = new PelmeTraMessage(level, message,
				() -> new DBVLivetickerDialog(this).showCentered());
		Level logLevel = level == PelmeTraMessage.Level.INFO ? Level.FINE : aktLiveTickerMessage.getLoggingLevel();
		String logMessage = aktLiveTickerMessage.message();
		if (getCountActiveLiveTickers() > 1) {
			logMessage += " [" + turnier.getName() + "]";
		}
		logger.log(logLevel, logMessage);
		PelmeTra.addMessage(aktLiveTickerMessage);
	}

	private void removeMessage() {
		if (aktLiveTickerMessage != null) {
			PelmeTra.removeMessage(aktLiveTickerMessage);
		}
	}

	/**
	 * Null entries are dropped, and an exception is thrown only if at least one real error
	 * remains. For example, [null, e] throws with [e], while [null] or null throws nothing.
	 */
	private void checkForExceptions(List<? extends DBVError> dbvErrors) throws DBVUploadException {
		if (dbvErrors != null) {
			dbvErrors = dbvErrors.stream().filter(Objects::nonNull).toList();
			if (!dbvErrors.isEmpty()) {
				throw new DBVUploadException(dbvErrors);
			}
		}
	}

	private void checkForExceptions(DBVError[] dbvErrors) throws DBVUploadException {
		if (dbvErrors != null) {
			checkForExceptions(Arrays.asList(dbvErrors));
		}
	}

	private void checkForExceptions(DBVError dbvError) throws DBVUploadException {
		if (dbvError != null) {
			checkForExceptions(Collections.singletonList(dbvError));
		}
	}

	/**
	 * A plain DBVException is wrapped and handled once more through the DBVUploadException branch.
	 * The first server error picks the message. Errors are logged and reported to DBV, and
	 * failures while reporting are ignored. A dialog is shown only when showMessage is true.
	 */
	private void handleException(Exception e, String message, boolean showMessage) {
		if (e instanceof DBVException) {
			handleException(new DBVUploadException((DBVException) e), message, showMessage);
		} else {
			String detail = "";
			if (e instanceof DBVUploadException) {
				DBVUploadException dbvUploadException = (DBVUploadException) e;
				List<? extends DBVError> dbvErrors = dbvUploadException.getDBVErrors();
				// checkForExceptions throws only with a non-empty list, so the first element is
				// present for errors raised there.
				DBVError dbvError = dbvErrors.get(0);
				if (dbvError.type == DBVError.ErrorType.NOTLOGGEDIN
						|| dbvError.type == DBVError.ErrorType.WRONGLOGIN) {
					message = Locale_DE.DBV_LOGIN_FAILED();
				} else if (dbvError.type == DBVError.ErrorType.PERMISSION) {
					message = Locale_DE.DBV_PERMISSION_DENIED();
				} else {
					detail = dbvError.message;
				}

				if (dbvErrors.size() > 1) {
					logger.log(Level.SEVERE, "DBV Upload error" + logstring() + ": " + dbvUploadException.getMessage());
				} else if (detail != null && !detail.isEmpty()) {
					logger.log(Level.SEVERE, "DBV Upload error" + logstring() + ": " + detail);
				}

				try {
					dbvUploadException.logErrorsToDBV();
				} catch (Throwable e1) {
					// Allow secondary errors
				}

			} else {
				detail = e.getMessage();
				logger.log(Level.SEVERE, "DBV Upload error" + logstring(), e);
			}
			if (showMessage) {
				PelmeTra.showError(message, detail);
			}
		}
	}

	private static String logstring(int clubNr, String username) {
		StringBuilder sb = new StringBuilder(" (User: ");
		sb.append(username);
		sb.append(" / Club: ");
		sb.append(clubNr);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Inserts the tournament ID before the closing parenthesis. For example, " (User: u / Club:
	 * 7)" becomes " (User: u / Club: 7 / Turnier: 42)".
	 */
	private String logstring() {
		StringBuilder sb = new StringBuilder(logstring(clubNr, username));
		if (abgleich != null && abgleich.getID() != 0) {
			sb.insert(sb.length() - 1, " / Turnier: ");
			sb.insert(sb.length() - 1, abgleich.getID());
		}
		return sb.toString();
	}
	
	/**
	 * Daemon thread that repeatedly sends the live state of its own copy of the selected groups.
	 * Groups are dropped from that copy once their live phase is stopped.
	 */
	private class LivetickerThread extends Thread {
		
		/**
		 * lastTurn marks the start of the last cycle. errorCount counts failures since the last
		 * successful update and is set back to 0 on success.
		 */
		private Instant lastTurn;
		private int errorCount;
		private List<Gruppe> liveGruppen;
		
		LivetickerThread() {
			liveGruppen = new ArrayList<>(gruppen);
			lastTurn = Instant.now();
			setDaemon(true);
			setName("Liveticker");
		}
		
		@Override
		public void run() {
			// The observer is started from inside the ticker thread, so it joins a thread that is
			// already running.
			new LivetickerObserverThread(this).start();
			while (true) {
				// Sleeps until the interval has passed since the last cycle, but at least 5
				// seconds. For example, with an interval of 30 and 12 seconds elapsed it sleeps 18
				// seconds, and with an interval of 3 it sleeps 5 seconds.
				Duration sleepTime = Duration.between(Instant.now(), lastTurn.plusSeconds(liveTickerIntervall));
				long sleepMillis = sleepTime.toMillis();
				if (sleepMillis < 5000) {
					sleepMillis = 5000;
				}
				try {
					sleep(sleepMillis);
					
					if (currentThread().isInterrupted()
							|| !PelmeTra.getTurnierManager().getTurniere().contains(turnier)) {
						// Turnier nicht mehr geöffnet (wahrscheinlich geschlossen)
						// => beende (temporären) Abgleich
						return;
					}
					
					// lastTurn is set before the update, so the time the update takes counts
					// toward the next interval.
					lastTurn = Instant.now();
					try {
						// The abgleich is refreshed on the Swing thread and then sent. If
						// interrupted, the flag is set again and the loop continues; the next
						// sleep then throws at once and the thread ends.
						SwingUtilities.invokeAndWait(() -> abgleich.updateLive(Collections.unmodifiableList(liveGruppen)));
						performConnected(() -> {
							checkForExceptions(abgleich.getDBVTurnier().update(true));
						});
						lastUpdate = LocalTime.now();
						errorCount = 0;
						setMessage(PelmeTraMessage.Level.INFO,
								Locale_DE.DBV_LIVETICKER_UPDATED(lastUpdate.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
					} catch (InterruptedException e) {
						// Im Interruptfall nur neue Schleife starten, d.h. zurück an den Anfang
						currentThread().interrupt();
						continue;
					} catch (Exception e) {
						handleException(e, Locale_DE.DBV_LIVETICKER_ERROR());
					}

					// Once the turnier is completed the loop is left, and a full upload may follow
					// below.
					if (!turnier.isCompleted()) {
						List<Gruppe> completed = liveGruppen.stream()
							.filter(abgleich::isLivetickerCompleted)
							.toList();
						
						// With synchron wechsel, completed groups are handled only when all live
						// groups are completed; otherwise each completed group is handled on its
						// own cycle.
						if (!liveTickerSynchronWechsel || completed.size() >= liveGruppen.size()) {
							// das eigentliche Update erfolgt hier (eventuell über mehrere Klasse gesammelt)
							List<Gruppe> gruppenFuerUpload = new ArrayList<>();
							List<Pair<Gruppe, IKlasse>> gruppenFuerUpdate = new ArrayList<>();
							List<Gruppe> gruppenFuerStop = new ArrayList<>();
							for (Gruppe gruppe : completed) {
								IKlasse dbvKlasse = abgleich.getDBVTurnier().getClsObjByNr(abgleich.getKlassenIndex(gruppe));
								int aktDurchgang = abgleich.getAktDurchgang(gruppe);
								
								// A group whose current Durchgang is 0 is always stopped, whatever
								// the auto-stop setting.
								boolean stopLive = liveTickerAutoStopNachDurchgang || aktDurchgang == 0;

								if (liveTickerAutoUploadNachDurchgang) {
									// When stopping with a nonzero Durchgang, the value passed on
									// is the negated current flag. For example, flag 3 becomes -3,
									// which is both uploaded and stored as the class flag.
									if (stopLive && aktDurchgang != 0) {
										// Sperren für deaktivierung im nächsten Upload vormerken
										aktDurchgang = -dbvKlasse.getFlag();
									}
									abgleich.upload(gruppe, aktDurchgang);
									if (stopLive) {
										// flag für nächsten updateKlasse-Aufruf setzen
										dbvKlasse.setFlag(aktDurchgang);
									}
									
									gruppenFuerUpload.add(gruppe);
								} else {
									// für stoppen / entsperren nur updateKlasse notwendig;
									// flag wird umgekehrt
									dbvKlasse.setFlag(-dbvKlasse.getFlag());
									
									gruppenFuerUpdate.add(new Pair<>(gruppe, dbvKlasse));
								}

								if (stopLive) {
									gruppenFuerStop.add(gruppe);
								}
							}
							// All classes are uploaded in one call. If it fails, every group in
							// that batch is stopped as well.
							if (!gruppenFuerUpload.isEmpty()) {
								// Gruppen zusammen hochladen;
								// bei error Liveticker für die betreffenden Gruppen beenden
								try {
									uploadKlassen(gruppenFuerUpload);
								} catch (Exception e) {
									gruppenFuerStop.addAll(gruppenFuerUpload);
									handleException(e, Locale_DE.DBV_LIVETICKER_UPLOAD_FAILED());
								}
							}
							if (!gruppenFuerUpdate.isEmpty()) {
								// Sperre / entsperre betreffende Gruppen im DBV
								try {
									performConnected(() -> {
										for (Pair<Gruppe, IKlasse> p : gruppenFuerUpdate) {
											checkForExceptions(abgleich.getDBVTurnier().updateKlasse(p.second().getNr()));
										}
									});
								} catch (InterruptedException e) {
									// Im Interruptfall nur neue Schleife starten, d.h. zurück an den Anfang
									currentThread().interrupt();
								} catch (Exception e) {
									gruppenFuerUpdate.stream()
										.map(Pair::first)
										.forEach(gruppenFuerStop::add);
									handleException(e, Locale_DE.DBV_LIVETICKER_ERROR());
								}
							}

							// Stopped groups leave the live list. When none remain, the head is
							// paused unless another class is still live, and the thread ends.
							liveGruppen.removeAll(gruppenFuerStop);
						}
						if (liveGruppen.isEmpty()) {
							if (!isLiveTickerFuerAndereKlassenActive()) {
								try {
									setPausiert();
								} catch (Exception e) {
									handleException(e, Locale_DE.DBV_SET_STATUS_FAILED());
								}
							}
							
							return;
						}
					} else {
						break;
					}
				} catch (InterruptedException e) {
					return;
				}
			}
			// Turnier abgeschlossen: nach Ende dieses Threads komplett hochladen
			if (liveTickerAutoUploadNachDurchgang) {
				SwingUtilities.invokeLater(() -> {
					try {
						join(1000);
					} catch (InterruptedException e) {
						// do nothing
					}
					uploadFull(false);
				});
			}
		}
		
		/**
		 * OK with no errors. ERROR once there are at least 3 errors and no successful update in
		 * the last 3 minutes, or none at all. Otherwise WARNING. For example, 3 errors with the
		 * last update 2 minutes ago give WARNING.
		 */
		public DBVLiveTickerHealth getHealth() {
			if (errorCount == 0) {
				return DBVLiveTickerHealth.OK;
			} else
			if (errorCount >= 3
					&& (lastUpdate == null
							|| Duration.between(lastUpdate, LocalTime.now()).toSeconds() >= 3 * 60)) {
				return DBVLiveTickerHealth.ERROR;
			} else {
				return DBVLiveTickerHealth.WARNING;
			}
		}
		
		/**
		 * Counts the error, posts a message whose level follows the new health, and delegates
		 * logging without a dialog.
		 */
		private void handleException(Exception e, String message) {
			errorCount++;
			
			LocalTime now = LocalTime.now();
			String menuMessage = Locale_DE.DBV_LIVETICKER_FAILED(now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			setMessage(getHealth().getMessageLevel(), menuMessage);
			
			DBVTurnierUpload.this.handleException(e, message, /*showMessage*/ false);
		}
	}
	
	/**
	 * Waits for the ticker thread to end and then removes its status message. The captured message
	 * is compared on the Swing thread, so a message set later is not removed.
	 */
	private class LivetickerObserverThread extends Thread {
		
		private final Thread ltThread;
		
		LivetickerObserverThread(Thread ltThread) {
			this.ltThread = ltThread;
			setDaemon(true);
			setPriority(MIN_PRIORITY);
			setName("Liveticker-Observer");
		}

		@Override
		public void run() {
			try {
				ltThread.join();

				PelmeTraMessage aktMessage = aktLiveTickerMessage;
				if (aktMessage != null) {
					SwingUtilities.invokeLater(() -> {
						if (aktMessage == aktLiveTickerMessage) {
							removeMessage();
						}
					});
				}
			} catch (InterruptedException e) {
				// Beobachtung fortsetzen, solange der Liveticker läuft
				if (ltThread.isAlive()) {
					new LivetickerObserverThread(ltThread).start();
				}
			}
		}
	}
}
