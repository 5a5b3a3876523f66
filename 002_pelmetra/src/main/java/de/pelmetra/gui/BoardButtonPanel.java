package de.pelmetra.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Layout;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardAbteilung;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.util.ProgressEvent;
import de.pelmetra.util.ProgressListener;
import de.pelmetra.util.swing.GridOrientationLayout;
import de.pelmetra.util.swing.PlainButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Panel, das Button zur Anwahl des anzuzeigenden Boards enthaelt, wobei die
 * Buttons in Abhaengigkeit vom aktuellen Fortschritt der Boards eingefaerbt
 * werden
 * 
 */
public class BoardButtonPanel extends JPanel implements ProgressListener, BoardNavigatorListener {
  /**
   * Order matters: 0 means nothing recorded yet, 1 to 4 mean rising progress with 4 for complete,
   * and 5 means nothing to record. progressChanged and initButtonProgress use index 5 directly.
   */
  private static final Color[] colors = { Color.RED, new Color(255, 160, 0), new Color(255, 240, 0),
      new Color(200, 255, 0), Color.GREEN, Color.LIGHT_GRAY };
  
  public enum Position {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
  }
  
  // Abstaende links, rechts, oben und unten
  private static final int TOP_INSET = 10;
  private static final int BOTTOM_INSET = 10;
  private static final int LEFT_INSET = 10;
  private static final int RIGHT_INSET = 10;
  
  /**
   * Keyed by board number. Board numbers without a board get no entry, so the numbering can have
   * gaps.
   */
  private final Map<Integer, JButton> buttons = new HashMap<>();
  
  // in init() festgestellte maximale preferredSize aller Buttons
  private int buttonMaxPrefHeight;
  /**
   * init() never resets these two values, so they only grow. reLayout divides by them, which it
   * does only once at least one button exists.
   */
  private int buttonMaxPrefWidth;
  
  private int abteilung = -1;
  
  /** Anzahl der Boards pro Serie = bevorzugte Anzahl der Buttons pro Zeile bzw. Spalte */
  private final int boardsetSize;
  
  // Platz der Buttons (Ecke)
  private Position location;
  
  // Orientierung: zeilenweise oder spaltenweise
  private boolean rowOriented;
  
  private final BoardNavigator navigator;
  
  // Board, das mit Rahmen hervorgehoben werden soll
  private JButton umrahmt;
  
  // Rahmen, der beim Hervorheben erstetzt wurde
  private Border alterBorder;
  
  private final Action closeAction;
  
  private ActionListener actionListener;
  
  private final List<WeakReference<Boardzettel>> progressSourceList;
  
  /**
   * Registered on the parent, not on the panel, because reLayout sizes the panel from the parent's
   * size.
   */
  private final ComponentListener relayoutListener = new ComponentAdapter() {
    @Override
    public void componentResized(ComponentEvent e) {
      reLayout();
    }
  };
  
