/*
 * Models a team match as a list of segments holding boards, and turns the boards' team results
 * into a match result. Boards enter through Segment.addBoard, which registers them with the
 * session and caches each team's result per board; setBoardErgebnis refreshes that cache.
 * getResultat uses a forfeit result over the sums, a preset match total over the segment sums, and
 * preset victory points over everything else. Every setter that changes the outcome ends with
 * durchgang.neuBerechnen(). Pairings are found on a board by team number modulo 100, preferring
 * the segment's round and table.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Ein Team-Match zwischen Home und Visiting über ein oder mehrere Segmente. Im Open Room sitzt
 * Home Nord/Süd, im Closed Room Ost/West. Aus den Team-Ergebnissen der Boards ergibt sich die
 * Ergebnissumme, aus ihr über das Team-Scoreverfahren das Ergebnis (Siegpunkte). Ein Match meldet
 * sich bei der Erzeugung beim Durchgang an.
 */
public abstract class Match implements Comparable<Match> {

	/** Kampflose Wertung eines Teams: Sieg, Niederlage oder Durchschnitt. */
	public enum KampflosWertung {
		PLUS, MINUS, AVERAGE
	}

	/**
	 * Zero used as the start of every sum and in place of a null carry-over or correction.
	 */
	private static final FixedDecimal NULL = new FixedDecimal(0, 0);

	protected final TeamDurchgang durchgang;
	/**
	 * Team numbers are resolved through the group on every call. Round and table numbers locate
	 * the open and closed halves and drive compareTo.
	 */
	private final int homeTeam, visitingTeam, rundeOpen, rundeClosed, tischOpen, tischClosed;
	private final List<Segment> segmente = new ArrayList<>();
	/** Team-Ergebnisse je Board: Home und Visiting. */
	private final Map<Board, FixedDecimal[]> boardErgebnisse = new HashMap<>();
	/**
	 * When set, this replaces the sum of all segments in getErgebnissumme, the segment corrections
	 * included.
	 */
	private MatchBoardErgebnissumme vorgegebeneErgebnissumme;
	/**
	 * Preset victory points; only siegpunkteHome decides whether a preset exists.
	 */
	private FixedDecimal siegpunkteHome, siegpunkteVisiting;
	private KampflosWertung kampflosHome, kampflosVisiting;
	/**
	 * Result stored by setResultat for a forfeit; setKampflos clears it so that it is worked out
	 * again.
	 */
	private MatchResultat kampflosResultat;
	/**
	 * Carry-over is added only in berechneResultat, not in getErgebnissumme or getResultat(int).
	 */
	private FixedDecimal carryOverHome, carryOverVisiting;

	protected Match(TeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente, int rundeOpen,
			int rundeClosed, int tischOpen, int tischClosed) {
		this.durchgang = durchgang;
		this.homeTeam = homeTeam;
		this.visitingTeam = visitingTeam;
		this.rundeOpen = rundeOpen;
		this.rundeClosed = rundeClosed;
		this.tischOpen = tischOpen;
		this.tischClosed = tischClosed;
		// Segments are built before the match registers with the session, so the session never
		// receives a match without its segments.
		initSegmente(anzahlSegmente);
		durchgang.addMatch(this);
	}

	/**
	 * Called by initSegmente, including from the Match constructor, so it runs before the body of
	 * any subclass constructor.
	 */
	protected abstract Segment createSegment(int segmentNr);

	public abstract int getTischOpenFuerRunde(int runde);

	public abstract int getTischClosedFuerRunde(int runde);

	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	public Team getHomeTeam() {
		return durchgang.getGruppe().getTeam(homeTeam);
	}

	public Team getVisitingTeam() {
		return durchgang.getGruppe().getTeam(visitingTeam);
	}

	public int getHomeTeamNr() {
		return homeTeam;
	}

	public int getVisitingTeamNr() {
		return visitingTeam;
	}

	public int getRundeOpen() {
		return rundeOpen;
	}

	public int getRundeClosed() {
		return rundeClosed;
	}

	public int getTischOpen() {
		return tischOpen;
	}

	public int getTischClosed() {
		return tischClosed;
	}

	/** Ein Match, dessen Hälften in verschiedenen Runden gespielt werden, gehört zu einem Sandkasten. */
	public boolean isSandkastenMatch() {
		// Open room in round 1 and closed room in round 3 make a Sandkasten match; both halves in
		// round 2 do not.
		return rundeOpen != rundeClosed;
	}

