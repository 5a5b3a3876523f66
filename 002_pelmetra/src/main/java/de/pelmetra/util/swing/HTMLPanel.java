/*
 * Lays out the HTML document once in a private JEditorPane at a fixed text width, derives one
 * scale factor from the space given, and fixes the panel's preferred size from both. Every size is
 * settled in the constructor; painting only replays the stored layout, scaled, on a sheet or a
 * white background.
 */
package de.pelmetra.util.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows an HTML document scaled to the available space (read-only).
 * <ul>
 * <li>With a page format the document is set to the width of the page's printable area and drawn on
 * a sheet with the page's margins. The sheet's width fills the given width; if a height is given,
 * at most that height holds pageFitFactor of a page (e.g. 0.75: three quarters of a page are always
 * in view). With showPageBreak a dashed line marks where each printed page ends.</li>
 * <li>Without a page format the document's own width fills the given width, and lines wrap to
 * it.</li>
 * </ul>
 * The scale always stays between minScale and maxScale.
 */
public class HTMLPanel extends JPanel {
	private final JEditorPane editor = new JEditorPane();
	private final PageFormat pf;
	private final boolean showPageBreak;
	private final double scale;
	private final double rand, oben, breite, hoehe, seitenHoehe;

	public HTMLPanel(HTMLDocument document, int width, int height, double minScale, double maxScale, double pageFitFactor,
			boolean showPageBreak, PageFormat pf) {
		this.pf = pf;
		this.showPageBreak = showPageBreak;
		editor.setEditorKit(new HTMLEditorKit());
		editor.setDocument(document);
		editor.setEditable(false);
		double s;
		if (pf != null) {
			rand = pf.getImageableX();
			oben = pf.getImageableY();
			breite = pf.getImageableWidth();
			seitenHoehe = pf.getImageableHeight();
			// E.g. a page 595 points wide in 400 pixels gives a scale of about 0.67.
			s = width / pf.getWidth();
			if (height > 0) {
				// E.g. height 500, a page 842 points high and factor 0.75: 500 / 631.5 is about
				// 0.79, so the width's 0.67 is kept.
				s = Math.min(s, height / (pf.getHeight() * pageFitFactor));
			}
		} else {
			rand = oben = 0;
			seitenHoehe = 0;
			// Laid out without bounds first, to learn the width the content takes when nothing
			// forces it to wrap.
			editor.setSize(Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			double natuerlich = Math.max(1, editor.getPreferredSize().width);
			s = width / natuerlich;
			s = Math.max(minScale, Math.min(maxScale, s));
			// The text width in document units that, once scaled, fills exactly the given width.
			breite = Math.max(1, width / s);
		}
		scale = Math.max(minScale, Math.min(maxScale, s));
		// The height follows from the width the text is set to.
		editor.setSize((int) breite, Integer.MAX_VALUE / 2);
		// Reading the preferred height after fixing the width makes the height match the wrapped
		// text.
		hoehe = editor.getPreferredSize().height;
		editor.setSize((int) breite, (int) hoehe);
		setBackground(pf != null ? Color.LIGHT_GRAY : Color.WHITE);
		double w = pf != null ? pf.getWidth() : breite;
		// The sheet grows past one page when the text runs longer, keeping the bottom margin below
		// the last line.
		double h = pf != null ? Math.max(pf.getHeight(), oben + hoehe + (pf.getHeight() - oben - seitenHoehe)) : hoehe;
		setPreferredSize(new Dimension((int) Math.ceil(w * scale), (int) Math.ceil(h * scale)));
	}

	public double getScale() {
		return scale;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.scale(scale, scale);
		if (pf != null) {
			g2.setColor(Color.WHITE);
			// The white sheet covers the panel's whole height, converted back to document units,
			// so the grey background shows only beside it.
			g2.fillRect(0, 0, (int) pf.getWidth(), (int) Math.ceil(getHeight() / scale));
		}
		Graphics2D inhalt = (Graphics2D) g2.create();
		inhalt.translate(rand, oben);
		editor.paint(inhalt);
		inhalt.dispose();
		if (pf != null && showPageBreak) {
			g2.setColor(Color.GRAY);
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 6, 4 }, 0));
			// One line at each multiple of the printable height below the top margin, stopping
			// before the end of the text.
			for (double y = oben + seitenHoehe; y < oben + hoehe; y += seitenHoehe) {
				g2.drawLine(0, (int) y, (int) pf.getWidth(), (int) y);
			}
		}
		g2.dispose();
	}
}
