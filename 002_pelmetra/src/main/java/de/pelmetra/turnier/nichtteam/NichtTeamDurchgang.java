/*
 * A session of a pair or individual flight that stores corrections per pair number. These
 * corrections are added into that pair's Punktstand each time the standings are built. Adding or
 * removing one calls neuBerechnen, so the standings include the change at once. A pair counts as
 * Ausfall when its flight records it as withdrawn without a score.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.Punktstand;
import de.pelmetra.turnier.AbstractDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Paar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A session of a pair or individual group: all boards in the session's series, corrections kept
 * per pair number.
 */
public abstract class NichtTeamDurchgang extends AbstractDurchgang<NichtTeamDurchgangMovement> {

	/**
	 * One list per pair number, created on the first correction for that number.
	 */
	private final Map<Integer, List<Korrekturpunkte>> korrekturpunkte = new HashMap<>();

	protected NichtTeamDurchgang(NichtTeamGruppe<?, ?> gruppe) {
		super(NichtTeamDurchgangMovement.class, gruppe);
	}

	@Override
	public NichtTeamGruppe<?, ?> getGruppe() {
		return (NichtTeamGruppe<?, ?>) super.getGruppe();
	}

	public Boardserie getBoardserie() {
		return getBoardserie(new DurchgangsBoardserienScope());
	}

	public List<Korrekturpunkte> getKorrekturpunkte(Paar paar) {
		// A pair without corrections gets an empty, unmodifiable list.
		return Collections.unmodifiableList(korrekturpunkte.getOrDefault(paar.getNummer(), List.of()));
	}

	public void addKorrekturpunkte(Paar paar, Korrekturpunkte kp) {
		// Duplicates are kept, so the same correction added twice counts twice.
		korrekturpunkte.computeIfAbsent(paar.getNummer(), nr -> new ArrayList<>()).add(kp);
		neuBerechnen();
	}

	public void removeKorrekturpunkte(Paar paar, Korrekturpunkte kp) {
		List<Korrekturpunkte> liste = korrekturpunkte.get(paar.getNummer());
		// No recalculation when the number has no list or the correction is not in it; remove
		// drops only the first equal entry.
		if (liste != null && liste.remove(kp)) {
			neuBerechnen();
		}
	}

	@Override
	protected Punktstand createPunktstand(int paarnummer) {
		Punktstand stand = super.createPunktstand(paarnummer);
		// Corrections are added afresh each time a Punktstand is built, so this map, not the
		// Punktstand, is what keeps them.
		for (Korrekturpunkte kp : korrekturpunkte.getOrDefault(paarnummer, List.of())) {
			stand.addKorrekturpunkte(kp);
		}
		return stand;
	}

	@Override
	protected boolean isAusfall(Paar paar) {
		return getGruppe().isAusgeschiedenOhneWertung(paar.getNummer());
	}

	@Override
	public void destroy() {
		super.destroy();
		// The corrections are cleared after the superclass has torn down the session.
		korrekturpunkte.clear();
	}
}
