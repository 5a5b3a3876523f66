/*
 * Connects one section of an external scoring session to a section of the tournament and keeps the
 * movement data (ExternScoreData) loaded for it. Results, deals and player numbers that the
 * session reads are matched by table, round and board against that data and written into the
 * tournament's boards and seats. Tournament scores are also mirrored back into the per-table
 * TableRoundData. loadMovement, updateMovement, restartMovement and recoverMovement rebuild the
 * data and hand it to the session's performLoadMovement or performUpdateMovement; they assert the
 * event dispatch thread and the session's monitor. A deal set listener is registered on the
 * section's board series at construction, is muted while dealRead inserts deals itself, and must
 * be removed again through dispose.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.external.score.gui.HandRecordPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienEvent;
import de.pelmetra.turnier.BoardserienListener;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Zuordnung der Sektions einer Gruppe zu den Sektionen eines externen Programms.
 */
public final class ExternalScoreSection implements Comparable<ExternalScoreSection> {

    /**
     * Owning session; provides logging, the numbering and team modes, recovery data and the
     * monitor that the movement methods assert is held.
     */
    private final ExternalScoreSession session;
    /**
     * Tournament-side section that resolves Paarung, Paar, Boardserie and seat assignments for the
     * numbers the device reports.
     */
    private final PelmeTraScoreSection r7Section;
    /**
     * Section letter, used in every log line, as the "#" entry of getValues and as the only
     * ordering key in compareTo.
     */
    private final char letter;
    private final HandRecordsListener boardserienListener;
    /**
     * Null until a movement has been loaded or recovered; the count and round getters below then
     * return neutral values, while getTable requires it to be set.
     */
    private ExternScoreData data;
    
    /**
     * Optional; refreshed after dealRead stores a deal and on external deal set changes.
     */
    private HandRecordPanel handRecordPanel;

    /**
     * r7Section is assigned before the listener is created because the HandRecordsListener
     * constructor reads it to register on the board series.
     */
    public ExternalScoreSection(ExternalScoreSession session, PelmeTraScoreSection r7Section, char letter) {
        this.session = session;
        this.r7Section = r7Section;
        this.letter = letter;
        this.boardserienListener = new HandRecordsListener();
    }
    
    /**
     * Dispose resources allocated by this external score section.
     */
    void dispose() {
        // Deregisters from the board series r7Section returns at this moment.
        boardserienListener.dispose();
    }
    
    public ExternalScoreSession getSession() {
        return session;
    }
    
    public PelmeTraScoreSection getPelmeTraScoreSection() {
        return r7Section;
    }
    
    public char getLetter() {
        return letter;
    }
    
    public Durchgang getDurchgang() {
        return r7Section.getDurchgang();
    }

    public Gruppe getGruppe() {
        return getDurchgang().getGruppe();
    }
    
    public Turnier getTurnier() {
        return getGruppe().getTurnier();
    }

	public Map<String, String> getValues() {
        // LinkedHashMap keeps insertion order, so "#" comes first; a "#" key in the section values
        // would replace the letter but keep the first position.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("#", Character.toString(letter));
        map.putAll(r7Section.getValues());
		return map;
	}
	
	public ExternScoreData getData() {
		return data;
	}
	
    public int getTableCount() {
        // Zero tables without data, so table loops such as in uploadScores run no iterations.
        return data != null ? data.getTischzahl() : 0;
    }
    
    public int getTable(int index) {
        // index is a position in the table list, not a table number; e.g. tables [3,5,8] and index
        // 1 gives 5.
        return data.getTische().get(index);
    }
    
    public int getStartrunde() {
        return data != null ? data.getStartrunde() : 0;
    }

    public int getSchlussrunde() {
        // With no data start is 0 and end is -1, so a loop "round from start to end" runs no
        // iterations.
        return data != null ? data.getSchlussrunde() : -1;
    }
    
    public int getMaxBoardsProRunde() {
        return data != null ? data.getMaxBoardsProRunde() : 0;
    }
    
    public TableRoundData getTableRoundData(int table, int round) {
        return data != null ? data.getTableRoundData(table, round) : null;
    }
    
    public TableRoundData getTableRoundData(int table, int round, int board) {
        TableRoundData trd = getTableRoundData(table, round);
        // Null also when the board is not dealt at that table and round; e.g. boards [4,5,6] and
        // board 7 gives null.
        return trd != null && trd.getBoards().contains(board) ? trd : null;
    }
    
