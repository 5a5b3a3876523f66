/*
 * Base of the modal dialogs that edit one LayoutStyle. The constructor has the subclass build its
 * controls from the style, lays them out with a preview column and the OK, Cancel and fonts
 * buttons, then shows the dialog and blocks until it is closed. OK copies the controls back into
 * the style and stores it, while Cancel only disposes, so the style object keeps its old values.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionDialog;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Layout;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that edits a layout style: the constructor shows it and returns when it is closed.
 * On OK the controls are written into the style ({@link #adapt}) and the style is stored. Font
 * panels registered with a sample text are previewed beside the settings.
 */
public abstract class LayoutStyleSelectionDialog<S extends LayoutStyle, P> extends JDialog {

    /**
     * One column and as many rows as there are samples; register adds one label per font panel.
     */
    private final JPanel previewPanel = new JPanel(new GridLayout(0, 1, 4, 8));
    /**
     * The panels that are reinitialised after the font dialog has run.
     */
    private final List<FontSelectionPanel> fontPanels = new ArrayList<>();

    protected LayoutStyleSelectionDialog(S style, P param) {
        // Modal, so the setVisible call at the end of this constructor returns only after dispose.
        super(ApplicationFrame.getActiveFrame(), true);
        // init and createPanel run inside this constructor, before the subclass's own field
        // initializers, so they must not rely on those fields already being set.
        init(style, param);
        JPanel panel = createPanel();
        previewPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton ok = new JButton(Basic.OK());
        ok.addActionListener(e -> {
            adapt(style);
            // Stored after adapt, so the preferences receive the edited values rather than the old
            // ones.
            style.writeToPreferences();
            dispose();
        });
        JButton cancel = new JButton(Basic.CANCEL());
        cancel.addActionListener(e -> dispose());
        JButton fonts = new JButton(Layout.AVAILABLE_FONTS() + "...");
        fonts.addActionListener(e -> {
            new FontSelectionDialog();
            fontPanels.forEach(FontSelectionPanel::reInit);
        });
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(fonts);
        adaptButtonPanel(buttonPanel);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(previewPanel, BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
        pack();
        // Placed after pack, so the final size is known when the dialog is centred on its owner.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** Creates the controls from the style; runs before {@link #createPanel()}. */
    protected abstract void init(S style, P param);

    protected abstract JPanel createPanel();

    /** Writes the controls into the style. */
    protected abstract void adapt(S style);

    /** Hook to change the buttons (OK, Cancel, fonts). */
    protected void adaptButtonPanel(ButtonPanel buttonPanel) {
    }

    /** Shows the sample text in the panel's font, following its changes. */
    protected void register(FontSelectionPanel fontPanel, String sample) {
        JLabel label = new JLabel(sample);
        label.setFont(fontPanel.getFontInfo().getFont());
        fontPanel.addItemListener(e -> {
            label.setFont(fontPanel.getFontInfo().getFont());
            // pack lets the dialog grow or shrink to fit the sample in its new font.
            pack();
        });
        fontPanels.add(fontPanel);
        previewPanel.add(label);
    }

    protected void hidePreview() {
        previewPanel.setVisible(false);
    }
}
