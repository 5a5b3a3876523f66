/*
 * Converts a rover movement to and from XML, where a base pair movement is wrapped in one or more
 * rover-pair layers. writeXML writes the base movement through PaarAbteilungMovementXMLFactory,
 * then an optional marker for extra pairs, then one Roverpaar element per layer from
 * getRoverMovements. When reading, init delegates the base movement and collects each Roverpaar as
 * its own StateMap. getResult then wraps the base once per map in list order, so each new layer
 * encloses the previous one. One shared marker sets zusatzpaareNichtGegeneinander on every layer.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.movement.paar.RoverPaarKonfiguration;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Collections;
import java.util.List;

public class RoverAbteilungMovementXMLFactory extends XMLFactory<RoverAbteilungMovement> {

    public static final String ROOT = "Rover-Abteilung";
    public static final String ROVERPAAR = "Roverpaar";
    public static final String ERSETZT = "Ersetzt";
    public static final String AB_RUNDE = "Ab-Runde";
    public static final String BIS_RUNDE = "Bis-Runde";
    public static final String TISCH = "Tisch";
    public static final String ACHSE = "Achse";
    public static final String SCRAMBLE = "Scramble";
    public static final String SCRAMBLE_ERLAUBT = "Scramble-erlaubt";
    public static final String ZUSATZPAARE_NICHT_GEGENEINANDER = "Zusatzpaare-nicht-gegeneinander";

    public static void writeXML(XMLCodeGenerator cg, RoverAbteilungMovement movement) {
        // The one-argument form uses ROOT; the two-argument form lets the caller choose the name
        // of the enclosing element.
        writeXML(cg, ROOT, movement);
    }

    public static void writeXML(XMLCodeGenerator cg, String root, RoverAbteilungMovement movement) {
        cg.printlnTag(root);

        PaarAbteilungMovementXMLFactory.writeXML(cg, movement.getRootMovement());

        // The marker is written as an empty element only when the flag is true; getResult treats
        // its mere presence as true.
        if (RoverAbteilungMovement.getExtraPaareNichtGegeneinander(movement))
            cg.println(cg.tagged(ZUSATZPAARE_NICHT_GEGENEINANDER));

        // getResult wraps layers in the order their elements appear, so the order returned here
        // decides the nesting after reading.
        for (RoverAbteilungMovement ram : RoverAbteilungMovement.getRoverMovements(movement)) {
            RoverPaarKonfiguration konfiguration = ram.getKonfiguration();

            cg.printlnTag(ROVERPAAR);
            cg.println(AB_RUNDE, Integer.toString(konfiguration.abRunde()));
            // Ab-Runde is always written; Bis-Runde, Tisch and Achse are left out when null and
            // come back as null.
            if (konfiguration.bisRunde() != null)
                cg.println(BIS_RUNDE, Integer.toString(konfiguration.bisRunde()));
            if (konfiguration.tisch() != null)
                cg.println(TISCH, Integer.toString(konfiguration.tisch()));
            if (konfiguration.achse() != null)
                cg.println(ACHSE, Integer.toString(konfiguration.achse()));

            List<Integer> ersetztePaarNr = ram.getErsetztePaarNr();
            if (ersetztePaarNr != null)
                for (int paarNr : ersetztePaarNr)
                    cg.println(ERSETZT, Integer.toString(paarNr));

            List<Integer> scramble = ram.getScrambleRunden();
            // A non-empty list writes one Scramble element per round; only an empty list falls
            // back to the Scramble-erlaubt marker, and only if scrambling is allowed.
            if (!scramble.isEmpty())
                for (int round : scramble)
                    cg.println(SCRAMBLE, Integer.toString(round));
            else if (ram.isScrambleErlaubt())
                cg.println(cg.tagged(SCRAMBLE_ERLAUBT));

            cg.printlnTagEnd(ROVERPAAR);
        }

        cg.printlnTagEnd(root);
    }

    public RoverAbteilungMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected RoverAbteilungMovement getResult(StateMap map, String preContentChars, Object creator) {
        // This is the base movement built by the delegated factory. Each loop pass replaces it
        // with a wrapper around itself.
        PaarBegegnungAbteilungMovement movement = (PaarBegegnungAbteilungMovement) map.getState("_PaarAbteilungMovement");
        boolean zusatzpaareNichtGegeneinander = map.containsKey(ZUSATZPAARE_NICHT_GEGENEINANDER);

        // each rover pair wraps the movement built so far
        List<StateMap> roverStateMaps = (List<StateMap>) map.getState(ROVERPAAR);
        for (StateMap rsm : roverStateMaps) {
            Integer abRunde = (Integer) rsm.getState(AB_RUNDE);
            // A Roverpaar without Ab-Runde starts at round 1, although writeXML always writes it.
            if (abRunde == null)
                abRunde = 1;
            Integer bisRunde = (Integer) rsm.getState(BIS_RUNDE);
            Integer tisch = (Integer) rsm.getState(TISCH);
            Integer achse = (Integer) rsm.getState(ACHSE);

            List<Integer> scrambleRunden = (List<Integer>) rsm.getState(SCRAMBLE);
            // There are three outcomes: Scramble elements 3 and 5 give [3, 5], a bare
            // Scramble-erlaubt gives an empty list, and neither gives null.
            if (scrambleRunden == null && rsm.containsKey(SCRAMBLE_ERLAUBT))
                scrambleRunden = Collections.emptyList();

            List<Integer> ersetztePaarNr = (List<Integer>) rsm.getState(ERSETZT);
            // With two Roverpaar elements, A then B, the result is Rover(Rover(base, A), B).
            movement = new RoverAbteilungMovement(movement,
                                             new RoverPaarKonfiguration(abRunde, bisRunde, tisch, achse),
                                             ersetztePaarNr,
                                             scrambleRunden,
                                             zusatzpaareNichtGegeneinander);
        }

        // Requires at least one Roverpaar element, because only then has movement been replaced by a
        // RoverAbteilungMovement.
        return (RoverAbteilungMovement) movement;
    }

    @Override
    protected void init() {
        // The base movement that writeXML writes first is parsed by this delegated factory.
        delegate(new PaarAbteilungMovementXMLFactory(false));

        // Each Roverpaar gets its own StateMap, so the child tags of one rover pair never mix with
        // those of another; tagMulti collects the maps in a list under ROVERPAAR.
        tagMulti(new StateMapXMLFactory(ROVERPAAR) {
                     @Override
                     public void init() {
                         // Ersetzt and Scramble use the multi form because writeXML may repeat
                         // them, once per replaced pair or scramble round.
                         tagConvertMulti(ERSETZT, intConverter);
                         tagConvert(AB_RUNDE, intConverter);
                         tagConvert(BIS_RUNDE, intConverter);
                         tagConvert(TISCH, intConverter);
                         tagConvert(ACHSE, intConverter);
                         tagConvertMulti(SCRAMBLE, intConverter);
                         tag(SCRAMBLE_ERLAUBT);
                     }
                 }
        );

        tag(ZUSATZPAARE_NICHT_GEGENEINANDER);
    }
}
