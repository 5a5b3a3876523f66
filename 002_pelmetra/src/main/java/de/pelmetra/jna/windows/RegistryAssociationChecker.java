/*
 * Reads and writes Windows file-type associations for one executable through JNA's Advapi32Util
 * and Kernel32. isAssociated turns an extension into a ProgId and then into its shell\open\command
 * string. The ProgId comes from the Explorer UserChoice entry if there is one, otherwise from
 * HKCU\Software\Classes and then HKEY_CLASSES_ROOT. matchesExeInCommand then compares that command
 * with the executable path. associate calls isAssociated first; if that fails, it either clears
 * HKCU overrides when HKCR already names the executable, or removes UserChoice and writes its own
 * HKCU extension and ProgId keys. removeAssociation always deletes UserChoice, but deletes the
 * HKCU keys only when their command names the given executable.
 */
package de.pelmetra.jna.windows;

import com.sun.jna.Function;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Liest HKCU\Software\Classes\<ext> und HKCU\Software\Classes\<ProgId>\shell\open\command
 * bzw. HKCR fallback. Prüft, ob appExePath in der "open\command" vorkommt.
 *
 * Wirft Win32Exception statt JVM-Abbruch bei Registry-Fehlern.
 */
public final class RegistryAssociationChecker {

    /**
     * Private constructor; every member is static and the registry is the only shared state.
     */
    private RegistryAssociationChecker() { /* util */ }

    /**
     * Prüft, ob die gegebene Erweiterung (z. B. ".txt" oder "txt") mit der appExePath verknüpft ist.
     *
     * @param ext z. B. ".txt" oder "txt"
     * @param appExePath vollständiger Pfad zur EXE
     * @return true falls Association vorhanden / zeigt auf die EXE; false sonst
     */
    public static boolean isAssociated(String ext, String appExePath) {
        // A null ext is rejected inside normalizeExt, so both "txt" and ".txt" reach the lookups
        // as ".txt".
        if (appExePath == null) throw new IllegalArgumentException("appExePath is null");
        ext = normalizeExt(ext);

        // 1) UserChoice / UserChoiceLatest respektieren (verwendete App durch Nutzer)
        String userChoiceProgId = getUserChoiceProgId(ext);
        // A UserChoice ProgId decides the result on its own: when present, the HKCU/HKCR extension
        // lookup below is never consulted, even if it would match.
        if (userChoiceProgId != null) {
            String userCmd = getCommandForProgId(userChoiceProgId);
            if (userCmd == null) return false;
            // A command with neither a %1 nor a %L placeholder cannot receive the file path, so it
            // counts as not associated even when it names the executable.
            if (!(userCmd.contains("%1") || userCmd.contains("%L"))) return false;
            return matchesExeInCommand(userCmd, appExePath);
        }

        // 2) sonst HKCU/HKCR
        String cmd = getCommandForExtension(ext);
        // getCommandForExtension returns null when either hive lacks a ProgId or an open command.
        if (cmd == null) return false;
        if (!(cmd.contains("%1") || cmd.contains("%L"))) return false;
        return matchesExeInCommand(cmd, appExePath);
    }

