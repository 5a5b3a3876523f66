/*
 * Club point system. It builds an MPTurnier without a category in which every group is a CPGruppe,
 * and it supplies certificate printing. getCP loads the scale once and then serves every group
 * from that cached copy.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.de.zertifikat.CPZertifikatdruck;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Clubpunkte des DBV. Die Punkte je Rang stehen in der CP-Skala (<code>CP-Skala.csv</code>; eine Datei dieses Namens im
 * Clubpunkte-Verzeichnis ersetzt die mitgelieferte) und werden mit dem CP-Faktor der Gruppe multipliziert.
 */
public class CPSystem extends Masterpunktsystem {

	public static final String SKALA = "CP-Skala.csv";

	private static Map<Integer, double[]> skala;

	@Override
	public String getName() {
		return "Clubpunkte";
	}

	@Override
	public MPTurnier createMPTurnier(Turnier turnier) {
		// No category is used, and every kind of group, pair or team, gets a CPGruppe.
		return new MPTurnier(turnier, null) {
			@Override
			protected MPGruppe createMPGruppe(Gruppe gruppe) {
				return new CPGruppe(this, gruppe);
			}
		};
	}

	@Override
	public MPZertifikatdruck getZertifikatdruck() {
		return new CPZertifikatdruck();
	}

	@Override
	public boolean getVoreinstellungMPSammler() {
		return DE_Preferences.getCPSammlerVoreinstellung();
	}

	/** Verzeichnis der Clubpunkte (Skala, Zertifikatformate) im Verwaltungsverzeichnis. */
	public static File getClubpunkteDir() {
		File dir = new File(PelmeTra.getVerwaltungDir(), "Clubpunkte");
		// Creates the folder if it is missing, so the scale and format files can be placed there.
		dir.mkdirs();
		return dir;
	}

	/** Clubpunkte (vor dem Faktor) für die Ränge rangAb bis rangBis unter anzahl Teilnehmern. */
	public static synchronized double getCP(int anzahl, int rangAb, int rangBis) {
		// The scale is cached after the first load, so a replacement file takes effect only in a
		// new run of the program. Because the method is synchronized, concurrent first calls do
		// not read the scale twice.
		if (skala == null) {
			File eigene = new File(getClubpunkteDir(), SKALA);
			try (InputStream in = eigene.exists() ? new FileInputStream(eigene)
					: CPSystem.class.getResourceAsStream(SKALA)) {
				skala = leseSkala(in);
			} catch (IOException e) {
				// A read error surfaces as an UncheckedIOException; skala stays null, so the next
				// call tries to load again.
				throw new UncheckedIOException(e);
			}
		}
		return getPunkte(skala, anzahl, rangAb, rangBis);
	}
}
