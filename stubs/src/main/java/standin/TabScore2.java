/*
 * Stand-in for TabScore's control program (TabScore2.exe), written for PelmeTra's tests and tries; it is not the
 * device's program. It works on the database that PelmeTra hands it with /f:[database]; what it does, and how a
 * test tells it to write the rows the tablets send, is described in Tische.
 */
package standin;

import java.io.File;
import java.io.IOException;

public class TabScore2 {

	/** Writes dir/TabScore2.exe, which starts this stand-in. */
	public static File install(File dir) throws IOException {
		// Unlike the real TabScore2.exe, a Windows program, this is a shell script.
		return Tische.install(dir, "TabScore2.exe", TabScore2.class);
	}

	public static void main(String[] args) throws Exception {
		Tische.run(args);
	}
}
