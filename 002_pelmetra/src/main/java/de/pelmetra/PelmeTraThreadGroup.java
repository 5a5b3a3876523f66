/*
 * Thread group that logs any uncaught exception under the logger "de.pelmetra" and passes it to
 * PelmeTra.showError.
 */
package de.pelmetra;

import java.util.logging.Level;

/**
 * Thread group of the start-up and register loader threads. An exception that ends one of its
 * threads is logged and shown as a technical error.
 */
public class PelmeTraThreadGroup extends ThreadGroup
{
    public PelmeTraThreadGroup(String name)
    {
        super(name);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // A ThreadDeath, which ends a stopped thread, is neither logged nor shown.
        if (e instanceof ThreadDeath)
            return;
        java.util.logging.Logger.getLogger("de.pelmetra").log(Level.SEVERE, "Uncaught exception in " + t.getName(), e);
        PelmeTra.showError(e);
    }
}
