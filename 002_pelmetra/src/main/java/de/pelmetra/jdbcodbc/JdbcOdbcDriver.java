/*
 * Accepts "jdbc:odbc:" URLs that carry a DBQ file and opens each one as a UCanAccess connection.
 * Callers get a Connection proxy whose handler, OdbcConnection, rewrites double-quoted names to
 * bracket form and forwards calls to the current UCanAccess connection. Statements are proxies
 * too: OdbcStatement records how each one was created and which set calls were made, so they can
 * be rebuilt after a reopen. Before a read, the handler compares the file's modification time and
 * length with the values it last saw. If they differ and there is no pending change or open
 * result, it closes the connection and opens a new one. All statement work locks the connection
 * handler, so reopening never happens during a call.
 */
package de.pelmetra.jdbcodbc;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC-Treiber für die ODBC-URLs der Access-Datenbanken
 * ({@code jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<Datei>[;ReadOnly=True]}).
 * Er reicht sie an UCanAccess weiter. Seine Verbindungen
 * <ul>
 * <li>schreiben die in Access üblichen Namen in doppelten Anführungszeichen ({@code "Table"},
 * {@code "NS/EW"}) als {@code [Table]}, {@code [NS/EW]};</li>
 * <li>öffnen die UCanAccess-Verbindung neu, wenn die Datei von außen (vom Steuerprogramm der
 * Geräte) geändert wurde, denn UCanAccess liest die Datei nur beim Öffnen. Das geschieht vor einer
 * Abfrage, solange die Verbindung keine offene Transaktion und kein offenes Ergebnis hat; ihre
 * Statements werden dann auf der neuen Verbindung erneut vorbereitet.</li>
 * </ul>
 */
