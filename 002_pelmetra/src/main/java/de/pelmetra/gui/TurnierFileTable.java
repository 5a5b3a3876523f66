/*
 * Lists tournament files with name, date, place and file name, sortable by any column. In check
 * mode a leading Boolean column edits the set ausgewaehlt, and the four actions change that set in
 * bulk from all rows or from the highlighted rows. In row mode the highlighted rows are the
 * choice. The model reads fileInfos by model index, so every view row is converted through the
 * sorter first. The first sort key is restored from the preferences and saved back to them.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table of tournament files (name, date, place, file). In CHECK_SELECTION mode each row has a check
 * box and the chosen files are the ticked ones; otherwise the selected rows. The sort column is
 * kept in the preferences.
 */
public class TurnierFileTable extends JTable
{
  public enum SelectionMode
  {
    ROW_SELECTION, CHECK_SELECTION
  }

  private final SelectionMode mode;
  private List<TurnierFileInfo> fileInfos = new ArrayList<>();
  /**
   * Ticked files, kept across sorting and across setFileInfoList for entries still present.
   */
  private final Set<TurnierFileInfo> ausgewaehlt = new HashSet<>();
  private final Model model = new Model();

  public final Action selectAllAction = action(Actions.SELECT_ALL(), null, () -> ausgewaehlt.addAll(fileInfos));
  public final Action unselectAllAction = action(Actions.RESET_SELECTION(), null, ausgewaehlt::clear);
  /**
   * Marked means highlighted: these two actions tick or untick exactly the files of the current
   * row selection.
   */
  public final Action selectMarkedAction = action(Terms.SELECT_ALL_MARKED_SHORT(), Terms.SELECT_ALL_MARKED(),
    () -> ausgewaehlt.addAll(getMarkierte()));
  public final Action unselectMarkedAction = action(Terms.UNSELECT_ALL_MARKED_SHORT(), Terms.UNSELECT_ALL_MARKED(),
    () -> ausgewaehlt.removeAll(getMarkierte()));

  public TurnierFileTable(List<TurnierFileInfo> fileInfos, SelectionMode mode)
  {
    this.mode = mode;
    setModel(model);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    TableRowSorter<Model> sorter = new TableRowSorter<>(model);
    setRowSorter(sorter);
    Pair<Integer, Boolean> sortierung = PelmeTraPreferences.getTurnierFileAuswahlSortierung();
    // A stored column outside the current model is ignored. For example, column 4 saved in check
    // mode is skipped when this table is in row mode and has only columns 0 to 3.
    if (sortierung != null && sortierung.first() >= 0 && sortierung.first() < model.getColumnCount())
      sorter.setSortKeys(List.of(new RowSorter.SortKey(sortierung.first(),
        sortierung.second() ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
    // The listener is added after the restore, so only the user's sorting is saved; any order
    // other than descending is saved as ascending.
    sorter.addRowSorterListener(e -> {
      List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
      if (!keys.isEmpty())
        PelmeTraPreferences.setTurnierFileAuswahlSortierung(keys.get(0).getColumn(),
          keys.get(0).getSortOrder() != SortOrder.DESCENDING);
    });
    if (mode == SelectionMode.CHECK_SELECTION)
      getColumnModel().getColumn(0).setMaxWidth(30);
    setFileInfoList(fileInfos);
  }

  public void setFileInfoList(List<TurnierFileInfo> fileInfos)
  {
    // The list is copied, so later changes to the caller's list don't reach the table.
    this.fileInfos = fileInfos == null ? new ArrayList<>() : new ArrayList<>(fileInfos);
    // Ticks on files that are not in the new list are dropped.
    ausgewaehlt.retainAll(this.fileInfos);
    model.fireTableDataChanged();
  }

  /** The ticked files (CHECK_SELECTION) or the selected rows, in table order. */
  public List<TurnierFileInfo> getSelectedTurnierFileInfos()
  {
    List<TurnierFileInfo> result = new ArrayList<>();
    if (mode == SelectionMode.CHECK_SELECTION)
    {
      // Walking the view rows yields the sorted table order, not the list order.
      for (int row = 0; row < getRowCount(); row++)
      {
        TurnierFileInfo info = fileInfos.get(convertRowIndexToModel(row));
        if (ausgewaehlt.contains(info))
          result.add(info);
      }
      return result;
    }
    return getMarkierte();
  }

  public void setPreferredScrollableRows(int rows)
  {
    // The height is the row count times the row height, e.g. 10 rows of 16 pixels give 160; the
    // width stays the preferred width.
    setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, rows * getRowHeight()));
  }

  private List<TurnierFileInfo> getMarkierte()
  {
    List<TurnierFileInfo> result = new ArrayList<>();
    for (int row : getSelectedRows())
      result.add(fileInfos.get(convertRowIndexToModel(row)));
    return result;
  }

  private Action action(String name, String tooltip, Runnable r)
  {
    Action action = new AbstractAction(name)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        r.run();
        // The whole data is refreshed, as any number of rows may have changed.
        model.fireTableDataChanged();
      }
    };
    action.putValue(Action.SHORT_DESCRIPTION, tooltip);
    return action;
  }

  private class Model extends AbstractTableModel
  {
    private int offset()
    {
      // This is 1 when a check box column leads, which shifts all other columns one to the right.
      return mode == SelectionMode.CHECK_SELECTION ? 1 : 0;
    }

    @Override
    public int getRowCount()
    {
      return fileInfos.size();
    }

    @Override
    public int getColumnCount()
    {
      return 4 + offset();
    }

    @Override
    public String getColumnName(int column)
    {
      // column + 1 - offset maps to the full layout, in which index 0 is the check box. In row
      // mode column 0 maps to 1, the name; in check mode the indexes are unchanged.
      return new String[] { "", Terms.NAME(), Basic.DATE(), Event.LOCATION(), Terms.FILE() }[column + 1 - offset()];
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return new Class<?>[] { Boolean.class, String.class, Date.class, String.class, String.class }[column + 1 - offset()];
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      // Only the check box column is editable: in row mode the offset is 0, and column < 0 never
      // holds.
      return column < offset();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      TurnierFileInfo info = fileInfos.get(row);
      return switch (column + 1 - offset())
      {
        case 0 -> ausgewaehlt.contains(info);
        case 1 -> info.getTurnierName();
        case 2 -> info.getDatum();
        case 3 -> info.getOrt();
        // Index 4 is the file's name without its path.
        default -> info.getFile().getName();
      };
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      // Any value other than Boolean.TRUE, null included, unticks the file.
      if (Boolean.TRUE.equals(value))
        ausgewaehlt.add(fileInfos.get(row));
      else
        ausgewaehlt.remove(fileInfos.get(row));
      fireTableRowsUpdated(row, row);
    }
  }
}
