/*
 * Checks PlayedContract scoring and parsing, and Card.parse. A contract is written as declarer,
 * level, denomination, an optional x or xx, and =, +n or -n. Scores are seen from North-South for
 * the given vulnerability, so a contract made by East or West counts negative.
 */
package de.pelmetra.bridge;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class PlayedContractTest {

	/**
	 * Parses in English and scores the contract for the given vulnerability.
	 */
	private static int score(String contract, Vulnerability v) {
		return PlayedContract.parse(contract, Locale.ENGLISH).getScore(v);
	}

	@Test
	void scoresMadeContracts() {
		assertAll(() -> assertEquals(420, score("N4S=", Vulnerability.NONE)), // Vollspiel
				() -> assertEquals(620, score("N 4 S =", Vulnerability.NS)),
				() -> assertEquals(-630, score("E3NT+1", Vulnerability.ALL)), // Ost/West schreibt
				() -> assertEquals(110, score("S2H=", Vulnerability.EW)), // Teilkontrakt
				() -> assertEquals(980, score("N6S=", Vulnerability.EW)), // Kleinschlemm
				() -> assertEquals(2220, score("N7NT=", Vulnerability.NS)), // Großschlemm in Gefahr
				() -> assertEquals(140, score("S1Cx=", Vulnerability.NONE)), // Schikane 50
				() -> assertEquals(230, score("S1Cxx=", Vulnerability.NONE)), // Schikane 100
				() -> assertEquals(990, score("S4Hx+1", Vulnerability.NS)), // kontrierter Überstich in Gefahr
				() -> assertEquals(1080, score("N4Sxx+1", Vulnerability.NONE))); // 480 + 300 + 200 + 100
	}

	@Test
	void scoresDefeatedContracts() {
		assertAll(() -> assertEquals(-100, score("N3NT-2", Vulnerability.EW)),
				() -> assertEquals(-200, score("N3NT-2", Vulnerability.NS)),
				() -> assertEquals(500, score("W4Hx-3", Vulnerability.NS)), // nicht in Gefahr: 100, 300, 500
				() -> assertEquals(800, score("W4Hx-4", Vulnerability.NONE)),
				() -> assertEquals(800, score("W4Hx-3", Vulnerability.EW)), // in Gefahr: 200, 500, 800
				() -> assertEquals(-400, score("N2Sxx-1", Vulnerability.ALL)),
				() -> assertEquals(0, PlayedContract.PASS.getScore(Vulnerability.ALL)));
	}

	@Test
	void parsesByLocale() {
		Locale de = Locale.GERMAN;
		// The last constructor argument is tricks taken, so 3NT down 2 is 7 tricks. German input
		// uses O for East and SA for no trump.
		assertAll(() -> assertEquals(new PlayedContract(Direction.EAST, 3, Denomination.NOTRUMP, Risk.UNDOUBLED, 7),
				PlayedContract.parse("O3SA-2", de)),
				() -> assertEquals(new PlayedContract(Direction.SOUTH, 4, Denomination.SPADES, Risk.DOUBLED, 10),
						PlayedContract.parse("4PxS=", de)),
				() -> assertEquals(PlayedContract.PASS, PlayedContract.parse("passe", de)),
				() -> assertNull(PlayedContract.parse("N4S+4", Locale.ENGLISH)), // 14 Stiche
				() -> assertNull(PlayedContract.parse("4S=", Locale.ENGLISH)), // ohne Alleinspieler
				() -> assertEquals(new Card(Suit.HEARTS, Rank.TEN), Card.parse("H10", new Locale("en", "", "bridgemate"))),
				() -> assertEquals(new Card(Suit.DIAMONDS, Rank.QUEEN), Card.parse("KD", de)),
				() -> assertNull(Card.parse("", de)));
	}
}
