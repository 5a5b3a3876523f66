/*
 * Builds a pair movement that seats one more pair, the rover, numbered one above the base
 * movement's pair count, in one of two ways: in each rover round it takes the seat of a chosen
 * base pair, or, when the base is a rover movement that allows it, it plays as a pure extra pair
 * at one added table. Instances wrap a base movement and can be stacked into a chain. Section,
 * round and board settings are pushed down the whole chain, and the schedule is derived from the
 * base's encounters in berechneSchemaBegegnungen. The static create methods take candidate
 * replacement sequences from PaarRoverIterator and can optimise per-round seat swaps with
 * LocalScrambleBalancer. They drop candidates that break fixings and keep the one the configured
 * balance function rates highest.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.balance.LocalScrambleBalancer;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.math.PaarRoverIterator;
import de.pelmetra.movement.math.ScrambleList;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.concurrent.ThreadUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement or extra pair added to a base movement.
 */
public class RoverAbteilungMovement extends PaarBegegnungAbteilungMovement {

    /**
     * The movement this one is built on; it may itself be a RoverAbteilungMovement, which forms a
     * chain down to a root movement. clone replaces it with a copy.
     */
    private PaarBegegnungAbteilungMovement basisMovement;

    /**
     * Pair number of the added pair: the base pair count plus one, so it is always the highest
     * pair number in this movement.
     */
    private final int rover;

    private final RoverPaarKonfiguration konfiguration;

    /**
     * for each round: replaced pair (0 for extra pair)
     */
    private List<Integer> ersetztePaarNr;

    /**
     * Round numbers in which the rover's seat is swapped; null means scrambling is not allowed at
     * all, while an empty list allows it but uses it in no round.
     */
    private List<Integer> scramble;

    /**
     * Only stored and reported through getExtraPaareNichtGegeneinander; the search passes its
     * negation to PaarRoverIterator.
     */
    private final boolean zusatzpaareSpielenNichtGegeneinander;

    public RoverAbteilungMovement(PaarBegegnungAbteilungMovement basisMovement,
            RoverPaarKonfiguration konfiguration, List<Integer> ersetztePaarNr, List<Integer> scramble,
            boolean zpaareNichtGegeneinander) {
        // A null replacement list means a pure extra pair, which needs one table more than the
        // base; replacing pairs keeps the table count.
        super(basisMovement.getMovementFamilie(),
                basisMovement.getTischzahl() + ((ersetztePaarNr == null) ? 1 : 0));
        this.basisMovement = basisMovement;
        super.setAbteilung(basisMovement.getAbteilung());
        super.setErsteRunde(basisMovement.getErsteRunde());
        super.setLetzteRunde(basisMovement.getLetzteRunde());
        super.setBoardsProRunde(basisMovement.getBoardsProRunde());
        super.setMinBoardnummer(basisMovement.getMinBoardnummer());
        if (ersetztePaarNr != null) {
            // Copied so later changes to the caller's list do not alter the schedule; entry i
            // belongs to round abRunde + i, and 0 means the rover replaced nobody in that round.
            this.ersetztePaarNr = new ArrayList<>(ersetztePaarNr);
        } else {
            // only possible as pure extra pairs if no other RoverMovement is at top
            assert isErgaenzbar(basisMovement);
        }
        if (scramble != null) {
            this.scramble = new ArrayList<>(scramble);
        }
        zusatzpaareSpielenNichtGegeneinander = zpaareNichtGegeneinander;
        this.konfiguration = konfiguration;
        // Taken after the base is complete, so a stack of rovers gets consecutive numbers, e.g.
        // base with 14 pairs gives rover 15, and a rover on top of that gives 16.
        rover = basisMovement.getAnzahlPaare() + 1;
    }

    /**
     * Every setter below writes to both this movement and the base, so the base schedule that
     * berechneSchemaBegegnungen copies stays consistent with this one.
     */
    @Override
    public void setAbteilung(int abteilung) {
        super.setAbteilung(abteilung);
        basisMovement.setAbteilung(abteilung);
    }

    @Override
    public void setBoardsProRunde(int boardsProRunde) {
        super.setBoardsProRunde(boardsProRunde);
        basisMovement.setBoardsProRunde(boardsProRunde);
    }

