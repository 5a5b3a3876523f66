/*
 * Tests that the DBV login panel stores the member number and, only when the box is ticked, an
 * encrypted password in the locale/de preferences. speichern drives one panel on the event thread,
 * saves it, then opens a second panel to read back what it loads. aufraeumen removes both
 * preference keys and resets DBVSession's static session field by reflection, so a password cached
 * for the session cannot reach the next test.
 */
package de.pelmetra.locale.de;

import static de.pelmetra.locale.de.Verbandskartei_DETest.komponenten;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.locale.de.dbvclient.DBVSession;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.util.swing.IntegerField;

import java.lang.reflect.Field;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DBVLoginPanelTest {

	private final Preferences preferences = PelmeTraPreferences.node("locale").node("de");

	@AfterEach
	void aufraeumen() throws Exception {
		preferences.remove("DBVNummer");
		preferences.remove("Password");
		Field session = DBVSession.class.getDeclaredField("session");
		session.setAccessible(true);
		session.set(null, null);
	}

	/** Trägt Nummer, Passwort und Häkchen ein (null lässt das Feld) und speichert; liefert die Felder des neuen Panels. */
	private static List<Object> speichern(String nummer, String passwort, boolean merken) throws Exception {
		// The lambda cannot assign local variables, so the results go into this array. It is
		// filled on the event thread and read only after invokeAndWait has returned.
		Object[] neu = new Object[3];
		SwingUtilities.invokeAndWait(() -> {
			DBVLoginPanel panel = new DBVLoginPanel();
			if (nummer != null)
				komponenten(panel, IntegerField.class).get(0).setText(nummer);
			if (passwort != null)
				komponenten(panel, JPasswordField.class).get(0).setText(passwort);
			// The checkbox is always set, unlike the text fields, because a null parameter only
			// means "leave the field as loaded".
			komponenten(panel, JCheckBox.class).get(0).setSelected(merken);
			panel.einstellungenSpeichern();
			DBVLoginPanel wieder = new DBVLoginPanel();
			neu[0] = komponenten(wieder, IntegerField.class).get(0).getText();
			neu[1] = new String(komponenten(wieder, JPasswordField.class).get(0).getPassword());
			neu[2] = komponenten(wieder, JCheckBox.class).get(0).isSelected();
		});
		return List.of(neu);
	}

	@Test
	void speichertNummerUndAufWunschVerschluesseltesPasswort() throws Exception {
		assertEquals(List.of("4711", "geheim", true), speichern("4711", "geheim", true));
		String gespeichert = preferences.get("Password", "");
		// The stored value must be present but must not contain the plain password.
		// DE_Preferences.getPassword still returns the plain password.
		assertTrue(!gespeichert.isEmpty() && !gespeichert.contains("geheim"));
		assertEquals("geheim", DE_Preferences.getPassword());

		// ohne Häkchen bleibt das Passwort nur in der Sitzung
		assertEquals(List.of("4711", "neu", false), speichern(null, "neu", false));
		assertNull(preferences.get("Password", null));

		// eine andere Nummer verwirft das gespeicherte Passwort der alten
		speichern(null, "geheim", true);
		// Storing a different number removes the password that was stored for the old one.
		DE_Preferences.setDBVNummer("4712");
		assertNull(preferences.get("Password", null));
	}
}
