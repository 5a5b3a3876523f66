/*
 * Loads one pair section family from a movement file: the constructor runs the inner Leser, which
 * writes name, ID, axis flag and a map from table count to schema straight into the family's
 * fields, shows a read failure to the user, and then drops every schema whose trial movement fails
 * validation. Movements, the table range and the round limits all come from the schemas that
 * remain. A file that cannot be read at all yields a family without schemata, which hasSchemata
 * reveals.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.movement.paar.SchemaPaarMovement.SchemaPaarMovementException;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/**
 * Pair movements read from a movement file (.r7m), one schema per table count:
 *
 * <pre>
 * &lt;Schema-Paar-Movement&gt;
 *   &lt;ID&gt;...&lt;/ID&gt; &lt;Name&gt;...&lt;/Name&gt; &lt;Zweiachsig/&gt;
 *   &lt;Schema&gt;&lt;Tische&gt;4&lt;/Tische&gt;&lt;Runden&gt;7&lt;/Runden&gt;
 *     1 1 8 1 1      (round table N/S E/W boardset, one encounter per line)
 *   &lt;/Schema&gt;
 * &lt;/Schema-Paar-Movement&gt;
 * </pre>
 *
 * Runden (the regular round count) may be left out; ID defaults to the name, the name to the
 * file name. A file that cannot be read (e.g. cut off) is refused with a message, as a faulty
 * schema is; a family left without schemas is not offered.
 */
public class SchemaPaarMovementFamilie extends PaarEinzelMovementFamilie<SchemaPaarMovement, SchemaPaarMovementFamilie> {

	/**
	 * Element names of the file format, used by Leser and its nested schema reader.
	 */
	static final String ROOT = "Schema-Paar-Movement";
	static final String ID = "ID";
	static final String NAME = "Name";
	static final String ZWEIACHSIG = "Zweiachsig";
	static final String SCHEMA = "Schema";
	static final String TISCHE = "Tische";
	static final String RUNDEN = "Runden";

	private final boolean installiert;
	private final boolean auswaehlbar;
	private String name;
	private String id;
	private boolean zweiachsig;
	/**
	 * Sorted by table count, so the first and last keys give the table range.
	 */
	private final TreeMap<Integer, MovementSchema> schemata = new TreeMap<>();

	/**
	 * @param installiert the file comes with the program
	 * @param auswaehlbar the family is offered for selection (not only used by other movements)
	 */
	public SchemaPaarMovementFamilie(File file, boolean installiert, boolean auswaehlbar) {
		this.installiert = installiert;
		this.auswaehlbar = auswaehlbar;
		// Default name: the file name without a trailing .r7m; a Name element replaces it.
		name = file.getName().replaceFirst("\\.r7m$", "");
		try {
			// Any exception while reading is shown to the user and construction carries on, so the
			// family may be left with few or no schemata.
			new Leser().buildFromFile(file);
		} catch (Exception e) {
			PelmeTra.showError(file.getName() + ":\n" + e.getMessage());
		}
		// The ID falls back to the name, which may itself be the file name.
		if (id == null)
			id = name;
		// A schema with a fault is refused with the movement's message and not offered.
		schemata.entrySet().removeIf(e -> {
			try {
				// Each schema is tried by building a movement from it; removeIf on the entry set
				// takes a failing schema out of schemata.
				new SchemaPaarMovement(this, e.getKey(), zweiachsig, e.getValue()).validate();
				return false;
			} catch (SchemaPaarMovementException ex) {
				PelmeTra.showError(file.getName() + ":\n" + ex.getMessage());
				return true;
			}
		});
	}

	/**
	 * Reads the file's values into this family.
	 */
	private class Leser extends XMLFactory<Object> {

		Leser() {
			super(ROOT);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Object getResult(StateMap map, String text, Object parent) {
			// The name changes only when the element is present; the ID is taken as it is and may
			// be null, which the constructor fills in afterwards.
			if (map.containsKey(NAME))
				name = (String) map.getState(NAME);
			id = (String) map.getState(ID);
			// Zweiachsig is a flag: its presence alone sets two axes.
			zweiachsig = map.containsKey(ZWEIACHSIG);
			// Each Schema element arrives as a pair of table count and parsed schema; a later
			// schema for the same table count replaces the earlier one.
			for (Object o : (List<Object>) map.getOrDefault(SCHEMA, List.of())) {
				Object[] schema = (Object[]) o;
				schemata.put((Integer) schema[0], (MovementSchema) schema[1]);
			}
			return null;
		}

		@Override
		protected void init() {
			tag(ID);
			tag(NAME);
			tag(ZWEIACHSIG);
			tagMulti(new XMLFactory<Object[]>(SCHEMA) {
				@Override
				protected Object[] getResult(StateMap map, String text, Object parent) {
					// Runden may be left out, in which case 0 is passed to MovementSchema.parse.
					Integer runden = (Integer) map.getState(RUNDEN);
					return new Object[] { map.getState(TISCHE), MovementSchema.parse(text, runden == null ? 0 : runden) };
				}

				@Override
				protected void init() {
					// Both values are converted to Integer, which the casts to Integer in
					// getResult rely on.
					tagConvert(TISCHE, intConverter);
					tagConvert(RUNDEN, intConverter);
				}
			});
		}
	}

	public boolean hasSchemata() {
		return !schemata.isEmpty();
	}

	public boolean isInstalliert() {
		return installiert;
	}

	public boolean isAuswaehlbar() {
		return auswaehlbar;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getID() {
		return id;
	}

	/**
	 * The movement for this table count, playing the first runden rounds (all for 0), or null if
	 * the file has no schema for it.
	 */
	public SchemaPaarMovement getMovement(int tische, int runden) {
		// Only an exact table count matches; there is no nearest schema.
		MovementSchema schema = schemata.get(tische);
		if (schema == null)
			return null;
		SchemaPaarMovement movement = new SchemaPaarMovement(this, tische, zweiachsig, schema);
		// The rounds are cut only when runden is positive and below the regular count. Example
		// with 7 regular rounds: 5 makes round 5 the last, while 0 or 9 leaves all 7.
		if (runden > 0 && runden < schema.getRegulaereRundenzahl())
			movement.setLetzteRunde(runden);
		return movement;
	}

	@Override
	public SchemaPaarMovement createMovement(int tische, int runden) {
		return getMovement(tische, runden);
	}

	@Override
	public int getMaxRunden(int tische) {
		MovementSchema schema = schemata.get(tische);
		// 0 for a table count without a schema, including one dropped in validation.
		return schema == null ? 0 : schema.getRegulaereRundenzahl();
	}

	@Override
	public int getMinTische() {
		// 1 when no schema is left, for both minimum and maximum.
		return schemata.isEmpty() ? 1 : schemata.firstKey();
	}

	@Override
	public int getMaxTische() {
		return schemata.isEmpty() ? 1 : schemata.lastKey();
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<SchemaPaarMovement, SchemaPaarMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}
}
