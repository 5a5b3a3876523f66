/*
 * Settings dialog for LaufkarteStyle. init builds one editor per style field from the current
 * values, createPanel lays them out in a two-column grid, and adapt writes the edited values back
 * into a style. The constructor passes the style to edit and null as the Void parameter.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Sample;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LaufkarteStyleSelectionDialog extends LayoutStyleSelectionDialog<LaufkarteStyle, Void> {

    private FontSelectionPanel fontPanel;
    private FontSelectionPanel ueberschriftFontPanel;
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner kartenProZeile;
    private JCheckBox gruppeDrucken;

    public LaufkarteStyleSelectionDialog(LaufkarteStyle style) {
        super(style, null);
    }

    @Override
    protected void init(LaufkarteStyle style, Void param) {
        setTitle(GuideCard.GUIDE_CARD_SETTINGS());
        fontPanel = new FontSelectionPanel(style.fontInfo);
        ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
        marginPanel = new PageMarginSelectionPanel(style.margin);
        // The spinner is created with the stored value and the limits 1 and 4.
        kartenProZeile = new IntSpinner(style.kartenProZeile, 1, 4);
        gruppeDrucken = new JCheckBox(GuideCard.PRINT_FLIGHT(), style.gruppeDrucken);
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.insets = new Insets(2, 2, 2, 2);
        // Each row pairs a label text with its editor. The null label leaves the first column
        // empty for the check box, which carries its own text.
        Object[][] zeilen = { { Layout.BASE(), fontPanel }, { Layout.TITLE(), ueberschriftFontPanel },
                { GuideCard.GUIDE_CARDS_PER_ROW(), kartenProZeile }, { null, gruppeDrucken },
                { Layout.PRINT_MARGINS_IN_MM(), marginPanel } };
        for (Object[] zeile : zeilen) {
            c.gridx = 0;
            // Labels align right toward the editors in column 1, which align left; gridy moves
            // down one row per entry.
            c.anchor = GridBagConstraints.EAST;
            if (zeile[0] != null)
                panel.add(new JLabel(zeile[0] + ":"), c);
            c.gridx = 1;
            c.anchor = GridBagConstraints.WEST;
            panel.add((java.awt.Component) zeile[1], c);
            c.gridy++;
        }
        // Each font panel is registered with its own sample text.
        register(fontPanel, "1  A 5  " + Sample.SAMPLE_PLAYER1());
        register(ueberschriftFontPanel, GuideCard.GUIDE_CARD() + " 1");
        return panel;
    }

    @Override
    protected void adapt(LaufkarteStyle style) {
        // Every editor is copied back, so fields the user did not touch are also written again
        // with their shown values.
        style.fontInfo = fontPanel.getFontInfo();
        style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
        style.margin = marginPanel.getMargin();
        style.kartenProZeile = kartenProZeile.value();
        style.gruppeDrucken = gruppeDrucken.isSelected();
    }
}
