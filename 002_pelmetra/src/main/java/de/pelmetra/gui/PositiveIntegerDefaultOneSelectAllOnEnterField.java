/*
 * Integer field that accepts no negatives, starts at 1, selects all its text on focus and writes
 * back at least 1 when focus leaves.
 */
package de.pelmetra.gui;

import de.pelmetra.util.swing.IntegerField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Field for a positive number: empty or 0 counts as 1, and entering the field selects its text.
 */
public class PositiveIntegerDefaultOneSelectAllOnEnterField extends IntegerField
{
  public PositiveIntegerDefaultOneSelectAllOnEnterField(int columns)
  {
    super(columns);
    setNonNegative(true);
    setValue(1);
    addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        selectAll();
      }

      @Override
      public void focusLost(FocusEvent e)
      {
        // Writes the clamped value back, so an empty entry or 0 shows as 1 after leaving the
        // field.
        setValue(getValue());
      }
    });
  }

  @Override
  public Integer getValue()
  {
    Integer value = super.getValue();
    return value == null || value < 1 ? 1 : value;
  }
}
