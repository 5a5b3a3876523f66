/*
 * Adds club-point certificate printing as a print-menu entry, supplying the localized menu name
 * and opening the print dialog for a tournament.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.turnier.Turnier;

public class CPZertifikatdruck implements MPZertifikatdruck {

	public CPZertifikatdruck() {}

	@Override
	public String getDruckMenuName() {
		return Locale_DE.CP_CERTIFICATES();
	}

	@Override
	public void showDruckDialog (Turnier turnier) {
		new ClubpunktzertifikatDruckDialog (turnier);
	}
}
