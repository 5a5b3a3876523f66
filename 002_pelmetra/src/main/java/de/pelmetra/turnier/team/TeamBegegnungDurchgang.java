/*
 * Builds the team matches of a Begegnung-based session from its movement. After the base setup,
 * initBoardserien groups the movement's Begegnungen by the two teams involved, splits each group
 * into open and closed room, and hands it to a new BegegnungMatch. clearLineUps later walks those
 * matches' segments for a range of rounds and fires a single change event.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.TeamBegegnungDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Team-Durchgang aus den festen Begegnungen seines Movements, alle Boards in einer Boardserie. Je
 * zwei Teams, die sich begegnen, bilden ein {@link BegegnungMatch}: Heimteam ist das Nord/Süd-Team
 * der ersten Begegnung; seine Begegnungen als Nord/Süd sind der Open Room, die der Gäste als
 * Nord/Süd der Closed Room.
 *
 * @param <A> Abteilungs-Movement
 * @param <D> Durchgangs-Movement
 */
public abstract class TeamBegegnungDurchgang<A, D extends TeamBegegnungDurchgangMovement<A>> extends AbstractTeamDurchgang<D>
		implements BegegnungDurchgang {

	protected TeamBegegnungDurchgang(Class<D> durchgangMovementClass, TeamturnierGruppe gruppe) {
		super(durchgangMovementClass, gruppe);
	}

	@Override
	public D getMovement() {
		return super.getMovement();
	}

	@Override
	public Boardserie getBoardserie() {
		return getBoardserie(new DurchgangsBoardserienScope());
	}

	@Override
	protected void initBoardserien() {
		super.initBoardserien();
		Map<Pair<Integer, Integer>, List<Begegnung>> begegnungen = new LinkedHashMap<>();
		for (Begegnung b : getMovement().getBegegnungen()) {
			// Team numbers are the last two digits of the pair numbers. The key is ordered low to
			// high, so 103 vs 205 and 105 vs 203 both land under (3, 5), and the LinkedHashMap
			// keeps the movement's order.
			int t1 = b.getNordSued() % 100, t2 = b.getOstWest() % 100;
			begegnungen.computeIfAbsent(new Pair<>(Math.min(t1, t2), Math.max(t1, t2)), k -> new ArrayList<>()).add(b);
		}
		for (List<Begegnung> liste : begegnungen.values()) {
			// The first Begegnung of each group fixes home and visiting team, so in the example
			// above team 3 is home.
			int home = liste.get(0).getNordSued() % 100, visiting = liste.get(0).getOstWest() % 100;
			List<Begegnung> open = liste.stream().filter(b -> b.getNordSued() % 100 == home).toList();
			List<Begegnung> closed = liste.stream().filter(b -> b.getNordSued() % 100 == visiting).toList();
			// Two teams that never meet with the visiting team as North/South get no match.
			if (!closed.isEmpty()) {
				new BegegnungMatch(this, home, visiting, open, closed);
			}
		}
	}

	/** Setzt die Aufstellungen der Segmente im Rundenbereich auf die Paare des Movements zurück. */
	public void clearLineUps(int abRunde, int bisRunde) {
		for (Match match : getMatches()) {
			for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
				// Only BegegnungMatch segments whose round lies inside the inclusive range are
				// touched; other segment types are skipped.
				if (match.getSegment(i) instanceof BegegnungMatch.BegegnungMatchSegment seg
						&& seg.getRunde() >= abRunde && seg.getRunde() <= bisRunde) {
					Pair<Begegnung, Begegnung> b = seg.getBegegnungen();
					seg.setBegegnungen(b.first(), b.second());
				}
			}
		}
		// Fires one change event after the whole loop rather than one per segment.
		fireErgebnisGeaendert();
	}
}
