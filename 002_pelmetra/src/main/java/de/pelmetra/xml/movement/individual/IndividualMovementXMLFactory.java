/*
 * Writes and reads an individual movement with nested elements: Linie lines, then per Durchgang
 * its Individual-Abteilung sections, each with counts, start numbers and a Schema of encounter
 * lines. init builds nested StateMapXMLFactory readers, so each Durchgang arrives as a StateMap
 * holding a list of section StateMaps. getResult walks these to rebuild an
 * IndividualMultiSessionMovement. Element names in writeXML, init and getResult must stay
 * identical.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualBegegnungDurchgangMovement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMovementSchema;
import de.pelmetra.movement.individual.IndividualMultiSessionMovement;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads an individual movement: its lines, and per Durchgang its sections, each with its
 * encounters written out (as a schema), its start numbers (0 for an empty seat) and its rounds and
 * boards. A section reads back as a SchemaIndividualMovement with the same encounters.
 */
public class IndividualMovementXMLFactory extends XMLFactory<IndividualMovement> {

	public static final String ROOT = "Individual-Movement";
	public static final String LINIE = "Linie";
	public static final String DURCHGANG = "Durchgang";
	public static final String ABTEILUNG = "Individual-Abteilung";
	public static final String SPIELER = "Spieler";
	public static final String RUNDEN = "Runden";
	public static final String LETZTE_RUNDE = "Letzte-Runde";
	public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
	public static final String AB_BOARD = "Ab-Board";
	public static final String STARTNUMMER = "Startnummer";
	public static final String SCHEMA = "Schema";

	public static void writeXML(XMLCodeGenerator cg, IndividualMovement movement) {
		cg.printlnTag(ROOT);
		// Each line offset pair is written as two numbers separated by a space, which getResult
		// splits again on whitespace.
		for (Pair<Integer, Integer> linie : movement.getLinienOffsets())
			cg.println(LINIE, linie.first() + " " + linie.second());
		// Durchgang numbers run from 1, section indices from 0.
		for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++) {
			IndividualDurchgangMovement dgm = movement.getDurchgangMovement(dg);
			cg.printlnTag(DURCHGANG);
			for (int abt = 0; abt < dgm.getAnzahlAbteilungen(); abt++) {
				IndividualAbteilungMovement m = dgm.getAbteilungMovement(abt);
				cg.printlnTag(ABTEILUNG);
				cg.println(SPIELER, Integer.toString(m.getAnzahlStarter()));
				cg.println(RUNDEN, Integer.toString(m.getRegulaereRundenzahl()));
				cg.println(LETZTE_RUNDE, Integer.toString(m.getLetzteRunde()));
				cg.println(BOARDS_PRO_RUNDE, Integer.toString(m.getBoardsProRunde()));
				cg.println(AB_BOARD, Integer.toString(m.getMinBoardnummer()));
				for (Integer nr : m.getStartnummern())
					cg.println(STARTNUMMER, Integer.toString(nr == null ? 0 : nr));
				cg.printlnTag(SCHEMA);
				// One encounter per line with seven numbers: runde, tisch, nord, sued, ost, west,
				// boardsatz. The whole Schema text is read back as one string for
				// IndividualMovementSchema.parse.
				for (SchemaIndividualBegegnung b : m.getSchemaBegegnungen())
					cg.println(b.getRunde() + " " + b.getTisch() + " " + b.getNord() + " " + b.getSued() + " " + b.getOst()
							+ " " + b.getWest() + " " + b.getBoardsatz());
				cg.printlnTagEnd(SCHEMA);
				cg.printlnTagEnd(ABTEILUNG);
			}
			cg.printlnTagEnd(DURCHGANG);
		}
		cg.printlnTagEnd(ROOT);
	}

	public IndividualMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected IndividualMovement getResult(StateMap map, String text, Object parent) {
		// Reading always builds an IndividualMultiSessionMovement with
		// IndividualBegegnungDurchgangMovement and SchemaIndividualMovement parts, whatever
		// concrete types were written.
		IndividualMultiSessionMovement movement = new IndividualMultiSessionMovement();
		for (String linie : (List<String>) map.getOrDefault(LINIE, List.of())) {
			String[] v = linie.trim().split("\\s+");
			movement.addLinie(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
		}
		for (StateMap dg : (List<StateMap>) map.getOrDefault(DURCHGANG, List.of())) {
			IndividualBegegnungDurchgangMovement dgm = new IndividualBegegnungDurchgangMovement();
			for (StateMap abt : (List<StateMap>) dg.getOrDefault(ABTEILUNG, List.of())) {
				// The schema needs the regular round count from Runden besides the text.
				SchemaIndividualMovement m = new SchemaIndividualMovement(null, (Integer) abt.getState(SPIELER),
						IndividualMovementSchema.parse((String) abt.getState(SCHEMA), (Integer) abt.getState(RUNDEN)));
				m.setLetzteRunde((Integer) abt.getState(LETZTE_RUNDE));
				m.setBoardsProRunde((Integer) abt.getState(BOARDS_PRO_RUNDE));
				m.setMinBoardnummer((Integer) abt.getState(AB_BOARD));
				List<Integer> startnummern = new ArrayList<>();
				for (int nr : (List<Integer>) abt.getOrDefault(STARTNUMMER, List.of()))
					startnummern.add(nr == 0 ? null : nr);
				// The start numbers travel with the section, in the order they were written.
				dgm.addAbteilungMovement(m, startnummern);
			}
			movement.addDurchgangMovement(dgm);
		}
		return movement;
	}

	@Override
	protected void init() {
		// Linie values stay raw strings and are parsed only in getResult.
		tagConvertMulti(LINIE, s -> s);
		// Two nested readers: each Durchgang yields a StateMap whose Individual-Abteilung list
		// holds one StateMap per section, which is why getResult calls getOrDefault(ABTEILUNG) on
		// dg.
		tagMulti(new StateMapXMLFactory(DURCHGANG) {
			@Override
			protected void init() {
				tagMulti(new StateMapXMLFactory(ABTEILUNG) {
					@Override
					protected void init() {
						tagConvert(SPIELER, intConverter);
						tagConvert(RUNDEN, intConverter);
						tagConvert(LETZTE_RUNDE, intConverter);
						tagConvert(BOARDS_PRO_RUNDE, intConverter);
						tagConvert(AB_BOARD, intConverter);
						// Start numbers may repeat, so they are collected as a list of Integers.
						tagConvertMulti(STARTNUMMER, intConverter);
						tag(SCHEMA);
					}
				});
			}
		});
	}
}
