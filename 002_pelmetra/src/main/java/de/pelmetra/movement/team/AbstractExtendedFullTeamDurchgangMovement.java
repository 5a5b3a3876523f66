/*
 * Gives a fixed number of tables and two sections the board sets to play in each round and
 * segment, plus a separate schema for three sandbox tables. The regular schema maps (round,
 * segment, table) to a Boardsatz by drawing consecutive board ranges from a Boardserienfolge
 * through a cursor. The sandbox schema is built in double rounds, both unshifted and shifted by
 * one round, and may reuse regular sets. Per-round scope classes are derived from these schemas.
 * Schemas are built lazily on first access and none of the setters here clear them, so
 * configuration must be complete before the first schema call.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.Boardsatz;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentPosition;
import de.pelmetra.util.IntegerRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Base for team movements with a fixed table count; rounds are set by subclasses through
 * setRundenzahl.
 */
public abstract class AbstractExtendedFullTeamDurchgangMovement extends AbstractFullTeamDurchgangMovement
        implements ExtendedFullTeamDurchgangMovement {

    /**
     * Anzahl der zu nutzenden Tische.
     */
    private final int tische;

    /**
     * Anzahl der Runden.
     */
    private int runden;

    /**
     * Boards pro Segment.
     */
    private int boardsProSegment = 8;

    /**
     * Anzahl der Segmente.
     */
    private int anzahlSegmente = 1;

    /**
     * Only takes effect with more than one board per segment; it then doubles the sandbox segment
     * count returned by getAnzahlSegmenteImSandkasten.
     */
    private boolean segmenteImSandkastenSplitten = false;

    /**
     * Minimum des regulären Boardnummernbereichs.
     */
    private int minBoardNr = 1;

    /**
     * Maximum des regulären Boardnummernbereichs.
     */
    private int maxBoardNr = 0;

    /**
     * Together with maxSandkastenBoardNr, builds the fallback sandbox sequence when no sandbox
     * Boardserienfolge is set.
     */
    private int minSandkastenBoardNr = 1;

    private int maxSandkastenBoardNr = 0;

    /**
     * Wenn <code>true</code>, spielen alle Tische eines Segments denselben Boardsatz.
     */
    private boolean duplizierteBoards = true;

    /**
     * When true, sandbox tables 1 and 2 take their sets from the regular schema, and only table 3
     * draws from the sandbox sequence.
     */
    private boolean duplizierteBoardsImSandkasten = false;

    /**
     * Wenn <code>true</code>, nutzen alle Tische eines Segments dieselben Boardnummern.
     */
    private boolean einheitlicheBoardnummern = true;

    /**
     * When true, a table that would draw a new sandbox set reuses the set already drawn by a lower
     * table for the same sandbox set.
     */
    private boolean einheitlicheBoardnummernImSandkasten = false;

    private boolean sandkastenAchsenwechsel = true;

    /**
     * Offset for the open room (abteilung <= 0); tischOffsetClosed serves abteilung > 0.
     */
    private int tischOffsetOpen;

    private int tischOffsetClosed;

    /**
     * Null means getBoardserienfolge builds a fresh sequence from minBoardNr and maxBoardNr on
     * each call.
     */
    private Boardserienfolge boardserienfolge;

    private Boardserienfolge sandkastenBoardserienfolge;

    /**
     * Cached regular schema; with duplicated boards its keys use table 0 only.
     */
    private Map<SegmentPosition, Boardsatz> boardSchema;

    private Map<SegmentPosition, Boardsatz> sandkastenBoardSchema;

    /**
     * Cached shifted sandbox schema: round 1 alone, then double rounds starting at round 2.
     */
    private Map<SegmentPosition, Boardsatz> shiftedSandkastenBoardSchema;

    /**
     * Scope class per round at index round - 1; rebuilt whenever its size no longer equals the
     * round count.
     */
    private List<Class<? extends BoardserienScope>> scope;

    private List<Class<? extends BoardserienScope>> sandkastenScope;

    /**
     * With three or fewer tables isDuplizierfaehig is false, so both defaults that assume
     * duplication are switched off here.
     */
    protected AbstractExtendedFullTeamDurchgangMovement(int tische) {
        this.tische = tische;
        // Ohne Duplizierfähigkeit werden die Voreinstellungen abgeschaltet
        if(!this.isDuplizierfaehig()) {
            this.einheitlicheBoardnummern = false;
            this.duplizierteBoards = false;
        }
    }

    /**
     * Because this is 2, getAbteilung(getAnzahlAbteilungen() - 1) in createBoardSchema addresses
     * section 1.
     */
    @Override
    public int getAnzahlAbteilungen() {
        return 2;
    }

    @Override
    public int getAnzahlZuSpielendeBoards() {
        // Example: 7 rounds with 2 segments of 8 boards give 7 * 16 = 112 boards.
        return getRundenzahl() * getBoardsProRunde();
    }

    @Override
    public int getBoardsProRunde() {
        return anzahlSegmente * boardsProSegment;
    }

    @Override
    public int getBoardsProSegment() {
        return boardsProSegment;
    }

    public void setBoardsProSegment(int boardsProSegment) {
        assert boardsProSegment > 0;
        this.boardsProSegment = boardsProSegment;
    }

    @Override
    public int getAnzahlSegmente() {
        return anzahlSegmente;
    }

    public void setAnzahlSegmente(int anzahlSegmente) {
        assert anzahlSegmente > 0;
        this.anzahlSegmente = anzahlSegmente;
    }

    @Override
    public int getMinimumBoardnummer() {
        return minBoardNr;
    }

    public void setMinimumBoardnummer(int minBoardNr) {
        this.minBoardNr = minBoardNr;
    }

    @Override
    public int getMaximumBoardnummer() {
        return maxBoardNr;
    }

    public void setMaximumBoardnummer(int maxBoardNr) {
        this.maxBoardNr = maxBoardNr;
    }

    @Override
    public int getMinimumSandkastenBoardnummer() {
        return minSandkastenBoardNr;
    }

    public void setMinimumSandkastenBoardnummer(int minSandkastenBoardNr) {
        this.minSandkastenBoardNr = minSandkastenBoardNr;
    }

    @Override
    public int getMaximumSandkastenBoardnummer() {
        return maxSandkastenBoardNr;
    }

    public void setMaximumSandkastenBoardnummer(int maxSandkastenBoardNr) {
        this.maxSandkastenBoardNr = maxSandkastenBoardNr;
    }

    @Override
    public boolean isDuplizierteBoards() {
        return duplizierteBoards;
    }

    /**
     * Ignored entirely with three or fewer tables; switching duplication on also forces uniform
     * numbers, while switching it off leaves them unchanged.
     */
    public void setDuplizierteBoards(boolean duplizierteBoards) {
        if(isDuplizierfaehig()) {
            this.duplizierteBoards = duplizierteBoards;
            // Duplizierte Boards bedeuten auch einheitliche Boardnummern auf allen Tischen.
            this.einheitlicheBoardnummern |= duplizierteBoards;
        }
    }

    @Override
    public boolean isEinheitlicheBoardnummernImSandkasten() {
        return einheitlicheBoardnummernImSandkasten;
    }

    public void setEinheitlicheBoardnummernImSandkasten(boolean einheitlicheBoardnummernImSandkasten) {
        this.einheitlicheBoardnummernImSandkasten = einheitlicheBoardnummernImSandkasten;
    }

    @Override
    public boolean isEinheitlicheBoardnummern() {
        return einheitlicheBoardnummern;
    }

    public void setEinheitlicheBoardnummern(boolean einheitlicheBoardnummern) {
        this.einheitlicheBoardnummern = einheitlicheBoardnummern;
    }

    @Override
    public boolean isDuplizierteBoardsImSandkasten() {
        return duplizierteBoardsImSandkasten;
    }

    public void setDuplizierteBoardsImSandkasten(boolean duplizierteBoardsImSandkasten) {
        this.duplizierteBoardsImSandkasten = duplizierteBoardsImSandkasten;
    }

    public void setSegmenteImSandkastenSplitten(boolean split) {
        this.segmenteImSandkastenSplitten = split;
    }

    @Override
    public boolean isSegmenteImSandkastenSplitten() {
        return segmenteImSandkastenSplitten;
    }

    @Override
    public boolean isSandkastenAchsenwechsel() {
        return sandkastenAchsenwechsel;
    }

    public void setSandkastenAchsenwechsel(boolean sandkastenAchsenwechsel) {
        this.sandkastenAchsenwechsel = sandkastenAchsenwechsel;
    }

    @Override
    public int getAnzahlSegmenteImSandkasten() {
        // Example: 2 segments of 8 boards with splitting give 4 sandbox segments; with 1 board per
        // segment the count stays 2.
        return isSegmenteImSandkastenSplitten() && getBoardsProSegment() > 1
                ? 2 * getAnzahlSegmente()
                : getAnzahlSegmente();
    }

    @Override
    public int getRundenzahl() {
        return runden;
    }

    /**
     * Changing the round count causes scope lists to be rebuilt, but board schemas that were
     * already built are kept.
     */
    protected final void setRundenzahl(int runden) {
        this.runden = runden;
    }

    @Override
    public List<Integer> getTeilnehmernummern() {
        // Maps each start number through convert and returns a new sorted, mutable list.
        List<Integer> teilnehmernummern = getStartnummern().stream()
                .map(this::convert)
                .collect(Collectors.toCollection(ArrayList::new));
        Collections.sort(teilnehmernummern);
        return teilnehmernummern;
    }

    @Override
    public List<Integer> getStartnummern() {
        // Start numbers are 1 to the table count, e.g. [1, 2, 3, 4, 5] for five tables.
        return IntStream.rangeClosed(1, tische).collect(ArrayList::new, List::add, List::addAll);
    }

    @Override
    public int getTischzahl() {
        return tische;
    }

    /**
     * Gibt den Tischoffset des offenen (<tt>abteilung &lt;= 0</tt>) bzw. geschlossenen Raums zurück.
     *
     * @param abteilung
     * @return Tischoffset
     */
    public int getTischOffset(int abteilung) {
        return abteilung > 0 ? tischOffsetClosed : tischOffsetOpen;
    }

    public void setTischOffsets(int tischOffsetOpen, int tischOffsetClosed) {
        this.tischOffsetOpen = tischOffsetOpen;
        this.tischOffsetClosed = tischOffsetClosed;
    }

    @Override
    public boolean isBoardsProRundeEinheitlich() {
        return false;
    }

    @Override
    public boolean isDuplizierfaehig() {
        // Duplicated boards need at least four tables.
        if(tische > 3) {
            return true;
        }
        return false;
    }

    @Override
    public AbstractExtendedFullTeamDurchgangMovement clone() {
        return (AbstractExtendedFullTeamDurchgangMovement) super.clone();
    }

    @Override
    public Class<? extends BoardserienScope> getBoardserienScope(int runde) {
        // Round numbers are 1-based; a round outside 1 to the round count makes List.get throw.
        if(scope == null || scope.size() != getRundenzahl()) {
            calcBoardserienScope();
        }
        return scope.get(runde - 1);
    }

    /**
     * With duplicated boards a round is classified by whether its segments share one board series;
     * otherwise by whether, for each table, no board number appears in two series.
     */
    private void calcBoardserienScope() {
        this.scope = new ArrayList<>();
        Map<SegmentPosition, Boardsatz> boardSchema = getBoardSchema();

        if(isDuplizierteBoards()) {
            // Groups the distinct board sets of all segments by round.
            Map<Integer, Set<Boardsatz>> rundenBoardserieMap = boardSchema.entrySet().stream()
                    .collect(Collectors.groupingBy(
                            e -> e.getKey().runde(),
                            Collectors.mapping(Map.Entry::getValue, Collectors.toSet())
                    ));

            for (int runde = 1; runde <= getRundenzahl(); runde++) {
                // A round absent from the schema yields an empty set, which counts as unique and
                // gives the round scope. Example: segments from series 1 and 2 give the segment
                // scope.
                if(isUniqueBoardserie(rundenBoardserieMap.getOrDefault(runde, Collections.emptySet()).stream())) {
                    scope.add(RundenBoardserienScope.class);
                }
                else {
                    scope.add(SegmentBoardserienScope.class);
                }
            }
        }

        else {
            // Per round, one set of board sets for each table.
            Map<Integer, Collection<Set<Boardsatz>>> rundenBoardserieMap = boardSchema.entrySet().stream()
                    .collect(Collectors.groupingBy(
                            e -> e.getKey().runde(),
                            Collectors.collectingAndThen(
                                    Collectors.groupingBy(
                                            e -> e.getKey().tischRaw(),
                                            Collectors.mapping(Map.Entry::getValue, Collectors.toSet())
                                    ),
                                    Map::values
                            )
                    ));

            for (int runde = 1; runde <= getRundenzahl(); runde++) {
                // Example: table 1 with boards 1-8 from series 1 and 1-8 from series 2 makes the
                // whole round a match-segment scope.
                if(rundenBoardserieMap.getOrDefault(runde, Collections.emptySet()).stream()
                        .map(Set::stream)
                        .allMatch(this::isUniqueBoardnummern)) {
                    scope.add(MatchBoardserienScope.class);
                }
                else {
                    scope.add(MatchSegmentBoardserienScope.class);
                }
            }
        }
    }

    @Override
    public Class<? extends BoardserienScope> getSandkastenScope(int runde) {
        if(sandkastenScope == null || sandkastenScope.size() != getRundenzahl()) {
            calcSandkastenScope();
        }
        return sandkastenScope.get(runde - 1);
    }

    @Override
    public Class<? extends BoardserienScope> getSandkastenScope(int runde, boolean kurz) {
        // The short first round is evaluated against the shifted schema for round 1 only and is
        // not cached.
        if(kurz && runde == 1 && getRundenzahl() > 1) { // Kurze erste Runde: nur diese Runde im verschobenen Schema
            return calcSandkastenScope(getShiftedSandkastenBoardSchema(), runde, runde);
        }
        else {
            return getSandkastenScope(runde);
        }
    }

    /**
     * Odd rounds start a double round in the unshifted schema and even rounds one in the shifted
     * schema; each round is judged together with the following round, capped at the last. Example
     * with 5 rounds: round 4 uses the shifted schema for rounds 4-5, and round 5 the unshifted
     * schema for round 5 alone.
     */
    private void calcSandkastenScope() {
        this.sandkastenScope = new ArrayList<>();
        for (int runde = 1; runde <= getRundenzahl(); runde++) {
            Map<SegmentPosition, Boardsatz> schema = (runde % 2 == 0)
                    ? getShiftedSandkastenBoardSchema()
                    : getSandkastenBoardSchema();
            sandkastenScope.add(calcSandkastenScope(schema, runde, Math.min(runde + 1, getRundenzahl())));
        }
    }

    /**
     * First rejects any sandbox table that uses one board number in two series, then checks
     * whether sandbox boards in the window reuse regular board numbers of the same rounds. The
     * regular scope of the start round is returned only with duplicated regular boards and no
     * overlap; otherwise the match scope.
     */
    private Class<? extends BoardserienScope> calcSandkastenScope(Map<SegmentPosition, Boardsatz> schema,
                                                                  int start, int ende) {
        Map<Integer, Set<Boardsatz>> tischBoardserieMap = schema.entrySet().stream()
                .filter(e -> e.getKey().runde() >= start && e.getKey().runde() <= ende)
                .collect(Collectors.groupingBy(
                        e -> e.getKey().tischRaw(),
                        Collectors.mapping(Map.Entry::getValue, Collectors.toSet())
                ));
        // Sandbox sets are grouped by table, and each table is checked for a board number
        // occurring in two series.
        if(!tischBoardserieMap.values().stream()
                .map(Set::stream)
                .allMatch(this::isUniqueBoardnummern)) {
            return MatchSegmentBoardserienScope.class;
        }

        // Prüfe, ob sich Sandkastenfelder und reguläre Felder überschneiden.
        Set<Integer> regulaereBoards = getBoardSchema().entrySet().stream()
                .filter(e -> e.getKey().runde() >= start && e.getKey().runde() <= ende)
                .flatMap(e -> e.getValue().getRange().stream())
                .collect(Collectors.toSet());
        // With duplicated sandbox boards, tables 1 and 2 deliberately reuse regular sets, so only
        // table 3 is checked for overlap.
        int tischAb = isDuplizierteBoardsImSandkasten() ? 3 : 1;
        boolean ueberschneidung = IntStream.rangeClosed(tischAb, 3)
                .mapToObj(tischBoardserieMap::get)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .map(Boardsatz::getRange)
                .flatMap(Collection::stream)
                .anyMatch(regulaereBoards::contains);

        // getBoardserienScope may build the regular scope list as a side effect.
        return isDuplizierteBoards() && !ueberschneidung ? getBoardserienScope(start) : MatchBoardserienScope.class;
    }

    /**
     * True for zero or one distinct series number; limit(2) stops reading after a second one is
     * found. Example: series 1, 1, 1 give true; 1, 2 give false.
     */
    private boolean isUniqueBoardserie(Stream<Boardsatz> boardsaetze) {
        if(boardsaetze.map(Boardsatz::boardserieNr).distinct()
                .limit(2).count() < 2)
            return true;
        else
            return false;
    }

    /**
     * Remembers the series of every board number seen; the same number within the same series is
     * allowed. Example: series 1 boards 1-8 and series 2 boards 5-12 clash at board 5 and give
     * false, and an empty stream gives true.
     */
    private boolean isUniqueBoardnummern(Stream<Boardsatz> boardsaetze) {
        Map<Integer, Integer> boardNrSerieMap = new HashMap<>();
        return boardsaetze.allMatch(bs -> {
            Iterator<Integer> iterator = bs.getRange().iterator();
            while(iterator.hasNext()) {
                Integer nr = iterator.next();
                Integer bsnr = bs.boardserieNr();
                // put returns the series stored earlier for this board number, or null the first
                // time.
                Integer oldbsnr = boardNrSerieMap.put(nr, bsnr);
                if(oldbsnr != null && !oldbsnr.equals(bsnr)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Override
    public Boardserienfolge getBoardserienfolge() {
        // Without an explicit sequence, a new fallback is created from the current minimum and
        // maximum on every call.
        if(boardserienfolge != null) {
            return boardserienfolge;
        }
        else {
            return new Boardserienfolge(getMinimumBoardnummer(), getMaximumBoardnummer());
        }
    }

    /**
     * Copies the sequence's bounds into the regular minimum and maximum; null keeps the previous
     * bounds for the fallback.
     */
    public void setBoardserienfolge(Boardserienfolge bsf) {
        this.boardserienfolge = bsf;
        if(bsf != null) {
            setMinimumBoardnummer(bsf.getMinimumBoardnummer());
            setMaximumBoardnummer(bsf.getMaximumBoardnummer());
        }
    }

    @Override
    public Boardserienfolge getSandkastenBoardserienfolge() {
        if(sandkastenBoardserienfolge != null) {
            return sandkastenBoardserienfolge;
        }
        else {
            return new Boardserienfolge(getMinimumSandkastenBoardnummer(), getMaximumSandkastenBoardnummer());
        }
    }

    public void setSandkastenBoardserienfolge(Boardserienfolge bsf) {
        this.sandkastenBoardserienfolge = bsf;
        if(bsf != null) {
            setMinimumSandkastenBoardnummer(bsf.getMinimumBoardnummer());
            setMaximumSandkastenBoardnummer(bsf.getMaximumBoardnummer());
        }
    }

    /**
     * Gibt das komplette Boardschema zurück. Achtung:
     * Boardnummern bei nicht-duplizierten Boards hängen vom Tisch ab.
     *
     * @return Boardsatz je Segmentposition
     */
    @Override
    public Map<SegmentPosition,Boardsatz> getBoardSchema() {
        if(boardSchema == null) {
            createBoardSchema();
        }
        return boardSchema;
    }

    /**
     * Maps a position onto the key that the schema actually stores; a missing key makes
     * HashMap.get return null.
     */
    @Override
    public Boardsatz getBoardsatz(SegmentPosition position) {
        // Duplicated boards are stored only under table 0.
        int tisch = isDuplizierteBoards() ? 0 : position.tischRaw();

        // Einheitliche, nicht duplizierte Boardnummern bei sitzenbleibenden Nord/Süd: Boardsatz von Tisch 1
        if(!isDuplizierteBoards() && isEinheitlicheBoardnummern() && isNordSuedBleibenSitzen()) {
            tisch = 1;
        }
        // Tische jenseits der regulären Matches nutzen den Boardsatz des letzten regulären Tisches.
        if(!isDuplizierteBoards()) {
            // Example: with 5 regular matches and no duplication, table 7 reads the set of table
            // 5.
            tisch = Math.min(tisch, getAnzahlNichtsandkastenMatches());
        }

        return getBoardSchema().get(new SegmentPosition(position.runde(), position.segment(), tisch));
    }

    /**
     * Anzahl der regulären Matches, entspricht der Tischzahl von Abteilung 1.
     *
     * @return Anzahl der Nichtsandkasten-Matches
     */
    protected int getAnzahlNichtsandkastenMatches() {
        return getAbteilung(1).getTischzahl();
    }

    /**
     * Walks rounds, segments and the table range in that order and draws boardsProSegment boards
     * per new set from one cursor, so sets are numbered consecutively through the sequence.
     * Example: duplicated, 2 rounds, 2 segments of 8, one range 1-32: (1,1,0)=1-8, (1,2,0)=9-16,
     * (2,1,0)=17-24, (2,2,0)=25-32, all series 1.
     */
    private void createBoardSchema() {
        Map<SegmentPosition, Boardsatz> schema = new HashMap<>();
        BoardserienCursor cursor = new BoardserienCursor(getBoardserienfolge());

        // Bei duplizierten Boards gibt es je Segment nur einen Boardsatz (Tisch 0).
        final int ersterTisch = isDuplizierteBoards() ? 0 : 1;
        // Duplicated uses only table 0; otherwise tables 1 to the table count of section 1, read
        // either as the last section or as the regular match count.
        final int letzterTisch = isDuplizierteBoards() ? 0
                : isEinheitlicheBoardnummern() ? getAbteilung(getAnzahlAbteilungen() - 1).getTischzahl()
                : getAnzahlNichtsandkastenMatches();

        for (int runde = 1; runde <= getRundenzahl(); runde++) {
            for (int segment = 1; segment <= getAnzahlSegmente(); segment++) {
                Boardsatz einheitlich = null;
                for (int tisch = ersterTisch; tisch <= letzterTisch; tisch++) {
                    // With duplication or uniform numbers, the first table's set is repeated for
                    // the others in the segment; otherwise each table draws its own, e.g. 1-8,
                    // 9-16, 17-24 for three tables.
                    Boardsatz boards = einheitlich == null ? cursor.next(getBoardsProSegment()) : einheitlich;
                    if(einheitlich == null && (isDuplizierteBoards() || isEinheitlicheBoardnummern())) {
                        einheitlich = boards;
                    }

                    schema.put(new SegmentPosition(runde, segment, tisch), boards);
                }
            }
        }

        this.boardSchema = schema;
    }

    /**
     * Tracks the index of the current range in the sequence and how many of its boards are already
     * used.
     */
    private static final class BoardserienCursor {
        private final Boardserienfolge folge;
        private int serie;
        private int verbraucht;

        private BoardserienCursor(Boardserienfolge folge) {
            this.folge = folge;
        }

        private Boardsatz next(int anzahl) {
            // Fails fast when the request is below 1 or no range in the sequence is large enough.
            if(anzahl < 1 || folge.getBoardserien().stream().noneMatch(r -> r.size() >= anzahl)) {
                throw new IllegalArgumentException("Boardserienfolge: " + folge + ", Boards: " + anzahl);
            }

            IntegerRange range = folge.get(serie);
            // A range without enough remaining boards is abandoned, and its leftovers are never
            // used. Example: ranges 1-10 and 11-30 with 8 boards per call return 1-8 and then
            // 11-18, skipping 9-10.
            while(range.size() - verbraucht < anzahl) {
                range = folge.get(++serie);
                verbraucht = 0;
            }

            // The series number given to the Boardsatz is the 1-based index of the range.
            int ab = range.first() + verbraucht;
            verbraucht += anzahl;
            return new Boardsatz(serie + 1, ab, ab + anzahl - 1);
        }
    }

    @Override
    public Map<SegmentPosition, Boardsatz> getSandkastenBoardSchema() {
        if(sandkastenBoardSchema == null) {
            createSandkastenBoardSchema();
        }
        return sandkastenBoardSchema;
    }

    private void createSandkastenBoardSchema() {
        this.sandkastenBoardSchema = createSandkastenSchema(false);
    }

    private void createShiftedSandkastenBoardSchema() {
        this.shiftedSandkastenBoardSchema = createSandkastenSchema(true);
    }

    /**
     * Each schema uses its own cursor, so both start at the beginning of the sandbox sequence.
     * Example with 5 rounds: unshifted fills rounds 1, 3 and 5 (short); shifted fills 1 (short), 2
     * and 4.
     */
    private Map<SegmentPosition, Boardsatz> createSandkastenSchema(boolean shifted) {
        Map<SegmentPosition, Boardsatz> schema = new HashMap<>();
        BoardserienCursor cursor = new BoardserienCursor(getSandkastenBoardserienfolge());

        // Verschobenes Schema: Runde 1 allein und kurz, danach Doppelrunden ab Runde 2.
        if(shifted && getRundenzahl() > 0) {
            fillSandkastenSchema(schema, cursor, 1, true);
        }

        // A double round that starts on the last round is short because no following round exists.
        for (int runde = shifted ? 2 : 1; runde <= getRundenzahl(); runde += 2) {
            fillSandkastenSchema(schema, cursor, runde, runde == getRundenzahl());
        }

        return schema;
    }

    /**
     * Each sandbox set covers two consecutive segment positions, so a full double round with n
     * sandbox segments uses n sets across two rounds, while a short round uses half as many,
     * rounded up.
     */
    private void fillSandkastenSchema(Map<SegmentPosition, Boardsatz> schema, BoardserienCursor cursor, int runde, boolean kurz) {
        // Segmente im Sandkasten können geteilt werden
        boolean split = isSegmenteImSandkastenSplitten() && getBoardsProSegment() > 1;
        int segmenteProRunde = getAnzahlSegmenteImSandkasten();

        // Kurz: nur eine Runde, also halb so viele Sandkastensätze.
        int anzahl = kurz ? (segmenteProRunde + 1) / 2 : segmenteProRunde;
        // When splitting, segments 4k+1 and 4k+2 take the odd board, so each pair adds up to a
        // full segment. Example with 9 boards: 4, 5, 5, 4.
        for (int segment = 0; segment < anzahl; segment++) {
            // In a short round without splitting and with an odd segment count, the last set gets
            // only half the boards. Example: 3 segments of 8, set 1 gets 4 boards.
            boolean letzterHalbsatz = kurz && !split && 2 * segment + 1 == getAnzahlSegmente();
            boolean letzterEigenerHalbsatz
                    = letzterHalbsatz || (kurz && split && segment == anzahl - 1 && segment % 2 == 0);
            int boards = letzterEigenerHalbsatz
                    ? Math.max(1, getBoardsProSegment() / 2)
                    : getBoardsProSegment();
            if(split && !letzterEigenerHalbsatz) {
                boards = getBoardsProSegment() / 2 + ((segment % 4 == 1 || segment % 4 == 2)
                        ? getBoardsProSegment() % 2 : 0);
            }

            Boardsatz einheitlich = null;

            // Drei Sandkastentische
            for (int tisch = 1; tisch <= 3; tisch++) {
                // Duplizierte Sandkastenboards übernehmen für Tisch 1 und 2 die Boardsätze des Boardschemas.
                Boardsatz satz;
                if(isDuplizierteBoardsImSandkasten() && tisch < 3) {
                    // Without splitting, table 1 takes the even regular segment and table 2 the
                    // odd one; with splitting, both take the same segment and halve it.
                    int hauptfeldSegment = split ? segment : 2 * segment + tisch - 1;
                    // Der letzte Halbsatz stammt immer aus dem letzten Segment.
                    if(letzterHalbsatz) {
                        hauptfeldSegment = getAnzahlSegmente() - 1;
                    }
                    // Converts the running segment index into a round and segment. Example with 2
                    // segments: index 3 gives round runde + 1, segment 2.
                    int r = runde + hauptfeldSegment / getAnzahlSegmente();
                    int s = hauptfeldSegment % getAnzahlSegmente() + 1;
                    satz = getBoardSchema().get(new SegmentPosition(r, s, 0));
                    if (satz == null) {
                        throw new IllegalStateException("Kein duplizierter Boardsatz: " + r + "." + s);
                    } else if (split) {
                        // Geteilte Segmente: Boardsatz halbieren
                        satz = halberBoardsatz(satz, (segment % 2 == 0), tisch == 1);
                    }
                    else if (letzterHalbsatz) {
                        // Tables 1 and 2 share the last segment's set one after the other.
                        // Example: set 17-24 with 4 boards gives 17-20 and 21-24, while with one
                        // board per segment both start at the same board.
                        int ab = satz.minBoardNr() + (getBoardsProSegment() > 1 ? (tisch - 1) * boards : 0);
                        satz = new Boardsatz(satz.boardserieNr(), ab, ab + boards - 1);
                    }
                }
                // Einheitliche pro Segment
                else if(einheitlich != null && isEinheitlicheBoardnummernImSandkasten()) {
                    satz = einheitlich;
                }
                else {
                    // Table 3 under duplicated sandbox boards always draws here, because
                    // einheitlich is still null when it is reached.
                    satz = cursor.next(boards);
                    einheitlich = satz;
                }

                // Jeder Sandkastensatz belegt zwei aufeinanderfolgende Positionen.
                for (int paar = 0; paar < 2; paar++) {
                    // Example with 2 sandbox segments in a full double round: set 0 fills round
                    // runde, segments 1 and 2, and set 1 fills round runde + 1, segments 1 and 2.
                    int position = 2 * segment + paar;
                    int r = runde + (kurz ? 0 : position / segmenteProRunde);
                    int s = (kurz ? position : (position % segmenteProRunde)) + 1;

                    schema.put(new SegmentPosition(r, s, tisch), satz);
                }
            }
        }
    }

    /**
     * Halbiert einen Boardsatz.
     *
     * @param satz Boardsatz, der halbiert werden soll
     * @param abrunden Wenn <code>true</code>, bekommt bei ungerader Anzahl die erste Hälfte ein Board weniger.
     * @param ersterTeil Wenn <code>true</code>, gibt der Boardsatz die erste Hälfte des ursprünglichen Boardsatzes zurück.
     * @return halber Boardsatz, bei nur einem Board der unveränderte Boardsatz
     */
    private static Boardsatz halberBoardsatz(Boardsatz satz, boolean abrunden, boolean ersterTeil) {
        // Example: boards 1-9 give 1-4 and 5-9 when rounding down, and 1-5 and 6-9 otherwise.
        int anzahl = satz.maxBoardNr() - satz.minBoardNr() + 1;
        int ersteAnzahl = anzahl / 2 + (abrunden ? 0 : anzahl % 2);

        // A single board cannot be split, so both halves get the same board.
        if(anzahl == 1) {
            return satz;
        }
        else if(ersterTeil) {
            return new Boardsatz(satz.boardserieNr(), satz.minBoardNr(), satz.minBoardNr() + ersteAnzahl - 1);
        }
        else {
            return new Boardsatz(satz.boardserieNr(), satz.minBoardNr() + ersteAnzahl, satz.maxBoardNr());
        }
    }

    @Override
    public Map<SegmentPosition, Boardsatz> getShiftedSandkastenBoardSchema() {
        // Built on first access and kept afterwards, just like the unshifted sandbox schema.
        if(shiftedSandkastenBoardSchema == null) {
            createShiftedSandkastenBoardSchema();
        }
        return shiftedSandkastenBoardSchema;
    }

}
