/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: one result row of a class.
 */
package de.fenvarex.turnier.upload;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public class TurnierRes implements ITurnierRes {

	private int rang, unterrang, stNr, gruppe, gegnGruppe;
	private String bezeichnung = "";
	private int[] up = {}, down = {}, spieler = {};
	private double punkte, prozent, impAwayBoards;

	@Override
	public void setRang(int rang, int unterrang) {
		this.rang = rang;
		this.unterrang = unterrang;
	}

	@Override
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	@Override
	public void setUpDown(int[] up, int[] down) {
		this.up = up.clone();
		this.down = down.clone();
	}

	@Override
	public void setSpieler(int[] spieler) {
		this.spieler = spieler.clone();
	}

	@Override
	public void setStNr(int nr) {
		stNr = nr;
	}

	@Override
	public void setGruppe(int nr) {
		gruppe = nr;
	}

	@Override
	public void setGegnGruppe(int nr) {
		gegnGruppe = nr;
	}

	@Override
	public void setPunkte(double punkte) {
		this.punkte = punkte;
	}

	@Override
	public void setProzent(double prozent) {
		this.prozent = prozent;
	}

	@Override
	public void setIMPAwayBoards(double wert) {
		impAwayBoards = wert;
	}

	/** "3" oder, bei geteiltem Platz, "3-5". */
	@Override
	public String getRang() {
		return unterrang > rang ? rang + "-" + unterrang : String.valueOf(rang);
	}

	@Override
	public String getBezeichnung() {
		return bezeichnung;
	}

	@Override
	public String getUpDown() {
		return join(up) + "/" + join(down);
	}

	@Override
	public String getSpieler() {
		return join(spieler);
	}

	/** Kennung der Zeile: Gruppe und Startnummer. */
	@Override
	public String getKennung() {
		return gruppe + "-" + stNr;
	}

	@Override
	public int getStNr() {
		return stNr;
	}

	@Override
	public int getGruppe() {
		return gruppe;
	}

	@Override
	public int getGegnGruppe() {
		return gegnGruppe;
	}

	@Override
	public String getPunkte() {
		return String.format(Locale.ROOT, "%.2f", punkte);
	}

	@Override
	public String getProzent() {
		return String.format(Locale.ROOT, "%.2f", prozent);
	}

	@Override
	public double getIMPAwayBoards() {
		return impAwayBoards;
	}

	@Override
	public double getPunkteVal() {
		return punkte;
	}

	@Override
	public double getProzentVal() {
		return prozent;
	}

	private static String join(int[] a) {
		return Arrays.stream(a).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	/** Die Zeile, wie der Server sie speichert. */
	@Override
	public String toString() {
		return String.join("|", getKennung(), getRang(), bezeichnung, getSpieler(), getPunkte(), getProzent(),
				getUpDown());
	}
}
