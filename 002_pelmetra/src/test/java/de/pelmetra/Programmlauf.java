/*
 * Has two sides. main and its helpers run in the child JVM as the driver; start, Lauf and dialog
 * serve the test. start builds a java command with a private user home, preferences root, German
 * locale and -D properties, then runs this class's main. main sets the test licence and port,
 * starts a daemon watcher and then calls PelmeTra.main. The watcher polls every 100 ms and prints
 * lines, which Lauf reads on a thread of its own into zeilen, searched by prefix with zeile and
 * bis. dialog answers dialogs inside the test's own JVM instead.
 */
package de.pelmetra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.turnier.Turnier;

/**
 * Runs the program in a JVM of its own, as started from its jar, and plays its user: every dialog
 * is printed ("DIALOG title: texts") and answered by the rule for its title (default OK), then
 * the menu steps are clicked. The test reads what was printed and the exit code.
 */
public class Programmlauf {

	/**
	 * Driver in the child JVM. Properties: lizenz (true: a test licence), port, antworten
	 * ("title=button[|text for the first field];..."), schritte ("menu>item;..."), datei (for file
	 * choosers), endeBei (the open tournaments' names at which it ends).
	 */
	public static void main(String[] args) throws Exception {
		// Boolean.getBoolean enables this only for the text true. The licence is set before
		// PelmeTra.main, so the program finds it at start.
		if (Boolean.getBoolean("lizenz"))
			setLizenz(Map.of("lizenznehmer", "Testclub", "art", "CLUB", "maxTische", "99", "signatur", "00"));
		// The port is written into the Java preferences, which start places under home/prefs,
		// before the program reads them. An empty port leaves the stored value alone.
		if (!System.getProperty("port", "").isEmpty())
			Preferences.userRoot().node("de/pelmetra").putInt("port", Integer.getInteger("port"));
		Thread t = new Thread(Programmlauf::beobachten);
		// The thread is a daemon, so it does not keep the JVM alive once the program ends.
		t.setDaemon(true);
		t.start();
		PelmeTra.main(args);
	}

	/** Sets (or with null clears) the licence state, as only a test may. */
	public static void setLizenz(Map<String, String> params) throws Exception {
		Field f = Lizenz.class.getDeclaredField("params");
		f.setAccessible(true);
		f.set(null, params);
	}

	private static void beobachten() {
		// This is an identity set, so each dialog window is printed and answered once; a window
		// object shown again is not answered a second time.
		Set<Window> gesehen = Collections.newSetFromMap(new IdentityHashMap<>());
		// Splitting "" gives one empty entry, which the next line removes, so no schritte property
		// means no steps.
		List<String> schritte = new ArrayList<>(List.of(System.getProperty("schritte", "").split(";")));
		schritte.remove("");
		// ruhig holds the time of the last activity, either a dialog showing or a step clicked.
		// BEREIT and each step wait until 1000 ms have passed without either.
		long ruhig = System.currentTimeMillis();
		String turniere = "";
		boolean bereit = false, fenster = false;
		while (true) {
			schlafen(100);
			boolean dialog = false;
			for (Window w : Window.getWindows())
				if (w instanceof Dialog d && w.isShowing()) {
					dialog = true;
					if (gesehen.add(w)) {
						System.out.println("DIALOG " + d.getTitle() + ": " + texte(d));
						schlafen(200);
						// The answer runs on the event thread, 200 ms after the dialog was
						// printed.
						SwingUtilities.invokeLater(() -> antworten(d));
					}
				}
			if (dialog)
				ruhig = System.currentTimeMillis();
			// A TURNIERE line is printed whenever the list of open tournament names changes, for
			// example [] and then [Neu]. endeBei is compared with that same text.
			if (PelmeTra.getTurnierManager() != null) {
				String jetzt = PelmeTra.getTurnierManager().getTurniere().stream().map(Turnier::getName).toList().toString();
				if (!jetzt.equals(turniere))
					System.out.println("TURNIERE " + (turniere = jetzt));
				if (jetzt.equals(System.getProperty("endeBei")))
					System.exit(0);
			}
			// Nothing more happens until the main frame shows with at least one menu.
			if (PelmeTra.getFrame() == null || !PelmeTra.getFrame().isShowing() || PelmeTra.getFrame().getJMenuBar().getMenuCount() == 0)
				continue;
			if (!fenster)
				System.out.println("FENSTER " + PelmeTra.getFrame().getTitle() + " " + menues(PelmeTra.getFrame().getJMenuBar()));
			fenster = true;
			if (System.currentTimeMillis() - ruhig < 1000)
				continue;
			// BEREIT and KARTEIEN are printed only once, after the first quiet second; each later
			// quiet second clicks at most one step.
			if (!bereit) {
				bereit = true;
				System.out.println("BEREIT " + PelmeTra.getFrame().getTitle() + " " + menues(PelmeTra.getFrame().getJMenuBar()));
				System.out.println("KARTEIEN " + (PelmeTra.getDefaultSpielerkartei() != null && PelmeTra.getDefaultMitgliederkartei() != null
						&& PelmeTra.getDefaultVerbandskartei() != null));
			}
			else if (!schritte.isEmpty()) {
				// Steps are taken from the front. Resetting ruhig afterwards makes the next step
				// wait until the dialogs opened by this one are done.
				String[] pfad = schritte.remove(0).split(">");
				System.out.println("SCHRITT " + String.join(">", pfad));
				SwingUtilities.invokeLater(() -> klicken(PelmeTra.getFrame().getJMenuBar(), pfad, 0));
				ruhig = System.currentTimeMillis();
			}
		}
	}

