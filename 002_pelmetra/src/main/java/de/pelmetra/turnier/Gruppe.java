/*
 * Declares the group-level contract reached from a Durchgang and its board series: name and
 * tournament, pairs and participants, sessions, scoring, listener registration, round state,
 * display settings and properties. Groups are Comparable, so implementations fix their sort order.
 * The only behaviour defined here is getMPGruppe, which reaches the matching MP group through the
 * tournament.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridgeclock.BridgeClockSettings;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.Properties;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface Gruppe extends Comparable<Gruppe> {
	
	void destroy();
	
	/**
	 * Boardserie.toFullString puts this name, followed by a space, in front of a series
	 * description when the tournament has more than one group.
	 */
	String getName();
	
	void setName(String name);
	
	void setGruppenleitung(String gruppenleitung);
	
	String getGruppenleitung();

	/**
	 * Both getMPGruppe and Boardserie.toFullString dereference the result without a null check.
	 */
	Turnier getTurnier();
	
	boolean isQualifikation();
	
	void setQualifikation(boolean qualifikation);
	
	int getIndex();
	
	void setIndex(int index);
	
	PaarScoreMethode getScoreMethode();
	
	void setScoreMethode(PaarScoreMethode scoreMethode);
	
	PaarScoreverfahren getScoreverfahren();
	
	PaarBoardScorer getPaarBoardScorer();
	
	int getMaximaleAnzahlAnschriften();
	
	void reInitMaximaleAnschriften();
	
	void addErgebnisListener(ErgebnisListener listener);
	
	void removeErgebnisListener(ErgebnisListener listener);
	
	void fireErgebnisGeaendert();
	
	void addMovementListener(MovementListener listener);
	
	void removeMovementListener(MovementListener listener);
	
	void fireMovementGeaendert();
	
	void fireMovementGeaendert(MovementEvent event);

	void paarGeaendert(Paar paar);

	void init();

	void reInit();

	void neuBerechnen();
	
	Set<Integer> getAufzuloesendeRaengeBeiGleichstand();
	
	void beiGleichstandAufzuloesenderRang(int rang);
	
	void resetAufzuloesendeRaengeBeiGleichstand();

	boolean isSpieler(Spieler spieler);
	
	/**
	 * Entfernt den Spieler aus allen Paaren und entfernt ggf. das Paar.
	 */
	boolean removeSpieler(Spieler spieler);
	
	List<Partnerschaft> getPartnerschaften();

	/**
	 * The wildcard return type lets implementations return lists of a Paar subtype; callers can
	 * read the elements as Paar but cannot add to the list.
	 */
	List<? extends Paar> getPaare();
	
	List<? extends Paar> getPaare(boolean mitAusgeschiedenen, boolean mitFehlpaaren);

	List<Integer> getSortedPaarnummern();

	List<Integer> getSortedPaarnummern(boolean mitAusgeschiedenen,
			boolean mitFehlpaaren);

	Paar getPaar(int paarnummer);

	List<? extends Teilnehmer> getTeilnehmer();

	Teilnehmer getTeilnehmer(int nummer);
	
	BigDecimal getAnzahlTische();
	
	TeamBoardScorer getTeamBoardScorer();

	GruppenView getView();

	int getAnzahlDurchgaenge();

	Movement getMovement();

	Durchgang getDurchgang(int nummer);

	Paarung createPaarung(Begegnung begegnung);

	boolean isAusgeschieden(int segment, int tisch, int nummer);

	double getAnzahlWertungenMitGewichteterQualifikation();

	/**
	 * The wildcards let implementations return a map keyed and valued by subtypes; callers can
	 * read entries as Paar and PaarErgebnis but cannot put into it.
	 */
	Map<? extends Paar, ? extends PaarErgebnis> getPaarErgebnisse();

	/**
	 * When this is true, Boardserie.toFullString leaves out the session abbreviation, so with a
	 * single group the text is just the scope description.
	 */
	boolean isEinzeldurchgang();

	boolean isInitialisiert();
	
	boolean isInLoadMode();
	
	boolean isCompleted();
	
	boolean isOhneScoreErfassung(boolean vordurchgang);
	
	boolean isNamenErfasst();

	boolean isOhneEinsatz(Paar paar);

	boolean isOhneScoreErfassung(Paar paar);
	
	boolean isFehlpaar(int paarnummer);

	DurchgangRunde getAktiveRunde();

	DurchgangRunde getAktiveRunde(DurchgangRunde anfragendeRunde);

	Color getColor(int runde, int tisch);

	void setColor(int runde, int tisch, Color color);
	
	String getAbteilungsname(int durchgang, int abteilung);
	
	void setAbteilungsname(int durchgang, int abteilung, String abteilungsname);

	void initKontraktUndAusspielAnzeigen();

	boolean sollKontraktAnzeigen();

	boolean sollAusspielAnzeigen();

	void setKontraktAnzeigen(boolean kontraktAnzeigen);

	void setAusspielAnzeigen(boolean ausspielAnzeigen);

	RatingAuswertung<?> getRatingAuswertung();
	
	Map<Integer,Integer> getZuordnung();
	
	void setZuordnung(Map<Integer,Integer> zuordnung);
	
	boolean isZuordnungKanonisch();
	
	Properties getProperties();

	BridgeClockSettings getBridgeClockSettings();
	
	void setBridgeClockSettings(BridgeClockSettings settings);
	
	/**
	 * Yields empty when the tournament has no MP tournament, or when that tournament's getMPGruppe
	 * returns empty for this group; flatMap keeps the result a single Optional instead of a nested
	 * one.
	 */
	default Optional<MPGruppe> getMPGruppe() {
		return getTurnier().getMPTurnier().flatMap(mpTurnier -> mpTurnier.getMPGruppe(this));
	}

}
