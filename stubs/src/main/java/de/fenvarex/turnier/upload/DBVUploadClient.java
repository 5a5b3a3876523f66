/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: deleting a tournament.
 */
package de.fenvarex.turnier.upload;

import de.fenvarex.ConnectionManager;
import de.fenvarex.DBVError;
import de.fenvarex.DBVException;
import de.fenvarex.LocalServer;

import java.util.Properties;

public class DBVUploadClient {

	/**
	 * Löscht das Turnier mit der ID, wenn der Benutzer der Verbindung den Club des Turniers verwalten darf.
	 * 
	 * @throws DBVException NOTEXISTING, PERMISSION oder NOTLOGGEDIN.
	 */
	public static void DeleteTur(ConnectionManager cm, long id) {
		synchronized (LocalServer.class) {
			Properties p = UplTurnier.laden(id);
			if (p == null)
				throw new DBVException(DBVError.ErrorType.NOTEXISTING, "Turnier " + id + " ist nicht vorhanden");
			LocalServer.pruefeRecht(cm.getUser(), Integer.parseInt(p.getProperty(UplTurnier.CLUB, "-1")));
			UplTurnier.datei(id).delete();
		}
	}
}
