/*
 * Keeps an indent string that grows by one tab at each opened tag and shrinks at its end tag.
 * Every println goes out behind the current indent, while an inherited print adds text without it.
 */
package de.pelmetra.util.generation;

/**
 * Erzeugt XML-Code mit eingerückten Elementen; Werte und Attribute werden maskiert. Ohne XML-Deklaration, daher
 * schreibt ein FileCodeWriter UTF-8 (die Voreinstellung von XML).
 */
public class XMLCodeGenerator extends CodeGenerator {

	private String indent = "";

	public XMLCodeGenerator(CodeWriter writer) {
		super(writer);
		if (writer instanceof FileCodeWriter fcw)
			fcw.setEncoding("UTF-8");
	}

	@Override
	public void println(String s) {
		super.println(indent + s);
	}

	/** Öffnet ein Element auf eigener Zeile. */
	public void printlnTag(String tag) {
		printlnTag(tag, "");
	}

	/** Öffnet ein Element mit Attributen aus {@link #attributes(String...)}. */
	public void printlnTag(String tag, String attributes) {
		println("<" + tag + attributes + ">");
		indent += "\t";
	}

	public void printlnTagEnd(String tag) {
		// Each end tag needs an earlier opened tag, or substring fails on the empty indent.
		// Shortening first puts the end tag under its start tag.
		indent = indent.substring(1);
		println("</" + tag + ">");
	}

	/** Ein Element mit Textinhalt auf einer Zeile. */
	public void println(String tag, String value) {
		println("<" + tag + ">" + escape(value) + "</" + tag + ">");
	}

	/** Ein leeres Element. */
	public String tagged(String tag) {
		return "<" + tag + "/>";
	}

	/**
	 * Liefert Attribute aus Paaren Name, Wert. Bei ungerader Anzahl ist das erste Argument ein früheres
	 * Ergebnis, an das angehängt wird.
	 */
	public String attributes(String... args) {
		StringBuilder sb = new StringBuilder(args.length % 2 != 0 ? args[0] : "");
		// attributes("a", "1") returns a="1" with a leading space; attributes(that, "b", "x<y")
		// then appends b="x&lt;y".
		for (int i = args.length % 2; i < args.length; i += 2)
			sb.append(' ').append(args[i]).append("=\"").append(escape(args[i + 1])).append('"');
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
