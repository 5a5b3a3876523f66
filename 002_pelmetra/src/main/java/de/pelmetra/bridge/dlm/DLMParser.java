/*
 * Reads a DLM text file line by line into deals keyed by board number. "From board=" and "To
 * board=" set the expected range, and each "Board N=" line carries a 26-letter code that is
 * decoded into a deal. The boards are then checked against the range and returned in board order.
 */
package de.pelmetra.bridge.dlm;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.generation.DLMCodeGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Liest die Verteilungen einer DLM-Datei (Aufbau siehe {@link DLMCodeGenerator}).
 */
public class DLMParser {

	private static final Pattern BOARD = Pattern.compile("Board\\s*(\\d+)=(.*)", Pattern.CASE_INSENSITIVE);

	/**
	 * Liefert die lesbaren Verteilungen nach Boardnummer. Fehler (unlesbare oder unvollständige Boards, die übergangen
	 * werden, doppelte Boards) und Warnungen (Boards außerhalb von "From board"/"To board", fehlende Boards, fehlender
	 * Abschnitt <code>[Document]</code>) werden zeilenweise in die Logs geschrieben.
	 */
	public List<Deal> parse(File file, StringBuilder errorLog, StringBuilder warningLog) throws IOException {
		// ISO-8859-1 maps every byte to a character, so unexpected bytes never make the read fail.
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		SortedMap<Integer, Deal> deals = new TreeMap<>();
		// While to is below from, as with the defaults 1 and 0, neither the range check nor the
		// missing-board check reports anything.
		int from = 1, to = 0;
		if (lines.stream().noneMatch(l -> l.trim().equalsIgnoreCase("[Document]")))
			warningLog.append("[Document] missing\n");
		for (int n = 1; n <= lines.size(); n++) {
			String line = lines.get(n - 1).trim();
			Matcher m = BOARD.matcher(line);
			if (line.toLowerCase().startsWith("from board="))
				from = Integer.parseInt(line.substring(11).trim());
			else if (line.toLowerCase().startsWith("to board="))
				to = Integer.parseInt(line.substring(9).trim());
			else if (m.matches()) {
				int board = Integer.parseInt(m.group(1));
				String code = m.group(2).trim().toLowerCase();
				Deal deal = new Deal();
				deal.setBoardNr(board);
				// Only codes of exactly 26 letters enter the loop. Any other length leaves the
				// deal empty, and it is reported as invalid.
				for (int i = 0; i < code.length() && code.length() == 26; i++) {
					// Each letter a to p gives a number 0 to 15 naming the owners of two cards: c
					// / 4 owns card 2i and c % 4 owns card 2i+1. E.g. 'g' is 6, so the first card
					// goes to East and the second to South.
					int c = code.charAt(i) - 'a';
					if (c < 0 || c > 15)
						break;
					deal.getHand(Direction.VALUES.get(c / 4)).add(DLMCodeGenerator.CARDS.get(2 * i));
					deal.getHand(Direction.VALUES.get(c % 4)).add(DLMCodeGenerator.CARDS.get(2 * i + 1));
				}
				if (!deal.isFull())
					errorLog.append("Line " + n + ": board " + board + " invalid: " + code + "\n");
				else if (deals.put(board, deal) != null)
					errorLog.append("Line " + n + ": board " + board + " twice\n");
			}
		}
		for (int board : deals.keySet())
			if (to >= from && (board < from || board > to))
				warningLog.append("Board " + board + " outside " + from + "-" + to + "\n");
		for (int board = from; board <= to; board++)
			if (!deals.containsKey(board))
				warningLog.append("Board " + board + " missing\n");
		// TreeMap values come in ascending board order.
		return new ArrayList<>(deals.values());
	}
}