    @Override
    public void setErsteRunde(int ersteRunde) {
        super.setErsteRunde(ersteRunde);
        basisMovement.setErsteRunde(ersteRunde);
    }

    @Override
    public void setLetzteRunde(int letzteRunde) {
        super.setLetzteRunde(letzteRunde);
        basisMovement.setLetzteRunde(letzteRunde);
    }

    @Override
    public void setMinBoardnummer(int minBoardnummer) {
        super.setMinBoardnummer(minBoardnummer);
        basisMovement.setMinBoardnummer(minBoardnummer);
    }

    @Override
    public void setBoardsaetze(List<Integer> boardsaetze) {
        super.setBoardsaetze(boardsaetze);
        basisMovement.setBoardsaetze(boardsaetze);
    }

    public int getRoverNr() {
        return rover;
    }

    public RoverPaarKonfiguration getKonfiguration() {
        return konfiguration;
    }

    /**
     * @return if this is an RoverAbteilungMovement: paar number of replaced pair
     * for each round, 0 if extra pair
     */
    public List<Integer> getErsetztePaarNr() {
        // Read-only view; null for a pure extra pair.
        return ersetztePaarNr != null ? Collections.unmodifiableList(ersetztePaarNr) : null;
    }

    /**
     * @return if this is an RoverAbteilungMovement: rounds in which scrambled was played
     */
    public List<Integer> getScrambleRunden() {
        // Gives an empty list, not null, when scrambling is not allowed, so callers cannot tell
        // that case apart through this getter.
        return scramble != null ? Collections.unmodifiableList(scramble) : Collections.emptyList();
    }

    private boolean isScrambled(int runde) {
        if (scramble != null && scramble.contains(runde)) {
            return true;
        }
        return false;
    }

    /**
     * A null bisRunde leaves the rover range open to the last round; e.g. abRunde 3, bisRunde null
     * makes rounds 3, 4, 5 and later rover rounds.
     */
    private boolean isRoverRunde(int runde) {
        if (runde >= konfiguration.abRunde()
                && (konfiguration.bisRunde() == null || runde <= konfiguration.bisRunde())) {
            return true;
        }
        return false;
    }

    /**
     * True whenever a scramble list was given, even an empty one.
     */
    public boolean isScrambleErlaubt() {
        if (scramble != null) {
            return true;
        }
        return false;
    }

    /**
     * Alternates along the chain: the root is not a rover, so a rover directly on it returns true,
     * a pure extra pair on that returns false, and the next one returns true again.
     */
    public boolean isErgaenzbar() {
        return !isErgaenzbar(basisMovement);
    }

    public PaarAbteilungMovement getBasisMovement() {
        return basisMovement;
    }

    public PaarAbteilungMovement getRootMovement() {
        return getRootMovement(basisMovement);
    }

    /**
     * Axis sizes of the movement: a rover on a single-axis movement or on another rover increases
     * the last entry in place, otherwise it opens a new axis of size 1.
     */
    @Override
    public int[] getAchsen() {
        int[] basisAchsen = basisMovement.getAchsen();
        if (basisMovement instanceof RoverAbteilungMovement || basisAchsen.length == 1) {
            basisAchsen[basisAchsen.length - 1]++;
            return basisAchsen;
        } else {
            // E.g. a non-rover base with axes [4, 4] gives [4, 4, 1]; a rover stacked on this one
            // then gives [4, 4, 2].
            int[] achsen = new int[basisAchsen.length + 1];
            System.arraycopy(basisAchsen, 0, achsen, 0, basisAchsen.length);
            achsen[basisAchsen.length] = 1;
            return achsen;
        }
    }

