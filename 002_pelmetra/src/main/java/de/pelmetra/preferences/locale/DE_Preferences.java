/*
 * Reads and writes the German national and club settings as typed values in one shared Preferences
 * node, and each getter supplies its own default when its key is absent. The DBV number, the saved
 * password and the password check are coupled: the password is encrypted and decrypted with a name
 * built from the current DBV number. Because of this, changing the number first drops the saved
 * password, and a password can only be stored once a number is set. Enum settings go through
 * PreferencesUtil, and the extra category is stored by its name.
 */
package de.pelmetra.preferences.locale;

import de.fenvarex.turnier.ExtraKategorie;
import de.fenvarex.turnier.IExtraKategorie;
import de.pelmetra.locale.de.dbvclient.Kategorie;
import de.pelmetra.locale.de.dbvclient.Sicherheit;
import de.pelmetra.locale.de.dbvclient.Sichtbarkeit;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PreferencesUtil;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.PasswordEncryptionUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.prefs.Preferences;

/**
 * Deutsche Preferences. Nationale und Club-spezifische Einstellungen.
 */
public class DE_Preferences {

	/**
	 * Every accessor of this class reads and writes this single node, so keys must stay unique
	 * across all settings groups.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("locale").node("de");
	
	/* Sammler-Voreinstellung */
	
	public static boolean getCPSammlerVoreinstellung() {
		return preferences.getBoolean("CP-Sammler-Voreinstellung", true);
	}
	public static void setCPSammlerVoreinstellung(boolean value) {
		preferences.putBoolean("CP-Sammler-Voreinstellung", value);
	}
	
	/* --------------- */
	
	/* Club- und DBV-Nummer */
	
	public static String getClubnummer() {
		return preferences.get("Clubnummer", "");
	}
	public static void setClubnummer(String clubnummer) {
		preferences.put("Clubnummer", clubnummer);
	}
	public static String getImportClubnummer() {
		// When no import club number has been saved, the current club number is returned, so the
		// two stay equal until the import number is set explicitly.
		return preferences.get("Import-Clubnummer", getClubnummer());
	}
	public static void setImportClubnummer(String clubnummer) {
		preferences.put("Import-Clubnummer", clubnummer);
	}
	
	public static String getDBVNummer() {
		return preferences.get("DBVNummer", "");
	}
	public static void setDBVNummer(String dbvNummer) {
		// Only a real change clears the password; setting the same number again keeps it. The
		// removal comes before the new number is written because the stored password was encrypted
		// with a name built from the old number.
		if(!getDBVNummer().equals(dbvNummer)) {
			removePassword();
			preferences.put("DBVNummer", dbvNummer);
		}
	}
	
	public static String getPassword() {
		String dbvNummer = getDBVNummer();
		String password = preferences.get("Password", "");
		// Returns null, not an empty string, when either the DBV number or the stored value is
		// empty. It also returns null when decryption throws; the exception is only logged.
		if(!dbvNummer.isEmpty() && !password.isEmpty()) {
			try {
				return PasswordEncryptionUtil.decrypt("de.pelmetra.dbv-client." + dbvNummer + ".password", password);
			} catch(Exception ex) {
				PelmeTraLogging.getInterfacesLogger().log(Level.WARNING, "", ex);
				return null;
			}
		}
		else {
			return null;			
		}
	}
	public static void setPassword(String password) {
		String dbvNummer = getDBVNummer();
		// Without a DBV number nothing is written. If encryption throws, the exception is logged
		// and any previously stored value stays.
		if(!dbvNummer.isEmpty()) {
			try {
				preferences.put("Password", PasswordEncryptionUtil.encrypt("de.pelmetra.dbv-client." + dbvNummer + ".password", password));
			} catch(Exception ex) {
				PelmeTraLogging.getInterfacesLogger().log(Level.WARNING, "", ex);
			}
		}
	}	
	public static void removePassword() {
		preferences.remove("Password");
	}
	public static boolean isPasswordSaved(String dbvNummer) {
		// Only checks that some encrypted value is stored for the given number. It does not
		// decrypt that value, so a value that would fail in getPassword still counts as saved.
		if(getDBVNummer().equals(dbvNummer) && !preferences.get("Password", "").isEmpty()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/* --------------- */
	/* DBV-Client */
	
	public static Kategorie getKategorie() {
		return PreferencesUtil.getEnum(preferences, "Kategorie", Kategorie.CLUB);
	}
	public static void setKategorie(Kategorie kategorie) {
		PreferencesUtil.putEnum(preferences, "Kategorie", kategorie);
	}
	
	public static IExtraKategorie getExtraKategorie() {
		// A missing key is read as "Standard", and any name that getByPlainName does not resolve
		// also ends at ExtraKategorie.Standard.
		IExtraKategorie extraKat = IExtraKategorie.getByPlainName(preferences.get("ExtraKategorie", "Standard")); 
		return extraKat != null ? extraKat : ExtraKategorie.Standard;
	}
	public static void setExtraKategorie(IExtraKategorie kategorie) {
		// A null category is written as an empty string.
		preferences.put("ExtraKategorie", Objects.toString(kategorie, ""));
	}
	
	public static Sichtbarkeit getSichtbarkeit() {
		return PreferencesUtil.getEnum(preferences, "Sichtbarkeit", Sichtbarkeit.PUBLIC);
	}
	public static void setSichtbarkeit(Sichtbarkeit sichtbarkeit) {
		PreferencesUtil.putEnum(preferences, "Sichtbarkeit", sichtbarkeit);
	}
	
	public static String getWebsitePasswort() {
		return preferences.get("WebsitePasswort", "");
	}
	public static void setWebsitePasswort(String websitePasswort) {
		preferences.put("WebsitePasswort", websitePasswort);
	}
	
	public static Sicherheit getSicherheit() {
		return PreferencesUtil.getEnum(preferences, "Sicherheit", Sicherheit.MITTEL);
	}
	public static void setSicherheit(Sicherheit sicherheit) {
		PreferencesUtil.putEnum(preferences, "Sicherheit", sicherheit);
	}
	
	/* --------------- */
	/* Live-Ticker */
	
	public static int getLiveTickerIntervall() {
		// Defaults to 30 when no interval has been stored.
		return preferences.getInt("LiveTickerIntervall", 30);
	}
	public static void setLiveTickerIntervall(int intervall) {
		preferences.putInt("LiveTickerIntervall", intervall); 
	}
	
	public static boolean isLiveTickerAutoStopNachDurchgang() {
		return preferences.getBoolean("LiveTickerAutoStopNachDurchgang", true);
	}
	public static void setLiveTickerAutoStopNachDurchgang(boolean value) {
		preferences.putBoolean("LiveTickerAutoStopNachDurchgang", value); 
	}
	
	public static boolean isLiveTickerAutoUploadNachDurchgang() {
		return preferences.getBoolean("LiveTickerAutoUploadNachDurchgang", true);
	}
	public static void setLiveTickerAutoUploadNachDurchgang(boolean value) {
		preferences.putBoolean("LiveTickerAutoUploadNachDurchgang", value); 
	}
	
	public static boolean isLiveTickerSynchronWechsel() {
		return preferences.getBoolean("LiveTickerSynchronWechsel", true);
	}
	public static void setLiveTickerSynchronWechsel(boolean value) {
		preferences.putBoolean("LiveTickerSynchronWechsel", value); 
	}	
}
