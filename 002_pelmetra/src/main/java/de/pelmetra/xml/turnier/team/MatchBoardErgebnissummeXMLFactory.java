/*
 * Writes and reads a pair of home and visiting amounts as an empty element with two attributes.
 * The three-argument writeXML is shared with KampflosXMLFactory, SiegpunkteXMLFactory and the
 * segment correction, which reuse the HOME and VISITING names.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Eine Ergebnissumme: <code>&lt;Ergebnis Home="35" Visiting="20"/&gt;</code>.
 */
public class MatchBoardErgebnissummeXMLFactory extends XMLFactory<MatchBoardErgebnissumme> {

	public static final String ROOT = "Ergebnis";
	static final String HOME = "Home", VISITING = "Visiting";

	public static void writeXML(XMLCodeGenerator cg, MatchBoardErgebnissumme summe) {
		writeXML(cg, ROOT, summe.home(), summe.visiting());
	}

	/** Ein leeres Element mit den Attributen Home und Visiting. */
	static void writeXML(XMLCodeGenerator cg, String tag, Object home, Object visiting) {
		// Both values become text through toString, so neither may be null, and both attributes
		// are always written.
		cg.println("<" + tag + cg.attributes(HOME, home.toString(), VISITING, visiting.toString()) + "/>");
	}

	public MatchBoardErgebnissummeXMLFactory() {
		super(ROOT);
	}

	@Override
	protected MatchBoardErgebnissumme getResult(StateMap map, String text, Object parent) {
		// The converters registered in init have already parsed both attributes into FixedDecimal.
		return new MatchBoardErgebnissumme((FixedDecimal) map.getState(HOME), (FixedDecimal) map.getState(VISITING));
	}

	@Override
	protected void init() {
		tagConvert(HOME, FixedDecimal::parse);
		tagConvert(VISITING, FixedDecimal::parse);
	}
}
