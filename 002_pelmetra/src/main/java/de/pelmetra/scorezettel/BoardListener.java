/*
 * Callback interface through which listeners receive a BoardEvent when a board changes.
 */
package de.pelmetra.scorezettel;

import java.util.EventListener;

public interface BoardListener extends EventListener {

	void changed(BoardEvent e);
}
