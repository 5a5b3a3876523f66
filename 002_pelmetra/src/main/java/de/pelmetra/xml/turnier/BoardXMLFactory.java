/*
 * Turns a board of a board series into one Board element and back. writeXML writes the number,
 * then only the optional values that differ from what reading assumes, then pair-number swaps,
 * pairings and team results. The two score and kontrakt overloads encode values as compact strings
 * and parse them back. getResult needs the enclosing Boardserie as parent and reuses or creates
 * the board there. It applies all changes between beginBulkOperation and endBulkOperation, and
 * paarung merges each stored pairing into whatever the board already holds at that round, table
 * and section.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ein Board einer Boardserie mit seinen Paarungen (Score, Kontrakt, Ausspiel), den Paarnummerntauschen, den von
 * Hand gesetzten Teamergebnissen und einer abweichenden Gefahrenlage. Beim Einlesen erhält die Paarung am selben
 * Tisch derselben Runde die gespeicherten Werte; fehlt sie, wird die gespeicherte Paarung hinzugefügt.
 */
public class BoardXMLFactory extends XMLFactory<Board> {

	public static final String ROOT = "Board";
	static final String NUMMER = "Nummer", GEFAHRENLAGE = "Gefahrenlage", BEHALTEN = "Behalten", PAARUNG = "Paarung",
			NS = "NS", OW = "OW", ABTEILUNG = "Abteilung", RUNDE = "Runde", URSPRUNGSRUNDE = "Ursprungsrunde",
			TISCH = "Tisch", SCORE = "Score", KONTRAKT = "Kontrakt", AUSSPIEL = "Ausspiel", ZWEIFELHAFT = "Zweifelhaft",
			SCOREGRUPPE = "Scoregruppe", TAUSCH = "Tausch", VON = "Von", NACH = "Nach", TEAMERGEBNIS = "Teamergebnis",
			TEAM = "Team", WERT = "Wert", PASS = "PASS";