	private static void antworten(Dialog d) {
		String regel = "OK";
		// Rules match when the dialog title starts with the text before '='. When several rules
		// match, the last one wins; with none, the answer is OK.
		for (String r : System.getProperty("antworten", "").split(";"))
			if (!r.isEmpty() && d.getTitle().startsWith(r.substring(0, r.indexOf('='))))
				regel = r.substring(r.indexOf('=') + 1);
		// "OK|Neu" splits into the button OK and the text Neu.
		String[] teile = regel.split("\\|");
		for (Component c : alle(d))
			if (c instanceof JFileChooser fc) {
				File f = new File(System.getProperty("datei"));
				if (fc.isMultiSelectionEnabled())
					fc.setSelectedFiles(new File[] { f });
				fc.setSelectedFile(f);
				fc.approveSelection();
				return;
			}
		if (teile.length > 1)
			alle(d).stream().filter(c -> c instanceof JTextField).findFirst().ifPresent(c -> ((JTextField) c).setText(teile[1]));
		klicken(d, teile, 0);
	}

	/** Clicks the button or menu item with the path's text; menus are opened along the path. */
	private static void klicken(Container c, String[] pfad, int i) {
		// A JMenu's items are reached through getMenuComponents. Any other container is searched
		// depth-first, and each path level descends one menu.
		for (Component k : c instanceof JMenu m ? List.of(m.getMenuComponents()) : alle(c))
			if (k instanceof AbstractButton b && pfad[i].equals(b.getText())) {
				if (k instanceof JMenu m && i + 1 < pfad.length)
					klicken(m, pfad, i + 1);
				else
					b.doClick();
				return;
			}
		// A missing entry is printed rather than thrown, so the test sees it in the output.
		System.out.println("NICHT GEFUNDEN " + pfad[i]);
	}

	/**
	 * Each menu is written as its text followed by its item texts in brackets, such as A[B, C].
	 * The tests match on that pattern.
	 */
	private static String menues(Container c) {
		List<String> s = new ArrayList<>();
		for (Component k : c.getComponents())
			if (k instanceof JMenu m) {
				List<String> items = new ArrayList<>();
				for (Component i : m.getMenuComponents())
					if (i instanceof AbstractButton b)
						items.add(b.getText());
				s.add(m.getText() + items);
			}
		return s.toString();
	}

	/**
	 * Collects non-blank labels and text areas. Single-line fields are left out, so typed input is
	 * not printed.
	 */
	private static String texte(Container c) {
		List<String> s = new ArrayList<>();
		for (Component k : alle(c))
			if (k instanceof JLabel l && l.getText() != null && !l.getText().isBlank())
				s.add(l.getText().trim());
			else if (k instanceof JTextComponent t && !(k instanceof JTextField))
				s.add(t.getText().trim());
		return String.join(" ", s);
	}

