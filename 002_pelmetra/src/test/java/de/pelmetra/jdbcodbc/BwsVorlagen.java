/*
 * Builds empty template database files for four kinds of scoring device in Jackcess's V2000 file
 * format, under a root folder given as the first argument. main resolves each target below
 * de/pelmetra in that root and calls one builder per device. Each builder opens a fresh file
 * through create and adds tables through table, which turns compact "Name:Type" specs into
 * columns. common and handEvaluation supply tables that several builders share. settings reads
 * column names and SQL types reflectively from an enum class, so that class must be on the
 * classpath when the builders run.
 */
package de.pelmetra.jdbcodbc;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.PropertyMap;
import io.github.spannm.jackcess.TableBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.Types;

/**
 * Erzeugt die leeren .bws-Vorlagen der Geräte (Access 2000) mit den Tabellen und Spalten, die das
 * Programm benutzt: {@code java ... BwsVorlagen 002_pelmetra/src/main/resources}. Die Spalten der
 * Bridgemate- und BridgePal-Settings kommen aus den Enums des Programms.
 */
public class BwsVorlagen {

	public static void main(String[] args) throws Exception {
		// args[0] is required: with no argument this line throws ArrayIndexOutOfBoundsException
		// before any file is touched.
		File dir = new File(args[0], "de/pelmetra");
		bridgemate(new File(dir, "bridgemate/default_2000_bm2.bws"));
		bridgePal(new File(dir, "bridgepal/default_2000_bp.bws"));
		bridgeTab(new File(dir, "bridgetab/default_2000_bs.bws"));
		tabScore(new File(dir, "tabscore/default_2000_ts.bws"));
	}

	private static Database create(File file) throws IOException {
		// Missing parent folders are created, and an earlier template at the same path is deleted,
		// so each run builds the tables from nothing.
		file.getParentFile().mkdirs();
		file.delete();
		// The returned Database is open; every caller closes it through try-with-resources once
		// its last table is written.
		return DatabaseBuilder.newDatabase(file).withFileFormat(Database.FileFormat.V2000).create();
	}

	/** Spalten "Name:Typ", Typ L (Long), T (Text), B (Ja/Nein), A (AutoWert); "Name:L0" mit Vorgabe 0. */
	private static void table(Database db, String name, String... columns) throws IOException {
		// Only the first character of the type part picks the column type. Anything after it
		// becomes the column's default value, so "Round:L0" gives a LONG column with default "0".
		// A spec without a colon fails at c[1], and an empty type fails at charAt(0).
		TableBuilder tb = new TableBuilder(name);
		for (String column : columns) {
			String[] c = column.split(":");
			ColumnBuilder cb = new ColumnBuilder(c[0]);
			switch (c[1].charAt(0)) {
				case 'A' -> cb.withType(DataType.LONG).withAutoNumber(true);
				case 'L' -> cb.withType(DataType.LONG);
				case 'B' -> cb.withType(DataType.BOOLEAN);
				// Every letter other than A, L and B, including T, falls through to a
				// 255-character text column.
				default -> cb.withType(DataType.TEXT).withLength(255);
			}
			if (c[1].length() > 1) {
				cb.withProperty(PropertyMap.DEFAULT_VALUE_PROP, c[1].substring(1));
			}
			tb.addColumn(cb);
		}
		// The columns are written in the order of the specs, which is the order the templates
		// expose.
		tb.toTable(db);
	}

	/**
	 * Sixteen text columns for the hand record: the seats in the order North, East, South, West,
	 * and within each seat spades, hearts, diamonds, clubs.
	 */
	private static final String[] HAND = { "NorthSpades:T", "NorthHearts:T", "NorthDiamonds:T", "NorthClubs:T", "EastSpades:T",
			"EastHearts:T", "EastDiamonds:T", "EastClubs:T", "SouthSpades:T", "SouthHearts:T", "SouthDiamonds:T", "SouthClubs:T",
			"WestSpades:T", "WestHearts:T", "WestDiamonds:T", "WestClubs:T" };

