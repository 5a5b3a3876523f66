/*
 * Builds A4 PageFormat objects in points and sends a Printable to a PrinterJob. Millimetre values
 * from margins and printer attributes pass through mmToPoints before they reach a Paper.
 * getPageFormatA4 is the base that the other methods reshape by reading the Paper, changing its
 * imageable area and setting it back.
 */
package de.pelmetra.util.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;

import de.pelmetra.util.PageMargin;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

/**
 * Page formats in points (1/72 inch) and the printing of a {@link Printable}.
 */
public final class PrintUtilities {
	/** A4 in points. */
	private static final double A4_BREITE = mmToPoints(210), A4_HOEHE = mmToPoints(297);

	private PrintUtilities() {
	}

	private static double mmToPoints(double mm) {
		// 25.4 mm and 72 points both make an inch, so 210 mm becomes about 595.3 points.
		return mm * 72 / 25.4;
	}

	/** Portrait A4 whose printable area is the whole sheet. */
	public static PageFormat getPageFormatA4() {
		Paper paper = new Paper();
		paper.setSize(A4_BREITE, A4_HOEHE);
		paper.setImageableArea(0, 0, A4_BREITE, A4_HOEHE);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	/**
	 * Sets the printable area of the sheet to the sheet less the margins. The margins are meant for
	 * the page as it is read, so in landscape the top margin lies on the sheet's side.
	 */
	public static void applyPageMargin(PageFormat pf, PageMargin margin) {
		// In java.awt.print getPaper returns a copy, so the edited paper only takes effect through
		// setPaper at the end.
		Paper paper = pf.getPaper();
		double oben = margin.oben(), rechts = margin.rechts(), unten = margin.unten(), links = margin.links();
		// Example in landscape: margins top 20, right 10, bottom 15, left 5 become sheet top 10,
		// right 15, bottom 5, left 20.
		if (pf.getOrientation() == PageFormat.LANDSCAPE) {
			// The sheet is turned counter-clockwise: the page's top is the sheet's left edge.
			double o = oben;
			oben = rechts;
			rechts = unten;
			unten = links;
			links = o;
		}
		// Width and height are the sheet size less both opposite margins, always in the portrait
		// terms of the Paper.
		paper.setImageableArea(mmToPoints(links), mmToPoints(oben), paper.getWidth() - mmToPoints(links + rechts),
				paper.getHeight() - mmToPoints(oben + unten));
		pf.setPaper(paper);
	}

	/** Portrait A4 with the largest printable area the printer offers for A4. */
	public static PageFormat getMaximumPrintablePageFormatA4(PrintService service) {
		PageFormat pf = getPageFormatA4();
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(MediaSizeName.ISO_A4);
		// Without a service nothing is queried, and the format keeps the full-sheet area.
		Object bereiche = service == null ? null : service.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
		// Only the first area offered is used; the attribute set limits the query to A4 media.
		if (bereiche instanceof MediaPrintableArea[] a && a.length > 0) {
			Paper paper = pf.getPaper();
			paper.setImageableArea(mmToPoints(a[0].getX(MediaPrintableArea.MM)), mmToPoints(a[0].getY(MediaPrintableArea.MM)),
					mmToPoints(a[0].getWidth(MediaPrintableArea.MM)), mmToPoints(a[0].getHeight(MediaPrintableArea.MM)));
			pf.setPaper(paper);
		}
		return pf;
	}

	/** Prints on the job's printer; an error or a cancelled job is reported. False if nothing was printed. */
	public static boolean print(Printable printable, PageFormat pf, PrinterJob job) {
		job.setPrintable(printable, pf);
		try {
			job.print();
			return true;
		} catch (PrinterAbortException e) {
			// A cancelled job counts as nothing printed but is shown as information, not as an
			// error.
			ApplicationFrame.showInfo(Util.PRINT_JOB_CANCELLED());
		} catch (PrinterException e) {
			ApplicationFrame.showError(Util.PRINT_ERROR(), e);
		}
		return false;
	}
}
