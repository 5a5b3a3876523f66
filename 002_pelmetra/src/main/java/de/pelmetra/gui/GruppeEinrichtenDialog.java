/*
 * Builds a modal set-up dialog whose OK action runs the anwenden supplier and closes the dialog
 * only when it returns true, so a failed check or a declined warning keeps the input open. Each
 * factory (paar, individual, team, teilnehmer) fills the inhalt panel, sets anwenden and returns
 * the packed dialog through fertig. The movement factories start from einrichten, which adds a row
 * for adding, removing and merging flights; teilnehmer uses the bare dialog. Every successful
 * apply marks the tournament as changed.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.individual.IndividualGruppenZusammenfassenDialog;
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
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Teilnehmer;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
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
  /**
   * Package-visible so that the pair factory can hand it to the movement configuration panel.
   */
  final Action okAction;
  /**
   * Each factory must set this before the dialog is shown, because OK calls it without a null
   * check.
   */
  private BooleanSupplier anwenden;

  private GruppeEinrichtenDialog(String titel)
  {
    super(PelmeTra.getFrame(), titel, true);
    okAction = new AbstractAction(Basic.OK())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // False leaves the dialog open for correction.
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
    // No bottom margin, because the button row follows directly below.
    inhalt.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    getContentPane().add(inhalt, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Must run after a factory has added its content, so that pack sizes the dialog to fit it. The
   * dialog is then centred over its owner and returned for the factories' return statements.
   */
  private GruppeEinrichtenDialog fertig()
  {
    pack();
    setLocationRelativeTo(getOwner());
    return this;
  }

  private static void geaendert(Gruppe gruppe)
  {
    // Changes are flagged on the tournament, not on the flight.
    gruppe.getTurnier().setGeaendert(true);
  }

  /**
   * The set-up dialog of the view's flight, with the tournament's flights above it: add a flight,
   * remove this one (not the last) and, in a pair or individual tournament, merge flights.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static GruppeEinrichtenDialog einrichten(GruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    Turnier turnier = gruppe.getTurnier();
    // The constructor only adds the content and the buttons; the flight row goes into the content
    // pane's NORTH, above inhalt.
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.SETUP_FLIGHTS() + ": " + view.getName());
    JPanel klassen = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton hinzufuegen = new JButton(Event.ADD_FLIGHT()), entfernen = new JButton(Event.REMOVE_FLIGHT());
    hinzufuegen.addActionListener(e -> {
      // The suggested name is the letter after the current flight count. With two flights, 'A' + 2
      // gives "C".
      Object eingabe = JOptionPane.showInputDialog(d, Event.SPECIFY_FLIGHT_NAME(), Event.ADD_FLIGHT(),
        JOptionPane.QUESTION_MESSAGE, null, null, String.valueOf((char) ('A' + turnier.getAnzahlGruppen())));
      // Cancel returns null, and null or a blank name adds nothing.
      String name = eingabe == null ? "" : eingabe.toString().trim();
      if (name.isEmpty())
        return;
      // The comparison is exact and case-sensitive, so "a" next to "A" counts as unique.
      if (turnier.getGruppen().stream().anyMatch(g -> g.getName().equals(name)))
      {
        PelmeTra.showError(Event.FLIGHT_NAME_NOT_UNIQUE(name));
        return;
      }
      // This dialog belongs to the old view's flight, so it is closed before the new flight's view
      // is shown and selected.
      d.dispose();
      // The new flight's type follows the tournament; any tournament that is neither pair nor
      // individual is cast to Teamturnier.
      Gruppe neu = turnier instanceof Paarturnier p ? new PaarturnierGruppe(name, p)
        : turnier instanceof Individualturnier i ? new IndividualturnierGruppe(name, i)
        : new TeamturnierGruppe(name, (Teamturnier) turnier);
      ((AbstractTurnier) turnier).addGruppe(neu);
      TurnierManager.gruppeBeobachten(neu);
      turnier.getView().refreshGruppenViews();
      turnier.getView().setSelectedComponent(neu.getView());
      geaendert(neu);
    });
    // The enabled state is set once, when the dialog is built, so the last remaining flight can
    // never be removed from here.
    entfernen.setEnabled(turnier.getAnzahlGruppen() > 1);
    entfernen.addActionListener(e -> {
      // Collects, one line each, the scoring system names of all external score sessions in
      // sessions 1 to the session count. Any name blocks the removal.
      String verwaltet = IntStream.rangeClosed(1, gruppe.getAnzahlDurchgaenge()).mapToObj(gruppe::getDurchgang)
        .flatMap(dg -> dg.getExternalScoreSessions().stream()).map(ExternalScoreSession::getVerfahrenName)
        .collect(Collectors.joining("\n"));
      // A managed flight is refused outright, without the confirmation question.
      if (!verwaltet.isEmpty())
        PelmeTra.showError(Event.FLIGHT_TO_REMOVE_IS_MANAGED(gruppe.getName()) + "\n" + verwaltet);
      else if (JOptionPane.showConfirmDialog(d, Event.CONFIRM_REMOVE_FLIGHT(gruppe.getName()), Event.REMOVE_FLIGHT(),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
      {
        d.dispose();
        ((AbstractTurnier) turnier).removeGruppe(gruppe);
        turnier.getView().refreshGruppenViews();
        turnier.setGeaendert(true);
      }
    });
    klassen.add(hinzufuegen);
    klassen.add(entfernen);
    // Merging is offered only for pair and individual tournaments.
    if (!(turnier instanceof Teamturnier))
    {
      JButton zusammenfassen = new JButton(Event.MERGE_FLIGHTS());
      zusammenfassen.addActionListener(e -> {
        // Counted at click time. A single flight gets the error and the dialog stays open.
        if (turnier.getAnzahlGruppen() < 2)
        {
          PelmeTra.showError(Event.MERGE_FLIGHTS_ONLY_1_FLIGHT(Event.IMPORT_FLIGHTS(), Event.MERGE_FLIGHTS()));
          return;
        }
        // Closed before the merge dialog opens, since that dialog may remove this view's flight.
        d.dispose();
        if (turnier instanceof Individualturnier it)
          new IndividualGruppenZusammenfassenDialog(it);
        else
          new NichtTeamGruppenZusammenfassenDialog((Paarturnier) turnier);
      });
      klassen.add(zusammenfassen);
    }
    d.getContentPane().add(klassen, BorderLayout.NORTH);
    return d;
  }

  /** Movement family, its configuration and the score method of a pair flight. */
  public static GruppeEinrichtenDialog paar(PaarturnierGruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    GruppeEinrichtenDialog d = einrichten(view);
    // The families come from the factory's list in its order, and the first one starts selected.
    JComboBox<PaarMovementFamilie> familien = new JComboBox<>(
      PaarMovementFactory.getFactory().getMovementList().toArray(new PaarMovementFamilie[0]));
    JComboBox<String> methode = new JComboBox<>(new String[] { Scoring.MATCHPOINTS(), "IMPs", "Butler" });
    PaarScoreMethode alt = gruppe.getScoreMethode();
    // Maps the current method to a combo index: IMPs is 1, Butler is 2, and anything else,
    // matchpoints included, is 0. The switch in anwenden must use the same indices.
    methode.setSelectedIndex(alt instanceof ImpsScoreMethode ? 1 : alt instanceof ButlerScoreMethode ? 2 : 0);
    // A one-element array, so that the lambdas below can replace the panel they share.
    PaarMovementFactory.MovementKonfigurationsPanel[] panel = new PaarMovementFactory.MovementKonfigurationsPanel[1];
    // Removes the previous configuration panel, builds the selected family's panel and repacks, so
    // the dialog grows or shrinks with each family.
    Runnable familieGewaehlt = () -> {
      if (panel[0] != null)
        d.inhalt.remove(panel[0]);
      panel[0] = ((PaarMovementFamilie) familien.getSelectedItem()).createKonfigurationsPanel();
      // A flight with fewer than three tables, or none, starts the panel at 3.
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
    // Run once now, so that panel[0] exists before OK can be pressed; anwenden reads it without a
    // null check.
    familieGewaehlt.run();
    d.anwenden = () -> {
      // Input check and confirmation come first, then the movement is created and handed to the
      // view, which warns about lost scores. The score method changes only after the movement was
      // accepted, so a cancel leaves both unchanged.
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
      // A new method that equals the old one is not set.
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
    GruppeEinrichtenDialog d = einrichten(view);
    JComboBox<SchemaIndividualMovementFamilie> familien = new JComboBox<>(
      SchemaIndividualMovementFamilie.getFamilien().toArray(new SchemaIndividualMovementFamilie[0]));
    // The player count starts at the flight's number of entries, but never below 4: three entries
    // give 4.
    IntSpinner spieler = new IntSpinner(Math.max(4, gruppe.getPaare().size()), 4, 999);
    // The round and rover spinners may stay empty; an empty round limit is passed on as 0 below.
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
    // With no family to choose, OK stays disabled, so anwenden never reads a null selection.
    d.okAction.setEnabled(familien.getItemCount() > 0); // no movement file
    d.anwenden = () -> {
      SchemaIndividualMovementFamilie familie = (SchemaIndividualMovementFamilie) familien.getSelectedItem();
      // A null result means the family has no schema for this player count.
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
      // The boards per round are set before the rover wrapper is built around the movement.
      movement.setBoardsProRunde(boards.value());
      // With no rover round the schema movement is used as it is. A rover round beyond the round
      // count is refused: for example, 8 with 7 rounds. Otherwise a rover movement is built; the
      // null check below also catches a null from create.
      IndividualAbteilungMovement abteilung = rover.getValue() == null ? movement
        : rover.value() > movement.getRundenzahl() ? null : RoverIndividualAbteilungMovement.create(movement, rover.value());
      if (abteilung == null)
      {
        PelmeTra.showError(Movements.ROVER_PLAYER_FROM_ROUND() + " " + rover.value() + ": " + Movements.NO_POSSIBLE_PAIRINGS());
        return false;
      }
      // With the warning, as for pairs; a declined warning keeps the dialog open.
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
    GruppeEinrichtenDialog d = einrichten(view);
    FreiesTeamPanel panel = new FreiesTeamPanel();
    // The panel is prefilled with the current movement when the flight has one.
    TeamMovement alt = view.getGruppe().getMovement();
    if (alt != null)
      panel.setInitialMovement(alt);
    d.inhalt.add(panel, BorderLayout.CENTER);
    d.anwenden = () -> {
      TeamMovement movement = panel.createMovement();
      // A null movement or a refusal by the view keeps the dialog open.
      if (movement == null || !view.resetMovement(movement))
        return false;
      geaendert(view.getGruppe());
      return true;
    };
    return d.fertig();
  }

  /**
   * The participants' names: a team's name and its players, two by two its pairs (at least three),
   * or the players of a pair ("Name, Vorname" or "Vorname Name" as the register reads them); an
   * individual has one player. Only the names changed are taken.
   */
  public static GruppeEinrichtenDialog teilnehmer(GruppenView view)
  {
    Gruppe gruppe = view.getGruppe();
    // Built without the flight row that einrichten adds.
    GruppeEinrichtenDialog d = new GruppeEinrichtenDialog(Event.CONTESTANTS() + ": " + view.getName());
    List<? extends Teilnehmer> liste = gruppe instanceof de.pelmetra.turnier.team.TeamturnierGruppe tg
      ? tg.getTeams() : gruppe.getPaare();
    boolean team = gruppe instanceof de.pelmetra.turnier.team.TeamturnierGruppe;
    // The layout follows the first entry only; an empty list gets the two-player pair layout.
    boolean einzel = !team && !liste.isEmpty() && ((Paar) liste.get(0)).isEinzelspieler();
    // A team row has number, name and two columns per pair. The pair count is the largest pair
    // count of any team, at least 3: three pairs give 8 columns, and a team with four pairs gives
    // 10.
    int teampaare = Math.max(3, liste.stream().mapToInt(t -> t instanceof Team tm ? tm.getPaare().size() : 0).max().orElse(0));
    String[] spalten = team ? Stream.concat(Stream.of(Terms.NR(), BridgeTerms.TEAM()), IntStream.rangeClosed(1, 2 * teampaare)
      .mapToObj(i -> Players.PLAYER() + " " + i)).toArray(String[]::new)
      : einzel ? new String[] { Terms.NR(), Players.PLAYER() }
      : new String[] { Terms.NR(), Players.PLAYER() + " 1", Players.PLAYER() + " 2" };
    DefaultTableModel model = new DefaultTableModel(spalten, 0)
    {
      @Override
      public boolean isCellEditable(int row, int column)
      {
        // The number column is read-only.
        return column > 0;
      }
    };
    for (Teilnehmer t : liste)
    {
      // A row holds the number, a team's name, then each pair's players as text, with an empty
      // string for a missing player.
      List<Object> zeile = new ArrayList<>(List.of(t.getNummer()));
      if (t instanceof Team tm)
        zeile.add(tm.getName());
      for (Paar p : t instanceof Team tm ? tm.getPaare() : List.of((Paar) t))
        for (Spieler s : p.getSpielerArray())
          zeile.add(s == null ? "" : s.toString());
      // Short rows are padded with empty strings, and values beyond the last column are cut off,
      // so every row matches the header.
      while (zeile.size() < spalten.length)
        zeile.add("");
      model.addRow(zeile.subList(0, spalten.length).toArray());
    }
    JTable table = new JTable(model);
    table.setSurrendersFocusOnKeystroke(true); // typing goes to the field, whose player list needs the focus
    SpielerField feld = new SpielerField(20);
    feld.setPopupList(new SpielerPopupList()
    {
      @Override
      protected List<Spieler> getChoices(String text)
      {
        // Offers the players of both default registers whose display text contains the typed text,
        // with normalize applied to both sides.
        return Stream.concat(PelmeTra.getDefaultSpielerkartei().getSpieler().stream(), PelmeTra
          .getDefaultVerbandskartei().getSpieler().stream()).filter(s -> normalize(s.getDarstellung())
          .contains(normalize(text))).toList();
      }
    });
    // a player chosen from the list is taken as he is; a team's name is plain text
    table.setDefaultEditor(Object.class, new DefaultCellEditor(feld)
      {
        @Override
        public Object getCellEditorValue()
        {
          Spieler s = feld.getSpieler();
          // If the text was edited after a player was picked, it no longer equals the player's
          // display text and comes back as plain text, which spieler turns into a new player.
          return s != null && s.getDarstellung().equals(feld.getText()) ? s : feld.getText();
        }
      });
    if (team) // room for the players' names
    {
      // The team name column gets a plain text field instead of the player field.
      table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField()));
      // 110 pixels per column: with 8 columns the table asks for 880.
      table.setPreferredScrollableViewportSize(new Dimension(110 * spalten.length, 400));
    }
    d.inhalt.add(new JScrollPane(table), BorderLayout.CENTER);
    d.anwenden = () -> {
      // Commits a running edit, so that the value being typed is in the model before it is read.
      if (table.isEditing())
        table.getCellEditor().stopCellEditing();
      // Model rows were added in list order, so row i belongs to entry i.
      for (int i = 0; i < liste.size(); i++)
      {
        if (liste.get(i) instanceof Team tm)
        {
          tm.setName(text(model, i, 1));
          // Pair k reads columns 2 + 2k and 3 + 2k. With 8 columns, k runs from 0 to 2.
          for (int k = 0; 2 + 2 * k < spalten.length; k++)
          {
            // Columns beyond a team's existing pairs start from two empty players, so any name
            // typed there counts as a change. A new pair is added only if at least one name is
            // set, and fully empty extra columns add nothing.
            Paar paar = k < tm.getPaare().size() ? tm.getPaare().get(k) : null;
            Spieler[] sp = spieler(model, i, 2 + 2 * k, paar == null ? new Spieler[2] : paar.getSpielerArray());
            if (paar != null)
              paar.setSpieler(sp[0], sp[1]);
            else if (sp[0] != null || sp[1] != null)
              tm.addPaar(sp[0], sp[1]);
          }
        }
        else
        {
          Paar paar = (Paar) liste.get(i);
          // In the one-player layout the table has a single player column, so spieler only touches
          // the first slot.
          Spieler[] sp = spieler(model, i, 1, paar.getSpielerArray());
          paar.setSpieler(sp[0], sp[1]);
        }
      }
      // The view refreshes the names before the tournament is flagged as changed.
      view.namenGeaendert();
      geaendert(gruppe);
      return true;
    };
    return d.fertig();
  }

  /** The players of a pair from the columns from ab on (as many as the table has); only the names changed are taken. */
  private static Spieler[] spieler(DefaultTableModel model, int row, int ab, Spieler[] sp)
  {
    // The loop stops at the array's end or at the table's last column, whichever comes first. For
    // a one-player table, columns 0 and 1 stop it after j = 0.
    for (int j = 0; j < sp.length && ab + j < model.getColumnCount(); j++)
      if (model.getValueAt(row, ab + j) instanceof Spieler s)
        sp[j] = s;
      else if (!text(model, row, ab + j).equals(sp[j] == null ? "" : sp[j].toString()))
        sp[j] = text(model, row, ab + j).isEmpty() ? null : new Spieler(text(model, row, ab + j));
    return sp;
  }

  private static String text(DefaultTableModel model, int row, int column)
  {
    Object o = model.getValueAt(row, column);
    // Null cells read as empty, and other values are trimmed.
    return o == null ? "" : o.toString().trim();
  }

}
