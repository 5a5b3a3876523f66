/*
 * Contract for a panel that reads and writes an MPTurnier's settings.
 */
package de.pelmetra.masterpunkte;

import javax.swing.JComponent;

public interface MPTurnierKonfiguration {

	JComponent getComponent();

	void initFrom(MPTurnier mpTurnier);

	void adapt(MPTurnier mpTurnier);

	void setFinaleNachQualifikation();

}
