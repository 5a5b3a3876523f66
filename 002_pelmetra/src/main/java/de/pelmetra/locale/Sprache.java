/*
 * Maps each supported language to a Java Locale, a short code, a display name and a collation
 * order, and turns a code or locale back into one of the constants. Lookups compare only language
 * and variant, so the country is ignored. An unknown variant falls back to the plain language, and
 * an unknown language falls back to DEUTSCH.
 */
package de.pelmetra.locale;

import de.pelmetra.i18n.Language;
import de.pelmetra.util.FirstUpperCaseComparator;
import de.pelmetra.util.GermanCollator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public enum Sprache {

	DEUTSCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.GERMAN;
		}

		@Override
		public String toString() {
			return Language.GERMAN();
		}

		@Override
		public Collator getCollator() {
			// Only DEUTSCH overrides the collator; the other constants use Collator.getInstance
			// for their own locale.
			return GermanCollator.getInstance();
		}
	},
	FRANZOESISCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.FRENCH;
		}

		@Override
		public String toString() {
			return Language.FRENCH();
		}
	},
	ENGLISCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.ENGLISH;
		}

		@Override
		public String toString() {
			return Language.ENGLISH();
		}
	},
	ITALIENISCH {
		@Override
		public Locale getDefaultLocale() {
			return Locale.ITALIAN;
		}

		@Override
		public String toString() {
			return Language.ITALIAN();
		}
	};

	public abstract Locale getDefaultLocale();

	public String getKuerzel() {
		Locale locale = getDefaultLocale();
		String language = locale.getLanguage();
		String variant = locale.getVariant();
		// The hyphen is added only for a non-empty variant, so Locale.GERMAN yields "de"; get
		// splits this same format back apart.
		return language + (variant.isEmpty() ? "" : "-") + variant;
	}

	public Collator getCollator() {
		return Collator.getInstance(getDefaultLocale());
	}

	public Comparator<String> getNameComparator() {
		return new FirstUpperCaseComparator(getCollator());
	}

	public static Sprache get(String text) {
		String language;
		String variant;
		// Splits at the first hyphen, so "de" gives language "de" with an empty variant; text must
		// not be null, or indexOf throws.
		int index = text.indexOf('-');
		if (index < 0) {
			language = text;
			variant = "";
		} else {
			language = text.substring(0, index);
			variant = text.substring(index + 1);
		}
		return forLocale(language, variant);
	}

	public static Sprache forLocale() {
		return forLocale(Locale.getDefault());
	}

	public static Sprache forLocale(Locale locale) {
		return forLocale(locale.getLanguage(), locale.getVariant());
	}

	public static Sprache forLocale(String language, String variant) {
		for (Sprache sprache : values()) {
			Locale locale = sprache.getDefaultLocale();
			if (locale.getLanguage().equals(language) && locale.getVariant().equals(variant)) {
				return sprache;
			}
		}
		// Example "fr-XY": nothing matches exactly, and the retry as "fr" with an empty variant
		// finds FRANZOESISCH, while "es" ends here as DEUTSCH. The recursion runs at most twice,
		// because the second call always has an empty variant.
		if (variant.isEmpty()) {
			return DEUTSCH;
		}
		return forLocale(language, "");
	}

}
