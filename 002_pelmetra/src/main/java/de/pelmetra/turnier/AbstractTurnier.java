/*
 * Keeps one tournament's header data (name, place, dates, rule set, score method), its groups in
 * order and its deal sets, together with the window, file and changed state. The rule set comes
 * from the date: setDatum fills it from the country in the preferences only while none is set, so
 * the constructor's call chooses it and a later date change keeps it. The group list reaches
 * callers only as a read-only view; it changes through addGruppe, removeGruppe and setIndex.
 * isCompleted is derived from the groups each time it is asked.
 */
package de.pelmetra.turnier;

import de.pelmetra.gui.TurnierView;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.util.Properties;

import java.io.File;
import java.text.DateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * Holds the header data, the groups in their order and the deal sets, and makes the participants
 * of its kind.
 */
public abstract class AbstractTurnier<G extends Gruppe, S extends Teilnehmer> implements Turnier {

	private String name;
	private String ort;
	private Date datum;
	private Date bisDatum;
	private Reglement reglement;
	private PaarScoreMethode scoreMethode;
	private MPTurnier mpTurnier;
	private TurnierView view;
	private File file;
	private boolean geaendert;
	private boolean inLoadMode;
	/**
	 * Starts as true, so groups count as parallel flights until a caller says otherwise.
	 */
	private boolean gruppenGleichrangig = true;
	/**
	 * Order matters for setIndex and for the read-only view that getGruppen returns; that view
	 * follows later changes to this list.
	 */
	private final List<G> gruppen = new ArrayList<>();
	private final List<DealSet> dealSets = new ArrayList<>();
	private final Properties properties = new Properties();

	protected AbstractTurnier(String name, String ort, Date datum, PaarScoreMethode scoreMethode) {
		this.name = name;
		this.ort = ort;
		this.scoreMethode = scoreMethode;
		// Goes through setDatum rather than the field, because reglement is still null here and a
		// non-null date must pick the rule set.
		setDatum(datum);
	}

	/**
	 * Makes the participant with the given start number; the groups' participant lists call it.
	 */
	public abstract S createTeilnehmer(int nummer);

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	@Override
	public Date getDatum() {
		return datum;
	}

	/**
	 * Also picks the rule set valid on that date, unless one was set explicitly.
	 */
	public void setDatum(Date datum) {
		this.datum = datum;
		// Only the first date sets the rule set; after that a new date, even in another year,
		// keeps it until setReglement is called.
		if (reglement == null && datum != null) {
			// The date becomes a local day in the system time zone, so the rule set is looked up
			// for the calendar day shown to the user.
			reglement = PelmeTraPreferences.getLand().getReglement(datum.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		}
	}

	@Override
	public Date getBisDatum() {
		return bisDatum;
	}

	public void setBisDatum(Date bisDatum) {
		this.bisDatum = bisDatum;
	}

	@Override
	public String getDatumVonBis() {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		if (datum == null) {
			return "";
		}
		String von = format.format(datum);
		// The days are compared as formatted text, so an end on the same day at another hour, e.g.
		// 10:00 and 18:00 of one day, gives only one date.
		if (bisDatum == null || format.format(bisDatum).equals(von)) {
			return von;
		}
		return von + " - " + format.format(bisDatum);
	}

	@Override
	public Reglement getReglement() {
		return reglement;
	}

	public void setReglement(Reglement reglement) {
		this.reglement = reglement;
	}

	@Override
	public PaarScoreMethode getScoreMethode() {
		return scoreMethode;
	}

	public void setScoreMethode(PaarScoreMethode scoreMethode) {
		this.scoreMethode = scoreMethode;
	}

	@Override
	public Optional<MPTurnier> getMPTurnier() {
		return Optional.ofNullable(mpTurnier);
	}

	public void setMPTurnier(MPTurnier mpTurnier) {
		this.mpTurnier = mpTurnier;
	}

	@Override
	public TurnierView getView() {
		return view;
	}

	/** Set by the main window while the tournament is shown; null otherwise. */
	public void setView(TurnierView view) {
		this.view = view;
	}

	@Override
	public List<G> getGruppen() {
		return Collections.unmodifiableList(gruppen);
	}

	@Override
	public int getAnzahlGruppen() {
		return gruppen.size();
	}

	public void addGruppe(G gruppe) {
		gruppen.add(gruppe);
	}

	public void removeGruppe(G gruppe) {
		// Only a group that was really in the list is destroyed; an unknown group is left as it
		// is.
		if (gruppen.remove(gruppe)) {
			gruppe.destroy();
		}
	}

	/** Moves the group to the given position of the list. */
	@SuppressWarnings("unchecked")
	public void setIndex(Gruppe gruppe, int index) {
		// The index counts in the list without the group and is clamped to 0..size: [A,B,C] with
		// setIndex(A, 5) removes A to [B,C], min(5,2)=2 gives [B,C,A]; -1 gives the front. The
		// cast holds because only an element just taken from this list of G is put back.
		if (gruppen.remove(gruppe)) {
			gruppen.add(Math.max(0, Math.min(index, gruppen.size())), (G) gruppe);
		}
	}

	/**
	 * True when the groups are parallel flights; false when they are ranked classes, so that a
	 * change in a lower class concerns the classes before it.
	 */
	public boolean isGruppenGleichrangig() {
		return gruppenGleichrangig;
	}

	public void setGruppenGleichrangig(boolean gruppenGleichrangig) {
		this.gruppenGleichrangig = gruppenGleichrangig;
	}

	@Override
	public void addDealSet(DealSet dealSet) {
		// A deal set already in the list (by equals) is not added a second time.
		if (!dealSets.contains(dealSet)) {
			dealSets.add(dealSet);
		}
	}

	public void removeDealSet(DealSet dealSet) {
		dealSets.remove(dealSet);
	}

	@Override
	public List<DealSet> getDealSets() {
		return Collections.unmodifiableList(dealSets);
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public boolean isInLoadMode() {
		return inLoadMode;
	}

	/** While true, sessions skip their recalculations (set during loading). */
	public void setInLoadMode(boolean inLoadMode) {
		this.inLoadMode = inLoadMode;
	}

	/** A tournament without groups is not completed. */
	@Override
	public boolean isCompleted() {
		// allMatch is true on an empty stream, so without the isEmpty check a tournament with no
		// groups would count as completed.
		return !gruppen.isEmpty() && gruppen.stream().allMatch(Gruppe::isCompleted);
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public boolean isGeaendert() {
		return geaendert;
	}

	@Override
	public void setGeaendert(boolean geaendert) {
		this.geaendert = geaendert;
	}

	@Override
	public String toString() {
		return name;
	}
}
