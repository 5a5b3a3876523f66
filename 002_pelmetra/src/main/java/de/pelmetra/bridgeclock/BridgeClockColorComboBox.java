/*
 * Offers a fixed list of colour choices as integer indexes and draws each entry as a swatch with
 * its colour name. Index -1 is the group entry: its colour comes from the supplier given to the
 * constructor, and its label is the group text. Every other index is looked up in the default
 * colour palette. The renderer reuses one panel for every cell and gives it a dashed border when
 * the entry is selected.
 */
package de.pelmetra.bridgeclock;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.util.swing.DashedBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;

final class BridgeClockColorComboBox extends JComboBox<Integer>
{
    private static final long serialVersionUID = 1L;
    private final Supplier<Color> groupColor;

    BridgeClockColorComboBox(final Supplier<Color> groupColor)
    {
        // The items are fixed once, here. A static helper builds them because instance fields
        // cannot be used before the super constructor has run.
        super(colorIndexes());
        this.groupColor = groupColor;
        setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;
            private final JPanel panel = new JPanel(new GridLayout(1, 1));
            private final Border dashedBorder = new DashedBorder(Color.BLACK);

            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus)
            {
                // Any value that is not an Integer, such as null, is drawn as the group entry.
                final int colorIndex = value instanceof Integer ? (Integer) value : -1;
                // The group colour is read from the supplier on every paint, so a changed group
                // colour shows without rebuilding the items.
                final Color color = colorIndex < 0 ? BridgeClockColorComboBox.this.groupColor.get()
                        : UIProperties.getColorForIndex(colorIndex);
                final String name = colorIndex < 0 ? de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_GROUP()
                        : UIProperties.getNameForColor(color);
                // The name is passed instead of the index, so the default renderer shows the
                // colour name as its text.
                final Component component = super.getListCellRendererComponent(list, name, index, isSelected,
                        cellHasFocus);
                component.setBackground(color == null ? Color.WHITE : color);
                component.setForeground(isSelected ? Color.RED : Color.BLACK);
                // The shared panel must be cleared first, or components from earlier cells would
                // pile up in it.
                panel.removeAll();
                panel.add(component);
                panel.setBorder(isSelected ? dashedBorder : null);
                return panel;
            }
        });
    }

    int getSelectedColorIndex()
    {
        final Integer selected = (Integer) getSelectedItem();
        // When nothing is selected this also returns -1, the same value as the group entry.
        return selected == null ? -1 : selected.intValue();
    }

    /**
     * Returns the group color entry (-1) followed by the indexes of all default colors.
     */
    private static Integer[] colorIndexes()
    {
        final List<Integer> indexes = new ArrayList<>();
        // For example, a palette of three default colours gives the items -1, 0, 1, 2.
        indexes.add(Integer.valueOf(-1));
        for (int i = 0; i < UIProperties.getDefaultColors().length; i++)
        {
            indexes.add(Integer.valueOf(i));
        }
        return indexes.toArray(size -> new Integer[size]);
    }
}