	/**
	 * Returns a new array with the elements of a followed by those of b and leaves both inputs
	 * unchanged. The loops below rely on this to grow column lists one element at a time.
	 */
	private static String[] join(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * mitRunde adds a Round column with default 0 between Direction and Number in PlayerNumbers.
	 * bridgeTab is the only builder that passes false.
	 */
	private static void common(Database db, boolean mitRunde) throws IOException {
		table(db, "Clients", "ID:A", "Computer:T");
		table(db, "ReceivedData", "ID:A", "Section:L", "Table:L", "Round:L", "Board:L", "PairNS:L", "PairEW:L", "Declarer:L", "NS/EW:T",
				"Contract:T", "Result:T", "LeadCard:T", "Remarks:T", "Erased:B", "Processed:B", "ExternalUpdate:B");
		table(db, "PlayerNumbers", mitRunde
				? new String[] { "Section:L", "Table:L", "Direction:T", "Round:L0", "Number:T", "Name:T", "Updated:B", "Processed:B" }
				: new String[] { "Section:L", "Table:L", "Direction:T", "Number:T", "Name:T", "Updated:B", "Processed:B" });
	}

	private static void handEvaluation(Database db) throws IOException {
		String[] cols = { "Section:L", "Board:L" };
		// Four seats times five strains give 20 columns, from NorthClubs to WestNotrump, after
		// Section and Board. The four HCP columns follow, for 26 columns in all.
		for (String d : new String[] { "North", "East", "South", "West" })
			for (String s : new String[] { "Clubs", "Diamonds", "Hearts", "Spades", "Notrump" })
				cols = join(cols, d + s + ":L");
		table(db, "HandEvaluation", join(cols, "NorthHcp:L", "EastHcp:L", "SouthHcp:L", "WestHcp:L"));
	}

	/** Settings-Spalten aus einem Settings-Enum des Programms (getColumnName, getSqlType). */
	private static void settings(Database db, String enumClass) throws Exception {
		// Class.forName throws if the enum is not on the classpath. A non-enum class yields null
		// here and fails at values.length.
		Object[] values = Class.forName(enumClass).getEnumConstants();
		String[] cols = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Both getters are looked up by name on each constant's class and must be public.
			// getSqlType must return an int, which the cast unboxes.
			String name = (String) values[i].getClass().getMethod("getColumnName").invoke(values[i]);
			int type = (Integer) values[i].getClass().getMethod("getSqlType").invoke(values[i]);
			// Types.BOOLEAN maps to Ja/Nein, Types.INTEGER to Long, and any other SQL type to
			// text. The columns keep the enum's declaration order.
			cols[i] = name + (type == Types.BOOLEAN ? ":B" : type == Types.INTEGER ? ":L" : ":T");
		}
		table(db, "Settings", cols);
	}

	/**
	 * Differs from bridgePal in that its Tables table has a Group column, its Section and
	 * RoundData tables are shorter, and HandRecord has no Processed flag.
	 */
	static void bridgemate(File file) throws Exception {
		try (Database db = create(file)) {
			common(db, true);
			table(db, "Session", "ID:L", "GUID:T", "Name:T", "ShowInApp:B");
			table(db, "Section", "ID:L", "Letter:T", "Tables:L", "MissingPair:L", "Session:L", "ScoringType:L", "Winners:L");
			table(db, "Tables", "Section:L", "Table:L", "ComputerID:L", "Group:L", "UpdateFromRound:L");
			table(db, "RoundData", "Section:L", "Table:L", "Round:L", "NSPair:L", "EWPair:L", "LowBoard:L", "HighBoard:L", "CustomBoards:T");
			table(db, "PlayerNames", "ID:L", "Name:T", "strID:T");
			table(db, "HandRecord", join(new String[] { "Section:L", "Board:L" }, HAND));
			handEvaluation(db);
			settings(db, "de.pelmetra.bridgemate.BridgemateSettings");
		}
	}

