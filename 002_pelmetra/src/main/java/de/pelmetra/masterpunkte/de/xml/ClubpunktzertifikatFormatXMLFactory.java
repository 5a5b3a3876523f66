/*
 * Reads club point certificate layouts from XML files and caches them for the whole program.
 * getFormate collects files named format_*.xml from a directory below the program directory and
 * from the club points directory, and builds one Format from each. A file that fails to load is
 * reported and skipped, and the built-in default is used when no file yields a format. Each
 * certificate field is given in a nested tag holding y, ab and bis, which KoordinatenXMLFactory
 * turns into a float triple that getResult unpacks into the Format constructor.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.zertifikat.Clubpunktzertifikat;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClubpunktzertifikatFormatXMLFactory extends XMLFactory<Clubpunktzertifikat.Format> {

	private static final String
	ROOT = "Zertifikat",
	NAME = "Name",
	BREITE = "Breite",
	HOEHE = "Hoehe",
	VEREIN = "Verein",
	DATUM = "Datum",
	SPIELER = "Spieler",
	TURNIER = "Turnier",
	RANG = "Rang",
	CLUBPUNKTE = "Clubpunkte",
	UNTERSCHRIFT = "Unterschrift",
	Y = "y",
	AB = "ab",
	BIS = "bis";

	/**
	 * Parses one field element, such as Verein, whose child tags y, ab and bis hold floats, into a
	 * triple in the order y, ab, bis.
	 */
	private static class KoordinatenXMLFactory extends XMLFactory<Triple<Float,Float, Float>> {
		public KoordinatenXMLFactory(String rootTag) {
			super(rootTag);
		}

		@Override
		protected Triple<Float, Float, Float> getResult(StateMap stateMap, String text, Object parent) {
			// Each value was converted by floatConverter in init, so the casts match what the
			// state map holds for these tags.
			float y = (Float) stateMap.getState(Y);
			float ab = (Float) stateMap.getState(AB);
			float bis = (Float) stateMap.getState(BIS);
			return new Triple<Float, Float, Float>(y,ab,bis);
		}

		@Override
		protected void init() {
			tagConvert(Y, floatConverter);
			tagConvert(AB, floatConverter);
			tagConvert(BIS, floatConverter);
		}
	}

	/**
	 * Float.valueOf throws NumberFormatException on text such as "12,5", which makes building the
	 * file fail and getFormate report it.
	 */
	private static XMLFactory.Converter<Float> floatConverter = new XMLFactory.Converter<Float>() {
		public Float convert(String s) { return Float.valueOf(s); }
	};

	/**
	 * Stays null until the first call to getFormate and is never reloaded afterwards.
	 */
	private static List<Clubpunktzertifikat.Format> cpFormate;
	public static List<Clubpunktzertifikat.Format> getFormate() {
		// The list is built in a local variable and assigned only when complete, so the cache is
		// never seen half filled.
		if (cpFormate == null) {
			List<Clubpunktzertifikat.Format> tmpCpFormate = new ArrayList<Clubpunktzertifikat.Format>();
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The name is lowercased before matching the whole pattern, so "Format_A4.XML"
					// is accepted but "myformat_A4.xml" is not.
					return name.toLowerCase().matches("format_.*\\.xml");
				}};
				File defCPZertFormateDir =
						new File(PelmeTra.getProgDir(), "CP-Zertifikat-Formate");
				List<File> formatFiles = new ArrayList<File>();
				// listFiles returns null for a missing directory, so either directory may be
				// absent; formats from the program directory come first in the result.
				File[] defFormatFiles = defCPZertFormateDir.listFiles(filter);
				if (defFormatFiles != null)
					formatFiles.addAll(Arrays.asList(defFormatFiles));
				File[] cpFormatFiles = CPSystem.getClubpunkteDir().listFiles(filter);
				if (cpFormatFiles != null)
					formatFiles.addAll(Arrays.asList(cpFormatFiles));
				// Every file gets a fresh factory instance.
				for (File file : formatFiles) {
					try {
						tmpCpFormate.add(new ClubpunktzertifikatFormatXMLFactory().buildFromFile(file));
					} catch (Exception e) {
						PelmeTra.showError("Beim Einlesen der Clubpunktzertifikat-Formatdatei\n" +
								file.getName() + " ist ein Fehler aufgetreten.", e);
					}
				}
				// Guarantees at least one entry, even when neither directory exists or every file
				// failed.
				if (tmpCpFormate.isEmpty())
					tmpCpFormate.add(Clubpunktzertifikat.DEFAULT_FORMAT);
				cpFormate = tmpCpFormate;
		}
		return cpFormate;
	}

	public ClubpunktzertifikatFormatXMLFactory() {
		super(ROOT);
	}

	/**
	 * Reads the state stored for the tags registered in init: Name as text, Breite and Hoehe as
	 * floats, and one triple per field, which is passed on as three floats.
	 */
	@Override
	protected Clubpunktzertifikat.Format getResult(StateMap stateMap,
			String text, Object parent) {
		String name = (String) stateMap.getState(NAME);
		float breite = (Float) stateMap.getState(BREITE);
		float hoehe = (Float) stateMap.getState(HOEHE);

		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> verein = (Triple<Float, Float, Float>) stateMap.getState(VEREIN);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> datum = (Triple<Float, Float, Float>) stateMap.getState(DATUM);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> spieler = (Triple<Float, Float, Float>) stateMap.getState(SPIELER);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> turnier = (Triple<Float, Float, Float>) stateMap.getState(TURNIER);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> rang = (Triple<Float, Float, Float>) stateMap.getState(RANG);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> clubpunkte = (Triple<Float, Float, Float>) stateMap.getState(CLUBPUNKTE);
		@SuppressWarnings("unchecked")
		Triple<Float, Float, Float> unterschrift = (Triple<Float, Float, Float>) stateMap.getState(UNTERSCHRIFT);

		return new Clubpunktzertifikat.Format(name, breite, hoehe,
				verein.first(), verein.second(), verein.third(),
				datum.first(), datum.second(), datum.third(),
				spieler.first(), spieler.second(), spieler.third(),
				turnier.first(), turnier.second(), turnier.third(),
				rang.first(), rang.second(), rang.third(),
				clubpunkte.first(), clubpunkte.second(), clubpunkte.third(),
				unterschrift.first(), unterschrift.second(), unterschrift.third());
	}

	@Override
	protected void init() {
		// Name is registered without a converter and is read back as a String in getResult; each
		// field tag is handled by its own KoordinatenXMLFactory.
		tag(NAME);
		tag(new KoordinatenXMLFactory(VEREIN));
		tag(new KoordinatenXMLFactory(DATUM));
		tag(new KoordinatenXMLFactory(SPIELER));
		tag(new KoordinatenXMLFactory(TURNIER));
		tag(new KoordinatenXMLFactory(RANG));
		tag(new KoordinatenXMLFactory(CLUBPUNKTE));
		tag(new KoordinatenXMLFactory(UNTERSCHRIFT));
		tagConvert(BREITE, floatConverter);
		tagConvert(HOEHE, floatConverter);
	}

}
