/*
 * Saves a player index and a member index to files and reads them back through their XML
 * factories. Checks how members link to players and pass their edits on, and how player names are
 * split and matched. PelmeTraFelder sets program-wide values such as verwaltungDir and
 * defaultSpielerkartei and is closed after each test.
 */
package de.pelmetra.verwaltung;

import static de.pelmetra.verwaltung.Geschlecht.MAENNLICH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.xml.verwaltung.MitgliederkarteiXMLFactory;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KarteienTest {

	/**
	 * A fresh directory per test, set as verwaltungDir so that saved files land there.
	 */
	@TempDir
	File dir;
	private final PelmeTraFelder felder = new PelmeTraFelder();

	@AfterEach
	void aufraeumen() throws Exception {
		felder.close();
	}

	/**
	 * Joins every field that must survive the file into one line per player, so a single list
	 * comparison covers all of them.
	 */
	private static List<String> inhalt(Spielerkartei kartei) {
		return kartei.getSpieler().stream().map(s -> s.getKey() + " " + s.getErweiterteDarstellung(true) + " "
				+ s.getNummer() + s.isPunktesammler() + s.getBemerkung() + s.getGeburtsdatum()).toList();
	}

	/**
	 * Every member gets the federation number 123456 and entry date new Date(0). The constructor
	 * alone puts the member into the index, as the read-back list and getMitglied show.
	 */
	private static Mitglied mitglied(Mitgliederkartei kartei, String nachname, Map<String, Object> felder) {
		return new Mitglied(kartei, null, nachname, "Hans", "", "", false, MAENNLICH, "123456", null, new Date(0), null,
				true, true, "Weg 1", "50667", "Köln", "", "", felder);
	}

	@Test
	void spielerUndMitgliederkarteiGeschriebenUndGelesen() throws Exception {
		// Must be set before speichern, which writes the file name inside this directory, where
		// the read below finds it.
		felder.set("verwaltungDir", dir);
		Spielerkartei spielerkartei = new Spielerkartei();
		spielerkartei.setFileName("Spielerkartei.r7k");
		spielerkartei.addSpieler(new Spieler("Fr. Dr. Anna von Berg"));
		// The angle brackets and & in the club name test the file's escaping.
		spielerkartei.addSpieler(new Spieler(null, "Meier", "Hans", "", "", false, MAENNLICH, "17", "123456",
				"BC <Köln> & Co", true, "Gast", new Date(0)));
		spielerkartei.speichern();
		Spielerkartei gelesen = new SpielerkarteiXMLFactory().buildFromFile(new File(dir, "Spielerkartei.r7k"));
		assertEquals(inhalt(spielerkartei), inhalt(gelesen));
		// Members built from here on look up their player in this read index, which the last check
		// relies on.
		felder.set("defaultSpielerkartei", gelesen);

		Mitgliederkartei mitgliederkartei = new Mitgliederkartei();
		mitgliederkartei.setFileName("Mitgliederkartei.r7mg");
		mitgliederkartei.setClub("BC Köln");
		// Free fields: Beitrag holds a number, and Stufe holds one of A or B.
		mitgliederkartei.getFreieFelder().put("Beitrag", new FreifeldTyp(FreifeldTyp.Art.ZAHL));
		mitgliederkartei.getFreieFelder().put("Stufe", new FreifeldTyp("A", "B"));
		// The number is given with a German comma and comes back as the BigDecimal 12.50.
		Mitglied meier = mitglied(mitgliederkartei, "Meier", Map.of("Beitrag", "12,50", "Stufe", "B"));
		mitgliederkartei.speichern();
		Mitgliederkartei mg = new MitgliederkarteiXMLFactory().buildFromFile(new File(dir, "Mitgliederkartei.r7mg"));
		Mitglied m = mg.getMitglieder().get(0);
		// All values sit in one list, so a failure shows every difference at once. The address
		// joins street, postcode and town as Weg 1, 50667 Köln.
		assertEquals(List.of("BC Köln", "Meier, Hans", meier.getKey(), new BigDecimal("12.50"), "B", new Date(0),
				"Weg 1, 50667 Köln", true), List.of(mg.getClub(), m.toString(), m.getKey(), m.getFreiesFeld("Beitrag"),
						m.getFreiesFeld("Stufe"), m.getEintrittsdatum(), m.getAnschrift(), m.isErstmitglied()));
		// Lookup by key returns the very instance that was read.
		assertSame(m, mg.getMitglied(m.getKey()));
		// The read member is linked to the player with the same federation number.
		assertSame(gelesen.getSpielerFuerVerbandsnummer("123456"), m.getSpieler());
	}

	@Test
	void mitgliedskarteVerknuepftSpielerUndGibtAenderungenWeiter() throws Exception {
		Spielerkartei spielerkartei = new Spielerkartei();
		// hans1 and hans2 hold the same data and the federation number 123456, which the helper
		// gives every member.
		Spieler hans1 = new Spieler(null, "Meier", "Hans", "", "", false, MAENNLICH, null, "123456", "", false, null, null);
		Spieler hans2 = new Spieler(null, "Meier", "Hans", "", "", false, MAENNLICH, null, "123456", "", false, null, null);
		Spieler eva = new Spieler("Fr. Eva Schulz");
		List.of(hans1, hans2, eva).forEach(spielerkartei::addSpieler);
		felder.set("defaultSpielerkartei", spielerkartei);
		Mitgliederkartei kartei = new Mitgliederkartei();

		// ein Spieler gehört zu höchstens einer Karte: die zweite Karte erhält den zweiten Spieler
		Mitglied m1 = mitglied(kartei, "Meier", Map.of());
		Mitglied m2 = mitglied(kartei, "Meier", Map.of());
		assertSame(hans1, m1.getSpieler());
		assertSame(hans2, m2.getSpieler());
		// No player matches a member named Müller, so it stays unlinked.
		assertNull(mitglied(kartei, "Müller", Map.of()).getSpieler());

		// Each setter passes its change on to hans1, and the surname is trimmed; hans2 keeps its
		// old data.
		m1.setNachname(" Meyer ");
		m1.setGrad("Dr.");
		m1.setVerbandsnummer("654321");
		m1.setPunktesammler(false);
		// The extended form adds Hr. from the gender and the grade, then the first name and the
		// new federation number in brackets.
		assertEquals("Hr. Dr. Meyer (Hans, 654321)", hans1.getErweiterteDarstellung(true));
		assertFalse(hans1.isPunktesammler());
		assertEquals("Hr. Meier", hans2.getDarstellung());

		// A member made from an existing player takes over that player's key.
		Mitglied m3 = new Mitglied(kartei, eva);
		m3.setVorname("Eva Maria");
		assertSame(m3, kartei.getMitglied(eva.getKey()));
		assertEquals("Fr. Schulz (Eva Maria)", eva.getErweiterteDarstellung(true));
		// Two members made from the same player count as identical.
		assertTrue(m3.isIdentisch(new Mitglied(kartei, eva)));
	}

	@Test
	void namenUndIdentitaet() {
		Spieler anna = new Spieler("Fr. Dr. Anna von Berg");
		Spieler graf = new Spieler("Prof. Dr. Karl Graf von Hohenau jun.");
		// The single string is split into salutation, grade, first name, particle and surname. Fr.
		// sets WEIBLICH, and the display drops the first name.
		assertEquals(List.of("Berg", "Anna", "von", "Dr.", Geschlecht.WEIBLICH, false, "Fr. Dr. von Berg"), List.of(
				anna.getNachname(), anna.getVorname(), anna.getZusatz(), anna.getGrad(), anna.getGeschlecht(),
				anna.zusatzIstAnrede(), anna.getDarstellung()));
		// ein Adelstitel zeigt das Geschlecht an und ersetzt die Anrede
		assertEquals(List.of("Hohenau jun.", "Karl", "Graf von", "Prof. Dr.", MAENNLICH, true,
				"Prof. Dr. Graf von Hohenau jun."), List.of(graf.getNachname(), graf.getVorname(), graf.getZusatz(),
						graf.getGrad(), graf.getGeschlecht(), graf.zusatzIstAnrede(), graf.getDarstellung()));
		// With a comma, the surname comes first.
		assertEquals(List.of("Berg", "Anna"), List.of(new Spieler("Berg, Anna").getNachname(),
				new Spieler("Berg, Anna").getVorname()));

		// Namen ohne Groß-/Kleinschreibung; Grad und Geschlecht zählen nur, wenn beide sie haben
		assertTrue(Spieler.areIdentisch(anna, new Spieler("ANNA von berg")));
		// Hr. and Fr. differ, so the two players are not identical.
		assertFalse(Spieler.areIdentisch(anna, new Spieler("Hr. Anna von Berg")));
		// The grades Prof. and Dr. differ, so the two players are not identical.
		assertFalse(Spieler.areIdentisch(anna, new Spieler("Prof. Anna von Berg")));
		// Verbandsnummern entscheiden allein, wenn beide eine haben
		Spieler nr1 = new Spieler(null, "Berg", "Anna", "", "von", false, null, null, "1", "", false, null, null);
		Spieler nr2 = new Spieler(null, "Berg", "Anna", "", "von", false, null, null, "2", "", false, null, null);
		// anna has no federation number, so the names decide.
		assertTrue(Spieler.areIdentisch(anna, nr1));
		// The names are equal but the numbers differ, so the two players are not identical.
		assertFalse(Spieler.areIdentisch(nr1, nr2));
		// Same number but a different name: the two players are identical.
		assertTrue(Spieler.areIdentisch(nr1, new Spieler(null, "X", "", "", "", false, null, null, "1", "", false,
				null, null)));
	}
}
