/*
 * Key listener for name text fields that edits prefix tokens with function keys. F2 and F3 toggle
 * the tokens from NamenPreferences.getFrau and getHerr, replacing the other one if present. F4 and
 * F5 insert the second and first values of GradFeldTyp next to existing tokens. F9 starts a quick
 * search and Escape refreshes, both only on a SpielerField. After an edit the whole text is set
 * and the caret is moved to its end.
 */
package de.pelmetra.gui;

import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.verwaltung.GradFeldTyp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

public class NamenEingabeKeyListener extends KeyAdapter {

    @Override
    public void keyPressed(KeyEvent e) {
        // The listener must only be attached to text components; any other source fails at this
        // cast.
        JTextComponent c = (JTextComponent) e.getComponent();
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_F9) {
            if (c instanceof SpielerField) {
                ((SpielerField) c).quickSearch();
            }
        } else {
            String kuerzel;
            if (keyCode == KeyEvent.VK_F2) {
                kuerzel = NamenPreferences.getFrau();
                // An empty preference disables the key.
                if (kuerzel.isEmpty()) {
                    return;
                }
            } else if (keyCode == KeyEvent.VK_F3) {
                kuerzel = NamenPreferences.getHerr();
                if (kuerzel.isEmpty()) {
                    return;
                }
            } else if (keyCode == KeyEvent.VK_F4) {
                kuerzel = dr();
                // A null token means GradFeldTyp has too few values, and the key does nothing.
                if (kuerzel == null) {
                    return;
                }
            } else if (keyCode == KeyEvent.VK_F5) {
                kuerzel = prof();
                if (kuerzel == null) {
                    return;
                }
            } else {
                // Every other key returns here without touching the text.
                if (keyCode == KeyEvent.VK_ESCAPE && c instanceof SpielerField) {
                    ((SpielerField) c).refresh();
                }
                return;
            }
            String text = c.getText();
            String herr = NamenPreferences.getHerr();
            String frau = NamenPreferences.getFrau();
            if (keyCode == KeyEvent.VK_F2) {
                // F2 toggles: an existing getFrau token is removed. Otherwise every occurrence of
                // a getHerr token is replaced, or, with none present, the token is put in front.
                int index = text.indexOf(kuerzel);
                if (index < 0) {
                    index = herr.isEmpty() ? -1 : text.indexOf(herr);
                    if (index >= 0) {
                        text = text.replace(herr, kuerzel);
                    } else {
                        text = kuerzel + " " + text;
                    }
                } else {
                    text = removeKuerzel(text, kuerzel, index);
                }
            } else if (keyCode == KeyEvent.VK_F3) {
                // F3 mirrors F2 with the two preferences swapped.
                int index = text.indexOf(kuerzel);
                if (index < 0) {
                    index = frau.isEmpty() ? -1 : text.indexOf(frau);
                    if (index >= 0) {
                        text = text.replace(frau, kuerzel);
                    } else {
                        text = kuerzel + " " + text;
                    }
                } else {
                    text = removeKuerzel(text, kuerzel, index);
                }
            } else if (keyCode == KeyEvent.VK_F4) {
                // F4 goes after the last existing copy of its own token or, failing that, after
                // the last prof token. With kuerzel "K" and text "K Y", index becomes 1 and the
                // text becomes "K K Y".
                int index = text.lastIndexOf(kuerzel);
                if (index >= 0) {
                    index += kuerzel.length();
                } else {
                    String prof = prof();
                    index = prof != null ? text.lastIndexOf(prof) : -1;
                    if (index >= 0) {
                        index += prof.length();
                    }
                }
                if (index >= 0) {
                    text = text.substring(0, index) + " " + kuerzel + text.substring(index);
                } else {
                    // With neither grade token present, the token goes after the first getFrau or
                    // getHerr token, or else in front.
                    index = frau.isEmpty() ? -1 : text.indexOf(frau);
                    if (index >= 0) {
                        text = text.substring(0, index) + frau + " " + kuerzel + text.substring(index + frau.length());
                    } else {
                        index = herr.isEmpty() ? -1 : text.indexOf(herr);
                        if (index >= 0) {
                            text = text.substring(0, index) + herr + " " + kuerzel + text.substring(index + herr.length());
                        } else {
                            text = kuerzel + " " + text;
                        }
                    }
                }
            } else {
                // F5 goes in front of the first dr token. Otherwise it goes after its own last
                // copy, then after getFrau or getHerr, or else in front.
                String dr = dr();
                int index = dr != null ? text.indexOf(dr) : -1;
                if (index >= 0) {
                    text = text.substring(0, index) + kuerzel + " " + text.substring(index);
                } else {
                    index = text.lastIndexOf(kuerzel);
                    if (index >= 0) {
                        index += kuerzel.length();
                        text = text.substring(0, index) + " " + kuerzel + text.substring(index);
                    } else {
                        index = frau.isEmpty() ? -1 : text.indexOf(frau);
                        if (index >= 0) {
                            text = text.substring(0, index) + frau + " " + kuerzel + text.substring(index + frau.length());
                        } else {
                            index = herr.isEmpty() ? -1 : text.indexOf(herr);
                            if (index >= 0) {
                                text = text.substring(0, index) + herr + " " + kuerzel + text.substring(index + herr.length());
                            } else {
                                text = kuerzel + " " + text;
                            }
                        }
                    }
                }
            }
            c.setText(text);
            c.setCaretPosition(text.length());
        }
    }

    /**
     * Removes the token at index together with one following whitespace character, if there is
     * one. For "K Y", "K" and 0 this gives "Y", while a token at the very end is removed alone.
     */
    private String removeKuerzel(String text, String kuerzel, int index) {
        int length = kuerzel.length();
        if (text.length() > index + length && Character.isWhitespace(text.charAt(index + length))) {
            length++;
        }
        text = text.substring(0, index) + text.substring(index + length);
        return text;
    }

    /**
     * Returns the first GradFeldTyp value, or null when there is none. A new GradFeldTyp is
     * created on each call.
     */
    private String prof() {
        String[] values = new GradFeldTyp().getValues();
        return values.length > 0 ? values[0] : null;
    }

    /**
     * Returns the second GradFeldTyp value, or null when fewer than two exist.
     */
    private String dr() {
        String[] values = new GradFeldTyp().getValues();
        return values.length > 1 ? values[1] : null;
    }
}
