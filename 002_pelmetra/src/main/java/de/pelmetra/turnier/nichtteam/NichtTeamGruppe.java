/*
 * The base of pair and individual flights. setMovement rebuilds the sessions empty, and
 * resetMovement carries the entered scores over; both give the participants the movement's start
 * numbers and hand their mapping to the movement. Withdrawals are stored per pair number and read
 * by the sessions when they score. The flight ranking is cached and dropped on each
 * fireErgebnisGeaendert, so the next getErgebnis builds it from the sessions' current standings.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.Movement;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AbstractGruppe;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Paar;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A pair or individual group: its participants are Paare, its sessions are made from the
 * movement, and its ranking runs over all sessions.
 */
public abstract class NichtTeamGruppe<T extends AbstractTurnier<? extends AbstractGruppe<T, Paar>, Paar>, M extends Movement>
		extends AbstractGruppe<T, Paar> {

	/**
	 * Null until setMovement or resetMovement runs; setZuordnung checks for this.
	 */
	private M movement;
	/**
	 * Index i holds session number i + 1.
	 */
	private final List<NichtTeamDurchgang> durchgaenge = new ArrayList<>();
	/**
	 * Keyed by pair number; at most one entry per number, and a later withdrawal replaces the
	 * earlier one.
	 */
	private final Map<Integer, AusscheidenInfo> ausgeschiedene = new HashMap<>();
	/**
	 * The cached flight ranking; null means it must be rebuilt.
	 */
	private NichtTeamturnierGruppenErgebnis ergebnis;

	protected NichtTeamGruppe(String name, T turnier) {
		super(name, turnier);
		setScoreMethode(turnier.getScoreMethode());
	}

	protected abstract NichtTeamDurchgang createDurchgang();

	/** Players at a table: 2 pairs or 4 individuals. */
	protected abstract int getTeilnehmerProTisch();

	/** The North-South pair numbers when the lines are ranked apart, else null. */
	protected Set<Integer> getMitchellNordSuedPaarnummern() {
		return null;
	}

	@Override
	public M getMovement() {
		return movement;
	}

	/**
	 * Takes a new movement: the participants follow its start numbers, the sessions are made
	 * anew and initialised.
	 */
	public void setMovement(M movement) {
		// The old sessions are destroyed before new ones replace them, so their scores and
		// corrections are lost, unlike in resetMovement.
		for (NichtTeamDurchgang dg : durchgaenge) {
			dg.destroy();
		}
		durchgaenge.clear();
		this.movement = movement;
		// The same order as in resetMovement: first the participants take the start numbers, then
		// the movement gets their mapping.
		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());
		for (int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
			durchgaenge.add(createDurchgang());
		}
		reInit();
	}

	/**
	 * Changes the movement and keeps the scores entered: each session's boards are exported and
	 * imported into the session of the same number. A session is made anew only if it does not
	 * fit the new movement.
	 */
	public void resetMovement(M neuesMovement) {
		// The boards are exported before the movement is swapped, while the old sessions still
		// match the old movement.
		List<BoardExport> exports = new ArrayList<>();
		for (NichtTeamDurchgang dg : durchgaenge) {
			exports.add(dg.exportiereBoards());
		}
		movement = neuesMovement;
		teilnehmer.setMovementStartnummern(movement.getStartnummern());
		movement.setZuordnung(teilnehmer.getZuordnung());
		List<NichtTeamDurchgang> alte = new ArrayList<>(durchgaenge);
		durchgaenge.clear();
		for (int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
			// Session i is reused only if it exists and fits session i of the new movement; a
			// reused one is set to null in alte so the cleanup below spares it.
			NichtTeamDurchgang alt = i <= alte.size() ? alte.get(i - 1) : null;
			if (alt != null && alt.isKompatibel(movement.getDurchgangMovement(i))) {
				durchgaenge.add(alt);
				alte.set(i - 1, null);
			} else {
				durchgaenge.add(createDurchgang());
			}
		}
		// Destroys the old sessions that did not fit, and those beyond the new number of sessions.
		alte.stream().filter(dg -> dg != null).forEach(NichtTeamDurchgang::destroy);
		for (int i = 1; i <= durchgaenge.size(); i++) {
			// Every session, reused or new, is initialised with the export of the same number;
			// with 2 old sessions and 3 new ones, session 3 gets null.
			durchgaenge.get(i - 1).init(i <= exports.size() ? exports.get(i - 1) : null);
		}
		// Listeners hear of the movement first, and the results are recalculated last, after the
		// maxima and CP data are reset.
		fireMovementGeaendert();
		reInitMaximaleAnschriften();
		fireCpBasisDatenGeaendert();
		neuBerechnen();
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		teilnehmer.setZuordnung(zuordnung);
		if (movement != null) {
			// Re-applies the current movement so the sessions follow the new mapping while keeping
			// their scores.
			resetMovement(movement);
		}
	}

	@Override
	public int getAnzahlDurchgaenge() {
		return durchgaenge.size();
	}

	@Override
	public NichtTeamDurchgang getDurchgang(int nummer) {
		return durchgaenge.get(nummer - 1);
	}

	@Override
	public List<Paar> getPaare() {
		return new ArrayList<>(teilnehmer);
	}

	@Override
	public Paar getPaar(int paarnummer) {
		return teilnehmer.getTeilnehmer(paarnummer);
	}

	/** Regular participants, with the Fehlpaar if asked for. */
	public int getAnzahlPaare(boolean mitFehlpaar) {
		return getPaare(mitFehlpaar, false).size();
	}

	@Override
	public BigDecimal getAnzahlTische() {
		// Rounded up: 9 pairs including the Fehlpaar at 2 per table give 5 tables.
		return BigDecimal.valueOf(getAnzahlPaare(true)).divide(BigDecimal.valueOf(getTeilnehmerProTisch()), 0, RoundingMode.CEILING);
	}

	@Override
	public boolean isSpieler(Spieler spieler) {
		return teilnehmer.stream().anyMatch(p -> p.containsSpieler(spieler));
	}

	@Override
	public boolean removeSpieler(Spieler spieler) {
		boolean gefunden = false;
		for (Paar paar : teilnehmer) {
			// Clears the player's seat in every Paar where it appears; the Paar itself stays in
			// the flight.
			if (spieler.isIdentisch(paar.getSpieler1())) {
				paar.setSpieler(null, paar.getSpieler2());
				gefunden = true;
			} else if (spieler.isIdentisch(paar.getSpieler2())) {
				paar.setSpieler(paar.getSpieler1(), null);
				gefunden = true;
			}
		}
		return gefunden;
	}

	@Override
	public List<Partnerschaft> getPartnerschaften() {
		List<Partnerschaft> partnerschaften = new ArrayList<>();
		for (Paar p : teilnehmer) {
			// Only Paare with both seats filled give a partnership.
			if (p.getSpieler1() != null && p.getSpieler2() != null) {
				partnerschaften.add(new Partnerschaft(p.getSpieler1(), p.getSpieler2()));
			}
		}
		return partnerschaften;
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer() {
		// Pair and individual flights have no team board scorer.
		return null;
	}

	@Override
	public Paarung createPaarung(Begegnung b) {
		return new Paarung(b.getNordSued(), b.getOstWest(), b.getAbteilung(), b.getRunde(), b.getTisch());
	}

	@Override
	public double getAnzahlWertungenMitGewichteterQualifikation() {
		// Sums the rounds of all sessions: sessions of 9 and 8 rounds give 17.
		return durchgaenge.stream().mapToInt(dg -> dg.getRundenzahl()).sum();
	}

	// Withdrawal

	/** Out from the first failed round on (inclusive). */
	@Override
	public boolean isAusgeschieden(int paarNr, int durchgang, int runde) {
		AusscheidenInfo info = ausgeschiedene.get(paarNr);
		// With a first failed round of session 2, round 3, the query (2, 2) gives false, while (2,
		// 3) and (3, 1) give true.
		return info != null && info.ersteAusfallRunde().compareTo(new DurchgangRunde(durchgang, runde)) <= 0;
	}

	public boolean isAusgeschiedenOhneWertung(int paarNr) {
		AusscheidenInfo info = ausgeschiedene.get(paarNr);
		return info != null && info.ohneWertung();
	}

	public AusscheidenInfo getAusscheidenInfo(int paarNr) {
		return ausgeschiedene.get(paarNr);
	}

	/**
	 * Records the withdrawal; with ergebnisseAnpassen the sessions are recalculated at once.
	 */
	public void ausscheiden(int paarNr, boolean ergebnisseAnpassen, AusscheidenInfo info) {
		// Without ergebnisseAnpassen the sessions keep their standings; the fire below still drops
		// the cached flight ranking.
		ausgeschiedene.put(paarNr, info);
		if (ergebnisseAnpassen) {
			neuBerechnen();
		}
		fireErgebnisGeaendert();
	}

	public void resetAusscheiden(int paarNr) {
		// Nothing is recalculated or fired when the pair was not withdrawn.
		if (ausgeschiedene.remove(paarNr) != null) {
			neuBerechnen();
			fireErgebnisGeaendert();
		}
	}

	// Results

	public NichtTeamturnierGruppenErgebnis getErgebnis() {
		// Built on the first call after each invalidation.
		if (ergebnis == null) {
			ergebnis = new NichtTeamturnierGruppenErgebnis(this, getMitchellNordSuedPaarnummern());
		}
		return ergebnis;
	}

	@Override
	public Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> getPaarErgebnisse() {
		return getErgebnis().getErgebnisse();
	}

	@Override
	public void fireErgebnisGeaendert() {
		// The cache is cleared before listeners are told, so a listener calling getErgebnis gets a
		// fresh ranking.
		ergebnis = null;
		super.fireErgebnisGeaendert();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The sessions are destroyed after the superclass's teardown.
		for (NichtTeamDurchgang dg : durchgaenge) {
			dg.destroy();
		}
	}
}
