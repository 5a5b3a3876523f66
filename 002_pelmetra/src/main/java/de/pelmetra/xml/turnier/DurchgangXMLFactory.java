/*
 * Writes one session of a group and, on reading, fills the session that already exists for that
 * number. The element name depends on the session kind (see root). GruppeXMLFactory registers one
 * instance per name in ROOTS, so every kind is read by its own factory. Writing emits adjustment
 * points per participant; for team sessions it adds byes, swiss reset rounds and full matches; the
 * board series always come last. getResult looks the session up in the parent Gruppe and adds
 * adjustments and byes, leaving full matches and board series to the delayed child factories.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.team.FullMatchXMLFactory;

import java.util.List;

/**
 * Ein Durchgang einer Gruppe. Der Durchgang selbst entsteht mit dem Movement der Gruppe; gespeichert werden die
 * Korrekturpunkte, bei Teams auch Byes, Swiss-Neustarts und Matches, dann die Boardserien. Das Element eines
 * Team-Durchgangs heißt nach seiner Art, weil die Matches ihren Durchgang über diesen Namen finden.
 */
public class DurchgangXMLFactory extends XMLFactory<Durchgang> {

	public static final String ROOT = "Durchgang", FREIER_TEAM_DURCHGANG = "Freier-Team-Durchgang",
			SCHEMA_TEAM_DURCHGANG = "Schema-Team-Durchgang", SANDKASTEN_5_TEAMS_DURCHGANG = "Sandkasten-5-Teams-Durchgang",
			TEAM_DURCHGANG = "Team-Durchgang";
	static final String NUMMER = "Nummer", KORREKTURPUNKTE = "Korrekturpunkte", TYP = "Typ", PUNKTE = "Punkte",
			GRUND = "Grund", RUNDE = "Runde", BOARD = "Board", DIREKT = "Direkt", PLUS_DURCHSCHNITT = "Plus-Durchschnitt",
			BYE = "Bye", TEAM = "Team", SWISS_RESET = "Swiss-Reset";

	static final String[] ROOTS = { ROOT, FREIER_TEAM_DURCHGANG, SCHEMA_TEAM_DURCHGANG, SANDKASTEN_5_TEAMS_DURCHGANG,
			TEAM_DURCHGANG };

	/**
	 * The tests run in this order and the first match decides, so a class that fits several tests
	 * gets the earliest name; the sandbox kind is recognised only by its simple class name.
	 */
	static String root(Durchgang durchgang) {
		if (durchgang instanceof FreierTeamDurchgang)
			return FREIER_TEAM_DURCHGANG;
		if (durchgang.getClass().getSimpleName().equals("PentaTeamDurchgang"))
			return SANDKASTEN_5_TEAMS_DURCHGANG;
		if (durchgang instanceof FullMatchTeamDurchgang)
			return SCHEMA_TEAM_DURCHGANG;
		return durchgang instanceof TeamDurchgang ? TEAM_DURCHGANG : ROOT;
	}

	public static void writeXML(XMLCodeGenerator cg, Durchgang durchgang, List<DealSet> dealSets) {
		String root = root(durchgang);
		// The same root string closes the element at the end, so open and close tags always agree.
		cg.printlnTag(root, TurnierXML.attr(cg, NUMMER, durchgang.getNummer()));
		// Adjustments are written under the participant's number: the pair number in non-team
		// sessions, the team number in team sessions.
		if (durchgang instanceof NichtTeamDurchgang ntd)
			for (Paar paar : ntd.getGruppe().getPaare())
				for (Korrekturpunkte kp : ntd.getKorrekturpunkte(paar))
					writeXML(cg, paar.getNummer(), kp);
		if (durchgang instanceof TeamDurchgang td) {
			for (Team team : td.getGruppe().getTeams())
				for (Korrekturpunkte kp : td.getKorrekturpunkte(team))
					writeXML(cg, team.getNummer(), kp);
			for (Bye bye : td.getByes())
				TurnierXML.element(cg, BYE, TEAM, bye.teamNr(), RUNDE, bye.runde());
			// Each swiss reset round is a plain text element; getResult parses them back to int.
			if (td instanceof FreierTeamDurchgang ftd)
				for (int runde : ftd.getSwissResetRounds())
					cg.println(SWISS_RESET, Integer.toString(runde));
			// The pairings of the matches are written with the board series below.
			for (Match match : td.getMatches())
				if (match instanceof FullMatch fullMatch)
					FullMatchXMLFactory.writeXML(cg, fullMatch, false);
		}
		for (Boardserie serie : durchgang.getBoardserien())
			BoardserieXMLFactory.writeXML(cg, serie, dealSets);
		cg.printlnTagEnd(root);
	}

