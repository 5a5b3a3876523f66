package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Klasse zum Einrichten einer Session zum
 * übernehmen von Ergebnissen aus einem
 * Scoring-System.
 */
public abstract class ExternalScoreSession {

    /**
     * Modelliert verschiedene Zustände in denen sich
     * eine externe Scoring Session befinden kann.
     */
    public static enum State {
        INIT,    // Neu erstellt
        ACTIVE,  // Aktiv verwaltet
        CLOSED; // Geschlossen
    }

    /**
     * Registry of all sessions that are not CLOSED. Single calls are synchronized, but iteration
     * must hold the list's own lock.
     */
    private static List<ExternalScoreSession> sessions = Collections
            .synchronizedList(new ArrayList<>());

    public static List<ExternalScoreSession> getAllSessions() {
        // Returns a copy, so callers may iterate without the lock and changes do not reach the
        // registry.
        return new ArrayList<>(sessions);
    }

    public static List<ExternalScoreSection> getAllSections() {
        List<ExternalScoreSection> sections = new ArrayList<>();
        // The lock is held for the whole loop, so no session can be added or removed while
        // sections are collected.
        synchronized (sessions) {
            for (ExternalScoreSession s : sessions) {
                sections.addAll(s.getSections());
            }
            return sections;
        }
    }

    /**
     * Returns the first registered session that manages the section, or null if none does. Event
     * dispatch thread only.
     */
    public static ExternalScoreSession getSession(PelmeTraScoreSection r7Section) {
        assert SwingUtilities.isEventDispatchThread();
        synchronized (sessions) {
            for (ExternalScoreSession s : sessions) {
                if (s.getSection(r7Section) != null) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Column "#" always comes first, then the value keys of all sections. An empty list gives just
     * ["#"].
     */
    public static List<String> getHeaders(List<? extends ExternalScoreSection> sections) {
        List<PelmeTraScoreSection> r7Sections = new ArrayList<PelmeTraScoreSection>();
        for (ExternalScoreSection s : sections) {
            r7Sections.add(s.getPelmeTraScoreSection());
        }
        List<String> headers = getHeadersR7SS(r7Sections);
        headers.add(0, "#");
        return headers;
    }

    /**
     * Union of all value keys in order of first appearance, without duplicates. For example, keys
     * [X, Y] and [Y, Z] give [X, Y, Z].
     */
    public static List<String> getHeadersR7SS(List<? extends PelmeTraScoreSection> sections) {
        List<String> headers = new ArrayList<String>();
        for (PelmeTraScoreSection section : sections) {
            for (String s : section.getValues().keySet()) {
                if (!headers.contains(s)) {
                    headers.add(s);
                }
            }
        }
        return headers;
    }

    /**
     * Liefert die Namen des Scoresystems
     * @return
     */
    public abstract String getScoresystem();

    /**
     * Stellt eine Verbindung zum ExternalScore System her
     * @throws ExternalScoreException
     */
    public abstract void recover() throws ExternalScoreException;

    /**
     * Stellt sicher, dass Verbindung zum ExternalScore-System
     * (wieder) aufgebaut ist.
     * @return true bei erfolg
     * @throws ExternalScoreException
     */
    public abstract boolean startup() throws ExternalScoreException;

    /**
     * Lädt neue Scores für die übergebene Section
     * gegebenenfalls neu.
     *
     * @param section
     * @throws ExternalScoreException
     */
    protected abstract void reloadScores(ExternalScoreSection section) throws ExternalScoreException;

    /**
     * Trennt die Verbindung
     */
    protected abstract void shutdown();

    /**
     * Liefert, ob Kontrakte erfasst werden.
     * @return
     */
    protected abstract boolean getKontrakterfassung();
    protected abstract boolean getAusspielerfassung();

    /**
     * Erstellt dieSection der ExternalScoreSession.
     * @param section
     * @param letter
     * @return
     */
    protected abstract ExternalScoreSection createSection(PelmeTraScoreSection section, char letter);

    // Aktueller Zustand der Session
    private State state = State.INIT;

    // GUI Komponente mit Informationen von
    // dieser Session
    private ExternalScorePanel scorePanel;

    // Puffer für Statusmeldngen der Session
    private final StringBuilder messageBuffer = new StringBuilder();

    // Übergibt Eingegangene Scoreevents an den VT.
    private ExternalScoreDispatchThread dispatchThread;

    private final MovementUpdateScheduler movementUpdateScheduler;

    /**
     * Every session is registered as soon as it is built, still in INIT. Construction must happen
     * on the event dispatch thread.
     */
    protected ExternalScoreSession() {
        assert SwingUtilities.isEventDispatchThread();
        sessions.add(this);
        movementUpdateScheduler = new MovementUpdateScheduler(this);
    }

    /**
     * May be called from any thread. The work is moved to the event dispatch thread and the
     * session lock. Changes are ignored unless the session is ACTIVE. Sections match by identity
     * (==) of the Durchgang.
     */
    protected final MovementListener movementListener = new MovementListener() {
        @Override
        public void movementGeaendert(final MovementEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized (ExternalScoreSession.this) {
                        if (state == State.ACTIVE) {
                            Durchgang durchgang = e.getDurchgang();
                            List<ExternalScoreSection> sectionsToUpdate = new ArrayList<>();
                            for(ExternalScoreSection section : getSections()) {
                                if(section.getDurchgang() == durchgang) {
                                    // Bearbeiten
                                    sectionsToUpdate.add(section);
                                }
                            }
                            if (!sectionsToUpdate.isEmpty()) {
                                movementUpdateScheduler.addSectionsToUpdate(sectionsToUpdate);
                            }
                        }
                    }
                }
            });
        }

    };

