/*
 * A static collection of helpers with no shared state. It covers platform checks from os.name,
 * string and number helpers, and date checks done on formatted day strings. It also copies files
 * and directories through java.nio, launches processes, and provides screen and scroll pane
 * geometry for Swing.
 */
package de.pelmetra.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import de.pelmetra.logging.PelmeTraLogging;

/**
 * Small helpers used all over the program: strings, files, processes, dates and Swing.
 */
public class Utilities {
	private Utilities() {
	}

	public static boolean isWindows() {
		// A missing os.name counts as empty, so then neither isWindows nor isMac is true.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isEmptyTrimString(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** null gives 0 (a tag left out of an XML file). */
	public static int _int(Integer i) {
		return i == null ? 0 : i;
	}

	/** null stays null, anything else is trimmed. */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	public static String firstToUpperCase(String s) {
		// Uppercases the first char with the default locale. null and "" come back unchanged.
		return isEmptyString(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static boolean contains(String[] array, String s) {
		for (String a : array) {
			// The array's elements must not be null, because equals is called on them. s may be
			// null and then never matches.
			if (a.equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static String concatWithDelimiter(Collection<?> values, String delimiter) {
		final StringBuilder sb = new StringBuilder();
		// The delimiter goes only between values: [1, 2, 3] with ", " gives "1, 2, 3", and an
		// empty collection gives "". Null elements print as "null".
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	/** Wraps a text in html tags so that Swing breaks its lines at the "\n". */
	public static String toHTML(String text) {
		// & is escaped first, so the &lt; and &gt; added later are not escaped twice. Example:
		// "a<b\nc" becomes "<html>a&lt;b<br>c</html>".
		return "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")
				+ "</html>";
	}

	public static String convertUmlaute(String s) {
		return s.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("Ä", "Ae").replace("Ö", "Oe")
				.replace("Ü", "Ue").replace("ß", "ss");
	}

	/** Replaces the characters that no file system accepts in a file name. */
	public static String convertToFileName(String s) {
		// The class covers \ / : * ? " < > |, and each of them becomes "_" before the ends are
		// trimmed. Example: "A/B: C" becomes "A_B_ C".
		return s.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
	}

	/**
	 * Compares two numbers given as text by their value; texts that are no numbers come after the numbers,
	 * in text order.
	 */
	public static int numberCompare(String s1, String s2) {
		final Long l1 = toLong(s1), l2 = toLong(s2);
		if (l1 != null && l2 != null) {
			// Compares numeric values, so "9" comes before "10" even though text order says
			// otherwise.
			return l1.compareTo(l2);
		}
		if (l1 != null || l2 != null) {
			// When exactly one is a number, it sorts first: "7" against "x" gives -1.
			return l1 != null ? -1 : 1;
		}
		// When neither is a number, String.valueOf turns null into "null", so null sorts like that
		// text.
		return String.valueOf(s1).compareTo(String.valueOf(s2));
	}

	private static Long toLong(String s) {
		try {
			// Trims first, so " 42 " counts as 42. Values outside the long range, or with a
			// decimal point, are not numbers.
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] asArray(Collection<? extends T> values, Class<T> type) {
		// The array has exactly the collection's size and the runtime type of type, so toArray
		// fills it instead of allocating another one.
		return values.toArray((T[]) Array.newInstance(type, values.size()));
	}

	public static String getDatumString(Date date) {
		// null gives an empty text. yyyy_MM_dd has no such check and needs a date.
		return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date);
	}

	public static String yyyy_MM_dd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** Whether date lies from start (null: always) to end (null: open), both days included. */
	public static boolean isDatumInZeitraum(Date start, Date end, Date date) {
		final String day = yyyy_MM_dd(date);
		// Both sides are compared as yyyy-MM-dd text, which sorts like the dates and drops the
		// time of day. So a date at any hour of the end day still counts as inside.
		return (start == null || yyyy_MM_dd(start).compareTo(day) <= 0) && (end == null || yyyy_MM_dd(end).compareTo(day) >= 0);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the exception cleared, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/** Closes a statement, result set, connection or stream and logs a failure instead of throwing it. */
	public static void close(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// A failed close is only logged at FINE, so it never reaches the caller.
				PelmeTraLogging.getLogger().fine("close: " + e);
			}
		}
	}

	public static void sqlRollback(Connection con) {
		if (con != null) {
			try {
				con.rollback();
			} catch (SQLException e) {
				// As in close, a failed rollback is only logged.
				PelmeTraLogging.getLogger().fine("rollback: " + e);
			}
		}
	}

	/** The sub directory, created if it does not exist. */
	public static File mkDir(File parent, String name) {
		final File dir = new File(parent, name);
		// Also creates missing parents. The result is not checked, so an existing directory is
		// returned just the same.
		dir.mkdirs();
		return dir;
	}

	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copyDir(File source, File target) throws IOException {
		final Path from = source.toPath(), to = target.toPath();
		// try-with-resources closes the stream, which releases the directory handles that
		// Files.walk keeps open.
		try (Stream<Path> paths = Files.walk(from)) {
			for (Iterator<Path> it = paths.iterator(); it.hasNext();) {
				final Path p = it.next();
				// Resolving the relative part as text lets source and target lie on different file
				// systems. The walk yields the source itself first, and its empty relative path
				// maps to target, so directories exist before their files are copied.
				final Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					// Copied files keep their attributes and overwrite existing files. Existing
					// directories are reused.
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}

	/** Copies a resource of the class path (an absolute name such as "/de/pelmetra/...") to a file. */
	public static void copyResourceToFile(String resource, File target) throws IOException {
		try (InputStream in = Utilities.class.getResourceAsStream(resource)) {
			if (in == null) {
				// getResourceAsStream gives null for a missing resource, and this turns it into an
				// exception that names the resource.
				throw new FileNotFoundException(resource);
			}
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The jar or class directory from which the class was loaded. */
	public static File getResourceFile(Class<?> c) {
		try {
			return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException | SecurityException | NullPointerException e) {
			return null;
		}
	}

	/** Runs a command, waits for it and returns what it printed. */
	public static String execTask(String... command) throws IOException, InterruptedException {
		// Standard error is merged into the output, so one stream holds everything the command
		// printed.
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			// All output is read before waitFor, so a child that fills its pipe cannot block while
			// this thread waits. The output is decoded with the platform default charset, and the
			// exit code is not returned.
			in.transferTo(out);
		}
		process.waitFor();
		return out.toString(Charset.defaultCharset());
	}

	/** Starts a program whose output nobody reads. */
	public static Process startProcessIgnoreOutput(List<String> command) throws IOException {
		// Discarding both streams means the child never blocks on a full pipe. The Process is
		// returned so the caller can wait for it or stop it.
		return new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	public static Dimension getScreenSize() {
		return getMaximumWindowBounds(null).getSize();
	}

	/** The screen that shows the point, or null. */
	public static GraphicsConfiguration getGraphicsConfiguration(Point p) {
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			final GraphicsConfiguration conf = device.getDefaultConfiguration();
			// The first screen whose bounds contain p wins. A point outside every screen gives
			// null.
			if (conf.getBounds().contains(p)) {
				return conf;
			}
		}
		return null;
	}

	/** The bounds of a screen less its task bars; null stands for the main screen. */
	public static Rectangle getMaximumWindowBounds(GraphicsConfiguration conf) {
		if (conf == null) {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}
		final Rectangle bounds = conf.getBounds();
		final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(conf);
		// Example: bounds 0,0,1920,1080 with a 40 pixel task bar at the bottom give 0,0,1920,1040.
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);
	}

	public static JScrollPane createScrollPane(JComponent comp) {
		final JScrollPane scrollPane = new JScrollPane(comp);
		// Sets a step of 16 pixels per arrow or wheel step, in both directions.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}

	/** A scroll pane of the preferred size width x height. */
	public static JScrollPane createScrollPane(JComponent comp, int width, int height) {
		final JScrollPane scrollPane = createScrollPane(comp);
		scrollPane.setPreferredSize(new Dimension(width, height));
		return scrollPane;
	}

	/** As above, with a minimum size (a negative value keeps the default) and the scroll step. */
	public static JScrollPane createScrollPane(JComponent comp, int width, int height, int minWidth, int minHeight,
			int unitIncrement) {
		final JScrollPane scrollPane = createScrollPane(comp, width, height);
		if (minWidth >= 0 || minHeight >= 0) {
			final Dimension min = scrollPane.getMinimumSize();
			// Example: minWidth 200 with minHeight -1 gives a minimum 200 wide with the default
			// height. With both negative, the minimum size is left untouched.
			scrollPane.setMinimumSize(new Dimension(minWidth >= 0 ? minWidth : min.width, minHeight >= 0 ? minHeight : min.height));
		}
		// Replaces the step of 16 set by the basic overload.
		scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
		return scrollPane;
	}
}
