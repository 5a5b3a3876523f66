/*
 * Starts the desktop tournament-scoring application and serves as its static hub for directories,
 * configuration, player registers, managers and user messages. main runs startup on a dedicated
 * thread: it locates the program directory, loads program properties, detects the environment,
 * sets up logging and preferences, then constructs a SingleInstanceHandler on the configured port.
 * The run callback performs init when it is the first call, then re-enters on the Swing event
 * thread to read licences, open files named in the arguments and show licence and support
 * reminders. init resolves the data directory, creates the working directories, starts three
 * chained daemon threads that load the federation, player and member registers, and builds the
 * managers and the main frame. Most static getters only return what init stored, so they must not
 * be used before it has run, and the register getters block until their loader thread has
 * finished.
 */
package de.pelmetra;

import com.formdev.flatlaf.FlatLightLaf;

import de.pelmetra.ausfallsicherung.RecoveryManager;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.jna.windows.RegistryAssociationChecker;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.BridgePalPreferences;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.FrameSettings;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingManager;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.util.FixedKeyboardFocusManager;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.VersionManager;
import de.pelmetra.util.concurrent.SingleInstance;
import de.pelmetra.util.concurrent.SingleInstanceHandler;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.preferences.XMLPreferencesFactory;
import de.pelmetra.util.sound.Sound;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.VerzeichnisAuswahlPanel;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.MitgliederkarteiXMLFactory;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.xml.sax.SAXException;

public class PelmeTra implements SingleInstance
{

    /********** Konstanten **********/



    static public enum Environment {
        /**
         * WINDOWS_PORTABLE is chosen when a PelmeTra.ini sits in the program directory, and MAC
         * takes precedence over both Windows values.
         */
        WINDOWS, WINDOWS_PORTABLE, MAC
    }


    static final public Version VERSION=new Version("3.7.0.1");
    static final public String VERSIONSDATUM="20261116";
    static final public String UPDATEREFERENZDATUM="20261115";
    /**
     * Compared as text against the value stored in the preferences during init; when the stored
     * value sorts lower, the licence conditions are shown again and the stored value is replaced.
     */
    static final public String LIZENZBEDINGUNGSDATUM="20261104";
    static final public String NAME=
            "PelmeTra " + VERSION;

    static final public String NEWLINE="\n";
    static final public String EMPTY="";
    static final public String BLANK=" ";
    static final public String COLON=":";
    static final public String COMMA=",";

    /**
     * Remaining support days up to and including this value trigger a warning; larger values
     * trigger nothing.
     */
    private static final int    SUPPORT_WARNING_DAYS                = 14;
    /**
     * One week in milliseconds, 7*24*60*60*1000 = 604,800,000; the support reminder is not
     * repeated within this span after it was last shown.
     */
    private static final long   SUPPORT_CHECK_INTERVAL_MILLIS       = 7L*24*60*60*1000;



    static private Logger getLogger()
    {
        return PelmeTraLogging.getLogger();
    }


    /********** Initialisierung **********/

    static private ThreadGroup                  pelmeTraThreadGroup;
    /**
     * Runs startup up to the construction of the SingleInstanceHandler; waitForInit treats the end
     * of this thread as the end of initialisation.
     */
    static private Thread                       pelmeTraMainThread;
    /**
     * The three loader threads are created and started in init; each getDefault... method joins
     * its thread on first use and then clears the field.
     */
    static private Thread                       pelmeTraInitSpielerkarteiThread;
    static private Thread                       pelmeTraInitMitgliederkarteiThread;
    static private Thread                       pelmeTraInitVerbandskarteiThread;

    /**
     * Root of all user data; set in init, and every lazily created directory below is placed under
     * it.
     */
    static private File                         baseDir;
    static private File                         progDir;
    static private File                         externalsDir;
    static private File                         helpDir;
    static private File                         autoSaveDir;
    static private File                         turniereDir;
    static private File                         archivDir;
    static private File                         verwaltungDir;
    static private File                         bridgemateDir;
    static private File                         bridgeTabDir;
    static private File                         tabScoreDir;
    static private File                         bridgePalDir;
    static private File                         bridgePhoneDir;
    static private File                         lizenzenDir;
    static private File                         movementDir;
    static private File                         instMovementDir;
    static private File                         ratingDir;
    static private File                         htmlDir;
    static private File                         excelDir;
    static private File                         pbnDir;
    static private File                         bridgewebsDir;
    static private File                         jsonDir;
    static private PelmeTraFrame                frame;
    static private TurnierManager               turnierManager;
    static private AutoSaveManager              autoSaveManager;
    static private RecoveryManager              recoveryManager;
    static private RatingManager<?>             ratingManager;
    static private Spielerkartei                defaultSpielerkartei;
    static private Mitgliederkartei             defaultMitgliederkartei;
    static private Verbandskartei               defaultVerbandskartei;
    static private Laendereinstellung           laendereinstellung;
    static private File                         bosEvent;
    /**
     * Filled first from PelmeTra.properties in the program directory and later supplemented with
     * de.pelmetra. keys from the same file name in the data directory.
     */
    static private Properties                   properties;
    static private Environment                  environment;
    /**
     * Kept sorted and free of equal duplicates; every access synchronises on the list itself.
     */
    static private final List<PelmeTraMessage>  messages = new ArrayList<>();



    static public List<PelmeTraMessage> getMessages()
    {
        synchronized (messages) {
            // A copy is returned so callers can iterate without holding the lock while other
            // threads add or remove messages.
            return new ArrayList<>(messages);
        }
    }

    static public void addMessage(final PelmeTraMessage m)
    {
        synchronized (messages) {
            // Equality is decided by PelmeTraMessage.equals, so adding an equal message a second
            // time neither changes the list nor triggers a display update.
            if (messages.contains(m))
                // already contained
                return;
            messages.add(m);
            // Re-sorting after every insert keeps the list in the natural order of
            // PelmeTraMessage, which getMessages then hands out.
            Collections.sort(messages);
        }
        // Called outside the synchronized block so the display update does not run while the list
        // lock is held.
        updateMessage();
    }

    static public void removeMessage(final PelmeTraMessage m)
    {
        synchronized (messages) {
            // remove reports whether an equal element was present; only an actual removal leads to
            // a display update.
            if (!messages.remove(m))
                // not contained
                return;
        }
        updateMessage();
    }

    static public Environment getEnvironment()
    {
        return environment;
    }

    static public File getBaseDir()
    {
        return (baseDir);
    }

    static public File getProgDir()
    {
        return (progDir);
    }

    /**
     * Search order: the program directory, then its parent, then a PelmeTra directory under
     * ProgramFiles(x86) or ProgramFiles. If none holds the exe, the program directory is returned.
     */
    static public File getProgExeDir()
    {
        String progFileName = "PelmeTra.exe";
        if(!new File(progDir,progFileName).exists())
        {
            if(new File(progDir.getParentFile(),progFileName).exists())
                return progDir.getParentFile();

            String programFilesX86 = System.getenv("ProgramFiles(x86)");
            // If the x86 variable is not set, the plain ProgramFiles variable is tried; when both
            // are unset, only the program directory and its parent have been checked.
            if(programFilesX86 == null) programFilesX86 = System.getenv("ProgramFiles");
            if(programFilesX86 != null)
            {
                File pelmeTraDir = new File(programFilesX86,"PelmeTra");
                if(pelmeTraDir.isDirectory() && new File(pelmeTraDir,progFileName).exists())
                    return pelmeTraDir;
            }

        }
        return progDir;
    }

    static public File getExternalsDir()
    {
        return externalsDir;
    }

    static public File getHelpDir()
    {
        return (helpDir);
    }

    static public File getAutoSaveDir()
    {
        return (autoSaveDir);
    }