    /**
     * Wird aufgerufen wenn eine Section nicht mehr
     * verwaltet wird.
     */
    protected void disposeSection(ExternalScoreSection section) {
        section.dispose();
    }

    /**
     * Liefert den Logger für diesen Session
     */
    protected abstract Logger getLogger();

    /**
     * Liefert den Zustand dieser Session.
     */
    public State getState() {
        return state;
    }

    /**
     * Entering CLOSED removes the session from the registry, and leaving CLOSED adds it back. Both
     * refresh the recovery information. Other transitions, such as INIT to ACTIVE, leave the
     * registry unchanged.
     */
    protected void setState(State newState) {
        assert SwingUtilities.isEventDispatchThread();
        assert newState != null;
        if (state != newState) {
            if (state == State.CLOSED) {
                sessions.add(this);
                PelmeTra.getRecoveryManager().updateRecoveryInformation();
            } else if (newState == State.CLOSED) {
                sessions.remove(this);
                PelmeTra.getRecoveryManager().updateRecoveryInformation();
            }
        }
        state = newState;
    }

    /**
     * Liefert, ob für die Section Handverteilungen
     * erfasst werden sollen.
     * @param section
     * @return
     */
    public abstract boolean getEnterHandRecords(ExternalScoreSection section);

    /**
     * Anmelden neuer Sections zur verwaltung
     * durch die Session.
     * @param sections
     */
    public abstract void addSections(Map<Character, PelmeTraScoreSection> sections);

    public synchronized void addSection(PelmeTraScoreSection section, char c) {
        // Same as addSections with a one-entry map from the letter to the section.
        addSections(Collections.singletonMap(c, section));
    }

    /**
     * Stoppt die Verwaltung der übergebenen Sections.
     * @param sections
     * @param removeExternal
     * @param shutdownIfEmpty
     */
    public abstract void removeSections(Collection<? extends ExternalScoreSection> sections, boolean removeExternal,
            boolean shutdownIfEmpty);

    /**
     * Führt das Löschen von einer oder mehreren ExternalScoreSections durch.
     *
     * @param sections
     * @param removeExternal
     */
    protected abstract void performRemove(Collection<ExternalScoreSection> sections, boolean removeExternal);

    public final synchronized void removeSection(ExternalScoreSection section, boolean removeExternal, boolean shutdownIfEmpty) {
        removeSections(Collections.singletonList(section), removeExternal, shutdownIfEmpty);
    }