    /**
     * Fills the schedule from the base's encounters; which branch runs depends on whether this
     * rover replaces pairs or is a pure extra pair.
     */
    @Override
    protected void berechneSchemaBegegnungen() {
        if (ersetztePaarNr == null) {
            // expand boardsetzung with extra pairs
            final RoverAbteilungMovement rMov = (RoverAbteilungMovement) basisMovement;
            final int basisRover = rMov.getRoverNr();
            final int tischNr = getTischzahl();
            final Set<Integer> boardsaetze = new HashSet<>();
            // For each board set, the list of rounds in which it is played, with one entry per
            // playing table; it is used below to find the least used board set.
            final Map<Integer, List<Integer>> boardsatzRunden = new HashMap<>();
            boolean immerNordSued = true;
            for (SchemaBegegnung b : basisMovement.getSchemaBegegnungen()) {
                add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(),
                        b.getBoardsatz());
                List<Integer> runden = boardsatzRunden.get(b.getBoardsatz());
                if (runden == null) {
                    runden = new ArrayList<>();
                    boardsatzRunden.put(b.getBoardsatz(), runden);
                }
                runden.add(b.getRunde());
                // In rounds where the base rover plays, the pair it replaced sits out, so that
                // pair now meets the new rover at the added table on the same board set.
                if (isRoverRunde(b.getRunde())
                        && (b.getNordSued() == basisRover || b.getOstWest() == basisRover)) {
                    boardsaetze.add(b.getBoardsatz());
                    // Indexed with the base rover's own abRunde, because its replacement list
                    // starts at its own first rover round.
                    int ersetzt = rMov.ersetztePaarNr.get(b.getRunde() -rMov.konfiguration.abRunde());
                    int nordSued, ostWest;
                    // Evaluated as (same scramble state in both rovers) == (base rover sat
                    // North-South): when both hold, the replaced pair sits North-South and the new
                    // rover East-West. Any such case clears immerNordSued.
                    if (rMov.isScrambled(b.getRunde()) == isScrambled(b.getRunde())
                            == (b.getNordSued() == basisRover)) {
                        nordSued = ersetzt;
                        ostWest = rover;
                        immerNordSued = false;
                    } else {
                        nordSued = rover;
                        ostWest = ersetzt;
                    }
                    add(b.getRunde(), tischNr, nordSued, ostWest, b.getBoardsatz());
                    runden.add(b.getRunde());
                }
            }
            // Handles rounds in which the base rover was itself a pure extra pair, marked by 0:
            // here the two extra pairs are paired against each other.
            for (int i = 0; i < rMov.ersetztePaarNr.size(); i++) {
                int r = rMov.konfiguration.abRunde() + i;
                if (isRoverRunde(r) && rMov.ersetztePaarNr.get(i) == 0) {
                    int minimumAnschriften = Integer.MAX_VALUE;
                    int minimumSharing = Integer.MAX_VALUE;
                    int boardsatz = -1;
                    // Searches only board sets not yet used by the base rover or already picked,
                    // preferring the fewest plays and, on equal plays, the fewest tables playing
                    // it in round r. E.g. sets with 3 and 2 plays: the one with 2 wins.
                    for (Map.Entry<Integer, List<Integer>> entry : boardsatzRunden.entrySet()) {
                        if (!boardsaetze.contains(entry.getKey())) {
                            int anschriften = entry.getValue().size();
                            if (anschriften <= minimumAnschriften) {
                                int sharing = 0;
                                for (int runde : entry.getValue()) {
                                    if (runde == r) {
                                        sharing++;
                                    }
                                }
                                if (anschriften < minimumAnschriften || sharing < minimumSharing) {
                                    boardsatz = entry.getKey();
                                    minimumAnschriften = anschriften;
                                    minimumSharing = sharing;
                                }
                            }
                        }
                    }
                    // The start value -1 stays when every board set is excluded, and then no
                    // encounter is added for this round.
                    if (boardsatz > 0) {
                        int nordSued, ostWest;
                        // Keeps the new rover North-South if it never sat East-West above,
                        // otherwise puts it East-West.
                        if (immerNordSued) {
                            nordSued = rover;
                            ostWest = basisRover;
                        } else {
                            nordSued = basisRover;
                            ostWest = rover;
                        }
                        add(r, tischNr, nordSued, ostWest, boardsatz);
                        boardsaetze.add(boardsatz);
                        // Leaves the loop after the first round for which a board set was found,
                        // so this branch adds at most one such encounter.
                        break;
                    }
                }
            }
        } else {
            for (SchemaBegegnung b : basisMovement.getSchemaBegegnungen()) {
                int runde = b.getRunde();
                // Outside the rover rounds ersetzt is 0, which no seated pair number matches here,
                // so those encounters are copied unchanged.
                int ersetzt = isRoverRunde(runde)
                        ? ersetztePaarNr.get(runde - konfiguration.abRunde())
                        : 0;
                int nordSued, ostWest;
                if (b.getNordSued() == ersetzt) {
                    // Not scrambled: the rover takes the replaced pair's seat. Scrambled: the
                    // opponent moves to North-South and the rover plays East-West.
                    if (isScrambled(runde)) {
                        nordSued = b.getOstWest();
                        ostWest = rover;
                    } else {
                        nordSued = rover;
                        ostWest = b.getOstWest();
                    }
                } else if (b.getOstWest() == ersetzt) {
                    if (isScrambled(runde)) {
                        nordSued = rover;
                        ostWest = b.getNordSued();
                    } else {
                        nordSued = b.getNordSued();
                        ostWest = rover;
                    }
                } else {
                    nordSued = b.getNordSued();
                    ostWest = b.getOstWest();
                }
                add(runde, b.getTisch(), nordSued, ostWest, b.getBoardsatz());
            }
        }
    }

    @Override
    public int getRegulaereRundenzahl() {
        return basisMovement.getRegulaereRundenzahl();
    }

    /**
     * @return if this is an RoverAbteilungMovement: number of extra pairs on top of the
     *         root movement on the inside
     */
    public int getAnzahlExtraPaare() {
        // E.g. a root with 14 pairs and two stacked rovers with 16 pairs gives 2.
        return getAnzahlPaare() - getRootMovement().getAnzahlPaare();
    }

    @Override
    public String getName() {
        // Named after the root with the number of added pairs, e.g. root name followed by " +2".
        return getRootMovement().getName() + " +" + getAnzahlExtraPaare();
    }

    @Override
    public RoverAbteilungMovement clone() {
        RoverAbteilungMovement movement = (RoverAbteilungMovement) super.clone();
        // The base and both lists are copied, so changes to the clone's chain do not reach this
        // movement.
        movement.basisMovement = basisMovement.clone();
        if (ersetztePaarNr != null) {
            movement.ersetztePaarNr = new ArrayList<>(ersetztePaarNr);
        }
        if (scramble != null) {
            movement.scramble = new ArrayList<>(scramble);
        }
        return movement;

    }

    /**
     * If called in concurrent context: check ThreadUtilities.isSoftInterrupted()
     * and ignore a null result if it returns true.
     *
     * @return RoverAbteilungMovement with best quality, or null if none was found
     * or the thread was soft-interrupted
     */
    public static RoverAbteilungMovement create(PaarBegegnungAbteilungMovement basisMovement,
            RoverPaarKonfiguration konfiguration, boolean zpaareNichtGegeneinander,
            boolean zPaareScrambleErlaubt) {
        return create(basisMovement, konfiguration, zpaareNichtGegeneinander,
                zPaareScrambleErlaubt, null);
    }

    /**
     * Takes the fixed encounters from the fixing itself, or none when there is no fixing.
     */
    public static RoverAbteilungMovement create(PaarBegegnungAbteilungMovement basisMovement,
            RoverPaarKonfiguration konfiguration, boolean zpaareNichtGegeneinander,
            boolean zPaareScrambleErlaubt, RoverMovementFixierungen.Fixierung fixierung) {
        return create(basisMovement, konfiguration, zpaareNichtGegeneinander, zPaareScrambleErlaubt, fixierung,
                fixierung == null ? List.of() : fixierung.getFesteBegegnungen());
    }

    public static RoverAbteilungMovement create(PaarBegegnungAbteilungMovement basisMovement,
            RoverPaarKonfiguration konfiguration, boolean zpaareNichtGegeneinander,
            boolean zPaareScrambleErlaubt, RoverMovementFixierungen.Fixierung fixierung,
            List<SchemaBegegnung> festeBegegnungen) {
        // Narrows the fixing to these parameters; when a fixing is given, only fixed encounters in
        // the rounds it covers are kept.
        RoverMovementFixierungen.Fixierung passend = fixierung == null ? null
                : fixierung.fuerParameter(basisMovement, konfiguration, zpaareNichtGegeneinander, zPaareScrambleErlaubt);
        List<SchemaBegegnung> passendeBegegnungen = festeBegegnungen.stream()
                .filter(b -> fixierung == null || passend.getRunden().contains(b.getRunde())).toList();
        RoverAbteilungMovement movement = createMitFixierungen(basisMovement, konfiguration,
                zpaareNichtGegeneinander, zPaareScrambleErlaubt, passend, passendeBegegnungen);
        // If no movement fits the fixings, the search runs once more without any of them, unless
        // the thread was soft-interrupted or no fixing applied in the first place.
        if (movement == null && !ThreadUtilities.isSoftInterrupted()
                && (passend != null || !passendeBegegnungen.isEmpty())) {
            movement = createMitFixierungen(basisMovement, konfiguration, zpaareNichtGegeneinander,
                    zPaareScrambleErlaubt, null, List.of());
        }
        return movement;
    }

    /**
     * Gives null if the fixing cannot apply to this base, if no candidate rated above 0 is found,
     * or if the thread was soft-interrupted.
     */
    private static RoverAbteilungMovement createMitFixierungen(PaarBegegnungAbteilungMovement basisMovement,
            RoverPaarKonfiguration konfiguration, boolean zpaareNichtGegeneinander, boolean zPaareScrambleErlaubt,
            RoverMovementFixierungen.Fixierung fixierung, List<SchemaBegegnung> festeBegegnungen) {
        if (fixierung != null && !fixierung.istMoeglich(basisMovement, konfiguration)) {
            return null;
        }

        // Per round, the base pairs that take part in fixed encounters; encounters that involve a
        // pair above the base count, such as the new rover, are skipped.
        Map<Integer, Set<Integer>> geschuetztePaare = new HashMap<>();
        for (SchemaBegegnung b : festeBegegnungen) {
            if (Math.max(b.getNordSued(), b.getOstWest()) > basisMovement.getAnzahlPaare()) {
                continue;
            }
            Set<Integer> paare = geschuetztePaare.computeIfAbsent(b.getRunde(), key -> new HashSet<>());
            paare.add(b.getNordSued());
            paare.add(b.getOstWest());
        }

        PaarAbteilungMovement rootMovement = getRootMovement(basisMovement);
        boolean mitchellMode = rootMovement.isMitchellMode();
        // Seat swapping is only tried when the caller allows it and the root is neither in
        // Mitchell mode nor a MitchellMovement.
        boolean scrambleMode = zPaareScrambleErlaubt && !mitchellMode && !(rootMovement instanceof MitchellMovement);
        int abRunde = konfiguration.abRunde();
        // On top of a rover that allows it, the new pair is added as a pure extra pair, with no
        // replacement search.
        if (isErgaenzbar(basisMovement)) {
            Pair<Double, RoverAbteilungMovement> ram = create(basisMovement, null, konfiguration, scrambleMode,
                    zpaareNichtGegeneinander, fixierung, festeBegegnungen);
            return ram.second();
        }
        double quality = 0.0;
        RoverAbteilungMovement bestMovement = null;
        int achsen = basisMovement.getAchsen().length;
        // A configured axis of 0 maps to bump true and any other axis to false; without a
        // configured axis, bump is left to the search.
        Boolean bumpVal = konfiguration.achse() != null ? konfiguration.achse() == 0 : null;
        int[] achseValues = new int[achsen];
        for (int i = 0; i < achsen; i++) {
            achseValues[i] = i;
        }
        // On a root with several axes, a configured axis selects that axis directly instead of a
        // bump value.
        if (rootMovement.getAchsen().length > 1 && konfiguration.achse() != null) {
            bumpVal = null;
            achseValues = new int[]{konfiguration.achse()};
        }
        // Without a configured table, the values 0 and -1 are tried, in that order.
        int[] tischValues = konfiguration.tisch() != null ? new int[]{konfiguration.tisch()} : new int[]{0, -1};

        // Groups of bump values: the search returns after a group as soon as it has found a
        // movement, so {true, false} is tried fully before {null}.
        Boolean[][] bumpValues = bumpVal != null ? new Boolean[][]{{bumpVal}}
                : new Boolean[][]{{true, false}, {null}};
        // With scrambling and rounds fixed by the fixing, the configured bump gets a fallback
        // group with bump null.
        if (bumpVal != null && scrambleMode) {
            if (fixierung != null && !fixierung.getRunden().isEmpty()) {
                bumpValues = new Boolean[][]{{bumpVal}, {null}};
            }
        }

        // Tries without board sharing first, then with it.
        boolean[] boardsharingValues = new boolean[2];
        boardsharingValues[1] = true;

        // With more than one axis, candidates that may use an axis in the last round come before
        // those that may not.
        boolean[] keineAchseInLetzterRundeValues = achsen > 1 ? new boolean[2] : new boolean[1];
        if (achsen > 1) {
            keineAchseInLetzterRundeValues[1] = true;
        }
        for (boolean keineAchseInLetzterRunde : keineAchseInLetzterRundeValues) {
            for (boolean boardsharing : boardsharingValues) {
                for (Boolean[] bumps : bumpValues) {
                    for (int tisch : tischValues) {
                        for (int achse : achseValues) {
                            for (Boolean bump : bumps) {
                                PaarRoverIterator rIter = new PaarRoverIterator(basisMovement, tisch, achse,
                                        keineAchseInLetzterRunde, abRunde, konfiguration.bisRunde(), boardsharing, bump,
                                        !zpaareNichtGegeneinander,
                                        fixierung == null ? Map.of() : fixierung.getErsetztePaare(), geschuetztePaare);
                                // Each iterator yields at most the quick-mode limit of candidates;
                                // hasNext is checked first, so a limit of 3 gives up to 3
                                // candidates and a limit of 0 gives none.
                                for (int counter = MovementPreferences.getRoverQuickModeLimit();
                                        rIter.hasNext() && counter-- > 0;) {
                                    List<Integer> ersetztePaarNr = rIter.next();
                                    Pair<Double, RoverAbteilungMovement> ram = create(basisMovement, ersetztePaarNr,
                                            konfiguration, scrambleMode, zpaareNichtGegeneinander, fixierung,
                                            festeBegegnungen);
                                    // Strictly greater than a start of 0.0, so candidates rejected
                                    // with quality 0 are never kept.
                                    if (ram.first() > quality) {
                                        quality = ram.first();
                                        bestMovement = ram.second();
                                    }
                                    // Checked after each candidate, so an interrupted search gives
                                    // null even if a movement was already found.
                                    if (ThreadUtilities.isSoftInterrupted()) {
                                        return null;
                                    }
                                }
                            }
                        }
                        // Returns the best movement of the finished table value before less
                        // preferred settings are tried.
                        if (bestMovement != null) {
                            return bestMovement;
                        }
                    }
                }
            }
        }
        assert bestMovement == null;
        return null;
    }

    /**
     * Builds one movement for a fixed replacement list and rates it; failed fixings give quality
     * 0.0 and a null movement.
     */
    private static Pair<Double, RoverAbteilungMovement> create(PaarBegegnungAbteilungMovement movement,
            List<Integer> ersetztePaarNr, RoverPaarKonfiguration konfiguration, boolean scrambleMode,
            boolean zpaareNichtGegeneinander, RoverMovementFixierungen.Fixierung fixierung,
            List<SchemaBegegnung> festeBegegnungen) {
        MovementBalanceFunction balanceFunction = MovementPreferences.getRoverBalanceFunction();
        RoverAbteilungMovement bestMovement;
        if (scrambleMode) {
            // Scramble flags cover rover rounds up to bisRunde, capped at the round count; e.g.
            // abRunde 3 with 7 rounds and no bisRunde gives 5 flags.
            int bisRunde = (konfiguration.bisRunde() == null) ? movement.getRundenzahl()
                    : Math.min(konfiguration.bisRunde(), movement.getRundenzahl());
            int runden = bisRunde - konfiguration.abRunde() + 1;
            // Lets the balancer choose per-round scramble flags for a single rover, building each
            // trial movement from the flags offset by abRunde and then applying the fixing's
            // scramble.
            LocalScrambleBalancer<RoverAbteilungMovement> lsb =
                    new LocalScrambleBalancer<>(1, runden, balanceFunction) {
                        @Override
                        protected RoverAbteilungMovement createMovement(boolean[][] scrambleFlags) {
                            List<Integer> scrambling = new ScrambleList(scrambleFlags[0], konfiguration.abRunde());
                            if (fixierung != null) {
                                scrambling = fixierung.fixiereScramble(scrambling);
                            }
                            return new RoverAbteilungMovement(movement, konfiguration, ersetztePaarNr, scrambling,
                                    zpaareNichtGegeneinander);
                        }
                    };
            bestMovement = lsb.optimiere();
        } else {
            // Without scramble mode, only the rounds the fixing requires are scrambled; an empty
            // result becomes null, so such a movement reports that scrambling is not allowed.
            List<Integer> scrambling = fixierung == null ? List.of() : fixierung.fixiereScramble(List.of());
            bestMovement = new RoverAbteilungMovement(movement, konfiguration, ersetztePaarNr,
                    scrambling.isEmpty() ? null : scrambling, zpaareNichtGegeneinander);
        }
        // Rejects the movement if it does not match the fixing.
        if (fixierung != null && !fixierung.passtZu(bestMovement)) {
            return new Pair<>(0.0, null);
        }
        // Every fixed encounter among pairs up to the rover number has to appear in the built
        // schedule; those with higher pair numbers belong to later rovers and are skipped.
        for (SchemaBegegnung b : festeBegegnungen) {
            if (Math.max(b.getNordSued(), b.getOstWest()) > bestMovement.getRoverNr()) {
                continue;
            }
            if (!bestMovement.getSchemaBegegnungen().contains(b)) {
                return new Pair<>(0.0, null);
            }
        }
        double quality = balanceFunction.getBalance(bestMovement);
        return new Pair<>(quality, bestMovement);
    }

    /**
     * False for any movement that is not a rover; otherwise it asks the instance, whose answer
     * alternates along the chain.
     */
    public static boolean isErgaenzbar(PaarAbteilungMovement movement) {
        if ((movement instanceof RoverAbteilungMovement)
                && ((RoverAbteilungMovement) movement).isErgaenzbar()) {
            return true;
        }
        return false;
    }

    /**
     * Follows the base movements down until one is not a rover.
     */
    public static PaarAbteilungMovement getRootMovement(PaarAbteilungMovement movement) {
        return (movement instanceof RoverAbteilungMovement)
                ? ((RoverAbteilungMovement) movement).getRootMovement()
                : movement;
    }

    /**
     * Gives a new mutable list in chain order, lowest rover first, and an empty list for a
     * non-rover movement.
     */
    public static List<RoverPaarKonfiguration> getRoverPaarKonfigurationen(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement) movement;
            List<RoverPaarKonfiguration> result = getRoverPaarKonfigurationen(ram.getBasisMovement());
            result.add(ram.getKonfiguration());
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Reads only the top rover's flag; false for a non-rover movement.
     */
    public static boolean getExtraPaareNichtGegeneinander(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement) movement;
            return ram.zusatzpaareSpielenNichtGegeneinander;
        }
        return false;
    }

    /**
     * Defaults to true for a non-rover movement; for a rover it reports whether its scramble list
     * is non-null.
     */
    public static boolean getExtraPaareScrambleErlaubt(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement) movement;
            return ram.isScrambleErlaubt();
        }
        return true;
    }

    /**
     * Inserting at the front while walking down puts the lowest rover first and the given movement
     * last; a non-rover movement gives an empty list.
     */
    public static List<RoverAbteilungMovement> getRoverMovements(PaarAbteilungMovement movement) {
        List<RoverAbteilungMovement> roverMovements = new LinkedList<>();
        while (movement instanceof RoverAbteilungMovement) {
            roverMovements.add(0, (RoverAbteilungMovement) movement);
            movement = ((RoverAbteilungMovement) movement).getBasisMovement();
        }
        return roverMovements;
    }

}
