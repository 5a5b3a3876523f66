/*
 * Status message record. Its natural order sorts by severity, then by text, and each level maps to
 * a java.util.logging level for logging.
 */
package de.pelmetra;

/**
 * A status message in the main window's message area. The list in {@link PelmeTra} is kept in
 * natural order: the more severe level first, then by text. Clicking the message runs the action.
 */
public record PelmeTraMessage(Level level, String message, Runnable action) implements Comparable<PelmeTraMessage>
{
    public enum Level
    {
        /**
         * The declaration order INFO, WARNING, ERROR is the severity order that compareTo relies
         * on.
         */
        INFO(java.util.logging.Level.INFO), WARNING(java.util.logging.Level.WARNING),
        ERROR(java.util.logging.Level.SEVERE);

        private final java.util.logging.Level loggingLevel;

        Level(java.util.logging.Level loggingLevel)
        {
            this.loggingLevel = loggingLevel;
        }
    }

    public java.util.logging.Level getLoggingLevel()
    {
        return level.loggingLevel;
    }

    @Override
    public int compareTo(PelmeTraMessage o)
    {
        // The arguments are swapped so that the higher ordinal sorts first: for ERROR against
        // INFO, INFO.compareTo(ERROR) is negative.
        int c = o.level.compareTo(level);
        return c != 0 ? c : message.compareTo(o.message);
    }
}
