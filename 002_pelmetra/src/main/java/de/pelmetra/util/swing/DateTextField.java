/*
 * A formatted text field whose strict day.month.year formatter turns blank text into null and
 * commits each edit as soon as it parses.
 */
package de.pelmetra.util.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * A text field for a date "dd.MM.yyyy". An empty field has the value null; a date counts as soon as
 * it is complete.
 */
public class DateTextField extends JFormattedTextField {
	public DateTextField() {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		// Not lenient, so a day or month out of range fails instead of rolling over into the next
		// month or year.
		format.setLenient(false);
		DateFormatter formatter = new DateFormatter(format) {
			@Override
			public Object stringToValue(String text) throws ParseException {
				return text == null || text.isBlank() ? null : super.stringToValue(text);
			}
		};
		formatter.setCommitsOnValidEdit(true);
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		setColumns(10);
	}

	@Override
	public Date getValue() {
		return (Date) super.getValue();
	}
}
