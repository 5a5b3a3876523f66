/*
 * Shows every installed font family in a multi-selection list with the stored usable fonts
 * preselected, and writes the selection back to the UI preferences only when the user confirms
 * with OK; cancelling or closing the dialog leaves the stored list as it was.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Layout;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the fonts offered in the layout dialogs (all installed fonts if none are
 * chosen). Modal: the choice is stored when the constructor returns.
 */
public class FontSelectionDialog
{
  public FontSelectionDialog()
  {
    String[] alle = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    JList<String> list = new JList<>(alle);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    List<String> gewaehlt = UIPreferences.getGewaehlteFonts();
    // Names are matched exactly. A stored family that is no longer installed has no row here, so
    // it drops out of the stored list once the user confirms.
    for (int i = 0; i < alle.length; i++)
      if (gewaehlt.contains(alle[i]))
        list.addSelectionInterval(i, i);
    JScrollPane scrollPane = new JScrollPane(list);
    scrollPane.setPreferredSize(new Dimension(300, 400));
    // An empty selection is stored as well, and the font panels then offer all installed families.
    if (JOptionPane.showConfirmDialog(ApplicationFrame.getActiveFrame(), scrollPane, Layout.SELECTION_OF_USEABLE_FONTS(),
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      UIPreferences.setGewaehlteFonts(list.getSelectedValuesList());
  }
}
