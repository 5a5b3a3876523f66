/*
 * Builds the schema encounter list lazily. The first getSchemaBegegnungen call runs
 * berechneSchemaBegegnungen, which fills the list through add. The result is then frozen and
 * cached.
 */
package de.pelmetra.movement.individual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An individual section movement whose schema encounters are computed once, by
 * berechneSchemaBegegnungen calling add for each encounter.
 */
public abstract class IndividualBegegnungAbteilungMovement extends IndividualAbteilungMovement {

	private List<SchemaIndividualBegegnung> schemaBegegnungen;

	protected IndividualBegegnungAbteilungMovement(SchemaIndividualMovementFamilie movementFamilie, int anzahlStarter) {
		super(movementFamilie, anzahlStarter);
	}

	protected abstract void berechneSchemaBegegnungen();

	/**
	 * @param nordSued the North and South players, combined by Individualturnier.paarNr
	 * @param ostWest the East and West players, combined the same way
	 */
	protected void add(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		// Only usable inside berechneSchemaBegegnungen: before it the list is null and after it
		// read-only, so a call elsewhere throws.
		schemaBegegnungen.add(new SchemaIndividualBegegnung(runde, tisch, nordSued, ostWest, boardsatz));
	}

	@Override
	public List<SchemaIndividualBegegnung> getSchemaBegegnungen() {
		if (schemaBegegnungen == null) {
			schemaBegegnungen = new ArrayList<>();
			berechneSchemaBegegnungen();
			schemaBegegnungen = Collections.unmodifiableList(schemaBegegnungen);
		}
		return schemaBegegnungen;
	}

	@Override
	public IndividualBegegnungAbteilungMovement clone() {
		// The clone shares the cached, unmodifiable encounter list.
		return (IndividualBegegnungAbteilungMovement) super.clone();
	}
}
