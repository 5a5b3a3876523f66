/*
 * Implements the shared part of a tournament session. Board series, keyed by scope, hold boards
 * whose pairings come from the movement. Slips, pair forms, pair number lists, the active round
 * and completion are all derived on each call by streaming over every pairing of every board. Two
 * cached values, punktstaende and ergebnis, are set to null by boardChanged, neuBerechnen and
 * clearBoardserien, and the next getter rebuilds them. init has to run before results are read.
 * The listener lists are copy-on-write, so a listener may remove itself during a notification.
 */
package de.pelmetra.turnier;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.DefaultPunktstand;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.Paarwertung;
import de.pelmetra.score.Punktstand;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * The session engine. It owns the board series, listens to board changes, keeps each pair's
 * running score (Punktstand, computed lazily from the boards' results) and the session result,
 * and runs export and import of boards.
 */
public abstract class AbstractDurchgang<M extends DurchgangMovement> implements Durchgang {

	/**
	 * Used both to cast the group's movement for this session and to check whether another
	 * movement fits.
	 */
	private final Class<M> movementClass;
	private final Gruppe gruppe;
	/**
	 * A TreeMap, so the series are iterated in scope order; getBoards and every query built on it
	 * follow that order.
	 */
	private final SortedMap<BoardserienScope, Boardserie> boardserien = new TreeMap<>();
	private final List<ErgebnisListener> ergebnisListenerList = new CopyOnWriteArrayList<>();
	private final List<MovementListener> movementListenerList = new CopyOnWriteArrayList<>();
	private DurchgangDesktop desktop;
	private int nummer;
	/**
	 * Starts at 1 and is recomputed only by init.
	 */
	private int maximaleAnzahlAnschriften = 1;
	/** Null while it has to be computed again. */
	private Map<Integer, Punktstand> punktstaende;
	/**
	 * Cached full ranking. Rankings limited to pairs or to a set of boards are never stored here.
	 */
	private NichtTeamDurchgangErgebnis ergebnis;

	protected AbstractDurchgang(Class<M> movementClass, Gruppe gruppe) {
		this.movementClass = movementClass;
		this.gruppe = gruppe;
	}

	@Override
	public void destroy() {
		// Destroys the series and drops the caches, the listeners and the desktop, so the session
		// no longer holds any board or view.
		clearBoardserien();
		ergebnisListenerList.clear();
		movementListenerList.clear();
		desktop = null;
	}

	/**
	 * Each series is destroyed before the map is emptied. The caches are dropped because they
	 * refer to the boards that are removed.
	 */
	private void clearBoardserien() {
		for (Boardserie serie : boardserien.values()) {
			serie.destroy();
		}
		boardserien.clear();
		punktstaende = null;
		ergebnis = null;
	}

	/** The position of the session in its group, found once it is there. */
	@Override
	public int getNummer() {
		// 0 means the position is not known yet. If the session is not in its group yet, 1 is
		// returned without caching, so a later call searches again. Sessions are compared by
		// identity.
		if (nummer == 0) {
			for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
				if (gruppe.getDurchgang(i) == this) {
					nummer = i;
					return i;
				}
			}
			return 1;
		}
		return nummer;
	}

	@Override
	public Gruppe getGruppe() {
		return gruppe;
	}

	@Override
	public M getMovement() {
		// Throws ClassCastException when the movement at this position is not of the session's
		// movement class.
		return movementClass.cast(gruppe.getMovement().getDurchgangMovement(getNummer()));
	}

	@Override
	public boolean isKompatibel(DurchgangMovement movement) {
		return movementClass.isInstance(movement);
	}

	/**
	 * The desktop exists only while the tournament is shown; it is made on first request.
	 */
	@Override
	public DurchgangDesktop getDesktop() {
		// Without a view the result stays null, so callers must accept null.
		if (desktop == null && gruppe.getTurnier().getView() != null) {
			desktop = createDesktop();
		}
		return desktop;
	}

	protected DurchgangDesktop createDesktop() {
		return new DurchgangDesktop(this);
	}

	@Override
	public boolean isInLoadMode() {
		return gruppe.isInLoadMode();
	}

	@Override
	public int getRundenzahl() {
		return getMovement().getRundenzahl();
	}

	@Override
	public int getAnzahlAbteilungen() {
		return getMovement().getAnzahlAbteilungen();
	}

	@Override
	public int getAnzahlZuSpielendeBoards() {
		return getMovement().getAnzahlZuSpielendeBoards();
	}

	@Override
	public int getMaximaleAnzahlAnschriften() {
		return maximaleAnzahlAnschriften;
	}

	/** By default the largest number of pairings on one board. */
	protected int calcMaximaleAnzahlAnschriften() {
		// Boards with 2, 3 and 1 pairings give 3. Without boards the result is 1.
		return Math.max(1, getBoards().stream().mapToInt(b -> b.getPaarungen().size()).max().orElse(1));
	}

	// Board series

	@Override
	public Collection<Boardserie> getBoardserien() {
		// Read-only views that follow later changes to the series map.
		return Collections.unmodifiableCollection(boardserien.values());
	}

	@Override
	public Boardserie getBoardserie(BoardserienScope scope) {
		return boardserien.get(scope);
	}

	@Override
	public Set<BoardserienScope> getBoardserienScopes() {
		return Collections.unmodifiableSet(boardserien.keySet());
	}

	/** Returns the series of the scope, creating it if it does not exist yet. */
	public Boardserie createBoardserie(BoardserienScope scope) {
		// Repeated calls with an equal scope return the same series.
		return boardserien.computeIfAbsent(scope, s -> new Boardserie(this, s));
	}

	@Override
	public Collection<Board> getBoards() {
		// A new list is built on each call; every query below pays for this walk over all series.
		List<Board> boards = new ArrayList<>();
		for (Boardserie serie : boardserien.values()) {
			boards.addAll(serie.getBoards());
		}
		return boards;
	}

	private Stream<Paarung> paarungen() {
		return getBoards().stream().flatMap(b -> b.getPaarungen().stream());
	}

	@Override
	public List<Board> getBoardsGegen(int paarnummer, int gegenPaarnummer) {
		// A board counts when one of its pairings has both numbers among its participants.
		return getBoards().stream().filter(b -> b.getPaarungen().stream()
				.anyMatch(p -> spielt(p, paarnummer) && spielt(p, gegenPaarnummer))).toList();
	}

	@Override
	public Slip getSlip(int runde, int abteilung, int tisch) {
		// The Slip gets the pairings of that round and table, sorted by board number.
		return new Slip(runde, abteilung, tisch, paarungen()
				.filter(p -> p.getRunde() == runde && p.getAbteilung() == abteilung && p.getTisch() == tisch)
				.sorted(Comparator.comparingInt(p -> p.getBoard().getNummer())).toList());
	}

	@Override
	public PaarFormular getPaarFormular(int paarnummer) {
		return new PaarFormular(paarnummer, getPaarungen(paarnummer));
	}

	private List<Paarung> getPaarungen(int paarnummer) {
		// Sorted by round, then by board number, so a pair form lists the boards in playing order.
		return paarungen().filter(p -> spielt(p, paarnummer))
				.sorted(Comparator.comparingInt(Paarung::getRunde).thenComparingInt(p -> p.getBoard().getNummer())).toList();
	}

	@Override
	public List<Integer> getSortedPaarnummern(int abteilung) {
		// A negative section means all sections. Participants of both sides are collected, pairs
		// the group marks as Fehlpaar are removed, and the rest is deduplicated and sorted.
		// Pairings 3 vs 5 and 5 vs 1 give [1, 3, 5].
		return paarungen().filter(p -> abteilung < 0 || p.getAbteilung() == abteilung)
				.flatMap(p -> IntStream.concat(IntStream.of(getTeilnehmernummern(p.getNordSued())), IntStream.of(getTeilnehmernummern(p.getOstWest()))).boxed())
				.filter(nr -> !gruppe.isFehlpaar(nr))
				.distinct().sorted().toList();
	}

	/** Pairs in the order of the round's encounters where the movement has them, else by number. */
	public Comparator<Paar> getStartlisteComparator(int runde) {
		if (getMovement() instanceof BegegnungDurchgangMovement bm) {
			Comparator<Integer> cmp = bm.getStartlisteComparator(runde);
			return Comparator.comparing(Paar::getNummer, cmp);
		}
		return Comparator.comparingInt(Paar::getNummer);
	}

	// Initialisation and import

	@Override
	public void init() {
		init(null);
	}

	@Override
	public void init(BoardExport exportedBoards) {
		preInit();
		initBoardserien();
		if (exportedBoards != null) {
			importiereBoards(exportedBoards);
		}
		maximaleAnzahlAnschriften = calcMaximaleAnzahlAnschriften();
		// In load mode neuBerechnen returns at once. The caches are still null here from
		// clearBoardserien.
		neuBerechnen();
		if (desktop != null) {
			desktop.boardsErneuert();
		}
	}

	protected void preInit() {
		clearBoardserien();
	}

	/**
	 * By default every encounter of the movement puts one pairing on each of its boards, all in
	 * the session's series.
	 */
	protected void initBoardserien() {
		// Movements that are not BegegnungDurchgangMovement get no boards from this default.
		if (getMovement() instanceof BegegnungDurchgangMovement bm) {
			Boardserie serie = createBoardserie(new DurchgangsBoardserienScope());
			for (Begegnung b : bm.getBegegnungen()) {
				for (int nr : b.getBoardnummern()) {
					// A board number used by several encounters gets one board with one pairing
					// per encounter.
					serie.getOrCreateBoard(nr).addPaarung(gruppe.createPaarung(b));
				}
			}
		}
	}

	@Override
	public BoardExport exportiereBoards() {
		return new BoardExport(getBoards());
	}

	/** Takes over the swaps of pair numbers first, then the pairings' entries. */
	@Override
	public void importiereBoards(BoardExport exportedBoards) {
		// The pair-number swaps come first, so the numbers on the boards match the export before
		// the pairings are compared.
		importierePaarnummentauscheNachPaarungen(exportedBoards);
		importiereBoards(exportedBoards, true);
		// Clears the board results and caches after the import and notifies the listeners.
		neuBerechnen();
	}

	/**
	 * Applies deal sets, vulnerabilities, differing team results and the entries of matching
	 * pairings (same pairs and original round; with achsentauschErlaubt also the other way
	 * round) to this session's boards.
	 */
	public void importiereBoards(BoardExport export, boolean achsentauschErlaubt) {
		for (Boardserie serie : boardserien.values()) {
			DealSet dealSet = export.getDealSet(serie);
			if (dealSet != null) {
				// The deal set is added to the tournament before it is set on the series.
				gruppe.getTurnier().addDealSet(dealSet);
				serie.setDealSet(dealSet);
			}
		}
		for (Board board : getBoards()) {
			// endBulkOperation runs in finally, so the board always leaves bulk mode, also when a
			// setter throws.
			board.beginBulkOperation();
			try {
				var gefahrenlage = export.removeAbweichendeGefahrenlage(board);
				if (gefahrenlage != null) {
					board.setGefahrenlage(gefahrenlage);
				}
				for (Paarung p : board.getPaarungen()) {
					Pair<Paarung, Integer> alt = export.removePaarung(board, p, achsentauschErlaubt);
					if (alt != null) {
						Paarung a = alt.first();
						// The exported pairing matched the other way round when its NS pair
						// differs from this one. The values are copied as exported, and
						// tauscheAchsen is then applied to this pairing.
						boolean getauscht = a.getNordSued() != p.getNordSued();
						p.setId(a.getId());
						board.setKontrakt(p, a.getKontrakt());
						board.setAusspiel(p, a.getAusspiel());
						board.setScore(p, a.getScore());
						board.setZweifelhaft(p, a.isZweifelhaft());
						// The second value may be null; the score group then stays as it is.
						if (alt.second() != null) {
							board.setScoregruppe(p, alt.second());
						}
						if (getauscht) {
							board.tauscheAchsen(p);
						}
					}
				}
				Map<Integer, FixedDecimal> teamErgebnisse = export.removeAbweichendeTeamergebnisse(board);
				if (teamErgebnisse != null) {
					teamErgebnisse.forEach(board::setAbweichendesTeamErgebnis);
				}
			} finally {
				board.endBulkOperation();
			}
		}
	}

	public void importierePaarnummentauscheNachPaarungen(BoardExport export) {
		for (Board board : getBoards()) {
			// Null means there are no swaps for this board.
			List<Map<Integer, Integer>> tausche = export.removePaarnummernTausche(board);
			if (tausche != null) {
				tausche.forEach(board::tauschePaarnummern);
			}
		}
	}

	// Results

	@Override
	public void boardChanged(BoardEvent e) {
		// Only drops the caches. In load mode no event is sent, and the next getter recomputes.
		punktstaende = null;
		ergebnis = null;
		if (!isInLoadMode()) {
			fireErgebnisGeaendert();
		}
	}

	@Override
	public void neuBerechnen() {
		// In load mode nothing is reset, neither the boards nor the caches.
		if (isInLoadMode()) {
			return;
		}
		for (Board board : getBoards()) {
			// Each board drops its pair results, so they are computed anew on the next read.
			board.resetPaarErgebnis();
		}
		punktstaende = null;
		ergebnis = null;
		fireErgebnisGeaendert();
	}

	@Override
	public void resetErgebnis() {
		ergebnis = null;
	}

	@Override
	public boolean berechnungMitVordurchgang() {
		return false;
	}

	/**
	 * Hands every board of the rounds abRunde..bisRunde with the scores of the pairs that played
	 * it in that range to register.
	 */
	protected void berechneWertungen(int abRunde, int bisRunde, BiConsumer<Board, Map<Integer, Wertung>> register) {
		// Every board reaches register, even with an empty map. A result whose pair has no pairing
		// on the board is always taken, whatever the range. Otherwise the pairing's round must lie
		// in abRunde..bisRunde: a pair that played round 2 is left out for the range 3 to 5. Each
		// participant behind a pair number gets the same Wertung.
		for (Board board : getBoards()) {
			Map<Integer, Wertung> wertungen = new HashMap<>();
			board.getPaarErgebnis().forEach((nr, w) -> {
				Paarung p = board.getPaarung(nr);
				if (p == null || (p.getRunde() >= abRunde && p.getRunde() <= bisRunde)) {
					for (int t : getTeilnehmernummern(nr)) {
						wertungen.put(t, w);
					}
				}
			});
			register.accept(board, wertungen);
		}
	}

	/** The participants behind a pair number of a pairing (individuals: the two players). */
	protected int[] getTeilnehmernummern(int paarnummer) {
		return new int[] {paarnummer};
	}

	/**
	 * True when the number is one of the participants on either side of the pairing.
	 */
	private boolean spielt(Paarung p, int nummer) {
		return IntStream.concat(IntStream.of(getTeilnehmernummern(p.getNordSued())), IntStream.of(getTeilnehmernummern(p.getOstWest())))
				.anyMatch(nr -> nr == nummer);
	}

	/** A new running score of the pair; subclasses add their corrections. */
	protected Punktstand createPunktstand(int paarnummer) {
		return new DefaultPunktstand(paarnummer, this);
	}

	/** The running score of every pair with a score in this session, by pair number. */
	public Map<Integer, Punktstand> getPunktstaende() {
		// Built once from all rounds and kept until a change sets it to null. A TreeMap keeps the
		// pair numbers ascending, so a board with results for pairs 1 and 2 creates two running
		// scores, each holding that board's Wertung.
		if (punktstaende == null) {
			Map<Integer, Punktstand> staende = new TreeMap<>();
			berechneWertungen(1, Integer.MAX_VALUE, (board, wertungen) -> wertungen
					.forEach((nr, w) -> staende.computeIfAbsent(nr, this::createPunktstand).setWertung(board, w)));
			punktstaende = staende;
		}
		return punktstaende;
	}

	/** A dropped-out pair without a score is left out of the ranking. */
	protected boolean isAusfall(Paar paar) {
		return false;
	}

	@Override
	public NichtTeamDurchgangErgebnis getErgebnis() {
		if (ergebnis == null) {
			ergebnis = berechneErgebnis(null, 0, 0);
		}
		return ergebnis;
	}

	@Override
	public NichtTeamDurchgangErgebnis getErgebnis(int nsPaarnummer, int ewPaarnummer) {
		return berechneErgebnis(null, nsPaarnummer, ewPaarnummer);
	}

	@Override
	public NichtTeamDurchgangErgebnis getErgebnis(Set<Board> boards, int nsPaarnummer, int ewPaarnummer) {
		return berechneErgebnis(boards, nsPaarnummer, ewPaarnummer);
	}

	/**
	 * The ranking of the session over the given boards (all if null). Pair numbers above 0 limit
	 * the result to those pairs.
	 */
	private NichtTeamDurchgangErgebnis berechneErgebnis(Set<Board> boards, int ns, int ew) {
		// A LinkedHashMap keeps the ascending pair order of the running scores in the ranking.
		Map<Paar, Paarwertung> wertungen = new LinkedHashMap<>();
		List<Paar> ausfaelle = new ArrayList<>();
		Map<Integer, Punktstand> staende = getPunktstaende();
		for (Map.Entry<Integer, Punktstand> e : staende.entrySet()) {
			int nr = e.getKey();
			Paar paar = gruppe.getPaar(nr);
			// && binds tighter than ||, so the filter on ns and ew applies only when one of them
			// is above 0. With ns 3 and ew 0 only pair 3 stays, because no pair number is 0.
			if (paar == null || paar.isFehlpaar() || (ns > 0 || ew > 0) && nr != ns && nr != ew) {
				continue;
			}
			Punktstand stand = e.getValue();
			// With a set of boards, a fresh running score is built from those boards only, using
			// the boards' results under the pair number itself.
			if (boards != null) {
				stand = createPunktstand(nr);
				for (Board b : boards) {
					Wertung w = b.getPaarErgebnis().get(nr);
					if (w != null) {
						stand.setWertung(b, w);
					}
				}
			}
			if (isAusfall(paar)) {
				ausfaelle.add(paar);
			} else {
				wertungen.put(paar, stand.createPaarwertung());
			}
		}
		return new NichtTeamDurchgangErgebnis(this, wertungen, ausfaelle);
	}

	@Override
	public DurchgangPrivatScore getPrivatScore(int paarnummer) {
		return getPrivatScore(paarnummer, 0, 0);
	}

	/**
	 * With an opposing pairing (nsPaarnummer against ewPaarnummer) only the boards are counted
	 * that this pairing also played.
	 */
	@Override
	public DurchgangPrivatScore getPrivatScore(int paarnummer, int nsPaarnummer, int ewPaarnummer) {
		List<Paarung> paarungen = getPaarungen(paarnummer);
		NichtTeamDurchgangErgebnis erg;
		// Both numbers must be above 0; otherwise the full, cached ranking is used.
		if (nsPaarnummer > 0 && ewPaarnummer > 0) {
			Predicate<Board> gemeinsam = b -> b.getPaarungen().stream()
					.anyMatch(p -> p.getNordSued() == nsPaarnummer && p.getOstWest() == ewPaarnummer);
			paarungen = paarungen.stream().filter(p -> gemeinsam.test(p.getBoard())).toList();
			// Pair 2 played boards 1 to 6 and the pairing 3 vs 5 played boards 4 to 9, so boards 4
			// to 6 are counted and the ranking is limited to pair 2.
			erg = getErgebnis(new java.util.HashSet<>(paarungen.stream().map(Paarung::getBoard).toList()), paarnummer, 0);
		} else {
			erg = getErgebnis();
		}
		Paar paar = gruppe.getPaar(paarnummer);
		// The result is null when the group has no pair with this number.
		return new DurchgangPrivatScore(this, paarnummer, paarungen, paar != null ? erg.getErgebnisse().get(paar) : null);
	}

	@Override
	public FixedDecimal getErgebnisFuerBoard(int paarnummer, Board board) {
		Wertung wertung = board.getPaarErgebnis().get(paarnummer);
		// Null when the pair has no result on the board.
		return wertung != null ? wertung.getPunkte() : null;
	}

	// Completion

	@Override
	public boolean isCompleted() {
		// The empty check is needed because allMatch on no pairings would be true.
		return !getBoards().isEmpty() && paarungen().allMatch(Paarung::isCompleted);
	}

	/** All pairings of the rounds abRunde..bisRunde have a score. */
	@Override
	public boolean isCompleted(int abRunde, int bisRunde) {
		// With no pairing in the range, the range counts as completed.
		return paarungen().filter(p -> p.getRunde() >= abRunde && p.getRunde() <= bisRunde).allMatch(Paarung::isCompleted);
	}

	@Override
	public int getMaxRundeMitScoreErfassung(boolean nurErspielteScores) {
		// With nurErspielteScores only playing-point, split and match-unknown scores count;
		// otherwise any score that is not null counts. The result is 0 when no round has a score.
		return paarungen().filter(p -> istErfasst(p.getScore(), nurErspielteScores)).mapToInt(Paarung::getRunde).max().orElse(0);
	}

	private static boolean istErfasst(Score score, boolean nurErspielteScores) {
		return nurErspielteScores
				? score instanceof SpielpunktScore || score instanceof SplitScore || score instanceof MatchUnbekanntScore
				: score != null;
	}

	@Override
	public boolean isOhneScoreErfassung(boolean nurErspielteScores) {
		return getMaxRundeMitScoreErfassung(nurErspielteScores) == 0;
	}

	@Override
	public boolean isOhneScoreErfassung(Paar paar) {
		return paarungen().noneMatch(p -> spielt(p, paar.getNummer()));
	}

	@Override
	public boolean isOhneDurchgangswertung(Paar paar) {
		return isOhneScoreErfassung(paar);
	}

	/** The first round with a pairing still without score, or 0 when none is left. */
	@Override
	public int getAktiveRunde() {
		return getAktiveRunde(1);
	}

	/** The first round from abRunde on with a pairing still without score, or 0. */
	@Override
	public int getAktiveRunde(int abRunde) {
		// Rounds 1 and 2 complete and round 3 open give 3.
		return paarungen().filter(p -> !p.isCompleted() && p.getRunde() >= abRunde).mapToInt(Paarung::getRunde).min().orElse(0);
	}

	@Override
	public List<ExternalScoreSession> getExternalScoreSessions() {
		// One entry per external session, even when several of its sections belong to this
		// session.
		return ExternalScoreSession.getAllSections().stream().filter(s -> s.getDurchgang() == this)
				.map(ExternalScoreSection::getSession).distinct().toList();
	}

	// Listeners

	@Override
	public void addErgebnisListener(ErgebnisListener listener) {
		// A listener is added only once, so it is never notified twice.
		if (!ergebnisListenerList.contains(listener)) {
			ergebnisListenerList.add(listener);
		}
	}

	@Override
	public void removeErgebnisListener(ErgebnisListener listener) {
		ergebnisListenerList.remove(listener);
	}

	/** Tells the session's listeners, then the group. */
	public void fireErgebnisGeaendert() {
		// The event names the group; the session's listeners hear it first, then the group fires
		// its own notification.
		ErgebnisEvent event = new ErgebnisEvent(gruppe);
		for (ErgebnisListener listener : ergebnisListenerList) {
			listener.ergebnisGeaendert(event);
		}
		gruppe.fireErgebnisGeaendert();
	}

	@Override
	public void addMovementListener(MovementListener listener) {
		if (!movementListenerList.contains(listener)) {
			movementListenerList.add(listener);
		}
	}

	@Override
	public void removeMovementListener(MovementListener listener) {
		movementListenerList.remove(listener);
	}

	@Override
	public void fireMovementGeaendert() {
		fireMovementGeaendert(new MovementEvent(this));
	}

	/**
	 * Tells the session's listeners, with this session as the event's Durchgang also when the
	 * whole group changed; an event raised by the session itself then goes up to the group, which
	 * does not send it back.
	 */
	@Override
	public void fireMovementGeaendert(MovementEvent event) {
		// An event without a session is passed on as a new event naming this session. Only an
		// event naming this session goes up to the group.
		MovementEvent eigenes = event.getDurchgang() == null ? new MovementEvent(this) : event;
		for (MovementListener listener : movementListenerList) {
			listener.movementGeaendert(eigenes);
		}
		if (event.getDurchgang() == this) {
			gruppe.fireMovementGeaendert(event);
		}
	}

	@Override
	public String toString() {
		return Movements.SESSION() + " " + getNummer();
	}
}
