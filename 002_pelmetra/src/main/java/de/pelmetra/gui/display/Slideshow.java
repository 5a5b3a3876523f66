/*
 * Keeps slideshow pages in insertion order and hands out copies, or single pages by index.
 */
package de.pelmetra.gui.display;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a slideshow in their order.
 */
public class Slideshow
{
  private final List<SlideshowPage> pages = new ArrayList<>();

  public void addPage(SlideshowPage page)
  {
    pages.add(page);
  }

  public void removePage(SlideshowPage page)
  {
    pages.remove(page);
  }

  public Iterable<SlideshowPage> getPages()
  {
    // Returns a copy, so pages may be added or removed while a caller iterates.
    return new ArrayList<>(pages);
  }

  public int getPageCount()
  {
    return pages.size();
  }

  /** Null outside the pages. */
  public SlideshowPage getPage(int index)
  {
    return index >= 0 && index < pages.size() ? pages.get(index) : null;
  }
}
