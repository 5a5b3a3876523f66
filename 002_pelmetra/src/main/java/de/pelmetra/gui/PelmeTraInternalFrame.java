/*
 * Internal frame whose minimum and maximum sizes are clamped by two adjustable limits: the minimum
 * is the Swing default capped by maxMinSize, and the maximum is the preferred size raised to
 * minMaxSize.
 */
package de.pelmetra.gui;

import java.awt.Dimension;

import javax.swing.JInternalFrame;

/**
 * Internal frame of a session desktop. Its minimum size is {@link #calcMinimumSize()}, limited by
 * the "maximal minimum size"; its maximum size is its preferred size, raised to the "minimal maximum
 * size". So by default it can be made smaller, but not larger than needed.
 */
public class PelmeTraInternalFrame extends JInternalFrame
{
  /**
   * MAX_VALUE means no cap until setMaxMinSize is called; for example, a default minimum of
   * 300x200 with a limit of 200x400 gives 200x200.
   */
  private final Dimension maxMinSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  /**
   * Zero keeps the preferred size as the maximum until setMinMaxSize raises it.
   */
  private final Dimension minMaxSize = new Dimension(0, 0);

  public PelmeTraInternalFrame()
  {
    // Resizable, closable, maximizable and iconifiable.
    super("", true, true, true, true);
  }

  public PelmeTraInternalFrame(String title)
  {
    super(title, true, true, true, true);
  }

  /** Upper limit of the minimum size. */
  public void setMaxMinSize(int width, int height)
  {
    maxMinSize.setSize(width, height);
  }

  /** Lower limit of the maximum size. */
  public void setMinMaxSize(int width, int height)
  {
    minMaxSize.setSize(width, height);
  }

  public Dimension calcMinimumSize()
  {
    return super.getMinimumSize();
  }

  @Override
  public Dimension getMinimumSize()
  {
    Dimension d = calcMinimumSize();
    return new Dimension(Math.min(d.width, maxMinSize.width), Math.min(d.height, maxMinSize.height));
  }

  @Override
  public Dimension getMaximumSize()
  {
    Dimension d = getPreferredSize();
    return new Dimension(Math.max(d.width, minMaxSize.width), Math.max(d.height, minMaxSize.height));
  }
}
