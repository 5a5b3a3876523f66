/*
 * Configures a division movement built by an ExpandedMitchellMovementFamilie and adds a
 * ScrambleSelectionPanel below the base panel's settings. updated() rebuilds the scramble
 * selection whenever the table or regular round count changes. setInitialMovement records the root
 * of the given movement and clears the remembered counts, so the next update takes its scramble
 * rounds from that root. The chosen rounds are trimmed to the regular rounds before they reach
 * confirm() and the built movement.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class ExpandedMitchellPanel
    extends PaarBegegnungAbteilungMovementKonfigurationsPanel<ExpandedMitchellMovement,
        ExpandedMitchellMovementFamilie>
{
  /**
   * Built once on the first update; afterwards only its round count and selection are replaced.
   */
  private ScrambleSelectionPanel scramblePanel;
  /**
   * Counts the scramble panel currently reflects. Zero means rebuild, taking the on/off state from
   * rootMovement or the preferences.
   */
  private int scrambleTische;
  private int scrambleRunden;
  private ExpandedMitchellMovement rootMovement;

  public ExpandedMitchellPanel(ExpandedMitchellMovementFamilie pmf)
  {
    super(pmf);
    updated();
  }

  private void createScramblePanel(int tische, int runden)
  {
    if (scrambleTische == tische && scrambleRunden == runden)
      return; // no need to regenerate scramble panel
    boolean scramble;
    // The scramble on/off state comes from the existing panel's selection once it was built for
    // real counts, else from the root movement, else from the preference.
    if (scramblePanel != null && scrambleTische != 0)
      scramble = !scramblePanel.getScrambling().isEmpty();
    else if (rootMovement != null)
      scramble = !rootMovement.getScrambleRunden().isEmpty();
    else
      scramble = MovementPreferences.getMitchellScramble();
    scrambleTische = tische;
    scrambleRunden = runden;
    // default scrambling enables the last allowed rounds
    List<Integer> defaultScrambling = new ArrayList<>();
    // Fills the last k rounds, k from empfohleneAnzahlScramblingRunden. With 8 rounds and k = 3, i
    // runs 6 to 8, giving [6, 7, 8]; k = 0 gives an empty list.
    for (int i = scrambleRunden + 1 -
        MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(scrambleTische, scrambleRunden);
         i <= scrambleRunden; i++)
      defaultScrambling.add(i);
    List<Integer> scrambling;
    // Reuses the root movement's rounds only while its table count equals the current one.
    if (scramble)
      if (rootMovement != null && rootMovement.getTischzahl() == tische)
        scrambling = rootMovement.getScrambleRunden();
      else
        scrambling = defaultScrambling;
    else
      scrambling = Collections.emptyList();
    if (scramblePanel == null)
    {
      scramblePanel = new ScrambleSelectionPanel(runden);
      final GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(5, 5, 5, 5);
      // Grid row 5, four columns wide, filling horizontally.
      c.gridx = 0; c.gridy = 5; c.weightx = 1; c.weighty = 1; c.gridwidth = 4;
      c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.HORIZONTAL;
      add(scramblePanel, c);
    }
    else
      scramblePanel.setRunden(runden);
    scramblePanel.setScrambling(scrambling);
    scramblePanel.setDefaultScrambling(defaultScrambling);
  }

  @Override
  public void setInitialMovement(PaarAbteilungMovement initialMovement)
  {
    // This local shadows the field, which changes only for a root of the matching type; otherwise
    // the earlier root stays.
    final PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
    if (rootMovement instanceof ExpandedMitchellMovement)
      this.rootMovement = (ExpandedMitchellMovement) rootMovement;
    super.setInitialMovement(initialMovement);
    if (rootMovement instanceof ExpandedMitchellMovement)
      scrambleRunden = scrambleTische = 0;
    updated();
  }

  @Override
  protected void updated()
  {
    createScramblePanel(getTischzahl(), getRegulaereRunden());
    revalidate(); // notify GUI about changed layout
    super.updated();
  }

  @Override
  public boolean confirm()
  {
    final List<Integer> scrambling = getScrambling();
    // Asks only when exactly one round is chosen and it is not the last regular round. With 7
    // rounds, [4] triggers the dialog with 4 and 5; [7] passes silently.
    if (scrambling.size() == 1)
    {
      final int runde = scrambling.get(0);
      if (runde != getRegulaereRunden())
      {
        // Anything but yes, closing included, makes confirm() return false.
        if (JOptionPane.showConfirmDialog(this,
            Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(runde, runde + 1),
            Movements.MOVEMENT_WARNING(), JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
          return false;
      }
    }
    return super.confirm();
  }

  private List<Integer> getScrambling()
  {
    if (scramblePanel == null)
      return Collections.emptyList();
    List<Integer> scrambling = scramblePanel.getScrambling();
    // Removes rounds beyond the regular count; with 6 regular rounds, [5, 6, 7] becomes [5, 6].
    for (Iterator<Integer> iter = scrambling.iterator(); iter.hasNext(); )
    {
      if (iter.next() > getRegulaereRunden())
        iter.remove();
    }
    return scrambling;
  }

  @Override
  protected ExpandedMitchellMovement createRawMovement()
  {
    return getMovementFamilie().createMovement(getTischzahl(), getRegulaereRunden(),
        getScrambling());
  }

  @Override
  protected String[] getRoverAchsen()
  {
    return new String[] { Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
  }

  @Override
  protected int getRoverAchsenVorbelegung()
  {
    // Maps the preference to an index into getRoverAchsen: 0 stationary, 1 moving, -1 for any
    // other mode.
    final MovementPreferences.RoverMitchellMode mode = MovementPreferences.getRoverMitchellMode();
    int i;
    switch (mode)
    {
      case SITZPAARE:  i = 0; break;
      case LAUFPAARE:  i = 1; break;
      default:         i = -1; break;
    }
    return i;
  }

}
