/*
 * Callbacks of a BoardNavigator, one each for a change of the section, the current board or the
 * whole board series.
 */
package de.pelmetra.gui;

import java.util.EventListener;

public interface BoardNavigatorListener extends EventListener
{
  void abteilungChanged(BoardNavigationEvent event);

  void boardChanged(BoardNavigationEvent event);

  void boardserieChanged(BoardNavigationEvent event);
}
