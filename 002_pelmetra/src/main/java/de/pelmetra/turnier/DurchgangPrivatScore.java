/*
 * Bundles one pair's result of a session. The pairings are copied once at construction, while
 * scores are not stored: getWertung looks them up on each pairing's board by the pair number, so
 * they follow later changes to the board.
 */
package de.pelmetra.turnier;

import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;

import java.util.List;

/**
 * A pair's personal result of a session: its pairings, the score of each, and its session
 * result (null while the pair has none).
 */
public class DurchgangPrivatScore {

	private final Durchgang durchgang;
	private final int paarnummer;
	private final List<Paarung> paarungen;
	private final NichtTeamDurchgangErgebnis.Ergebnis ergebnis;

	public DurchgangPrivatScore(Durchgang durchgang, int paarnummer, List<Paarung> paarungen,
			NichtTeamDurchgangErgebnis.Ergebnis ergebnis) {
		this.durchgang = durchgang;
		this.paarnummer = paarnummer;
		// List.copyOf makes an unmodifiable copy and throws on a null list or a null element.
		this.paarungen = List.copyOf(paarungen);
		this.ergebnis = ergebnis;
	}

	public Durchgang getDurchgang() {
		return durchgang;
	}

	public int getPaarnummer() {
		return paarnummer;
	}

	/** By round, then board number. */
	public List<Paarung> getPaarungen() {
		return paarungen;
	}

	/** The pair's score on the board of this pairing, or null while it has none. */
	public Wertung getWertung(Paarung paarung) {
		return paarung.getBoard().getPaarErgebnis().get(paarnummer);
	}

	public NichtTeamDurchgangErgebnis.Ergebnis getErgebnis() {
		return ergebnis;
	}
}
