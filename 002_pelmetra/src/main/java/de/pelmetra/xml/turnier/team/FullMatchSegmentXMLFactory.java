/*
 * Writes one segment of a team match and applies a segment read from the file onto the existing
 * segment of a FullMatch. The element carries the segment number and, when the segment has a board
 * series, a table-relative scope id and the comma-separated board numbers. Its children hold the
 * given result sum, the correction, the line-up as team player numbers and, optionally, per-board
 * points for the open and closed rooms. Reading looks the segment up in the parent match, finds or
 * creates the board series for the shifted scope and adds its boards to the match. It then sets
 * the line-up and the sums, and finally the board scores on the pairings the match created.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TischBoardserienScope;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Ein Segment eines Matches: Nummer, Scope der Boardserie (Tische ohne Tischoffset), Boardnummern,
 * vorgegebene Summe, Korrektur und Aufstellung (laufende Spielernummern im Team). Mit Paarungen
 * kommen die Spielpunkte der Boards im Open und Closed Room hinzu. Beim Einlesen werden die Boards
 * dem Match hinzugefügt, das dabei seine Paarungen anlegt.
 */
public class FullMatchSegmentXMLFactory extends XMLFactory<Match.Segment> {

	public static final String ROOT = "Segment";
	static final String NR = "Nr", SCOPE = "Scope", BOARDS = "Boards", KORREKTUR = "Korrektur", AUFSTELLUNG = "Aufstellung",
			BOARD = "Board", NUMMER = "Nummer", OPEN = "Open", CLOSED = "Closed";
	/**
	 * Seat order of the line-up: index i here matches index i of the line-up player array, both
	 * when writing and when reading.
	 */
	static final String[] PLAETZE = {"Home-Nord", "Home-Sued", "Home-Ost", "Home-West", "Visiting-Nord", "Visiting-Sued",
			"Visiting-Ost", "Visiting-West"};
	/**
	 * An optional round R<n>, an optional table T<n> and an optional trailing segment number,
	 * joined by optional hyphens. For example, "R2-T3-1" gives round 2, table 3, segment 1.
	 */
	private static final Pattern SCOPE_ID = Pattern.compile("(?:R(\\d+))?-?(?:T(\\d+))?-?(\\d+)?");

