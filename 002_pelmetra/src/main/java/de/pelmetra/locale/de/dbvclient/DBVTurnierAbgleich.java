/*
 * Keeps an in-memory upload record for one tournament in step with the program's data, ready for
 * DBVTurnierUpload to send. The constructor restores the server ID and the per-group class numbers
 * from the tournament property, and getPropertyString writes them back. upload fills the header
 * and the ranking classes for a full upload, updateLive refreshes the live view, and both record
 * in liveDurchgang which round the ticker shows per group so that isLivetickerCompleted can tell
 * when it is finished. Class numbers are indexed by a group's position, so reordering the groups
 * changes which number a group receives.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.MinTur;
import de.fenvarex.turnier.DBVTurnierClient;
import de.fenvarex.turnier.IExtraKategorie;
import de.fenvarex.turnier.upload.ITurnierRes;
import de.fenvarex.turnier.upload.TurnierRes;
import de.fenvarex.turnier.upload.UplKlasse;
import de.fenvarex.turnier.upload.UplTurnier;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Abgleich eines Turniers mit seinem Gegenstück auf dem DBV-Server (UplTurnier): Kopf aus den Upload-Einstellungen,
 * je Gruppe eine Klasse mit der Rangliste. Die Klassennummern der Gruppen (nach ihrer Position im Turnier) und die
 * Turnier-ID stehen in der Turnier-Property <code>dbvclient.id</code> ("DBV:&lt;id&gt;;&lt;nr&gt;,&lt;nr&gt;...").
 * <p>
 * Das Flag einer Klasse ist der gezeigte Durchgang, negativ solange der Liveticker ihn zeigt, 0 ohne Durchgang.
 */
public class DBVTurnierAbgleich {

	private final DBVTurnierUpload upload;
	private final boolean live;
	private final Consumer<Gruppe> uploadCallback;
	/**
	 * The same object is refilled on every upload rather than rebuilt.
	 */
	private final UplTurnier dbvTurnier = new UplTurnier();
	/**
	 * Entry i is the class number of the group at position i of the tournament's group list.
	 */
	private final List<Integer> klassenIndex = new ArrayList<>();
	/** Der Durchgang, den der Liveticker je Gruppe zeigt (0: fertig). */
	private final Map<Gruppe, Integer> liveDurchgang = new HashMap<>();

	public DBVTurnierAbgleich(DBVTurnierUpload upload, boolean live, Consumer<Gruppe> uploadCallback) {
		this.upload = upload;
		this.live = live;
		this.uploadCallback = uploadCallback;
		// Without a stored ID the list stays empty and numbers are assigned on demand by
		// getKlassenIndex.
		Long id = DBVTurnierUpload.getID(upload.getTurnier());
		String property = upload.getTurnier().getProperties().get(DBVTurnierUpload.ID_PROPERTY);
		if (id != null) {
			DBVTurnierClient.InitTurIDs(dbvTurnier, id);
			dbvTurnier.setID(id);
			// Example: "DBV:123;1,3,2" gives the class numbers 1, 3 and 2 to the first three
			// groups; a value without ';' sets only the ID.
			String[] teile = property.split(";");
			if (teile.length > 1)
				for (String nr : teile[1].split(","))
					klassenIndex.add(Integer.valueOf(nr.trim()));
		}
	}

	public UplTurnier getDBVTurnier() {
		return dbvTurnier;
	}

	public long getID() {
		return dbvTurnier.getID();
	}

	/** Vergisst die ID, so dass der nächste Upload ein neues Turnier anlegt. */
	public void resetID() {
		dbvTurnier.setID(0);
		// Class IDs are cleared as well, so getKlassenID then reports every group as not uploaded.
		dbvTurnier.getKlassen().forEach(k -> k.setID(0));
	}

	private Turnier turnier() {
		return upload.getTurnier();
	}

	/** Klassennummer der Gruppe; eine neue Gruppe erhält die nächste freie Nummer. */
	public int getKlassenIndex(Gruppe gruppe) {
		// The group must belong to the tournament; otherwise the position is -1, the loop does
		// nothing and the final get throws.
		int pos = turnier().getGruppen().indexOf(gruppe);
		while (klassenIndex.size() <= pos) {
			// The candidate starts above the list size and skips taken numbers. Example: with
			// numbers [1, 3] and a third group, 3 is taken, so 4 is added.
			int frei = klassenIndex.size() + 1;
			while (klassenIndex.contains(frei))
				frei++;
			klassenIndex.add(frei);
		}
		return klassenIndex.get(pos);
	}

