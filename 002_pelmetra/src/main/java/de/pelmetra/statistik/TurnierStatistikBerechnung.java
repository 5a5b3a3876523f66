/*
 * Builds a tournament statistic from a list of tournament files by loading each tournament,
 * branching on its kind, and turning every group result into per-player entries. Completed groups
 * yield rated entries with mean rank, result, unit, count and master points. Dropouts, and all
 * players of unfinished groups, yield entries without rating. Players are matched against the
 * default player file and collapsed to one shared instance across all tournaments of one call,
 * through a list that berechneStatistik resets. A tournament that fails is reported in a dialog,
 * and cancelling that dialog aborts the whole run.
 */
package de.pelmetra.statistik;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class TurnierStatistikBerechnung {
	
	/**
	 * Holds each distinct player seen during the current berechneStatistik call. adaptSpieler
	 * looks players up here and adds them, so the list is only valid after that call has reset it.
	 */
	private List<Spieler> spielerColl;

	public TurnierStatistik berechneStatistik(List<TurnierFileInfo> turnierInfos) {
		TurnierStatistik turnierStatistik = new TurnierStatistik();
		// Reset on each call, so players are merged across the tournaments of one statistic but
		// not between calls.
		spielerColl = new ArrayList<Spieler>();
		TurnierStatistikSatz satz;
		Turnier turnier;
		for(TurnierFileInfo fileInfo : turnierInfos) {
			try {
				turnier = getTurnier(fileInfo);
				satz = new TurnierStatistikSatz(turnier);
				switch(turnier.getArt()) {
					case PAAR:
						berechnePaar(satz, (Paarturnier)turnier);
						break;
					case TEAM:
						berechneTeam(satz, (Teamturnier)turnier);
						break;
					case INDIVIDUAL:
						berechneIndividual(satz, (Individualturnier)turnier);
						break;
				}
				// A tournament's entry is added only after all its players were processed without
				// an exception.
				turnierStatistik.addTurnier(satz);
			}
			catch(Exception ex) {
				int optionNeu = ApplicationFrame.showConfirmDialog(
					Event.TOURNAMENT_NOT_INCLUDED_IN_STATISTICS()
					+ "\n"
					+ fileInfo, 
					Event.STATISTICS(), 
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.ERROR_MESSAGE);
				// Any answer but OK, including closing the dialog, returns null and discards the
				// statistics gathered so far. OK skips this tournament and goes on with the next
				// file.
				if(optionNeu != JOptionPane.OK_OPTION) {
					return null;
				}
			}
		}
		return turnierStatistik;
	}
	
	/**
	 * Uses the tournament the file info already holds, and loads it from the file only when none
	 * is held.
	 */
	protected final Turnier getTurnier(TurnierFileInfo fileInfo) {
		Turnier turnier = fileInfo.getTurnier();
		if(turnier == null) {
			turnier = PelmeTra.getTurnierManager().turnierLaden(fileInfo.getFile());
		}
		return turnier;
	}
	
	
	private void berechneTeam(TurnierStatistikSatz turnierSatz, Teamturnier turnier) {
		Collection<? extends Team> ohneWertung;
		for(TeamturnierGruppe gruppe : turnier.getGruppen()) {
			TeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			if(gruppe.isCompleted()) {
				String einheit = gruppe.getTeamScoreverfahren().getEinheit();
				for(Map.Entry<Team, TeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					TeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
					FixedDecimal resultat = erg.getGesamtSiegpunkte();
					int anzMatches = erg.getAnzahlMatches();
					// Total victory points are averaged per match: for example, 45 points over 3
					// matches gives 15, while a single match keeps its total.
					if(anzMatches > 1) {
						resultat = resultat.divide(anzMatches);
					}
					// A shared place is reduced to its mean, so ranks 3 to 4 give 3.5.
					double rang = (erg.getRangAb() + erg.getRangBis()) / 2.0;
					
					for(Spieler spieler : entry.getKey().getSpieler()) {
						// Master points are looked up with the tournament's own player object,
						// before that object is replaced by the adapted one.
						MPWertung mpWertung = erg.getMPFuerSpieler(spieler);
						
						spieler = adaptSpieler(spieler);
						SpielerTurnierStatistikSatz spielerSatz = 
								new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzMatches, mpWertung);
						turnierSatz.addSpielerSatz(spielerSatz);
					}
				}
				// In a completed group only the dropouts get entries without rating; in an
				// unfinished group every team does.
				ohneWertung = gruppenErgebnis.getAusfaelle();
			}
			else {
				ohneWertung = gruppe.getTeams();
			}
			for(Team team : ohneWertung) {
				for(Spieler spieler : team.getSpieler()) {
					addTeilnahmeOhneWertung(turnierSatz, spieler);
				}
			}
		}
	}
	
	private void berechnePaar(TurnierStatistikSatz turnierSatz, Paarturnier turnier) {
		NichtTeamturnierGruppenErgebnis.Ergebnis erg;
		double rang;
		MPWertung mpWertung;
		int anzWertungen;
		for(PaarturnierGruppe gruppe : turnier.getGruppen()) {
			NichtTeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			if(gruppe.isCompleted()) {
				String einheit = gruppe.getScoreverfahren().getErgebnisEinheitNormiert();
				for(Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					erg = entry.getValue();
					FixedDecimal resultat = erg.getErgebnis();
					rang = (erg.getRangAb() + erg.getRangBis()) / 2.0;
					anzWertungen = erg.getAnzahlWertungen();
					mpWertung = erg.getMP();
					
					for(Spieler spieler : entry.getKey().getSpielerArray()) {
						// A pair's player array can hold null entries, which are skipped.
						if(spieler != null) {
							spieler = adaptSpieler(spieler);
							SpielerTurnierStatistikSatz spielerSatz = 
									new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzWertungen, mpWertung);
							turnierSatz.addSpielerSatz(spielerSatz);
						}
					}
				}
				addTeilnahmenOhneWertung(turnierSatz, gruppenErgebnis.getAusfaelle());
			}
			else {
				addTeilnahmenOhneWertung(turnierSatz, gruppe.getPaare(false, false));
			}
		}
	}
	
	private void berechneIndividual(TurnierStatistikSatz turnierSatz, Individualturnier turnier) {
		NichtTeamturnierGruppenErgebnis.Ergebnis erg;
		double rang;
		MPWertung mpWertung;
		int anzWertungen;
		for(IndividualturnierGruppe gruppe : turnier.getGruppen()) {
			NichtTeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			if(gruppe.isCompleted()) {
				String einheit = gruppe.getScoreverfahren().getErgebnisEinheitNormiert();
				for(Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					erg = entry.getValue();
					FixedDecimal resultat = erg.getErgebnis();
					rang = (erg.getRangAb() + erg.getRangBis()) / 2.0;
					anzWertungen = erg.getAnzahlWertungen();
					mpWertung = erg.getMP();
					
					// In individual tournaments each result entry stands for one player, so only
					// the entry's first player is taken.
					Spieler spieler = entry.getKey().getSpieler1();
					if(spieler != null) {
						spieler = adaptSpieler(spieler);
						SpielerTurnierStatistikSatz spielerSatz = 
								new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzWertungen, mpWertung);
						turnierSatz.addSpielerSatz(spielerSatz);
					}
				}
				addTeilnahmenOhneWertung(turnierSatz, gruppenErgebnis.getAusfaelle());
			}
			else {
				addTeilnahmenOhneWertung(turnierSatz, gruppe.getPaare(false, false));
			}
		}
	}
	
	private void addTeilnahmenOhneWertung(TurnierStatistikSatz turnierSatz, Collection<? extends Paar> paare) {
		for(Paar paar : paare) {
			for(Spieler spieler : paar.getSpielerArray()) {
				addTeilnahmeOhneWertung(turnierSatz, spieler);
			}
		}
	}
	
	/**
	 * Null players are ignored here, so callers may pass player arrays with empty slots.
	 */
	private void addTeilnahmeOhneWertung(TurnierStatistikSatz turnierSatz, Spieler spieler) {
		if(spieler != null) {
			spieler = adaptSpieler(spieler);
			SpielerTurnierStatistikSatz spielerSatz = 
					new SpielerTurnierStatistikSatz(turnierSatz, spieler);
			turnierSatz.addSpielerSatz(spielerSatz);
		}
	}
	
	private Spieler adaptSpieler(Spieler spieler) {
		// Prefers the matching player from the default player file, then returns the already
		// collected identical instance if there is one. This way every tournament's reference to
		// the same person ends at one object: a player met in a second tournament gets the object
		// stored for the first.
		Spieler spielerAusKartei = PelmeTra.getDefaultSpielerkartei().getSpieler(spieler, true);
		if(spielerAusKartei != null) {
			spieler = spielerAusKartei;
		}
		Spieler s = Spieler.getIdentischenSpieler(spielerColl, spieler);
		if(s != null) {
			return s;
		}
		else {
			spielerColl.add(spieler);
			return spieler;
		}
	}
	
}
