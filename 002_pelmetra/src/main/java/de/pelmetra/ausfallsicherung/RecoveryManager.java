/*
 * Writes the state of all external scoring sessions to "Ausfallsicherung.xml" in the base
 * directory and reads it back at start. updateRecoveryInformation and deleteRecoveryInformation
 * share the instance lock, so a write and a delete never interleave. checkRecoveryInformation
 * parses the file with RootFactory and SitzungFactory and asks the user on the Swing thread. On
 * agreement, recover reopens the tournament files and hands each session type the recovery infos
 * of the sections that match its rounds.
 */
package de.pelmetra.ausfallsicherung;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.BridgemateSection.BridgemateSectionRecoveryInfo;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.bridgepal.BridgePalSection.BridgePalSectionRecoveryInfo;
import de.pelmetra.bridgepal.BridgePalSession;
import de.pelmetra.bridgetab.BridgeTabSection.BridgeTabSectionRecoveryInfo;
import de.pelmetra.bridgetab.BridgeTabSession;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSections;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.tabscore.TabScoreSection.TabScoreSectionRecoveryInfo;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.ausfallsicherung.ExternalScoreSectionRecoveryInfoXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Keeps what the electronic scoring sessions manage (their tournaments and sections) in a file, so
 * that after a crash the next start can offer to take them up again.
 */
public class RecoveryManager
{
  /**
   * The writer and the factories share these tag names, so both sides must change together or
   * written files no longer read back.
   */
  private static final String ROOT = "Ausfallsicherung", SITZUNG = "Sitzung", SYSTEM = "System", DATEI = "Datei";

  /** What one interrupted session managed. */
  record Sitzung(String system, List<String> dateien, List<ExternalScoreSectionRecoveryInfo> infos)
  {
  }

  private File getFile()
  {
    return new File(PelmeTra.getBaseDir(), "Ausfallsicherung.xml");
  }

  /** Writes the sessions' current state; without sessions the file is removed. */
  public synchronized void updateRecoveryInformation()
  {
    List<ExternalScoreSession> sessions = ExternalScoreSession.getAllSessions();
    // allMatch is also true on an empty list, so having no sessions at all and having only
    // sessions without sections both remove the file instead of writing an empty root.
    if (sessions.stream().allMatch(s -> s.getSections().isEmpty()))
    {
      deleteRecoveryInformation();
      return;
    }
    try
    {
      FileCodeWriter writer = new FileCodeWriter(getFile());
      XMLCodeGenerator cg = new XMLCodeGenerator(writer);
      cg.printlnTag(ROOT);
      for (ExternalScoreSession session : sessions)
      {
        cg.printlnTag(SITZUNG);
        // The simple class name is the key that recover switches on. After a session class is
        // renamed, its entries fall into the warning branch.
        cg.println(SYSTEM, session.getClass().getSimpleName());
        // The LinkedHashSet writes each tournament file once, in the order first met, even when
        // several sections belong to the same tournament. Tournaments without a file are left out
        // and cannot be reopened.
        Set<String> dateien = new LinkedHashSet<>();
        for (ExternalScoreSection section : session.getSections())
        {
          File file = section.getPelmeTraScoreSection().getDurchgang().getGruppe().getTurnier().getFile();
          if (file != null)
            dateien.add(file.getAbsolutePath());
        }
        for (String datei : dateien)
          cg.println(DATEI, datei);
        for (ExternalScoreSection section : session.getSections())
          ExternalScoreSectionRecoveryInfoXMLFactory.writeXML(cg, section.getRecoveryInfo());
        cg.printlnTagEnd(SITZUNG);
      }
      cg.printlnTagEnd(ROOT);
      cg.done();
      writer.writeFile();
    }
    catch (Exception e)
    {
      // A failure is only logged; the caller gets no signal.
      PelmeTraLogging.getLogger().log(Level.WARNING, "Recovery information not written", e);
    }
  }

  public synchronized void deleteRecoveryInformation()
  {
    getFile().delete();
  }