    public String getRundenbezeichner(int runde) {
        return r7Section.getRundenbezeichner(runde);
    }

    public boolean isCompleted() {
        return r7Section.isCompleted();
    }
    
	/**
	 * scoreRead/scoreRecovered werden so synchronisiert, dass diese Methoden nie
	 * parallel ausgefuehrt werden.
	 */
    public void scoreRead(int table, int round, int board, int nsPair, int ewPair, boolean wrongDirection, KuenstlicherScore kuenstlicherScore, PlayedContract kontrakt, Card ausspiel) {
    	// Both mismatches (board outside the movement, pairs not matching the traveller) are
    	// logged and ignored without writing anything.
    	assert SwingUtilities.isEventDispatchThread();
    	
        TableRoundData trd = getTableRoundData(table, round, board);
        if (trd == null) {
        	logInfo(Bridgemate.BM_SECTION()+" "+letter+": "+Movements.BOARD()+" "+board+" "+Movements.ROUND()+" "+round+": "+nsPair+"-"+ewPair+" "+Bridgemate.DOESNT_FIT_MOVEMENT());
            return; // Board passt nicht in das geladene Movement
        }
        
    	Paarung p = r7Section.getPaarung(board, table, round, nsPair, ewPair);
    	if (p == null) {
        	logInfo(Bridgemate.BM_SECTION()+" "+letter+": "+Movements.BOARD()+" "+board+" "+Movements.ROUND()+" "+round+": "+nsPair+"-"+ewPair+" "+Bridgemate.DOESNT_FIT_TRAVELLER());
    		return; // Paarung passt nicht mit Paarung im Turnier
    	}
    	
    	// The board is written first and TableRoundData then mirrors p.getScore(), so it shows the
    	// resulting score, which for an average score on an already scored board is the existing
    	// one.
    	setScore(p, kuenstlicherScore, kontrakt, ausspiel);
    	setData(trd, board, kontrakt, ausspiel, p.getScore());
    	
    	// Swaps only while the Paarung still has the device's NS pair on north-south, so a
    	// repeated read of the same result does not swap the axes back.
    	if (wrongDirection && p.getNordSued() == nsPair && p.getOstWest() == ewPair) {
    		p.getBoard().tauscheAchsen(p);
    	}
    	
        signalAutoSaveEvent();
    }
    
    public void scoreRecovered(int table, int round, int board, int nsPair, int ewPair, boolean wrongDirection, KuenstlicherScore kuenstlicherScore, PlayedContract kontrakt, Card ausspiel) {
    	assert SwingUtilities.isEventDispatchThread();
    	// Unlike scoreRead, this also requires the session monitor and skips mismatches silently.
    	assert Thread.holdsLock(session);
    	
        TableRoundData trd = getTableRoundData(table, round, board);
        if (trd == null) {
        	return; // Board passt nicht in das geladene Movement
        }

    	Paarung p = r7Section.getPaarung(board, table, round, nsPair, ewPair);
    	if (p == null) {
    		return; // Paarung passt nicht mit Paarung im Turnier
    	}
    	
    	// A score already in the tournament takes precedence; only a missing one is filled from
    	// the recovered data, and that is logged.
    	if (p.getScore() == null) {
        	setScore(p, kuenstlicherScore, kontrakt, ausspiel);
        	logInfo(Bridgemate.BM_SECTION()+" "+letter+": "+Bridgemate.SCORE_ADDED()+" "+Movements.BOARD()+" "+board+" "+Movements.ROUND()+" "+round+": "+nsPair+"-"+ewPair);
    	}
    	
    	if (wrongDirection && p.getNordSued() == nsPair && p.getOstWest() == ewPair) {
    		p.getBoard().tauscheAchsen(p);
    	}

    	// Runs after the possible axis swap, so TableRoundData mirrors the Paarung's current
    	// state.
    	setData(trd, board, kontrakt, ausspiel, p.getScore());
    	
        signalAutoSaveEvent();
    }
    
