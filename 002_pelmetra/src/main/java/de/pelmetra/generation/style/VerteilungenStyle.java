/*
 * Settings for printing deal diagrams, held in public fields: colour, which analysis tables to
 * add, the title line, margins, diagrams per row and language. loadFromPreferences and
 * writeToPreferences map each field to a key in the node "verteilungen" with the same default as
 * its initializer, so a missing key and a new instance agree.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.PageMargin;

import java.util.Locale;

/**
 * Print settings of the deal diagrams.
 */
public class VerteilungenStyle extends LayoutStyle {

    public boolean colorMode = true;
    public boolean doubleDummy = false;
    /** True: the double dummy table shows tricks, false: makeable contracts. */
    public boolean doubleDummyTotalTricks = false;
    public boolean parKontrakt = false;
    public boolean hcp = true;
    public boolean titelzeile = true;
    public PageMargin margin = PageMargin.getDefaultMargin();
    public int verteilungenProZeile = 2;
    /** Language of the diagrams; null for the program's language. */
    public Locale locale;

    public VerteilungenStyle() {
        super("verteilungen");
    }

    public static VerteilungenStyle getDefault() {
        VerteilungenStyle style = new VerteilungenStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        colorMode = getBoolean("colorMode", true);
        doubleDummy = getBoolean("doubleDummy", false);
        doubleDummyTotalTricks = getBoolean("doubleDummyTotalTricks", false);
        parKontrakt = getBoolean("parKontrakt", false);
        hcp = getBoolean("hcp", true);
        titelzeile = getBoolean("titelzeile", true);
        margin = getPageMargin();
        verteilungenProZeile = getInt("verteilungenProZeile", 2);
        String language = getString("locale", null);
        // The tag is written with toLanguageTag and read with forLanguageTag, for example
        // Locale.GERMANY as "de-DE"; an absent key gives null.
        locale = language == null ? null : Locale.forLanguageTag(language);
    }

    @Override
    public void writeToPreferences() {
        setBoolean("colorMode", colorMode);
        setBoolean("doubleDummy", doubleDummy);
        setBoolean("doubleDummyTotalTricks", doubleDummyTotalTricks);
        setBoolean("parKontrakt", parKontrakt);
        setBoolean("hcp", hcp);
        setBoolean("titelzeile", titelzeile);
        setPageMargin(margin);
        setInt("verteilungenProZeile", verteilungenProZeile);
        // The key is removed rather than written, so that the next load reads null again and the
        // program's language is used.
        if (locale == null)
            remove("locale");
        else
            setString("locale", locale.toLanguageTag());
    }
}
