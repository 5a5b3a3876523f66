/*
 * Swing dialog that collects the settings for publishing a tournament's results to the DBV
 * service: category and subcategory, visibility with an optional website password, security level,
 * an optional group selection, club number, DBV number and password. Each field is prefilled from
 * the tournament's DBVTurnierUpload record and falls back to DE_Preferences where that record has
 * no value. The upload, liveticker, delete and close buttons all read the same fields. Upload and
 * liveticker first run checkInput, which validates the fields and writes the choices back as new
 * defaults. Close and delete store only the login data before disposing.
 */
package de.pelmetra.locale.de.dbvclient;

import static de.pelmetra.i18n.Locale_DE.*;
import static de.pelmetra.util.Utilities.isEmptyString;
import static de.pelmetra.util.Utilities.isEmptyTrimString;
import static de.pelmetra.util.i18n.Basic.CLOSE;

import de.fenvarex.turnier.IExtraKategorie;
import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.util.swing.SelectionDialog;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class DBVUploadDialog extends CenteredDialog {
   private final Turnier turnier;
   private final DBVTurnierUpload dbvUpload;
   private final IntegerField clubNrField;
   private final IntegerField dbvNrField;
   private final JTextField clubField;
   private final JTextField websitePasswordField;
   private final JPasswordField passwordField;
   private final JCheckBox savePasswordCheckBox;
   private final JComboBox<Kategorie> kategorie;
   private final JComboBox<IExtraKategorie> extraKategorie;
   private final JComboBox<Sichtbarkeit> sichtbarkeit;
   private final JComboBox<Sicherheit> sicherheit;
   private JButton gruppenButton;
   private final JButton uploadButton;
   private final JButton livetickerButton;
   private final JButton deleteButton;
   /**
    * Groups chosen for upload. This stays null when the tournament has at most one group, because
    * the groups button is then never created, and null is passed on as is to the upload and the
    * liveticker.
    */
   private List<Gruppe> selektierteGruppen;

   public DBVUploadDialog() {
      this(PelmeTra.getFrame().getAktivesTurnier());
   }

   public DBVUploadDialog(Turnier turnier) {
      super(DBV_RESULT_DISPLAY());

      this.turnier = turnier;
      // Fails before the upload record or any field is looked up, so a dialog without a tournament
      // is never built.
      if(turnier == null) {
         throw new IllegalStateException(DBV_NO_ACTIVE_TOURNAMENT());
      }

      // Per-tournament upload record. It is the first source of every default below and receives
      // the upload itself.
      dbvUpload = DBVTurnierUpload.get(turnier);

      clubField = new JTextField(32);
      // Read-only display of the club name. It is filled only by the listener on the club number
      // field.
      clubField.setEditable(false);
      clubField.setFocusable(false);

      clubNrField = new IntegerField(5);
      clubNrField.setMinimumSize(clubNrField.getPreferredSize());
      // All three document events run the same lookup, so the name follows every edit of the
      // number. A null value, or a number for which DBVClub returns null, blanks the name.
      clubNrField.getDocument().addDocumentListener(new DocumentListener() {
         @Override
         public void insertUpdate(DocumentEvent e) {
            adaptClubField();
         }

         @Override
         public void removeUpdate(DocumentEvent e) {
            adaptClubField();
         }

         @Override
         public void changedUpdate(DocumentEvent e) {
            adaptClubField();
         }

         private void adaptClubField() {
            Integer clubNr = clubNrField.getValue();
            DBVClub dbvClub = clubNr != null ? DBVClub.get(clubNr) : null;
            clubField.setText(dbvClub != null ? dbvClub.getName() : "");
         }
      });
      // Prefers the first club number stored with this upload, else the saved preference. The text
      // is set after the listener is registered, so the club name is filled at once.
      clubNrField.setText(dbvUpload.getClubNr().stream().mapToObj(Integer::toString).findFirst().orElseGet(DE_Preferences::getClubnummer));
      clubNrField.selectAll();

      dbvNrField = new IntegerField(6);
      dbvNrField.setNonNegative(true);
      dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());
      passwordField = new JPasswordField();
      passwordField.setEchoChar('*');
      savePasswordCheckBox = new JCheckBox(Locale_DE.DBV_SAVE_PASSWORD());
      dbvNrField.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent e) {
            // Looks up a password for the newly typed DBV number only after a permanent focus loss
            // and only while the password field is empty, so a password the user already typed is
            // not overwritten.
            if(!e.isTemporary() && passwordField.getPassword().length == 0) {
               adaptPassword();
            }
         }
      });
      dbvNrField.setText(dbvUpload.getUsername().orElseGet(DE_Preferences::getDBVNummer));
      dbvNrField.selectAll();
      // Setting the text raises no focus event, so the stored password for the prefilled number is
      // loaded explicitly.
      adaptPassword();

      kategorie = new JComboBox<>(Kategorie.values());
      kategorie.setEditable(false);
      extraKategorie = new JComboBox<>();
      extraKategorie.setEditable(false);
      // Order matters: the category is selected first, adaptExtraKategorie then builds the
      // subcategory list for it, and only then can the stored subcategory be found in that list.
      kategorie.setSelectedItem(dbvUpload.getKategorie().orElseGet(DE_Preferences::getKategorie));
      adaptExtraKategorie();
      extraKategorie.setSelectedItem(dbvUpload.getExtraKategorie().orElseGet(DE_Preferences::getExtraKategorie));
      // Registered after the initial setup, so the restored selection is not rebuilt a second
      // time.
      kategorie.addItemListener(e -> {
         if(e.getStateChange() == ItemEvent.SELECTED) {
            adaptExtraKategorie();
         }
      });

      sichtbarkeit = new JComboBox<>(Sichtbarkeit.values());
      sichtbarkeit.setEditable(false);
      sichtbarkeit.setSelectedItem(dbvUpload.getSichtbarkeit().orElseGet(DE_Preferences::getSichtbarkeit));
      sichtbarkeit.addItemListener(e -> {
         if(e.getStateChange() == ItemEvent.SELECTED) {
            adaptWebsitePasswordField();
         }
      });
      websitePasswordField = new JTextField(10);
      String websitePasswort = dbvUpload.getWebsitePasswort();
      // An empty stored website password falls back to the preference value.
      if(isEmptyString(websitePasswort)) {
         websitePasswort = DE_Preferences.getWebsitePasswort();
      }
      websitePasswordField.setText(websitePasswort);
      // Sets the initial visibility of the password field to match the restored visibility.
      adaptWebsitePasswordField();

      sicherheit = new JComboBox<>(Sicherheit.values());
      sicherheit.setEditable(false);
      sicherheit.setSelectedItem(dbvUpload.getSicherheit().orElseGet(DE_Preferences::getSicherheit));
      // Wraps the combo's original renderer, which the initializer captures before this wrapper
      // replaces it. Each list entry gets its level's description as tooltip.
      sicherheit.setRenderer(new ListCellRenderer<Sicherheit>() {
         ListCellRenderer<? super Sicherheit> renderer;
         {
            renderer = sicherheit.getRenderer();
         }

         @Override
         public Component getListCellRendererComponent(JList<? extends Sicherheit> list, Sicherheit value, int index, boolean isSelected, boolean cellHasFocus) {
            JComponent comp = (JComponent)renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            comp.setToolTipText(value.getBeschreibung());
            return comp;
         }
      });
      // Keeps the combo's own tooltip in step with the selection, on every item event.
      sicherheit.addItemListener(e -> adaptSicherheitErlaeuterung());
      adaptSicherheitErlaeuterung();

      List<? extends Gruppe> gruppen = turnier.getGruppen();
      if(gruppen.size() > 1) {
         gruppenButton = new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
               List<? extends Gruppe> selektion = new SelectionDialog<>(DBV_GROUP_SELECTION(), gruppen, selektierteGruppen).showAndGetResult();
               // An empty result from the selection dialog is ignored, keeping the previous
               // choice.
               if(!selektion.isEmpty()) {
                  setGruppenAuswahl(selektion);
               }
            }
         });
         gruppenButton.setHorizontalAlignment(SwingConstants.LEFT);
         // Restores the previously uploaded groups, dropping any that the tournament no longer
         // contains. Example: tournament groups A, B, C and stored A, D give the selection [A] and
         // the button text "A".
         List<Gruppe> selGruppen = new ArrayList<>(dbvUpload.getGruppen());
         selGruppen.removeIf(Predicate.not(gruppen::contains));
         setGruppenAuswahl(selGruppen);
      }

      uploadButton = new JButton(new AbstractAction(DBV_UPLOAD_TOURNAMENT()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            if(checkInput()) {
               try {
                  Kategorie kat = (Kategorie)kategorie.getSelectedItem();
                  IExtraKategorie extraKat = (IExtraKategorie)extraKategorie.getSelectedItem();
                  Sichtbarkeit secLevel = (Sichtbarkeit)sichtbarkeit.getSelectedItem();
                  String websitePasswort = websitePasswordField.getText().trim();
                  Sicherheit sicher = (Sicherheit)sicherheit.getSelectedItem();
                  // checkInput has already rejected a null club number, so this unboxing happens
                  // only on a non-null value.
                  int clubNr = clubNrField.getValue();
                  String username = dbvNrField.getText();
                  // Only a successful upload disposes the dialog and saves the tournament. On
                  // failure or an exception the dialog stays open with the entered values.
                  if(dbvUpload.upload(selektierteGruppen, kat, extraKat, secLevel, websitePasswort, sicher, clubNr, username, false)) {
                     dispose();
                     PelmeTra.getTurnierManager().turnierSpeichern(turnier);
                  }
               } catch(Exception ex) {
                  PelmeTra.showError(DBV_UPLOAD_ERROR(), ex);
               }
            }
         }
      });

      livetickerButton = new JButton(new AbstractAction(DBV_LIVETICKER()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Unlike the upload, this leaves the upload dialog open behind the liveticker dialog.
            if(checkInput()) {
               Kategorie kat = (Kategorie)kategorie.getSelectedItem();
               IExtraKategorie extraKat = (IExtraKategorie)extraKategorie.getSelectedItem();
               Sichtbarkeit secLevel = (Sichtbarkeit)sichtbarkeit.getSelectedItem();
               Sicherheit sicher = (Sicherheit)sicherheit.getSelectedItem();
               int clubNr = clubNrField.getValue();
               String username = dbvNrField.getText();
               // Receives the same settings as the upload.
               new DBVLivetickerDialog(dbvUpload, selektierteGruppen, kat, extraKat, secLevel, websitePasswordField.getText().trim(), sicher, clubNr, username).showCentered();
            }
         }
      });

      deleteButton = new JButton(new AbstractAction(DBV_DELETE_TOURNAMENT_MORE()){
         @Override
         public void actionPerformed(ActionEvent e) {
            dbvUpload.getID();
            // Takes the stored ID before disposing, then hands the deletion over to its own
            // dialog.
            Long id = DBVTurnierUpload.getID(turnier);
            setLoginPreferences();
            dispose();
            new DBVLoeschenDialog(id);
         }
        });

      JButton closeButton = new JButton(new AbstractAction(CLOSE()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Stores only the login data; category, visibility and security choices are saved only
            // through checkInput.
            setLoginPreferences();
            dispose();
         }
      });

      JButton clubAuswahlButton = new JButton(new AbstractAction(DBV_CLUB_NUMBER()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Opens the club picker preselected with the current number. A null result, from a
            // pick that yields no club, keeps the current number.
            DBVClub club = DBVClubDialog.selectDBVClub(clubNrField.getValue());
            if(club != null) {
               clubNrField.setValue(club.getNr());
            }
         }
      });

      // Four columns: right-aligned labels, then fill columns, of which the last grows with the
      // dialog.
      setLayout(new MigLayout("ins dialog", "[right]r[fill]u[fill]r[grow, fill]"));
      add(new JLabel(DBV_CATEGORY()));
      add(kategorie, "spanx, wrap");
      add(new JLabel(DBV_SUBCATEGORY()));
      add(extraKategorie, "spanx, wrap");
      add(new JLabel(DBV_VISIBILITY()));
      add(sichtbarkeit, "spanx, split 2");
      // split 2 puts the website password field in the same cell as the visibility combo. hidemode
      // 2 gives it zero size and no gaps while hidden, so the combo takes the whole row.
      add(websitePasswordField, "hidemode 2, gap 0, pad 0 rel 0 0, growx, wrap");
      add(new JLabel(DBV_SECURITY()));
      add(sicherheit, "spanx, wrap");
      if(gruppenButton != null) {
         add(new JLabel(DBV_GROUPS()));
         add(gruppenButton, "spanx, wrap");
      }
      add(clubAuswahlButton);
      add(clubNrField);
      add(clubField, "spanx, wrap");
      add(new JLabel(DBV_NUMBER()));
      add(dbvNrField);
      add(new JLabel(DBV_PASSWORD_LABEL()));
      add(passwordField, "growx, wrap");
      // skip 2 moves the check box to the third column, under the password label.
      add(savePasswordCheckBox, "skip 2, spanx");

      ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.add(uploadButton);
      buttonPanel.add(livetickerButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(closeButton);
      add(buttonPanel, "south");

      // Focus goes to the first empty field among club number and DBV number, otherwise to the
      // password.
      JComponent firstFocusComponent = passwordField;
      if(clubNrField.getText().isEmpty()) {
         firstFocusComponent = clubNrField;
      } else if(dbvNrField.getText().isEmpty()) {
         firstFocusComponent = dbvNrField;
      }
      showCentered(firstFocusComponent);
   }

   /**
    * With an empty DBV number the password field is left unchanged, but the check box is still set
    * from whether a password is saved for that (empty) user.
    */
   private void adaptPassword() {
      String user = dbvNrField.getText();
      if(!user.isEmpty()) {
         passwordField.setText(DBVSession.getSession().getPassword(user));
      }
      savePasswordCheckBox.setSelected(DE_Preferences.isPasswordSaved(user));
   }

   /**
    * Rebuilds the subcategory list for the chosen category. The current subcategory is read before
    * setModel replaces the model and its selection. It is kept if the new list contains it,
    * otherwise the category's default is selected. With no category the list is empty.
    */
   private void adaptExtraKategorie() {
      Kategorie kat = (Kategorie)kategorie.getSelectedItem();
      if(kat != null) {
         IExtraKategorie extraKat = (IExtraKategorie)extraKategorie.getSelectedItem();
         List<IExtraKategorie> extraKategorien = IExtraKategorie.getForKategorie(kat.getDBVKategorie());
         extraKategorie.setModel(new SimpleComboBoxModel<>(extraKategorien));
         extraKategorie.setSelectedItem(extraKategorien.contains(extraKat) ? extraKat : IExtraKategorie.getDefaultForKategorie(kat.getDBVKategorie()));
      } else {
         extraKategorie.setModel(new SimpleComboBoxModel<>());
      }
   }

   /**
    * Shows the field only for PASSWORT visibility. Because of hidemode 2 the layout must be
    * revalidated to reclaim or release the space.
    */
   private void adaptWebsitePasswordField() {
      websitePasswordField.setVisible(sichtbarkeit.getSelectedItem() == Sichtbarkeit.PASSWORT);
      websitePasswordField.invalidate();
      revalidate();
      repaint();
   }

   private void adaptSicherheitErlaeuterung() {
      sicherheit.setToolTipText(((Sicherheit)sicherheit.getSelectedItem()).getBeschreibung());
   }

   /**
    * Stores a copy of the selection. The all-groups label appears only when the selection equals
    * the tournament's group list element by element and in the same order. Any other selection
    * lists the names joined by " / ", e.g. groups A and C give "A / C".
    */
   private void setGruppenAuswahl(List<? extends Gruppe> selGruppen) {
      selektierteGruppen = new ArrayList<>(selGruppen);
      if(turnier.getGruppen().equals(selektierteGruppen)) {
         gruppenButton.setText(DBV_ALL_GROUPS());
      } else {
         gruppenButton.setText(selGruppen.stream().map(Gruppe::getName).collect(Collectors.joining(" / ")));
      }
   }

   /**
    * Checks the fields in display order and focuses the first missing one. Only when every check
    * passes does it persist the login data and the current choices as new defaults, so a failed
    * check stores nothing.
    */
   private boolean checkInput() {
      if(websitePasswordField.isVisible() && isEmptyTrimString(websitePasswordField.getText())) {
         PelmeTra.showError(DBV_ENTER_WEBSITE_PASSWORD());
         websitePasswordField.requestFocusInWindow();
         return false;
      }
      if(clubNrField.getValue() == null) {
         PelmeTra.showError(DBV_ENTER_CLUB_NUMBER());
         clubNrField.requestFocusInWindow();
         return false;
      }
      if(dbvNrField.getText().isEmpty()) {
         PelmeTra.showError(DBV_ENTER_NUMBER());
         dbvNrField.requestFocusInWindow();
         return false;
      }
      if(passwordField.getPassword().length == 0) {
         PelmeTra.showError(DBV_ENTER_PASSWORD());
         passwordField.requestFocusInWindow();
         return false;
      }
      setLoginPreferences();
      DE_Preferences.setKategorie((Kategorie)kategorie.getSelectedItem());
      DE_Preferences.setExtraKategorie((IExtraKategorie)extraKategorie.getSelectedItem());
      DE_Preferences.setSichtbarkeit((Sichtbarkeit)sichtbarkeit.getSelectedItem());
      DE_Preferences.setSicherheit((Sicherheit)sicherheit.getSelectedItem());
      // A hidden website password field keeps the previously saved preference untouched.
      if(websitePasswordField.isVisible()) {
         DE_Preferences.setWebsitePasswort(websitePasswordField.getText().trim());
      }
      return true;
   }

   /**
    * Empty club or DBV numbers do not overwrite the stored values. The password is cached in the
    * session for the DBV number even when it is empty. It is stored in the preferences only when
    * the box is ticked and the password is non-empty, otherwise it is removed from them.
    */
   private void setLoginPreferences() {
      String clubNr = clubNrField.getText();
      if(!clubNr.isEmpty()) {
         DE_Preferences.setClubnummer(clubNr);
      }
      String dbvNr = dbvNrField.getText();
      if(!dbvNr.isEmpty()) {
         DE_Preferences.setDBVNummer(dbvNr);
         char[] password = passwordField.getPassword();
         try {
            DBVSession.getSession().cachePassword(dbvNr, password);
            if(savePasswordCheckBox.isSelected() && password.length > 0) {
               DE_Preferences.setPassword(new String(password));
            } else {
               DE_Preferences.removePassword();
            }
         } finally {
            // Wipes the password copy even if caching or storing throws.
            Arrays.fill(password, (char)0);
         }
      }
   }
}
