/*
 * Writes and reads a family-based pair section movement. Only the family ID, the table and round
 * counts and the Scramble rounds are needed to rebuild the movement; the played round range,
 * boards per round, first board and board sets are then set on it. getResult looks up the family
 * by ID through PaarMovementFactory and picks the creation path by the family's type.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.DoubleWeaveMitchellMovementFamilie;
import de.pelmetra.movement.paar.ExpandedMitchellMovementFamilie;
import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.MultisaalMitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarEinzelMovementFamilie;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

/**
 * Writes and reads a pair section movement of a family (not a rover movement) by its family ID,
 * table and round counts, scramble rounds and the rounds and boards played.
 */
public class PaarEinzelMovementXMLFactory extends XMLFactory<PaarAbteilungMovement> {

	public static final String ROOT = "Paar-Abteilung";
	public static final String FAMILIE = "Familie";
	public static final String TISCHE = "Tische";
	public static final String RUNDEN = "Runden";
	public static final String ERSTE_RUNDE = "Erste-Runde";
	public static final String LETZTE_RUNDE = "Letzte-Runde";
	public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
	public static final String AB_BOARD = "Ab-Board";
	public static final String BOARDSATZ = "Boardsatz";
	public static final String SCRAMBLE = "Scramble";

	public static void writeXML(XMLCodeGenerator cg, PaarAbteilungMovement movement) {
		cg.printlnTag(ROOT);
		// The family ID is the only link back to the family when reading.
		cg.println(FAMILIE, movement.getMovementFamilie().getID());
		cg.println(TISCHE, Integer.toString(movement.getTischzahl()));
		cg.println(RUNDEN, Integer.toString(movement.getRegulaereRundenzahl()));
		cg.println(ERSTE_RUNDE, Integer.toString(movement.getErsteRunde()));
		cg.println(LETZTE_RUNDE, Integer.toString(movement.getLetzteRunde()));
		cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
		cg.println(AB_BOARD, Integer.toString(movement.getMinBoardnummer()));
		// Boardsatz elements are written only when board sets exist.
		if (movement.getBoardsaetze() != null)
			for (int b : movement.getBoardsaetze())
				cg.println(BOARDSATZ, Integer.toString(b));
		// Only a MitchellMovement writes Scramble rounds; on reading a missing list becomes empty.
		if (movement instanceof MitchellMovement mm)
			for (int r : mm.getScrambleRunden())
				cg.println(SCRAMBLE, Integer.toString(r));
		cg.printlnTagEnd(ROOT);
	}

	public PaarEinzelMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected PaarAbteilungMovement getResult(StateMap map, String text, Object parent) {
		String id = (String) map.getState(FAMILIE);
		PaarEinzelMovementFamilie<?, ?> familie = (PaarEinzelMovementFamilie<?, ?>) PaarMovementFactory.getFactory()
				.getMovementFamilieByID(id);
		// An unknown family ID stops the read with the ID in the message.
		if (familie == null)
			throw new IllegalArgumentException("Unknown movement: " + id);
		int tische = (Integer) map.getState(TISCHE);
		int runden = (Integer) map.getState(RUNDEN);
		List<Integer> scramble = (List<Integer>) map.getOrDefault(SCRAMBLE, List.of());
		PaarAbteilungMovement movement;
		// Expanded and DoubleWeave families create their movement with the scramble rounds.
		// Mitchell and Multisaal families get a MitchellMovement built directly. Every other
		// family calls createMovement without scramble, so Scramble elements are ignored for them.
		if (familie instanceof ExpandedMitchellMovementFamilie f)
			movement = f.createMovement(tische, runden, scramble);
		else if (familie instanceof DoubleWeaveMitchellMovementFamilie f)
			movement = f.createMovement(tische, runden, scramble);
		else if (familie instanceof MitchellMovementFamilie || familie instanceof MultisaalMitchellMovementFamilie)
			movement = new MitchellMovement(familie, tische, runden, scramble);
		else
			movement = familie.createMovement(tische, runden);
		// A family can return no movement for the given counts; this is reported with the ID and
		// table count.
		if (movement == null)
			throw new IllegalArgumentException("No movement " + id + " for " + tische);
		// The played round range, boards per round, first board and board sets are applied after
		// creation, overriding what the creation path set up.
		movement.setErsteRunde((Integer) map.getState(ERSTE_RUNDE));
		movement.setLetzteRunde((Integer) map.getState(LETZTE_RUNDE));
		movement.setBoardsProRunde((Integer) map.getState(BOARDS_PRO_RUNDE));
		movement.setMinBoardnummer((Integer) map.getState(AB_BOARD));
		movement.setBoardsaetze((List<Integer>) map.getState(BOARDSATZ));
		return movement;
	}

	@Override
	protected void init() {
		tag(FAMILIE);
		tagConvert(TISCHE, intConverter);
		tagConvert(RUNDEN, intConverter);
		tagConvert(ERSTE_RUNDE, intConverter);
		tagConvert(LETZTE_RUNDE, intConverter);
		tagConvert(BOARDS_PRO_RUNDE, intConverter);
		tagConvert(AB_BOARD, intConverter);
		// Boardsatz and Scramble repeat and are gathered as lists of Integers for getResult.
		tagConvertMulti(BOARDSATZ, intConverter);
		tagConvertMulti(SCRAMBLE, intConverter);
	}
}
