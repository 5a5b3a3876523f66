/*
 * Holds the program's licence as a static map of fields that is set only after a licence text has
 * been accepted. readLizenz loads the stored text at start, and readNeueLizenz installs a chosen
 * file. Both pass the text to pruefe, which parses the properties, checks the signature over the
 * sorted lines and then checks the dates. pruefe throws before any state changes, so a refused
 * text leaves the earlier licence untouched. Every query reads the map through get, which returns
 * null while there is no licence. The dialogs show the fields, offer installing another file and
 * show the terms.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * The licence. A licence file (.r7l) holds "key=value" lines and the maker's signature (hex) over
 * all other lines, sorted by key. Only a file whose signature verifies with the maker's public key
 * is accepted; its fields then live in {@link #params}, from which every query is derived. Without
 * an accepted file there is no licence: no file, setting, property, date or start option counts as
 * one.
 */
public class Lizenz
{
    /** Fields of the accepted licence file; null while there is no licence. */
    private static Map<String, String> params;

    /**
     * The maker's public key (X.509, Base64). This project does not hold it, so no signature
     * verifies and every licence file is refused.
     */
    private static final String HERSTELLER_SCHLUESSEL = "";

    /**
     * These are the keys of the licence file. pruefe signs all of them except signatur, in sorted
     * key order.
     */
    static final String LIZENZNEHMER = "lizenznehmer", AUSSTELLER = "aussteller", ANWENDER = "anwender",
        ART = "art", MODULE = "module", VERSION = "version", MAX_TISCHE = "maxTische",
        GUELTIG_AB = "gueltigAb", GUELTIG_BIS = "gueltigBis", UPDATES_BIS = "updatesBis", SIGNATUR = "signatur";

    /** The installed licence file's text is kept here; it is checked again on every start. */
    private static Preferences node()
    {
        // Stores the whole text of the last accepted licence file under the key "datei".
        return PelmeTraPreferences.node("lizenz");
    }

    private static String get(String key)
    {
        // Returns null for every key without a licence, so the queries give false, null or 0.
        return params == null ? null : params.get(key);
    }

    // Queries

    public static boolean isValid()
    {
        return params != null;
    }

    public static boolean isDemoversion()
    {
        return "DEMO".equals(get(ART));
    }

    public static boolean isTestversion()
    {
        return "TEST".equals(get(ART));
    }

    /** Every licence but a private one is a club licence. */
    public static boolean isClubversion()
    {
        // Every art other than PRIVAT counts here, including DEMO, TEST and a missing art field.
        return isValid() && !"PRIVAT".equals(get(ART));
    }

    public static boolean isAnwenderlizenz()
    {
        return get(ANWENDER) != null;
    }

    public static boolean isVonMasterlizenzAusgestellt()
    {
        return get(AUSSTELLER) != null;
    }

    public static boolean hasModul(String modul)
    {
        String module = get(MODULE);
        // Example: "Turnier, Druck ,Web" splits into Turnier, Druck and Web. The test is an exact,
        // case-sensitive match on one entry.
        return module != null && Arrays.asList(module.split("\\s*,\\s*")).contains(modul);
    }

    public static void checkModul(String modul) throws LizenzException
    {
        if (!hasModul(modul))
            throw new LizenzException(Licence.NO_LICENCE_MODULE(modul));
    }

    public static int getMaxTische()
    {
        String s = get(MAX_TISCHE);
        // Without a licence or an entry the result is 0. A value that is not a number throws
        // NumberFormatException.
        return s == null ? 0 : Integer.parseInt(s);
    }

    /** Read-only while the open tournaments hold more tables than licensed. */
    public static boolean isReadOnlyMode()
    {
        // With a limit of 0, any table makes the program read-only, while having no tables at all
        // does not (0 > 0 is false).
        return getTischzahl() > getMaxTische();
    }

    /** Called after table data changed: tells the user when the licensed table count is exceeded. */
    public static void checkTischzahl()
    {
        // The notice appears only when the limit is exceeded, but the menu is updated every time,
        // since the read-only state can also end.
        if (isReadOnlyMode())
            PelmeTra.showReadOnlyInfo();
        PelmeTra.updateMenu();
    }

    static int getTischzahl()
    {
        if (PelmeTra.getTurnierManager() == null)
            return 0;
        BigDecimal tische = BigDecimal.ZERO;
        for (Turnier turnier : PelmeTra.getTurnierManager().getTurniere())
            for (Gruppe gruppe : turnier.getGruppen())
                tische = tische.add(gruppe.getAnzahlTische());
        // The table counts of all groups are summed and then rounded up, for example 2.5 + 3 = 5.5
        // gives 6.
        return tische.setScale(0, RoundingMode.CEILING).intValue();
    }

    public static String getLizenznehmer()
    {
        return get(LIZENZNEHMER);
    }

    public static String getAussteller()
    {
        return get(AUSSTELLER);
    }

    public static String getAnwender()
    {
        return get(ANWENDER);
    }

    public static Date getGueltigBis()
    {
        return datum(get(GUELTIG_BIS));
    }

