/*
 * Writes the start-position list as one HTML document. A title line joins tournament, place and
 * date, and a heading joins session, round and flight. The table gives each pair's number and
 * players and, for each session, its table and direction. With style.stretch set, the public
 * constructor adds a gap computed by calculateGap to the row spacing, and create() builds a copy
 * on another writer with a given gap. content() writes the head with CSS derived from the style
 * fonts, then the body.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.value.StartlisteValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class StartlisteHTMLGenerator extends PageStretchHTMLGenerator
{
	private final StartlisteValue value;
	private final StartlisteStyle style;
	private final FixedDecimal gap;
	
	public StartlisteHTMLGenerator(final StartlisteValue value, final StartlisteStyle style, final HTMLDocumentWriter writer, final boolean fileMode)
	{
		super(writer, fileMode);
		this.value = value;
		this.style = style;
		// Without stretching the gap is the inherited zero, so the spacing is just style.abstand.
		gap = style.stretch ? calculateGap(style.margin, style.abstand) : zero;
	}
	
	private StartlisteHTMLGenerator(final StartlisteValue value, final StartlisteStyle style, final HTMLDocumentWriter writer, final FixedDecimal gap)
	{
		// Used only by create(); takes the gap as given and always passes fileMode false.
		super(writer, false);
		this.value = value;
		this.style = style;
		this.gap = gap;
	}
	
	@Override
	protected StartlisteHTMLGenerator create(final HTMLDocumentWriter writer, final FixedDecimal gap)
	{
		return new StartlisteHTMLGenerator(value, style, writer, gap);
	}
	
	@Override
	public void content()
	{
		// Row spacing is the base spacing plus the stretch gap; for example, abstand 2 with gap
		// 0.5 gives 2.5, used by the three cell classes below.
		final float abstand = gap.add(style.abstand).floatValue();
		
		String turnier = value.turnier;
		// The place is left out when empty, giving "Tournament - Date" instead of "Tournament -
		// Place - Date".
		if (!value.ort.isEmpty())
		{
			turnier += " - " + value.ort;
		}
		turnier += " - " + value.datum;
		String ueberschrift = Movements.START_POSITIONS();
		if (value.durchgang > 0)
		{
			ueberschrift += " " + Movements.SESSION_X(value.durchgang);
		}
		// Round 1 is not named; only rounds above 1 are appended.
		if (value.runde > 1)
		{
			ueberschrift += " " + Movements.ROUND() + " " + value.runde;
		}
		if (!value.gruppe.isEmpty())
		{
			ueberschrift += " - " + Event.FLIGHT() + " " + value.gruppe;
		}
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(turnier + " - " + ueberschrift);
		printlnTitle(ueberschrift + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		// margins[0] pads the base and section cells and margins[1] the pair cell; the section
		// cell also passes a quarter of the font size as an extra argument.
		final FontInfo.Margin[] margins = FontInfo.compensation(style.fontInfo, style.paarFontInfo);
		println("body {" + style.fontInfo.getCSS() + "}");
		println("td {vertical-align: baseline; padding: 0pt; padding-right: 12pt;}");
		println("th {font-weight: normal; padding: 0pt 8pt 0pt 0pt;}");
		println(".turnier {" + style.turnierFontInfo.getCSS() + " text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		println(".ueberschrift {" + style.ueberschriftFontInfo.getCSS() + " margin-top: 0pt; margin-bottom: 0pt; text-align: center;}");
		println(".spaltenueberschrift {" + style.spaltenUeberschriftFontInfo.getCSS() + " padding-top: 0pt; padding-bottom: 0pt;}");
		println(".dgueberschrift {" + style.durchgangUeberschriftFontInfo.getCSS() + " padding-top: 0pt; padding-bottom: 0pt;}");
		println("td.abteilung {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0.0F, style.fontInfo.getSize() / 4) + "}");
		println("td.paar {" + style.paarFontInfo.getCSSPadding(margins[1], abstand, 0.0F) + "}");
		println("td.basis {" + style.fontInfo.getCSSPadding(margins[0], abstand, 0.0F) + "}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		printlnTag("body");
		printlnPar(attributes("class", "turnier"));
		println(spacebreak(turnier));
		printlnPar(attributes("class", "ueberschrift"));
		println(ueberschrift);
		printlnTag("table", attributes("frame", "void", "rules", "groups", "align", "center"));
		printTag("tr");
		print("th", attributes("class", "spaltenueberschrift", "align", "right"), Terms.NR());
		print("th", attributes("class", "spaltenueberschrift", "align", "center"), value.teamnamen ? BridgeTerms.TEAM() : (value.isIndividualturnier ? Players.PLAYER() : BridgeTerms.PAIR()));
		
		// Each session takes two columns, table and direction; team names with a single session
		// still span 4 columns.
		int cols = value.anzahlDurchgaenge;
		if (value.teamnamen && cols == 1)
		{
			cols = 2;
		}
		print("th", attributes("class", "spaltenueberschrift", "align", "center", "colspan", Integer.toString(2 * cols)), BridgeTerms.START_TABLE());
		printlnTagEnd("tr");
		// The per-session sub-header appears only with several sessions, with two empty cells
		// under the number and name headings.
		if (value.anzahlDurchgaenge > 1)
		{
			printTag("tr");
			print("th", "");
			print("th", "");
			for (int i = 1; i <= value.anzahlDurchgaenge; i++)
			{
				print("th", attributes("class", "dgueberschrift", "align", "center", "colspan", "2"), Movements.SESSION_ABBREVIATION_X(i));
			}
			printlnTagEnd("tr");
		}
		for (final StartlisteValue.PaarValue pval: value.paare)
		{
			// Unless fehlpaare is set, entries with a null player or with both names empty are
			// skipped.
			if (!style.fehlpaare && (pval.spieler1 == null || pval.spieler2 == null || (pval.spieler1.isEmpty() && pval.spieler2.isEmpty())))
			{
				continue;
			}
			
			printTag("tr");
			// Team entries whose number is longer than two characters get empty number and name
			// cells; with at most one session the rest of the row is skipped.
			if (value.teamnamen && pval.paarnummer.length() > 2)
			{
				if (value.anzahlDurchgaenge <= 1)
				{
					continue;
				}
				print("td", "");
				print("td", "");
			}
			else
			{
				print("td", attributes("class", "basis", "align", "right"), pval.paarnummer);
				print("td", attributes("class", "paar", "align", "left"), paar(pval.spieler1, pval.spieler2, pval.paarnummer, value.paarDarstellung));
			}
			for (final StartlisteValue.StartplatzValue sval: pval.startplaetze)
			{
				// A null table means no seat in that session, shown as a dash cell spanning both
				// columns.
				if (sval.tisch == null)
				{
					print("td", attributes("class", "basis", "align", "center", "colspan", "2"), "-----");
				}
				else
				{
					// The section prefix appears only with several sections or when the style asks
					// for it; trim drops the stray space when the section is empty, and nobreak
					// keeps a value such as "A 5" on one line.
					final String abtUndTisch = nobreak((((sval.mehrereAbteilungen || style.abteilungsbezeichner) ? (sval.abteilung + " ") : "") + sval.tisch).trim());
					print("td", attributes("class", "abteilung", "align", "right"), abtUndTisch);
					print("td", attributes("class", "basis", "align", "left"), nobreak(sval.achse));
				}
			}
			printlnTagEnd("tr");
		}
		printTagEnd("table");
		printTagEnd("body");
		printTagEnd("html");
	}
}
