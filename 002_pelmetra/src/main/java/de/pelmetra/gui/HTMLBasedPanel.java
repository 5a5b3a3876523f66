/*
 * Shows a group's data as an HTML document built by a controller, rendered into an auto-scrolling
 * pane with a row of action buttons below it. The panel re-renders when resized, when it becomes
 * visible and on score changes; the score listener is attached to the group only while the panel
 * is showing. Requests through updateHauptPanel are merged, so a burst of events leads to a single
 * render on the event thread. The mode decides between a paged A4 preview with buttons (COMPONENT)
 * and a buttonless, always auto-scrolling view (DISPLAY), and subclasses supply the controller
 * update and the style choice.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.LayoutStyle;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.BufferedErgebnisAdapter;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.AutoScrollPane;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseablePanel;
import de.pelmetra.util.swing.HTMLPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.print.PageFormat;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

public abstract class HTMLBasedPanel<T extends Gruppe, S extends LayoutStyle, C extends HTMLController<T, S>>
  extends CloseablePanel
{
  protected Action styleAction;
  protected Action printAction;
  protected Action printAllAction;
  protected Action htmlAction;

  protected final T gruppe;
  protected C controller;
  protected ButtonPanel buttonPanel;

  public static enum Mode
  {
    COMPONENT, FRAME, DISPLAY
  }

  /**
   * COMPONENT shows paging, buttons and the size limits from the preferences; DISPLAY hides the
   * buttons and the vertical scroll bar.
   */
  private Mode mode = Mode.COMPONENT;
  /**
   * True while a render is queued on the event thread; it is reset at the start of the render
   * itself.
   */
  private boolean updateQueued;
  /**
   * When true, no page format is applied, so the content is rendered without page margins.
   */
  private boolean randlos;
  /**
   * Auto-scroll preference key, kept so that leaving display mode can restore the stored setting.
   */
  private String autoScrollType;

  private final AutoScrollPane scrollPane;
  private final AutoScrollPane.StopScrollButton stopScrollButton;

  /**
   * Score changes arrive buffered and are handled like any other reason to re-render.
   */
  private final ErgebnisListener ergebnisListener = new BufferedErgebnisAdapter()
  {
    @Override
    protected void bufferedErgebnisGeaendert(ErgebnisEvent event)
    {
      updateHauptPanel();
    }
  };

  protected HTMLBasedPanel(C controller)
  {
    gruppe = controller.getGruppe();

    setLayout(new BorderLayout());
    setFocusable(false);
    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        updateHauptPanel();
      }
    });
    addHierarchyListener(new HierarchyListener()
    {
      public void hierarchyChanged(HierarchyEvent e)
      {
        // Only showing/hiding matters; the score listener is attached while visible and detached
        // while hidden, and becoming visible triggers a fresh render.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
        {
          if (HTMLBasedPanel.this.isShowing())
          {
            if (gruppe != null)
            {
              gruppe.addErgebnisListener(ergebnisListener);
            }
            shown();
            updateHauptPanel();
          }
          else
          {
            if (gruppe != null)
            {
              gruppe.removeErgebnisListener(ergebnisListener);
            }
            hidden();
          }
        }
      }
    });

    styleAction = new AbstractAction(Terms.LAYOUT())
    {
      public void actionPerformed(ActionEvent e)
      {
        selectStyle();
        updateHauptPanel();
      }
    };
    printAction = new AbstractAction(Basic.PRINT())
    {
      public void actionPerformed(ActionEvent e)
      {
        drucken();
      }
    };
    printAllAction = new AbstractAction(Actions.PRINT_ALL())
    {
      public void actionPerformed(ActionEvent e)
      {
        alleDrucken();
      }
    };
    htmlAction = new AbstractAction("HTML")
    {
      public void actionPerformed(ActionEvent e)
      {
        createHTML();
      }
    };

    scrollPane = new AutoScrollPane(
      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    stopScrollButton = scrollPane.getStopScrollButton();
    stopScrollButton.setVisible(false);
    // Auto-scrolling starts off until initAutoScrolling or display mode turns it on.
    setAutoScrollingEnabled(false);
    add(scrollPane, BorderLayout.CENTER);
    // Buttons come from getActions, which is called here from inside the constructor.
    initButtonPanel();

    // The controller is set last, after the scroll pane and the buttons exist.
    setController(controller);
  }

  public void setMode(Mode mode)
  {
    // Rejects null with a NullPointerException and does nothing when the mode is unchanged.
    if (Objects.requireNonNull(mode) != this.mode)
    {
      this.mode = mode;

      buttonPanel.setVisible(!isDisplayMode());
      scrollPane.setVerticalScrollBarPolicy(isDisplayMode()
        ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
        : ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

      if (isDisplayMode())
      {
        // Display mode turns auto-scrolling on directly, without the preference or the default
        // check in setAutoScrollingEnabled.
        scrollPane.setAutoScrollingEnabled(true);
        stopScrollButton.setVisible(false);
      }
      else if (autoScrollType != null)
      {
        initAutoScrolling(autoScrollType);
      }
      else
      {
        stopScrollButton.setVisible(true);
        setAutoScrollingEnabled(false);
      }

      updateController();
      // Renders at once instead of queuing, so the new mode takes effect right away.
      updateHauptPanelImmediately();
    }
  }

  public final boolean isComponentMode()
  {
    return mode == Mode.COMPONENT;
  }

  public final boolean isDisplayMode()
  {
    return mode == Mode.DISPLAY;
  }

  protected void setController(C controller)
  {
    this.controller = controller;
  }

  protected final C getController()
  {
    return controller;
  }

  protected void initAutoScrolling(String type)
  {
    this.autoScrollType = type;
    boolean autoScrollingEnabled = UIPreferences.getAutoScrollEnabled(type);
    setAutoScrollingEnabled(autoScrollingEnabled);
    stopScrollButton.setVisible(true);
    // The stored preference is written on a later event, so it reads the pane's auto-scroll state
    // after this click has been handled.
    stopScrollButton.addActionListener(e -> {
      SwingUtilities.invokeLater(() -> {
        UIPreferences.setAutoScrollEnabled(type, scrollPane.isAutoScrollingEnabled());
      });
    });
  }

  private void setAutoScrollingEnabled(boolean autoScrollingEnabled)
  {
    // Scrolls only when both the requested value and the application-wide default are true.
    scrollPane.setAutoScrollingEnabled(
      autoScrollingEnabled && AutoScrollPane.isDefaultAutoScrollingEnabled());
  }

  public CompletableFuture<Void> waitForAutoScrollCycle()
  {
    return scrollPane.waitForAutoScrollCycle();
  }

  protected void setRandlos(boolean randlos)
  {
    this.randlos = randlos;
  }

  protected double getMaxScale()
  {
    // In component mode the limit follows the font size preference, for example 12 / 6.0 = 2.0;
    // other modes have no upper limit.
    return isComponentMode() ? UIPreferences.getFontSize() / 6.0 : Double.MAX_VALUE;
  }

  protected double getMinScale()
  {
    return 0.8;
  }

  protected double getPageFitFactor()
  {
    return 0.75;
  }

  protected void initButtonPanel()
  {
    buttonPanel = new ButtonPanel();
    for (Action action : getActions())
    {
      buttonPanel.add(new JButton(action));
    }

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(buttonPanel, BorderLayout.CENTER);
    panel.add(stopScrollButton, BorderLayout.EAST);

    add(panel, BorderLayout.SOUTH);
  }

  protected List<Action> getActions()
  {
    List<Action> actions = new ArrayList<Action>();
    actions.add(printAction);
    actions.add(printAllAction);
    actions.add(htmlAction);
    actions.add(styleAction);
    actions.add(getCloseAction());
    return actions;
  }

  protected Optional<JButton> getButtonForAction(Action action)
  {
    // Returns the first button in the panel bound to this action, or empty if there is none.
    return Arrays.stream(buttonPanel.getComponents()).filter(c -> c instanceof JButton)
      .map(JButton.class::cast).filter(b -> action.equals(b.getAction())).findFirst();
  }

  protected void shown()
  {
  }

  protected void hidden()
  {
  }

  // Actions
  /**
   * Druckt den Inhalt über den Controller.
   *
   * @return ob der Druckvorgang erfolgreich war
   */
  protected boolean drucken()
  {
    // Read-only mode skips printing and reports false; the finally block restores the cursor even
    // if printing throws.
    if (!PelmeTra.isReadOnlyMode(false))
    {
      try
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return controller.print();
      }
      finally
      {
        setCursor(null);
      }
    }
    return false;
  }

  protected boolean alleDrucken()
  {
    assert false;
    return false;
  }

  protected File createHTML()
  {
    if (!PelmeTra.isReadOnlyMode(false))
    {
      // Returns null in read-only mode, otherwise the file made by the controller.
      return controller.createHTMLFile();
    }
    return null;
  }

  // Scores
  protected void ergebnisGeaendert(ErgebnisEvent e)
  {
    updateHauptPanel();
  }

  protected void updateHauptPanel()
  {
    // The controller is updated on every call, but only one render is queued until it runs; three
    // score events in a row give three controller updates and one render.
    updateController();
    if (updateQueued)
    {
      return;
    }
    updateQueued = true;
    SwingUtilities.invokeLater(this::updateHauptPanelImmediately);
  }

  protected void updateHauptPanelImmediately()
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        updateQueued = false;

        // A hidden panel is not rendered; becoming visible again triggers a new render anyway.
        if (!isShowing())
        {
          return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
          HTMLDocumentWriter writer = controller.createHTMLDocumentWriter(false);

          if (writer != null)
          {
            HTMLDocument htmlDocument = writer.createDocument();

            PageFormat pf = null;
            // A4 page layout with the controller's orientation and margin applies only in
            // component mode without randlos; otherwise pf stays null.
            if (!randlos && mode == Mode.COMPONENT)
            {
              pf = PrintUtilities.getPageFormatA4();
              if (controller.isLandscape())
              {
                pf.setOrientation(PageFormat.LANDSCAPE);
              }
              PrintUtilities.applyPageMargin(pf, controller.getMargin());
            }

            // The visible area is saved before the view is replaced, so the scroll position can be
            // restored afterwards.
            Rectangle viewRect = scrollPane.getViewport().getViewRect();
            scrollPane.setViewportView(null);
            int width = getWidth() - scrollPane.getPreferredSize().width;
            // Only component mode passes the visible height; other modes pass 0.
            int height = mode == Mode.COMPONENT ? viewRect.height : 0;

            HTMLPanel htmlPanel = new HTMLPanel(htmlDocument, width, height, getMinScale(),
              getMaxScale(), getPageFitFactor(), UIPreferences.getShowPageBreak(), pf);
            scrollPane.setViewportView(htmlPanel);

            // Scroll steps grow with the zoom, for example a scale of 1.5 gives 30 pixels.
            int unitIncrement = (int) (20.0 * htmlPanel.getScale());
            scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
            scrollPane.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
            scrollPane.getViewport().scrollRectToVisible(viewRect);
            scrollPane.invalidate();
            validate();
          }
        }
        finally
        {
          setCursor(null);
        }
      }
    };

    // Runs directly on the event thread; from any other thread it waits until the event thread has
    // finished the render.
    if (SwingUtilities.isEventDispatchThread())
    {
      runnable.run();
    }
    else
    {
      try
      {
        SwingUtilities.invokeAndWait(runnable);
      }
      catch (InvocationTargetException | InterruptedException e)
      {
      }
    }
  }

  protected abstract void updateController();

  protected abstract void selectStyle();

  public abstract HTMLBasedPanel<T, S, C> createCopy();

  // Getter
  public T getGruppe()
  {
    return gruppe;
  }

  public String getBezeichnung()
  {
    StringBuilder sb = new StringBuilder();
    // The tournament name is added in front, with " - ", only when more than one tournament is
    // loaded.
    if (PelmeTra.getTurnierManager().getTurniere().size() > 1)
    {
      sb.append(gruppe.getTurnier().getName());
      sb.append(" - ");
    }
    sb.append(getController().getBezeichnung());
    return sb.toString();
  }

}
