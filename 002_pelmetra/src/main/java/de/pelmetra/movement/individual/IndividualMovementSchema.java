/*
 * Holds an individual schema's encounters and parses them from the plain-text body of a movement
 * file.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.MovementSchema;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.List;

/**
 * A fixed list of individual encounters in schema numbering.
 */
public class IndividualMovementSchema extends MovementSchema {

	public IndividualMovementSchema(List<SchemaIndividualBegegnung> begegnungen, int regulaereRundenzahl) {
		super(begegnungen, regulaereRundenzahl);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SchemaIndividualBegegnung> getBegegnungen() {
		// The unchecked cast holds because this class's constructor accepts only
		// SchemaIndividualBegegnung lists.
		return (List<SchemaIndividualBegegnung>) super.getBegegnungen();
	}

	/**
	 * Reads the text form: one encounter per line, "round table N S E W boardset".
	 */
	public static IndividualMovementSchema parse(String text, int regulaereRundenzahl) {
		return new IndividualMovementSchema(text.lines().map(String::trim).filter(s -> !s.isEmpty()).map(s -> {
			// Blank lines were already dropped. "1 1 16 1 2 3 1" gives round 1, table 1, N 16, S
			// 1, E 2, W 3, board set 1. Fewer than seven numbers, or a non-number, throws.
			int[] v = java.util.Arrays.stream(s.split("\\s+")).mapToInt(Integer::parseInt).toArray();
			return new SchemaIndividualBegegnung(v[0], v[1], Individualturnier.paarNr(v[2], v[3]),
					Individualturnier.paarNr(v[4], v[5]), v[6]);
		}).toList(), regulaereRundenzahl);
	}
}
