/*
 * Base of the layout styles: each instance reads and writes its settings in its own preferences
 * node, one child of "layout" per style name. Subclasses implement loadFromPreferences and
 * writeToPreferences by calling the typed getters and setters here, so the key names and the text
 * formats of fonts and margins are kept in one place. Every getter takes a default that it returns
 * when the key is absent or its value cannot be read, so loading never fails on old or damaged
 * entries.
 */
package de.pelmetra.generation.style;

import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

import java.util.prefs.Preferences;

/**
 * Layout settings of a list, kept in the preferences node "layout/&lt;name&gt;". Subclasses hold
 * the settings in fields and read and write them with the typed accessors.
 */
public abstract class LayoutStyle {

    /**
     * All accessors go to this node, so two styles created with the same name read and write the
     * same stored settings.
     */
    private final Preferences preferences;

    public LayoutStyle(String name) {
        preferences = PelmeTraPreferences.node("layout").node(name);
    }

    /** Loads the stored settings (the defaults where none are stored). */
    public void loadDefault() {
        loadFromPreferences();
    }

    public abstract void loadFromPreferences();

    public abstract void writeToPreferences();

    /** Stored as "family|size|style|weight". */
    protected FontInfo getFontInfo(String key, FontInfo defaultValue) {
        // A missing or damaged entry gives fewer than four parts, a size that is not a number or
        // an unknown enum name; the index or parse exception falls to the catch and the default is
        // returned.
        String[] s = preferences.get(key, "").split("\\|");
        try {
            return new FontInfo(s[0], Integer.parseInt(s[1]), FontInfo.FontStyle.valueOf(s[2]),
                    FontInfo.FontWeight.valueOf(s[3]));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    protected void setFontInfo(String key, FontInfo fontInfo) {
        // Enum constants are written with name() so that valueOf in getFontInfo can read them
        // back; a family that contains "|" would shift the parts on reading.
        preferences.put(key, fontInfo.getFamily() + "|" + fontInfo.getSize() + "|" + fontInfo.getStyle().name() + "|"
                + fontInfo.getWeight().name());
    }

    /** Stored as "top,right,bottom,left" in millimetres. */
    protected PageMargin getPageMargin() {
        String[] s = preferences.get("margin", "").split(",");
        try {
            return new PageMargin(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),
                    Integer.parseInt(s[3]));
        } catch (RuntimeException e) {
            return PageMargin.getDefaultMargin();
        }
    }

    protected void setPageMargin(PageMargin margin) {
        // The order written here must match the order in which getPageMargin passes the parts to
        // the PageMargin constructor: oben, rechts, unten, links.
        preferences.put("margin", margin.oben() + "," + margin.rechts() + "," + margin.unten() + "," + margin.links());
    }

    protected int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected void setInt(String key, int value) {
        preferences.putInt(key, value);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    protected void setBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    protected String getString(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }

    protected void setString(String key, String value) {
        preferences.put(key, value);
    }

    protected void remove(String key) {
        preferences.remove(key);
    }
}
