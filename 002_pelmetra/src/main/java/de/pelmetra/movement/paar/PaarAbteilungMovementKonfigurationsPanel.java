/*
 * Abstract Swing base for panels that configure one division movement of family type F. It
 * declares the setup, validation, confirmation and build steps subclasses supply, and holds the
 * rover fixings handed in before a build. Building without extra pairs falls back to
 * createMovement, and the extra-pair count defaults to zero.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.paar.RoverMovementFixierungen.Fixierung;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class PaarAbteilungMovementKonfigurationsPanel<
        M extends PaarAbteilungMovement,
        F extends PaarEinzelMovementFamilie<M,F>>
    extends JPanel
{
  /**
   * Starts empty, so getRoverFixierungen never returns null before the first set.
   */
  private List<Fixierung> roverFixierungen = List.of();

  public void setRoverFixierungen(List<Fixierung> fixierungen)
  {
    // Stores an unmodifiable copy, so later changes to the caller's list do not show here. A null
    // list or element throws NullPointerException.
    roverFixierungen = List.copyOf(fixierungen);
  }

  protected List<Fixierung> getRoverFixierungen()
  {
    return roverFixierungen;
  }

  public abstract void setInitialMovement(PaarAbteilungMovement initialMovement);
  public abstract void setInitialeTischzahl(int initialeTischzahl);
  public abstract void setInitialeMinimumBoardNr(int initialeMinimumBoardNr);

  public abstract int getTischzahl();
  public abstract int getMinimumBoardNr();

  public abstract void registerOKAction(Action okAction);
  public abstract boolean checkInput();
  public abstract boolean confirm();
  public abstract PaarBegegnungAbteilungMovement createMovement();
  public abstract int getZuSpielendeRunden();
  protected abstract F getMovementFamilie();
  public abstract void registerDurchgangKonfigurationsPanel(
      PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel durchgangKonfigurationsPanel);
  protected abstract void update();

  public PaarAbteilungMovement createMovementOhneZusatzpaare()
  {
    return createMovement();
  }

  public int getAnzahlZusatzpaare()
  {
    return 0;
  }
}
