/*
 * Routes an external scoring section's recovery info to the XML factory for its concrete type.
 * writeXML checks the runtime type against five subclasses and hands the object to the matching
 * writer, which writes that type's own root element. The constructor registers the same five
 * factories with SuperTypeXMLFactory so that parsing can produce any of these subtypes.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgemate.BridgemateSection;
import de.pelmetra.bridgepal.BridgePalSection;
import de.pelmetra.bridgephone.BridgePhoneSection;
import de.pelmetra.bridgetab.BridgeTabSection;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.tabscore.TabScoreSection;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class ExternalScoreSectionRecoveryInfoXMLFactory
        extends SuperTypeXMLFactory<ExternalScoreSection.ExternalScoreSectionRecoveryInfo> {

    /**
     * writeXML never writes this name; each delegated writer writes only its own root element.
     */
    public static final String _ROOT = "_ExternalScoreSectionRecoveryInfo";

    // XML

    public static final void writeXML(XMLCodeGenerator cg,
                                      ExternalScoreSection.ExternalScoreSectionRecoveryInfo info) {
        // A null info, or a subtype with no branch here, matches no instanceof test and writes
        // nothing.
        if (info instanceof BridgemateSection.BridgemateSectionRecoveryInfo bm) {
            BridgemateSectionRecoveryInfoXMLFactory.writeXML(cg, bm);
        } else if (info instanceof BridgeTabSection.BridgeTabSectionRecoveryInfo bs) {
            BridgeTabSectionRecoveryInfoXMLFactory.writeXML(cg, bs);
        } else if (info instanceof TabScoreSection.TabScoreSectionRecoveryInfo ts) {
            TabScoreSectionRecoveryInfoXMLFactory.writeXML(cg, ts);
        } else if (info instanceof BridgePalSection.BridgePalSectionRecoveryInfo bp) {
            BridgePalSectionRecoveryInfoXMLFactory.writeXML(cg, bp);
        } else if (info instanceof BridgePhoneSection.BridgePhoneSectionRecoveryInfo bf) {
            BridgePhoneSectionRecoveryInfoXMLFactory.writeXML(cg, bf);
        }
    }

    // FACTORY

    public ExternalScoreSectionRecoveryInfoXMLFactory() {
        // This list and the branches in writeXML name the same five types; a new subtype needs an
        // entry in both places to survive a write and read.
        super(_ROOT,
              new BridgemateSectionRecoveryInfoXMLFactory(),
              new BridgeTabSectionRecoveryInfoXMLFactory(),
              new TabScoreSectionRecoveryInfoXMLFactory(),
              new BridgePalSectionRecoveryInfoXMLFactory(),
              new BridgePhoneSectionRecoveryInfoXMLFactory());
    }

}
