/*
 * Loads the DDS library lazily through JNA, once per process, and solves a full deal. The deal is
 * written as a PBN string into a fixed byte structure, CalcDDtablePBN fills the trick table, and
 * DealerPar computes the par score from that table. Loading, solving and the exit fix all run
 * under the class lock, so native calls never overlap.
 */
package de.pelmetra.bridge.dds.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.Structure;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;

import java.nio.charset.StandardCharsets;

/**
 * Ruft den nativen Double-Dummy-Solver (DDS, unter Linux libdds.so.0, unter Windows dds.dll) über JNA auf.
 */
public class DoubleDummySolver {

	/** Strukturen und Funktionen aus dds/dll.h. */
	public interface DDS extends Library {

		@Structure.FieldOrder("cards")
		class DdTableDealPBN extends Structure implements Structure.ByValue {
			/**
			 * A fixed 80-byte array passed by value. The PBN string copied into it must be
			 * shorter, so that zero bytes remain after it to end the string.
			 */
			public byte[] cards = new byte[80];
		}

		/** resTable[strain][hand], strain 0 = Pik ... 3 = Treff, 4 = Sans Atout; hand 0 = Nord ... 3 = West. */
		@Structure.FieldOrder("resTable")
		class DdTableResults extends Structure {
			public int[] resTable = new int[20];
		}

		@Structure.FieldOrder({ "number", "score", "contracts" })
		class ParResultsDealer extends Structure {
			public int number;
			public int score;
			public byte[] contracts = new byte[100];
		}

		int CalcDDtablePBN(DdTableDealPBN tableDealPBN, DdTableResults tablep);

		int DealerPar(DdTableResults tablep, ParResultsDealer presp, int dealer, int vulnerable);
	}

	private static DDS dds;
	/**
	 * null until the first check, then the cached result; a failed load is not retried.
	 */
	private static Boolean supported;

	/** Ob die native Bibliothek geladen werden kann. */
	public static synchronized boolean isSupported() {
		if (supported == null) {
			try {
				// Any Throwable, including UnsatisfiedLinkError when the library is absent, makes
				// supported false.
				dds = Native.load(Platform.isWindows() ? "dds" : "libdds.so.0", DDS.class);
				if (!Platform.isWindows())
					Runtime.getRuntime().addShutdownHook(new Thread(DoubleDummySolver::beforeExit));
				supported = true;
			} catch (Throwable t) {
				supported = false;
			}
		}
		return supported;
	}

	/**
	 * Analysiert eine vollständige Verteilung; das Par-Ergebnis gilt für Teiler und Gefahrenlage des Deals.
	 *
	 * @throws IllegalStateException wenn die Bibliothek fehlt oder DDS einen Fehler meldet.
	 */
	public static synchronized DoubleDummy solve(Deal deal) {
		if (!isSupported())
			throw new IllegalStateException("Double dummy solver not available");
		DDS.DdTableDealPBN dealPBN = new DDS.DdTableDealPBN();
		byte[] cards = PBN.getDealString(deal).getBytes(StandardCharsets.US_ASCII);
		// A string longer than 80 bytes makes arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(cards, 0, dealPBN.cards, 0, cards.length);
		DDS.DdTableResults table = new DDS.DdTableResults();
		check(dds.CalcDDtablePBN(dealPBN, table));
		int[][] tricks = new int[4][5];
		for (int hand = 0; hand < 4; hand++)
			for (int d = 0; d < 5; d++) // eigene Reihenfolge Treff ... Pik, SA; DDS Pik ... Treff, SA
				tricks[hand][d] = table.resTable[(d == 4 ? 4 : 3 - d) * 4 + hand];
		// DDS: 0 keiner, 1 alle, 2 Nord/Süd, 3 Ost/West
		int vulnerable = switch (deal.getVulnerability()) {
		case NONE -> 0;
		case ALL -> 1;
		case NS -> 2;
		case EW -> 3;
		};
		DDS.ParResultsDealer par = new DDS.ParResultsDealer();
		// The dealer ordinal, North 0 to West 3, is passed as the DDS hand number, which matches
		// the table's hand order.
		check(dds.DealerPar(table, par, deal.getDealer().ordinal(), vulnerable));
		return new DoubleDummy(tricks, par.score);
	}

	/**
	 * Nachgeladen gibt libdds.so.0 (2.9) beim Prozessende in FreeMemory den Speicher seiner Threads frei, nachdem
	 * seine statischen Objekte schon zerstört sind, und stürzt ab. Mit der Thread-Zahl 0 (System::numThreads, Offset 4
	 * im Objekt "sysdep") übergeht FreeMemory das.
	 */
	private static synchronized void beforeExit() {
		NativeLibrary.getInstance("libdds.so.0").getGlobalVariableAddress("sysdep").setInt(4, 0);
	}

	private static void check(int code) {
		// Any return value other than 1 counts as failure.
		if (code != 1)
			throw new IllegalStateException("DDS error " + code);
	}
}
