/*
 * Shared part of the stand-ins for the device control programs BMPro.exe (Bridgemate), BridgePal.exe,
 * BTC.exe/BSControl.exe (BridgeTab) and TabScore2.exe, written for PelmeTra's tests and tries; it is none of the
 * devices' programs. install writes a shell script named like the device's program that starts the stand-in's
 * class (so the process list shows the program's name); PelmeTra starts it through the device's program-path
 * setting with /f:[database] (the path split at spaces, as PelmeTra passes it), and it runs until it is ended or
 * the database's folder is gone. While it runs, whenever the database has been still for a moment, it
 *  - takes up the table updates PelmeTra flags in Tables.UpdateFromRound: 999 deletes the row, other values > 0
 *    are set back to 0;
 *  - carries out the lines of the file <database>.cmd (then deletes it): each writes one row as the tables send it,
 *    "Table;Column=Value;...", e.g.
 *      ReceivedData;Section=1;Table=1;Round=1;Board=1;PairNS=1;PairEW=2;NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5
 *      PlayerNumbers;Section=1;Table=1;Direction=N;Round=1;Number=1234
 *      HandRecord;Section=1;Board=1;NorthSpades=AK2;NorthHearts=...
 *    Columns not given are false (yes/no columns) or '' (text columns); a PlayerNumbers row replaces the row of the
 *    same seat (and round, where the table has one), a HandRecord row the row of the same board.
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

public class Tische {

	private static final Map<String, List<String>> KEYS = Map.of(
			"PlayerNumbers", List.of("Section", "Table", "Direction", "Round"), "HandRecord", List.of("Section", "Board"));

	/** Writes the launcher dir/exe that starts the class main with the running JVM and class path. */
	static File install(File dir, String exe, Class<?> main) throws IOException {
		dir.mkdirs();
		File file = new File(dir, exe);
		String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
		// The launcher is a /bin/sh script that execs the JVM, so it runs only where a POSIX shell
		// exists, whereas the real device programs it is named after are Windows executables.
		Files.writeString(file.toPath(), "#!/bin/sh\nexec '" + java + "' -cp '" + System.getProperty("java.class.path") + "' "
				+ main.getName() + " \"$0\" \"$@\"\n");
		file.setExecutable(true);
		return file;
	}

	/** The loop of the device program on the database named by /f:[...] in args. */
	static void run(String[] args) throws Exception {
		String all = String.join(" ", args);
		File db = new File(all.substring(all.indexOf("/f:[") + 4, all.indexOf(']', all.indexOf("/f:["))));
		File cmd = new File(db.getPath() + ".cmd");
		String url = "jdbc:ucanaccess://" + db.getAbsolutePath() + ";openExclusive=false;immediatelyReleaseResources=true";
		System.out.println(args[0] + " stand-in on " + db);
		String done = null, seen = null;
		while (db.getParentFile().exists()) {
			Thread.sleep(250);
			String stamp = db.lastModified() + ":" + db.length();
			if (db.exists() && stamp.equals(seen) && (!stamp.equals(done) || cmd.exists())) {
				try (Connection con = DriverManager.getConnection(url)) {
					con.setAutoCommit(false);
					try (Statement stm = con.createStatement()) {
						stm.executeUpdate("delete from Tables where UpdateFromRound = 999");
						stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
					}
					if (cmd.exists()) {
						for (String line : Files.readAllLines(cmd.toPath()))
							if (!line.isBlank())
								write(con, line.split(";"));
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
		Map<String, Integer> types = new LinkedHashMap<>();
		Map<String, String> values = new LinkedHashMap<>();
		try (Statement stm = con.createStatement()) {
			ResultSetMetaData md = stm.executeQuery("select * from [" + table + "] where 1 = 0").getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				int type = md.getColumnType(i);
				types.put(md.getColumnName(i).toUpperCase(), type);
				if (type == Types.BOOLEAN || type == Types.BIT)
					values.put(md.getColumnName(i), "false");
				else if (type == Types.VARCHAR)
					values.put(md.getColumnName(i), "");
			}
		}
		for (int i = 1; i < line.length; i++) {
			String column = line[i].substring(0, line[i].indexOf('='));
			values.keySet().removeIf(column::equalsIgnoreCase);
			values.put(column, line[i].substring(line[i].indexOf('=') + 1));
		}
		List<String> keys = new ArrayList<>(KEYS.getOrDefault(table, List.of()));
		keys.removeIf(k -> !types.containsKey(k.toUpperCase()));
		if (!keys.isEmpty())
			execute(con, "delete from [" + table + "] where [" + String.join("] = ? and [", keys) + "] = ?", keys, values, types);
		List<String> columns = new ArrayList<>(values.keySet());
		execute(con, "insert into [" + table + "] ([" + String.join("], [", columns) + "]) values (" + "?, ".repeat(columns.size() - 1)
				+ "?)", columns, values, types);
	}

	private static void execute(Connection con, String sql, List<String> columns, Map<String, String> values,
			Map<String, Integer> types) throws Exception {
		try (PreparedStatement pst = con.prepareStatement(sql)) {
			for (int i = 0; i < columns.size(); i++) {
				String value = values.get(columns.get(i));
				int type = types.get(columns.get(i).toUpperCase());
				if (type == Types.BOOLEAN || type == Types.BIT)
					pst.setBoolean(i + 1, Boolean.parseBoolean(value));
				else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT)
					pst.setInt(i + 1, Integer.parseInt(value));
				else
					pst.setString(i + 1, value);
			}
			pst.executeUpdate();
		}
	}
}
