/*
 * Builds a member file with three members whose entry and leaving dates differ, and checks the
 * value the factory builds for a reference day. The checks cover which members are listed, their
 * order and running number, the name form, the salutation, and the text for membership time and
 * address. PelmeTraFelder sets a default Spielerkartei for the duration of the try block. The
 * finally block removes the "layout" preferences node that writeToPreferences filled.
 */
package de.pelmetra.generation.verwaltung.value;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.generation.style.MitgliederlisteStyle;
import de.pelmetra.generation.style.MitgliederlisteStyle.Namensdarstellung;
import de.pelmetra.generation.style.MitgliederlisteStyle.Sortierung;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spielerkartei;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MitgliederlisteValueFactoryTest {

	/**
	 * The new member is not kept by callers: the test relies on the kartei listing it once it has
	 * been built with k. A null date stays null, and any other date must be given as yyyy-mm-dd
	 * for Date.valueOf.
	 */
	private static Mitglied mitglied(Mitgliederkartei k, String name, String vorname, String grad, Geschlecht g, String nr,
			String eintritt, String austritt, boolean erst, String strasse, String plz, String ort) {
		return new Mitglied(k, null, name, vorname, grad, "", false, g, nr, null, eintritt == null ? null : Date.valueOf(eintritt),
				austritt == null ? null : Date.valueOf(austritt), erst, false, strasse, plz, ort, "", "", Map.of());
	}

	/**
	 * One text per listed member, so a single assertion checks the number, salutation, name,
	 * membership number, membership time and address together.
	 */
	private static List<String> zeilen(MitgliederlisteValue v) {
		return Arrays.stream(v.mitglieder)
				.map(m -> m.lfdNr + " " + m.anrede + " " + m.name + " " + m.verbandsnummer + " | " + m.mitgliedschaftsdauer + " | " + m.adresse)
				.toList();
	}

	@Test
	void mitgliederAmStichtagInDerGewaehltenSortierungUndNamensdarstellung() throws Exception {
		try (PelmeTraFelder felder = new PelmeTraFelder().set("defaultSpielerkartei", new Spielerkartei())) {
			Mitgliederkartei kartei = new Mitgliederkartei();
			kartei.setClub("BC Bonn");
			// Muster joined in 2020 and has not left; Albers has no entry date and leaves at the
			// end of 2030; Zeller was a member from 2010 to 2020. Only Muster and Zeller have the
			// fourth-from-last flag set.
			mitglied(kartei, "Muster", "Max", "Dr.", Geschlecht.MAENNLICH, "30", "2020-01-01", null, true, "Weg 1", "53111", "Bonn");
			mitglied(kartei, "Albers", "Anna", "", Geschlecht.WEIBLICH, "200", null, "2030-12-31", false, "", "", "Köln");
			mitglied(kartei, "Zeller", "Zoe", "", null, "5", "2010-01-01", "2020-12-31", true, "", "", "");
			MitgliederlisteStyle style = MitgliederlisteStyle.getDefault();
			style.sortierung = Sortierung.VERBANDSNUMMER;
			style.namensdarstellung = Namensdarstellung.GRAD_VORNAME_ZUSATZ_NACHNAME;
			// Written and then read back, so the first create call uses the sort order and name
			// form as they come out of the preferences.
			style.writeToPreferences();
			style = MitgliederlisteStyle.getDefault();
			String herr = NamenPreferences.getHerr(), frau = NamenPreferences.getFrau();

			// by number (30 before 200), first name first; whoever left before the day is not listed
			MitgliederlisteValue v = new MitgliederlisteValueFactory().create(kartei, Date.valueOf("2026-06-01"), false, false,
					style.sortierung, style.namensdarstellung);
			assertEquals("BC Bonn 01.06.2026", v.club + " " + v.stichtag);
			// The membership time reads "Seit" with only an entry date and "Bis" with only a
			// leaving date. The address leaves out empty parts, so Albers shows just the town.
			assertEquals(List.of("1 " + herr + " Dr. Max Muster 30 | Seit 01.01.2020 | Weg 1, 53111 Bonn",
					"2 " + frau + " Anna Albers 200 | Bis 31.12.2030 | Köln"), zeilen(v));
			// the default style: by name, surname first; only first members
			v = new MitgliederlisteValueFactory().create(kartei, Date.valueOf("2026-06-01"), false, false, Sortierung.NAME,
					Namensdarstellung.NACHNAME_GRAD_VORNAME_ZUSATZ);
			// Sorted by surname, with the grade placed after the comma and before the first name.
			assertEquals(List.of("Albers, Anna", "Muster, Dr. Max"), Arrays.stream(v.mitglieder).map(m -> m.name).toList());
			// With the flag true on 2015-06-01, Muster is left out because he joined in 2020, and
			// Albers because her flag is false; only Zeller remains.
			v = new MitgliederlisteValueFactory().create(kartei, Date.valueOf("2015-06-01"), true, false, Sortierung.NAME,
					Namensdarstellung.GRAD_ZUSATZ_NACHNAME_VORNAME);
			// Zeller has no gender, so the salutation is empty and two spaces follow "1". Both
			// dates give "from - to", and with an empty address the line ends in "| ".
			assertEquals(List.of("1  Zeller, Zoe 5 | 01.01.2010 - 31.12.2020 | "), zeilen(v));
		} finally {
			PelmeTraPreferences.node("layout").removeNode();
		}
	}
}
