/*
 * Appends every chunk to one buffer; getCode returns everything written so far and never clears
 * it.
 */
package de.pelmetra.util.generation;

/**
 * Sammelt den erzeugten Code als Text. Unterklassen bestimmen, wohin er danach geht (Datei, HTML-Dokument).
 */
public class CodeWriter {

	private final StringBuilder code = new StringBuilder();

	public void write(String s) {
		code.append(s);
	}

	/**
	 * Liefert den bisher geschriebenen Code.
	 */
	public String getCode() {
		return code.toString();
	}
}
