/*
 * Writes and reads a Boardserienfolge as a list of Boardserie elements, each holding a range as
 * "first-last". On reading, init keeps each Boardserie as raw text in a list, and getResult splits
 * every entry into its two bounds to rebuild the IntegerRange objects in document order.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads a Boardserienfolge: one element "first-last" per board series, in order.
 */
public class BoardserienfolgeXMLFactory extends XMLFactory<Boardserienfolge> {

	public static final String ROOT = "Boardserienfolge";
	public static final String BOARDSERIE = "Boardserie";

	public static void writeXML(XMLCodeGenerator cg, Boardserienfolge boardserienfolge) {
		writeXML(cg, ROOT, boardserienfolge);
	}

	/**
	 * Lets a caller nest the same content under another element name; this factory itself reads
	 * only under ROOT.
	 */
	public static void writeXML(XMLCodeGenerator cg, String tag, Boardserienfolge boardserienfolge) {
		cg.printlnTag(tag);
		for (IntegerRange range : boardserienfolge.getBoardserien())
			cg.println(BOARDSERIE, range.first() + "-" + range.get(range.size() - 1));
		cg.printlnTagEnd(tag);
	}

	public BoardserienfolgeXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Boardserienfolge getResult(StateMap map, String text, Object parent) {
		List<IntegerRange> serien = new ArrayList<>();
		// With no Boardserie element the result is an empty Boardserienfolge.
		for (String s : (List<String>) map.getOrDefault(BOARDSERIE, List.of())) {
			// Spaces around the parts are tolerated: " 1 - 8 " splits into " 1 " and " 8 ", which
			// parse to 1 and 8.
			String[] v = s.trim().split("-");
			serien.add(new IntegerRange(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim())));
		}
		return new Boardserienfolge(serien);
	}

	@Override
	protected void init() {
		tagConvertMulti(BOARDSERIE, s -> s);
	}
}
