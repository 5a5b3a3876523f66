/*
 * Renders one club-point certificate from a value object into a layout of millimetre slots.
 * adaptFormat first turns printer margins given in points into drawing limits. draw then calls the
 * drawForm hook, which subclasses use to draw a printed form, and afterwards writes the value
 * texts, each shrunk until it fits its slot and clamped to those limits. Format holds all slot
 * positions, DEFAULT_FORMAT describes the pre-printed card, and static helpers convert between
 * millimetres and points.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValue;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.util.FontInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class Clubpunktzertifikat {
	
	/**
	 * Pre-printed card of 105 x 74 mm; the numbers follow the Format constructor order, e.g. the
	 * club slot lies at y 16.2 from x 10.5 to 59.5.
	 */
	public static final Format DEFAULT_FORMAT = new Format(
			"Vordruck", 105, 74,
			16.2f, 10.5f, 59.5f, 16.2f, 71.5f, 103, 36.2f, 21.2f, 103, 47.0f, 14.8f, 103,
			56.2f, 9.2f, 21.5f, 56.2f, 36.5f, 52.2f, 64.2f, 45.0f, 97.0f);
			
	
	// Schriften
	private final Font vereinFont = new Font ("Serif", Font.PLAIN, 12);
	private final Font datumFont = vereinFont;
	private final Font spielerFont = new Font ("Serif", Font.BOLD, 14);
	private final Font turnierartFont = vereinFont;
	private final Font rangFont = new Font ("Serif", Font.BOLD, 14);
	private final Font clubpunkteFont = new Font ("Serif", Font.BOLD, 18);
	
	private final ClubpunktzertifikatValue value;

	// Grenzen bei der Textausgabe
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	
	protected Format format;

	public Clubpunktzertifikat(ClubpunktzertifikatValue value, Format format) {
		this.value = value;
		this.format = format;
	}
	
	public void adaptFormat (Graphics2D g2,
			int linkerRand, int rechterRand,
			int obererRand, int untererRand) {
		// The left and top limits are the margins themselves, while the right and bottom ones are
		// measured back from the format size, e.g. 298 - 10 = 288 for a 10-point right margin;
		// drawString relies on these, so this must run before draw.
		this.minX = linkerRand;
		this.maxX = pixel(format.breite) - rechterRand;
		this.minY = obererRand;
		this.maxY = pixel(format.hoehe) - untererRand;
	}

	public void draw(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// The form comes first so the values are painted on top of it.
		drawForm(g2);
		drawContent(g2);
	}

	private void drawContent(Graphics2D g2) {
		g2.setColor(Color.BLACK);

		// Each baseline sits one point above its slot's y, so the text rests just above the
		// fill-in line.
		drawString (g2, vereinFont,
				pixel(format.vereinXab), pixel(format.vereinXbis),
				pixel(format.vereinY) - 1, value.verein);

		drawString (g2, datumFont,
				pixel(format.datumXab), pixel(format.datumXbis),
				pixel(format.datumY) - 1, value.datum);

		// The player and tournament-type texts are centred on the middle of the card rather than
		// on their slot.
		drawString (g2, spielerFont,
				pixel(format.spielerXab), pixel(format.spielerXbis),
				pixel(format.spielerY) - 1, value.spieler, pixel(format.breite) / 2);

		drawString (g2, turnierartFont,
				pixel(format.turnierartXab), pixel(format.turnierartXbis),
				pixel(format.turnierartY) - 1, value.turnierart, pixel(format.breite) / 2);

		drawString (g2, rangFont,
				pixel(format.rangXab), pixel(format.rangXbis),
				pixel(format.rangY) - 1, value.rang);

		drawString (g2, clubpunkteFont,
				pixel(format.clubpunkteXab), pixel(format.clubpunkteXbis),
				pixel(format.clubpunkteY) - 1, value.clubpunkte);

		drawString (g2, getUnterschriftFontInfo().getFont(),
				pixel(format.unterschriftXab), pixel(format.unterschriftXbis),
				pixel(format.unterschriftY) - 1, value.unterschrift);
	}

	protected void drawForm(Graphics2D g2) {
		// kann von Unterklassen ueberschrieben werden
	}

	private void drawString (Graphics2D g2, Font f,
			int xAb, int xBis, int y, String s) {
		// A centre of -1 means none, so the text is centred in its slot.
		drawString (g2, f, xAb, xBis, y, s, -1);
	}

	private void drawString (Graphics2D g2, Font f,
			int xAb, int xBis, int y,
			String s, int preferredCenter) {
		int size = f.getSize();
		int w;
		int xBisLim = Math.min(xBis, maxX);
		int xAbLim = Math.max(xAb, minX);

		// Shrinks the font one point at a time until the text fits between the clamped limits; at
		// size 1 the loop stops even if the text is still too wide.
		for ( ; ; ) {
			w = width(g2, f, s);
			if (w <= xBisLim - xAbLim || --size == 0)
				break;
			f = f.deriveFont((float)size);
		}
		g2.setFont(f);

		int offset;
		// A preferred centre puts the text's middle there, e.g. centre 149 and width 60 give x =
		// 119.
		if (preferredCenter > 0)
			offset = preferredCenter - w / 2 - xAb;
		else
			offset = (xBis - xAb - w) / 2;
		// Text running past the right limit is pushed left to end at it, and the left limit wins
		// if both cannot be met.
		if (xAb + offset + w > xBisLim)
			offset = xBisLim - xAb - w;
			
		int x = Math.max(xAb + offset, xAbLim);
		// The baseline is clamped into the vertical limits.
		y = Math.min(maxY, Math.max(minY, y));
		g2.drawString (s, x, y);
	}

	protected int width (Graphics2D g2, Font font, String s) {
		// The width is truncated to whole points.
		return (int)g2.getFontMetrics(font).getStringBounds(s, g2).getWidth();
	}
		
	/**
	 * Converts millimetres to points at 72 per inch with rounding: 105 mm gives 297.6, so 298.
	 */
	public static int pixel (float posInMillimeter) {
		return Math.round (posInMillimeter * 72f / 25.4f);
	}

	/**
	 * Inverse of pixel without rounding: 10 points give about 3.53 mm.
	 */
	public static float mm (int pixel) {
		return pixel * 25.4f / 72f;
	}
				
	/**
	 * The signature font is kept in the club-point preferences rather than in the certificate.
	 */
	public static FontInfo getUnterschriftFontInfo () {
		return ClubpunktPreferences.getUnterschriftFont();
	}
	
	public static void setUnterschriftFontInfo (FontInfo unterschriftFontInfo) {
		ClubpunktPreferences.setUnterschriftFont(unterschriftFontInfo);
	}
		
	// Alle Angaben in mm
	public static class Format {
		/**
		 * Immutable layout: each field has a baseline y and an x range from its Xab to its Xbis
		 * value, all in mm.
		 */
		public final String name;
		
		public final float breite;
		public final float hoehe;
		
		public final float vereinY;
		public final float vereinXab;
		public final float vereinXbis;
		
		public final float datumY;
		public final float datumXab;
		public final float datumXbis;
		
		public final float spielerY;
		public final float spielerXab;
		public final float spielerXbis;
		
		public final float turnierartY;
		public final float turnierartXab;
		public final float turnierartXbis;
		
		public final float rangY;
		public final float rangXab;
		public final float rangXbis;
		
		public final float clubpunkteY;
		public final float clubpunkteXab;
		public final float clubpunkteXbis;
		
		public final float unterschriftY;
		public final float unterschriftXab;
		public final float unterschriftXbis;

		public Format(String name,
				float breite, float hoehe,
				float vereinY, float vereinXab, float vereinXbis,
				float datumY, float datumXab, float datumXbis,
				float spielerY, float spielerXab, float spielerXbis,
				float turnierartY, float turnierartXab, float turnierartXbis,
				float rangY, float rangXab, float rangXbis,
				float clubpunkteY, float clubpunkteXab, float clubpunkteXbis,
				float unterschriftY, float unterschriftXab, float unterschriftXbis) {
			this.name = name;

			this.breite = breite;
			this.hoehe = hoehe;

			this.vereinY = vereinY;
			this.vereinXab = vereinXab;
			this.vereinXbis = vereinXbis;

			this.datumY = datumY;
			this.datumXab = datumXab;
			this.datumXbis = datumXbis;

			this.spielerY = spielerY;
			this.spielerXab = spielerXab;
			this.spielerXbis = spielerXbis;

			this.turnierartY = turnierartY;
			this.turnierartXab = turnierartXab;
			this.turnierartXbis = turnierartXbis;

			this.rangY = rangY;
			this.rangXab = rangXab;
			this.rangXbis = rangXbis;

			this.clubpunkteY = clubpunkteY;
			this.clubpunkteXab = clubpunkteXab;
			this.clubpunkteXbis = clubpunkteXbis;

			this.unterschriftY = unterschriftY;
			this.unterschriftXab = unterschriftXab;
			this.unterschriftXbis = unterschriftXbis;
		}
	}
}
