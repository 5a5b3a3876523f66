/*
 * Single shared styler that installs the chosen look and feel together with the UI scale and the
 * auto scroll pane colours. It also marks components with an error outline and supplies the red,
 * green and yellow state backgrounds.
 */
package de.pelmetra.gui.laf;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.UIPreferences;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.Color;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

/**
 * Installs the look and feel and gives the colours used to mark states.
 */
public class Styler
{
  private static final Styler instance = new Styler();

  public static Styler get()
  {
    return instance;
  }

  /**
   * Sets the UI scale (from the font size setting, where scaling is enabled), the look and feel and
   * the keys of the auto scroll pane. Must run before the first window is created.
   */
  public static void install(LookAndFeelInfo lafInfo)
  {
    if (UIPreferences.isUIScaleEnabled())
      System.setProperty("flatlaf.uiScale", Double.toString(UIPreferences.getUserScale()));
    try
    {
      UIManager.setLookAndFeel(lafInfo.getClassName());
    }
    catch (Exception e)
    {
      // A failed install is only logged; the UI defaults below are still set.
      PelmeTraLogging.getLogger().log(Level.WARNING, "Look and feel " + lafInfo.getName(), e);
    }
    // Green marks the active auto scroll pane, red the inactive one.
    UIManager.put("AutoScrollPane.activeBackground", instance.getGreenBackground());
    UIManager.put("AutoScrollPane.inactiveBackground", instance.getRedBackground());
    UIManager.put("AutoScrollPane.smoothScrolling", Boolean.TRUE);
  }

  /** Outlines the component as an error, or removes the outline. */
  public void styleAlert(JComponent component, boolean alert)
  {
    // A null value removes the outline property.
    component.putClientProperty(FlatClientProperties.OUTLINE, alert ? FlatClientProperties.OUTLINE_ERROR : null);
  }

  /**
   * Each getter returns a new Color, so callers cannot rely on identity.
   */
  public Color getRedBackground()
  {
    return new Color(255, 170, 170);
  }

  public Color getGreenBackground()
  {
    return new Color(170, 235, 170);
  }

  public Color getYellowBackground()
  {
    return new Color(255, 240, 150);
  }
}
