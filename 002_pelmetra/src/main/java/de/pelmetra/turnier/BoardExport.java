/*
 * Collects per-board data from one or more Durchgänge: Paarungen, pair-number swaps, deviating
 * team results, non-standard vulnerabilities and deal sets. Each item is keyed by a normalised
 * board-series scope plus the board number, so it can later be matched against boards of another
 * series. Adding goes through addBoard, which can shift section numbers and renumber pairs while
 * keeping score groups apart. The get and remove methods search every collected scope that covers,
 * or is covered by, the target board's scope. The known scopes are exactly the keys of dealSetMap,
 * since every added board registers its scope there.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.TischBoardserienScope;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.IntUnaryOperator;
import java.util.stream.Collectors;

public class BoardExport {

    /**
     * Board numbers are compared only within the same normalised scope; the Board constructor
     * derives that scope through getRawScope.
     */
    private record BoardKey(BoardserienScope scope, int nummer) {
        private BoardKey(Board board) {
            this(getRawScope(board.getBoardserie()), board.getNummer());
        }
    }

    /**
     * For each key, the swap groups that addPaarnummernTausche built.
     */
    private final Map<BoardKey, List<Map<Integer, Integer>>> paarnummernTauschMap = new HashMap<>();
    private final Map<BoardKey, Map<Integer, FixedDecimal>> abweichendesTeamergebnisMap = new HashMap<>();
    private final Map<BoardKey, List<Paarung>> paarungenMap = new HashMap<>();
    /**
     * For each key, the renumbered score group of every collected Paarung whose score group was
     * positive.
     */
    private final Map<BoardKey, Map<Paarung, Integer>> scoregruppenMap = new HashMap<>();
    /**
     * Maps a collected Paarung, possibly a renumbered copy, back to the board's own Paarung. It is
     * filled only for Paarungen with a score group and tells apart groups from different boards.
     */
    private final Map<Paarung, Paarung> originalPaarungenMap = new HashMap<>();
    /**
     * Holds every scope seen with its deal set, or null. Its keys, in their natural order, drive
     * all scope lookups.
     */
    private final SortedMap<BoardserienScope, DealSet> dealSetMap = new TreeMap<>();
    /**
     * Only vulnerabilities that differ from Vulnerability.getVulnerability for the board number
     * are kept.
     */
    private final Map<BoardKey, Vulnerability> gefahrenlagenMap = new HashMap<>();

    public BoardExport() {
    }

    public BoardExport(Collection<Board> boards) {
        addBoards(boards, 0, null);
    }

    /**
     * abtOffset is added to each section number, and paarNrMap, if not null, renumbers pairs; both
     * apply only to the collected copies.
     */
    public void addBoards(Collection<Board> boards, int abtOffset, IntUnaryOperator paarNrMap) {
        for (Board board : boards) {
            addBoard(board, abtOffset, null, paarNrMap);
        }
    }

    public void addPaarungen(Collection<Paarung> paarungen) {
        // Groups the Paarungen by board and adds each group without offset or renumbering. Only
        // the given Paarungen are collected, and swaps are grouped against them.
        paarungen.stream().collect(Collectors.groupingBy(Paarung::getBoard)).forEach((board, pList) -> addBoard(board, 0, pList, null));
    }

    private void addBoard(Board board, int abtOffset, List<Paarung> paarungen, IntUnaryOperator paarNrMap) {
        BoardKey key = new BoardKey(board);
        if (Vulnerability.getVulnerability(key.nummer()) != board.getGefahrenlage()) {
            gefahrenlagenMap.put(key, board.getGefahrenlage());
        }

        List<Paarung> pList = paarungen != null ? paarungen : board.getPaarungen();
        addPaarungen(key, pList, abtOffset, paarNrMap);
        addPaarnummernTausche(key, board.getPaarnummernTausche(), pList, paarNrMap);
        addAbweichendeTeamergebnisse(key, board.getAbweichendeTeamergebnisse());
        Boardserie boardserie = board.getBoardserie();
        // A later board with the same scope replaces the stored deal set.
        dealSetMap.put(getRawScope(boardserie), boardserie != null ? boardserie.getDealSet() : null);
    }

    private void addPaarungen(BoardKey key, List<Paarung> paarungen, int abtOffset, IntUnaryOperator paarNrMap) {
        List<Paarung> pList = paarungenMap.computeIfAbsent(key, Functions.supply(ArrayList::new));
        for (Paarung p : paarungen) {
            if (p.getScore() instanceof MatchUnbekanntScore) {
                continue;
            }
            int scoregruppe = p.getScoregruppe();
            Board board = p.getBoard();
            Paarung original = p;
            // A copy is built only when numbers can change, and it keeps the original id. A zero
            // or negative offset leaves sections unchanged.
            if (paarNrMap != null || abtOffset > 0) {
                Object id = p.getId();
                int nordSued = p.getNordSued();
                int ostWest = p.getOstWest();
                if (paarNrMap != null) {
                    nordSued = paarNrMap.applyAsInt(nordSued);
                    ostWest = paarNrMap.applyAsInt(ostWest);
                }
                p = new Paarung(nordSued, ostWest, abtOffset + p.getAbteilung(), p.getUrsprungsrunde(), p.getRunde(), p.getTisch(), p.getScore(), p.isZweifelhaft(),
                        p.getKontrakt(), p.getAusspiel());
                p.setId(id);
            }
            pList.add(p);
            // Score groups are renumbered per key: Paarungen of the same board and group share a
            // number, while a group from another board gets the current maximum plus one. Example:
            // if board A's groups 1 and 2 are added first, they become 1 and 2, and group 1 of a
            // second board under the same key becomes 3.
            if (scoregruppe > 0) {
                Map<Paarung, Integer> sMap = scoregruppenMap.computeIfAbsent(key, Functions.supply(HashMap::new));
                int scoregruppeNeu = sMap.entrySet().stream().filter(e -> originalPaarungenMap.get(e.getKey()).getBoard() == board
                        && originalPaarungenMap.get(e.getKey()).getScoregruppe() == scoregruppe).findFirst()
                        .map(Map.Entry::getValue).orElseGet(() -> sMap.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
                sMap.put(p, scoregruppeNeu);
                originalPaarungenMap.put(p, original);
            }
        }
    }

    /**
     * Every swap target must itself be a key of tausche, because the walk below looks each one up.
     */
    private void addPaarnummernTausche(BoardKey key, Map<Integer, Integer> tausche, List<Paarung> paarungen, IntUnaryOperator paarNrMap) {
        if (!tausche.isEmpty()) {
            List<Map<Integer, Integer>> tList = paarnummernTauschMap.computeIfAbsent(key, Functions.supply(ArrayList::new));
            List<Integer> nummern = new ArrayList<>(tausche.keySet());
            if (paarNrMap == null) {
                paarNrMap = IntUnaryOperator.identity();
            }
            // Split the swaps into cycles; a cycle also follows the opponents of the swapped pairs
            for (;;) {
                Map<Integer, Integer> zyklus = new HashMap<>();
                List<Integer> gegner = new ArrayList<>();
                // nr is an Integer, so remove(Object) deletes the value rather than an index; the
                // same holds for the removals below.
                Integer nr = nummern.remove(0);
                for (;;) {
                    Integer tauschNr = tausche.get(nr);
                    // Both numbers are stored renumbered, but the Paarung lookup below uses the
                    // board's raw numbers.
                    zyklus.put(paarNrMap.applyAsInt(nr), paarNrMap.applyAsInt(tauschNr));
                    nr = tauschNr;
                    Paarung p = getPaarung(paarungen, nr);
                    if (p != null) {
                        int g = getGegner(p, nr);
                        gegner.add(g);
                    }
                    // Reaching a number already handled closes a swap loop. The walk then
                    // continues from an opponent that is still pending, so the swaps of pairs that
                    // met on this board end up in one group. Example: swaps 1↔2 and 5↔6, with pair
                    // 2 playing 5, give a single entry {1→2, 2→1, 5→6, 6→5}.
                    if (!nummern.remove(nr)) {
                        gegner.retainAll(nummern);
                        if (gegner.isEmpty()) {
                            tList.add(zyklus);
                            // Returns once every swapped number is used; otherwise the next group
                            // starts from the first remaining number.
                            if (nummern.isEmpty())
                                return;
                            break;
                        }
                        nr = gegner.get(0);
                        nummern.remove(nr);
                    }
                }
            }
        }
    }

    private void addAbweichendeTeamergebnisse(BoardKey key, Map<Integer, FixedDecimal> abweichendeTeamergebnisse) {
        if (!abweichendeTeamergebnisse.isEmpty()) {
            // Entries from several boards under one key are merged, and a repeated number keeps
            // the later value.
            abweichendesTeamergebnisMap.computeIfAbsent(key, Functions.supply(HashMap::new)).putAll(abweichendeTeamergebnisse);
        }
    }

    Vulnerability removeAbweichendeGefahrenlage(Board board) {
        return removeFromMap(board, gefahrenlagenMap);
    }

    private <T> T removeFromMap(Board board, Map<BoardKey, T> map) {
        // Streams are lazy and findFirst short-circuits, so entries are removed only from scopes
        // up to the first one that held a value, in dealSetMap key order.
        return getScopes(board).stream().map(scope -> map.remove(new BoardKey(scope, board.getNummer()))).filter(t -> t != null).findFirst().orElse(null);
    }

    private List<BoardserienScope> getScopes(Board board) {
        return getScopesFor(getRawScope(board.getBoardserie()));
    }

    private List<BoardserienScope> getScopesFor(BoardserienScope scope) {
        // Either direction of coverage counts, so a board series can match a broader or a narrower
        // collected series.
        return dealSetMap.keySet().stream().filter(s -> s.covers(scope) || scope.covers(s)).toList();
    }

    /**
     * An exact scope returns its stored deal set, even when that is null. Otherwise the deal sets
     * of all related scopes are merged into a new DealSet named by their names joined with ", ";
     * the result is null if none has a deal set.
     */
    DealSet getDealSet(Boardserie boardserie) {
        BoardserienScope scope = getRawScope(boardserie);
        if (dealSetMap.containsKey(scope)) {
            return dealSetMap.get(scope);
        }
        List<BoardserienScope> scopes = getScopesFor(scope);
        List<DealSet> dealSets = scopes.stream().map(dealSetMap::get).filter(ds -> ds != null).toList();
        if (dealSets.isEmpty()) {
            return null;
        }
        DealSet dealSet = new DealSet(dealSets.stream().map(DealSet::getName).collect(Collectors.joining(", ")));
        dealSets.stream().map(DealSet::getDeals).flatMap(Collection::stream).forEach(dealSet::addDeal);
        return dealSet;
    }

    Pair<Paarung, Integer> removePaarung(Board board, Paarung paarung, boolean achsentauschErlaubt) {
        return getPaarung(board, paarung, achsentauschErlaubt, true);
    }

    Pair<Paarung, Integer> getPaarung(Board board, Paarung paarung, boolean achsentauschErlaubt) {
        return getPaarung(board, paarung, achsentauschErlaubt, false);
    }

    /**
     * Scopes are searched in order. Within one scope, it first tries a Paarung with the same pair
     * numbers whose Ursprungsrunde equals the target's Runde, then, if allowed, one with
     * North-South and East-West swapped. The result pairs the found Paarung with its renumbered
     * score group, which is null when it has none. If nothing matches, the result is null.
     */
    private Pair<Paarung, Integer> getPaarung(Board board, Paarung paarung, boolean achsentauschErlaubt, boolean remove) {
        int ns1 = paarung.getNordSued(), ow1 = paarung.getOstWest();
        for (BoardserienScope scope : getScopes(board)) {
            BoardKey key = new BoardKey(scope, board.getNummer());
            List<Paarung> paarungen = paarungenMap.get(key);
            if (paarungen == null) {
                continue;
            }
            for (Paarung p : paarungen) {
                if (p.getUrsprungsrunde() == paarung.getRunde()) {
                    int ns2 = p.getNordSued(), ow2 = p.getOstWest();
                    if (matches(ns1, ns2) && matches(ow1, ow2)) {
                        if (remove) {
                            // The removal inside the for-each is followed directly by return, so
                            // the modified list is never iterated further.
                            paarungen.remove(p);
                        }
                        return new Pair<>(p, scoregruppenMap.getOrDefault(key, Collections.emptyMap()).get(p));
                    }
                }
            }
            if (achsentauschErlaubt) {
                for (Paarung p : paarungen) {
                    if (p.getUrsprungsrunde() == paarung.getRunde()) {
                        int ns2 = p.getNordSued(), ow2 = p.getOstWest();
                        if (matches(ns1, ow2) && matches(ns2, ow1)) {
                            if (remove) {
                                paarungen.remove(p);
                            }
                            return new Pair<>(p, scoregruppenMap.getOrDefault(key, Collections.emptyMap()).get(p));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plain equality; because the method is protected, a subclass can change how getPaarung
     * compares pair numbers.
     */
    protected boolean matches(int paarNr1, int paarNr2) {
        if (paarNr1 == paarNr2) {
            return true;
        }
        return false;
    }

    List<Map<Integer, Integer>> removePaarnummernTausche(Board board) {
        return removeFromMap(board, paarnummernTauschMap);
    }

    Map<Integer, FixedDecimal> removeAbweichendeTeamergebnisse(Board board) {
        return removeFromMap(board, abweichendesTeamergebnisMap);
    }

    private Paarung getPaarung(List<Paarung> paarungen, int paarnummer) {
        // The first Paarung in which the pair sits in either direction, or null.
        return paarungen.stream().filter(p -> p.getNordSued() == paarnummer || p.getOstWest() == paarnummer).findFirst().orElse(null);
    }

    private int getGegner(Paarung p, int paarnummer) {
        if (p.getNordSued() == paarnummer) {
            return p.getOstWest();
        }
        // The caller passes a number taken from this Paarung, so if it is not North-South it must
        // be East-West.
        assert p.getOstWest() == paarnummer;
        return p.getNordSued();
    }

    /**
     * A missing board series maps to a whole-Durchgang scope. Table-bound scopes are rebuilt with
     * table numbers made relative by getRawTisch, and any other scope is returned unchanged.
     */
    protected static BoardserienScope getRawScope(Boardserie boardserie) {
        if (boardserie == null) {
            return new DurchgangsBoardserienScope();
        }
        BoardserienScope scope = boardserie.getScope();
        if (scope instanceof MatchBoardserienScope matchScope) {
            return new MatchBoardserienScope(matchScope.getRunde(), getRawTisch(boardserie, matchScope.getTisch()));
        }
        if (scope instanceof MatchSegmentBoardserienScope matchSegScope) {
            return new MatchSegmentBoardserienScope(matchSegScope.getRunde(), getRawTisch(boardserie, matchSegScope.getTisch()), matchSegScope.getSegment());
        }
        if (scope instanceof TischBoardserienScope tischScope) {
            return new TischBoardserienScope(getRawTisch(boardserie, tischScope.getTisch()));
        }
        return scope;
    }

    private static int getRawTisch(Boardserie boardserie, int tisch) {
        // Subtracts the table offset of section 0, so tables from Durchgänge with different
        // offsets compare equal; for example, an offset of 10 turns table 12 into 2.
        return tisch - boardserie.getDurchgang().getMovement().getAbteilung(0).getTischOffset();
    }
}
