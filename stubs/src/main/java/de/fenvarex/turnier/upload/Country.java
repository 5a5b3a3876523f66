/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a country of the server's list
 * (DBVTurnierClient.initCountries).
 */
package de.fenvarex.turnier.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public record Country(int code, String name) {

	private static final Map<Integer, Country> laender = new ConcurrentHashMap<>();

	public static void register(Country c) {
		laender.put(c.code(), c);
	}

	public static Country get(int code) {
		return laender.get(code);
	}
}