	public int getBeendetInRunde() {
		// Takes the latest round over all segments. With no segments it falls back to the later
		// half: open in round 2 and closed in round 5 give 5.
		return segmente.stream().mapToInt(Segment::getBeendetInRunde).max().orElse(Math.max(rundeOpen, rundeClosed));
	}

	public boolean spieltInRunde(int runde) {
		return segmente.stream().anyMatch(s -> s.spieltInRunde(runde));
	}

	public int getAnzahlSegmente() {
		return segmente.size();
	}

	/** Segment nr (ab 1), null wenn es keines gibt. */
	public Segment getSegment(int nr) {
		// Numbers are 1-based, so nr 0 or any number above the segment count yields null.
		return nr >= 1 && nr <= segmente.size() ? segmente.get(nr - 1) : null;
	}

	/** Ersetzt die Segmente durch anzahl leere Segmente. */
	public void initSegmente(int anzahl) {
		// Old segments first give up their boards, cached results and session registrations before
		// they are dropped; for a FullMatch they also give up their pairings. New segments are
		// numbered from 1.
		segmente.forEach(Segment::removeBoards);
		segmente.clear();
		for (int i = 1; i <= anzahl; i++) {
			segmente.add(createSegment(i));
		}
	}

	public void addBoard(Board board, int segment) {
		// segment must lie in 1..getAnzahlSegmente(); otherwise getSegment yields null and this
		// call throws a NullPointerException.
		getSegment(segment).addBoard(board);
	}

	/** Entfernt das Match mit seinen Paarungen aus dem Durchgang. */
	public void remove() {
		// Clearing the segments detaches every board from the session before the match itself is
		// deregistered.
		initSegmente(0);
		durchgang.removeMatch(this);
	}

	protected TeamScoreverfahren getScoreverfahren() {
		return durchgang.getGruppe().getTeamScoreverfahren();
	}

	// Boards und Ergebnisse

	private List<Board> getBoards() {
		// Returns the boards in segment order, segment 1 first, as a fresh list on every call.
		return segmente.stream().flatMap(s -> s.getBoards().stream()).toList();
	}

	public int getAnzahlBoards() {
		return getBoards().size();
	}

	/** Boards mit Team-Ergebnis für beide Teams. */
	public int getAnzahlGespielteBoards() {
		// Counts boards whose cached entry holds both team values; a board with no entry counts as
		// unplayed.
		return (int) getBoards().stream().filter(this::hatErgebnis).count();
	}

	/**
	 * Boards ohne Team-Ergebnis, deren Paarungen aber alle einen Score haben (z.B. künstliche
	 * Scores); sie zählen bei der Umrechnung in Siegpunkte nicht mit.
	 */
	public int getAnzahlSkippedBoards() {
		// Counts only boards without a team result whose pairings were found in both rooms and
		// carry a real score; a MatchUnbekanntScore placed for a preset total does not count. A
		// board scored in both rooms but lacking a team result is skipped, while one with an
		// unscored closed room is not.
		return (int) getBoards().stream().filter(b -> !hatErgebnis(b)).filter(b -> {
			MatchBoardInfo info = getMatchBoardInfo(b);
			return info.getOpen() != null && info.getClosed() != null
					&& info.getOpen().getScore() != null && info.getClosed().getScore() != null
					&& !(info.getOpen().getScore() instanceof MatchUnbekanntScore)
					&& !(info.getClosed().getScore() instanceof MatchUnbekanntScore);
		}).count();
	}

	private boolean hatErgebnis(Board board) {
		FixedDecimal[] erg = boardErgebnisse.get(board);
		// A result holding only one team's value counts as missing.
		return erg != null && erg[0] != null && erg[1] != null;
	}

	/**
	 * Übernimmt die Team-Ergebnisse eines Boards.
	 *
	 * @return das neue Ergebnis des Matches, null wenn sich nichts geändert hat
	 */
	public MatchResultat setBoardErgebnis(Board board, FixedDecimal home, FixedDecimal visiting) {
		// Boards outside every segment are ignored.
		if (getSegment(board) == null) {
			return null;
		}
		// The new values are stored even when they are unchanged; comparing them with the old pair
		// only decides whether a new result is returned. Objects.equals treats two nulls as equal.
		FixedDecimal[] alt = boardErgebnisse.put(board, new FixedDecimal[] {home, visiting});
		if (alt != null && Objects.equals(alt[0], home) && Objects.equals(alt[1], visiting)) {
			return null;
		}
		return getResultat();
	}

