/*
 * Writes a string map as a series of empty Property elements, one per entry with Key and Value
 * attributes, and reads them back as key/value pairs. On reading, getResult turns each element
 * into a Pair. The enclosing factory collects these pairs as a list under ROOT, and lesen copies
 * that list into the target map.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;

/**
 * Eine Einstellung eines Turniers oder einer Gruppe: <code>&lt;Property Key="..." Value="..."/&gt;</code>.
 */
public class PropertyXMLFactory extends XMLFactory<Pair<String, String>> {

	public static final String ROOT = "Property";
	static final String KEY = "Key", VALUE = "Value";

	public static void writeXML(XMLCodeGenerator cg, Map<String, String> properties) {
		// A null value is dropped by TurnierXML.element, so that entry's element then carries only
		// its Key.
		for (Map.Entry<String, String> e : properties.entrySet())
			TurnierXML.element(cg, ROOT, KEY, e.getKey(), VALUE, e.getValue());
	}

	/** Überträgt die gelesenen Einstellungen in die Map. */
	static void lesen(StateMap map, Map<String, String> properties) {
		List<Pair<String, String>> liste = TurnierXML.liste(map, ROOT);
		// A key that appears twice keeps its later value. With no Property elements, liste yields
		// an empty list and the map stays unchanged.
		for (Pair<String, String> p : liste)
			properties.put(p.first(), p.second());
	}

	public PropertyXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<String, String> getResult(StateMap map, String text, Object parent) {
		return new Pair<>(TurnierXML.s(map, KEY), TurnierXML.s(map, VALUE));
	}

	@Override
	protected void init() {
		tag(KEY);
		tag(VALUE);
		creator(null);
	}
}
