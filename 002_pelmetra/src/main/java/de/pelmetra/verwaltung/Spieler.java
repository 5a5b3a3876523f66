/*
 * Models a player with name parts, gender, degree, numbers, club, note and birth date, built
 * either by parsing a display string or from explicit fields. Getters turn null text into "".
 * Display strings are built from the current name settings on every call, and identity is decided
 * by areIdentisch rather than equals. Sorting uses a collator-based comparator cached in a static
 * field until updateDarstellung clears it.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.locale.Sprache;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.NamenPreferences;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Ein Spieler mit Namensteilen, Anrede (Geschlecht), Grad, eigener Nummer und Verbandsnummer. Ein Spieler der
 * Spielerkartei trägt einen Schlüssel, über den ihn Mitglieder und Turniere wiederfinden. Die Darstellung folgt den
 * {@link NamenPreferences}.
 */
public class Spieler implements Comparable<Spieler> {

	/**
	 * Schlüssel eines Spielers in der Spielerkartei.
	 */
	public record Key(String wert) {

		/** Liefert einen neuen, eindeutigen Schlüssel. */
		public static Key neu() {
			// A random UUID string, so separate calls give distinct keys in practice.
			return new Key(UUID.randomUUID().toString());
		}

		@Override
		public String toString() {
			// Gives the bare value instead of the record's default form.
			return wert;
		}
	}

	/**
	 * Built lazily by getNachnameVornameComparator; updateDarstellung sets it back to null so that
	 * the current language's collator is picked up.
	 */
	private static Comparator<Spieler> nachnameVornameComparator;

	private Key key;
	private String nachname;
	private String vorname;
	private String grad;
	private String zusatz;
	/**
	 * Set when the Zusatz starts upper-case; the gender prefix is then left out of the display.
	 */
	private boolean zusatzIstAnrede;
	private Geschlecht geschlecht;
	private String nummer;
	private String verbandsnummer;
	private String club;
	private boolean punktesammler;
	private String bemerkung;
	private Date geburtsdatum;

	/**
	 * Spieler aus einer Darstellung, z.B. "Fr. Dr. Anna von Berg" oder, je nach Darstellungsmodus, "Berg, Anna".
	 */
	public Spieler(String darstellung) {
		this(darstellung, true);
	}

	/**
	 * @param name Name des Spielers.
	 * @param parsen Bei <code>true</code> werden Anrede, Grad, Vorname, Zusatz und Nachname erkannt, sonst ist der
	 *        ganze Name der Nachname.
	 */
	public Spieler(String name, boolean parsen) {
		// Only the parsing constructors take the country default; the full-field constructor uses
		// the flag it is given.
		punktesammler = getVoreinstellungMPSammler();
		name = SpielerParser.trim(name);
		if (!parsen) {
			// Unparsed, the whole name is the last name, and gender, first name and degree stay
			// null.
			nachname = name;
			return;
		}
		StringBuilder gradSb = new StringBuilder();
		boolean weiter = true;
		// Strips leading words while each one is a salutation or a degree. Only words followed by
		// a space are looked at, so the last word is never taken. For example, "Fr. Dr. Anna Berg"
		// becomes "Anna Berg" if "Fr." is one of the female salutations.
		while (weiter && name.indexOf(' ') > 0) {
			String wort = name.substring(0, name.indexOf(' '));
			weiter = false;
			for (Geschlecht g : Geschlecht.values())
				if (geschlecht == null && isAnrede(wort, g)) {
					geschlecht = g;
					weiter = true;
				}
			// A salutation wins over a degree for the same word; several degrees collect in order,
			// so "Prof. Dr." gives grad "Prof. Dr.".
			if (!weiter && isGrad(wort)) {
				gradSb.append(gradSb.length() > 0 ? " " : "").append(wort);
				weiter = true;
			}
			if (weiter)
				name = name.substring(wort.length() + 1);
		}
		// grad is "" rather than null when no degree was found.
		grad = gradSb.toString();
		NamenPreferences.DarstellungModus modus = NamenPreferences.getDarstellungModus();
		// Reversed order ("Berg, Anna") is assumed when the text contains a comma or the display
		// mode is inverted.
		Map<SpielerParser.Key, String> teile = SpielerParser.splitNachnameVornameZusatz(name,
				name.contains(",") || modus.isInversedOrder());
		nachname = teile.get(SpielerParser.Key.NACHNAME);
		vorname = teile.get(SpielerParser.Key.VORNAME);
		zusatz = teile.get(SpielerParser.Key.ZUSATZ);
		// A Zusatz starting upper-case counts as a salutation, so "von" does not but "Von" does.
		zusatzIstAnrede = zusatz != null && Character.isUpperCase(zusatz.charAt(0));
		// A gender found from a salutation takes precedence over the parser's gender part; an
		// unknown abbreviation leaves the gender null.
		if (geschlecht == null)
			geschlecht = Geschlecht.forKuerzel(teile.get(SpielerParser.Key.GESCHLECHT));
	}

