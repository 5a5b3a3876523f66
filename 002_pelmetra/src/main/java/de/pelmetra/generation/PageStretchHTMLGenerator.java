/*
 * Works out the per-row spacing that stretches a page to A4 height. A probe copy is generated with
 * zero gap and laid out in a JEditorPane at the printable width. The leftover height is then
 * divided by the number of table rows.
 */
package de.pelmetra.generation;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import javax.swing.JEditorPane;
import javax.swing.text.ElementIterator;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A page that can be stretched to fill an A4 page: the page is laid out once without gap, and the
 * free height is spread over its table rows as extra space above each row.
 */
public abstract class PageStretchHTMLGenerator extends PelmeTraHTMLCodeGenerator
{
	protected final FixedDecimal zero = new FixedDecimal(0, 1);

	/** A4 in points. */
	private static final float A4_BREITE = 595f, A4_HOEHE = 842f;

	public PageStretchHTMLGenerator(HTMLDocumentWriter writer, boolean fileMode)
	{
		super(writer, fileMode);
	}

	/** The same page with the given gap (points above each row). */
	protected abstract PageStretchHTMLGenerator create(HTMLDocumentWriter writer, FixedDecimal gap);

	/** Extra space per table row (points, one decimal) that fills the page; zero if it is full. */
	protected FixedDecimal calculateGap(PageMargin margin, int abstand)
	{
		// The probe writes into a new HTMLDocumentWriter, so this generator's own output is left
		// untouched.
		PageStretchHTMLGenerator probe = create(new HTMLDocumentWriter(), zero);
		probe.generate();
		HTMLDocument document = probe.getHTMLDocumentWriter().createDocument();
		int zeilen = 0;
		ElementIterator it = new ElementIterator(document);
		for (Element e = it.first(); e != null; e = it.next())
			if (e.getAttributes().getAttribute(javax.swing.text.StyleConstants.NameAttribute) == HTML.Tag.TR)
				zeilen++;
		if (zeilen == 0)
			return zero;
		// Margins are treated as millimetres: 20 mm on each side takes about 113 pt, leaving about
		// 482 pt of width.
		float mmZuPt = 72f / 25.4f;
		JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		pane.setDocument(document);
		// Half of Integer.MAX_VALUE as height leaves the height unconstrained, so the preferred
		// height covers the whole content.
		pane.setSize(Math.round(A4_BREITE - (margin.links() + margin.rechts()) * mmZuPt), Integer.MAX_VALUE / 2);
		float hoehe = pane.getPreferredSize().height;
		float frei = A4_HOEHE - (margin.oben() + margin.unten()) * mmZuPt - hoehe;
		if (frei <= 0)
			return zero;
		// Floored to tenths: 95 pt free over 40 rows gives 23.75, floored to 23, which is 2.3 pt
		// per row.
		return new FixedDecimal((long) Math.floor(frei / zeilen * 10), 1);
	}
}