	/**
	 * Adds EventType and HandRecordFilePath to Section, South and West to RoundData, and a
	 * trailing Processed flag to HandRecord.
	 */
	static void bridgePal(File file) throws Exception {
		try (Database db = create(file)) {
			common(db, true);
			table(db, "Session", "ID:L", "GUID:T", "Name:T", "ShowInApp:B");
			table(db, "Section", "ID:L", "Letter:T", "Tables:L", "MissingPair:L", "Session:L", "ScoringType:L", "Winners:L", "EventType:L",
					"HandRecordFilePath:T");
			table(db, "Tables", "Section:L", "Table:L", "ComputerID:L", "UpdateFromRound:L");
			table(db, "RoundData", "Section:L", "Table:L", "Round:L", "NSPair:L", "EWPair:L", "South:L", "West:L", "LowBoard:L", "HighBoard:L",
					"CustomBoards:T");
			table(db, "PlayerNames", "ID:L", "Name:T", "strID:T");
			table(db, "HandRecord", join(join(new String[] { "Section:L", "Board:L" }, HAND), "Processed:B"));
			handEvaluation(db);
			settings(db, "de.pelmetra.bridgepal.BridgePalSettings");
		}
	}

	/**
	 * Has no Session table, uses PlayerNumbers without a round and PlayerNames without strID, and
	 * builds its settings table inline instead of from an enum.
	 */
	static void bridgeTab(File file) throws Exception {
		try (Database db = create(file)) {
			common(db, false);
			table(db, "Section", "ID:L", "Letter:T", "Tables:L", "MissingPair:L");
			table(db, "Tables", "Section:L", "Table:L", "ComputerID:L", "UpdateFromRound:L");
			table(db, "RoundData", "Section:L", "Table:L", "Round:L", "NSPair:L", "EWPair:L", "LowBoard:L", "HighBoard:L", "CustomBoards:T");
			table(db, "PlayerNames", "ID:L", "Name:T");
			table(db, "HandRecord", join(join(new String[] { "Section:L", "Board:L" }, HAND), "Processed:B"));
			String[] cols = {};
			// Each space-separated key gets the prefix custom_bs_, so "roundboard" becomes
			// "custom_bs_roundboard:L". Only gamekey and tdpin become text columns.
			for (String c : ("roundboard totalboard gamekey topranking feedbackstyle showgoto askpincode askdeal tdpin scoreacrosspair "
					+ "scoringtype gametype recapresult roundsummary permitresultchange askbid askplay shownames askplayerid asklead "
					+ "inputmethod askconfirmation includedeal rotatedirections overridedefault pointtodeclarer skipcheckIDexist "
					+ "autowebpublish includemakable makableformat showboardmatrix basestationIF").split(" "))
				cols = join(cols, "custom_bs_" + c + (c.equals("gamekey") || c.equals("tdpin") ? ":T" : ":L"));
			table(db, "custom_bs_Settings", cols);
		}
	}

	static void tabScore(File file) throws Exception {
		try (Database db = create(file)) {
			common(db, true);
			table(db, "Section", "ID:L", "Letter:T", "Tables:L", "MissingPair:L");
			table(db, "Tables", "Section:L", "Table:L", "ComputerID:L", "UpdateFromRound:L");
			table(db, "RoundData", "Section:L", "Table:L", "Round:L", "NSPair:L", "EWPair:L", "LowBoard:L", "HighBoard:L", "CustomBoards:T");
			table(db, "PlayerNames", "ID:L", "Name:T", "strID:T");
			table(db, "HandRecord", join(join(new String[] { "Section:L", "Board:L" }, HAND), "Processed:B"));
			// Uses a fixed settings column list instead of an enum, with one row per Section.
			table(db, "Settings", "Section:L", "ShowResults:B", "ShowPercentage:B", "EnterResultsMethod:L", "LeadCard:B", "BM2ValidateLeadCard:B",
					"BM2EnterHandRecord:B", "BM2ViewHandRecord:B", "BM2Ranking:L", "TabletsMove:B", "HandRecordReversePerspective:B", "ShowTimer:B",
					"SecondsPerBoard:L", "AdditionalSecondsPerRound:L");
		}
	}
}
