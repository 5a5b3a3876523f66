/*
 * Loads one individual movement file into a name, an ID and a map from player count to schema, and
 * builds section movements from it on demand. getFamilien scans both movement folders and keeps
 * only files that yielded at least one schema. Read errors are shown to the user and leave
 * whatever was read up to then.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.FilenameComparator;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Individual movements read from a movement file, one schema per player count:
 *
 * <pre>
 * &lt;Schema-Individual-Movement&gt;
 *   &lt;ID&gt;...&lt;/ID&gt; &lt;Name&gt;...&lt;/Name&gt;
 *   &lt;Schema&gt;&lt;Spieler&gt;16&lt;/Spieler&gt;&lt;Runden&gt;15&lt;/Runden&gt;
 *     1 1 16 1 2 3 1      (round table N S E W boardset, one encounter per line)
 *   &lt;/Schema&gt;
 * &lt;/Schema-Individual-Movement&gt;
 * </pre>
 *
 * A file that cannot be read (e.g. cut off) is refused with a message and not offered.
 */
public class SchemaIndividualMovementFamilie {

	static final String ROOT = "Schema-Individual-Movement";

	private String name;
	private String id;
	private final TreeMap<Integer, IndividualMovementSchema> schemata = new TreeMap<>();

	public SchemaIndividualMovementFamilie(File file) {
		// The default name is the file name without the .r7m ending; a Name element replaces it.
		name = file.getName().replaceFirst("\\.r7m$", "");
		try {
			new XMLFactory<Object>(ROOT) {
				@Override
				@SuppressWarnings("unchecked")
				protected Object getResult(StateMap map, String text, Object parent) {
					if (map.containsKey("Name"))
						name = (String) map.getState("Name");
					id = (String) map.getState("ID");
					for (Object o : (List<Object>) map.getOrDefault("Schema", List.of())) {
						Object[] schema = (Object[]) o;
						// Keyed by player count; a second schema for the same count replaces the
						// first.
						schemata.put((Integer) schema[0], (IndividualMovementSchema) schema[1]);
					}
					return null;
				}

				@Override
				protected void init() {
					tag("ID");
					tag("Name");
					tagMulti(new XMLFactory<Object[]>("Schema") {
						@Override
						protected Object[] getResult(StateMap map, String text, Object parent) {
							// A schema without Runden gets regular round count 0.
							Integer runden = (Integer) map.getState("Runden");
							return new Object[] { map.getState("Spieler"),
									IndividualMovementSchema.parse(text, runden == null ? 0 : runden) };
						}

						@Override
						protected void init() {
							tagConvert("Spieler", intConverter);
							tagConvert("Runden", intConverter);
						}
					});
				}
			}.buildFromFile(file);
		} catch (Exception e) {
			PelmeTra.showError(file.getName() + ":\n" + e.getMessage());
		}
		// Without an ID element the name serves as the ID, also after a read error.
		if (id == null)
			id = name;
	}

	/**
	 * The families of the movement files (*.r7m) in the folders "Individual" of the installed
	 * movements and of the movement directory, each folder sorted by file name.
	 */
	public static List<SchemaIndividualMovementFamilie> getFamilien() {
		List<SchemaIndividualMovementFamilie> familien = new ArrayList<>();
		// Installed movements come first, then those of the movement directory.
		for (File dir : new File[] { new File(PelmeTra.getInstMovementDir(), "Individual"),
				new File(PelmeTra.getMovementDir(), "Individual") }) {
			// listFiles returns null for a missing folder, which is then skipped.
			File[] files = dir.listFiles((d, n) -> n.endsWith(".r7m"));
			if (files != null) {
				Arrays.sort(files, new FilenameComparator());
				for (File file : files) {
					SchemaIndividualMovementFamilie familie = new SchemaIndividualMovementFamilie(file);
					// Files that failed to read or hold no schema have no schemata and are not
					// offered.
					if (!familie.schemata.isEmpty())
						familien.add(familie);
				}
			}
		}
		return familien;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The movement for this player count, playing the first runden rounds (all for 0), or null if
	 * the file has no schema for it.
	 */
	public SchemaIndividualMovement getMovement(int anzSpieler, int runden) {
		IndividualMovementSchema schema = schemata.get(anzSpieler);
		if (schema == null)
			return null;
		SchemaIndividualMovement movement = new SchemaIndividualMovement(this, anzSpieler, schema);
		// A limit is set only when it lies strictly between 0 and the regular count. With 15
		// regular rounds, 10 plays rounds 1 to 10, while 0 or 20 set no limit.
		if (runden > 0 && runden < schema.getRegulaereRundenzahl())
			movement.setLetzteRunde(runden);
		return movement;
	}
}