	/**
	 * The walk is depth-first, each parent before its children.
	 */
	private static List<Component> alle(Container c) {
		List<Component> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof Container k2)
				l.addAll(alle(k2));
		}
		return l;
	}

	static void schlafen(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// On interruption the flag is restored and the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}

	// The test side

	private static final Set<Window> beantwortet = Collections.newSetFromMap(new IdentityHashMap<>());

	/**
	 * In this JVM: runs r (if any) on the event thread, waits for the next dialog, answers it with
	 * the button (a leading "+" ticks its check boxes first) and returns "title: texts".
	 */
	public static String dialog(Runnable r, String knopf) throws Exception {
		if (r != null)
			SwingUtilities.invokeLater(r);
		// Polls 100 times at 100 ms, about 10 s, and returns null if no new dialog shows.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog d && w.isShowing() && beantwortet.add(w)) {
					String text = d.getTitle() + ": " + texte(d);
					// invokeAndWait ticks the check boxes before the click is queued, so the click
					// sees them ticked.
					SwingUtilities.invokeAndWait(() -> {
						if (knopf.startsWith("+"))
							alle(d).stream().filter(c -> c instanceof JCheckBox).forEach(c -> ((JCheckBox) c).setSelected(true));
					});
					SwingUtilities.invokeLater(() -> klicken(d, new String[] { knopf.replaceFirst("^\\+", "") }, 0));
					Thread.sleep(300);
					return text;
				}
		}
		return null;
	}

	/** A started program: its printed lines, read as they come. */
	public static class Lauf {
		final Process p;
		/**
		 * The list is synchronized because the reader thread adds lines while the test reads them.
		 */
		public final List<String> zeilen = Collections.synchronizedList(new ArrayList<>());

		Lauf(Process p) {
			this.p = p;
			Thread leser = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					// Error output is merged in by start, so exception traces also land in zeilen.
					// The loop ends when the process closes its output.
					r.lines().forEach(zeilen::add);
				} catch (Exception e) {
					// the process has ended
				}
			});
			leser.setDaemon(true);
			leser.start();
		}

		/** Waits (at most 60 s) for a line that starts with the prefix and returns it, or null. */
		public String bis(String anfang) throws InterruptedException {
			for (int i = 0; i < 600; i++) {
				// Liveness is checked before sleeping, so lines printed just before the exit still
				// get one last search; a dead process without the line gives null.
				boolean tot = !p.isAlive();
				Thread.sleep(100);
				String z = zeile(anfang);
				if (z != null || tot)
					return z;
			}
			return null;
		}

		/** The exit code (waits at most 60 s, then ends it). */
		public int ende() throws InterruptedException {
			if (!p.waitFor(60, TimeUnit.SECONDS))
				p.destroyForcibly();
			int code = p.waitFor();
			Thread.sleep(300);
			return code;
		}

		/** The first printed line that starts with the prefix, or null. */
		public String zeile(String anfang) {
			// Streaming a synchronized list is not synchronized by itself, hence the explicit
			// lock.
			synchronized (zeilen) {
				return zeilen.stream().filter(z -> z.startsWith(anfang)).findFirst().orElse(null);
			}
		}

		@Override
		public String toString() {
			return String.join("\n", zeilen);
		}
	}

	/**
	 * Starts the program in a child JVM with home as its user home and a free port; props are -D
	 * settings of the driver (a port of "" leaves the port setting alone); vorne goes first on the
	 * class path.
	 */
	public static Lauf start(Path home, Path vorne, Map<String, String> props, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home.resolve("prefs"), "-Duser.language=de",
				"-Duser.country=DE"));
		// An empty value still becomes a -D setting, such as -Dport=, which the driver treats as
		// no port.
		props.forEach((k, v) -> cmd.add("-D" + k + "=" + v));
		// Each run gets a port of its own unless the test passes one.
		if (!props.containsKey("port"))
			cmd.add("-Dport=" + freierPort());
		// Classes in vorne shadow any class of the same name later on the class path.
		cmd.addAll(List.of("-cp", (vorne != null ? vorne + File.pathSeparator : "") + klassenpfad(),
				Programmlauf.class.getName()));
		cmd.addAll(List.of(args));
		Files.createDirectories(home);
		return new Lauf(new ProcessBuilder(cmd).redirectErrorStream(true).start());
	}

	public static int freierPort() throws Exception {
		// Binding port 0 makes the system choose a free port, which is released when the socket
		// closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The test's class path (a test launcher may hold it in a class loader of its own). */
	private static String klassenpfad() throws Exception {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		// The URLs of a URLClassLoader are appended, so classes a launcher loaded through its own
		// loader are also on the child's path.
		if (Programmlauf.class.getClassLoader() instanceof URLClassLoader l)
			for (URL u : l.getURLs())
				cp.append(File.pathSeparator).append(Path.of(u.toURI()));
		return cp.toString();
	}
}
