/*
 * Keeps a thread-to-view map that the progress views fill and clear through setView. Any thread
 * can send a detail text for a thread, and it is passed to that thread's view callback on the
 * Swing event thread.
 */
package de.pelmetra.util.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Routes the detail text of a running task to the progress view shown for its thread. A thread
 * without a view (no frame, headless, or a task started without progress display) only drops the
 * text; the callers log it themselves.
 */
public final class ProgressViewManager {

	/**
	 * Concurrent, because task threads look views up while other threads set or clear them.
	 */
	private static final Map<Thread, Consumer<String>> VIEWS = new ConcurrentHashMap<>();

	private ProgressViewManager() {
	}

	/**
	 * For the progress views of this package: the view shows the detail texts of the thread; null
	 * ends the connection.
	 */
	static void setView(Thread thread, Consumer<String> detailView) {
		if (detailView == null) {
			VIEWS.remove(thread);
		} else {
			VIEWS.put(thread, detailView);
		}
	}

	public static void setDetailText(Thread thread, String text) {
		Consumer<String> view = VIEWS.get(thread);
		if (view != null) {
			// The view is taken at call time, so a text queued just before setView(thread, null)
			// still reaches it.
			SwingUtilities.invokeLater(() -> view.accept(text));
		}
	}

	public static void setDetailText(String text) {
		setDetailText(Thread.currentThread(), text);
	}
}
