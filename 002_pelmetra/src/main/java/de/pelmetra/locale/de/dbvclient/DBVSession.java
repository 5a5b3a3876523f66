package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.DBVClient;
import de.fenvarex.DBVException;
import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.de.DBVLoginPanel;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.util.PasswordEncryptionUtil;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Verwaltet ein einziges Login beim DBV. Die DBV-Nummer wird ueber die Preferences verwaltet, das
 * Login-Passwort wird verschluesselt in einer Session gecacht.
 */
public class DBVSession {

	//-------------------------------------------------------------------------
	// Singleton
	//-------------------------------------------------------------------------
	private static DBVSession session;
	/**
	 * Creates the single instance on first use; every later call returns that same object.
	 */
	public static DBVSession getSession(){
		if (session == null) session = new DBVSession();
		return session;
	}
	
	//-------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------
	private transient Map<String, String> passwords = new HashMap<>();
	private final SecretKey key;
	
	/**
	 * If key creation fails, key stays null: no password is ever cached and getPassword only
	 * consults the preferences.
	 */
	private DBVSession(){
		SecretKey secretKey;
		try {
			secretKey = PasswordEncryptionUtil.createSecretKey();
		}
		catch (Exception e){
			secretKey = null;
		}
		key = secretKey;
	}
	
	// ------------------------------------------------------------------------
	// Methoden fuer den Zugriff auf das gecachte Passwort
	// ------------------------------------------------------------------------
	
	private String encrypt(String s) throws GeneralSecurityException{
		if (key == null) throw new GeneralSecurityException("No encryption key available");
		try {
			return PasswordEncryptionUtil.encrypt(key, s);
		}
		catch (Exception e){
			throw new GeneralSecurityException(e);
		}
	}

	private String decrypt(String s) throws GeneralSecurityException{
		if (key == null) throw new GeneralSecurityException("No encryption key available");
		try {
			return PasswordEncryptionUtil.decrypt(key, s);
		}
		catch (Exception e){
			throw new GeneralSecurityException(e);
		}
	}
	
	/**
	 * Ueberschreibt ein in der Session gespeichertes Passwort. Die Originalversion des Passwortes wird nicht gespeichert.
	 */
	public void cachePassword(String user, char[] password){
		// Without a key nothing is cached, so the plain password is never kept here.
		if (key != null){
			try {
				passwords.put(user, encrypt(new String(password)));
			}
			catch (GeneralSecurityException e){
				// Encryption failed, so any older entry for this user is dropped rather than left
				// in place.
				passwords.remove(user);
			}
		}
	}
	
	/**
	 * Liefert das in der Session gespeicherte Passwort fuer einen Nutzer, sonst das in den Preferences
	 * gespeicherte, falls der Nutzer dort eingetragen ist.
	 * @return null, falls kein Passwort gespeichert wurde.
	 */
	public String getPassword(String user){
		// The cached password takes priority over the preferences; a failed decryption falls
		// through to them.
		if (key != null){
			String encryptedPassword = passwords.get(user);
			if (encryptedPassword != null){
				try {
					return decrypt(encryptedPassword);
				}
				catch (GeneralSecurityException e){
					// Entschluesselung fehlgeschlagen, weiter mit den Preferences
				}
			}
		}
		// The stored preference password is returned only for the DBV number saved in the
		// preferences.
		if (DE_Preferences.getDBVNummer().equals(user)) return DE_Preferences.getPassword();
		return null;
	}

	// ------------------------------------------------------------------------
	// Methoden fuer Nutzer-Verwaltung
	// ------------------------------------------------------------------------
	
	/**
	 * Versucht, auf den DBV-Server zu verbinden.
	 * @param withDialog Falls true, erscheint ein Passwort-Eingabe-Dialog, wenn die gespeicherten Informationen
	 * keinen erfolgreichen Login ermoeglichen.
	 * @return true, falls der Login erfolgreich war.
	 */
	public boolean login(boolean withDialog){
		// A DBVException from the stored credentials is treated like a failed login, so the dialog
		// can still be offered.
		try {
			if (login()) return true;
		} 
		catch (DBVException e){
			// nothing todo
		}
		if (withDialog){
			DBVLoginDialog dialog = new DBVLoginDialog();
			dialog.showCentered();
			return dialog.succeeded;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Versucht, sich mit der gespeicherten DBV-Nummer und dem gespeicherten Passwort auf dem DBV Server einzuloggen.
	 */
	private boolean login(){
		String user = DE_Preferences.getDBVNummer();
		String password = getPassword(user);
		// An empty DBV number or a missing password never reaches the server.
		if (user.isEmpty() || (password == null)) return false;
		return DBVClient.connect(user, password);
	}
	
	private class DBVLoginDialog extends CenteredDialog {
		private final DBVLoginPanel loginPanel;
		private boolean succeeded;
		
		public DBVLoginDialog(){
			super(Locale_DE.DBV_LOGIN());
			setLayout(new BorderLayout());
			this.loginPanel = new DBVLoginPanel();
			add(loginPanel, BorderLayout.CENTER);
			ButtonPanel buttonPanel = new ButtonPanel();
			buttonPanel.add(new JButton(new AbstractAction("OK"){
				@Override
				public void actionPerformed(ActionEvent e){
					// login() reads number and password only from preferences and cache, so the
					// entered values must be stored first.
					loginPanel.einstellungenSpeichern();
					try {
						// The dialog closes whether the login returned true or false; only a
						// DBVException keeps it open with an error.
						succeeded = login();
						dispose();
					} 
					catch (DBVException ex){
						succeeded = false;
						PelmeTra.showError(Locale_DE.DBV_LOGIN_FAILED(), ex.getMessage());
					}
				}
			}));
			buttonPanel.add(new JButton(new AbstractAction(Basic.CANCEL()){
				@Override
				public void actionPerformed(ActionEvent e){
					succeeded = false;
					dispose();
				}
			}));
			add(buttonPanel, BorderLayout.SOUTH);
		}
	}
	
}
