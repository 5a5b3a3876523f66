/*
 * Writes a FullMatch as a "Match" XML element and rebuilds it from one while parsing. writeXML
 * stores team numbers, tables relative to the first division's table offset, the round or the two
 * rounds, and the segment count only when it differs from the movement default; it then hands
 * nested elements to sub-factories and writes each segment. When parsing, init registers the
 * converters and child factories, getResult rebuilds the match from the StateMap under its parent
 * Durchgang, and parsingDone sets the result sum again once parsing has finished. Reading must
 * mirror writing, because attributes left out on write are filled back in from movement defaults
 * on read.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class FullMatchXMLFactory extends XMLFactory<FullMatch> {
	public static final String ROOT = "Match";

	public static final String HOME = "Home";
	public static final String VISITING = "Visiting";
	public static final String SEGMENTE = "Segmente";
	public static final String RUNDE = "Runde";
	public static final String RUNDE_HOME = "Runde-Home";
	public static final String RUNDE_VISITING = "Runde-Visiting";
	public static final String KURZSANDKASTEN = "Kurzsandkasten";
	public static final String TISCH = "Tisch";
	public static final String TISCH_VISITING = "Tisch-Visiting";


	public FullMatchXMLFactory() {
		super(ROOT);
	}

	/**
	 * Schreibt das Matchobjekt als XML-Code
	 * @param cg Generator zur Erzeugung des XML-Codes
	 * @param m Zu codierendes Matchobjekt
	 */
	public static final void writeXML(XMLCodeGenerator cg, FullMatch m, boolean mitPaarungen) {
		FullTeamDurchgangMovement movement = m.getDurchgang().getMovement();
		// Tables are stored relative to the first division's offset: tischOpen 12 with offset 10
		// is written as 2, and getResult adds offsetHome back.
		String attributes = cg.attributes(
				HOME, Integer.toString(m.getHomeTeamNr()),
				VISITING, Integer.toString(m.getVisitingTeamNr()),
				TISCH, Integer.toString(m.getTischOpen() - movement.getAbteilung(0).getTischOffset()));
		
		// The visiting table is written only when North-South stay seated; otherwise the reader
		// derives it.
		if (movement.isNordSuedBleibenSitzen()) {
			attributes = cg.attributes(
					attributes,
					TISCH_VISITING, Integer.toString(
							m.getTischClosed() - movement.getAbteilung(0).getTischOffset()));
		}
		int defaultAnzSegmente;
		// Equal rounds give a single RUNDE attribute with the normal segment default, while split
		// rounds give RUNDE_HOME and RUNDE_VISITING with the sandbox default. getResult picks the
		// same default by checking whether RUNDE is present, so the two branches must stay paired.
		if (m.getRundeOpen() == m.getRundeClosed()) {
			attributes = cg.attributes(
					attributes,
					RUNDE, Integer.toString(m.getRundeOpen()));
			defaultAnzSegmente = movement.getAnzahlSegmente();
		} else {
			attributes = cg.attributes(
					attributes,
					RUNDE_HOME, Integer.toString(m.getRundeOpen()),
					RUNDE_VISITING, Integer.toString(m.getRundeClosed()));
			defaultAnzSegmente = movement.getAnzahlSegmenteImSandkasten();
		}
		// SEGMENTE is left out when it equals the default. With a default of 4 and a match of 4
		// segments it is absent, and the reader falls back to 4.
		if (m.getAnzahlSegmente() != defaultAnzSegmente)
			attributes = cg.attributes(
					attributes,
					SEGMENTE, Integer.toString(m.getAnzahlSegmente()));

		cg.printlnTag(ROOT, attributes);

		if (m instanceof KurzSandkastenMatch)
			cg.println(cg.tagged(KURZSANDKASTEN));

		if (m.isErgebnissummeGesetzt())
			MatchBoardErgebnissummeXMLFactory.writeXML(
					cg,
					m.getErgebnissumme());

		CarryOverXMLFactory.writeXML(cg, m);
		SiegpunkteXMLFactory.writeXML(cg, m);
		KampflosXMLFactory.writeXML(cg, m);

		// Segments are numbered from 1 up to getAnzahlSegmente inclusive.
		for(int i = 1; i <= m.getAnzahlSegmente(); i++) {
			Match.Segment segment = m.getSegment(i);
			FullMatchSegmentXMLFactory.writeXML(cg, segment, mitPaarungen);
		}

		cg.printlnTagEnd(ROOT);
	}

	@Override
	protected FullMatch getResult(StateMap stateMap, String text, Object parent) {
		// The parent is cast directly, so it must be a FullMatchTeamDurchgang; any other parent
		// raises ClassCastException.
		FullMatchTeamDurchgang durchgang = (FullMatchTeamDurchgang)parent;
		int home = (Integer)stateMap.getState(HOME);
		int visiting = (Integer)stateMap.getState(VISITING);
		int rundeHome;
		int rundeVisiting;
		int defaultAnzSegmente;
		if (stateMap.containsKey(RUNDE)) {
			rundeHome = rundeVisiting = (Integer)stateMap.getState(RUNDE);
			defaultAnzSegmente = durchgang.getMovement().getAnzahlSegmente();
		} else {
			rundeHome = (Integer)stateMap.getState(RUNDE_HOME);
			rundeVisiting = (Integer)stateMap.getState(RUNDE_VISITING);
			defaultAnzSegmente = durchgang.getMovement().getAnzahlSegmenteImSandkasten();
		}
		int anzSegmente;
		if (stateMap.containsKey(SEGMENTE)) {
			anzSegmente = (Integer)stateMap.getState(SEGMENTE);
		} else {
			anzSegmente = defaultAnzSegmente;
		}
		int tisch = (Integer)stateMap.getState(TISCH);
		int offsetHome = durchgang.getMovement().getAbteilung(0).getTischOffset();
		FullTeamDurchgangMovement movement = durchgang.getMovement();
		// The last division's offset is used only when both rounds are equal and no TISCH_VISITING
		// was written. In every other case the home offset applies, which matches how writeXML
		// subtracted it.
		int offsetVisiting = rundeHome != rundeVisiting || stateMap.containsKey(TISCH_VISITING) ?
				offsetHome :
					movement.getAbteilung(movement.getAnzahlAbteilungen() - 1).getTischOffset();
		int tischVisiting;
		// An explicit TISCH_VISITING wins. If it is missing while North-South stay seated, the
		// visiting team number is used; otherwise the visiting table equals the home table.
		if (stateMap.containsKey(TISCH_VISITING))
			tischVisiting = (Integer)stateMap.getState(TISCH_VISITING);
		else if (movement.isNordSuedBleibenSitzen())
			tischVisiting = visiting;
		else tischVisiting = tisch;
		
		FullMatch match;
		// KurzSandkastenMatch takes only rundeHome and applies offsetHome to both tables, so
		// rundeVisiting and offsetVisiting are unused here.
		if (stateMap.containsKey(KURZSANDKASTEN))
			match = new KurzSandkastenMatch(
					durchgang,
					home,
					visiting,
					anzSegmente,
					rundeHome,
					tisch + offsetHome,
					tischVisiting + offsetHome);
		else
			match = new FullMatch(
					durchgang,
					home,
					visiting,
					anzSegmente,
					rundeHome,
					rundeVisiting,
					tisch + offsetHome,
					tischVisiting + offsetVisiting);

		// Nested results are read under the keys their sub-factories store; a null value means the
		// element was absent and the setter is skipped.
		MatchBoardErgebnissumme summe =
				(MatchBoardErgebnissumme)stateMap.getState("Ergebnis");
		if (summe != null)
			match.setErgebnissumme(summe);

		@SuppressWarnings("unchecked")
		Pair<FixedDecimal,FixedDecimal> sp =
		(Pair<FixedDecimal,FixedDecimal>)stateMap.getState("Siegpunkte");
		if (sp != null)
			match.setSiegpunkte(sp.first(), sp.second());

		@SuppressWarnings("unchecked")
		Pair<Match.KampflosWertung,Match.KampflosWertung> kampflos =
		(Pair<Match.KampflosWertung,Match.KampflosWertung>)stateMap.getState("Kampflos");
		if (kampflos != null)
			match.setKampflos(kampflos.first(), kampflos.second());

		@SuppressWarnings("unchecked")
		Pair<FixedDecimal,FixedDecimal> carryOver =
			(Pair<FixedDecimal,FixedDecimal>)stateMap.getState("Carry-over");
		if (carryOver != null)
			match.setCarryOver(carryOver.first(), carryOver.second());

		return match;
	}

	@Override
	protected void parsingDone(FullMatch match) {
		super.parsingDone(match);
		// Once parsing, including the segments, is done, the preset sum is cleared and set again,
		// so it is applied to the fully built match.
		if (match.isErgebnissummeGesetzt()) {
			MatchBoardErgebnissumme vorgegeben = match.getVorgegebeneErgebnissumme();
			match.setErgebnissumme(null);
			match.setErgebnissumme(vorgegeben);
		}
	}

	@Override
	protected void init() {
		// These are the parent element names under which a Match element is accepted.
		creator("Freier-Team-Durchgang");
		creator("Schema-Team-Durchgang");
		creator("Sandkasten-5-Teams-Durchgang");

		tagConvert(HOME, intConverter);
		tagConvert(VISITING, intConverter);
		tagConvert(SEGMENTE, intConverter);
		tagConvert(RUNDE, intConverter);
		tagConvert(RUNDE_HOME, intConverter);
		tagConvert(RUNDE_VISITING, intConverter);
		tagConvert(TISCH, intConverter);
		tagConvert(TISCH_VISITING, intConverter);
		tag(KURZSANDKASTEN);
		tag(new MatchBoardErgebnissummeXMLFactory());
		tag(new SiegpunkteXMLFactory());
		tag(new KampflosXMLFactory());

		tag(new CarryOverXMLFactory());

		// Segments are registered through tagDelayedMulti and may appear several times, one per
		// segment written by writeXML.
		tagDelayedMulti(new FullMatchSegmentXMLFactory());
	}
}
