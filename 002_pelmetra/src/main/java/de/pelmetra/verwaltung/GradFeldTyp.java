/*
 * A selection field whose only allowed values are "Prof." and "Dr.", in that order.
 */
package de.pelmetra.verwaltung;

/**
 * Auswahl der akademischen Grade eines Namens: "Prof." vor "Dr.".
 */
public class GradFeldTyp extends FreifeldTyp {

	public GradFeldTyp() {
		super("Prof.", "Dr.");
	}
}
