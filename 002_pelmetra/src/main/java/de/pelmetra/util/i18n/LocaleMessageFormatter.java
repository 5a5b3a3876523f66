/*
 * One method: pattern, locale and arguments give the formatted text.
 */
package de.pelmetra.util.i18n;

import java.util.Locale;

/**
 * Formats a message pattern with {0}-style placeholders for a locale.
 */
public interface LocaleMessageFormatter {
	String format(String pattern, Locale locale, Object... args);
}
