/*
 * Adds one match, triangle match or bye to a given round of a FreierTeamDurchgang through a Swing
 * dialog. The constructor collects the teams that are still free in the round and the tables not
 * yet used. It then builds the home and visiting selectors, two mutually exclusive check boxes, a
 * spinner for the round of the second half and a SegmentEinteilungsPanel. Listeners keep the team
 * lists, the spinner visibility and the segment defaults in step with the check boxes. On OK,
 * matchHinzufuegen validates the input and rejects table conflicts. It then creates a Bye,
 * KurzSandkastenMatch or FullMatch, attaches the boards of each segment, notifies the durchgang
 * and closes.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NeuesMatchKonfigurationsDialog extends CenteredDialog {

    private FreierTeamDurchgang durchgang;
    private int runde;
    /**
     * Teams of the group that have no match or bye in runde, computed once in the constructor;
     * used whenever the triangle box is unchecked.
     */
    private List<Team> verfuegbareTeams;
    private SegmentEinteilungsPanel segmentPanel;
    private JScrollPane segmentScrollPane;
    private TeamAuswahlPanel homePanel;
    private TeamAuswahlPanel visitingPanel;
    private JCheckBox sandkastenCheckBox;
    private JCheckBox byeCheckBox;
    /**
     * Round of the second half of a triangle match, limited to runde..getRundenzahl(); it only
     * matters when the triangle box is selected.
     */
    private IntSpinner visitingRunde;
    private JLabel visitingRundeLabel;
    private JLabel homeLabel;
    private JLabel visitingLabel;

    public NeuesMatchKonfigurationsDialog(FreierTeamDurchgang durchgang, int rd) {
        this.durchgang = durchgang;
        runde = rd;
        verfuegbareTeams = getVerfuegbareTeams();
        setTitle(Movements.NEW_MATCH() + " / " + Movements.ROUND() + " " + runde);
        setAutoResizing(true);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel teamPanel = new JPanel(new GridBagLayout());
        homePanel = new TeamAuswahlPanel(verfuegbareTeams);
        visitingPanel = new TeamAuswahlPanel(verfuegbareTeams);
        // With at least two free teams the visiting selector starts on the second one.
        if (verfuegbareTeams.size() > 1) {
            visitingPanel.setTeam(verfuegbareTeams.get(1));
        }

        int maxVisitingRunde = durchgang.getRundenzahl();
        // For example rd=3 with 7 rounds defaults to 4, while rd=7 stays at 7, so both halves fall
        // in the same round and OK builds a KurzSandkastenMatch.
        int defaultVisitingRunde = Math.min(maxVisitingRunde, rd + 1);
        visitingRunde = new IntSpinner(defaultVisitingRunde, rd, maxVisitingRunde);
        visitingRundeLabel = new JLabel(Movements.ROUND_OF_SECOND_HALF() + ":");
        JPanel visitingRundePanel = new JPanel(new FlowLayout());
        visitingRundePanel.add(visitingRundeLabel);
        visitingRundePanel.add(visitingRunde);
        // Shown only while the triangle box is selected; see the item listener below.
        visitingRundePanel.setVisible(false);

        sandkastenCheckBox = new JCheckBox(BridgeTerms.TRIANGLE_MATCH());
        sandkastenCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Triangle and bye exclude each other: selecting one clears the other, which fires
                // that box's own listener as well. The team lists are reloaded because triangle
                // mode uses a different set of free teams.
                boolean isSandkastenMatch = sandkastenCheckBox.isSelected();
                if (isSandkastenMatch) {
                    byeCheckBox.setSelected(false);
                }
                configureTeamAuswahlPanel();
                visitingRundePanel.setVisible(isSandkastenMatch);
                // The last argument tells the segment panel whether both halves are in the same
                // round.
                segmentPanel.vorbelegung(isSandkastenMatch, durchgang, runde, runde == visitingRunde.value());
            }
        });

        byeCheckBox = new JCheckBox(Movements.BYE());
        byeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean isBye = byeCheckBox.isSelected();
                if (isBye) {
                    sandkastenCheckBox.setSelected(false);
                }
                // A bye needs only the home team, so the visiting selector, both labels and the
                // segment area are hidden while it is checked.
                Stream.of(visitingPanel, homeLabel, visitingLabel, segmentScrollPane).forEach(c -> c.setVisible(!isBye));
            }
        });

        visitingRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Reloaded on every spinner change because getVerfuegbareSandkastenTeams also
                // excludes teams already busy in the round of the second half.
                configureTeamAuswahlPanel();
                if (sandkastenCheckBox.isSelected()) {
                    segmentPanel.vorbelegung(true, durchgang, runde, runde == visitingRunde.value());
                }
            }
        });

        // Grid: row 0 holds the check boxes, row 1 the spinner, row 2 a separator, rows 3 and 4
        // the labels in column 0 with the selectors in column 1, and row 5 a separator.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 2;
        JPanel checkBoxPanel = new JPanel(new FlowLayout());
        checkBoxPanel.add(sandkastenCheckBox);
        checkBoxPanel.add(byeCheckBox);
        teamPanel.add(checkBoxPanel, c);
        c.gridy++;
        teamPanel.add(visitingRundePanel, c);
        c.anchor = GridBagConstraints.WEST;
        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        teamPanel.add(new JSeparator(), c);
        c.gridy++;
        c.gridwidth = 1;
        teamPanel.add(homeLabel = new JLabel(BridgeTerms.HOME() + ":"), c);
        c.gridy++;
        teamPanel.add(visitingLabel = new JLabel(BridgeTerms.VISITING() + ":"), c);
        c.gridx++;
        // Step back up so homePanel sits next to the home label in row 3.
        c.gridy--;
        teamPanel.add(homePanel, c);
        c.gridy++;
        teamPanel.add(visitingPanel, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        teamPanel.add(new JSeparator(), c);

        mainPanel.add(teamPanel);

        // Collect tables already used in this round and count teams in triangle matches
        Set<Integer> vergebeneTische = new HashSet<>();
        Set<Team> sandkastenTeams = new HashSet<>();
        int sandkastenKomplettTeams = 0;
        // Each match listed for this round uses either its open table or its closed table here,
        // depending on which half falls in this round.
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            if (runde == match.getRundeOpen()) {
                vergebeneTische.add(match.getTischOpen());
            } else {
                assert (runde == match.getRundeClosed());
                vergebeneTische.add(match.getTischClosed());
            }
            // When North-South stay seated, a non-triangle match also blocks its closed table.
            if (durchgang.getMovement().isNordSuedBleibenSitzen() && !match.isSandkastenMatch()) {
                vergebeneTische.add(match.getTischClosed());
            }
            if (match.isSandkastenMatch()) {
                // A team seen a second time among triangle matches counts as complete. Triangle
                // A-B, B-C, C-A gives 3 teams and 3 complete; a lone A-B gives 2 teams and 0
                // complete.
                if (!sandkastenTeams.add(match.getHomeTeam())) {
                    ++sandkastenKomplettTeams;
                }
                if (!sandkastenTeams.add(match.getVisitingTeam())) {
                    ++sandkastenKomplettTeams;
                }
            }
        }

        // Tables still needed for unfinished triangles: 2 for a lone A-B, 0 for a full triangle.
        int fehlendeSandkastenTische = sandkastenTeams.size() - sandkastenKomplettTeams;
        int anzTeams = durchgang.getAnzahlTeams() - sandkastenTeams.size();
        boolean sandkastenErforderlich = anzTeams % 2 != 0;
        int offset = durchgang.getMovement().getTischOffset(0);
        // Example: 10 teams with only A-B entered gives anzTeams 8 (even) and 4 + 0 + 2 + 2 = 8
        // tables; an odd remainder adds 2 tables for a triangle.
        int tischzahl = anzTeams / 2 + (sandkastenErforderlich ? 2 : 0) + sandkastenTeams.size() + fehlendeSandkastenTische;
        if (durchgang.getMovement().isNordSuedBleibenSitzen()) {
            // With seated North-South each team owns the table of its number, so the highest team
            // number bounds the range.
            tischzahl = durchgang.getGruppe().getTeams().stream().mapToInt(Team::getNummer).max().orElse(0);
        }
        // Occupied tables above the computed count still widen the range: tischzahl 8 with offset
        // 0 and occupied {3, 10} gives tables 1..10 minus {3, 10}.
        int maxTischzahl = Stream.concat(Stream.of(tischzahl + offset), vergebeneTische.stream()).max(Comparator.naturalOrder()).get();

        List<Integer> verfuegbareTische = IntStream.rangeClosed(1 + offset, maxTischzahl)
                .collect(ArrayList::new, List::add, List::addAll);
        verfuegbareTische.removeAll(vergebeneTische);
        // On this early return no buttons are added and showCentered is never called, so the
        // dialog does not appear.
        if (verfuegbareTische.isEmpty()) {
            PelmeTra.showError(Movements.ALL_TABLES_OCCUPIED(runde));
            return;
        }
        // The triangle box is still unselected here, so the panel starts in non-triangle mode.
        segmentPanel = new SegmentEinteilungsPanel(durchgang, runde, verfuegbareTische, this.sandkastenCheckBox.isSelected());
        if (durchgang.getMovement().isNordSuedBleibenSitzen()) {
            // With seated North-South, the table follows the chosen home team and is preset once
            // for the initial selection.
            homePanel.addChangeListener(e -> tischVorbelegen());
            tischVorbelegen();
        }
        segmentScrollPane = Utilities.createScrollPane(segmentPanel, 300, 300);
        segmentScrollPane.setBorder(null);
        mainPanel.add(segmentScrollPane);
        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                matchHinzufuegen();
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);

        showCentered();
    }

    private void tischVorbelegen() {
        Team team = homePanel.getTeam();
        if (team != null) {
            // Table = team number plus the first-half offset, for example team 5 with offset 0
            // gives table 5.
            segmentPanel.setTisch(team.getNummer() + durchgang.getMovement().getTischOffset(0));
        }
    }

    private void configureTeamAuswahlPanel() {
        boolean sandkasten = sandkastenCheckBox.isSelected();
        // The list is copied, so the panels never get the verfuegbareTeams field itself.
        List<Team> teams = new ArrayList<>(sandkasten ? getVerfuegbareSandkastenTeams() : verfuegbareTeams);
        homePanel.setTeams(teams);
        visitingPanel.setTeams(teams);
    }

    /**
     * Runs in the constructor before visitingRunde exists, so only runde is checked.
     * List.remove(Object) silently ignores teams already removed.
     */
    private List<Team> getVerfuegbareTeams() {
        List<Team> teams = new ArrayList<>(durchgang.getGruppe().getTeams());
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            teams.remove(match.getHomeTeam());
            teams.remove(match.getVisitingTeam());
        }
        for (Bye bye : durchgang.getByesFuerRunde(runde)) {
            teams.remove(bye.getTeam());
        }
        return teams;
    }

    /**
     * Unlike getVerfuegbareTeams, a team that plays in only one triangle match stays available
     * because it still needs its second match. A team in two triangle matches, in a normal match
     * or with a bye is removed. This holds for both runde and the spinner's round.
     */
    private List<Team> getVerfuegbareSandkastenTeams() {
        List<Team> teams = new ArrayList<>(durchgang.getGruppe().getTeams());
        Set<Team> sandkasten = new HashSet<>();
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            if (match.isSandkastenMatch()) {
                if (!sandkasten.add(match.getHomeTeam())) {
                    teams.remove(match.getHomeTeam());
                }
                if (!sandkasten.add(match.getVisitingTeam())) {
                    teams.remove(match.getVisitingTeam());
                }
            } else {
                teams.remove(match.getHomeTeam());
                teams.remove(match.getVisitingTeam());
            }
        }
        for (Bye bye : durchgang.getByesFuerRunde(runde)) {
            teams.remove(bye.getTeam());
        }
        // Cleared so the per-team counts of the second round start fresh.
        sandkasten.clear();
        for (Match match : durchgang.getMatchesFuerRunde(visitingRunde.value())) {
            if (match.isSandkastenMatch()) {
                if (!sandkasten.add(match.getHomeTeam())) {
                    teams.remove(match.getHomeTeam());
                }
                if (!sandkasten.add(match.getVisitingTeam())) {
                    teams.remove(match.getVisitingTeam());
                }
            } else {
                teams.remove(match.getHomeTeam());
                teams.remove(match.getVisitingTeam());
            }
        }
        for (Bye bye : durchgang.getByesFuerRunde(visitingRunde.value())) {
            teams.remove(bye.getTeam());
        }
        return teams;
    }

    private void matchHinzufuegen() {
        Team homeTeam = homePanel.getTeam();
        if (byeCheckBox.isSelected()) {
            if (homeTeam != null) {
                // The new Bye's reference is not kept here.
                new Bye(durchgang, homeTeam.getNummer(), runde);
                dispose();
            } else {
                PelmeTra.showError(Movements.SPECIFY_TEAM());
            }
        } else {
            Team visitingTeam = visitingPanel.getTeam();
            if (homeTeam != null && visitingTeam != null) {
                // Reference comparison; both panels are filled from the same team lists.
                if (homeTeam == visitingTeam) {
                    PelmeTra.showError(Movements.HOME_EQUALS_VISITING());
                    return;
                }
                int t = segmentPanel.getTisch();
                boolean sandkasten = sandkastenCheckBox.isSelected();
                boolean dupliziert = segmentPanel.isDupliziert();
                int rundeHome = runde;
                int rundeVisiting = sandkasten ? visitingRunde.value() : runde;
                FreiesTeamDurchgangMovement movement = durchgang.getMovement();
                boolean sitzen = movement.isNordSuedBleibenSitzen();
                // Closed table: with seated North-South it is the visiting team's own table, in a
                // triangle it equals t, otherwise t is moved from the first to the second offset.
                // For example t=3 with offsets 0 and 20 gives 23.
                int tc = sitzen ? visitingTeam.getNummer() + movement.getTischOffset(0) : sandkasten ? t : t - movement.getTischOffset(0) + movement.getTischOffset(1);
                // Under seated North-South this means both teams map to the same table.
                if (sitzen && t == tc) {
                    PelmeTra.showError(Movements.TABLE_OCCUPIED(t, rundeHome));
                    return;
                }
                // Checks all matches of the durchgang, not only this round, so the second half in
                // rundeVisiting is checked as well.
                for (Match match : durchgang.getMatches()) {
                    if (match.getRundeOpen() == rundeHome && match.getTischOpen() == t) {
                        PelmeTra.showError(Movements.TABLE_OCCUPIED(t, rundeHome));
                        return;
                    }
                    if (match.getRundeClosed() == rundeVisiting && match.getTischClosed() == tc) {
                        PelmeTra.showError(Movements.TABLE_OCCUPIED(tc, rundeVisiting));
                        return;
                    }
                    // With seated North-South a table can be the closed table of one match and the
                    // open table of another. Such a clash only counts if not both are triangle
                    // matches.
                    if (sitzen && (!sandkasten || !match.isSandkastenMatch()) && match.getRundeClosed() == rundeHome && match.getTischClosed() == t) {
                        PelmeTra.showError(Movements.TABLE_OCCUPIED(t, rundeHome));
                        return;
                    }
                    if (sitzen && !(sandkasten && match.isSandkastenMatch()) && match.getRundeOpen() == rundeVisiting && match.getTischOpen() == tc) {
                        PelmeTra.showError(Movements.TABLE_OCCUPIED(tc, rundeVisiting));
                        return;
                    }
                }

                List<Pair<Integer, Integer>> segmentBoardList = segmentPanel.getSegmente();
                int anzSegmente = segmentBoardList.size();
                // A triangle whose second half is more than one round later must have an even
                // number of segments.
                if (sandkasten && rundeVisiting > rundeHome + 1 && anzSegmente % 2 != 0) {
                    PelmeTra.showError(Movements.TRIANGLE_MATCH_EVEN_SEGMENTS());
                    return;
                }
                List<List<Integer>> boards = new ArrayList<>();
                for (Pair<Integer, Integer> s : segmentBoardList) {
                    // A segment with a missing bound aborts before any match is created.
                    if (s.first() == null || s.second() == null) {
                        PelmeTra.showError(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS());
                        return;
                    }
                    boards.add(new IntegerRange(s.first(), s.second()));
                }
                Match match;
                // Both halves in one round give a KurzSandkastenMatch; any other triangle, and
                // every normal match, becomes a FullMatch.
                if (sandkasten && rundeHome == rundeVisiting) {
                    match = new KurzSandkastenMatch(durchgang, homeTeam.getNummer(), visitingTeam.getNummer(), anzSegmente, rundeHome, t, tc);
                } else {
                    match = new FullMatch(durchgang, homeTeam.getNummer(), visitingTeam.getNummer(), anzSegmente, rundeHome, rundeVisiting, t, tc);
                }
                MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(durchgang, match, boards, dupliziert);
                BoardserienScope[] scopes = konfigurator.getScopes();
                // If duplication was requested but any scope is not duplicated, the new match is
                // removed again via match.remove() before returning.
                if (dupliziert && !Arrays.stream(scopes).allMatch(BoardserienScope::isDupliziert)) {
                    PelmeTra.showError(Movements.DUPLICATED_NOT_POSSIBLE());
                    match.remove();
                    return;
                }
                // Segments are numbered from 1, while scopes and boards are indexed from 0.
                for (int seg = 1; seg <= anzSegmente; ++seg) {
                    // An existing series for the scope is reused, so matches with the same scope
                    // get the same Board objects through getOrCreateBoard.
                    Boardserie serie = durchgang.getBoardserie(scopes[seg - 1]);
                    if (serie == null) {
                        serie = durchgang.createBoardserie(scopes[seg - 1]);
                    }
                    for (int boardNr : boards.get(seg - 1)) {
                        Board board = serie.getOrCreateBoard(boardNr);
                        match.addBoard(board, seg);
                    }
                }
                // Listeners are notified only after all boards are attached.
                durchgang.fireMovementGeaendert();
                dispose();
            } else {
                PelmeTra.showError(Movements.SPECIFY_HOME_AND_VISITING());
            }
        }
    }

}