	/** Die Server-ID der Klasse der Gruppe oder <code>null</code>, wenn sie noch nicht hochgeladen ist. */
	public Long getKlassenID(Gruppe gruppe) {
		UplKlasse k = (UplKlasse) dbvTurnier.getClsObjByNr(getKlassenIndex(gruppe));
		return k != null && k.getID() > 0 ? k.getID() : null;
	}

	/** Ob die Klassennummern der Reihenfolge der Gruppen entsprechen (1, 2, 3 ...). */
	public boolean isKlassenIndexDefault() {
		// Only positions present both in the list and in the tournament are checked, so an empty
		// list counts as default.
		for (int i = 0; i < klassenIndex.size() && i < turnier().getAnzahlGruppen(); i++)
			if (klassenIndex.get(i) != i + 1)
				return false;
		return true;
	}

	public void resetKlassenIndex() {
		klassenIndex.clear();
	}

	/** Füllt Kopf und die Klassen der Gruppen mit ihren Ranglisten; live stehen die Klassen im laufenden Durchgang. */
	public void upload(List<Gruppe> gruppen) {
		fuelleKopf();
		for (Gruppe g : gruppen) {
			int akt = getAktDurchgang(g);
			// Outside live mode the flag is always 0; in live mode it is the negated current
			// round, or 0 when every round is complete.
			fuelleKlasse(g, live ? -akt : 0, true);
			// The round is recorded even when not live, so a later updateLive keeps showing it.
			liveDurchgang.put(g, akt);
		}
	}

	/** Füllt die Klasse der Gruppe mit ihrer Rangliste und dem Durchgang als Flag (negativ: gesperrt). */
	public void upload(Gruppe gruppe, int aktDurchgang) {
		fuelleKopf();
		fuelleKlasse(gruppe, aktDurchgang, true);
		// Stored as a positive round number whatever sign the flag had.
		liveDurchgang.put(gruppe, Math.abs(aktDurchgang));
	}

	/**
	 * Füllt die Live-Daten der Gruppen. Bei höchstmöglicher Sicherheit zeigt der Liveticker keine neuen Ergebnisse (die
	 * zuletzt hochgeladene Rangliste bleibt). Eine Gruppe ohne Klasse auf dem Server wird über den Rückruf hochgeladen.
	 */
	public void updateLive(List<Gruppe> gruppen) {
		fuelleKopf();
		// Without a security setting results are included; only the highest level withholds them.
		boolean ergebnisse = upload.getSicherheit().map(s -> s != Sicherheit.HOECHSTMOEGLICH).orElse(true);
		for (Gruppe g : gruppen) {
			// A group seen for the first time starts at its first unfinished round; afterwards the
			// recorded round is kept even after it finishes, until an upload call records another
			// one.
			liveDurchgang.computeIfAbsent(g, this::getAktDurchgang);
			fuelleKlasse(g, -liveDurchgang.get(g), ergebnisse);
			// A group whose class has no server ID yet is passed to the callback so that it gets
			// uploaded.
			if (getKlassenID(g) == null)
				uploadCallback.accept(g);
		}
	}

	/** Ob der Durchgang, den der Liveticker für die Gruppe zeigt, fertig ist. */
	public boolean isLivetickerCompleted(Gruppe gruppe) {
		Integer dg = liveDurchgang.get(gruppe);
		// False for a group the ticker has not shown yet; a recorded 0 means every round was
		// already finished.
		return dg != null && (dg == 0 || gruppe.getDurchgang(dg).isCompleted());
	}

	/** Der erste nicht fertige Durchgang der Gruppe; 0, wenn alle fertig sind. */
	public int getAktDurchgang(Gruppe gruppe) {
		// Rounds are numbered from 1 up to the group's count.
		for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
			if (!gruppe.getDurchgang(dg).isCompleted())
				return dg;
		return 0;
	}

