package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.CSVImporter;
import de.pelmetra.util.generation.ExcelImporter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Kartei der Verbandsspieler, geführt nach Verbandsnummer.
 */
public class Verbandskartei {

    /**
     * The key is the Verbandsnummer. Spieler without one are never stored, and a later Spieler
     * with the same number replaces the earlier one.
     */
    private final Map<String, Spieler> spielerMap = new HashMap<>();

    public Verbandskartei() {
    }

    public Verbandskartei(String fileName) throws IOException {
        // A missing file leaves the kartei empty; read errors are passed on.
        File file = new File(PelmeTra.getVerwaltungDir(), Utilities.convertToFileName(fileName));
        if (file.exists())
            importFile(file);
    }

    /**
     * Liefere eine unveränderbare Sicht auf die Spieler.
     */
    public Collection<Spieler> getSpieler() {
        return Collections.unmodifiableCollection(spielerMap.values());
    }

    public Spieler getSpielerFuerVerbandsnummer(String nummer, boolean withQuickSearchNoLoginDialog) {
        if (nummer != null && !nummer.isEmpty()) {
            Spieler spieler = spielerMap.get(nummer);
            if (spieler != null) {
                // The map key must equal the stored Spieler's number. On a mismatch the entry is
                // not returned and the lookup falls through to the quick search.
                if (nummer.equals(spieler.getVerbandsnummer()))
                    return spieler;
                assert false;
            }
        }
        // Quick Search ausführen und das Ergebnis importieren, wenn eines zum Suchbegriff passt
        if (withQuickSearchNoLoginDialog) {
            // Only a result with exactly this number is accepted and imported, so the next lookup
            // finds it in the map. In this class quickSearch always returns an empty list, so this
            // branch finds something only where quickSearch is overridden.
            Spieler spieler = quickSearch(nummer, false).stream().filter(s -> nummer.equals(s.getVerbandsnummer()))
                    .findFirst().orElse(null);
            if (spieler != null) {
                importSpieler(spieler);
                return spieler;
            }
        }
        return null;
    }

