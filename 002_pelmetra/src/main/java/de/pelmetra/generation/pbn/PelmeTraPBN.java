/*
 * Writes tournament results and deals to a PBN code generator by filling one reused PBNRecord and
 * handing it to the generator after each pairing or deal. Each public write method first emits a
 * header. It then calls the fill overloads from the outermost level down: tournament, group,
 * session, board, pairing. Each fill overwrites only its own fields, so values set at an upper
 * level stay in the record for every later write. The call order therefore decides what each
 * written record holds.
 */
package de.pelmetra.generation.pbn;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.BoardAMatchScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.verwaltung.Spieler;

/**
 * 
 * The class {@code PelmeTraPBN} supports writing of a given turnament structure to a PBN-file.
 *
 */
public class PelmeTraPBN {

    /**
     * Keeps whatever the fill methods last set, across calls, so one instance carries state from
     * one write into the next.
     */
    private final PBNRecord record;

    public PelmeTraPBN() {
        record= new PBNRecord();
    }

    /**
     * Sessions are fetched by number from 1 up to getAnzahlDurchgaenge(). Group fields are
     * refilled before each group's sessions, so the section follows the current group.
     */
    public void writeTurnier(PBNCodeGenerator cg, Turnier turnier) {
        writeHeader(cg);
        fill(turnier);
        for (final Gruppe gruppe : turnier.getGruppen()) {
            fill(gruppe);
            for (int i= 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
                final Durchgang durchgang= gruppe.getDurchgang(i);
                _writeDurchgang(cg, durchgang);
            }
        }
    }

    /**
     * Tournament and group are filled before the session, so competition, event, site, date,
     * scoring and section are set for a single-session export.
     */
    public void writeDurchgang(PBNCodeGenerator cg, Durchgang durchgang) {
        writeHeader(cg);
        final Gruppe gruppe= durchgang.getGruppe();
        Turnier turnier= gruppe.getTurnier();
        fill(turnier);
        fill(gruppe);
        _writeDurchgang(cg, durchgang);
    }

    /**
     * Writes one record per deal of the set and fills no pairings, so only the deal and the
     * upper-level fields are set here.
     */
    public void writeDealSet(PBNCodeGenerator cg, DealSet dealSet) {
        writeHeader(cg);
        Durchgang durchgang= null;
        // Tournament fields come from the first board series. The loop stops with durchgang null
        // at the first series from a different session, so section and stage are filled only when
        // every series shares one session.
        for (final Boardserie boardserie: dealSet.getBoardserien()) {
            Durchgang dg= boardserie.getDurchgang();
            if (durchgang == null) {
                durchgang= dg;
                fill(dg.getGruppe().getTurnier());
            } else if (durchgang != dg) {
                durchgang= null;
                break;
            }
        }
        if (durchgang != null) {
            fill(durchgang.getGruppe());
            fill(durchgang);
        }
        for (final Deal deal: dealSet.getDeals()) {
            record.setDeal(deal);
            cg.write(record);
        }
    }

    /**
     * Only the deal field is set per record; all other record fields keep their earlier values.
     */
    public void writeDeals(PBNCodeGenerator cg, Iterable<Deal> deals) {
        writeHeader(cg);
        for (final Deal deal: deals) {
            record.setDeal(deal);
            cg.write(record);
        }
    }

    /**
     * One record is written per pairing, after its board has set the deal, so a board with no
     * pairings produces no output.
     */
    private void _writeDurchgang(PBNCodeGenerator cg, Durchgang durchgang) {
        fill(durchgang);
        for (final Board board : durchgang.getBoards()) {
            fill(board);
            for (final Paarung p: board.getPaarungen()) {
                fill(p);
                cg.write(record);
            }
        }
    }

    private void fill(Turnier turnier) {
        switch (turnier.getArt()) {
        case PAAR:
            record.setCompetition("Pairs"); break;
        case TEAM:
            record.setCompetition("Teams"); break;
        case INDIVIDUAL:
            record.setCompetition("Individuals"); break;
        // Any other tournament kind leaves the competition field as it was.
        default:
        }
        record.setEvent(turnier.getName());
        record.setSite(turnier.getOrt());
        record.setDate(turnier.getDatum());
        record.setScoring(getScoring(turnier));
    }

    private void fill(Gruppe gruppe) {
        Turnier turnier= gruppe.getTurnier();
        // The section is set only when the tournament has more than one group. With one group it
        // is set to null, so a name from an earlier write does not carry over.
        if (turnier.getAnzahlGruppen() > 1) {
            record.setSection(gruppe.getName());
        } else {
            record.setSection(null);
        }
    }

    private void fill(Durchgang durchgang) {
        Gruppe gruppe= durchgang.getGruppe();
        // With several sessions the stage is the localized session word, a space and the number;
        // for session 3 that is the SESSION() text followed by " 3". A single session sets it to
        // null.
        if (gruppe.getAnzahlDurchgaenge() > 1) {
            record.setStage(Movements.SESSION() + " " + durchgang.getNummer());
        } else {
            record.setStage(null);
        }
    }

    private void fill(Board board) {
        Deal deal= board.getTeilung();
        Vulnerability v= board.getGefahrenlage();
        // A board without a stored deal gets a new empty Deal carrying only board number, dealer
        // and vulnerability.
        if (deal == null) {
            deal= new Deal();
            deal.setBoardNr(board.getNummer());
            deal.setDealer(board.getTeiler());
            deal.setVulnerability(v);
        } else if (deal.getVulnerability() != v) {
            deal= deal.clone();
            deal.setVulnerability(v);
        }
        record.setDeal(deal);
    }

