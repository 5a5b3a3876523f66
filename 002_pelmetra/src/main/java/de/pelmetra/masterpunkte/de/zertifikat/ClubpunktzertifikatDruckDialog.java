/*
 * Shows a dialog for choosing which players get club-point certificates, filling in club, date and
 * signature text, picking a signature font, a watermark intensity and a paper format, and then
 * printing. Each constructor first builds a player panel that fills checkBoxes with one checkbox
 * per certificate value. It then calls init, which lays out the remaining controls, prefills them
 * from preferences and shows the dialog. On print, drucken reads the checkBoxes and radioButtons
 * maps filled during construction. It writes the text fields into the selected values, stores the
 * preferences and passes the values to a form chosen by the selected format.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.FontSelectionDialog;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Basic;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValue;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktzertifikatValueFactory;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.xml.ClubpunktzertifikatFormatXMLFactory;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class ClubpunktzertifikatDruckDialog extends CenteredDialog {

	/**
	 * Insertion order is kept, so drucken collects the selected values in the same order the
	 * player panel added their checkboxes.
	 */
	private final Map<JCheckBox, ClubpunktzertifikatValue> checkBoxes = new LinkedHashMap<>();

	/**
	 * The blank-paper button is stored with a null format; drucken reads null as "print on blank
	 * paper".
	 */
	private final Map<JRadioButton, Clubpunktzertifikat.Format> radioButtons = new LinkedHashMap<>();

	private JTextField vereinField;
	private JTextField datumField;
	private JTextField unterschriftField;
	private JRadioButton blanko;
	private FontSelectionPanel unterschriftFontSelectionPanel;
	private JSlider watermarkColorSlider;

	private final JLabel previewLabel = new JLabel();

	/**
	 * Set only by the settlement constructor. When non-null it prefills the club field, and
	 * drucken then leaves the stored club preference unchanged.
	 */
	private String initVerein;

	/**
	 * Einzeln drucken zu einem Turnier
	 * @param turnier
	 */
	public ClubpunktzertifikatDruckDialog(Turnier turnier) {
		// The tournament path never sets initVerein, so the club field is prefilled from the
		// preferences.
		JPanel spielerPanel = buildSpielerPanel(turnier);
		init(turnier.toString(), turnier.getDatum(), spielerPanel);
	}

	/**
	 * Einzeln drucken für eine Abrechnung
	 * @param abrechnung
	 */
	public ClubpunktzertifikatDruckDialog(ClubpunktAbrechnung abrechnung) {
		// Must be assigned before init, because init reads initVerein to decide where the club
		// text comes from.
		initVerein = abrechnung.getClub();
		JPanel spielerPanel = buildSpielerPanel(abrechnung);
		// A null panel means the settlement has no certificate entries; init is skipped, so the
		// dialog is never laid out or shown.
		if (spielerPanel == null) {
			PelmeTra.showInfo(Masterpoints.GUEST_COLLECTORS() + ":" + " " + Masterpoints.NO_POINTS_IN_SUMMATION());
		} else {
			// A closed settlement prints its settlement date; an open one prints the current date.
			init(abrechnung.toString(), abrechnung.isAbgeschlossen() ? abrechnung.getAbrechnungsdatum() : new Date(), spielerPanel);
		}
	}

	private void init(String headerText, Date datum, JPanel spielerPanel) {
		setTitle(Locale_DE.SELECTION_CP_CERTIFICATES_TO_PRINT());
		setLayout(new BorderLayout());

		JLabel label = new JLabel(headerText, SwingConstants.CENTER);
		Font boldFont = label.getFont().deriveFont(Font.BOLD);
		label.setFont(boldFont);
		add(label, BorderLayout.NORTH);

		// Caps the panel at its preferred size so the split pane's scroll area cannot stretch it.
		spielerPanel.setMaximumSize(spielerPanel.getPreferredSize());

		vereinField = new JTextField(30);
		datumField = new JTextField(18);
		unterschriftField = new JTextField(24);
		// GridBagLayout falls back to minimum sizes when space is short; pinning them to the
		// preferred sizes keeps the fields from collapsing to zero width.
		vereinField.setMinimumSize(vereinField.getPreferredSize());
		datumField.setMinimumSize(datumField.getPreferredSize());
		unterschriftField.setMinimumSize(unterschriftField.getPreferredSize());
		// Every edit to the signature text refreshes the preview in the chosen font.
		unterschriftField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updatePreviewLabel();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				updatePreviewLabel();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				updatePreviewLabel();
			}
		});

		JPanel rightLayoutPanel = new JPanel();
		rightLayoutPanel.setLayout(new BoxLayout(rightLayoutPanel, BoxLayout.Y_AXIS));

		// 1. Block: verein, datum, unterschrift
		JPanel layoutPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		// Labels sit in column 0 without stretching, while each text field in column 1 gets
		// weightx 1.0 and takes all extra width.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 2, 2, 2);
		layoutPanel.add(new JLabel(Event.CLUB()), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		layoutPanel.add(vereinField, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		layoutPanel.add(new JLabel(Basic.DATE()), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		layoutPanel.add(datumField, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		layoutPanel.add(new JLabel(Terms.SIGNATURE()), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		layoutPanel.add(unterschriftField, c);

		layoutPanel.setMinimumSize(layoutPanel.getPreferredSize());
		layoutPanel.setMaximumSize(layoutPanel.getPreferredSize());

		rightLayoutPanel.add(layoutPanel);

		// 2. Block: Unterschrift-Anzeige und Wahl der Schriftart
		JPanel stylePanel = new JPanel(new BorderLayout());
		previewLabel.setBackground(new Color(255, 255, 215));
		previewLabel.setBorder(BorderFactory.createTitledBorder(Terms.SIGNATURE()));
		previewLabel.setPreferredSize(new Dimension(300, 120));
		previewLabel.setOpaque(true);
		previewLabel.setAlignmentX(0.5f);
		previewLabel.setAlignmentY(0.5f);
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		stylePanel.add(previewLabel, BorderLayout.NORTH);
		FontInfo unterschriftFontInfo = Clubpunktzertifikat.getUnterschriftFontInfo();
		unterschriftFontSelectionPanel = new FontSelectionPanel(unterschriftFontInfo);
		stylePanel.add(unterschriftFontSelectionPanel, BorderLayout.CENTER);
		// Reacts only to SELECTED, so deselecting the old font does not cause a second refresh.
		unterschriftFontSelectionPanel.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updatePreviewLabel();
				}
			}
		});
		// The slider is inverted against the stored red component: red 235 gives slider 20, and
		// moving it to 40 stores 215. The range 0 to 100 covers red values 255 down to 155.
		watermarkColorSlider = new JSlider(0, 100, 255 - ClubpunktPreferences.getWatermarkColor().getRed());
		watermarkColorSlider.setMajorTickSpacing(20);
		watermarkColorSlider.setMinorTickSpacing(5);
		watermarkColorSlider.setPaintTicks(true);
		watermarkColorSlider.setPaintLabels(true);

		JPanel watermarkPanel = new JPanel();
		watermarkPanel.setLayout(new BoxLayout(watermarkPanel, BoxLayout.Y_AXIS));		
		watermarkPanel.add(watermarkColorSlider);
		watermarkPanel.setBorder(BorderFactory.createTitledBorder(Locale_DE.WATERMARK_INTENSITY()));

		stylePanel.add(watermarkPanel, BorderLayout.SOUTH);
		watermarkColorSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Each slider move is written to the preferences at once, even if the dialog is
				// later cancelled.
				ClubpunktPreferences.setWatermarkColorValue(255 - watermarkColorSlider.getValue());
			}
		});
		stylePanel.setMinimumSize(stylePanel.getPreferredSize());
		stylePanel.setMaximumSize(stylePanel.getPreferredSize());

		String prefFormat = ClubpunktPreferences.getFormat();

		// 3. Block: Format
		JPanel formatPanel = new JPanel(new GridBagLayout());
		// Reuses the constraints from block 1: gridy, gridx, fill and anchor are reset, but
		// weightx 1.0 and the 2-pixel insets carry over.
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		ButtonGroup bg = new ButtonGroup();
		blanko = new JRadioButton(Locale_DE.BLANCO_PAPER());
		// The watermark slider is enabled exactly while the blank-paper option is selected.
		ItemListener itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				watermarkColorSlider.setEnabled(blanko.isSelected());
			}
		};
		blanko.addItemListener(itemListener);

		bg.add(blanko);
		// Blank paper is the default. A later format whose name matches the stored preference
		// takes over the selection inside the button group; if no name matches, blank stays
		// selected.
		blanko.setSelected(true);
		radioButtons.put(blanko, null);
		formatPanel.add(blanko, c);
		c.gridy++;

		for (Clubpunktzertifikat.Format format : ClubpunktzertifikatFormatXMLFactory.getFormate()) {
			JRadioButton rb = new JRadioButton(format.name);
			bg.add(rb);
			if (format.name.equals(prefFormat)) {
				rb.setSelected(true);
			}
			radioButtons.put(rb, format);
			formatPanel.add(rb, c);
			c.gridy++;
		}
		formatPanel.setMaximumSize(formatPanel.getPreferredSize());

		// The right side gets stylePanel, then formatPanel, with glue around them so spare height
		// is shared above, between and below.
		Dimension screenSize = Utilities.getScreenSize();

		rightLayoutPanel.add(Box.createVerticalGlue());
		rightLayoutPanel.add(stylePanel);
		rightLayoutPanel.add(Box.createVerticalGlue());
		rightLayoutPanel.add(formatPanel);
		rightLayoutPanel.add(Box.createVerticalGlue());
		Dimension layoutVBoxPrefSize = rightLayoutPanel.getPreferredSize();

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Resize weight 1.0 gives all extra width to the player list on the left.
		splitPane.setResizeWeight(1.0);

		// Example: screen width 1920 with a right-panel preferred width of 500 gives max(960,
		// 1420) − 25 = 1395. A preferred height of 600 on a 1080 screen gives min(930, 900) = 900.
		int width = Math.max(screenSize.width / 2, screenSize.width - layoutVBoxPrefSize.width) - 25;
		int height = Math.min(screenSize.height - 150, 3 * layoutVBoxPrefSize.height / 2);
		JScrollPane scrollLeft = Utilities.createScrollPane(spielerPanel, width, height, -1, -1, 20);
		splitPane.setLeftComponent(scrollLeft);

		// The right side is capped at half the screen minus 25, e.g. 935 on a 1920-wide screen; it
		// reuses the left side's height.
		width = screenSize.width / 2 - 25;
		JScrollPane scrollRight = Utilities.createScrollPane(rightLayoutPanel, width, height, -1, -1, 20);
		splitPane.setRightComponent(scrollRight);

		add(splitPane, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton druckButton = new JButton(new AbstractAction(Basic.PRINT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				drucken();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Clears every certificate checkbox, including those preselected by the panel builders.
		JButton leerenButton = new JButton(new AbstractAction(Actions.RESET_SELECTION()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox cb : checkBoxes.keySet()) {
					cb.setSelected(false);
				}
			}
		});
		JButton alleWaehlenButton = new JButton(new AbstractAction(Actions.SELECT_ALL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox cb : checkBoxes.keySet()) {
					cb.setSelected(true);
				}
			}
		});
		JButton verfuegbareFontsButton = new JButton(new AbstractAction(Layout.AVAILABLE_FONTS() + "...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows a wait cursor while the font dialog is built. reInit then lets the
				// selection panel pick up the current font list.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				new FontSelectionDialog();
				unterschriftFontSelectionPanel.reInit();
				setCursor(Cursor.getDefaultCursor());
			}
		});
		buttonPanel.add(druckButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(leerenButton);
		buttonPanel.add(alleWaehlenButton);
		buttonPanel.add(verfuegbareFontsButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// The date becomes free text (abbreviated weekday, then day.month.year) and is printed as
		// the user leaves it.
		datumField.setText(new SimpleDateFormat("EE, dd.MM.yyyy").format(datum));
		if (initVerein != null) {
			vereinField.setText(initVerein);
		} else {
			vereinField.setText(ClubpunktPreferences.getVerein());
		}
		// Setting the text fires the document listener, so the preview first gets content here;
		// the font panel it reads was already created above.
		unterschriftField.setText(ClubpunktPreferences.getUnterschrift());
		// Selecting all text lets typing replace a prefilled value directly.
		datumField.selectAll();
		vereinField.selectAll();
		unterschriftField.selectAll();

		setMinimumSize(getMinimumSize());
		setMaximumSize(getMaximumSize());

		setAutoResizing(true);
		showCentered(vereinField);
	}

	private JPanel buildSpielerPanel(Turnier turnier) {
		ClubpunktAbrechnung abrechnung;
		try {
			// Any failure here just leaves no settlement, and every point collector is then
			// preselected.
			abrechnung = ClubpunktAbrechnung.getAktuelleAbrechnung();
		} catch (Exception e) {
			//Die aktuelle Abrechnung wird nur benötigt um zu unterscheiden ob ein Punktesammler Haupt- oder Gastsammler der Abrechnung ist
			abrechnung = null;
		}

		JPanel spielerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		List<? extends Gruppe> gruppen = turnier.getGruppen();
		JLabel label = new JLabel();
		Font boldFont = label.getFont().deriveFont(Font.BOLD);
		for (Gruppe g : gruppen) {
			c.gridx = 0;
			// A missing masterpoint tournament or group yields factor 0, which this loop treats as
			// a group without points.
			float cpFaktor = g.getTurnier().getMPTurnier().flatMap(mpTurnier -> mpTurnier.getMPGruppe(g)).map(mp -> ((CPGruppe) mp).getCpFaktor()).orElse(0f);
			if (cpFaktor == 0f) {
				// With a single group, the header uses the tournament-wide text instead of naming
				// the flight.
				label = new JLabel(gruppen.size() > 1 ? Event.FLIGHT() + " " + g + ":" + " " + Masterpoints.WITHOUT_POINTS() : Masterpoints.TOURNAMENT_WITHOUT_POINTS());
				label.setFont(boldFont);
				c.insets = new Insets(10, 5, 5, 5);
				c.gridwidth = 2;
				spielerPanel.add(label, c);
				c.gridwidth = 1;
				c.gridy++;
				continue;
			}
			if (!g.isCompleted()) {
				label = new JLabel(gruppen.size() > 1 ? Event.FLIGHT() + " " + g + ":" + " " + Result.NO_FINAL_RESULT() : Result.NO_FINAL_RESULT());
				label.setFont(boldFont);
				c.insets = new Insets(10, 5, 5, 5);
				c.gridwidth = 2;
				spielerPanel.add(label, c);
				c.gridwidth = 1;
				c.gridy++;
				continue;
			}

			if  (gruppen.size() > 1) {
				label = new JLabel(Event.FLIGHT() + " " + g);
				label.setFont(boldFont);
				c.insets = new Insets(10, 5, 5, 5);
				c.gridwidth = 2;
				spielerPanel.add(label, c);
				c.gridwidth = 1;
				c.gridy++;
			}
			c.insets = new Insets(2, 5, 2, 5);
			Spieler spieler = null;
			List<Pair<Spieler, ClubpunktzertifikatValue>> cpInfos = new ClubpunktzertifikatValueFactory().create(g);
			// Steps back one row because the first player always takes the else branch below,
			// which steps forward again; the first rank row thus lands on the current row.
			c.gridy--;
			for (Pair<Spieler, ClubpunktzertifikatValue> cpInfo : cpInfos) {
				Spieler s = cpInfo.first();
				JCheckBox cb = new JCheckBox(s.toString());
				// A player is preselected only if they are a point collector and, when a current
				// settlement exists, are neither its main nor its guest collector.
				boolean cpEinzelSammler = s.isPunktesammler() && (abrechnung == null || 
						!(Spieler.containsIdentischenSpieler(abrechnung.getHauptsammler(), s) ||
						Spieler.containsIdentischenSpieler(abrechnung.getGastsammler(), s)));
				cb.setSelected(cpEinzelSammler);
				checkBoxes.put(cb, cpInfo.second());
				// A partner of the previous player shares that player's rank and row. Trace for a
				// team of four: rank at column 0, players at 1 and 2, the third wraps to a new row
				// at column 1, and the fourth goes to column 2.
				if (spieler != null && isPartnerschaft(g, spieler, cpInfo.first())) {
					// vorher und nachher gleicher Rang, daher muss nicht neu geschrieben werden
					if (c.gridx > 2) {
						c.gridy++;
						c.gridx = 1;
					}
				} else {
					c.gridy++;
					c.gridx = 0;
					spielerPanel.add(new JLabel(Result.RANK() + " " + cpInfo.second().rang), c);
					c.gridx++;
				}
				spielerPanel.add(cb, c);
				c.gridx++;
				spieler = cpInfo.first();
			}
			// Each group ends on a fresh row at column 0 for the next group's header.
			c.gridy++;
			c.gridx = 0;
		}
		return spielerPanel;
	}

	private JPanel buildSpielerPanel(ClubpunktAbrechnung abrechnung) {
		JPanel spielerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		// Each certificate in a settlement is preselected and placed two per row with no rank
		// column; an empty result returns null for the constructor to report.
		List<Pair<Spieler, ClubpunktzertifikatValue>> cpInfos = new ClubpunktzertifikatValueFactory().create(abrechnung);
		if (cpInfos.isEmpty()) {
			return null;
		} else {
			for (Pair<Spieler, ClubpunktzertifikatValue> cpInfo : cpInfos) {
				JCheckBox cb = new JCheckBox(cpInfo.first().toString());
				cb.setSelected(true);
				checkBoxes.put(cb, cpInfo.second());
				// Wraps after two columns: columns 0 and 1 are filled, then column 2 triggers a
				// new row.
				if (c.gridx > 1) {
					c.gridy++;
					c.gridx = 0;
				}
				spielerPanel.add(cb, c);
				c.gridx++;
			}
			c.gridy++;
			c.gridx = 0;
			return spielerPanel;
		}
	}

	private void updatePreviewLabel() {
		// An empty or blank signature previews the word for "signature" instead, so the preview
		// never shows empty text.
		String unterschrift = unterschriftField.getText().trim();
		if (unterschrift.isEmpty()) {
			unterschrift = Terms.SIGNATURE();
		}
		previewLabel.setText(unterschrift);

		Font font = unterschriftFontSelectionPanel.getFontInfo().getFont();
		// Doubles the font in both directions with an affine scale rather than changing the point
		// size.
		previewLabel.setFont(font.deriveFont(AffineTransform.getScaleInstance(2, 2)));
	}

	/**
	 * Decides from the first pair or team containing s1 only, and returns false when no such unit
	 * exists or the group is neither a pair nor a team group.
	 */
	private boolean isPartnerschaft(Gruppe g, Spieler s1, Spieler s2) {
		if (g instanceof PaarturnierGruppe) {
			for (Paar paar : g.getPaare()) {
				if (s1.equals(paar.getSpieler1())) {
					return s2.equals(paar.getSpieler2());
				}
				if (s1.equals(paar.getSpieler2())) {
					return s2.equals(paar.getSpieler1());
				}
			}
		} else if (g instanceof TeamturnierGruppe) {
			for (Team team : ((TeamturnierGruppe) g).getTeams()) {
				List<Spieler> spieler = team.getSpieler();
				if (spieler.contains(s1)) {
					return spieler.contains(s2);
				}
			}
		} 
		return false;
	}

	private void drucken() {
		String verein = vereinField.getText().trim();
		String datum = datumField.getText().trim();
		String unterschrift = unterschriftField.getText().trim();

		// The blank-paper entry maps to null, so a selected blank button also leaves format null.
		Clubpunktzertifikat.Format format = null;
		for (Map.Entry<JRadioButton, Clubpunktzertifikat.Format> entry : radioButtons.entrySet()) {
			if (entry.getKey().isSelected()) {
				format = entry.getValue();
				break;
			}
		}
		// A club that came from a settlement is not saved as the default club.
		if (initVerein == null)
			ClubpunktPreferences.setVerein(verein);
		ClubpunktPreferences.setUnterschrift(unterschrift);
		// Blank paper is stored as an empty format name, which matches no format when the dialog
		// is next opened.
		ClubpunktPreferences.setFormat(format != null ? format.name : "");

		Clubpunktzertifikat.setUnterschriftFontInfo(unterschriftFontSelectionPanel.getFontInfo());

		List<ClubpunktzertifikatValue> values = new ArrayList<>();
		for (Map.Entry<JCheckBox, ClubpunktzertifikatValue> entry : checkBoxes.entrySet()) {
			if (entry.getKey().isSelected()) {
				ClubpunktzertifikatValue value = entry.getValue();
				// The shared value objects in checkBoxes are changed in place, so a repeated print
				// uses the latest field contents.
				value.verein = verein;
				value.datum = datum;
				value.unterschrift = unterschrift;
				values.add(value);
			}
		}
		if (!values.isEmpty()) {
			ClubpunktzertifikatFormular cpf;
			if (format != null) {
				cpf = new ClubpunktzertifikatFormular(format, values);
			} else {
				cpf = new BlankoclubpunktzertifikatFormular(values);
			}
			// The dialog closes only when print reports true; otherwise it stays open with all
			// choices kept.
			if (cpf.print()) {
				dispose();
			}
		} else {
			// With nothing selected, the user gets a notice and the dialog stays open.
			PelmeTra.showInfo(Locale_DE.NO_CERTIFICATES_SELECTED(), Locale_DE.PRINT_CP());
		}
	}
}