	/** Wert der Turnier-Property: ID und die Klassennummern der Gruppen. */
	public String getPropertyString(boolean partial) {
		StringBuilder sb = new StringBuilder("DBV:").append(getID()).append(';');
		for (Gruppe g : turnier().getGruppen())
			sb.append(sb.charAt(sb.length() - 1) == ';' ? "" : ",").append(getKlassenIndex(g));
		return sb.toString();
	}

	private void fuelleKopf() {
		Turnier t = turnier();
		Sichtbarkeit sichtbarkeit = upload.getSichtbarkeit().orElse(Sichtbarkeit.PUBLIC);
		// The date is sent in year-month-day form and empty when unset; a missing club, category
		// or visibility falls back to 0, club tournament and public, and the password is sent only
		// with password visibility.
		dbvTurnier.setKopf(t.getName(), t.getDatum() != null ? new SimpleDateFormat("yyyy-MM-dd").format(t.getDatum()) : "",
				t.getOrt(), upload.getClubNr().orElse(0), upload.getKategorie().orElse(Kategorie.CLUB).getDBVKategorie(),
				upload.getExtraKategorie().map(IExtraKategorie::toString).orElse(""), sichtbarkeit.getDBVSecurity(),
				sichtbarkeit == Sichtbarkeit.PASSWORT && upload.getWebsitePasswort() != null ? upload.getWebsitePasswort() : "");
		// The server shows the tournament as active only in live mode and while the tournament is
		// not completed.
		dbvTurnier.setLive(live && !t.isCompleted() ? MinTur.Status.Aktiv : MinTur.Status.Pausiert);
	}

	private void fuelleKlasse(Gruppe g, int flag, boolean mitErgebnissen) {
		int nr = getKlassenIndex(g);
		UplKlasse k = dbvTurnier.getKlasse(nr);
		k.setName(g.getName());
		k.setFlag(flag);
		if (!mitErgebnissen)
			return; // die zuletzt hochgeladene Rangliste bleibt stehen
		List<ITurnierRes> zeilen = k.getErgebnisse();
		zeilen.clear();
		// Matchpoint groups send the score sum as points and the result as percentage; other pair
		// groups send the result as points with 0 percent, and team groups send total victory
		// points.
		boolean matchpunkte = g.getScoreverfahren() instanceof MatchpunktScoreverfahren;
		if (g instanceof TeamturnierGruppe tg)
			tg.getErgebnis().getErgebnisse().forEach((team, e) -> zeilen.add(zeile(nr, team.getNummer(), team.toString(),
					team.getSpieler(), e.getRangAb(), e.getRangBis(), e.getGesamtSiegpunkte().doubleValue(), 0)));
		else
			((NichtTeamGruppe<?, ?>) g).getPaarErgebnisse().forEach((paar, e) -> zeilen.add(zeile(nr, paar.getNummer(),
					paar.stream().map(Spieler::getDarstellung).collect(Collectors.joining(" - ")),
					paar.stream().toList(), e.getRangAb(), e.getRangBis(), matchpunkte
							? e.getPaarwertung().getSumme().doubleValue() : e.getErgebnis().doubleValue(),
					matchpunkte ? e.getErgebnis().doubleValue() : 0)));
		// The second sort is stable, as List.sort guarantees, so entries with the same leading
		// rank stay ordered by starting number; only the part of the rank text before the first
		// '-' is parsed.
		zeilen.sort(Comparator.comparingInt(ITurnierRes::getStNr));
		zeilen.sort(Comparator.comparing(r -> Integer.valueOf(r.getRang().split("-")[0])));
	}

	private static ITurnierRes zeile(int klasse, int nummer, String bezeichnung, Collection<Spieler> spieler,
			int rangAb, int rangBis, double punkte, double prozent) {
		TurnierRes res = new TurnierRes();
		res.setGruppe(klasse);
		res.setStNr(nummer);
		res.setBezeichnung(bezeichnung);
		res.setRang(rangAb, rangBis);
		res.setPunkte(punkte);
		res.setProzent(prozent);
		// Only purely numeric federation numbers are sent; null players and players with any other
		// number are left out.
		res.setSpieler(spieler.stream().filter(s -> s != null && s.getVerbandsnummer().matches("\\d+"))
				.mapToInt(s -> Integer.parseInt(s.getVerbandsnummer())).toArray());
		return res;
	}
}
