/*
 * Builds, on first request, the ordered list of pair movement families on offer. Fixed built-in
 * families come first. Then come schema families read from .r7m files in the installation's Paar
 * and Paar/Intern directories and in the movement directory's Paar directory. Multi-session
 * families come last. Lookups by name or ID scan this list in order and return the first match or
 * null. The nested panels adapt a single-division configuration panel to a whole PaarMovement.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.movement.paar.RoverMovementFixierungen.Fixierung;
import de.pelmetra.util.FilenameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 *
 * Provides the list of available pair movement families.
 *
 */
public class PaarMovementFactory
{
  public static final String HOWELL = "Howell";
  public static final String HOWELL_HANNER = "Howell (Hanner)";
  public static final String HOWELL_PELMETRA = "Howell (PelmeTra)";
  public static final String BAROMETER_HOWELL_HANNER = "Barometer-Howell (Hanner)";
  public static final String BAROMETER_HOWELL = "Barometer-Howell";
  public static final String INTERWOVEN_HOWELL = "Interwoven-Howell";
  public static final String INTERWOVEN_HOWELL_KOMBI = "Interwoven-Howell (für Kombi)";
  public static final String MITCHELL = "Mitchell";
  public static final String EXPANDED_MITCHELL = "Expanded Mitchell";
  public static final String BAROMETER_MITCHELL = "Barometer-Mitchell";
  public static final String DOUBLE_WEAVE_MITCHELL = "Double-Weave-Mitchell";
  public static final String RINGDANCE_MITCHELL = "Ringdance-Mitchell";
  public static final String WEB_MITCHELL = "Web-Mitchell";
  public static final String MULTISAAL_MITCHELL = "Multisaal-Mitchell";

  private static PaarMovementFactory instance;

  private final List<PaarMovementFamilie> movementFamilien;

  private PaarMovementFactory()
  {
    movementFamilien = new ArrayList<PaarMovementFamilie>();
    // instance is set before init() runs, so a getFactory() call reached during init returns this
    // partly filled factory rather than building a second one.
    instance = this;
    init();
  }

  public static PaarMovementFactory getFactory()
  {
    if (instance == null)
      new PaarMovementFactory();
    return instance;
  }

  /**
   * Returns null both for an unknown ID and for a family that is not schema based.
   */
  public static SchemaPaarMovement getSchemaPaarMovement(String id, int tische, int runden)
  {
    final PaarMovementFamilie pmf = getFactory().getMovementFamilieByID(id);
    if (pmf instanceof SchemaPaarMovementFamilie)
      return ((SchemaPaarMovementFamilie) pmf).getMovement(tische, runden);
    else
      return null;
  }

  public List<PaarMovementFamilie> getMovementList()
  {
    // Read-only view; later additions through addSchemaPaarMovementFamilie show through it.
    return Collections.unmodifiableList(movementFamilien);
  }

  /**
   * Builds a fresh list, in list order, of only the PaarEinzelMovementFamilie entries; all other
   * families are left out.
   */
  public List<PaarEinzelMovementFamilie<?,?>> getAbteilungMovementList()
  {
    List<PaarEinzelMovementFamilie<?,?>> movementList = new ArrayList<>();
    for (PaarMovementFamilie pmf : movementFamilien)
    {
      if (pmf instanceof PaarEinzelMovementFamilie)
        movementList.add((PaarEinzelMovementFamilie<?,?>) pmf);
    }
    return movementList;
  }

  public PaarMovementFamilie getMovementFamilie(String name)
  {
    // Names are compared exactly, case included; the first match wins.
    for (PaarMovementFamilie pmf : movementFamilien)
      if (pmf.getName().equals(name))
        return pmf;
    return null;
  }

  public PaarMovementFamilie getMovementFamilieByID(String id)
  {
    for (PaarMovementFamilie pmf : movementFamilien)
      if (pmf.getID().equals(id))
        return pmf;
    return null;
  }

