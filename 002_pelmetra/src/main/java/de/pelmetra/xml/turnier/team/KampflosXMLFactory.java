/*
 * Writes a match's walkover rating for both sides as one empty element, only when the match is
 * marked as kampflos, and reads it back as a Pair of KampflosWertung values. Writing goes through
 * the shared Home/Visiting writer, which turns each side into text with toString.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Kampflose Wertung eines Matches: <code>&lt;Kampflos Home="..." Visiting="..."/&gt;</code>, nur wenn gesetzt.
 */
public class KampflosXMLFactory extends XMLFactory<Pair<Match.KampflosWertung, Match.KampflosWertung>> {

	public static final String ROOT = "Kampflos";

	public static void writeXML(XMLCodeGenerator cg, Match match) {
		// Both sides are written whenever the match is kampflos, so neither may be null in that
		// case.
		if (match.isKampflos())
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, ROOT, match.getKampflosHome(), match.getKampflosVisiting());
	}

	public KampflosXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<Match.KampflosWertung, Match.KampflosWertung> getResult(StateMap map, String text, Object parent) {
		return new Pair<>((Match.KampflosWertung) map.getState(MatchBoardErgebnissummeXMLFactory.HOME), (Match.KampflosWertung) map.getState(MatchBoardErgebnissummeXMLFactory.VISITING));
	}

	@Override
	protected void init() {
		// The attribute text is converted back with KampflosWertung.valueOf.
		tagConvert(MatchBoardErgebnissummeXMLFactory.HOME, Match.KampflosWertung::valueOf);
		tagConvert(MatchBoardErgebnissummeXMLFactory.VISITING, Match.KampflosWertung::valueOf);
	}
}
