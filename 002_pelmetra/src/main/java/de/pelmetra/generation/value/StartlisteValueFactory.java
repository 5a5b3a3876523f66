/*
 * Builds the printable start list for one group: tournament header fields, then one row per pair
 * (or player or team) showing, for each session shown, the table, direction and section it starts
 * in. With a given session and round only that session and round are shown; without one, every
 * session of the group is shown for round 1. Encounters are first gathered per session from the
 * movement or, for team sessions, from imported score sections. Each pair is then matched against
 * them. Rows are then split per player, merged per team, or sorted as the style asks.
 */
package de.pelmetra.generation.value;

import de.pelmetra.external.score.PelmeTraSandkastenSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSections;
import de.pelmetra.external.score.PelmeTraTeamScoreSection;
import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.locale.Sprache;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartlisteValueFactory extends ValueFactory {
    
    public StartlisteValueFactory(boolean publish) {
        super(publish);
    }
    
    /**
     * A null durchgangRunde means all sessions of the group at round 1; otherwise a single session
     * and the given round.
     */
    public StartlisteValue create(Gruppe gruppe, DurchgangRunde durchgangRunde, StartlisteStyle style) {
        Turnier turnier = gruppe.getTurnier();
        
        boolean isIndividualturnier = (turnier.getArt() == Turnierart.INDIVIDUAL);
        boolean isSortName = (style.sortierung == StartlisteStyle.Sortierung.NAME);
        // Two rows per pair only arise in pair tournaments sorted by name whose pair display is
        // not EIN_PAAR; ZWEI_SPIELER additionally blanks the partner column in both rows.
        boolean zweiEintraege = isSortName && (turnier.getArt() == Turnierart.PAAR) && (style.paarDarstellung != StartlisteStyle.PaarDarstellung.EIN_PAAR);
        boolean spielerEintraege = zweiEintraege && (style.paarDarstellung == StartlisteStyle.PaarDarstellung.ZWEI_SPIELER);
        
        StartlisteValue value = turnier(turnier);
        value.isIndividualturnier = isIndividualturnier;
        value.teamnamen = style.teamnamen && (gruppe instanceof TeamturnierGruppe);
        value.paarDarstellung = !spielerEintraege && !value.teamnamen;
        // The group name is only filled in when the tournament has more than one group, so
        // single-group lists show no group label.
        value.gruppe = (gruppe.getTurnier().getAnzahlGruppen() > 1) ? gruppe.getName() : "";
        value.anzahlDurchgaenge = (durchgangRunde != null) ? 1 : gruppe.getAnzahlDurchgaenge();
        // Example: durchgangRunde for session 3 round 5 in a group that is not a single session
        // gives anzahlDurchgaenge 1, durchgang 3, runde 5; for a single-session group durchgang
        // stays 0 and the loop below falls back to session i+1 = 1.
        value.durchgang = (durchgangRunde != null && !gruppe.isEinzeldurchgang()) ? durchgangRunde.durchgang() : 0;
        value.runde = (durchgangRunde != null) ? durchgangRunde.runde() : 1;
        
        List<Paar> paare = new ArrayList<>(gruppe.getPaare(true, false));
        if (gruppe instanceof TeamturnierGruppe) {
            // In team groups only pairs numbered up to 200 are listed; their team is later found
            // by number modulo 100.
            paare.removeIf(p -> p.getNummer() > 200);
        }
        
        // Begegnungen pro Durchgang erfassen
        List<List<Begegnung>> rundenBegegnungen = new ArrayList<>();
        // Indexed like rundenBegegnungen and each pair's startplaetze array: slot i is the i-th
        // session shown.
        boolean[] mehrereAbteilungen = new boolean[value.anzahlDurchgaenge];
        for (int i = 0; i < value.anzahlDurchgaenge; i++) {
            int dg = (value.durchgang > 0) ? value.durchgang : i+1;
            Durchgang dgang = gruppe.getDurchgang(dg);
            DurchgangMovement movement = dgang.getMovement();
            if (movement instanceof BegegnungDurchgangMovement bdgm) {
                rundenBegegnungen.add(bdgm.getBegegnungenFuerRunde(value.runde));
            } else if (dgang instanceof TeamDurchgang) {
                List<Begegnung> begegnungen = new ArrayList<>();
                for (PelmeTraScoreSection section : PelmeTraScoreSections.getScoreSections(dgang)) {
                    Map<String, String> values = section.getValues();
                    try {
                        // A missing or non-numeric round value makes parseInt throw
                        // NumberFormatException, so the whole section is skipped by the catch
                        // below.
                        int runde = Integer.parseInt(values.get(Movements.ROUND()));
                        if (section instanceof PelmeTraTeamScoreSection) {
                            if (value.runde != runde)
                                continue;
                            String segmentString;
                            // A section without a segment value counts as segment 1; only segment
                            // 1 of the requested round contributes.
                            int segment = ((segmentString = values.get(BridgeTerms.SEGMENT())) != null) ? Integer.parseInt(segmentString) : 1;
                            if (segment != 1)
                                continue;
                        } else if (section instanceof PelmeTraSandkastenSection) {
                            // A section starting after the first external round belongs to the
                            // previous round, one ending before the last external round must match
                            // the round exactly, and one spanning all external rounds may serve
                            // the requested round or the one before it.
                            if (section.getAbExternRunde() > 1) {
                                if (runde != value.runde - 1)
                                    continue;
                            } else if (section.getBisExternRunde() < section.getMaxExternRunde()) {
                                if (runde != value.runde)
                                    continue;
                            } else if (runde < value.runde-1 || runde > value.runde) {
                                continue;
                            }
                        }
                        Collection<Begegnung> secBegegnungen = section.getBegegnungen();
                        if (section instanceof PelmeTraSandkastenSection) {
                            int externRunde;
                            // For the requested round the section's first external round is used;
                            // for the previous round the middle one, e.g. max 6 gives external
                            // round 6 / 2 + 1 = 4.
                            if (value.runde == runde)
                                externRunde = section.getAbExternRunde();
                            else
                                externRunde = section.getMaxExternRunde() / 2 + 1;
                            secBegegnungen.stream().filter(b -> b.getRunde() == externRunde).forEach(begegnungen::add);
                        } else {
                            begegnungen.addAll(secBegegnungen);
                        }
                    } catch (NumberFormatException e) {
                        // Abschnitte mit nicht lesbarer Runden- oder Segmentnummer überspringen
                    }
                }
                // Null, not an empty list, marks a session without encounters so each pair gets
                // blank cells there.
                rundenBegegnungen.add(begegnungen.isEmpty() ? null : begegnungen);
            } else {
                rundenBegegnungen.add(null);
            }
            mehrereAbteilungen[i] = movement.isAbteilungsbezeichnungErforderlich();
        }
        
        List<StartlisteValue.PaarValue> paarValues = new ArrayList<>();
        Map<StartlisteValue.PaarValue, Spieler> sortValues = new HashMap<>();
        for (Paar paar : paare) {
            StartlisteValue.PaarValue pval = new StartlisteValue.PaarValue();
            int paarnummer = paar.getNummer();
            pval.paarnummer = Integer.toString(paarnummer);
            if (value.teamnamen) {
                // The team is looked up by the last two digits of the pair number, e.g. pair 112
                // gives team 12.
                pval.spieler1 = ((TeamturnierGruppe) gruppe).getTeam(paarnummer % 100).toString();
                pval.spieler2 = "";
            } else if (paar.isFehlpaar()) {
                pval.spieler1 = paar.toString();
                // A null spieler2 marks a pair entry that has no player names; its spieler1 holds
                // the pair's own text.
                pval.spieler2 = null;
            } else {
                pval.spieler1 = spieler(paar.getSpieler1());
                pval.spieler2 = spieler(paar.getSpieler2());
            }
            pval.startplaetze = new StartlisteValue.StartplatzValue[value.anzahlDurchgaenge];
            for (int j = 0; j < value.anzahlDurchgaenge; j++) {
                StartlisteValue.StartplatzValue sval = new StartlisteValue.StartplatzValue();
                pval.startplaetze[j] = sval;
                List<Begegnung> begegnungen = rundenBegegnungen.get(j);
                if (begegnungen != null) {
                    int dg = (value.durchgang > 0) ? value.durchgang : j + 1;
                    for (Begegnung b : begegnungen) {
                        // In individual tournaments the numbers are player numbers; nr1 and nr2
                        // extract the two players from the NS or EW value, giving N, S, E or W.
                        if (isIndividualturnier) {
                            if (Individualturnier.nr1(b.getNordSued()) == paarnummer) {
                                sval.achse = BridgeTerms.NORTH_ABBREVIATION();
                            } else if (Individualturnier.nr2(b.getNordSued()) == paarnummer) {
                                sval.achse = BridgeTerms.SOUTH_ABBREVIATION();
                            } else if (Individualturnier.nr1(b.getOstWest()) == paarnummer) {
                                sval.achse = BridgeTerms.EAST_ABBREVIATION();
                            } else if (Individualturnier.nr2(b.getOstWest()) == paarnummer) {
                                sval.achse = BridgeTerms.WEST_ABBREVIATION();
                            } else {
                                continue;
                            }
                        } else {
                            if (b.getNordSued() == paarnummer) {
                                sval.achse = BridgeTerms.NORTH_ABBREVIATION()+"-"+BridgeTerms.SOUTH_ABBREVIATION();
                            } else if (b.getOstWest() == paarnummer) {
                                sval.achse = BridgeTerms.EAST_ABBREVIATION()+"-"+BridgeTerms.WEST_ABBREVIATION();
                            } else {
                                continue;
                            }
                        }
                        // The first encounter containing the pair decides the cell; the break
                        // stops further matching.
                        sval.tisch = Integer.toString(b.getTisch());
                        sval.mehrereAbteilungen = mehrereAbteilungen[j];
                        sval.abteilung = gruppe.getAbteilungsname(dg, b.getAbteilung());
                        break;
                    }
                } else {
                    // Without encounters the cell is blank but still records whether section
                    // labels are needed, so columns stay aligned.
                    sval.abteilung = "";
                    sval.tisch = "";
                    sval.achse = "";
                    sval.mehrereAbteilungen = mehrereAbteilungen[j];
                }
            }
            paarValues.add(pval);
            // Name sorting keys each row by a Spieler object rather than its display string; team
            // rows are sorted by name further down.
            if (isSortName && !value.teamnamen) {
                sortValues.put(pval, paar.getSpieler1());
                if (zweiEintraege && !Utilities.isEmptyString(pval.spieler2)) {
                    // If the first player's name is empty, the second player moves into the first
                    // column and becomes the sort key, so no second row is made.
                    if (Utilities.isEmptyString(pval.spieler1)) {
                        pval.spieler1 = pval.spieler2;
                        pval.spieler2 = "";
                        sortValues.put(pval, paar.getSpieler2());
                    } else {
                        // The second row swaps the players and shares the same startplaetze array,
                        // so both rows show identical start places.
                        StartlisteValue.PaarValue pval2 = new StartlisteValue.PaarValue();
                        pval2.paarnummer = Integer.toString(paarnummer);
                        pval2.spieler1 = pval.spieler2;
                        pval2.spieler2 = pval.spieler1;
                        pval2.startplaetze = pval.startplaetze;
                        paarValues.add(pval2);
                        sortValues.put(pval2, paar.getSpieler2());
                        if (spielerEintraege) {
                            pval.spieler2 = "";
                            pval2.spieler2 = "";
                        }
                    }
                }
            }
        }
        
        // With team names and one session, consecutive rows are merged: rows one and two become
        // one row carrying the first row's number and name, with the second row's start place in
        // slot 1. An odd count leaves the last merged row's slot 1 null.
        if (value.teamnamen && value.anzahlDurchgaenge == 1) {
            List<StartlisteValue.PaarValue> teamValList = new ArrayList<>();
            Iterator<StartlisteValue.PaarValue> iter = paarValues.iterator();
            while (iter.hasNext()) {
                StartlisteValue.PaarValue val = new StartlisteValue.PaarValue();
                StartlisteValue.PaarValue pval = iter.next();
                val.paarnummer = pval.paarnummer;
                val.spieler1 = pval.spieler1;
                val.spieler2 = "";
                val.startplaetze = new StartlisteValue.StartplatzValue[2];
                val.startplaetze[0] = pval.startplaetze[0];
                if (iter.hasNext()) {
                    pval = iter.next();
                    val.startplaetze[1] = pval.startplaetze[0];
                }
                teamValList.add(val);
            }
            paarValues = teamValList;
        }
        
        if (isSortName) {
            if (value.teamnamen) {
                // Team rows sort by name through the locale collator; other rows sort by their
                // Spieler key in natural order, with null keys first.
                paarValues.sort(Comparator.comparing(val -> val.spieler1, Sprache.forLocale().getCollator()));
            } else {
                paarValues.sort(Comparator.comparing(sortValues::get, Comparator.nullsFirst(Comparator.naturalOrder())));
            }
        }
        
        value.paare = paarValues.toArray(new StartlisteValue.PaarValue[paarValues.size()]);
        
        return value;
    }
    
    private StartlisteValue turnier(Turnier turnier) {
        StartlisteValue value = new StartlisteValue();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // The weekday is only shown for a single-day tournament with a date, formatted by
        // SimpleDateFormat in the default locale.
        value.wochentag = (turnier.getDatum() != null && turnier.getBisDatum() == null) ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
        return value;
    }
        
}
