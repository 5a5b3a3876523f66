/*
 * Contract for the per-board ratings and corrections of one pair in one round. Ratings are keyed
 * by Board, and setting null removes one. createPaarwertung combines this state with others into a
 * Paarwertung, interpreted by the scoring method from getScoreverfahren. restrict narrows the
 * state to a range of rounds.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;

import java.util.List;
import java.util.Map;

/**
 * Die Wertungen und Korrekturpunkte eines Paares in einem Durchgang.
 */
public interface Punktstand {

	Durchgang getDurchgang();

	int getPaarnummer();

	Wertung getWertung(Board board);

	/** Setzt die Wertung eines Boards; null entfernt sie. */
	void setWertung(Board board, Wertung wertung);

	Map<Board, Wertung> getWertungen();

	List<Korrekturpunkte> getKorrekturpunkte();

	void addKorrekturpunkte(Korrekturpunkte kp);

	void removeKorrekturpunkte(Korrekturpunkte kp);

	/** Der Punktstand eingeschränkt auf die Durchgänge ab bis bis. */
	Punktstand restrict(int durchgangnummerAb, int durchgangnummerBis);

	Punktstand copy();

	PaarScoreverfahren getScoreverfahren();

	/**
	 * Die Wertung des Paares über diesen und die gegebenen Punktstände (z.B. die der
	 * Vordurchgänge). Die Punktstände werden kopiert.
	 */
	Paarwertung createPaarwertung(Punktstand... staende);
}
