/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra. The federation's results server is
 * replaced by a local folder: the one given by DBVClient.setConnectionProperties (a path or file: URI), else the
 * system property de.pelmetra.dbv-upload.server, else ~/PelmeTra-DBV-Server. Text files in UTF-8, fields split by ';':
 *   users.txt           dbvNr;sha256(password) in hex;club numbers the user administers, split by ',' (0 = all)
 *   clubs.txt           nr;name;parentNr (0 is the federation, parent -1)
 *   members.txt         dbvNr;first name;middle name;last name;title;sex (m/f);club nr;collects CP (1/0)
 *   extra-categories.txt  category;name   countries.txt  code;name
 *   tournaments/<id>.properties  uploaded tournaments, tournaments/next-id   errors.log  reported errors
 * This file: access to the folder, logins and rights.
 */
package de.fenvarex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class LocalServer {

	/** Ein angemeldeter Benutzer mit den Clubs, die er verwalten darf. */
	public record User(String dbvNr, Set<Integer> clubs) {
	}

	static volatile String server;

	private LocalServer() {
	}

	public static File dir() {
		String s = server != null ? server : System.getProperty("de.pelmetra.dbv-upload.server");
		if (s == null || s.isBlank())
			return new File(System.getProperty("user.home"), "PelmeTra-DBV-Server");
		return s.startsWith("file:") ? new File(URI.create(s)) : new File(s);
	}

	/**
	 * Liest die Zeilen einer Datei des Servers als Felder; fehlende Datei, Leer- und #-Zeilen ergeben nichts. Fehlt der
	 * Ordner, ist der Server nicht erreichbar.
	 */
	public static synchronized List<String[]> read(String name) {
		if (!dir().isDirectory())
			throw new DBVException(DBVError.ErrorType.SERVER, "Server nicht erreichbar: " + dir());
		File f = new File(dir(), name);
		List<String[]> result = new ArrayList<>();
		if (f.exists()) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
					if (!line.isBlank() && !line.startsWith("#"))
						result.add(line.split(";", -1));
			} catch (IOException e) {
				throw new DBVException(DBVError.ErrorType.SERVER, e.toString());
			}
		}
		return result;
	}

	public static synchronized void append(String name, String line) {
		try {
			File f = new File(dir(), name);
			f.getParentFile().mkdirs();
			Files.writeString(f.toPath(), line + System.lineSeparator(), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String hash(String password) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
					.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prüft DBV-Nummer und Passwort gegen users.txt. */
	public static User login(String user, String password) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty())
			throw new DBVException(DBVError.ErrorType.NOTLOGGEDIN, "Nicht angemeldet");
		for (String[] z : read("users.txt")) {
			if (z[0].trim().equals(user.trim()) && z.length > 1 && z[1].trim().equalsIgnoreCase(hash(password))) {
				Set<Integer> clubs = new TreeSet<>();
				if (z.length > 2)
					for (String c : z[2].split(","))
						if (!c.isBlank())
							clubs.add(Integer.valueOf(c.trim()));
				return new User(user.trim(), clubs);
			}
		}
		throw new DBVClient.DBVWrongLoginException("DBV-Nummer oder Passwort falsch");
	}

	/** Alle Clubs und Verbände nach Nummer. */
	public static Map<Integer, MinClub> clubs() {
		Map<Integer, MinClub> clubs = new HashMap<>();
		for (String[] z : read("clubs.txt"))
			clubs.put(Integer.valueOf(z[0].trim()), new MinClub(Integer.parseInt(z[0].trim()), z[1],
					z.length > 2 && !z[2].isBlank() ? Integer.parseInt(z[2].trim()) : -1));
		return clubs;
	}

	/** Ob der Benutzer den Club verwalten darf: er verwaltet ihn oder einen übergeordneten Verband. */
	public static boolean darf(User user, int clubNr) {
		Map<Integer, MinClub> clubs = clubs();
		for (int nr = clubNr, n = 0; n <= clubs.size(); n++) {
			if (user.clubs().contains(nr))
				return true;
			MinClub c = clubs.get(nr);
			if (c == null)
				return false;
			nr = c.ParentNr;
		}
		return false;
	}

	public static void pruefeRecht(User user, int clubNr) {
		if (!darf(user, clubNr))
			throw new DBVPermissionException("Keine Berechtigung für Club " + clubNr);
	}
}