	private Segment getSegment(Board board) {
		// Linear search; the first segment holding the board wins.
		return segmente.stream().filter(s -> s.boards.contains(board)).findFirst().orElse(null);
	}

	/** Die Paarungen des Matches auf einem seiner Boards. */
	public MatchBoardInfo getMatchBoardInfo(Board board) {
		Segment seg = getSegment(board);
		List<Paarung> paarungen = board.getPaarungen();
		// Team numbers are compared modulo 100, so the unknown pairs 9807 and 9907 still match
		// team 7. In the open room home sits North/South against visiting East/West; in the closed
		// room it is the reverse.
		Predicate<Paarung> open = p -> p.getNordSued() % 100 == homeTeam % 100 && p.getOstWest() % 100 == visitingTeam % 100;
		Predicate<Paarung> closed = p -> p.getNordSued() % 100 == visitingTeam % 100 && p.getOstWest() % 100 == homeTeam % 100;
		// Without a segment no seat filter is applied; with one, the pairing at the segment's
		// round and table is preferred for each room.
		Paarung o = finde(paarungen, open, seg == null ? null : p -> p.getRunde() == seg.getRundeOpen() && p.getTisch() == seg.getTischOpen());
		Paarung c = finde(paarungen, closed, seg == null ? null : p -> p.getRunde() == seg.getRundeClosed() && p.getTisch() == seg.getTischClosed());
		return new MatchBoardInfo(board, o, c);
	}

	private static Paarung finde(List<Paarung> paarungen, Predicate<Paarung> teams, Predicate<Paarung> platz) {
		// Falls back to the first pairing with the right teams when none sits at the expected
		// place, and yields null if the teams never meet on this board.
		return paarungen.stream().filter(teams).filter(p -> platz == null || platz.test(p)).findFirst()
				.orElse(paarungen.stream().filter(teams).findFirst().orElse(null));
	}

	/** Ob für keine Paarung des Matches ein Score erfasst ist. */
	public boolean isOhneScoreErfassung() {
		// Also true for a match with no segments or no boards, because allMatch over nothing is
		// true.
		return segmente.stream().allMatch(s -> s.getPaarungen().stream().allMatch(p -> p.getScore() == null));
	}

	/** Ob für das Match nichts erfasst ist: kein Score, keine Summe, keine Siegpunkte, nicht kampflos. */
	public boolean isEmpty() {
		// This checks scores, not the cached board results, so it is not the exact opposite of
		// isGestartet.
		return isOhneScoreErfassung() && !isErgebnissummeGesetzt() && siegpunkteHome == null && !isKampflos()
				&& segmente.stream().allMatch(s -> s.ergebnissumme == null);
	}

	public boolean isGestartet() {
		// A played board, a preset total, preset victory points, a forfeit or a preset segment sum
		// each count as a started match.
		return getAnzahlGespielteBoards() > 0 || isErgebnissummeGesetzt() || siegpunkteHome != null || isKampflos()
				|| segmente.stream().anyMatch(s -> s.ergebnissumme != null);
	}

	/** Summe der Board-Ergebnisse (vorgegeben oder aus den Segmenten), ohne Carry-over. */
	public MatchBoardErgebnissumme getErgebnissumme() {
		if (vorgegebeneErgebnissumme != null) {
			// A preset total takes precedence over every segment, including the segments'
			// corrections.
			return vorgegebeneErgebnissumme;
		}
		return summe(segmente);
	}

	private static MatchBoardErgebnissumme summe(List<Segment> segmente) {
		// Starts at 0:0, so a match without segments sums to 0:0.
		MatchBoardErgebnissumme summe = new MatchBoardErgebnissumme(NULL, NULL);
		for (Segment s : segmente) {
			summe = summe.add(s.getErgebnissumme());
		}
		return summe;
	}

	public MatchBoardErgebnissumme getVorgegebeneErgebnissumme() {
		return vorgegebeneErgebnissumme;
	}

	public boolean isErgebnissummeGesetzt() {
		return vorgegebeneErgebnissumme != null;
	}

	/**
	 * Gibt die Ergebnissumme vor (null hebt die Vorgabe auf). Paarungen ohne Score erhalten dann
	 * einen {@link MatchUnbekanntScore}, damit die Boards als gespielt gelten.
	 */
	public void setErgebnissumme(MatchBoardErgebnissumme summe) {
		vorgegebeneErgebnissumme = summe;
		for (Segment s : segmente) {
			for (Board board : s.getBoards()) {
				MatchBoardInfo info = getMatchBoardInfo(board);
				for (Paarung p : Arrays.asList(info.getOpen(), info.getClosed())) {
					// With a total set, only unscored pairings receive the marker. With the total
					// cleared, only markers are removed, so real scores stay.
					if (p != null && summe != null && p.getScore() == null) {
						board.setScore(p, MatchUnbekanntScore.INSTANCE);
					} else if (p != null && summe == null && p.getScore() instanceof MatchUnbekanntScore) {
						board.setScore(p, null);
					}
				}
			}
		}
		// Recalculation runs once, after all markers have been placed or removed.
		durchgang.neuBerechnen();
	}

