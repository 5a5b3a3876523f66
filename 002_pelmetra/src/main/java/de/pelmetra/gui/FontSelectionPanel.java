/*
 * Edits a FontInfo in one row of controls. The constructor copies family, size, weight and style
 * into a combo box, a spinner and two check boxes, and getFontInfo reads them back into a new
 * FontInfo. fillFamilies rebuilds the family list from the stored usable fonts, both at
 * construction and on reInit after those fonts changed. addItemListener routes the changes of all
 * four controls to one ItemListener.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Choice of a font: family (from the fonts chosen as usable, see {@link FontSelectionDialog}), size,
 * bold and italic.
 */
public class FontSelectionPanel extends JPanel
{
  private final JComboBox<String> family = new JComboBox<>();
  private final IntSpinner size;
  private final JCheckBox bold = new JCheckBox(Terms.FONT_STYLE_BOLD());
  private final JCheckBox italic = new JCheckBox(Terms.FONT_STYLE_ITALIC());

  public FontSelectionPanel(FontInfo fontInfo)
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    // The spinner starts at the font's size and is bounded by 4 and 99.
    size = new IntSpinner(fontInfo.getSize(), 4, 99);
    // Only BOLD ticks the box, and only ITALIC ticks the italic box; every other weight or style
    // reads back as NORMAL in getFontInfo.
    bold.setSelected(fontInfo.getWeight() == FontWeight.BOLD);
    italic.setSelected(fontInfo.getStyle() == FontStyle.ITALIC);
    fillFamilies(fontInfo.getFamily());
    add(family);
    add(size);
    add(bold);
    add(italic);
  }

  private void fillFamilies(String selected)
  {
    // The copy lets the inserts below leave the preference list untouched. Each missing name is
    // inserted at index 0, so when none of them is present the list starts with the current
    // family, then Monospaced, SansSerif and Serif.
    List<String> families = new ArrayList<>(UIPreferences.getGewaehlteFonts());
    if (families.isEmpty())
      families.addAll(List.of(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
    // The logical families and the current one are always offered.
    for (String f : new String[] { "Serif", "SansSerif", "Monospaced", selected })
      if (!families.contains(f))
        families.add(0, f);
    // The items are cleared first, so a rebuild from reInit does not duplicate entries.
    family.removeAllItems();
    families.forEach(family::addItem);
    family.setSelectedItem(selected);
  }

  /** Reloads the usable fonts after they were changed. */
  public void reInit()
  {
    // The current family is passed on, so it stays offered and selected even if it was removed
    // from the usable fonts.
    fillFamilies((String) family.getSelectedItem());
  }

  public FontInfo getFontInfo()
  {
    return new FontInfo((String) family.getSelectedItem(), size.value(),
      italic.isSelected() ? FontStyle.ITALIC : FontStyle.NORMAL, bold.isSelected() ? FontWeight.BOLD : FontWeight.NORMAL);
  }

  /** Told about every change of the font. */
  public void addItemListener(ItemListener listener)
  {
    family.addItemListener(listener);
    bold.addItemListener(listener);
    italic.addItemListener(listener);
    // The spinner fires no item events, so each of its changes is reported as a SELECTED item
    // event of the family combo that carries the current family.
    size.addChangeListener(
      e -> listener.itemStateChanged(new ItemEvent(family, ItemEvent.ITEM_STATE_CHANGED, family.getSelectedItem(), ItemEvent.SELECTED)));
  }
}
