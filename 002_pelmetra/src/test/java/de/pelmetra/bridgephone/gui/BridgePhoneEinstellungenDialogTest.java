/*
 * Checks BridgePhoneEinstellungenDialog against the stored BridgePhone preferences. The values are
 * set first, the dialog is opened and changed with GeraeteTest's static click helpers, and the
 * preferences are read afterwards. The old values are restored in finally, because preferences
 * outlive the test.
 */
package de.pelmetra.bridgephone.gui;

import static de.pelmetra.external.score.GeraeteTest.edt;
import static de.pelmetra.external.score.GeraeteTest.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.preferences.BridgePhonePreferences;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The BridgePhone settings dialog shows the stored settings and OK stores what was changed. */
class BridgePhoneEinstellungenDialogTest {

	@Test
	void liestUndSpeichertEinstellungen() throws Exception {
		int intervall = BridgePhonePreferences.getAbrufIntervall(), tage = BridgePhonePreferences.getLoeschfristTage();
		try {
			BridgePhonePreferences.setAbrufIntervall(2000);
			BridgePhonePreferences.setLoeschfristTage(0);
			// invokeLater, because the dialog is modal and would block an event-thread call until
			// it closes.
			SwingUtilities.invokeLater(BridgePhoneEinstellungenDialog::new);
			// This option stands for a 90-day deletion period, as the assert shows; the polling
			// interval is left untouched.
			klicke(de.pelmetra.i18n.Bridgemate.AUTO_DELETE_1());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			// An empty event-thread call waits until OK's handling has run, before the preferences
			// are read.
			edt(() -> null);
			assertEquals(2000, BridgePhonePreferences.getAbrufIntervall());
			assertEquals(90, BridgePhonePreferences.getLoeschfristTage());
		} finally {
			BridgePhonePreferences.setAbrufIntervall(intervall);
			BridgePhonePreferences.setLoeschfristTage(tage);
		}
	}
}
