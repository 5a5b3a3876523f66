/*
 * Writes PBN export text line by line through the inherited println. version() writes the two
 * header comment lines. write() turns one PBNRecord into the mandatory tags, any optional tags
 * that are set, an optional Play section and a closing blank line. tag() does the quoting for
 * every tag line.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;

import java.text.SimpleDateFormat;

/**
 * Schreibt PBN-Dateien (Export-Format, Version 2.1).
 */
public class PBNCodeGenerator extends CodeGenerator {

	public PBNCodeGenerator(CodeWriter writer) {
		super(writer);
	}

	/** Die Kopfzeilen mit Version und Format. */
	public void version() {
		escape("PBN 2.1");
		escape("EXPORT");
	}

	/** Eine Kommentarzeile. */
	public void escape(String s) {
		println("% " + s);
	}

	/**
	 * Ein Spiel: die Pflicht-Tags (fehlende Werte leer), dann die gesetzten Zusatz-Tags und das Ausspiel als
	 * Play-Abschnitt; danach eine Leerzeile.
	 */
	public void write(PBNRecord r) {
		PlayedContract c = r.playedContract;
		// contract is false both for a missing contract and for a pass. A missing contract leaves
		// Declarer, Contract and Result empty, while a pass writes Contract "Pass" and still
		// leaves Declarer and Result empty.
		boolean contract = c != null && !c.isPass();
		tag("Event", r.event);
		tag("Site", r.site);
		// A new formatter is made for each record, and the date is written with dots, year first.
		tag("Date", r.date == null ? null : new SimpleDateFormat("yyyy.MM.dd").format(r.date));
		tag("Board", String.valueOf(r.deal.getBoardNr()));
		tag("West", r.west);
		tag("North", r.north);
		tag("East", r.east);
		tag("South", r.south);
		tag("Dealer", r.deal.getDealer().getAbbrevation(PBN.PBN_LOCALE));
		tag("Vulnerable", r.deal.getVulnerability().toString(PBN.PBN_LOCALE));
		tag("Deal", PBN.getDealString(r.deal));
		tag("Scoring", r.scoring);
		tag("Declarer", contract ? c.getDeclarer().getAbbrevation(PBN.PBN_LOCALE) : null);
		// The contract string is the level, the English strain abbreviation and one X per step of
		// risk. For example, 4 spades with risk ordinal 1 gives "4SX", and ordinal 2 gives "4SXX".
		tag("Contract", c == null ? null : contract ? c.level() + c.denomination().getAbbrevation(PBN.PBN_LOCALE)
				+ "X".repeat(c.risk().ordinal()) : "Pass");
		// Result holds the total number of tricks taken, for example 10, not the difference from
		// the contract.
		tag("Result", contract ? String.valueOf(c.tricks()) : null);
		// The optional tags appear only when their value is non-null, and always in this fixed
		// order.
		for (String[] t : new String[][] { { "Competition", r.competition }, { "Section", r.section }, { "Stage", r.stage },
				{ "Score", r.score } })
			if (t[1] != null)
				tag(t[0], t[1]);
		// The opening leader is the declarer's left-hand opponent. The single play line holds the
		// lead card and "-" for the three cards not recorded, and "*" closes the section.
		if (contract && r.leadCard != null) {
			Direction leader = c.getDeclarer().getLHO();
			tag("Play", leader.getAbbrevation(PBN.PBN_LOCALE));
			println(r.leadCard.toString(PBN.PBN_LOCALE) + " - - -");
			println("*");
		}
		println("");
	}

	private void tag(String name, String value) {
		// Null becomes an empty value, and each double quote gets a backslash, so He said "x"
		// becomes [Event "He said \"x\""].
		println("[" + name + " \"" + (value == null ? "" : value.replace("\"", "\\\"")) + "\"]");
	}
}
