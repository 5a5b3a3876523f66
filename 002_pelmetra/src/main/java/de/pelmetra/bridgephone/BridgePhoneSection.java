/*
 * Holds only a nested recovery-info type, which adds nothing to the ExternalScoreSection recovery
 * info it extends.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.external.score.ExternalScoreSection;

/**
 * Section des BridgePhone-Verfahrens. Von ihr werden bisher nur die Wiederherstellungsdaten
 * gelesen und geschrieben.
 */
public class BridgePhoneSection {

	public static class BridgePhoneSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
	}
}