  public void addSchemaPaarMovementFamilie(SchemaPaarMovementFamilie epmf)
  {
    // Uniqueness is checked only with assertions enabled. Otherwise a duplicate is appended, and
    // lookups keep returning the earlier entry.
    assert getMovementFamilie(epmf.getName()) == null;
    assert getMovementFamilieByID(epmf.getID()) == null;
    movementFamilien.add(epmf);
  }
  private void init()
  {
    // The list order set here is the order the families are offered in.
    movementFamilien.add(HowellMovementFamilie.getInstance());
    movementFamilien.add(MitchellMovementFamilie.getInstance());
    movementFamilien.add(ExpandedMitchellMovementFamilie.getInstance());
    movementFamilien.add(BarometerMitchellMovementFamilie.getInstance());
    movementFamilien.add(DoubleWeaveMitchellMovementFamilie.getInstance());
    movementFamilien.add(RingdanceMitchellMovementFamilie.getInstance());
    movementFamilien.add(WebMitchellMovementFamilie.getInstance());
    movementFamilien.add(MultisaalMitchellMovementFamilie.getInstance());
    final FilenameFilter filter = new FilenameFilter()
    {
      @Override
      public boolean accept(File file, String name)
      {
        // Only the name's ending is tested, so any entry ending in .r7m passes.
        return name.endsWith(".r7m");
      }
    };
    final Comparator<File> comparator = new FilenameComparator();
    File dir = new File(PelmeTra.getInstMovementDir(), "Paar");
    File[] files = dir.listFiles(filter);
    // listFiles returns null for a missing or unreadable directory, which simply skips this
    // source.
    if (files != null)
    {
      // FilenameComparator fixes the order instead of leaving it to the file system.
      Arrays.sort(files, comparator);
      for (File movementFile : files)
      {
        // The three sources differ only in the two flags passed here: true/true for Paar,
        // true/false for Intern, false/true for the movement directory.
        final SchemaPaarMovementFamilie pmf =
            new SchemaPaarMovementFamilie(movementFile, true, true);
        movementFamilien.add(pmf);
      }
    }

    // intern kreierte SchemaPaarMovements
    dir = new File(dir, "Intern");
    files = dir.listFiles(filter);
    if (files != null)
    {
      Arrays.sort(files, comparator);
      for (File movementFile : files)
      {
        final SchemaPaarMovementFamilie pmf =
            new SchemaPaarMovementFamilie(movementFile, true, false);
        movementFamilien.add(pmf);
      }
    }

    // weitere SchemaPaarMovements aus dem Movement-Verzeichnis
    dir = new File(PelmeTra.getMovementDir(), "Paar");
    if (dir.exists())
    {
      files = dir.listFiles(filter);
      if (files != null)
      {
        Arrays.sort(files, comparator);
        for (File movementFile : files)
        {
          final SchemaPaarMovementFamilie pmf =
              new SchemaPaarMovementFamilie(movementFile, false, true);
          movementFamilien.add(pmf);
        }
      }
    }
    // a file that cannot be read or has no valid schema is not offered
    movementFamilien.removeIf(f -> f instanceof SchemaPaarMovementFamilie s && !s.hasSchemata());
    // Added after the filter, so these families always end the list and are never removed by it.
    movementFamilien.add(Combined2SessionMovementFamilie.getInstance());
    movementFamilien.add(Combined3SessionMovementFamilie.getInstance());
    movementFamilien.add(PaarMultiSessionMovementFamilie.getInstance());
  }


  public static abstract class MovementKonfigurationsPanel extends JPanel
  {
    private RoverMovementFixierungen roverFixierungen;

    /**
     * Kept as given; null is allowed and yields empty fixings.
     */
    public void setRoverFixierungen(RoverMovementFixierungen fixierungen)
    {
      roverFixierungen = fixierungen;
    }

    protected List<Fixierung> getRoverFixierungen(int durchgang, int abteilung)
    {
      return roverFixierungen == null
          ? List.of()
          : roverFixierungen.getFixierungen(durchgang, abteilung);
    }

    public abstract void setInitialMovement(PaarMovement movement);

    public abstract void setInitialeTischzahl(int initialeTischzahl);

    /**
     * The default enables OK at once; subclasses with input to check override it.
     */
    public void registerOKAction(Action okAction)
    {
      okAction.setEnabled(true);
    }

    public boolean checkInput()
    {
      return true;
    }

    public boolean confirm()
    {
      return true;
    }

    public abstract PaarMovement createMovement();

    public Action[] getActions()
    {
      // Returns null, not an empty array, when a panel has no extra actions.
      return null;
    }

  }


  public static class EinzelDurchgangKonfigurationsPanel extends MovementKonfigurationsPanel
  {
    /**
     * The wrapped division panel, added as this panel's only child; every call below delegates to
     * it.
     */
    private final PaarAbteilungMovementKonfigurationsPanel<?,?> panel;

    public EinzelDurchgangKonfigurationsPanel(PaarAbteilungMovementKonfigurationsPanel<?,?> panel)
    {
      this.panel = panel;
      add(panel);
    }

    @Override
    public void setInitialMovement(PaarMovement movement)
    {
      // Passes on division 0 of Durchgang 1.
      panel.setInitialMovement(movement.getDurchgangMovement(1).getAbteilungMovement(0));
    }

    @Override
    public void setInitialeTischzahl(int initialeTischzahl)
    {
      panel.setInitialeTischzahl(initialeTischzahl);
    }

    @Override
    public void registerOKAction(Action okAction)
    {
      panel.registerOKAction(okAction);
    }

    @Override
    public boolean checkInput()
    {
      return panel.checkInput();
    }

    @Override
    public boolean confirm()
    {
      return panel.confirm();
    }

    @Override
    public PaarMovement createMovement()
    {
      // Fixings for session 1, division 0 are handed over before the build, matching the division
      // fed in by setInitialMovement.
      panel.setRoverFixierungen(getRoverFixierungen(1, 0));
      final PaarAbteilungMovement movement = panel.createMovement();
      // A null from the division panel is passed on. Otherwise the division movement becomes one
      // session wrapped in a whole PaarMovement.
      if (movement == null)
        return null;
      return new PaarMovement(movement.createDurchgangMovement());
    }

  }
}
