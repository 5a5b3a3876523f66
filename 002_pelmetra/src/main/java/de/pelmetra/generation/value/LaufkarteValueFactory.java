/*
 * Builds a LaufkarteValue for one session of a flight. The create overloads choose the pairs (one
 * pair, all pairs, or those seated in given sections), and all of them end in the four-argument
 * create. For each pair it collects the session's pairings that involve the pair, groups their
 * board numbers by round, and turns each round into table, direction, opponents and board ranges.
 * In individual tournaments each line number stands for two player numbers, obtained through
 * Individualturnier.nr1 and nr2.
 */
package de.pelmetra.generation.value;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds the route cards of a session from its pairings: for each round of a pair the table,
 * direction, opponents and boards.
 */
public class LaufkarteValueFactory extends ValueFactory {

    private final Comparator<Paar> comparator;

    public LaufkarteValueFactory(boolean forFile) {
        this(forFile, null);
    }

    /** comparator: order of the cards; null for pair number order. */
    public LaufkarteValueFactory(boolean forFile, Comparator<Paar> comparator) {
        super(forFile);
        // Without a comparator the cards come in ascending pair number.
        this.comparator = comparator != null ? comparator : Comparator.comparingInt(Paar::getNummer);
    }

    public LaufkarteValue create(Gruppe gruppe, int durchgang, Paar paar) {
        // A mutable list, because the main create sorts it in place and a List.of list would
        // reject that.
        return create(gruppe, durchgang, new ArrayList<>(List.of(paar)));
    }

    public LaufkarteValue create(Gruppe gruppe, int durchgang) {
        // Copied into an ArrayList so that the main create can sort it.
        return create(gruppe, durchgang, new ArrayList<Paar>(gruppe.getPaare(false, false)));
    }

    /** The cards of the pairs that play in the given sections (numbers from 0). */
    public LaufkarteValue create(NichtTeamGruppe<?, ?> gruppe, int durchgang, List<Integer> abteilungen) {
        List<Paar> paare = new ArrayList<>();
        // A pair is kept if any of its pairings in the session lies in one of the listed sections;
        // the pairings of each pair are found by a full scan of the session's boards.
        for (Paar paar : gruppe.getPaare(false, false))
            if (paarungen(gruppe.getDurchgang(durchgang), paar.getNummer(), individual(gruppe)).stream()
                    .anyMatch(p -> abteilungen.contains(p.getAbteilung())))
                paare.add(paar);
        return create(gruppe, durchgang, paare);
    }

