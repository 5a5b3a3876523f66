package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Übertrag eines Matches: <code>&lt;Carry-over Home="..." Visiting="..."/&gt;</code>, nur wenn gesetzt.
 */
public class CarryOverXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>> {

	public static final String ROOT = "Carry-over";

	public static void writeXML(XMLCodeGenerator cg, Match match) {
		if (match.getCarryOverHome() != null && match.getCarryOverVisiting() != null)
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, ROOT, match.getCarryOverHome(), match.getCarryOverVisiting());
	}

	public CarryOverXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap map, String text, Object parent) {
		return new Pair<>((FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.HOME), (FixedDecimal) map.getState(MatchBoardErgebnissummeXMLFactory.VISITING));
	}

	@Override
	protected void init() {
		tagConvert(MatchBoardErgebnissummeXMLFactory.HOME, FixedDecimal::parse);
		tagConvert(MatchBoardErgebnissummeXMLFactory.VISITING, FixedDecimal::parse);
	}
}
