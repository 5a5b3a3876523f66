package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.individual.IndividualturnierGruppenView;
import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.gui.team.TeamturnierGruppenView;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.movement.team.FreiesTeamPanel;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Teilnehmer;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Sets up a flight from its view: the movement, made by the configuration panel of the chosen
 * movement family (pairs) or by the free team panel (teams), the score method of a pair flight,
 * and the participants' names. OK applies the input; a movement goes through the view, which
 * warns first when scores would be lost.
 */
public class GruppeEinrichtenDialog extends JDialog
{
  final JPanel inhalt = new JPanel(new BorderLayout(0, 8));
  final Action okAction;
  private BooleanSupplier anwenden;

  private GruppeEinrichtenDialog(String titel)
  {
    super(PelmeTra.getFrame(), titel, true);
    okAction = new AbstractAction(Basic.OK())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (anwenden.getAsBoolean())
          dispose();
      }
    };
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(new JButton(okAction));
    buttons.add(new JButton(new AbstractAction(Basic.CANCEL())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    }));
    inhalt.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    getContentPane().add(inhalt, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  private GruppeEinrichtenDialog fertig()
  {
    pack();
    setLocationRelativeTo(getOwner());
    return this;
  }

  private static void geaendert(Gruppe gruppe)
  {
    gruppe.getTurnier().setGeaendert(true);
  }

  /** Movement family, its configuration and the score method of a pair flight. */
  public static GruppeEinrichtenDialog paar(PaarturnierGruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.SETUP_FLIGHTS() + ": " + view.getName());
    JComboBox<PaarMovementFamilie> familien = new JComboBox<>(
      PaarMovementFactory.getFactory().getMovementList().toArray(new PaarMovementFamilie[0]));
    JComboBox<String> methode = new JComboBox<>(new String[] { Scoring.MATCHPOINTS(), "IMPs", "Butler" });
    PaarScoreMethode alt = gruppe.getScoreMethode();
    methode.setSelectedIndex(alt instanceof ImpsScoreMethode ? 1 : alt instanceof ButlerScoreMethode ? 2 : 0);
    PaarMovementFactory.MovementKonfigurationsPanel[] panel = new PaarMovementFactory.MovementKonfigurationsPanel[1];
    Runnable familieGewaehlt = () -> {
      if (panel[0] != null)
        d.inhalt.remove(panel[0]);
      panel[0] = ((PaarMovementFamilie) familien.getSelectedItem()).createKonfigurationsPanel();
      panel[0].setInitialeTischzahl(Math.max(3, gruppe.getAnzahlTische().intValue()));
      panel[0].registerOKAction(d.okAction);
      d.inhalt.add(panel[0], BorderLayout.CENTER);
      d.pack();
    };
    familien.addActionListener(e -> familieGewaehlt.run());
    JPanel unten = new JPanel(new FlowLayout(FlowLayout.LEFT));
    unten.add(new JLabel(Terms.VALUATION() + ":"));
    unten.add(methode);
    d.inhalt.add(familien, BorderLayout.NORTH);
    d.inhalt.add(unten, BorderLayout.SOUTH);
    familieGewaehlt.run();
    d.anwenden = () -> {
      if (!panel[0].checkInput() || !panel[0].confirm())
        return false;
      PaarMovement movement = panel[0].createMovement();
      if (movement == null || !view.resetMovement(movement, true))
        return false;
      PaarScoreMethode neu = switch (methode.getSelectedIndex())
      {
        case 1 -> new ImpsScoreMethode(false);
        case 2 -> new ButlerScoreMethode(false);
        default -> new MatchpunktScoreMethode();
      };
      if (!neu.equals(alt))
        gruppe.setScoreMethode(neu);
      geaendert(gruppe);
      return true;
    };
    return d.fertig();
  }

  /**
   * The schema movement of an individual flight from a movement file: its schema for the number of
   * players, played up to the given round (empty: all) with the given boards per round, and a
   * rover player from the given round (empty: none).
   */
  public static GruppeEinrichtenDialog individual(IndividualturnierGruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.SETUP_FLIGHTS() + ": " + view.getName());
    JComboBox<SchemaIndividualMovementFamilie> familien = new JComboBox<>(
      SchemaIndividualMovementFamilie.getFamilien().toArray(new SchemaIndividualMovementFamilie[0]));
    IntSpinner spieler = new IntSpinner(Math.max(4, gruppe.getPaare().size()), 4, 999);
    IntSpinner runden = new IntSpinner(null, 1, 99, 3, true);
    IntSpinner boards = new IntSpinner(2, 1, 99);
    IntSpinner rover = new IntSpinner(null, 1, 99, 3, true);
    JPanel felder = new JPanel(new GridLayout(0, 2, 6, 4));
    felder.add(new JLabel(Players.PLAYERS() + ":"));
    felder.add(spieler);
    felder.add(new JLabel(Movements.LAST_ROUND() + ":"));
    felder.add(runden);
    felder.add(new JLabel(Movements.BOARDS() + ":"));
    felder.add(boards);
    felder.add(new JLabel(Movements.ROVER_PLAYER_FROM_ROUND() + ":"));
    felder.add(rover);
    d.inhalt.add(familien, BorderLayout.NORTH);
    d.inhalt.add(felder, BorderLayout.CENTER);
    d.okAction.setEnabled(familien.getItemCount() > 0); // no movement file
    d.anwenden = () -> {
      SchemaIndividualMovementFamilie familie = (SchemaIndividualMovementFamilie) familien.getSelectedItem();
      SchemaIndividualMovement movement = familie.getMovement(spieler.value(), runden.getValue() == null ? 0 : runden.value());
      if (movement == null)
      {
        PelmeTra.showError(familie + ": " + spieler.value() + " " + Players.PLAYERS());
        return false;
      }
      try
      {
        movement.validate();
      }
      catch (MovementException e)
      {
        PelmeTra.showError(e.getMessage());
        return false;
      }
      movement.setBoardsProRunde(boards.value());
      IndividualAbteilungMovement abteilung = rover.getValue() == null ? movement
        : RoverIndividualAbteilungMovement.create(movement, rover.value());
      if (abteilung == null)
      {
        PelmeTra.showError(Movements.ROVER_PLAYER_FROM_ROUND() + " " + rover.value() + ": " + Movements.NO_POSSIBLE_PAIRINGS());
        return false;
      }
      if (!view.resetMovement(new IndividualMovement(abteilung), true))
        return false;
      geaendert(gruppe);
      return true;
    };
    return d.fertig();
  }

  /** The free team movement of a team flight. */
  public static GruppeEinrichtenDialog team(TeamturnierGruppenView view)
  {
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.SETUP_FLIGHTS() + ": " + view.getName());
    FreiesTeamPanel panel = new FreiesTeamPanel();
    TeamMovement alt = view.getGruppe().getMovement();
    if (alt != null)
      panel.setInitialMovement(alt);
    d.inhalt.add(panel, BorderLayout.CENTER);
    d.anwenden = () -> {
      TeamMovement movement = panel.createMovement();
      if (movement == null || !view.resetMovement(movement))
        return false;
      geaendert(view.getGruppe());
      return true;
    };
    return d.fertig();
  }

  /**
   * The participants' names: a team's name, or the players of a pair ("Name, Vorname" or
   * "Vorname Name" as the register reads them); an individual has one player. Only the names
   * changed are taken.
   */
  public static GruppeEinrichtenDialog teilnehmer(GruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.CONTESTANTS() + ": " + view.getName());
    List<? extends Teilnehmer> liste = gruppe instanceof de.pelmetra.turnier.team.TeamturnierGruppe tg
      ? tg.getTeams() : gruppe.getPaare();
    boolean team = gruppe instanceof de.pelmetra.turnier.team.TeamturnierGruppe;
    boolean einzel = !team && !liste.isEmpty() && ((Paar) liste.get(0)).isEinzelspieler();
    String[] spalten = team ? new String[] { Terms.NR(), BridgeTerms.TEAM() }
      : einzel ? new String[] { Terms.NR(), Players.PLAYER() }
      : new String[] { Terms.NR(), Players.PLAYER() + " 1", Players.PLAYER() + " 2" };
    DefaultTableModel model = new DefaultTableModel(spalten, 0)
    {
      @Override
      public boolean isCellEditable(int row, int column)
      {
        return column > 0;
      }
    };
    for (Teilnehmer t : liste)
    {
      List<Object> zeile = new ArrayList<>(List.of(t.getNummer()));
      if (t instanceof Team tm)
        zeile.add(tm.getName());
      else
        for (Spieler s : ((Paar) t).getSpielerArray())
          zeile.add(s == null ? "" : s.toString());
      model.addRow(zeile.subList(0, spalten.length).toArray());
    }
    JTable table = new JTable(model);
    SpielerField feld = new SpielerField(20);
    feld.setPopupList(new SpielerPopupList()
    {
      @Override
      protected List<Spieler> getChoices(String text)
      {
        return Stream.concat(PelmeTra.getDefaultSpielerkartei().getSpieler().stream(), PelmeTra
          .getDefaultVerbandskartei().getSpieler().stream()).filter(s -> normalize(s.getDarstellung())
          .contains(normalize(text))).toList();
      }
    });
    if (!team) // a player chosen from the list is taken as he is
      table.setDefaultEditor(Object.class, new DefaultCellEditor(feld)
      {
        @Override
        public Object getCellEditorValue()
        {
          Spieler s = feld.getSpieler();
          return s != null && s.getDarstellung().equals(feld.getText()) ? s : feld.getText();
        }
      });
    d.inhalt.add(new JScrollPane(table), BorderLayout.CENTER);
    d.anwenden = () -> {
      if (table.isEditing())
        table.getCellEditor().stopCellEditing();
      for (int i = 0; i < liste.size(); i++)
      {
        if (liste.get(i) instanceof Team tm)
          tm.setName(text(model, i, 1));
        else
        {
          Paar paar = (Paar) liste.get(i);
          Spieler[] sp = paar.getSpielerArray();
          for (int j = 1; j < spalten.length; j++)
            if (model.getValueAt(i, j) instanceof Spieler s)
              sp[j - 1] = s;
            else if (!text(model, i, j).equals(sp[j - 1] == null ? "" : sp[j - 1].toString()))
              sp[j - 1] = text(model, i, j).isEmpty() ? null : new Spieler(text(model, i, j));
          paar.setSpieler(sp[0], sp[1]);
        }
      }
      view.namenGeaendert();
      geaendert(gruppe);
      return true;
    };
    return d.fertig();
  }

  private static String text(DefaultTableModel model, int row, int column)
  {
    Object o = model.getValueAt(row, column);
    return o == null ? "" : o.toString().trim();
  }

}
