/*
 * Presents one section of a team-match session to an external scoring interface, optionally
 * limited to a range of rounds. A pair number is reduced to its team number (paarNr % 100). The
 * code finds the match segment where that team sits at the given table and round, then reads the
 * line-up for the room and direction. If no segment matches, later rounds of the range are
 * searched. If that also fails, the team's unknown pair is used. setSpieler writes incoming player
 * names back into the line-ups and copies a changed pair to the other irregular line-ups of the
 * same pair number. Board numbers, deals, results and completion state all come from the section's
 * encounters inside the round range.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.TeamBegegnungDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.BegegnungMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * All fields are final, so changing the round range goes through constrain, which yields this or a
 * new instance.
 */
public class PelmeTraTeamAbteilungScoreSection extends AbstractPelmeTraTeamScoreSection {
    private final TeamBegegnungDurchgang<?, ?> durchgang;

    private final int abteilung;

    /**
     * Together with bisRunde, null means the range is open at that end. getAbExternRunde and
     * getBisExternRunde then fall back to 1 and to the highest round of the section.
     */
    private final Integer abRunde;

    private final Integer bisRunde;

    public PelmeTraTeamAbteilungScoreSection(TeamBegegnungDurchgang<?, ?> durchgang, int abteilung) {
        this(durchgang, abteilung, null, null);
    }

