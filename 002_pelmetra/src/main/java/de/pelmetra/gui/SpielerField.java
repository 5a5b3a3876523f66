/*
 * Text field that shows either a chosen player, the sit-out pair or nothing, and keeps that choice
 * apart from the text being typed. setSpieler and setFehlpaar change the choice, redraw the text
 * through refresh and fire a property change. An attached popup list offers players while typing,
 * and quickSearch hands the F9 search to it. Subclasses screen list picks through check.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.verwaltung.Spieler;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Text field for a player: shows the chosen player (or the sit-out pair) and offers the player
 * choice of its popup list.
 */
public class SpielerField extends JTextField
{
  private Spieler spieler;
  private boolean fehlpaar;
  private SpielerPopupList popupList;

  public SpielerField(int columns)
  {
    super(columns);
    addKeyListener(new NamenEingabeKeyListener()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        super.keyPressed(e);
        // The title keys are the field's own: a table around it would end the editing on F2.
        if (e.getKeyCode() >= KeyEvent.VK_F2 && e.getKeyCode() <= KeyEvent.VK_F5)
          e.consume();
      }
    });
  }

  /** The player choice offered while typing; it is attached to this field. */
  public void setPopupList(SpielerPopupList popupList)
  {
    this.popupList = popupList;
    popupList.install(this);
  }

  /** Offers the federation register's matches of the text typed (F9). */
  public void quickSearch()
  {
    if (popupList != null)
      popupList.quickSearch();
  }

  /** Shows the chosen player again, dropping what was typed (Esc). */
  public void refresh()
  {
    // The sit-out pair wins over a player; with neither, the field is emptied.
    setText(fehlpaar ? BridgeTerms.SITOUT_PAIR() : spieler == null ? "" : spieler.getDarstellung());
  }

  /**
   * Checks a player chosen from the list; returns the player to take, or null to refuse him.
   * Subclasses refuse e.g. players already entered elsewhere.
   */
  public Spieler check(Spieler spieler)
  {
    return spieler;
  }

  public Spieler getSpieler()
  {
    return spieler;
  }

  public void setSpieler(Spieler spieler)
  {
    Spieler alt = this.spieler;
    this.spieler = spieler;
    // Choosing a player, even null, leaves sit-out mode, but only a "spieler" event is fired.
    fehlpaar = false;
    refresh();
    firePropertyChange("spieler", alt, spieler);
  }

  public boolean isFehlpaar()
  {
    return fehlpaar;
  }

  public void setFehlpaar(boolean fehlpaar)
  {
    boolean alt = this.fehlpaar;
    this.fehlpaar = fehlpaar;
    // Sit-out mode drops the player; listeners learn of that from the "fehlpaar" event alone.
    if (fehlpaar)
      spieler = null;
    refresh();
    firePropertyChange("fehlpaar", alt, fehlpaar);
  }
}
