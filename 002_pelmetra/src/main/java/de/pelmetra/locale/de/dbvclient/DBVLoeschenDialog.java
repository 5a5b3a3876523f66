/*
 * Deletes a tournament from the DBV server by its tournament number after the user gives a club
 * number, DBV number and password. Typing a club number looks up and shows the club name. Leaving
 * the DBV number field fills in a password cached in the session. Delete validates the fields,
 * stores the login preferences and calls DBVTurnierUpload.delete. If the deleted number belongs to
 * the active tournament, its stored id is removed and the tournament is saved. Close stores the
 * login preferences too.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.util.swing.IntegerField;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class DBVLoeschenDialog extends CenteredDialog {

   private final IntegerField clubNrField, dbvNrField;
   /**
    * Read-only, and shows the name of the club whose number is typed in clubNrField.
    */
   private final JTextField clubField = new JTextField(24);
   private final JPasswordField passwordField;
   private final JCheckBox savePasswordCheckBox;
   private final DigitField turnierNrField;
   private final JButton deleteButton;

   public DBVLoeschenDialog(Long id) {
      super(Locale_DE.DBV_RESULT_DISPLAY());

      clubField.setEditable(false);
      clubField.setFocusable(false);

      clubNrField = new IntegerField(5);
      clubNrField.setMinimumSize(clubNrField.getPreferredSize());
      // All three document events lead to the same lookup, so the name follows every keystroke.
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
            // An empty number or an unknown club leaves the name field blank.
            DBVClub dbvClub = (clubNr != null) ? DBVClub.get(clubNr) : null;
            clubField.setText((dbvClub != null) ? dbvClub.getName() : "");
         }
      });
      // Setting the text fires the listener above, so the saved club's name shows at once.
      // selectAll makes typing replace the value.
      clubNrField.setText(DE_Preferences.getClubnummer());
      clubNrField.selectAll();

      dbvNrField = new IntegerField(6);
      dbvNrField.setNonNegative(true);
      dbvNrField.setMinimumSize(dbvNrField.getPreferredSize());

      passwordField = new JPasswordField();
      passwordField.setEchoChar('*');

      savePasswordCheckBox = new JCheckBox(Locale_DE.DBV_SAVE_PASSWORD());

      // The password is filled only while its field is empty, so a typed password is never
      // overwritten.
      dbvNrField.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            //ignore temporary focus changes, e.g. to another window
            if(!e.isTemporary() && passwordField.getPassword().length == 0)
               adaptPassword();
         }
      });
      dbvNrField.setText(DE_Preferences.getDBVNummer());
      dbvNrField.selectAll();
      // Run once after the saved DBV number is filled in, since no focus change has happened yet.
      adaptPassword();

      turnierNrField = new DigitField(6);
      // The id is optional. With null the field stays empty, and the focus logic below can pick
      // it.
      if(id != null) {
         turnierNrField.setText(id.toString());
      }
      turnierNrField.selectAll();
      turnierNrField.setMinimumSize(turnierNrField.getPreferredSize());

      deleteButton = new JButton(new AbstractAction(Locale_DE.DBV_DELETE_TOURNAMENT()) {
         public void actionPerformed(ActionEvent e) {
            if(checkInput()) {
               Turnier turnier = PelmeTra.getFrame().getAktivesTurnier();
               int clubNr = clubNrField.getValue();
               String username = dbvNrField.getText();
               // checkInput has already rejected an empty tournament number before this parse.
               Long id = Long.valueOf(turnierNrField.getText());
               if(DBVTurnierUpload.delete(id, clubNr, username)) {
                  if(turnier != null) {
                     // Only a deletion matching the active tournament's id removes its
                     // "dbvclient.id" property and saves the tournament. Other numbers leave it
                     // untouched.
                     if(id.equals(DBVTurnierUpload.getID(turnier))) {
                        turnier.getProperties().remove("dbvclient.id");
                        PelmeTra.getTurnierManager().turnierSpeichern(turnier);
                     }
                  }
                  // Clears only the tournament number so the next deletion reuses the same login.
                  turnierNrField.setText("");
                  turnierNrField.requestFocusInWindow();
               }
            }
         }
      });

      JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
         public void actionPerformed(ActionEvent e) {
            // The login is stored on close even when nothing was deleted.
            setLoginPreferences();
            dispose();
         }
      });

      JButton clubAuswahlButton = new JButton(new AbstractAction(Locale_DE.DBV_CLUB_NUMBER()) {
         public void actionPerformed(ActionEvent e) {
            // Opens the club chooser with the current number; cancelling returns null and keeps
            // the field unchanged.
            DBVClub club = DBVClubDialog.selectDBVClub(clubNrField.getValue());
            if(club != null)
               clubNrField.setValue(club.getNr());
         }
      });

      setLayout(new MigLayout("ins dialog", "[fill]r[fill]u[fill]r[fill]u[fill]r[fill]"));
      add(clubAuswahlButton);
      add(clubNrField);
      add(clubField, "spanx, wrap");
      add(new JLabel(Locale_DE.TOURNAMENT_NUMBER()), "spanx 2, split 2");
      add(turnierNrField, "growx");
      add(new JLabel(Locale_DE.DBV_NUMBER()), "spanx 2, split 2");
      add(dbvNrField, "growx");
      add(new JLabel(Locale_DE.DBV_PASSWORD_LABEL()));
      add(passwordField, "growx, wrap");

      ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.add(deleteButton);
      buttonPanel.add(closeButton);
      add(buttonPanel, "spanx 4, growx");
      add(savePasswordCheckBox, "spanx");
      // Focus goes to the first empty field in the order club, DBV number, tournament number,
      // password. If all are filled, it goes to the delete button.
      JComponent firstFocusComponent = deleteButton;
      if(clubNrField.getText().isEmpty())
         firstFocusComponent = clubNrField;
      else if(dbvNrField.getText().isEmpty())
         firstFocusComponent = dbvNrField;
      else if(turnierNrField.getText().isEmpty())
         firstFocusComponent = turnierNrField;
      else if(passwordField.getPassword().length == 0)
         firstFocusComponent = passwordField;
      showCentered(firstFocusComponent);
   }

   /**
    * The save checkbox is set from the preferences for this user even when the DBV number is
    * empty. The password is only looked up for a non-empty user.
    */
   private void adaptPassword() {
      String user = dbvNrField.getText();
      if(!user.isEmpty()) {
         passwordField.setText(DBVSession.getSession().getPassword(user)); //fill in the cached password for this user
      }
      savePasswordCheckBox.setSelected(DE_Preferences.isPasswordSaved(user));
   }

   /**
    * Checks the fields in display-independent order, shows an error and focuses the first missing
    * one. Login preferences are stored only when all four are present.
    */
   private boolean checkInput() {
      if(clubNrField.getValue() == null) {
         PelmeTra.showError(Locale_DE.DBV_ENTER_CLUB_NUMBER());
         clubNrField.requestFocusInWindow();
         return false;
      }
      if(turnierNrField.getText().isEmpty()) {
         PelmeTra.showError(Locale_DE.DBV_ENTER_TOURNAMENT_NUMBER());
         turnierNrField.requestFocusInWindow();
         return false;
      }
      if(dbvNrField.getText().isEmpty()) {
         PelmeTra.showError(Locale_DE.DBV_ENTER_NUMBER());
         dbvNrField.requestFocusInWindow();
         return false;
      }
      if(passwordField.getPassword().length == 0) {
         PelmeTra.showError(Locale_DE.DBV_ENTER_PASSWORD());
         passwordField.requestFocusInWindow();
         return false;
      }

      setLoginPreferences();

      return true;
   }

   /**
    * Empty club or DBV numbers leave the stored values unchanged. The password is cached for the
    * session, and kept in the preferences only when the box is ticked and it is non-empty;
    * otherwise any saved password is removed.
    */
   private void setLoginPreferences() {
      String clubNr = clubNrField.getText();
      if(!clubNr.isEmpty())
         DE_Preferences.setClubnummer(clubNr);
      String dbvNr = dbvNrField.getText();
      if(!dbvNr.isEmpty()) {
         DE_Preferences.setDBVNummer(dbvNr);
         char[] password = passwordField.getPassword();
         try {
            DBVSession.getSession().cachePassword(dbvNr, password);
            if(savePasswordCheckBox.isSelected() && password.length > 0)
               DE_Preferences.setPassword(new String(password));
            else
               DE_Preferences.removePassword();
         } finally {
            // getPassword returns a new char array, which is zeroed after use so the password does
            // not stay in it.
            Arrays.fill(password, '\0');
         }
      }
   }

}
