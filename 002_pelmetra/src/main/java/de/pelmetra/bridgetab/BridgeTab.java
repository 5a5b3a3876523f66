/*
 * Static helpers for driving an external scoring executable on Windows. They pick the executable
 * from preferences according to the operation mode, ask for it if it is missing, and before a
 * start in non-BridgeTab3 mode they rewrite the default settings in an ini file beside it. The
 * process is started with a database file argument, and it is stopped by destroying the handle
 * held in bscProcess or by killing it by image name. Both runs go through
 * ThreadUtilities.invokeAndWaitProgress with a progress message. Further helpers parse result
 * strings into cards, contracts and deals using BRIDGETAB_LOCALE, and read or write string values
 * under one HKEY_CURRENT_USER key through JNA.
 */
package de.pelmetra.bridgetab;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.verwaltung.Spieler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BridgeTab
{
  /**
   * Process handle set by startBSC. killBSC destroys it first, before falling back to killing by
   * image name.
   */
  private static Process bscProcess;

  /**
   * The variant tag makes parseLeadCard and parse read cards and contracts with this locale's
   * conventions.
   */
  public static final Locale BRIDGETAB_LOCALE = new Locale("en", "", "bridgemate");

  public static final String REGISTRY_KEY = "Software\\Jannersten Forlag AB\\BOS\\Settings";

  public static Logger getLogger()
  {
    return PelmeTraLogging.getBridgemateLogger();
  }

  public static File getBridgeTabExe()
  {
    BridgeTabPreferences.OperationMode mode = BridgeTabPreferences.getOperationMode();
    return mode.isBridgeTab3() ? BridgeTabPreferences.getBTCPath() : BridgeTabPreferences.getBSCPath();
  }

  public static File getOrAskForBridgeTabExe()
  {
    File bscFile = getBridgeTabExe();
    if (bscFile == null || !bscFile.exists())
    {
      BridgeTabPreferences.OperationMode mode = BridgeTabPreferences.getOperationMode();
      // The read method depends on the mode, just as getBridgeTabExe does. Its result can still be
      // null, which startBSC treats as "do not start".
      bscFile = mode.isBridgeTab3() ? BridgeTabPreferences.readBTCPath() : BridgeTabPreferences.readBSCPath();
    }
    return bscFile;
  }

  public static File getDBFileForEvent(File eventDir)
  {
    // For an event directory named Club, this gives Club/DATA/Club.bws inside that directory.
    return new File(new File(eventDir, "DATA"), eventDir.getName() + ".bws");
  }

  public static KuenstlicherScore parseRemarks(String remarks)
  {
    return Bridgemate.parseRemarks(remarks);
  }

  public static Card parseLeadCard(String leadCard)
  {
    return Card.parse(leadCard, BRIDGETAB_LOCALE);
  }

  public static PlayedContract parse(String declarer, String contract, String result)
  {
    // A passed-out board is matched in any letter case and does not go through the contract
    // parser.
    if ("PASS".equalsIgnoreCase(contract))
      return PlayedContract.PASS;
    // Declarer, contract and result are joined in that order with no separator and parsed as one
    // string.
    return PlayedContract.parse(declarer + contract + result, BRIDGETAB_LOCALE);
  }

  public static Deal parseDeal(int boardNr, String northSpades, String northHearts, String northDiamonds, String northClubs,
      String eastSpades, String eastHearts, String eastDiamonds, String eastClubs,
      String southSpades, String southHearts, String southDiamonds, String southClubs,
      String westSpades, String westHearts, String westDiamonds, String westClubs)
  {
    return Bridgemate.parseDeal(boardNr, northSpades, northHearts, northDiamonds, northClubs,
            eastSpades, eastHearts, eastDiamonds, eastClubs,
            southSpades, southHearts, southDiamonds, southClubs,
            westSpades, westHearts, westDiamonds, westClubs);
  }

  public static String shortenName(Spieler spieler)
  {
    if (spieler == null)
      return null;

    String shortName;
    int maxLength = 18;
    int maxLen = 18;
    // Asks for shorter renderings until one fits in 18 characters, lowering the limit passed in
    // down to 9. If results of 22, 20 and 18 characters come from limits 18, 17 and 16, the loop
    // stops at 16. If even limit 9 gives more than 18 characters, the decrement to 8 ends the loop
    // and that over-long limit-9 result is returned.
    do
    {
      shortName = spieler.getDarstellung(maxLen);
    } while (shortName.length() > 18 && --maxLen >= 9);

    return shortName;
  }

  /**
   * Returns true or false from the tasklist output when the check succeeds. Any exception is
   * logged and turned into NoSuchMethodException, so callers can tell "state unknown" apart from
   * "not running".
   */
  public static boolean testBSCRunning() throws NoSuchMethodException
  {
    String processName = isBridgeTab3() ? "BTC.exe" : "BSControl.exe";
    try
    {
      // Detection is a substring search of the tasklist output for the image name in its
      // mixed-case spelling. The filter itself uses the lower-case name.
      if (PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq " + processName.toLowerCase()).indexOf(processName) >= 0)
        return true;
      else
        return false;
    }
    catch (Exception e)
    {
      getLogger().log(Level.WARNING, "Exception in tasklist", e);
    }
    throw new NoSuchMethodException();
  }

  public static void killBSC(final BridgeTabSession session)
  {
    boolean logFlag;
    try
    {
      // If the check says nothing is running, it returns without any progress dialog. If the check
      // fails, the kill is still tried, but no success or failure line goes to the session log.
      if (!testBSCRunning())
        return;
      logFlag = true;
    }
    catch (NoSuchMethodException e)
    {
      // OK, wir versuchen die anderen Möglichkeiten
      logFlag = false;
    }

    final boolean bt3 = isBridgeTab3();

    Runnable runnable = new Runnable()
    {
      @Override
      public void run()
      {
        if (null != bscProcess)
        {
          try
          {
            // A handle from this JVM is tried first. If the check afterwards shows no process, it
            // waits 2 seconds and skips the kill commands.
            bscProcess.destroy();
          }
          catch (Exception e)
          {
            getLogger().log(Level.WARNING, "Exception in BSC destroy", e);
          }
          bscProcess = null;

          try
          {
            if (!testBSCRunning())
            {
              Utilities.sleep(2000);
              return;
            }
          }
          catch (NoSuchMethodException e)
          {
            // OK, wir versuchen die anderen Möglichkeiten
          }
        }

        String processName = bt3 ? "btc" : "bscontrol";
        try
        {
          // /f forces termination and /t includes child processes. The 2-second wait only follows
          // exit code 0.
          Process process = new ProcessBuilder("taskkill", "/f", "/t", "/im", processName + ".exe").start();
          process.waitFor();
          if (0 == process.exitValue())
            Utilities.sleep(2000);
        }
        catch (Exception e)
        {
          getLogger().log(Level.FINE, "Exception in taskkill", e);
          try
          {
            // Fallback used only when taskkill throws, for example when it cannot be started. It
            // uses the name without the .exe suffix.
            Process process = new ProcessBuilder("tskill", processName).start();
            process.waitFor();
            if (0 == process.exitValue())
              Utilities.sleep(2000);
          }
          catch (Exception ex)
          {
            getLogger().log(Level.FINE, "Exception in tskill", ex);
          }
        }
      }
    };
    ThreadUtilities.invokeAndWaitProgress(runnable, 0, de.pelmetra.i18n.BridgeTab.SHUTDOWN(bt3), de.pelmetra.i18n.BridgeTab.SHUTDOWN_TITLE(bt3));

    if (logFlag)
    {
      try
      {
        // Success is logged only when the check says the process is gone. The failure message is
        // logged only when the check itself throws.
        if (!testBSCRunning())
          session.logInfo(de.pelmetra.i18n.BridgeTab.SHUTDOWN_SUCCESS(bt3));
      }
      catch (NoSuchMethodException e)
      {
        session.logInfo(de.pelmetra.i18n.BridgeTab.SHUTDOWN_FAIL(bt3));
      }
    }
  }

  public static boolean startBSC(final BridgeTabSession session, final File dbFile)
  {
    File bscf = getOrAskForBridgeTabExe();
    if (bscf == null)
      return false;

    final boolean bt3 = isBridgeTab3();
    if (!bt3)
      initBSCDefaultSettings(session);

    final File bscf_final = bscf;

    Callable<Boolean> callable = new Callable<Boolean>()
    {
      @Override
      public Boolean call()
      {
        try
        {
          List<String> execList = new ArrayList<>();
          execList.add(bscf_final.getAbsolutePath());
          if (dbFile != null)
          {
            String fparam = "/f:[" + dbFile.getAbsolutePath() + "]";
            // The option is split at spaces into separate arguments. A path like C:\My
            // Events\x.bws becomes "/f:[C:\My" and "Events\x.bws]".
            String[] fparam_elements = fparam.split(" ");
            execList.addAll(Arrays.asList(fparam_elements));
          }

          getLogger().info((bt3 ? "BTC" : "BSC") + " start: " + Utilities.concatWithDelimiter(execList, " "));

          bscProcess = Utilities.startProcessIgnoreOutput(execList);
          // The 5-second pause runs before START_SUCCESS is logged, so success means only that the
          // process started without an exception.
          Utilities.sleep(5000);

          session.logInfo(de.pelmetra.i18n.BridgeTab.START_SUCCESS(bt3));
          return true;
        }
        catch (Exception e)
        {
          getLogger().log(Level.SEVERE, "Exception at " + (bt3 ? "BTC" : "BSC") + " start", e);
        }
        session.logInfo(de.pelmetra.i18n.BridgeTab.START_FAIL(bt3));
        return false;
      }
    };

    try
    {
      return ThreadUtilities.invokeAndWaitProgress(callable, 0, Utilities.toHTML(de.pelmetra.i18n.BridgeTab.START(bt3)),
          de.pelmetra.i18n.BridgeTab.START_TITLE(bt3));
    }
    catch (Exception e)
    {
      // Any failure while running the callable through the progress helper reports false, the same
      // result as a failed start.
      return false;
    }
  }

  private static void initBSCDefaultSettings(BridgeTabSession session)
  {
    // The system property can turn off ini rewriting. It is on by default.
    boolean updateSettings = PelmeTra.getBoolProperty("de.pelmetra.bridgetab.write-default-settings", true);
    if (!updateSettings)
    {
      getLogger().log(Level.FINE, "Skip write bscontrol.ini");
      return;
    }

    File bscini = new File(getBridgeTabExe().getParentFile(), "bscontrol.ini");
    // canWrite is false for a file that does not exist, so a missing ini is skipped with a warning
    // and never created.
    if (!bscini.canWrite())
    {
      getLogger().log(Level.WARNING, "Could not read/write bscontrol.ini");
      return;
    }

    BridgeTabSession.Settings settings = session.getSettings();

    StringBuilder sb = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new FileReader(bscini, StandardCharsets.ISO_8859_1)))
    {
      while (reader.ready())
      {
        String s = reader.readLine();
        if (s == null)
          break;
        sb.append(s).append('\n');
        // Lines are copied unchanged until the header line. After it, the inner loop reads to the
        // end of the file, so every later key=value line with a matching key is replaced, even in
        // later sections.
        if (s.startsWith("[Bridge Scorer Control Default Game Settings]"))
        {
          while (reader.ready())
          {
            s = reader.readLine();
            if (s == null)
              break;
            // The line is split only at the first '=', so values that contain '=' stay whole.
            // Lines without '=' and unknown keys are copied as read.
            String[] entry = s.split("=", 2);
            String value = null;
            if (entry.length == 2)
            {
              switch (entry[0])
              {
              case "RotateDirections":
                value = Integer.toString(settings.rotatedirections);
                break;
              case "ShowNames":
                value = Integer.toString(settings.shownames);
                break;
              case "ShowBoardMatrix":
                value = Integer.toString(settings.showboardmatrix);
                break;
              case "ShowGoto":
                value = Integer.toString(settings.showgoto);
                break;
              case "ShowRanking":
                value = Integer.toString(settings.topranking);
                break;
              case "IncludeDeal":
                value = Integer.toString(settings.includedeal);
                break;
              case "RecapResult":
                value = Integer.toString(settings.recapresult);
                break;
              case "Includemakable":
                value = Integer.toString(settings.makableas);
                break;
              case "ScoreAcrossPair":
                value = Integer.toString(settings.scoreacross);
                break;
              case "PointToDeclarer":
                value = Integer.toString(settings.pointtodeclarer);
                break;
              case "AutoWebPublish":
                value = Integer.toString(settings.autowebpublish);
                break;
              case "ScoringOverrideDefault":
                value = Integer.toString(settings.overridedefault);
                break;
              case "GameType":
                value = Integer.toString(settings.gametype);
                break;
              case "ScoringType":
                value = Integer.toString(settings.scoringtype);
                break;
              case "Feedback":
                value = Integer.toString(settings.feedbackstyle);
                break;
              case "TDPIN":
                value = settings.tdpin;
                break;
              case "AskPIN":
                value = Integer.toString(settings.askpin);
                break;
              case "AskPlay":
                value = Integer.toString(settings.askplay);
                break;
              case "AskLead":
                value = Integer.toString(settings.asklead);
                break;
              case "AskBidding":
                value = Integer.toString(settings.askbid);
                break;
              case "AskDeal":
                value = Integer.toString(settings.askdeal);
                break;
              case "AskConfirmation":
                value = Integer.toString(settings.askconfirmation);
                break;
              case "PermitResultChange":
                value = Integer.toString(settings.permitresultchange);
                break;
              case "RoundSummary":
                value = Integer.toString(settings.roundsummary);
                break;
              case "basestationIF":
                value = Integer.toString(settings.basestationIF);
                break;
              case "InputMethod":
                value = Integer.toString(settings.inputmethod);
                break;
              case "AskPlayerID":
                value = Integer.toString(settings.askplayerid);
                break;
              case "makableFormat":
                // The makableFormat key takes its value from the contracts field.
                value = Integer.toString(settings.contracts);
                break;
              }
            }
            if (value != null)
              sb.append(entry[0]).append('=').append(value);
            else
              sb.append(s);
            sb.append('\n');
          }
        }
      }
    }
    catch (FileNotFoundException e)
    {
      assert false;
    }
    catch (IOException e)
    {
      getLogger().log(Level.WARNING, "Could not read/write bscontrol.ini", e);
      return;
    }

    try
    {
      // The rebuilt text replaces the whole file in the same ISO-8859-1 encoding it was read in,
      // with every line ending in '\n'.
      FileCodeWriter fcw = new FileCodeWriter(bscini);
      fcw.setEncoding("ISO-8859-1");
      fcw.write(sb.toString());
      fcw.writeFile();
    }
    catch (IOException e)
    {
      getLogger().log(Level.WARNING, "Could not write bscontrol.ini", e);
      return;
    }
  }

  public static String getEvent()
  {
    return getRegStringValue("CurrentEvent");
  }

  public static void setEvent(String event)
  {
    setRegStringValue("CurrentEvent", event);
  }

  public static void setBSCFilePath(File bscFile)
  {
    String path;
    try
    {
      // The canonical path is preferred. If resolving it fails, the absolute path is stored
      // instead.
      path = bscFile.getCanonicalPath();
    }
    catch (IOException e)
    {
      path = bscFile.getAbsolutePath();
    }
    setRegStringValue("bscpath", path);
  }

  public static String getBOSPathFromRegistry()
  {
    return getRegStringValue("BOS_path");
  }

  private static String getRegStringValue(String name)
  {
    try
    {
      // A missing value, any exception and any LinkageError all give null. LinkageError covers a
      // native library that fails to load, so callers need only check for null.
      if (!Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name))
      {
        return null;
      }
      return Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name);
    }
    catch (Exception | LinkageError e)
    {
      getLogger().log(Level.WARNING, "Error reading registry value: " + name, e);
      return null;
    }
  }

  private static void setRegStringValue(String name, String value)
  {
    try
    {
      // A value is written only if the key already exists. The key is never created, and errors
      // are only logged.
      if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY))
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name, value);
    }
    catch (Exception | LinkageError e)
    {
      getLogger().log(Level.WARNING, "Error setting registry value: " + name, e);
    }
  }

  public static boolean isBridgeTab3()
  {
    return BridgeTabPreferences.getOperationMode().isBridgeTab3();
  }
}
