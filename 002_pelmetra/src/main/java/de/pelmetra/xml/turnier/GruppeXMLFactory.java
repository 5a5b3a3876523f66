/*
 * Writes a whole group and rebuilds it under its tournament. Writing goes through settings,
 * scoring method, properties, tie ranks, movement, colours and section names, number mapping,
 * participants, retirements and sessions, and init registers a tag for each part. getResult
 * creates the group and adds it to the parent tournament. It then sets the movement before teams
 * are built or pairs are looked up, fills the participants, and finally applies retirements,
 * colours and section names. Team groups carry their own players with numbers, while non-team
 * groups attach players to pairs the group already holds; sessions are read last as delayed
 * children.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.movement.Movement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.turnier.AbstractGruppe;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.movement.MovementXMLFactory;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory.SpielerXMLFactory;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Eine Gruppe (Klasse) jeder Turnierart: Einstellungen, Farben und Namen der Abteilungen, das Movement, die
 * Zuordnung der Startnummern, die Teilnehmer (Paare, Einzelspieler oder Teams mit ihren Paaren), Ausgeschiedene und
 * zuletzt die Durchgänge.
 */
public class GruppeXMLFactory extends XMLFactory<Gruppe> {

	public static final String ROOT = "Gruppe";
	static final String NAME = "Name", GRUPPENLEITUNG = "Gruppenleitung", QUALIFIKATION = "Qualifikation",
			KONTRAKT = "Kontrakt-anzeigen", AUSSPIEL = "Ausspiel-anzeigen", GLEICHSTAND = "Gleichstand-Rang",
			MOVEMENT = "Movement", FARBE = "Farbe", ABTEILUNGSNAME = "Abteilungsname", DURCHGANG = "Durchgang",
			ABTEILUNG = "Abteilung", RGB = "RGB", ZUORDNUNG = "Zuordnung", STARTNUMMER = "Startnummer", NUMMER = "Nummer",
			PAAR = "Paar", TEAM = "Team", FEHLPAAR = "Fehlpaar", OHNE_RATING = "Ohne-Rating", SPIELER1 = "Spieler1",
			SPIELER2 = "Spieler2", NR = "Nr", AUSGESCHIEDEN = "Ausgeschieden", RUNDE = "Runde",
			OHNE_WERTUNG = "Ohne-Wertung", KLASSENWECHSEL = "Klassenwechsel", QUALIFIKATION_WERTUNGEN = "Qualifikation-Wertungen",
			UEBERTRAG = "Uebertrag", PUNKTE = "Punkte";

