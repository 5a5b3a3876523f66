/*
 * Converts a BridgeTab section's recovery info to and from a BridgeTab XML element. The letter,
 * the two round numbers and the values map are written as child elements, with one Property
 * element per map entry. init registers those tags, and getResult copies the parsed values back
 * into a new info object.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgetab.BridgeTabSection;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;

public class BridgeTabSectionRecoveryInfoXMLFactory
        extends XMLFactory<BridgeTabSection.BridgeTabSectionRecoveryInfo> {

    public static final String ROOT = "BridgeTab";

    public static final String LETTER = "Letter";

    /** The rounds the session had of the section. */
    public static final String AB_RUNDE = "AbRunde", BIS_RUNDE = "BisRunde";

    // XML

    public static void writeXML(XMLCodeGenerator cg,
                                BridgeTabSection.BridgeTabSectionRecoveryInfo info) {
        cg.printlnTag(ROOT);

        cg.println(LETTER, info.letter);
        // Both round fields are boxed Integers, so a null value fails here in toString instead of
        // being skipped.
        cg.println(AB_RUNDE, info.abRunde.toString());
        cg.println(BIS_RUNDE, info.bisRunde.toString());

        for (Map.Entry<String, String> e : info.values.entrySet())
            PropertyXMLFactory.writeXML(cg, new Pair<>(e.getKey(), e.getValue()));

        cg.printlnTagEnd(ROOT);
    }

    // FACTORY

    public BridgeTabSectionRecoveryInfoXMLFactory() {
        super(ROOT);
    }

    @Override
    protected BridgeTabSection.BridgeTabSectionRecoveryInfo getResult(StateMap map, String preContentChars, Object creator) {
        BridgeTabSection.BridgeTabSectionRecoveryInfo info = new BridgeTabSection.BridgeTabSectionRecoveryInfo();
        info.letter = (String) map.getState(LETTER);
        // The rounds come back as Integer because init converts these tags with intConverter.
        info.abRunde = (Integer) map.getState(AB_RUNDE);
        info.bisRunde = (Integer) map.getState(BIS_RUNDE);

        // When no Property element was read this is null, and the method returns with the values
        // map left untouched.
        List<Pair<String, String>> props = (List<Pair<String, String>>) map.getState("Property");
        if (props == null)
            return info;

        for (Pair<String, String> p : props)
            info.values.put(p.first(), p.second());

        return info;
    }

    @Override
    protected void init() {
        tag(LETTER);
        tagConvert(AB_RUNDE, intConverter);
        tagConvert(BIS_RUNDE, intConverter);

        // tagMulti lets Property repeat, matching the loop in writeXML that writes one element per
        // map entry.
        tagMulti(new PropertyXMLFactory());
    }
}
