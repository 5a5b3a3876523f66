/*
 * The constructor binds a loopback server socket. If that works, it starts a daemon listener and
 * runs the program. If the bind fails, it connects as a client and sends its arguments. Each
 * exchange is one message each way: the identifier, the argument count and the arguments as
 * modified UTF-8 strings, answered with OK. Both sides give up after TIMEOUT_MS.
 */
package de.pelmetra.util.concurrent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.pelmetra.util.i18n.Util;

/**
 * Keeps a program to one running copy through a port on localhost. The first copy listens on the
 * port and then runs with its arguments ({@link SingleInstance#run(boolean, String...)} with true).
 * A later copy finds the port taken, hands its arguments to the listener, which passes them to the
 * running copy (run with false), and then ends (or only returns, if told not to exit). If the port
 * is held by something that does not answer like a copy of the program, the constructor throws.
 */
public class SingleInstanceHandler {
	/**
	 * Sent first. A connection that starts with anything else is closed without an answer, so the
	 * sender gets no OK and fails.
	 */
	private static final String KENNUNG = "de.pelmetra.SingleInstance";
	private static final String OK = "OK";
	private static final int TIMEOUT_MS = 5000;
	private static final Logger LOGGER = Logger.getLogger("de.pelmetra");

	private final ServerSocket serverSocket;

	public SingleInstanceHandler(SingleInstance instance, int port, boolean exitIfRunning, String[] args) throws IOException {
		ServerSocket socket;
		try {
			socket = new ServerSocket();
			// Bound to loopback only, so connections from other hosts never reach the listener.
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (BindException e) {
			// Only a bind failure means another copy may be running; any other I/O error leaves
			// the constructor.
			socket = null;
		}
		serverSocket = socket;
		if (serverSocket == null) {
			weitergeben(port, args);
			if (exitIfRunning) {
				System.exit(0);
			}
			// Without exit the constructor returns without calling run, and serverSocket stays
			// null.
			return;
		}
		Thread listener = new Thread(() -> lauschen(instance), "SingleInstanceListener");
		listener.setDaemon(true);
		listener.start();
		// Runs on the constructor's thread after the listener has started, so arguments from later
		// starts can arrive while run(true) is still working.
		instance.run(true, args);
	}

	/** Hands the arguments to the copy listening on the port. */
	private static void weitergeben(int port, String[] args) throws IOException {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), TIMEOUT_MS);
			s.setSoTimeout(TIMEOUT_MS);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF(KENNUNG);
			out.writeInt(args.length);
			for (String arg : args) {
				out.writeUTF(arg);
			}
			out.flush();
			// Any reply but OK, or no reply within the timeout, is reported as a port held by
			// another program.
			if (!OK.equals(new DataInputStream(s.getInputStream()).readUTF())) {
				throw new IOException();
			}
		} catch (IOException e) {
			throw new IOException(Util.PORT_BLOCKED_BY_ANOTHER_PROGRAM(port), e);
		}
	}

	private void lauschen(SingleInstance instance) {
		while (!serverSocket.isClosed()) {
			try (Socket s = serverSocket.accept()) {
				s.setSoTimeout(TIMEOUT_MS);
				DataInputStream in = new DataInputStream(s.getInputStream());
				if (!KENNUNG.equals(in.readUTF())) {
					continue;
				}
				String[] args = new String[in.readInt()];
				for (int i = 0; i < args.length; i++) {
					args[i] = in.readUTF();
				}
				// The answer goes out before run, so the sending copy does not wait for the
				// running copy.
				new DataOutputStream(s.getOutputStream()).writeUTF(OK);
				instance.run(false, args);
			} catch (IOException | RuntimeException e) {
				// A negative count or a failing run also lands here and ends only this connection.
				// Failures after the socket has been closed are not logged.
				if (!serverSocket.isClosed()) {
					LOGGER.log(Level.WARNING, "SingleInstance: connection failed", e);
				}
			}
		}
	}

}
