/*
 * Checks that the first SingleInstanceHandler on a port handles its own start. A second handler on
 * the same port passes its arguments to the first instead of running its own callback. A port held
 * by some other program gives an IOException.
 */
package de.pelmetra.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import de.pelmetra.util.i18n.Util;

class SingleInstanceHandlerTest {

	@Test
	void secondStartHandsItsArgumentsToTheRunningCopy() throws Exception {
		int port;
		// Binding port 0 picks a free loopback port; the socket is closed again so the handler can
		// take the port.
		try (ServerSocket frei = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = frei.getLocalPort();
		}
		BlockingQueue<String> aufrufe = new ArrayBlockingQueue<>(4);
		SingleInstance erste = (firstCall, args) -> aufrufe.add(firstCall + ":" + String.join("|", args));
		new SingleInstanceHandler(erste, port, false, new String[] { "a.r7t" });
		// poll does not wait here, because the first call happens inside the constructor, with
		// firstCall true.
		assertEquals("true:a.r7t", aufrufe.poll());
		new SingleInstanceHandler((f, a) -> aufrufe.add("second copy ran"), port, false, new String[] { "b.r7t", "c d.r7t" });
		// The second start's arguments arrive on another thread, so this poll waits. An argument
		// containing a space stays one argument.
		assertEquals("false:b.r7t|c d.r7t", aufrufe.poll(5, TimeUnit.SECONDS));
		// The queue is empty here, so the second copy's own callback never ran.
		assertArrayEquals(new Object[0], aufrufe.toArray());
	}

	@Test
	void portHeldByAnotherProgramFails() throws Exception {
		try (ServerSocket fremd = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// another program that accepts the connection and closes it without an answer
			Thread t = new Thread(() -> {
				// accept blocks, so it runs on its own thread. Closing the server socket at the
				// end of the try makes accept throw, which ends the thread.
				try {
					fremd.accept().close();
				} catch (IOException e) {
					// the test has ended
				}
			});
			t.start();
			int port = fremd.getLocalPort();
			IOException e = assertThrows(IOException.class, () -> new SingleInstanceHandler((f, a) -> { }, port, false, new String[0]));
			assertEquals(Util.PORT_BLOCKED_BY_ANOTHER_PROGRAM(port), e.getMessage());
		}
	}
}
