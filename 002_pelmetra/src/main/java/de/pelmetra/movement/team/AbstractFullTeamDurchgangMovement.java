/*
 * Shared base of full-match team movements with two sections, open room 0 and closed room 1. Each
 * room's Abteilung is built from the table offset a subclass supplies and, unless overridden, half
 * the tables. The class also carries the flag for North/South staying seated, and maps start
 * numbers to team numbers through its own copy of the assignment map. clone copies that map, so a
 * clone can be given its own assignment.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.movement.Abteilung;

import java.util.HashMap;
import java.util.Map;

/**
 * Basis der Full-Match-Movements: Abteilung 0 ist der Open Room, Abteilung 1 der Closed Room.
 * Startnummern werden über die Zuordnung in Teamnummern umgesetzt.
 */
public abstract class AbstractFullTeamDurchgangMovement implements FullTeamDurchgangMovement {

	private Map<Integer, Integer> zuordnung = new HashMap<>();
	private boolean nordSuedBleibenSitzen;

	/** Tischoffset des Open (0) bzw. Closed Room (1). */
	public abstract int getTischOffset(int abteilung);

	/** Tischzahl einer Abteilung; Voreinstellung: ein Tisch je zwei Teams. */
	protected int getAbteilungsTischzahl(int abteilung) {
		// Integer division: 7 tables give 3 per room.
		return getTischzahl() / 2;
	}

	@Override
	public Abteilung getAbteilung(int abteilung) {
		// Every index other than 0 is named closed room.
		return Abteilung.of(abteilung, abteilung == 0 ? BridgeTerms.OPEN() : BridgeTerms.CLOSED(),
				getAbteilungsTischzahl(abteilung), getTischOffset(abteilung));
	}

	@Override
	public boolean isNordSuedBleibenSitzen() {
		return nordSuedBleibenSitzen;
	}

	public void setNordSuedBleibenSitzen(boolean nordSuedBleibenSitzen) {
		this.nordSuedBleibenSitzen = nordSuedBleibenSitzen;
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		// Copied, so later changes to the caller's map have no effect here; a null map throws
		// NullPointerException.
		this.zuordnung = new HashMap<>(zuordnung);
	}

	/** Teamnummer zu einer Startnummer. */
	protected Integer convert(Integer startnummer) {
		// A start number without an entry stays as it is.
		return zuordnung.getOrDefault(startnummer, startnummer);
	}

	@Override
	public AbstractFullTeamDurchgangMovement clone() {
		try {
			AbstractFullTeamDurchgangMovement clone = (AbstractFullTeamDurchgangMovement) super.clone();
			// super.clone would share the map, so the clone gets its own copy.
			clone.zuordnung = new HashMap<>(zuordnung);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
