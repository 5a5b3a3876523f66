/*
 * Holds a movement read from text as SchemaBegegnung values. parse splits each line into five
 * integers, and the constructor takes the regular round count from the data when none is given.
 */
package de.pelmetra.movement;

import java.util.List;

/**
 * A fixed list of encounters in schema numbering, read from a movement file.
 */
public class MovementSchema {

	private final List<? extends SchemaBegegnung> begegnungen;
	private final int regulaereRundenzahl;

	/**
	 * @param regulaereRundenzahl 0 takes the highest round of the encounters
	 */
	public MovementSchema(List<? extends SchemaBegegnung> begegnungen, int regulaereRundenzahl) {
		this.begegnungen = List.copyOf(begegnungen);
		this.regulaereRundenzahl = regulaereRundenzahl > 0 ? regulaereRundenzahl
				: begegnungen.stream().mapToInt(SchemaBegegnung::getRunde).max().orElse(0);
	}

	public List<? extends SchemaBegegnung> getBegegnungen() {
		return begegnungen;
	}

	public int getRegulaereRundenzahl() {
		return regulaereRundenzahl;
	}

	/**
	 * Reads the text form: one encounter per line, "round table N/S E/W boardset", blanks between.
	 */
	public static MovementSchema parse(String text, int regulaereRundenzahl) {
		return new MovementSchema(text.lines().map(String::trim).filter(s -> !s.isEmpty()).map(s -> {
			// Blank lines are dropped first. A line with fewer than five fields or a field that is
			// not a number makes parse throw, and extra fields are ignored.
			String[] v = s.split("\\s+");
			return new SchemaBegegnung(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
					Integer.parseInt(v[3]), Integer.parseInt(v[4]));
		}).toList(), regulaereRundenzahl);
	}
}
