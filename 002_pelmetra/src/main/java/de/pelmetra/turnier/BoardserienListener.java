/*
 * Listener of a board series, with separate callbacks for board changes and deal set replacement.
 */
package de.pelmetra.turnier;

import java.util.EventListener;

public interface BoardserienListener extends EventListener {

	/** A board was added, removed or changed. */
	void changed(BoardserienEvent e);

	/** The deal set of the series was replaced. */
	void dealSetChanged(BoardserienEvent e);
}
