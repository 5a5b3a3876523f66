/*
 * Builds the round robin of one club team section with the circle method. The section's start
 * numbers form a consecutive block placed on a circle, padded with null for an odd count, and
 * rotated after every round. Only when encounters are built does the assignment map turn start
 * numbers into team numbers. Board numbers run in blocks of boardsProRunde per round, from 1
 * upward.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.Abteilung;
import de.pelmetra.movement.Begegnung;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Eine Abteilung eines Club-Teamturniers: Jeder spielt gegen jeden (Rundenturnier), je Runde ein
 * Match pro Teampaarung an zwei Tischen. Im Open Room (Tisch 2m-1) sitzt Paar 1 des Heimteams
 * Nord/Süd gegen Paar 2 der Gäste, im Closed Room (Tisch 2m) Paar 1 der Gäste Nord/Süd gegen Paar
 * 2 des Heimteams. Paar k eines Teams hat die Nummer 100 * k + Teamnummer. Alle Matches einer
 * Runde spielen dieselben Boards.
 */
public class ClubTeamAbteilungMovement implements Cloneable {

	private final int abteilung;
	private final int ersteStartnummer;
	private final int teams;
	private final int boardsProRunde;
	private final int tischOffset;
	/**
	 * Replaced by setZuordnung; an empty map leaves start numbers unchanged.
	 */
	private Map<Integer, Integer> zuordnung = Map.of();

	public ClubTeamAbteilungMovement(int abteilung, int ersteStartnummer, int teams, int boardsProRunde, int tischOffset) {
		this.abteilung = abteilung;
		this.ersteStartnummer = ersteStartnummer;
		this.teams = teams;
		this.boardsProRunde = boardsProRunde;
		this.tischOffset = tischOffset;
	}

	public int getAbteilung() {
		return abteilung;
	}

	public int getAnzahlTeams() {
		return teams;
	}

	/** Zwei Tische je Match. */
	public int getTischzahl() {
		// Integer division drops the team that sits out: 5 teams give 4 tables, 6 teams give 6.
		return teams / 2 * 2;
	}

	public int getTischOffset() {
		return tischOffset;
	}

	public int getBoardsProRunde() {
		return boardsProRunde;
	}

	/** Bei ungerader Teamzahl hat jedes Team eine Runde frei. */
	public int getRundenzahl() {
		return teams % 2 == 0 ? teams - 1 : teams;
	}

	public List<Integer> getStartnummern() {
		// Example: first start number 11 and 4 teams give 11 to 14.
		return IntStream.range(ersteStartnummer, ersteStartnummer + teams).boxed().toList();
	}

	void setZuordnung(Map<Integer, Integer> zuordnung) {
		this.zuordnung = zuordnung;
	}

	public Abteilung toAbteilung() {
		return Abteilung.of(abteilung, Abteilung.getDefaultName(abteilung), getTischzahl(), tischOffset);
	}

	/** Die Begegnungen nach dem Kreisverfahren; ein Platzhalter ergänzt eine ungerade Teamzahl. */
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> begegnungen = new ArrayList<>();
		// Rounded up to even: 5 teams give 6 slots, and the null slot stands for the bye.
		int n = teams + teams % 2;
		List<Integer> kreis = new ArrayList<>(getStartnummern());
		if (n > teams) {
			kreis.add(null);
		}
		// n - 1 rounds, matching getRundenzahl: 5 teams give 5 rounds, 6 teams give 5.
		for (int runde = 1; runde < n; runde++) {
			// Example with 3 boards per round: round 2 plays boards 4 to 6.
			List<Integer> boards = IntStream.rangeClosed((runde - 1) * boardsProRunde + 1, runde * boardsProRunde).boxed().toList();
			int match = 0;
			for (int i = 0; i < n / 2; i++) {
				// Slot i meets the mirrored slot n - 1 - i.
				Integer a = kreis.get(i), b = kreis.get(n - 1 - i);
				if (a == null || b == null) {
					// The bye is skipped without advancing the match counter, so the tables of a
					// round stay contiguous.
					continue;
				}
				// Das feste Team wechselt jede Runde zwischen Heim und Gast.
				boolean tausch = i == 0 && runde % 2 == 0;
				int home = team(tausch ? b : a), visiting = team(tausch ? a : b);
				// Match m (from 0) takes tables offset + 2m + 1 and offset + 2m + 2. Example with
				// offset 10: the second match plays at tables 13 and 14.
				int tisch = tischOffset + 2 * match++ + 1;
				begegnungen.add(new Begegnung(runde, tisch, 100 + home, 200 + visiting, abteilung, boards));
				begegnungen.add(new Begegnung(runde, tisch + 1, 100 + visiting, 200 + home, abteilung, boards));
			}
			// Slot 0 stays fixed while the last slot moves to position 1 and the rest shift one
			// step. Example with n = 4: [A, B, C, D] becomes [A, D, B, C].
			kreis.add(1, kreis.remove(n - 1));
		}
		return begegnungen;
	}

	private int team(int startnummer) {
		return zuordnung.getOrDefault(startnummer, startnummer);
	}

	@Override
	public ClubTeamAbteilungMovement clone() {
		try {
			// A shallow copy: the ints are final and the map is shared, which this class only ever
			// replaces, never changes.
			return (ClubTeamAbteilungMovement) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