	public static void writeXML(XMLCodeGenerator cg, Gruppe gruppe, List<DealSet> dealSets) {
		cg.printlnTag(ROOT, TurnierXML.attr(cg, NAME, gruppe.getName(), GRUPPENLEITUNG, gruppe.getGruppenleitung(),
				QUALIFIKATION, TurnierXML.wennWahr(gruppe.isQualifikation()),
				KONTRAKT, TurnierXML.wennWahr(gruppe.sollKontraktAnzeigen()),
				AUSSPIEL, TurnierXML.wennWahr(gruppe.sollAusspielAnzeigen())));
		// Team groups store their team scoring method and every other group its pair method;
		// getResult checks the team method first for team groups.
		if (gruppe instanceof TeamturnierGruppe tg)
			ScoreMethodeXML.writeXML(cg, tg.getTeamScoreMethode());
		else
			ScoreMethodeXML.writeXML(cg, gruppe.getScoreMethode());
		PropertyXMLFactory.writeXML(cg, gruppe.getProperties());
		// Each tie rank to resolve becomes one text element, read back by the GLEICHSTAND list.
		for (int rang : gruppe.getAufzuloesendeRaengeBeiGleichstand())
			cg.println(GLEICHSTAND, Integer.toString(rang));
		if (gruppe.getMovement() != null) {
			// The movement is wrapped in a Movement element whose single child is read back as the
			// first value of its StateMap.
			cg.printlnTag(MOVEMENT);
			MovementXMLFactory.writeXML(cg, gruppe.getMovement());
			cg.printlnTagEnd(MOVEMENT);
		}
		AbstractGruppe<?, ?> ag = (AbstractGruppe<?, ?>) gruppe;
		// A colour is written for every section of every session, but a section name only when it
		// differs from the default name, so default names are not stored.
		for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
			for (int abt = 0; abt < gruppe.getDurchgang(dg).getAnzahlAbteilungen(); abt++) {
				TurnierXML.element(cg, FARBE, DURCHGANG, dg, ABTEILUNG, abt, RGB, gruppe.getColor(dg, abt).getRGB());
				String name = gruppe.getAbteilungsname(dg, abt);
				if (name != null && !name.equals(ag.getDefaultAbteilungsname(dg, abt)))
					TurnierXML.element(cg, ABTEILUNGSNAME, DURCHGANG, dg, ABTEILUNG, abt, NAME, name);
			}
		// Each entry maps a start number to a participant number.
		for (Map.Entry<Integer, Integer> e : gruppe.getZuordnung().entrySet())
			TurnierXML.element(cg, ZUORDNUNG, STARTNUMMER, e.getKey(), NUMMER, e.getValue());
		if (gruppe instanceof TeamturnierGruppe tg) {
			// Every player gets his number here, in team order, before the line-ups refer to it.
			Function<Spieler, Integer> spielerNr = s -> tg.getSpielerNummer(s).getNr();
			for (Team team : tg.getTeams()) {
				cg.printlnTag(TEAM, TurnierXML.attr(cg, NUMMER, team.getNummer(), NAME, team.getName()));
				for (Paar paar : team.getPaare())
					writeXML(cg, paar, spielerNr);
				cg.printlnTagEnd(TEAM);
				// Retirement and carried-over points follow each team element and are keyed by the
				// team number.
				writeXML(cg, team.getNummer(), tg.getAusscheidenInfo(team.getNummer()));
				FixedDecimal uebertrag = tg.getQualifikationsergebnis().getUebertrag(team.getNummer());
				if (uebertrag != null)
					TurnierXML.element(cg, UEBERTRAG, NUMMER, team.getNummer(), PUNKTE, uebertrag);
			}
			// Only the weighted count of the carried-over scores matters; it is read back with weight 1.
			if (tg.mitQualifikation())
				cg.println(QUALIFIKATION_WERTUNGEN, Double.toString(tg.getQualifikationsergebnis().getGewichteteAnzahlQualifikationsWertungen()));
		} else {
			NichtTeamGruppe<?, ?> ng = (NichtTeamGruppe<?, ?>) gruppe;
			for (Paar paar : ng.getPaare()) {
				// Players in non-team groups carry no number, so their Nr attribute is null.
				writeXML(cg, paar, s -> null);
				writeXML(cg, paar.getNummer(), ng.getAusscheidenInfo(paar.getNummer()));
			}
		}
		for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
			DurchgangXMLFactory.writeXML(cg, gruppe.getDurchgang(dg), dealSets);
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Writes a pair with up to two players, in slots Spieler1 and Spieler2 by array index; a null
	 * player leaves its slot out, and spieler then returns null for it on reading.
	 */
	private static void writeXML(XMLCodeGenerator cg, Paar paar, Function<Spieler, Integer> spielerNr) {
		cg.printlnTag(PAAR, TurnierXML.attr(cg, NUMMER, paar.getNummer(), FEHLPAAR, TurnierXML.wennWahr(paar.isFehlpaar()),
				OHNE_RATING, TurnierXML.wennWahr(paar.isOhneRatingWertung())));
		Spieler[] spieler = paar.getSpielerArray();
		for (int i = 0; i < 2; i++)
			if (spieler[i] != null) {
				String tag = i == 0 ? SPIELER1 : SPIELER2;
				cg.printlnTag(tag, TurnierXML.attr(cg, NR, spielerNr.apply(spieler[i])));
				SpielerXMLFactory.writeXML(cg, spieler[i]);
				cg.printlnTagEnd(tag);
			}
		cg.printlnTagEnd(PAAR);
	}

	private static void writeXML(XMLCodeGenerator cg, int nummer, AusscheidenInfo info) {
		// Nothing is written for a participant without retirement info.
		if (info != null)
			TurnierXML.element(cg, AUSGESCHIEDEN, NUMMER, nummer, DURCHGANG, info.ersteAusfallRunde().durchgang(),
					RUNDE, info.ersteAusfallRunde().runde(), OHNE_WERTUNG, TurnierXML.wennWahr(info.ohneWertung()),
					KLASSENWECHSEL, TurnierXML.wennWahr(info.klassenwechsel()));
	}

	public GruppeXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Gruppe getResult(StateMap map, String text, Object parent) {
		String name = TurnierXML.s(map, NAME);
		Gruppe gruppe;
		// The parent's type picks the group class; a parent that is neither a pair nor an
		// individual tournament is cast to Teamturnier.
		if (parent instanceof Paarturnier t) {
			PaarturnierGruppe g = new PaarturnierGruppe(name, t);
			t.addGruppe(g);
			gruppe = g;
		} else if (parent instanceof Individualturnier t) {
			IndividualturnierGruppe g = new IndividualturnierGruppe(name, t);
			t.addGruppe(g);
			gruppe = g;
		} else {
			Teamturnier t = (Teamturnier) parent;
			TeamturnierGruppe g = new TeamturnierGruppe(name, t);
			t.addGruppe(g);
			gruppe = g;
		}
		gruppe.setGruppenleitung(TurnierXML.s(map, GRUPPENLEITUNG));
		gruppe.setQualifikation(TurnierXML.b(map, QUALIFIKATION));
		gruppe.setKontraktAnzeigen(TurnierXML.b(map, KONTRAKT));
		gruppe.setAusspielAnzeigen(TurnierXML.b(map, AUSSPIEL));
		TeamScoreMethode teamMethode = ScoreMethodeXML.teamMethode(map);
		PaarScoreMethode methode = ScoreMethodeXML.paarMethode(map);
		// A team group takes the team method when one was stored; otherwise it, like every other
		// group, gets the pair method if one was read.
		if (gruppe instanceof TeamturnierGruppe tg && teamMethode != null)
			tg.setTeamScoreMethode(teamMethode);
		else if (methode != null)
			gruppe.setScoreMethode(methode);
		PropertyXMLFactory.lesen(map, gruppe.getProperties());
		for (String rang : TurnierXML.<String>liste(map, GLEICHSTAND))
			gruppe.beiGleichstandAufzuloesenderRang(Integer.parseInt(rang));
		StateMap movementMap = (StateMap) map.getState(MOVEMENT);
		// The first value of the Movement StateMap is the parsed movement; an absent or empty
		// element leaves it null, and then no movement is set.
		Movement movement = movementMap != null && !movementMap.isEmpty() ? (Movement) movementMap.values().iterator().next() : null;
		Map<Integer, Integer> zuordnung = new TreeMap<>();
		for (StateMap z : TurnierXML.<StateMap>liste(map, ZUORDNUNG))
			zuordnung.put(TurnierXML.i(z, STARTNUMMER), TurnierXML.i(z, NUMMER));

		if (gruppe instanceof TeamturnierGruppe tg) {
			if (movement != null)
				tg.setMovement((TeamMovement) movement);
			// The mapping is inverted to find each team's start number. Zuordnung 4 → 2 gives 2 →
			// 4, so team 2 is stored under key 4; a team without a mapping is keyed by its own
			// number.
			Map<Integer, Integer> startnummern = new HashMap<>();
			zuordnung.forEach((start, nr) -> startnummern.put(nr, start));
			Map<Integer, Team> teams = new TreeMap<>();
			Map<Spieler, Integer> spielerNummern = new HashMap<>();
			for (StateMap t : TurnierXML.<StateMap>liste(map, TEAM)) {
				Team team = new Team(TurnierXML.i(t, NUMMER));
				team.setName(TurnierXML.s(t, NAME));
				for (StateMap p : TurnierXML.<StateMap>liste(t, PAAR)) {
					// While building the pairs, spieler records each player's Nr in spielerNummern
					// for use once the teams are set.
					Paar paar = team.addPaar(spieler(p, SPIELER1, spielerNummern), spieler(p, SPIELER2, spielerNummern));
					paar(paar, p);
				}
				teams.put(startnummern.getOrDefault(team.getNummer(), team.getNummer()), team);
			}
			// Teams are set first; carried-over points, the qualification count and the player
			// numbers are applied only afterwards.
			tg.setTeams(teams);
			for (StateMap u : TurnierXML.<StateMap>liste(map, UEBERTRAG))
				tg.getQualifikationsergebnis().setUebertrag(TurnierXML.i(u, NUMMER), FixedDecimal.parse(TurnierXML.s(u, PUNKTE)));
			if (map.containsKey(QUALIFIKATION_WERTUNGEN))
				tg.getQualifikationsergebnis().setWertungen(1, Double.parseDouble(TurnierXML.s(map, QUALIFIKATION_WERTUNGEN)));
			spielerNummern.forEach((s, nr) -> tg.setSpielerNummer(s, new Team.TeamSpielerNummer(nr)));
		} else {
			NichtTeamGruppe ng = (NichtTeamGruppe) gruppe;
			if (movement != null)
				ng.setMovement(movement);
			// The stored mapping is applied only when it is present and differs from the group's
			// current one, so an unchanged mapping causes no setZuordnung call.
			if (!zuordnung.isEmpty() && !zuordnung.equals(ng.getZuordnung()))
				ng.setZuordnung(zuordnung);
			for (StateMap p : TurnierXML.<StateMap>liste(map, PAAR)) {
				// Pairs are looked up by number in the group, and a stored pair the group does not
				// hold is skipped.
				Paar paar = ng.getPaar(TurnierXML.i(p, NUMMER));
				if (paar != null) {
					paar.setSpieler(spieler(p, SPIELER1, null), spieler(p, SPIELER2, null));
					paar(paar, p);
				}
			}
		}
		// Retirements are read only after the teams or pairs are in place.
		for (StateMap a : TurnierXML.<StateMap>liste(map, AUSGESCHIEDEN)) {
			AusscheidenInfo info = new AusscheidenInfo(new DurchgangRunde(TurnierXML.i(a, DURCHGANG), TurnierXML.i(a, RUNDE)),
					TurnierXML.b(a, OHNE_WERTUNG), TurnierXML.b(a, KLASSENWECHSEL));
			if (gruppe instanceof TeamturnierGruppe tg)
				tg.ausscheiden(TurnierXML.i(a, NUMMER), false, info);
			else
				((NichtTeamGruppe<?, ?>) gruppe).ausscheiden(TurnierXML.i(a, NUMMER), false, info);
		}
		for (StateMap f : TurnierXML.<StateMap>liste(map, FARBE))
			gruppe.setColor(TurnierXML.i(f, DURCHGANG), TurnierXML.i(f, ABTEILUNG), new Color(TurnierXML.i(f, RGB), true));
		for (StateMap a : TurnierXML.<StateMap>liste(map, ABTEILUNGSNAME))
			gruppe.setAbteilungsname(TurnierXML.i(a, DURCHGANG), TurnierXML.i(a, ABTEILUNG), TurnierXML.s(a, NAME));
		return gruppe;
	}

	/**
	 * Returns null for an empty slot, and otherwise the player parsed by the nested
	 * SpielerXMLFactory; when a number map is given and the slot has Nr, the number is recorded
	 * for that player, while non-team callers pass null.
	 */
	private static Spieler spieler(StateMap paar, String slot, Map<Spieler, Integer> nummern) {
		StateMap s = (StateMap) paar.getState(slot);
		if (s == null)
			return null;
		Spieler spieler = (Spieler) s.getState(SpielerXMLFactory.ROOT);
		if (nummern != null && s.containsKey(NR))
			nummern.put(spieler, TurnierXML.i(s, NR));
		return spieler;
	}

	private static void paar(Paar paar, StateMap p) {
		paar.setFehlpaar(TurnierXML.b(p, FEHLPAAR));
		paar.setOhneRatingWertung(TurnierXML.b(p, OHNE_RATING));
	}

	/**
	 * Used both for top-level pairs and for pairs inside Team elements, so both places read the
	 * same attributes and player slots.
	 */
	private static StateMapXMLFactory paarFactory() {
		return new StateMapXMLFactory(PAAR) {
			@Override
			protected void init() {
				tag(NUMMER);
				tag(FEHLPAAR);
				tag(OHNE_RATING);
				tag(spielerFactory(SPIELER1));
				tag(spielerFactory(SPIELER2));
			}
		};
	}

	private static StateMapXMLFactory spielerFactory(String slot) {
		return new StateMapXMLFactory(slot) {
			@Override
			protected void init() {
				tag(NR);
				tag(new SpielerXMLFactory());
			}
		};
	}

	@Override
	protected void init() {
		for (String tag : new String[] { NAME, GRUPPENLEITUNG, QUALIFIKATION, KONTRAKT, AUSSPIEL })
			tag(tag);
		// Both scoring-method factories are registered; getResult decides which of the parsed
		// methods to apply.
		tag(ScoreMethodeXML.paarFactory());
		tag(ScoreMethodeXML.teamFactory());
		tagMulti(new PropertyXMLFactory());
		tagConvertMulti(GLEICHSTAND, s -> s);
		tag(new StateMapXMLFactory(MOVEMENT) {
			@Override
			protected void init() {
				tag(new MovementXMLFactory());
			}
		});
		tagMulti(TurnierXML.daten(FARBE, DURCHGANG, ABTEILUNG, RGB));
		tagMulti(TurnierXML.daten(ABTEILUNGSNAME, DURCHGANG, ABTEILUNG, NAME));
		tagMulti(TurnierXML.daten(ZUORDNUNG, STARTNUMMER, NUMMER));
		tagMulti(paarFactory());
		tagMulti(new StateMapXMLFactory(TEAM) {
			@Override
			protected void init() {
				tag(NUMMER);
				tag(NAME);
				tagMulti(paarFactory());
			}
		});
		tagMulti(TurnierXML.daten(UEBERTRAG, NUMMER, PUNKTE));
		tag(QUALIFIKATION_WERTUNGEN);
		tagMulti(TurnierXML.daten(AUSGESCHIEDEN, NUMMER, DURCHGANG, RUNDE, OHNE_WERTUNG, KLASSENWECHSEL));
		// One delayed factory is registered per session element name, so every name that
		// DurchgangXMLFactory.root can produce is read.
		for (String root : DurchgangXMLFactory.ROOTS)
			tagDelayedMulti(new DurchgangXMLFactory(root));
	}
}
