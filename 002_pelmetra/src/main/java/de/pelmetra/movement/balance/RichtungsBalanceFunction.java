package de.pelmetra.movement.balance;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.MitchellMovement;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;

/**
 * Rates how evenly each pair sits North/South and East/West in the rounds played:
 * 1 / (1 + sum over all pairs of |rounds N/S - rounds E/W|). Pairs of the two fields of a
 * Mitchell count as balanced.
 */
public class RichtungsBalanceFunction implements MovementBalanceFunction {

	@Override
	public double getBalance(RoverAbteilungMovement movement) {
		int[] differenz = new int[movement.getAnzahlPaare() + 1];
		for (SchemaBegegnung b : movement.getSchemaBegegnungen()) {
			if (b.getRunde() < movement.getErsteRunde() || b.getRunde() > movement.getLetzteRunde())
				continue;
			differenz[b.getNordSued()]++;
			differenz[b.getOstWest()]--;
		}
		PaarAbteilungMovement root = movement.getRootMovement();
		int feldpaare = root instanceof MitchellMovement || root.isMitchellMode() ? root.getAnzahlPaare() : 0;
		int summe = 0;
		for (int p = feldpaare + 1; p < differenz.length; p++)
			summe += Math.abs(differenz[p]);
		return 1.0 / (1 + summe);
	}
}
