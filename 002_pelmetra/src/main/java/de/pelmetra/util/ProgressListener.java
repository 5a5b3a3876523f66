/*
 * A single-callback listener that receives each ProgressEvent of the work it observes.
 */
package de.pelmetra.util;

import java.util.EventListener;

/**
 * Is told how far a piece of work (e.g. the score entry of a board) has got.
 */
public interface ProgressListener extends EventListener {
	void progressChanged(ProgressEvent e);
}
