/*
 * Writes a match's carry-over as one empty element holding only the sides that are set, and reads
 * it back as a Pair of FixedDecimal values for home and visiting. The attribute names are shared
 * with MatchBoardErgebnissummeXMLFactory.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Übertrag eines Matches: <code>&lt;Carry-over Home="..." Visiting="..."/&gt;</code>, nur die gesetzten Seiten.
 */
public class CarryOverXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>> {

	public static final String ROOT = "Carry-over";

	public static void writeXML(XMLCodeGenerator cg, Match match) {
		FixedDecimal home = match.getCarryOverHome(), visiting = match.getCarryOverVisiting();
		// When neither side is set, the attribute text stays empty and no element is written at
		// all.
		String attribute = home != null ? cg.attributes(MatchBoardErgebnissummeXMLFactory.HOME, home.toString()) : "";
		if (visiting != null)
			attribute = cg.attributes(attribute, MatchBoardErgebnissummeXMLFactory.VISITING, visiting.toString());
		if (!attribute.isEmpty())
			cg.println("<" + ROOT + attribute + "/>");
	}

	public CarryOverXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap map, String text, Object parent) {
		// A side absent from the element leaves no state, so that half of the pair is null.
		return new Pair<>((FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.HOME), (FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.VISITING));
	}

	@Override
	protected void init() {
		// Values are parsed into FixedDecimal on reading, so the pair holds numbers rather than
		// text.
		tagConvert(MatchBoardErgebnissummeXMLFactory.HOME, FixedDecimal::parse);
		tagConvert(MatchBoardErgebnissummeXMLFactory.VISITING, FixedDecimal::parse);
	}
}
