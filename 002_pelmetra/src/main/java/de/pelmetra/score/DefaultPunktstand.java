/*
 * Keeps a pair's running score for a round, split by level: level 0 is one running Summe, level 1
 * is a list, and level 2 is a map by board that the tournament's reglement may restrict on read.
 * setWertung keeps the three stores in step with the superclass's per-board values by undoing the
 * old score's level before adding the new one. Sums for levels 1 and 2 are built on demand against
 * a given average. Copies duplicate all stores, and restrict ignores its range.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultPunktstand extends AbstractPunktstand {

	private final Summe level0;
	private final List<Wertung> variabelLevel1;
	private final Map<Board, Wertung> variabelLevel2;
	private final PaarScoreverfahren scoreverfahren;
	
	public DefaultPunktstand(int paarNummer, Durchgang durchgang) {
		this(paarNummer, durchgang, durchgang.getGruppe().getScoreverfahren());
	}
	
	protected DefaultPunktstand(int paarNummer, Durchgang durchgang, PaarScoreverfahren scoreverfahren) {
		super(paarNummer, durchgang);
		variabelLevel1 = new ArrayList<Wertung>();
		variabelLevel2 = new HashMap<Board, Wertung>();
		this.scoreverfahren = scoreverfahren;
		this.level0 = createSumme();
	}
	
	protected DefaultPunktstand(DefaultPunktstand punktstand) {
		super(punktstand);
		// The sum is cloned and the collections are copied, so changes to the copy leave the
		// original untouched; the Wertung objects themselves are shared.
		this.level0 = punktstand.level0.clone();
		this.variabelLevel1 = new ArrayList<Wertung>(punktstand.variabelLevel1);
		this.variabelLevel2 = new HashMap<Board, Wertung>(punktstand.variabelLevel2);
		this.scoreverfahren = punktstand.scoreverfahren;
	}
	
	@Override
	public DefaultPunktstand restrict(int durchgangnummerAb, int durchgangnummerBis) {
		return this; //keine Einschränkung
	}
	
	@Override
	public DefaultPunktstand copy() {
		return new DefaultPunktstand(this);
	}

	@Override
	public PaarScoreverfahren getScoreverfahren() {
		return scoreverfahren;
	}
	
	@Override
	public Paarwertung createPaarwertung(Punktstand... staende) {
		// This stand and every passed stand are copied into an array of DefaultPunktstand, so each
		// stand's copy must be a DefaultPunktstand or the array store fails.
		return new DefaultPaarwertung(copy(), Arrays.stream(staende).map(Punktstand::copy).toArray(i -> new DefaultPunktstand[i]));
	}
	
	public Summe getLevel0() {
		return level0;
	}
	
	public Summe getLevel1(FixedDecimal schnitt) {
		return getSumme(variabelLevel1, schnitt);
	}
	
	public Summe getLevel2(FixedDecimal schnitt) {
		return getSumme(restrictLevel2().values(), schnitt);
	}
	
	private Summe getSumme(Collection<Wertung> wertungen, FixedDecimal schnitt) {
		Summe summe = createSumme();
		for(Wertung wertung : wertungen) {
			// Level 1 and level 2 points depend on the passed average, unlike level 0, whose
			// points are fixed when added.
			FixedDecimal punkte = wertung.getPunkte(schnitt);
			summe.add(punkte);
		}
		return summe;
	}
	
	private Map<Board, Wertung> restrictLevel2() {
		// Without a restrictor in the reglement, the stored level 2 map is used as is.
		KuenstlicherScoreRestrictor restrictor = getDurchgang().getGruppe().getTurnier().getReglement().getKuenstlicherScoreRestrictor();
		if(restrictor != null) {
			return restrictor.restrict(variabelLevel2, this);
		}
		else {
			return variabelLevel2;
		}
	}
	
	public int getAnzahlErspielteScores() {
		// Level 2 scores are not counted here.
		return level0.getAnzahl() + variabelLevel1.size();
	}
	
	@Override
	public Wertung  getWertung(Board board) {
		// For a board with a level 2 score the restricted map is asked, so this may yield null if
		// the restrictor dropped that board.
		if(variabelLevel2.containsKey(board)) {
			return restrictLevel2().get(board);
		}
		else {
			return super.getWertung(board);
		}
	}

	@Override
	public void setWertung(Board board, Wertung mp) {
		Wertung alt = putWertung(board, mp);
		// Setting an equal value, or null over null, changes nothing. Example: replacing a level 0
		// score worth 3 with a level 1 score subtracts 3 from the level 0 sum and appends the new
		// score to the level 1 list.
		if((alt != null ? alt.equals(mp) : mp == null)) {
			return;
		}
		else {
			if(alt != null) {
				switch(alt.getLevel()) {
					case 0:
						FixedDecimal punkte = alt.getPunkte();
						level0.subtract(punkte);
						break;
					case 1:
						variabelLevel1.remove(alt);
						break;
					case 2:
						variabelLevel2.remove(board);
						break;
					default:
						throw new IllegalStateException("Illegal Level: " + alt.getLevel());
				}
			}
			if(mp != null) {
				switch(mp.getLevel()) {
					case 0:
						FixedDecimal punkte = mp.getPunkte();
						level0.add(punkte);
						break;
					case 1:
						variabelLevel1.add(mp);
						break;
					case 2:
						variabelLevel2.put(board, mp);
						break;
					default:
						throw new IllegalStateException("Illegal Level: " + mp.getLevel());
				}
				// Once a new score exists for the board, any plus-average correction for the same
				// board number is dropped. Clearing the score with null leaves those corrections
				// in place.
				Iterator<Korrekturpunkte> iter = korrekturpunktListe.iterator();
				while(iter.hasNext()) {
					Korrekturpunkte kp = iter.next();
					if(kp instanceof PlusDurchschnittKorrekturpunkte && board.getNummer() == ((PlusDurchschnittKorrekturpunkte)kp).getBoardnummer()) {
						iter.remove();
					}
				}
			}
		}
	}
	
}
