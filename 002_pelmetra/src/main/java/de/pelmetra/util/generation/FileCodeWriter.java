/*
 * Adds a target file, an encoding and an optional backup to the collected code. Each writeFile
 * call writes everything collected so far, not only what is new.
 */
package de.pelmetra.util.generation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Schreibt den gesammelten Code mit {@link #writeFile()} in eine Datei (Voreinstellung ISO-8859-1).
 */
public class FileCodeWriter extends CodeWriter {

	private final File file;
	private String encoding = "ISO-8859-1";
	private boolean backupCopy;

	public FileCodeWriter(File file) {
		this.file = file;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Bei <code>true</code> wird eine vorhandene Datei vor dem Überschreiben als <i>name</i>.bak aufbewahrt.
	 */
	public void setBackupCopy(boolean backupCopy) {
		this.backupCopy = backupCopy;
	}

	/**
	 * Schreibt die Datei und liefert die Anzahl der geschriebenen Bytes.
	 */
	public int writeFile() throws IOException {
		if (backupCopy && file.exists())
			Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// An unknown encoding name throws UnsupportedEncodingException. With UTF-8, the byte count
		// exceeds the character count for non-ASCII text.
		byte[] bytes = getCode().getBytes(encoding);
		Files.write(file.toPath(), bytes);
		return bytes.length;
	}
}
