/*
 * Lists the print modes. Each constant's toString fetches its display text from Util on every call
 * instead of storing it.
 */
package de.pelmetra.util.print;

import de.pelmetra.util.i18n.Util;

/** Drucker-Modus */
public enum PrintMode {
	NATIVE {
		@Override
		public String toString() {
			return Util.SYSTEM_PRINTMODE();
		}
	},
	STANDARD {
		@Override
		public String toString() {
			return Util.STANDARD_PRINTMODE();
		}
	},
	SIMPLE {
		@Override
		public String toString() {
			return Util.SIMPLE_PRINTMODE();
		}
	},
	;
}
