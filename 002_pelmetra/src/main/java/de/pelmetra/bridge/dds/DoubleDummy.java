/*
 * Holds the 4x5 trick table and the par score produced by DoubleDummySolver.solve; getTricks reads
 * the table by the enums' ordinals.
 */
package de.pelmetra.bridge.dds;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;

/**
 * Ergebnis der Double-Dummy-Analyse einer Verteilung: die Stiche je Alleinspieler und Spielart und das Par-Ergebnis.
 */
public class DoubleDummy {

	private final int[][] tricks;
	private final int parScore;

	/**
	 * @param tricks Stiche, Index [Direction.ordinal()][Denomination.ordinal()]
	 * @param parScore Par-Ergebnis aus Sicht von Nord/Süd
	 */
	public DoubleDummy(int[][] tricks, int parScore) {
		// The array is stored as given, not copied, so the caller must not change it afterwards.
		this.tricks = tricks;
		this.parScore = parScore;
	}

	/** Stiche, die der Alleinspieler in dieser Spielart gegen beste Verteidigung erzielt. */
	public int getTricks(Direction declarer, Denomination denomination) {
		// E.g. West in notrump reads tricks[3][4].
		return tricks[declarer.ordinal()][denomination.ordinal()];
	}

	/** Par-Ergebnis aus Sicht von Nord/Süd. */
	public int getParScore() {
		return parScore;
	}
}
