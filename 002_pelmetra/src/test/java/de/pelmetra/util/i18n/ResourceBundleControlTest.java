package de.pelmetra.util.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Locale_DE;

class ResourceBundleControlTest {

	@Test
	void builtInBundlesGiveTheGermanTexts() {
		assertInstanceOf(Deals.class, Deals.getResourceBundle(Locale.GERMAN));
		// "Locale-DE" is the class Locale_DE, not the bundle "Locale" for the country DE
		assertInstanceOf(Locale_DE.class, Locale_DE.getResourceBundle(Locale.GERMAN));
		assertInstanceOf(Basic.class, Basic.getResourceBundle(Locale.ENGLISH));
		assertEquals("Keine Verteilung vorhanden\nfür Board 7", Deals.NO_DEAL_FOR_BOARD(Locale.GERMAN, 7));
	}

	@Test
	void bundleOfTheLanguageFolderOverridesTheBuiltInText(@TempDir Path languageDir) throws Exception {
		Files.writeString(languageDir.resolve("Deals_en.properties"), "DEALS=Hands\n");
		try (URLClassLoader loader = new URLClassLoader(new URL[] { languageDir.toUri().toURL() })) {
			final ResourceBundle english = ResourceBundle.getBundle("Deals", Locale.ENGLISH, loader, ResourceBundleControl.getControl());
			assertEquals("Hands", english.getString("DEALS"));
			// keys the file lacks come from the built-in bundle
			assertEquals("Keine Verteilungen", english.getString("NO_DEALS"));
			assertEquals("Verteilungen", ResourceBundle.getBundle("Deals", Locale.GERMAN, loader, ResourceBundleControl.getControl()).getString("DEALS"));
		}
	}
}
