/*
 * Base for a country's masterpoint rules, obtained through Laendereinstellung and producing an
 * MPTurnier per tournament. It also holds optional defaults for categories, certificates and the
 * collector flag, plus two static helpers: leseSkala parses a points table and getPunkte looks up
 * the averaged points for a rank range.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Turnier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Masterpunktsystem eines Landes: erzeugt die Masterpunktdaten der Turniere und bestimmt, ob Spieler Punkte sammeln.
 */
public abstract class Masterpunktsystem {

	public abstract String getName();

	/** Die Masterpunktdaten eines Turniers. */
	public abstract MPTurnier createMPTurnier(Turnier turnier);

	/** Kategorie neuer Turniere; <code>null</code>, wenn das System keine Kategorien kennt. */
	public Turnierkategorie getDefaultKategorie() {
		return null;
	}

	/** Druck der Zertifikate oder <code>null</code>, wenn es keine gibt. */
	public MPZertifikatdruck getZertifikatdruck() {
		return null;
	}

	/** Ob neue Spieler Punktesammler sind. */
	public abstract boolean getVoreinstellungMPSammler();

	/** Vorgeschriebener Wert für alle Spieler oder <code>null</code>, wenn die Wahl frei ist. */
	public Boolean getObligatorischerWertMPSammler() {
		return null;
	}

	/**
	 * Liest eine Punkteskala: je Zeile die Anzahl der Teilnehmer, dann die Punkte für Rang 1, 2, ... (durch ';'
	 * getrennt, '#' beginnt einen Kommentar).
	 */
	public static Map<Integer, double[]> leseSkala(InputStream in) {
		Map<Integer, double[]> skala = new HashMap<>();
		// Closing the reader at the end also closes the given stream.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] z = line.split(";");
				// A later line with the same participant count replaces an earlier one, and a
				// non-numeric field throws NumberFormatException. Example: "8; 10; 6; 3" maps 8 to
				// [10, 6, 3].
				skala.put(Integer.valueOf(z[0].trim()),
						Arrays.stream(z, 1, z.length).mapToDouble(s -> Double.parseDouble(s.trim())).toArray());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return skala;
	}

	/**
	 * Punkte der Skala für die Ränge rangAb bis rangBis bei der Anzahl der Teilnehmer: bei geteiltem Rang der
	 * Mittelwert. Ränge außerhalb der Skala zählen 0; mehr Teilnehmer als in der Skala zählen wie die größte Zeile.
	 */
	public static double getPunkte(Map<Integer, double[]> skala, int anzahl, int rangAb, int rangBis) {
		// Picks the largest count not above anzahl; with fewer participants than every line, the
		// fallback key -1 finds no row in a table of positive counts, so the result is 0.
		int zeile = skala.keySet().stream().filter(n -> n <= anzahl).max(Integer::compare).orElse(-1);
		double[] punkte = skala.get(zeile);
		// An empty or reversed rank range gives 0 instead of dividing by zero or a negative count.
		if (punkte == null || rangAb < 1 || rangBis < rangAb)
			return 0;
		double summe = 0;
		// Example: with row [10, 6, 3] and ranks 2 to 4 shared, rank 4 lies beyond the row and
		// counts 0, so the sum is 9 and the result 3.0.
		for (int r = rangAb; r <= rangBis; r++)
			summe += r <= punkte.length ? punkte[r - 1] : 0;
		return summe / (rangBis - rangAb + 1);
	}
}
