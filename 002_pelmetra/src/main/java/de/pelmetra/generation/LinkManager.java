/*
 * Maps keys to file names so that pages of one batch can link to each other.
 */
package de.pelmetra.generation;

import java.util.HashMap;
import java.util.Map;

/**
 * Links between the pages written in one batch: each page registers its file name under a key
 * (e.g. "paar:12"); the others link to it.
 */
public class LinkManager
{
	private final Map<String, String> links = new HashMap<>();

	public void addLink(String key, String fileName)
	{
		// Registering a key again replaces the earlier file name.
		links.put(key, fileName);
	}

	/** Null when no page of the batch has this key. */
	public String getLink(String key)
	{
		return links.get(key);
	}
}
