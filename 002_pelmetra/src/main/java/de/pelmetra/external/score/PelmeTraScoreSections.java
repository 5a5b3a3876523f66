/*
 * Gathers score sections for every tournament by walking tournaments, then groups, then each
 * Durchgang, and at the Durchgang level picks a builder by its runtime type. Each builder makes
 * sections per Abteilung, per two rounds, or per round and segment, plus optional sandbox
 * sections. Team and sandbox builders skip sections that report themselves empty. A Durchgang
 * matching none of the checked types contributes an empty list.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilitäre Methoden rund um PelmeTraScoreSection
 */
public class PelmeTraScoreSections
{
  /**
   * Private so that the class, which has only static methods, cannot be instantiated.
   */
  private PelmeTraScoreSections()
  {
    super();
  }

  public static List<? extends PelmeTraScoreSection> getScoreSections()
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    // Sections from all tournaments are appended in the order the manager returns them, into one
    // flat list.
    for (Turnier turnier : PelmeTra.getTurnierManager().getTurniere())
    {
      sections.addAll(getScoreSections(turnier));
    }
    return sections;
  }

  public static List<? extends PelmeTraScoreSection> getScoreSections(Turnier turnier)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    for (Gruppe gruppe : turnier.getGruppen())
    {
      // Durchgang numbers are 1-based, so the loop runs through getAnzahlDurchgaenge inclusive; a
      // count of 0 adds nothing for that group.
      for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); ++i)
      {
        Durchgang dg = gruppe.getDurchgang(i);
        sections.addAll(getScoreSections(dg));
      }
    }
    return sections;
  }

  public static List<? extends PelmeTraScoreSection> getScoreSections(Durchgang dg)
  {
    // The first matching instanceof branch wins, so a Durchgang matching several of these types is
    // handled only by the earliest branch.
    if (dg instanceof IndividualDurchgang idg)
    {
      return getScoreSections(idg);
    }
    else if (dg instanceof TeamBegegnungDurchgang<?, ?> tbdg)
    {
      return getScoreSections(tbdg);
    }
    else if (dg instanceof BegegnungDurchgang bdg)
    {
      return getScoreSections(bdg);
    }
    else if (dg instanceof PentaTeamDurchgang ptdg)
    {
      // PentaTeam muss vor NormalTeam
      return getScoreSections(ptdg);
    }
    else if (dg instanceof TeamDurchgang tdg)
    {
      return getScoreSections(tdg);
    }
    else
    {
      return Collections.emptyList();
    }
  }

  private static List<? extends PelmeTraScoreSection> getScoreSections(IndividualDurchgang dg)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    // Abteilungen are 0-based indices here, unlike the 1-based rounds and Durchgänge, giving one
    // section per Abteilung.
    for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); ++abteilung)
    {
      sections.add(new PelmeTraIndividualScoreSection(dg, abteilung));
    }
    return sections;
  }

  private static List<? extends PelmeTraScoreSection> getScoreSections(TeamBegegnungDurchgang<?, ?> dg)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); ++abteilung)
    {
      sections.add(new PelmeTraTeamAbteilungScoreSection(dg, abteilung));
    }
    return sections;
  }

  private static List<? extends PelmeTraScoreSection> getScoreSections(BegegnungDurchgang dg)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); ++abteilung)
    {
      sections.add(new PelmeTraAbteilungScoreSection(dg, abteilung));
    }
    return sections;
  }

  private static List<? extends PelmeTraScoreSection> getScoreSections(PentaTeamDurchgang dg)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    // eine Sandkasten-Section je zwei Runden
    for (int runde = 1; runde <= dg.getRundenzahl(); runde += 2)
    {
      // Rounds step by two: with 5 rounds the sections start at rounds 1, 3 and 5, so an odd last
      // round gets its own section.
      sections.add(new PelmeTraSandkastenSection(dg, runde));
    }
    return sections;
  }

  private static List<? extends PelmeTraScoreSection> getScoreSections(TeamDurchgang dg)
  {
    List<PelmeTraScoreSection> sections = new ArrayList<>();
    for (int runde = 1; runde <= dg.getRundenzahl(); ++runde)
    {
      // Segments are 1-based; the pre-increment at the top of the loop makes the first tried
      // segment 1.
      int segment = 0;
      boolean found;
      // Segmente durchlaufen, bis keine nicht leere Section mehr gefunden wird
      do
      {
        ++segment;
        found = false;
        // Both values of the boolean flag are tried for each segment, and only non-empty sections
        // are kept.
        PelmeTraScoreSection section = new PelmeTraTeamScoreSection(dg, runde, segment, true);
        if (!section.isEmpty())
        {
          sections.add(section);
          found = true;
        }
        section = new PelmeTraTeamScoreSection(dg, runde, segment, false);
        if (!section.isEmpty())
        {
        	sections.add(section);
        	found = true;
        }
      }
      while (found);
      // Sandbox sections are only built for a FullMatchTeamDurchgang whose movement does not have
      // North/South staying seated.
      if (dg instanceof FullMatchTeamDurchgang fmtdg && !fmtdg.getMovement().isNordSuedBleibenSitzen())
      {
    	  FullTeamDurchgangMovement movement;
    	  if ((movement = fmtdg.getMovement()) instanceof ExtendedFullTeamDurchgangMovement)
    	  {
    		  ExtendedFullTeamDurchgangMovement eftdgm= (ExtendedFullTeamDurchgangMovement)movement;
    		  if (eftdgm.isSegmenteImSandkastenSplitten())
    		  {
    			  // Sandkasten in zwei Segmenthälften aufteilen
    			  int anz = eftdgm.getAnzahlSegmenteImSandkasten();
    			  // With anz = 3 the first half covers segments 1 to 3 and the second half
    			  // segments 4 to 6.
    			  PelmeTraScoreSection section = new PelmeTraSandkastenSection(fmtdg, runde, 1, anz);
    			  if (!section.isEmpty())
    			  {
    				  sections.add(section);
    			  }
    			  section = new PelmeTraSandkastenSection(fmtdg, runde, anz+1, 2*anz);
    			  if (!section.isEmpty())
    			  {
    				  sections.add(section);
    			  }
    			  // Skips the whole-round sandbox section below, so a split round never also gets
    			  // an unsplit one.
    			  continue;
    		  }
    	  }
    	  
        PelmeTraScoreSection section = new PelmeTraSandkastenSection(fmtdg, runde);
        if (!section.isEmpty())
        {
        	sections.add(section);
        }
      }
    }
    return sections;
  }

}