    public void uploadScores() {
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(session);
    	
        TableRoundData trd;
    	Paarung p;
        // Pushes the results already in the tournament into TableRoundData for every table and
        // round of the movement; only completed Paarungen are copied, incomplete ones leave the
        // existing entries untouched.
        for (int round = getStartrunde(); round <= getSchlussrunde(); round++) {
            for (int tableIndex = 0; tableIndex < getTableCount(); tableIndex++) {
            	int table = getTable(tableIndex);
                trd = getTableRoundData(table, round);
                if (trd != null) {
                	for(int boardNr: trd.getBoards()) {
                		p = r7Section.getPaarung(boardNr, table, round, trd.getNSPair(), trd.getEWPair());
                		if (p != null && p.isCompleted()) {
        			        setData(trd, boardNr, p.getKontrakt(), p.getAusspiel(), p.getScore());
		        	    }
	                }
                }
            }
        }
        signalAutoSaveEvent();
    }
    
    private void setScore(Paarung p, KuenstlicherScore ks, PlayedContract kontrakt, Card ausspiel) {
    	// An average score never overwrites an existing score; contract and lead then stay as they
    	// were.
    	if (ks == KuenstlicherScore.K_DURCHGANGSSCHNITT && p.getScore() != null) {
    		return;
    	}
    	
		Board b = p.getBoard();
    	b.setKontrakt(p, kontrakt);
    	b.setAusspiel(p, ausspiel);
	    // An artificial score is set explicitly; with neither contract nor lead the score is
	    // cleared; otherwise no explicit score is set here.
	    if (ks != null) {
        	b.setScore(p, ks);
        } else if (kontrakt == null && ausspiel == null) {
        	b.setScore(p, null);
        }
    }
    
    public void setData(TableRoundData trd, int board, PlayedContract kontrakt, Card ausspiel, Score score) {
        // Tolerates a null TableRoundData and boards not contained in it (negative index), then
        // does nothing.
        if (trd != null) {
            int index = trd.getIndex(board);
            if (index >= 0) {
                trd.set(index, score, kontrakt, ausspiel);
                trd.updatePanel();
            }
        }
    }
    
    public void setHandRecordPanel(HandRecordPanel panel) {
    	handRecordPanel = panel;
    }
    
    public void dealRead(int board, Deal deal) {
    	// Only complete deals are stored; a partial deal is logged, an empty one ignored silently.
    	if (deal.isFull()) {
        	Boardserie boardserie = r7Section.getBoardserie(board);
        	if (boardserie != null) {
        		// Muted so this section's own insert does not trigger session.dealSetChanged;
        		// finally re-enables it even when adding fails.
        		boardserienListener.setSuppressed(true);
        		try {
            	    DealSet dealSet = boardserie.getDealSet();
            	    if (dealSet == null) {
            	    	// DealSet neu erzeugen
            	    	StringBuilder sb = new StringBuilder();
            	    	// The new deal set is named after the section's values without the section
            	    	// entry, joined by ", "; the entry is removed from the map r7Section
            	    	// returns.
            	    	Map<String, String> values = r7Section.getValues();
                        values.remove(Movements.SECTION());
                        sb.append(Utilities.concatWithDelimiter(values.values(), ", "));
            	        dealSet = new DealSet(sb.toString());
        			    // Registered with the tournament and attached to the board series before
        			    // the deal is added.
        			    getTurnier().addDealSet(dealSet);
        			    boardserie.setDealSet(dealSet);
            	    }
            	    dealSet.addDeal(board, deal);
        		}
        		finally {
            		boardserienListener.setSuppressed(false);
            	}

        		// Der Listener war waehrend des Einfuegens unterdrueckt,
        		// daher das Panel hier aktualisieren.
        		if (handRecordPanel != null) {
        			// Needed because the muted listener skipped its own refresh.
        			handRecordPanel.update();
        		}
        	}
    	}
    	else if (!deal.isEmpty()) {
    		logInfo(Bridgemate.BM_SECTION()+" "+letter+" "+Movements.BOARD()+" "+board+": "+Deals.INCOMPLETE_DEAL());
    	}
    }
    
