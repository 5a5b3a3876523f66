/*
 * Stores a set of deals as XML and rebuilds it through the PBN reader. writeXML emits, per deal,
 * the board number, the dealer abbreviation and the vulnerability text in the PBN locale, and the
 * PBN deal string. deal puts these back together as a short PBN text and lets PBN.parse produce
 * the Deal, so both directions use the same notation.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

/**
 * Ein Satz Verteilungen: <code>&lt;DealSet Name="..."&gt;</code> mit je Board einem Element <code>Deal</code>,
 * dessen Teiler, Gefahrenlage und Hände wie in PBN geschrieben werden.
 */
public class DealSetXMLFactory extends XMLFactory<DealSet> {

	public static final String ROOT = "DealSet";
	static final String NAME = "Name", DEAL = "Deal", BOARD = "Board", DEALER = "Dealer", VULNERABLE = "Vulnerable",
			HANDS = "Hands";

	public static void writeXML(XMLCodeGenerator cg, DealSet dealSet) {
		cg.printlnTag(ROOT, TurnierXML.attr(cg, NAME, dealSet.getName()));
		// Dealer and Vulnerable are passed as null when the deal has none, and reading adds their
		// PBN tags only when the keys are present.
		for (Deal deal : dealSet.getDeals())
			TurnierXML.element(cg, DEAL, BOARD, deal.getBoardNr(),
					DEALER, deal.getDealer() != null ? deal.getDealer().getAbbrevation(PBN.PBN_LOCALE) : null,
					VULNERABLE, deal.getVulnerability() != null ? deal.getVulnerability().toString(PBN.PBN_LOCALE) : null,
					HANDS, PBN.getDealString(deal));
		cg.printlnTagEnd(ROOT);
	}

	public DealSetXMLFactory() {
		super(ROOT);
	}

	@Override
	protected DealSet getResult(StateMap map, String text, Object parent) {
		DealSet dealSet = new DealSet(TurnierXML.s(map, NAME));
		for (StateMap d : TurnierXML.<StateMap>liste(map, DEAL))
			dealSet.addDeal(deal(d));
		return dealSet;
	}

	/** Liest die Verteilung über ihre PBN-Form. */
	private static Deal deal(StateMap d) {
		// For board 7 without dealer or vulnerability, the text is just a Board tag with "7"
		// followed by the Deal tag; the optional tags go in between only when they are stored.
		StringBuilder pbn = new StringBuilder("[Board \"" + TurnierXML.s(d, BOARD) + "\"]\n");
		if (d.containsKey(DEALER))
			pbn.append("[Dealer \"").append(TurnierXML.s(d, DEALER)).append("\"]\n");
		if (d.containsKey(VULNERABLE))
			pbn.append("[Vulnerable \"").append(TurnierXML.s(d, VULNERABLE)).append("\"]\n");
		pbn.append("[Deal \"").append(TurnierXML.s(d, HANDS)).append("\"]\n");
		try {
			// Only the first parsed game is used, because the text describes exactly one board.
			return PBN.parse(new BufferedReader(new StringReader(pbn.toString()))).get(0);
		} catch (IOException e) {
			// A StringReader does no real I/O, but the checked exception declared by parse still
			// has to be handled.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected void init() {
		tag(NAME);
		// Each Deal element becomes a StateMap with the four listed keys, collected in file order.
		tagMulti(TurnierXML.daten(DEAL, BOARD, DEALER, VULNERABLE, HANDS));
		creator(null);
	}
}
