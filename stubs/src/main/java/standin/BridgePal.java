/*
 * Stand-in for BridgePal's PC program (BridgePal.exe), written for PelmeTra's tests and tries; it is not the
 * device's program. It works on the BCS-like database that PelmeTra hands it with /f:[database]; what it does,
 * and how a test tells it to write the rows the tables send, is described in Tische.
 */
package standin;

import java.io.File;
import java.io.IOException;

public class BridgePal {

	/** Writes dir/BridgePal.exe, which starts this stand-in. */
	public static File install(File dir) throws IOException {
		// Unlike the real BridgePal.exe, a Windows program, this is a shell script.
		return Tische.install(dir, "BridgePal.exe", BridgePal.class);
	}

	public static void main(String[] args) throws Exception {
		Tische.run(args);
	}
}
