package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Score-Section im Kontext von PelmeTra.
 */
public interface PelmeTraScoreSection
{
	
	/**
	 * Holds one player per seat until the partner for the same pair number, table, round and
	 * partner direction arrives. Param is a record, so lookups match on equal values.
	 */
	static class SetSpielerBuffer
	{
		public static record Param(int paarNr, int table, int round, Direction direction)
		{
			
		}
		
		private final Map<Param, Spieler> spielerMap = new HashMap<>();
		
		/**
		 * Puffert einen Spieler, bis sein Partner an derselben Position hinzugefügt wird.
		 * @param paarNr
		 * @param table
		 * @param round
		 * @param direction
		 * @param spieler
		 * @return Pair Nord/Süd bzw. Ost/West, falls der Partner bereits vorlag, sonst null
		 */
		public Pair<Spieler, Spieler> add(int paarNr, int table, int round, Direction direction, Spieler spieler)
		{
			// A match needs all four key values equal, with the direction replaced by the
			// partner's.
			Param partnerParam = new Param(paarNr, table, round, direction.getPartner());
			if (spielerMap.containsKey(partnerParam))
			{
				// Removing the waiting partner lets the next arrival at the same seat start a new
				// pair instead of reusing this one.
				Spieler partner = spielerMap.remove(partnerParam);
				// The partner goes first when the new player sits South or West, so the pair is
				// always ordered North/South or East/West.
				if (direction == Direction.SOUTH || direction == Direction.WEST)
				{
					return new Pair<Spieler, Spieler>(partner, spieler);
				}
				else
				{
					return new Pair<Spieler, Spieler>(spieler, partner);
				}
			}
			// A second player for the same seat arriving before the partner replaces the first.
			spielerMap.put(new Param(paarNr, table, round, direction), spieler);
			return null;
		}
		
		/**
		 * This is the live buffer, so callers see and can change the players still waiting.
		 */
		public Map<Param, Spieler> getMap()
		{
			return spielerMap;
		}
	}

  /**
   * Liefert das Paar, das spielt bzw. gespielt hat
   * @param paarNr
   * @param table
   * @param round
   * @param nordSued
   * @return
   */
  Paar getPaar(int paarNr, int table, int round, boolean nordSued);
  
  /**
   * Setzen/Löschen eines Spielers.
   * @param paarNr
   * @param table
   * @param round
   * @param direction
   * @param spieler
   */
  void setSpieler(int paarNr, int table, int round, Direction direction, Spieler spieler);

  boolean getTeamLfdNrModus();
  
  Collection<Begegnung> getBegegnungen();
  
  Set<Boardserie> getBoardserien();
  
  Boardserie getBoardserie(int nummer);
  
  Collection<Deal> getDeals();
  
  List<Integer> getBoardnummern();

  Paarung getPaarung(int round, int table, int paarNr, int first, int last);
  
  Durchgang getDurchgang();
  
  int getMaxExternRunde();
  
  /**
   * Erste noch nicht vollständige Runde, oder 1, falls alle Runden vollständig sind.
   */
  default int getDefaultAbExternRunde()
  {
	  // Each round is checked on its own. If the maximum round is below 1, no round is checked.
	  int maxRunde = getMaxExternRunde();
	  for (int runde = 1; runde <= maxRunde; ++runde)
	  {
		  if (!constrain(runde, runde).isCompleted())
		  {
			  return runde;
		  }
	  }
	  // Also returned when every round is complete, so callers cannot tell this case from an
	  // incomplete round 1.
	  return 1;
	  
  }
  
  int getAbExternRunde();
  
  int getBisExternRunde();
  
  PelmeTraScoreSection getPreviousSection();
  
  boolean isStartUnmittelbarGeplant(boolean runde);
  
  boolean isPartiallyCompleted();
  
  boolean isCompleted();
  
  boolean isEmpty();
  
  boolean isEingabeSpielernummernFreischaltbar();
  
  boolean isUniqueForBoardNr();
  
  Map<String, String> getValues();
  
  String getScoregruppe(int boardNr);
  
  boolean isUniqueScoregruppe();
  
  void reInit();
  
  PelmeTraScoreSection constrain(Integer abExternRunde, Integer bisExternRunde);

  default String getRundenbezeichner()
  {
    return Movements.ROUNDS();
  }

  default String getRundenbezeichner(int runde)
  {
    return Integer.toString(runde);
  }
  
}
