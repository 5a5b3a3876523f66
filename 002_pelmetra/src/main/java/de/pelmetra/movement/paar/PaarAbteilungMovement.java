/*
 * Holds a pair section's settings and turns the subclass's schema encounters into concrete
 * encounters. Only schema rounds from ersteRunde to getLetzteRunde are kept, and they are
 * renumbered from 1. The table offset is added, and pairs become start numbers and then
 * participant numbers through the Zuordnung. Board sets are expanded to board numbers. The
 * settings are mutable fields read again on every call, so results reflect the last setters
 * called. The Durchgang movement supplies the offsets. clone copies the board-set list; the other
 * fields are primitives or an immutable map.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.NichtTeamAbteilungMovement;
import de.pelmetra.movement.SchemaBegegnung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The movement of one pair section. Its schema encounters use schema numbers: pairs 1..n axis
 * by axis, tables from 1, rounds from 1. The concrete encounters play the schema rounds
 * ersteRunde..letzteRunde as rounds 1.., add the table offset, turn schema pairs into start
 * numbers (first axis 1.., further axes 101.., each plus the section's offsets) and those into
 * participant numbers through the Zuordnung. Board set s holds boardsProRunde boards; the sets
 * follow each other from minBoardnummer on, in the order given by setBoardsaetze.
 */
public abstract class PaarAbteilungMovement implements NichtTeamAbteilungMovement {

	private final PaarEinzelMovementFamilie<?, ?> movementFamilie;
	private final int tische;
	private int abteilung;
	/**
	 * Rounds before ersteRunde are dropped, and ersteRunde itself is played as round 1.
	 */
	private int ersteRunde = 1;
	/**
	 * 0 stands for the last regular round.
	 */
	private int letzteRunde;
	private int boardsProRunde = 2;
	private int minBoardnummer = 1;
	private List<Integer> boardsaetze;
	private int tischOffset;
	private int paarOffset;
	private int paarOffsetWeitereAchsen;
	/**
	 * Maps start numbers to participant numbers. A start number missing from the map is used
	 * unchanged.
	 */
	private Map<Integer, Integer> zuordnung = Map.of();

	protected PaarAbteilungMovement(PaarEinzelMovementFamilie<?, ?> movementFamilie, int tische) {
		this.movementFamilie = movementFamilie;
		this.tische = tische;
	}

	public abstract int getRegulaereRundenzahl();

	/**
	 * The number of pairs of each axis. Pairs are numbered axis by axis.
	 */
	public abstract int[] getAchsen();

	public abstract List<? extends SchemaBegegnung> getSchemaBegegnungen();

	public PaarEinzelMovementFamilie<?, ?> getMovementFamilie() {
		return movementFamilie;
	}

