/*
 * Lets the user edit a StartlisteStyle for start lists through a Swing form. init builds every
 * control from the style's current values and the Param flags. createPanel places those
 * already-built controls into a GridBagLayout and registers the font panels with sample texts.
 * adapt copies the control states back into the style, so createPanel and adapt both depend on
 * init having run first. Controls that exist only for some tournaments (pair presentation, team
 * names, landscape) stay null otherwise, and each later use checks for null, so the style keeps
 * its old value for them.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.generation.style.StartlisteStyle.PaarDarstellung;
import de.pelmetra.generation.style.StartlisteStyle.Sortierung;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StartlisteStyleSelectionDialog
		extends LayoutStyleSelectionDialog<StartlisteStyle, StartlisteStyleSelectionDialog.Param> {
	/**
	 * mitLandscape decides whether a landscape checkbox is created. art decides between the pair
	 * presentation combo (PAAR) and the team names checkbox (TEAM); any other value gets neither.
	 */
	public static record Param(boolean mitLandscape, Turnierart art) {
	};

	private FontSelectionPanel fontPanel;
	private FontSelectionPanel turnierFontPanel;
	private FontSelectionPanel paarFontPanel;
	private FontSelectionPanel ueberschriftFontPanel;
	private FontSelectionPanel spaltenUeberschriftFontPanel;
	private FontSelectionPanel durchgangUeberschriftFontPanel;

	private PageMarginSelectionPanel marginPanel;
	private IntSpinner abstand;
	private JComboBox<Sortierung> sortierung;
	private JComboBox<PaarDarstellung> paarDarstellung;
	/**
	 * Unlike the other labels, this one is kept as a field so updatePaarVisibility can hide it
	 * together with its combo box.
	 */
	private JLabel paarDarstellungLabel;
	private JCheckBox stretchCheckBox;
	private JCheckBox landscapeCheckBox;
	private JCheckBox fehlpaareCheckBox;
	private JCheckBox teamnamenCheckBox;
	private JCheckBox abteilungsbezeichnerCheckBox;

	public StartlisteStyleSelectionDialog(StartlisteStyle style, Param param) {
		super(style, param);
	}

	/**
	 * Shows the pair presentation label and combo only while the chosen order is NAME.
	 * Revalidating and repainting the parent lets the grid reclaim or restore the row's space. The
	 * parent is null until createPanel has added the combo, so that step is skipped then. This
	 * runs only when art is PAAR, because only that branch of init attaches it, so both components
	 * exist.
	 */
	private void updatePaarVisibility() {
		boolean visible = sortierung.getSelectedItem() == Sortierung.NAME;
		paarDarstellung.setVisible(visible);
		paarDarstellungLabel.setVisible(visible);
		if (paarDarstellung.getParent() != null) {
			paarDarstellung.getParent().revalidate();
			paarDarstellung.getParent().repaint();
		}
	}

	@Override
	protected void adapt(StartlisteStyle style) {
		style.fontInfo = fontPanel.getFontInfo();
		style.turnierFontInfo = turnierFontPanel.getFontInfo();
		style.paarFontInfo = paarFontPanel.getFontInfo();
		style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
		style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
		style.durchgangUeberschriftFontInfo = durchgangUeberschriftFontPanel.getFontInfo();
		style.margin = marginPanel.getMargin();
		style.abstand = abstand.value();
		style.sortierung = (Sortierung) sortierung.getSelectedItem();
		if (paarDarstellung != null) {
			style.paarDarstellung = (PaarDarstellung) paarDarstellung.getSelectedItem();
		}
		style.stretch = stretchCheckBox.isSelected();
		style.fehlpaare = fehlpaareCheckBox.isSelected();
		if (teamnamenCheckBox != null) {
			style.teamnamen = teamnamenCheckBox.isSelected();
		}
		if (landscapeCheckBox != null) {
			style.landscape = landscapeCheckBox.isSelected();
		}
		style.abteilungsbezeichner = abteilungsbezeichnerCheckBox.isSelected();
	}

	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		// Label und Schriftart Basis
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.BASE() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(fontPanel, c);

		// Label und Schriftart Tunier
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(turnierFontPanel, c);

		// Label und Schriftart Ueberschrift
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.TITLE() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(ueberschriftFontPanel, c);

		// Label und Schriftart Spaltenueberschrift
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.COLUMN_HEADERS() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(spaltenUeberschriftFontPanel, c);

		// Label und Schriftart Durchgangueberschrift
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.SESSION_TITLES() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(durchgangUeberschriftFontPanel, c);

		// Label und Schriftart Paarnamen
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Players.PLAYER_NAMES() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(paarFontPanel, c);

		// Checkbox Fehlpaare
		c.gridy++;
		panel.add(fehlpaareCheckBox, c);

		// Checkbox Abteilungsbezeichner
		c.gridy++;
		panel.add(abteilungsbezeichnerCheckBox, c);

		if (teamnamenCheckBox != null) {
			// Checkbox Teamnamen
			c.gridy++;
			panel.add(teamnamenCheckBox, c);
		}

		// Label und Combobox Sortierung Startliste
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.ORDER() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(sortierung, c);

		if (paarDarstellung != null) {
			// Label und Combobox Paardarstellung
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			panel.add(paarDarstellungLabel, c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			panel.add(paarDarstellung, c);
		}

		// Label und weiteres Panel fuer Seitenraender und Abstand
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		// Margins and spacing share one row. A FlowLayout panel holds the margin panel beside a
		// small nested grid for the line spacing.
		JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		marginAbstandPanel.add(marginPanel);

		JPanel abstandPanel = new JPanel(new GridBagLayout());
		GridBagConstraints absc = new GridBagConstraints();
		absc.insets = new Insets(2, 2, 2, 2);
		absc.gridy = 0;
		absc.gridx = 0;
		absc.anchor = GridBagConstraints.EAST;
		abstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"), absc);
		absc.gridx++;
		absc.anchor = GridBagConstraints.WEST;
		abstandPanel.add(abstand, absc);
		absc.gridx = 0;
		absc.gridy++;
		// Spanning both columns places the stretch and landscape checkboxes below the spacing
		// label and spinner instead of in a single column.
		absc.gridwidth = 2;
		abstandPanel.add(stretchCheckBox, absc);
		if (landscapeCheckBox != null) {
			absc.gridy++;
			abstandPanel.add(landscapeCheckBox, absc);
		}
		marginAbstandPanel.add(abstandPanel);
		panel.add(marginAbstandPanel, c);

		// Each font panel is registered with a sample string assembled from localized terms; for
		// example, the title sample names session 1 and the spades denomination.
		register(fontPanel, "A 11 " + BridgeTerms.EAST_ABBREVIATION() + "-" + BridgeTerms.WEST_ABBREVIATION());
		register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
		register(paarFontPanel, Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
		register(ueberschriftFontPanel, Movements.START_POSITIONS() + " " + Movements.SESSION_X(1) + " - "
				+ Event.FLIGHT() + " " + Denomination.SPADES.getName());
		register(spaltenUeberschriftFontPanel, Terms.NR() + "  " + BridgeTerms.PAIR() + "  " + BridgeTerms.START_TABLE());
		register(durchgangUeberschriftFontPanel, Movements.SESSION_ABBREVIATION_X(1));

		return panel;
	}

	@Override
	protected void init(StartlisteStyle style, Param param) {
		// Controls are created here rather than in createPanel, so their initial state comes
		// straight from the style fields.
		setTitle(Layout.START_LIST_SETTINGS());
		// Startlisten-Einstellungen (Daten initialisieren)
		fontPanel = new FontSelectionPanel(style.fontInfo);
		turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
		paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
		ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
		spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
		durchgangUeberschriftFontPanel = new FontSelectionPanel(style.durchgangUeberschriftFontInfo);
		fehlpaareCheckBox = new JCheckBox(Layout.SHOW_SITOUT_PAIRS());
		fehlpaareCheckBox.setSelected(style.fehlpaare);
		marginPanel = new PageMarginSelectionPanel(style.margin);
		// The line spacing spinner starts at style.abstand, with bounds 0 and 99 passed to
		// IntSpinner.
		abstand = new IntSpinner(style.abstand, 0, 99);
		stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
		stretchCheckBox.setSelected(style.stretch);
		sortierung = new JComboBox<>(Sortierung.values());
		sortierung.setSelectedItem(style.sortierung);
		// Only pair tournaments get the presentation choice. The listener re-evaluates visibility
		// on every change of order.
		if (param.art == Turnierart.PAAR) {
			paarDarstellungLabel = new JLabel(Terms.PRESENTATION() + ":");
			paarDarstellung = new JComboBox<>(PaarDarstellung.values());
			paarDarstellung.setSelectedItem(style.paarDarstellung);
			// Listener for showing/hiding paarDarstellung based on sortierung selection
			sortierung.addActionListener(e -> updatePaarVisibility());
			// Set initial visibility after UI is ready
			SwingUtilities.invokeLater(this::updatePaarVisibility);
		}
		if (param.mitLandscape) {
			landscapeCheckBox = new JCheckBox(Layout.LANDSCAPE());
			landscapeCheckBox.setSelected(style.landscape);
		}
		// Team tournaments get the team names checkbox. For other kinds adapt leaves
		// style.teamnamen untouched.
		if (param.art == Turnierart.TEAM) {
			teamnamenCheckBox = new JCheckBox(Layout.SHOW_TEAM_NAMES());
			teamnamenCheckBox.setSelected(style.teamnamen);
		}
		abteilungsbezeichnerCheckBox = new JCheckBox(Layout.ALWAYS_SHOW_SECTION_NAMES());
		abteilungsbezeichnerCheckBox.setSelected(style.abteilungsbezeichner);
	}

}