	public static void writeXML(XMLCodeGenerator cg, Match.Segment segment, boolean mitPaarungen) {
		Match match = segment.getMatch();
		Boardserie serie = segment.getBoardserie();
		String attributes = cg.attributes(NR, Integer.toString(segment.getNr()));
		if (serie != null) {
			// Tables are stored minus the first section's table offset. With offset 10, table 12
			// is written as table 2, and getResult adds the offset back.
			attributes = cg.attributes(attributes, SCOPE, verschiebe(serie.getScope(), -tischOffset(match)).getId(), BOARDS,
					segment.getBoards().stream().map(b -> Integer.toString(b.getNummer())).collect(Collectors.joining(",")));
		}
		cg.printlnTag(ROOT, attributes);
		if (segment.getVorgegebeneErgebnissumme() != null) {
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, segment.getVorgegebeneErgebnissumme());
		}
		// The correction is written only when both sides are set.
		if (segment.getKorrekturHome() != null && segment.getKorrekturVisiting() != null) {
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, KORREKTUR, segment.getKorrekturHome(), segment.getKorrekturVisiting());
		}
		TeamturnierGruppe gruppe = match.getDurchgang().getGruppe();
		Spieler[] spieler = segment.getLineUp().getSpieler().toArray();
		StringBuilder aufstellung = new StringBuilder();
		// Seats without a player, or whose player has no number in the group, are left out. A
		// line-up with no written seats produces no element.
		for (int i = 0; i < 8; i++) {
			Team.TeamSpielerNummer nr = spieler[i] != null ? gruppe.getSpielerNummer(spieler[i]) : null;
			if (nr != null) {
				aufstellung.append(cg.attributes(PLAETZE[i], Integer.toString(nr.getNr())));
			}
		}
		if (aufstellung.length() > 0) {
			cg.println("<" + AUFSTELLUNG + aufstellung + "/>");
		}
		// Each board line needs match board info for every board of the segment.
		if (mitPaarungen) {
			for (Board board : segment.getBoards()) {
				MatchBoardInfo info = match.getMatchBoardInfo(board);
				cg.println("<" + BOARD + cg.attributes(NUMMER, Integer.toString(board.getNummer()), OPEN, punkte(info.getOpen()),
						CLOSED, punkte(info.getClosed())) + "/>");
			}
		}
		cg.printlnTagEnd(ROOT);
	}

	private static String punkte(Paarung p) {
		// Only SpielpunktScore results are written. Other score kinds and missing pairings become
		// "", which setzeScore skips on reading.
		return p != null && p.getScore() instanceof SpielpunktScore s ? Integer.toString(s.getResultat()) : "";
	}

	private static int tischOffset(Match match) {
		// The offset of the movement's first section is used in both directions, so writing and
		// reading cancel out.
		return match.getDurchgang().getMovement().getAbteilung(0).getTischOffset();
	}

	/** Der Scope mit um offset verschobenen Tischen. */
	static BoardserienScope verschiebe(BoardserienScope scope, int offset) {
		if (scope instanceof MatchBoardserienScope s) {
			return new MatchBoardserienScope(s.getRunde(), s.getTisch() + offset);
		}
		if (scope instanceof MatchSegmentBoardserienScope s) {
			return new MatchSegmentBoardserienScope(s.getRunde(), s.getTisch() + offset, s.getSegment());
		}
		if (scope instanceof TischBoardserienScope s) {
			return new TischBoardserienScope(s.getTisch() + offset);
		}
		// Scopes without a table, such as round or Durchgang scopes, are returned as they are.
		return scope;
	}

	/** Der Scope zu seiner Kennung ({@link BoardserienScope#getId()}). */
	static BoardserienScope parseScope(String id) {
		Matcher m = SCOPE_ID.matcher(id);
		// An empty or unmatched id falls back to the scope of the whole Durchgang.
		if (id.isEmpty() || !m.matches()) {
			return new DurchgangsBoardserienScope();
		}
		// "R2" gives round 2 only, so a RundenBoardserienScope. "R2-1" gives a
		// SegmentBoardserienScope for round 2, segment 1. "T4" without a round gives a
		// TischBoardserienScope for table 4.
		Integer runde = zahl(m.group(1)), tisch = zahl(m.group(2)), segment = zahl(m.group(3));
		if (runde == null) {
			return new TischBoardserienScope(tisch);
		}
		if (tisch == null) {
			return segment == null ? new RundenBoardserienScope(runde) : new SegmentBoardserienScope(runde, segment);
		}
		return segment == null ? new MatchBoardserienScope(runde, tisch) : new MatchSegmentBoardserienScope(runde, tisch, segment);
	}

	private static Integer zahl(String s) {
		// Only digit groups reach here, so Integer.valueOf fails only on overflow.
		return s == null ? null : Integer.valueOf(s);
	}

	public FullMatchSegmentXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Match.Segment getResult(StateMap map, String text, Object parent) {
		FullMatch match = (FullMatch) parent;
		// intConverter in init has already turned NR into an Integer.
		int nr = (Integer) map.getState(NR);
		Match.Segment segment = match.getSegment(nr);
		// An element whose number matches no segment of the match is ignored and yields null.
		if (segment == null) {
			return null;
		}
		if (map.containsKey(SCOPE)) {
			// The stored relative scope is shifted back by the table offset before the series is
			// looked up.
			BoardserienScope scope = verschiebe(parseScope((String) map.getState(SCOPE)), tischOffset(match));
			Boardserie serie = match.getDurchgang().getBoardserie(scope);
			if (serie == null) {
				serie = match.getDurchgang().createBoardserie(scope);
			}
			String boards = (String) map.getState(BOARDS);
			// An empty Boards attribute adds no boards. Each number goes to addBoard together with
			// the segment number, and getOrCreateBoard reuses a board the series already has.
			for (String b : boards.isEmpty() ? new String[0] : boards.split(",")) {
				match.addBoard(serie.getOrCreateBoard(Integer.parseInt(b)), nr);
			}
		}
		StateMap aufstellung = (StateMap) map.getState(AUFSTELLUNG);
		if (aufstellung != null) {
			TeamturnierGruppe gruppe = match.getDurchgang().getGruppe();
			// Seat numbers are mapped back to players through the group; a seat that is absent
			// stays null.
			Spieler[] spieler = new Spieler[8];
			for (int i = 0; i < 8; i++) {
				Integer spielerNr = (Integer) aufstellung.getState(PLAETZE[i]);
				spieler[i] = spielerNr != null ? gruppe.getSpieler(new Team.TeamSpielerNummer(spielerNr)) : null;
			}
			segment.lineUp(new Match.Segment.LineUpSpieler(spieler));
		}
		if (map.getState(MatchBoardErgebnissummeXMLFactory.ROOT) != null) {
			segment.setErgebnissumme((MatchBoardErgebnissumme) map.getState(MatchBoardErgebnissummeXMLFactory.ROOT));
		}
		// tagDelegate stores this under KORREKTUR, so it holds a MatchBoardErgebnissumme even
		// though the element is not named Ergebnis.
		MatchBoardErgebnissumme korrektur = (MatchBoardErgebnissumme) map.getState(KORREKTUR);
		if (korrektur != null) {
			segment.setKorrektur(korrektur.home(), korrektur.visiting());
		}
		@SuppressWarnings("unchecked")
		List<StateMap> boards = (List<StateMap>) map.getOrDefault(BOARD, List.of());
		for (StateMap b : boards) {
			int nummer = (Integer) b.getState(NUMMER);
			// Board numbers that are not in the segment are ignored.
			segment.getBoards().stream().filter(board -> board.getNummer() == nummer).findFirst().ifPresent(board -> {
				MatchBoardInfo info = match.getMatchBoardInfo(board);
				setzeScore(board, info.getOpen(), (String) b.getState(OPEN));
				setzeScore(board, info.getClosed(), (String) b.getState(CLOSED));
			});
		}
		return segment;
	}

	private static void setzeScore(Board board, Paarung p, String punkte) {
		// A missing pairing, a missing attribute or empty text leaves the board's score untouched.
		if (p != null && punkte != null && !punkte.isEmpty()) {
			board.setScore(p, new SpielpunktScore(Integer.parseInt(punkte)));
		}
	}

	@Override
	protected void init() {
		tagConvert(NR, intConverter);
		tag(SCOPE);
		tag(BOARDS);
		tag(new MatchBoardErgebnissummeXMLFactory());
		// Uses the same reader as the plain Ergebnis child, but bound to the Korrektur element and
		// key.
		tagDelegate(KORREKTUR, new MatchBoardErgebnissummeXMLFactory());
		tag(new StateMapXMLFactory(AUFSTELLUNG) {
			@Override
			protected void init() {
				Arrays.stream(PLAETZE).forEach(p -> tagConvert(p, intConverter));
			}
		});
		tagMulti(new StateMapXMLFactory(BOARD) {
			@Override
			protected void init() {
				tagConvert(NUMMER, intConverter);
				tag(OPEN);
				tag(CLOSED);
			}
		});
	}
}
