/*
 * Holds an immutable font choice and renders it either as an AWT Font or as CSS text. compensation
 * measures several fonts through their AWT line metrics and returns one Margin per font.
 * getCSSPadding adds such a margin to the padding, so side-by-side cells of different sizes line
 * up.
 */
package de.pelmetra.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Locale;

/**
 * A font choice of a layout (family, size in points, style, weight), as a Swing font or as CSS.
 */
public class FontInfo {

	public enum FontStyle {
		NORMAL, ITALIC
	}

	public enum FontWeight {
		NORMAL, BOLD
	}

	/** Extra space in points above and below a text, see {@link FontInfo#compensation}. */
	public record Margin(float oben, float unten) {
	}

	private final String family;
	private final int size;
	private final FontStyle style;
	private final FontWeight weight;

	public FontInfo(String family, int size, FontStyle style, FontWeight weight) {
		this.family = family;
		this.size = size;
		this.style = style;
		this.weight = weight;
	}

	public String getFamily() {
		return family;
	}

	public int getSize() {
		return size;
	}

	public FontStyle getStyle() {
		return style;
	}

	public FontWeight getWeight() {
		return weight;
	}

	public Font getFont() {
		// Weight and style bits are ORed together: bold italic gives Font.BOLD|Font.ITALIC, and
		// normal gives 0 (PLAIN).
		return new Font(family, (weight == FontWeight.BOLD ? Font.BOLD : 0) | (style == FontStyle.ITALIC ? Font.ITALIC : 0), size);
	}

	public String getCSS() {
		// Families containing a space are quoted, e.g. Times New Roman becomes 'Times New Roman'.
		// Enum names are lowercased with Locale.ROOT, so the CSS keywords never depend on the
		// default locale.
		String name = family.contains(" ") ? "'" + family + "'" : family;
		return "font-family: " + name + "; font-size: " + size + "pt; font-style: " + style.name().toLowerCase(Locale.ROOT)
				+ "; font-weight: " + weight.name().toLowerCase(Locale.ROOT) + ";";
	}

	/** The font's CSS with a padding above (margin plus oben) and below (margin plus unten), in points. */
	public String getCSSPadding(Margin margin, float oben, float unten) {
		return getCSS() + " padding-top: " + pt(margin.oben() + oben) + "; padding-bottom: " + pt(margin.unten() + unten) + ";";
	}

	/** As above, with a padding on the left as well. */
	public String getCSSPadding(Margin margin, float oben, float unten, float links) {
		return getCSSPadding(margin, oben, unten) + " padding-left: " + pt(links) + ";";
	}

	/**
	 * For texts of these fonts set side by side in one line: the space each one needs above and below
	 * so that all reach as high and as low as the tallest, e.g. a 12 pt cell beside a 16 pt cell gets
	 * the difference of their ascents on top. One margin per font, in the given order.
	 */
	public static Margin[] compensation(FontInfo... fonts) {
		// Measures with an identity transform, no antialiasing and no fractional metrics.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		LineMetrics[] metrics = new LineMetrics[fonts.length];
		// The first pass finds the largest ascent and descent. With no fonts, both stay 0 and an
		// empty array comes back.
		float ascent = 0, descent = 0;
		for (int i = 0; i < fonts.length; i++) {
			metrics[i] = fonts[i].getFont().getLineMetrics("Xg", frc);
			ascent = Math.max(ascent, metrics[i].getAscent());
			descent = Math.max(descent, metrics[i].getDescent());
		}
		Margin[] margins = new Margin[fonts.length];
		for (int i = 0; i < fonts.length; i++) {
			// Example: ascents 11.2 and 14.9 give top margins of 3.7 and 0.0. The font with the
			// largest ascent always gets a zero top margin.
			margins[i] = new Margin(ascent - metrics[i].getAscent(), descent - metrics[i].getDescent());
		}
		return margins;
	}

	private static String pt(float value) {
		// Always one decimal with a dot, whatever the locale, e.g. 3.66 becomes "3.7pt".
		return String.format(Locale.ROOT, "%.1fpt", value);
	}

}