	/**
	 * Optional values are passed as null when they need not be stored: the vulnerability when it
	 * equals the standard one for the board number, Behalten unless it is set, and, per pairing,
	 * Ursprungsrunde when it equals Runde and Scoregruppe when it is 0 or less; reading restores
	 * these defaults.
	 */
	public static void writeXML(XMLCodeGenerator cg, Board board) {
		Vulnerability gefahrenlage = board.getGefahrenlage();
		cg.printlnTag(ROOT, TurnierXML.attr(cg, NUMMER, board.getNummer(),
				GEFAHRENLAGE, gefahrenlage != Vulnerability.getVulnerability(board.getNummer()) ? gefahrenlage.name() : null,
				BEHALTEN, TurnierXML.wennWahr(board.isKeepWhenEmpty())));
		for (Map.Entry<Integer, Integer> t : board.getPaarnummernTausche().entrySet())
			TurnierXML.element(cg, TAUSCH, VON, t.getKey(), NACH, t.getValue());
		// The lead is written as suit name, a space, then rank name, which paarung splits back at
		// the space.
		for (Paarung p : board.getPaarungen())
			TurnierXML.element(cg, PAARUNG, NS, p.getNordSued(), OW, p.getOstWest(), ABTEILUNG, p.getAbteilung(),
					RUNDE, p.getRunde(), URSPRUNGSRUNDE, p.getUrsprungsrunde() != p.getRunde() ? p.getUrsprungsrunde() : null,
					TISCH, p.getTisch(), SCORE, score(p.getScore()), KONTRAKT, kontrakt(p.getKontrakt()),
					AUSSPIEL, p.getAusspiel() != null ? p.getAusspiel().suit().name() + " " + p.getAusspiel().rank().name() : null,
					ZWEIFELHAFT, TurnierXML.wennWahr(p.isZweifelhaft()), SCOREGRUPPE, p.getScoregruppe() > 0 ? p.getScoregruppe() : null);
		for (Map.Entry<Integer, FixedDecimal> e : board.getAbweichendeTeamergebnisse().entrySet())
			TurnierXML.element(cg, TEAMERGEBNIS, TEAM, e.getKey(), WERT, e.getValue());
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Encodes a score for the Score attribute. A result of 420 becomes "420"; a split whose NS
	 * side is 420 and whose OW side is missing becomes "S:420/"; an artificial score becomes "K:"
	 * plus the two names. Any other Score subtype throws.
	 */
	static String score(Score score) {
		if (score == null)
			return null;
		// The identity test on RUNDPASS runs before the type tests, so the round pass is always
		// stored as PASS and never as a number.
		if (score == SpielpunktScore.RUNDPASS)
			return PASS;
		if (score instanceof SpielpunktScore s)
			return Integer.toString(s.getResultat());
		// A missing side becomes an empty string but keeps the slash, so the reader still finds
		// two parts.
		if (score instanceof SplitScore s)
			return "S:" + (s.getNordSuedScore() != null ? score(s.getNordSuedScore()) : "") + "/"
					+ (s.getOstWestScore() != null ? score(s.getOstWestScore()) : "");
		if (score instanceof KuenstlicherScore k)
			return "K:" + k.getNordSued().name() + "/" + k.getOstWest().name();
		if (score instanceof MatchUnbekanntScore)
			return "?";
		throw new IllegalArgumentException(score.getClass().getName());
	}

	/**
	 * Reverses score(Score): null or empty text means no score, PASS and "?" map back to their
	 * shared instances, and any text without a prefix must be an integer or Integer.parseInt
	 * throws.
	 */
	static Score score(String s) {
		if (s == null || s.isEmpty())
			return null;
		if (s.equals(PASS))
			return SpielpunktScore.RUNDPASS;
		if (s.equals("?"))
			return MatchUnbekanntScore.INSTANCE;
		if (s.startsWith("S:")) {
			// The limit -1 keeps trailing empty parts: "S:420/" gives ["420", ""], and the empty
			// OW part turns back into null through the empty check above.
			String[] t = s.substring(2).split("/", -1);
			return new SplitScore((SpielpunktScore) score(t[0]), (SpielpunktScore) score(t[1]));
		}
		if (s.startsWith("K:")) {
			String[] t = s.substring(2).split("/");
			// valueOf returns null for a pair of averages it does not accept; that case is
			// reported as an IllegalArgumentException carrying the whole text.
			KuenstlicherScore k = KuenstlicherScore.valueOf(AvgScore.valueOf(t[0]), AvgScore.valueOf(t[1]));
			if (k == null)
				throw new IllegalArgumentException(s);
			return k;
		}
		return new SpielpunktScore(Integer.parseInt(s));
	}

	/** Z.B. "NORTH 4 SPADES DOUBLED 9" oder "PASS". */
	static String kontrakt(PlayedContract k) {
		if (k == null)
			return null;
		return k.isPass() ? PASS : k.declarer().name() + " " + k.level() + " " + k.denomination().name() + " "
				+ k.risk().name() + " " + k.tricks();
	}

	static PlayedContract kontrakt(String s) {
		if (s == null)
			return null;
		if (s.equals(PASS))
			return PlayedContract.PASS;
		// Five space-separated tokens are expected, in the order kontrakt(PlayedContract) writes
		// them; fewer tokens throw ArrayIndexOutOfBoundsException, and unknown enum names throw
		// IllegalArgumentException.
		String[] t = s.split(" ");
		return new PlayedContract(Direction.valueOf(t[0]), Integer.parseInt(t[1]), Denomination.valueOf(t[2]),
				Risk.valueOf(t[3]), Integer.parseInt(t[4]));
	}

	public BoardXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Board getResult(StateMap map, String text, Object parent) {
		// Without an enclosing Boardserie the element is skipped and nothing is created.
		Boardserie serie = (Boardserie) parent;
		if (serie == null)
			return null;
		int nummer = TurnierXML.i(map, NUMMER);
		// An existing board with that number is updated rather than replaced, so whatever it
		// already holds stays unless overwritten below.
		Board board = serie.getBoard(nummer) != null ? serie.getBoard(nummer) : serie.createBoard(nummer);
		// Every change below happens inside one bulk operation, and the finally block ends it even
		// when parsing a value throws.
		board.beginBulkOperation();
		try {
			// Behalten can only switch keepWhenEmpty on; when the attribute is absent, the current
			// value stays.
			if (TurnierXML.b(map, BEHALTEN))
				board.setKeepWhenEmpty(true);
			if (map.containsKey(GEFAHRENLAGE))
				board.setGefahrenlage(Vulnerability.valueOf(TurnierXML.s(map, GEFAHRENLAGE)));
			// The TreeMap keeps the swaps ordered by their Von number.
			Map<Integer, Integer> tausch = new TreeMap<>();
			for (StateMap t : TurnierXML.<StateMap>liste(map, TAUSCH))
				tausch.put(TurnierXML.i(t, VON), TurnierXML.i(t, NACH));
			// A line-up read with the match has already swapped the numbers of its boards.
			if (!tausch.isEmpty() && board.getPaarnummernTausche().isEmpty())
				board.tauschePaarnummern(tausch);
			// Pairings are merged only after the swaps have been applied to the board.
			for (StateMap p : TurnierXML.<StateMap>liste(map, PAARUNG))
				paarung(board, p);
			for (StateMap t : TurnierXML.<StateMap>liste(map, TEAMERGEBNIS))
				board.setAbweichendesTeamErgebnis(TurnierXML.i(t, TEAM), FixedDecimal.parse(TurnierXML.s(t, WERT)));
		} finally {
			board.endBulkOperation();
		}
		return board;
	}

	private static void paarung(Board board, StateMap p) {
		// Abteilung falls back to 0 when it is not stored.
		int ns = TurnierXML.i(p, NS), ow = TurnierXML.i(p, OW), abteilung = TurnierXML.i(p, ABTEILUNG, 0);
		int runde = TurnierXML.i(p, RUNDE), tisch = TurnierXML.i(p, TISCH);
		Score score = score(TurnierXML.s(p, SCORE));
		PlayedContract kontrakt = kontrakt(TurnierXML.s(p, KONTRAKT));
		// The stored lead has the form "<suit name> <rank name>"; index 0 gives the suit and index
		// 1 the rank.
		String[] karte = TurnierXML.s(p, AUSSPIEL) != null ? TurnierXML.s(p, AUSSPIEL).split(" ") : null;
		Card ausspiel = karte != null ? new Card(Suit.valueOf(karte[0]), Rank.valueOf(karte[1])) : null;
		boolean zweifelhaft = TurnierXML.b(p, ZWEIFELHAFT);
		// Both rooms of a split sandbox segment share the place; the one with the same pairs wins.
		List<Paarung> amPlatz = board.getPaarungen().stream()
				.filter(a -> a.getRunde() == runde && a.getTisch() == tisch && a.getAbteilung() == abteilung).toList();
		// The pairing at this place with the same NS and OW pairs is preferred; otherwise the
		// first pairing found there is the one to replace, and null means the place is still free.
		Paarung alt = amPlatz.stream().filter(a -> a.getNordSued() == ns && a.getOstWest() == ow).findFirst()
				.orElse(amPlatz.isEmpty() ? null : amPlatz.get(0));
		Paarung paarung;
		// A matching pairing keeps its Paarung object and only gets contract, lead, score and
		// doubt flag updated through the board.
		if (alt != null && alt.getNordSued() == ns && alt.getOstWest() == ow) {
			paarung = alt;
			board.setKontrakt(paarung, kontrakt);
			board.setAusspiel(paarung, ausspiel);
			board.setScore(paarung, score);
			board.setZweifelhaft(paarung, zweifelhaft);
		} else {
			// Added before the old one goes, so the board is never empty in between.
			paarung = new Paarung(ns, ow, abteilung, TurnierXML.i(p, URSPRUNGSRUNDE, runde), runde, tisch, score,
					zweifelhaft, kontrakt, ausspiel);
			board.addPaarung(paarung);
			if (alt != null)
				board.removePaarung(alt);
		}
		// Scoregruppe is set only when it is stored, so an absent attribute leaves the pairing's
		// current group.
		if (p.containsKey(SCOREGRUPPE))
			board.setScoregruppe(paarung, TurnierXML.i(p, SCOREGRUPPE));
	}

	@Override
	protected void init() {
		// Simple tags hold the Board attributes; the three list tags below collect repeated
		// Paarung, Tausch and Teamergebnis elements as StateMaps with the listed keys.
		for (String tag : new String[] { NUMMER, GEFAHRENLAGE, BEHALTEN })
			tag(tag);
		tagMulti(TurnierXML.daten(PAARUNG, NS, OW, ABTEILUNG, RUNDE, URSPRUNGSRUNDE, TISCH, SCORE, KONTRAKT, AUSSPIEL,
				ZWEIFELHAFT, SCOREGRUPPE));
		tagMulti(TurnierXML.daten(TAUSCH, VON, NACH));
		tagMulti(TurnierXML.daten(TEAMERGEBNIS, TEAM, WERT));
	}
}
