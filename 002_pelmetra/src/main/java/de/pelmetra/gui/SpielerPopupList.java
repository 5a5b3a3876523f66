/*
 * Shows a popup of players for a text field and writes the chosen player, or a sit-out pair, back
 * into it. Candidates come from the subclass's getChoices, or, in quick-search mode, from a ranked
 * search of the default Verbandskartei. Each call to getChoices(String, boolean) rebuilds the
 * darstellungen map, and getText later reads that map to label the entries. quickSearch() sets the
 * mode flag only after adaptModel(false) returns, and any later adaptModel call clears it again.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.PopupList;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

public abstract class SpielerPopupList
    extends PopupList<Spieler>
{
  /**
   * Label for each player in the current choices, refilled on every getChoices call; it never
   * holds a null key because null players are skipped.
   */
  private final Map<Spieler, String> darstellungen =
    new HashMap<>();
  private boolean quickSearchMode;

  protected abstract List<Spieler> getChoices(String text);

  @Override protected void adaptModel(boolean initial)
  {
    quickSearchMode = false;
    super.adaptModel(initial);
  }

  public void quickSearch()
  {
    adaptModel(false);
    quickSearchMode = true;
  }

  @Override
  protected List<Spieler> getChoices(String text, boolean initial)
  {
    darstellungen.clear();
    // An initial call with prefilled text returns no choices.
    if (initial && !text.isEmpty())
      return Collections.emptyList();

    List<Spieler> choices = quickSearchMode ? quickSearch(text) : getChoices(text);

    // A null result, as returned by an interrupted quick search, is passed through without filling
    // the labels.
    if (choices != null)
    {
      // players sharing the same display text are shown with the extended display instead
      Map<String, Spieler> darstellungVon = new HashMap<>();
      for (Spieler spieler : choices)
      {
        if (spieler != null)
        {
          String darstellung = spieler.getDarstellung();
          // For example, if two players both show "Meier", the first one goes in with its plain
          // text. When the second arrives, the first is relabelled with its extended text and its
          // slot is set to null, so a third "Meier" gets the extended text without relabelling the
          // first again.
          if (darstellungVon.containsKey(darstellung))
          {
            Spieler s = darstellungVon.get(darstellung);
            if (s != null)
            {
              darstellungVon.put(darstellung, null);
              darstellungen.put(s, s.getErweiterteDarstellung(false));
            }
            darstellungen.put(spieler, spieler.getErweiterteDarstellung(false));
          }
          else
          {
            darstellungVon.put(darstellung, spieler);
            darstellungen.put(spieler, darstellung);
          }
        }
      }
    }
    return choices;
  }

  @Override
  protected String getText(Spieler value)
  {
    // Null is the sit-out entry and is never in the map, so it falls through to SITOUT_PAIR.
    String text = darstellungen.get(value);
    if (text == null)
    {
      if (value != null)
        text = value.getDarstellung();
      else
        text = BridgeTerms.SITOUT_PAIR();
    }
    return text;
  }

  /**
   * Ranks hits in three tiers. Exact matches on the normalized surname or display text keep the
   * search's order. After them come surnames containing the capitalized term, then display texts
   * containing the normalized term, each of these two tiers sorted by surname and first name.
   */
  protected List<Spieler> quickSearch(String text)
  {
    List<Spieler> choices = new ArrayList<>(),
      secondChoices = new ArrayList<>(),
      thirdChoices = new ArrayList<>();
    String normed = normalize(text),
      firstUpper = Utilities.firstToUpperCase(normed),
      normDarstellung;

    for (Spieler s : PelmeTra.getDefaultVerbandskartei().quickSearch(text, true))
    {
      // Stops as soon as the thread is interrupted and returns null rather than a partial list.
      if (Thread.currentThread().isInterrupted())
        return null;
      // normDarstellung is only assigned when the surname does not match, but both else branches
      // are reached only in that case, so it is always set when read.
      if (normalize(s.getNachname()).equals(normed) ||
        (normDarstellung = normalize(s.getDarstellung())).equals(normed))
        choices.add(s);
      else if (Utilities.convertUmlaute(s.getNachname()).contains(firstUpper))
        secondChoices.add(s);
      else if (normDarstellung.contains(normed))
        thirdChoices.add(s);
    }
    Collections.sort(secondChoices, Spieler.getNachnameVornameComparator());
    Collections.sort(thirdChoices, Spieler.getNachnameVornameComparator());
    choices.addAll(secondChoices);
    choices.addAll(thirdChoices);
    return choices;
  }

  protected String normalize(String s)
  {
    return Utilities.convertUmlaute(s.toLowerCase());
  }

  @Override
  protected void adaptSelection(Spieler selectedValue)
  {
    JTextComponent comp = getTextComponent();
    // Any other text component is left to the default handling.
    if (comp instanceof SpielerField)
    {
      SpielerField field = (SpielerField) comp;
      if (selectedValue != null)
      {
        Spieler s = field.check(selectedValue);
        if (s != null)
          field.setSpieler(s);
      }
      else
        field.setFehlpaar(true);
      if (comp.isFocusOwner())
        comp.transferFocus();
    }
    else
      super.adaptSelection(selectedValue);
  }
}