	public Spieler(Spieler.Key key, String nachname, String vorname, String grad, String zusatz,
			boolean zusatzIstAnrede, Geschlecht geschlecht, String nummer, String verbandsnummer, String club,
			boolean punktesammler, String bemerkung, Date geburtsdatum) {
		this.key = key;
		// Namensteile ohne Leerraum am Rand, z.B. " Berg" aus einem leeren Mittelnamen und dem Nachnamen
		this.nachname = SpielerParser.trim(nachname);
		this.vorname = SpielerParser.trim(vorname);
		this.grad = SpielerParser.trim(grad);
		this.zusatz = SpielerParser.trim(zusatz);
		this.zusatzIstAnrede = zusatzIstAnrede;
		this.geschlecht = geschlecht;
		this.nummer = nummer;
		this.verbandsnummer = verbandsnummer;
		this.club = club;
		this.punktesammler = punktesammler;
		this.bemerkung = bemerkung;
		this.geburtsdatum = geburtsdatum;
	}

	private static boolean isAnrede(String wort, Geschlecht g) {
		// Compares ignoring case with the localized salutation, its abbreviation and the prefix
		// from the name settings.
		String[] anreden = g == Geschlecht.MAENNLICH
				? new String[] { Players.MR(), Players.MR_ABBREVIATION(), NamenPreferences.getHerr() }
				: new String[] { Players.MS(), Players.MS_ABBREVIATION(), NamenPreferences.getFrau() };
		for (String a : anreden)
			if (!a.isEmpty() && a.equalsIgnoreCase(wort))
				return true;
		return false;
	}

	private static boolean isGrad(String wort) {
		// Accepts each degree with or without its dots, so "dr", "Dr." and "PROF" all match.
		for (String g : new GradFeldTyp().getValues())
			if (g.equalsIgnoreCase(wort) || g.replace(".", "").equalsIgnoreCase(wort))
				return true;
		return false;
	}

	// Felder

	public Spieler.Key getKey() {
		return key;
	}

	/**
	 * Package-private, so only code in this package sets a key directly.
	 */
	void setKey(Spieler.Key key) {
		this.key = key;
	}

	/**
	 * Setzt einen aus den Werten abgeleiteten Schlüssel: aus der Verbandsnummer, ohne sie aus dem Namen. So erhält
	 * derselbe Verbandsspieler bei jedem Import denselben Schlüssel.
	 */
	public void setKeyFromValues() {
		// A Verbandsnummer "12345" gives "V:12345" even if the name differs. Without one, the key
		// is "N:Berg|Anna|von|Dr.", which changes whenever a name part changes.
		key = new Key(!getVerbandsnummer().isEmpty() ? "V:" + getVerbandsnummer()
				: "N:" + getNachname() + "|" + getVorname() + "|" + getZusatz() + "|" + getGrad());
	}

	public String getNachname() {
		// Null fields read as "" here and in the getters below, so callers can concatenate and
		// compare without null checks.
		return nachname != null ? nachname : "";
	}

	public String getVorname() {
		return vorname != null ? vorname : "";
	}

	public String getGrad() {
		return grad != null ? grad : "";
	}

	public String getZusatz() {
		return zusatz != null ? zusatz : "";
	}

	public boolean zusatzIstAnrede() {
		return zusatzIstAnrede;
	}

	public Geschlecht getGeschlecht() {
		return geschlecht;
	}

	public void setGeschlecht(Geschlecht geschlecht) {
		this.geschlecht = geschlecht;
	}

	/** Nummer des Spielers in der Spielerkartei (z.B. für Eingabegeräte). */
	public String getNummer() {
		return nummer != null ? nummer : "";
	}

	public String getVerbandsnummer() {
		return verbandsnummer != null ? verbandsnummer : "";
	}

	public void setVerbandsnummer(String verbandsnummer) {
		// Trims and stores "" for null, whereas setClub stores the value as given.
		this.verbandsnummer = verbandsnummer != null ? verbandsnummer.trim() : "";
	}

