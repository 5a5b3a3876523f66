/*
 * The view of an open tournament used by the rest of the program: mostly reading, with only the
 * file and changed state settable and deal sets addable through it. AbstractTurnier implements all
 * of it except getArt.
 */
package de.pelmetra.turnier;

import de.pelmetra.gui.TurnierView;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.util.Properties;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * One open tournament: header data, its groups, its rule set and its deal sets.
 */
public interface Turnier {

	String getName();

	String getOrt();

	Date getDatum();

	/** Last day of a tournament over several days, or null. */
	Date getBisDatum();

	/** The date, or "from - to" for a tournament over several days. */
	String getDatumVonBis();

	Turnierart getArt();

	Reglement getReglement();

	PaarScoreMethode getScoreMethode();

	/**
	 * The wildcard lets an implementation return its own group type, as AbstractTurnier does with
	 * List<G>.
	 */
	List<? extends Gruppe> getGruppen();

	int getAnzahlGruppen();

	Properties getProperties();

	TurnierView getView();

	/**
	 * Empty when no MPTurnier is set.
	 */
	Optional<MPTurnier> getMPTurnier();

	void addDealSet(DealSet dealSet);

	List<DealSet> getDealSets();

	boolean isInLoadMode();

	boolean isCompleted();

	/** The tournament's file, or null while it was never saved. */
	File getFile();

	void setFile(File file);

	/** Changed since it was last saved or loaded. */
	boolean isGeaendert();

	void setGeaendert(boolean geaendert);
}
