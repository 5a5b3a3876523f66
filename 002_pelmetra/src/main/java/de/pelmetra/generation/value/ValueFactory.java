/*
 * Base class of the value factories: it holds the publish flag that subclasses read and provides
 * spieler, which turns a Spieler that may be null into its display string.
 */
package de.pelmetra.generation.value;

import de.pelmetra.verwaltung.Spieler;

/**
 * Base of the factories that turn model data into the plain value objects of the HTML pages.
 * publish: the values are for a published file, not for the screen or print.
 */
public class ValueFactory {

    protected final boolean publish;

    public ValueFactory() {
        this(false);
    }

    public ValueFactory(boolean publish) {
        this.publish = publish;
    }

    /** The player's name as shown in lists; empty for no player. */
    protected String spieler(Spieler spieler) {
        return spieler == null ? "" : spieler.getDarstellung();
    }
}
