/*
 * Wraps a free team session movement as the movement of a group. Every board, segment, sandbox and
 * seating setting is forwarded to that session movement, which is the only place these settings
 * are kept; this class holds no state of its own. The typed accessors narrow the inherited
 * accessor with a cast. The cast holds because both constructors hand a
 * FreiesTeamDurchgangMovement to the superclass. A reader and a writer of the same setting
 * therefore always act on the same object.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.Boardserienfolge;

/**
 * Freies Team-Movement einer Gruppe; die Einstellungen gehören zu seinem Durchgangs-Movement.
 */
public class FreiesTeamMovement extends TeamMovement {

	public FreiesTeamMovement(int teams, int runden) {
		// The team count and the round count go straight to a new session movement.
		this(new FreiesTeamDurchgangMovement(teams, runden));
	}

	public FreiesTeamMovement(FreiesTeamDurchgangMovement durchgangMovement) {
		super(durchgangMovement);
	}

	public FreiesTeamDurchgangMovement getDurchgangMovement() {
		// The inherited lookup ignores the session number and always returns its single session
		// movement, so the 1 here has no effect.
		return getDurchgangMovement(1);
	}

	@Override
	public FreiesTeamDurchgangMovement getDurchgangMovement(int durchgang) {
		return (FreiesTeamDurchgangMovement) super.getDurchgangMovement(durchgang);
	}

	@Override
	public FreiesTeamMovement clone() {
		// Settings changed on the clone don't reach the original, because the inherited clone
		// gives the copy its own cloned session movement.
		return (FreiesTeamMovement) super.clone();
	}

	public int getTischOffset(int abteilung) {
		// This is the table number offset of one division. The setter below takes the open room
		// offset first and the closed room offset second.
		return getDurchgangMovement().getTischOffset(abteilung);
	}

	public void setTischOffsets(int tischOffsetOpen, int tischOffsetClosed) {
		getDurchgangMovement().setTischOffsets(tischOffsetOpen, tischOffsetClosed);
	}

	public int getAnzahlSegmente() {
		return getDurchgangMovement().getAnzahlSegmente();
	}

	public void setAnzahlSegmente(int anzahlSegmente) {
		getDurchgangMovement().setAnzahlSegmente(anzahlSegmente);
	}

	public int getBoardsProSegment() {
		return getDurchgangMovement().getBoardsProSegment();
	}

	public void setBoardsProSegment(int boardsProSegment) {
		getDurchgangMovement().setBoardsProSegment(boardsProSegment);
	}

	public int getMinimumBoardnummer() {
		// This is the board range of the regular matches; the sandbox has its own range further
		// down.
		return getDurchgangMovement().getMinimumBoardnummer();
	}

	public void setMinimumBoardnummer(int minimumBoardnummer) {
		getDurchgangMovement().setMinimumBoardnummer(minimumBoardnummer);
	}

	public int getMaximumBoardnummer() {
		return getDurchgangMovement().getMaximumBoardnummer();
	}

	public void setMaximumBoardnummer(int maximumBoardnummer) {
		getDurchgangMovement().setMaximumBoardnummer(maximumBoardnummer);
	}

	public Boardserienfolge getBoardserienfolge() {
		return getDurchgangMovement().getBoardserienfolge();
	}

	public void setBoardserienfolge(Boardserienfolge boardserienfolge) {
		getDurchgangMovement().setBoardserienfolge(boardserienfolge);
	}

	public int getMinimumSandkastenBoardnummer() {
		// The sandbox board range, order and flags are kept next to the regular ones. Whether a
		// sandbox is played at all depends on isSandkasten together with an odd team count.
		return getDurchgangMovement().getMinimumSandkastenBoardnummer();
	}

	public void setMinimumSandkastenBoardnummer(int minimumSandkastenBoardnummer) {
		getDurchgangMovement().setMinimumSandkastenBoardnummer(minimumSandkastenBoardnummer);
	}

	public int getMaximumSandkastenBoardnummer() {
		return getDurchgangMovement().getMaximumSandkastenBoardnummer();
	}

	public void setMaximumSandkastenBoardnummer(int maximumSandkastenBoardnummer) {
		getDurchgangMovement().setMaximumSandkastenBoardnummer(maximumSandkastenBoardnummer);
	}

	public Boardserienfolge getSandkastenBoardserienfolge() {
		return getDurchgangMovement().getSandkastenBoardserienfolge();
	}

	public void setSandkastenBoardserienfolge(Boardserienfolge sandkastenBoardserienfolge) {
		getDurchgangMovement().setSandkastenBoardserienfolge(sandkastenBoardserienfolge);
	}

	public boolean isDuplizierteBoards() {
		return getDurchgangMovement().isDuplizierteBoards();
	}

	public void setDuplizierteBoards(boolean duplizierteBoards) {
		getDurchgangMovement().setDuplizierteBoards(duplizierteBoards);
	}

	public boolean isEinheitlicheBoardnummern() {
		return getDurchgangMovement().isEinheitlicheBoardnummern();
	}

	public void setEinheitlicheBoardnummern(boolean einheitlicheBoardnummern) {
		getDurchgangMovement().setEinheitlicheBoardnummern(einheitlicheBoardnummern);
	}

	public boolean isEinheitlicheBoardnummernImSandkasten() {
		return getDurchgangMovement().isEinheitlicheBoardnummernImSandkasten();
	}

	public void setEinheitlicheBoardnummernImSandkasten(boolean einheitlicheBoardnummernImSandkasten) {
		getDurchgangMovement().setEinheitlicheBoardnummernImSandkasten(einheitlicheBoardnummernImSandkasten);
	}

	public boolean isDuplizierteBoardsImSandkasten() {
		return getDurchgangMovement().isDuplizierteBoardsImSandkasten();
	}

	public void setDuplizierteBoardsImSandkasten(boolean duplizierteBoardsImSandkasten) {
		getDurchgangMovement().setDuplizierteBoardsImSandkasten(duplizierteBoardsImSandkasten);
	}

	public boolean isSegmenteImSandkastenSplitten() {
		return getDurchgangMovement().isSegmenteImSandkastenSplitten();
	}

	public void setSegmenteImSandkastenSplitten(boolean segmenteImSandkastenSplitten) {
		getDurchgangMovement().setSegmenteImSandkastenSplitten(segmenteImSandkastenSplitten);
	}

	public boolean isSandkastenAchsenwechsel() {
		return getDurchgangMovement().isSandkastenAchsenwechsel();
	}

	public void setSandkastenAchsenwechsel(boolean sandkastenAchsenwechsel) {
		getDurchgangMovement().setSandkastenAchsenwechsel(sandkastenAchsenwechsel);
	}

	public boolean isSandkasten() {
		return getDurchgangMovement().isSandkasten();
	}

	public void setSandkasten(boolean sandkasten) {
		// With an odd team count this changes the tables of division 0: 9 teams go from 6 tables
		// with a sandbox to 4 without one.
		getDurchgangMovement().setSandkasten(sandkasten);
	}

	public boolean isNordSuedBleibenSitzen() {
		return getDurchgangMovement().isNordSuedBleibenSitzen();
	}

	public void setNordSuedBleibenSitzen(boolean nordSuedBleibenSitzen) {
		// When set, division 0 gets one table per team instead of one per match, for example 9
		// tables instead of 6 for 9 teams with a sandbox.
		getDurchgangMovement().setNordSuedBleibenSitzen(nordSuedBleibenSitzen);
	}
}
