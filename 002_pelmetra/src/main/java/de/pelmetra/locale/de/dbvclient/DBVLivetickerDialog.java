/*
 * Shows the live-ticker state of one DBV tournament upload, lets the user start or stop it, and
 * edits its interval and round-change options. The public constructor that takes the upload
 * parameters directly locks the tournament choice. The one-argument constructor reads those
 * parameters from the upload, with preference fallbacks, and lets the user switch among the active
 * live tickers in the combo box. A daemon timer calls refresh every second on the Swing event
 * thread to pull the health from the upload and redraw the status, colours and button label.
 * Starting writes the settings to the upload and the preferences, then uploads with the stored
 * parameters; dispose stops the timer.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.turnier.IExtraKategorie;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class DBVLivetickerDialog extends CenteredDialog {

   private final JTextField statusField;
   private final IntSpinner intervallSpinner;
   private final JCheckBox autoStopCheckBox, autoUploadCheckBox, synchronWechselCheckBox;
   private final JButton liveTickerButton;
   private final JComboBox<DBVTurnierUpload> liveTickerComboBox;

   /**
    * Cached from the health by refresh. triggerLiveticker uses it to choose between stop and
    * start, so it is only as current as the last refresh: the timer tick, adapt or the end of a
    * trigger.
    */
   private boolean liveTickerActive;
   /**
    * The upload and the parameters below are handed to upload() when the ticker starts. They are
    * filled either by the public constructor's arguments or by adapt.
    */
   private DBVTurnierUpload dbvUpload;
   private List<? extends Gruppe> gruppen;
   private Kategorie kategorie;
   private IExtraKategorie extraKategorie;
   private Sichtbarkeit secLevel;
   private String websitePasswort;
   private Sicherheit sicherheit;
   private int clubNr;
   private String username;

   /**
    * Created as a daemon timer, so its thread does not keep the JVM running after the windows
    * close.
    */
   private Timer refreshTimer;

   public DBVLivetickerDialog(final DBVTurnierUpload dbvUpload, List<? extends Gruppe> gruppen,
                              Kategorie kategorie, IExtraKategorie extraKategorie, Sichtbarkeit secLevel, String websitePasswort, Sicherheit sicherheit, int clubNr, String username) {
      // Passing false disables switching between tickers. The remaining fields are assigned
      // afterwards, and refresh fills the status at once rather than waiting one second for the
      // first timer tick.
      this(dbvUpload, false);
      this.gruppen = gruppen;
      this.kategorie = kategorie;
      this.extraKategorie = extraKategorie;
      this.secLevel = secLevel;
      this.websitePasswort = websitePasswort;
      this.sicherheit = sicherheit;
      this.clubNr = clubNr;
      this.username = username;
      refresh();
   }

   public DBVLivetickerDialog(DBVTurnierUpload dbvUpload) {
      this(dbvUpload, true);
      // adapt loads every upload parameter from this upload, uses preferences where the upload has
      // none, and then refreshes.
      adapt(dbvUpload);
   }

   private DBVLivetickerDialog(final DBVTurnierUpload dbvUpload, boolean switchAllowed) {
      super(Locale_DE.DBV_LIVETICKER_CONFIGURATION());
      setAutoResizing(true);
      this.dbvUpload = Objects.requireNonNull(dbvUpload);

      statusField = new JTextField();
      statusField.setEditable(false);
      statusField.setFocusable(false);

      // The interval runs from 5 to 300 in steps of 5, shown next to a seconds label, and starts
      // at the upload's own interval.
      intervallSpinner = new IntSpinner(dbvUpload.getLiveTickerIntervall(), 5, 300);
      intervallSpinner.setStepSize(5);

      autoStopCheckBox = new JCheckBox(Locale_DE.DBV_LIVETICKER_ENDS_AFTER_ROUND(), dbvUpload.isLiveTickerAutoStopNachDurchgang());
      autoUploadCheckBox = new JCheckBox(Locale_DE.DBV_UPLOAD_AFTER_ROUND(), dbvUpload.isLiveTickerAutoUploadNachDurchgang());
      synchronWechselCheckBox = new JCheckBox(Locale_DE.DBV_SYNCHRONOUS_ROUND_CHANGE(), dbvUpload.isLiveTickerSynchronWechsel());

      // Example: if autoUpload is off and the user unchecks autoStop, autoUpload is switched on.
      // If both are on, unchecking one calls setSelected(true) on the other, which is already
      // selected, so nothing changes.
      ChangeListener autoOptionChangeListener = e -> {
         if(!((e.getSource()) instanceof JCheckBox checkBox))
            return;
         if(!checkBox.isSelected()) //at least one of the two options stays selected
            (checkBox == autoStopCheckBox ? autoUploadCheckBox : autoStopCheckBox).setSelected(true);
      };
      autoStopCheckBox.addChangeListener(autoOptionChangeListener);
      autoUploadCheckBox.addChangeListener(autoOptionChangeListener);

      // The LinkedHashSet keeps the given upload first and drops it from the active-ticker list if
      // an equal entry appears there, so it is never listed twice.
      Set<DBVTurnierUpload> liveTickers = new LinkedHashSet<>();
      liveTickers.add(dbvUpload);
      if(switchAllowed)
         liveTickers.addAll(DBVTurnierUpload.getAllActiveLiveTickers());
      liveTickerComboBox = new JComboBox<>(new DefaultComboBoxModel<>(Utilities.asArray(liveTickers, DBVTurnierUpload.class)));
      liveTickerComboBox.setEditable(false);
      if(switchAllowed) {
         // Only SELECTED events act; the matching DESELECTED event of the previous item is
         // ignored. Reselecting the current upload does not reload it.
         liveTickerComboBox.addItemListener(e -> {
            if(e.getStateChange() != ItemEvent.SELECTED)
               return;
            var item = (DBVTurnierUpload) e.getItem();
            if(item != this.dbvUpload) {
               adapt(item);
            }
         });
      } else {
         // Without switching the list holds just this upload, so the combo box is disabled.
         liveTickerComboBox.setEnabled(false);
      }
      // Shows each entry by its tournament name instead of the upload object's toString.
      liveTickerComboBox.setRenderer(new DefaultListCellRenderer() {
         @Override
         public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if(value instanceof DBVTurnierUpload dbvtu)
               value = dbvtu.getTurnier().getName();
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         }
      });

      // The action has no name here because refresh sets the text to start or stop on each call.
      liveTickerButton = new JButton(new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            triggerLiveticker();
         }
      });

      JButton applyButton = new JButton(new AbstractAction(Basic.APPLY()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            applySettings();
         }
      });
      JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            dispose();
         }
      });
      JButton configurationButton = new JButton(new AbstractAction(Terms.CONFIGURATION()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // dispose runs first and cancels the refresh timer before the upload configuration
            // dialog opens for the same tournament.
            dispose();
            new DBVUploadDialog(DBVLivetickerDialog.this.dbvUpload.getTurnier());
         }
      });

      // TimerTask runs on the timer's own thread, so refresh is passed to invokeLater to touch the
      // Swing components only on the event thread. First run after 1000 ms, then every 1000 ms at
      // a fixed rate.
      refreshTimer = new Timer(true);
      refreshTimer.scheduleAtFixedRate(new TimerTask() {
         @Override
         public void run() {
            DBVLivetickerDialog dialog = DBVLivetickerDialog.this;
            SwingUtilities.invokeLater(() -> dialog.refresh());
         }
      }, 1000L, 1000L);

      // Two columns: a label on the left and a field that grows to fill the width on the right.
      setLayout(new MigLayout("insets dialog, fill, wrap 2", "[][grow,fill]"));
      add(new JLabel(Locale_DE.DBV_TOURNAMENT_LABEL()));
      add(liveTickerComboBox);
      add(new JLabel(Locale_DE.DBV_STATUS_LABEL()));
      add(statusField);
      add(new JLabel(Locale_DE.DBV_INTERVAL_LABEL()));
      add(intervallSpinner, "split 2, growx 0");
      add(new JLabel(Locale_DE.DBV_SECONDS()));
      JPanel optionsPanel = new JPanel(new MigLayout("wrap 1"));
      optionsPanel.setBorder(BorderFactory.createTitledBorder(Locale_DE.DBV_ROUND_CHANGE()));
      optionsPanel.add(autoStopCheckBox);
      optionsPanel.add(autoUploadCheckBox);
      // hidemode 1 lets refresh hide this box without it keeping its size in the panel.
      optionsPanel.add(synchronWechselCheckBox, "hidemode 1");
      add(optionsPanel, "span 2, growx");
      JPanel startPanel = new JPanel(new MigLayout("fill"));
      startPanel.setBorder(BorderFactory.createTitledBorder(""));
      startPanel.add(liveTickerButton, "span 2, growx");
      add(startPanel, "span 2, growx");

      ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.add(applyButton);
      if(switchAllowed)
         buttonPanel.add(configurationButton);
      buttonPanel.add(closeButton);
      add(buttonPanel, "south");

   }

   private void refresh() {
      var health = dbvUpload.getLiveTickerHealth();
      this.liveTickerActive = health.isActive();

      // Filling in the current time first measures the field on a full "updated HH:mm:ss" text.
      // Fixing that as the minimum size stops the field from shrinking when shorter texts such as
      // the inactive message follow.
      setStatusFieldAktualisiert(LocalTime.now());
      statusField.setMinimumSize(statusField.getPreferredSize()); //to avoid resizing if text changes

      if(liveTickerActive) {
         // If getLastUpdate returns null, setStatusFieldAktualisiert shows the "started" text
         // instead of a time.
         setStatusFieldAktualisiert(dbvUpload.getLastUpdate());
         liveTickerButton.setText(Locale_DE.DBV_LIVETICKER_STOP());
         liveTickerButton.setBackground(Styler.get().getRedBackground());
      } else {
         statusField.setText(Locale_DE.DBV_LIVETICKER_INACTIVE());
         liveTickerButton.setText(Locale_DE.DBV_LIVETICKER_START());
         liveTickerButton.setBackground(Styler.get().getGreenBackground());
      }
      // NOT_ACTIVE sets the background to null so the look-and-feel default applies. The other
      // health values map to green, yellow and red.
      statusField.setBackground(switch(health) {
         case NOT_ACTIVE -> null;
         case OK -> Styler.get().getGreenBackground();
         case WARNING -> Styler.get().getYellowBackground();
         case ERROR -> Styler.get().getRedBackground();
      });

      // The synchronous round-change option is only visible with more than one group. The passed
      // groups are used when set, otherwise those of the upload. revalidate re-lays out the dialog
      // after the visibility changes.
      synchronWechselCheckBox.setVisible((gruppen != null ? gruppen : dbvUpload.getGruppen()).size() > 1);
      revalidate();
   }

   private void setStatusFieldAktualisiert(LocalTime lastUpdate) {
      // A null time means no update time exists yet and shows the "started" text. Otherwise the
      // time is formatted as e.g. 14:05:09.
      statusField.setText(lastUpdate == null ? Locale_DE.DBV_LIVETICKER_STARTED() :
            Locale_DE.DBV_LIVETICKER_UPDATED(lastUpdate.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
   }

   /**
    * Each Optional getter falls back to the matching preference only when empty, because orElseGet
    * evaluates lazily. For the club number the stored preference text goes through
    * Integer.parseInt, which throws NumberFormatException on text that is not a number. The
    * controls are reset to the upload's stored options before refresh.
    */
   private void adapt(DBVTurnierUpload dbvUpload) {
      this.dbvUpload = Objects.requireNonNull(dbvUpload);
      gruppen = dbvUpload.getGruppen();
      kategorie = dbvUpload.getKategorie().orElseGet(DE_Preferences::getKategorie);
      extraKategorie = dbvUpload.getExtraKategorie().orElseGet(DE_Preferences::getExtraKategorie);
      secLevel = dbvUpload.getSichtbarkeit().orElseGet(DE_Preferences::getSichtbarkeit);
      websitePasswort = dbvUpload.getWebsitePasswort();
      if(Utilities.isEmptyString(websitePasswort))
         websitePasswort = DE_Preferences.getWebsitePasswort();
      sicherheit = dbvUpload.getSicherheit().orElseGet(DE_Preferences::getSicherheit);
      clubNr = dbvUpload.getClubNr().orElseGet(() -> Integer.parseInt(DE_Preferences.getClubnummer()));
      username = dbvUpload.getUsername().orElseGet(DE_Preferences::getDBVNummer);
      intervallSpinner.setValueWithinLimits(dbvUpload.getLiveTickerIntervall());
      autoStopCheckBox.setSelected(dbvUpload.isLiveTickerAutoStopNachDurchgang());
      autoUploadCheckBox.setSelected(dbvUpload.isLiveTickerAutoUploadNachDurchgang());
      synchronWechselCheckBox.setSelected(dbvUpload.isLiveTickerSynchronWechsel());
      refresh();
   }

   /**
    * Shows the busy indicator during the network call. The finally block restores idle even when
    * stop or upload throws, though the closing refresh is then skipped.
    */
   private void triggerLiveticker() {
      ApplicationFrame.showBusy();
      try {
         if(liveTickerActive) {
            dbvUpload.stopLiveTicker();
         } else {
            // The settings are applied first so the ticker starts with the interval and options
            // currently shown, not those last saved.
            applySettings();
            dbvUpload.upload(gruppen, kategorie, extraKategorie, secLevel, websitePasswort, sicherheit, clubNr, username, true);
         }
      } finally {
         ApplicationFrame.showIdle();
      }
      refresh();
   }

   /**
    * Writes the same four values to the upload and to the preferences.
    */
   private void applySettings() {
      int liveTickerIntervall = intervallSpinner.value();
      boolean liveTickerAutoStopNachDurchgang = autoStopCheckBox.isSelected();
      boolean liveTickerAutoUploadNachDurchgang = autoUploadCheckBox.isSelected();
      boolean liveTickerSynchronWechsel = synchronWechselCheckBox.isSelected();

      dbvUpload.setLiveTickerIntervall(liveTickerIntervall);
      dbvUpload.setLiveTickerAutoStopNachDurchgang(liveTickerAutoStopNachDurchgang);
      dbvUpload.setLiveTickerAutoUploadNachDurchgang(liveTickerAutoUploadNachDurchgang);
      dbvUpload.setLiveTickerSynchronWechsel(liveTickerSynchronWechsel);

      DE_Preferences.setLiveTickerIntervall(liveTickerIntervall);
      DE_Preferences.setLiveTickerAutoStopNachDurchgang(liveTickerAutoStopNachDurchgang);
      DE_Preferences.setLiveTickerAutoUploadNachDurchgang(liveTickerAutoUploadNachDurchgang);
      DE_Preferences.setLiveTickerSynchronWechsel(liveTickerSynchronWechsel);
   }

   @Override
   public void dispose() {
      refreshTimer.cancel();
      super.dispose();
   }
}
