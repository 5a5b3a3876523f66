/*
 * Models one group of a team tournament: the teams, a single team round (Durchgang) built from a
 * team movement, the scoring procedure, elimination records per team, and a per-group map from
 * players to team player numbers. setMovement must run before results, segments or the Durchgang
 * are used. resetMovement keeps board results, rebuilds the Durchgang only if it no longer fits,
 * and re-applies eliminations. setTeams and setZuordnung call resetMovement once a movement
 * exists. getSpielerNummer resolves player numbers lazily, repairs them against current team
 * membership and seeds them from earlier qualification groups of the same tournament.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.team.TeamturnierGruppenView;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AbstractGruppe;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TeamturnierGruppe extends AbstractGruppe<Teamturnier, Team> {
    /**
     * Null until setMovement runs; setTeams and setZuordnung check it before calling
     * resetMovement.
     */
    private TeamMovement movement;
    private TeamScoreverfahren teamScoreverfahren;
    /**
     * Keyed by team number; ausscheiden asserts that no entry exists yet, and resetMovement
     * rebuilds the whole map.
     */
    private final Map<Integer, AusscheidenInfo> ausgeschiedeneTeams = new HashMap<>();
    private final TeamQualifikation qualifikation;
    private TeamturnierGruppenView view;

    /**
     * The group has at most one Durchgang: getAnzahlDurchgaenge returns 1 once it is set and 0
     * before, and getDurchgang(i) asserts i == 1.
     */
    private TeamDurchgang durchgang;
    /**
     * Filled lazily by getSpielerNummer and explicitly by setSpielerNummer; other groups of the
     * tournament read it in importTeamSpielerNummern.
     */
    private final SpielerMap<Team.TeamSpielerNummer> teamSpielerNummern = new SpielerMap<Team.TeamSpielerNummer>();

    public TeamturnierGruppe(String name, Teamturnier teamTurnier) {
        super(name, teamTurnier);
        // The scoring procedure is created before the qualification is built, so
        // getTeamBoardScorer works from construction on.
        setTeamScoreMethode(teamTurnier.getTeamScoreMethode());
        qualifikation = new TeamQualifikation(this);
    }

    @Override
    public BigDecimal getAnzahlTische() {
        // One table per team, so the table count equals the team count.
        return new BigDecimal(getAnzahlTeams());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (durchgang != null) {
            durchgang.destroy();
        }
    }

    /**
     * Linear scan that returns the first team containing the player, or null if no team does.
     */
    public Team getTeamFuerSpieler(Spieler s) {
        return teilnehmer.stream().filter(team -> team.containsSpieler(s)).findFirst()
                .orElse(null);
    }

    /**
     * True when the player is in no team, or when every pair of his team that contains him is
     * without assignment per isOhneEinsatz; a team with no pair holding him gives an empty stream,
     * so allMatch is true.
     */
    public boolean isSpielerOhneEinsatz(Spieler s) {
        Team team = getTeamFuerSpieler(s);
        if (team != null) {
            if (!team.getPaare().stream().filter(paar -> paar.containsSpieler(s))
                    .allMatch(paar -> isOhneEinsatz(paar))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isSpieler(Spieler s) {
        if (getTeamFuerSpieler(s) != null) {
            return true;
        }
        return false;
    }

    /**
     * Empties the player's seat in each pair of the first team found and keeps the partner; the
     * view is told the names changed.
     */
    @Override
    public boolean removeSpieler(Spieler s) {
        Team team = getTeamFuerSpieler(s);
        if (team != null) {
            for (Paar paar : team.getPaare()) {
                Pair<Spieler, Spieler> p = paar.getSpieler();
                if (s.isIdentisch(p.first())) {
                    paar.setSpieler(null, p.second());
                } else if (s.isIdentisch(p.second())) {
                    paar.setSpieler(p.first(), null);
                }
            }
            getView().namenGeaendert();
            return true;
        }
        return false;
    }

    /**
     * Resolution order: the cached number if its team still holds the player; otherwise repair all
     * mappings and look again; otherwise assign the lowest free index in the player's team.
     * Returns null for a player in no team.
     */
    public Team.TeamSpielerNummer getSpielerNummer(Spieler spieler) {
        Team.TeamSpielerNummer nr = teamSpielerNummern.get(spieler);
        // A number whose team no longer holds the player is stale, for example after the player
        // moved from team 3 to team 5.
        if (nr != null && isTeamSpielerNummerKorrektZugeordnet(nr, spieler)) {
            return nr;
        }
        cleanUpFalscheTeamNummernZuordnungen();
        nr = teamSpielerNummern.get(spieler);
        if (nr != null) {
            return nr;
        }
        Team team = getTeamFuerSpieler(spieler);
        if (team != null) {
            // Schon vergebene Teamnummern merken
            Collection<Team.TeamSpielerNummer> vergeben = teamSpielerNummern.values();
            // Erste passende freie Nummer ermitteln
            nr = ersteFreieNummer(team, vergeben);
            // The candidates carry this team's number, so only numbers of the same team can block
            // an index.
            teamSpielerNummern.put(spieler, nr);
            return nr;
        }
        return null;
    }

    /**
     * Prefers a stored entry with this number whose player is still in the team; otherwise it
     * calls getSpielerNummer for each team player, which can assign new numbers as a side effect.
     */
    public Spieler getSpieler(Team.TeamSpielerNummer nr) {
        if (nr == null) {
            return null;
        }
        Team team = getTeam(nr.teamnummer());
        if (team != null) {
            return teamSpielerNummern.entrySet().stream()
                    .filter(e -> nr.equals(e.getValue()) && team.containsSpieler(e.getKey()))
                    .map(Map.Entry::getKey).findAny()
                    .orElseGet(() -> team.getSpieler().stream().filter(s -> nr.equals(getSpielerNummer(s))).findFirst()
                            .orElse(null));
        }
        return null;
    }

    private boolean isTeamSpielerNummerKorrektZugeordnet(Team.TeamSpielerNummer nr, Spieler spieler) {
        Team team = getTeam(nr.teamnummer());
        if (team != null && team.containsSpieler(spieler)) {
            return true;
        }
        return false;
    }

    /**
     * Three passes: import numbers from qualification groups, drop entries whose team does not
     * hold the player, then re-key each dropped entry to the player's current team. The old index
     * is kept if it is free, otherwise the first free index is used. Example: a player stored as
     * (3,1) who is now in team 5 gets (5,1) if that is free; if not, the lowest free index of team
     * 5 starting at 0.
     */
    private void cleanUpFalscheTeamNummernZuordnungen() {
        importTeamSpielerNummern();
        List<Map.Entry<Spieler, Team.TeamSpielerNummer>> falscheZuordnungen = new ArrayList<>();
        Set<Team.TeamSpielerNummer> vergeben = new HashSet<>();
        for (Iterator<Map.Entry<Spieler, Team.TeamSpielerNummer>> iter = teamSpielerNummern.entrySet().iterator(); iter
                .hasNext();) {
            Map.Entry<Spieler, Team.TeamSpielerNummer> entry = iter.next();
            if (isTeamSpielerNummerKorrektZugeordnet(entry.getValue(), entry.getKey())) {
                vergeben.add(entry.getValue());
            } else {
                falscheZuordnungen.add(entry);
                iter.remove();
            }
        }
        List<Spieler> neuvergabe = new ArrayList<>();
        for (Map.Entry<Spieler, Team.TeamSpielerNummer> entry : falscheZuordnungen) {
            Spieler spieler = entry.getKey();
            Team.TeamSpielerNummer nr = entry.getValue();
            Team team = getTeamFuerSpieler(spieler);
            // Players who are in no team lose their entry entirely.
            if (team != null) {
                Team.TeamSpielerNummer korrekt = new Team.TeamSpielerNummer(team.getNummer(), nr.spielerIndex());
                if (vergeben.add(korrekt)) {
                    teamSpielerNummern.put(spieler, korrekt);
                } else {
                    neuvergabe.add(spieler);
                }
            }
        }
        // Conflicting players are handled only after all index-keeping players, so they cannot
        // take an index another player could keep.
        for (Spieler spieler : neuvergabe) {
            Team.TeamSpielerNummer nr = ersteFreieNummer(getTeamFuerSpieler(spieler), vergeben);
            vergeben.add(nr);
            teamSpielerNummern.put(spieler, nr);
        }
    }

    private static Team.TeamSpielerNummer ersteFreieNummer(Team team, Collection<Team.TeamSpielerNummer> vergeben) {
        // Counts up from index 0 over an unbounded stream; a finite set of used numbers always
        // leaves a free index, so findFirst finds one.
        return IntStream.iterate(0, i->i+1)
                .mapToObj(i -> new Team.TeamSpielerNummer(team.getNummer(), i))
                .filter(tnr -> !vergeben.contains(tnr)).findFirst().orElseThrow();
    }

    /**
     * Copies numbers from qualification groups that already have some. For a qualification group,
     * only groups with a lower index are used. After the reversal, putIfAbsent keeps the first
     * value seen, so groups later in getGruppen order win over earlier ones, and entries already
     * present here win over all of them.
     */
    private void importTeamSpielerNummern() {
        List<TeamturnierGruppe> qualGruppen = new ArrayList<>(getTurnier().getGruppen());
        qualGruppen.removeIf(g -> !g.isQualifikation() || !g.isSpielerNummernGesetzt());
        if (isQualifikation()) {
            int index = getIndex();
            qualGruppen.removeIf(g -> g.getIndex() >= index);
        }
        Collections.reverse(qualGruppen);
        for (TeamturnierGruppe g : qualGruppen) {
            g.teamSpielerNummern.forEach(teamSpielerNummern::putIfAbsent);
        }
    }

    /**
     * Ignored unless the player belongs to the team encoded in nr. First removes one existing
     * mapping that holds nr, so the number is not given to two players.
     */
    public void setSpielerNummer(Spieler spieler, Team.TeamSpielerNummer nr) {
        Team team = getTeam(nr.teamnummer());
        if (team != null && team.containsSpieler(spieler)) {
            teamSpielerNummern.values().remove(nr);
            teamSpielerNummern.put(spieler, nr);
        }
    }

    public boolean isSpielerNummernGesetzt() {
        // Other groups use this in importTeamSpielerNummern to pick their source groups.
        return !teamSpielerNummern.isEmpty();
    }

    @Override
    public boolean isAusgeschieden(int paarNr, int durchgang, int runde) {
        // The pair number is mapped to its team through getTeamNr (modulo 100).
        return isTeamAusgeschieden(getTeamNr(paarNr), durchgang, runde);
    }

    public boolean isTeamAusgeschieden(int teamNr, int durchgang, int runde) {
        AusscheidenInfo ausscheidenInfo = getAusscheidenInfo(teamNr);
        if (ausscheidenInfo != null) {
            DurchgangRunde ausscheidenDurchgangRunde = new DurchgangRunde(durchgang, runde);
            // Eliminated from the first dropout round onward, as ordered by
            // DurchgangRunde.compareTo; a team out from (1,4) counts as eliminated for (1,4) and
            // for later positions.
            if (ausscheidenInfo.ersteAusfallRunde().compareTo(ausscheidenDurchgangRunde) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param teamNr
     * @param durchgang Aktueller Durchgang, innerhalb dessen ausgeschieden wurde.
     * @return true, wenn das Team ausgeschieden ist und von diesem keine Wertung mehr erzeugt werden darf.
     */
    public boolean isTeamAusgeschiedenOhneWertung(int teamNr, int durchgang) {
        AusscheidenInfo ausscheidenInfo = getAusscheidenInfo(teamNr);
        if(ausscheidenInfo==null) return false;
        return ausscheidenInfo.ohneWertung();
    }

    public AusscheidenInfo getAusscheidenInfo(int teamNr) {
        return ausgeschiedeneTeams.get(teamNr);
    }

    /**
     * The record is stored first. With matchesAnpassen, the Durchgang drops the team from the
     * given round, and any later Durchgang drops it from round 1. If the dropout Durchgang is
     * beyond the current count, for example 0 before a movement is set, only the record is kept.
     */
    public void ausscheiden(int teamNr, boolean matchesAnpassen, AusscheidenInfo ausscheidenInfo) {
        assert ausgeschiedeneTeams.get(teamNr) == null;
        ausgeschiedeneTeams.put(teamNr, Objects.requireNonNull(ausscheidenInfo));
        if (matchesAnpassen) {
            int durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
            int runde = ausscheidenInfo.ersteAusfallRunde().runde();
            if (durchgang <= getAnzahlDurchgaenge()) {
                getDurchgang(durchgang).ausscheiden(teamNr, runde);
                for (int dg = durchgang + 1; dg <= getAnzahlDurchgaenge(); dg++) {
                    getDurchgang(dg).ausscheiden(teamNr, 1);
                }
            }
        }
    }

    /**
     * Undoes ausscheiden with the rounds from the stored record; does nothing if the team is not
     * eliminated.
     */
    public void resetAusscheiden(int teamNr) {
        AusscheidenInfo ausscheidenInfo = ausgeschiedeneTeams.remove(teamNr);
        if (ausscheidenInfo != null) {
            int durchgang = ausscheidenInfo.ersteAusfallRunde().durchgang();
            int ersteAusfallrunde = ausscheidenInfo.ersteAusfallRunde().runde();
            if (durchgang <= getAnzahlDurchgaenge()) {
                getDurchgang(durchgang).resetAusscheiden(teamNr, ersteAusfallrunde);
                for (int dg = durchgang + 1; dg <= getAnzahlDurchgaenge(); dg++) {
                    getDurchgang(dg).resetAusscheiden(teamNr, 1);
                }
            }
        }
    }

    @Override
    public double getAnzahlWertungenMitGewichteterQualifikation() {
        // Round count of the Durchgang plus the weighted number of qualification scores; this
        // needs a movement to have been set.
        return durchgang.getMovement().getRundenzahl()
                + qualifikation.getGewichteteAnzahlQualifikationsWertungen();
    }

    @Override
    public int getAnzahlDurchgaenge() {
        return durchgang != null ? 1 : 0;
    }

    @Override
    public TeamDurchgang getDurchgang(int i) {
        assert i == 1;
        return durchgang;
    }

    @Override
    public Paar getPaar(int paarnummer) {
        // Pair numbers carry the team number in their last two digits; see getTeamNr.
        Team team = getTeam(getTeamNr(paarnummer));
        if (team != null) {
            return team.getPaar(paarnummer);
        } else {
            return null;
        }
    }

    public Team getTeam(int teamnummer) {
        return getTeilnehmer(teamnummer);
    }

    public List<? extends Team> getTeams() {
        return getTeilnehmer();
    }

    public List<Integer> getStartnummern() {
        return teilnehmer.getStartnummern();
    }

    public int getAnzahlTeams() {
        return teilnehmer.size();
    }

    @Override
    public List<Paar> getPaare() {
        // Each team adds its real pairs plus its two placeholder pairs for unknown North-South and
        // East-West lineups.
        List<Paar> paare = new ArrayList<>();
        for (Team team : teilnehmer) {
            paare.addAll(team.getPaare());
            paare.add(team.getUnbekanntesNordSuedPaar());
            paare.add(team.getUnbekanntesOstWestPaar());
        }
        return paare;
    }

    @Override
    public List<Partnerschaft> getPartnerschaften() {
        List<Partnerschaft> partnerschaften = new ArrayList<>();
        for (Team team : teilnehmer) {
            for (Paar p : team.getPaare()) {
                // Pairs with an empty seat, for example after removeSpieler, give no partnership.
                if (p.getSpieler1() != null && p.getSpieler2() != null) {
                    partnerschaften.add(new Partnerschaft(p.getSpieler1(), p.getSpieler2()));
                }
            }
        }
        return partnerschaften;
    }

    @Override
    public Paarung createPaarung(Begegnung b) {
        return new Paarung(b.getNordSued(), b.getOstWest(), 0, b.getRunde(), b.getTisch());
    }

    public TeamturnierGruppenErgebnis getErgebnis() {
        return durchgang.getTeamErgebnis();
    }

    public TeamturnierGruppenErgebnis getErgebnis(int abRunde, int bisRunde, boolean mitAufwertung) {
        return durchgang.getTeamErgebnis(abRunde, bisRunde, mitAufwertung);
    }

    @Override
    public Map<Paar, NichtTeamDurchgangErgebnis.Ergebnis> getPaarErgebnisse() {
        return durchgang.getErgebnis().getErgebnisse();
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer() {
        return teamScoreverfahren.getTeamBoardScorer();
    }

    public final TeamScoreMethode getTeamScoreMethode() {
        return teamScoreverfahren.getMethode();
    }

    public final void setTeamScoreMethode(TeamScoreMethode teamScoreMethode) {
        // Builds a new procedure bound to this group and also sets the pair scoring method taken
        // from the team method.
        teamScoreverfahren = teamScoreMethode.create(this);
        setScoreMethode(teamScoreMethode.getPaarScoreMethode());
    }

    public final TeamScoreverfahren getTeamScoreverfahren() {
        return teamScoreverfahren;
    }

    /**
     * Ermittelt die Teamnummer zu einer Paarnummer (Paarnummer modulo 100).
     * @param paarNr
     * @return
     */
    public int getTeamNr(int paarNr) {
        // Examples: 1203 gives team 3 and 107 gives team 7.
        return paarNr % 100;
    }

    @Override
    public TeamMovement getMovement() {
        return movement;
    }

    /**
     * Order matters: create the Durchgang, give the participants the movement's start numbers,
     * give the movement the participant assignment, then init the Durchgang. Base-data listeners
     * are notified last.
     */
    public void setMovement(TeamMovement movement) {
        this.movement = movement;
        // The Durchgang is created before the start numbers and assignment are set, and it is
        // initialised only after both are in place.
        durchgang = movement.getDurchgangMovement(1).createDurchgang(this);
        teilnehmer.setMovementStartnummern(movement.getStartnummern());
        movement.setZuordnung(teilnehmer.getZuordnung());
        durchgang.init();
        fireCpBasisDatenGeaendert();
    }

    public void resetMovement(TeamMovement neuesMovement) {
        // The boards are exported before the switch so that init(scoreExport) restores the results
        // whether the Durchgang is reused or recreated.
        BoardExport scoreExport = durchgang.exportiereBoards();
        movement = neuesMovement;
        teilnehmer.setMovementStartnummern(movement.getStartnummern());
        movement.setZuordnung(teilnehmer.getZuordnung());
        TeamDurchgangMovement durchgangMovement = movement.getDurchgangMovement(1);
        // Durchgang nur neu erzeugen, wenn er nicht zum neuen Movement passt
        if (!durchgang.isKompatibel(durchgangMovement)) {
            // Externe Zählsäule abmelden
            for (ExternalScoreSection section : ExternalScoreSession.getAllSections()) {
                // Only external score sections bound to the discarded Durchgang are removed.
                if (section.getDurchgang().equals(durchgang)) {
                    section.remove(true);
                }
            }
            durchgang.destroy();
            durchgang = durchgangMovement.createDurchgang(this);
        }
        durchgang.init(scoreExport);

        // Eliminations are re-applied against the new movement. Teams no longer present are
        // dropped. A dropout Durchgang beyond the movement is dropped. A dropout round beyond the
        // Durchgang's rounds moves to the next Durchgang, or is dropped if there is none. Example:
        // a team out from (1,8) under a new one-Durchgang movement of 6 rounds loses its record.
        Map<Integer, AusscheidenInfo> alteAusscheidenMap = new HashMap<>(ausgeschiedeneTeams);
        ausgeschiedeneTeams.clear();
        for (Map.Entry<Integer, AusscheidenInfo> entry : alteAusscheidenMap.entrySet()) {
            int teamNr = entry.getKey();
            if (teilnehmer.getTeilnehmer(teamNr) == null) {
                continue;
            }
            AusscheidenInfo ausscheidenInfo = entry.getValue();
            DurchgangRunde dgRd = ausscheidenInfo.ersteAusfallRunde();
            int dg = dgRd.durchgang();
            if (dg > movement.getAnzahlDurchgaenge()) {
                continue;
            }
            int rd = dgRd.runde();
            if (rd > getDurchgang(dg).getRundenzahl()) {
                dg++;
                if (dg > movement.getAnzahlDurchgaenge()) {
                    continue;
                }
                // The moved record keeps the ohneWertung and klassenwechsel flags.
                ausscheidenInfo = new AusscheidenInfo(new DurchgangRunde(dg),
                        ausscheidenInfo.ohneWertung(),
                        ausscheidenInfo.klassenwechsel());
            }
            ausscheiden(teamNr, true, ausscheidenInfo);
        }

        fireMovementGeaendert();
        reInitMaximaleAnschriften();
        fireCpBasisDatenGeaendert();
        Logger log = PelmeTraLogging.getLogger();
        if (log.isLoggable(Level.FINE)) {
            log.fine("Flight " + getName() + ", Movement changed: " + movement);
        }
        // Recalculation runs after the listeners are notified and the maximal entries are
        // re-initialised.
        durchgang.neuBerechnen();
    }

    public void setTeams(List<Team> teamListe) {
        // Collectors.toMap throws IllegalStateException if two teams share a number.
        setTeams(teamListe.stream().collect(Collectors.toMap(Team::getNummer, Function.identity())));
    }

    public void setTeams(Map<Integer, ? extends Team> zuordnung) {
        // Once a movement exists, resetMovement re-runs with the same movement so start numbers
        // and assignment follow the new teams while board results are kept.
        teilnehmer.setTeilnehmerZuordnung(zuordnung);
        if (movement != null) {
            resetMovement(movement);
        }
    }

    @Override
    public void setZuordnung(Map<Integer, Integer> zuordnung) {
        teilnehmer.setZuordnung(zuordnung);
        if (movement != null) {
            resetMovement(movement);
        }
    }

    public TeamQualifikation getQualifikationsergebnis() {
        return qualifikation;
    }

    public boolean mitQualifikation() {
        return !qualifikation.isEmpty();
    }

    @Override
    public void neuBerechnen() {
        // The procedure is re-initialised before the base recalculation uses it.
        teamScoreverfahren.init();
        super.neuBerechnen();
    }

    @Override
    public TeamturnierGruppenView getView() {
        // The view is created on first access and then reused.
        if (view == null) {
            view = new TeamturnierGruppenView(this);
        }
        return view;
    }

    public final TeamDurchgang getDurchgang() {
        return durchgang;
    }

    public DurchgangRundeSegment getAktivesSegment() {
        return getAktivesSegment(null);
    }

    /**
     * Finds the earliest unfinished segment at or after abSegment across all matches. Segments are
     * numbered per round within each match in their order; a segment without boards counts in the
     * round it ended in. Example: a match with segments in rounds 1, 1 and 2 gives positions
     * (1,1,1), (1,1,2) and (1,2,1). If only the second is unfinished and abSegment is null, the
     * result is (1,1,2) unless another match has an earlier open position.
     */
    public DurchgangRundeSegment getAktivesSegment(DurchgangRundeSegment abSegment) {
        if (durchgang == null) {
            return null;
        }
        DurchgangRundeSegment aktivesSegment = null;
        for (Match match : durchgang.getMatches()) {
            // Indexed directly by round; Math.max keeps index 1 valid when the Durchgang has 0
            // rounds. Rounds outside 1..rundenzahl are skipped below.
            int[] segmenteProRunde = new int[Math.max(1, durchgang.getRundenzahl()) + 1];
            for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                Match.Segment segment = match.getSegment(i);
                int runde = segment.getBoards().isEmpty() ? segment.getBeendetInRunde() : segment.getRunde();
                if (runde < 1 || runde >= segmenteProRunde.length) {
                    continue;
                }
                int segmentNr = (++segmenteProRunde[runde]);
                DurchgangRundeSegment position = new DurchgangRundeSegment(1, runde, segmentNr);
                if (!segment.isCompleted() && (abSegment == null || position.compareTo(abSegment) >= 0)
                        && (aktivesSegment == null || position.compareTo(aktivesSegment) < 0)) {
                    aktivesSegment = position;
                }
            }
        }
        return aktivesSegment;
    }

    /**
     * The largest number of segments any single match has in the round, using the same round rule
     * as getAktivesSegment; 0 without a Durchgang or for a round below 1.
     */
    public int getAnzahlSegmente(int runde) {
        if (durchgang == null || runde < 1) {
            return 0;
        }
        int maxSegmente = 0;
        for (Match match : durchgang.getMatches()) {
            int segmente = 0;
            for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
                Match.Segment segment = match.getSegment(i);
                int segmentRunde = segment.getBoards().isEmpty() ? segment.getBeendetInRunde() : segment.getRunde();
                if (segmentRunde == runde) {
                    segmente++;
                }
            }
            maxSegmente = Math.max(maxSegmente, segmente);
        }
        return maxSegmente;
    }
}
