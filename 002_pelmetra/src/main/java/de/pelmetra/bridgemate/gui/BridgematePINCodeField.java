/*
 * A password field that accepts only a PIN of exactly four digits. A custom PlainDocument rejects
 * non-digits and over-long input with a beep. An input verifier keeps the focus until four digits
 * are present. The preferred size is fixed once so that toggling the echo character never resizes
 * the field. `getShowButton` builds a button that reveals the PIN in clear text while it is held
 * down.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.util.Utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * JPasswordField für die Eingabe eines vierstelligen Zahlen-PIN-Codes für
 * Bridgemate II.
 *
 * @see BridgemateEinstellungenDialog
 */
public class BridgematePINCodeField extends JPasswordField {

    /**
     * Konstruktor.
     */
    public BridgematePINCodeField() {
        setDocument(new PlainDocument() {
            @Override
            public void replace(int offset, int length, String text,
                    AttributeSet attrs)
                    throws BadLocationException {
                // `getPassword()` still holds the text before the edit, so this computes the
                // resulting length. For example, with "123", selecting one digit and typing "45"
                // gives 3+2-1=4, which is accepted. An empty text matches `\d*`, so pure deletions
                // always pass.
                if ((getPassword().length + text.length() - length <= 4)
                        && text.matches("\\d*")) { //$NON-NLS-1$
                    // AbstractDocument implements `replace` as remove followed by `insertString`,
                    // so the override below checks the text a second time. For example, "1234"
                    // fully selected and overtyped with "5" passes here (4+1-4=1) and then at
                    // offset 0 (0+1≤4).
                    super.replace(offset, length, text, attrs);
                } else {
                    Utilities.beep();
                }
            }

            @Override
            public void insertString(int offset, String text, AttributeSet attrs)
                    throws BadLocationException {
                // This bound uses the insert position plus the inserted length, not the current
                // document length.
                if ((offset + text.length() <= 4)
                        && text.matches("\\d*")) { //$NON-NLS-1$
                    super.insertString(offset, text, attrs);
                } else {
                    Utilities.beep();
                }
            }
        });
        // Starts with four digits, so the size measurement uses a full PIN and the initial content
        // already satisfies the verifier.
        setText("0000"); //$NON-NLS-1$
        Dimension prefSize1 = getPreferredSize();
        char echoChar = getEchoChar();
        // An echo character of zero shows the text in clear, which can be wider than the masked
        // form. Both sizes are taken, and their maximum becomes the fixed preferred size.
        setEchoChar('\0');
        Dimension prefSize2 = getPreferredSize();
        setEchoChar(echoChar);
        setPreferredSize(new Dimension(Math.max(prefSize1.width, prefSize2.width),
                Math.max(prefSize1.height, prefSize2.height)));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // With a full four-digit PIN any typed digit would be rejected, so selecting
                // everything on focus lets new input replace the old PIN.
                selectAll();
            }
        });
        setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                if (getPassword().length == 4) {
                    return true;
                }
                return false;
            }
            @Override
            public boolean shouldYieldFocus(JComponent input, JComponent target) {
                // The default `shouldYieldFocus` consults `verify`, so the beep signals that the
                // focus is held because the PIN is incomplete.
                boolean result = super.shouldYieldFocus(input, target);
                if (!result) {
                    Utilities.beep();
                }
                return result;
            }
        });
    }

    /**
     * Liefert einen Button, mit dem man die PIN-Anzeige triggert.
     *
     * @return ShowButton für das respektive PINCodeField
     */
    public JButton getShowButton() {
        JButton showButton = new JButton(Actions.SHOW());
        Font font = showButton.getFont();
        // Plain style at 80 percent of the default font size.
        showButton.setFont(font.deriveFont(Font.PLAIN, font.getSize2D() * 0.8f));
        showButton.getModel().addChangeListener(new ChangeListener() {
            private final char echoChar;
            {
                // The field's echo character at the moment the button is created, used to restore
                // masking on release.
                echoChar = getEchoChar();
            }
            // The model fires on arming, rollover and pressing alike, so the pressed state is
            // re-evaluated on every change.
            public void stateChanged(ChangeEvent e) {
                // PIN im Klartext zeigen, solange der Button gedrückt ist
                setEchoChar(showButton.getModel().isPressed() ? '\0' : echoChar);
            }
        });
        return showButton;
    }
}
