/*
 * Writes and reads the recovery data of a Bridgemate section: Letter, the two round bounds, the
 * section values as Property elements and the scoregroup numbers as Scope elements. Both lists are
 * registered with tagMulti in init, and getResult turns them back into the values map and the
 * scopeMap.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgemate.BridgemateSection;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;

/**
 * Wiederherstellungsdaten einer Bridgemate-Section: Buchstabe, Runden und Werte der Section und die
 * Nummern ihrer Scoregruppen (je eine <code>Scope</code> mit Key = Scoregruppe, Value = Nummer).
 */
public class BridgemateSectionRecoveryInfoXMLFactory extends XMLFactory<BridgemateSection.BridgemateSectionRecoveryInfo> {

	public static final String ROOT = "Bridgemate";
	public static final String LETTER = "Letter";
	public static final String SCOPE = "Scope";
	/** The rounds the session had of the section. */
	public static final String AB_RUNDE = "AbRunde", BIS_RUNDE = "BisRunde";

	public static void writeXML(XMLCodeGenerator cg, BridgemateSection.BridgemateSectionRecoveryInfo info) {
		cg.printlnTag(ROOT);
		cg.println(LETTER, info.letter);
		cg.println(AB_RUNDE, info.abRunde.toString());
		cg.println(BIS_RUNDE, info.bisRunde.toString());
		for (Map.Entry<String, String> e : info.values.entrySet())
			PropertyXMLFactory.writeXML(cg, new Pair<>(e.getKey(), e.getValue()));
		// Scope uses Property's Key and Value child names, so ScopeXMLFactory reads it as a pair.
		// Example: entry "A" → 3 is written as Scope with Key "A" and Value "3", read as the pair
		// ("A", "3") and stored as 3.
		for (Map.Entry<String, Integer> e : info.scopeMap.entrySet()) {
			cg.printlnTag(SCOPE);
			cg.println(PropertyXMLFactory.KEY, e.getKey());
			cg.println(PropertyXMLFactory.VALUE, e.getValue().toString());
			cg.printlnTagEnd(SCOPE);
		}
		cg.printlnTagEnd(ROOT);
	}

	public BridgemateSectionRecoveryInfoXMLFactory() {
		super(ROOT);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected BridgemateSection.BridgemateSectionRecoveryInfo getResult(StateMap map, String text, Object parent) {
		BridgemateSection.BridgemateSectionRecoveryInfo info = new BridgemateSection.BridgemateSectionRecoveryInfo();
		info.letter = (String) map.getState(LETTER);
		info.abRunde = (Integer) map.getState(AB_RUNDE);
		info.bisRunde = (Integer) map.getState(BIS_RUNDE);
		// PropertyXMLFactory.ROOT is the name the Property list is kept under, matching the
		// registration in init.
		List<Pair<String, String>> props = (List<Pair<String, String>>) map.getState(PropertyXMLFactory.ROOT);
		if (props != null)
			for (Pair<String, String> p : props)
				info.values.put(p.first(), p.second());
		List<Pair<String, String>> scopes = (List<Pair<String, String>>) map.getState(SCOPE);
		if (scopes != null)
			for (Pair<String, String> p : scopes)
				info.scopeMap.put(p.first(), Integer.valueOf(p.second()));
		return info;
	}

	@Override
	protected void init() {
		tag(LETTER);
		tagConvert(AB_RUNDE, intConverter);
		tagConvert(BIS_RUNDE, intConverter);
		tagMulti(new PropertyXMLFactory());
		tagMulti(new ScopeXMLFactory());
	}

	/**
	 * Reuses Property's Key/Value parsing and pair result; only the element name differs, which
	 * lets the two lists land under separate keys.
	 */
	private static class ScopeXMLFactory extends PropertyXMLFactory {
		ScopeXMLFactory() {
			super(SCOPE);
		}
	}
}
