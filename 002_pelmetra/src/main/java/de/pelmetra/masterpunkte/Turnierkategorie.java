package de.pelmetra.masterpunkte;

/**
 * Kategorie eines Turniers in einem Masterpunktsystem (z.B. Clubturnier); toString ist ihre Bezeichnung.
 */
public interface Turnierkategorie {
}
