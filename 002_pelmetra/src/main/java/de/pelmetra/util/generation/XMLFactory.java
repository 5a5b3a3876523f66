/*
 * Reads one DOM element into an object in a single pass. Attribute values and direct child
 * elements with registered tags are converted, or built by other factories, and stored in a
 * StateMap. getResult then makes the object, and delayed children are built afterwards with that
 * object at the head of the creator chain. Factories register each other, so a document is read by
 * a tree of factories calling build recursively.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Baut ein Objekt aus einem XML-Element. Unterklassen melden in {@link #init()} die erwarteten Kind-Tags an;
 * deren Werte (Attribute zählen wie Kind-Tags) landen unter dem Tag-Namen in der {@link StateMap}, aus der
 * {@link #getResult(StateMap, String, Object)} das Objekt erzeugt. Unbekannte Tags werden übergangen.
 * <p>
 * Verzögerte Tags ({@link #tagDelayedMulti(XMLFactory)}) werden erst nach getResult gelesen und erhalten das
 * Ergebnis als Erzeuger (<code>parent</code>); alle anderen erhalten den Erzeuger des umgebenden Elements.
 */
public abstract class XMLFactory<T> {

	public interface Converter<T> {
		T convert(String s);
	}

	/**
	 * Throws NumberFormatException on text that is not a whole number, and this propagates out of
	 * build.
	 */
	protected static final Converter<Integer> intConverter = Integer::valueOf;

	private static final Converter<String> TEXT = s -> s;

	/** Ein angemeldeter Tag: Wert per Converter oder per Factory, einfach oder als Liste, sofort oder verzögert. */
	private record Entry(String key, Converter<?> converter, XMLFactory<?> factory, boolean multi, boolean delayed) {
	}

	/** Kette der bereits erzeugten Objekte umgebender Elemente, innerstes zuerst. */
	record Creator(String tag, Object object, Creator outer) {
	}

	private final String root;
	/**
	 * Maps an element or attribute name to its Entry. The Entry's key says where the value is
	 * stored; for factories that is their key(), which may differ from the tag, as in
	 * SuperTypeXMLFactory.
	 */
	private final Map<String, Entry> entries = new HashMap<>();
	private final Set<String> creators = new HashSet<>();
	/**
	 * init runs at the first build rather than in the constructor, so it can use fields of the
	 * subclass and register factories that refer back to this one.
	 */
	private boolean initialized;

	protected XMLFactory(String root) {
		this.root = root;
	}

	/**
	 * Erzeugt das Objekt aus den gesammelten Werten.
	 *
	 * @param text Text direkt im Element (ohne Kind-Elemente), getrimmt.
	 * @param parent Erzeuger, siehe {@link #creator(String)}.
	 */
	protected abstract T getResult(StateMap map, String text, Object parent);

	/** Meldet die Tags an; wird vor dem ersten Einlesen einmal aufgerufen. */
	protected abstract void init();

	/** Wird gerufen, wenn das Objekt samt verzögerter Kind-Elemente fertig gelesen ist. */
	protected void parsingDone(T result) {
	}

	public T buildFromFile(File file) throws IOException, SAXException {
		Element element;
		try {
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// The document root must be one of this factory's names. The top-level build starts
		// without a creator chain, so its parent is null.
		if (!roots().contains(element.getTagName()))
			throw new SAXException("Unexpected root element <" + element.getTagName() + "> in " + file);
		return build(element, null);
	}

	// ANMELDUNG

	/** Text des Tags als String. */
	protected void tag(String tag) {
		tagConvert(tag, TEXT);
	}

	/** Ergebnis der Factory unter ihrem Tag. */
	protected void tag(XMLFactory<?> factory) {
		register(factory, false, false);
	}

	/** Ergebnisse der Factory als Liste unter ihrem Tag. */
	protected void tagMulti(XMLFactory<?> factory) {
		register(factory, true, false);
	}

	/** Ergebnisse der Factory, gelesen nach getResult mit dem Ergebnis als Erzeuger. */
	protected void tagDelayedMulti(XMLFactory<?> factory) {
		register(factory, true, true);
	}

	/** Die Elemente der Factory werden von ihr gelesen, das Ergebnis steht unter ihrem Schlüssel. */
	protected void delegate(XMLFactory<?> factory) {
		register(factory, false, false);
	}

	/** Das Element <code>tag</code> wird von der Factory gelesen, das Ergebnis steht unter <code>tag</code>. */
	protected void tagDelegate(String tag, XMLFactory<?> factory) {
		// Unlike tag(factory), the entry is found by the given tag and stored under it, whatever
		// the factory's own root and key.
		entries.put(tag, new Entry(tag, null, factory, false, false));
	}

	protected void tagConvert(String tag, Converter<?> converter) {
		entries.put(tag, new Entry(tag, converter, null, false, false));
	}

	protected void tagConvertMulti(String tag, Converter<?> converter) {
		entries.put(tag, new Entry(tag, converter, null, true, false));
	}

	/**
	 * Meldet einen Tag an, dessen Objekt als <code>parent</code> an getResult geht: das Objekt des innersten
	 * umgebenden Elements mit einem der angemeldeten Tags. Nur <code>null</code> angemeldet: kein Erzeuger.
	 * Ohne Anmeldung: das Objekt des innersten erzeugten umgebenden Elements.
	 */
	protected void creator(String tag) {
		creators.add(tag);
	}

	private void register(XMLFactory<?> factory, boolean multi, boolean delayed) {
		for (String tag : factory.roots())
			entries.put(tag, new Entry(factory.key(), null, factory, multi, delayed));
	}

	// EINLESEN

	/** Element-Namen, die diese Factory liest. */
	Set<String> roots() {
		return Set.of(root);
	}

	/** Schlüssel des Ergebnisses in der StateMap des umgebenden Elements. */
	String key() {
		return root;
	}

	T build(Element element, Creator chain) {
		if (!initialized) {
			initialized = true;
			init();
		}
		StateMap map = new StateMap();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			Entry entry = entries.get(attr.getName());
			// Only converter entries read attributes; a factory registered under an attribute's
			// name is ignored here. Attributes come first, so a child element of the same name
			// later replaces a single value or follows it in a list.
			if (entry != null && entry.converter() != null)
				put(map, entry, entry.converter().convert(attr.getValue()));
		}
		StringBuilder text = new StringBuilder();
		List<Element> delayed = new ArrayList<>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only direct text and CDATA children form the text; text inside child elements is
			// left out.
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
			Entry entry = child instanceof Element e ? entries.get(e.getTagName()) : null;
			if (entry == null)
				continue;
			if (entry.delayed())
				delayed.add((Element) child);
			else if (entry.converter() != null)
				put(map, entry, entry.converter().convert(child.getTextContent()));
			else
				put(map, entry, entry.factory().build((Element) child, chain));
		}
		T result = getResult(map, text.toString().trim(), parent(chain));
		// The chain grows only here, so it holds just those enclosing elements whose delayed
		// children are being read.
		Creator inner = new Creator(element.getTagName(), result, chain);
		for (Element e : delayed)
			entries.get(e.getTagName()).factory().build(e, inner);
		parsingDone(result);
		return result;
	}

	private Object parent(Creator chain) {
		if (creators.isEmpty())
			return chain != null ? chain.object() : null;
		for (Creator c = chain; c != null; c = c.outer())
			if (creators.contains(c.tag()))
				return c.object();
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void put(StateMap map, Entry entry, Object value) {
		if (entry.multi())
			((List<Object>) map.computeIfAbsent(entry.key(), k -> new ArrayList<>())).add(value);
		else
			map.put(entry.key(), value);
	}
}
