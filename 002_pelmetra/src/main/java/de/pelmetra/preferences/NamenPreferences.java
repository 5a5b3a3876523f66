/*
 * Keeps the name display settings in a preferences node and turns a first name, surname and name
 * affix into display text. Female and Male render the salutation from localized text and are
 * persisted by ordinal. When no ordinal is stored, getFemale and getMale fall back to older string
 * keys. DarstellungModus holds one layout per constant: format builds the text, apply swaps in a
 * related layout for a chosen first-name mode, and getName is the value stored under
 * "darstellung". When that value is missing or unknown, getDarstellungModus reads the older
 * "vornamen" key through Legacy_VornamenModus and maps it by ordinal onto the first layouts.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.Players;

import java.util.Arrays;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

public class NamenPreferences {

	/**
	 * Anrede
	 */
	public enum Female {
		/**
		 * setFemale stores each constant's position, and getFemale's legacy branch hard-codes
		 * SHORT as index 1 and NONE as index 2, so reordering these constants changes the meaning
		 * of stored settings.
		 */
		LONG {
			@Override
			public String toString() {
				return Players.MS();
			}
		},
		SHORT {
			@Override
			public String toString() {
				return Players.MS_ABBREVIATION();
			}
		},
		NONE {
			@Override
			public String toString() {
				return "";
			}
		}
	}

	public enum Male {
		/**
		 * Same ordinal contract as Female: setMale stores the position, and getMale's legacy
		 * branch maps "Hr." to 1 and an empty string to 2.
		 */
		LONG {
			@Override
			public String toString() {
				return Players.MR();
			}
		},
		SHORT {
			@Override
			public String toString() {
				return Players.MR_ABBREVIATION();
			}
		},
		NONE {
			@Override
			public String toString() {
				return "";
			}
		}
	}

	/**
	 * Passed to DarstellungModus.apply, which derives the layout actually used from the stored
	 * base layout.
	 */
	public enum VornamenModus {
		DEFAULT, // wie bisher
		INITIALE, // nur Initialen
		AUSGESCHRIEBEN // volle Namen
	}

	/**
	 * Darstellung von Namen
	 */
	public enum DarstellungModus {
		/**
		 * Nachname
		 */
		NACHNAME("Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// Shows only the surname with its affix and ignores the first name. For example,
				// zusatz "von" and nachname "Berg" give "von Berg", while an empty zusatz gives
				// just "Berg".
				return append(zusatz, " ", nachname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				// INITIALE adds the first name as initials and AUSGESCHRIEBEN adds it in full;
				// DEFAULT keeps the surname-only layout.
				switch (vornamenModus) {
				case INITIALE:
					return INITIALEN;
				case AUSGESCHRIEBEN:
					return VORNAME_NACHNAME;
				case DEFAULT:
				default:
					return this;
				}
			}

			@Override
			public String toString() {
				return Players.LAST_NAME();
			}
		},
		/**
		 * Vorname Nachname
		 */
		VORNAME_NACHNAME("Vorname Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(vorname, " ", append(zusatz, " ", nachname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.FIRST_NAME() + " " + Players.LAST_NAME();
			}
		},
		INITIALEN("V. Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(getInitialen(vorname), " ", append(zusatz, " ", nachname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				// Layouts that already show initials react only to AUSGESCHRIEBEN, which swaps in
				// the matching layout with the full first name; INITIALE leaves them unchanged.
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN)
					return VORNAME_NACHNAME;
				return this;
			}

			@Override
			public String toString() {
				return getInitialen(Players.FIRST_NAME()) + " " + Players.LAST_NAME();
			}
		},

		/**
		 * Nachname, Vorname
		 */
		NACHNAME_KOMMA_VORNAME("Nachname, Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// The comma appears only when both sides are non-empty: "von Berg" and "Eva" give
				// "von Berg, Eva", while an empty vorname yields "von Berg" with no trailing
				// comma.
				return append(append(zusatz, " ", nachname), ", ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + ", " + Players.FIRST_NAME();
			}
		},

		/**
		 * Nachname, V.
		 */
		NACHNAME_KOMMA_INITIALEN("Nachname, V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), ", ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN)
					return NACHNAME_KOMMA_VORNAME;
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + ", " + getInitialen(Players.FIRST_NAME());
			}
		},

		/**
		 * Nachname Vorname
		 */
		NACHNAME_VORNAME("Nachname Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), " ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + " " + Players.FIRST_NAME();
			}
		},

		/**
		 * Nachname V.
		 */
		NACHNAME_INITIALEN("Nachname V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), " ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN)
					return NACHNAME_VORNAME;
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + " " + getInitialen(Players.FIRST_NAME());
			}
		},

		/**
		 * NACHNAME
		 */
		XNACHNAME("NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// Only the surname is upper-cased and the affix keeps its case, so "von" and
				// "Berg" give "von BERG".
				return append(zusatz, " ", nachname.toUpperCase());
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				// Same mapping as NACHNAME, but onto the layouts with an upper-case surname.
				switch (vornamenModus) {
				case INITIALE:
					return INITIALEN_XNACHNAME;
				case AUSGESCHRIEBEN:
					return VORNAME_XNACHNAME;
				case DEFAULT:
				default:
					return this;
				}
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase();
			}
		},
		/**
		 * Vorname NACHNAME
		 */
		VORNAME_XNACHNAME("Vorname NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(vorname, " ", append(zusatz, " ", nachname.toUpperCase()));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.FIRST_NAME() + " " + Players.LAST_NAME().toUpperCase();
			}
		},

		/**
		 * V. NACHNAME
		 */
		INITIALEN_XNACHNAME("V. NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(getInitialen(vorname), " ", append(zusatz, " ", nachname.toUpperCase()));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN)
					return VORNAME_XNACHNAME;
				return this;
			}

			@Override
			public String toString() {
				return getInitialen(Players.FIRST_NAME()) + " " + Players.LAST_NAME().toUpperCase();
			}
		},

		/**
		 * NACHNAME Vorname
		 */
		XNACHNAME_VORNAME("NACHNAME Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname.toUpperCase()), " ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase() + " " + Players.FIRST_NAME();
			}
		},

		/**
		 * NACHNAME V.
		 */
		XNACHNAME_INITIALEN("NACHNAME V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname.toUpperCase()), " ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN)
					return XNACHNAME_VORNAME;
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase() + " " + getInitialen(Players.FIRST_NAME());
			}
		};

		/**
		 * Persisted identifier, written by setDarstellungModus and matched by getDarstellungModus.
		 * Changing one of these strings makes previously stored choices fall through to the legacy
		 * lookup.
		 */
		private final String name;

		DarstellungModus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * True only for the four layouts that put the surname first with a space separator; the
		 * comma layouts return false.
		 */
		public boolean isInversedOrder() {
			return NACHNAME_VORNAME == this || NACHNAME_INITIALEN == this || XNACHNAME_VORNAME == this
					|| XNACHNAME_INITIALEN == this;
		}

		/**
		 * True for exactly the five constants whose names contain XNACHNAME, which are the layouts
		 * whose format upper-cases the surname.
		 */
		public boolean isUppercaseSurname() {
			return VORNAME_XNACHNAME == this || INITIALEN_XNACHNAME == this || XNACHNAME_VORNAME == this
					|| XNACHNAME_INITIALEN == this || XNACHNAME == this;
		}

		public abstract String format(String vorname, String nachname, String zusatz);

		public abstract DarstellungModus apply(VornamenModus vornamenModus);

		/**
		 * Joins two parts with the separator but drops the separator when either side is empty:
		 * ("", " ", "Berg") gives "Berg" and ("Berg", ", ", "") gives "Berg". A null s1 throws
		 * NullPointerException.
		 */
		protected String append(String s1, String separator, String s2) {
			return s1.isEmpty() ? s2 : (s2.isEmpty() ? s1 : (s1 + separator + s2));
		}

		/**
		 * Splits on hyphens first, then on whitespace within each part, and reduces every word to
		 * its first character plus a period. "Hans-Peter" gives "H.-P." and "Anna Maria" gives "A.
		 * M.". An empty or blank name gives "", which append then drops along with its separator.
		 */
		protected String getInitialen(String vorname) {
			return Arrays.stream(vorname.trim().split("-")).filter(t -> !t.isEmpty())
					.map(s -> Arrays.stream(s.trim().split("\\s+")).filter(x -> !x.isEmpty())
							.map(y -> y.substring(0, 1) + ".").collect(Collectors.joining(" ")))
					.collect(Collectors.joining("-"));
		}
	}

	/**
	 * Values of the older "vornamen" key. getDarstellungModus converts them by ordinal, so OHNE,
	 * MIT, INITIALEN and NACHGESTELLT become NACHNAME, VORNAME_NACHNAME, INITIALEN and
	 * NACHNAME_KOMMA_VORNAME. The first four DarstellungModus constants must keep this order.
	 */
	private enum Legacy_VornamenModus {
		OHNE("ohne"), MIT("mit"), INITIALEN("initialen"), NACHGESTELLT("nachgestellt");

		private final String name;

		Legacy_VornamenModus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Preferences preferences = PelmeTraPreferences.node("namen");

	public static String getFrauDefault() {
		return Players.MS_ABBREVIATION();
	}

	public static String getFrau() {
		return getFemale().toString();
	}

	public static String getHerrDefault() {
		return Players.MR_ABBREVIATION();
	}

	public static String getHerr() {
		return getMale().toString();
	}

	public static Female getFemale() {
		// -1 means no ordinal has been stored yet, which triggers the lookup of the older "frau"
		// string.
		int index = preferences.getInt("female", -1);

		if (index < 0) {
			// When neither key is present, the localized abbreviation is the lookup value, so the
			// result is SHORT only if it equals "Fr."; any other text maps to LONG.
			switch (preferences.get("frau", getFrauDefault())) {
			case "Fr.":
				index = 1;
				break;
			case "":
				index = 2;
				break;
			default:
				index = 0;
				break;
			}
		}

		Female[] vals = Female.values();
		// A stored ordinal beyond the last constant falls back to LONG instead of indexing out of
		// bounds.
		if (index >= vals.length)
			index = 0;

		return vals[index];
	}

	public static void setFemale(Female value) {
		preferences.putInt("female", value.ordinal());
	}

	public static Male getMale() {
		int index = preferences.getInt("male", -1);

		if (index < 0) {
			switch (preferences.get("herr", getHerrDefault())) {
			case "Hr.":
				index = 1;
				break;
			case "":
				index = 2;
				break;
			default:
				index = 0;
				break;
			}
		}

		Male[] vals = Male.values();
		if (index >= vals.length)
			index = 0;

		return vals[index];
	}

	public static void setMale(Male value) {
		preferences.putInt("male", value.ordinal());
	}

	public static DarstellungModus getDarstellungModus() {
		// The default "ohne" matches no layout name, so an absent key always proceeds to the
		// legacy lookup.
		String name = preferences.get("darstellung", "ohne");

		DarstellungModus[] modes = DarstellungModus.values();
		for (DarstellungModus modus : modes) {
			if (name.equals(modus.getName()))
				return modus;
		}

		// That lookup also defaults to "ohne", so an absent "vornamen" key yields OHNE and thus
		// NACHNAME. The result is null only for an unrecognized stored string.
		Legacy_VornamenModus vornamenModus = getVornamenModus();
		if (vornamenModus != null) {
			return DarstellungModus.values()[vornamenModus.ordinal()];
		}

		// Reached only when no layout name matched and "vornamen" holds a string that no legacy
		// constant has.
		return DarstellungModus.NACHNAME;
	}

	public static void setDarstellungModus(DarstellungModus modus) {
		// Stores the name string rather than the ordinal, so reordering the layouts does not
		// affect choices saved through this setter.
		preferences.put("darstellung", modus.getName());
	}

	/**
	 * used to extract previous settings
	 */
	private static Legacy_VornamenModus getVornamenModus() {
		String name = preferences.get("vornamen", "ohne");

		Legacy_VornamenModus[] modes = Legacy_VornamenModus.values();
		for (Legacy_VornamenModus modus : modes) {
			if (name.equals(modus.getName()))
				return modus;
		}

		return null;
	}

	public static boolean isVollerNameZwischenstand() {
		// The stored key differs from the method name and must stay unchanged for existing
		// settings to be read; it defaults to true.
		return preferences.getBoolean("vollerNameHochrechnung", true);
	}

	public static void setVollerNameZwischenstand(boolean value) {
		preferences.putBoolean("vollerNameHochrechnung", value);
	}

	public static boolean getPaareSortiertDarstellen() {
		return preferences.getBoolean("paareSortiert", true);
	}

	public static void setPaareSortiertDarstellen(boolean value) {
		preferences.putBoolean("paareSortiert", value);
	}

	public static boolean getClubDarstellen() {
		// Unlike the other flags, this one defaults to false when nothing is stored.
		return preferences.getBoolean("club", false);
	}

	public static void setClubDarstellen(boolean value) {
		preferences.putBoolean("club", value);
	}

	private NamenPreferences() {
		// Utility class
	}

}
