/*
 * Per-tournament masterpoint state created by a Masterpunktsystem: a changeable category and a
 * lazily filled cache of group calculators. Subclasses decide in createMPGruppe which groups earn
 * points.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Masterpunktdaten eines Turniers: die Kategorie und je Gruppe die Masterpunktdaten der Gruppe.
 */
public abstract class MPTurnier {

	private final Turnier turnier;
	/**
	 * Not final, so setTurnierkategorie can change the category after creation.
	 */
	private Turnierkategorie turnierkategorie;
	private final Map<Gruppe, MPGruppe> gruppen = new HashMap<>();

	protected MPTurnier(Turnier turnier, Turnierkategorie turnierkategorie) {
		this.turnier = turnier;
		this.turnierkategorie = turnierkategorie;
	}

	public Turnier getTurnier() {
		return turnier;
	}

	public Turnierkategorie getTurnierkategorie() {
		return turnierkategorie;
	}

	public void setTurnierkategorie(Turnierkategorie turnierkategorie) {
		this.turnierkategorie = turnierkategorie;
	}

	/** Die Masterpunktdaten der Gruppe; leer für eine Gruppe, für die es keine Punkte gibt. */
	public Optional<MPGruppe> getMPGruppe(Gruppe gruppe) {
		// computeIfAbsent stores nothing when the factory returns null, so a group without points
		// is asked for again on every call, while a created calculator is reused.
		return Optional.ofNullable(gruppen.computeIfAbsent(gruppe, this::createMPGruppe));
	}

	/** Erzeugt die Masterpunktdaten der Gruppe oder liefert <code>null</code>. */
	protected abstract MPGruppe createMPGruppe(Gruppe gruppe);
}
