/*
 * Shows a dialog that asks for a club number, a DBV number and a password, and imports that club's
 * members as Spieler. The import button checks the fields, saves the club and DBV numbers to the
 * preferences, then runs importSpieler. On success the result is kept and the dialog closes; on
 * failure an error is shown and the dialog stays open. The constructor ends by showing the dialog,
 * and callers read the players through getImportSpieler.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.ConnectionManager;
import de.fenvarex.DBVClient;
import de.fenvarex.DBVPermissionException;
import de.fenvarex.MinClub;
import de.fenvarex.turnier.upload.DBVUploadClient;
import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBVSpielerImportDialog extends CenteredDialog {

	private final IntegerField clubNrField;
	private final IntegerField dbvNrField;
	private final JTextField clubField = new JTextField(32);
	private final JPasswordField passwordField;
	
	private final JButton importButton;

	/**
	 * Stays null unless an import finished without an exception, because it is only assigned right
	 * before dispose in the import action.
	 */
	private Collection<Spieler> result;
	
	public DBVSpielerImportDialog(){
		super(Locale_DE.DBV_IMPORT_TITLE());
		
		clubField.setEditable(false);
		clubField.setFocusable(false);
		clubNrField = new IntegerField(5);
		clubNrField.setMinimumSize(clubNrField.getPreferredSize());
		// Refreshes the read-only club name on every edit of the number field. An empty or
		// unparsable number, or one DBVClub.get does not find, clears the name.
		clubNrField.getDocument().addDocumentListener(new DocumentListener(){
			
			@Override
			public void insertUpdate(DocumentEvent e){adaptClubField();}
			@Override
			public void removeUpdate(DocumentEvent e){adaptClubField();}
			@Override
			public void changedUpdate(DocumentEvent e){adaptClubField();}
			
			private void adaptClubField(){
				Integer clubNr = clubNrField.getValue();
				DBVClub dbvClub = (clubNr != null) ? DBVClub.get(clubNr) : null;
				clubField.setText(dbvClub != null ? dbvClub.getName() : "");
			}
		});
		// Registered before this setText, so a club number already stored in the preferences shows
		// its name as soon as the dialog opens.
		clubNrField.setText(DE_Preferences.getImportClubnummer());
		clubNrField.selectAll();
		
		dbvNrField = new IntegerField(6);
		dbvNrField.setNonNegative(true);
		dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());
		passwordField = new JPasswordField();
		passwordField.setEchoChar('*');
		dbvNrField.setText(DE_Preferences.getDBVNummer());
		dbvNrField.selectAll();

		JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()){
			@Override
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		JButton clubAuswahlButton = new JButton(new AbstractAction(Locale_DE.DBV_CLUB_NUMBER()){
			
			@Override
			public void actionPerformed(ActionEvent e){
				// The current number is passed to the selection dialog. A null club leaves the
				// field unchanged.
				DBVClub club = DBVClubDialog.selectDBVClub(clubNrField.getValue());
				if (club != null) clubNrField.setValue(club.getNr());
			}
		});
		importButton = new JButton(new AbstractAction(Locale_DE.DBV_IMPORT_PLAYERS()){
			@Override
			public void actionPerformed(ActionEvent e){
				if (checkInput()){
					setLoginPreferences();
					try {
						// On any exception, result keeps its earlier value and the dialog stays
						// open, so the user can correct the input and retry. The specific DBV
						// exceptions are caught before the general Exception so each gets its own
						// message.
						result = importSpieler(clubNrField.getValue(), dbvNrField.getText(), new String(passwordField.getPassword()));
						dispose();
					}
					catch (DBVClient.DBVWrongLoginException ex){
						PelmeTra.showError(Locale_DE.DBV_LOGIN_FAILED(), ex);
					}
					catch (DBVPermissionException ex){
						PelmeTra.showError(Locale_DE.DBV_PERMISSION_DENIED(), ex);						
					}
					catch (Exception ex){
						PelmeTra.showError(Locale_DE.DBV_IMPORT_FAILED(), ex);						
					}
				}
			}
		});
		
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2,2,2,2);
		mainPanel.add(clubAuswahlButton, c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(clubNrField, c);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(clubField, c);
		
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel(Locale_DE.DBV_NUMBER() + " "), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(dbvNrField, c);
		c.gridx++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel(Locale_DE.DBV_PASSWORD_LABEL() + " "), c);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		mainPanel.add(passwordField, c);
		
		add(mainPanel, BorderLayout.CENTER);
			
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(closeButton);
		buttonPanel.add(importButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		// Focus goes to the first field still needing input. Example: with a stored club number
		// and an empty DBV number, the DBV number field gets focus; with both filled, the password
		// field does.
		JComponent firstFocusComponent = passwordField;
		if (clubNrField.getText().isEmpty()) firstFocusComponent = clubNrField;
		else if (dbvNrField.getText().isEmpty()) firstFocusComponent = dbvNrField;

		showCentered(firstFocusComponent);
	}
	
	/**
	 * Stops at the first failing check, shows its message and focuses that field. The club number
	 * must yield a value from getValue, the DBV number only needs non-empty text, and the password
	 * needs at least one character. The preferences are written only when all three checks pass.
	 */
	private boolean checkInput(){
		if(clubNrField.getValue() == null){
			PelmeTra.showError(Locale_DE.DBV_ENTER_CLUB_NUMBER());
			clubNrField.requestFocusInWindow();
			return false;
		}
		if(dbvNrField.getText().isEmpty()){
			PelmeTra.showError(Locale_DE.DBV_ENTER_NUMBER());
			dbvNrField.requestFocusInWindow();
			return false;
		}
		if(passwordField.getPassword().length == 0){
			PelmeTra.showError(Locale_DE.DBV_ENTER_PASSWORD());
			passwordField.requestFocusInWindow();
			return false;
		}
		setLoginPreferences();
		return true;
	}
	
	/**
	 * An empty field leaves the stored preference untouched. The password is never written to the
	 * preferences.
	 */
	private void setLoginPreferences(){
		String clubNr = clubNrField.getText();
		if (!clubNr.isEmpty()) DE_Preferences.setImportClubnummer(clubNr);
		String dbvNr = dbvNrField.getText();
		if (!dbvNr.isEmpty()) DE_Preferences.setDBVNummer(dbvNr);
	}
	
	/**
	 * The credentials go into static DBVClient fields for this connection only and are reset in
	 * the finally block, whether the import succeeds or throws. Holding the DBVUploadClient class
	 * lock keeps this from overlapping with other code that synchronizes on that class.
	 */
	private Collection<Spieler> importSpieler(int clubNr, String username, String password) throws Exception{
		DBVClient.Username = username;
		DBVClient.Password = password;
		
		DBVTurnierUpload.initConnectionProperties();
		synchronized (DBVUploadClient.class){
			ConnectionManager cm = null;
			try {
				cm = DBVClient.connect();
				// The member query runs through ThreadUtilities.invokeAndWait, and its list
				// becomes the return value. Members whose DBV number is 0 are skipped; for
				// example, three members with one such entry give two Spieler.
				return ThreadUtilities.invokeAndWait(() -> {
					List<Spieler> spielerListe = new ArrayList<>();
					for (MinClub.ClubMember m : DBVClient.getClubMembers(clubNr)){
						if (m.getDBVNr() != 0) spielerListe.add(Verbandskartei_DE.toSpieler(m));
					}
					return spielerListe;
				});
			} finally {
				// Zugangsdaten nach dem Import wieder entfernen
				DBVClient.Username = "";
				DBVClient.Password = "";
				// cm stays null if connect threw, so only an opened connection is closed.
				if (cm != null)
					cm.closeConnSafely();
			}
		}
	}
	
	/**
	 * Returns null if the dialog was closed or cancelled before an import succeeded.
	 */
	public Collection<Spieler> getImportSpieler(){
		return result;
	}
	
}
