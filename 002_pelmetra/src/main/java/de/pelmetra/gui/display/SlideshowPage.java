/*
 * Contract for one slideshow page: its component, id and label, how many seconds it shows, and
 * whether it is still valid.
 */
package de.pelmetra.gui.display;

import java.awt.Component;

/**
 * A page of a slideshow.
 */
public interface SlideshowPage
{
  Component getComponent();

  /** Unique within the slideshow (the key of the page in the frame's card layout). */
  String getId();

  String getBezeichnung();

  int getDisplaySeconds();

  /** False once the page's content is gone (e.g. its tournament was closed). */
  boolean isValid();
}
