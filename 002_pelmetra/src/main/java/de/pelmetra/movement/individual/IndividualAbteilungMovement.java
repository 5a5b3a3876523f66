/*
 * Maps one individual section's schema encounters to real encounters. Schema players become start
 * numbers, then participant numbers through the Zuordnung. Board sets become runs of board
 * numbers, and tables are shifted by the section's offset. Subclasses supply the schema encounters
 * and the regular round count. The owning Durchgang movement sets the section number, table
 * offset, start numbers and Zuordnung when it adds the section.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.NichtTeamAbteilungMovement;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The movement of one individual section. Schema player i plays under start number
 * getStartnummern().get(i - 1) (null: the seat is empty) and that under its participant number
 * from the Zuordnung. Board sets and rounds are turned into boards and rounds as for pairs.
 */
public abstract class IndividualAbteilungMovement implements NichtTeamAbteilungMovement {

	private final SchemaIndividualMovementFamilie movementFamilie;
	private final int anzahlStarter;
	private int abteilung;
	private int tischOffset;
	/**
	 * 0 means no limit; getLetzteRunde then falls back to the regular round count.
	 */
	private int letzteRunde;
	private int boardsProRunde = 2;
	private int minBoardnummer = 1;
	/**
	 * null until set; getStartnummern then numbers the schema players 1 to anzahlStarter.
	 */
	private List<Integer> startnummern;
	/**
	 * Maps start number to participant number; a start number without an entry keeps its own
	 * value.
	 */
	private Map<Integer, Integer> zuordnung = Map.of();

	protected IndividualAbteilungMovement(SchemaIndividualMovementFamilie movementFamilie, int anzahlStarter) {
		this.movementFamilie = movementFamilie;
		this.anzahlStarter = anzahlStarter;
	}

	public abstract int getRegulaereRundenzahl();

	public abstract List<SchemaIndividualBegegnung> getSchemaBegegnungen();

	public SchemaIndividualMovementFamilie getMovementFamilie() {
		return movementFamilie;
	}

	public String getName() {
		return (movementFamilie == null ? "" : movementFamilie.getName()) + " (" + anzahlStarter + ")";
	}

	@Override
	public String toString() {
		return getName();
	}

	public int getAnzahlStarter() {
		return anzahlStarter;
	}

	@Override
	public int getTischzahl() {
		// Integer division: 17 starters give 4 tables.
		return anzahlStarter / 4;
	}

	@Override
	public int getAbteilung() {
		return abteilung;
	}

	@Override
	public int getTischOffset() {
		return tischOffset;
	}

	void setAbteilung(int abteilung, int tischOffset) {
		this.abteilung = abteilung;
		this.tischOffset = tischOffset;
	}

	public int getLetzteRunde() {
		return letzteRunde > 0 ? letzteRunde : getRegulaereRundenzahl();
	}

	public void setLetzteRunde(int letzteRunde) {
		this.letzteRunde = letzteRunde;
	}

	@Override
	public int getRundenzahl() {
		return getLetzteRunde();
	}

	public int getBoardsProRunde() {
		return boardsProRunde;
	}

	public void setBoardsProRunde(int boardsProRunde) {
		this.boardsProRunde = boardsProRunde;
	}

	public int getMinBoardnummer() {
		return minBoardnummer;
	}

	public void setMinBoardnummer(int minBoardnummer) {
		this.minBoardnummer = minBoardnummer;
	}

	public int getMaxBoardsatz() {
		// 0 when there are no schema encounters.
		return getSchemaBegegnungen().stream().mapToInt(SchemaIndividualBegegnung::getBoardsatz).max().orElse(0);
	}

	/**
	 * The start number of each schema player (index = player - 1); null for an empty seat.
	 */
	public List<Integer> getStartnummern() {
		// Once set, the list is returned as a read-only view; otherwise each call builds a new
		// list 1..anzahlStarter.
		if (startnummern != null)
			return Collections.unmodifiableList(startnummern);
		List<Integer> result = new ArrayList<>();
		for (int i = 1; i <= anzahlStarter; i++)
			result.add(i);
		return result;
	}

	void setStartnummern(List<Integer> startnummern) {
		this.startnummern = new ArrayList<>(startnummern);
	}

	void setZuordnung(Map<Integer, Integer> zuordnung) {
		this.zuordnung = zuordnung == null ? Map.of() : Map.copyOf(zuordnung);
	}

	/**
	 * The participant number of a schema player, 0 for an empty seat.
	 */
	private int spielernummer(int spieler) {
		List<Integer> nummern = getStartnummern();
		// Players past the end of the list count as empty seats. Example: start numbers [5, null,
		// 7] with Zuordnung {7=12} give 5, 0, 12 and 0 for players 1 to 4.
		Integer nr = spieler <= nummern.size() ? nummern.get(spieler - 1) : null;
		return nr == null ? 0 : zuordnung.getOrDefault(nr, nr);
	}

	@Override
	public List<Integer> getPaarnummern() {
		TreeSet<Integer> result = new TreeSet<>();
		for (int i = 1; i <= anzahlStarter; i++)
			result.add(spielernummer(i));
		// The TreeSet sorts and merges duplicates; 0 stands for empty seats and is dropped.
		result.remove(0);
		return new ArrayList<>(result);
	}

	@Override
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> result = new ArrayList<>();
		for (SchemaIndividualBegegnung b : getSchemaBegegnungen()) {
			// Rounds after the last round to play are left out.
			if (b.getRunde() > getLetzteRunde())
				continue;
			List<Integer> boards = new ArrayList<>();
			for (int i = 0; i < boardsProRunde; i++)
				boards.add(minBoardnummer + (b.getBoardsatz() - 1) * boardsProRunde + i);
			result.add(new Begegnung(b.getRunde(), b.getTisch() + tischOffset,
					Individualturnier.paarNr(spielernummer(b.getNord()), spielernummer(b.getSued())),
					Individualturnier.paarNr(spielernummer(b.getOst()), spielernummer(b.getWest())), abteilung, boards));
		}
		// Sorted by round, then table, whatever order the schema lists them in.
		result.sort((a, b) -> a.getRunde() != b.getRunde() ? a.getRunde() - b.getRunde() : a.getTisch() - b.getTisch());
		return result;
	}

	@Override
	public IndividualAbteilungMovement clone() {
		try {
			IndividualAbteilungMovement m = (IndividualAbteilungMovement) super.clone();
			// The clone gets its own list of start numbers; the Zuordnung is immutable and shared.
			if (startnummern != null)
				m.startnummern = new ArrayList<>(startnummern);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
