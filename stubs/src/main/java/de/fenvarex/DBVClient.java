/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: login, member search and club members. The
 * credentials travel in the static fields Username and Password, as with the library.
 */
package de.fenvarex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class DBVClient {

	public static String Username = "";
	public static String Password = "";

	/** Voreinstellungen für Port und SSL (vom Programm per Reflection gelesen); der lokale Ordner nutzt sie nicht. */
	private static int PORT = 8121;
	private static boolean USESSL = true;
	private static int timeout;

	private static Consumer<String> readLineNotifier = s -> {
	};
	private static Consumer<String> printLineNotifier = s -> {
	};
	private static ConnectionManager current;

	/** Ein Benutzer ist unbekannt oder sein Passwort falsch. */
	public static class DBVWrongLoginException extends DBVException {
		public DBVWrongLoginException(String message) {
			super(DBVError.ErrorType.WRONGLOGIN, message);
		}
	}

	public static void setReadLineNotifier(Consumer<String> notifier) {
		readLineNotifier = notifier;
	}

	public static void setPrintLineNotifier(Consumer<String> notifier) {
		printLineNotifier = notifier;
	}

	/** Der Server ist hier der Pfad (oder die file:-URI) des Ordners; Port und SSL werden nur vermerkt. */
	public static void setConnectionProperties(String server, int port, boolean ssl) {
		LocalServer.server = server;
		PORT = port;
		USESSL = ssl;
	}

	public static void setConnectionTimeout(int value) {
		timeout = value;
	}

	/**
	 * Meldet den Benutzer an und lässt die Zugangsdaten in Username und Password stehen.
	 * 
	 * @throws DBVWrongLoginException bei falscher DBV-Nummer oder falschem Passwort.
	 */
	public static boolean connect(String user, String password) {
		printLineNotifier.accept("LOGIN " + user);
		LocalServer.login(user, password);
		Username = user;
		Password = password;
		readLineNotifier.accept("OK");
		return true;
	}

	/** Meldet mit Username und Password an; die Verbindung behält eine eigene Kopie des Benutzers. */
	public static ConnectionManager connect() {
		printLineNotifier.accept("LOGIN " + Username);
		ConnectionManager cm = new ConnectionManager(LocalServer.login(Username, Password));
		current = cm;
		return cm;
	}

	/** Mitglieder des Clubs für die zuletzt geöffnete Verbindung; der Benutzer muss den Club verwalten dürfen. */
	public static MinClub.ClubMember[] getClubMembers(int clubNr) {
		if (current == null)
			throw new DBVException(DBVError.ErrorType.NOTLOGGEDIN, "Nicht angemeldet");
		LocalServer.pruefeRecht(current.getUser(), clubNr);
		MinClub club = LocalServer.clubs().get(clubNr);
		List<MinClub.ClubMember> result = new ArrayList<>();
		for (String[] z : LocalServer.read("members.txt"))
			if (z.length > 6 && z[6].trim().equals(String.valueOf(clubNr)))
				result.add(new MinClub.ClubMember(z, club));
		return result.toArray(new MinClub.ClubMember[0]);
	}

	/**
	 * Sucht Mitglieder mit den Zugangsdaten aus Username und Password: eine Zahl sucht die DBV-Nummer, sonst muss
	 * jedes Wort des Textes in Vor-, Mittel- oder Nachname vorkommen (ohne Groß-/Kleinschreibung).
	 */
	public static MinMember[] quickSearch_complete(String text) {
		LocalServer.login(Username, Password);
		String t = text.trim().toLowerCase(Locale.ROOT);
		List<String> woerter = Arrays.asList(t.split("\\s+"));
		Map<Integer, MinClub> clubs = LocalServer.clubs();
		List<MinMember> result = new ArrayList<>();
		for (String[] z : LocalServer.read("members.txt")) {
			String name = (z[1] + " " + z[2] + " " + z[3]).toLowerCase(Locale.ROOT);
			if (t.matches("\\d+") ? z[0].trim().equals(t) : woerter.stream().allMatch(name::contains))
				result.add(new MinMember(z, z.length > 6 && !z[6].isBlank() ? clubs.get(Integer.valueOf(z[6].trim())) : null));
		}
		return result.toArray(new MinMember[0]);
	}

	/** Öffentliches Verzeichnis der Clubs und Verbände (ohne Anmeldung). */
	public static MinClub[] getClubList() {
		return LocalServer.clubs().values().toArray(new MinClub[0]);
	}
}