  /**
   * After a crash: offers to open the tournaments of the interrupted sessions and hands each
   * session its sections again.
   */
  public void checkRecoveryInformation()
  {
    File file = getFile();
    if (!file.exists())
      return;
    List<Sitzung> sitzungen;
    try
    {
      sitzungen = new RootFactory().buildFromFile(file);
    }
    catch (Exception e)
    {
      PelmeTraLogging.getLogger().log(Level.WARNING, "Recovery information not readable", e);
      deleteRecoveryInformation();
      return;
    }
    // The dialog runs later on the event dispatch thread, where Swing components must be used; the
    // parsed list is captured by the lambda.
    SwingUtilities.invokeLater(() -> {
      StringBuilder message = new StringBuilder();
      for (Sitzung s : sitzungen)
        message.append(s.system()).append(": ").append(String.join(", ", s.dateien())).append('\n');
      // Each line of the message names a session type and its files, e.g. "BridgemateSession:
      // /a.r7t, /b.r7t". Cancelling or closing the dialog deletes the file; after OK the file is
      // left in place.
      if (JOptionPane.showConfirmDialog(PelmeTra.getFrame(), message + "\n" + Bridgemate.CRASH_WIZARD_SELECTION(),
        Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
      {
        deleteRecoveryInformation();
        return;
      }
      for (Sitzung s : sitzungen)
        recover(s);
    });
  }

  private void recover(Sitzung sitzung)
  {
    // Paths that no longer exist are skipped. Their sections can then be matched only if the
    // tournament is already open.
    for (String datei : sitzung.dateien())
      if (new File(datei).exists())
        PelmeTra.getTurnierManager().turnierOeffnen(new File(datei));
    // The keys are the constrained sections, not the registered ones, so each session gets
    // sections limited to the rounds abRunde to bisRunde that it had.
    Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> map = new HashMap<>();
    // each section with the rounds its session had
    for (ExternalScoreSectionRecoveryInfo info : sitzung.infos())
      for (PelmeTraScoreSection section : PelmeTraScoreSections.getScoreSections())
      {
        PelmeTraScoreSection runden = section.constrain(info.abRunde, info.bisRunde);
        // A registered section matches an info when, cut to the info's rounds, its values equal
        // the stored values. If several sections match, all of them get the same info.
        if (runden.getValues().equals(info.values))
          map.put(runden, info);
      }
    switch (sitzung.system())
    {
      case "BridgemateSession" -> BridgemateSession.getSession().recover(cast(map, BridgemateSectionRecoveryInfo.class));
      case "BridgeTabSession" -> BridgeTabSession.getSession().recover(cast(map, BridgeTabSectionRecoveryInfo.class));
      case "BridgePalSession" -> BridgePalSession.getSession().recover(cast(map, BridgePalSectionRecoveryInfo.class));
      case "TabScoreSession" -> TabScoreSession.getSession().recover(cast(map, TabScoreSectionRecoveryInfo.class));
      default -> PelmeTraLogging.getLogger().warning("No recovery for " + sitzung.system());
    }
  }

  /**
   * Keeps only the entries whose info is of the requested type, so infos of another kind are
   * dropped rather than causing a ClassCastException.
   */
  private static <I> Map<PelmeTraScoreSection, I> cast(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> map, Class<I> type)
  {
    Map<PelmeTraScoreSection, I> result = new HashMap<>();
    map.forEach((section, info) -> {
      if (type.isInstance(info))
        result.put(section, type.cast(info));
    });
    return result;
  }

  private static class RootFactory extends XMLFactory<List<Sitzung>>
  {
    RootFactory()
    {
      super(ROOT);
    }

    @Override
    protected void init()
    {
      tagMulti(new SitzungFactory());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Sitzung> getResult(StateMap map, String text, Object parent)
    {
      List<Sitzung> sitzungen = (List<Sitzung>) map.getState(SITZUNG);
      // A null state, which occurs when there is no Sitzung element, becomes an empty list.
      return sitzungen == null ? new ArrayList<>() : sitzungen;
    }
  }

  private static class SitzungFactory extends XMLFactory<Sitzung>
  {
    SitzungFactory()
    {
      super(SITZUNG);
    }

    @Override
    protected void init()
    {
      tag(SYSTEM);
      tagConvertMulti(DATEI, s -> s);
      tagMulti(new ExternalScoreSectionRecoveryInfoXMLFactory());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Sitzung getResult(StateMap map, String text, Object parent)
    {
      List<String> dateien = (List<String>) map.getState(DATEI);
      List<ExternalScoreSectionRecoveryInfo> infos = (List<ExternalScoreSectionRecoveryInfo>) map
        .getState(ExternalScoreSectionRecoveryInfoXMLFactory._ROOT);
      // Null Datei or info states become empty lists, so recover can loop without null checks.
      return new Sitzung((String) map.getState(SYSTEM), dateien == null ? List.of() : dateien,
        infos == null ? List.of() : infos);
    }
  }
}