public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";
	private static final String UCANACCESS = "net.ucanaccess.jdbc.UcanaccessDriver";
	/**
	 * Set only after registerDriver has succeeded, so a failed registration is tried again on the
	 * next call.
	 */
	private static boolean registered;

	/**
	 * Lädt UCanAccess und meldet diesen Treiber einmalig beim DriverManager an.
	 */
	public static synchronized void register() throws ClassNotFoundException {
		// Runs on every call, not only the first one. A missing UCanAccess library therefore
		// throws ClassNotFoundException even after this driver is registered.
		Class.forName(UCANACCESS);
		if (!registered) {
			try {
				DriverManager.registerDriver(new JdbcOdbcDriver());
			} catch (SQLException e) {
				// Wraps the SQLException in a ClassNotFoundException and keeps it as the cause, so
				// callers handle only one checked exception.
				throw new ClassNotFoundException(JdbcOdbcDriver.class.getName(), e);
			}
			registered = true;
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		// A URL with the right prefix but no DBQ key is not accepted.
		return url != null && url.startsWith(PREFIX) && getValue(url, "DBQ") != null;
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// Returning null, as the Driver contract expects, lets DriverManager go on to other
			// drivers.
			return null;
		}
		File file = new File(getValue(url, "DBQ"));
		// Only "true" in any letter case makes the connection read-only; a missing or different
		// value opens it writable.
		boolean readOnly = "true".equalsIgnoreCase(getValue(url, "ReadOnly"));
		String ucanUrl = "jdbc:ucanaccess://" + file.getAbsolutePath() + ";openExclusive=false;immediatelyReleaseResources=true"
				+ (readOnly ? ";readOnly=true" : "");
		OdbcConnection handler = new OdbcConnection(file, ucanUrl);
		// The connection is opened before the proxy exists, so a failure to connect throws without
		// returning anything. The proxy is stored because getConnection on statements and unwrap
		// on the connection return it.
		handler.open();
		handler.proxy = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, handler);
		return handler.proxy;
	}

	/** Wert eines Schlüssels der URL ("DBQ=..."), ohne Beachtung der Groß-/Kleinschreibung. */
	static String getValue(String url, String key) {
		// Example: for jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=C:\a.mdb with key
		// "dbq", the parts are split at ';' and "C:\a.mdb" is returned. The first match wins, a
		// part that starts with '=' is skipped, and a value that contains ';' is cut off at that
		// character.
		for (String part : url.substring(PREFIX.length()).split(";")) {
			int i = part.indexOf('=');
			if (i > 0 && part.substring(0, i).trim().equalsIgnoreCase(key)) {
				return part.substring(i + 1).trim();
			}
		}
		return null;
	}

	/**
	 * Ersetzt Namen in doppelten Anführungszeichen außerhalb von Zeichenketten durch [Name].
	 */
	static String translate(String sql) {
		// Example: SELECT "NS/EW" FROM "Table" WHERE x='a"b' becomes SELECT [NS/EW] FROM [Table]
		// WHERE x='a"b'. A quote inside a literal is kept as written. An escaped '' flips the
		// literal flag twice, so the state stays correct. A " with no closing partner is copied
		// unchanged.
		StringBuilder sb = new StringBuilder(sql.length());
		boolean literal = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				literal = !literal;
			} else if (c == '"' && !literal) {
				int end = sql.indexOf('"', i + 1);
				if (end > i) {
					sb.append('[').append(sql, i + 1, end).append(']');
					// The loop's i++ then moves past the closing quote.
					i = end;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Lets a lambda throw any Throwable, which the reflective calls need.
	 */
	private interface Call {
		Object perform() throws Throwable;
	}

	/**
	 * UCanAccess liest und schreibt die Datei über FileChannels, die sich schließen, wenn ein
	 * unterbrochener Thread sie benutzt (etwa der beim Beenden der Session unterbrochene
	 * Abruf-Thread). Die Unterbrechung wird daher erst nach dem Aufruf wieder gesetzt.
	 */
	private static Object uninterrupted(Call call) throws Throwable {
		// Thread.interrupted also clears the flag, so the call runs without the interrupt.
		boolean interrupted = Thread.interrupted();
		try {
			return call.perform();
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so callers see the driver's own SQLException or
			// runtime error.
			throw e.getCause();
		}
	}

	/**
	 * Eine Verbindung, deren UCanAccess-Verbindung bei Änderungen der Datei von außen neu geöffnet
	 * wird.
	 */
	private static class OdbcConnection implements InvocationHandler {
		private final File file;
		private final String url;
		private Connection proxy;
		private Connection delegate;
		/** Zählt die geöffneten UCanAccess-Verbindungen; Statements vergleichen ihn. */
		private int generation;
		private boolean autoCommit = true;
		/** Ungesicherte Änderungen in der laufenden Transaktion. */
		private boolean dirty;
		/** Stand der Datei, den diese Verbindung kennt. */
		private String stamp;
		/**
		 * Weak references let result sets that nobody uses any more be collected. refresh only
		 * checks the ones that are still reachable and open.
		 */
		private final List<WeakReference<ResultSet>> results = new ArrayList<>();

		OdbcConnection(File file, String url) {
			this.file = file;
			this.url = url;
		}

		private String currentStamp() {
			// Example: a file modified at time 5000 with 4096 bytes gives "5000:4096". Any change
			// to either value makes the stamp differ.
			return file.lastModified() + ":" + file.length();
		}

		void open() throws SQLException {
			// The stamp is read before connecting. A change made while the connection is opening
			// then shows up as a difference and leads to another reopen, instead of being taken as
			// already read.
			stamp = currentStamp();
			delegate = DriverManager.getConnection(url);
			// Carries the caller's auto-commit mode over to each new connection.
			delegate.setAutoCommit(autoCommit);
			generation++;
			// Results of the earlier connection cannot stop a refresh of the new one.
			results.clear();
		}

		/**
		 * Öffnet die Verbindung neu, wenn die Datei von außen geändert wurde und nichts offen ist.
		 */
		synchronized void refresh() throws SQLException {
			// Uncommitted changes would be lost if the connection were closed, so the old state of
			// the file is kept until commit or rollback.
			if (dirty || currentStamp().equals(stamp)) {
				return;
			}
			for (WeakReference<ResultSet> ref : results) {
				ResultSet rs = ref.get();
				// A result that is still open would become unusable after close, so the reopen
				// waits for a later call.
				if (rs != null && !rs.isClosed()) {
					return;
				}
			}
			delegate.close();
			open();
		}

		/**
		 * @param external whether the file was changed from outside before the statement ran
		 */
		synchronized void executed(boolean update, ResultSet rs, boolean external) throws SQLException {
			if (rs != null) {
				results.removeIf(ref -> ref.get() == null);
				results.add(new WeakReference<>(rs));
			}
			if (update) {
				// In auto-commit mode the update is already written, so the connection counts as
				// committed at once.
				if (autoCommit) {
					committed(external);
				} else {
					dirty = true;
				}
			}
		}

		/**
		 * A change from outside since the last reading is still to be read after the commit, so the
		 * known stamp is then kept.
		 */
		private void committed(boolean external) {
			dirty = false;
			// For an outside change, the old stamp is kept so the next refresh still sees a
			// difference and reopens. Otherwise the stamp after this connection's own write is
			// recorded, so that write does not cause a reopen.
			if (!external) {
				stamp = currentStamp();
			}
		}

		@Override
		public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return uninterrupted(() -> perform(proxy, method, args));
		}

		private Object perform(Object proxy, Method method, Object[] args) throws Throwable {
			switch (method.getName()) {
				case "createStatement", "prepareStatement", "prepareCall" -> {
					if (args != null && args.length > 0 && args[0] instanceof String sql) {
						// The translated SQL stays in args, and OdbcStatement keeps it to create
						// the statement again after a reopen.
						args[0] = translate(sql);
					}
					Class<?> type = method.getReturnType();
					OdbcStatement handler = new OdbcStatement(this, method, args);
					// The proxy implements the declared return type, which is Statement,
					// PreparedStatement or CallableStatement.
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, handler);
				}
				case "nativeSQL" -> {
					return delegate.nativeSQL(translate((String) args[0]));
				}
				case "setAutoCommit" -> {
					// Measured before the switch, because turning auto-commit on commits pending
					// work and so changes the file's stamp.
					boolean external = !currentStamp().equals(stamp);
					autoCommit = (Boolean) args[0];
					delegate.setAutoCommit(autoCommit);
					if (autoCommit && dirty) {
						committed(external);
					}
					return null;
				}
				case "commit" -> {
					// Taken before commit for the same reason: after the commit, the file also
					// shows this connection's own write.
					boolean external = !currentStamp().equals(stamp);
					delegate.commit();
					committed(external);
					return null;
				}
				case "rollback" -> {
					Object result = call(delegate, method, args);
					// After a rollback nothing is pending. The stamp is left unchanged, so an
					// outside change still causes a reopen.
					dirty = false;
					return result;
				}
				case "unwrap" -> {
					// Asking for Connection, or any interface the proxy implements, returns the
					// proxy itself rather than the UCanAccess connection.
					return ((Class<?>) args[0]).isInstance(proxy) ? proxy : delegate.unwrap((Class<?>) args[0]);
				}
				case "isWrapperFor" -> {
					return ((Class<?>) args[0]).isInstance(proxy) || delegate.isWrapperFor((Class<?>) args[0]);
				}
				case "equals" -> {
					return proxy == args[0];
				}
				case "hashCode" -> {
					return System.identityHashCode(proxy);
				}
				case "toString" -> {
					return "JdbcOdbcConnection[" + file + "]";
				}
				default -> {
					// Every other method, close included, goes to whichever connection is current
					// at that moment.
					return call(delegate, method, args);
				}
			}
		}
	}

	/**
	 * Ein Statement, das auf der jeweils aktuellen UCanAccess-Verbindung (neu) angelegt wird. Die
	 * gesetzten Parameter werden dabei wiederholt.
	 */
	private static class OdbcStatement implements InvocationHandler {
		private final OdbcConnection connection;
		/**
		 * create and createArgs are enough to call the same creating method again on a new
		 * UCanAccess connection.
		 */
		private final Method create;
		private final Object[] createArgs;
		/**
		 * Each entry holds the Method and its arguments for a set call or a parameterless
		 * addBatch, kept in call order so they can be replayed.
		 */
		private final List<Object[]> settings = new ArrayList<>();
		private Statement delegate;
		private int generation;
		/** Das letzte Ergebnis; eine neue Ausführung schließt es, wie JDBC es vorsieht. */
		private ResultSet result;
		/** Anzahl der Einträge im laufenden Batch; ein leerer Batch wird nicht an HSQLDB gegeben. */
		private int batch;

		OdbcStatement(OdbcConnection connection, Method create, Object[] createArgs) throws Throwable {
			this.connection = connection;
			this.create = create;
			this.createArgs = createArgs;
			delegate();
		}

		private Statement delegate() throws Throwable {
			// The statement is created again when the connection has been reopened since it was
			// made. The recorded settings are then replayed in their original order.
			if (delegate == null || generation != connection.generation) {
				delegate = (Statement) call(connection.delegate, create, createArgs);
				generation = connection.generation;
				for (Object[] setting : settings) {
					call(delegate, (Method) setting[0], (Object[]) setting[1]);
				}
			}
			return delegate;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return uninterrupted(() -> perform(proxy, method, args));
		}

		private Object perform(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String sql
					&& (name.startsWith("execute") || name.equals("addBatch"))) {
				args[0] = translate(sql);
			}
			// Holding the connection's lock keeps a refresh by another statement from replacing
			// the connection during this call.
			synchronized (connection) {
				switch (name) {
					case "equals" -> {
						return proxy == args[0];
					}
					case "hashCode" -> {
						return System.identityHashCode(proxy);
					}
					case "toString" -> {
						return "JdbcOdbcStatement";
					}
					case "getConnection" -> {
						return connection.proxy;
					}
					// Has no return, so after the recorded settings are cleared the call still
					// goes on to the UCanAccess statement below.
					case "clearParameters" -> settings.clear();
					case "executeBatch" -> {
						if (batch == 0) {
							// An empty batch returns an empty count array and never reaches
							// UCanAccess.
							return new int[0];
						}
						batch = 0;
					}
					case "clearBatch" -> batch = 0;
					case "close" -> {
						// A statement from an earlier generation is not closed here; it belonged
						// to a connection that has already been closed.
						if (delegate != null && generation == connection.generation) {
							delegate.close();
						}
						return null;
					}
					default -> {
						// && binds tighter than ||, so what is recorded is every set call plus
						// addBatch() without arguments. addBatch(String) is only counted.
						if (name.startsWith("set") || name.equals("addBatch") && args == null) {
							settings.add(new Object[] { method, args });
						}
						if (name.equals("addBatch")) {
							batch++;
						}
					}
				}
				boolean execute = name.startsWith("execute");
				if (execute && result != null) {
					// Closing the previous result first keeps it from blocking the refresh below.
					result.close();
					result = null;
				}
				// executeUpdate and executeBatch run on the connection as it is. If the file
				// changed from outside, external below is then true, so the stamp is kept and a
				// later read reopens.
				if (execute && !name.equals("executeUpdate") && !name.equals("executeBatch")) {
					connection.refresh();
				}
				// Measured before the call, so this statement's own write is not mistaken for an
				// outside change.
				boolean external = execute && !connection.currentStamp().equals(connection.stamp);
				Object result = call(delegate(), method, args);
				if (execute) {
					// executeQuery returns the ResultSet, and execute returns a boolean, so its
					// result is fetched with getResultSet. Update counts leave the field null.
					this.result = result instanceof ResultSet rs ? rs : name.equals("execute") ? delegate.getResultSet() : null;
					// Every execution except executeQuery, including an execute that returned
					// rows, is counted as an update.
					connection.executed(!name.equals("executeQuery"), this.result, external);
				}
				if (name.equals("executeBatch")) {
					// The batch has run, so its addBatch entries are dropped and will not be
					// replayed on a later reopen; set calls stay recorded.
					settings.removeIf(s -> ((Method) s[0]).getName().equals("addBatch"));
				}
				return result;
			}
		}
	}
}