	/** Gibt die Siegpunkte vor; null hebt die Vorgabe auf. */
	public void setSiegpunkte(FixedDecimal home, FixedDecimal visiting) {
		siegpunkteHome = home;
		siegpunkteVisiting = visiting;
		durchgang.neuBerechnen();
	}

	public Pair<FixedDecimal, FixedDecimal> getVorgegebeneSiegpunkte() {
		// Only the home value decides here; a visiting value set on its own is not reported.
		return siegpunkteHome == null ? null : new Pair<>(siegpunkteHome, siegpunkteVisiting);
	}

	/** Übertrag aus einem früheren Match, der zur Ergebnissumme zählt; null für keinen. */
	public void setCarryOver(FixedDecimal home, FixedDecimal visiting) {
		carryOverHome = home;
		carryOverVisiting = visiting;
		durchgang.neuBerechnen();
	}

	public FixedDecimal getCarryOverHome() {
		return carryOverHome;
	}

	public FixedDecimal getCarryOverVisiting() {
		return carryOverVisiting;
	}

	public void setKampflos(KampflosWertung home, KampflosWertung visiting) {
		kampflosHome = home;
		kampflosVisiting = visiting;
		// Drops a result stored by setResultat so that the new ratings are not paired with a stale
		// result.
		kampflosResultat = null;
		durchgang.neuBerechnen();
	}

	public void resetKampflos() {
		setKampflos(null, null);
	}

	public boolean isKampflos() {
		// Both sides need a rating; one rating alone does not make the match a forfeit.
		return kampflosHome != null && kampflosVisiting != null;
	}

	public KampflosWertung getKampflosHome() {
		return kampflosHome;
	}

	public KampflosWertung getKampflosVisiting() {
		return kampflosVisiting;
	}

	/** Setzt das Ergebnis eines kampflosen Matches nach den Regeln des Reglements. */
	public void setResultat(MatchResultat resultat) {
		// No recalculation is started here, and the stored value only counts while isKampflos
		// holds.
		kampflosResultat = resultat;
	}

	/** Das Ergebnis: kampflos, sonst aus der Ergebnissumme; vorgegebene Siegpunkte haben Vorrang. */
	public MatchResultat getResultat() {
		MatchResultat resultat;
		if (isKampflos()) {
			// A result stored by setResultat wins; otherwise the tournament's regulation computes
			// one.
			resultat = kampflosResultat != null ? kampflosResultat : berechneKampflosResultat();
		} else {
			resultat = berechneResultat();
		}
		if (siegpunkteHome != null) {
			// Preset victory points replace only the victory points; the secondary points, the sum
			// and the board count come from the computed result.
			resultat = new MatchResultat(siegpunkteHome, siegpunkteVisiting, resultat.getSekundaerpunkteHome(),
					resultat.getSekundaerpunkteVisiting(), resultat.getBoardErgebnissumme(), resultat.getAnzahlBoards());
		}
		return resultat;
	}

	/**
	 * Das Zwischenergebnis aus den Segmenten bis zur Runde bisRunde; null, wenn darin noch kein Board
	 * gespielt ist oder das Match kampflos ist.
	 */
	public MatchResultat getResultat(int bisRunde) {
		// Segments are picked by getRunde, the round each one counts for. The preset match total,
		// carry-over and preset victory points are not applied here.
		List<Segment> bis = segmente.stream().filter(s -> s.getRunde() <= bisRunde).toList();
		List<Board> boards = bis.stream().flatMap(s -> s.getBoards().stream()).toList();
		if (isKampflos() || boards.stream().noneMatch(this::hatErgebnis)) {
			return null;
		}
		// Here every board without a result counts as skipped, so 3 boards with 2 results give
		// skipped 1.
		int skipped = boards.size() - (int) boards.stream().filter(this::hatErgebnis).count();
		return getScoreverfahren().getTeamMatchResultat(summe(bis), boards.size(), skipped);
	}