    public LaufkarteValue create(Gruppe gruppe, int durchgang, List<Paar> paare) {
        Turnier turnier = gruppe.getTurnier();
        LaufkarteValue value = new LaufkarteValue();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        value.gruppe = turnier.getAnzahlGruppen() > 1 ? gruppe.getName() : "";
        value.durchgang = gruppe.getAnzahlDurchgaenge() > 1 ? durchgang : 0;
        boolean individual = individual(gruppe);
        Durchgang dg = gruppe.getDurchgang(durchgang);
        // Sorts the caller's list in place, so a caller that passes its own list sees it
        // reordered.
        paare.sort(comparator);
        List<LaufkarteValue.KarteValue> karten = new ArrayList<>();
        for (Paar paar : paare) {
            // Pairs with isFehlpaar set get no card.
            if (paar.isFehlpaar())
                continue;
            int nr = paar.getNummer();
            LaufkarteValue.KarteValue karte = new LaufkarteValue.KarteValue();
            karte.paarnummer = Integer.toString(nr);
            karte.spieler1 = spieler(paar.getSpieler1());
            karte.spieler2 = individual ? "" : spieler(paar.getSpieler2());
            // Boards per round, with the pairing that shows table and opponents.
            TreeMap<Integer, TreeSet<Integer>> boards = new TreeMap<>();
            TreeMap<Integer, Paarung> paarungen = new TreeMap<>();
            for (Paarung p : paarungen(dg, nr, individual)) {
                boards.computeIfAbsent(p.getRunde(), r -> new TreeSet<>()).add(p.getBoard().getNummer());
                // Only the first pairing found for a round is kept, in the order of
                // dg.getBoards(); table and opponents come from it, while every board of that
                // round goes into the set.
                paarungen.putIfAbsent(p.getRunde(), p);
            }
            List<LaufkarteValue.RundeValue> runden = new ArrayList<>();
            // Rounds run from 1 to getRundenzahl(), so pairings with other round numbers do not
            // appear on the card.
            for (int r = 1; r <= dg.getRundenzahl(); r++) {
                LaufkarteValue.RundeValue rv = new LaufkarteValue.RundeValue();
                rv.runde = r;
                Paarung p = paarungen.get(r);
                if (p == null) {
                    // No pairing in this round: all four fields are empty, which marks a sit-out.
                    rv.tisch = rv.achse = rv.gegner = rv.boards = "";
                } else {
                    // If the pair is not on the north-south line it is taken as east-west, because
                    // paarungen returns only pairings where the pair is on one of the two lines.
                    boolean ns = seite(p.getNordSued(), nr, individual);
                    // The section name and a space come before the table number only when the
                    // session has more than one section; with one section table 4 is shown as just
                    // "4".
                    String abteilung = dg.getAnzahlAbteilungen() > 1
                            ? gruppe.getAbteilungsname(durchgang, p.getAbteilung()) + " " : "";
                    rv.tisch = abteilung + p.getTisch();
                    rv.achse = ns ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();
                    int gegner = ns ? p.getOstWest() : p.getNordSued();
                    // In individual tournaments the opponents' line number is split into its two
                    // player numbers and shown as "nr1/nr2".
                    rv.gegner = individual ? Individualturnier.nr1(gegner) + "/" + Individualturnier.nr2(gegner)
                            : Integer.toString(gegner);
                    // Never null here: a round with a pairing also has a board set, since both
                    // maps are filled in the same loop.
                    rv.boards = bereiche(boards.get(r));
                }
                runden.add(rv);
            }
            karte.runden = runden.toArray(new LaufkarteValue.RundeValue[0]);
            karten.add(karte);
        }
        value.karten = karten.toArray(new LaufkarteValue.KarteValue[0]);
        return value;
    }

    private static boolean individual(Gruppe gruppe) {
        return gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL;
    }

    /** Whether the pair (or player) plays on the line with this number. */
    private static boolean seite(int linie, int nr, boolean individual) {
        // In an individual tournament a line carries two players, so the line matches if either of
        // its two numbers equals nr.
        return individual ? Individualturnier.nr1(linie) == nr || Individualturnier.nr2(linie) == nr : linie == nr;
    }

    private static List<Paarung> paarungen(Durchgang dg, int nr, boolean individual) {
        List<Paarung> result = new ArrayList<>();
        // Scans every pairing of every board; the order of getBoards() and getPaarungen() decides
        // which pairing counts as the first one of a round in create.
        for (Board board : dg.getBoards())
            for (Paarung p : board.getPaarungen())
                if (seite(p.getNordSued(), nr, individual) || seite(p.getOstWest(), nr, individual))
                    result.add(p);
        return result;
    }

    /** Board numbers as ranges, e.g. 1, 2, 3, 7 gives "1-3, 7". */
    static String bereiche(TreeSet<Integer> nummern) {
        // Walks the sorted numbers, keeping the current run von..bis, and closes the run at a gap.
        // Trace for 1, 2, 3, 7: 1 opens the run 1..1, 2 and 3 extend it to 1..3, 7 closes it as
        // "1-3" and opens 7..7, and the code after the loop appends ", 7". An empty set gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        Integer von = null, bis = null;
        for (int n : nummern) {
            if (bis != null && n == bis + 1) {
                bis = n;
                continue;
            }
            if (von != null)
                sb.append(sb.length() > 0 ? ", " : "").append(von.equals(bis) ? von : von + "-" + bis);
            von = bis = n;
        }
        // Closes the last run, which the loop itself never appends.
        if (von != null)
            sb.append(sb.length() > 0 ? ", " : "").append(von.equals(bis) ? von : von + "-" + bis);
        return sb.toString();
    }
}
