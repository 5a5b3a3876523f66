/*
 * Computes the schema lazily on the first getSchemaBegegnungen call. A fresh list is filled by the
 * subclass's berechneSchemaBegegnungen through add, then wrapped as unmodifiable and cached for
 * later calls. add only works during that computation: before it the list is null, and afterwards
 * the unmodifiable wrapper rejects additions. A clone shares the cached list.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.SchemaBegegnung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pair section movement whose schema encounters are computed once, by
 * berechneSchemaBegegnungen calling add for each encounter.
 */
public abstract class PaarBegegnungAbteilungMovement extends PaarAbteilungMovement {

	private List<SchemaBegegnung> schemaBegegnungen;

	protected PaarBegegnungAbteilungMovement(PaarEinzelMovementFamilie<?, ?> movementFamilie, int tische) {
		super(movementFamilie, tische);
	}

	protected abstract void berechneSchemaBegegnungen();

	protected void add(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		schemaBegegnungen.add(new SchemaBegegnung(runde, tisch, nordSued, ostWest, boardsatz));
	}

	@Override
	public List<SchemaBegegnung> getSchemaBegegnungen() {
		if (schemaBegegnungen == null) {
			schemaBegegnungen = new ArrayList<>();
			berechneSchemaBegegnungen();
			schemaBegegnungen = Collections.unmodifiableList(schemaBegegnungen);
		}
		return schemaBegegnungen;
	}

	@Override
	public PaarBegegnungAbteilungMovement clone() {
		return (PaarBegegnungAbteilungMovement) super.clone();
	}
}
