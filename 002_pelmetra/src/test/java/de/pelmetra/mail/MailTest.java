/*
 * Checks that Mail.sendMail posts a multipart request to an HTTPS endpoint on the loopback
 * address, using the licence server address from the properties that PelmeTraFelder installs. A
 * key pair made by keytool serves as the server's identity and as the client's only trust anchor.
 * The endpoint records the body and headers and replies with whatever status antwort holds. A
 * handler on the program logger collects the messages the code reports, and gezeigt reads them
 * once the Swing event queue has drained. The sends must stay in this order: first without a
 * licence, then licensed with changing status codes.
 */
package de.pelmetra.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.i18n.MailMessages;
import de.pelmetra.lizenz.Lizenz;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mail posted to a local HTTPS endpoint standing in for the licence server. */
class MailTest {

	@TempDir
	Path dir;

	/** Held here: a logger nobody holds may be collected, and with it the handler of the test. */
	final Logger programm = Logger.getLogger("de.pelmetra");
	/**
	 * Messages published to the program logger, in arrival order; gezeigt takes them off one at a
	 * time.
	 */
	final List<String> fehler = new ArrayList<>();
	/**
	 * Status the endpoint answers with; it must be set before each send that is expected to reach
	 * the server.
	 */
	int antwort;
	/**
	 * Stays null until the endpoint is hit, so a null here proves that no request went out.
	 */
	String anfrage;
	com.sun.net.httpserver.Headers kopf;

	/**
	 * The empty task queued with invokeAndWait runs only after everything queued before it, such
	 * as showing a message, so the log is complete when read; the result is the oldest message, or
	 * null if there is none.
	 */
	String gezeigt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
		return fehler.isEmpty() ? null : fehler.remove(0);
	}

	@Test
	void mailMitAnhangUndDieAntwortenDesServers() throws Exception {
		// a key for 127.0.0.1, used by the endpoint and trusted by the client
		Path ks = dir.resolve("ks.p12");
		// Exit code 0 means keytool wrote the keystore; the IP entry in the subject alternative
		// name lets the client accept the certificate for 127.0.0.1.
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "mail", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
				"-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "geheim", "-keypass", "geheim").inheritIO().start().waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks.toFile())) {
			store.load(in, "geheim".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "geheim".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store is used as the trust store, so the client accepts the server's
		// self-signed certificate.
		tmf.init(store);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system pick a free port, which is read back when the server address is
		// built.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/Lizenzserver/MailSend", ex -> {
			anfrage = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			kopf = ex.getRequestHeaders();
			// A length of -1 sends the status with no response body.
			ex.sendResponseHeaders(antwort, -1);
			ex.close();
		});
		server.start();
		HttpClient client = HttpClient.newBuilder().sslContext(ssl).followRedirects(HttpClient.Redirect.NEVER).build();
		Properties properties = new Properties();
		properties.setProperty("de.pelmetra.licence.server", "https://127.0.0.1:" + server.getAddress().getPort() + "/");
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				fehler.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		programm.addHandler(handler);
		// Lizenz.params is static and set through reflection; the finally block sets it back to
		// null so that later tests start without a licence.
		Field params = Lizenz.class.getDeclaredField("params");
		params.setAccessible(true);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("properties", properties)) {
			Path anhang = Files.writeString(dir.resolve("Ergebnis.txt"), "1. Paar 3");
			Mail.Message mail = new Mail.Message("turnierleitung@club.example", null, null, null, "Ergebnis", "Anbei das Ergebnis", null,
					List.of(anhang.toFile()));

			// Without licence parameters the send fails before any request, which anfrage staying
			// null confirms.
			assertFalse(Mail.sendMail(mail, client));
			assertEquals(MailMessages.MAIL_LICENCE_REQUIRED(), gezeigt());
			assertNull(anfrage);

			// The 256-character signature must travel as a form part in the body and not as a
			// header, while the licensee goes in a header.
			params.set(null, Map.of("lizenznehmer", "Bridgeclub Bonn", "art", "CLUB", "signatur", "ab".repeat(128)));
			antwort = 204;
			assertTrue(Mail.sendMail(mail, client));
			assertNull(gezeigt());
			// The space in the licensee name arrives form-encoded as a plus sign.
			assertEquals("Bridgeclub+Bonn", kopf.getFirst("lizenznehmer"));
			assertNull(kopf.getFirst("signatur"));
			assertTrue(anfrage.contains("name=\"signatur\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + "ab".repeat(128)), anfrage);
			assertTrue(anfrage.contains("name=\"to\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nturnierleitung@club.example\r\n"));
			assertTrue(anfrage.contains("name=\"attachment\"; filename=\"Ergebnis.txt\"\r\nContent-Type: application/octet-stream\r\n\r\n1. Paar 3\r\n"));

			// Each refusal status maps to its own message: 403 to the forbidden text, 413 to the
			// too-large text.
			antwort = 403;
			assertFalse(Mail.sendMail(mail, client));
			assertEquals(MailMessages.MAIL_FORBIDDEN(), gezeigt());
			antwort = 413;
			assertFalse(Mail.sendMail(mail, client));
			assertEquals(MailMessages.MAIL_TOO_LARGE(), gezeigt());
		} finally {
			params.set(null, null);
			programm.removeHandler(handler);
			server.stop(0);
		}
	}
}
