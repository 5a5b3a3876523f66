/*
 * Writes a Gruppe document with XMLCodeGenerator and builds it back through factories.
 * GruppeFactory declares its child tags in init and makes a Gruppe from the collected StateMap in
 * getResult. Paar elements are delayed, so PaarFactory runs only after the Gruppe exists and
 * receives it as parent. parsingDone runs after the delayed children, as the count of 2 it records
 * shows.
 */
package de.pelmetra.util.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.util.StateMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

class XMLFactoryTest {

	static class Gruppe {
		String name;
		int tische;
		List<StateMap> runden;
		final List<String> paare = new ArrayList<>();
		/**
		 * Stays -1 until parsingDone runs.
		 */
		int paareBeiParsingDone = -1;
	}

	/** Verzögert gelesen: der Erzeuger ist die schon gebaute Gruppe. */
	static class PaarFactory extends XMLFactory<String> {
		PaarFactory() { super("Paar"); }
		/**
		 * parent is the Gruppe already built, because the Paar tag is delayed; each Paar adds
		 * itself in document order.
		 */
		@Override protected String getResult(StateMap map, String text, Object parent) {
			((Gruppe) parent).paare.add(text);
			return text;
		}
		/**
		 * Declares no child tags, so a Paar consists only of its text.
		 */
		@Override protected void init() {}
	}

	/**
	 * The cast of Runde to List<StateMap> is unchecked, because tagMulti collects one StateMap per
	 * element.
	 */
	@SuppressWarnings("unchecked")
	static class GruppeFactory extends XMLFactory<Gruppe> {
		GruppeFactory() { super("Gruppe"); }
		@Override protected Gruppe getResult(StateMap map, String text, Object parent) {
			Gruppe g = new Gruppe();
			// Name and Tische are written as attributes but are read through the same map as child
			// tags.
			g.name = (String) map.getState("Name");
			// intConverter stores an Integer; if Tische were missing, the unboxing would throw
			// NullPointerException.
			g.tische = (Integer) map.getState("Tische");
			g.runden = (List<StateMap>) map.getState("Runde");
			return g;
		}
		@Override protected void parsingDone(Gruppe g) { g.paareBeiParsingDone = g.paare.size(); }
		@Override protected void init() {
			tag("Name");
			tagConvert("Tische", intConverter);
			tagMulti(new StateMapXMLFactory("Runde") {
				@Override public void init() { tagConvert("Nr", intConverter); tag("Scramble"); }
			});
			tagDelayedMulti(new PaarFactory());
		}
	}

	@Test
	void writesAndBuildsBack(@TempDir File dir) throws Exception {
		File file = new File(dir, "gruppe.xml");
		FileCodeWriter fcw = new FileCodeWriter(file);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		// The nested attributes call adds Tische after Name. The &, quotes and < in the texts are
		// escaped on write and restored on read.
		cg.printlnTag("Gruppe", cg.attributes(cg.attributes("Name", "A & \"B\""), "Tische", "7"));
		cg.println("Paar", "Müller <1>");
		cg.printlnTag("Runde");
		cg.println("Nr", "2");
		// An empty Scramble element is still recorded as a key.
		cg.println(cg.tagged("Scramble"));
		cg.printlnTagEnd("Runde");
		// A tag that no factory declares is skipped without error.
		cg.println("Unbekannt", "x");
		cg.println("Paar", "Schulz");
		cg.printlnTagEnd("Gruppe");
		cg.done();
		assertTrue(fcw.writeFile() > 0);

		// read through a super type factory, as the recovery info is
		Gruppe g = new SuperTypeXMLFactory<Gruppe>("_Gruppe", new GruppeFactory()).buildFromFile(file);
		assertEquals("A & \"B\"", g.name);
		assertEquals(7, g.tische);
		assertEquals(List.of("Müller <1>", "Schulz"), g.paare);
		// Both Paar elements, one before Runde and one after it, were added before parsingDone
		// ran.
		assertEquals(2, g.paareBeiParsingDone);
		assertEquals(1, g.runden.size());
		assertEquals(2, g.runden.get(0).getState("Nr"));
		assertTrue(g.runden.get(0).containsKey("Scramble"));

		// A factory for Paar cannot read a file whose root is Gruppe, so it throws SAXException.
		assertThrows(SAXException.class, () -> new PaarFactory().buildFromFile(file));
	}
}
