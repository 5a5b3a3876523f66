/*
 * Reads the four seats of an individual schema encounter by splitting the combined N/S and E/W
 * numbers with Individualturnier.nr1 and nr2. North and East are the first of each pair, South and
 * West the second.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.turnier.individual.Individualturnier;

/**
 * A schema encounter of an individual movement: its N/S and E/W values each hold two players
 * (see Individualturnier.paarNr).
 */
public class SchemaIndividualBegegnung extends SchemaBegegnung {

	public SchemaIndividualBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		super(runde, tisch, nordSued, ostWest, boardsatz);
	}

	public int getNord() {
		return Individualturnier.nr1(getNordSued());
	}

	public int getSued() {
		return Individualturnier.nr2(getNordSued());
	}

	public int getOst() {
		return Individualturnier.nr1(getOstWest());
	}

	public int getWest() {
		return Individualturnier.nr2(getOstWest());
	}
}
