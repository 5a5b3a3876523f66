/*
 * Reads the file as bytes and decodes it strictly as UTF-8, falling back to Windows-1252 on
 * malformed input. It strips a leading byte order mark and splits each text line at separators
 * outside quotes.
 */
package de.pelmetra.util.generation;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Liest eine CSV-Datei (UTF-8, sonst Windows-1252). Felder in Anführungszeichen dürfen das Trennzeichen enthalten.
 */
public class CSVImporter extends AbstractImporter {

	private final Pattern separator;

	public CSVImporter(File file, String separator) {
		super(file);
		// Trennt nur außerhalb von Anführungszeichen: danach folgt eine gerade Anzahl von ihnen.
		this.separator = Pattern.compile(Pattern.quote(separator) + "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
	}

	@Override
	public String[][] read() throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			text = new String(bytes, Charset.forName("windows-1252"));
		}
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		return text.lines().map(line -> {
			// Limit -1 keeps trailing empty fields. With separator ";", the line a;"b;c"; gives a,
			// "b;c" and an empty field.
			String[] fields = separator.split(line, -1);
			// A field is unquoted only if it starts and ends with a quote and is longer than one
			// character; doubled quotes inside become single, so "x""y" becomes x"y.
			for (int i = 0; i < fields.length; i++)
				if (fields[i].length() > 1 && fields[i].startsWith("\"") && fields[i].endsWith("\""))
					fields[i] = fields[i].substring(1, fields[i].length() - 1).replace("\"\"", "\"");
			return fields;
		}).toArray(String[][]::new);
	}
}