	public String getClub() {
		return club != null ? club : "";
	}

	public void setClub(String club) {
		this.club = club;
	}

	public boolean isPunktesammler() {
		return punktesammler;
	}

	public String getBemerkung() {
		return bemerkung != null ? bemerkung : "";
	}

	public Date getGeburtsdatum() {
		return geburtsdatum;
	}

	/**
	 * Übernimmt die mit dem Mitglied geteilten Felder.
	 */
	public void updateFrom(Mitglied m) {
		// Copies only the fields shared with a member; key, Nummer, club, note and birth date stay
		// unchanged.
		nachname = m.getNachname();
		vorname = m.getVorname();
		grad = m.getGrad();
		zusatz = m.getZusatz();
		zusatzIstAnrede = m.zusatzIstAnrede();
		geschlecht = m.getGeschlecht();
		verbandsnummer = m.getVerbandsnummer();
		punktesammler = m.isPunktesammler();
	}

	// Darstellung

	/** Zusatz und Nachname, z.B. "von Berg". */
	public String getNachnameMitZusatz() {
		// trim removes the gap when a part is empty: Zusatz "" and Nachname "Berg" give "Berg".
		return (getZusatz() + " " + getNachname()).trim();
	}

	/**
	 * Anrede, Grad und Name im eingestellten Darstellungsmodus, z.B. "Fr. Dr. A. von Berg". Die Anrede entfällt,
	 * wenn der Zusatz selbst eine Anrede ist oder das Geschlecht unbekannt ist.
	 */
	public String getDarstellung() {
		return darstellung(NamenPreferences.getDarstellungModus(), true, true);
	}

	/**
	 * Darstellung mit höchstens etwa <code>maxLen</code> Zeichen: Es wird die erste der Formen gewählt, die passt:
	 * volle Darstellung, ohne Anrede, ohne Grad, mit Initialen, nur der Nachname mit Zusatz; sonst wird dieser
	 * gekürzt.
	 */
	public String getDarstellung(int maxLen) {
		NamenPreferences.DarstellungModus modus = NamenPreferences.getDarstellungModus();
		// The five forms are tried in order. For example, with maxLen 12, if the full form has 21
		// characters, the one without salutation 17 and the one without degree 13, then the
		// initials form is taken if it has 11.
		String[] formen = { darstellung(modus, true, true), darstellung(modus, false, true),
				darstellung(modus, false, false),
				darstellung(modus.apply(NamenPreferences.VornamenModus.INITIALE), false, false),
				getNachnameMitZusatz() };
		for (String s : formen)
			if (s.length() <= maxLen)
				return s;
		// If no form fits, the last-name form is cut to maxLen characters; a negative maxLen gives
		// "".
		return formen[4].substring(0, Math.max(0, maxLen));
	}

	private String darstellung(NamenPreferences.DarstellungModus modus, boolean mitAnrede, boolean mitGrad) {
		StringBuilder sb = new StringBuilder();
		// Each prefix part brings its own trailing space, and the final trim removes any gap left
		// by an empty formatted name.
		if (mitAnrede && geschlecht != null && !zusatzIstAnrede)
			sb.append(geschlecht.getNamenspraefix()).append(' ');
		if (mitGrad && !getGrad().isEmpty())
			sb.append(getGrad()).append(' ');
		return sb.append(modus.format(getVorname(), getNachname(), getZusatz())).toString().trim();
	}

	/**
	 * Darstellung mit Unterscheidungsmerkmalen in Klammern: Vorname, Club und, wenn gewünscht, die Verbandsnummer.
	 */
	public String getErweiterteDarstellung(boolean mitVerbandsnummer) {
		StringBuilder sb = new StringBuilder();
		// A hint is added only if it is non-empty and not already part of the display. For
		// example, "A. Berg" with first name "Anna" and club "Nord" gives "A. Berg (Anna, Nord)".
		for (String s : new String[] { getVorname(), getClub(), mitVerbandsnummer ? getVerbandsnummer() : "" })
			if (!s.isEmpty() && !getDarstellung().contains(s))
				sb.append(sb.length() > 0 ? ", " : "").append(s);
		return sb.length() > 0 ? getDarstellung() + " (" + sb + ")" : getDarstellung();
	}

	/**
	 * Die Darstellung wird bei jedem Aufruf aus den Einstellungen gebildet; hier werden nur die Vergleicher für eine
	 * geänderte Sprache neu gebildet.
	 */
	public static void updateDarstellung() {
		// Clearing the cache is enough, because the next getNachnameVornameComparator call builds
		// a new comparator.
		nachnameVornameComparator = null;
	}

