/*
 * Desktop pane for one session that also serves as its BoardNavigator. initDesktop opens a
 * traveller frame with a ScorezettelTable on the current board and a BoardButtonPanel that
 * navigates through this object; setAktuellesBoard switches the table to another board and
 * notifies the listeners. scoreverfahrenGeaendert, boardsErneuert and spaltenAnpassen refresh the
 * view after the matching changes of the session or flight. When the session has no boards, no
 * frame is built and the table stays null, which the methods check.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.gui.scoretable.AbstractScoreTableColumn;
import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scoretable.ScoregruppeColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelController;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardListener;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * Desktop of a session: internal frames for the score entry. For pair and individual sessions it
 * shows the traveller of the current board with a button per board.
 */
public class DurchgangDesktop extends JDesktopPane implements BoardNavigator
{
  protected final Durchgang durchgang;
  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified without breaking
   * the loops below.
   */
  private final List<BoardNavigatorListener> listeners = new CopyOnWriteArrayList<>();
  private Board aktuellesBoard;
  private ScorezettelTable<Board> boardzettelTable;
  private PelmeTraInternalFrame boardzettelFrame;

  public DurchgangDesktop(Durchgang durchgang)
  {
    this.durchgang = durchgang;
    setName(durchgang.toString());
    // Called from this constructor, so a subclass that overrides initDesktop runs it before its
    // own field initializers.
    initDesktop();
  }

  public Durchgang getDurchgang()
  {
    return durchgang;
  }

