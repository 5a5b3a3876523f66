/*
 * Keeps the German federation player register. It turns six-column import rows and DBV member
 * search hits into Spieler objects, normalising academic titles and splitting off name additions,
 * and writes the whole list back as XML. importFile caches the default points-collector flag
 * before the superclass import, so readLine can put it on each player it builds. getActions offers
 * an online import, which saves right after importing, and a clear action.
 */
package de.pelmetra.locale.de;

import de.fenvarex.DBVClient;
import de.fenvarex.DBVException;
import de.fenvarex.MinClub;
import de.fenvarex.MinMember;
import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.de.dbvclient.DBVSession;
import de.pelmetra.locale.de.dbvclient.DBVSpielerImportDialog;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerParser;
import de.pelmetra.verwaltung.SpielerParser.Key;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Verbandskartei für Deutschland (DBV).
 */
public class Verbandskartei_DE extends Verbandskartei
{
	public static final String FILE_NAME = "Verbandskartei.xml";
	
	/**
	 * Points-collector flag that readLine gives to every player it builds; it is refreshed from
	 * the Spieler default on each importFile call.
	 */
	private boolean mpSammler;

	public Verbandskartei_DE(String fileName) throws IOException
	{
		super(fileName);
	}

	/**
	 * Erstellt eine neue Verbandskartei unter Verwendung der angegebenen
	 * Sportlerliste.
	 */
	public Verbandskartei_DE(Collection<? extends Spieler> spielerColl)
	{
		importSpieler(spielerColl);
	}
	
	
	@Override
	public void importFile(File file) throws IOException
	{
		mpSammler = Spieler.getVoreinstellungMPSammler();
		super.importFile(file);
	}

	@Override
	protected Spieler readLine(String[] line)
	{
		// Rows with fewer than six fields yield null. The fields are number, surname, first name
		// with particles, title, salutation and club.
		if (line.length < 6)
			return null;
		
		// Null cells become empty strings, so the string calls below never get null.
		for (int i = 0; i < line.length; i++) {
			if (line[i] == null)
				line[i] = "";
		}
		
		String verbandsnr = line[0];
		
		Geschlecht geschlecht;
		String ges = line[4];
		// Only the exact values "Frau" and "Herr" map to a gender; anything else, including an
		// empty cell, leaves it null.
		geschlecht = switch (ges) {
			case "Frau" -> Geschlecht.WEIBLICH;
			case "Herr" -> Geschlecht.MAENNLICH;
			default -> null;
		};
		
		String nachname = line[1].replaceAll(",", "");
		String vornameUndAdel = line[2].replaceAll(",", "");
		String grad = line[3];
		String club = line[5];
		
		// Ersetze z.B. "Dr.Prof" durch "Prof. Dr."
		String gradKorr = getGradKorr(grad);
		
		// Mutmaßliche Zusätze, die ans Ende des Nachnamens gehören, ins
		// Nachnamensfeld verschieben
		// (oft stehen die mehr als nur einem Namen zugeordnet, daher ist die
		// Information kaum wiederherstellbar; daher nicht abspeichern)
		String name = SpielerParser.trim(vornameUndAdel + " " + nachname);
		// Trenne Nachname und evtl. Zusatz (auch enthaltene 'von usw.', die
		// direkt zum Vornamen gehören müssen!)
		Map<Key, String> parseResult = SpielerParser.splitNachnameVornameZusatz(name, false);
		String zusatz = parseResult.get(Key.ZUSATZ);
		// The addition counts as a form of address when its first character is upper case.
		boolean zusatzIsAnrede = zusatz != null && Character.isUpperCase(zusatz.charAt(0));
		String nachnameKorr = parseResult.get(Key.NACHNAME);
		String vornameKorr = parseResult.get(Key.VORNAME);
		// With no addition, the parser's split is kept only if its surname starts lower case and
		// is not "jun."/"sen.", the first name is still a prefix of the original, and no first
		// name was lost. Otherwise the trimmed raw columns are used.
		if (zusatz == null
				&& (!vornameUndAdel.startsWith(vornameKorr)
				|| nachnameKorr.isEmpty()
				|| !Character.isLowerCase(nachnameKorr.charAt(0))
				|| nachnameKorr.startsWith("jun.")
				|| nachnameKorr.startsWith("sen.")
				|| (vornameKorr.isEmpty() && !vornameUndAdel.isEmpty())))
		{
			// Diese speziellen Fälle gleich ganz unberührt lassen
			nachnameKorr = SpielerParser.trim(nachname);
			vornameKorr = SpielerParser.trim(vornameUndAdel);
		}		
		
		Spieler spieler = new Spieler(null,
				nachnameKorr, vornameKorr, gradKorr, zusatz, zusatzIsAnrede, geschlecht, 
				null, verbandsnr, club, mpSammler, null, null);
		
		return spieler;
	}