  private final ActionListener buttonListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // The board number comes from the client property set in init().
      Integer boardNummer = getNummer((JButton) e.getSource());
      navigator.setAktuellesBoard(navigator.getBoard(boardNummer));
      if (actionListener != null) {
        // Fired only after the navigator has switched boards, so listeners see the new current
        // board.
        actionListener.actionPerformed(new ActionEvent(BoardButtonPanel.this, 0, "buttonClicked"));
      }
    }
  };
  
  private final Action topLeftAction = new AbstractAction(Layout.PLACE_TOP_LEFT()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(Position.TOP_LEFT, rowOriented);
    }
  };
  
  private final Action topRightAction = new AbstractAction(Layout.PLACE_TOP_RIGHT()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(Position.TOP_RIGHT, rowOriented);
    }
  };
  
  private final Action bottomLeftAction = new AbstractAction(Layout.PLACE_BOTTOM_LEFT()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(Position.BOTTOM_LEFT, rowOriented);
    }
  };
  
  private final Action bottomRightAction = new AbstractAction(Layout.PLACE_BOTTOM_RIGHT()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(Position.BOTTOM_RIGHT, rowOriented);
    }
  };
  
  private final Action rowOrientedAction = new AbstractAction(Layout.LAYOUT_ROWWISE()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(location, true);
    }
  };
  
  private final Action columnOrientedAction = new AbstractAction(Layout.LAYOUT_COLUMNWISE()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      position(location, false);
    }
  };
  
  /**
   * Added to the panel and to every button. Buttons receive their own mouse events, so without
   * this the popup would not open over a button.
   */
  private final MouseListener mouseListener = new MouseAdapter() {
    @Override
    public void mouseReleased(MouseEvent e) {
      if (SwingUtilities.isRightMouseButton(e)) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(topLeftAction);
        popup.add(topRightAction);
        popup.add(bottomLeftAction);
        popup.add(bottomRightAction);
        popup.addSeparator();
        popup.add(rowOrientedAction);
        popup.add(columnOrientedAction);
        
        JMenuItem closeItem = new JMenuItem(closeAction);
        // Changes only this menu item's text. The name of closeAction stays as it is.
        closeItem.setText(Actions.HIDE());
        popup.addSeparator();
        popup.add(closeItem);
        
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  };
  
  private Action getAction(Position pos) {
    switch (pos) {
    case TOP_LEFT:
      return topLeftAction;
    case TOP_RIGHT:
      return topRightAction;
    case BOTTOM_LEFT:
      return bottomLeftAction;
    case BOTTOM_RIGHT:
      return bottomRightAction;
    default:
      // Unreachable for the four Position values.
      throw new IllegalStateException();
    }
  }
  
  private Action getAction(boolean rowOriented) {
    return rowOriented ? rowOrientedAction : columnOrientedAction;
  }
  
  public BoardButtonPanel(BoardNavigator navigator, int boardsetSize, Action closeAction) {
    this.navigator = navigator;
    this.boardsetSize = boardsetSize;
    this.closeAction = closeAction;
    
    progressSourceList = new ArrayList<>();
    navigator.addBoardNavigatorListener(this);
    
    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        /*
         * da Layout gefordert ist (siehe reLayout(), muss dieser Listener warten, bis der contentPane dieses
         * Panels hinzugefuegt wurde, da dort die Information ueber die verfuegbare Groesse steht
         */
        if (isShowing()) {
          // Removes itself so the parent gets relayoutListener only once, on the first change
          // where the panel is showing.
          removeHierarchyListener(this);
          getParent().addComponentListener(relayoutListener);
          reLayout();
        }
      }
    });
    
    addMouseListener(mouseListener);
    
    location = Position.TOP_LEFT;
    // The action for the current choice stays disabled, so the popup greys out the option that is
    // already active. position() keeps this true.
    topLeftAction.setEnabled(false);
    rowOriented = true;
    rowOrientedAction.setEnabled(false);
    setLayout(new GridOrientationLayout(0, boardsetSize));
    setOpaque(false);
    
    init();
  }
  
  private void init() {
    removeAll();
    buttons.clear();
    // Stale registrations must go before the buttons are rebuilt. setAbteilung below registers
    // again for the new buttons.
    removeAllProgressListenerRegistrations();
    for (int boardNummer = navigator.getMinBoardnummer(); boardNummer <= navigator.getMaxBoardnummer(); boardNummer++) {
      Board board = navigator.getBoard(boardNummer);
      if (board != null) {
        JButton button = new PlainButton(Integer.toString(boardNummer));
        button.addActionListener(buttonListener);
        button.addMouseListener(mouseListener);
        button.setFocusable(false);
        button.putClientProperty("boardnumber", boardNummer);
        buttons.put(boardNummer, button);
        add(button);
        Dimension prefSize = button.getPreferredSize();
        buttonMaxPrefHeight = Math.max(buttonMaxPrefHeight, prefSize.height);
        buttonMaxPrefWidth = Math.max(buttonMaxPrefWidth, prefSize.width);
      }
    }
    setAbteilung(navigator.getAktuelleAbteilung());
    // Runs after the buttons are rebuilt, so the frame goes on a current button.
    umrahme(navigator.getAktuellesBoard());
  }
  
  private void removeAllProgressListenerRegistrations() {
    Iterator<WeakReference<Boardzettel>> iter = progressSourceList.iterator();
    while (iter.hasNext()) {
      Boardzettel boardzettel = iter.next().get();
      if (boardzettel != null) {
        boardzettel.removeProgressListener(this);
      }
      // Entries whose Boardzettel has already been collected are dropped as well. Afterwards the
      // list is always empty.
      iter.remove();
    }
  }
  
  private Integer getNummer(JButton b) {
    return (Integer) b.getClientProperty("boardnumber");
  }
  
  /**
   * Needs a parent, so call this before the panel is removed from its container.
   */
  public void destroy() {
    getParent().removeComponentListener(relayoutListener);
    navigator.removeBoardNavigatorListener(this);
    removeAllProgressListenerRegistrations();
  }
  
  private void initButtonProgress() {
    for (Map.Entry<Integer, JButton> entry : buttons.entrySet()) {
      // Never null here, because init() only creates buttons for existing boards.
      Board b = navigator.getBoard(entry.getKey());
      if (abteilung >= 0) {
        BoardAbteilung boardAbteilung = b.getBoardabteilung(abteilung);
        if (boardAbteilung != null) {
          entry.getValue().setEnabled(true);
          // Weak references, so this list does not keep boards alive. The list exists only so the
          // registrations can be undone later.
          progressSourceList.add(new WeakReference<Boardzettel>(boardAbteilung));
          boardAbteilung.addProgressListener(this, true);
        } else {
          // Gray with the button disabled: this board has no entry for the department.
          entry.getValue().setBackground(colors[5]);
          entry.getValue().setEnabled(false);
        }
      } else {
        entry.getValue().setEnabled(true);
        progressSourceList.add(new WeakReference<Boardzettel>(b));
        b.addProgressListener(this, true);
      }
    }
  }
  
  /**
   * registriert die Buttons (erneut) fuer das Nachhalten der Fortschritte in der Abteilung
   * <code>abteilung</code> (bei negativem Wert fuer das gesamte Board). Die Buttons werden rot hinterlegt,
   * wenn noch gar kein Score erfasst worden ist, orange, gelb oder gelbgruen bei fortschreitender Erfassung
   * und gruen, wenn der Score vollstaendig erfasst worden ist. Buttons zu Boards ohne zu erfassende Scores
   * werden grau hinterlegt und disabled. Gleichzeitig mit dem ersten Setzen dieser Indikatoren wird jeder
   * Button auf alle Fortschritte der entsprechenden Abteilung registriert, um sich von nun an automatisch an
   * den Fortschritten zu orientieren.
   * 
   * @param abteilung Nummer der Abteilung oder negativ fuer das gesamte Board
   */
  public void setAbteilung(int abteilung) {
    this.abteilung = abteilung;
    removeAllProgressListenerRegistrations();
    initButtonProgress();
  }
  
  public void position(Position pos, boolean rowOriented) {
    // alte Werte vorm Ueberschreiben speichern
    Position oldLocation = location;
    // Both fields are overwritten before the early return. When nothing changed, the old and new
    // values are equal, so this makes no difference.
    location = pos;
    boolean oldRowOriented = this.rowOriented;
    this.rowOriented = rowOriented;
    if (oldLocation == location && oldRowOriented == rowOriented) {
      return;
    }
    getAction(oldLocation).setEnabled(true);
    getAction(location).setEnabled(false);
    getAction(oldRowOriented).setEnabled(true);
    getAction(rowOriented).setEnabled(false);
    if (rowOriented) { // Zeilenausrichtung
      ((GridOrientationLayout) getLayout()).setColumns(boardsetSize);
      ((GridOrientationLayout) getLayout()).setRows(0);
    } else { // Spaltenausrichtung
      ((GridOrientationLayout) getLayout()).setRows(boardsetSize);
      ((GridOrientationLayout) getLayout()).setColumns(0);
    }
    ((GridOrientationLayout) getLayout()).setRowOriented(rowOriented);
    
    reLayout();
  }
  
  public void umrahme(Board b) {
    // Puts back the border saved on the previous call before a different button is framed.
    if (umrahmt != null) {
      umrahmt.setBorder(alterBorder);
      umrahmt = null;
    }
    if (b != null) {
      // A board that has no button leaves nothing framed.
      umrahmt = buttons.get(b.getNummer());
      if (umrahmt != null) {
        alterBorder = umrahmt.getBorder();
        Insets insets = umrahmt.getInsets();
        // The frame is as thick as the smallest of the four insets. For example, insets of 2, 6,
        // 2, 6 give a frame of width 2.
        int i = Math.min(insets.bottom, insets.top);
        i = Math.min(i, insets.left);
        i = Math.min(i, insets.right);
        umrahmt.setBorder(new LineBorder(Color.BLUE, i, false));
      }
    }
  }
  
  /********** Implementation des BoardNavigatorListener-Interface ********/
  
  @Override
  public void abteilungChanged(BoardNavigationEvent event) {
    setAbteilung(navigator.getAktuelleAbteilung());
  }
  
  @Override
  public void boardChanged(BoardNavigationEvent event) {
    umrahme(navigator.getAktuellesBoard());
  }
  
  @Override
  public void boardserieChanged(BoardNavigationEvent event) {
    init();
    // A new series can change how many buttons there are, so the grid is worked out again.
    reLayout();
  }
  
  /***********************************************************/
  
  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }
  
  /**
   * berechnet die bevorzugte Anordnung der Buttons in Abhaengigkeit von der Groesse des Parents, Anzahl und
   * max. Groesse der Buttons und Ausrichtung (zeilen- oder spaltenweise).<br>
   * <ul>
   * <li>
   * Auszugehen ist immer von der Anzahl der Boards pro Boardserie <code>boardsetSize</code> Buttons pro
   * Zeile bzw. Spalte.</li>
   * <li>
   * Mehr Buttons pro Zeile bzw. Spalte werden nur vorgesehen, wenn sonst die verfuegbare Hoehe bzw. Breite
   * ueberschritten wuerde; weniger, wenn dafuer nicht genug Platz vorhanden ist.</li>
   * <li>
   * Anschliessend wird das Panel in der gewuenschten Ecke platziert.</li>
   * </ul>
   * 
   * @see #position(Position, boolean)
   */
  private void reLayout() {
    Container parent = getParent();
    if (parent == null) {
      return;
    }
    Dimension size = parent.getSize();
    // Until the panel has a parent there is nothing to measure. Once it is showing, the hierarchy
    // listener calls this method again.
    if (size == null) {
      return;
    }
    if (buttons.isEmpty()) {
      // This guard also keeps the divisions below from dividing by zero.
      return; // noch anzuzeigen ist selbstredend nichts...
    }
    int maxHeight = size.height - TOP_INSET - BOTTOM_INSET;
    int maxWidth = size.width - LEFT_INSET - RIGHT_INSET;
    // There is always at least one column and one row, even if the parent is smaller than one
    // button. Example: a width of 500 leaves 480, and with a widest button of 40 that gives 12
    // columns.
    int maxCols = maxWidth / buttonMaxPrefWidth;
    if (maxCols < 1) {
      maxCols = 1;
    }
    int maxRows = maxHeight / buttonMaxPrefHeight;
    if (maxRows < 1) {
      maxRows = 1;
    }
    if (rowOriented) {
      layoutRowOriented(maxCols, maxRows);
    } else {
      layoutColumnOriented(maxCols, maxRows);
    }
    
    /*
     * evt. Restplatz auf gewuenschte Positionierungs-Ecke legen
     */
    int x_offset = Math.max(maxWidth - getBounds().width, 0);
    int y_offset = Math.max(maxHeight - getBounds().height, 0);
    switch (location) {
    case TOP_LEFT:
      setLocation(LEFT_INSET, TOP_INSET);
      break;
    case TOP_RIGHT:
      setLocation(LEFT_INSET + x_offset, TOP_INSET);
      break;
    case BOTTOM_LEFT:
      setLocation(LEFT_INSET, TOP_INSET + y_offset);
      break;
    case BOTTOM_RIGHT:
      setLocation(LEFT_INSET + x_offset, TOP_INSET + y_offset);
      break;
    }
    
    doLayout();
  }
  
  private void layoutColumnOriented(int maxCols, int maxRows) {
    // (n - 1) / k + 1 equals ceil(n / k) for n >= 1.
    int minRows = ((buttons.size() - 1) / maxCols) + 1;
    int rows = Math.min(maxRows, Math.max(boardsetSize, minRows));
    int cols = ((buttons.size() - 1) / rows) + 1;
    // Spreads the buttons evenly over the columns, the same way as in layoutRowOriented.
    rows = ((buttons.size() - 1) / cols) + 1;
    int aktRows = ((GridOrientationLayout) getLayout()).getRows();
    if (aktRows != rows) {
      ((GridOrientationLayout) getLayout()).setRows(rows);
    }
    setSize(getLayout().preferredLayoutSize(this));
  }
  
  private void layoutRowOriented(int maxCols, int maxRows) {
    // Extra columns are used only when maxRows would otherwise be exceeded. Fewer columns are used
    // only when maxCols is smaller than boardsetSize.
    int minCols = ((buttons.size() - 1) / maxRows) + 1;
    int cols = Math.min(maxCols, Math.max(boardsetSize, minCols));
    int rows = ((buttons.size() - 1) / cols) + 1;
    // Example: 25 buttons, boardsetSize 8, maxCols 6. That gives 6 columns and 5 rows.
    // Recalculating then gives 5 columns, so the grid is 5x5 instead of four rows of 6 plus one
    // row of 1.
    if (cols != boardsetSize) { // neu berechnen, weil es sich dann evt.
      // verkuerzt hat
      cols = ((buttons.size() - 1) / rows) + 1;
    }
    
    int aktCols = ((GridOrientationLayout) getLayout()).getColumns();
    if (aktCols != cols) {
      ((GridOrientationLayout) getLayout()).setColumns(cols);
      ((GridOrientationLayout) getLayout()).setRows(0);
    }
    // The size must be set before reLayout reads getBounds() for the corner offset.
    setSize(getLayout().preferredLayoutSize(this));
  }
  
  @Override
  public void progressChanged(ProgressEvent e) {
    Integer nummer = ((Boardzettel) e.getSource()).getNummer();
    double prozent = e.getPercentage();
    // With 3 = colors.length - 3: 50 % gives 1 + (int) 1.5 = 2 (yellow), 100 % gives 4 (green),
    // and 10 % gives 1 (orange). A value of 0 gives gray if the maximum is also 0, otherwise red.
    int colorIndex = e.getValue() == 0 ? (e.getMaximum() == 0 ? 5 : 0) : (1 + (int) ((prozent / 100) * (colors.length - 3)));
    JButton button = buttons.get(nummer);
    if (button != null) {
      button.setBackground(colors[colorIndex]);
      button.setEnabled(colorIndex < 5); // bei Grau (5) disablen
    } else {
      // sollte eigentlich nicht vorkommen
      assert false : nummer;
    }
  }
  
}
