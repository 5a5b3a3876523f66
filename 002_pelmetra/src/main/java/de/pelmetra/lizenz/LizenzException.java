/*
 * Checked exception whose only constructor hands the user-facing reason straight to Exception as
 * its message.
 */
package de.pelmetra.lizenz;

/**
 * Thrown when a licence file is missing, cannot be read, is not signed by the maker or does not
 * allow what was asked. The message is the reason shown to the user.
 */
public class LizenzException extends Exception
{
    public LizenzException(String message)
    {
        super(message);
    }
}
