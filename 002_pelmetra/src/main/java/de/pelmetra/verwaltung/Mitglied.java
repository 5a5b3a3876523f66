/*
 * Keeps one member record of a Mitgliederkartei and mirrors its name, grad, zusatz, geschlecht,
 * verbandsnummer and punktesammler fields onto a linked Spieler of the default Spielerkartei,
 * found through the key. Every constructor registers the member with its kartei. The syncing
 * setters trim input, act only on a real change and then call updateSpieler, which pushes the
 * values to the linked Spieler or clears the key when it no longer resolves. setKey reports each
 * key change to the kartei once one is set. Address, contact, date and free fields are stored
 * locally and never synced.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Terms;
import de.pelmetra.locale.Sprache;
import de.pelmetra.util.Utilities;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Mitglied implements Comparable<Mitglied> {

    /**
     * Final, but read as null while the Spieler-based constructor runs updateFrom, so setKey has
     * to guard against null.
     */
    private final Mitgliederkartei kartei;
    /**
     * Link to a Spieler in the default Spielerkartei; null means the member is unlinked.
     */
    private Spieler.Key key;
    private String nachname;
    private String vorname;
    private String grad;
    private String zusatz;
    private String verbandsnummer;
    private String strasseHnr;
    private String plz;
    private String wohnort;
    private String telefon;
    private String eMail;
    private Geschlecht geschlecht;
    private boolean zusatzIstAnrede;
    private boolean mpSammler;
    private boolean erstmitglied;
    private Date geburtsdatum;
    private Date eintrittsdatum;
    private Date austrittsdatum;
    /**
     * Values are stored raw and only converted on read, using the field type the kartei defines.
     */
    private final Map<String, Object> freieFelder = new HashMap<>();

    /**
     * Built on the first call of getMitgliedComparator and reused for all later sorts.
     */
    private static Comparator<Mitglied> mitgliedComparator;

    /**
     * Erstelle Mitgliederkarteikarte ab den gegebenen Daten. Ohne Schlüssel wird ein passender, noch nicht
     * verknüpfter Spieler der Spielerkartei gesucht und verknüpft.
     * 
     * @param kartei Mitgliederkartei, in die das Mitglied eingetragen wird.
     * @param key Optionaler Schlüssel, wenn ein Spieler in der Spielerkartei mit Mitglied verknüpft wird.
     * @param nachname Nachname
     * @param vorname Vorname
     * @param grad Grad
     * @param zusatz Namenszusatz
     * @param zusatzIstAnrede Handelt es sich bei dem Zusatz um eine Anrede
     * @param geschlecht Geschlecht
     * @param verbandsnummer Verbandsnummer
     * @param geburtsdatum Geburtsdatum
     * @param eintrittsdatum Eintrittsdatum
     * @param austrittsdatum Austrittsdatum
     * @param erstmitglied Erstmitglied
     * @param mpSammler Ist Punktesammler
     * @param strasseHnr Straße und Hausnummer
     * @param plz Postleitzahl
     * @param wohnort Wohnort
     * @param telefon Telefonnummer
     * @param eMail EMail-Adresse
     * @param freieFelder Freie Felder
     */
    public Mitglied(Mitgliederkartei kartei,
                    Spieler.Key key,
                    String nachname,
                    String vorname,
                    String grad,
                    String zusatz, boolean zusatzIstAnrede,
                    Geschlecht geschlecht,
                    String verbandsnummer,
                    Date geburtsdatum, Date eintrittsdatum, Date austrittsdatum,
                    boolean erstmitglied, boolean mpSammler,
                    String strasseHnr, String plz, String wohnort,
                    String telefon, String eMail,
                    Map<String, Object> freieFelder) {
        // Fields are assigned directly, so unlike the setters no trimming and no sync to a Spieler
        // happens here.
        this.key = key;
        this.nachname = nachname;
        this.vorname = vorname;
        this.grad = grad;
        this.zusatz = zusatz;
        this.zusatzIstAnrede = zusatzIstAnrede;
        this.geschlecht = geschlecht;
        this.verbandsnummer = verbandsnummer;
        this.strasseHnr = strasseHnr;
        this.plz = plz;
        this.wohnort = wohnort;
        this.telefon = telefon;
        this.eMail = eMail;
        // Goes through the setter so that a mandatory value from Spieler overrides the argument;
        // the name fields above are already set in case this triggers updateSpieler.
        setPunktesammler(mpSammler);
        this.erstmitglied = erstmitglied;
        this.geburtsdatum = geburtsdatum;
        this.eintrittsdatum = eintrittsdatum;
        this.austrittsdatum = austrittsdatum;
        this.freieFelder.putAll(freieFelder);
        this.kartei = kartei;
        // Registration comes before updateSpieler, since from here on setKey reports key changes
        // to this kartei.
        kartei.addMitglied(this);
        // Pushes the new values to the Spieler named by the given key; if that key resolves to
        // nothing it is cleared, which lets the search below run.
        updateSpieler();
        // Without a key, the first Spieler whose nachname, vorname, grad, anrede flag, geschlecht
        // and verbandsnummer all equal this member's, and who is not yet linked to a member of
        // this kartei, gets linked. The zusatz text itself is not compared.
        if (this.key == null) {
            for (Spieler s : PelmeTra.getDefaultSpielerkartei().getSpieler()) {
                if (Objects.equals(s.getNachname(), getNachname()) && Objects.equals(s.getVorname(), getVorname())
                        && Objects.equals(s.getGrad(), getGrad())
                        && s.zusatzIstAnrede() == zusatzIstAnrede()
                        && Objects.equals(s.getGeschlecht(), getGeschlecht())
                        && Objects.equals(s.getVerbandsnummer(), getVerbandsnummer())
                        && kartei.getMitglied(s.getKey()) == null) {
                    // Qualifizierte Übereinstimmung
                    setKey(s.getKey());
                    // The link also runs the other way: the Spieler takes over this member's
                    // values.
                    s.updateFrom(this);
                    break;
                }
            }
        }
    }

    /**
     * Erstelle Mitgliederkarteikarte aus dem gegebenen Spieler.
     * @param kartei Mitgliederkartei, in die das Mitglied eingetragen wird.
     * @param spieler Spieler
     */
    public Mitglied(Mitgliederkartei kartei, Spieler spieler) {
        // Runs while kartei is still null, so setKey skips updateKey; addMitglied then registers
        // the member with its key already set.
        updateFrom(spieler);
        this.kartei = kartei;
        kartei.addMitglied(this);
    }

    /**
     * Erstelle Mitgliederkarteikarte für ein neues Mitglied mit temporärem Namen in der Mitgliederkartei.
     */
    public Mitglied(Mitgliederkartei kartei) {
        // The asterisk wrapping is what isNeuerName uses to detect a placeholder name.
        nachname = "***" + Terms.NEW_().toUpperCase() + "***";
        this.kartei = kartei;
        // Assigned directly, so a mandatory value from Spieler is not applied here.
        mpSammler = Spieler.getVoreinstellungMPSammler();
        kartei.addMitglied(this);
    }

    /**
     * True for an empty name or one wrapped in three asterisks on both sides; for example
     * "***X***" counts as new, and so does "***" alone.
     */
    private boolean isNeuerName() {
        String nachname = getNachname();
        return nachname.isEmpty() || nachname.startsWith("***") && nachname.endsWith("***");
    }

    /**
     * Copies only the identity fields and does not call updateSpieler, so no copy goes back to the
     * Spieler. mpSammler is set directly, bypassing the mandatory override.
     */
    public void updateFrom(Spieler spieler) {
        setKey(spieler.getKey());
        nachname = spieler.getNachname();
        vorname = spieler.getVorname();
        grad = spieler.getGrad();
        zusatz = spieler.getZusatz();
        zusatzIstAnrede = spieler.zusatzIstAnrede();
        geschlecht = spieler.getGeschlecht();
        verbandsnummer = spieler.getVerbandsnummer();
        mpSammler = spieler.isPunktesammler();
    }

    public void updateSpieler(Spieler spieler, Spielerkartei spielerkartei) {
        // Requires the given Spieler to carry this member's key; this is checked only when
        // assertions are enabled.
        assert Objects.equals(spieler.getKey(), getKey());
        spieler.updateFrom(this);
    }

    /**
     * Central sync step used by all syncing setters; when the key no longer resolves in the
     * default Spielerkartei, the member is unlinked.
     */
    private void updateSpieler() {
        Spieler spieler = getSpieler();
        if (spieler != null)
            spieler.updateFrom(this);
        else
            setKey(null);
    }

    public Spieler getSpieler() {
        if (key != null)
            return PelmeTra.getDefaultSpielerkartei().getSpieler(key);
        return null;
    }

    public Mitgliederkartei getMitgliederkartei() {
        return kartei;
    }

    public Spieler.Key getKey() {
        return key;
    }

    /**
     * The kartei gets both the old and the new key, either of which may be null.
     */
    public void setKey(Spieler.Key key) {
        Spieler.Key oldKey = this.key;
        this.key = key;
        if (kartei != null) {
            kartei.updateKey(oldKey, key, this);
        }
    }

    public String getNachname() {
        return nachname != null ? nachname : "";
    }

    /**
     * Null becomes "" and input is trimmed before comparing; for example, setNachname(" A ")
     * stores "A", and a second identical call does not sync again.
     */
    public void setNachname(String nachname) {
        nachname = nachname != null ? nachname.trim() : "";
        if (!nachname.equals(this.nachname)) {
            this.nachname = nachname;
            updateSpieler();
        }
    }

    public String getVorname() {
        return vorname != null ? vorname : "";
    }

    public void setVorname(String vorname) {
        vorname = vorname != null ? vorname.trim() : "";
        if (!vorname.equals(this.vorname)) {
            this.vorname = vorname;
            updateSpieler();
        }
    }

    public String getGrad() {
        return grad != null ? grad : "";
    }

    public void setGrad(String grad) {
        grad = grad != null ? grad.trim() : "";
        if (!grad.equals(this.grad)) {
            this.grad = grad;
            updateSpieler();
        }
    }

    public String getZusatz() {
        return zusatz != null ? zusatz : "";
    }

    public void setZusatz(String zusatz) {
        zusatz = zusatz != null ? zusatz.trim() : "";
        if (!zusatz.equals(this.zusatz)) {
            this.zusatz = zusatz;
            updateSpieler();
        }
    }

    public boolean zusatzIstAnrede() {
        return zusatzIstAnrede;
    }

    public void setZusatzIstAnrede(boolean value) {
        if (zusatzIstAnrede != value) {
            zusatzIstAnrede = value;
            updateSpieler();
        }
    }

    public Geschlecht getGeschlecht() {
        return geschlecht;
    }

    public void setGeschlecht(Geschlecht geschlecht) {
        // Compared by reference, and null is allowed.
        if (geschlecht != this.geschlecht) {
            this.geschlecht = geschlecht;
            updateSpieler();
        }
    }

    public String getVerbandsnummer() {
        return verbandsnummer != null ? verbandsnummer : "";
    }

    public void setVerbandsnummer(String verbandsnummer) {
        verbandsnummer = verbandsnummer != null ? verbandsnummer.trim() : "";
        if (!verbandsnummer.equals(this.verbandsnummer)) {
            this.verbandsnummer = verbandsnummer;
            updateSpieler();
        }
    }

    public boolean isPunktesammler() {
        return mpSammler;
    }

    public void setPunktesammler(boolean value) {
        Boolean obligatorisch = Spieler.getObligatorischerWertMPSammler();
        // When Spieler prescribes a value, the argument is ignored, so calling with the other
        // value leaves mpSammler unchanged.
        if (obligatorisch != null) // obligatorisch an PunkteSammler teilzunehmen bzw. nie teilzunehmen
            value = obligatorisch;
        if (mpSammler != value) {
            mpSammler = value;
            updateSpieler();
        }
    }

    public Date getGeburtsdatum() {
        return geburtsdatum;
    }

    /**
     * The date setters only store the value; nothing is synced or checked.
     */
    public void setGeburtsdatum(Date geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public Date getEintrittsdatum() {
        return eintrittsdatum;
    }

    public void setEintrittsdatum(Date eintrittsdatum) {
        this.eintrittsdatum = eintrittsdatum;
    }

    public Date getAustrittsdatum() {
        return austrittsdatum;
    }

    public void setAustrittsdatum(Date austrittsdatum) {
        this.austrittsdatum = austrittsdatum;
    }

    /**
     * Both bounds are inclusive and a missing date leaves that side open: a date equal to
     * eintrittsdatum or austrittsdatum counts as membership, and with both dates null every date
     * does.
     */
    public boolean isMitgliedAm(Date datum) {
        if (eintrittsdatum != null && eintrittsdatum.after(datum))
            return false;
        if (austrittsdatum != null && austrittsdatum.before(datum))
            return false;
        return true;
    }

    public boolean isErstmitglied() {
        return erstmitglied;
    }

    public void setErstmitglied(boolean erstmitglied) {
        this.erstmitglied = erstmitglied;
    }

    public String getStrasseHnr() {
        return strasseHnr != null ? strasseHnr : "";
    }

    /**
     * Unlike the name setters, the address and contact setters neither trim nor sync; null is
     * mapped to "" only by the getters.
     */
    public void setStrasseHnr(String strasseHnr) {
        this.strasseHnr = strasseHnr;
    }

    public String getPlz() {
        return plz != null ? plz : "";
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public String getWohnort() {
        return wohnort != null ? wohnort : "";
    }

    public void setWohnort(String wohnort) {
        this.wohnort = wohnort;
    }

    /**
     * For street S, plz P and place O this gives "S, P O"; with only a plz it gives "P", and with
     * only a street it gives "S".
     */
    public String getAnschrift() {
        String anschrift = getStrasseHnr();
        String ort = (getPlz() + " " + getWohnort()).trim();
        if (!ort.isEmpty()) {
            if (!anschrift.isEmpty()) {
                anschrift += ","; //$NON-NLS-1$
                anschrift += " "; //$NON-NLS-1$
            }
            anschrift += ort;
        }
        return anschrift;
    }

    public String getTelefon() {
        return telefon != null ? telefon : "";
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getEMail() {
        return eMail != null ? eMail : "";
    }

    public void setEMail(String mail) {
        this.eMail = mail;
    }

    /**
     * A stored value is returned through the kartei's FreifeldTyp conversion, or as null if the
     * kartei no longer defines the field. Without a kartei, the raw value comes back.
     */
    public Object getFreiesFeld(String name) {
        Object val = freieFelder.get(name);
        if (val != null && kartei != null) {
            FreifeldTyp typ = kartei.getFreieFelder().get(name);
            if (typ == null) // Feld ist in der Kartei nicht definiert
                return null;
            val = typ.convert(val);
        }
        return val;
    }

    public void setFreiesFeld(String name, Object val) {
        // Stored unchecked against the fields defined in the kartei; getFreiesFeld filters on
        // read.
        freieFelder.put(name, val);
    }

    /**
     * Removals are collected in a separate map first, so swaps work: {a=1, b=2} with a→b and b→a
     * becomes {a=2, b=1}. An old name that is absent puts null under the new name.
     */
    void renameFreieFelder(Map<String, String> umbenennung) {
        Map<String, Object> tempMap = new HashMap<>();
        for (Map.Entry<String, String> entry : umbenennung.entrySet())
            tempMap.put(entry.getValue(), freieFelder.remove(entry.getKey()));
        freieFelder.putAll(tempMap);
    }

    @Override
    public String toString() {
        // For zusatz "von", nachname "A" and vorname "B" the result is "von A, B"; with no vorname
        // it is "von A".
        String nachnameMitZusatz = (getZusatz() + " " + getNachname()).trim(); //$NON-NLS-1$
        return getVorname().isEmpty() ? nachnameMitZusatz : nachnameMitZusatz + ", " + getVorname(); //$NON-NLS-1$
    }

    /**
     * Prüft, ob das gegebene Mitglied trotz ihrer potenziellen Unterschiede identisch ist. d. h. ob es sich um eine 
     * echte Dublette handelt.
     * 
     * @param mitglied Zu vergleichendes Mitglied.
     * @return Liefert <code>true</code>, wenn das gegebene Mitglied identisch ist.
     */
    public boolean isIdentisch(Mitglied mitglied) {
        // When this member has a key, only the keys decide, and a partner without a key is never
        // identical. Otherwise nachname, vorname and geburtsdatum must match; the partner's key is
        // then ignored.
        if (key != null) {
            return key.equals(mitglied.key);
        }
        if (getNachname().equals(mitglied.getNachname()) && getVorname().equals(mitglied.getVorname())
                && Objects.equals(getGeburtsdatum(), mitglied.getGeburtsdatum())) {
            return true;
        }
        return false;
    }

    /**
     * Keys are compared only when both sides have one. Otherwise nachname, vorname, grad, zusatz
     * and geschlecht must match, and a keyed Spieler must not already belong to a member of this
     * kartei.
     */
    public boolean matches(Spieler s) {
        if (key != null && s.getKey() != null)
            return key.equals(s.getKey());
        if (Objects.equals(getNachname(), s.getNachname()) && Objects.equals(getVorname(), s.getVorname())
                && Objects.equals(getGrad(), s.getGrad()) && Objects.equals(getZusatz(), s.getZusatz())
                && Objects.equals(getGeschlecht(), s.getGeschlecht())
                && (s.getKey() == null || kartei.getMitglied(s.getKey()) == null))
            return true;
        return false;
    }

    /**
     * Looser than matches: each field passes if either side is empty or both are equal, and a
     * placeholder nachname accepts any name. The verbandsnummer is not considered, but a Spieler
     * already linked to a member still fails.
     */
    public boolean matchesFields(Spieler s) {
        if (!(isNeuerName() || s.getNachname().isEmpty() || getNachname().equals(s.getNachname())))
            return false;
        if (!(getVorname().isEmpty() || s.getVorname().isEmpty() || getVorname().equals(s.getVorname())))
            return false;
        if (!(getGrad().isEmpty() || s.getGrad().isEmpty() || getGrad().equals(s.getGrad())))
            return false;
        if (!(getZusatz().isEmpty() || s.getZusatz().isEmpty() || getZusatz().equals(s.getZusatz())))
            return false;
        if (!(getGeschlecht() == null || s.getGeschlecht() == null || getGeschlecht().equals(s.getGeschlecht())))
            return false;
        if (!(s.getKey() == null || kartei.getMitglied(s.getKey()) == null))
            return false;
        return true;
    }

    /**
     * Fills only the fields that are still empty, through the syncing setters. Punktesammler can
     * only change from false to the Spieler's value, and the Spieler's key is adopted only if no
     * member of this kartei uses it yet.
     */
    public void mergeSpieler(Spieler s) {
        if (s == null)
            return;
        if (isNeuerName())
            setNachname(s.getNachname());
        if (getVorname().isEmpty())
            setVorname(s.getVorname());
        if (getGrad().isEmpty())
            setGrad(s.getGrad());
        if (getZusatz().isEmpty())
            setZusatz(s.getZusatz());
        if (getGeschlecht() == null)
            setGeschlecht(s.getGeschlecht());
        if (getVerbandsnummer().isEmpty())
            setVerbandsnummer(s.getVerbandsnummer());
        if (!isPunktesammler())
            setPunktesammler(s.isPunktesammler());
        if (s.getKey() != null && kartei.getMitglied(s.getKey()) == null)
            setKey(s.getKey());
        // Pushes the merged state to the linked Spieler, or clears the key if it does not resolve.
        updateSpieler();
    }

    /**
     * Nutze die durch die Sprache vorgegebene Sortierung der Umlaute.
     */
    @Override
    public int compareTo(Mitglied m) {
        // Orders by nachname, then zusatz, then vorname; members that differ only in other fields
        // compare as 0.
        return getMitgliedComparator().compare(this, m);
    }

    public static Comparator<Mitglied> getMitgliedComparator() {
        if (mitgliedComparator == null) {
            // The collator is fetched once, so later sorts keep the language in effect at the
            // first call.
            Collator collator = Sprache.forLocale().getCollator();
            mitgliedComparator = Comparator.comparing(Mitglied::getNachname, collator)
                    .thenComparing(Mitglied::getZusatz, collator).thenComparing(Mitglied::getVorname, collator);
        }
        return mitgliedComparator;
    }

    public static Comparator<Mitglied> getVerbandsnummerComparator() {
        // A new comparator is created on every call; ordering is left entirely to
        // Utilities.numberCompare.
        return new Comparator<Mitglied>() {
            @Override
            public int compare(Mitglied m1, Mitglied m2) {
                return Utilities.numberCompare(m1.getVerbandsnummer(), m2.getVerbandsnummer());
            }
        };
    }
}
