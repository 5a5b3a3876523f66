/*
 * Editor for a PageMargin: four spinners, each limited to 0 to 99 and started at the given
 * margin's values, laid out in a 3 by 3 grid shaped like a page.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.PageMargin;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The four print margins in millimetres (0 to 99).
 */
public class PageMarginSelectionPanel extends JPanel {

    private final IntSpinner oben, rechts, unten, links;

    public PageMarginSelectionPanel(PageMargin margin) {
        // The nine cells are filled row by row, so the order of the add calls below decides where
        // each spinner sits.
        super(new GridLayout(3, 3, 2, 2));
        oben = new IntSpinner(margin.oben(), 0, 99);
        rechts = new IntSpinner(margin.rechts(), 0, 99);
        unten = new IntSpinner(margin.unten(), 0, 99);
        links = new IntSpinner(margin.links(), 0, 99);
        // Arranged like the page: top in the middle of the first row, left and right beside the
        // label, bottom below.
        add(new JLabel());
        add(oben);
        add(new JLabel());
        add(links);
        add(new JLabel("mm", JLabel.CENTER));
        add(rechts);
        add(new JLabel());
        add(unten);
        add(new JLabel());
    }

    public PageMargin getMargin() {
        // Returns a new PageMargin from the spinners' current values on each call; the argument
        // order oben, rechts, unten, links is the same as in LayoutStyle.getPageMargin.
        return new PageMargin(oben.value(), rechts.value(), unten.value(), links.value());
    }
}
