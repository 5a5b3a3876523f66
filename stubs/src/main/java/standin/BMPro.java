/*
 * Stand-in for the Bridgemate control software (BCS, BMPro.exe), written for PelmeTra's tests and tries; it is not
 * the device's program. PelmeTra starts it through its BCS path setting like BMPro.exe, with
 * /f:[database] /s [/r] [/h:[sections]]; what it does, and how a test tells it to write the rows the tables send,
 * is described in Tische.
 */
package standin;

import java.io.File;
import java.io.IOException;

public class BMPro {

	/** Writes dir/BMPro.exe, which starts this stand-in. */
	public static File install(File dir) throws IOException {
		// Unlike the real BMPro.exe, a Windows program, this is a shell script.
		return Tische.install(dir, "BMPro.exe", BMPro.class);
	}

	public static void main(String[] args) throws Exception {
		Tische.run(args);
	}
}
