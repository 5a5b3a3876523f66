/*
 * Renders the writer's HTML into a JEditorPane laid out at the page's printable width, cuts its
 * height into page slices, and prints each slice by shifting and clipping the pane's painting. The
 * layout is built on the first print call and rebuilt only when the imageable width changes. The
 * boundaries in seitenAnfaenge are shared by all later calls, and page i spans entries i and i+1.
 */
package de.pelmetra.util.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

import de.pelmetra.util.generation.HTMLDocumentWriter;

/**
 * Prints an HTML document over as many pages as it needs. The document is laid out to the width of
 * the printable area, and a page ends before the first text line that would not fit on it.
 */
public class HTMLPrintable implements Printable {
	private final HTMLDocumentWriter writer;
	private JEditorPane pane;
	private double breite;
	/** Where each page starts, in document coordinates, plus the end of the document. */
	private final List<Integer> seitenAnfaenge = new ArrayList<>();

	public HTMLPrintable(HTMLDocumentWriter writer) {
		this.writer = writer;
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pane == null || breite != pf.getImageableWidth()) {
			layout(pf);
		}
		// n page starts plus the final height make n+1 entries, so only indices 0 to n-1 exist;
		// e.g. entries [0, 700, 1250] give pages 0 and 1.
		if (pageIndex >= seitenAnfaenge.size() - 1) {
			return NO_SUCH_PAGE;
		}
		int von = seitenAnfaenge.get(pageIndex), bis = seitenAnfaenge.get(pageIndex + 1);
		Graphics2D g2 = (Graphics2D) g.create();
		// Shifting up by von brings the slice's top to the printable area's top, and the clip
		// hides the neighbouring pages' content.
		g2.translate(pf.getImageableX(), pf.getImageableY() - von);
		g2.clipRect(0, von, (int) Math.ceil(breite), bis - von);
		pane.paint(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	private void layout(PageFormat pf) {
		breite = pf.getImageableWidth();
		pane = new JEditorPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setDocument(writer.createDocument());
		// A very tall provisional size lets the pane lay out at the final width before its
		// preferred height is read.
		pane.setSize((int) breite, Integer.MAX_VALUE / 2);
		int hoehe = pane.getPreferredSize().height;
		pane.setSize((int) breite, hoehe);
		// At least 1, so the loop below always advances, even for a printable area of zero height.
		int seite = Math.max(1, (int) pf.getImageableHeight());
		seitenAnfaenge.clear();
		int anfang = 0;
		seitenAnfaenge.add(anfang);
		while (anfang + seite < hoehe) {
			int ende = anfang + seite;
			// The line that crosses the page end moves to the next page, unless it fills the page.
			try {
				Rectangle2D zeile = pane.modelToView2D(pane.viewToModel2D(new Point(0, ende)));
				if (zeile != null && zeile.getY() > anfang && zeile.getY() < ende && zeile.getMaxY() > ende) {
					ende = (int) zeile.getY();
				}
			} catch (BadLocationException e) {
				// keep the plain page end
			}
			seitenAnfaenge.add(anfang = ende);
		}
		seitenAnfaenge.add(hoehe);
	}
}
