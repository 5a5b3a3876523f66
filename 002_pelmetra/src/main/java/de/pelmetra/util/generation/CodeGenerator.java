/*
 * Buffers the text from print and println and hands it to the CodeWriter as one chunk at each
 * done. Each println call counts as a finished line.
 */
package de.pelmetra.util.generation;

/**
 * Basis der Textgeneratoren. Der Code wird gesammelt und erst mit {@link #done()} an den Writer übergeben.
 */
public class CodeGenerator {

	private final CodeWriter writer;
	private final StringBuilder code = new StringBuilder();
	private int lineNumber;

	public CodeGenerator(CodeWriter writer) {
		this.writer = writer;
	}

	public void print(String s) {
		code.append(s);
	}

	public void println(String s) {
		code.append(s).append(System.lineSeparator());
		// print never counts, and done does not reset the count, so lines are numbered across all
		// chunks.
		lineNumber++;
	}

	/**
	 * Anzahl der bisher abgeschlossenen Zeilen.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Übergibt den gesammelten Code an den Writer; der Generator kann danach weiterschreiben.
	 */
	public void done() {
		writer.write(code.toString());
		code.setLength(0);
	}
}
