package de.pelmetra.turnier;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A session of a group. Each Boardserie reports its board changes here.
 */
public interface Durchgang {
	
	void destroy();
	
	int getNummer();

	DurchgangDesktop getDesktop();

	Collection<Boardserie> getBoardserien();

	/**
	 * Gibt die Boardserie zurueck, falls diese existiert, und sonst
	 * <code>null</code>.
	 */
	Boardserie getBoardserie(BoardserienScope scope);

	Set<BoardserienScope> getBoardserienScopes();

	void addErgebnisListener(ErgebnisListener listener);

	void removeErgebnisListener(ErgebnisListener listener);

	void addMovementListener(MovementListener listener);

	void removeMovementListener(MovementListener listener);

	void fireMovementGeaendert();

	void fireMovementGeaendert(MovementEvent event);

	Slip getSlip(int segment, int tisch, int nummer);

	PaarFormular getPaarFormular(int segment);

	Gruppe getGruppe();

	DurchgangMovement getMovement();

	int getAnzahlZuSpielendeBoards();

	/**
	 * Geplante Anzahl von Runden.
	 */
	int getRundenzahl();

	int getAnzahlAbteilungen();

	int getMaximaleAnzahlAnschriften();

	/**
	 * Persoenliches Ergebnis eines Durchgangs fuer ein Paar der Gruppe.
	 */
	DurchgangPrivatScore getPrivatScore(int paarnummer);

	/**
	 * Persoenliches Ergebnis eines Durchgangs fuer ein Paar der Gruppe.
	 * Es kann ein Gegenpaar auf einem anderen Tisch angegeben werden.
	 */
	DurchgangPrivatScore getPrivatScore(int paarnummer, int nsPaarnummer,
			int ewPaarnummer);

	FixedDecimal getErgebnisFuerBoard(int handnummer, Board board);

	/**
	 * Gibt eine List aller Boards zurueck, die fuer das Paar <code>paarnummer</code> gegen das
	 * Paar <code>gegenPaarnummer</code> gespielt wurden. Die Reihenfolge ist nicht definiert.
	 */
	List<Board> getBoardsGegen(int paarnummer, int gegenPaarnummer);

	boolean isOhneScoreErfassung(boolean vordurchgang);
	
	boolean isOhneScoreErfassung(Paar paar);
	
	boolean isOhneDurchgangswertung(Paar paar);
	
	boolean isCompleted();
	
	boolean isCompleted(int segment, int tisch);

	/** Letzte Runde, bei der eine Score-Erfassung stattfindet. */
	int getMaxRundeMitScoreErfassung(boolean vordurchgang);

	/**
	 * Gibt die aktive Runde im Kontext der Gruppe zurueck.
	 */
	int getAktiveRunde();

	/**
	 * Gibt die aktive Runde fuer ein Paar zurueck.
	 */
	int getAktiveRunde(int paarnummer);

	List<ExternalScoreSession> getExternalScoreSessions();

	void neuBerechnen();

	boolean berechnungMitVordurchgang();

	NichtTeamDurchgangErgebnis getErgebnis();

	NichtTeamDurchgangErgebnis getErgebnis(int nsPaarnummer, int ewPaarnummer);

	NichtTeamDurchgangErgebnis getErgebnis(Set<Board> boards, int nsPaarnummer,
			int ewPaarnummer);

	boolean isKompatibel(DurchgangMovement movement);

	List<Integer> getSortedPaarnummern(int runde);

	Collection<Board> getBoards();

	BoardExport exportiereBoards();

	void importiereBoards(BoardExport exportedBoards);

	void init();

	void init(BoardExport exportedBoards);

	/**
	 * Called by a Boardserie whenever one of its boards changes, before that series notifies its
	 * own listeners.
	 */
	void boardChanged(BoardEvent e);

	/*
	 * Bisherige Tischpunkte loeschen.
	 */
	void resetErgebnis();

	/**
	 * Liefert true, waehrend die ts-Datei geladen wird.
	 */
	boolean isInLoadMode();

}
