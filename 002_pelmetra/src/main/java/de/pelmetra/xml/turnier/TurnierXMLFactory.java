/*
 * Serializes a whole tournament and rebuilds it during parsing. writeXML first gathers every deal
 * set, then writes the header attributes on the root, the score method, the rank flag, the
 * properties, the deal sets and finally the groups, which refer to deal sets through the collected
 * list. On reading, getResult builds the tournament from the header and the earlier children and
 * switches it into load mode. The groups are registered as delayed children, and parsingDone then
 * ends load mode, recomputes every group and clears the changed flag.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein ganzes Turnier (Datei <code>*.r7t</code>). Die Kopfdaten stehen als Attribute am Wurzel-Element, so dass sie
 * ohne das übrige Turnier gelesen werden können (siehe TurnierFileInfo). Es folgen Scoremethode, Einstellungen,
 * Verteilungen und die Gruppen. Während des Einlesens ist das Turnier im Lade-Modus; danach wird es berechnet.
 */
public class TurnierXMLFactory extends XMLFactory<AbstractTurnier<?, ?>> {

	public static final String ROOT = "PelmeTra-Turnier";
	public static final String VERSION = "Version", ART = "Art", NAME = "Name", ORT = "Ort", DATUM = "Datum",
			BIS_DATUM = "Bis-Datum";
	static final String FORMAT_VERSION = "1", GRUPPEN_NICHT_GLEICHRANGIG = "Gruppen-nicht-gleichrangig";

	public static void writeXML(XMLCodeGenerator cg, Turnier turnier) {
		// Deal sets are referenced by their index, including those only linked to a board series.
		List<DealSet> dealSets = new ArrayList<>(turnier.getDealSets());
		// The tournament's own deal sets come first in their order, then those reached through
		// groups, rounds and board series in that order. contains keeps each set once, so a set
		// shared by several series gets a single index.
		for (Gruppe gruppe : turnier.getGruppen())
			for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
				for (Boardserie serie : gruppe.getDurchgang(dg).getBoardserien())
					if (serie.getDealSet() != null && !dealSets.contains(serie.getDealSet()))
						dealSets.add(serie.getDealSet());

		// Name is always written, as an empty string when null, while a null Ort or date is simply
		// dropped by attr.
		cg.printlnTag(ROOT, TurnierXML.attr(cg, VERSION, FORMAT_VERSION, ART, turnier.getArt().name(),
				NAME, turnier.getName() != null ? turnier.getName() : "", ORT, turnier.getOrt(),
				DATUM, TurnierXML.datum(turnier.getDatum()), BIS_DATUM, TurnierXML.datum(turnier.getBisDatum())));
		// A team tournament stores only its team method; every other kind stores its pair method.
		if (turnier instanceof Teamturnier teamturnier)
			ScoreMethodeXML.writeXML(cg, teamturnier.getTeamScoreMethode());
		else
			ScoreMethodeXML.writeXML(cg, turnier.getScoreMethode());
		// The flag is an empty element written only when the groups are not of equal rank; reading
		// tests just its presence.
		if (turnier instanceof AbstractTurnier<?, ?> at && !at.isGruppenGleichrangig())
			cg.println(cg.tagged(GRUPPEN_NICHT_GLEICHRANGIG));
		PropertyXMLFactory.writeXML(cg, turnier.getProperties());
		for (DealSet dealSet : dealSets)
			DealSetXMLFactory.writeXML(cg, dealSet);
		for (Gruppe gruppe : turnier.getGruppen())
			GruppeXMLFactory.writeXML(cg, gruppe, dealSets);
		cg.printlnTagEnd(ROOT);
	}

	public TurnierXMLFactory() {
		super(ROOT);
	}

	@Override
	protected AbstractTurnier<?, ?> getResult(StateMap map, String text, Object parent) {
		// Only format version "1" is accepted; a missing or different version throws
		// IllegalArgumentException, for example "Version 2".
		if (!FORMAT_VERSION.equals(TurnierXML.s(map, VERSION)))
			throw new IllegalArgumentException(VERSION + " " + TurnierXML.s(map, VERSION));
		String name = TurnierXML.s(map, NAME);
		String ort = TurnierXML.s(map, ORT);
		java.util.Date datum = TurnierXML.datum(TurnierXML.s(map, DATUM));
		// Read for every kind; for a team tournament it is normally null and unused.
		PaarScoreMethode methode = ScoreMethodeXML.paarMethode(map);
		// Turnierart.valueOf throws for an unknown or missing Art. The switch has no default, so
		// it covers every constant.
		AbstractTurnier<?, ?> turnier = switch (Turnierart.valueOf(TurnierXML.s(map, ART))) {
			case PAAR -> new Paarturnier(name, ort, datum, methode);
			case INDIVIDUAL -> new Individualturnier(name, ort, datum, methode);
			case TEAM -> new Teamturnier(name, ort, datum, ScoreMethodeXML.teamMethode(map));
		};
		// Load mode is switched on before properties and deal sets are added, and stays on until
		// parsingDone runs after the groups.
		turnier.setInLoadMode(true);
		turnier.setBisDatum(TurnierXML.datum(TurnierXML.s(map, BIS_DATUM)));
		// containsKey is used rather than a value check, because the element carries no content.
		turnier.setGruppenGleichrangig(!map.containsKey(GRUPPEN_NICHT_GLEICHRANGIG));
		PropertyXMLFactory.lesen(map, turnier.getProperties());
		for (DealSet dealSet : TurnierXML.<DealSet>liste(map, DealSetXMLFactory.ROOT))
			turnier.addDealSet(dealSet);
		return turnier;
	}

	/** Nach den Gruppen: Lade-Modus beenden, alles berechnen; das Turnier gilt als unverändert. */
	@Override
	protected void parsingDone(AbstractTurnier<?, ?> turnier) {
		// Load mode ends before recomputing. setGeaendert(false) comes last, so the recomputation
		// does not leave a freshly loaded tournament marked as changed.
		turnier.setInLoadMode(false);
		for (Gruppe gruppe : turnier.getGruppen()) {
			gruppe.reInitMaximaleAnschriften();
			gruppe.neuBerechnen();
		}
		turnier.setGeaendert(false);
	}

	@Override
	protected void init() {
		// Header values are attributes of the root and are read as plain strings.
		for (String tag : new String[] { VERSION, ART, NAME, ORT, DATUM, BIS_DATUM, GRUPPEN_NICHT_GLEICHRANGIG })
			tag(tag);
		tag(ScoreMethodeXML.paarFactory());
		tag(ScoreMethodeXML.teamFactory());
		tagMulti(new PropertyXMLFactory());
		tagMulti(new DealSetXMLFactory());
		// Groups are delayed so that getResult has built the tournament before them.
		tagDelayedMulti(new GruppeXMLFactory());
		creator(null);
	}
}
