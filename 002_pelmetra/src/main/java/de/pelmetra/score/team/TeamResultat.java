/*
 * Collects what one team has scored in a team session: match results seen with the team as home,
 * bye scores by round, and correction points. The set methods report whether anything changed. The
 * getters sum victory points, secondary points and corrections separately, each starting from
 * zero, so an empty collection sums to 0. reset clears matches and byes but keeps the corrections.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Zwischenstand eines Teams in einem Team-Durchgang: Match-Ergebnisse (aus Sicht des Teams, also
 * das Team als Home), Byes je Runde und Korrekturpunkte.
 */
public class TeamResultat {

	/**
	 * Shared zero used as the start of every sum.
	 */
	private static final FixedDecimal NULL = new FixedDecimal(0, 0);

	private final TeamDurchgang durchgang;
	/**
	 * Insertion order keeps matches in the order they were first set.
	 */
	private final Map<Match, MatchResultat> matches = new LinkedHashMap<>();
	/**
	 * Sorted by round number.
	 */
	private final Map<Integer, MatchWertung> byes = new TreeMap<>();
	/**
	 * A list, so the same correction can be added twice and then counts twice.
	 */
	private final List<Korrekturpunkte> korrekturpunkte = new ArrayList<>();

	public TeamResultat(TeamDurchgang durchgang) {
		this.durchgang = durchgang;
	}

	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	/**
	 * Setzt das Ergebnis eines Matches; null entfernt es.
	 *
	 * @return true, wenn sich der Stand geändert hat
	 */
	public boolean setMatch(Match match, MatchResultat resultat) {
		// Map.put and remove return the previous value, so alt is what was stored before. Removing
		// an absent match gives null and reports no change.
		MatchResultat alt = resultat == null ? matches.remove(match) : matches.put(match, resultat);
		// Setting an equal result again returns false.
		return !Objects.equals(alt, resultat);
	}

	/**
	 * Setzt die Wertung eines Byes in einer Runde; null entfernt sie.
	 *
	 * @return true, wenn sich der Stand geändert hat
	 */
	public boolean setBye(int runde, MatchWertung wertung) {
		MatchWertung alt = wertung == null ? byes.remove(runde) : byes.put(runde, wertung);
		return !Objects.equals(alt, wertung);
	}

	public MatchResultat getResultat(Match match) {
		return matches.get(match);
	}

	public Map<Match, MatchResultat> getMatchResultate() {
		// A read-only view that still shows later changes.
		return Collections.unmodifiableMap(matches);
	}

	public Map<Integer, MatchWertung> getByes() {
		return Collections.unmodifiableMap(byes);
	}

	public void addKorrekturpunkte(Korrekturpunkte kp) {
		korrekturpunkte.add(kp);
	}

	public void removeKorrekturpunkte(Korrekturpunkte kp) {
		// Removes only the first equal entry.
		korrekturpunkte.remove(kp);
	}

	public List<Korrekturpunkte> getKorrekturpunkte() {
		return Collections.unmodifiableList(korrekturpunkte);
	}

	/** Anzahl der gewerteten Matches; ein Bye zählt als Match seiner Runde. */
	public int getAnzahlMatches() {
		// Example: three matches and a bye in round 4 give 4.
		return matches.size() + byes.size();
	}

	/** Entfernt Match- und Bye-Ergebnisse; die Korrekturpunkte bleiben. */
	public void reset() {
		matches.clear();
		byes.clear();
	}

	public FixedDecimal getMatchSiegpunkte() {
		return matches.values().stream().map(MatchResultat::getSiegpunkteHome).reduce(NULL, FixedDecimal::add);
	}

	public FixedDecimal getMatchSekundaerpunkte() {
		return matches.values().stream().map(MatchResultat::getSekundaerpunkteHome).reduce(NULL, FixedDecimal::add);
	}

	public FixedDecimal getByeSiegpunkte() {
		return byes.values().stream().map(MatchWertung::getSiegpunkte).reduce(NULL, FixedDecimal::add);
	}

	public FixedDecimal getByeSekundaerpunkte() {
		return byes.values().stream().map(MatchWertung::getSekundaerpunkte).reduce(NULL, FixedDecimal::add);
	}

	public FixedDecimal getKorrekturpunkteSumme() {
		return korrekturpunkte.stream().map(Korrekturpunkte::getPunkte).reduce(NULL, FixedDecimal::add);
	}
}
