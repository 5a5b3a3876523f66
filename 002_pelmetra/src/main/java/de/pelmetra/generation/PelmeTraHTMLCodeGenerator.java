/*
 * Base for the HTML page generators. Subclasses implement content with the print helpers here, and
 * generate runs content and then done. The helpers build tags, escape text and attribute values,
 * and control line breaks. An optional LinkManager lets paar turn pair names into links to other
 * pages of the same batch.
 */
package de.pelmetra.generation;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.HTMLDocumentWriter;

/**
 * Base of the HTML pages (lists, route cards ...): {@link #generate()} writes {@link #content()} into
 * the document writer. In file mode the page is written for a file, otherwise for the preview and
 * printing.
 */
public abstract class PelmeTraHTMLCodeGenerator extends CodeGenerator
{
	private final HTMLDocumentWriter writer;
	protected final boolean fileMode;
	private LinkManager linkManager;

	public PelmeTraHTMLCodeGenerator(HTMLDocumentWriter writer, boolean fileMode)
	{
		super(writer);
		this.writer = writer;
		this.fileMode = fileMode;
	}

	public HTMLDocumentWriter getHTMLDocumentWriter()
	{
		return writer;
	}

	public void setLinkManager(LinkManager linkManager)
	{
		this.linkManager = linkManager;
	}

	public LinkManager getLinkManager()
	{
		return linkManager;
	}

	public void generate()
	{
		// done is called only after content has returned, so content must write the whole page.
		content();
		done();
	}

	public abstract void content();

	/** Attributes from name/value pairs, e.g. (" class", "x") gives ' class="x"'. */
	protected String attributes(String... nameValues)
	{
		StringBuilder sb = new StringBuilder();
		// Arguments are read in pairs, and a trailing name without a value is ignored: ("align",
		// "left", "x") gives ' align="left"'.
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			sb.append(' ').append(nameValues[i]).append("=\"").append(escape(nameValues[i + 1])).append('"');
		return sb.toString();
	}

	protected static String escape(String s)
	{
		// The ampersand is replaced first; otherwise the entities made for the other characters
		// would be escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	protected void print(String tag, String text)
	{
		print(tag, "", text);
	}

	protected void print(String tag, String attributes, String text)
	{
		// Null text gives an empty element. Other text is written as given, so callers escape it
		// themselves.
		print("<" + tag + attributes + ">" + (text == null ? "" : text) + "</" + tag + ">");
	}

	protected void printTag(String tag)
	{
		print("<" + tag + ">");
	}

	protected void printTagEnd(String tag)
	{
		print("</" + tag + ">");
	}

	protected void printlnTag(String tag)
	{
		println("<" + tag + ">");
	}

	protected void printlnTag(String tag, String attributes)
	{
		println("<" + tag + attributes + ">");
	}

	protected void printlnTagEnd(String tag)
	{
		println("</" + tag + ">");
	}

	protected void printlnPar(String attributes)
	{
		println("<p" + attributes + ">");
	}

	protected void printlnTitle(String title)
	{
		println("<title>" + escape(title) + "</title>");
	}

	/** Character set, generator and description of the page. */
	protected void printlnPelmeTraMeta(String description)
	{
		println("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		println("<meta name=\"generator\"" + attributes("content", PelmeTra.NAME) + ">");
		println("<meta name=\"description\"" + attributes("content", description) + ">");
	}

	/** The text may break at its spaces only (hyphens do not break). */
	protected String spacebreak(String text)
	{
		// After escaping, each hyphen becomes a non-breaking hyphen, so "A-B C" can break only at
		// the space.
		return escape(text).replace("-", "&#8209;");
	}

	/** The text does not break. */
	protected String nobreak(String text)
	{
		// Spaces become non-breaking spaces as well, so the whole text stays on one line.
		return escape(text).replace(" ", "&nbsp;").replace("-", "&#8209;");
	}

	/**
	 * The names of a pair: in pair layout on one line ("A - B"), otherwise one below the other; a
	 * pair without names stays blank. With a link manager holding a page of the pair, the
	 * names link to it.
	 */
	protected String paar(String spieler1, String spieler2, String paarnummer, boolean paarDarstellung)
	{
		// Null and empty names both count as missing; if one is missing only the other is shown,
		// so ("Ann", "", ...) gives "Ann".
		boolean leer1 = spieler1 == null || spieler1.isEmpty(), leer2 = spieler2 == null || spieler2.isEmpty();
		String namen;
		if (leer1 && leer2)
			namen = "";
		else if (leer1 || leer2)
			namen = escape(leer1 ? spieler2 : spieler1);
		else
			namen = escape(spieler1) + (paarDarstellung ? " - " : "<br>") + escape(spieler2);
		// Looked up under "paar:" plus paarnummer; without a manager or a registered page the
		// names stay plain text.
		String link = linkManager != null ? linkManager.getLink("paar:" + paarnummer) : null;
		return link != null ? "<a" + attributes("href", link) + ">" + namen + "</a>" : namen;
	}
}
