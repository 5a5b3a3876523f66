/*
 * Writes one HTML page of route cards. content emits the head with title, meta data and CSS from
 * the style, then an outer table whose cells each hold one card written by karte. The heading of
 * tournament, place and date is built once and repeated on every card.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.value.LaufkarteValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.generation.HTMLDocumentWriter;

/**
 * Route cards: one card per pair with its table, direction, opponents and boards in every round,
 * several cards side by side as the style says.
 */
public class LaufkartenHTMLGenerator extends PelmeTraHTMLCodeGenerator
{
	private final LaufkarteValue value;
	private final LaufkarteStyle style;

	public LaufkartenHTMLGenerator(final LaufkarteValue value, final LaufkarteStyle style, final HTMLDocumentWriter writer, final boolean forFile)
	{
		super(writer, forFile);
		this.value = value;
		this.style = style;
	}

	@Override
	public void content()
	{
		// The place part is left out when empty: turnier, ort and datum are joined as "A - B - C",
		// or as "A - C" without a place.
		String turnier = value.turnier + (value.ort.isEmpty() ? "" : " - " + value.ort) + " - " + value.datum;
		// The session suffix is added only when durchgang is above 0.
		String kopf = GuideCard.GUIDE_CARDS() + (value.durchgang > 0 ? " " + Movements.SESSION_X(value.durchgang) : "");
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(turnier + " - " + kopf);
		printlnTitle(kopf + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		println("body {" + style.fontInfo.getCSS() + "}");
		println("td, th {padding: 1pt 6pt 1pt 0pt;}");
		println(".kopf {" + style.ueberschriftFontInfo.getCSS() + "}");
		println("table.karte {border: 1px solid black; margin: 6pt;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		printlnTag("table");
		int spalte = 0;
		for (LaufkarteValue.KarteValue karte : value.karten)
		{
			if (spalte == 0)
				printTag("tr");
			print("<td valign=\"top\">");
			karte(karte, turnier);
			printlnTagEnd("td");
			// Cards are grouped kartenProZeile per row. With 2 per row, 5 cards give rows of 2, 2
			// and 1, and the check after the loop closes the last, partly filled row.
			if (++spalte == style.kartenProZeile)
			{
				printlnTagEnd("tr");
				spalte = 0;
			}
		}
		if (spalte > 0)
			printlnTagEnd("tr");
		printlnTagEnd("table");
		printlnTagEnd("body");
		printlnTagEnd("html");
	}

	private void karte(LaufkarteValue.KarteValue karte, String turnier)
	{
		printlnTag("table", attributes("class", "karte"));
		// The flight is added to the card heading only if the style asks for it and value.gruppe
		// is not empty.
		String gruppe = style.gruppeDrucken && !value.gruppe.isEmpty() ? " - " + Event.FLIGHT() + " " + value.gruppe : "";
		print("tr", "<td colspan=\"5\">" + spacebreak(turnier + gruppe) + "</td>");
		print("tr", "<td colspan=\"5\" class=\"kopf\">" + escape(GuideCard.GUIDE_CARD() + " " + karte.paarnummer)
			+ "<br>" + paar(karte.spieler1, karte.spieler2, karte.paarnummer, true) + "</td>");
		printTag("tr");
		// The third column holds the direction and has an empty header.
		for (String s : new String[] { Movements.ROUND(), BridgeTerms.START_TABLE(), "", GuideCard.OPPONENTS_GUIDE_CARD_HEADER(), Movements.BOARD() })
			print("th", attributes("align", "left"), escape(s));
		printlnTagEnd("tr");
		for (LaufkarteValue.RundeValue runde : karte.runden)
		{
			printTag("tr");
			print("td", attributes("align", "right"), Integer.toString(runde.runde));
			// Table, direction and opponents never wrap; the board list is only escaped, so it may
			// wrap.
			print("td", attributes("align", "right"), nobreak(runde.tisch));
			print("td", nobreak(runde.achse));
			print("td", nobreak(runde.gegner));
			print("td", escape(runde.boards));
			printlnTagEnd("tr");
		}
		printlnTagEnd("table");
	}
}
