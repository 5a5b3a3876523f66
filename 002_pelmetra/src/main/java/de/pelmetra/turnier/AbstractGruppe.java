/*
 * Base class for a tournament group that belongs to tournament T and holds participants of type S.
 * It keeps per-group settings: the scoring method, the contract and lead display flags,
 * per-section colors and names, and the bridge-clock values stored in a Properties object. Most
 * work is handed to the group's Durchgang objects, reached by a 1-based index from 1 to
 * getAnzahlDurchgaenge() through getDurchgang. A result change resets every Durchgang and then
 * notifies the ErgebnisListeners. A movement change notifies the MovementListeners, cascades into
 * the Durchgänge and finally signals an autosave.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgeclock.BridgeClockSettings;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.i18n.Event;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.Properties;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

/**
 * Basis-Gruppe.
 * 
 */
public abstract class AbstractGruppe<T extends AbstractTurnier<? extends AbstractGruppe<T, S>, S>, S extends Teilnehmer> implements Gruppe {

    /**
     * Property keys for the bridge clock. getBridgeClockSettings reads them and
     * setBridgeClockSettings writes them. The show-overtime key is read only as a fallback and is
     * removed on every write.
     */
    private static final String BRIDGE_CLOCK_ROUND_SECONDS = "bridgeClock.roundSeconds";
    private static final String BRIDGE_CLOCK_WARNING_SECONDS = "bridgeClock.warningSeconds";
    private static final String BRIDGE_CLOCK_CHANGEOVER_SECONDS = "bridgeClock.changeoverSeconds";
    private static final String BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER = "bridgeClock.automaticChangeover";
    private static final String BRIDGE_CLOCK_SHOW_OVERTIME = "bridgeClock.showOvertime";
    private static final String BRIDGE_CLOCK_SYNCHRONIZED_WITH_GROUP = "bridgeClock.synchronizedWithGroup";
    private static final String BRIDGE_CLOCK_CONTROL_BACKGROUND_COLOR = "bridgeClock.controlBackgroundColor";
    private static final String BRIDGE_CLOCK_WINDOW_BACKGROUND_COLOR = "bridgeClock.windowBackgroundColor";
    /**
     * 1500 seconds is 25 minutes. It is used only when the board-based round length comes out
     * non-positive.
     */
    private static final int DEFAULT_BRIDGE_CLOCK_ROUND_SECONDS = 1500;
    private static final boolean DEFAULT_BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER = true;
    
    private String name;
    private final T turnier;
    private boolean isQualifikation;
    private PaarScoreMethode scoreMethode;
    private PaarScoreverfahren scoreverfahren;
    private final PaarBoardScorer paarBoardScorer;
    /**
     * Largest Anschriften count over all Durchgänge, never below 1. It is recomputed only by
     * checkMaximaleAnzahlAnschriften.
     */
    private int maximaleAnzahlAnschriften = 1;
    /**
     * Ranks whose ties must be resolved. Set semantics make a second add of the same rank a no-op.
     * Outside code sees only a read-only view.
     */
    private final Set<Integer> aufzuloesendeRaengeBeiGleichstand = new ArraySet<>();

    /**
     * Both display flags start from UIPreferences. The two setters keep the rule that showing
     * leads implies showing contracts.
     */
    private boolean kontraktAnzeigen;
    private boolean ausspielAnzeigen;
    /**
     * Jagged array indexed [durchgang - 1][abteilung]. Durchgang is 1-based and abteilung 0-based.
     * It stays null until the first setColor and only ever grows.
     */
    private Color[][] colors;
    /**
     * Same layout as colors. It holds only names that differ from the movement's default section
     * name; a null slot means the default applies.
     */
    private String[][] abteilungsnamen;
    private String gruppenleitung;
    /**
     * Protected, so subclasses may fill or change the list directly. Callers of getTeilnehmer()
     * get only an unmodifiable view.
     */
    protected TeilnehmerList<S> teilnehmer;
    /**
     * Copy-on-write lists let a listener add or remove listeners while a fire method is iterating,
     * without a ConcurrentModificationException. Such a change does not affect the loop already
     * running.
     */
    private final List<MovementListener> movementListenerList = new CopyOnWriteArrayList<>();
    private final List<ErgebnisListener> ergebnisListenerList = new CopyOnWriteArrayList<>();
    /**
     * One event instance is reused for every result notification.
     */
    private final ErgebnisEvent ergebnisEvent = new ErgebnisEvent(this);
    private final Properties properties = new Properties();

