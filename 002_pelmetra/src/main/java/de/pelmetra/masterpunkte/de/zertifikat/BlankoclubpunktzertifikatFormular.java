/*
 * Prints blank certificates on sheets and, after the base class has drawn each page, adds dashed
 * cutting guides between them.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValue;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

public class BlankoclubpunktzertifikatFormular extends ClubpunktzertifikatFormular {

	public BlankoclubpunktzertifikatFormular(List<ClubpunktzertifikatValue> values) {
		super(Clubpunktzertifikat.DEFAULT_FORMAT, values);
	}
	
	@Override
	protected Clubpunktzertifikat createZertifikat(ClubpunktzertifikatValue value) {
		// Each certificate on the sheet is drawn by the blank variant, which draws its own form.
		return new Blankoclubpunktzertifikat(value);
	}
	
	@Override
	public int print(Graphics graphics, PageFormat pf, int pageIndex) {
		int result;
		int zertifikatBreite;
		int zertifikatHoehe;
		
		result = super.print(graphics, pf, pageIndex);
		
		if (result == Printable.PAGE_EXISTS) {
			zertifikatBreite = Clubpunktzertifikat.pixel(Clubpunktzertifikat.DEFAULT_FORMAT.breite);
			zertifikatHoehe = Clubpunktzertifikat.pixel(Clubpunktzertifikat.DEFAULT_FORMAT.hoehe);
			
			// Rows on this page, treating a sheet as eight certificates in two columns and
			// rounding an odd remainder up: 11 certificates give (11 + 1 - 8) / 2 = 2 rows on page
			// 1.
			int zeilen = Math.min((getAnzahl() + 1 - 8 * pageIndex) / 2, 4);
			
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setColor(ClubpunktPreferences.getSeparatorColor());
			g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
					1.0f, new float[] {6, 6}, 9.0f));
			// Vertical guide between the two columns, reaching only as far down as the rows in
			// use.
			g2.drawLine(zertifikatBreite, 0, zertifikatBreite, zeilen * zertifikatHoehe - 1);
			
			g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
					1.0f, new float[] {6, 6}, 5.0f));
			// Horizontal guides run between rows across the full page width.
			for (int y = 1; y < zeilen; ++y) {
				int yPos = y * zertifikatHoehe;
				g2.drawLine(0, yPos, (int)pf.getWidth() - 1, yPos);
			}
			
			// A partly filled sheet gets a closing line below its last row; when the total count
			// is odd, it runs under the left column only.
			if (zeilen < 4) {
				int yPos = zeilen * zertifikatHoehe;
				int xBis = (getAnzahl() % 2 == 0) ? (int)pf.getWidth() - 1 : zertifikatBreite;
				g2.drawLine(0, yPos, xBis, yPos);
			}
		}
		return result;
	}
}