	protected MatchResultat berechneResultat() {
		MatchBoardErgebnissumme summe = getErgebnissumme();
		if (carryOverHome != null || carryOverVisiting != null) {
			// A null side counts as zero: a sum of 30:12 with a carry-over of 5 for home only
			// gives 35:12.
			summe = summe.add(new MatchBoardErgebnissumme(Objects.requireNonNullElse(carryOverHome, NULL),
					Objects.requireNonNullElse(carryOverVisiting, NULL)));
		}
		// The scoring method converts the sum into victory points, given the total board count and
		// the number of skipped boards.
		return getScoreverfahren().getTeamMatchResultat(summe, getAnzahlBoards(), getAnzahlSkippedBoards());
	}

	protected MatchResultat berechneKampflosResultat() {
		// Forfeit results come from the tournament's regulation, not from the team scoring method.
		return durchgang.getGruppe().getTurnier().getReglement().getTeamKampflosScorer().getResultat(this);
	}

	@Override
	public int compareTo(Match other) {
		// Orders by the earlier round of the two halves, then by open-room table, then by home
		// team number. A match with rounds 3 and 1 sorts before one with rounds 2 and 2.
		return Comparator.comparingInt((Match m) -> Math.min(m.rundeOpen, m.rundeClosed)).thenComparingInt(m -> m.tischOpen)
				.thenComparingInt(m -> m.homeTeam).compare(this, other);
	}

	@Override
	public String toString() {
		return getHomeTeam() + " - " + getVisitingTeam();
	}

	/**
	 * Ein Segment des Matches: seine Boards und die Aufstellung der Teams.
	 */
	public abstract class Segment {

		/**
		 * Seat order within each team's four places; seat indexes 0-3 and 4-7 map onto it through
		 * index % 4.
		 */
		private static final Direction[] RICHTUNGEN = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

		private final int nr;
		private final List<Board> boards = new ArrayList<>();
		private LineUp lineUp;
		private MatchBoardErgebnissumme ergebnissumme;
		private FixedDecimal korrekturHome, korrekturVisiting;

		protected Segment(int nr) {
			this.nr = nr;
			// Each new segment starts with the teams' unknown pairs in all four positions.
			lineUp = new LineUp(unbekannt(homeTeam, true), unbekannt(homeTeam, false), unbekannt(visitingTeam, true),
					unbekannt(visitingTeam, false));
		}

		private Paar unbekannt(int teamNr, boolean nordSued) {
			Team team = durchgang.getGruppe().getTeam(teamNr);
			if (team == null) {
				// Without a registered team a new pair is made, numbered 9800 + team number for
				// North/South and 9900 + team number for East/West: team 12 gives 9812 and 9912.
				return new Paar((nordSued ? 9800 : 9900) + teamNr, false);
			}
			return nordSued ? team.getUnbekanntesNordSuedPaar() : team.getUnbekanntesOstWestPaar();
		}

		public abstract int getRundeOpen();

		public abstract int getRundeClosed();

		public abstract int getTischOpen();

		public abstract int getTischClosed();

		public abstract int getBeendetInRunde();

		/** Die Runde, zu der das Segment zählt. */
		public abstract int getRunde();

		public abstract boolean spieltInRunde(int runde);

		public int getNr() {
			return nr;
		}

		public Match getMatch() {
			return Match.this;
		}

		public List<Board> getBoards() {
			return Collections.unmodifiableList(boards);
		}

		/** Die Boardserie der Boards, null ohne Boards. */
		public Boardserie getBoardserie() {
			// All boards of a segment are taken to share the first board's series.
			return boards.isEmpty() ? null : boards.get(0).getBoardserie();
		}

		/** Die Paarungen des Matches auf den Boards des Segments, Open und Closed Room. */
		public List<Paarung> getPaarungen() {
			// Lists the open room before the closed room for each board; a room whose pairing is
			// missing is left out.
			List<Paarung> paarungen = new ArrayList<>();
			for (Board board : boards) {
				MatchBoardInfo info = getMatchBoardInfo(board);
				if (info.getOpen() != null) {
					paarungen.add(info.getOpen());
				}
				if (info.getClosed() != null) {
					paarungen.add(info.getClosed());
				}
			}
			return paarungen;
		}

		public void addBoard(Board board) {
			boards.add(board);
			// The board is registered with the session before its team results are read.
			durchgang.addMatchBoard(Match.this, board);
			Map<Integer, FixedDecimal> teamErgebnis = new BoardEvent(board).getTeamErgebnis();
			// Reads each team's current result from the board. A team without a value gets null,
			// which hatErgebnis treats as no result.
			boardErgebnisse.put(board, new FixedDecimal[] {teamErgebnis.get(homeTeam), teamErgebnis.get(visitingTeam)});
		}