    private void fill(Paarung p) {
        Board board= p.getBoard();
        Durchgang durchgang= board.getDurchgang();
        Gruppe gruppe= durchgang.getGruppe();
        final PlayedContract kontrakt= p.getKontrakt();
        int ns= p.getNordSued();
        int ow= p.getOstWest();
        // For individual groups each side number is split by Individualturnier.nr1 and nr2 into
        // two entry numbers. Only the first player of each looked-up entry is written, one per
        // seat.
        if (gruppe instanceof IndividualturnierGruppe) {
            Paar nord= gruppe.getPaar(Individualturnier.nr1(ns));
            Paar sued= gruppe.getPaar(Individualturnier.nr2(ns));
            Paar ost= gruppe.getPaar(Individualturnier.nr1(ow));
            Paar west= gruppe.getPaar(Individualturnier.nr2(ow));
            if (nord != null) record.setNorth(getName(nord.getSpieler1()));
            if (sued != null) record.setSouth(getName(sued.getSpieler1()));
            if (ost != null) record.setEast(getName(ost.getSpieler1()));
            if (west != null) record.setWest(getName(west.getSpieler1()));
        } else {
            // Otherwise north and south are the two players of the north-south pair, and east and
            // west those of the east-west pair.
            Paar nordSued= gruppe.getPaar(ns);
            Paar ostWest= gruppe.getPaar(ow);
            if (nordSued != null) {
                record.setNorth(getName(nordSued.getSpieler1()));
                record.setSouth(getName(nordSued.getSpieler2()));
            }
            if (ostWest != null) {
                record.setEast(getName(ostWest.getSpieler1()));
                record.setWest(getName(ostWest.getSpieler2()));
            }
        }
        record.setPlayedContract(kontrakt);
        final Score s= p.getScore();
        // Only game-point results are exported; any other score kind sets a null score.
        if (s instanceof SpielpunktScore) {
            record.setScore(((SpielpunktScore) s).getResultat());
        } else if (s instanceof SplitScore) {
            ErspielterScore nsScore= ((SplitScore)s).getNordSuedScore();
            ErspielterScore ewScore= ((SplitScore)s).getOstWestScore();
            // A split score is written only when both sides hold game-point results. The east-west
            // result is passed with its sign flipped, so an east-west 420 becomes -420.
            if ((nsScore instanceof SpielpunktScore) && (ewScore instanceof SpielpunktScore)) {
                record.setScore(((SpielpunktScore) nsScore).getResultat(), -((SpielpunktScore) ewScore).getResultat());
            } else {
                record.setScore(null);
            }
        } else {
            record.setScore(null);
        }
        Card ausspiel= p.getAusspiel();
        if (ausspiel != null) {
            record.setLeadCard(ausspiel);
        } else {
            record.setLeadCard(null);
        }
    }

    /**
     * Builds "title surname, first name" and drops empty parts. Title "Dr.", surname "S" and first
     * name "F" give "Dr. S, F", while an empty surname gives just "F". Title and first name must
     * be non-null, because isEmpty is called on them.
     */
    private String getName(Spieler s) {
        if (s == null) return null;
        StringBuilder sb= new StringBuilder();
        String grad= s.getGrad();
        String name= s.getNachnameMitZusatz();
        String vorname= s.getVorname();
        if (!grad.isEmpty()) {
            sb.append(grad);
            sb.append(' ');
        }
        sb.append(name);
        if (!vorname.isEmpty()) {
            if (!name.isEmpty()) sb.append(", ");
            sb.append(vorname);
        }
        return sb.toString();
    }

    /**
     * Matchpoints are recognised by equals against a fresh MatchpunktScoreMethode, the others by
     * type. Normalized IMPs give Cross2, and Butler with dropped results gives Butler-2. Any other
     * pairs method, and any tournament that is neither pairs nor teams, gives an empty string.
     */
    private String getScoring(Turnier turnier) {
        if (turnier instanceof Paarturnier) {
            PaarScoreMethode scoreMethode= turnier.getScoreMethode();
            if (scoreMethode.equals(new MatchpunktScoreMethode())) return "MP";
            if (scoreMethode instanceof ImpsScoreMethode) {
                if (((ImpsScoreMethode) scoreMethode).isNormiert()) return "Cross2";
                return "Cross";
            }
            if (scoreMethode instanceof ButlerScoreMethode) {
                if (((ButlerScoreMethode) scoreMethode).isStreichResultate()) return "Butler-2";
                return "Butler";
            }
            return "";
        }
        if (turnier instanceof Teamturnier) {
            TeamScoreMethode scoreMethode= ((Teamturnier) turnier).getTeamScoreMethode();
            // Board-a-match gives BAM, and every other team method gives IMP.
            if (scoreMethode instanceof BoardAMatchScoreMethode) return "BAM";
            return "IMP";
        }
        return "";
    }

    private void writeHeader(PBNCodeGenerator cg) {
        if (cg.getLineNumber() == 0) {
            cg.version();
            cg.escape("generated by " + PelmeTra.NAME);
            cg.escape("http://www.pbn-tool.example");
        }
    }

}
