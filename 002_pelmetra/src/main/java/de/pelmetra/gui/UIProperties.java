/*
 * Holds the two UI overrides read from the program properties and a fixed palette of eight default
 * colours with their display names. readProperties must run first for the overrides to count;
 * without them the user preferences decide. Section colours come from the preferences, which count
 * from 1.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Colours;
import de.pelmetra.preferences.UIPreferences;

import java.awt.Color;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

/**
 * UI settings of the installation and the default colours. The program properties
 * "de.pelmetra.ui.lookAndFeel" and "de.pelmetra.ui.instrument" override the user's preferences.
 */
public class UIProperties
{
  private static final Properties properties = new Properties();

  private static final Color[] DEFAULT_COLORS = { Color.WHITE, new Color(255, 255, 160), new Color(190, 255, 190),
    new Color(190, 220, 255), new Color(255, 200, 230), new Color(255, 210, 150), new Color(255, 170, 170),
    new Color(220, 220, 220) };

  /** Reads the UI keys of the program properties (PelmeTra.properties). */
  public static void readProperties()
  {
    // The map is cleared first, so a key gone from the program properties stops overriding on a
    // later read.
    properties.clear();
    for (String key : new String[] { "lookAndFeel", "instrument" })
    {
      String value = PelmeTra.getProperty("de.pelmetra.ui." + key);
      if (value != null)
        properties.setProperty(key, value);
    }
  }

  /** The chosen installed look and feel; "FlatLaf Light" if the chosen one is not installed. */
  public static LookAndFeelInfo getLookAndFeelInfo()
  {
    String name = properties.getProperty("lookAndFeel", UIPreferences.getLookAndFeel());
    LookAndFeelInfo flatLaf = null;
    for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
    {
      if (info.getName().equals(name))
        return info;
      if (info.getName().equals("FlatLaf Light"))
        flatLaf = info;
    }
    // Order of choice: the named look and feel, then FlatLaf Light, then the first installed one.
    return flatLaf != null ? flatLaf : UIManager.getInstalledLookAndFeels()[0];
  }

  /** MIDI instrument of the sounds. */
  public static int getInstrument()
  {
    try
    {
      // A missing key gives null, which parseInt also rejects with NumberFormatException, so both
      // missing and non-numeric values fall back to the preference.
      return Integer.parseInt(properties.getProperty("instrument"));
    }
    catch (NumberFormatException e)
    {
      return UIPreferences.getInstrument();
    }
  }

  public static Color[] getDefaultColors()
  {
    // Returns a copy, so callers cannot change the palette.
    return DEFAULT_COLORS.clone();
  }

  /** Null for an index outside the default colours. */
  public static Color getColorForIndex(int index)
  {
    return index >= 0 && index < DEFAULT_COLORS.length ? DEFAULT_COLORS[index] : null;
  }

  public static String getNameForColor(Color color)
  {
    String[] names = { Colours.WHITE(), Colours.YELLOW(), Colours.GREEN(), Colours.BLUE(), Colours.PINK(),
      Colours.ORANGE(), Colours.RED() };
    for (int i = 0; i < DEFAULT_COLORS.length; i++)
      if (DEFAULT_COLORS[i].equals(color))
        return i < names.length ? names[i] : Colours.COLOUR() + " " + (i + 1);
    // Colours outside the palette, null included, get the generic name.
    return Colours.COLOUR();
  }

  /** Colour of a section of the flight with the given index (both counted from 0). */
  public static Color getColor(int gruppenIndex, int abteilung)
  {
    // Preference indexes count from 1, so flight 0, section 2 reads getFarbe(1, 3); the int is
    // taken as opaque RGB.
    return new Color(UIPreferences.getFarbe(gruppenIndex + 1, abteilung + 1));
  }
}
