/*
 * A right-aligned text field whose document filter builds the text an edit would produce and keeps
 * the edit only if the whole result still matches the allowed pattern. getValue parses that text
 * back into an Integer, or null.
 */
package de.pelmetra.util.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import de.pelmetra.util.Utilities;

/**
 * A text field for a whole number: it takes only digits and, unless non-negative, a leading minus;
 * anything else is refused with a beep. An empty field has the value null.
 */
public class IntegerField extends JTextField {
	private boolean nonNegative;

	public IntegerField(int columns) {
		super(columns);
		setHorizontalAlignment(RIGHT);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, string, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String alt = fb.getDocument().getText(0, fb.getDocument().getLength());
				// The whole result is checked, not the inserted piece, so a minus passes only at
				// the start: typed before "12" it is kept, between the digits refused.
				String neu = alt.substring(0, offset) + (text == null ? "" : text) + alt.substring(offset + length);
				// The empty text and a lone "-" both match, and read as null below.
				if (neu.matches(nonNegative ? "\\d*" : "-?\\d*")) {
					fb.replace(offset, length, text, attrs);
				} else {
					Utilities.beep();
				}
			}
		});
	}

	public void setNonNegative(boolean nonNegative) {
		this.nonNegative = nonNegative;
	}

	/** The number, or null when the field holds none. */
	public Integer getValue() {
		try {
			// Also null for digits beyond the int range, e.g. 3000000000.
			return Integer.valueOf(getText());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setValue(Integer value) {
		setText(value == null ? "" : value.toString());
	}
}
