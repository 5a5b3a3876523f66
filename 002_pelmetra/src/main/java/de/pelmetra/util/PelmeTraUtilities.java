/*
 * Lists processes by running the platform tool through Utilities.execTask. On systems other than
 * Windows it emulates tasklist's image-name filter on ps output. getPrinterJob picks a printer in
 * the way PelmeTraPreferences' print mode asks for. print gives that job an A4 page format and
 * hands everything to PrintUtilities.
 */
package de.pelmetra.util;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.IntSpinner;

/**
 * Helpers that depend on the program's settings: the process list and printing.
 */
public final class PelmeTraUtilities {
	/**
	 * Matches one filter text and captures everything after "eq" as the name, e.g. "imagename eq
	 * bts.exe" captures "bts.exe".
	 */
	private static final Pattern IMAGENAME = Pattern.compile("IMAGENAME\\s+eq\\s+(.+)", Pattern.CASE_INSENSITIVE);

	private PelmeTraUtilities() {
	}

	/**
	 * The list of running processes. On Windows this is the output of <code>tasklist</code> with the
	 * given arguments (e.g. "/fi", "IMAGENAME eq bts.exe"). Elsewhere it is <code>ps</code> with the
	 * process ids and command lines; a filter "IMAGENAME eq name" keeps the heading and the lines
	 * that contain the name, in any case.
	 */
	public static String tasklist(String... args) throws IOException, InterruptedException {
		if (Utilities.isWindows()) {
			String[] command = new String[args.length + 1];
			command[0] = "tasklist";
			System.arraycopy(args, 0, command, 1, args.length);
			return Utilities.execTask(command);
		}
		String liste = Utilities.execTask("ps", "-ww", "-eo", "pid,args");
		// Scans consecutive pairs of arguments. Each "/fi" followed by a matching filter narrows
		// the list again, and all other arguments are ignored outside Windows.
		for (int i = 0; i + 1 < args.length; i++) {
			Matcher m = IMAGENAME.matcher(args[i + 1].trim());
			if (args[i].equalsIgnoreCase("/fi") && m.matches()) {
				String name = m.group(1).trim().toLowerCase(Locale.ROOT);
				// The first line, the ps heading, is always kept. For empty output, split yields
				// one empty line, so zeilen[0] always exists. Example: the name "bts.exe" keeps
				// "1234 /opt/x/bts.exe -q" and drops "88 bash".
				String[] zeilen = liste.split("\\R");
				liste = zeilen[0] + "\n" + Arrays.stream(zeilen).skip(1)
						.filter(z -> z.toLowerCase(Locale.ROOT).contains(name)).collect(Collectors.joining("\n"));
			}
		}
		return liste;
	}

	/**
	 * A printer job named name, with the printer chosen the way the settings say (system dialog,
	 * Java dialog, or a simple choice of printer and copies); null when no printer is installed or
	 * the user cancelled.
	 */
	public static PrinterJob getPrinterJob(String name) {
		// Checked first, so no dialog opens when there is no printer at all.
		PrintService[] services = PrinterJob.lookupPrintServices();
		if (services.length == 0) {
			ApplicationFrame.showError(Util.NO_PRINTER_INSTALLED());
			return null;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(name);
		try {
			switch (PelmeTraPreferences.getPrintMode()) {
				case NATIVE:
					// NATIVE uses the platform dialog, and STANDARD uses the Java dialog with a
					// fresh attribute set. A false result from either counts as a cancel.
					return job.printDialog() ? job : null;
				case STANDARD:
					return job.printDialog(new HashPrintRequestAttributeSet()) ? job : null;
				default:
					JComboBox<String> drucker = new JComboBox<>();
					for (PrintService s : services) {
						drucker.addItem(s.getName());
					}
					// Preselects the job's current service by its name, when there is one.
					if (job.getPrintService() != null) {
						drucker.setSelectedItem(job.getPrintService().getName());
					}
					IntSpinner kopien = new IntSpinner(1, 1, 99);
					JPanel panel = new JPanel();
					panel.add(new JLabel(Util.PRINTER() + ":"));
					panel.add(drucker);
					panel.add(new JLabel(Util.COPIES() + ":"));
					panel.add(kopien);
					if (JOptionPane.showConfirmDialog(ApplicationFrame.getActiveWindow(), panel, Basic.PRINT(),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
						return null;
					}
					// Items were added in the same order as services, so the selected index maps
					// straight back to its service.
					job.setPrintService(services[drucker.getSelectedIndex()]);
					job.setCopies(kopien.value());
					return job;
			}
		} catch (Exception e) {
			ApplicationFrame.showError(Util.PRINT_CONFIGURATION_ERROR(), e);
			return null;
		}
	}

	/**
	 * Prints on A4 with the given margins and orientation, after the printer choice; false when
	 * nothing was printed.
	 */
	public static boolean print(Printable printable, String name, PageMargin margin, boolean landscape) {
		PrinterJob job = getPrinterJob(name);
		// A cancelled or failed printer choice returns false before any page format is built.
		if (job == null) {
			return false;
		}
		PageFormat pf = PrintUtilities.getPageFormatA4();
		if (landscape) {
			// The orientation is set before the margins are applied to the page format.
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		PrintUtilities.applyPageMargin(pf, margin);
		return PrintUtilities.print(printable, pf, job);
	}
}
