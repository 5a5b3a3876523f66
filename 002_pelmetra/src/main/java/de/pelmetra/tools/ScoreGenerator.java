/*
 * Fills a Durchgang with random test results. For every unfinished Paarung in a chosen round range
 * and table set, it writes a random contract and an opening lead that fits it; for team Durchgänge
 * it also completes missing line-ups with random players. show() builds the settings dialog, and
 * its OK action passes the round range and optional table selection to generateResults, which
 * relies on matches, generateContract and generateLead. A null or empty table list means every
 * table.
 */
package de.pelmetra.tools;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.gui.RundenbereichAuswahlPanel;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Abteilung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ScoreGenerator {

    /**
     * Table identity used both as a selectable item in the dialog and as the filter. Record
     * equality compares section number, table and section name, so matches only finds entries
     * built from the same movement section.
     */
    private record AbteilungTisch(int abteilung, int tisch, String abtName) {

        AbteilungTisch(Abteilung abt, int tisch) {
            this(abt.getAbteilung(), tisch, abt.getName());
        }

        @Override
        public final String toString() {
            // Label in the table selection list: section name, a space, then the table number.
            return abtName + " " + tisch;
        }
    }

    private final Durchgang durchgang;

    public ScoreGenerator(Durchgang durchgang) {
        this.durchgang = durchgang;
    }

    /**
     * Both round bounds are inclusive. The finally block restores the idle state even if
     * generation throws.
     */
    public void generateResults(int abRunde, int bisRunde, List<AbteilungTisch> tische) {
        ApplicationFrame.showBusy();
        try {
            for (Board board : durchgang.getBoards()) {
                // Changes to each board are batched between begin and end bulk operation, and the
                // batch is ended even when a setter fails.
                board.beginBulkOperation();
                try {
                    for (Paarung p : board.getPaarungen()) {
                        // Completed Paarungen are never overwritten; only open ones inside the
                        // round range and on a selected table get a result.
                        if (!p.isCompleted() && p.getRunde() >= abRunde && p.getRunde() <= bisRunde && matches(p.getAbteilung(), p.getTisch(), tische)) {
                            PlayedContract kontrakt = generateContract(board);
                            board.setKontrakt(p, kontrakt);
                            // The lead is drawn after the contract is set, because the opening
                            // leader depends on its declarer.
                            board.setAusspiel(p, generateLead(board, kontrakt));
                        }
                    }
                } finally {
                    board.endBulkOperation();
                }
            }
            if (durchgang instanceof TeamDurchgang teamDurchgang) {
                Random random = new Random();
                for (Match match : teamDurchgang.getMatches()) {
                    // The open room is checked in section 0 and the closed room in section 1,
                    // except in a sandkasten match, where both use section 0. Matches with neither
                    // room selected are skipped entirely.
                    boolean open = matches(0, match.getTischOpen(), tische);
                    boolean closed = matches(match.isSandkastenMatch() ? 0 : 1, match.getTischClosed(), tische);
                    if (!open && !closed) {
                        continue;
                    }
                    for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                        Match.Segment seg = match.getSegment(i);
                        int runde = seg.getRunde();
                        if (runde < abRunde || runde > bisRunde) {
                            continue;
                        }
                        Match.Segment.LineUp lineUp = seg.getLineUp();
                        if (lineUp.isVollstaendig()) {
                            continue;
                        }
                        // As the removal loops show, slots 0 to 3 belong to the home team and 4 to
                        // 7 to the visiting team. Players already seated are removed from the
                        // candidate lists so nobody is placed twice.
                        Spieler[] spieler = lineUp.getSpieler().toArray();
                        List<Spieler> homeSpieler = match.getHomeTeam().getSpieler();
                        List<Spieler> visitingSpieler = match.getVisitingTeam().getSpieler();
                        for (int j = 0; j < 4; j++) {
                            homeSpieler.remove(spieler[j]);
                        }
                        for (int j = 4; j < 8; j++) {
                            visitingSpieler.remove(spieler[j]);
                        }
                        for (int j = 0; j < 4; j++) {
                            // Home slots 0 and 1 are filled only for the open room, slots 2 and 3
                            // only for the closed room. A slot stays null once the candidates run
                            // out.
                            if ((j < 2 ? open : closed) && spieler[j] == null && !homeSpieler.isEmpty()) {
                                // When both seats of a pair position are free, nine times in ten
                                // (nextInt(10) below 9) a complete pair whose two players are
                                // still available is seated together. Otherwise, or if no such
                                // pair exists, single random players are drawn.
                                if (j % 2 == 0 && spieler[j + 1] == null && random.nextInt(10) < 9) {
                                    List<Paar> paare = match.getHomeTeam().getPaare().stream()
                                            .filter(p -> p.isVollstaendig() && p.stream().allMatch(homeSpieler::contains)).toList();
                                    if (!paare.isEmpty()) {
                                        Paar paar = paare.get(random.nextInt(paare.size()));
                                        spieler[j] = paar.getSpieler1();
                                        // The pre-increment puts the partner in the next slot;
                                        // together with the loop's own increment after continue,
                                        // that slot is skipped.
                                        spieler[++j] = paar.getSpieler2();
                                        homeSpieler.remove(paar.getSpieler1());
                                        homeSpieler.remove(paar.getSpieler2());
                                        continue;
                                    }
                                }
                                spieler[j] = homeSpieler.remove(random.nextInt(homeSpieler.size()));
                            }
                        }
                        for (int j = 4; j < 8; j++) {
                            // Visiting slots 6 and 7 belong to the open room and 4 and 5 to the
                            // closed room, the reverse of the home side.
                            if ((j > 5 ? open : closed) && spieler[j] == null && !visitingSpieler.isEmpty()) {
                                if (j % 2 == 0 && spieler[j + 1] == null && random.nextInt(10) < 9) {
                                    List<Paar> paare = match.getVisitingTeam().getPaare().stream()
                                            .filter(p -> p.isVollstaendig() && p.stream().allMatch(visitingSpieler::contains)).toList();
                                    if (!paare.isEmpty()) {
                                        Paar paar = paare.get(random.nextInt(paare.size()));
                                        spieler[j] = paar.getSpieler1();
                                        spieler[++j] = paar.getSpieler2();
                                        visitingSpieler.remove(paar.getSpieler1());
                                        visitingSpieler.remove(paar.getSpieler2());
                                        continue;
                                    }
                                }
                                spieler[j] = visitingSpieler.remove(random.nextInt(visitingSpieler.size()));
                            }
                        }
                        // The array becomes the segment's new line-up, possibly still with null
                        // slots.
                        match.getSegment(i).lineUp(new Match.Segment.LineUpSpieler(spieler));
                    }
                }
            }
        } finally {
            ApplicationFrame.showIdle();
        }
    }

    /**
     * For a non-empty selection, the section number is resolved through the movement so the built
     * record can equal one from the dialog list.
     */
    private boolean matches(int abt, int tisch, List<AbteilungTisch> tische) {
        return tische == null || tische.isEmpty() || tische.contains(new AbteilungTisch(durchgang.getMovement().getAbteilung(abt), tisch));
    }

    /**
     * 2% of boards are passed out. Otherwise the declarer is drawn from the first four directions,
     * the level from 1 to 7 (upper bound exclusive), the denomination from the first five, and the
     * tricks from 0 to 13.
     */
    private PlayedContract generateContract(Board board) {
        Random random = new Random();
        if (random.nextDouble() < .02) {
            return PlayedContract.PASS;
        }
        Direction declarer = Direction.values()[random.nextInt(4)];
        int level = random.nextInt(1, 8);
        Denomination trump = Denomination.values()[random.nextInt(5)];
        // A draw from 0 to 49 gives redoubled for 0 (2%), undoubled for 1 to 45 (90%) and doubled
        // for 46 to 49 (8%).
        int rnd = random.nextInt(50);
        Risk risk = rnd == 0 ? Risk.REDOUBLED : rnd < 46 ? Risk.UNDOUBLED : Risk.DOUBLED;
        int tricks = random.nextInt(14);
        return new PlayedContract(declarer, level, trump, risk, tricks);
    }

    /**
     * Passed-out boards get no lead. Without a known deal, a random card from the first 13 ranks
     * and 4 suits is returned. With a deal, the card comes from the hand on the declarer's left,
     * copied into a list for indexing; indices 0 to 12 expect a 13-card hand.
     */
    private Card generateLead(Board board, PlayedContract kontrakt) {
        Random random = new Random();
        if (kontrakt.isPass()) {
            return null;
        }
        if (board.getTeilung() == null) {
            Rank rank = Rank.values()[random.nextInt(13)];
            Suit suit = Suit.values()[random.nextInt(4)];
            return new Card(suit, rank);
        }
        Direction ausspieler = kontrakt.getDeclarer().getLHO();
        return new ArrayList<>(board.getTeilung().getHand(ausspieler)).get(random.nextInt(13));
    }

    public void show() {
        CenteredDialog dialog = new CenteredDialog(Terms.SETTINGS());
        dialog.setBackground(Styler.get().getRedBackground());
        dialog.setLayout(new MigLayout("hidemode 3, fill", "[grow, fill]"));

        RundenbereichAuswahlPanel bereichPanel = new RundenbereichAuswahlPanel(durchgang);
        dialog.add(bereichPanel, "wrap");

        // Every distinct section/table pair found in any Paarung, sorted by section number and
        // then table.
        List<AbteilungTisch> tische = durchgang.getBoards().stream().map(Board::getPaarungen).flatMap(Collection::stream)
                .map(p -> new Pair<>(p.getAbteilung(), p.getTisch())).distinct().map(p -> new AbteilungTisch(durchgang.getMovement().getAbteilung(p.first()), p.second()))
                .collect(Collectors.toCollection(ArrayList::new));
        tische.sort(Comparator.comparingInt(AbteilungTisch::abteilung).thenComparingInt(AbteilungTisch::tisch));

        SelectionPanel<AbteilungTisch> tischSelection = new SelectionPanel<>(tische, true);
        tischSelection.setBorder(BorderFactory.createTitledBorder(Movements.TABLES()));
        // The list starts hidden; while it is hidden, OK passes null, which means all tables.
        tischSelection.setVisible(false);
        dialog.add(tischSelection, "wrap");

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
                int abRunde = bereichPanel.getAbRunde();
                int bisRunde = bereichPanel.getBisRunde();
                List<AbteilungTisch> tische = tischSelection.isVisible() ? tischSelection.getSelectedObjectsAsList() : null;
                generateResults(abRunde, bisRunde, tische);
            }
        }) {

            {
                setBackground(Styler.get().getRedBackground());
            }
        };
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JToggleButton tischButton = new JToggleButton(Movements.TABLES());
        tischButton.addItemListener(e -> {
            // Shows or hides the table list and repacks the dialog so its size follows.
            tischSelection.setVisible(tischButton.isSelected());
            dialog.pack();
        });
        buttonPanel.add(tischButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        dialog.add(buttonPanel, "dock south");

        dialog.showCentered();
    }
}
