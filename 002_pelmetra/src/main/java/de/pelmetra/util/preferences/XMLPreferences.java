/*
 * Mirrors the whole tree in memory, with a map of values and a map of children per node. The root
 * constructor fills it from the file, and every change rewrites the whole file starting from the
 * root. AbstractPreferences calls the SPI methods under each node's own lock. The shared dateiLock
 * then guards the maps of all nodes and the file, because a save reads every node.
 */
package de.pelmetra.util.preferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Preferences kept in one XML file instead of the system store (for portable installations). Each
 * change is written to the file at once. All nodes of a tree share one lock, taken after the node's
 * own lock and never the other way round.
 */
public class XMLPreferences extends java.util.prefs.AbstractPreferences {
	private static final Logger LOGGER = Logger.getLogger("de.pelmetra");

	private final File file;
	private final Object dateiLock;
	/**
	 * TreeMaps, so keys and child nodes are written in sorted order and the order in the file
	 * stays the same between saves.
	 */
	private final Map<String, String> werte = new TreeMap<>();
	private final Map<String, XMLPreferences> kinder = new TreeMap<>();

	/** The root of the tree stored in file; an existing file is read. */
	public XMLPreferences(File file) {
		super(null, "");
		this.file = file;
		this.dateiLock = new Object();
		if (file.exists()) {
			try {
				lesen(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement(), this);
			} catch (Exception e) {
				// An unparsable file is logged and the tree starts empty; the next save replaces
				// the file with that tree.
				LOGGER.log(Level.SEVERE, "Preferences file unreadable: " + file, e);
			}
		}
	}

	private XMLPreferences(XMLPreferences parent, String name) {
		super(parent, name);
		this.file = parent.file;
		this.dateiLock = parent.dateiLock;
	}

	private static void lesen(Element element, XMLPreferences node) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Elements other than entry and node are skipped; a missing attribute reads as the
			// empty string.
			if (n instanceof Element e && e.getTagName().equals("entry")) {
				node.werte.put(e.getAttribute("key"), e.getAttribute("value"));
			} else if (n instanceof Element e && e.getTagName().equals("node")) {
				XMLPreferences kind = new XMLPreferences(node, e.getAttribute("name"));
				node.kinder.put(kind.name(), kind);
				lesen(e, kind);
			}
		}
	}

	private static void schreiben(Document doc, Element element, XMLPreferences node) {
		node.werte.forEach((key, value) -> {
			Element e = doc.createElement("entry");
			e.setAttribute("key", key);
			e.setAttribute("value", value);
			element.appendChild(e);
		});
		node.kinder.values().forEach(kind -> {
			Element e = doc.createElement("node");
			e.setAttribute("name", kind.name());
			element.appendChild(e);
			schreiben(doc, e, kind);
		});
	}

	/** Writes the whole tree, first to a temporary file that then replaces the file. */
	private void speichern() {
		XMLPreferences root = this;
		// Walks up to the root, since a change in any node rewrites the whole tree.
		while (root.parent() != null) {
			root = (XMLPreferences) root.parent();
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element element = doc.createElement("preferences");
			doc.appendChild(element);
			schreiben(doc, element, root);
			// Writing to the .tmp file first leaves the old file untouched if the transform fails.
			File tmp = new File(file.getPath() + ".tmp");
			var transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(tmp));
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			// Errors are only logged, so the change stays in memory even though the file may lack
			// it.
			LOGGER.log(Level.SEVERE, "Preferences file not written: " + file, e);
		}
	}

	@Override
	protected void putSpi(String key, String value) {
		synchronized (dateiLock) {
			werte.put(key, value);
			// The save runs inside dateiLock, so no other node changes its maps while schreiben
			// walks them.
			speichern();
		}
	}

	@Override
	protected String getSpi(String key) {
		synchronized (dateiLock) {
			return werte.get(key);
		}
	}

	@Override
	protected void removeSpi(String key) {
		synchronized (dateiLock) {
			// Removing a key that is not there writes nothing.
			if (werte.remove(key) != null) {
				speichern();
			}
		}
	}

	@Override
	protected void removeNodeSpi() {
		synchronized (dateiLock) {
			((XMLPreferences) parent()).kinder.remove(name());
			// AbstractPreferences removes descendants before their parent, so removing a subtree
			// rewrites the file once per node.
			speichern();
		}
	}

	@Override
	protected String[] keysSpi() {
		synchronized (dateiLock) {
			return werte.keySet().toArray(new String[0]);
		}
	}

	@Override
	protected String[] childrenNamesSpi() {
		synchronized (dateiLock) {
			return kinder.keySet().toArray(new String[0]);
		}
	}

	@Override
	protected XMLPreferences childSpi(String name) {
		synchronized (dateiLock) {
			// A new child exists only in memory until a later change saves the tree, which then
			// writes it even if it is empty.
			return kinder.computeIfAbsent(name, n -> new XMLPreferences(this, n));
		}
	}

	@Override
	protected void syncSpi() {
		// The file is written on every change; there is nothing to read back.
	}

	@Override
	protected void flushSpi() {
		// Changes are already in the file.
	}

	@Override
	public boolean isUserNode() {
		return true;
	}
}
