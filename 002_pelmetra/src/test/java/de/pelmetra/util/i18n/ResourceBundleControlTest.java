/*
 * Checks that the built-in bundle classes resolve for German and English. It also checks that,
 * once the system property ResourceBundleClassLoader names the loader, a properties file in the
 * data directory's language folder overrides single keys.
 */
package de.pelmetra.util.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.i18n.Colours;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Locale_DE;

class ResourceBundleControlTest {

	@Test
	void builtInBundlesGiveTheGermanTexts() {
		assertInstanceOf(Deals.class, Deals.getResourceBundle(Locale.GERMAN));
		// "Locale-DE" is the class Locale_DE, not the bundle "Locale" for the country DE
		assertInstanceOf(Locale_DE.class, Locale_DE.getResourceBundle(Locale.GERMAN));
		assertInstanceOf(Basic.class, Basic.getResourceBundle(Locale.ENGLISH));
		// The parameter 7 is filled into the text after a line break.
		assertEquals("Keine Verteilung vorhanden\nfür Board 7", Deals.NO_DEAL_FOR_BOARD(Locale.GERMAN, 7));
	}

	@Test
	void bundleOfTheLanguageFolderOverridesTheBuiltInText(@TempDir Path dataDir) throws Exception {
		// The file holds only BLACK, so every other key falls back to the built-in text.
		Files.writeString(Files.createDirectory(dataDir.resolve("language")).resolve("Colours.properties"), "BLACK=Noir\n");
		// baseDir points the program at the temporary data directory; try-with-resources closes
		// the fields object after the checks.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("baseDir", dataDir.toFile())) {
			// what PelmeTra.init sets when the data directory holds the folder "language"
			System.setProperty("ResourceBundleClassLoader", "de.pelmetra.ResourceBundleClassLoader");
			assertEquals("Noir", Colours.BLACK());
			assertEquals("Rot", Colours.RED()); // a key the file lacks keeps the built-in text
		} finally {
			// Cleared in finally, so later tests no longer name the language folder's loader.
			System.clearProperty("ResourceBundleClassLoader");
		}
	}
}
