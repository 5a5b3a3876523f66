/*
 * Stand-in for the Bridgemate control software (BCS, BMPro.exe), written for PelmeTra's tests and tries; it is not
 * the device's program. install(dir) writes dir/BMPro.exe, a shell script that starts this class (so the process
 * list shows "BMPro.exe"); PelmeTra starts it through its BCS path setting like BMPro.exe, with
 * /f:[database] /s [/r] [/h:[sections]], and it runs until it is ended. While it runs, whenever the database has
 * been still for a moment, it
 *  - takes up the table updates PelmeTra flags in Tables.UpdateFromRound: 999 deletes the row, other values > 0
 *    are set back to 0;
 *  - carries out the lines of the file <database>.cmd (then deletes it): each writes one row as the tables send it,
 *    "Table;Column=Value;...", e.g.
 *      ReceivedData;Section=1;Table=1;Round=1;Board=1;PairNS=1;PairEW=2;NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5
 *      PlayerNumbers;Section=1;Table=1;Direction=N;Round=1;Number=1234
 *      HandRecord;Section=1;Board=1;NorthSpades=AK2;NorthHearts=...
 *    ReceivedData rows get Remarks '' (never null) and Erased, Processed, ExternalUpdate false unless given;
 *    PlayerNumbers rows get Name '' and Updated, Processed false and replace the row of the same seat and round;
 *    HandRecord rows replace the row of the same board.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BMPro {

	private static final Map<String, String[]> DEFAULTS = Map.of(
			"ReceivedData", new String[] { "Remarks=", "Erased=false", "Processed=false", "ExternalUpdate=false" },
			"PlayerNumbers", new String[] { "Name=", "Updated=false", "Processed=false" });
	private static final Map<String, List<String>> KEYS = Map.of(
			"PlayerNumbers", List.of("Section", "Table", "Direction", "Round"), "HandRecord", List.of("Section", "Board"));

	/** Writes the launcher dir/BMPro.exe that starts this class with the running JVM and class path. */
	public static File install(File dir) throws IOException {
		dir.mkdirs();
		File exe = new File(dir, "BMPro.exe");
		String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
		Files.writeString(exe.toPath(), "#!/bin/sh\nexec '" + java + "' -cp '" + System.getProperty("java.class.path") + "' "
				+ BMPro.class.getName() + " \"$0\" \"$@\"\n");
		exe.setExecutable(true);
		return exe;
	}

	public static void main(String[] args) throws Exception {
		File db = null;
		for (String arg : args) {
			if (arg.startsWith("/f:[")) {
				db = new File(arg.substring(4, arg.length() - 1));
			}
		}
		File cmd = new File(db.getPath() + ".cmd");
		String url = "jdbc:ucanaccess://" + db.getAbsolutePath() + ";openExclusive=false;immediatelyReleaseResources=true";
		System.out.println("BMPro stand-in on " + db);
		String done = null, seen = null;
		while (true) {
			Thread.sleep(250);
			String stamp = db.lastModified() + ":" + db.length();
			if (stamp.equals(seen) && (!stamp.equals(done) || cmd.exists())) {
				try (Connection con = DriverManager.getConnection(url)) {
					con.setAutoCommit(false);
					try (Statement stm = con.createStatement()) {
						stm.executeUpdate("delete from Tables where UpdateFromRound = 999");
						stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
					}
					if (cmd.exists()) {
						for (String line : Files.readAllLines(cmd.toPath())) {
							if (!line.isBlank()) {
								write(con, line.split(";"));
							}
						}
						Files.delete(cmd.toPath());
					}
					con.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				done = db.lastModified() + ":" + db.length();
			}
			seen = db.lastModified() + ":" + db.length();
		}
	}

	private static void write(Connection con, String[] line) throws Exception {
		String table = line[0];
		Map<String, String> values = new LinkedHashMap<>();
		for (String d : DEFAULTS.getOrDefault(table, new String[0])) {
			values.put(d.substring(0, d.indexOf('=')), d.substring(d.indexOf('=') + 1));
		}
		for (int i = 1; i < line.length; i++) {
			values.put(line[i].substring(0, line[i].indexOf('=')), line[i].substring(line[i].indexOf('=') + 1));
		}
		Map<String, Integer> types = new LinkedHashMap<>();
		try (Statement stm = con.createStatement()) {
			ResultSetMetaData md = stm.executeQuery("select * from [" + table + "] where 1 = 0").getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				types.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
			}
		}
		List<String> keys = KEYS.getOrDefault(table, List.of());
		if (!keys.isEmpty()) {
			List<String> where = new ArrayList<>();
			keys.forEach(k -> where.add("[" + k + "] = ?"));
			execute(con, "delete from [" + table + "] where " + String.join(" and ", where), keys, values, types);
		}
		List<String> columns = new ArrayList<>(values.keySet());
		List<String> names = new ArrayList<>(), marks = new ArrayList<>();
		columns.forEach(c -> {
			names.add("[" + c + "]");
			marks.add("?");
		});
		execute(con, "insert into [" + table + "] (" + String.join(", ", names) + ") values (" + String.join(", ", marks) + ")",
				columns, values, types);
	}

	private static void execute(Connection con, String sql, List<String> columns, Map<String, String> values,
			Map<String, Integer> types) throws Exception {
		try (PreparedStatement pst = con.prepareStatement(sql)) {
			for (int i = 0; i < columns.size(); i++) {
				String value = values.get(columns.get(i));
				int type = types.get(columns.get(i).toUpperCase());
				if (type == Types.BOOLEAN || type == Types.BIT) {
					pst.setBoolean(i + 1, Boolean.parseBoolean(value));
				} else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT) {
					pst.setInt(i + 1, Integer.parseInt(value));
				} else {
					pst.setString(i + 1, value);
				}
			}
			pst.executeUpdate();
		}
	}
}