	public String getName() {
		return movementFamilie.getName() + " (" + tische + ")";
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int getTischzahl() {
		return tische;
	}

	@Override
	public int getAbteilung() {
		return abteilung;
	}

	public void setAbteilung(int abteilung) {
		this.abteilung = abteilung;
	}

	public int getErsteRunde() {
		return ersteRunde;
	}

	public void setErsteRunde(int ersteRunde) {
		this.ersteRunde = ersteRunde;
	}

	public int getLetzteRunde() {
		// Example: a Howell for 4 tables with letzteRunde 0 ends at schema round 7.
		return letzteRunde > 0 ? letzteRunde : getRegulaereRundenzahl();
	}

	public void setLetzteRunde(int letzteRunde) {
		this.letzteRunde = letzteRunde;
	}

	@Override
	public int getRundenzahl() {
		// Example: ersteRunde 3 and last round 7 give 5 rounds. An ersteRunde after the last round
		// gives zero or a negative count.
		return getLetzteRunde() - ersteRunde + 1;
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

	/**
	 * For each board set (from 1) the position of its boards in the board order (from 1); null
	 * keeps the sets in their own order.
	 */
	public List<Integer> getBoardsaetze() {
		return boardsaetze;
	}

	public void setBoardsaetze(List<Integer> boardsaetze) {
		// Copied so that later changes to the caller's list do not move the boards.
		this.boardsaetze = boardsaetze == null ? null : new ArrayList<>(boardsaetze);
	}

	@Override
	public int getTischOffset() {
		return tischOffset;
	}

	/**
	 * Set by the Durchgang movement from the sections before this one.
	 */
	void setOffsets(int tischOffset, int paarOffset, int paarOffsetWeitereAchsen) {
		this.tischOffset = tischOffset;
		this.paarOffset = paarOffset;
		this.paarOffsetWeitereAchsen = paarOffsetWeitereAchsen;
	}

	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		// Map.copyOf makes an unmodifiable copy and throws NullPointerException for null keys or
		// values.
		this.zuordnung = zuordnung == null ? Map.of() : Map.copyOf(zuordnung);
	}

	public int getAnzahlPaare() {
		int n = 0;
		for (int a : getAchsen())
			n += a;
		return n;
	}

	/**
	 * Pairs of the first axis beyond this section's offsets.
	 */
	int getAnzahlPaareErsteAchse() {
		// With one axis all pairs count as the first axis, so none of them gets a number from 101
		// on.
		return getAchsen().length > 1 ? getAchsen()[0] : getAnzahlPaare();
	}

	public int getMaxBoardsatz() {
		// Returns 0 when the schema is empty.
		return getSchemaBegegnungen().stream().mapToInt(SchemaBegegnung::getBoardsatz).max().orElse(0);
	}

	/**
	 * Tables at which one pair sits in every round the table is used.
	 */
	public Set<Integer> getStationaereTische() {
		// Counts schema encounters per table over all schema rounds, not only the played ones.
		Map<Integer, Set<Integer>> paare = new HashMap<>();
		Map<Integer, Integer> runden = new HashMap<>();
		for (SchemaBegegnung b : getSchemaBegegnungen()) {
			runden.merge(b.getTisch(), 1, Integer::sum);
			paare.computeIfAbsent(b.getTisch(), t -> new TreeSet<>());
		}
		Set<Integer> stationaer = new TreeSet<>();
		for (int tisch : runden.keySet()) {
			// A table is stationary if some pair appears in every one of its encounters. Each pair
			// is checked by streaming the whole schema again, so the cost grows as tables × pairs
			// × encounters.
			for (int paar = 1; paar <= getAnzahlPaare(); paar++) {
				final int p = paar;
				if (getSchemaBegegnungen().stream().filter(b -> b.getTisch() == tisch
						&& (b.getNordSued() == p || b.getOstWest() == p)).count() == runden.get(tisch))
					stationaer.add(tisch);
			}
		}
		return stationaer;
	}

	/**
	 * Two fields: there are several axes and every pair keeps its direction in all rounds played.
	 */
	public boolean isMitchellMode() {
		// A single axis, as in a Howell, is never reported as two fields.
		if (getAchsen().length < 2)
			return false;
		Map<Integer, Boolean> nordSued = new HashMap<>();
		for (SchemaBegegnung b : gespielteSchemaBegegnungen()) {
			// put returns the pair's earlier side, true for North/South and false for East/West.
			// Finding a pair on the other side ends the check.
			if (Boolean.FALSE.equals(nordSued.put(b.getNordSued(), true))
					|| Boolean.TRUE.equals(nordSued.put(b.getOstWest(), false)))
				return false;
		}
		return true;
	}

	/**
	 * Participant numbers of the pairs that sit North/South in every round played.
	 */
	public Set<Integer> getNordSuedPaarnummern() {
		Set<Integer> ns = new TreeSet<>();
		Set<Integer> ow = new TreeSet<>();
		for (SchemaBegegnung b : gespielteSchemaBegegnungen()) {
			ns.add(paarnummer(b.getNordSued()));
			ow.add(paarnummer(b.getOstWest()));
		}
		// A pair that sits East/West in any played round is removed, so pairs that change sides
		// are not returned.
		ns.removeAll(ow);
		return ns;
	}

	private List<SchemaBegegnung> gespielteSchemaBegegnungen() {
		List<SchemaBegegnung> result = new ArrayList<>();
		for (SchemaBegegnung b : getSchemaBegegnungen())
			if (b.getRunde() >= ersteRunde && b.getRunde() <= getLetzteRunde())
				result.add(b);
		return result;
	}

	/**
	 * The start number of a schema pair.
	 */
	public int startnummer(int schemaPaar) {
		int ersteAchse = getAnzahlPaareErsteAchse();
		// Example with a first axis of 8 pairs, paarOffset 10 and paarOffsetWeitereAchsen 4:
		// schema pair 3 becomes 13, and schema pair 9 becomes 100+4+1 = 105.
		return schemaPaar <= ersteAchse ? paarOffset + schemaPaar
				: 100 + paarOffsetWeitereAchsen + schemaPaar - ersteAchse;
	}

	private int paarnummer(int schemaPaar) {
		int nr = startnummer(schemaPaar);
		return zuordnung.getOrDefault(nr, nr);
	}

	public List<Integer> getStartnummern() {
		List<Integer> result = new ArrayList<>();
		for (int p = 1; p <= getAnzahlPaare(); p++)
			result.add(startnummer(p));
		return result;
	}

	@Override
	public List<Integer> getPaarnummern() {
		List<Integer> result = new ArrayList<>();
		for (int p = 1; p <= getAnzahlPaare(); p++)
			result.add(paarnummer(p));
		return result;
	}

	public List<Integer> getBoardnummern(int boardsatz) {
		// The position comes from boardsaetze when the list covers the set; otherwise the set
		// number is used. Example with boardsProRunde 3, minBoardnummer 1 and set 2 at position 4:
		// boards 10, 11, 12.
		int position = boardsaetze != null && boardsatz <= boardsaetze.size() ? boardsaetze.get(boardsatz - 1) : boardsatz;
		List<Integer> boards = new ArrayList<>();
		for (int i = 0; i < boardsProRunde; i++)
			boards.add(minBoardnummer + (position - 1) * boardsProRunde + i);
		return boards;
	}

	@Override
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> result = new ArrayList<>();
		for (SchemaBegegnung b : gespielteSchemaBegegnungen())
			result.add(new Begegnung(b.getRunde() - ersteRunde + 1, b.getTisch() + tischOffset,
					paarnummer(b.getNordSued()), paarnummer(b.getOstWest()), abteilung,
					getBoardnummern(b.getBoardsatz())));
		// Sorted by round and then by table, whatever order the schema was built in.
		result.sort((a, b) -> a.getRunde() != b.getRunde() ? a.getRunde() - b.getRunde() : a.getTisch() - b.getTisch());
		return result;
	}

	public PaarDurchgangMovement createDurchgangMovement() {
		return new PaarDurchgangMovement(this);
	}

	@Override
	public PaarAbteilungMovement clone() {
		try {
			PaarAbteilungMovement m = (PaarAbteilungMovement) super.clone();
			// getBoardsaetze hands out the list itself, so the clone gets its own copy and a
			// change through one movement does not reach the other.
			m.boardsaetze = boardsaetze == null ? null : new ArrayList<>(boardsaetze);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