    public void spielerNummerRead(int table, int round, Direction direction, String bmNummer, String bmName) {
    	assert SwingUtilities.isEventDispatchThread();
    	
    	if (round <= 0) {
    		// A round of zero or less is treated as the start round.
    		round = getStartrunde();
    	}
    	
    	logFine(Bridgemate.BM_SECTION()+" "+letter+" "+Movements.TABLE()+" "+table+" "+Movements.ROUND()+" "+round+" "+direction+" "+Terms.NUMBER()+" "+bmNummer+(Utilities.isEmptyString(bmName)?"":" ("+bmName+")"));

        // North and east map to index 0 of the pair's player array, south and west to index 1.
        boolean first = direction == Direction.NORTH || direction == Direction.EAST;
    	TableRoundData tdr = getTableRoundData(table, round);
    	if (tdr == null) {
    		return; // Tisch/Runde passt nicht in das geladene Movement
    	}
    	// Pair 0 means no pair there; getSpieler then returns null.
    	int paarNr = direction.isNorthSouth() ? tdr.getNSPair() : tdr.getEWPair();
    	
    	String message = null;
    
    	// Versuche, den Spieler anhand der Nummer vom Bridgemate herauszufinden
        Spieler spieler = null;
        // A lookup failure is kept as the log message but can be cleared below if the name
        // fallback finds the pair.
        if (!bmNummer.isEmpty()) {
        	try {
        		spieler = getSpieler(paarNr, bmNummer);
        	} catch(IllegalArgumentException e) {
        		message = e.getMessage();
        	}
        }

        // Der Spieler ist anhand der Nummer nicht zu finden:
        // anhand des Namens vom Bridgemate einen neuen Spieler anlegen.
        if (spieler == null && !Utilities.isEmptyString(bmName) && !Objects.equals(bmName, bmNummer)) {
            Paar paar = r7Section.getPaar(paarNr, table, round, direction.isNorthSouth());
            if (paar != null) {
            	message = null;
            	Spieler s = paar.getSpielerArray()[first ? 0 : 1];
            	// Name unveraendert: nichts zu tun
            	if (Objects.equals(getSession().getExternalName(s), bmName)) {
            		return;
            	}
            	spieler = new Spieler(bmName, false);
            	// In member number mode the reported number is kept as the new player's member
            	// number.
            	if (session.isVerbandsnummerModus()) {
            		spieler.setVerbandsnummer(bmNummer);
            	}
            }
        }
        
        // Teamturnier: pruefen, ob der Spieler zum Team des Paares passt.
        Gruppe gruppe;
        if (spieler != null && (gruppe = getGruppe()) instanceof TeamturnierGruppe) {
        	TeamturnierGruppe teamGruppe = (TeamturnierGruppe)gruppe;
        	// A player who does not fit the pair's team is not seated; the seat is set with null
        	// instead and the reason logged.
        	if (!checkTeam(paarNr, spieler, teamGruppe)) {
        		spieler = null;
        		message = Bridgemate.UNKNOWN_TEAM_PLAYER();
        	}
        }

    	try {
            // Called also when spieler is null; an IllegalArgumentException from the section
            // becomes the logged message.
            r7Section.setSpieler(paarNr, table, round, direction, spieler);
            signalAutoSaveEvent();
    	}
    	catch(IllegalArgumentException e) {
    		message = e.getMessage();
    	}
    	
    	// At most one log line, carrying the last message set above.
    	if (message != null) {
    		logInfo(Bridgemate.BM_SECTION()+" "+letter+" "+Movements.TABLE()+" "+table+" "+Movements.ROUND()+" "+round+" "+direction+" "+Terms.NUMBER()+" "+bmNummer+" ("+BridgeTerms.PAIR()+" "+paarNr+"): "+ message);
        }
    }

    protected Spieler getSpieler(int paarNr, String bmNummer) {
    	if (paarNr == 0) {
    		return null;
    	}
    	
    	// In team numbering mode a number without leading "0" is a team player number (e.g. "3");
    	// a leading "0" marks a player number that is looked up normally after stripping it
    	// ("012345" becomes "12345"), mirroring getNumber.
    	if (isTeamLfdNrModus()) {
    		if (!bmNummer.startsWith("0")) {
    			return getTeamSpieler(paarNr, bmNummer);
    		}
    		bmNummer = bmNummer.substring(1);
    	}
    	
        Spieler spieler;
        // Member number mode tries the player index by member number, then the association index,
        // then the player index by ordinary number; only if all fail does it throw.
        if (session.isVerbandsnummerModus()) {
            spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerVerbandsnummer(bmNummer);
            if (spieler == null) {
                spieler = PelmeTra.getDefaultVerbandskartei().getSpielerFuerVerbandsnummer(bmNummer, true);
            }
            if (spieler == null) {
                spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerNummer(bmNummer);
            }
            if (spieler == null) {
                throw new IllegalArgumentException(Bridgemate.UNKNOWN_MEMBER_NUMBER());
            }
        }
        else {
            spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerNummer(bmNummer);
            if (spieler == null) {
                throw new IllegalArgumentException(Bridgemate.UNKNOWN_PLAYER_NUMBER());
            }
        }
        return spieler;
    }
    
