/*
 * Holds a group's player ratings before and after evaluation in two maps. Only put fills them, and
 * it always writes both, so they always contain the same players. getSpieler takes those players
 * from the before map.
 */
package de.pelmetra.rating;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating der Spieler einer Gruppe vor und nach ihrem Ergebnis.
 */
public class RatingAuswertung<R> {

	private final Gruppe gruppe;
	private final SpielerMap<R> vorher = new SpielerMap<>();
	private final SpielerMap<R> nachher = new SpielerMap<>();

	public RatingAuswertung(Gruppe gruppe) {
		this.gruppe = gruppe;
	}

	public Gruppe getGruppe() {
		return gruppe;
	}

	void put(Spieler spieler, R ratingVorher, R ratingNachher) {
		vorher.put(spieler, ratingVorher);
		nachher.put(spieler, ratingNachher);
	}

	public List<Spieler> getSpieler() {
		// Returns a new list each call, so callers may change it without affecting this
		// evaluation.
		return new ArrayList<>(vorher.keySet());
	}

	public R getRatingVorher(Spieler spieler) {
		return vorher.get(spieler);
	}

	public R getRatingNachher(Spieler spieler) {
		return nachher.get(spieler);
	}
}
