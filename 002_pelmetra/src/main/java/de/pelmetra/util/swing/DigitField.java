/*
 * A text field whose document filter lets an insertion or replacement through only if every
 * character of the new text is a digit, so pasted text is checked as a whole.
 */
package de.pelmetra.util.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import de.pelmetra.util.Utilities;

/**
 * A text field that takes only digits (e.g. a number with leading zeros); anything else is refused
 * with a beep.
 */
public class DigitField extends JTextField {
	public DigitField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
				// Plain insertion goes through replace, so both paths share one check.
				replace(fb, offset, 0, string, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				// Null or empty text is a pure deletion and always passes; Character.isDigit also
				// accepts digits of other scripts.
				if (text == null || text.chars().allMatch(Character::isDigit)) {
					fb.replace(offset, length, text, attrs);
				} else {
					Utilities.beep();
				}
			}
		});
	}
}
