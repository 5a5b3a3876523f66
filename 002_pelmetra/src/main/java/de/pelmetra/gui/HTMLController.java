/*
 * Base for controllers that turn one Gruppe into an HTML document, either for printing or for
 * saving to a file. A subclass supplies the title text, style, page margin and generator. This
 * class builds the file name and path from preferences and from the Gruppe's Turnier, runs the
 * generator, and hands its writer to the print utility or the save utility. The forFile flag
 * passed to createGenerator tells the subclass which of the two outputs is being built.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.LinkManager;
import de.pelmetra.generation.PelmeTraHTMLCodeGenerator;
import de.pelmetra.generation.style.LayoutStyle;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.HTMLPrintable;

import java.io.File;
import java.util.Date;

/**
 * T is the Gruppe type the output is built from, and S is the layout style that the subclass
 * returns from getStyle.
 */
public abstract class HTMLController<T extends Gruppe, S extends LayoutStyle> {

    protected T gruppe;

    public HTMLController(T gruppe) {
        this.gruppe = gruppe;
    }

    public T getGruppe() {
        return gruppe;
    }

    /**
     * Joins the optional date prefix and the subclass title, then replaces every space with an
     * underscore, so with no prefix a title "A B" gives "A_B". getFile and print both use this
     * name.
     */
    public final String getName() {
        StringBuilder sb = new StringBuilder(getDatumPraefix());
        sb.append(getBezeichnung());
        return sb.toString().replace(' ', '_');
    }

    public abstract String getBezeichnung();

    public abstract PelmeTraHTMLCodeGenerator createGenerator(boolean forFile);

    /**
     * Calls generate before taking the writer, so the writer is read after generation. Returns
     * null when the subclass returns no generator.
     */
    public HTMLDocumentWriter createHTMLDocumentWriter(boolean forFile) {
        PelmeTraHTMLCodeGenerator generator = createGenerator(forFile);
        if (generator != null) {
            generator.generate();
            return generator.getHTMLDocumentWriter();
        }
        return null;
    }

    /**
     * Prints with forFile false, using the subclass margin and orientation. Returns false when no
     * writer or name is available, otherwise whatever the print utility returns.
     */
    public boolean print() {
        HTMLDocumentWriter writer = createHTMLDocumentWriter(false);
        if (writer != null) {
            String name = getName();
            if (name != null) {
                return PelmeTraUtilities.print(new HTMLPrintable(writer), name, getMargin(), isLandscape());
            }
        }
        return false;
    }

    public final File createHTMLFile() {
        return createHTMLFile(null);
    }

    /**
     * A null linkManager means a single standalone file: the save dialog is shown and, if the
     * preference asks for it, the saved file is offered for display. With a linkManager both are
     * suppressed.
     */
    public File createHTMLFile(LinkManager linkManager) {
        PelmeTraHTMLCodeGenerator generator = createGenerator(true);
        if (generator != null) {
            generator.setLinkManager(linkManager);
            generator.generate();
            HTMLDocumentWriter writer = generator.getHTMLDocumentWriter();
            if (writer != null) {
                File file = getFile();
                if (file != null) {
                    // Creates the target folder tree first, because the path may include a
                    // per-Turnier or per-date subfolder that does not exist yet.
                    file.getParentFile().mkdirs();
                    boolean showDialog = linkManager == null;
                    boolean showHTMLFile = showDialog && PelmeTraPreferences.getHTMLAskForImmediateDisplay();
                    return HTMLUtilities.saveHTMLFile(writer, file.getName(), file.getParentFile(), showDialog, showHTMLFile);
                }
            }
        }
        return null;
    }

    /**
     * Builds the path from the HTML directory, an optional subfolder chosen by the folder-mode
     * preference, and the converted name plus ".html". Umlauts are converted before the file-name
     * conversion.
     */
    public File getFile() {
        String fileName = getName();
        if (fileName != null) {
            fileName = Utilities.convertToFileName(Utilities.convertUmlaute(fileName));
            File parent = PelmeTra.getHTMLDir();
            switch (PelmeTraPreferences.getHTMLFileFolderMode()) {
                case TURNIER:
                    if (gruppe != null) {
                        String turniername = Utilities.convertToFileName(Utilities.convertUmlaute(gruppe.getTurnier().toString()));
                        parent = new File(parent, turniername);
                        break;
                    }
                    // without a group, fall back to the date folder
                case DATUM:
                    Date datum = gruppe != null ? gruppe.getTurnier().getDatum() : null;
                    parent = new File(parent, Utilities.yyyy_MM_dd(datum));
                    break;
                case KEINE:
                default:
            }
            return new File(parent, fileName + ".html");
        }
        return null;
    }

    protected abstract S getStyle(boolean forFile);

    protected abstract PageMargin getMargin();

    protected boolean isLandscape() {
        return false;
    }

    /**
     * With the preference set, the prefix is the formatted Turnier date followed by a space.
     * Without a Gruppe or without a date, the current date is used instead. With the preference
     * off, the prefix is empty.
     */
    protected String getDatumPraefix() {
        if (PelmeTraPreferences.getHTMLFileDatePrefix()) {
            Date datum = gruppe != null ? gruppe.getTurnier().getDatum() : null;
            if (datum == null) {
                datum = new Date();
            }
            return Utilities.yyyy_MM_dd(datum) + " ";
        }
        return "";
    }

    /**
     * Adds the group name only when the Turnier has more than one Gruppe, so single-group titles
     * carry no suffix.
     */
    protected String getGruppenSuffix() {
        if (gruppe != null && gruppe.getTurnier().getAnzahlGruppen() > 1) {
            StringBuilder sb = new StringBuilder(" ");
            sb.append(Event.FLIGHT());
            sb.append(" ");
            sb.append(gruppe.getName());
            return sb.toString();
        }
        return "";
    }

    /**
     * Durchgang numbers start at 1. A value of 0 or less, or a Gruppe with a single Durchgang,
     * gives an empty suffix. The abbreviation has its dots removed.
     */
    protected String getDgSuffix(int durchgang) {
        if (durchgang > 0 && gruppe != null && gruppe.getAnzahlDurchgaenge() > 1) {
            StringBuilder sb = new StringBuilder(" ");
            sb.append(Movements.SESSION_ABBREVIATION().replace(".", ""));
            sb.append(" ");
            sb.append(durchgang);
            return sb.toString();
        }
        return "";
    }
}
