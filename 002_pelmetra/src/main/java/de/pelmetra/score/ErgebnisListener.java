/*
 * Callback for ErgebnisEvent. Because it is a functional interface, a lambda can serve as the
 * listener.
 */
package de.pelmetra.score;

import java.util.EventListener;

@FunctionalInterface
public interface ErgebnisListener extends EventListener {

	void ergebnisGeaendert(ErgebnisEvent e);
}
