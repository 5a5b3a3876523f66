/*
 * Registers desktop handlers when install is called, each only if the platform reports that action
 * as supported; on a platform without them nothing changes. Quit asks PelmeTra.confirmExit and
 * then performs or cancels the quit. Each opened file goes through open, which waits for start-up
 * and then acts by extension.
 */
package de.pelmetra;

import de.pelmetra.lizenz.Lizenz;

import java.awt.Desktop;
import java.io.File;

/**
 * Hooks the program into the desktop where the platform supports it (mainly macOS): quitting runs
 * the program's exit with its question, opening a .r7t file opens the tournament, opening a .r7l
 * file installs the licence, and "about" shows the licence information.
 */
public class PelmeTraDesktopIntegration
{
    public static void install()
    {
        if (!Desktop.isDesktopSupported())
            return;
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
            desktop.setQuitHandler((e, response) -> {
                if (PelmeTra.confirmExit())
                    response.performQuit();
                else
                    response.cancelQuit();
            });
        // One open event may carry several files; they are handled one after another on the
        // handler's thread.
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
            desktop.setOpenFileHandler(e -> {
                for (File f : e.getFiles())
                    open(f);
            });
        if (desktop.isSupported(Desktop.Action.APP_ABOUT))
            desktop.setAboutHandler(e -> Lizenz.showLizenzInfo());
    }

    private static void open(File f)
    {
        // Lower-casing makes ".R7T" and ".r7t" equal. Names with any other extension are ignored.
        String name = f.getName().toLowerCase();
        // Files handed over before the start has finished wait for it.
        PelmeTra.waitForInit();
        if (name.endsWith(".r7l"))
            Lizenz.readNeueLizenz(f);
        else if (name.endsWith(".r7t"))
            PelmeTra.getTurnierManager().turnierOeffnen(f);
    }
}
