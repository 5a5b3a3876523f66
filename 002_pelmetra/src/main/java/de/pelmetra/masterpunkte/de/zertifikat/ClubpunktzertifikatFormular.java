/*
 * Prints club-point certificates, eight per page in two columns of four rows, through the Java
 * printing API. The no-argument print() gets a printer job and the largest printable A4 format,
 * then hands this object to PrintUtilities, which calls print(Graphics, PageFormat, int) for each
 * page index. Each page takes the values starting at eight times its index, builds a certificate
 * for each through createZertifikat, shrinks it by whatever part falls outside the imageable area,
 * and draws it at its grid cell.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValue;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.print.PrintUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.List;

public class ClubpunktzertifikatFormular implements Printable {
	private final Clubpunktzertifikat.Format format;
	private final List<ClubpunktzertifikatValue> values;

	public ClubpunktzertifikatFormular(final Clubpunktzertifikat.Format format,
			final List<ClubpunktzertifikatValue> values) {
		this.format = format;
		this.values = values;
	}

	/**
	 * Subclasses can override this hook to supply a different certificate for each value.
	 */
	protected Clubpunktzertifikat createZertifikat(
			final ClubpunktzertifikatValue value) {
		return new Clubpunktzertifikat(value, format);
	}

	protected final int getAnzahl() {
		return values.size();
	}

	@Override
	public int print(final Graphics graph, final PageFormat pf,
			final int pageIndex) {
		// eight certificates per page, laid out in two columns
		final int base = 8 * pageIndex;
		// With 10 values, page 0 starts at 0, page 1 at 8, and page 2 at 16, which is at least 10,
		// so printing stops.
		if (base >= getAnzahl())
			return Printable.NO_SUCH_PAGE;

		// For page 1 with 10 values this gives min(2, 8) = 2.
		final int anzahl = Math.min(getAnzahl() - base, 8);
		final Graphics2D g2 = (Graphics2D) graph.create();
		final int minX = 1 + (int) pf.getImageableX();
		final int maxX = (int) (pf.getImageableX() + pf.getImageableWidth());
		final int minY = 1 + (int) pf.getImageableY();
		final int maxY = (int) (pf.getImageableY() + pf.getImageableHeight());

		g2.clipRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());

		for (int i = 0; i < anzahl; i++) {
			final Clubpunktzertifikat zertifikat = createZertifikat(values
					.get(base + i));
			// Even i goes to the left column and odd i to the right; i / 2 gives rows 0 to 3.
			final int xPos = Clubpunktzertifikat.pixel(i % 2 * format.breite);
			final int yPos = Clubpunktzertifikat.pixel(i / 2 * format.hoehe);
			// parts of the certificate lying outside the imageable area
			final int linkerRand = Math.max(minX - xPos, 0);
			final int rechterRand = Math.max(
					Clubpunktzertifikat.pixel((i % 2 + 1) * format.breite)
							- maxX, 0);
			final int obererRand = Math.max(minY - yPos, 0);
			final int untererRand = Math.max(
					Clubpunktzertifikat.pixel((i / 2 + 1) * format.hoehe)
							- maxY, 0);

			zertifikat.adaptFormat(g2, linkerRand, rechterRand, obererRand,
					untererRand);
			// Translating a fresh copy keeps each offset from adding up on g2.
			final Graphics2D gg = (Graphics2D) g2.create();
			gg.translate(xPos, yPos);
			zertifikat.draw(gg);
		}

		return Printable.PAGE_EXISTS;
	}

	public boolean print() {
		final PrinterJob pJob = PelmeTraUtilities.getPrinterJob(Locale_DE.CP_CERTIFICATE());
		// Returns false when no printer job is obtained.
		if (pJob != null) {
			final PageFormat pf = PrintUtilities
					.getMaximumPrintablePageFormatA4(pJob.getPrintService());
			PrintUtilities.print(this, pf, pJob);
			return true;
		}
		return false;
	}
}
