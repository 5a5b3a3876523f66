/*
 * Reads and writes one key/value pair of strings as an element with Key and Value children.
 * writeXML produces exactly what init and getResult read back. Subclasses reuse the same layout
 * under another element name through the protected constructor.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * Ein Wert einer Section: <code>&lt;Property&gt;&lt;Key&gt;..&lt;/Key&gt;&lt;Value&gt;..&lt;/Value&gt;&lt;/Property&gt;</code>.
 */
public class PropertyXMLFactory extends XMLFactory<Pair<String, String>> {

	public static final String ROOT = "Property";
	public static final String KEY = "Key";
	public static final String VALUE = "Value";

	public static void writeXML(XMLCodeGenerator cg, Pair<String, String> property) {
		cg.printlnTag(ROOT);
		cg.println(KEY, property.first());
		cg.println(VALUE, property.second());
		cg.printlnTagEnd(ROOT);
	}

	public PropertyXMLFactory() {
		this(ROOT);
	}

	/** Gleicher Aufbau unter einem anderen Namen. */
	protected PropertyXMLFactory(String root) {
		super(root);
	}

	@Override
	protected Pair<String, String> getResult(StateMap map, String text, Object parent) {
		// Key becomes first and Value second, matching the order writeXML prints them in.
		return new Pair<>((String) map.getState(KEY), (String) map.getState(VALUE));
	}

	@Override
	protected void init() {
		tag(KEY);
		tag(VALUE);
	}
}
