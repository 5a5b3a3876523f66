/*
 * Lets the user edit a VerteilungenStyle for printed deals. init creates the checkboxes, radio
 * buttons, spinner and language combo from the style. createPanel lays them out with labels in
 * column 0 for the last three rows and hides the preview, adaptButtonPanel drops one button, and
 * adapt writes the choices back. The double dummy options depend on
 * DoubleDummySolver.isSupported(). The language combo lists the current program language first,
 * and adapt treats that entry as no explicit locale.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Language;
import de.pelmetra.i18n.Layout;
import de.pelmetra.locale.Sprache;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog zum Auswaehlen der Druckeinstellungen der Verteilungen
 */
public class VerteilungenStyleSelectionDialog extends LayoutStyleSelectionDialog<VerteilungenStyle, Void> {
	private JCheckBox colorModeCheckBox;
	private JCheckBox doubleDummyCheckBox;
	private JCheckBox parKontraktCheckBox;
	private JCheckBox hcpCheckBox;
	private JCheckBox titelzeileCheckBox;
	private JRadioButton ddKontrakt;
	private JRadioButton ddTotalTricks;
	private PageMarginSelectionPanel marginPanel;
	private IntSpinner verteilungenProZeile;
	private JComboBox<String> languageComboBox;

	/**
	 * @param initialValue Objekt auf welches sich die Aenderungen beziehen und aus
	 *                     welches die Initialwerte uebernommen werden.
	 */
	public VerteilungenStyleSelectionDialog(VerteilungenStyle initialValue) {
		super(initialValue, null);
	}

	/**
	 * Setzt die Werte aus den initialisierten Komponenten in style
	 *
	 * @param style Zu aenderndes Stylesheet
	 */
	@Override
	protected void adapt(VerteilungenStyle style) {
		style.colorMode = colorModeCheckBox.isSelected();
		style.doubleDummy = doubleDummyCheckBox.isSelected();
		// This is read even when double dummy is unsupported, because the radio buttons are only
		// disabled and keep their initial selection.
		style.doubleDummyTotalTricks = ddTotalTricks.isSelected();
		style.parKontrakt = parKontraktCheckBox.isSelected();
		style.hcp = hcpCheckBox.isSelected();
		style.titelzeile = titelzeileCheckBox.isSelected();
		style.margin = marginPanel.getMargin();
		style.verteilungenProZeile = verteilungenProZeile.value();
		// Index 0 is the current language and -1 means nothing is selected; both store null. Any
		// other name is matched against Sprache.toString() and mapped to that language's default
		// locale, falling back to English if no name matches. Because the current language sits at
		// index 0, a saved locale for that same language is written back as null.
		if (languageComboBox.getSelectedIndex() < 1) {
			style.locale = null;
		} else {
			String selectedLanguage = (String) languageComboBox.getSelectedItem();
			style.locale = Arrays.stream(Sprache.values())
					.filter(sprache -> sprache.toString().equals(selectedLanguage))
					.findFirst().map(Sprache::getDefaultLocale)
					.orElse(Locale.ENGLISH);
		}
	}

	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		// Titelzeile
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(titelzeileCheckBox, c);

		// Farbmodus
		c.gridy++;
		panel.add(colorModeCheckBox, c);

		// Double Dummy
		c.gridy++;
		panel.add(doubleDummyCheckBox, c);

		// DD Mode (Kontrakt/Tricks)
		c.gridy++;
		JPanel ddModePanel = new JPanel(new FlowLayout());
		ddModePanel.add(ddKontrakt);
		ddModePanel.add(ddTotalTricks);
		panel.add(ddModePanel, c);

		// Par Kontrakt
		c.gridy++;
		panel.add(parKontraktCheckBox, c);

		// HCP
		c.gridy++;
		panel.add(hcpCheckBox, c);

		// Language
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Language.LANGUAGE() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(languageComboBox, c);

		// Verteilungen Pro Zeile
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.DEALS_PER_ROW() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		JPanel vertProZeilePanel = new JPanel(new FlowLayout());
		vertProZeilePanel.add(verteilungenProZeile);
		panel.add(vertProZeilePanel, c);

		// Label und sonstiges Panel fuer Seitenraender
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(marginPanel, c);

		// Keine Vorschau fuer Verteilungen
		hidePreview();

		return panel;
	}

	@Override
	protected void init(VerteilungenStyle style, Void params) {
		setTitle(Layout.DEAL_SETTINGS());
		// Verteilungseinstellungen (Daten initialisieren)
		colorModeCheckBox = new JCheckBox(Layout.SYMBOLS_AND_VULNERABILITY_COLOURED());
		colorModeCheckBox.setSelected(style.colorMode);
		// Without solver support, the double dummy and par checkboxes are forced off and disabled
		// whatever the style says. The radio buttons are disabled but keep the style's choice.
		final boolean isSupported = DoubleDummySolver.isSupported();
		doubleDummyCheckBox = new JCheckBox(Layout.DOUBLE_DUMMY_TABLE());
		doubleDummyCheckBox.setSelected(style.doubleDummy && isSupported);
		doubleDummyCheckBox.setEnabled(isSupported);
		// The ButtonGroup makes the two choices exclusive. Contracts is selected when
		// doubleDummyTotalTricks is false, and tricks when it is true.
		ddKontrakt = new JRadioButton(BridgeTerms.CONTRACTS(), !style.doubleDummyTotalTricks);
		ddTotalTricks = new JRadioButton(BridgeTerms.TRICKS(), style.doubleDummyTotalTricks);
		ButtonGroup ddModes = new ButtonGroup();
		ddModes.add(ddKontrakt);
		ddModes.add(ddTotalTricks);
		ddKontrakt.setEnabled(isSupported);
		ddTotalTricks.setEnabled(isSupported);
		parKontraktCheckBox = new JCheckBox(Layout.SHOW_OPTIMAL_CONTRACTS());
		parKontraktCheckBox.setSelected(style.parKontrakt && isSupported);
		parKontraktCheckBox.setEnabled(isSupported);

		hcpCheckBox = new JCheckBox(Layout.SHOW_HCP());
		hcpCheckBox.setSelected(style.hcp);
		titelzeileCheckBox = new JCheckBox(Layout.TITLE());
		titelzeileCheckBox.setSelected(style.titelzeile);
		marginPanel = new PageMarginSelectionPanel(style.margin);
		// Deals per row starts at style.verteilungenProZeile, with bounds 1 and 9 passed to
		// IntSpinner.
		verteilungenProZeile = new IntSpinner(style.verteilungenProZeile, 1, 9);

		Sprache lang = Sprache.forLocale();
		// Puts the current language first and every other Sprache after it, so adapt can read
		// index 0 as the default choice.
		String[] languages = Stream.concat(Stream.of(lang), Arrays.stream(Sprache.values()).filter(s -> s != lang))
				.map(Sprache::toString).toArray(i -> new String[i]);
		languageComboBox = new JComboBox<String>(languages);
		// Index 0 is preselected, then replaced by the saved locale's language if there is one;
		// setSelectedItem matches by string.
		languageComboBox.setSelectedIndex(0);
		if (style.locale != null) {
			languageComboBox.setSelectedItem(Sprache.forLocale(style.locale).toString());
		}
	}

	@Override
	protected void adaptButtonPanel(ButtonPanel buttonPanel) {
		Component c=buttonPanel.getComponent(2);
		assert c instanceof JButton && (Layout.AVAILABLE_FONTS() + "...").equals(((JButton) c).getText());
		if (c instanceof JButton)
			buttonPanel.remove(c);
	}
}
