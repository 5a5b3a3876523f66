/*
 * Event fired by a BoardNavigator; getSource returns the navigator already typed, so listeners
 * need no cast.
 */
package de.pelmetra.gui;

import java.util.EventObject;

public class BoardNavigationEvent extends EventObject
{
  public BoardNavigationEvent(BoardNavigator source)
  {
    super(source);
  }

  @Override
  public BoardNavigator getSource()
  {
    return (BoardNavigator) super.getSource();
  }
}
