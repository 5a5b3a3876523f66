/*
 * Describes a pair or individual Durchgang as section movements indexed from 0. Each section's
 * Abteilung takes its table count and table offset from its movement and a default name from its
 * number.
 */
package de.pelmetra.movement;

/**
 * The movement of a pair or individual Durchgang, made of section movements.
 */
public interface NichtTeamDurchgangMovement extends BegegnungDurchgangMovement {

	NichtTeamAbteilungMovement getAbteilungMovement(int abteilung);

	@Override
	default Abteilung getAbteilung(int abteilung) {
		NichtTeamAbteilungMovement m = getAbteilungMovement(abteilung);
		return Abteilung.of(abteilung, Abteilung.getDefaultName(abteilung), m.getTischzahl(), m.getTischOffset());
	}

	@Override
	NichtTeamDurchgangMovement clone();
}