	@Override
	public String toString() {
		return getDarstellung();
	}

	// Identität

	/**
	 * Zwei Spieler sind identisch, wenn beide Verbandsnummern gleich sind, sonst wenn beide Schlüssel gleich sind,
	 * sonst wenn Nachname, Vorname und Zusatz (ohne Groß-/Kleinschreibung) gleich sind und Grad und Geschlecht sich
	 * nicht widersprechen. Zwei <code>null</code> sind identisch.
	 */
	public static boolean areIdentisch(Spieler s1, Spieler s2) {
		if (s1 == s2)
			return true;
		if (s1 == null || s2 == null)
			return false;
		// When both players have a Verbandsnummer, it decides alone, even if the names differ. If
		// only one has a number, the keys are compared next.
		if (!s1.getVerbandsnummer().isEmpty() && !s2.getVerbandsnummer().isEmpty())
			return s1.getVerbandsnummer().equals(s2.getVerbandsnummer());
		// Two keys decide alone, so players with the same name but different keys are different
		// players.
		if (s1.key != null && s2.key != null)
			return s1.key.equals(s2.key);
		// A missing degree or gender on either side is no contradiction: "Dr." against "" matches,
		// but MAENNLICH against WEIBLICH doesn't.
		return s1.getNachname().equalsIgnoreCase(s2.getNachname())
				&& s1.getVorname().equalsIgnoreCase(s2.getVorname())
				&& s1.getZusatz().equalsIgnoreCase(s2.getZusatz())
				&& (s1.getGrad().isEmpty() || s2.getGrad().isEmpty() || s1.getGrad().equalsIgnoreCase(s2.getGrad()))
				&& (s1.geschlecht == null || s2.geschlecht == null || s1.geschlecht == s2.geschlecht);
	}

	public boolean isIdentisch(Spieler spieler) {
		return areIdentisch(this, spieler);
	}

	/** Liefert den ersten zum Spieler identischen Spieler der Sammlung oder <code>null</code>. */
	public static Spieler getIdentischenSpieler(Collection<? extends Spieler> spielerColl, Spieler spieler) {
		// Linear search in iteration order; a null spieler matches only a null element.
		for (Spieler s : spielerColl)
			if (areIdentisch(s, spieler))
				return s;
		return null;
	}

	public static boolean containsIdentischenSpieler(Collection<? extends Spieler> spielerColl, Spieler spieler) {
		return getIdentischenSpieler(spielerColl, spieler) != null;
	}

	// Sortierung

	public static Comparator<Spieler> getNachnameVornameComparator() {
		// Built on first use with the current language's collator and reused until
		// updateDarstellung.
		if (nachnameVornameComparator == null) {
			Collator collator = Sprache.forLocale().getCollator();
			// Sorts by Nachname, then Zusatz, then Vorname, each through the collator, so case and
			// accent order follow the language.
			nachnameVornameComparator = Comparator.comparing(Spieler::getNachname, collator)
					.thenComparing(Spieler::getZusatz, collator).thenComparing(Spieler::getVorname, collator);
		}
		return nachnameVornameComparator;
	}

	@Override
	public int compareTo(Spieler s) {
		// Can return 0 for players that areIdentisch tells apart, such as equal names with
		// different Verbandsnummern.
		return getNachnameVornameComparator().compare(this, s);
	}

	// Punktesammler

	/** Voreinstellung für neue Spieler, vom Masterpunktsystem des Landes; ohne ein solches <code>false</code>. */
	public static boolean getVoreinstellungMPSammler() {
		// Gives false when there are no country settings or no master point system.
		return masterpunktsystem().map(Masterpunktsystem::getVoreinstellungMPSammler).orElse(false);
	}

	/**
	 * Wert, den das Masterpunktsystem für alle Spieler vorschreibt, oder <code>null</code>, wenn die Wahl frei
	 * ist.
	 */
	public static Boolean getObligatorischerWertMPSammler() {
		return masterpunktsystem().map(Masterpunktsystem::getObligatorischerWertMPSammler).orElse(null);
	}

	private static java.util.Optional<Masterpunktsystem> masterpunktsystem() {
		// Without country settings, the master point system is not asked at all and the result is
		// empty.
		return PelmeTra.getLaendereinstellung() != null ? PelmeTra.getMasterpunktsystem() : java.util.Optional.empty();
	}
}
