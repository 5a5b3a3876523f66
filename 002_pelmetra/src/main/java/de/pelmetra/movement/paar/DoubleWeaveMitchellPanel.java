/*
 * Configures a division movement built by a DoubleWeaveMitchellMovementFamilie. Beside its base
 * panel's settings, it shows a ScrambleSelectionPanel for choosing scramble rounds. Each updated()
 * call rebuilds that selection when the table or regular round count has changed.
 * setInitialMovement stores the given movement's root and zeroes the remembered counts, so the
 * next update reads the scramble rounds from that root. Before a build, the selection is cut to
 * the regular rounds, and confirm() asks back when only one scramble round is chosen and it is not
 * the last round.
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

public class DoubleWeaveMitchellPanel
    extends PaarBegegnungAbteilungMovementKonfigurationsPanel<DoubleWeaveMitchellMovement,
        DoubleWeaveMitchellMovementFamilie>
{
  /**
   * Created on the first update and kept afterwards; later updates only change its round count and
   * its selection.
   */
  private ScrambleSelectionPanel scramblePanel;
  /**
   * Table and round counts the scramble panel was last built for. Zero forces a rebuild and makes
   * the on/off state come from rootMovement or the preferences.
   */
  private int scrambleTische;
  private int scrambleRunden;
  private DoubleWeaveMitchellMovement rootMovement;

  public DoubleWeaveMitchellPanel(DoubleWeaveMitchellMovementFamilie pmf)
  {
    super(pmf);
    updated();
  }

  private void createScramblePanel(int tische, int runden)
  {
    if (scrambleTische == tische && scrambleRunden == runden)
      return; // no need to regenerate scramble panel
    boolean scramble;
    // Whether to scramble at all: keep the user's current choice once a panel exists for real
    // counts; otherwise follow the root movement; otherwise use the stored preference.
    if (scramblePanel != null && scrambleTische != 0)
      scramble = !scramblePanel.getScrambling().isEmpty();
    else if (rootMovement != null)
      scramble = !rootMovement.getScrambleRounds().isEmpty();
    else
      scramble = MovementPreferences.getMitchellScramble();
    scrambleTische = tische;
    scrambleRunden = runden;
    // default scrambling enables the last allowed rounds
    List<Integer> defaultScrambling = new ArrayList<>();
    // The default is the last k rounds, with k from empfohleneAnzahlScramblingRunden. For example,
    // 7 rounds and k = 2 run i from 6 to 7, giving [6, 7]; k = 0 starts past the last round and
    // leaves the list empty.
    for (int i = scrambleRunden + 1 -
        MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(scrambleTische, scrambleRunden);
         i <= scrambleRunden; i++)
      defaultScrambling.add(i);
    List<Integer> scrambling;
    // The root movement's own rounds are reused only while the table count still matches it;
    // otherwise the defaults apply.
    if (scramble)
      if (rootMovement != null && rootMovement.getTischzahl() == tische)
        scrambling = rootMovement.getScrambleRounds();
      else
        scrambling = defaultScrambling;
    else
      scrambling = Collections.emptyList();
    if (scramblePanel == null)
    {
      scramblePanel = new ScrambleSelectionPanel(runden);
      final GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(5, 5, 5, 5);
      // Row 5, spanning four columns and stretching horizontally.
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
    // The local variable shadows the field. The field is replaced only when the root has this
    // panel's movement type, so any other root leaves the earlier value in place.
    final PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
    if (rootMovement instanceof DoubleWeaveMitchellMovement)
      this.rootMovement = (DoubleWeaveMitchellMovement) rootMovement;
    super.setInitialMovement(initialMovement);
    if (rootMovement instanceof DoubleWeaveMitchellMovement)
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
    // Only a lone scramble round before the last regular round needs confirming. With 7 rounds,
    // [5] asks and passes 5 and 6 to the message; [7] does not ask.
    if (scrambling.size() == 1)
    {
      final int runde = scrambling.get(0);
      if (runde != getRegulaereRunden())
      {
        // Any answer other than yes, including closing the dialog, stops confirmation.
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
    // Drops rounds above the current regular count, so [6, 7, 8] with 7 regular rounds becomes [6,
    // 7]. Both confirm() and createRawMovement() use this trimmed list.
    for (Iterator<Integer> iter = scrambling.iterator(); iter.hasNext(); )
    {
      if (iter.next() > getRegulaereRunden())
        iter.remove();
    }
    return scrambling;
  }

  @Override
  protected DoubleWeaveMitchellMovement createRawMovement()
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
    // The result indexes the axes from getRoverAchsen: 0 is the stationary pair, 1 the moving
    // pair. Any other mode yields -1, which matches neither.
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
