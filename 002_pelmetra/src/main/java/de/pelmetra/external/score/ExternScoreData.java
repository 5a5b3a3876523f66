/*
 * Builds the table-by-round grid of one section's movement for the external system. The first
 * constructor collects tables and rounds from the section's Begegnungen, optionally fills gaps in
 * table numbers, and puts placeholders in every unplayed round between start and last round. The
 * second constructor takes a stored grid and works out the round range from its contents. Callers
 * look up single cells through getTableRoundData, which uses the sorted table list to find the row
 * index.
 */
package de.pelmetra.external.score;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Das in das externe System geladene Movement einer Section: die Tische (aufsteigend) und je Tisch
 * und Runde eine {@link TableRoundData}, gespeichert als [Tischindex][Runde - 1]. Runden zwischen
 * Start- und Schlussrunde, in denen ein Tisch nicht spielt, sind Aussetzrunden.
 */
public class ExternScoreData {

	private final List<Integer> tische;
	private final TableRoundData[][] data;
	private final int startrunde;
	private final int schlussrunde;

	/**
	 * Baut die Daten aus den Begegnungen der Section. Mit {@code createExtraTische} werden Lücken
	 * in der Tischnummerierung ab Tisch 1 als Tische ohne Begegnung (nur Aussetzrunden) ergänzt,
	 * so dass die Tische 1 bis n geladen sind.
	 */
	public ExternScoreData(ExternalScoreSection section, boolean createExtraTische) {
		PelmeTraScoreSection r7Section = section.getPelmeTraScoreSection();
		boolean individual = r7Section instanceof PelmeTraIndividualScoreSection;
		List<Begegnung> begegnungen = new ArrayList<>(r7Section.getBegegnungen());

		// Start and last round are those of the Begegnungen (a team section plays in its own
		// round), the section's external range only where there are none.
		TreeSet<Integer> tischSet = new TreeSet<>();
		// Start with extreme values so the first Begegnung sets both bounds; with no Begegnungen
		// they remain unused and the section's external range takes over.
		int ab = Integer.MAX_VALUE, bis = 0;
		for (Begegnung b : begegnungen) {
			tischSet.add(b.getTisch());
			ab = Math.min(ab, b.getRunde());
			bis = Math.max(bis, b.getRunde());
		}
		// Fills in every table number below the highest one, e.g. tables {2, 5} become {1, 2, 3,
		// 4, 5}. The added tables get no Begegnung and so hold only placeholders.
		if (createExtraTische && !tischSet.isEmpty()) {
			for (int t = 1; t < tischSet.last(); t++) {
				tischSet.add(t);
			}
		}
		// TreeSet iteration gives ascending order, so row index i is the i-th smallest table
		// number.
		tische = new ArrayList<>(tischSet);
		startrunde = begegnungen.isEmpty() ? r7Section.getAbExternRunde() : ab;
		schlussrunde = begegnungen.isEmpty() ? r7Section.getBisExternRunde() : bis;

		// One column per round from 1 to the last round, so round r sits at index r - 1. Columns
		// before the start round stay null.
		data = new TableRoundData[tische.size()][schlussrunde];
		for (Begegnung b : begegnungen) {
			int t = tische.indexOf(b.getTisch());
			// In an individual event each side's number is split with nr1 and nr2, giving four
			// participants per table instead of two pairs.
			if (individual) {
				data[t][b.getRunde() - 1] = new TableRoundData(Individualturnier.nr1(b.getNordSued()),
						Individualturnier.nr1(b.getOstWest()), Individualturnier.nr2(b.getNordSued()),
						Individualturnier.nr2(b.getOstWest()), b.getBoardnummern());
			} else {
				data[t][b.getRunde() - 1] = new TableRoundData(b.getNordSued(), b.getOstWest(), b.getBoardnummern());
			}
		}
		// Any round in the start-to-last range without a Begegnung gets a placeholder with numbers
		// 0 and no boards, so every cell in that range is non-null.
		for (TableRoundData[] runden : data) {
			for (int r = startrunde - 1; r < schlussrunde; r++) {
				if (runden[r] == null) {
					runden[r] = new TableRoundData(0, 0, List.of());
				}
			}
		}
	}

	/**
	 * Daten aus einem gespeicherten Movement ({@code trd[Tischindex][Runde - 1]}). Die Startrunde
	 * ist die erste Runde, in der an einem Tisch gespielt wird.
	 */
	public ExternScoreData(List<Integer> tische, TableRoundData[][] trd) {
		// The list of tables is copied, but the grid array itself is kept as passed, so later
		// changes to it are seen here.
		this.tische = new ArrayList<>(tische);
		this.data = trd;
		// The last round is the longest row. The start round is the lowest round with a non-null
		// cell that is not a bye. For example, if every table's first such cell is at index 2 or
		// later, the start round is 3.
		int runden = 0;
		int start = 0;
		for (TableRoundData[] runde : trd) {
			runden = Math.max(runden, runde.length);
			for (int r = 0; r < runde.length; r++) {
				if (runde[r] != null && !runde[r].isBye() && (start == 0 || r + 1 < start)) {
					start = r + 1;
				}
			}
		}
		this.schlussrunde = runden;
		// A grid with only byes or nulls falls back to round 1.
		this.startrunde = start > 0 ? start : 1;
	}

	public List<Integer> getTische() {
		return tische;
	}

	public int getTischzahl() {
		return tische.size();
	}

	public int getStartrunde() {
		return startrunde;
	}

	public int getSchlussrunde() {
		return schlussrunde;
	}

	/**
	 * Scans every non-null cell, so the result is the board count of the largest round. An empty
	 * grid gives 0.
	 */
	public int getMaxBoardsProRunde() {
		int max = 0;
		for (TableRoundData[] runden : data) {
			for (TableRoundData trd : runden) {
				if (trd != null) {
					max = Math.max(max, trd.getLength());
				}
			}
		}
		return max;
	}

	/**
	 * Liefert die Daten eines Tisches in einer Runde, oder null, wenn der Tisch oder die Runde
	 * nicht geladen ist.
	 */
	public TableRoundData getTableRoundData(int table, int round) {
		// Row found by table number, not by position. Rounds below the start round or past this
		// row's length return null, as do unknown tables.
		int t = tische.indexOf(table);
		if (t < 0 || round < startrunde || round > data[t].length) {
			return null;
		}
		return data[t][round - 1];
	}
}
