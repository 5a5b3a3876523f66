/*
 * Holds a team's number, optional name and registered pairs, and derives each pair's number from
 * the team number. Two placeholder pairs for unknown players exist from construction. Pairs can
 * only be added, so the k-th pair keeps 100 * k + team number for good. Lookup by number also
 * finds the placeholders, while lookup by players searches only the registered pairs.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Teilnehmer;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ein Team mit seinen gemeldeten Paaren. Paar k (ab 1) hat die Nummer 100 * k + Teamnummer; die
 * Platzhalter für ein unbekanntes Nord/Süd- bzw. Ost/West-Paar haben 9800 bzw. 9900 + Teamnummer.
 */
public class Team implements Teilnehmer {

	/**
	 * Laufende Nummer eines Spielers im Team (ab 0). Als Zahl (z.B. für Bridgemate) ist sie
	 * 100 * (spielerIndex + 1) + Teamnummer.
	 */
	public record TeamSpielerNummer(int teamnummer, int spielerIndex) {

		/**
		 * Splits a player number back into its parts, e.g. 307 into team 7 and index 2. This
		 * mirrors getNr only while the team number is below 100.
		 */
		public TeamSpielerNummer(int nr) {
			this(nr % 100, nr / 100 - 1);
		}

		public int getNr() {
			return 100 * (spielerIndex + 1) + teamnummer;
		}
	}

	private final int nummer;
	private String name;
	private final List<Paar> paare = new ArrayList<>();
	private final Paar unbekanntesNordSuedPaar;
	private final Paar unbekanntesOstWestPaar;

	public Team(int nummer) {
		this.nummer = nummer;
		// The placeholders are never put into paare, so getPaare, getSpieler and containsSpieler
		// leave them out.
		unbekanntesNordSuedPaar = new Paar(9800 + nummer, false);
		unbekanntesOstWestPaar = new Paar(9900 + nummer, false);
	}

	@Override
	public int getNummer() {
		return nummer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Paar> getPaare() {
		return Collections.unmodifiableList(paare);
	}

	/** Meldet ein weiteres Paar des Teams. */
	public Paar addPaar(Spieler spieler1, Spieler spieler2) {
		// The number comes from the list size before adding, so the third pair of team 7 gets 307.
		Paar paar = new Paar(100 * (paare.size() + 1) + nummer, spieler1, spieler2);
		paare.add(paar);
		return paar;
	}

	/** Das Paar mit dieser Nummer, auch ein Platzhalter; null, wenn es keines ist. */
	public Paar getPaar(int paarnummer) {
		if (paarnummer == unbekanntesNordSuedPaar.getNummer()) {
			return unbekanntesNordSuedPaar;
		}
		if (paarnummer == unbekanntesOstWestPaar.getNummer()) {
			return unbekanntesOstWestPaar;
		}
		return paare.stream().filter(p -> p.getNummer() == paarnummer).findFirst().orElse(null);
	}

	/** Das gemeldete Paar aus genau diesen beiden Spielern (in beliebiger Reihenfolge), sonst null. */
	public Paar getPaar(Spieler spieler1, Spieler spieler2) {
		if (spieler1 == null || spieler2 == null) {
			return null;
		}
		// Both players must sit in the same pair and must not be the identical player, so passing
		// one player twice yields null.
		return paare.stream().filter(p -> p.containsSpieler(spieler1) && p.containsSpieler(spieler2)
				&& !spieler1.isIdentisch(spieler2)).findFirst().orElse(null);
	}

	/** Alle Spieler der gemeldeten Paare, ohne Doppelte; eine veränderbare Kopie. */
	public List<Spieler> getSpieler() {
		List<Spieler> spieler = new ArrayList<>();
		for (Paar paar : paare) {
			// Keeps the first occurrence of each player in pair order, judged by
			// Spieler.containsIdentischenSpieler rather than equals.
			paar.stream().filter(s -> !Spieler.containsIdentischenSpieler(spieler, s)).forEach(spieler::add);
		}
		return spieler;
	}

	public boolean containsSpieler(Spieler spieler) {
		return paare.stream().anyMatch(p -> p.containsSpieler(spieler));
	}

	public Paar getUnbekanntesNordSuedPaar() {
		return unbekanntesNordSuedPaar;
	}

	public Paar getUnbekanntesOstWestPaar() {
		return unbekanntesOstWestPaar;
	}

	@Override
	public String toString() {
		// A null or empty name falls back to the localized team term plus the number, e.g. Team 7.
		return name != null && !name.isEmpty() ? name : BridgeTerms.TEAM() + " " + nummer;
	}
}
