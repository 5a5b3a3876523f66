/*
 * Shows the remaining time of a BridgeClock in large text, with an optional round or segment label
 * above it and an optional board progress bar below it. The constructor registers a listener on
 * the clock. That listener runs once right away and then on every clock notification, calling
 * updateDisplay, which reads a snapshot and updates the texts, colours and visibility. The font
 * size is found again by binary search when the panel size changes, when a label or the bar is
 * shown or hidden, or when the time text changes length. Call removeClockListener to detach the
 * panel from the clock.
 */
package de.pelmetra.bridgeclock;

import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.team.DurchgangRundeSegment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class BridgeClockDisplay extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final Color WARNING_COLOR = Color.BLUE;
    private static final Color OVERTIME_COLOR = new Color(178, 34, 34);
    private static final Color CHANGEOVER_COLOR = new Color(0, 128, 0);
    private static final Font BASE_FONT = new Font(Font.MONOSPACED, Font.BOLD, 20);
    private final BridgeClock clock;
    private final Supplier<Color> backgroundColor;
    private final JLabel timeLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel roundLabel = new JLabel("", SwingConstants.CENTER);
    private final BridgeClockProgressBar progressBar = new BridgeClockProgressBar();
    /**
     * Kept in a field so the same Runnable can be removed later. A new method reference would be a
     * different object, so removeListener would not find it.
     */
    private final Runnable updateListener = this::updateDisplay;
    private boolean roundDisplayEnabled;
    private boolean roundSegmentDisplayEnabled;
    private boolean progressDisplayEnabled;
    /**
     * Stays 0 until setProgressDisplayEnabled is called, and a value of 0 keeps the progress bar
     * hidden.
     */
    private int boardsPerRound;
    /**
     * The -1 values never match a real size, so the first doLayout always sizes the font.
     */
    private int fontSizingWidth = -1;
    private int fontSizingHeight = -1;

    BridgeClockDisplay(final BridgeClock clock, final Dimension preferredSize)
    {
        this(clock, preferredSize, null, () -> Color.WHITE);
    }

    BridgeClockDisplay(final BridgeClock clock, final Dimension preferredSize, final Runnable doubleClickAction)
    {
        this(clock, preferredSize, doubleClickAction, () -> Color.WHITE);
    }

    BridgeClockDisplay(final BridgeClock clock, final Dimension preferredSize, final Runnable doubleClickAction,
            final Supplier<Color> backgroundColor)
    {
        this.clock = clock;
        this.backgroundColor = backgroundColor;
        setLayout(new BorderLayout());
        setOpaque(true);
        final JPanel roundPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        roundPanel.setOpaque(false);
        this.roundLabel.setHorizontalAlignment(SwingConstants.CENTER);
        roundPanel.add(roundLabel);
        add(roundPanel, BorderLayout.NORTH);
        this.timeLabel.setFont(BASE_FONT);
        this.timeLabel.setOpaque(true);
        add(timeLabel, BorderLayout.CENTER);
        add(progressBar, BorderLayout.SOUTH);
        setPreferredSize(preferredSize);
        // The round label and progress settings start from the user preferences. Segment display
        // starts off.
        roundDisplayEnabled = PelmeTraPreferences.isBridgeClockRoundDisplay();
        progressDisplayEnabled = PelmeTraPreferences.isBridgeClockProgressDisplay();
        if (doubleClickAction != null)
        {
            final MouseAdapter mouseListener = new MouseAdapter()
            {
                @Override
                public void mouseClicked(final MouseEvent e)
                {
                    // Only a click count of exactly 2 runs the action, so a third rapid click does
                    // not run it again.
                    if (e.getClickCount() == 2)
                    {
                        doubleClickAction.run();
                    }
                }
            };
            addMouseListener(mouseListener);
            // The listener is also added to both labels, so a double click on a label runs the
            // action too.
            timeLabel.addMouseListener(mouseListener);
            roundLabel.addMouseListener(mouseListener);
        }
        // Registered last, because addListener runs updateDisplay at once and that needs every
        // field and child component set up.
        clock.addListener(updateListener);
    }

    @Override
    public void doLayout()
    {
        super.doLayout();
        // The font is only sized again when the size has really changed. The second super.doLayout
        // then lays out the children with their new font sizes.
        if (getWidth() != fontSizingWidth || getHeight() != fontSizingHeight)
        {
            fontSizingWidth = getWidth();
            fontSizingHeight = getHeight();
            resizeFont();
            super.doLayout();
        }
    }

    void removeClockListener()
    {
        clock.removeListener(updateListener);
    }

    private void updateDisplay()
    {
        final BridgeClock.Snapshot snapshot = clock.getSnapshot();
        final String timeText = formatTime(snapshot.getRemainingSeconds());
        // The length is compared before the text is set. For example, going from "59:59" to
        // "1:00:00" changes the length from 5 to 7, which calls for a new font size.
        final boolean timeWidthChanged = timeText.length() != timeLabel.getText().length();
        setTextIfChanged(timeLabel, timeText);
        final DurchgangRundeSegment position = clock.getCurrentRoundSegment();
        // The segment form is used only when it is enabled and the clock has a segment. Otherwise
        // only the round number of getCurrentRound is shown.
        final String roundText = roundSegmentDisplayEnabled && position != null
                ? de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY(
                        Integer.toString(position.runde()), Integer.toString(position.segment()))
                : de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_ROUND_DISPLAY(
                        Integer.toString(clock.getCurrentRound().runde()));
        if (setTextIfChanged(roundLabel, roundText))
        {
            repaint();
        }
        // Showing or hiding the round label changes the height left for the time, so the font is
        // sized again.
        if (roundLabel.isVisible() != roundDisplayEnabled)
        {
            roundLabel.setVisible(roundDisplayEnabled);
            revalidate();
            resizeFont();
        }
        setDisplayBackgroundColor(backgroundColor.get());
        final Color textColor;
        switch (snapshot.getPhase())
        {
            case WARNING:
                textColor = WARNING_COLOR;
                break;
            case OVERTIME:
                textColor = OVERTIME_COLOR;
                break;
            case CHANGEOVER:
                textColor = CHANGEOVER_COLOR;
                break;
            case ROUND:
            case READY:
            default:
                textColor = Color.BLACK;
                break;
        }
        // Colours and texts are only set when they differ, so the 250 ms updates do not cause
        // needless repaints.
        if (!timeLabel.getForeground().equals(textColor))
        {
            timeLabel.setForeground(textColor);
        }
        updateProgressDisplay(snapshot);
        if (timeWidthChanged && getWidth() > 0 && getHeight() > 0)
        {
            resizeFont();
        }
    }

    void setRoundDisplayEnabled(final boolean enabled)
    {
        this.roundDisplayEnabled = enabled;
        updateDisplay();
    }

    void setRoundSegmentDisplayEnabled(final boolean enabled)
    {
        this.roundSegmentDisplayEnabled = enabled;
        updateDisplay();
    }

    void setProgressDisplayEnabled(final boolean enabled, final int boardsPerRound)
    {
        this.progressDisplayEnabled = enabled;
        // A negative board count becomes 0, which hides the progress bar.
        this.boardsPerRound = Math.max(0, boardsPerRound);
        updateDisplay();
    }

    void setDisplayBackgroundColor(final Color color)
    {
        final Color resolvedColor = color == null ? Color.WHITE : color;
        if (!getBackground().equals(resolvedColor))
        {
            setBackground(resolvedColor);
            progressBar.setBackground(resolvedColor);
        }
        if (!timeLabel.getBackground().equals(resolvedColor))
        {
            timeLabel.setBackground(resolvedColor);
        }
    }

    private void updateProgressDisplay(final BridgeClock.Snapshot snapshot)
    {
        // Progress is only shown while round time is running, in the ROUND and WARNING phases.
        final boolean roundPhase = snapshot.getPhase() == BridgeClock.Phase.ROUND
                || snapshot.getPhase() == BridgeClock.Phase.WARNING;
        if (progressDisplayEnabled && boardsPerRound > 0 && roundPhase)
        {
            final int roundSeconds = clock.getRoundSeconds();
            // Elapsed time is clamped at 0 when more time remains than a full round, for example
            // after a minute was added.
            final long elapsedSeconds = Math.max(0L, roundSeconds - snapshot.getRemainingSeconds());
            final int boardNumber = getBoardNumber(elapsedSeconds, roundSeconds, boardsPerRound);
            final String text = de.pelmetra.i18n.BridgeClock.BRIDGE_CLOCK_PROGRESS_DISPLAY(
                    Integer.toString(boardNumber), Integer.toString(boardsPerRound));
            // The progress value runs from 0 to 10000. For example, a 1200 s round with 900 s left
            // gives 300 elapsed seconds, so 300 * 10000 / 1200 = 2500.
            final int value = (int) Math.min(10_000L, elapsedSeconds * 10_000L / roundSeconds);
            progressBar.setProgress(value, text);
            setProgressBarVisible(true);
        }
        else
        {
            setProgressBarVisible(false);
        }
    }

    private void setProgressBarVisible(final boolean visible)
    {
        if (progressBar.isVisible() != visible)
        {
            progressBar.setVisible(visible);
            revalidate();
            // Showing or hiding the bar changes the height left for the time text, so the font is
            // sized again.
            resizeFont();
        }
    }

    private static boolean setTextIfChanged(final JLabel label, final String text)
    {
        if (!label.getText().equals(text))
        {
            label.setText(text);
            return true;
        }
        return false;
    }

    /**
     * Splits the round into equal time slices, one per board, numbered from 1. For example, with
     * 1200 s and 4 boards: 0 s gives 1, and 300 s gives 300*4/1200+1 = 2. At 1200 s the result
     * would be 5, but it is capped at 4. If the round time or the board count is 0 or less, the
     * result is 0.
     */
    static int getBoardNumber(final long elapsedSeconds, final int roundSeconds, final int boardsPerRound)
    {
        if (roundSeconds <= 0 || boardsPerRound <= 0)
        {
            return 0;
        }
        final long elapsed = Math.max(0L, Math.min(roundSeconds, elapsedSeconds));
        return (int) Math.min(boardsPerRound, (elapsed * boardsPerRound) / roundSeconds + 1L);
    }

    /**
     * Finds the largest font size by binary search at which the time text, the round label and the progress bar
     * fit into the available space.
     */
    private void resizeFont()
    {
        final Insets insets = getInsets();
        final int availableWidth = getWidth() - insets.left - insets.right;
        final int availableHeight = getHeight() - insets.top - insets.bottom;
        if (availableWidth <= 0 || availableHeight <= 0)
        {
            return;
        }
        // The smallest font size is 8. The search never goes above the smaller of the available
        // height and width.
        int low = 8;
        int high = Math.max(low, Math.min(availableHeight, availableWidth));
        while (low < high)
        {
            // The midpoint is rounded up. With a rounded-down midpoint and low = high - 1, the
            // candidate would equal low and the loop would never end.
            final int candidate = (low + high + 1) / 2;
            final Font font = BASE_FONT.deriveFont((float) candidate);
            final FontMetrics metrics = timeLabel.getFontMetrics(font);
            // The round label and the progress bar use half the candidate size. Their heights are
            // taken from the space available for the time text.
            final Font secondaryFont = BASE_FONT.deriveFont(candidate / 2f);
            final int roundHeight = roundDisplayEnabled ? roundLabel.getFontMetrics(secondaryFont).getHeight() : 0;
            final int progressHeight = progressBar.isVisible()
                    ? progressBar.getFontMetrics(secondaryFont).getHeight() + 8
                    : 0;
            final int timeHeight = availableHeight - roundHeight - progressHeight;
            // The time text may fill at most 96 % of the width and 90 % of its height, which
            // leaves a margin around it.
            if (metrics.stringWidth(timeLabel.getText()) <= availableWidth * 0.96
                    && metrics.getHeight() <= timeHeight * 0.90)
            {
                low = candidate;
            }
            else
            {
                high = candidate - 1;
            }
        }
        // The operator |= is used instead of ||, so all three setFontIfChanged calls always run.
        boolean fontChanged = setFontIfChanged(timeLabel, BASE_FONT.deriveFont((float) low));
        fontChanged |= setFontIfChanged(roundLabel, BASE_FONT.deriveFont(low / 2f));
        fontChanged |= setFontIfChanged(progressBar, BASE_FONT.deriveFont(low / 2f));
        if (fontChanged)
        {
            revalidate();
            repaint();
        }
    }

    private static boolean setFontIfChanged(final JComponent component, final Font font)
    {
        if (!component.getFont().equals(font))
        {
            component.setFont(font);
            return true;
        }
        return false;
    }

    private static String formatTime(final long totalSeconds)
    {
        // For example, 3725 s gives "1:02:05" and 125 s gives "02:05". Below one hour, no hours
        // field is shown and the minutes are printed with two digits.
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds / 60) % 60;
        final long seconds = totalSeconds % 60;
        if (hours > 0)
        {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, seconds);
    }
}
