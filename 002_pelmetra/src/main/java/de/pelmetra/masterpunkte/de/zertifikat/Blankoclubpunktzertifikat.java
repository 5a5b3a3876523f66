/*
 * Draws a blank club-point certificate entirely on plain paper: header, watermark, labels and
 * dotted fill-in lines, after which the inherited content drawing writes the values into the
 * slots. adaptFormat must run before draw, because it computes the extra margins dxl to dxu and
 * the factor yFak that drawForm and scaleY read. It also replaces the inherited format with one
 * whose slot positions follow the measured label widths. All positions are in millimetres and are
 * turned into points with pixel and mm from the base class.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValue;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class Blankoclubpunktzertifikat extends Clubpunktzertifikat {
	
	// Alle Angaben in mm
	private static final float HOEHE = 74.25f;
	/**
	 * Size of one blank certificate; the format built in adaptFormat takes these dimensions
	 * instead of the 105 x 74 of the default format.
	 */
	private static final float BREITE = 105f;
	
	/**
	 * Margins the layout already contains; only printer margins beyond these move or squeeze the
	 * drawing.
	 */
	private static final float LINKER_RAND = 2.2f;
	private static final float RECHTER_RAND = 2.2f;
	private static final float OBERER_RAND = 4f;
	private static final float UNTERER_RAND = 6.9f;
	private static final String DBV = "Deutscher Bridge-Verband e.V.";
	private static final String VEREIN = "Verein";
	private static final String DATUM = "Datum";
	private static final String ZERTIFIKAT = "Clubpunkt-Zertifikat";
	private static final String FRIST = "Ungültig, wenn nicht innerhalb von 3 Jahren zur Registrierung von Masterpunkten eingereicht!";
	private static final String GEWONNEN = "Gewonnen von";
	private static final String TISCHE = "Tische +";
	private static final String TURNIERART = "Turnierart:";
	private static final String RANG = "Rang";
	private static final String CLUBPUNKTE = "Clubpunkte";
	private static final String UNTERSCHRIFT = "Unterschrift";
	
	/**
	 * Amount in mm by which each requested margin exceeds the built-in one, never negative; set in
	 * adaptFormat.
	 */
	private float dxl;
	private float dxr;
	private float dxo;
	private float dxu;
	/**
	 * Vertical squeeze factor used by scaleY; it stays 0 until adaptFormat runs.
	 */
	private float yFak;
	
	
	private final Font dbvFont = new Font ("Serif", Font.BOLD, 12);
	private final Font zertifikatFont = new Font ("Serif", Font.BOLD, 20);
	private final Font kleinFont = new Font ("Serif", Font.PLAIN, 8);
	private final Font watermarkFont = new Font ("Serif", Font.BOLD, 10);
	
	public Blankoclubpunktzertifikat(ClubpunktzertifikatValue value) {
		super(value, DEFAULT_FORMAT);
	}
	
	@Override
	public void adaptFormat (Graphics2D g2, int linkerRand, int rechterRand, int obererRand, int untererRand) {
		super.adaptFormat(g2, linkerRand, rechterRand, obererRand, untererRand);
		// Margins arrive in points and are converted to mm; e.g. a left margin of 10 points is
		// 3.53 mm, so dxl = 3.53 - 2.2 = 1.33 mm, while a margin below the built-in one yields 0.
		dxl = Math.max (mm (linkerRand) - LINKER_RAND, 0);
		dxr = Math.max (mm (rechterRand) - RECHTER_RAND, 0);
		dxo = Math.max (mm (obererRand) - OBERER_RAND, 0);
		dxu = Math.max (mm (untererRand) - UNTERER_RAND, 0);
		
		float prefHeight = HOEHE - OBERER_RAND - UNTERER_RAND;
		// The top margin may grow by up to 3.45 mm as a plain downward shift, since scaleY adds
		// dxo in full; only the part beyond that, plus all extra bottom margin, shrinks the usable
		// height of 63.35 mm. Example: dxo 0 and dxu 3.68 give yFak = 59.67 / 63.35 ≈ 0.942.
		yFak = (prefHeight - Math.max(dxo - 3.45f, 0) - dxu) / prefHeight;
				
		float maxX = BREITE - RECHTER_RAND - dxr;
		
		// Each fill-in line starts 1 mm after its label, measured in the small font, so slot
		// starts follow the actual text width.
		float vereinXab = LINKER_RAND + dxl + mm(width(g2, kleinFont, VEREIN)) + 1.0f;
		// Equals 59.5 + (dxl - dxr) / 2, which moves the boundary between the club and date slots
		// by half the difference of the extra margins.
		float vereinXbis = DEFAULT_FORMAT.vereinXbis + dxl - (dxl + dxr) / 2f;
		float datumXab = vereinXbis + 3.5f + mm(width(g2, kleinFont, DATUM));
		float spielerXab = LINKER_RAND + dxl + mm(width(g2, kleinFont, GEWONNEN)) + 1.0f;
		float turnierartXab = LINKER_RAND + dxl + mm(width(g2, kleinFont, TURNIERART)) + 1.0f;
		
		float rangXab = LINKER_RAND + dxl + mm(width(g2, kleinFont, RANG)) + 1.0f;
		// The rank and club-point slots keep the default widths of 12.3 mm and 15.7 mm and move
		// only with their labels.
		float rangXbis = rangXab + DEFAULT_FORMAT.rangXbis - DEFAULT_FORMAT.rangXab;
		
		float clubpunkteXab = rangXbis + 2.0f + mm(width(g2, kleinFont, CLUBPUNKTE));
		float clubpunkteXbis = clubpunkteXab + DEFAULT_FORMAT.clubpunkteXbis - DEFAULT_FORMAT.clubpunkteXab;
		
		// The signature line keeps its 52 mm length but is pulled left when the right margin would
		// cut it off.
		float unterschriftXbis = Math.min(DEFAULT_FORMAT.unterschriftXbis, maxX);
		float unterschriftXab = unterschriftXbis - DEFAULT_FORMAT.unterschriftXbis + DEFAULT_FORMAT.unterschriftXab;
				
		// The row positions of the default form go through scaleY, so all rows move and compress
		// together.
		float y1 = scaleY(DEFAULT_FORMAT.vereinY);
		float y2 = scaleY(DEFAULT_FORMAT.spielerY);
		float y3 = scaleY(DEFAULT_FORMAT.turnierartY);
		float y4 = scaleY(DEFAULT_FORMAT.rangY);
		float y5 = scaleY(DEFAULT_FORMAT.unterschriftY);
		
		this.format = new Format(
				"Blankozertifikat",
				BREITE, HOEHE,
				y1, vereinXab, vereinXbis, y1, datumXab, maxX,
				y2, spielerXab, maxX,
				y3, turnierartXab, maxX,
				y4, rangXab, rangXbis, y4, clubpunkteXab, clubpunkteXbis,
				y5, unterschriftXab, unterschriftXbis);

	}

	/**
	 * Draws the static parts on a copy of the graphics context, so the clip, fonts and strokes set
	 * here do not carry over to the content that draw writes afterwards with the original context.
	 */
	@Override
	protected void drawForm(Graphics2D g2) {
		String watermark = (Lizenz.isDemoversion()) ? "PelmeTra-DEMO" : "PelmeTra";
		int pageWidth = pixel(format.breite);
		int pageHeight = pixel(format.hoehe);

		g2 = (Graphics2D)g2.create();
		// The clip keeps watermark rows that run past the edge from spilling onto neighbouring
		// certificates on the same sheet.
		g2.clipRect (0, 0, pixel(format.breite), pixel(format.hoehe));
		drawWatermark (g2, watermark, pageWidth, pageHeight);

		int linkerRand = pixel(LINKER_RAND + dxl);
		int rechterRand = pixel(format.breite - RECHTER_RAND - dxr);
		int datumText = pixel (format.vereinXbis + 2.5f);
		int clubpunkteText = pixel (format.rangXbis + 1.0f);
		
		int unterschriftTextY = pixel(format.unterschriftY + 2.8f);

		// Header and notice rows are fixed millimetre positions of the default layout, moved by
		// scaleY like the fill-in rows.
		int dbvTextY = pixel(scaleY(7.0f));
		int linie1Y = pixel(scaleY(8.0f));
		int linie2Y = pixel(scaleY(9.0f));
		int zertifikatY = pixel(scaleY(24.0f));
		
		int fristY = pixel(scaleY(28.0f));
		int tischeY = pixel(scaleY(42.0f));
		
		// Header
		g2.setColor(Color.BLACK);
		g2.setFont(dbvFont);
		int w = width(g2, dbvFont, DBV);
		int x = (pageWidth - w) / 2;
		g2.drawString(DBV, x, dbvTextY);
		g2.setStroke(new BasicStroke());
		g2.drawLine(0, linie1Y, pageWidth, linie1Y);
		g2.drawLine(0, linie2Y, pageWidth, linie2Y);
		g2.setFont(zertifikatFont);
		w = width(g2, zertifikatFont, ZERTIFIKAT);
		x = (pageWidth - w) / 2;
		g2.drawString(ZERTIFIKAT, x, zertifikatY);
		
		// Verein
		g2.setFont(kleinFont);
		
		int y = pixel(format.vereinY);
		g2.drawString(VEREIN, linkerRand, y);
		// Fill-in lines use a thin stroke with 1-point dashes and gaps, which stays set for every
		// following line.
		g2.setStroke(new BasicStroke(
				0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {1.0f, 1.0f}, 0));
		g2.drawLine(pixel(format.vereinXab), y, pixel(format.vereinXbis), y);
		g2.drawString(DATUM, datumText, y);
		g2.drawLine(pixel(format.datumXab), y, pixel(format.datumXbis), y);

		w = width (g2, kleinFont, FRIST);
		// Only the width is scaled: 280 points available for a 350-point notice give a factor of
		// 0.8 while the height stays unchanged.
		if (w > (rechterRand - linkerRand)) {
			// Drücke den String
			double scale = (double)(rechterRand - linkerRand) / w;
			AffineTransform at = new AffineTransform();
			at.scale(scale, 1.0);
			
			Font fristFont = kleinFont.deriveFont(at);
			g2.setFont(fristFont);
		}
		g2.drawString(FRIST, linkerRand, fristY);

		// Spieler
		g2.setFont(kleinFont);
		// The small font is set again because the notice may have left the squeezed font active.
		y = pixel(format.spielerY);
		g2.drawString(GEWONNEN, linkerRand, y);
		g2.drawLine(pixel(format.spielerXab), y, pixel(format.spielerXbis), y);
				
		// The tables label sits at a fixed scaled height with no fill-in line of its own.
		g2.drawString(TISCHE, linkerRand, tischeY);
		
		y = pixel(format.turnierartY);
		g2.drawString(TURNIERART, linkerRand, y);
		g2.drawLine(pixel(format.turnierartXab), y, pixel(format.turnierartXbis), y);
		
		y = pixel(format.rangY);
		g2.drawString(RANG, linkerRand, y);
		g2.drawLine(pixel(format.rangXab), y, pixel(format.rangXbis), y);
		g2.drawString(CLUBPUNKTE, clubpunkteText, y);
		g2.drawLine(pixel(format.clubpunkteXab), y, pixel(format.clubpunkteXbis), y);
		
		y = pixel(format.unterschriftY);
		g2.drawLine(pixel(format.unterschriftXab), y, pixel(format.unterschriftXbis), y);
		w = width (g2, kleinFont, UNTERSCHRIFT);
		x = pixel(format.unterschriftXab);
		// Centres the label under the signature line by moving x by half the space left after the
		// text width.
		x += (pixel(format.unterschriftXbis) - x - w) / 2;
		g2.drawString(UNTERSCHRIFT, x, unterschriftTextY);
	}

	/**
	 * Tiles the watermark text over the certificate in staggered rows, starting from the bottom;
	 * white as the preferred colour switches it off.
	 */
	private void drawWatermark (Graphics2D g2, String watermark, int pageWidth, int pageHeight) {
		Color watermarkColor = ClubpunktPreferences.getWatermarkColor();

		if (Color.WHITE.equals(watermarkColor))
			return;

		g2.setFont (watermarkFont);
		g2.setColor (watermarkColor);
		int w = width (g2, watermarkFont, watermark);
		// Column count comes from the text width by integer division: a page 298 wide and text 50
		// wide give 1490 / 300 = 4 columns spaced 74.5 points apart. Rows are derived the same way
		// from the text height.
		int anz = 5 * pageWidth / (6 * w);
		float xoffset = (float)pageWidth / anz;

		int h = (int)g2.getFontMetrics(watermarkFont).getStringBounds(watermark, g2).getHeight();
		anz = 5 * pageHeight / (6 * h);
		float yoffset = (float)pageHeight / anz;
		
		float phase = -xoffset / 2;
		float y = pageHeight - yoffset / 2;
		
		while (y > 0) {
			for (float x = phase; x < pageWidth; x += xoffset)
				g2.drawString (watermark, x, y);
			// Each row shifts right by a third of the spacing and wraps back by one spacing once
			// positive, so every row starts at or left of the edge and the copies form a diagonal
			// pattern.
			phase += xoffset / 3;
			if (phase > 0)
				phase -= xoffset;
			y -= yoffset;
		}
	}
	
	/**
	 * Maps a y position of the default layout: the top margin stays fixed, and everything below it
	 * is shifted by dxo and scaled by yFak. With dxo 0 and yFak 0.942, 16.2 mm becomes 4 + 0.942 ×
	 * 12.2 ≈ 15.49 mm.
	 */
	private float scaleY (float y) {
		return OBERER_RAND + dxo + yFak * (y - OBERER_RAND);
	}
}