	/**
	 * Typ is left out for plain Korrekturpunkte, Runde is written only when the adjustment belongs
	 * to a round, and Board is written only for the plus-average kind.
	 */
	private static void writeXML(XMLCodeGenerator cg, int nummer, Korrekturpunkte kp) {
		TurnierXML.element(cg, KORREKTURPUNKTE, NUMMER, nummer,
				TYP, kp instanceof DirektTeamKorrekturpunkte ? DIREKT : kp instanceof PlusDurchschnittKorrekturpunkte ? PLUS_DURCHSCHNITT : null,
				PUNKTE, kp.getPunkte(), GRUND, kp.getGrund(), RUNDE, kp.isRunde() ? kp.getRunde() : null,
				BOARD, kp instanceof PlusDurchschnittKorrekturpunkte pd ? pd.getBoardnummer() : null);
	}

	/**
	 * Takes the element name, so the one class can read every session kind listed in ROOTS.
	 */
	public DurchgangXMLFactory(String root) {
		super(root);
	}

	@Override
	protected Durchgang getResult(StateMap map, String text, Object parent) {
		Gruppe gruppe = (Gruppe) parent;
		// Nummer falls back to 1 when it is not stored.
		Durchgang durchgang = gruppe.getDurchgang(TurnierXML.i(map, NUMMER, 1));
		// A team group whose movement could not be stored has no session; its content is passed over.
		if (durchgang == null)
			return null;
		for (StateMap k : TurnierXML.<StateMap>liste(map, KORREKTURPUNKTE)) {
			int nummer = TurnierXML.i(k, NUMMER);
			Korrekturpunkte kp = korrekturpunkte(k);
			// The same number is resolved as a pair in non-team sessions and as a team otherwise,
			// matching how it was written.
			if (durchgang instanceof NichtTeamDurchgang ntd)
				ntd.addKorrekturpunkte(gruppe.getPaar(nummer), kp);
			else
				((TeamDurchgang) durchgang).addKorrekturpunkte((Team) gruppe.getTeilnehmer(nummer), kp);
		}
		if (durchgang instanceof TeamDurchgang td) {
			for (StateMap b : TurnierXML.<StateMap>liste(map, BYE)) {
				Bye bye = new Bye(td, TurnierXML.i(b, TEAM), TurnierXML.i(b, RUNDE));
				// A bye equal to one the session already holds is skipped, so reading never adds
				// it twice.
				if (!td.getByes().contains(bye))
					td.addBye(bye);
			}
			if (td instanceof FreierTeamDurchgang ftd)
				for (String runde : TurnierXML.<String>liste(map, SWISS_RESET))
					ftd.addSwissResetRound(Integer.parseInt(runde));
		}
		return durchgang;
	}

	/**
	 * Rebuilds an adjustment: Runde falls back to 0 and Punkte to null when missing; the
	 * plus-average kind is built from the board number alone and ignores any stored Punkte.
	 */
	private static Korrekturpunkte korrekturpunkte(StateMap k) {
		String punkte = TurnierXML.s(k, PUNKTE);
		FixedDecimal p = punkte != null ? FixedDecimal.parse(punkte) : null;
		String grund = TurnierXML.s(k, GRUND);
		int runde = TurnierXML.i(k, RUNDE, 0);
		String typ = TurnierXML.s(k, TYP);
		if (DIREKT.equals(typ))
			return new DirektTeamKorrekturpunkte(p, grund, runde);
		if (PLUS_DURCHSCHNITT.equals(typ))
			return new PlusDurchschnittKorrekturpunkte(TurnierXML.i(k, BOARD), grund, runde);
		return new Korrekturpunkte(p, grund, runde);
	}

	@Override
	protected void init() {
		tag(NUMMER);
		tagMulti(TurnierXML.daten(KORREKTURPUNKTE, NUMMER, TYP, PUNKTE, GRUND, RUNDE, BOARD));
		tagMulti(TurnierXML.daten(BYE, TEAM, RUNDE));
		// Swiss-Reset texts are kept as strings here and turned into numbers in getResult.
		tagConvertMulti(SWISS_RESET, s -> s);
		// Full matches and board series are registered as delayed children; BoardserieXMLFactory
		// casts its parent to the session.
		tagDelayedMulti(new FullMatchXMLFactory());
		tagDelayedMulti(new BoardserieXMLFactory());
	}
}
