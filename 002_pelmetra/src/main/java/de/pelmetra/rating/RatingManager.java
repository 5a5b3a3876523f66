/*
 * Keeps player ratings in a properties file in the rating directory and computes Elo updates for a
 * group. The file is loaded on first access and cached in the instance. berechneRating only reads
 * ratings and returns an evaluation with old and new values. uebernehmen puts the new values into
 * the cache and rewrites the whole file, so players not in the group keep their stored ratings.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Rating der Spieler. Die Ratings stehen im Rating-Verzeichnis; eine Auswertung berechnet die neuen Ratings einer
 * Gruppe, {@link #uebernehmen} speichert sie.
 */
public abstract class RatingManager<R> {

	public static RatingManager<?> create() {
		// Always returns an Elo manager. Each call creates a new instance with its own cache.
		return new Elo();
	}

	/** Die Auswertung der Gruppe, oder <code>null</code>, wenn das Rating (z.B. ohne Lizenzmodul) ausgeschaltet ist. */
	public abstract RatingAuswertung<R> berechneRating(Gruppe gruppe);

	/** Speichert die neuen Ratings der Auswertung. */
	public abstract void uebernehmen(RatingAuswertung<R> auswertung) throws IOException;

	/**
	 * Elo-Rating (Start 1500, K = 32): jedes Paar (ohne die Paare ohne Ratingwertung) spielt gegen jedes andere der
	 * Gruppe; gewonnen hat das mit dem besseren Rang. Das Rating eines Paares ist der Mittelwert seiner Spieler, jeder
	 * Spieler erhält die Änderung seines Paares.
	 */
	static final class Elo extends RatingManager<Double> {

		static final double START = 1500, K = 32;

		private Properties ratings;

		private File datei() {
			return new File(PelmeTra.getRatingDir(), "Rating.properties");
		}

		private synchronized Properties ratings() {
			if (ratings == null) {
				ratings = new Properties();
				// Without a file the set stays empty, so every player starts at 1500.
				if (datei().exists()) {
					try (Reader r = Files.newBufferedReader(datei().toPath(), StandardCharsets.UTF_8)) {
						ratings.load(r);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			}
			return ratings;
		}

		static String key(Spieler s) {
			// Keys are chosen in this order: federation number, then player key, then surname and
			// first name. Players with neither number nor key share a rating when their names
			// match.
			if (!s.getVerbandsnummer().isEmpty())
				return "V:" + s.getVerbandsnummer();
			return s.getKey() != null ? "K:" + s.getKey() : "N:" + s.getNachname() + "|" + s.getVorname();
		}

		double getRating(Spieler s) {
			return Double.parseDouble(ratings().getProperty(key(s), String.valueOf(START)));
		}

		@Override
		public RatingAuswertung<Double> berechneRating(Gruppe gruppe) {
			if (!UIPreferences.getRatingEnabled())
				return null;
			List<Map.Entry<? extends Paar, ? extends PaarErgebnis>> paare = new ArrayList<>();
			for (Map.Entry<? extends Paar, ? extends PaarErgebnis> e : gruppe.getPaarErgebnisse().entrySet())
				if (!e.getKey().isOhneRatingWertung() && !e.getKey().isFehlpaar()
						&& e.getKey().stream().anyMatch(Objects::nonNull))
					paare.add(e);
			// A pair's rating is the mean over its players who are present. The fallback is not
			// reached, because the filter above keeps only pairs with at least one player.
			double[] rating = paare.stream().mapToDouble(e -> e.getKey().stream().filter(Objects::nonNull)
					.mapToDouble(this::getRating).average().orElse(START)).toArray();
			RatingAuswertung<Double> auswertung = new RatingAuswertung<>(gruppe);
			for (int i = 0; i < paare.size(); i++) {
				double ist = 0, erwartet = 0;
				for (int j = 0; j < paare.size(); j++) {
					if (i == j)
						continue;
					// A smaller getRangAb means a better rank. c > 0 means pair j ranks below pair
					// i, which scores 1 for i, and equal ranks score 0.5.
					int c = Integer.compare(paare.get(j).getValue().getRangAb(), paare.get(i).getValue().getRangAb());
					ist += c > 0 ? 1 : c == 0 ? 0.5 : 0;
					// This is the expected score against j. Equal ratings give 0.5, and a
					// 400-point deficit gives 1 / (1 + 10), about 0.09.
					erwartet += 1 / (1 + Math.pow(10, (rating[j] - rating[i]) / 400));
				}
				// For 4 pairs all rated 1500, the winner has ist = 3 and erwartet = 1.5, so delta
				// = 32 * 1.5 / 3 = 16. A group of one pair gives 0.
				double delta = paare.size() > 1 ? K * (ist - erwartet) / (paare.size() - 1) : 0;
				for (Spieler s : paare.get(i).getKey())
					if (s != null)
						auswertung.put(s, getRating(s), getRating(s) + delta);
			}
			return auswertung;
		}

		@Override
		public synchronized void uebernehmen(RatingAuswertung<Double> auswertung) throws IOException {
			for (Spieler s : auswertung.getSpieler())
				ratings().setProperty(key(s), String.valueOf(auswertung.getRatingNachher(s)));
			try (Writer w = Files.newBufferedWriter(datei().toPath(), StandardCharsets.UTF_8)) {
				ratings.store(w, "Rating der Spieler");
			}
		}
	}
}
