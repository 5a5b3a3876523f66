/*
 * Collects what to put on the Laufkarten of one Gruppe and builds the matching generator. Callers
 * set a Durchgang first and then at most one kind of selection: a single Paar, a set of section
 * indexes, or a list of Paare. The setters clear conflicting choices, so paar and abteilungen are
 * never both set. createGenerator picks the value in the order single Paar, Paare list, whole
 * group, section subset, and getBezeichnung names the output the same way.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.LaufkartenHTMLGenerator;
import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.value.LaufkarteValue;
import de.pelmetra.generation.value.LaufkarteValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LaufkartenController extends HTMLController<Gruppe, LaufkarteStyle> {

    /**
     * Durchgang number, starting at 1. Section indexes in abteilungen are only valid for this
     * Durchgang.
     */
    private int durchgang = 1;
    private Paar paar;
    private Set<Integer> abteilungen;
    /**
     * Optional subset of pairs; null means no pair restriction.
     */
    private List<Paar> paare;
    /**
     * Round whose start list orders the cards when printing. Null passes no comparator to the
     * factory.
     */
    private DurchgangRunde sortierungRunde;

    public LaufkartenController(Gruppe gruppe) {
        super(gruppe);
    }

    /**
     * Clears the section and pair selections because both refer to the previous Durchgang; the
     * single Paar is kept.
     */
    public void setDurchgang(int durchgang) {
        this.durchgang = durchgang;
        this.abteilungen = null;
        this.paare = null;
    }

    public void setPaar(Paar paar) {
        this.paar = paar;
        if (paar != null) {
            abteilungen = null;
            paare = null;
        }
    }

    /**
     * Needs setDurchgang first, since each index is checked against that Durchgang's section
     * count. With 3 sections, 0 to 2 are accepted, while 3 or null throws. Duplicates collapse in
     * the sorted set, and an empty or null collection means the whole group.
     */
    public void setAbteilungen(Collection<Integer> abteilungen) {
        if (abteilungen == null || abteilungen.isEmpty()) {
            this.abteilungen = null;
        } else {
            this.abteilungen = new TreeSet<>();
            final int anzAbt = gruppe.getDurchgang(durchgang).getAnzahlAbteilungen();
            for (Integer abteilung : abteilungen) {
                if (abteilung == null || abteilung < 0 || abteilung >= anzAbt) {
                    throw new IllegalArgumentException("0 <= value < " + anzAbt + ", value = " + abteilung);
                }
                this.abteilungen.add(abteilung);
            }
            paar = null;
        }
    }

    /**
     * Copies the list, and an empty or null list removes the restriction. Unlike the other
     * setters, it leaves paar and abteilungen alone.
     */
    public void setPaare(List<? extends Paar> paare) {
        if (paare == null || paare.isEmpty()) {
            this.paare = null;
        } else {
            this.paare = new ArrayList<>(paare);
        }
    }

    public void setSortierung(DurchgangRunde runde) {
        sortierungRunde = runde;
    }

    /**
     * True when no sections are chosen or all of them are. The set holds distinct valid indexes,
     * so with 2 sections {0, 1} counts as complete.
     */
    public boolean isKompletteGruppe() {
        return abteilungen == null || gruppe.getDurchgang(durchgang).getAnzahlAbteilungen() == abteilungen.size();
    }

    @Override
    public String getBezeichnung() {
        StringBuilder sb = new StringBuilder();
        sb.append(GuideCard.GUIDE_CARD());
        sb.append(getGruppenSuffix());
        sb.append(getDgSuffix(durchgang));
        if (paar != null) {
            sb.append(' ');
            sb.append(BridgeTerms.PAIR());
            sb.append(' ');
            sb.append(paar.getNummer());
        } else if (paare == null && !isKompletteGruppe()) {
            sb.append(' ');
            sb.append(Movements.SECTION_ABBREVIATION().replace(".", ""));
            for (Integer abteilung : abteilungen) {
                sb.append(' ');
                sb.append(gruppe.getAbteilungsname(durchgang, abteilung));
            }
        }
        return sb.toString();
    }

    @Override
    public LaufkartenHTMLGenerator createGenerator(boolean forFile) {
        LaufkarteValue value;
        if (paar != null) {
            value = new LaufkarteValueFactory(forFile).create(gruppe, durchgang, paar);
        } else {
            Comparator<Paar> paarComparator;
            DurchgangMovement mov;
            // A sort order is used only for printing, only when a round is set, and only when that
            // round's Durchgang uses a BegegnungDurchgangMovement. Pairs are then compared by
            // number using that round's start-list comparator.
            if (!forFile && sortierungRunde != null && (mov = gruppe.getDurchgang(sortierungRunde.durchgang()).getMovement()) instanceof BegegnungDurchgangMovement) {
                BegegnungDurchgangMovement bdgMov = (BegegnungDurchgangMovement) mov;
                paarComparator = Comparator.comparing(Paar::getNummer, bdgMov.getStartlisteComparator(sortierungRunde.runde()));
            } else {
                paarComparator = null;
            }
            LaufkarteValueFactory fac = new LaufkarteValueFactory(forFile, paarComparator);
            if (paare != null) {
                value = fac.create(gruppe, durchgang, new ArrayList<>(paare));
            } else if (isKompletteGruppe()) {
                value = fac.create(gruppe, durchgang);
            } else {
                // Section subsets are only supported for a NichtTeamGruppe; any other Gruppe fails
                // at this cast.
                value = fac.create((NichtTeamGruppe) gruppe, durchgang, new ArrayList<>(abteilungen));
            }
        }
        HTMLDocumentWriter writer = new HTMLDocumentWriter();
        return new LaufkartenHTMLGenerator(value, getStyle(forFile), writer, forFile);
    }

    @Override
    protected LaufkarteStyle getStyle(boolean forFile) {
        return LaufkarteStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin() {
        return LaufkarteStyle.getDefault().margin;
    }

    /**
     * setDurchgang runs first because it clears the sections and sets the Durchgang that the
     * section indexes are checked against. The Paare list is not carried over.
     */
    public void copyInto(LaufkartenController target) {
        target.setDurchgang(durchgang);
        target.setPaar(paar);
        target.setAbteilungen(abteilungen);
        target.setSortierung(sortierungRunde);
    }

}
