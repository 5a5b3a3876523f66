/*
 * PointsVerts data of one tournament. Setting the category also writes it into the tournament
 * properties under KATEGORIE, and only pair groups get a CH_MPGruppePaar. berechnePVErgebnis walks
 * all groups and collects their PV gains into one new PVTurnierErgebnis.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

/**
 * PointsVerts-Daten eines Turniers. Punkte gibt es für Paargruppen.
 */
public class CH_MPTurnier extends MPTurnier {

	/** Die Kategorie steht in den Einstellungen des Turniers und wird so mit ihm gespeichert. */
	static final String KATEGORIE = "PointsVerts-Kategorie";

	public CH_MPTurnier(Turnier turnier, Turnierkategorie kategorie) {
		super(turnier, kategorie);
	}

	@Override
	public void setTurnierkategorie(Turnierkategorie kategorie) {
		super.setTurnierkategorie(kategorie);
		// The cast means only CH_MPKategorie values may be set; the stored constant name is what
		// CH_MPSystem later passes to valueOf.
		getTurnier().getProperties().put(KATEGORIE, ((CH_MPKategorie) kategorie).name());
	}

	@Override
	protected MPGruppe createMPGruppe(Gruppe gruppe) {
		// Groups that are not pair groups get null, so CH_MPGruppePaar is the only kind created
		// here.
		return gruppe instanceof PaarturnierGruppe pg ? new CH_MPGruppePaar(this, pg) : null;
	}

	/** Die PV-Gewinne aller Spieler des Turniers, je Gruppe (Mitchell: je Linie) mit eigenem Buchstaben. */
	public PVTurnierErgebnis berechnePVErgebnis() {
		PVTurnierErgebnis ergebnis = new PVTurnierErgebnis(getTurnier());
		for (Gruppe g : getTurnier().getGruppen())
			getMPGruppe(g).ifPresent(mp -> ((CH_MPGruppe<?>) mp).berechnePVErgebnis(ergebnis));
		return ergebnis;
	}
}