    /**
     * Liefere einen in der Kartei enthaltenen Spieler für die gegebene Darstellung zurück. Wenn keiner vorhanden ist,
     * wird <code>null</code> geliefert.
     */
    private Spieler getSpielerFuerDarstellung(String darstellung) {
        for (Spieler s : spielerMap.values()) {
            // Linear scan that ignores case. With several matches, which one is returned depends
            // on HashMap order.
            if (s.getDarstellung().equalsIgnoreCase(darstellung)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Liefere für die gegebene Darstellung des Spielers einen in der Kartei enthaltenen Spieler mit gleicher
     * Darstellung oder einen zu ihr identischen Spieler zurück.
     */
    public Spieler getSpieler(String darstellung) {
        Spieler s = getSpielerFuerDarstellung(darstellung);
        if (s != null)
            return s;
        // Fallback: parse the text into a temporary Spieler and look for an identical one.
        return Spieler.getIdentischenSpieler(spielerMap.values(), new Spieler(darstellung));
    }

    /**
     * Liefere einen Spieler der Kartei zurück, der mit dem gegebenen Spieler identisch ist. Wenn im Spieler eine
     * Verbandsnummer eingetragen ist, wird nur anhand dieser gesucht. Andernfalls wird zuerst ein Spieler mit gleicher
     * Darstellung, danach ein identischer Spieler gesucht.
     * 
     * @param spieler Zu suchender Spieler.
     * @return Liefert den gefundenen Spieler.
     */
    public Spieler getSpieler(Spieler spieler) {
        // Wenn im Spieler eine Verbandsnummer enthalten ist, einfach diesen übernehmen
        if (!spieler.getVerbandsnummer().isEmpty()) {
            // With a Verbandsnummer only the number counts: there is no quick search and no
            // fallback to the name, so an unknown number gives null.
            return getSpielerFuerVerbandsnummer(spieler.getVerbandsnummer(), false);
        }
        // Spieler mit exakt gleicher Darstellung versuchen
        Spieler s = getSpielerFuerDarstellung(spieler.getDarstellung());
        // The same display alone is not enough; the Spieler must also be identical, otherwise all
        // Spieler are searched.
        if (s != null && s.isIdentisch(spieler)) {
            return s;
        }
        return Spieler.getIdentischenSpieler(spielerMap.values(), spieler);
    }

    /**
     * Suche Spieler zum gegebenen Suchbegriff. Diese Kartei liefert eine leere Liste.
     * 
     * @param text Suchbegriff.
     * @param withLoginDialogIfNeeded Bei <code>true</code> wird ggf. ein Login-Dialog angezeigt, bei
     *        <code>false</code> nicht.
     * @return Liste der gefundenen Spieler.
     */
    public List<Spieler> quickSearch(String text, boolean withLoginDialogIfNeeded) {
        return Collections.emptyList();
    }

    /**
     * Importiere die Spieler aus der gegebenen Datei. Die erste Zeile wird als Kopfzeile übersprungen.
     * 
     * @param file Zu importierende Datei.
     * @throws IOException Fehler beim Lesen der Datei.
     */
    public void importFile(File file) throws IOException {
        AbstractImporter reader = getImporter(file);
        String[][] stringData = reader.read();
        if (stringData != null) {
            // Starts at 1 to skip the header row. Rows that give no Spieler or one without a
            // Verbandsnummer are dropped and, unless blank, reported in the log; for a repeated
            // number the last row wins. Unlike importSpieler, setKeyFromValues is not called.
            for (int i = 1; i < stringData.length; i++) {
                String[] line = stringData[i];
                Spieler spieler = readLine(line);
                String verbandsnummer = spieler != null ? spieler.getVerbandsnummer() : "";
                if (!verbandsnummer.isEmpty())
                    spielerMap.put(verbandsnummer, spieler);
                else if (Arrays.stream(line).anyMatch(cell -> !Utilities.isEmptyTrimString(cell)))
                    PelmeTraLogging.getLogger().warning("Federation register " + file.getName() + ", line " + (i + 1)
                            + " not taken: " + String.join(";", line));
            }
        }
    }

    public void importSpieler(Collection<? extends Spieler> spielerColl) {
        spielerColl.forEach(this::importSpieler);
    }

    public void importSpieler(Spieler spieler) {
        if (spieler != null) {
            // This runs even for a Spieler without a Verbandsnummer, which is then not stored.
            spieler.setKeyFromValues();
            String verbandsnummer = spieler.getVerbandsnummer();
            if (!verbandsnummer.isEmpty()) {
                spielerMap.put(verbandsnummer, spieler);
            }
        }
    }

    public void clear() {
        spielerMap.clear();
    }

    /**
     * Liefere die speziellen Actions dieser Kartei.
     */
    public List<Action> getActions() {
        return Collections.emptyList();
    }

    protected AbstractImporter getImporter(File file) {
        // Files not recognised as Excel are read as CSV separated by ";".
        return ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";");
    }

    /**
     * Liefere den Spieler, der der gegebenen Zeile entspricht, oder <code>null</code>.
     */
    protected Spieler readLine(String[] line) {
        // Accepted layouts are exactly 7 columns, or 3 to 4 columns with the whole name at index
        // 2; any other count gives null. The gender abbreviation is compared ignoring case, and
        // any other value leaves Geschlecht null.
        if (line.length < 3)
            return null;

        // Verbandsnummer
        String verbandsnr = line[0];
        // Zeilen ohne Verbandsnummer werden übersprungen
        if (Utilities.isEmptyTrimString(verbandsnr))
            return null;

        // Geschlecht
        String ges = line[1];
        Geschlecht geschlecht = null;
        if (ges.equalsIgnoreCase(Players.MALE_ABBREVIATION()))
            geschlecht = Geschlecht.MAENNLICH;
        else if (ges.equalsIgnoreCase(Players.FEMALE_ABBREVIATION()))
            geschlecht = Geschlecht.WEIBLICH;

        // Sieben Spalten: Grad, Zusatz, Nachname, Vorname und Club getrennt
        Spieler spieler = null;
        if (line.length == 7) {
            String grad = line[2];
            String zusatz = line[3];
            String nachname = line[4];
            String vorname = line[5];
            String club = line[6];
            // The Anrede flag is false and Punktesammler takes the default setting.
            spieler = new Spieler(null, nachname, vorname, grad, zusatz, false, geschlecht, null, verbandsnr, club, Spieler.getVoreinstellungMPSammler(), null, null);
        } else if (line.length <= 4) {
            String name = line[2];
            spieler = new Spieler(name);
            spieler.setVerbandsnummer(verbandsnr);
            if (geschlecht != null)
                spieler.setGeschlecht(geschlecht);
            if (line.length > 3) { // 4
                String club = line[3];
                if (!club.isEmpty())
                    spieler.setClub(club);
            }
        }
        return spieler;
    }

}