  /** Builds the internal frames; subclasses for other session kinds replace it. */
  protected void initDesktop()
  {
    aktuellesBoard = getBoard(getMinBoardnummer());
    // No boards: getMinBoardnummer gives 1, getBoard(1) returns null and the desktop stays empty.
    if (aktuellesBoard == null)
      return;
    boardzettelTable = new ScorezettelTable<>(aktuellesBoard, BoardzettelController::new);
    spaltenAnpassen();
    boardzettelFrame = new PelmeTraInternalFrame(BridgeTerms.TRAVELLER());
    boardzettelFrame.setClosable(false);
    boardzettelFrame.getContentPane().add(Utilities.createScrollPane(boardzettelTable), BorderLayout.CENTER);
    // A one-element array lets the action below reach the panel that is created in the same
    // statement.
    BoardButtonPanel[] buttons = new BoardButtonPanel[1];
    buttons[0] = new BoardButtonPanel(this, durchgang.getMovement().getBoardsProRunde(), new AbstractAction()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        // Hide: the panel is taken off the frame.
        buttons[0].destroy();
        // destroy comes first; the frame is then laid out again without the button row.
        boardzettelFrame.getContentPane().remove(buttons[0]);
        boardzettelFrame.revalidate();
      }
    });
    boardzettelFrame.getContentPane().add(buttons[0], BorderLayout.NORTH);
    boardzettelFrame.setSize(500, 400);
    boardzettelFrame.setVisible(true);
    add(boardzettelFrame);
  }

  /** The score method changed: the shown results are recalculated. */
  public void scoreverfahrenGeaendert()
  {
    if (boardzettelTable != null)
      boardzettelTable.controller.updateTableData();
    repaint();
  }

  /** The session made its boards anew: the traveller and the board buttons show the new boards. */
  public void boardsErneuert()
  {
    if (aktuellesBoard != null)
    {
      // Looks up the board with the same number in the new list and shows the lowest board if that
      // number no longer exists. A desktop built without boards has no current board and keeps
      // none here.
      Board board = getBoard(aktuellesBoard.getNummer());
      setAktuellesBoard(board != null ? board : getBoard(getMinBoardnummer()));
    }
    BoardNavigationEvent event = new BoardNavigationEvent(this);
    for (BoardNavigatorListener l : listeners)
      l.boardserieChanged(event);
  }

  /** Shows or hides the contract and lead columns as the flight says. */
  public void spaltenAnpassen()
  {
    if (boardzettelTable == null)
      return;
    // The columns are rebuilt from scratch, so calling this again after a flight setting changes
    // adds no column twice.
    boardzettelTable.removeScoreColumns();
    boardzettelTable.addScoreColumn(new PaarnummerColumn(BridgeTerms.NORTH_SOUTH_ABBREVIATION(), Paarung::getNordSued));
    boardzettelTable.addScoreColumn(new PaarnummerColumn(BridgeTerms.EAST_WEST_ABBREVIATION(), Paarung::getOstWest));
    if (durchgang.getGruppe().sollKontraktAnzeigen())
      boardzettelTable.addScoreColumn(new KontraktErgebnisColumn());
    if (durchgang.getGruppe().sollAusspielAnzeigen())
      boardzettelTable.addScoreColumn(new AusspielColumn());
    boardzettelTable.addScoreColumn(new ScoreColumn());
    boardzettelTable.addScoreColumn(new ScoregruppeColumn());
    boardzettelTable.controller.updateTableData();
  }

  // BoardNavigator

  @Override
  public void addBoardNavigatorListener(BoardNavigatorListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void removeBoardNavigatorListener(BoardNavigatorListener listener)
  {
    listeners.remove(listener);
  }

  @Override
  public int getMinBoardnummer()
  {
    // Gives 1 when there are no boards, while getMaxBoardnummer gives 0, so a loop from min to max
    // then runs zero times.
    return durchgang.getBoards().stream().mapToInt(Board::getNummer).min().orElse(1);
  }

  @Override
  public int getMaxBoardnummer()
  {
    return durchgang.getBoards().stream().mapToInt(Board::getNummer).max().orElse(0);
  }

  @Override
  public Board getBoard(int boardnummer)
  {
    // Several boards may share a number: the comparator ranks a board with pairings (key 0) before
    // one without (key 1), so a played board is returned, and null comes back only when the number
    // is absent.
    return durchgang.getBoards().stream().filter(b -> b.getNummer() == boardnummer)
      .min(Comparator.comparingInt(b -> b.getPaarungen().isEmpty() ? 1 : 0)).orElse(null);
  }

  @Override
  public int getAktuelleAbteilung()
  {
    // This desktop always shows the whole board, never a single section.
    return -1;
  }

  @Override
  public Board getAktuellesBoard()
  {
    return aktuellesBoard;
  }

  @Override
  public void setAktuellesBoard(Board board)
  {
    // Null and the board already shown are ignored, and no event is fired for them.
    if (board == null || Objects.equals(board, aktuellesBoard))
      return;
    aktuellesBoard = board;
    if (boardzettelTable != null)
    {
      boardzettelTable.setScorezettel(board);
      // The title is the traveller label followed by the board number.
      boardzettelFrame.setTitle(BridgeTerms.TRAVELLER() + " " + board.getNummer());
    }
    BoardNavigationEvent event = new BoardNavigationEvent(this);
    for (BoardNavigatorListener l : listeners)
      l.boardChanged(event);
  }

  /** Follows the changes of the shown board. */
  private static class BoardzettelController extends ScorezettelController<Board>
  {
    /**
     * Kept in a field so that removeBoardListener receives the same object that addBoardListener
     * did; invokeLater moves the refresh onto the Swing event thread.
     */
    private final BoardListener listener = e -> SwingUtilities.invokeLater(this::updateTableData);

    BoardzettelController(ScorezettelTable<Board> table)
    {
      super(table);
    }

    @Override
    protected void addScorezettelListener(Board board)
    {
      board.addBoardListener(listener);
    }

    @Override
    protected void removeScorezettelListener(Board board)
    {
      board.removeBoardListener(listener);
    }
  }

  private static class PaarnummerColumn extends AbstractScoreTableColumn
  {
    private final String header;
    private final Function<Paarung, Integer> nummer;

    PaarnummerColumn(String header, Function<Paarung, Integer> nummer)
    {
      this.header = header;
      this.nummer = nummer;
    }

    @Override
    public Object getValueAt(int row)
    {
      Paarung p = getTable().controller.getPaarung(row);
      // A row without a pairing shows an empty cell.
      return p == null ? null : nummer.apply(p);
    }

    @Override
    protected String headerValue()
    {
      return header;
    }

    @Override
    protected Object prototypeValue()
    {
      return "999";
    }
  }
}