	@Override
	public List<Action> getActions()
	{
		// A null or empty dialog result changes nothing. Otherwise the players are imported and
		// saved at once, and a save failure is shown to the user rather than thrown.
		Action importAction = new AbstractAction(Locale_DE.DBV_IMPORT_ACTION()) {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Collection<Spieler> spieler = new DBVSpielerImportDialog().getImportSpieler();
				if (spieler != null && !spieler.isEmpty()) {
					importSpieler(spieler);
					try {
						speichern();
					}
					catch (IOException ioe) {
						PelmeTra.showError(Locale_DE.DBV_REGISTER_SAVE_FAILED(), ioe);
					}
				}
			}
		};
		Action clearAction = new AbstractAction(Locale_DE.DBV_CLEAR()) {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Verbandskartei_DE.this.clear();
			}
		};
		return List.of(importAction, clearAction);
	}
	
	
	/**
	 * Speichert die Sportlerliste.
	 */
	public boolean speichern() throws IOException
	{
		// Idle is restored in finally only if this call switched to busy, so a busy state set by a
		// caller is left in place.
		boolean busy = ApplicationFrame.showBusy();
		
		try {
			ProgressViewManager.setDetailText(Locale_DE.DBV_REGISTER_SAVING());
			
			File karteiFile = new File(PelmeTra.getVerwaltungDir(), FILE_NAME);

			FileCodeWriter fcw = new FileCodeWriter(karteiFile);
			fcw.setBackupCopy(true);
			XMLCodeGenerator cg = new XMLCodeGenerator(fcw);

			SpielerkarteiXMLFactory.writeXML(cg, getSpieler());
			
			cg.done();
			int status = fcw.writeFile();
			
			PelmeTraLogging.getLogger().info("Federation register saved: " + karteiFile.getAbsolutePath());

			// Returns true when writeFile reports a non-zero status.
			return (status != 0);
		}
		finally {
			if (busy)
				ApplicationFrame.showIdle();
		}
	}
	
	/**
	 * Ersetze zum Beispiel "Dr.Prof" durch "Prof. Dr."
	 */
	public static String getGradKorr(String grad)
	{
		StringBuilder sb = new StringBuilder();
		
		// Each loop finds the next hit starting one past the previous one. All "Prof" come first,
		// then all "Dr", so "Dr.Prof" gives "Prof. Dr." and a string containing neither gives "".
		for (int i = 0; (i = grad.indexOf("Prof", i)) >= 0; i++)
			sb.append("Prof. ");
		for (int i = 0; (i = grad.indexOf("Dr", i)) >= 0; i++)
			sb.append("Dr. ");

		return sb.toString().trim();
	}


	@Override
	public List<Spieler> quickSearch(String s, boolean withLoginDialogIfNeeded)
	{
		// Blank queries return an empty list without logging in.
		if (Utilities.isEmptyTrimString(s))
			return Collections.emptyList();
		
		boolean loggedIn = DBVSession.getSession().login(withLoginDialogIfNeeded);
		if (!loggedIn)
			return Collections.emptyList();
		
		ApplicationFrame.showBusy();
		try {
			return Arrays.stream(DBVClient.quickSearch_complete(s))
				.map(Verbandskartei_DE::toSpieler)
				.toList();
		}
		catch (DBVException e) {
			PelmeTraLogging.getInterfacesLogger().log(Level.WARNING, "Fehler bei der Suche in der DBV-Mitgliederkartei", e);
			return Collections.emptyList();
		}
		finally {
			// The static client credentials are wiped after every search attempt, whether it
			// succeeded or failed.
			DBVClient.Username = null;
			DBVClient.Password = null;
			
			ApplicationFrame.showIdle();
		}
	}
	
	
	public static Spieler toSpieler(MinMember m)
	{
		int dbvNr = m.getDBVNr();
		Geschlecht geschlecht = switch (m.getSex()) {
			case "f" -> Geschlecht.WEIBLICH;
			case "m" -> Geschlecht.MAENNLICH;
			default -> null;
		};	
		// The middle name goes in front of the last name, so any particles stored there pass
		// through the same addition split.
		String nachname = new StringJoiner(" ").add(m.getMiddlename()).add(m.getLastname()).toString();
		String vorname = m.getFirstname();
		String grad = getGradKorr(m.getTitle());
		MinClub minClub = m.getFirstClub();
		String club = minClub != null ? minClub.Name : "";
		
		Map<Key,String> nameZusatzMap = SpielerParser.splitZusatzNachname(nachname);
		String zusatz;
		boolean zusatzIstAnrede;
		if ((zusatz = nameZusatzMap.get(Key.ZUSATZ)) != null) {
			zusatzIstAnrede = Character.isUpperCase(zusatz.charAt(0));
			nachname = nameZusatzMap.get(Key.NACHNAME);
			// An abbreviation from the addition is matched against each Geschlecht's Kuerzel, but
			// only when the sex field gave no gender.
			if (geschlecht == null) {
				String gesKuerzel = nameZusatzMap.get(Key.GESCHLECHT);
				if (gesKuerzel != null) {
					for (Geschlecht g : Geschlecht.values())
						if (gesKuerzel.equals(g.getKuerzel())) {
							geschlecht = g;
							break;
						}
				}
			}
		}
		else {
			zusatzIstAnrede = false;
		}
		
		// Only club members that collect points count as points collectors.
		boolean mpSammler = m instanceof MinClub.ClubMember cm && cm.collectsCP();
		
		// Non-positive DBV numbers are stored as an empty string.
		String dbvNrStr = dbvNr > 0 ? String.valueOf(dbvNr) : "";

		return new Spieler(null, nachname, vorname, grad, zusatz, zusatzIstAnrede, geschlecht,
				"", dbvNrStr, club, mpSammler, "", null);
	}
}
