/*
 * Holds the member-list settings (font, margins, sort order and the way names are put together) in
 * public fields, read from and written to the node "mitgliederliste". getDefault returns an
 * instance that is already loaded. The enum values are stored by name and read back with valueOf.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

/**
 * Layout of the club's member list.
 */
public class MitgliederlisteStyle extends LayoutStyle {

    public enum Sortierung {
        NAME, VERBANDSNUMMER
    }

    public enum Namensdarstellung {
        NACHNAME_GRAD_VORNAME_ZUSATZ, GRAD_ZUSATZ_NACHNAME_VORNAME, GRAD_VORNAME_ZUSATZ_NACHNAME
    }

    /**
     * Used both as the field's initial value and as the fallback in loadFromPreferences.
     */
    private static final FontInfo defaultFontInfo = new FontInfo("SansSerif", 10, FontStyle.NORMAL, FontWeight.NORMAL);

    public FontInfo fontInfo = defaultFontInfo;
    public PageMargin margin = PageMargin.getDefaultMargin();
    public Sortierung sortierung = Sortierung.NAME;
    public Namensdarstellung namensdarstellung = Namensdarstellung.NACHNAME_GRAD_VORNAME_ZUSATZ;

    public MitgliederlisteStyle() {
        super("mitgliederliste");
    }

    public static MitgliederlisteStyle getDefault() {
        MitgliederlisteStyle style = new MitgliederlisteStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        // Font and margins fall back on their own: getFontInfo to defaultFontInfo, getPageMargin
        // to PageMargin.getDefaultMargin().
        fontInfo = getFontInfo("font", defaultFontInfo);
        margin = getPageMargin();
        try {
            sortierung = Sortierung.valueOf(getString("sortierung", Sortierung.NAME.name()));
            // The default here is the field's current value, which on a new instance is
            // NACHNAME_GRAD_VORNAME_ZUSATZ.
            namensdarstellung = Namensdarstellung.valueOf(getString("namensdarstellung", namensdarstellung.name()));
        } catch (IllegalArgumentException e) {
            // unknown stored names keep the defaults
        }
    }

    @Override
    public void writeToPreferences() {
        setFontInfo("font", fontInfo);
        setPageMargin(margin);
        setString("sortierung", sortierung.name());
        setString("namensdarstellung", namensdarstellung.name());
    }
}