		/** Entfernt die Boards; die Paarungen eines FullMatch werden von den Boards entfernt. */
		private void removeBoards() {
			// Iterates over a copy because boards shrinks inside the loop.
			for (Board board : new ArrayList<>(boards)) {
				if (Match.this instanceof FullMatch) {
					// Pairings are looked up while the board is still in the segment, so the round
					// and table filter of getMatchBoardInfo still applies.
					MatchBoardInfo info = getMatchBoardInfo(board);
					if (info.getOpen() != null) {
						board.removePaarung(info.getOpen());
					}
					if (info.getClosed() != null) {
						board.removePaarung(info.getClosed());
					}
				}
				boards.remove(board);
				boardErgebnisse.remove(board);
				durchgang.removeMatchBoard(Match.this, board);
			}
		}

		protected int getClosedAbteilung() {
			boolean sitzen = durchgang.getMovement() instanceof FullTeamDurchgangMovement m && m.isNordSuedBleibenSitzen();
			// The closed room uses section 0 in a Sandkasten match or when North/South stay
			// seated. Otherwise it uses the last section, for example 1 in a two-section movement.
			return isSandkastenMatch() || sitzen ? 0 : durchgang.getMovement().getAnzahlAbteilungen() - 1;
		}

		/** Begegnung im Open und im Closed Room. */
		public Pair<Begegnung, Begegnung> getBegegnungen() {
			// Both rooms play the same board numbers.
			List<Integer> nummern = boards.stream().map(Board::getNummer).toList();
			return new Pair<>(
					new Begegnung(getRundeOpen(), getTischOpen(), lineUp.getHomeNordSued().getNummer(),
							lineUp.getVisitingOstWest().getNummer(), 0, nummern),
					new Begegnung(getRundeClosed(), getTischClosed(), lineUp.getVisitingNordSued().getNummer(),
							lineUp.getHomeOstWest().getNummer(), getClosedAbteilung(), nummern));
		}

		public LineUp getLineUp() {
			return lineUp;
		}

		/**
		 * Setzt die Aufstellung. Ändern sich dabei Paarnummern, werden sie auf den Boards des
		 * Segments getauscht.
		 */
		protected void setLineUp(LineUp neu) {
			// Pairs are compared position by position, in the order home N/S, home E/W, visiting
			// N/S, visiting E/W.
			Paar[] alt = lineUp.getPaare(), neuePaare = neu.getPaare();
			Map<Integer, Integer> tausch = new HashMap<>();
			for (int i = 0; i < 4; i++) {
				if (alt[i].getNummer() != neuePaare[i].getNummer()) {
					tausch.put(alt[i].getNummer(), neuePaare[i].getNummer());
				}
			}
			// Adds the reverse of each change so that numbers swap both ways: replacing 9807 with
			// 701 gives {9807→701, 701→9807}. putIfAbsent keeps a mapping that already exists, and
			// the loop runs over a copy because tausch grows.
			new HashMap<>(tausch).forEach((a, b) -> tausch.putIfAbsent(b, a));
			lineUp = neu;
			if (!tausch.isEmpty()) {
				// The boards are only touched when a pair number actually changed.
				boards.forEach(b -> b.tauschePaarnummern(tausch));
			}
		}

		/**
		 * Setzt die Spieler der acht Plätze. Zwei Spieler eines gemeldeten Paares bilden dieses Paar,
		 * andere Spieler ein nicht reguläres Paar mit der Nummer des unbekannten Paares.
		 */
		public void lineUp(LineUpSpieler spieler) {
			Spieler[] s = spieler.toArray();
			// Seats 0-1 form home North/South, 2-3 home East/West, 4-5 visiting North/South and
			// 6-7 visiting East/West. The seat object is kept in the new LineUp as given.
			setLineUp(new LineUp(paar(homeTeam, s[0], s[1], true), paar(homeTeam, s[2], s[3], false),
					paar(visitingTeam, s[4], s[5], true), paar(visitingTeam, s[6], s[7], false), spieler));
		}

		public void lineUp(Spieler homeNord, Spieler homeSued, Spieler homeOst, Spieler homeWest, Spieler visitingNord,
				Spieler visitingSued, Spieler visitingOst, Spieler visitingWest) {
			lineUp(new LineUpSpieler(new Spieler[] {homeNord, homeSued, homeOst, homeWest, visitingNord, visitingSued,
					visitingOst, visitingWest}));
		}

