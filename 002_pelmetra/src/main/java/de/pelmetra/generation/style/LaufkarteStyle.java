/*
 * Holds the route cards' fonts, page margin, cards per row and flight printing, in public fields
 * that the generator and the dialog use directly. loadFromPreferences and writeToPreferences use
 * the same keys, so renaming a key on only one side loses the stored value.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

/**
 * Layout of the route cards.
 */
public class LaufkarteStyle extends LayoutStyle {

    private static final FontInfo defaultFontInfo = new FontInfo("SansSerif", 10, FontStyle.NORMAL, FontWeight.NORMAL);
    private static final FontInfo defaultUeberschriftFontInfo = new FontInfo("SansSerif", 12, FontStyle.NORMAL, FontWeight.BOLD);

    /**
     * These starting values match the fallbacks used in loadFromPreferences when nothing is
     * stored.
     */
    public FontInfo fontInfo = defaultFontInfo;
    public FontInfo ueberschriftFontInfo = defaultUeberschriftFontInfo;
    public PageMargin margin = PageMargin.getDefaultMargin();
    /**
     * LaufkartenHTMLGenerator closes a table row after this many cards.
     */
    public int kartenProZeile = 2;
    public boolean gruppeDrucken = true;

    public LaufkarteStyle() {
        super("laufkarte");
    }

    public static LaufkarteStyle getDefault() {
        LaufkarteStyle style = new LaufkarteStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        fontInfo = getFontInfo("font", defaultFontInfo);
        ueberschriftFontInfo = getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
        // The margin is read and written without a key of its own here.
        margin = getPageMargin();
        kartenProZeile = getInt("kartenProZeile", 2);
        gruppeDrucken = getBoolean("gruppeDrucken", true);
    }

    @Override
    public void writeToPreferences() {
        setFontInfo("font", fontInfo);
        setFontInfo("ueberschriftFont", ueberschriftFontInfo);
        setPageMargin(margin);
        setInt("kartenProZeile", kartenProZeile);
        setBoolean("gruppeDrucken", gruppeDrucken);
    }
}