    /**
     * Konstruktor.
     * 
     * @param name
     *            Name der Gruppe
     * @param turnier
     *            Zugeordnetes Turnier
     */
    protected AbstractGruppe(String name, T turnier) {
        this.name = name;
        this.turnier = turnier;
        // The list creates missing participants through the tournament's createTeilnehmer factory.
        teilnehmer = new TeilnehmerList<>(turnier::createTeilnehmer);
        paarBoardScorer = new PaarBoardScorer(this);

        kontraktAnzeigen = UIPreferences.getKontraktAnzeigen();
        ausspielAnzeigen = UIPreferences.getAusspielAnzeigen();
    }

    @Override
    public void destroy() {
        // Only the listener lists are emptied. The Durchgänge and the settings are left unchanged.
        movementListenerList.clear();
        ergebnisListenerList.clear();
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void setName(String name) {
        // The tab title is updated only when the tournament has a view and this group's view is
        // found among its tabs. A negative index leaves the title untouched.
        this.name = name;
        TurnierView view = getTurnier().getView();
        if (view != null) {
            int index = view.indexOfComponent(getView());
            if (index >= 0) {
                view.setTitleAt(index, Event.FLIGHT() + " " + name);
            }
        }
    }

    @Override
    public void setGruppenleitung(String gruppenleitung) {
        this.gruppenleitung = gruppenleitung;
    }

    @Override
    public String getGruppenleitung() {
        return gruppenleitung;
    }

    @Override
    public final T getTurnier() {
        return turnier;
    }

    @Override
    public final boolean isQualifikation() {
        return isQualifikation;
    }

    @Override
    public final void setQualifikation(boolean qualifikation) {
        this.isQualifikation = qualifikation;
    }

    @Override
    public final int getIndex() {
        // Position in the tournament's group list. List.indexOf gives -1 when the group is not in
        // that list.
        return turnier.getGruppen().indexOf(this);
    }

    @Override
    public final void setIndex(int index) {
        turnier.setIndex(this, index);
    }

    @Override
    public final void setScoreMethode(PaarScoreMethode scoreMethode) {
        // scoreMethode must not be null, because create is called on it at once. The new
        // Scoreverfahren is bound to this group. Every Durchgang is then recalculated, and every
        // open desktop is told that the method changed.
        this.scoreMethode = scoreMethode;
        scoreverfahren = scoreMethode.create(this);
        for (int dg = 1; dg <= getAnzahlDurchgaenge(); dg++) {
            Durchgang durchgang = getDurchgang(dg);
            durchgang.neuBerechnen();
            DurchgangDesktop desktop = durchgang.getDesktop();
            if (desktop != null) {
                desktop.scoreverfahrenGeaendert();
            }
        }
    }

    @Override
    public final PaarScoreMethode getScoreMethode() {
        return scoreMethode;
    }

    @Override
    public final PaarScoreverfahren getScoreverfahren() {
        return scoreverfahren;
    }

    @Override
    public final PaarBoardScorer getPaarBoardScorer() {
        return paarBoardScorer;
    }

    @Override
    public int getMaximaleAnzahlAnschriften() {
        return maximaleAnzahlAnschriften;
    }

    @Override
    public void reInitMaximaleAnschriften() {
        // The value is first set to 1, so the check then compares against 1. Recalculation follows
        // only if some Durchgang reports more than one Anschrift.
        maximaleAnzahlAnschriften = 1;
        checkMaximaleAnzahlAnschriften();
    }

    private void checkMaximaleAnzahlAnschriften() {
        // Remembers the old maximum so the costly recalculation runs only when the maximum
        // actually changes.
        int bisherMaxAnzahl = maximaleAnzahlAnschriften;
        maximaleAnzahlAnschriften = 1;
        // Scans all Durchgänge, with 1 as the floor. Example: values 1, 2, 2 with an old maximum
        // of 1 give 2; since 2 differs from 1, every Durchgang is recalculated.
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang durchgang = getDurchgang(i);
            if (durchgang.getMaximaleAnzahlAnschriften() > maximaleAnzahlAnschriften) {
                maximaleAnzahlAnschriften = durchgang.getMaximaleAnzahlAnschriften();
            }
        }

        if (maximaleAnzahlAnschriften != bisherMaxAnzahl) {
            for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
                getDurchgang(i).neuBerechnen();
            }
        }
    }

    @Override
    public void paarGeaendert(Paar paar) {
        // Any change to a pair is treated as a result change for the whole group.
        fireErgebnisGeaendert();
    }

    @Override
    public void addErgebnisListener(ErgebnisListener listener) {
        // contains uses equals, so adding an equal listener twice still yields one notification.
        if (!ergebnisListenerList.contains(listener)) {
            ergebnisListenerList.add(listener);
        }
    }

    @Override
    public void removeErgebnisListener(ErgebnisListener listener) {
        ergebnisListenerList.remove(listener);
    }

    @Override
    public void addMovementListener(MovementListener listener) {
        if (!movementListenerList.contains(listener)) {
            movementListenerList.add(listener);
        }
    }

    @Override
    public void removeMovementListener(MovementListener listener) {
        movementListenerList.remove(listener);
    }

    @Override
    public void fireErgebnisGeaendert() {
        // Every Durchgang is reset before any listener runs. Listeners therefore never observe a
        // mix of reset and unreset Durchgänge.
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            getDurchgang(i).resetErgebnis();
        }
        for (ErgebnisListener listener : ergebnisListenerList) {
            listener.ergebnisGeaendert(ergebnisEvent);
        }
    }

    /**
     * When groups are not of equal rank, each group ahead of this one in tournament order gets a
     * result change. The loop stops at this group, so later groups are not touched. Example: for
     * groups A, B, C, a call on C notifies A and B. If this group is missing from the list, every
     * group is notified. The table count check runs in both cases.
     */
    protected void fireCpBasisDatenGeaendert() {
        if (!turnier.isGruppenGleichrangig()) {
            for (Gruppe g : turnier.getGruppen()) {
                if (equals(g)) {
                    break;
                }

                g.fireErgebnisGeaendert();
            }
        }

        Lizenz.checkTischzahl();
    }

    @Override
    public void fireMovementGeaendert(MovementEvent e) {
        // The event must belong to this group, or to one of this group's Durchgänge; otherwise an
        // IllegalArgumentException is thrown. An event from a Durchgang is replaced by a fresh
        // group-level event for the listeners.
        MovementEvent movementEvent;
        if (e.getGruppe() == this) {
            movementEvent = e;
        } else if (e.getDurchgang() != null && e.getDurchgang().getGruppe() == this) {
            movementEvent = new MovementEvent(this);
        } else {
            throw new IllegalArgumentException();
        }

        for (MovementListener listener : movementListenerList) {
            listener.movementGeaendert(movementEvent);
        }

        // Identity test. Only an event that originated at group level is pushed down into the
        // Durchgänge, so a Durchgang's own event is not sent back to it. An autosave is signalled
        // in every accepted case.
        if (e == movementEvent) {
            for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
                getDurchgang(i).fireMovementGeaendert(movementEvent);
            }
        }
        PelmeTra.signalAutoSaveEvent(getTurnier());
    }

    @Override
    public void fireMovementGeaendert() {
        fireMovementGeaendert(new MovementEvent(this));
    }

    @Override
    public void init() {
        // Durchgänge are initialised first, because the maximum check below reads their
        // Anschriften counts.
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            getDurchgang(i).init();
        }

        checkMaximaleAnzahlAnschriften();
    }

    @Override
    public void reInit() {
        // Order matters. The maximum is reset and the Durchgänge are rebuilt before the movement
        // listeners and the dependent groups are notified.
        maximaleAnzahlAnschriften = 1;
        init();
        fireMovementGeaendert();
        fireCpBasisDatenGeaendert();
    }

    @Override
    public void neuBerechnen() {
        // scoreverfahren is assigned only in setScoreMethode, so that method must have run first;
        // otherwise this line throws a NullPointerException. The method is initialised before the
        // Durchgänge are recalculated with it.
        scoreverfahren.init();
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            getDurchgang(i).neuBerechnen();
        }
    }

    @Override
    public Set<Integer> getAufzuloesendeRaengeBeiGleichstand() {
        // Read-only view that reflects later additions and clears.
        return Collections.unmodifiableSet(aufzuloesendeRaengeBeiGleichstand);
    }

    @Override
    public void beiGleichstandAufzuloesenderRang(int rang) {
        // Listeners are notified even when the rank was already present.
        aufzuloesendeRaengeBeiGleichstand.add(rang);
        fireErgebnisGeaendert();
    }

    @Override
    public void resetAufzuloesendeRaengeBeiGleichstand() {
        aufzuloesendeRaengeBeiGleichstand.clear();
        fireErgebnisGeaendert();
    }

    @Override
    public int compareTo(Gruppe gruppe) {
        // Orders groups by tournament position. Indexes are small list positions, so the
        // subtraction cannot overflow.
        return getIndex() - gruppe.getIndex();
    }

    @Override
    public List<? extends S> getTeilnehmer() {
        return Collections.unmodifiableList(teilnehmer);
    }

    @Override
    public S getTeilnehmer(int nummer) {
        return teilnehmer.getTeilnehmer(nummer);
    }

    @Override
    public Map<Integer, Integer> getZuordnung() {
        return teilnehmer.getZuordnung();
    }

    @Override
    public boolean isZuordnungKanonisch() {
        return teilnehmer.isZuordnungKanonisch();
    }

    @Override
    public List<? extends Paar> getPaare(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
        return getPaare(getPaare(), mitFehlpaar, mitNichtRegulaerenPaaren);
    }

    protected <P extends Paar> List<P> getPaare(Collection<P> allePaare, boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
        List<P> paare = new ArrayList<>();
        for (P paar : allePaare) {
            // Regular pairs always pass. A Fehlpaar passes only with mitFehlpaar, and any other
            // non-regular pair only with mitNichtRegulaerenPaaren. Example: (false, true) keeps
            // regular and other non-regular pairs but drops Fehlpaare.
            if (paar.isRegulaer() || (paar.isFehlpaar() ? mitFehlpaar : mitNichtRegulaerenPaaren)) {
                paare.add(paar);
            }
        }
        return paare;
    }

    @Override
    public List<Integer> getSortedPaarnummern() {
        return getSortedPaarnummern(true, true);
    }

    @Override
    public List<Integer> getSortedPaarnummern(boolean mitFehlpaar, boolean mitNichtRegulaerenPaaren) {
        // Numbers are collected from the filtered pairs and sorted ascending. The no-argument
        // variant includes every kind of pair.
        List<Integer> paarnummern = new ArrayList<>();
        for (Paar paar : getPaare(mitFehlpaar, mitNichtRegulaerenPaaren)) {
            paarnummern.add(paar.getNummer());
        }
        Collections.sort(paarnummern);
        return paarnummern;
    }

    @Override
    public final boolean isEinzeldurchgang() {
        // True only when exactly one Durchgang exists.
        if (getAnzahlDurchgaenge() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isInitialisiert() {
        // A group counts as initialised once it has at least one Durchgang.
        if (getAnzahlDurchgaenge() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isInLoadMode() {
        return getTurnier().isInLoadMode();
    }

    @Override
    public final boolean isCompleted() {
        // With no Durchgang the group is never complete. Otherwise every Durchgang must report
        // completion.
        if (!isInitialisiert()) {
            return false;
        }
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang dg = getDurchgang(i);
            if (!dg.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isOhneScoreErfassung(boolean nurErspielteScores) {
        // allMatch on an empty stream is true, so a group with no Durchgang counts as without
        // score entry.
        return IntStream.rangeClosed(1, getAnzahlDurchgaenge()).mapToObj(this::getDurchgang).allMatch(dg -> dg.isOhneScoreErfassung(nurErspielteScores));
    }

    @Override
    public DurchgangRunde getAktiveRunde() {
        // Returns the first Durchgang, in ascending order, that has an active round (a positive
        // round number), or null if none has one.
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang dg = getDurchgang(i);
            int runde = dg.getAktiveRunde();
            if (runde > 0) {
                return new DurchgangRunde(i, runde);
            }
        }
        return null;
    }

    @Override
    public DurchgangRunde getAktiveRunde(DurchgangRunde abDgRunde) {
        // A null start or a start Durchgang below 1 falls back to the search from the beginning.
        // The start Durchgang is searched from the given round, then later Durchgänge from their
        // first active round. Example: start (2, 3) with three Durchgänge asks Durchgang 2 from
        // round 3, then Durchgang 3. A start beyond the last Durchgang yields null.
        if (abDgRunde != null && abDgRunde.durchgang() >= 1) {
            if (abDgRunde.durchgang() <= getAnzahlDurchgaenge()) {
                Durchgang dg = getDurchgang(abDgRunde.durchgang());
                int runde = dg.getAktiveRunde(abDgRunde.runde());
                if (runde > 0) {
                    return new DurchgangRunde(abDgRunde.durchgang(), runde);
                }
            }
            for (int i = abDgRunde.durchgang() + 1; i <= getAnzahlDurchgaenge(); i++) {
                Durchgang dg = getDurchgang(i);
                int runde = dg.getAktiveRunde();
                if (runde > 0) {
                    return new DurchgangRunde(i, runde);
                }
            }
            return null;
        }
        return getAktiveRunde();
    }

    @Override
    public final boolean isNamenErfasst() {
        // Only regular pairs are checked. A pair passes if it is complete or has no score entry in
        // any Durchgang. No pairs gives true.
        for (Paar p : getPaare(false, false)) {
            if (p.isVollstaendig() || isOhneScoreErfassung(p)) {
                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isOhneEinsatz(Paar paar) {
        // An uninitialised group counts every pair as without Einsatz. Otherwise the pair must be
        // without Durchgangswertung in every Durchgang.
        if (!isInitialisiert()) {
            return true;
        }
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang dg = getDurchgang(i);
            if (!dg.isOhneDurchgangswertung(paar)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isOhneScoreErfassung(Paar paar) {
        // Same shape as isOhneEinsatz: true without Durchgänge, false as soon as one Durchgang
        // records scores for the pair.
        if (!isInitialisiert()) {
            return true;
        }
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang dg = getDurchgang(i);
            if (!dg.isOhneScoreErfassung(paar)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFehlpaar(int paarnummer) {
        // A pair number that resolves to no pair gives false.
        Paar p = getPaar(paarnummer);
        if (p != null && p.isFehlpaar()) {
            return true;
        }
        return false;
    }

    @Override
    public Color getColor(int durchgang, int abteilung) {
        // A stored color is returned when present. Otherwise the default for this group's index
        // and section is taken from UIProperties and stored. Later calls then return that same
        // color even if the group index changes.
        if (colors != null && colors.length >= durchgang) {
            Color[] dgColors = colors[durchgang - 1];
            if (dgColors != null && dgColors.length > abteilung) {
                Color color = dgColors[abteilung];
                if (color != null) {
                    return color;
                }
            }
        }
        Color defaultColor = UIProperties.getColor(getIndex(), abteilung);
        setColor(durchgang, abteilung, defaultColor);
        return defaultColor;
    }

    @Override
    public void setColor(int durchgang, int abteilung, Color color) {
        Color[] dgColors;
        // The outer array grows to exactly durchgang rows and the row to abteilung + 1 slots,
        // keeping existing entries. Example: with one row, setColor(3, 0, c) creates rows 2 and 3;
        // row 2 stays null until it is set.
        if (colors == null || colors.length < durchgang) {
            Color[][] cc = new Color[durchgang][];
            if (colors != null) {
                System.arraycopy(colors, 0, cc, 0, colors.length);
            }
            colors = cc;
        }
        dgColors = colors[durchgang - 1];
        if (dgColors == null || dgColors.length <= abteilung) {
            Color[] c = new Color[abteilung + 1];
            if (dgColors != null) {
                System.arraycopy(dgColors, 0, c, 0, dgColors.length);
            }
            colors[durchgang - 1] = dgColors = c;
        }
        dgColors[abteilung] = color;
    }

    public String getDefaultAbteilungsname(int durchgang, int abteilung) {
        // The default name is the movement's section name, so the Durchgang must exist and have a
        // movement.
        return getDurchgang(durchgang).getMovement().getAbteilung(abteilung).getName();
    }

    @Override
    public String getAbteilungsname(int durchgang, int abteilung) {
        // A stored override wins; an empty slot or an out-of-range index falls back to the
        // movement's name.
        if (abteilungsnamen != null && abteilungsnamen.length >= durchgang) {
            String[] dgAbteilungsnamen = abteilungsnamen[durchgang - 1];
            if (dgAbteilungsnamen != null && dgAbteilungsnamen.length > abteilung) {
                String abtName = dgAbteilungsnamen[abteilung];
                if (abtName != null) {
                    return abtName;
                }
            }
        }
        return getDefaultAbteilungsname(durchgang, abteilung);
    }

    @Override
    public void setAbteilungsname(int durchgang, int abteilung, String name) {
        // A blank name, or one equal to the default, is not stored. Instead it clears any existing
        // override without growing the arrays. Other names are stored trimmed, and the arrays grow
        // as in setColor.
        if (!Utilities.isEmptyTrimString(name) && !name.equals(getDefaultAbteilungsname(durchgang, abteilung))) {
            String[] dgAbgteilungsnamen;
            if (abteilungsnamen == null || abteilungsnamen.length < durchgang) {
                String[][] namen = new String[durchgang][];
                if (abteilungsnamen != null) {
                    System.arraycopy(abteilungsnamen, 0, namen, 0, abteilungsnamen.length);
                }
                abteilungsnamen = namen;
            }
            dgAbgteilungsnamen = abteilungsnamen[durchgang - 1];
            if (dgAbgteilungsnamen == null || dgAbgteilungsnamen.length <= abteilung) {
                String[] namen = new String[abteilung + 1];
                if (dgAbgteilungsnamen != null) {
                    System.arraycopy(dgAbgteilungsnamen, 0, namen, 0, dgAbgteilungsnamen.length);
                }
                abteilungsnamen[durchgang - 1] = dgAbgteilungsnamen = namen;
            }
            dgAbgteilungsnamen[abteilung] = name.trim();
        } else if (abteilungsnamen != null && abteilungsnamen.length >= durchgang) {
            String[] dgAbteilungsnamen = abteilungsnamen[durchgang - 1];
            if (dgAbteilungsnamen != null && dgAbteilungsnamen.length > abteilung) {
                dgAbteilungsnamen[abteilung] = null;
            }
        }
    }

    @Override
    public final void initKontraktUndAusspielAnzeigen() {
        // Any recorded lead switches on both flags and ends the scan at once. A contract other
        // than pass switches on only the contract display. The scan never switches a flag off.
        for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
            Durchgang dg = getDurchgang(i);
            for (Board b : dg.getBoards()) {
                for (Paarung p : b.getPaarungen()) {
                    if (p.getAusspiel() != null) {
                        setAusspielAnzeigen(true);
                        setKontraktAnzeigen(true);
                        return;
                    } else if (!kontraktAnzeigen && p.getKontrakt() != null && !PlayedContract.PASS.equals(p.getKontrakt())) {
                        setKontraktAnzeigen(true);
                    }
                }
            }
        }
    }

    /**
     * Liefert, ob die Kontrakte von Paarungen angezeigt werden sollen.
     */
    @Override
    public final boolean sollKontraktAnzeigen() {
        return kontraktAnzeigen;
    }

    /**
     * Liefert, ob die Ausspiele von Paarungen angezeigt werden sollen.
     */
    @Override
    public final boolean sollAusspielAnzeigen() {
        return ausspielAnzeigen;
    }

    /**
     * Legt fest, ob die Kontrakte von Paarungen angezeigt werden sollen.
     */
    @Override
    public final void setKontraktAnzeigen(boolean value) {
        // Turning contracts off also turns leads off. Desktop columns are adjusted only when the
        // value really changes.
        if (kontraktAnzeigen != value) {
            kontraktAnzeigen = value;
            if (!kontraktAnzeigen) {
                // Anzeige der Ausspiele ist ohne Anzeige der Kontrakte nicht
                // sinnvoll
                ausspielAnzeigen = false;
            }
            for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
                Durchgang dg = getDurchgang(i);
                DurchgangDesktop desktop = dg.getDesktop();
                if (desktop != null) {
                    desktop.spaltenAnpassen();
                }
            }
        }
    }

    /**
     * Legt fest, ob die Ausspiele von Paarungen angezeigt werden sollen.
     */
    @Override
    public final void setAusspielAnzeigen(boolean value) {
        if (ausspielAnzeigen != value) {
            ausspielAnzeigen = value;
            // Turning leads on forces contracts on, keeping the rule that leads are never shown
            // alone.
            if (ausspielAnzeigen) {
                kontraktAnzeigen = true;
            }
            for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
                Durchgang dg = getDurchgang(i);
                DurchgangDesktop desktop = dg.getDesktop();
                if (desktop != null) {
                    desktop.spaltenAnpassen();
                }
            }
        }
    }

    @Override
    public final RatingAuswertung<?> getRatingAuswertung() {
        // The rating is recomputed by the rating manager on every call and is not cached.
        return PelmeTra.getRatingManager().berechneRating(this);
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public BridgeClockSettings getBridgeClockSettings() {
        // Values are clamped on read, not on write. The round length is kept between 1 second and
        // 24 hours, the warning between 0 and the round length, and the changeover between 0 and
        // 24 hours. Example: a stored warning of 2000 with a round of 1500 yields 1500.
        int roundSeconds = bounded(properties.getInt(BRIDGE_CLOCK_ROUND_SECONDS,
                defaultBridgeClockRoundSeconds()), 1, 24 * 60 * 60);
        int warningSeconds = bounded(properties.getInt(BRIDGE_CLOCK_WARNING_SECONDS,
                PelmeTraPreferences.getBridgeClockInitialWarningSeconds()), 0, roundSeconds);
        int changeoverSeconds = bounded(properties.getInt(BRIDGE_CLOCK_CHANGEOVER_SECONDS,
                PelmeTraPreferences.getBridgeClockInitialChangeoverSeconds()), 0,
                24 * 60 * 60);
        boolean automaticChangeover = properties.getBoolean(BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER,
                DEFAULT_BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER);
        boolean synchronizedWithGroup = properties.getBoolean(
                BRIDGE_CLOCK_SYNCHRONIZED_WITH_GROUP, false);
        // Nur showOvertime gespeichert: automatischer Wechsel ist dessen Gegenteil
        if (properties.containsKey(BRIDGE_CLOCK_SHOW_OVERTIME)
                && !properties.containsKey(BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER)) {
            automaticChangeover = !properties.getBoolean(BRIDGE_CLOCK_SHOW_OVERTIME, false);
        }
        int globalBackgroundColor = UIPreferences.getBridgeClockBackgroundColor();
        // The control-color key wins. Without it the window-color key is read, and without either
        // the global preference is used.
        int storedBackgroundColor = properties.containsKey(BRIDGE_CLOCK_CONTROL_BACKGROUND_COLOR)
                ? properties.getInt(BRIDGE_CLOCK_CONTROL_BACKGROUND_COLOR, globalBackgroundColor)
                : properties.getInt(BRIDGE_CLOCK_WINDOW_BACKGROUND_COLOR, globalBackgroundColor);
        int controlBackgroundColor = bounded(storedBackgroundColor, -1, 7);
        // The window color always equals the clamped control color. The stored window value serves
        // only as the fallback above.
        int windowBackgroundColor = controlBackgroundColor;
        return new BridgeClockSettings(roundSeconds,
                warningSeconds, changeoverSeconds, automaticChangeover,
                synchronizedWithGroup, controlBackgroundColor,
                windowBackgroundColor);
    }

    /**
     * The round length comes from the active Durchgang, or from Durchgang 1 when no round is
     * active. Team movements use boards per segment. Other movements are used only when their
     * boards per round are uniform; in every other case the board count stays 0.
     */
    private int defaultBridgeClockRoundSeconds() {
        int boardsPerPhase = 0;
        DurchgangRunde activeRound = getAktiveRunde();
        int durchgang = activeRound == null ? 1 : activeRound.durchgang();
        if (durchgang >= 1 && durchgang <= getAnzahlDurchgaenge()) {
            DurchgangMovement movement = getDurchgang(durchgang).getMovement();
            if (movement instanceof TeamDurchgangMovement teamMovement) {
                boardsPerPhase = teamMovement.getBoardsProSegment();
            } else if (movement != null && movement.isBoardsProRundeEinheitlich()) {
                boardsPerPhase = movement.getBoardsProRunde();
            }
        }
        int roundSeconds = BridgeClockSettings.roundSecondsForBoards(boardsPerPhase,
                PelmeTraPreferences.getBridgeClockSecondsPerBoard());
        // A non-positive result from the board-based calculation falls back to the fixed 1500
        // seconds.
        return roundSeconds > 0 ? roundSeconds : DEFAULT_BRIDGE_CLOCK_ROUND_SECONDS;
    }

    @Override
    public void setBridgeClockSettings(BridgeClockSettings settings) {
        // Values are stored exactly as given; clamping happens in getBridgeClockSettings.
        properties.putInt(BRIDGE_CLOCK_ROUND_SECONDS, settings.roundSeconds());
        properties.putInt(BRIDGE_CLOCK_WARNING_SECONDS, settings.warningSeconds());
        properties.putInt(BRIDGE_CLOCK_CHANGEOVER_SECONDS, settings.changeoverSeconds());
        properties.putBoolean(BRIDGE_CLOCK_AUTOMATIC_CHANGEOVER, settings.automaticChangeover());
        properties.putBoolean(BRIDGE_CLOCK_SYNCHRONIZED_WITH_GROUP, settings.synchronizedWithGroup());
        properties.putInt(BRIDGE_CLOCK_CONTROL_BACKGROUND_COLOR, settings.controlBackgroundColor());
        properties.putInt(BRIDGE_CLOCK_WINDOW_BACKGROUND_COLOR, settings.windowBackgroundColor());
        // Removing the show-overtime key stops it from overriding the automatic-changeover value
        // that has just been stored.
        properties.remove(BRIDGE_CLOCK_SHOW_OVERTIME);
    }

    private static int bounded(int value, int minimum, int maximum) {
        // Clamps value into the range from minimum to maximum. Example: bounded(0, 1, 86400) gives
        // 1 and bounded(90000, 1, 86400) gives 86400. All callers here pass a minimum no greater
        // than the maximum.
        return Math.min(maximum, Math.max(minimum, value));
    }
}
