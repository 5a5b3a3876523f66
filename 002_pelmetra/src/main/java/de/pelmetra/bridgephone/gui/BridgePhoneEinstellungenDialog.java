/*
 * Shows a settings dialog for the polling interval, automatic deletion after a number of days, and
 * an executable path, all kept in BridgePhonePreferences. The constructor builds the panel, which
 * loads the current preference values into the controls, then adds OK and Cancel and shows the
 * dialog itself. OK writes the interval and deletion period back through einstellungenSpeichern.
 * Cancel discards all changes. The path is not saved on OK: its button stores it at once and
 * refreshes the read-only text field.
 */
package de.pelmetra.bridgephone.gui;

import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class BridgePhoneEinstellungenDialog extends CenteredDialog
{
  private JCheckBox autoLoeschen;
  /**
   * Each combo item has the same index as its interval value in abrufIntervallList, so selection
   * and value map by position.
   */
  private JComboBox<String> abrufIntervall;
  private IntSpinner loeschfrist;
  private JTextField bpTextField;

  /**
   * Interval values that match the combo labels by index, so 500 goes with the half-second label
   * and 5000 with the 5-second one.
   */
  private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);

  public BridgePhoneEinstellungenDialog()
  {
    this.setAutoResizing(true);
    setTitle(BridgePhone.BRIDGEPHONE_SETTINGS());

    setLayout(new BorderLayout());
    add(getBridgePhonePanel(), BorderLayout.CENTER);

    ButtonPanel buttonPanel = new ButtonPanel();

    JButton okButton = new JButton(new AbstractAction(Basic.OK())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        einstellungenSpeichern();
        dispose();
      }
    });
    buttonPanel.add(okButton);

    JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    // Input verifiers on the focused component are not run when Cancel takes focus, so the dialog
    // can be closed even if another control holds invalid input.
    closeButton.setVerifyInputWhenFocusTarget(false);
    buttonPanel.add(closeButton);

    add(buttonPanel, BorderLayout.SOUTH);

    showCentered();
  }

  private JPanel getBridgePhonePanel()
  {
    JPanel tabPanel = new JPanel(new MigLayout("fill, insets 0"));

    JPanel panel = new JPanel(new MigLayout("wrap 1, fillx", "[grow]"));
    panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));
    {
      JPanel innerPanel = new JPanel(new MigLayout("", "[grow]", ""));
      innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
      abrufIntervall = new JComboBox<>(new String[] {"\u00bd " + Terms.SEC(), "1 " + Terms.SEC(), "2 " + Terms.SEC(), "5 " + Terms.SEC()});
      // A stored interval that is not in the list gives -1, so the combo keeps its first item, and
      // OK would then save 500.
      int index = abrufIntervallList.indexOf(BridgePhonePreferences.getAbrufIntervall());
      if (index >= 0)
        abrufIntervall.setSelectedIndex(index);
      innerPanel.add(abrufIntervall, "wrap");
      panel.add(innerPanel);
    }
    {
      JPanel innerPanel = new JPanel(new MigLayout("", "[grow]", ""));
      int tage = BridgePhonePreferences.getLoeschfristTage();
      autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
      // A stored period above zero is clamped into the spinner range 30 to 999: 10 becomes 30 and
      // 1200 becomes 999. A stored 0 means the feature is off, so the checkbox starts unchecked
      // with a suggested 90 days.
      loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
      loeschfrist.setStepSize(30);
      loeschfrist.setEnabled(autoLoeschen.isSelected());
      autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));
      innerPanel.add(autoLoeschen);
      innerPanel.add(loeschfrist);
      innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
      panel.add(innerPanel);
    }
    {
      JPanel innerPanel = new JPanel(new MigLayout("", "[grow]"));
      JButton bcsButton = new JButton(new AbstractAction(BridgePhone.BPCS() + ":")
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          BridgePhonePreferences.readBPPath();
          updateBCSTextField();
        }
      });
      innerPanel.add(bcsButton, "split 2");
      bpTextField = new JTextField();
      bpTextField.setEditable(false);
      updateBCSTextField();
      innerPanel.add(bpTextField, "growx, pushx");
      panel.add(innerPanel);
    }
    tabPanel.add(panel, "grow");
    return tabPanel;
  }

  private void updateBCSTextField()
  {
    File bpFile = BridgePhonePreferences.getBPPath();
    // With no path stored the field is cleared rather than showing stale text.
    bpTextField.setText(bpFile != null ? bpFile.getAbsolutePath() : "");
  }

  private void einstellungenSpeichern()
  {
    BridgePhonePreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
    // An unchecked box is saved as 0 days, the same value that makes the next dialog start with
    // the box unchecked.
    BridgePhonePreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
  }
}
