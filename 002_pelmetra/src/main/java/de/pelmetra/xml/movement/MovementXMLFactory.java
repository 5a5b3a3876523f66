/*
 * Lets a movement of any of three kinds be written and read back through one entry point. Writing
 * picks the matching factory by the movement's runtime type; reading hands the same three
 * factories to SuperTypeXMLFactory, which keeps the result under the pseudo root "_Movement".
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.Movement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.individual.IndividualMovementXMLFactory;
import de.pelmetra.xml.movement.paar.PaarMovementXMLFactory;
import de.pelmetra.xml.movement.team.FreiesTeamMovementXMLFactory;

/**
 * Reads the movement of any group; the result is kept under "_Movement".
 */
public class MovementXMLFactory extends SuperTypeXMLFactory<Movement> {

	public static final String _ROOT = "_Movement";

	/**
	 * Writes nothing for a movement of another type.
	 */
	public static void writeXML(XMLCodeGenerator cg, Movement movement) {
		// Each branch here needs a matching factory in the constructor, or a written movement
		// cannot be read back.
		if (movement instanceof PaarMovement pm)
			PaarMovementXMLFactory.writeXML(cg, pm);
		else if (movement instanceof IndividualMovement im)
			IndividualMovementXMLFactory.writeXML(cg, im);
		else if (movement instanceof FreiesTeamMovement ftm)
			FreiesTeamMovementXMLFactory.writeXML(cg, ftm);
	}

	public MovementXMLFactory() {
		super(_ROOT, new PaarMovementXMLFactory(), new IndividualMovementXMLFactory(), new FreiesTeamMovementXMLFactory());
	}
}
