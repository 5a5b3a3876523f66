/*
 * Writes a tab-separated text listing of deals for DupSoft, all from the constructor, to the given
 * CodeWriter. The first line is a command line naming DupSoft.exe with the event name, session 1
 * and the events directory. After it comes one block per deal in ascending board order: a board
 * header, dealer and vulnerability, the four hands laid out as a diagram, the par score, and a
 * grid of double-dummy trick counts per denomination and direction. done() is called once, after
 * the last block.
 */
package de.pelmetra.bridgetab;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

public class BridgeTabDealsCodeGenerator extends CodeGenerator {

	public BridgeTabDealsCodeGenerator(final CodeWriter writer, final Collection<Deal> deals,
			final File eventDirectory) {
		super(writer);
		// The encoding is set before anything is printed, so the whole output is ISO-8859-1 when
		// writing to a file; other writers keep their own encoding.
		if (writer instanceof FileCodeWriter) {
			((FileCodeWriter) writer).setEncoding("ISO-8859-1");
		}

		if (deals == null || deals.isEmpty()) {
			throw new IllegalArgumentException("No deals");
		}

		// Sorting a copy leaves the caller's collection in its own order, and ascending board
		// order puts the highest board last.
		final var sortedDeals = new ArrayList<>(deals);
		sortedDeals.sort(Comparator.comparingInt(Deal::getBoardNr));

		// With the list sorted, the last deal holds the maximum: boards 3, 12, 7 give 12. Only
		// this upper bound is checked, which keeps every header to two digits under %02d.
		final int maxBoardNr = sortedDeals.get(sortedDeals.size()-1).getBoardNr();
		if (maxBoardNr > 99) {
			throw new IllegalArgumentException("Illegal deal number " + maxBoardNr + " [1, 99]");
		}

		final var locale = Locale.ENGLISH;
		final var event = eventDirectory.getName();
		final var eventsDirectory = eventDirectory.getParentFile();
		final var eventsDirPath = eventsDirectory.getAbsolutePath();
		// The BOS path comes from the registry first. Otherwise, if the events directory's parent
		// is named BOS, that parent is used, else the fixed default. Example: C:\BOS\Events\Club
		// gives events directory C:\BOS\Events, whose parent is BOS, so C:\BOS.
		var bosDirPath = BridgeTab.getBOSPathFromRegistry();
		if (bosDirPath == null) {
			if (eventsDirectory.getParentFile().getName().equals("BOS")) {
				bosDirPath = eventsDirectory.getParentFile().getAbsolutePath();
			}
			else {
				bosDirPath = "C:\\BOS";
			}
		}
		println(bosDirPath + "\\DupSoft\\DupSoft.exe Event=" + event + " Session=1 BOS=" + eventsDirPath);
		// for every deal
		for (Deal deal : sortedDeals) {
			// Board 7 becomes #07.
			println(String.format("#%02d", deal.getBoardNr())); // #01 - #99
			print(deal.getDealer().getAbbrevation(locale));
			print("/");
			final Vulnerability vuln = deal.getVulnerability();
			// A deal with no vulnerability prints the dealer abbreviation followed by "/-".
			if (vuln == Vulnerability.NONE) {
				print("-");
			}
			else { // EW or NS or ALL depending on the vulnerability
				print(vuln.toString(locale));
			}
			print("\t");
			final var doubleDummy = deal.getDoubleDummy();

			final CardSet north = deal.getHand(Direction.NORTH);
			final CardSet west = deal.getHand(Direction.WEST);
			final CardSet east = deal.getHand(Direction.EAST);
			final CardSet south = deal.getHand(Direction.SOUTH);
			// The hands are printed as a diagram. North's suits stand alone, with its first line
			// ending the dealer line. West and East share a line per suit, separated by two tabs.
			// South is indented one tab. The par score goes on the line before North's diamonds.
			println(Rank.toString(north.getRanks(Suit.SPADES), locale));
			print("Opt:\t");
			println(Rank.toString(north.getRanks(Suit.HEARTS), locale));
			print(Integer.toString(doubleDummy.getParScore()));
			print("\t");
			println(Rank.toString(north.getRanks(Suit.DIAMONDS), locale));
			print("\t");
			println(Rank.toString(north.getRanks(Suit.CLUBS), locale));
			print(Rank.toString(west.getRanks(Suit.SPADES), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.SPADES), locale));
			print(Rank.toString(west.getRanks(Suit.HEARTS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.HEARTS), locale));
			print(Rank.toString(west.getRanks(Suit.DIAMONDS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.DIAMONDS), locale));
			print(Rank.toString(west.getRanks(Suit.CLUBS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.CLUBS), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.SPADES), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.HEARTS), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.DIAMONDS), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.CLUBS), locale));

			//tricks you can make for every strain (in absolute numbers)
			println("Makeable in C/D/H/S/NT");
			println("N\tS\tE\tW");
			// There is one row per Denomination constant in declaration order, and the columns
			// always follow the N S E W header.
			for (Denomination d : Denomination.values()) {
				print(Integer.toString(doubleDummy.getTricks(Direction.NORTH, d)));
				print("\t");
				print(Integer.toString(doubleDummy.getTricks(Direction.SOUTH, d)));
				print("\t");
				print(Integer.toString(doubleDummy.getTricks(Direction.EAST, d)));
				print("\t");
				println(Integer.toString(doubleDummy.getTricks(Direction.WEST, d)));
			}
		}
		done();
	}
}
