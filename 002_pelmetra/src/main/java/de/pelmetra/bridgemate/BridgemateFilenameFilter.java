/*
 * A filename filter that accepts only files named with the fixed prefix, the given date, a number
 * and ".bws". getPrefix builds that prefix, so other code can create matching names.
 */
package de.pelmetra.bridgemate;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Nimmt die Datenbanken eines Tages an: {@code PelmeTra_<yyyyMMdd>_<n>.bws}. Geteilt an '_' und
 * '.' ist der dritte Teil die laufende Nummer.
 */
public class BridgemateFilenameFilter implements FilenameFilter {

	private final String prefix;

	public BridgemateFilenameFilter(Date date) {
		this.prefix = getPrefix(date);
	}

	public static String getPrefix(Date date) {
		// The date is written as eight digits with no separators, and the prefix ends with "_" so
		// that the number follows directly.
		return "PelmeTra_" + new SimpleDateFormat("yyyyMMdd").format(date) + "_";
	}

	@Override
	public boolean accept(File dir, String name) {
		// Only digits may come between the prefix and ".bws": prefix + "3.bws" is accepted, while
		// prefix + ".bws" and prefix + "3a.bws" are rejected.
		return name.startsWith(prefix) && name.endsWith(".bws") && name.substring(prefix.length(), name.length() - 4).matches("\\d+");
	}
}