    static public File getTurniereDir()
    {
        return (turniereDir);
    }

    static public File getArchivDir()
    {
        return (archivDir);
    }

    static public File getVerwaltungDir()
    {
        return (verwaltungDir);
    }

    static public File getLizenzenDir()
    {
        return (lizenzenDir);
    }

    static public File getMovementDir()
    {
        return (movementDir);
    }

    static public File getInstMovementDir()
    {
        return (instMovementDir);
    }

    static public File getRatingDir()
    {
        // Created on first request with Utilities.mkDir under baseDir; like the other lazy getters
        // below, it must not be called before init has set baseDir.
        if (ratingDir ==null) {
            ratingDir = Utilities.mkDir(baseDir, "Rating");
        }
        return (ratingDir);
    }

    static public File getBridgemateDir()
    {
        if (bridgemateDir ==null) {
            bridgemateDir= Utilities.mkDir(baseDir, "Bridgemate");
        }
        return (bridgemateDir);
    }

    static public File getBridgeTabDir()
    {
        if(bridgeTabDir==null)
        {
            // An existing BridgeScore directory is renamed to BridgeTab before mkDir runs, so its
            // content is found under the new name; the result of renameTo is not evaluated.
            File bridgeScoreDir = new File(baseDir,"BridgeScore");
            if(bridgeScoreDir.exists() && bridgeScoreDir.isDirectory())
                bridgeScoreDir.renameTo(new File(baseDir,"BridgeTab"));
            bridgeTabDir= Utilities.mkDir(baseDir,"BridgeTab");
        }
        return bridgeTabDir;
    }

    static public File getTabScoreDir()
    {
        if(tabScoreDir==null)
        {
            tabScoreDir = Utilities.mkDir(baseDir,"TabScore");
        }
        return tabScoreDir;
    }

    static public File getBridgePalDir()
    {
        if(bridgePalDir==null)
        {
            bridgePalDir = Utilities.mkDir(baseDir,"BridgePal");
        }
        return bridgePalDir;
    }

    static public File getBridgePhoneDir()
    {
        if(bridgePhoneDir==null)
        {
            bridgePhoneDir = Utilities.mkDir(baseDir,"BridgePhone");
        }
        return bridgePhoneDir;
    }

    static public File getHTMLDir()
    {
        if (htmlDir==null)
        {
            htmlDir=Utilities.mkDir(baseDir,"HTML");
        }
        return htmlDir;
    }

    static public File getExcelDir()
    {
        if (excelDir==null)
        {
            excelDir=Utilities.mkDir(baseDir,"XLS");
        }
        return excelDir;
    }

    static public File getPBNDir()
    {
        if (pbnDir==null)
        {
            pbnDir=Utilities.mkDir(baseDir,"PBN");
        }
        return pbnDir;
    }

    static public File getBridgewebsDir()
    {
        if(bridgewebsDir==null)
        {
            bridgewebsDir=Utilities.mkDir(baseDir,"BridgeWebs");
        }
        return bridgewebsDir;
    }

    static public File getJSONDir()
    {
        if(jsonDir==null)
        {
            jsonDir=Utilities.mkDir(baseDir,"JSON");
        }
        return jsonDir;
    }

    static public String getProperty(final String property)
    {
        return(getProperty(property,null));
    }

    /**
     * properties is created in initProperties, which main runs before anything else reads
     * configuration.
     */
    static public String getProperty(final String property, final String defaultValue)
    {
        String value=properties.getProperty(property);
        if (value!=null)
            return(value);
        return(defaultValue);
    }

    /**
     * A present value is read with Boolean.parseBoolean, so any text other than true in any letter
     * case, for example yes, yields false rather than the default.
     */
    static public boolean getBoolProperty(final String property, final boolean defaultValue)
    {
        String value= getProperty(property);
        if(value!=null)
            return Boolean.parseBoolean(value);
        return defaultValue;
    }

    /**
     * A missing key hands null to Integer.parseInt, which throws NumberFormatException, so both a
     * missing and a malformed value such as 12a or " 5" return defaultValue.
     */
    static public int getIntProperty(final String property, final int defaultValue)
    {
        int value=defaultValue;
        try
        {
            String sValue= getProperty(property);
            value= Integer.parseInt(sValue);
        }
        catch (NumberFormatException e)
        {
            // do nothing
        }
        return value;
    }


    static public PelmeTraFrame getFrame()
    {
        return frame;
    }


    static public TurnierManager getTurnierManager()
    {
        return turnierManager;
    }

    static public AutoSaveManager getAutoSaveManager() {
        return autoSaveManager;
    }

    static public RecoveryManager getRecoveryManager() {
        return recoveryManager;
    }

    static public RatingManager<?> getRatingManager() {
        return ratingManager;
    }

    /**
     * Blocks on first use until the player loader thread has stored its result; later calls return
     * the stored register directly.
     */
    static public Spielerkartei getDefaultSpielerkartei()
    {
        if (defaultSpielerkartei == null)
        {
            // The loader thread cannot join itself, since that would wait forever; a call from
            // inside it gets a new empty register instead.
            if(Thread.currentThread()==pelmeTraInitSpielerkarteiThread)
            {
                return new Spielerkartei();
            }
            // The busy indicator is shown only while waiting; showIdle runs only if showBusy
            // reported that this call switched it on.
            boolean busy = ApplicationFrame.showBusy();
            try
            {
                pelmeTraInitSpielerkarteiThread.join();
                // Clearing the field after a successful join means a later call that still finds
                // the register null reaches join on null, which ends up in the catch block and
                // reports the error.
                pelmeTraInitSpielerkarteiThread=null;
            }
            catch (Exception e)
            {
                showError(Players.ERROR_FEDERATION_REGISTER(), e);
            }
            finally
            {
                if (busy)
                    ApplicationFrame.showIdle();
            }
        }
        return (defaultSpielerkartei);
    }

    static public Mitgliederkartei getDefaultMitgliederkartei()
    {
        if(defaultMitgliederkartei==null)
        {
            // The member loader never calls this getter itself, as the assertion records; the
            // empty register only prevents a self-join when assertions are disabled.
            if(Thread.currentThread()==pelmeTraInitMitgliederkarteiThread)
            {
                assert false;
                return new Mitgliederkartei();
            }
            boolean busy = ApplicationFrame.showBusy();
            try
            {
                pelmeTraInitMitgliederkarteiThread.join();
                pelmeTraInitMitgliederkarteiThread=null;
            }
            catch (Exception e)
            {
                showError(Players.ERROR_MEMBER_REGISTER(), e);
            }
            finally
            {
                if (busy)
                    ApplicationFrame.showIdle();
            }
        }
        return defaultMitgliederkartei;
    }

    static public Verbandskartei getDefaultVerbandskartei()
    {
        if(defaultVerbandskartei==null)
        {
            if(Thread.currentThread()==pelmeTraInitVerbandskarteiThread)
            {
                assert false;
                return new Verbandskartei();
            }
            boolean busy = ApplicationFrame.showBusy();
            try
            {
                pelmeTraInitVerbandskarteiThread.join();
                pelmeTraInitVerbandskarteiThread=null;
            }
            catch (Exception e)
            {
                showError(Players.ERROR_PLAYER_REGISTER(), e);
            }
            finally
            {
                if (busy)
                    ApplicationFrame.showIdle();
            }
        }
        return(defaultVerbandskartei);
    }

    /**
     * Returns true while the federation register is still loading (field null) and whenever it
     * holds players; only a loaded register with no players gives false.
     */
    static public boolean getVerbandskarteiEnabled()
    {
        if (defaultVerbandskartei!=null && defaultVerbandskartei.getSpieler().isEmpty())
        {
            return false;
        }
        return true;
    }