    /**
     * Inverse of getSpieler: gives the number the device should show for a player, or null for no
     * player.
     */
    public String getNumber(Spieler spieler) {
    	if (spieler == null) {
    		return null;
    	}
    	
    	if (isTeamLfdNrModus()) {
    		// The cast requires a team round whenever team numbering mode is on.
    		Team.TeamSpielerNummer spielerNr = ((TeamDurchgang)getDurchgang()).getGruppe().getSpielerNummer(spieler);
    		if (spielerNr != null) {
    			return Integer.toString(spielerNr.getNr());
    		}
    		// Players without a team number but with a member number get a "0" prefix, e.g.
    		// "12345" becomes "012345"; without either the result is empty.
    		if (!spieler.getVerbandsnummer().isEmpty()) {
    			return "0" + spieler.getVerbandsnummer();
    		}
    		return "";
    	}
    	
        if (session.isVerbandsnummerModus()) {
            return spieler.getVerbandsnummer();
        }

    	return spieler.getNummer();
    }
    
    public boolean isTeamSection() {
    	return getGruppe() instanceof TeamturnierGruppe;
    }
    
    public boolean isTeamLfdNrModus() {
    	// Team numbering needs both the section and the session flag.
    	if (r7Section.getTeamLfdNrModus() && session.isTeamLfdNrModus()) {
    		return true;
    	}
    	return false;
    }
    
    private Spieler getTeamSpieler(int paarNr, String bmNummerString) {
    	try {
    		// A non-numeric team number becomes an IllegalArgumentException that spielerNummerRead
    		// logs as an unknown team player.
    		int nr = Integer.parseInt(bmNummerString);
            Team.TeamSpielerNummer teamSpielerNr = new Team.TeamSpielerNummer(nr);
    		return ((TeamDurchgang)getDurchgang()).getGruppe().getSpieler(teamSpielerNr);
    	}
    	catch(NumberFormatException e) {
    		throw new IllegalArgumentException(Bridgemate.UNKNOWN_TEAM_PLAYER());
        }
    }

    private boolean checkTeam(int paarNr, Spieler spieler, TeamturnierGruppe gruppe) {
		// Team number is the pair number modulo 100, e.g. pair 305 belongs to team 5.
		int teamNr = paarNr % 100;
		Team team = gruppe.getTeam(teamNr);
		if (team == null) {
			return false;
		}
		
		List<Spieler> gemeldeteSpieler = team.getSpieler();
		// When adding substitutes is not allowed, a team with four or more registered players only
		// accepts one of them; a smaller team accepts anyone.
		if (!session.isTeamErsatzspielerErgaenzungErlaubt() && gemeldeteSpieler.size() >= 4
                && !Spieler.containsIdentischenSpieler(gemeldeteSpieler, spieler)) {
            return false;
        }
		
	    return true;
    }

    public void loadMovement() throws ExternalScoreException {
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(session);
    	
        // Idle is restored only if this call switched to busy, so an outer busy state stays
        // untouched.
        boolean busy = ApplicationFrame.showBusy();
    	try {
    		// Data is set before performLoadMovement so the session sees the new movement through
    		// this section's getters.
    		this.data = new ExternScoreData(this, createExtraTische());
			session.performLoadMovement(this);
    	}
    	finally {
    		if (busy) {
    			ApplicationFrame.showIdle();
    		}
    	}
    	
	}
    
