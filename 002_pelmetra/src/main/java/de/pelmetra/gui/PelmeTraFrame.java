/*
 * Builds and maintains the main window: a tabbed pane holding one view per open tournament, at
 * most one panel per device type and further screens, with a message strip below. Tournament tabs
 * are added and removed through calls from the tournament manager. Every tab change asks the
 * application to rebuild the menu, which then runs performMenuUpdate and reads the selected tab to
 * enable or disable tournament actions. Menu actions capture the tournament that was active when
 * the menu was built, so the menu must be rebuilt whenever the selection changes. Messages are
 * redrawn from the application's message list in performMessageUpdate.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.bridgemate.gui.BridgematePanel;
import de.pelmetra.bridgepal.gui.BridgePalPanel;
import de.pelmetra.bridgephone.gui.BridgePhoneEinstellungenDialog;
import de.pelmetra.bridgetab.gui.BridgeTabPanel;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.gui.display.Slideshow;
import de.pelmetra.gui.display.SlideshowFrame;
import de.pelmetra.gui.display.SlideshowPage;
import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.de.dbvclient.DBVLoeschenDialog;
import de.pelmetra.locale.de.dbvclient.DBVTurnierUpload;
import de.pelmetra.locale.de.dbvclient.DBVUploadDialog;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.MPTurnierKonfiguration;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.ch.CH_MPTurnier;
import de.pelmetra.masterpunkte.ch.CH_MPTurnierKonfiguration;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.statistik.gui.TurnierStatistikPanel;
import de.pelmetra.tabscore.gui.TabScorePanel;
import de.pelmetra.tools.ScoreGenerator;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SelectionPanel;

import com.formdev.flatlaf.FlatClientProperties;

import net.miginfocom.swing.MigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: the menu bar, a tab per open tournament ({@link TurnierView}) and per open
 * device panel, and the message area at the bottom.
 */
