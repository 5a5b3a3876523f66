/*
 * Groups the pair section movements under one reader kept as "_PaarAbteilungMovement". Writing
 * sends rover movements to RoverAbteilungMovementXMLFactory and every other movement to
 * PaarEinzelMovementXMLFactory. The constructor flag decides whether rover elements are read at
 * all.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Reads any pair section movement; the result is kept under "_PaarAbteilungMovement".
 */
public class PaarAbteilungMovementXMLFactory extends SuperTypeXMLFactory<PaarAbteilungMovement> {

	public static final String _ROOT = "_PaarAbteilungMovement";

	public static void writeXML(XMLCodeGenerator cg, PaarAbteilungMovement movement) {
		// Anything that is not a rover movement goes to the family-based writer.
		if (movement instanceof RoverAbteilungMovement ram)
			RoverAbteilungMovementXMLFactory.writeXML(cg, ram);
		else
			PaarEinzelMovementXMLFactory.writeXML(cg, movement);
	}

	/**
	 * @param mitRover also read rover movements (not wanted for the base of a rover movement)
	 */
	@SuppressWarnings("unchecked")
	public PaarAbteilungMovementXMLFactory(boolean mitRover) {
		// Without mitRover only Paar-Abteilung elements are recognised.
		super(_ROOT, mitRover
				? new XMLFactory[] { new PaarEinzelMovementXMLFactory(), new RoverAbteilungMovementXMLFactory() }
				: new XMLFactory[] { new PaarEinzelMovementXMLFactory() });
	}
}