    public static Date getUpdatesBis()
    {
        return datum(get(UPDATES_BIS));
    }

    /** Days until the licence expires; -1 for a licence without end or no licence. */
    public static int getRestlaufzeit()
    {
        Date bis = getGueltigBis();
        if (bis == null)
            return -1;
        // The count is in whole calendar days: an end date of tomorrow gives 1, today gives 0, and
        // a date already passed while running gives a negative number.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(),
            bis.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** The accepted licence's fields (with the signature), or null without licence. */
    public static Map<String, String> getParams()
    {
        // Callers get a read-only view. The map itself is replaced by each install, never changed
        // in place.
        return params == null ? null : Collections.unmodifiableMap(params);
    }

    private static Date datum(String s)
    {
        try
        {
            // A new SimpleDateFormat is made for each call, because the class is not thread-safe.
            // A malformed value gives null and is then treated like a missing date.
            return s == null ? null : new SimpleDateFormat("yyyyMMdd").parse(s);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    // Reading and checking

    /** Reads the installed licence. Throws with the reason when there is none or it is refused. */
    public static void readLizenz() throws LizenzException
    {
        String text = node().get("datei", null);
        if (text == null)
            throw new LizenzException(Licence.NO_LICENCE_FILE() + "\n" + Licence.LICENCE_FILE_MANDATORY());
        // If pruefe throws, params keeps its earlier value (null at start) and the title and menu
        // are not updated.
        params = pruefe(text);
        PelmeTra.showTitle();
        PelmeTra.updateMenu();
    }

    /**
     * Installs a licence file. A refused file leaves the current licence as it is and shows the
     * reason.
     */
    public static void readNeueLizenz(File file)
    {
        try
        {
            String text;
            try
            {
                text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                throw new LizenzException(Licence.LICENCE_FILE_ERROR());
            }
            // The new file is checked fully before anything is asked or stored.
            Map<String, String> neu = pruefe(text);
            if (params != null)
            {
                // The user is asked only when a DEMO or TEST licence would replace an existing
                // one. Any other kind replaces it without asking, and answering No stores nothing.
                String hinweis = "DEMO".equals(neu.get(ART)) ? Licence.CHANGE_TO_DEMO_LICENCE()
                    : "TEST".equals(neu.get(ART)) ? Licence.CHANGE_TO_TEST_LICENCE() : null;
                if (hinweis != null && ApplicationFrame.showConfirmDialog(hinweis + "\n" + Licence.CHANGE_LICENCE_CONFIRM(),
                    Licence.REPLACE_LICENCE(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
            }
            // The raw text is stored rather than the fields, so each start checks the signature
            // and dates again.
            node().put("datei", text);
            params = neu;
            PelmeTra.showTitle();
            PelmeTra.updateMenu();
        }
        catch (LizenzException e)
        {
            PelmeTra.showError(Licence.LICENCE_INVALID() + "\n\n" + e.getMessage());
        }
    }

    /** Parses a licence file's text and checks its signature and dates; returns its fields. */
    static Map<String, String> pruefe(String text) throws LizenzException
    {
        Properties p = new Properties();
        try
        {
            p.load(new StringReader(text));
        }
        catch (IOException | IllegalArgumentException e)
        {
            throw new LizenzException(Licence.LICENCE_FILE_ERROR());
        }
        Map<String, String> felder = new TreeMap<>();
        // The TreeMap sorts the keys, and the values are trimmed, so the signed data is built from
        // trimmed values in key order.
        p.stringPropertyNames().forEach(k -> felder.put(k, p.getProperty(k).trim()));
        // The signature is removed, since it is not part of the data it signs.
        String signatur = felder.remove(SIGNATUR);
        if (signatur == null || felder.get(LIZENZNEHMER) == null)
            throw new LizenzException(Licence.LICENCE_FILE_CORRUPT());
        StringBuilder daten = new StringBuilder();
        // Example: lizenznehmer=X and maxTische=4 give "lizenznehmer=X\nmaxTische=4\n". Keys are
        // ordered by String.compareTo, which puts upper-case letters before lower-case ones.
        felder.forEach((k, v) -> daten.append(k).append('=').append(v).append('\n'));
        if (!isSignaturGueltig(daten.toString(), signatur))
            throw new LizenzException(Licence.INVALID_SIGNATURE());
        // The dates are compared as yyyyMMdd strings; for eight-digit values the text order
        // matches the date order.
        String heute = new SimpleDateFormat("yyyyMMdd").format(new Date());
        DateFormat df = DateFormat.getDateInstance();
        String ab = felder.get(GUELTIG_AB), bis = felder.get(GUELTIG_BIS), updates = felder.get(UPDATES_BIS);
        if (ab != null && ab.compareTo(heute) > 0)
            throw new LizenzException(Licence.LICENCE_NOT_VALID_YET_MESSAGE(df.format(datum(ab))));
        // An end date equal to today is still valid; only earlier dates are refused.
        if (bis != null && bis.compareTo(heute) < 0)
            throw new LizenzException(Licence.LICENCE_EXPIRED_MESSAGE(df.format(datum(bis))));
        // Refused when the update period ended before the program's reference date, compared as
        // text in the same way.
        if (updates != null && updates.compareTo(PelmeTra.UPDATEREFERENZDATUM) < 0)
            throw new LizenzException(Licence.LICENCE_UPDATE_EXPIRED());
        // The signature is put back, so getParams also shows it.
        felder.put(SIGNATUR, signatur);
        return felder;
    }

    static boolean isSignaturGueltig(String daten, String signaturHex)
    {
        // Without a key, no signature can verify and every licence file is refused.
        if (HERSTELLER_SCHLUESSEL.isEmpty())
            return false;
        try
        {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(HERSTELLER_SCHLUESSEL))));
            signature.update(daten.getBytes(StandardCharsets.UTF_8));
            // Hex that cannot be read, or a key that cannot be decoded, ends in one of the
            // exceptions caught below and counts as an invalid signature.
            return signature.verify(HexFormat.of().parseHex(signaturHex));
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            return false;
        }
    }

    // Dialogs

    /** Shows the licence's fields with buttons to install a licence file and to read the terms. */
    public static void showLizenzInfo()
    {
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow]"));
        if (!isValid())
            panel.add(new JLabel(Licence.NO_LICENCE_INSTALLED()), "span 2");
        else
        {
            DateFormat df = DateFormat.getDateInstance();
            // Every art other than DEMO or TEST, PRIVAT included, is shown as the full version.
            String art = isDemoversion() ? Licence.DEMO_VERSION() : isTestversion() ? Licence.TEST_VERSION()
                : Licence.FULL_VERSION();
            Object[][] zeilen = { { Licence.LICENCEE(), getLizenznehmer() }, { Licence.ISSUER(), getAussteller() },
                { Licence.USER(), getAnwender() }, { Licence.LICENCE_TYPE(), art }, { Licence.MODULES(), get(MODULE) },
                { Licence.VERSION(), get(VERSION) }, { Licence.MAX_TABLES(), getMaxTische() },
                { Terms.VALID_THROUGH(), getGueltigBis() == null ? Terms.UNLIMITED() : df.format(getGueltigBis()) },
                { Licence.UPDATES_TO(), getUpdatesBis() == null ? null : df.format(getUpdatesBis()) } };
            // Rows without a value, such as a missing issuer, are left out. The validity row is
            // always shown and says "unlimited" when there is no end date.
            for (Object[] zeile : zeilen)
                if (zeile[1] != null)
                {
                    panel.add(new JLabel(zeile[0] + ":"));
                    panel.add(new JLabel(zeile[1].toString()));
                }
        }
        JButton installieren = new JButton(Licence.INSTALL_NEW_LICENCE_FILE());
        installieren.addActionListener(e -> {
            JFileChooser fc = new JFileChooser(PelmeTra.getBaseDir());
            fc.setDialogTitle(Licence.SELECT_LICENCE_FILE());
            fc.setFileFilter(new FileNameExtensionFilter(Licence.PELMETRA_LICENCE_FILE(), "r7l"));
            if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
            {
                readNeueLizenz(fc.getSelectedFile());
                // The dialog closes whenever a licence is valid afterwards, which is also the case
                // when a refused file has left the earlier licence in place.
                if (isValid())
                    javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
            }
        });
        JButton bedingungen = new JButton(Licence.TERMS_OF_LICENCE());
        bedingungen.addActionListener(e -> showLizenzbedingungen());
        panel.add(installieren, "span 2, split 2, gaptop 10");
        panel.add(bedingungen);
        JOptionPane.showMessageDialog(ApplicationFrame.getActiveFrame(), panel, Licence.LICENCE_INFORMATION(),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows the licence terms (an HTML file in the program directory). */
    public static void showLizenzbedingungen()
    {
        // The file name comes from the translated texts, so each language can have its own terms
        // file.
        File file = new File(PelmeTra.getProgDir(), Licence.TERMS_OF_LICENCE_FILE_NAME());
        try
        {
            // The constructor loads the file from its URL and shows it as HTML; a missing file
            // ends in the IOException branch.
            JEditorPane pane = new JEditorPane(file.toURI().toURL());
            pane.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(pane);
            scrollPane.setPreferredSize(new Dimension(700, 500));
            JPanel panel = new JPanel(new BorderLayout(0, 10));
            panel.add(new JLabel(Licence.TERMS_OF_LICENCE_READ_CAREFULLY()), BorderLayout.NORTH);
            panel.add(scrollPane, BorderLayout.CENTER);
            panel.add(new JLabel(Licence.TERMS_OF_LICENCE_ACCEPT_BY_USE()), BorderLayout.SOUTH);
            JOptionPane.showOptionDialog(ApplicationFrame.getActiveFrame(), panel, Licence.TERMS_OF_LICENCE(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[] { Basic.OK() }, Basic.OK());
        }
        catch (IOException e)
        {
            // the terms file does not ship with this build: the user is told so, without a trace
            de.pelmetra.logging.PelmeTraLogging.getLogger().warning("Licence terms not shown: " + e.getMessage());
            PelmeTra.showError(Licence.TERMS_OF_LICENCE_ERROR());
        }
    }
}
