/*
 * Defines what every team session movement provides: boards per segment, a factory for the
 * matching session object, a start-number-to-team mapping, and a clone of its own type.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.Map;

/**
 * Das Movement eines Team-Durchgangs; die Tischzahl ist die Teamzahl.
 */
public interface TeamDurchgangMovement extends DurchgangMovement {

	int getBoardsProSegment();

	/** Erzeugt den zum Movement passenden Durchgang. */
	TeamDurchgang createDurchgang(TeamturnierGruppe gruppe);

	/** Ordnet den Startnummern die Teamnummern zu; fehlende bleiben. */
	void setZuordnung(Map<Integer, Integer> zuordnung);

	@Override
	TeamDurchgangMovement clone();
}