	/**
	 * Reloads the movement after a change and determines per table from which round the device
	 * data must be replaced, asking the user when already scored rounds would be affected.
	 */
	public void updateMovement() throws ExternalScoreException {
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(session);
    	
        boolean busy = ApplicationFrame.showBusy();
		try {
			// Sektion neu initialisieren, bevor das Movement neu geladen wird
			r7Section.reInit();
			
			ExternScoreData oldData = this.data;
			this.data = new ExternScoreData(this, createExtraTische());

			List<Integer> oldTables = oldData.getTische();
	        List<Integer> newTables = data.getTische();
	        if (newTables.isEmpty()) {
            	// A movement without tables removes the section, including its external side.
            	remove(true);
            	return;
	        }
	        
	        // Per table: 0 means unchanged, a positive value the first round to resend; tables
	        // missing from the old movement keep -1.
	        int[] updateFromRounds = new int[newTables.size()];
	        boolean scoredAfterUpdateRound = false;
	        int suggestedUpdateRound = 0;
	        boolean found;
			int r;
		    int tisch;
		    for (int t = 0; t < newTables.size(); t++) {
		        updateFromRounds[t] = -1;
				tisch = newTables.get(t);
		        if (oldTables.contains(tisch)) {
		            found = false;
		
		            // The rounds are only compared when both movements start in the same round;
		            // the walk stops at the first round undefined in either.
		            if (data.getStartrunde() == oldData.getStartrunde()) {
		            	r = data.getStartrunde();
			            while (true) {
		                	TableRoundData newTrd = data.getTableRoundData(tisch, r);
		                	TableRoundData oldTrd = oldData.getTableRoundData(tisch, r);
		                	
		                	// Sind die Daten nicht definiert? (NS, EW, Boards etc.)
			                if (newTrd == null || oldTrd == null) {
			                	break;
		    			    }
			                else if (newTrd.equals(oldTrd)) {
			                    // Equal rounds move the update point behind themselves and take
			                    // over the played data, unless an old bye was passed (found) and
			                    // this round is unscored.
			                    if (!found || oldTrd.isScored()) {
			                    	updateFromRounds[t] = r+1;
			                    	found = false;
			                        newTrd.transferAbspiel(oldTrd);
		                        }
		                    } else {
		                        // A differing start round is accepted when both pairs match, or
		                        // when the new round is a bye replacing a real one sharing one
		                        // pair; the update then starts at that round.
		                        if (r == data.getStartrunde()) {
                                    boolean nsMatch = newTrd.getNSPair() == oldTrd.getNSPair();
                                    boolean ewMatch = newTrd.getEWPair() == oldTrd.getEWPair();
                                    if ((newTrd.isBye() && !oldTrd.isBye() && (nsMatch || ewMatch)) || (nsMatch && ewMatch)) {
                                        updateFromRounds[t] = r;
                                    } else {
				                        // Die Erst-Zeile unterscheidet sich
							        	break; // Abbruch der Schleife, sobald ungleiche Runde aufgetreten ist!
							        }
		                    	}
		                    	
			                	// An old bye is skipped but marks found; a new bye over a
			                	// completely scored old round moves the update point behind it;
			                	// anything else ends the walk. E.g. rounds 1 and 2 equal and round
			                	// 3 differing give update from round 3.
			                	if (oldTrd.isBye()) {
			                        found = true;
			                    } else if (newTrd.isBye() && oldTrd.isCompletelyScored()) {
		                            updateFromRounds[t] = r+1;
			                	} else {
				                	break; // Abbruch der Schleife, sobald ungleiche Runde aufgetreten ist!
		                    	}
		                    }
		                    
		                    r++;
		                }
		            }
		
		            // Pruefen, ob nach der Update-Runde bereits gewertete Runden liegen
		            if (updateFromRounds[t] <= oldData.getSchlussrunde()) {
							for (r=Math.max(1, updateFromRounds[t]); r<=oldData.getSchlussrunde(); r++) {
							TableRoundData newTrd = data.getTableRoundData(tisch, r);
							if (newTrd != null && newTrd.isBye()) { // Runde aussetzen?
														continue;
							}
							
							TableRoundData oldTrd = oldData.getTableRoundData(tisch, r);
							if (oldTrd == null || oldTrd.isBye()) {
							continue;
							}
							// bereits gewertet?
								if (oldTrd.isScored()) {
		                		scoredAfterUpdateRound = true;
		                		suggestedUpdateRound = Math.max(suggestedUpdateRound, r+1);
								if (!oldTrd.isCompletelyScored()) {
		                		break;
									}
								}
		                }
		            } else if (data.getSchlussrunde() == oldData.getSchlussrunde()) {
		                // Alle Runden unveraendert
		                updateFromRounds[t] = 0;
		            }
                }
            }

		    // Nachfragen, ab welcher Runde neu gestartet werden soll
		    int minUpdateFromRound = 0;
		    // Combo index 0 is "---" and index r is round r; a suggestion beyond the round count
		    // preselects "---".
		    if (scoredAfterUpdateRound) {
		    	Box box = Box.createVerticalBox();
		    	
		    	JTextArea text = new JTextArea(Bridgemate.RESTART_AFTER_MOVEMENT_CHANGE(session.getScoresystem()));
		    	text.setEditable(false);
		    	text.setBackground(null);
		    	text.setBorder(null);
		    	box.add(text);

		    	box.add(Box.createVerticalStrut(20));

		    	int runden = getDurchgang().getRundenzahl();
		    	Object[] abRunde = new Object[runden+1];
	    		abRunde[0] = "---";
		    	for (r=1; r<=runden; r++) {
		    		abRunde[r] = r;
		    	}
		    	JComboBox<Object> roundComboBox = new JComboBox<>(abRunde);

		    	JPanel panel = new JPanel();
		    	panel.add(new JLabel(Bridgemate.RESTART_ROUND(session.getScoresystem())));
		    	panel.add(roundComboBox);

		    	box.add(panel);

		    	roundComboBox.setSelectedIndex(suggestedUpdateRound > runden ? 0 : suggestedUpdateRound);

		    	int result;
		    	// The dialog is shown again until it returns OK.
		    	do {
		    		result = ApplicationFrame.showOptionDialog(
	    				box,
	    				session.getScoresystem()+" - "+Movements.MOVEMENT_CHANGE(),
	    				JOptionPane.OK_OPTION,
	    				JOptionPane.PLAIN_MESSAGE,
	    				null,
	    				new String[] { Basic.OK() },
	    				null
	    			);
		    	} while (result != JOptionPane.OK_OPTION);
	    				
	    		int index = roundComboBox.getSelectedIndex();
	    		if (index > 0) {
	    			minUpdateFromRound = index;
	    		} else if (index == 0) {
	    			// "---" means beyond the last round, so no table is resent before it; an empty
	    			// selection (-1) leaves 0 and no correction happens.
	    			minUpdateFromRound = runden + 1;
	    		}
		    }
		    
		    boolean uploadScoresNeeded = false;
		    if (minUpdateFromRound > 0) {
	    		// tisch is reused here as a table index; update points other than 0 below the
	    		// chosen round are raised to it.
	    		for(tisch=0; tisch<newTables.size(); tisch++) {
	    			if (updateFromRounds[tisch] != 0 && updateFromRounds[tisch] < minUpdateFromRound) {
	    				logFine("Section "+letter+" Table: "+newTables.get(tisch)+" UpdateFromRound-Correction from "+updateFromRounds[tisch]+" to "+minUpdateFromRound);
	    				updateFromRounds[tisch] = minUpdateFromRound;
	    				uploadScoresNeeded = true;
	    			}
	    		}
	    	}
	    	
		    session.performUpdateMovement(this, updateFromRounds);
		    if (uploadScoresNeeded) {
 		    	// Raised update points need the tournament's existing scores copied into the new
 		    	// TableRoundData after the session update.
 		    	uploadScores();
		    }
		    session.updatePanel();
		} finally {
			if (busy) {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	/**
	 * Restarts the section at the given round: earlier rounds become byes, later rounds come from
	 * a freshly loaded movement, and every table is resent from round 1.
	 */
	public void restartMovement(int runde) throws ExternalScoreException {
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(session);
    	
        boolean busy = ApplicationFrame.showBusy();
        try {
	        this.data = new ExternScoreData(this, createExtraTische());
	        
	        List<Integer> tische = data.getTische();
	        // Round r is stored at index r-1; e.g. runde 4 with 7 rounds gives byes at indexes 0
	        // to 2 and movement data at 3 to 6, and runde 1 blanks nothing.
	        TableRoundData[][] trd = new TableRoundData[data.getTischzahl()][data.getSchlussrunde()];

	        // Runden vor der Restart-Runde als Bye, ab der Restart-Runde aus dem
	        // neu geladenen Movement uebernehmen
	        for (int t=0; t<tische.size(); t++) {
	        	int tisch = tische.get(t);
	        	for (int r=1; r<runde; r++) {
	        		trd[t][r-1] = TableRoundData.BYE;
	        	}
	        	for (int r=runde; r <= data.getSchlussrunde(); r++) {
	        		trd[t][r-1] = data.getTableRoundData(tisch, r);
	        	}
	        }
	        
	        // Update fuer alle Tische ab Runde 1
	        int[] updateFromRounds = new int[tische.size()];
	        Arrays.fill(updateFromRounds, 1);
	        
			// Replaces the freshly loaded data with the composed table, which
			// performUpdateMovement then reads.
			this.data = new ExternScoreData(tische, trd);
			
	
			session.performUpdateMovement(this, updateFromRounds);
	
			// Auf jeden Fall die komplette Scorezusammenfassung der Gruppe aktualisieren.
	        session.updatePanel();
	
	        logInfo(Bridgemate.BM_SECTION()+" "+getLetter()+": "+Bridgemate.RESTART_ROUND(session.getScoresystem())+" "+runde);
	
        } finally {
			if (busy) {
				ApplicationFrame.showIdle();
			}
		}
	}

	public void logFinest(String msg) {
        session.logFinest(msg);
    }
    
    public void logFiner(String msg) {
        session.logFiner(msg);
    }

    public void logFine(String msg) {
        session.logFine(msg);
    }

    public void logInfo(String msg) {
        session.logInfo(msg);
    }
    
    public void logError(String msg) {
        session.logError(msg);
    }

    public void remove(boolean removeExternal) {
    	assert SwingUtilities.isEventDispatchThread();
        session.removeSection(this, removeExternal, true);
    }
        
    private void setData(ExternScoreData data) {
        this.data = data;
    }

    public ExternalScoreSectionRecoveryInfo getRecoveryInfo() {
    	// The session fills the base info; the section adds its external round range.
    	ExternalScoreSectionRecoveryInfo info = session.getRecoveryInfo(this);
    	info.abRunde = r7Section.getAbExternRunde();
    	info.bisRunde = r7Section.getBisExternRunde();
    	return info;
    }
    
    private boolean createExtraTische() {
    	return session.createExtraTische(this);
    }

    public void recoverMovement() throws ExternalScoreException {
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(session);

    	// The recovered data serves as the old movement that updateMovement compares with the
    	// freshly loaded one.
    	setData(session.recoverExternScoreData(this));
    	updateMovement();
    }

	@Override
    public String toString() {
    	// Section letter followed by the section values joined by ", ".
    	StringBuilder sb = new StringBuilder(Bridgemate.BM_SECTION() + " " + getLetter() + ": ");
        sb.append(Utilities.concatWithDelimiter(r7Section.getValues().values(), ", "));
        
        return sb.toString();
    }
	
	protected void signalAutoSaveEvent() {
		PelmeTra.signalAutoSaveEvent(getTurnier());
	}
    
    /**
     * Plain holder of what the session stores to recover a section.
     */
    public static class ExternalScoreSectionRecoveryInfo {
        public Map<String, String> values = new HashMap<>();
        public String letter;
        /** The rounds the session had of the section (null in older files: all). */
        public Integer abRunde, bisRunde;
    }

	@Override
	public int compareTo(ExternalScoreSection o) {
		// Orders by letter only; e.g. 'A' against 'C' gives -2, and sections with equal letters
		// compare as equal.
		return letter - o.letter;
	}
	
	/**
	 * Listens to the section's board series so changes to their deal sets reach the session and
	 * the panel.
	 */
	private class HandRecordsListener implements BoardserienListener {
		/**
		 * Set only around dealRead's own insert.
		 */
		private boolean suppressed;

		HandRecordsListener() {
			Set<Boardserie> r7BoardSerien = r7Section.getBoardserien();
			if (r7BoardSerien != null) {
				for(Boardserie r7BoardSerie: r7BoardSerien) {
					r7BoardSerie.addBoardserienListener(this);
				}
			}
		}
		
		void setSuppressed(boolean suppressed) {
			this.suppressed = suppressed;
		}
		
		void dispose() {
			Set<Boardserie> r7BoardSerien = r7Section.getBoardserien();
			if (r7BoardSerien != null) {
				for(Boardserie r7BoardSerie: r7BoardSerien) {
					r7BoardSerie.removeBoardserienListener(this);
				}
			}
		}

		/**
		 * General board series changes are ignored; only deal set changes are forwarded.
		 */
		@Override
		public void changed(BoardserienEvent event) {
		}

		@Override
		public void dealSetChanged(BoardserienEvent event) {
			// Suppressed events are dropped, not queued; dealRead refreshes the panel itself
			// instead.
			if (!suppressed) {
				session.dealSetChanged(ExternalScoreSection.this, event.getBoardserie());
				if (handRecordPanel != null) {
	    			handRecordPanel.update();
	    		}
			}
		}
	}
}
