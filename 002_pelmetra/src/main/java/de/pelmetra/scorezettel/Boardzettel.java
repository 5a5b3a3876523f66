/*
 * A sheet holding one board's pairings that also reports its entry progress to registered
 * ProgressListener instances. A listener can ask for an immediate report when it is added.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.util.ProgressListener;

/**
 * The traveller of one board (or of one section of it), which reports its entry progress: the
 * number of pairings with a score out of all pairings.
 */
public interface Boardzettel extends Scorezettel {

	int getNummer();

	/**
	 * @param sofort also reports the current progress at once
	 */
	void addProgressListener(ProgressListener listener, boolean sofort);

	void removeProgressListener(ProgressListener listener);
}
