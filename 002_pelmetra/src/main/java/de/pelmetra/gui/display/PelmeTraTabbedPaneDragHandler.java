/*
 * Shared mouse listener for tabbed panes that moves a tab into its own window when a drag is
 * released outside the pane. mousePressed records the tab under the pointer. mouseReleased takes
 * that tab's component out, shows it in a new frame and, for a GruppenView, reports the frame.
 * Closing the frame returns the component as the selected tab.
 */
package de.pelmetra.gui.display;

import de.pelmetra.gui.GruppenView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * Drag a tab out of its pane to show it in a window of its own (e.g. on a second screen); closing
 * the window puts the tab back.
 */
public class PelmeTraTabbedPaneDragHandler extends MouseInputAdapter
{
  private static final PelmeTraTabbedPaneDragHandler instance = new PelmeTraTabbedPaneDragHandler();

  public static PelmeTraTabbedPaneDragHandler get()
  {
    return instance;
  }

  private int dragIndex = -1;

  @Override
  public void mousePressed(MouseEvent e)
  {
    // The index is -1 when the press hits no tab.
    dragIndex = ((JTabbedPane) e.getSource()).indexAtLocation(e.getX(), e.getY());
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    JTabbedPane pane = (JTabbedPane) e.getSource();
    int index = dragIndex;
    // Reset at once, so each press is used by one release only.
    dragIndex = -1;
    // Undocked only when released outside the pane.
    if (index < 0 || index >= pane.getTabCount() || pane.contains(e.getPoint()))
      return;
    String title = pane.getTitleAt(index);
    Component component = pane.getComponentAt(index);
    pane.removeTabAt(index);
    JFrame frame = new JFrame(title);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(component);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent we)
      {
        // Docked again, unless the pane itself is gone.
        frame.getContentPane().remove(component);
        if (pane.isDisplayable())
        {
          pane.addTab(title, component);
          pane.setSelectedComponent(component);
        }
      }
    });
    // The window takes the component's last size, or 800 by 600 if it was never laid out.
    frame.setSize(component.getWidth() > 0 ? component.getWidth() : 800, component.getHeight() > 0 ? component.getHeight() : 600);
    Point p = e.getLocationOnScreen();
    frame.setLocation(p.x, p.y);
    frame.setVisible(true);
    if (pane instanceof GruppenView)
      ((GruppenView) pane).undocked(frame);
  }
}
