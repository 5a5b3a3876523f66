/*
 * Shows a clock display as the content pane and lets the user switch full screen on and off from a
 * popup check box item or a left double click anywhere on the display. Entering full screen saves
 * the windowed bounds and extended state, disposes the frame so its decoration can be removed,
 * then uses the device's exclusive full-screen mode when supported or maximizes otherwise. Leaving
 * restores the saved state and schedules a second layout pass. Each switch ends by updating the
 * menu item and the change listener, and the remaining setters forward display options to the
 * display.
 */
package de.pelmetra.bridgeclock;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The bridge clock display window. The window can switch itself into full-screen mode through
 * the context menu or a double click.
 */
public final class BridgeClockWindow extends JFrame {
  private static final long serialVersionUID = 1L;

  private final BridgeClockDisplay display;
  private final JCheckBoxMenuItem fullScreenMenuItem;
  /**
   * Starts as a no-op and setFullScreenChangeListener never stores null, so setFullScreen can
   * notify without a null check.
   */
  private Consumer<Boolean> fullScreenChangeListener = ignored -> {};
  /**
   * Null until full screen is first entered; in that case leaving full screen keeps the current
   * bounds.
   */
  private Rectangle normalBounds;
  private int normalExtendedState;
  /**
   * Only the requested mode; isFullScreen also checks that the device or window state still agrees
   * with it.
   */
  private boolean fullScreen;

  public BridgeClockWindow(String title, BridgeClock clock) {
    this(title, clock, () -> Color.WHITE);
  }

  public BridgeClockWindow(String title, BridgeClock clock, Supplier<Color> backgroundColor) {
    super(title);
    this.display =
        new BridgeClockDisplay(clock, new Dimension(760, 300), null, backgroundColor);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setContentPane(display);

    this.fullScreenMenuItem =
        new JCheckBoxMenuItem(de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_FULL_SCREEN());
    // The item toggles its own selection first; setFullScreen then sets it to the mode actually
    // reached.
    fullScreenMenuItem.addActionListener(e -> setFullScreen(fullScreenMenuItem.isSelected()));
    final JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(fullScreenMenuItem);
    initFullScreenPopup(popupMenu);

    MouseAdapter fullScreenMouseListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
          // Toggles from isFullScreen rather than the stored flag, so a window whose full-screen
          // state was lost is treated as windowed.
          setFullScreen(!isFullScreen());
        }
      }
    };
    // Child components receive mouse events before the content pane, so the popup menu and the
    // double-click listener are installed on every child component as well.
    setDisplayInteractions(display, popupMenu, fullScreenMouseListener);

    setMinimumSize(new Dimension(400, 240));
    setSize(800, 420);
    setLocationByPlatform(true);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        // setFullScreen disposes and re-shows the frame, and the queued close event arrives after
        // it is displayable again, so the listener is removed only on a real close.
        if (!isDisplayable()) {
          display.removeClockListener();
        }
      }
    });
  }

  private void setDisplayInteractions(JComponent component, JPopupMenu popupMenu,
      MouseAdapter fullScreenMouseListener) {
    component.setComponentPopupMenu(popupMenu);
    component.addMouseListener(fullScreenMouseListener);
    // Only JComponent children present at this point receive the popup and listener.
    for (Component child : component.getComponents()) {
      if (child instanceof JComponent swingChild) {
        setDisplayInteractions(swingChild, popupMenu, fullScreenMouseListener);
      }
    }
  }

  /** Sets the listener notified after full-screen changes; null installs a no-op listener. */
  void setFullScreenChangeListener(Consumer<Boolean> listener) {
    this.fullScreenChangeListener = listener == null ? ignored -> {} : listener;
  }

  /** Switches between windowed and full-screen display. */
  void setFullScreen(boolean enabled) {
    // Returning early keeps the saved windowed bounds from being overwritten by full-screen
    // bounds.
    if (enabled == isFullScreen()) {
      return;
    }

    GraphicsConfiguration configuration = getGraphicsConfiguration();
    GraphicsDevice device = configuration == null ? null : configuration.getDevice();
    if (enabled) {
      normalBounds = getBounds();
      normalExtendedState = getExtendedState();
      // The window must be disposed before its decoration can be changed.
      dispose();
      setUndecorated(true);
      setResizable(false);
      setAlwaysOnTop(true);
      setVisible(true);
      if (device != null && device.isFullScreenSupported()) {
        device.setFullScreenWindow(this);
      } else {
        // Also used when the configuration or device is null.
        setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
      }
      fullScreen = true;
    } else {
      dispose();
      // Exclusive mode is released only if this window currently holds it.
      if (device != null && device.getFullScreenWindow() == this) {
        device.setFullScreenWindow(null);
      }
      setUndecorated(false);
      setResizable(true);
      setAlwaysOnTop(false);
      setExtendedState(normalExtendedState);
      if (normalBounds != null) {
        setBounds(normalBounds);
      }
      setVisible(true);
      fullScreen = false;
      // Repeat the layout pass once the window has been shown again.
      SwingUtilities.invokeLater(this::refreshWindowedLayout);
    }
    fullScreenMenuItem.setSelected(fullScreen);
    fullScreenChangeListener.accept(fullScreen);
  }

  private void refreshWindowedLayout() {
    // Skips the pass if the window was closed or switched back to full screen before this deferred
    // call ran.
    if (!isDisplayable() || fullScreen) {
      return;
    }
    // pack recomputes preferred sizes; the saved bounds then override the packed size.
    pack();
    setExtendedState(normalExtendedState);
    if (normalBounds != null) {
      setBounds(normalBounds);
    }
    invalidate();
    display.invalidate();
    validate();
    display.doLayout();
    display.repaint();
    repaint();
  }

  /**
   * True if full screen is active, either as the full-screen window of the graphics device or as a
   * maximized window.
   */
  boolean isFullScreen() {
    GraphicsConfiguration configuration = getGraphicsConfiguration();
    GraphicsDevice device = configuration == null ? null : configuration.getDevice();
    // With the flag set, a null device always counts as full screen; with a device that neither
    // holds this window nor sees it maximized, the result is false.
    return fullScreen && (device == null || device.getFullScreenWindow() == this
        || (getExtendedState() & MAXIMIZED_BOTH) != 0);
  }

  private void initFullScreenPopup(JPopupMenu popupMenu) {
    popupMenu.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Syncs the check box with the actual state before the menu appears, since that state can
        // change without going through the menu.
        fullScreenMenuItem.setSelected(isFullScreen());
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {}
    });
  }

  void setDisplayBackgroundColor(Color color) {
    display.setDisplayBackgroundColor(color);
  }

  void setRoundDisplayEnabled(boolean enabled) {
    display.setRoundDisplayEnabled(enabled);
  }

  void setRoundSegmentDisplayEnabled(boolean enabled) {
    display.setRoundSegmentDisplayEnabled(enabled);
  }

  void setProgressDisplayEnabled(boolean enabled, int boardsPerRound) {
    display.setProgressDisplayEnabled(enabled, boardsPerRound);
  }
}
