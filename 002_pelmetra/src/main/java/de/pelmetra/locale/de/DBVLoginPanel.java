/*
 * Settings panel for the number and password. On construction it loads the stored number and
 * prefills the password field and save checkbox, and einstellungenSpeichern writes them back. The
 * session's password cache, keyed by the number text, is read by adaptPassword and filled when
 * saving.
 */
package de.pelmetra.locale.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.de.dbvclient.DBVSession;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.util.swing.IntegerField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class DBVLoginPanel extends Laendereinstellung.KonfigurationsPanel {

	private final IntegerField dbvNrField;
	private final JPasswordField passwordField;
	private final JCheckBox savePasswordCheckBox;

	public DBVLoginPanel() {
		dbvNrField = new IntegerField(6);
		dbvNrField.setNonNegative(true);
		// Pinning the minimum to the preferred size stops the layout from shrinking the field
		// below its set width.
		dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());
		passwordField = new JPasswordField();
		passwordField.setEchoChar('*');
		savePasswordCheckBox = new JCheckBox(Locale_DE.DBV_SAVE_PASSWORD());

		dbvNrField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Refills only on permanent focus loss while the password is still empty, so a
				// password the user has already typed is never overwritten.
				if (!e.isTemporary() && passwordField.getPassword().length == 0) {
					adaptPassword();
				}
			}
		});

		dbvNrField.setText(DE_Preferences.getDBVNummer());
		dbvNrField.selectAll();

		setLayout(new MigLayout("align 50% 50%", "[]r[]u[]r[fill]"));
		add(new JLabel(Locale_DE.DBV_NUMBER_LABEL_FULL()));
		add(dbvNrField);
		add(new JLabel(Locale_DE.DBV_PASSWORD_LABEL()));
		add(passwordField, "wrap");
		// skip 2 places the checkbox under the password column on the second row.
		add(savePasswordCheckBox, "skip 2, spanx");

		adaptPassword();
	}

	@Override
	public void einstellungenSpeichern() {
		DE_Preferences.setDBVNummer(dbvNrField.getText());
		String user = dbvNrField.getText();
		char[] passwordChars = passwordField.getPassword();
		try {
			DBVSession.getSession().cachePassword(user, passwordChars);
			if (savePasswordCheckBox.isSelected() && passwordChars.length > 0) {
				DE_Preferences.setPassword(new String(passwordChars));
			} else {
				DE_Preferences.removePassword();
			}
		} finally {
			// Zeroes this array in the finally block, even when caching or storing throws.
			Arrays.fill(passwordChars, (char) 0);
		}
	}

	private void adaptPassword() {
		String user = dbvNrField.getText();
		// For an empty number the password field is left as it is, but the checkbox is still set
		// from the preferences for the empty user.
		if (!user.isEmpty()) {
			passwordField.setText(DBVSession.getSession().getPassword(user));
		}
		savePasswordCheckBox.setSelected(DE_Preferences.isPasswordSaved(user));
	}

}
