/*
 * Only the start number is needed from every kind of participant.
 */
package de.pelmetra.turnier;

/**
 * A participant of a group (pair, individual player or team) with its start number.
 */
public interface Teilnehmer {

	int getNummer();
}