		private Paar paar(int teamNr, Spieler s1, Spieler s2, boolean nordSued) {
			Team team = durchgang.getGruppe().getTeam(teamNr);
			// Without a registered team no pair lookup is made.
			Paar paar = team != null ? team.getPaar(s1, s2) : null;
			if (paar != null || (s1 == null && s2 == null)) {
				// Two empty seats give the team's unknown pair.
				return paar != null ? paar : unbekannt(teamNr, nordSued);
			}
			// Any other players get a fresh pair carrying the unknown pair's number, so the pair
			// numbers on the boards stay unchanged.
			paar = new Paar(unbekannt(teamNr, nordSued).getNummer(), false);
			paar.setSpieler(s1, s2);
			return paar;
		}

		/** Ob die Aufstellung von der ursprünglichen abweicht; hier: ob ein Platz besetzt ist. */
		public boolean isLineUpChanged() {
			// Any filled seat counts as a change.
			return Arrays.stream(lineUp.getSpieler().toArray()).anyMatch(Objects::nonNull);
		}

		/** Alle Paarungen des Segments haben einen Score; ohne Boards zählt eine Vorgabe. */
		public boolean isCompleted() {
			if (boards.isEmpty()) {
				// A segment without boards counts as completed once a segment sum, a match total
				// or a forfeit is set.
				return ergebnissumme != null || isErgebnissummeGesetzt() || isKampflos();
			}
			// On every board, the pairings of both rooms must be found and completed.
			return boards.stream().map(Match.this::getMatchBoardInfo)
					.allMatch(i -> i.getOpen() != null && i.getOpen().isCompleted() && i.getClosed() != null && i.getClosed().isCompleted());
		}

		/** Alle Paarungen eines Raums haben einen Score. */
		public boolean isCompleted(boolean open) {
			// Never true for a segment without boards.
			return !boards.isEmpty() && boards.stream().map(Match.this::getMatchBoardInfo)
					.map(i -> open ? i.getOpen() : i.getClosed()).allMatch(p -> p != null && p.isCompleted());
		}

		/** Summe der Team-Ergebnisse der Boards (oder die vorgegebene) mit den Korrekturen. */
		public MatchBoardErgebnissumme getErgebnissumme() {
			// A preset segment sum replaces the board sum, and the corrections are added in both
			// cases.
			MatchBoardErgebnissumme summe = ergebnissumme;
			if (summe == null) {
				FixedDecimal home = NULL, visiting = NULL;
				for (Board board : boards) {
					FixedDecimal[] erg = boardErgebnisse.get(board);
					// Boards without a complete result add nothing to the sum.
					if (erg != null && erg[0] != null && erg[1] != null) {
						home = home.add(erg[0]);
						visiting = visiting.add(erg[1]);
					}
				}
				summe = new MatchBoardErgebnissumme(home, visiting);
			}
			// Boards of 10:4 and 3:0 give 13:4; a home correction of -3 with none for visiting
			// then gives 10:4.
			return summe.add(new MatchBoardErgebnissumme(Objects.requireNonNullElse(korrekturHome, NULL),
					Objects.requireNonNullElse(korrekturVisiting, NULL)));
		}

		/** Die vorgegebene Summe des Segments, null ohne Vorgabe. */
		public MatchBoardErgebnissumme getVorgegebeneErgebnissumme() {
			return ergebnissumme;
		}

		public void setErgebnissumme(MatchBoardErgebnissumme summe) {
			ergebnissumme = summe;
			durchgang.neuBerechnen();
		}

		public FixedDecimal getKorrekturHome() {
			return korrekturHome;
		}

		public FixedDecimal getKorrekturVisiting() {
			return korrekturVisiting;
		}

		/** Korrektur der Ergebnissumme (z.B. Strafen in IMPs); null für keine. */
		public void setKorrektur(FixedDecimal home, FixedDecimal visiting) {
			korrekturHome = home;
			korrekturVisiting = visiting;
			durchgang.neuBerechnen();
		}

		/**
		 * Die Aufstellung eines Segments: die vier Paare (Home Nord/Süd im Open Room, Home Ost/West im
		 * Closed Room, Visiting umgekehrt) und die Spieler auf den acht Plätzen.
		 */
		public static class LineUp {

			private final Paar homeNordSued, homeOstWest, visitingNordSued, visitingOstWest;
			private final LineUpSpieler spieler;

