/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a tournament to upload, with its
 * head and classes; the server calls log in with DBVClient.Username/Password and store it as
 * tournaments/<id>.properties. The user must administer the tournament's club.
 */
package de.fenvarex.turnier.upload;

import de.fenvarex.DBVClient;
import de.fenvarex.DBVError;
import de.fenvarex.DBVException;
import de.fenvarex.LocalServer;
import de.fenvarex.MinTur;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class UplTurnier {

	public static final String NAME = "head.name", DATUM = "head.datum", ORT = "head.ort", CLUB = "head.club",
			KATEGORIE = "head.kategorie", EXTRA = "head.extrakategorie", SECURITY = "head.security",
			WEBSITE_PASSWORT = "head.websitepasswort", LIVE = "head.live", KLASSE = "klasse.";

	private long id;
	private String name = "", datum = "", ort = "", extraKategorie = "", websitePasswort = "";
	private int clubNr, kategorie;
	private MinTur.Security security = MinTur.Security.PUBLIC;
	private MinTur.Status live = MinTur.Status.Pausiert;
	private final Map<Integer, UplKlasse> klassen = new TreeMap<>();

	public UplTurnier() {
	}

	// Kopf und Klassen (lokal)

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public void setKopf(String name, String datum, String ort, int clubNr, int kategorie, String extraKategorie,
			MinTur.Security security, String websitePasswort) {
		this.name = name;
		this.datum = datum;
		this.ort = ort;
		this.clubNr = clubNr;
		this.kategorie = kategorie;
		this.extraKategorie = extraKategorie;
		this.security = security;
		this.websitePasswort = websitePasswort;
	}

	public MinTur.Status getLive() {
		return live;
	}

	public void setLive(MinTur.Status live) {
		this.live = live;
	}

	public Collection<UplKlasse> getKlassen() {
		return klassen.values();
	}

	public IKlasse getClsObjByNr(int nr) {
		return klassen.get(nr);
	}

	/** Liefert die Klasse mit der Nummer, die dazu angelegt wird, wenn es sie noch nicht gibt. */
	public UplKlasse getKlasse(int nr) {
		return klassen.computeIfAbsent(nr, UplKlasse::new);
	}

	public void clearKlassen() {
		klassen.clear();
	}

	// Server

	public List<DBVError> upload() {
		synchronized (LocalServer.class) {
			LocalServer.User user = LocalServer.login(DBVClient.Username, DBVClient.Password);
			LocalServer.pruefeRecht(user, clubNr);
			Properties alt = id > 0 ? laden(id) : null;
			if (alt != null)
				LocalServer.pruefeRecht(user, Integer.parseInt(alt.getProperty(CLUB, "-1")));
			if (id <= 0)
				id = naechsteID();
			Properties p = new Properties();
			schreibeKopf(p);
			for (UplKlasse k : klassen.values())
				schreibeKlasse(p, k, true);
			speichern(p);
			return null;
		}
	}

	public DBVError updateHead() {
		synchronized (LocalServer.class) {
			Properties p = ladenMitRecht();
			if (p == null)
				return nichtVorhanden();
			schreibeKopf(p);
			speichern(p);
			return null;
		}
	}

	/** Schreibt Kopf und alle Klassen mit ihren (Live-)Ergebnissen in das vorhandene Turnier. */
	public List<DBVError> update(boolean liveDaten) {
		synchronized (LocalServer.class) {
			Properties p = ladenMitRecht();
			if (p == null)
				return List.of(nichtVorhanden());
			schreibeKopf(p);
			for (UplKlasse k : klassen.values())
				schreibeKlasse(p, k, liveDaten || !p.containsKey(KLASSE + k.getNr() + ".id"));
			speichern(p);
			return null;
		}
	}

	/** Schreibt Name und Flag einer vorhandenen Klasse. */
	public DBVError updateKlasse(int nr) {
		synchronized (LocalServer.class) {
			Properties p = ladenMitRecht();
			UplKlasse k = klassen.get(nr);
			if (p == null || k == null || !p.containsKey(KLASSE + nr + ".id"))
				return nichtVorhanden();
			schreibeKlasse(p, k, false);
			speichern(p);
			return null;
		}
	}

	/** Lädt eine Klasse hoch, mit oder ohne ihre Ergebnisse. */
	public DBVError uploadKlasse(int nr, boolean mitErgebnissen) {
		synchronized (LocalServer.class) {
			Properties p = ladenMitRecht();
			UplKlasse k = klassen.get(nr);
			if (p == null || k == null)
				return nichtVorhanden();
			schreibeKlasse(p, k, mitErgebnissen);
			speichern(p);
			return null;
		}
	}

	public DBVError deleteKlasseInDB(int nr) {
		synchronized (LocalServer.class) {
			Properties p = ladenMitRecht();
			if (p == null || !p.containsKey(KLASSE + nr + ".id"))
				return nichtVorhanden();
			p.keySet().removeIf(key -> key.toString().startsWith(KLASSE + nr + "."));
			speichern(p);
			return null;
		}
	}

	private DBVError nichtVorhanden() {
		return new DBVError(DBVError.ErrorType.NOTEXISTING, "Turnier " + id + " ist nicht vorhanden");
	}

	private Properties ladenMitRecht() {
		LocalServer.User user = LocalServer.login(DBVClient.Username, DBVClient.Password);
		Properties p = id > 0 ? laden(id) : null;
		if (p != null)
			LocalServer.pruefeRecht(user, Integer.parseInt(p.getProperty(CLUB, "-1")));
		return p;
	}

	private void schreibeKopf(Properties p) {
		p.setProperty(NAME, name);
		p.setProperty(DATUM, datum);
		p.setProperty(ORT, ort);
		p.setProperty(CLUB, String.valueOf(clubNr));
		p.setProperty(KATEGORIE, String.valueOf(kategorie));
		p.setProperty(EXTRA, extraKategorie);
		p.setProperty(SECURITY, security.name());
		p.setProperty(WEBSITE_PASSWORT, websitePasswort);
		p.setProperty(LIVE, live.name());
	}

	private void schreibeKlasse(Properties p, UplKlasse k, boolean mitErgebnissen) {
		String prefix = KLASSE + k.getNr() + ".";
		if (k.getID() <= 0)
			k.setID(id * 100 + k.getNr());
		p.setProperty(prefix + "id", String.valueOf(k.getID()));
		p.setProperty(prefix + "flag", String.valueOf(k.getFlag()));
		p.setProperty(prefix + "name", k.getName());
		if (mitErgebnissen) {
			p.keySet().removeIf(key -> key.toString().startsWith(prefix + "res."));
			for (int i = 0; i < k.getErgebnisse().size(); i++)
				p.setProperty(prefix + "res." + (i + 1), k.getErgebnisse().get(i).toString());
		}
	}

	private void speichern(Properties p) {
		datei(id).getParentFile().mkdirs();
		try (Writer w = Files.newBufferedWriter(datei(id).toPath(), StandardCharsets.UTF_8)) {
			p.store(w, null);
		} catch (IOException e) {
			throw new DBVException(DBVError.ErrorType.SERVER, e.toString());
		}
	}

	private static long naechsteID() {
		File f = new File(LocalServer.dir(), "tournaments/next-id");
		try {
			long next = f.exists() ? Long.parseLong(Files.readString(f.toPath()).trim()) : 1;
			f.getParentFile().mkdirs();
			Files.writeString(f.toPath(), String.valueOf(next + 1));
			return next;
		} catch (IOException | NumberFormatException e) {
			throw new DBVException(DBVError.ErrorType.SERVER, e.toString());
		}
	}

	public static File datei(long id) {
		return new File(LocalServer.dir(), "tournaments/" + id + ".properties");
	}

	/** Das gespeicherte Turnier mit der ID oder <code>null</code>. */
	public static Properties laden(long id) {
		File f = datei(id);
		if (id <= 0 || !f.exists())
			return null;
		try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			Properties p = new Properties();
			p.load(r);
			return p;
		} catch (IOException e) {
			throw new DBVException(DBVError.ErrorType.SERVER, e.toString());
		}
	}
}
