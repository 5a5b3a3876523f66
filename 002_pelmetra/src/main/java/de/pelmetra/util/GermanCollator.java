/*
 * Wraps the JDK German collator. compare and getCollationKey both rewrite umlauts and ß to
 * two-letter forms first, so comparisons and keys agree. Strength is passed straight through to
 * the wrapped collator.
 */
package de.pelmetra.util;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * German order of names as in a telephone book: ä, ö, ü and ß sort as ae, oe, ue and ss.
 */
public class GermanCollator extends Collator {
	private static final GermanCollator INSTANCE = new GermanCollator();
	private final Collator collator = Collator.getInstance(Locale.GERMAN);

	public static Collator getInstance() {
		return (Collator) INSTANCE.clone();
	}

	private static String expand(String s) {
		// Example: "Müller" is compared as "Mueller", so it sorts after "Muelheim".
		return s.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("Ä", "Ae").replace("Ö", "Oe")
				.replace("Ü", "Ue").replace("ß", "ss");
	}

	@Override
	public int compare(String source, String target) {
		return collator.compare(expand(source), expand(target));
	}

	@Override
	public CollationKey getCollationKey(String source) {
		return collator.getCollationKey(expand(source));
	}

	@Override
	public void setStrength(int newStrength) {
		collator.setStrength(newStrength);
	}

	@Override
	public int getStrength() {
		return collator.getStrength();
	}

	@Override
	public boolean equals(Object that) {
		// Two instances are equal when their wrapped collators are equal, which includes their
		// strength.
		return that instanceof GermanCollator && collator.equals(((GermanCollator) that).collator);
	}

	@Override
	public int hashCode() {
		return collator.hashCode();
	}
}
