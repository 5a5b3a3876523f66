/*
 * Checks that XMLPreferences keeps values, escaped text and node structure in its file, so that a
 * second instance on the same file sees them.
 */
package de.pelmetra.util.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLPreferencesTest {

	@Test
	void valuesAndNodesSurviveReopeningTheFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("PelmeTra.preferences").toFile();
		Preferences root = new XMLPreferences(file);
		Preferences ui = root.node("de/pelmetra/ui");
		ui.putInt("instrument", 13);
		ui.put("text", "Grüße <&> \"x\"");
		root.node("de/pelmetra/lizenz").put("a", "b");
		// A removed node must not come back, so childrenNames lists only ui.
		root.node("de/pelmetra/lizenz").removeNode();
		ui.remove("text");
		// After a remove and a second put, the newer value is the one read back.
		ui.put("text", "Grüße <&>");

		// No flush or sync is called, so each change must already be in the file.
		Preferences wieder = new XMLPreferences(file).node("de/pelmetra");
		assertEquals(13, wieder.node("ui").getInt("instrument", 0));
		assertEquals("Grüße <&>", wieder.node("ui").get("text", null));
		assertArrayEquals(new String[] { "ui" }, wieder.childrenNames());
		assertNull(wieder.node("ui").get("fehlt", null));
	}
}
