package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.tabscore.TabScoreSection;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;

public class TabScoreSectionRecoveryInfoXMLFactory
        extends XMLFactory<TabScoreSection.TabScoreSectionRecoveryInfo> {

    public static final String ROOT = "TabScore";

    public static final String LETTER = "Letter";

    // XML

    public static void writeXML(XMLCodeGenerator cg,
                                TabScoreSection.TabScoreSectionRecoveryInfo info) {
        cg.printlnTag(ROOT);

        cg.println(LETTER, info.letter);

        // One Property element per map entry, in the map's iteration order.
        for (Map.Entry<String, String> e : info.values.entrySet())
            PropertyXMLFactory.writeXML(cg, new Pair<>(e.getKey(), e.getValue()));

        cg.printlnTagEnd(ROOT);
    }

    // FACTORY

    public TabScoreSectionRecoveryInfoXMLFactory() {
        super(ROOT);
    }

    @Override
    protected TabScoreSection.TabScoreSectionRecoveryInfo getResult(StateMap map, String preContentChars, Object creator) {
        TabScoreSection.TabScoreSectionRecoveryInfo info = new TabScoreSection.TabScoreSectionRecoveryInfo();
        info.letter = (String) map.getState(LETTER);

        List<Pair<String, String>> props = (List<Pair<String, String>>) map.getState("Property");
        if (props == null)
            return info;

        // A duplicate key keeps the value of the last pair read, because put overwrites.
        for (Pair<String, String> p : props)
            info.values.put(p.first(), p.second());

        return info;
    }

    @Override
    protected void init() {
        tag(LETTER);

        tagMulti(new PropertyXMLFactory());
    }
}