    /**
     * Schreibt/überschreibt die Association (HKCU-basiert).
     * Vor dem Schreiben prüft die Methode, ob bereits eine Association auf
     * die übergebene appExePath existiert. Falls ja, wird NICHTS gemacht.
     * WenN in UserChoice von einer anderen App zugewiesen wurde, wird UserChoice-Rekord*entfernt*
     * (Das passiert, da sonst HKCU-Zuweisungen ignoriert werden.)
     *
     * @param ext z. B. ".txt" oder "txt"
     * @param appExePath vollständiger Pfad zur EXE (z. B. C:\Program Files\Vendor\App.exe)
     */
    public static void associate(String ext, String appExePath) {
        if (appExePath == null) throw new IllegalArgumentException("appExePath is null");
        ext = normalizeExt(ext);

        // --- prüfen, ob bereits assoziiert ---
        if (isAssociated(ext, appExePath)) {
            // schon korrekt verlinkt -> nichts tun
            return;
        }

        // exeAbs is used for writing and comparing; if getAbsolutePath throws, the raw input path
        // is kept.
        String exeAbs;
        File exeFile = new File(appExePath);
        try {
            exeAbs = exeFile.getAbsolutePath();
        } catch (Exception e) {
            exeAbs = appExePath;
        }

        // The ProgId is the file name without its last extension, with unsafe characters and
        // spaces turned into underscores, plus ".file". Example: C:\Apps\My App.exe gives
        // progIdBase "My App.exe" and progId "My_App.file".
        String progIdBase = exeFile.getName();
        if (progIdBase == null) progIdBase = "userapp";
        String progId = sanitizeProgId(removeFileExtension(progIdBase)) + ".file";

        // --- Prüfe HKCR (machineweite Registrierung) ---
        String rootProgId = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, ext); // e.g. ".txt" -> "txtfile"
        // The extension's ProgId is read from HKEY_CLASSES_ROOT; a missing or empty value skips
        // this machine-wide branch.
        if (rootProgId != null && !rootProgId.isEmpty()) {
            String rootCmd = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, rootProgId + "\\shell\\open\\command");
            if (rootCmd != null) {
                // If the HKCR command already names the executable, UserChoice and the HKCU
                // extension and ProgId keys are removed so that the HKCR entry applies, and
                // nothing new is written. Each deletion swallows its own failure, so one failed
                // step does not stop the others.
                if (matchesExeInCommand(rootCmd, exeAbs)) {
                    // Bereits machine-weit registriert -> Entferne Benutzer-Overrides, die neue HKCU-Writes überschreiben könnten.
                    try { deleteUserChoice(ext); } catch (Throwable ignored) {}
                    try {
                        String userExtKey = "Software\\Classes\\" + ext;
                        if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, userExtKey)) {
                            Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, userExtKey);
                        }
                    } catch (Throwable ignored) {}
                    try {
                        String userProgKey = "Software\\Classes\\" + rootProgId;
                        if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, userProgKey)) {
                            Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, userProgKey);
                        }
                    } catch (Throwable ignored) {}
                    return; // Machine-wide association ist korrekt; wir machen hier nichts mehr.
                }
                // falls vorhanden, aber zeigt auf andere EXE: wir fahren fort und schreiben HKCU-Overrides
            }
        }

        // --- Prüfe UserChoice (HKCU Explorer) ---
        String userChoiceProgId = getUserChoiceProgId(ext);
        // Any UserChoice is removed whatever application it names, because isAssociated lets
        // UserChoice override the HKCU keys written below.
        if (userChoiceProgId != null) {
            // UserChoice existiert. Wir entfernen es, damit unsere HKCU Writes wirken.
            try {
                deleteUserChoice(ext);
            } catch (Throwable ignored) {}
        }

        // ansonsten (nicht korrekt registriert) - HKCU-Overrides schreiben
        String commandValue = "\"" + exeAbs + "\" \"%1\"";

        // 1) Extension -> unser ProgId in HKCU
        String extKey = "Software\\Classes\\" + ext;
        // Keys are created only when missing. These required writes are not wrapped in try, so a
        // registry failure here reaches the caller as a Win32Exception.
        if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, extKey)) {
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, extKey);
        }
        // The ProgId goes into the extension key's unnamed default value and replaces any earlier
        // HKCU mapping.
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, extKey, "", progId);

        // 2) ProgId key + command (HKCU)
        String progKey = "Software\\Classes\\" + progId;
        if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, progKey)) {
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, progKey);
        }

        String progCommandKey = progKey + "\\shell\\open\\command";
        if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, progCommandKey)) {
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, progCommandKey);
        }
        // The command has the form "<exeAbs>" "%1". extractPathCandidates later finds the quoted
        // exe path in it, and the %1 passes the placeholder check in isAssociated.
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, progCommandKey, "", commandValue);

        // 3) optional: ProgId default value + DefaultIcon
        try {
            // Display name and icon are optional: the ProgId default becomes the exe file name,
            // and DefaultIcon points at icon index 0 of the executable. Failures here are ignored
            // because the association itself is already written.
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, progKey, "", progIdBase);
            String defaultIconKey = progKey + "\\DefaultIcon";
            if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, defaultIconKey)) {
                Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, defaultIconKey);
            }
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, defaultIconKey, "", exeAbs + ",0");
        } catch (Throwable ignored) {}
    }

    /**
     * Entfernt HKCU-Override (Extension -> ProgId -> command) für App.
     *
     * @param ext z. B. ".txt"
     * @param appExePath vollständiger Pfad zur App-EXE
     */
    public static void removeAssociation(String ext, String appExePath) {
        if (appExePath == null) throw new IllegalArgumentException("appExePath is null");
        ext = normalizeExt(ext);

        String exeAbs;
        File exeFile = new File(appExePath);
        // Uses the same absolute-path fallback as associate.
        try { exeAbs = exeFile.getAbsolutePath(); } catch (Exception e) { exeAbs = appExePath; }

        // komplette UserChoice entfernen (damit Standard wieder greift)
        try {
            // UserChoice is removed unconditionally, even when it names another application.
            deleteUserChoice(ext);
        } catch (Throwable ignored) {}

        // HKCU keys are deleted only if the extension's HKCU ProgId leads to a command (HKCU
        // first, then HKCR) that names this executable. Another application's association is left
        // in place, and any failure ends the method silently.
        try {
            String userExtKey = "Software\\Classes\\" + ext;
            if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, userExtKey)) {
                String v = getDefaultValue(WinReg.HKEY_CURRENT_USER, userExtKey);
                if (v != null) {
                    String userProgKey = "Software\\Classes\\" + v;
                    String cmd = getDefaultValue(WinReg.HKEY_CURRENT_USER, userProgKey + "\\shell\\open\\command");
                    if (cmd == null) cmd = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, v + "\\shell\\open\\command");
                    if (cmd != null && matchesExeInCommand(cmd, exeAbs)) {
                        // HKCU extension key löschen
                        Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, userExtKey);
                        // optional: remove user progkey
                        if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, userProgKey)) {
                            // The ProgId key named by the extension's default value is deleted as
                            // well, if it exists under HKCU.
                            Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, userProgKey);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    // -----------------------
    // Hilfsfunktionen
    // -----------------------

    private static boolean matchesExeInCommand(String cmd, String appExePath) {
        // Works in two stages. First, each path candidate is env-expanded and normalized, and
        // counts if it matches the exe path exactly or has the same file name, ignoring case.
        // Failing that, a plain substring test runs on the whole command. Example:
        // "%ProgramFiles%\App\App.exe" "%1" against C:\Other\App.exe matches on the file name
        // App.exe.
        if (cmd == null) return false;
        List<String> candidates = extractPathCandidates(cmd);
        if (!candidates.isEmpty()) {
            for (String cand : candidates) {
                String expanded = expandEnvVars(cand);
                String normCand = normalizePathForCompare(expanded);
                String normExe = normalizePathForCompare(appExePath);
                // An empty normalized candidate is skipped, so an empty token never equals an
                // empty exe path.
                if (!normCand.isEmpty() && normCand.equals(normExe)) return true;
                String candName = new File(expanded).getName();
                String exeName = new File(appExePath).getName();
                // Because the file name alone is enough here, an executable of the same name in
                // another folder also counts as a match.
                if (!candName.isEmpty() && candName.equalsIgnoreCase(exeName)) return true;
            }
        }
        // Fallback substring test: backslashes become slashes and whitespace collapses on both
        // sides, so C:\App\App.exe %1 contains c:/app/app.exe.
        String cmdNorm = normalizeForCompare(cmd);
        String exeNorm = normalizeForCompare(appExePath);
        String exeNameNorm = normalizeForCompare(new File(appExePath).getName());
        return cmdNorm.contains(exeNorm) || cmdNorm.contains(exeNameNorm);
    }

    /**
     * Collects quoted substrings first, then unquoted tokens that start with a drive letter and
     * backslash, or with a backslash, each ending at a space or quote. Example: "C:\A\App.exe"
     * "%1" yields C:\A\App.exe, %1, C:\A\App.exe.
     */
    private static List<String> extractPathCandidates(String cmd) {
        List<String> res = new ArrayList<>();
        if (cmd == null) return res;
        Pattern q = Pattern.compile("\"([^\"]+)\"");
        Matcher qm = q.matcher(cmd);
        while (qm.find()) res.add(qm.group(1));
        Pattern u = Pattern.compile("([A-Za-z]:\\\\[^ \"]+|\\\\[^ \"]+)");
        Matcher um = u.matcher(cmd);
        while (um.find()) res.add(um.group(1));
        return res;
    }

    /**
     * Replaces each %NAME% with its value from the process environment, trying the exact name,
     * then upper case, then lower case; unknown names keep their %NAME% text. Example: if
     * SystemRoot is C:\Windows, %SystemRoot%\x.exe becomes C:\Windows\x.exe.
     */
    private static String expandEnvVars(String s) {
        if (s == null) return null;
        Pattern p = Pattern.compile("%([^%]+)%");
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        Map<String, String> env = System.getenv();
        while (m.find()) {
            String name = m.group(1);
            String val = env.get(name);
            if (val == null) val = env.get(name.toUpperCase(Locale.ROOT));
            if (val == null) val = env.get(name.toLowerCase(Locale.ROOT));
            if (val == null) val = m.group(0);
            // quoteReplacement stops backslashes or dollar signs in values such as Windows paths
            // from being read as replacement syntax.
            m.appendReplacement(sb, Matcher.quoteReplacement(val));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Expands variables, resolves the path through the file system where possible, then drops
     * quotes, turns backslashes into single forward slashes, collapses whitespace and lowercases.
     * Example: C:\Dir\\App.EXE becomes c:/dir/app.exe when resolution leaves it unchanged.
     */
    private static String normalizePathForCompare(String s) {
        if (s == null) return "";
        String expanded = expandEnvVars(s);
        String resolved = resolveWindowsPath(expanded);
        String cleaned = (resolved != null ? resolved : expanded);
        cleaned = cleaned.replace('"', ' ');
        cleaned = cleaned.replace('\\', '/');
        cleaned = cleaned.replaceAll("/+", "/");
        cleaned = cleaned.replaceAll("\\s+", " ").trim();
        return cleaned.toLowerCase(Locale.ROOT);
    }

    /**
     * Tries three ways to get a resolved long path: open the path (FILE_FLAG_BACKUP_SEMANTICS also
     * allows directories) and call GetFinalPathNameByHandleW, then GetLongPathNameW, then
     * File.getCanonicalPath. If all fail it returns the expanded input, so the result is null only
     * for null input.
     */
    private static String resolveWindowsPath(String path) {
        if (path == null) return null;
        String expanded = expandEnvVars(path);
        try {
            Kernel32 k32 = Kernel32.INSTANCE;
            WinNT.HANDLE h = k32.CreateFile(expanded,
                    WinNT.GENERIC_READ,
                    WinNT.FILE_SHARE_READ,
                    null,
                    WinNT.OPEN_EXISTING,
                    WinNT.FILE_FLAG_BACKUP_SEMANTICS,
                    null);
            // The handle is closed in finally whether or not the final-path call succeeds.
            if (h != null && !WinBase.INVALID_HANDLE_VALUE.equals(h)) {
                try {
                    try {
                        Function f = Function.getFunction("kernel32", "GetFinalPathNameByHandleW");
                        // 32767 characters is the longest extended-length path. A return of 0
                        // means failure and a value at or above the buffer length means the buffer
                        // was too small, so both fall through; flag 0 asks for a drive-letter
                        // path.
                        char[] buf = new char[32767];
                        int len = f.invokeInt(new Object[] { h.getPointer(), buf, buf.length, 0 });
                        if (len > 0 && len < buf.length) {
                            String out = new String(buf, 0, len);
                            // The \\?\ prefix is stripped so the result compares equal to an
                            // ordinary drive path.
                            if (out.startsWith("\\\\?\\")) out = out.substring(4);
                            return out;
                        }
                    } catch (Throwable t) { /* ignore */ }
                } finally {
                    Kernel32.INSTANCE.CloseHandle(h);
                }
            }
        } catch (Throwable ignored) {}
        try {
            // GetLongPathNameW expands 8.3 short names such as PROGRA~1; it runs when the file
            // could not be opened or the final-path call failed.
            Function f = Function.getFunction("kernel32", "GetLongPathNameW");
            char[] buffer = new char[32767];
            int len = f.invokeInt(new Object[] { new WString(expanded), buffer, buffer.length });
            if (len > 0 && len < buffer.length) {
                return new String(buffer, 0, len);
            }
        } catch (Throwable ignored) {}
        try {
            return new File(expanded).getCanonicalPath();
        } catch (Exception ignored) {}
        return expanded;
    }

    // -----------------------
    // UserChoice helpers
    // -----------------------

    private static String getUserChoiceProgId(String ext) {
        // Under Explorer's FileExts key for the extension, checks UserChoiceLatest\ProgId before
        // UserChoice and returns the first non-empty ProgId value. Missing keys or values, and any
        // other error, give null.
        String base = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + ext + "\\";
        String[] candidateKeys = new String[] { base + "UserChoiceLatest\\ProgId", base + "UserChoice" };
        for (String key : candidateKeys) {
            try {
                if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, key)) continue;
                try {
                    String v = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, key, "ProgId");
                    if (v != null && !v.isEmpty()) return v;
                } catch (Win32Exception ignored) {
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Deletes the same two keys getUserChoiceProgId reads; each deletion is tried on its own and
     * failures are ignored.
     */
    private static void deleteUserChoice(String ext) {
        String base = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + ext + "\\";
        String[] candidateKeys = new String[] { base + "UserChoiceLatest\\ProgId", base + "UserChoice" };
        for (String key : candidateKeys) {
            try {
                if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, key)) {
                    Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, key);
                }
            } catch (Throwable ignored) {}
        }
    }

    // -----------------------
    // Basis Registry-Helpers
    // -----------------------

    private static String normalizeForCompare(String s) {
        // Like normalizePathForCompare but without env expansion, file-system resolution or
        // merging repeated slashes, so it can be applied to a whole command line.
        if (s == null) return "";
        String cleaned = s.replace('"', ' ');
        cleaned = cleaned.replace('\\', '/');
        cleaned = cleaned.replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT);
        return cleaned;
    }

    /**
     * Resolves extension, then ProgId, then open command, each step trying HKCU\Software\Classes
     * before HKEY_CLASSES_ROOT. An empty HKCU ProgId does not fall back to HKCR; it ends the
     * lookup with null.
     */
    private static String getCommandForExtension(String ext) {
        String progId = getDefaultValue(WinReg.HKEY_CURRENT_USER, "Software\\Classes\\" + ext);
        if (progId == null) progId = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, ext);
        if (progId == null || progId.isEmpty()) return null;

        String cmd = getDefaultValue(WinReg.HKEY_CURRENT_USER, "Software\\Classes\\" + progId + "\\shell\\open\\command");
        if (cmd == null) cmd = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, progId + "\\shell\\open\\command");
        return cmd;
    }

    /**
     * Same command lookup as the second half of getCommandForExtension, used for a ProgId taken
     * from UserChoice.
     */
    private static String getCommandForProgId(String progId) {
        String cmd = getDefaultValue(WinReg.HKEY_CURRENT_USER, "Software\\Classes\\" + progId + "\\shell\\open\\command");
        if (cmd == null) cmd = getDefaultValue(WinReg.HKEY_CLASSES_ROOT, progId + "\\shell\\open\\command");
        return cmd;
    }

    /**
     * Reads the unnamed default value; a Win32Exception, such as for a missing key or value,
     * becomes null, while other exceptions propagate.
     */
    private static String getDefaultValue(WinReg.HKEY root, String keyPath) {
        try {
            return Advapi32Util.registryGetStringValue(root, keyPath, "");
        } catch (Win32Exception ex) {
            return null;
        }
    }

    // -----------------------
    // Kleine Utilities
    // -----------------------
    private static String normalizeExt(String ext) {
        if (ext == null) throw new IllegalArgumentException("ext is null");
        // Only adds a leading dot: case is kept, and an empty string becomes ".".
        return ext.startsWith(".") ? ext : "." + ext;
    }

    private static String sanitizeProgId(String s) {
        // Replaces backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe
        // and space with underscores.
        return s.replaceAll("[\\\\/:*?\\\"<>| ]", "_");
    }

    private static String removeFileExtension(String s) {
        int i = s.lastIndexOf('.');
        // The check i > 0 keeps a name whose only dot is its first character whole, so ".config"
        // stays as it is, while "App.v2.exe" becomes "App.v2".
        return (i > 0) ? s.substring(0, i) : s;
    }

    // Optionales Test-main
    public static void main(String[] args) {
        // Demo run: prints the association state, writes the association for the sample path, and
        // prints the state again, changing the current user's registry.
        String ext = ".R7L";
        String appPath = "C:\\Program Files (x86)\\ExampleApp\\ExampleApp.exe";
        System.out.println("Is associated: " + isAssociated(ext, appPath));
        associate(ext, appPath);
        System.out.println("Associated.");
        System.out.println("Is associated: " + isAssociated(ext, appPath));
    }
}