    static public Laendereinstellung getLaendereinstellung()
    {
        return laendereinstellung;
    }

    static public Optional<Masterpunktsystem> getMasterpunktsystem()
    {
       // Empty when master points are switched off in the UI preferences or when the country
       // setting provides no master point system.
       return UIPreferences.getMasterpunktEnabled() ?
               Optional.ofNullable(laendereinstellung.getMasterpunktsystem()) : Optional.empty();
    }


    public static File getBOSEvent()
    {
        return bosEvent;
    }

    public static void setBOSEvent(final File file) {
        bosEvent = file;
        getLogger().info("Set BOS event: " + file.getAbsolutePath());
    }


    static public void showTitle()
    {
        // The title reads NAME, then " *** " and the licensee; test and demo licences get a
        // further marker with the matching version label.
        StringBuilder title=new StringBuilder(NAME);
        title.append(" *** ");
        title.append(Lizenz.getLizenznehmer());
        if(Lizenz.isTestversion() || Lizenz.isDemoversion())
            title.append(String.format(" *** %s *** %s",
                                       Lizenz.isTestversion() ? Licence.TEST_VERSION() : Licence.DEMO_VERSION(),
                                       "www.scoring-app.example"));
        frame.setTitle(title.toString());
    }

    static public void updateMenu()
    {
        ApplicationFrame.updateMenu();
    }

    static public void updateMessage()
    {
        ApplicationFrame.updateMessage();
    }

    static public void signalAutoSaveEvent(final Turnier turnier)
    {
        autoSaveManager.autoSave(turnier,false);
    }


    static public void showError(final Throwable t)
    {
        ApplicationFrame.showError(t);
    }

    static public void showError(final String message)
    {
        ApplicationFrame.showError(message);
    }

    static public void showError(final String message, final Throwable throwable)
    {
        ApplicationFrame.showError(message,throwable);
    }

    static public void showError(final String message, final String detail)
    {
        ApplicationFrame.showError(message,detail);
    }

    static public void showInfo(final String message)
    {
        ApplicationFrame.showInfo(message);
    }

    static public void showInfo(final String message, final String title)
    {
        ApplicationFrame.showInfo(message,title);
    }

    static public void showInfo(final String message, final String title, final BooleanSupplier check,
                                final Runnable dontShowAgain)
    {
        ApplicationFrame.showInfo(message,title,check,dontShowAgain);
    }

    static public void showInfo(final String message, final String title, final BooleanSupplier check,
                                final Runnable dontShowAgain, final String dontShowAgainText )
    {
        ApplicationFrame.showInfo(message,title,check,dontShowAgain,dontShowAgainText);
    }

    static public void showAutoCloseInfo(final String message)
    {
        ApplicationFrame.showAutoCloseInfo(message);
    }

    /**
     * Returns false immediately unless the licence is in read-only mode; with silent false the
     * user also sees why, using the demo text with the homepage hint or the regular text with the
     * table limit.
     */
    static public boolean isReadOnlyMode(boolean silent)
    {
        if(!Lizenz.isReadOnlyMode())
            return false;

        if(!silent)
        {
            if(Lizenz.isDemoversion())
                showError(Licence.DEMO_LICENCE_TABLES_EXCEEDED(Lizenz.getMaxTische())+NEWLINE+NEWLINE+ Util.FURTHER_INFORMATION_AT_HOMEPAGE());
            else
                showError(Licence.LICENCE_TABLES_EXCEEDED() +NEWLINE+
                        Licence.LICENCE_TABLES_EXCEEDED_2(Lizenz.getMaxTische()));
        }
        return true;
    }

    static public void showReadOnlyInfo()
    {
        if(Lizenz.isReadOnlyMode())
        {
            showInfo(Licence.LICENCE_TABLES_EXCEEDED() +NEWLINE+
                    Licence.LICENCE_TABLES_EXCEEDED_1(Lizenz.getMaxTische()));
        }
    }

    /**
     * The JVM ends only after the user has confirmed and prepareExit has closed all tournaments;
     * otherwise the application keeps running.
     */
    static public void exit()
    {
        if (confirmExit())
            System.exit(0);
    }

    /**
     * A dialog closed without a choice returns a value other than YES_OPTION and therefore counts
     * as No.
     */
    static public boolean confirmExit()
    {
        int option = JOptionPane.showConfirmDialog(frame,
                Messages.EXIT_PROGRAM_QUESTION(),
                Messages.EXIT_PROGRAM_TITLE(), JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION)
        {
            return prepareExit();
        }
        return false;
    }

    static public boolean prepareExit()
    {
        // Switches Num Lock handling from undecided (0) to automatic (1) only when the system
        // property holds "performed", not the "true" that initKeyboard writes, and the mode is
        // still 0; the next start then turns Num Lock on directly.
        if ("performed".equals(System.getProperty("autoEnableNumLock")) &&
                UIPreferences.getNumLockMode() == 0) {
            // auto-enable Num-Lock mode
            UIPreferences.setNumLockMode(1);
        }
        // Preferences that are not file-based are exported before closing, so a copy exists
        // outside the platform store.
        if (!PelmeTraPreferences.isXMLBased())
        {
            PelmeTraPreferences.exportPreferences();
        }
        // Closing tournaments may be refused, for example by the user; in that case nothing is
        // disposed and false keeps the application running.
        if (turnierManager.alleTurniereSchliessen())
        {
            try
            {
                // The frame state must be read before dispose; recovery data is deleted only after
                // all tournaments closed, so an aborted exit leaves it in place.
                setFrameSettings();
                frame.dispose();
                getRecoveryManager().deleteRecoveryInformation();
                cleanUp();
                getLogger().info("Exit PelmeTra");
            }
            catch (Throwable t)
            {
                // Any failure during shutdown is only logged; true is still returned so the caller
                // can terminate.
                getLogger().log(Level.SEVERE,"Program termination error",t);
            }
            return true;
        }
        return false;
    }


    /**
     * Computes the main window bounds from the saved settings, falling back to a centred window
     * nearly as large as the usable screen area.
     */
    private static void applyFrameSettings()
    {
        FrameSettings settings = FrameSettings.getPelmeTra();
        Point p = settings.getLocation();
        // The saved location is honoured only if it lies on a current screen; a location on a
        // disconnected monitor yields no configuration and the window is centred instead.
        GraphicsConfiguration conf = p!=null? Utilities.getGraphicsConfiguration(p) : null;
        Rectangle bounds  = conf!=null ?
                Utilities.getMaximumWindowBounds(conf) : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // The default is the usable area minus 100 pixels each way, but at least 600 by 400; for
        // usable bounds of 1920 by 1040 that gives 1820 by 940.
        Dimension size = settings.getSize(Math.max(600,bounds.width-100),
                Math.max(400,bounds.height-100));
        if(conf==null) {
            // Centring in the example: x = bounds.x + max(0, (1920-1820)/2) = bounds.x + 50, and y
            // = bounds.y + 50; max keeps a window larger than the screen at the top-left corner.
            p=new Point(bounds.x+Math.max(0,(bounds.width-size.width)/2),
                    bounds.y+Math.max(0,(bounds.height-size.height)/2)); // center
        }
        frame.setBounds(p.x,p.y,size.width,size.height);
        if(settings.isMaximized()) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }

    private static void setFrameSettings()
    {
        if (!FrameSettings.isProtected())
        {
            FrameSettings settings = FrameSettings.getPelmeTra();
            // Location and size are stored only for a normal window, so the restore size survives
            // sessions that end maximized.
            if(frame.getExtendedState()== Frame.NORMAL)
            {
                settings.setLocation(frame.getLocation());
                settings.setSize(frame.getSize());
            }
            // Only full maximisation counts; a window maximised in just one direction lacks one of
            // the two bits and is saved as not maximized.
            settings.setMaximized((frame.getExtendedState()& Frame.MAXIMIZED_BOTH)==
                    Frame.MAXIMIZED_BOTH);
        }
    }