public class PelmeTraFrame extends ApplicationFrame
{
  /**
   * Holds tournament views, device panels and extra screens alike; instanceof checks on its
   * components decide which kind a tab is.
   */
  private final JTabbedPane tabs = new JTabbedPane();
  /**
   * Stays hidden while there are no messages, so it takes no space.
   */
  private final JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));

  public PelmeTraFrame()
  {
    super(PelmeTra.NAME);
    // Any selection change may change the active tournament, so the menu is rebuilt each time.
    tabs.addChangeListener(e -> PelmeTra.updateMenu());
    setShowSingleTab(UIPreferences.isImmerTurnierTabAnzeigen());
    getContentPane().add(tabs, BorderLayout.CENTER);
    messagePanel.setVisible(false);
    getContentPane().add(messagePanel, BorderLayout.SOUTH);
  }

  private static TurnierManager turnierManager()
  {
    return PelmeTra.getTurnierManager();
  }

  // Tournaments

  /** Shows an opened tournament in a new tab. */
  public void addTurnier(Turnier turnier)
  {
    // Registers the view on the tournament before the flight views are refreshed and the tab is
    // added, so the tournament already knows its view at those steps.
    TurnierView view = new TurnierView(turnier);
    ((AbstractTurnier) turnier).setView(view);
    view.refreshGruppenViews();
    tabs.addTab(turnier.getName(), view);
    // Selecting the new tab fires the change listener and so rebuilds the menu for this
    // tournament.
    tabs.setSelectedComponent(view);
  }

  /** Removes a closed tournament's tab. */
  public void removeTurnier(Turnier turnier)
  {
    TurnierView view = turnier.getView();
    // A tournament without a view is ignored, so a second call for the same tournament does
    // nothing.
    if (view != null)
    {
      tabs.remove(view);
      // After the tab is removed, the view is told it is disposed and is detached, so getView on
      // the tournament returns null afterwards.
      view.disposed();
      ((AbstractTurnier) turnier).setView(null);
    }
  }

  /** Title of a tournament's tab after its name changed. */
  public void updateTurnierTitel(Turnier turnier)
  {
    // indexOfComponent gives -1 when the view is not a tab, and then the title stays unchanged.
    int index = tabs.indexOfComponent(turnier.getView());
    if (index >= 0)
      tabs.setTitleAt(index, turnier.getName());
  }

  /** The tournament of the selected tab, or null. */
  public Turnier getAktivesTurnier()
  {
    Component c = tabs.getSelectedComponent();
    // Device panels and other screens give null, which disables every tournament-bound menu item.
    return c instanceof TurnierView ? ((TurnierView) c).getTurnier() : null;
  }

  /** With false, the tab row is hidden while only one tab is open. */
  public void setShowSingleTab(boolean show)
  {
    // The FlatLaf property hides the tab area while exactly one tab is open; the flag is inverted
    // because the preference means "always show", and revalidate lays the pane out again.
    tabs.putClientProperty(FlatClientProperties.TABBED_PANE_HIDE_TAB_AREA_WITH_ONE_TAB, !show);
    tabs.revalidate();
  }

  // Device panels

  public void showBridgematePanel()
  {
    // Each device type gets at most one tab through showPanel, which reuses an existing panel of
    // that class.
    showPanel(BridgematePanel.class, BridgematePanel::new, de.pelmetra.i18n.Bridgemate.BRIDGEMATE());
  }

  public void showBridgeTabPanel()
  {
    showPanel(BridgeTabPanel.class, BridgeTabPanel::new, de.pelmetra.i18n.BridgeTab.BRIDGETAB());
  }

  public void showBridgePalPanel()
  {
    showPanel(BridgePalPanel.class, BridgePalPanel::new, de.pelmetra.i18n.BridgePal.BRIDGEPAL());
  }

  public void showTabScorePanel()
  {
    showPanel(TabScorePanel.class, TabScorePanel::new, de.pelmetra.i18n.TabScore.TABSCORE());
  }

  /** Shows the panel and offers the sections of an interrupted session for recovery. */
  public void showBridgematePanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    // The panel is shown, and created if needed, before recovery, so recover finds a panel of that
    // type.
    showBridgematePanel();
    recover(BridgematePanel.class, sections);
  }

  public void showBridgeTabPanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    showBridgeTabPanel();
    recover(BridgeTabPanel.class, sections);
  }

  public void showBridgePalPanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    showBridgePalPanel();
    recover(BridgePalPanel.class, sections);
  }

  public void showTabScorePanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    showTabScorePanel();
    recover(TabScorePanel.class, sections);
  }

  private void recover(Class<? extends ExternalScorePanel> type, Map<Character, PelmeTraScoreSection> sections)
  {
    // Passes the sections to each tab that is an instance of the given panel class.
    for (Component c : tabs.getComponents())
      if (type.isInstance(c))
        ((ExternalScorePanel) c).recoverSections(sections);
  }

  /** Selects the tab of the given type, or adds a new one. */
  private <P extends Component> void showPanel(Class<P> type, Supplier<P> create, String title)
  {
    // Matches by class: the first tab of that type is selected and the supplier is never called.
    for (Component c : tabs.getComponents())
      if (type.isInstance(c))
      {
        tabs.setSelectedComponent(c);
        return;
      }
    // A new panel is created only when no tab of the type exists, so choosing the menu item twice
    // still gives one tab.
    P panel = create.get();
    tabs.addTab(title, panel);
    tabs.setSelectedComponent(panel);
  }

  /** Adds a further screen (statistics, lists ...) as a tab. */
  public void showTab(String title, Component component)
  {
    // When the component is already a tab it is not added again, only selected.
    if (tabs.indexOfComponent(component) < 0)
      tabs.addTab(title, component);
    tabs.setSelectedComponent(component);
  }

  // Menus and messages

  @Override
  protected void performMenuUpdate()
  {
    // The whole menu bar is rebuilt from scratch on every update, so the items follow the current
    // tournament, preferences and country setting.
    JMenuBar menuBar = getMenu();
    menuBar.removeAll();
    Turnier turnier = getAktivesTurnier();

    JMenu turnierMenu = new JMenu(Event.TOURNAMENT());
    JMenu neu = new JMenu(Event.NEW_TOURNAMENT());
    neu.add(action(Event.PAIR_TOURNAMENT(), () -> turnierManager().neuesTurnier(Turnierart.PAAR)));
    neu.add(action(Event.INDIVIDUAL_TOURNAMENT(), () -> turnierManager().neuesTurnier(Turnierart.INDIVIDUAL)));
    neu.add(action(Event.TEAM_TOURNAMENT(), () -> turnierManager().neuesTurnier(Turnierart.TEAM)));
    turnierMenu.add(neu);
    turnierMenu.add(action(Event.OPEN_TOURNAMENT(), this::turnierOeffnen));
    turnierMenu.addSeparator();
    // turnierAction binds the active tournament when the menu is built and disables the item when
    // there is none.
    turnierMenu.add(turnierAction(Event.SAVE_TOURNAMENT(), turnier, t -> turnierManager().turnierSpeichern(t)));
    turnierMenu.add(turnierAction(Event.SAVE_TOURNAMENT_AS(), turnier, t -> turnierManager().turnierSpeichernUnter(t)));
    turnierMenu.add(turnierAction(Event.EXPORT_TOURNAMENT_PBN(), turnier, this::pbnExportieren));
    turnierMenu.add(turnierAction(Event.SAVE_AND_CLOSE_TOURNAMENT(), turnier, t -> {
      // Closing follows only when saving returns true; otherwise the tournament stays open.
      if (turnierManager().turnierSpeichern(t))
        turnierManager().turnierSchliessen(t);
    }));
    turnierMenu.add(turnierAction(Event.CLOSE_TOURNAMENT(), turnier, t -> turnierManager().turnierSchliessen(t)));
    turnierMenu.addSeparator();
    // The federation upload and delete items exist only with the DE country setting.
    if (PelmeTra.getLaendereinstellung() == Laendereinstellung.DE)
    {
      turnierMenu.add(turnierAction(Locale_DE.DBV_UPLOAD_TOURNAMENT_MENU(), turnier, DBVUploadDialog::new));
      // Delete stays enabled without an active tournament, in which case the dialog gets a null
      // ID.
      turnierMenu.add(action(Locale_DE.DBV_DELETE_TOURNAMENT_MENU(),
        () -> new DBVLoeschenDialog(turnier != null ? DBVTurnierUpload.getID(turnier) : null)));
      turnierMenu.addSeparator();
    }
    // With a master point system present, its setup item and, if the system has one, its
    // certificate printing item are added; without a system nothing is added.
    PelmeTra.getMasterpunktsystem().ifPresent(system -> {
      turnierMenu.add(turnierAction(system.getName(), turnier, t -> mpTurnierEinrichten(system, t)));
      MPZertifikatdruck druck = system.getZertifikatdruck();
      if (druck != null)
        turnierMenu.add(turnierAction(druck.getDruckMenuName(), turnier, druck::showDruckDialog));
      turnierMenu.addSeparator();
    });
    turnierMenu.add(action(Event.STATISTICS(), this::showStatistik));
    turnierMenu.addSeparator();
    turnierMenu.add(action(Terms.EXIT_PROGRAM(), PelmeTra::exit));
    menuBar.add(turnierMenu);

    // The active flight's own menu goes between the tournament and views menus; without an active
    // tournament there is none.
    GruppenView gruppenView = turnier != null ? turnier.getView().getAktiveGruppenView() : null;
    if (gruppenView != null)
      menuBar.add(gruppenView.getMenu());

    JMenu ansichten = new JMenu(Terms.VIEWS());
    JMenuItem slideshow = ansichten.add(action(Terms.SLIDESHOW(), this::slideshowStarten));
    // The slideshow item is disabled while no display view is open in any flight.
    slideshow.setEnabled(!getAnsichten().isEmpty());
    menuBar.add(ansichten);

    JMenu schnittstellen = new JMenu(Terms.INTERFACES());
    if (UIPreferences.getBridgemateEnabled())
      schnittstellen.add(action(de.pelmetra.i18n.Bridgemate.BRIDGEMATE(), this::showBridgematePanel));
    if (UIPreferences.getBridgeTabEnabled())
      schnittstellen.add(action(de.pelmetra.i18n.BridgeTab.BRIDGETAB(), this::showBridgeTabPanel));
    if (UIPreferences.getTabScoreEnabled())
      schnittstellen.add(action(de.pelmetra.i18n.TabScore.TABSCORE(), this::showTabScorePanel));
    if (UIPreferences.getBridgePalEnabled())
      schnittstellen.add(action(de.pelmetra.i18n.BridgePal.BRIDGEPAL(), this::showBridgePalPanel));
    // The interfaces menu is added only when at least one device is enabled.
    if (schnittstellen.getItemCount() > 0)
      menuBar.add(schnittstellen);

    if (PelmeTra.getLaendereinstellung() == Laendereinstellung.DE && UIPreferences.getVerbandskarteiEnabled())
    {
      // the federation register's actions (DBV-Import ...), filled on opening: the register may still be loading
      JMenu verwaltung = new JMenu(Terms.MANAGEMENT());
      verwaltung.addMenuListener(new MenuListener()
      {
        @Override
        public void menuSelected(MenuEvent e)
        {
          // Cleared first so that repeated openings do not add the actions again.
          verwaltung.removeAll();
          PelmeTra.getDefaultVerbandskartei().getActions().forEach(verwaltung::add);
        }

        @Override
        public void menuDeselected(MenuEvent e)
        {
        }

        @Override
        public void menuCanceled(MenuEvent e)
        {
        }
      });
      menuBar.add(verwaltung);
    }

    if (UIPreferences.getToolsMenuEnabled())
    {
      JMenu tools = new JMenu("Tools");
      // Only a session desktop selected in the active flight enables the generator; with desktop
      // null the item is disabled, so the action runs only with a desktop.
      DurchgangDesktop desktop = gruppenView != null && gruppenView.getSelectedComponent() instanceof DurchgangDesktop d ? d : null;
      tools.add(action("ScoreGenerator", () -> new ScoreGenerator(desktop.getDurchgang()).show())).setEnabled(desktop != null);
      menuBar.add(tools);
    }

    JMenu einstellungen = new JMenu(Terms.SETTINGS());
    JCheckBoxMenuItem turnierTab = new JCheckBoxMenuItem(Terms.ALWAYS_SHOW_TOURNAMENT_TAB(),
      UIPreferences.isImmerTurnierTabAnzeigen());
    turnierTab.addActionListener(e -> UIPreferences.setImmerTurnierTabAnzeigen(turnierTab.isSelected()));
    einstellungen.add(turnierTab);
    Laendereinstellung land = PelmeTra.getLaendereinstellung(); // null only in tests, after the program's teardown
    // Offered only when the country has a settings panel, which landEinstellen relies on.
    if (land != null && land.getKonfigurationsPanel() != null)
      einstellungen.add(action(Terms.COUNTRY_SPECIFIC_SETTINGS(), this::landEinstellen));
    if (UIPreferences.getBridgePhoneEnabled())
    {
      JMenu geraete = new JMenu(Terms.INTERFACES());
      geraete.add(action(BridgePhone.BRIDGEPHONE_SETTINGS(), BridgePhoneEinstellungenDialog::new));
      einstellungen.add(geraete);
    }
    menuBar.add(einstellungen);

    JMenu lizenz = new JMenu(Licence.LICENCE());
    lizenz.add(action(Licence.LICENCE_INFORMATION(), Lizenz::showLizenzInfo));
    lizenz.add(action(Licence.INSTALL_NEW_LICENCE_FILE(), this::lizenzdateiEinlesen));
    lizenz.add(action(Licence.TERMS_OF_LICENCE(), Lizenz::showLizenzbedingungen));
    lizenz.addSeparator();
    // The licensee line is appended only while the licence is valid.
    lizenz.add(action(Terms.ABOUT_PELMETRA(), () -> JOptionPane.showMessageDialog(this,
      PelmeTra.NAME + " (" + PelmeTra.VERSIONSDATUM + ")" + (Lizenz.isValid() ? "\n" + Licence.LICENCEE() + ": "
        + Lizenz.getLizenznehmer() : ""), Terms.ABOUT_PELMETRA(), JOptionPane.INFORMATION_MESSAGE)));
    menuBar.add(lizenz);
  }

  private static JMenuItem action(String name, Runnable r)
  {
    // Wraps a Runnable as a menu item whose action bears the given name.
    return new JMenuItem(new AbstractAction(name)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        r.run();
      }
    });
  }

  private static JMenuItem turnierAction(String name, Turnier turnier, Consumer<Turnier> c)
  {
    // The tournament is captured when the menu is built, not looked up at click time; a null
    // tournament disables the item.
    JMenuItem item = action(name, () -> c.accept(turnier));
    item.setEnabled(turnier != null);
    return item;
  }

  private void turnierOeffnen()
  {
    JFileChooser chooser = new JFileChooser(PelmeTra.getTurniereDir());
    chooser.setFileFilter(new FileNameExtensionFilter(Event.PELMETRA_TOURNAMENT_FILES(), "r7t"));
    // Several files can be chosen, and each one is opened separately through the manager.
    chooser.setMultiSelectionEnabled(true);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      for (File file : chooser.getSelectedFiles())
        turnierManager().turnierOeffnen(file);
  }

  /** Writes the tournament's deals and results to a PBN file the user chooses. */
  void pbnExportieren(Turnier turnier)
  {
    JFileChooser chooser = new JFileChooser(PelmeTra.getPBNDir());
    chooser.setFileFilter(new FileNameExtensionFilter("PBN", "pbn"));
    // Suggests a file in the PBN folder named after the tournament.
    chooser.setSelectedFile(new File(PelmeTra.getPBNDir(), Utilities.convertToFileName(turnier.getName()) + ".pbn"));
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    try
    {
      FileCodeWriter writer = new FileCodeWriter(chooser.getSelectedFile());
      PBNCodeGenerator cg = new PBNCodeGenerator(writer);
      // The generator is completed with done() before writeFile is called; an IOException in any
      // step is shown as an error under the export title.
      new PelmeTraPBN().writeTurnier(cg, turnier);
      cg.done();
      writer.writeFile();
    }
    catch (IOException e)
    {
      PelmeTra.showError(Event.EXPORT_TOURNAMENT_PBN(), e);
    }
  }

  /** A new statistics tab over the tournament files (one that is open is replaced). */
  void showStatistik()
  {
    // Any open statistics tab is removed first, so showTab always adds a new panel instead of
    // reselecting the old one.
    for (Component c : tabs.getComponents())
      if (c instanceof TurnierStatistikPanel)
        tabs.remove(c);
    showTab(Event.STATISTICS(), new TurnierStatistikPanel());
  }

  /**
   * The tournament's master point settings: the category of a system that has one (in its
   * configuration panel) and the club point factor of each flight.
   */
  void mpTurnierEinrichten(Masterpunktsystem system, Turnier turnier)
  {
    // Returns without a dialog when the tournament has no master point data.
    MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
    if (mpTurnier == null)
      return;
    JPanel panel = new JPanel(new MigLayout("wrap 2"));
    // Only a CH_MPTurnier gets a configuration part; for other tournaments the dialog shows just
    // the factors.
    MPTurnierKonfiguration konfiguration = mpTurnier instanceof CH_MPTurnier ? new CH_MPTurnierKonfiguration() : null;
    if (konfiguration != null)
    {
      konfiguration.initFrom(mpTurnier);
      panel.add(konfiguration.getComponent(), "span 2");
    }
    // The LinkedHashMap keeps the spinners in flight order and links each spinner to the CPGruppe
    // it edits.
    Map<CPGruppe, JSpinner> faktoren = new LinkedHashMap<>();
    for (Gruppe gruppe : turnier.getGruppen())
      if (gruppe.getMPGruppe().orElse(null) instanceof CPGruppe cp)
      {
        // The factor runs from 0 to 10 in steps of 0.5 and starts at the stored value, for example
        // 1.5 can become 2.0 or 1.0.
        JSpinner faktor = new JSpinner(new SpinnerNumberModel(cp.getCpFaktor(), 0, 10, 0.5));
        panel.add(new JLabel(Event.FLIGHT() + " " + gruppe.getName() + ", " + Locale_DE.FACTOR() + ":"));
        panel.add(faktor);
        faktoren.put(cp, faktor);
      }
    // Cancel leaves everything unchanged, because values are written back only after OK.
    if (JOptionPane.showConfirmDialog(this, panel, system.getName(), JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    if (konfiguration != null)
      konfiguration.adapt(mpTurnier);
    // The model yields a Number, which is stored as a float, for example 2.5 becomes 2.5f.
    faktoren.forEach((cp, faktor) -> cp.setCpFaktor(((Number) faktor.getValue()).floatValue()));
    // Marks the tournament as changed even when no value differs.
    turnier.setGeaendert(true);
  }

  /** The display views (start lists, route cards ...) open in the flights of the open tournaments. */
  List<HTMLBasedPanel<?, ?, ?>> getAnsichten()
  {
    List<HTMLBasedPanel<?, ?, ?>> ansichten = new ArrayList<>();
    // Without a tournament manager the list is empty.
    if (turnierManager() != null)
      for (Turnier turnier : turnierManager().getTurniere())
        for (Gruppe gruppe : turnier.getGruppen())
          for (Component c : gruppe.getView().getComponents())
            if (c instanceof HTMLBasedPanel<?, ?, ?> p)
              ansichten.add(p);
    return ansichten;
  }

  /** Asks which views to show and for how long each, and shows copies of them one after another. */
  void slideshowStarten()
  {
    // Every open view is offered and preselected, and each button shows the view's label.
    SelectionPanel<HTMLBasedPanel<?, ?, ?>> auswahl = new SelectionPanel<>(getAnsichten(), true,
      (button, p) -> button.setText(p.getBezeichnung()));
    auswahl.setSelectedAll(true);
    // The page change is between 1 and 3600 seconds and starts from the stored preference.
    IntSpinner sekunden = new IntSpinner(UIPreferences.getSlideshowPageChange(), 1, 3600);
    JPanel panel = new JPanel(new MigLayout("wrap 3"));
    panel.add(auswahl, "span 3");
    panel.add(new JLabel(Terms.SLIDESHOW_PAGE_CHANGE() + ":"));
    panel.add(sekunden);
    panel.add(new JLabel(Terms.SECONDS()));
    // Cancel or an empty selection ends here without storing the interval.
    if (JOptionPane.showConfirmDialog(this, panel, Terms.SLIDESHOW(), JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || auswahl.getSelectedObjectsAsList().isEmpty())
      return;
    // Stores the interval as the default for the next slideshow.
    UIPreferences.setSlideshowPageChange(sekunden.value());
    Slideshow slideshow = new Slideshow();
    for (HTMLBasedPanel<?, ?, ?> p : auswahl.getSelectedObjectsAsList())
    {
      // The slideshow gets the panel returned by createCopy, switched to display mode, not the
      // flight's own view.
      HTMLBasedPanel<?, ?, ?> kopie = p.createCopy();
      kopie.setMode(HTMLBasedPanel.Mode.DISPLAY);
      // The page ID is taken from getPageCount before the page is added.
      slideshow.addPage(new Seite(kopie, Integer.toString(slideshow.getPageCount()), sekunden.value()));
    }
    SlideshowFrame frame = new SlideshowFrame();
    frame.setSlideshow(slideshow);
    // The show window gets the main window's size and is centred on it.
    frame.setSize(getSize());
    frame.setLocationRelativeTo(this);
    frame.setVisible(true);
    frame.startShow();
  }

  /** A page of the slideshow; it is gone when its tournament was closed. */
  private record Seite(HTMLBasedPanel<?, ?, ?> panel, String id, int sekunden) implements SlideshowPage
  {
    @Override
    public Component getComponent()
    {
      return panel;
    }

    @Override
    public String getId()
    {
      return id;
    }

    @Override
    public String getBezeichnung()
    {
      return panel.getBezeichnung();
    }

    @Override
    public int getDisplaySeconds()
    {
      return sekunden;
    }

    @Override
    public boolean isValid()
    {
      // Decided through the manager's list of open tournaments, reached via the panel's flight.
      return turnierManager().getTurniere().contains(panel.getGruppe().getTurnier());
    }
  }

  /** The country's settings page; OK stores it. */
  void landEinstellen()
  {
    // Reached only from the menu item that exists when the country has a settings panel.
    Laendereinstellung.KonfigurationsPanel panel = PelmeTra.getLaendereinstellung().getKonfigurationsPanel();
    // Settings are stored only on OK.
    if (JOptionPane.showConfirmDialog(this, panel, Terms.COUNTRY_SPECIFIC_SETTINGS(), JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      panel.einstellungenSpeichern();
  }

  private void lizenzdateiEinlesen()
  {
    JFileChooser chooser = new JFileChooser(PelmeTra.getBaseDir());
    chooser.setDialogTitle(Licence.SELECT_LICENCE_FILE());
    chooser.setFileFilter(new FileNameExtensionFilter(Licence.PELMETRA_LICENCE_FILE(), "r7l"));
    // Only an approved choice is read as the new licence file.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      Lizenz.readNeueLizenz(chooser.getSelectedFile());
  }

  /** Shows the messages; clicking one runs its action. */
  @Override
  protected void performMessageUpdate()
  {
    // Rebuilt from the current message list each time.
    messagePanel.removeAll();
    for (PelmeTraMessage message : PelmeTra.getMessages())
    {
      JLabel label = new JLabel(message.message());
      label.setOpaque(true);
      label.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
      // Errors and warnings each get their own background, and every other level gets a third one.
      label.setBackground(switch (message.level())
      {
        case ERROR -> new Color(255, 170, 170);
        case WARNING -> new Color(255, 240, 150);
        default -> new Color(200, 235, 200);
      });
      // Only messages that have an action get the hand cursor and a click handler.
      if (message.action() != null)
      {
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent e)
          {
            // Runs on every click event, so a double click runs the action twice.
            message.action().run();
          }
        });
      }
      messagePanel.add(label);
    }
    // The strip is hidden again once the list is empty.
    messagePanel.setVisible(messagePanel.getComponentCount() > 0);
    // After the children change, revalidate and repaint are needed so the strip lays out and
    // redraws.
    messagePanel.revalidate();
    messagePanel.repaint();
  }

  @Override
  protected void closing()
  {
    // Closing the window exits the program in the same way as the exit menu item.
    PelmeTra.exit();
  }
}
