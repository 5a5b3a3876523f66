/*
 * Maps pair and team score methods to empty elements whose Typ attribute is the simple class name,
 * plus the flag that ImpsScoreMethode or ButlerScoreMethode carries. It rebuilds the methods from
 * the StateMaps that paarFactory and teamFactory read. The two known pair types are built with
 * their flag; any other name is loaded reflectively from the package of the base class and must
 * have a no-argument constructor.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

/**
 * Die Scoremethoden eines Turniers oder einer Gruppe: <code>&lt;Scoremethode Typ="ImpsScoreMethode"
 * Normiert="true"/&gt;</code> und <code>&lt;Team-Scoremethode Typ="..."/&gt;</code>. Der Typ ist der Klassenname
 * der Methode in ihrem Paket.
 */
final class ScoreMethodeXML {

	static final String SCOREMETHODE = "Scoremethode", TEAM_SCOREMETHODE = "Team-Scoremethode", TYP = "Typ",
			NORMIERT = "Normiert", STREICHRESULTATE = "Streichresultate";

	private ScoreMethodeXML() {
	}

	static void writeXML(XMLCodeGenerator cg, PaarScoreMethode methode) {
		// A flag is written only when true, because wennWahr yields null otherwise and attr drops
		// null values. Normiert appears only for Imps and Streichresultate only for Butler.
		TurnierXML.element(cg, SCOREMETHODE, TYP, methode.getClass().getSimpleName(),
				NORMIERT, methode instanceof ImpsScoreMethode imps ? TurnierXML.wennWahr(imps.isNormiert()) : null,
				STREICHRESULTATE, methode instanceof ButlerScoreMethode butler ? TurnierXML.wennWahr(butler.isStreichResultate()) : null);
	}

	static void writeXML(XMLCodeGenerator cg, TeamScoreMethode methode) {
		TurnierXML.element(cg, TEAM_SCOREMETHODE, TYP, methode.getClass().getSimpleName());
	}

	static StateMapXMLFactory paarFactory() {
		return TurnierXML.daten(SCOREMETHODE, TYP, NORMIERT, STREICHRESULTATE);
	}

	static StateMapXMLFactory teamFactory() {
		return TurnierXML.daten(TEAM_SCOREMETHODE, TYP);
	}

	/** Die gelesene Methode, oder <code>null</code>, wenn keine geschrieben ist. */
	static PaarScoreMethode paarMethode(StateMap map) {
		// Without a Scoremethode element there is no entry, so null is returned; a team
		// tournament, which writes only its team method, reads back null here.
		StateMap m = (StateMap) map.getState(SCOREMETHODE);
		if (m == null)
			return null;
		return switch (TurnierXML.s(m, TYP)) {
			case "ImpsScoreMethode" -> new ImpsScoreMethode(TurnierXML.b(m, NORMIERT));
			case "ButlerScoreMethode" -> new ButlerScoreMethode(TurnierXML.b(m, STREICHRESULTATE));
			// Flags such as Normiert are not used for the types built here.
			default -> erzeuge(PaarScoreMethode.class, TurnierXML.s(m, TYP));
		};
	}

	static TeamScoreMethode teamMethode(StateMap map) {
		StateMap m = (StateMap) map.getState(TEAM_SCOREMETHODE);
		return m != null ? erzeuge(TeamScoreMethode.class, TurnierXML.s(m, TYP)) : null;
	}

	/** Eine Methode ohne Einstellungen aus dem Paket ihrer Basisklasse. */
	private static <T> T erzeuge(Class<T> basis, String typ) {
		try {
			// Passing false loads the class without running its static initializers before
			// instantiation. A class outside the base type's hierarchy is rejected before any
			// instance is created.
			Class<?> c = Class.forName(basis.getPackageName() + "." + typ, false, basis.getClassLoader());
			if (!basis.isAssignableFrom(c))
				throw new IllegalArgumentException(typ);
			return basis.cast(c.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			// A missing class, a missing no-argument constructor or a constructor that throws all
			// surface as IllegalArgumentException naming the type.
			throw new IllegalArgumentException(typ, e);
		}
	}
}