    /**
     * Caps Lock and Scroll Lock are always switched off; Num Lock is switched on for a mode above
     * 0, the property autoEnableNumLock is set for mode 0, and a negative mode leaves it off.
     */
    private static void initKeyboard()
    {
        try
        {
            Toolkit toolkit=Toolkit.getDefaultToolkit();
            toolkit.setLockingKeyState(KeyEvent.VK_CAPS_LOCK,false);
            toolkit.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK,false);
            if (!toolkit.getLockingKeyState(KeyEvent.VK_NUM_LOCK))
            {
                int numLockMode= UIPreferences.getNumLockMode();
                if (numLockMode > 0)
                {
                    toolkit.setLockingKeyState(KeyEvent.VK_NUM_LOCK,true);
                } else if (numLockMode == 0) {
                    System.setProperty("autoEnableNumLock", "true");
                }
            }
        }
        catch(Exception e) {
            // ignored
        }
    }

    private static void initUIDefaults()
    {
    	// On Mac the menu bar moves to the system menu bar and the option pane buttons receive
    	// localized Yes, No and Cancel labels.
    	if (Utilities.isMac())
    	{
    		System.setProperty("apple.laf.useScreenMenuBar", "true");
            UIManager.put("OptionPane.yesButtonText", Basic.YES());
            UIManager.put("OptionPane.noButtonText", Basic.NO());
            UIManager.put("OptionPane.cancelButtonText", Basic.CANCEL());
    	}
        // FlatLaf is registered as an installed look and feel before the configured one is looked
        // up, so it can be the one returned by UIProperties.
        FlatLightLaf.installLafInfo();
        UIManager.LookAndFeelInfo lafInfo=UIProperties.getLookAndFeelInfo();
        Styler.install(lafInfo);
    }

    static public void checkNahenderLizenzAblauf()
    {
        int resttage=Lizenz.getRestlaufzeit();
        // Warns only for 0 to 14 remaining days: with 14 days left the warning appears, with 15 it
        // does not.
        if (resttage<15 && resttage>=0)
            showInfo(Licence.LICENCE_EXPIRATION_WARNING(Lizenz.getGueltigBis(),resttage),
                     Licence.LICENCE_EXPIRATION_WARNING_TITLE());
    }

    static public void checkNahendesSupportende()
    {
        // No reminder for disabled automatic checks, test or demo licences, or licences without an
        // update end date.
        if (!PelmeTraPreferences.isAutoCheckSupport() ||
                Lizenz.isTestversion() || Lizenz.isDemoversion())
            return;
        Date updatesBis=Lizenz.getUpdatesBis();
        if (updatesBis==null)
            return;

        long now= System.currentTimeMillis();
        long lastCheckInfo= PelmeTraPreferences.getAutoCheckSupportMessageTime();
        // A stored time of 0 or less means no reminder was shown before; otherwise a reminder
        // shown within the last week suppresses this check.
        if (lastCheckInfo >0 && now-lastCheckInfo < SUPPORT_CHECK_INTERVAL_MILLIS)
            return;

        LocalDate today=LocalDate.now();
        LocalDate updatesBisDate= updatesBis.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Counted in whole calendar days in the system time zone; an end date ten days ahead gives
        // 10, one already passed gives a negative count.
        int days=(int) ChronoUnit.DAYS.between(today,updatesBisDate);

        // For a user licence the licensee is named as the contact, for a licence issued from a
        // master licence the issuer; other licences get the message without a name.
        boolean issuerHint= Lizenz.isAnwenderlizenz() || Lizenz.isVonMasterlizenzAusgestellt();
        String aussteller= Lizenz.isAnwenderlizenz() ?
                Lizenz.getLizenznehmer() : Lizenz.getAussteller();

        if (days < 0)
        {
            showInfo(issuerHint ? Licence.SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE(aussteller)
                     : Licence.SUPPORT_PERIOD_EXPIRED_MESSAGE(),
                     Licence.SUPPORT_PERIOD_EXPIRED_TITLE());
            // The time is stored only when a message is shown, so a check with more than 14 days
            // left does not postpone the next one.
            PelmeTraPreferences.setAutoCheckSupportMessageTime(now);
        }
        else if (days <= SUPPORT_WARNING_DAYS)
        {
            showInfo(issuerHint ? Licence.SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE(updatesBis,days,aussteller)
                     : Licence.SUPPORT_PERIOD_WARNING_MESSAGE(updatesBis,days),
                     Licence.SUPPORT_PERIOD_WARNING_TITLE());
            PelmeTraPreferences.setAutoCheckSupportMessageTime(now);
        }
    }


    static public void showDemoMessage()
    {
        JOptionPane.showMessageDialog(frame,
                                      Licence.DEMO_MESSAGE(NAME)+
                                              NEWLINE+NEWLINE+ Util.FURTHER_INFORMATION_AT_HOMEPAGE()+NEWLINE+
                                              (Lizenz.getGueltigBis()!=null ? Licence.DEMO_MESSAGE_1(Lizenz.getGueltigBis()) : EMPTY),
                                      "PelmeTra - www.scoring-app.example", JOptionPane.INFORMATION_MESSAGE);
    }

    
    /********** main **********/
    
    static public void main(final String[] args)
    {
        // All startup threads, including the register loaders created in init, belong to this
        // thread group.
        pelmeTraThreadGroup=new PelmeTraThreadGroup("PelmeTraThreadGroup");
        pelmeTraMainThread=new Thread(pelmeTraThreadGroup,"PelmeTraMainThread")
        {
            @Override
            public void run()
            {
                // Order matters: the program directory is needed to find the properties file,
                // initEnvironment reads the loaded properties, and the locale comes from
                // preferences set up by initLogAndPreferences.
                initProgDir();
                PelmeTra pelmeTra=new PelmeTra();
                pelmeTra.initProperties();
                pelmeTra.initEnvironment();
                pelmeTra.initLogAndPreferences();
                Locale.setDefault(PelmeTraPreferences.getLocale());

                int port=PelmeTraPreferences.getPort();
                try
                {
                    // Constructing the handler with the configured port is the step that can fail
                    // when the port is taken; such failures end in the port error dialog below.
                    new SingleInstanceHandler(pelmeTra,port,true,args);
                }
                catch (Exception e)
                {
                    try
                    {
                        getLogger().log(Level.SEVERE, "PelmeTra couldn't be started. Port " + port, e);
                        // Set here because init, which normally assigns it, has not run when the
                        // handler fails.
                        externalsDir=new File(progDir,"Extern");
                        // The process list and the TCP connection table are written to the log so
                        // the occupant of the port can be identified afterwards.
                        String tasklist=PelmeTraUtilities.tasklist();
                        getLogger().log(Level.INFO,"Tasklist:"+NEWLINE+tasklist);
                        String netstat=Utilities.execTask("netstat","-anop","TCP");
                        getLogger().log(Level.INFO,"Netstat:"+NEWLINE+netstat);
                    }
                    catch (Exception ex)
                    {
                        getLogger().log(Level.SEVERE,"Exception at Tasklist",ex);
                    }
                    finally
                    {
                        // The dialog and System.exit(-1) run on the event thread in every case,
                        // even when collecting the diagnostics failed.
                        SwingUtilities.invokeLater(() -> {
                            JOptionPane.showMessageDialog(null,Messages.PORT_ERROR(port)+NEWLINE+
                                    NEWLINE+ Messages.TECHNICAL_DETAILS()+e.getMessage(), Messages.TECHNICAL_ERROR(),
                                    JOptionPane.ERROR_MESSAGE);
                            System.exit(-1);
                        });
                    }
                }
            }
        };
        pelmeTraMainThread.start();
        try
        {
            // main returns only after the startup thread ends; an interrupt merely ends this wait
            // early.
            pelmeTraMainThread.join();
        } catch (InterruptedException e) {
            // no problem
        }
    }

    /**
     * Synchronized so two invocations, for example a first start and file arguments passed on
     * later, are handled one after the other.
     */
    @Override
    synchronized public void run(boolean firstCall, final String... args)
    {
        boolean argsHandled=false;
        // Only the first call builds the application; init runs on the calling thread before the
        // work moves to the event thread.
        if (firstCall) {
            init();
        }
        if (!SwingUtilities.isEventDispatchThread())
        {
            // Re-posted with firstCall false, so init is not repeated when the call continues on
            // the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    PelmeTra.this.run(false,args);
                }
            });
            return;
        }
        // On the event thread the rest needs the frame and managers, so it waits until the startup
        // thread has ended.
        waitForInit();
        frame.toFront();
        if (args.length>0)
            getLogger().info("Program args: "+Arrays.toString(args));
        try {
            // Only the first argument is checked for a licence file, with the extension compared
            // case-insensitively; a missing file is ignored.
            if(args.length>0 && args[0].toLowerCase().endsWith(".r7l"))
            {
                File f= new File(args[0]);
                if(f.exists())
                {
                    argsHandled=true;
                    Lizenz.readNeueLizenz(f);
                }
            }
            // Without a valid licence the stored one is read; if that fails the licence dialog is
            // shown and the program exits unless a valid licence exists afterwards.
            if(!Lizenz.isValid())
            {
                try
                {
                    Lizenz.readLizenz();
                }
                catch (LizenzException e)
                {
                    Lizenz.showLizenzInfo();
                    if(!Lizenz.isValid())
                        System.exit(-1);
                }
            }
        }
        catch (Throwable t)
        {
            // Any failure while handling licences, including runtime errors, shows a start error
            // with the technical message and ends the program.
            JOptionPane.showMessageDialog(null,
                    Messages.START_ERROR()+NEWLINE+
                            Messages.TECHNICAL_DETAILS()+NEWLINE+
                            NEWLINE+t.getMessage(), Messages.TECHNICAL_ERROR(),
                    JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        // Every argument naming an existing .r7t file opens a tournament; when neither a licence
        // nor a tournament was handled, the arguments are tried as a BOS event instead.
        for(String arg:args)
        {
            if(handleArgTurnier(arg))
                argsHandled=true;
        }
        if(!argsHandled)
            handleArgsBOSEvent(args);
        checkUp();
    }

    /**
     * Returns true only for an existing file with the .r7t extension in any letter case.
     */
    private boolean handleArgTurnier(final String arg)
    {
        if(arg.toLowerCase().endsWith(".r7t"))
        {
            File f= new File(arg);
            if(f.exists())
            {
                getTurnierManager().turnierOeffnen(f);
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts either a plain directory path or the form Event=... Session=... BOS=...; arguments
     * the shell split at blanks are rejoined with single blanks.
     */
    private boolean handleArgsBOSEvent(final String... args)
    {
        if(args.length>0)
        {
            File eventDir=null;
            List<String> argList=new ArrayList<>();
            for(String arg:args)
            {
                String s=arg.trim();
                // A quoted argument such as "C:\Events" loses its enclosing quotes before parsing.
                if(s.startsWith("\"") && s.endsWith("\""))
                    s=s.substring(1,s.length()-1);
                argList.add(s);
            }
            String eventDef="Event=";
            // Plain form: the arguments ["C:\Events\Club", "Night"] become the directory
            // C:\Events\Club Night.
            if(!argList.get(0).startsWith(eventDef))
            {
                String event=argList.get(0);
                for(int i=1;i<argList.size();i++)
                {
                    event+=BLANK;
                    event+=argList.get(i);
                }
                eventDir=new File(event);
            }
            else
            {
                // Tagged form: ["Event=Club", "Night", "Session=1", "BOS=C:\Bos"] collects the
                // event "Club Night", the session "1" and the base "C:\Bos", giving the directory
                // C:\Bos\Club Night.
                String event=argList.get(0).substring(eventDef.length());
                int i=1;
                String sessionDef="Session=";
                while(i<argList.size() && !argList.get(i).startsWith(sessionDef))
                {
                    event+=BLANK;
                    event+=argList.get(i++);
                }
                // Without a Session= argument, or without a later BOS= argument, eventDir stays
                // null and the method returns false.
                if(i<argList.size())
                {
                    String session=argList.get(i).substring(sessionDef.length());
                    i++;
                    String bosDef="BOS=";
                    while(i<argList.size() && !argList.get(i).startsWith(bosDef))
                    {
                        session+=BLANK;
                        session+=argList.get(i++);
                    }
                    if(i<argList.size())
                    {
                        String bos=argList.get(i).substring(bosDef.length());
                        for(i++;i<argList.size();i++)
                        {
                            bos+=BLANK;
                            bos+=argList.get(i);
                        }
                        eventDir=new File(bos,event);
                    }
                }
            }
            try
            {
                // Only an existing directory is accepted; errors while checking the path, such as
                // a SecurityException, count as no match.
                if(eventDir!=null && eventDir.exists() && eventDir.isDirectory())
                {
                    setBOSEvent(eventDir);
                    return(true);
                }
            }
            catch (Throwable t)
            {
                // ignored
            }
        }
        return false;
    }

    static private void initProgDir()
    {
        // The parent of the location this class was loaded from, normally the directory of the
        // jar; user.dir is the fallback when that location has no parent.
        progDir= Utilities.getResourceFile(PelmeTra.class).getParentFile();
        if (progDir==null)
            progDir=new File(System.getProperty("user.dir"));
    }

    /**
     * The Mac check wins over everything else. The presence of PelmeTra.ini marks a portable
     * installation. File types are associated only on a regular Windows installation, and only
     * unless de.pelmetra.associateFileTypes is set to something other than "true".
     */
    private void initEnvironment()
    {
        if (Utilities.isMac())
        {
            environment=Environment.MAC;
        }
        else if (new File(progDir,"PelmeTra.ini").exists())
        {
            environment=Environment.WINDOWS_PORTABLE;
        }
        else
        {
            environment=Environment.WINDOWS;
            if(properties.getProperty("de.pelmetra.associateFileTypes","true").
                    equalsIgnoreCase("true"))
            {
                File progFile=new File(progDir,"PelmeTra.exe");
                progFile=new File("C:\\Program Files (x86)\\PelmeTra\\PelmeTra.exe");
                if(progFile.exists())
                {
                    String progPath=progFile.getAbsolutePath();
                    // Both extensions handled in run, tournament files and licence files, are
                    // registered for the program.
                    RegistryAssociationChecker.associate(".r7t",progPath);
                    RegistryAssociationChecker.associate(".r7l",progPath);
                }
            }
        }
    }

    /**
     * Keys outside the de.pelmetra. namespace become JVM system properties. Application keys stay
     * only in the properties field. This must run before initEnvironment, which reads the field.
     */
    private void initProperties() {
        properties = new Properties();

        File propertiesFile = new File(progDir, "PelmeTra.properties");
        if (propertiesFile.exists()) {
            try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                properties.load(fis);
                // For example a line file.encoding=UTF-8 becomes a JVM system property, while
                // de.pelmetra.associateFileTypes=false stays only in the properties field.
                for (String key : properties.stringPropertyNames()) {
                    if (!key.startsWith("de.pelmetra.")) {
                        String value = properties.getProperty(key);
                        System.setProperty(key, value);
                    }
                }
            } catch (IOException e) {
                // A read error is logged and startup continues with whatever was loaded, possibly
                // nothing.
                getLogger().log(Level.SEVERE, "Initialisation error", e);
            }
        }
    }

    // Properties, die im Datenverzeichnis liegen
    private void initUserProperties()
    {
        // Runs from init once baseDir is known; only de.pelmetra. keys are taken over, and they
        // replace values from the program directory's file.
        File propertiesFile=new File(baseDir,"PelmeTra.properties");
        if (propertiesFile.exists())
        {
            try (FileInputStream fis=new FileInputStream(propertiesFile))
            {
                Properties userProperties=new Properties();
                userProperties.load(fis);
                for (String key:userProperties.stringPropertyNames())
                {
                    if(key.startsWith("de.pelmetra."))
                    {
                        String value=userProperties.getProperty(key);
                        properties.setProperty(key,value);
                    }
                }
            }
            catch (IOException e)
            {
                getLogger().log(Level.SEVERE,"Error reading the user properties",e);
            }
        }

        // JVM Optionen
        if(System.getProperty("DDS_MaxMemoryMB")==null)
            System.setProperty("DDS_MaxMemoryMB","100");
    }

    private void initLogAndPreferences()
    {
        // Only portable installations have this file; its dataDirectory entry moves preferences
        // and logs into the data directory.
        File propertiesFile=new File(progDir,"PelmeTra.ini");
        if (propertiesFile.exists())
        {
            // This local Properties shadows the static field, so entries of the ini file do not
            // become application properties.
            Properties properties=new Properties();
            try (FileInputStream fis=new FileInputStream(propertiesFile))
            {
                properties.load(fis);
                String dataDirectoryName=properties.getProperty("dataDirectory");
                if (dataDirectoryName!=null)
                {
                    File dataDir=new File(dataDirectoryName);
                    if (!dataDir.isAbsolute())
                    {
                        // A relative entry is resolved against the program directory and made
                        // canonical, so "../Daten" next to the program directory becomes an
                        // absolute path without "..".
                        dataDir=new File(progDir,dataDirectoryName).getCanonicalFile();
                    }
                    // The data directory is created only when its parent exists; otherwise
                    // portable mode setup is skipped and the default preferences store is used.
                    if(dataDir.getParentFile().exists())
                    {
                        if (!dataDir.exists())
                            dataDir.mkdir();
                        // Preferences
                        File preferencesFile=new File(dataDir,"PelmeTra.preferences");
                        // nur auf Portable-Systemen
                        System.setProperty("user.home",dataDir.getAbsolutePath());

                        PelmeTraLogging.initLogging(false);
                        // Switches the Java preferences API to the XML file implementation;
                        // createRoot ties the root node to PelmeTra.preferences in the data
                        // directory.
                        System.setProperty("java.util.prefs.PreferencesFactory",
                                "de.pelmetra.util.preferences.XMLPreferencesFactory");
                        XMLPreferencesFactory.createRoot(preferencesFile);

                        PelmeTraPreferences.setDataDirectory(dataDir);
                    }
                }
            }
            catch (IOException e)
            {
                getLogger().log(Level.SEVERE,"Initialisation error",e);
            }
        }
        // Runs in every case, after the optional portable setup above.
        PelmeTraLogging.initLogging(true);
    }

    private void init()
    {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new FixedKeyboardFocusManager());
        UIProperties.readProperties();
        initKeyboard();
        initUIDefaults();
        PelmeTraDesktopIntegration.install();
        baseDir=PelmeTraPreferences.getDataDirectory();
        // A new data directory is chosen when none is stored, when it no longer exists or when a
        // test directory cannot be created in it.
        if (baseDir ==null || !baseDir.exists() || !checkPermissions(baseDir))
        {
            // An existing but unwritable directory stays as the suggestion; only a missing one is
            // replaced by PelmeTra under the home directory, or by C:\PelmeTra when that looks
            // like a data directory.
            if(baseDir ==null || !baseDir.exists()) {
                baseDir=new File(System.getProperty("user.home"));
                baseDir=new File(baseDir,"PelmeTra"); // ohne Lizenznehmer
                if(!baseDir.exists())
                {
                    File alternativeBaseDir=new File("C:\\PelmeTra"); // ohne Lizenznehmer
                    if(isDataDirectory(alternativeBaseDir))
                        baseDir=alternativeBaseDir;
                }
            }
            // Repeats until the user picks a writable directory; closing the dialog keeps the
            // current suggestion, which is then tested again.
            while (true) {
                VerzeichnisAuswahlPanel auswahlPanel=new VerzeichnisAuswahlPanel(baseDir,
                                                                                      Messages.DATA_DIRECTORY_TITLE())
                {
                    @Override
                    protected void anwenderHatVerzeichnisGewaehlt()
                    {
                        File dir=getVerzeichnis();
                        // The chosen directory is forced to be named PelmeTra (case-insensitive).
                        // Any other choice gets a PelmeTra subdirectory appended.
                        if(!"PelmeTra".equalsIgnoreCase(dir.getName()))  // ohne Lizenznehmer
                        {
                            setVerzeichnis(new File(dir,"PelmeTra"));
                        }
                    }
                };
                JOptionPane.showMessageDialog(null,
                        new Object[] { Messages.CHOOSE_DATA_DIRECTORY(), auswahlPanel }, Messages.DATA_DIRECTORY_TITLE(),
                        JOptionPane.QUESTION_MESSAGE);
                baseDir=auswahlPanel.getVerzeichnis();
                // mkdirs creates the chosen directory including missing parents before the
                // permission test.
                baseDir.mkdirs(); // create
                if (checkPermissions(baseDir)) {
                    PelmeTraPreferences.setDataDirectory(baseDir);
                    // Preferences are imported only after a usable data directory has been stored.
                    PelmeTraPreferences.importPreferences();
                    break;
                } else {
                    JOptionPane.showMessageDialog(null, Messages.WRITE_PERMISSION_ERROR(), Messages.PERMISSION_TITLE(),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else if(!VERSION.isStable())
        {
            // For versions not marked stable, a sibling backup directory named after the version
            // is offered once; its existence suppresses the question on later starts.
            File backupDir=new File(baseDir.getParentFile(),"PelmeTra - Backup - "+VERSION.toString()); // ohne Lizenznehmer
            if(!backupDir.exists())
            {
                int choice= JOptionPane.showOptionDialog(null,
                        Messages.DATA_DIRECTORY_BACKUP(),Terms.BACKUP(),JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,
                        null, new Object[] { Basic.OK(), Basic.SKIP(), Basic.CANCEL() },Basic.OK());
                // The option buttons map to indices 0, 1 and 2: OK is YES_OPTION and starts the
                // copy, Skip (1) continues without backup, Cancel (2) or closing the dialog (-1)
                // ends the program.
                if (choice==JOptionPane.CANCEL_OPTION || choice==JOptionPane.CLOSED_OPTION)
                    System.exit(0);
                else if(choice==JOptionPane.YES_OPTION)
                {
                    try
                    {
                            // The data directory is copied into a subdirectory of the backup
                            // directory that keeps its own name.
                            copyDirWithProgress(baseDir, new File(backupDir, baseDir.getName()));
                        JOptionPane.showMessageDialog(null,Messages.DATA_DIRECTORY_COPIED()+
                                NEWLINE+NEWLINE+backupDir.getAbsolutePath(),Terms.BACKUP(),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch (Exception e)
                    {
                        JOptionPane.showMessageDialog(null,Messages.BACKUP_ERROR()+
                                NEWLINE+NEWLINE+backupDir.getAbsolutePath(),Terms.BACKUP(),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }

        // Placed after the data directory is final, since the user properties file is read from
        // baseDir.
        initUserProperties();
        externalsDir=new File(progDir,"Extern");
        helpDir=new File(progDir,"Hilfe");
        turniereDir=new File(baseDir,"Turniere");
        autoSaveDir=new File(baseDir,"AutoSave");
        archivDir=new File(baseDir,"Archiv");
        verwaltungDir=new File(baseDir,"Verwaltung");
        movementDir=new File(baseDir,"Movements");
        instMovementDir=new File(progDir,"Vorinstallierte-Movements");
        lizenzenDir=new File(baseDir,"PelmeTra-Lizenzen");
        // All directories used directly by other code are created now; the device, export and
        // rating directories are created only when first requested.
        turniereDir.mkdirs();
        autoSaveDir.mkdirs();
        archivDir.mkdirs();
        verwaltungDir.mkdirs();
        movementDir.mkdirs();
        lizenzenDir.mkdirs();
        // movement directories
        for (String dirName: new String[] {"Paar", "Individual", "Team", "Club-Team"}) {
            new File(movementDir, dirName).mkdirs();
        }
        // put directory "PelmeTraLog" in home directory if it doesnt exist
        new File(System.getProperty("user.home"),"PelmeTraLog").mkdir();
        laendereinstellung=PelmeTraPreferences.getLand();

        // if language directory exists, the ResourceBundleClassLoader is used
        File langDir=new File(baseDir,"language");
        if(langDir.isDirectory()) {
            // Only the existence of the language directory decides whether this class loader name
            // is set.
            System.setProperty("ResourceBundleClassLoader",
                               "de.pelmetra.ResourceBundleClassLoader");
        }

        getLogger().info("Start PelmeTra "+VERSION+" ("+VERSIONSDATUM+
                         ") on Java "+System.getProperty("java.runtime.version")+
                         " VM: "+System.getProperty("java.vm.version")+
                         " OS: "+System.getProperty("os.name")+" Version: "+System.getProperty("os.version"));
        // The TreeSet sorts the keys so the logged configuration appears in alphabetical order.
        for(String property:new TreeSet<>(properties.stringPropertyNames()))
            logProperty(property);

        // First of three loaders: it builds the federation register from the country setting and
        // falls back to an empty one when none is provided or loading fails.
        pelmeTraInitVerbandskarteiThread =new Thread(pelmeTraThreadGroup,
                "PelmeTra-Init-Federation-Register-Thread"){
            @Override
            public void run()
            {
                Verbandskartei verbandskartei;
                try
                {
                    verbandskartei=getLaendereinstellung().getVerbandskartei();
                    if (verbandskartei==null)
                        verbandskartei=new Verbandskartei();
                }
                catch (Exception e)
                {
                    handleInitException(Players.ERROR_FEDERATION_REGISTER(), e);
                    verbandskartei=new Verbandskartei();
                }
                defaultVerbandskartei=verbandskartei;
                // An empty federation register switches off its menu entries, matching
                // getVerbandskarteiEnabled.
                if(defaultVerbandskartei.getSpieler().isEmpty())
                    // Verbandskartei nicht gefunden -> Menü anpassen
                    updateMenu();
            }
        };
        // Second loader: it starts only after the federation register has been stored, then reads
        // Spielerkartei.r7k from the Verwaltung directory or starts empty.
        pelmeTraInitSpielerkarteiThread=new Thread(pelmeTraThreadGroup,"PelmeTra-Init-Player-Register-Thread") {
            @Override
            public void run()
            {
                try
                {
                    // Verbandskartei muss vorher geladen werden
                    pelmeTraInitVerbandskarteiThread.join();
                }
                catch (InterruptedException e)
                {
                    assert false;
                    // Reached only on interruption; the getter joins the federation loader again
                    // so its result is available before players are loaded.
                    getDefaultVerbandskartei();
                }

                Spielerkartei spielerkartei;
                try
                {
                    String karteiFileName="Spielerkartei.r7k";
                    File f=new File(getVerwaltungDir(), karteiFileName);
                    if (f.exists())
                    {
                        SpielerkarteiXMLFactory karteiBuilder=new SpielerkarteiXMLFactory();
                        spielerkartei=karteiBuilder.buildFromFile(f);
                    }
                    else
                    {
                        spielerkartei=new Spielerkartei();
                    }
                    spielerkartei.setFileName(karteiFileName);
                }
                catch (Exception e)
                {
                    handleInitException(Players.ERROR_PLAYER_REGISTER(), e);
                    spielerkartei=new Spielerkartei();
                    // After a load error the empty replacement carries a different file name from
                    // the regular register file.
                    spielerkartei.setFileName("Replacement Spielerkartei.r7k");
                }
                defaultSpielerkartei=spielerkartei;
            }
        };
        // Third loader: it waits for the player register, then reads Mitgliederkartei.r7mg the
        // same way and finally refreshes the player display.
        pelmeTraInitMitgliederkarteiThread=new Thread(pelmeTraThreadGroup,"PelmeTra-Init-Member-Register-Thread")
        {
            @Override
            public void run()
            {
                try
                {
                    // Spielerkartei muss vorher geladen werden
                    pelmeTraInitSpielerkarteiThread.join();
                }
                catch (InterruptedException e)
                {
                    assert false;
                    getDefaultSpielerkartei();
                }

                Mitgliederkartei mitgliederkartei;
                try
                {
                    String karteiFileName="Mitgliederkartei.r7mg";
                    File f=new File(getVerwaltungDir(), karteiFileName);
                    if (f.exists())
                    {
                        MitgliederkarteiXMLFactory karteiBuilder=new MitgliederkarteiXMLFactory();
                        mitgliederkartei=karteiBuilder.buildFromFile(f);
                    }
                    else
                    {
                        mitgliederkartei=new Mitgliederkartei();
                    }
                    mitgliederkartei.setFileName(karteiFileName);
                }
                catch (Exception e)
                {
                    handleInitException(Players.ERROR_MEMBER_REGISTER(), e);
                    mitgliederkartei=new Mitgliederkartei();
                    mitgliederkartei.setFileName("Replacement Mitgliederkartei.r7mg");
                }
                defaultMitgliederkartei=mitgliederkartei;
                Spieler.updateDarstellung();
            }
        };
        // Daemon threads do not keep the JVM alive when the program exits while a register is
        // still loading.
        pelmeTraInitVerbandskarteiThread.setDaemon(true);
        pelmeTraInitSpielerkarteiThread.setDaemon(true);
        pelmeTraInitMitgliederkarteiThread.setDaemon(true);
        // All three start at once, but the joins inside them make them complete in the order
        // federation, player, member.
        pelmeTraInitVerbandskarteiThread.start();
        pelmeTraInitSpielerkarteiThread.start();
        pelmeTraInitMitgliederkarteiThread.start();

        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        Sound.setInstrument(UIProperties.getInstrument());
        Sound.setSoundEnabled(UIPreferences.getSoundEnabled());

        // The managers are created before the frame, so PelmeTraFrame can use them through the
        // static getters.
        recoveryManager=new RecoveryManager();
        turnierManager=new TurnierManager();
        autoSaveManager=new AutoSaveManager();
        ratingManager=RatingManager.create();

        frame=new PelmeTraFrame();
        // The window gets its bounds before it becomes visible, avoiding a visible jump.
        applyFrameSettings();
        frame.setVisible(true);
        String lizenzbedingungsdatum= PelmeTraPreferences.getLizenzbedingungsdatum();
        if(LIZENZBEDINGUNGSDATUM.compareTo(lizenzbedingungsdatum)>0)
        {
            // Posted to the event thread so the licence conditions appear after the frame has been
            // shown; the stored value is updated only after the dialog has been displayed.
            SwingUtilities.invokeLater(() -> {
                Lizenz.showLizenzbedingungen();
                PelmeTraPreferences.setLizenzbedingungsdatum(LIZENZBEDINGUNGSDATUM);
            });
        }
        // Checks recovery data left by a run that did not end through prepareExit, which deletes
        // it on a regular exit.
        recoveryManager.checkRecoveryInformation();
        
        // version check
        if(PelmeTraPreferences.isAutoUpdateSearch()) {
            VersionManager.getInstance().backgroundCheckForUpdate();
        }
    }

    /**
     * Demo licences get the demo notice instead of the expiry warning; the support check runs in
     * both cases and skips demo licences itself.
     */
    private void checkUp()
    {
        if(Lizenz.isDemoversion())
            showDemoMessage();
        else
            checkNahenderLizenzAblauf();
        checkNahendesSupportende();
    }


    private static void copyDirWithProgress(final File sourceDir, final File targetDir) throws Exception
    {
        // Carries an error from the copy thread back to the caller after the modal dialog has
        // closed.
        AtomicReference<Throwable> error = new AtomicReference<>();

        JDialog dialog = createBackupProgressDialog();

        Thread copyThread = new Thread(() -> {
            try {
                Utilities.copyDir(sourceDir, targetDir);
            } catch (Throwable t) {
                error.set(t);
            } finally {
                // The dialog is disposed on the event thread in every case, which ends the
                // blocking setVisible call below.
                SwingUtilities.invokeLater(dialog::dispose);
            }
        }, "PelmeTra-Backup-Thread");
        copyThread.setDaemon(true);

        // started on the event thread, so that its queued dispose runs after setVisible(true)
        if (SwingUtilities.isEventDispatchThread()) {
            copyThread.start();
            dialog.setVisible(true); // blocking (modal)
        } else {
            // From another thread, invokeAndWait performs the same start-and-show sequence on the
            // event thread and returns once the dialog has closed.
            SwingUtilities.invokeAndWait(() -> { copyThread.start(); dialog.setVisible(true); });
        }

        Throwable t = error.get();
        // Exceptions are rethrown unchanged; other throwables such as errors are wrapped in a
        // RuntimeException.
        if (t instanceof Exception) {
            throw (Exception) t;
        }
        if (t != null) {
            throw new RuntimeException(t);
        }
    }

    private static JDialog createBackupProgressDialog()
    {
        JDialog dialog = new JDialog((Frame) null, Terms.BACKUP(), true);
        // Closing is disabled so the user cannot dismiss the dialog while the copy is still
        // running.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(Messages.BACKUP_IN_PROGRESS()), BorderLayout.NORTH);

        JProgressBar progressBar = new JProgressBar();
        // Indeterminate because the amount of data to copy is not known in advance.
        progressBar.setIndeterminate(true);
        panel.add(progressBar, BorderLayout.CENTER);

        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    /**
     * canWrite alone is not relied upon; a test directory named test_ plus the current
     * milliseconds must actually be creatable and is removed again.
     */
    private boolean checkPermissions(File dir) {
        if (dir.canWrite())
        {
            File testFile=new File(dir,"test_"+System.currentTimeMillis());
            if (testFile.mkdir()) {
                testFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until initialisation has finished so the frame exists when the error is shown, then
     * posts the dialog to the event thread.
     */
    private void handleInitException(final String message, final Exception e)
    {
        // warten, bis die Initialisierung abgeschlossen ist
        waitForInit();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                showError(message,e);
            }
        });
        // A SAXException may wrap the real cause; it is logged separately so it appears in the log
        // with its own stack trace.
        if(e instanceof SAXException)
        {
            Exception cause=((SAXException)e).getException();
            if(cause!=null)
                getLogger().log(Level.SEVERE, "Embedded Exception: ",cause);
        }
    }

    /**
     * Logs the application value unless only a system value exists, and also the system value when
     * it differs; a key copied to the system properties with an equal value therefore produces one
     * line.
     */
    private void logProperty(final String property)
    {
        String pelmeTraValue=properties.getProperty(property);
        String systemValue=System.getProperty(property);
        if(pelmeTraValue!=null || systemValue==null)
            getLogger().config(property+"="+pelmeTraValue);
        if(systemValue!=null && !systemValue.equals(pelmeTraValue))
            getLogger().config(property+" (System) ="+systemValue);
    }

    /**
     * Loops because join may be interrupted; calling this on the startup thread itself would wait
     * forever, which the assertion guards against.
     */
    static public void waitForInit()
    {
        assert(Thread.currentThread()!=pelmeTraMainThread);
        while (pelmeTraMainThread.isAlive())
        {
            try
            {
                pelmeTraMainThread.join();
            }
            catch (InterruptedException e)
            {
                getLogger().log(Level.WARNING,"Init-Thread interrupted",e);
            }
        }
    }

    /**
     * The name must be exactly PelmeTra (case-sensitive) and must contain a Verwaltung
     * subdirectory. A null from listFiles counts as no match.
     */
    private boolean isDataDirectory(File file)
    {
        // Datenverzeichnis PelmeTra mit Unterverzeichnis Verwaltung
        if (file.isDirectory() && !file.isHidden())
        {
            boolean found = "PelmeTra".equals(file.getName()) && Optional.ofNullable(
                    file.listFiles()).stream().flatMap(Arrays::stream).anyMatch(f -> f.isDirectory()
                    && "Verwaltung".equals(f.getName()));
            return found;
        }
        return false;
    }

    /**
     * Marks old files for deletion at JVM exit: autosaves after 90 days and device transfer files
     * after the retention period configured per device.
     */
    private static void cleanUp()
    {
        // Autosave
        FileFilter filter = file ->
                !file.isDirectory() && file.getName().contains("(Autosave).r7t");
        // Only plain files whose name contains "(Autosave).r7t" are affected.
        cleanUpDir(getAutoSaveDir(), filter, 90);

        // The names are lowercased before the test, so .BWS and .LDB files match as well.
        Predicate<String> nameFilter = name -> name.endsWith(".bws") || name.endsWith(".ldb");
        filter = file ->
                !file.isDirectory() && nameFilter.test(file.getName().toLowerCase());
        int tage;
        // Bridgemate
        if (bridgemateDir != null)
        {
            tage = BridgematePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgemateDir, filter, tage);
        }
        // BridgeTab
        if (bridgeTabDir != null)
        {
            tage = BridgeTabPreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgeTabDir, filter, tage);
        }
        // BridgePhone
        if (bridgePhoneDir != null)
        {
            tage = BridgePhonePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgePhoneDir, filter, tage);
        }
        // TabScore
        if (tabScoreDir != null)
        {
            tage = TabScorePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(tabScoreDir, filter, tage);
        }
        // BridgePal
        if (bridgePalDir != null)
        {
            tage = BridgePalPreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgePalDir, filter, tage);
        }
    }

    private static void cleanUpDir(File dir, FileFilter fileFilter, int tage)
    {
        long now=System.currentTimeMillis();
        // The last factor is a long, so the product is a long: 90 days give 7,776,000,000 ms,
        // beyond the int range.
        long limit=tage*24*60*60*1000L;
        for (final File file : dir.listFiles())
        {
            if(fileFilter.accept(file))
            {
                // A file counts as old when its last change is further back than the limit; a file
                // changed exactly at the limit stays.
                if(now-file.lastModified()>limit)
                {
                    // Files are only marked here; they are deleted when the JVM ends, which exit
                    // triggers with System.exit(0) right after prepareExit.
                    file.deleteOnExit();
                }
            }
        }
    }
}
