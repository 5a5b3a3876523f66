/*
 * Builds a new MessageFormat for each call, so no formatter object is shared between calls or
 * threads.
 */
package de.pelmetra.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Formats with {@link MessageFormat}, so "{0}", "{0, number}" and "{0, date}" follow the given locale.
 */
public class DefaultLocaleMessageFormatter implements LocaleMessageFormatter {
	@Override
	public String format(String pattern, Locale locale, Object... args) {
		return new MessageFormat(pattern, locale).format(args);
	}
}