    public synchronized void restartMovement(ExternalScoreSection section, int runde) throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        // Scores are reloaded before the movement restarts at the given round.
        reloadScores(section);
        section.restartMovement(runde);
    }

    /**
     * Lädt alle Scores erneut, die in dieser Session verwaltet werden.
     *
     * @throws ExternalScoreException
     */
    public synchronized void reloadScores() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        // Also holds the monitor of the list returned by getSections() while iterating it.
        synchronized (getSections()) {
            for (ExternalScoreSection s : getSections()) {
                reloadScores(s);
            }
        }
    }

    /**
     * Prüft auf aktualisierte Scores; standardmäßig ohne Funktion.
     */
    public void checkForUpdatedScores() {
    }

    /**
     * Überträgt Namen der Teilnehmer ins externe Scoring-System.
     */
    public abstract void updateSpielerNamen();

    /**
     * Operationen, die zum Update der
     * Scoreserver nötig sind.
     */
    public void updateMovements() {
        this.movementUpdateScheduler.updateMovements();
    }

    /**
     * Wird aufgerufen, wenn ein neuer Satz an
     * Deals ausgewählt wurde.
     * @param section
     * @param boardserie
     */
    void dealSetChanged(ExternalScoreSection section, Boardserie boardserie) {
        updateHandRecords(section, boardserie);
    }

    /**
     * Updated die Section mit den Datensätzen einer boardserie.
     * @param section
     * @param boardserie
     */
    protected abstract void updateHandRecords(ExternalScoreSection section, Boardserie boardserie);

    /**
     * Liefert den Spielernamen, wie er im Scoringsystem
     * hinterlegt ist.
     * @param spieler
     * @return
     */
    public abstract String getExternalName(Spieler spieler);

    /**
     * Startet den Dispatch-Thread für dieses
     * Scoring-System
     */
    protected void startDispatching() {
        assert SwingUtilities.isEventDispatchThread();
        // A new dispatch thread starts only if there is none or the last one has ended. Calling
        // this twice is harmless.
        if (dispatchThread == null || !dispatchThread.isAlive()) {
            dispatchThread = new ExternalScoreDispatchThread(this);
            dispatchThread.start();
        }
    }

    /**
     * Stoppt dispatchThread
     */
    protected void stopDispatching() {
        assert SwingUtilities.isEventDispatchThread();
        if (dispatchThread != null) {
            // After this, enqueue() and isIdle() need a new startDispatching(), because both use
            // dispatchThread directly.
            dispatchThread.interrupt();
            dispatchThread = null;
        }
    }

    /**
     * Liefert, ob der Dispatch-Thread alle Events
     * abgearbeitet hat.
     *
     * @return
     */
    protected boolean isIdle() {
        return dispatchThread.isIdle();
    }

    /**
     * Übergibt den Event an den Dispatch-Thread.
     * @param event
     */
    void enqueue(AbstractExternalScoreEvent event) {
        dispatchThread.enqueue(event);
    }

    /**
     * Liefert die List an Sections, die von diesem
     * Session verwaltet werden.
     * @return
     */
    public abstract List<ExternalScoreSection> getSections();

    /**
     * Holt eine {@code ExternalScoreSection} anhand einer {@code PelmeTraScoreSection}.
     * @param r7Section
     * @return
     */
    public ExternalScoreSection getSection(PelmeTraScoreSection r7Section) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            // Compared with equals(). Returns the first match, or null if no section matches.
            if (section.getPelmeTraScoreSection().equals(r7Section)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Liefert die Section zu einem bestimmten Buchstaben.
     * @param letter
     * @return
     */
    public ExternalScoreSection getSection(char letter) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            if (section.getLetter() == letter) {
                return section;
            }
        }
        return null;
    }

    /**
     * Liefert die durch dieses Verfahren verwaltbaren ScoreSections.
     * @return
     */
    public List<? extends PelmeTraScoreSection> getManageableScoreSections() {
        // Drops sections already managed by any session and completed sections. The list from
        // getScoreSections() must be modifiable. Because getSession() asserts it, this must run on
        // the event dispatch thread.
        final List<? extends PelmeTraScoreSection> sections = PelmeTraScoreSections.getScoreSections();
        Iterator<? extends PelmeTraScoreSection> iter = sections.iterator();
        while (iter.hasNext()) {
            PelmeTraScoreSection r7Section = iter.next();
            if (getSession(r7Section) != null || r7Section.isCompleted()) {
                iter.remove();
            }
        }
        return sections;
    }

    /**
     * Prüft ob ein Durchgang in dieser Session verwaltet wird.
     * @param durchgang
     * @return
     */
    public boolean isVerwaltet(Durchgang durchgang) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            if (section.getDurchgang().equals(durchgang)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert eine Map aus einer möglicherweise vorhandenen
     * Verbandskartei und der Spielerkartei.
     *
     * @return
     */
    protected Map<String, Spieler> getSpielernummern() {
        return getSpielernummern(isVerbandsnummerModus());
    }

    /**
     * Liefert eine Map der Spieler nach Nummer aus der Spielerkartei,
     * optional ergänzt um die Verbandskartei.
     *
     * @return
     */
    protected Map<String, Spieler> getSpielernummern(boolean mitVerbandskartei) {
        // Association-register entries go in first. Player-register entries with the same number
        // then replace them, so the player register wins.
        Map<String, Spieler> spielerMap = new HashMap<>();
        if (mitVerbandskartei) {
            for (Spieler s : PelmeTra.getDefaultVerbandskartei().getSpieler()) {
                final String nr = parseNummer(s.getVerbandsnummer());
                if (!Utilities.isEmptyString(nr)) {
                    spielerMap.put(nr, s);
                }
            }
        }
        boolean verbandsnummerModus = isVerbandsnummerModus();
        for (Spieler s : PelmeTra.getDefaultSpielerkartei().getSpieler()) {
            // Numbers are reduced to their digits and empty results are skipped. "RTC01" and "01"
            // share the key "01", but "1" is a different key.
            String nr = parseNummer(verbandsnummerModus ? s.getVerbandsnummer() : s.getNummer());
            if (!Utilities.isEmptyString(nr)) {
                spielerMap.put(nr, s);
            }
        }

        return spielerMap;
    }

    /**
     * Will map mit Lfd. Nummer modus der Section
     * @return Map der Spieler nach ihrer lfd. Nummer in der Section. {@code null} falls nicht einheitlich
     */
    protected Map<String, Spieler> getLfdNummern() {
        // Returns null as soon as one section is not in team serial-number mode, or one number
        // maps to two players that are not identical. Each group is read once, and non-team groups
        // add nothing. No sections gives an empty map.
        Map<String, Spieler> spielerMap = new HashMap<>();
        Set<Gruppe> gruppen = new HashSet<>();
        for (ExternalScoreSection section : getSections()) {
            if (!section.isTeamLfdNrModus()) {
                return null;
            }
            Gruppe gruppe = section.getGruppe();
            if (gruppen.add(gruppe) && gruppe instanceof TeamturnierGruppe) {
                TeamturnierGruppe teamGruppe = (TeamturnierGruppe) gruppe;
                for (Team team : teamGruppe.getTeams()) {
                    for (Spieler s : team.getSpieler()) {
                        String nr = section.getNumber(s);
                        if (!Utilities.isEmptyString(nr)) {
                            Spieler old = spielerMap.put(nr, s);
                            if (old != null && !old.isIdentisch(s)) {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return spielerMap;
    }

    /**
     * True, wenn Spielernummern nicht der Spielerkartei zugeordnet sind sondern der
     * Verbandskartei.
     * @return
     */
    protected boolean isVerbandsnummerModus() {
        return ExternalScorePreferences.getVerbandsnummerModus();
    }

    /**
     * True, falls der lfd. Nr. Modus für Teams aktiv ist.
     * @return
     */
    protected boolean isTeamLfdNrModus() {
        return ExternalScorePreferences.getTeamLfdNrModus();
    }

    /**
     * True, wenn ein Team voraussichtlich mit Ersatzspielern ergänzt werden
     * kann.
     * @return
     */
    protected boolean isTeamErsatzspielerErgaenzungErlaubt() {
        return ExternalScorePreferences.getTeamErsatzspielerErgaenzung();
    }

    /**
     * Parsed eine ggf. mit weiteren Buchstaben versehene Nummer.
     * z. B. RTC01 -> 01
     * @param nummer
     * @return
     */
    protected String parseNummer(String nummer) {
        // Keeps only the digits, in order. For example, "A1-B2" gives "12". Null or a string
        // without digits gives "". Character.isDigit also accepts non-ASCII digits.
        StringBuilder sb = new StringBuilder();
        if (nummer != null) {
            for (char c : nummer.toCharArray()) {
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public boolean isPriorityMode() {
        // Default is no priority mode. The retrieve thread asks this before each poll to decide
        // whether to wait.
        return false;
    }

    /**
     * Setzt das auf diesem Session verwendete {@link ExternalScorePanel}.
     * @param panel
     */
    public void setPanel(ExternalScorePanel panel) {
        assert SwingUtilities.isEventDispatchThread();
        scorePanel = panel;
    }

    /**
     * Aktualisiert das Panel dieser Session.
     */
    public void updatePanel() {
        assert SwingUtilities.isEventDispatchThread();
        if (scorePanel != null) {
            scorePanel.update();
        }
    }

    /**
     * Liefert die Information, ob gerade ein Panel für diesen Session
     * angezeigt wird.
     * @return
     */
    public boolean isPanelShowing() {
        if (scorePanel != null && scorePanel.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Zeigt das Scoresystempanel im ScorePanelTab
     * an.
     */
    public abstract void showPanel();

    public void logFinest(String message) {
        getLogger().log(Level.FINEST, message);
    }

    public void logFiner(String message) {
        getLogger().log(Level.FINER, message);
    }

    public void logFine(String message) {
        getLogger().log(Level.FINE, message);
    }

    public void logInfo(String message) {
        // INFO and error messages also go to the message history and the panel. FINE and lower
        // levels, and logInfo(Exception), only reach the logger.
        getLogger().log(Level.INFO, message);
        message(message);
    }

    public void logInfo(Exception e) {
        getLogger().log(Level.INFO, Basic.ERROR(), e);
    }

    public void logError(String message, Throwable t) {
        getLogger().log(Level.SEVERE, message, t);
        message(message);
    }

    public void logError(String message) {
        getLogger().log(Level.SEVERE, message);
        message(message);
    }

    /**
     * Fügt {@code message} dem Meldungspuffer und dem {@link #scorePanel}
     * hinzu, sofern dieses gesetzt wurde.
     */
    public void message(final String message) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                messageBuffer.append("\n");
                messageBuffer.append(message);
                if (scorePanel != null) {
                    scorePanel.addMessage(message);
                }
            }
        };
        // The buffer and panel are touched only on the event dispatch thread. From other threads
        // the message is posted and shows up later.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Liefert den verlauf der letzten Statusmeldungen
     * von dieser Session.
     * @return
     */
    public String getMessageHistory() {
        return messageBuffer.toString();
    }

    /**
     * Liefert einen String zur Identifikation des
     * verbandsverwaltungsverfahrens.
     * @return
     */
    public abstract String getVerfahrenName();

    /**
     * Liefert die RecoveryInfo einer ScoreSection der ExternalScoreSession
     * @param section
     * @return
     */
    public abstract ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection section);

    public abstract boolean createExtraTische(ExternalScoreSection section);

    /**
     * Führt LoadMovement operationen durch.
     * @param section
     * @throws ExternalScoreException
     */
    public abstract void performLoadMovement(ExternalScoreSection section) throws ExternalScoreException;

    /**
     * Führt Update Movement operationen durch.
     * @param section
     * @param tables
     * @throws ExternalScoreException
     */
    public abstract void performUpdateMovement(final ExternalScoreSection section, int[] tables)
            throws ExternalScoreException;

    public abstract ExternScoreData recoverExternScoreData(ExternalScoreSection section) throws ExternalScoreException;
}
