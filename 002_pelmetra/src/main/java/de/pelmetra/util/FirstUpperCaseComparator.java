/*
 * Passes both strings through Utilities.firstToUpperCase before the given collator compares them,
 * so the order follows the collator's rules.
 */
package de.pelmetra.util;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares names as if they began with a capital, so "von Berg" sorts among the V's, in the collator's order.
 */
public class FirstUpperCaseComparator implements Comparator<String> {
	private final Collator collator;

	public FirstUpperCaseComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(String s1, String s2) {
		return collator.compare(Utilities.firstToUpperCase(s1), Utilities.firstToUpperCase(s2));
	}
}
