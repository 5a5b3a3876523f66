/*
 * Walks both lower-cased names in step, comparing runs of digits as numbers and every other
 * character one by one.
 */
package de.pelmetra.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name as a person would: ignoring case, and with runs of digits compared by their
 * value, so "Howell 9" comes before "Howell 10".
 */
public class FilenameComparator implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		String s1 = f1.getName().toLowerCase(), s2 = f2.getName().toLowerCase();
		int i = 0, j = 0;
		while (i < s1.length() && j < s2.length()) {
			char c1 = s1.charAt(i), c2 = s2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int ei = i, ej = j;
				while (ei < s1.length() && Character.isDigit(s1.charAt(ei))) {
					ei++;
				}
				while (ej < s2.length() && Character.isDigit(s2.charAt(ej))) {
					ej++;
				}
				// Leading zeros do not count; then the longer number is the larger one.
				String n1 = s1.substring(i, ei).replaceFirst("^0+(?=.)", ""), n2 = s2.substring(j, ej).replaceFirst("^0+(?=.)", "");
				// Comparing digit strings by length first works for runs of any length without
				// overflow. For example, 9 vs 10 compares lengths 1 and 2, 007 strips to 7, and
				// 000 keeps a single 0.
				int c = n1.length() != n2.length() ? Integer.compare(n1.length(), n2.length()) : n1.compareTo(n2);
				if (c != 0) {
					return c;
				}
				i = ei;
				j = ej;
			} else {
				if (c1 != c2) {
					return Character.compare(c1, c2);
				}
				i++;
				j++;
			}
		}
		// When one name is a prefix of the other, the one with the shorter remainder comes first.
		int c = Integer.compare(s1.length() - i, s2.length() - j);
		// Names equal but for case or leading zeros still get a fixed order.
		return c != 0 ? c : f1.getName().compareTo(f2.getName());
	}
}
