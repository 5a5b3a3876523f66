/*
 * Derives a section movement with one extra player from a base movement. The rover gets the next
 * schema number, base starters + 1, and in each listed round takes the seats of the replaced
 * player. Tables, rounds and boards stay as in the base. Rovers can be stacked, since the base may
 * itself be a rover.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.math.IndividualRoverIterator;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.List;

/**
 * An extra player added to an individual section movement: from round abRunde on, in each round
 * it takes the seat of the starter listed for that round (0: it sits out itself).
 */
public class RoverIndividualAbteilungMovement extends IndividualBegegnungAbteilungMovement {

	private IndividualAbteilungMovement basisMovement;
	private final int abRunde;
	private final List<Integer> ersetzteSpieler;

	public RoverIndividualAbteilungMovement(IndividualAbteilungMovement basisMovement, int abRunde,
			List<Integer> ersetzteSpieler) {
		super(basisMovement.getMovementFamilie(), basisMovement.getAnzahlStarter() + 1);
		this.basisMovement = basisMovement;
		this.abRunde = abRunde;
		this.ersetzteSpieler = List.copyOf(ersetzteSpieler);
		// Round limit, boards per round and minimum board number are copied from the base, so the
		// real board and round numbers match it.
		setLetzteRunde(basisMovement.getLetzteRunde());
		setBoardsProRunde(basisMovement.getBoardsProRunde());
		setMinBoardnummer(basisMovement.getMinBoardnummer());
	}

	/**
	 * The first placement the rover iterator finds, allowing board sharing only if there is none
	 * without; null if there is none at all.
	 */
	public static RoverIndividualAbteilungMovement create(IndividualAbteilungMovement basisMovement, int abRunde) {
		// Placements without board sharing are tried first; board sharing is allowed only if the
		// iterator finds none without it.
		for (boolean boardsharing : new boolean[] { false, true }) {
			IndividualRoverIterator iter = new IndividualRoverIterator(basisMovement, 0, null, abRunde, boardsharing, 2,
					true, true);
			if (iter.hasNext())
				return new RoverIndividualAbteilungMovement(basisMovement, abRunde, iter.next());
		}
		return null;
	}

	public static IndividualAbteilungMovement getRootMovement(IndividualAbteilungMovement movement) {
		// Unwraps nested rovers down to the first movement that is not one.
		while (movement instanceof RoverIndividualAbteilungMovement rover)
			movement = rover.basisMovement;
		return movement;
	}

	public IndividualAbteilungMovement getBasisMovement() {
		return basisMovement;
	}

	public int getAbRunde() {
		return abRunde;
	}

	public List<Integer> getErsetzteSpieler() {
		return ersetzteSpieler;
	}

	@Override
	public int getTischzahl() {
		// The base's table count, not (anzahlStarter + 1) / 4.
		return basisMovement.getTischzahl();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return basisMovement.getRegulaereRundenzahl();
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		int rover = getAnzahlStarter();
		for (SchemaIndividualBegegnung b : basisMovement.getSchemaBegegnungen()) {
			int i = b.getRunde() - abRunde;
			// Example: abRunde 3 and ersetzteSpieler [5, 0, 9] give the rover player 5's seats in
			// round 3 and player 9's in round 5. Round 4 and rounds outside 3..5 stay unchanged,
			// since schema players are numbered from 1.
			int ersetzt = i >= 0 && i < ersetzteSpieler.size() ? ersetzteSpieler.get(i) : 0;
			int[] s = { b.getNord(), b.getSued(), b.getOst(), b.getWest() };
			for (int k = 0; k < 4; k++)
				if (s[k] == ersetzt)
					s[k] = rover;
			add(b.getRunde(), b.getTisch(), Individualturnier.paarNr(s[0], s[1]), Individualturnier.paarNr(s[2], s[3]),
					b.getBoardsatz());
		}
	}

	@Override
	public RoverIndividualAbteilungMovement clone() {
		RoverIndividualAbteilungMovement m = (RoverIndividualAbteilungMovement) super.clone();
		// The base is cloned too; the cached encounters are shared and cannot change.
		m.basisMovement = basisMovement.clone();
		return m;
	}
}
