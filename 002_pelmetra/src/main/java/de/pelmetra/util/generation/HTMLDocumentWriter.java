/*
 * Each createDocument call parses the collected code with Swing's HTMLEditorKit into a new
 * HTMLDocument.
 */
package de.pelmetra.util.generation;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Sammelt HTML-Code und macht daraus ein Swing-Dokument zur Anzeige oder zum Druck.
 */
public class HTMLDocumentWriter extends CodeWriter {

	public HTMLDocument createDocument() {
		HTMLEditorKit kit = new HTMLEditorKit();
		HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
		// Der Code liegt schon als Text vor; eine charset-Angabe im Kopf darf das Lesen nicht abbrechen.
		document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try {
			kit.read(new StringReader(getCode()), document, 0);
		} catch (IOException | BadLocationException e) {
			// Both checked exceptions of read become an unchecked IllegalStateException, so
			// callers need no handler.
			throw new IllegalStateException(e);
		}
		return document;
	}
}
