/*
 * Sends a mail through an HTTPS server endpoint as one multipart/form-data POST, authenticated by
 * the licence parameters. The public overloads wrap their arguments in a Message and all reach
 * sendMail(Message, HttpClient). That method resolves the endpoint, checks the licence, has
 * multipart and addText build the body, sends it and maps the status to a message. Failures are
 * never thrown to the caller. Each is shown through showError on the Swing event thread, and the
 * call returns false.
 */
package de.pelmetra.mail;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.MailMessages;
import de.pelmetra.lizenz.Lizenz;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpRequest.Builder;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

public abstract class Mail {

	/**
	 * Only the attachment list is normalised here. Recipients, subject and body are checked later
	 * in multipart.
	 */
	public record Message(String to, String cc, String bcc, String replyTo, String subject, String text, String html,
			List<File> attachments) {

		public Message {
			// The list is copied, so later changes to the caller's list or array do not reach the
			// message. A null list becomes empty. Null entries survive the copy and are rejected
			// per file in multipart.
			attachments = Collections.unmodifiableList(new ArrayList<>(attachments == null ? List.of() : attachments));
		}

	}

	/**
	 * 25 MiB (26,214,400 bytes) caps each attachment's file size and also the whole concatenated
	 * request body.
	 */
	private static final long MAX_REQUEST_BYTES = 25 * 1024 * 1024;
	/**
	 * 1 MiB caps the combined UTF-8 size of text and html.
	 */
	private static final int MAX_BODY_BYTES = 1024 * 1024;
	/**
	 * Applies to the whole request, on top of the client's 15-second connect timeout.
	 */
	private static final Duration REQUEST_TIMEOUT = Duration.ofMinutes(2);

	private Mail() {
	}

	/**
	 * Convenience overloads: this one sends without a reply-to address, and the next sends without
	 * attachments.
	 */
	public static boolean sendMail(String recipient, String subject, String body, File... attachments) {
		return sendMail(null, recipient, subject, body, attachments);
	}

	public static boolean sendMail(String replyTo, String recipient, String subject, String body) {
		return sendMail(replyTo, recipient, subject, body, new File[0]);
	}

	/**
	 * A null varargs array is treated as no attachments.
	 */
	public static boolean sendMail(String replyTo, String recipient, String subject, String body, File... attachments) {
		return sendMail(new Message(recipient, null, null, replyTo, subject, body, null,
				attachments == null ? List.of() : Arrays.asList(attachments)));
	}

	public static boolean sendMail(Message message) {
		return sendMail(message, ClientHolder.CLIENT);
	}

	/**
	 * Runs on the common ForkJoinPool. Because sendMail catches its failures, the future completes
	 * with false rather than exceptionally, and showError posts errors to the event thread.
	 */
	public static CompletableFuture<Boolean> sendMailAsync(Message message) {
		return CompletableFuture.supplyAsync(() -> sendMail(message));
	}

