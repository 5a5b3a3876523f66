/*
 * Enumerates the supported countries, each bundling its federation's player list, number label,
 * masterpoint system, rulebooks and locale. Callers look a country up by code with
 * getLaendereinstellung, then ask it for the rulebook valid on a date or for its masterpoint
 * system, which is created once per constant and cached. Constants override only what differs; the
 * base supplies a single general rulebook and no settings panel.
 */
package de.pelmetra.locale;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.de.DBVLoginPanel;
import de.pelmetra.locale.de.TO2020;
import de.pelmetra.locale.de.TO2022;
import de.pelmetra.locale.de.TO2026;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.io.File;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Ländereinstellung: Verband mit seiner Kartei und Nummernbezeichnung, Masterpunktsystem und Sprache.
 */
public enum Laendereinstellung {

	DE("DE", Locale.GERMANY) {
		@Override
		public String toString() {
			return Locale_DE.GERMANY();
		}

		@Override
		public String getVerbandsnrBez() {
			// Every colon is stripped from the localized label, so only the bare designation is
			// returned.
			return Locale_DE.DBV_NUMBER().replace(":", "");
		}

		@Override
		protected Masterpunktsystem createMasterpunktsystem() {
			return new CPSystem();
		}

		@Override
		protected List<Reglement> getReglements() {
			// Order in this list does not matter, because getReglement chooses by validity date
			// and not by position.
			return List.of(new TO2020(), new TO2022(), new TO2026());
		}

		/** Die gespeicherte DBV-Kartei (<code>Verbandskartei.xml</code>), ohne sie eine leere. */
		@Override
		public Verbandskartei getVerbandskartei() throws Exception {
			File file = new File(PelmeTra.getVerwaltungDir(), Verbandskartei_DE.FILE_NAME);
			// Only a missing file falls back to the empty list; reading an existing file goes
			// through the factory, and anything it throws leaves through the method's throws
			// clause.
			return new Verbandskartei_DE(file.exists() ? new SpielerkarteiXMLFactory().buildFromFile(file).getSpieler()
					: List.of());
		}

		@Override
		public KonfigurationsPanel getKonfigurationsPanel() {
			return new DBVLoginPanel();
		}
	},

	/**
	 * Switzerland keeps the base defaults: the single general rulebook and no settings panel.
	 */
	CH("CH", new Locale("de", "CH")) {
		@Override
		public String toString() {
			return "Schweiz";
		}

		@Override
		public String getVerbandsnrBez() {
			return "FSB-Nr.";
		}

		@Override
		protected Masterpunktsystem createMasterpunktsystem() {
			return new CH_MPSystem();
		}

		/** Die Verbandsliste <code>Verbandskartei.csv</code> des Verwaltungsverzeichnisses, ohne sie eine leere. */
		@Override
		public Verbandskartei getVerbandskartei() throws Exception {
			return new Verbandskartei("Verbandskartei.csv");
		}
	};

	/**
	 * Einstellungsseite des Landes in den Programmeinstellungen.
	 */
	public abstract static class KonfigurationsPanel extends JPanel {
		public abstract void einstellungenSpeichern();
	}

	private final String kuerzel;
	private final Locale locale;
	/**
	 * Null until the first call of getMasterpunktsystem; because enum constants exist once, every
	 * caller then shares this one instance.
	 */
	private Masterpunktsystem masterpunktsystem;

	Laendereinstellung(String kuerzel, Locale locale) {
		this.kuerzel = kuerzel;
		this.locale = locale;
	}

	public String getKuerzel() {
		return kuerzel;
	}

	public Locale getLocale() {
		return locale;
	}

	/** Bezeichnung der Verbandsnummer, z.B. "DBV-Nr.". */
	public abstract String getVerbandsnrBez();

	protected abstract Masterpunktsystem createMasterpunktsystem();

	/**
	 * Synchronized so that concurrent first calls still create only one system per country.
	 */
	public synchronized Masterpunktsystem getMasterpunktsystem() {
		if (masterpunktsystem == null)
			masterpunktsystem = createMasterpunktsystem();
		return masterpunktsystem;
	}

	/** Die Regelwerke des Landes; ohne eigene das allgemeine. */
	protected List<Reglement> getReglements() {
		return List.of(new Reglement());
	}

	/** Das am Datum gültige Regelwerk; vor dem ersten das erste. */
	public Reglement getReglement(LocalDate datum) {
		// Each call builds new rulebook objects for DE and for the default list, so results should
		// be compared by their validity date rather than by identity.
		List<Reglement> reglements = getReglements();
		// Example: with rulebooks valid from A < B < C and a date between B and C, the filter
		// keeps A and B and max picks B; a date before A passes none, so the fallback returns A.
		// The general rulebook starts at LocalDate.MIN and always passes. An empty list would make
		// the final get() throw.
		return reglements.stream().filter(r -> !r.getGueltigAb().isAfter(datum))
				.max(Comparator.comparing(Reglement::getGueltigAb))
				.orElseGet(() -> reglements.stream().min(Comparator.comparing(Reglement::getGueltigAb)).get());
	}

	/** Die Kartei des Verbands; <code>null</code>, wenn das Land keine hat. */
	public abstract Verbandskartei getVerbandskartei() throws Exception;

	/** Einstellungsseite des Landes oder <code>null</code>. */
	public KonfigurationsPanel getKonfigurationsPanel() {
		return null;
	}

	/** Liefert die Ländereinstellung zum Kürzel (ohne Beachtung der Groß-/Kleinschreibung) oder <code>null</code>. */
	public static Laendereinstellung getLaendereinstellung(String kuerzel) {
		// Comparison ignores case, so "de" and "DE" both give DE; a null or unknown code matches
		// nothing and yields null.
		for (Laendereinstellung l : values())
			if (l.kuerzel.equalsIgnoreCase(kuerzel))
				return l;
		return null;
	}
}
