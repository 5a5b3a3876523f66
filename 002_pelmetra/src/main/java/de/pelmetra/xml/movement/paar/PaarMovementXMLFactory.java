/*
 * Writes a pair movement to XML and builds it back. Writing walks Durchgang 1 up to the count and,
 * inside each, every section from index 0, handing each section to
 * PaarAbteilungMovementXMLFactory. On reading, the tag tree set up in init collects each Durchgang
 * element into a StateMap that holds its parsed section movements under
 * PaarAbteilungMovementXMLFactory._ROOT. getResult then fills a fresh PaarMovement in document
 * order, so the order of sections in the file becomes their index order.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

/**
 * Writes and reads a pair movement: per Durchgang its section movements, in order.
 */
public class PaarMovementXMLFactory extends XMLFactory<PaarMovement> {

	public static final String ROOT = "Paar-Movement";
	public static final String DURCHGANG = "Durchgang";

	public static void writeXML(XMLCodeGenerator cg, PaarMovement movement) {
		cg.printlnTag(ROOT);
		// Durchgang numbers start at 1 while section indices start at 0, matching the getters used
		// here.
		for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++) {
			PaarDurchgangMovement dgm = movement.getDurchgangMovement(dg);
			cg.printlnTag(DURCHGANG);
			for (int abt = 0; abt < dgm.getAnzahlAbteilungen(); abt++)
				PaarAbteilungMovementXMLFactory.writeXML(cg, dgm.getAbteilungMovement(abt));
			cg.printlnTagEnd(DURCHGANG);
		}
		cg.printlnTagEnd(ROOT);
	}

	public PaarMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected PaarMovement getResult(StateMap map, String text, Object parent) {
		PaarMovement movement = new PaarMovement();
		// A movement without any Durchgang element yields an empty PaarMovement, because an absent
		// list defaults to List.of().
		for (StateMap dg : (List<StateMap>) map.getOrDefault(DURCHGANG, List.of())) {
			PaarDurchgangMovement dgm = new PaarDurchgangMovement();
			// The cast relies on each entry being a PaarAbteilungMovement already built by the
			// nested factory registered in init.
			for (Object abt : (List<Object>) dg.getOrDefault(PaarAbteilungMovementXMLFactory._ROOT, List.of()))
				dgm.addAbteilungMovement((PaarAbteilungMovement) abt);
			movement.addDurchgangMovement(dgm);
		}
		return movement;
	}

	@Override
	protected void init() {
		// Both levels are multi tags, so repeated Durchgang and section elements collect into
		// lists in file order.
		tagMulti(new StateMapXMLFactory(DURCHGANG) {
			@Override
			protected void init() {
				tagMulti(new PaarAbteilungMovementXMLFactory(true));
			}
		});
	}
}