	/**
	 * The client is a parameter; the public overload passes the shared ClientHolder instance.
	 */
	static boolean sendMail(Message message, HttpClient client) {
		try {
			URI endpoint = endpoint();
			Map<String, String> params = Lizenz.getParams();
			// Requires a non-blank licensee and a signature of 256 to 2048 hex digits before
			// anything is sent.
			if (params == null || params.get("lizenznehmer") == null || params.get("lizenznehmer").isBlank()
					|| params.get("signatur") == null
					|| !params.get("signatur").matches("[0-9a-fA-F]{256,2048}"))
				throw new MailException(MailMessages.MAIL_LICENCE_REQUIRED());
			// The copy keeps the removal of the signature from touching the map returned by
			// Lizenz.getParams(). Every other parameter becomes a request header.
			Map<String, String> headers = new LinkedHashMap<>(params);
			String signature = headers.remove("signatur");
			String boundary = "PelmeTra-" + UUID.randomUUID();
			BodyPublisher body = multipart(message, signature, boundary);
			// Header values are URL-encoded so that non-ASCII characters cannot break header
			// syntax. A header the builder still rejects raises IllegalArgumentException, which is
			// reported as invalid data.
			Builder builder = HttpRequest.newBuilder(endpoint).timeout(REQUEST_TIMEOUT)
					.header("Content-Type", "multipart/form-data; boundary=" + boundary + "; charset=UTF-8").header(
							"PelmeTra.version",
							URLEncoder.encode(PelmeTra.VERSION.toString(), StandardCharsets.UTF_8));
			headers.forEach((k, v) -> builder.header(k, URLEncoder.encode(v, StandardCharsets.UTF_8)));
			HttpResponse<Void> response = client.send(builder.POST(body).build(), BodyHandlers.discarding());
			// Only 204 counts as success; even 200 goes through responseError.
			if (response.statusCode() == 204) {
				return true;
			}
			showError(responseError(response));
		} catch (MailException e) {
			showError(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			showError(MailMessages.MAIL_INTERRUPTED());
		} catch (IOException e) {
			showError(MailMessages.MAIL_CONNECTION_ERROR());
		} catch (IllegalArgumentException e) {
			showError(MailMessages.MAIL_INVALID_DATA());
		} catch (RuntimeException e) {
			showError(MailMessages.MAIL_SEND_ERROR());
		}
		return false;
	}

	/**
	 * The value must be an https URI with a host, without user info, query or fragment, and with a
	 * port that is absent (-1) or between 1 and 65535. Trailing slashes are stripped before the
	 * fixed path is appended, so a base ending in "/app//" yields "/app/Lizenzserver/MailSend".
	 * Malformed input from URI.create is also mapped to a configuration error.
	 */
	private static URI endpoint() throws MailException {
		try {
			String server = PelmeTra.getProperty("de.pelmetra.licence.server", "https://mailserver.example:8443").trim();
			URI base = URI.create(server);
			if ("https".equalsIgnoreCase(base.getScheme()) == false || base.getHost() == null
					|| base.getUserInfo() != null || base.getQuery() != null || base.getFragment() != null
					|| base.getPort() == 0 || base.getPort() > 65535)
				throw new IllegalArgumentException();
			String root = server.replaceAll("/+$", "");
			return URI.create(root + "/Lizenzserver/MailSend");
		} catch (IllegalArgumentException e) {
			throw new MailException(MailMessages.MAIL_SERVER_CONFIGURATION());
		}
	}

	private static BodyPublisher multipart(Message message, String signature, String boundary) throws MailException {
		// && binds tighter than ||, so the message is rejected when all three recipients are
		// blank. Control characters are refused in header-like fields but allowed in text and
		// html, where line breaks are normal.
		if (message == null || blank(message.to()) && blank(message.cc()) && blank(message.bcc())
				|| blank(message.subject()) || hasControls(message.subject()) || hasControls(message.to())
				|| hasControls(message.cc()) || hasControls(message.bcc()) || hasControls(message.replyTo())
				|| message.text() == null && message.html() == null)
			throw new MailException(MailMessages.MAIL_INVALID_DATA());
		// The long cast keeps the sum of the two body sizes from overflowing int.
		if (message.subject().length() > 998 || message.attachments().size() > 20
				|| (long) utf8Length(message.text()) + utf8Length(message.html()) > MAX_BODY_BYTES)
			throw new MailException(MailMessages.MAIL_TOO_LARGE());
		List<BodyPublisher> parts = new ArrayList<>();
		// Parts are written in a fixed order: the signature, then the recipients, subject, text,
		// html and attachments. Blank optional fields are passed as null, so addText omits them.
		addText(parts, boundary, "signatur", signature);
		addText(parts, boundary, "to", blank(message.to()) ? null : message.to());
		addText(parts, boundary, "cc", blank(message.cc()) ? null : message.cc());
		addText(parts, boundary, "bcc", blank(message.bcc()) ? null : message.bcc());
		addText(parts, boundary, "replyTo", blank(message.replyTo()) ? null : message.replyTo());
		addText(parts, boundary, "subject", message.subject());
		addText(parts, boundary, "text", message.text());
		addText(parts, boundary, "html", message.html());
		for (File file : message.attachments()) {
			// A null file gets an empty name, so the error message still has a value to show.
			String filename = file == null ? "" : file.getName();
			try {
				if (file == null || filename.isBlank() || filename.length() > 200 || hasControls(filename)
						|| filename.equals(".") || filename.equals(".."))
					throw new IOException();
				Path path = file.toPath();
				if (Files.isRegularFile(path) == false || Files.isReadable(path) == false)
					throw new IOException();
				// MailException is not an IOException, so this size error passes through the catch
				// below unchanged.
				if (Files.size(path) > MAX_REQUEST_BYTES)
					throw new MailException(MailMessages.MAIL_TOO_LARGE());
				// Backslashes are escaped before quotes, so the backslashes added for quotes are
				// not doubled again; for example a"b becomes a\"b.
				parts.add(BodyPublishers.ofString("--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\""
						+ filename.replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n", StandardCharsets.UTF_8));
				parts.add(BodyPublishers.ofFile(path));
				parts.add(BodyPublishers.ofString("\r\n"));
			} catch (IOException | SecurityException e) {
				throw new MailException(MailMessages.MAIL_ATTACHMENT_ERROR(filename));
			}
		}
		parts.add(BodyPublishers.ofString("--" + boundary + "--\r\n"));
		BodyPublisher body = BodyPublishers.concat(parts.toArray(BodyPublisher[]::new));
		// Several attachments, each under the cap, can still exceed it together, so the total
		// length is checked again.
		if (body.contentLength() > MAX_REQUEST_BYTES)
			throw new MailException(MailMessages.MAIL_TOO_LARGE());
		return body;
	}

	/**
	 * Each value gets its own part, with UTF-8 text/plain headers; null values add nothing.
	 */
	private static void addText(List<BodyPublisher> parts, String boundary, String name, String value) {
		if (value == null)
			return;
		parts.add(BodyPublishers
				.ofString("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n",
						StandardCharsets.UTF_8));
	}

	private static String responseError(HttpResponse<?> response) {
		return switch (response.statusCode()) {
		case 400, 415 -> MailMessages.MAIL_INVALID_DATA();
		case 401, 403 -> MailMessages.MAIL_FORBIDDEN();
		case 404, 405 -> MailMessages.MAIL_SERVICE_UNAVAILABLE();
		case 413 -> MailMessages.MAIL_TOO_LARGE();
		case 429 -> MailMessages.MAIL_RATE_LIMIT();
		// A 500 whose "error" header is exactly "-2" is reported as a corrupt licence file.
		case 500 -> response.headers().firstValue("error").filter("-2"::equals).isPresent()
				? Licence.LICENCE_FILE_CORRUPT() : MailMessages.MAIL_SEND_ERROR();
		case 502 -> MailMessages.MAIL_SMTP_ERROR();
		// A 503 with "error" equal to "-9" means busy; any other 503 means the service is
		// unavailable.
		case 503 -> response.headers().firstValue("error").filter("-9"::equals).isPresent()
				? MailMessages.MAIL_BUSY() : MailMessages.MAIL_SERVICE_UNAVAILABLE();
		default -> MailMessages.MAIL_SEND_ERROR();
		};
	}

	private static boolean blank(String value) {
		return value == null || value.isBlank();
	}

	/**
	 * ISO controls include CR, LF and tab, so a recipient or subject cannot inject extra header
	 * lines.
	 */
	private static boolean hasControls(String value) {
		return value != null && value.chars().anyMatch(Character::isISOControl);
	}

	/**
	 * Counts bytes, not chars; for example "ü" counts as 2.
	 */
	private static int utf8Length(String value) {
		return value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
	}

	/**
	 * PelmeTra.showError is always run on the event dispatch thread, either directly or through
	 * invokeLater.
	 */
	private static void showError(String message) {
		if (SwingUtilities.isEventDispatchThread())
			PelmeTra.showError(message);
		else
			SwingUtilities.invokeLater(() -> PelmeTra.showError(message));
	}

	/**
	 * Nested holder class, so the client is built only when the holder class is first initialised.
	 * Redirects are never followed, so a 3xx status falls to the default send error.
	 */
	private static final class ClientHolder {

		private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15))
				.followRedirects(HttpClient.Redirect.NEVER).build();

	}

	/**
	 * Carries an already localised text, which the catch in sendMail shows as is.
	 */
	private static final class MailException extends Exception {

		private static final long serialVersionUID = 1L;

		MailException(String message) {
			super(message);
		}

	}

}
