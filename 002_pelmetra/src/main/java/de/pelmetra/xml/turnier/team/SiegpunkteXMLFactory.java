/*
 * Writes the given victory points of a match as a Siegpunkte element with Home and Visiting
 * attributes, only when they are set, and reads them back as a Pair of FixedDecimal. The element
 * goes through the shared writer of MatchBoardErgebnissummeXMLFactory, so it always carries both
 * sides.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Vorgegebene Siegpunkte eines Matches: <code>&lt;Siegpunkte Home="..." Visiting="..."/&gt;</code>, nur wenn gesetzt.
 */
public class SiegpunkteXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>> {

	public static final String ROOT = "Siegpunkte";

	public static void writeXML(XMLCodeGenerator cg, Match match) {
		// The first value of the pair is the home side and the second the visiting side, both when
		// writing and when reading.
		if (match.getVorgegebeneSiegpunkte() != null)
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, ROOT, match.getVorgegebeneSiegpunkte().first(), match.getVorgegebeneSiegpunkte().second());
	}

	public SiegpunkteXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap map, String text, Object parent) {
		return new Pair<>((FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.HOME), (FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.VISITING));
	}

	@Override
	protected void init() {
		// The attribute text is parsed back into FixedDecimal.
		tagConvert(MatchBoardErgebnissummeXMLFactory.HOME, FixedDecimal::parse);
		tagConvert(MatchBoardErgebnissummeXMLFactory.VISITING, FixedDecimal::parse);
	}
}