    public PelmeTraTeamAbteilungScoreSection(TeamBegegnungDurchgang<?, ?> durchgang, int abteilung, Integer abRunde, Integer bisRunde) {
        this.durchgang = durchgang;
        this.abteilung = abteilung;
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    /**
     * True when at least one end of the round range is set. Both getBegegnungen and getValues
     * change their output on this.
     */
    private boolean isConstrained() {
        return abRunde != null || bisRunde != null;
    }

    @Override
    public PelmeTraTeamAbteilungScoreSection constrain(Integer abRunde, Integer bisRunde) {
        // Bounds that add nothing are normalised to null, so equal ranges compare equal. Example
        // with a maximum round of 7: constrain(1, 7) gives ab = null and bis = null. On an
        // unconstrained section both checks hold (1 == 1, 7 == 7), so this is returned rather than
        // a copy.
        Integer ab = abRunde != null && abRunde > 1 ? abRunde : null;
        Integer bis = bisRunde != null && bisRunde < getMaxExternRunde() ? bisRunde : null;
        if (getAbExternRunde() == (ab != null ? ab : 1) && getBisExternRunde() == (bis != null ? bis : getMaxExternRunde())) {
            return this;
        }
        return new PelmeTraTeamAbteilungScoreSection(durchgang, abteilung, ab, bis);
    }

    /**
     * Nothing is cached: every value is read from the session on each call, so there is nothing to
     * rebuild.
     */
    @Override
    public void reInit() {
    }

    /**
     * The XOR maps team and direction to a room. A home pair at N/S or a visiting pair at E/W is
     * in the open room; the other two cases are in the closed room. A segment matches only when
     * that room's table and round both equal the arguments. Segments are indexed from 1 to
     * getAnzahlSegmente. The result is null when the team has no match in the round or no segment
     * fits.
     */
    private Match.Segment getSegment(int teamNr, int table, int runde, boolean nordSued) {
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            boolean home = match.getHomeTeamNr() == teamNr;
            boolean visiting = match.getVisitingTeamNr() == teamNr;
            if (home || visiting) {
                // home team plays N/S in the open room, the visiting team in the closed room
                boolean open = visiting ^ nordSued;
                for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                    Match.Segment seg = match.getSegment(i);
                    int tisch = open ? seg.getTischOpen() : seg.getTischClosed();
                    if (runde == (open ? seg.getRundeOpen() : seg.getRundeClosed()) && table == tisch) {
                        return seg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks one of the four line-up pairs by room and direction. If the player seated North or
     * East is the pair's second player, a new Paar with the same number and swapped players is
     * built, so spieler1 is always the North or East seat.
     */
    private Paar getPaar(Match.Segment seg, int teamNr, boolean nordSued) {
        boolean visiting = seg.getMatch().getVisitingTeamNr() == teamNr;
        boolean open = visiting ^ nordSued;
        Match.Segment.LineUp lineUp = seg.getLineUp();
        Paar paar;
        Spieler first;
        if (open) {
            if (nordSued) {
                paar = lineUp.getHomeNordSued();
                first = lineUp.getHomeNord();
            } else {
                paar = lineUp.getVisitingOstWest();
                first = lineUp.getVisitingOst();
            }
        } else {
            if (nordSued) {
                paar = lineUp.getVisitingNordSued();
                first = lineUp.getVisitingNord();
            } else {
                paar = lineUp.getHomeOstWest();
                first = lineUp.getHomeOst();
            }
        }
        // keep the seating order of the line-up
        if (first != null && first.isIdentisch(paar.getSpieler2())) {
            paar = new Paar(paar.getNummer(), paar.getSpieler2(), paar.getSpieler1());
        }
        return paar;
    }

    @Override
    public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
        // Only the team number is used to locate the segment; for example pair number 305 gives
        // team 5.
        int teamNr = paarNr % 100;
        Match.Segment seg = getSegment(teamNr, table, runde, nordSued);
        if (seg != null) {
            return getPaar(seg, teamNr, nordSued);
        } else {
            // The fallback segment comes with the pair's own direction in that segment, which
            // replaces the requested nordSued.
            Pair<Match.Segment, Boolean> segmentAchse = findSegment(paarNr);
            if (segmentAchse != null) {
                return getPaar(segmentAchse.first(), teamNr, segmentAchse.second());
            }
        }
        // Reached when neither the given round nor any later round of the range holds a segment
        // for the team.
        Team team = durchgang.getGruppe().getTeam(teamNr);
        return nordSued ? team.getUnbekanntesNordSuedPaar() : team.getUnbekanntesOstWestPaar();
    }

    /**
     * Searches the later rounds for a segment of the pair's team and tells whether the pair sits N/S there.
     */
    private Pair<Match.Segment, Boolean> findSegment(int paarNr) {
        // Scanning starts one round after the start of the range and stops at its end. It returns
        // the first hit in round order, then match order, then segment index.
        int teamNr = paarNr % 100;
        for(int runde=getAbExternRunde()+1;runde <= getBisExternRunde();runde++) {
            for (Match match : durchgang.getMatchesFuerRunde(runde)) {
                boolean home = match.getHomeTeamNr() == teamNr;
                boolean visiting = match.getVisitingTeamNr() == teamNr;
                if (home || visiting)
                {
                    for (int i = 1; i <= match.getAnzahlSegmente(); i++)
                    {
                        Match.Segment seg = match.getSegment(i);
                        boolean found;
                        // For encounter-match segments either room's round counts; other segments
                        // have a single round.
                        if (seg instanceof BegegnungMatch.BegegnungMatchSegment bseg)
                            found = runde == bseg.getRundeOpen() || runde == bseg.getRundeClosed();
                        else
                            found = runde == seg.getRunde();
                        if (found)
                        {
                            Pair<Begegnung, Begegnung> begegnungen = seg.getBegegnungen();
                            // The first encounter is the open room, where the home team sits N/S,
                            // and the second is the closed room. The flag is true when the pair's
                            // number is the N/S number of its team's encounter.
                            Begegnung nordSuedBegegnung = home ? begegnungen.first() : begegnungen.second();
                            return new Pair<>(seg, nordSuedBegegnung.getNordSued() == paarNr);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void setSpieler(int paarNr, int table, int round, boolean nordSued, Spieler spieler1, Spieler spieler2) {
        // The superclass is updated first; the rest only adjusts the match line-ups.
        super.setSpieler(paarNr, table, round, nordSued, spieler1, spieler2);
        int teamNr = paarNr % 100;
        // The segment is found the same way as in getPaar, including the fallback that may change
        // nordSued.
        Match.Segment seg = getSegment(teamNr, table, round, nordSued);
        if(seg==null) {
            Pair<Match.Segment, Boolean> segmentAchse = findSegment(paarNr);
            if(segmentAchse!=null) {
                seg = segmentAchse.first();
                nordSued = segmentAchse.second();
            }
        }
        if(seg!=null) {
            Paar paar = getPaar(seg, teamNr, nordSued);
            // Missing or Fehlpaar entries are left untouched.
            if (paar == null || paar.isFehlpaar()) {
                return;
            }
            Spieler[] sp = paar.getSpielerArray();
            // The line-up is written only when the given players differ from the stored ones in
            // seat order.
            if (!Spieler.areIdentisch(spieler1, sp[0]) || !Spieler.areIdentisch(spieler2, sp[1])) {
                boolean visiting = seg.getMatch().getVisitingTeamNr() == teamNr;
                boolean open = visiting ^ nordSued;
                // The players are passed as the North or East seat, matching the order getPaar
                // returns.
                Direction direction = nordSued ? Direction.NORTH : Direction.EAST;
                setLineUp(seg, open, direction, spieler1, spieler2);
                // The pair is read back to see whether setLineUp put in a pair with a different
                // number.
                Paar neuesPaar = getPaar(seg, teamNr, direction.isNorthSouth());
                if (neuesPaar.getNummer() != paar.getNummer()) {
                    // carry the new pair over to all not yet regular line-ups of this pair number
                    Pair<Begegnung, Begegnung> begegnungen = seg.getBegegnungen();
                    Begegnung begegnung = open ? begegnungen.first() : begegnungen.second();
                    // pnr is the encounter's pair number for this room and direction. The scan
                    // below looks for this number in every segment of the team's matches.
                    int pnr = nordSued ? begegnung.getNordSued() : begegnung.getOstWest();
                    Team team = durchgang.getGruppe().getTeam(teamNr);
                    // This loop reuses seg and open; nothing after it reads their earlier values.
                    for (Match match : durchgang.getMatchesFuerTeam(team)) {
                        for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                            seg = match.getSegment(i);
                            Match.Segment.LineUp lineUp = seg.getLineUp();
                            begegnungen = seg.getBegegnungen();
                            Direction dir = null;
                            Paar aktPaar = null;
                            // The four branches check, in order, open-room N/S (home), open-room
                            // E/W (visiting), closed-room N/S (visiting) and closed-room E/W
                            // (home). A segment where pnr does not appear leaves dir null and is
                            // skipped.
                            if (begegnungen.first().getNordSued() == pnr) {
                                dir = Direction.NORTH;
                                open = true;
                                aktPaar = lineUp.getHomeNordSued();
                            } else if (begegnungen.first().getOstWest() == pnr) {
                                dir = Direction.EAST;
                                open = true;
                                aktPaar = lineUp.getVisitingOstWest();
                            } else if (begegnungen.second().getNordSued() == pnr) {
                                dir = Direction.NORTH;
                                open = false;
                                aktPaar = lineUp.getVisitingNordSued();
                            } else if (begegnungen.second().getOstWest() == pnr) {
                                dir = Direction.EAST;
                                open = false;
                                aktPaar = lineUp.getHomeOstWest();
                            }
                            if (dir != null) {
                                // Regular line-ups are kept as they are. Only irregular ones in a
                                // room whose round lies inside the range take the new players.
                                if (!aktPaar.isRegulaer()) {
                                    int runde = open ? seg.getRundeOpen() : seg.getRundeClosed();
                                    if (runde >= getAbExternRunde() && runde <= getBisExternRunde()) {
                                        setLineUp(seg, open, dir, neuesPaar.getSpieler1(), neuesPaar.getSpieler2());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void clearLineUps() {
        // Line-ups are cleared only when both rooms of every match in the range play in the same
        // round; otherwise the call does nothing.
        if (isSynchron()) {
            durchgang.clearLineUps(getAbExternRunde(), getBisExternRunde());
        }
    }

    @Override
    public boolean getTeamLfdNrModus() {
        return true;
    }

    @Override
    public int getMaxExternRunde() {
        // Highest round among the section's encounters, or 1 when the section has none.
        return ((TeamBegegnungDurchgangMovement) durchgang.getMovement()).getBegegnungenFuerAbteilung(abteilung).stream().mapToInt(Begegnung::getRunde).max().orElse(1);
    }

    @Override
    public int getAbExternRunde() {
        return abRunde != null ? abRunde : 1;
    }

    @Override
    public int getBisExternRunde() {
        return bisRunde != null ? bisRunde : getMaxExternRunde();
    }

    @Override
    public Collection<Begegnung> getBegegnungen() {
        // Unconstrained, the movement's own list is returned; constrained, a new list is built.
        // For example, with abRunde 3 and no bisRunde, encounters of rounds 1 and 2 are dropped.
        List<Begegnung> unfiltered = ((TeamBegegnungDurchgangMovement) durchgang.getMovement()).getBegegnungenFuerAbteilung(abteilung);
        if (isConstrained()) {
            List<Begegnung> filtered = new ArrayList<>();
            for (var b : unfiltered) {
                if (abRunde != null && b.getRunde() < abRunde || bisRunde != null && b.getRunde() > bisRunde) {
                    continue;
                }
                filtered.add(b);
            }
            return filtered;
        }
        return unfiltered;
    }

    @Override
    public Boardserie getBoardserie(int boardNr) {
        // The session has a single board series, so boardNr does not change the result.
        return durchgang.getBoardserie();
    }

    @Override
    public Set<Boardserie> getBoardserien() {
        return Collections.singleton(durchgang.getBoardserie());
    }

    @Override
    public Collection<Deal> getDeals() {
        // Boards with no deal in the set are skipped; without a deal set the result is empty.
        DealSet dealSet = durchgang.getBoardserie().getDealSet();
        if (dealSet != null) {
            List<Deal> deals = new ArrayList<>();
            for (int boardNr : getBoardnummern()) {
                Deal deal = dealSet.getDeal(boardNr);
                if (deal != null) {
                    deals.add(deal);
                }
            }
            return deals;
        }
        return Collections.emptySet();
    }

    @Override
    public List<Integer> getBoardnummern() {
        // The TreeSet sorts and removes duplicates. For example, encounters with boards {1, 2, 3}
        // and {3, 4} give [1, 2, 3, 4].
        SortedSet<Integer> boardnummern = new TreeSet<>();
        for (Begegnung b : getBegegnungen()) {
            boardnummern.addAll(b.getBoardnummern());
        }
        return new ArrayList<>(boardnummern);
    }

    @Override
    public boolean isUniqueForBoardNr() {
        return true;
    }

    @Override
    public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
        // Lookup runs in three steps, and the first hit is returned. First, the result stored
        // under the N/S number whose E/W number matches. Second, the same check with the board's
        // original pair numbers. Third, any result of this section whose N/S and E/W numbers share
        // the given team numbers modulo 100. The result is null when all three fail or the board
        // is unknown.
        Board b = durchgang.getBoardserie().getBoard(boardNr);
        if (b != null) {
            Paarung p = b.getPaarung(nordSued);
            if (p != null && p.getOstWest() == ostWest) {
                return p;
            }
            int origNordSued = b.getOriginalePaarnummer(nordSued);
            int origOstWest = b.getOriginalePaarnummer(ostWest);
            if (nordSued != origNordSued || ostWest != origOstWest) {
                // If only the E/W number was renumbered, the result from the first lookup is
                // checked again against the original E/W number.
                if (nordSued != origNordSued) {
                    p = b.getPaarung(origNordSued);
                }
                if (p != null && p.getOstWest() == origOstWest) {
                    return p;
                }
            }
            p = b.getPaarungen(abteilung).stream().filter(paarung -> paarung.getNordSued() % 100 == nordSued % 100 && paarung.getOstWest() % 100 == ostWest % 100).findFirst().orElse(null);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Override
    public TeamBegegnungDurchgang<?, ?> getDurchgang() {
        return durchgang;
    }

    @Override
    public String getScoregruppe(int tisch) {
        // Every table of the section reports the session number as its score group.
        return Integer.toString(durchgang.getNummer());
    }

    @Override
    public boolean isUniqueScoregruppe() {
        return true;
    }

    @Override
    public Map<String, String> getValues() {
        // Insertion order is kept, so keys come out as tournament, flight, session, section and
        // round. Flight, session and section appear only when there is more than one of them. The
        // round range reads, for example, "3 - 7".
        Map<String, String> map = new LinkedHashMap<>();
        Gruppe gruppe = durchgang.getGruppe();
        Turnier turnier = gruppe.getTurnier();
        map.put(Event.TOURNAMENT(), turnier.getName());
        if (turnier.getAnzahlGruppen() > 1) {
            map.put(Event.FLIGHT(), gruppe.getName());
        }
        if (!gruppe.isEinzeldurchgang()) {
            map.put(Movements.SESSION(), Integer.toString(durchgang.getNummer()));
        }
        if (durchgang.getAnzahlAbteilungen() > 1) {
            map.put(Movements.SECTION(), gruppe.getAbteilungsname(durchgang.getNummer(), abteilung));
        }
        if (isConstrained()) {
            map.put(Movements.ROUND(), getAbExternRunde() + " - " + getBisExternRunde());
        }
        return map;
    }


    @Override
    public boolean isStartUnmittelbarGeplant(boolean completeMode) {
        // In complete mode the whole session counts: it is next when it is unfinished and is
        // either session 1 or follows a completed session. Otherwise it is next when no table is
        // finished yet and there is either no previous section or that section has a finished
        // table.
        if (completeMode) {
            if (durchgang.isCompleted()) {
                return false;
            }
            int dgNr = durchgang.getNummer();
            return dgNr == 1 || durchgang.getGruppe().getDurchgang(dgNr - 1).isCompleted();
        }
        if (isPartiallyCompleted()) {
            return false;
        }
        var prev = getPreviousSection();
        return prev == null || prev.isPartiallyCompleted();
    }

    @Override
    public PelmeTraScoreSection getPreviousSection() {
        // The previous section has the same section number in the preceding session, with no round
        // range. It exists only if that session is a team-encounter session with more sections
        // than this section number.
        int dgNr = durchgang.getNummer();
        if (dgNr > 1) {
            Durchgang dg = durchgang.getGruppe().getDurchgang(dgNr - 1);
            if (dg instanceof TeamBegegnungDurchgang<?, ?> tdg && dg.getAnzahlAbteilungen() > abteilung) {
                return new PelmeTraTeamAbteilungScoreSection(tdg, abteilung);
            }
        }
        return null;
    }

    @Override
    public boolean isCompleted() {
        for (var board : durchgang.getBoards()) {
            for (var p : board.getPaarungen(abteilung)) {
                if (!p.isCompleted()) {
                    // Unfinished results outside the round range do not count against completion.
                    if (abRunde != null && p.getRunde() < abRunde || bisRunde != null && p.getRunde() > bisRunde) {
                        continue;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isPartiallyCompleted() {
        // Results of the section are grouped by table, and the answer is true as soon as one table
        // has all its results completed. The round range is not applied here. For example, table 1
        // all done and table 2 with one open board gives true.
        return durchgang.getBoards().stream().flatMap(b -> b.getPaarungen(abteilung).stream()).collect(Collectors.groupingBy(Paarung::getTisch)).values().stream().anyMatch(g -> g.stream().allMatch(Paarung::isCompleted));
    }

    @Override
    public boolean isEmpty() {
        return getBegegnungen().isEmpty();
    }

    /**
     * True if in every round of the range open and closed room of each match are played in the same round.
     */
    private boolean isSynchron() {
        // An empty range, where the start exceeds the end, counts as synchronous.
        for (int runde = getAbExternRunde(); runde <= getBisExternRunde(); runde++) {
            for (Match match : durchgang.getMatchesFuerRunde(runde)) {
                if (match.getRundeOpen() != match.getRundeClosed()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isEingabeSpielernummernFreischaltbar() {
        // If the rooms are not synchronous, entry is still allowed when, in the first round of the
        // range, some segment playing a room in that round has an unnamed pair in that room.
        if (isSynchron()) {
            return true;
        }
        for (Match match : durchgang.getMatchesFuerRunde(getAbExternRunde())) {
            for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                Match.Segment seg = match.getSegment(i);
                Match.Segment.LineUp lineUp = seg.getLineUp();
                if (seg.getRundeOpen() == getAbExternRunde() && (lineUp.getHomeNordSued().isUnbenannt() || lineUp.getVisitingOstWest().isUnbenannt())) {
                    return true;
                }
                if (seg.getRundeClosed() == getAbExternRunde() && (lineUp.getVisitingNordSued().isUnbenannt() || lineUp.getHomeOstWest().isUnbenannt())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the session number, section and range bounds, the same values that equals
        // compares, with the session taken by number.
        return Objects.hash(durchgang.getNummer(), abteilung, abRunde, bisRunde);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PelmeTraTeamAbteilungScoreSection other) {
            if (abteilung != other.abteilung) {
                return false;
            }
            if (!Objects.equals(durchgang, other.durchgang)) {
                return false;
            }
            if (!Objects.equals(abRunde, other.abRunde)) {
                return false;
            }
            if (!Objects.equals(bisRunde, other.bisRunde)) {
                return false;
            }
            return true;
        }
        return false;
    }

}
