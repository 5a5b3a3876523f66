/*
 * Builds short descriptions of tournament files without loading them: a StAX reader goes only as
 * far as the root start tag and takes its attributes. getFileInfos filters a folder by extension,
 * sorts it and reads each file; files that fail drop out, because lesen turns every exception into
 * null. getTurnier links an entry back to an open tournament by comparing absolute paths.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Name, place, date and kind of a tournament file, read from the attributes of its root element
 * without loading the tournament.
 */
public class TurnierFileInfo {

	private final File file;
	private final String turnierName;
	private final String ort;
	private final Date datum;
	private final Turnierart art;

	private TurnierFileInfo(File file, String turnierName, String ort, Date datum, Turnierart art) {
		this.file = file;
		this.turnierName = turnierName;
		this.ort = ort;
		this.datum = datum;
		this.art = art;
	}

	/** The infos of the tournament files in the folder, by file name; other files are left out. */
	public static List<TurnierFileInfo> getFileInfos(File dir) {
		List<TurnierFileInfo> infos = new ArrayList<>();
		// A null folder, or listFiles returning null when the folder cannot be listed, gives an
		// empty list; the name is lower-cased before the extension check.
		File[] files = dir != null ? dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(TurnierManager.ENDUNG)) : null;
		if (files != null) {
			// Files sort by their path, which within one folder means by file name.
			java.util.Arrays.sort(files);
			for (File f : files) {
				TurnierFileInfo info = lesen(f);
				if (info != null) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/** Reads the head of the file; null if it is no tournament file. */
	static TurnierFileInfo lesen(File file) {
		try (InputStream in = new FileInputStream(file)) {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support is off, so no DTD in the file is processed.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			try {
				// nextTag skips the prolog, whitespace and comments up to the first start tag and
				// throws on other content, which ends in null below.
				reader.nextTag();
				if (!TurnierXMLFactory.ROOT.equals(reader.getLocalName())) {
					return null;
				}
				// A missing date gives a null date; a date not in the form yyyy-MM-dd throws, so
				// the whole file is skipped, as it is when valueOf throws for the kind.
				String datum = reader.getAttributeValue(null, TurnierXMLFactory.DATUM);
				return new TurnierFileInfo(file, reader.getAttributeValue(null, TurnierXMLFactory.NAME),
						reader.getAttributeValue(null, TurnierXMLFactory.ORT),
						datum != null ? new SimpleDateFormat("yyyy-MM-dd").parse(datum) : null,
						Turnierart.valueOf(reader.getAttributeValue(null, TurnierXMLFactory.ART)));
			} finally {
				// Closing the reader does not close the stream; the try-with-resources closes the
				// stream.
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The open tournament of this file, or null. */
	public Turnier getTurnier() {
		if (PelmeTra.getTurnierManager() != null) {
			for (Turnier turnier : PelmeTra.getTurnierManager().getTurniere()) {
				// Absolute paths make relative and absolute forms of the same file match; the
				// paths are not resolved further.
				if (turnier.getFile() != null && turnier.getFile().getAbsoluteFile().equals(file.getAbsoluteFile())) {
					return turnier;
				}
			}
		}
		return null;
	}

	public File getFile() {
		return file;
	}

	public String getTurnierName() {
		return turnierName;
	}

	public String getOrt() {
		return ort;
	}

	public Date getDatum() {
		return datum;
	}

	public Turnierart getArt() {
		return art;
	}

	/** Day of the week of the date as in Calendar (1 Sunday to 7 Saturday), 0 without date. */
	public int getWochentag() {
		if (datum == null) {
			return 0;
		}
		// Uses the default time zone and locale, the same as SimpleDateFormat in lesen.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datum);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	public String toString() {
		// The place is added only when not empty, e.g. "Name, Ort (file name)", with the date
		// added after the place when there is one.
		return turnierName + (ort != null && !ort.isEmpty() ? ", " + ort : "")
				+ (datum != null ? ", " + de.pelmetra.util.Utilities.getDatumString(datum) : "") + " (" + file.getName() + ")";
	}
}
