/*
 * Stand-in for BridgeTab's control programs of the BOS system (BTC.exe for BridgeTab 3, BSControl.exe for
 * BridgeTab 2 / BridgeScorer), written for PelmeTra's tests and tries; it is none of the devices' programs.
 * install lays out a BOS folder as the control program finds it: <dir>/BOS/<program folder>/<program>.exe, an
 * empty <dir>/BOS/Events (where PelmeTra puts the event folders <event>/DATA/<event>.bws, <event>#1.dlm and
 * <event>/DUMP/path.bsc) and, for BSControl.exe, its bscontrol.ini. The program works on the database that
 * PelmeTra hands it with /f:[database]; what it does, and how a test tells it to write the rows the tablets send,
 * is described in Tische.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class BTC {

	/** Lays out dir/BOS with the program exe ("BTC.exe" or "BSControl.exe") and returns the program. */
	public static File install(File dir, String exe) throws IOException {
		File bos = new File(dir, "BOS");
		new File(bos, "Events").mkdirs();
		// The real BTC.exe and BSControl.exe are Windows programs, but this writes shell scripts
		// under those names.
		File program = Tische.install(new File(bos, exe.replace(".exe", "")), exe, BTC.class);
		if (exe.equals("BSControl.exe"))
			Files.writeString(new File(program.getParentFile(), "bscontrol.ini").toPath(), "[Bridge Scorer Control]\nLanguage=1\n"
					+ "[Bridge Scorer Control Default Game Settings]\nShowNames=0\nTDPIN=0000\nAskLead=0\nFeedback=0\n");
		return program;
	}

	public static void main(String[] args) throws Exception {
		Tische.run(args);
	}
}
