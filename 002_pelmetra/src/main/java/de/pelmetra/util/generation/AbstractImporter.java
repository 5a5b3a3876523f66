/*
 * Base of the table readers: subclasses read the file given at construction and return one string
 * array per row.
 */
package de.pelmetra.util.generation;

import java.io.File;
import java.io.IOException;

/**
 * Liest eine Tabellendatei als Zeilen von Zellentexten; die Zeilen sind so lang wie ihre letzte belegte Zelle.
 */
public abstract class AbstractImporter {

	protected final File file;

	protected AbstractImporter(File file) {
		this.file = file;
	}

	public abstract String[][] read() throws IOException;
}
