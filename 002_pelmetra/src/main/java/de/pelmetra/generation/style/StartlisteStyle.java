/*
 * Holds the layout settings of the start list under the name passed to LayoutStyle: six fonts,
 * page margin, spacing, sort order, pair display mode and five boolean switches. Each public field
 * starts at a static default. loadFromPreferences reads every setting under a fixed key and falls
 * back to that default, and writeToPreferences stores them under the same keys. Both enums are
 * stored by constant name, while their toString gives a localized label.
 */
package de.pelmetra.generation.style;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

public class StartlisteStyle extends LayoutStyle {

    /**
     * toString returns a localized term, but the stored value is name(). Changing a translation
     * therefore does not affect saved preferences, while renaming a constant makes old entries
     * load as the default.
     */
    public enum Sortierung {

        NAME {
            @Override
            public String toString() {
                return Terms.NAME();
            }
        },

        NUMMER {
            @Override
            public String toString() {
                return Terms.NUMBER();
            }
        };

    }


    /**
     * Labels come from BridgeTerms; persistence uses the constant name, as for Sortierung.
     */
    public enum PaarDarstellung {

        EIN_PAAR {
            @Override
            public String toString() {
                return BridgeTerms.ONE_ENTRY_PER_PAIR();
            }
        },

        ZWEI_PAARE {
            @Override
            public String toString() {
                return BridgeTerms.TWO_ENTRIES_PER_PAIR();
            }
        },

        ZWEI_SPIELER {
            @Override
            public String toString() {
                return BridgeTerms.ONE_ENTRY_PER_PLAYER();
            }
        };

    }


    /**
     * Defaults use Serif at size 16, except the column heading (14) and the session heading (12);
     * the tournament and heading fonts are bold.
     */
    private static final FontInfo defaultFontInfo= new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.NORMAL);
    private static final FontInfo defaultTurnierFontInfo= new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.BOLD);
    private static final FontInfo defaultPaarFontInfo= new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.NORMAL);
    private static final FontInfo defaultUeberschriftFontInfo= new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.BOLD);
    private static final FontInfo defaultSpaltenUeberschriftFontInfo= new FontInfo("Serif", 14, FontStyle.NORMAL, FontWeight.NORMAL);
    private static final FontInfo defaultDurchgangUeberschriftFontInfo= new FontInfo("Serif", 12, FontStyle.NORMAL, FontWeight.NORMAL);
    private static final PageMargin defaultMargin= PageMargin.getDefaultMargin();
    private static final int defaultAbstand= 0;
    private static final boolean defaultStretch= false;
    private static final Sortierung defaultSortierung= Sortierung.NUMMER;
    private static final boolean defaultLandscape= false;
    private static final boolean defaultFehlpaare= true;
    private static final boolean defaultTeamnamen= false;
    private static final boolean defaultAbteilungsbezeichner= false;
    private static final PaarDarstellung defaultPaarDarstellung= PaarDarstellung.EIN_PAAR;

    /**
     * The fields are read and written directly, and their values reach the preferences only
     * through writeToPreferences.
     */
    public FontInfo fontInfo= defaultFontInfo;
    public FontInfo turnierFontInfo= defaultTurnierFontInfo;
    public FontInfo paarFontInfo= defaultPaarFontInfo;
    public FontInfo ueberschriftFontInfo= defaultUeberschriftFontInfo;
    public FontInfo spaltenUeberschriftFontInfo= defaultSpaltenUeberschriftFontInfo;
    public FontInfo durchgangUeberschriftFontInfo= defaultDurchgangUeberschriftFontInfo;
    public PageMargin margin= defaultMargin;
    public int abstand= defaultAbstand;
    public Sortierung sortierung= defaultSortierung;
    public boolean stretch= defaultStretch;
    public boolean landscape= defaultLandscape;
    public boolean fehlpaare= defaultFehlpaare;
    public boolean teamnamen= defaultTeamnamen;
    public boolean abteilungsbezeichner= defaultAbteilungsbezeichner;
    public PaarDarstellung paarDarstellung= defaultPaarDarstellung;

    public StartlisteStyle() {
        super("startliste");
    }

    /**
     * The constructor alone leaves the field initialisers' values; getDefault additionally runs
     * the inherited loadDefault().
     */
    public static StartlisteStyle getDefault() {
        StartlisteStyle style= new StartlisteStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        // Every key here must match the one in writeToPreferences, or a stored value is never read
        // back and the default is used instead. The margin is read without a key, through
        // getPageMargin.
        fontInfo= getFontInfo("font", defaultFontInfo);
        turnierFontInfo= getFontInfo("turnierFont", defaultTurnierFontInfo);
        paarFontInfo= getFontInfo("paarFont", defaultPaarFontInfo);
        ueberschriftFontInfo= getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
        spaltenUeberschriftFontInfo= getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
        durchgangUeberschriftFontInfo= getFontInfo("durchgangUeberschriftFont", defaultDurchgangUeberschriftFontInfo);
        margin= getPageMargin();
        abstand= getInt("abstand", defaultAbstand);
        sortierung= getSortierung();
        paarDarstellung= getPaarDarstellung();
        stretch= getBoolean("stretch", defaultStretch);
        landscape= getBoolean("landscape", defaultLandscape);
        fehlpaare= getBoolean("fehlpaare", defaultFehlpaare);
        teamnamen= getBoolean("teamnamen", defaultTeamnamen);
        abteilungsbezeichner= getBoolean("abteilungsbezeichner", defaultAbteilungsbezeichner);
    }

    @Override
    public void writeToPreferences() {
        setFontInfo("font", fontInfo);
        setFontInfo("turnierFont", turnierFontInfo);
        setFontInfo("paarFont", paarFontInfo);
        setFontInfo("ueberschriftFont", ueberschriftFontInfo);
        setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
        setFontInfo("durchgangUeberschriftFont", durchgangUeberschriftFontInfo);
        setPageMargin(margin);
        setInt("abstand", abstand);
        setSortierung(sortierung);
        setPaarDarstellung(paarDarstellung);
        setBoolean("stretch", stretch);
        setBoolean("landscape", landscape);
        setBoolean("fehlpaare", fehlpaare);
        setBoolean("teamnamen", teamnamen);
        setBoolean("abteilungsbezeichner", abteilungsbezeichner);
    }


    private Sortierung getSortierung() {
        // A missing entry yields null, and Enum.valueOf(null) throws NullPointerException, while
        // an unknown name throws IllegalArgumentException. Both are caught, so a stored "NAMEN"
        // loads as NUMMER.
        String s= getString("sortierung", null);
        try {
            return Sortierung.valueOf(s);
        } catch (Exception e) {
            return defaultSortierung;
        }
    }

    private void setSortierung(Sortierung s) {
        // s must not be null, since name() is called on it.
        setString("sortierung", s.name());
    }

    private PaarDarstellung getPaarDarstellung() {
        // Same fallback as getSortierung: a missing or unknown name gives EIN_PAAR.
        String s= getString("paarDarstellung", null);
        try {
            return PaarDarstellung.valueOf(s);
        } catch (Exception e) {
            return defaultPaarDarstellung;
        }
    }

    private void setPaarDarstellung(PaarDarstellung p) {
        // p must not be null, since name() is called on it.
        setString("paarDarstellung", p.name());
    }


}