			public LineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest) {
				// Seats are filled from each pair's two players in the order home N/S, home E/W,
				// visiting N/S, visiting E/W, so all four pairs must be non-null.
				this(homeNordSued, homeOstWest, visitingNordSued, visitingOstWest, new LineUpSpieler(new Spieler[] {
						homeNordSued.getSpieler1(), homeNordSued.getSpieler2(), homeOstWest.getSpieler1(), homeOstWest.getSpieler2(),
						visitingNordSued.getSpieler1(), visitingNordSued.getSpieler2(), visitingOstWest.getSpieler1(),
						visitingOstWest.getSpieler2()}));
			}

			public LineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest,
					LineUpSpieler spieler) {
				this.homeNordSued = homeNordSued;
				this.homeOstWest = homeOstWest;
				this.visitingNordSued = visitingNordSued;
				this.visitingOstWest = visitingOstWest;
				this.spieler = spieler;
			}

			/**
			 * Same order as the positions compared in setLineUp.
			 */
			private Paar[] getPaare() {
				return new Paar[] {homeNordSued, homeOstWest, visitingNordSued, visitingOstWest};
			}

			public Paar getHomeNordSued() {
				return homeNordSued;
			}

			public Paar getHomeOstWest() {
				return homeOstWest;
			}

			public Paar getVisitingNordSued() {
				return visitingNordSued;
			}

			public Paar getVisitingOstWest() {
				return visitingOstWest;
			}

			public LineUpSpieler getSpieler() {
				return spieler;
			}

			public Spieler getHomeNord() {
				return spieler.getSpieler(0);
			}

			public Spieler getHomeSued() {
				return spieler.getSpieler(1);
			}

			public Spieler getHomeOst() {
				return spieler.getSpieler(2);
			}

			public Spieler getHomeWest() {
				return spieler.getSpieler(3);
			}

			public Spieler getVisitingNord() {
				return spieler.getSpieler(4);
			}

			public Spieler getVisitingSued() {
				return spieler.getSpieler(5);
			}

			public Spieler getVisitingOst() {
				return spieler.getSpieler(6);
			}

			public Spieler getVisitingWest() {
				return spieler.getSpieler(7);
			}

			public boolean isVollstaendig() {
				// True only when all eight seats are filled.
				return Arrays.stream(spieler.toArray()).allMatch(Objects::nonNull);
			}
		}

		/**
		 * Die Spieler der acht Plätze: 0-3 Home Nord, Süd, Ost, West, 4-7 Visiting ebenso. Ein
		 * unveränderlicher Wert; ein Spieler sitzt höchstens auf einem Platz.
		 */
		public static final class LineUpSpieler {

			private final Spieler[] spieler;

			public LineUpSpieler(Spieler[] spieler) {
				// copyOf always keeps exactly eight seats, padding a shorter array with null and
				// cutting a longer one.
				this.spieler = Arrays.copyOf(spieler, 8);
			}

			public Spieler[] toArray() {
				// Returns a clone, so callers cannot change the stored seats.
				return spieler.clone();
			}

			public Spieler getSpieler(int index) {
				return spieler[index];
			}

			/** Platz des Spielers, -1 wenn er nicht aufgestellt ist. */
			public int indexOf(Spieler s) {
				// A null player is never found; seats are matched with Spieler.areIdentisch.
				for (int i = 0; s != null && i < 8; i++) {
					if (Spieler.areIdentisch(s, spieler[i])) {
						return i;
					}
				}
				return -1;
			}

			public boolean isHome(int index) {
				return index < 4;
			}

			public Direction getDirection(int index) {
				// Index 6, for example, gives EAST.
				return RICHTUNGEN[index % 4];
			}

			/** Setzt den Spieler auf den Platz und entfernt ihn von einem anderen. */
			public LineUpSpieler setSpieler(int index, Spieler s) {
				Spieler[] neu = toArray();
				// Clearing the player's earlier seat keeps each player on at most one seat: moving
				// a player from seat 2 to seat 5 empties seat 2. Passing null only clears the
				// seat.
				int alt = indexOf(s);
				if (alt >= 0) {
					neu[alt] = null;
				}
				neu[index] = s;
				return new LineUpSpieler(neu);
			}

			public LineUpSpieler setSpieler(boolean home, Direction direction, Spieler s) {
				// The index is a base of 0 for home or 4 for visiting, plus the position in North,
				// South, East, West; visiting East gives 6.
				return setSpieler((home ? 0 : 4) + Arrays.asList(RICHTUNGEN).indexOf(direction), s);
			}
		}
	}
}
