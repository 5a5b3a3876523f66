/*
 * A numbered entry with two player slots. The number and the individual and regular flags are
 * fixed at construction; the players, the Fehlpaar flag and the rating flag can change later.
 * Array, stream, iterator and Pair views read the slots at call time; stream, iterator and
 * toLongString skip empty slots.
 */
package de.pelmetra.turnier;

import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A numbered pair with up to two players. An individual player is a Paar with only spieler1 (see
 * {@link #Paar(int, Spieler)}). A Fehlpaar is the sit-out dummy of a movement; a non-regular pair
 * (a team's unknown pair) stands in until the line-up is known.
 */
public class Paar implements Teilnehmer, Iterable<Spieler> {

	private final int nummer;
	private final boolean einzelspieler;
	private final boolean regulaer;
	private Spieler spieler1;
	private Spieler spieler2;
	private boolean fehlpaar;
	private boolean ohneRatingWertung;

	public Paar(int nummer, Spieler spieler1, Spieler spieler2) {
		this(nummer, spieler1, spieler2, false, true);
	}

	/** An individual player. */
	public Paar(int nummer, Spieler spieler) {
		this(nummer, spieler, null, true, true);
	}

	/** A pair without players; with regulaer false it stands for an unknown pair. */
	public Paar(int nummer, boolean regulaer) {
		this(nummer, null, null, false, regulaer);
	}

	/**
	 * All public constructors end here; only the individual player constructor sets einzelspieler,
	 * and it always leaves spieler2 null.
	 */
	private Paar(int nummer, Spieler spieler1, Spieler spieler2, boolean einzelspieler, boolean regulaer) {
		this.nummer = nummer;
		this.spieler1 = spieler1;
		this.spieler2 = spieler2;
		this.einzelspieler = einzelspieler;
		this.regulaer = regulaer;
	}

	@Override
	public int getNummer() {
		return nummer;
	}

	public Spieler getSpieler1() {
		return spieler1;
	}

	public Spieler getSpieler2() {
		return spieler2;
	}

	public void setSpieler(Spieler spieler1, Spieler spieler2) {
		this.spieler1 = spieler1;
		this.spieler2 = spieler2;
	}

	public Pair<Spieler, Spieler> getSpieler() {
		// A new Pair on each call; it does not follow later setSpieler calls.
		return new Pair<>(spieler1, spieler2);
	}

	/** Always two slots; an empty slot is null. */
	public Spieler[] getSpielerArray() {
		return new Spieler[] {spieler1, spieler2};
	}

	/** The players present, without empty slots. */
	public Stream<Spieler> stream() {
		return Arrays.stream(getSpielerArray()).filter(Objects::nonNull);
	}

	@Override
	public Iterator<Spieler> iterator() {
		return stream().iterator();
	}

	public boolean containsSpieler(Spieler spieler) {
		// null is never contained; players are matched with isIdentisch rather than equals.
		return spieler != null && stream().anyMatch(spieler::isIdentisch);
	}

	public boolean isEinzelspieler() {
		return einzelspieler;
	}

	public boolean isFehlpaar() {
		return fehlpaar;
	}

	public void setFehlpaar(boolean fehlpaar) {
		this.fehlpaar = fehlpaar;
	}

	/** Neither a Fehlpaar nor a stand-in for an unknown pair. */
	public boolean isRegulaer() {
		// A pair built as regular still counts as non-regular once it is marked as Fehlpaar.
		return regulaer && !fehlpaar;
	}

	/** All seats of the entry have a player. */
	public boolean isVollstaendig() {
		// An individual player needs only spieler1, a pair both: a pair with just spieler1 is
		// incomplete, an individual player with it is complete.
		return spieler1 != null && (einzelspieler || spieler2 != null);
	}

	/** No player is named. */
	public boolean isUnbenannt() {
		return spieler1 == null && spieler2 == null;
	}

	public boolean isOhneRatingWertung() {
		return ohneRatingWertung;
	}

	public void setOhneRatingWertung(boolean ohneRatingWertung) {
		this.ohneRatingWertung = ohneRatingWertung;
	}

	@Override
	public String toString() {
		return Integer.toString(nummer);
	}

	/** Number and names, e.g. "12  Meier - Schulze". */
	public String toLongString() {
		// One player gives his name alone; two are joined by " - ".
		String namen = stream().map(Spieler::getDarstellung).reduce((a, b) -> a + " - " + b).orElse("");
		// Without any player this falls back to the bare number, e.g. "12".
		return namen.isEmpty() ? toString() : nummer + "  " + namen;
	}
}
