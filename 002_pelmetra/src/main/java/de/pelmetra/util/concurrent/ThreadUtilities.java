/*
 * Waits for a task without freezing the user interface. On the event thread, the task moves to a
 * new daemon thread while a secondary loop keeps handling events until the task posts its exit.
 * Elsewhere, the task simply runs in the caller. A Swing timer may open a modal progress dialog
 * meanwhile, and a closing runnable queued after the task closes it again. Soft interruption is a
 * per-thread flag that tasks poll.
 */
package de.pelmetra.util.concurrent;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import de.pelmetra.util.swing.ApplicationFrame;

/**
 * Running tasks in the background while the user interface waits for them.
 */
public final class ThreadUtilities {
	/**
	 * Weak keys, so threads that have ended drop out. Synchronized, because task threads read the
	 * set while others add to it.
	 */
	private static final Set<Thread> SOFT_INTERRUPTED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private ThreadUtilities() {
	}

	/**
	 * Runs the task and returns its result (or throws its exception) once it has ended. Meanwhile a
	 * modal {@link ProgressViewDialog} with the text and title is shown after delayMillis (not at all
	 * if the task is faster, or if there is no main window). On the event thread the task runs in a
	 * thread of its own, so that the window keeps being painted; elsewhere in the calling thread.
	 */
	public static <T> T invokeAndWaitProgress(Callable<T> task, int delayMillis, String text, String title) throws Exception {
		Frame owner = ApplicationFrame.getFrame();
		if (owner == null || GraphicsEnvironment.isHeadless()) {
			// With no window to own a dialog, the task runs directly in the calling thread and
			// blocks it, even on the event thread.
			return task.call();
		}
		FutureTask<T> future = new FutureTask<>(task);
		boolean edt = SwingUtilities.isEventDispatchThread();
		SecondaryLoop loop = edt ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
		AtomicReference<ProgressViewDialog> dialog = new AtomicReference<>();
		// Runs on the event thread after zeigen, so it finds the dialog if one was shown.
		Runnable schliessen = () -> {
			if (dialog.get() != null) {
				dialog.get().done();
			}
			if (loop != null) {
				loop.exit();
			}
		};
		Thread thread = edt ? new Thread(() -> {
			future.run();
			SwingUtilities.invokeLater(schliessen);
		}, title) : Thread.currentThread();
		Runnable zeigen = () -> {
			// A task that finished before the delay gets no dialog. If the task ends while the
			// dialog is opening, schliessen is still queued behind zeigen and closes the dialog
			// from within its modal loop.
			if (!future.isDone()) {
				ProgressViewDialog d = new ProgressViewDialog(owner, true, title);
				d.setMainText(text);
				d.setThread(thread);
				dialog.set(d);
				d.setVisible(true);
			}
		};
		if (delayMillis > 0) {
			// The timer fires on the event thread. With a delay of 0 or less, the dialog is queued
			// at once instead.
			Timer timer = new Timer(delayMillis, e -> zeigen.run());
			timer.setRepeats(false);
			timer.start();
		} else {
			SwingUtilities.invokeLater(zeigen);
		}
		if (edt) {
			// The queued events, zeigen and schliessen among them, are handled inside the loop.
			thread.setDaemon(true);
			thread.start();
			// Returns only after schliessen calls exit; the task has then finished, so ergebnis
			// does not block.
			loop.enter();
		} else {
			future.run();
			// Clears a soft interrupt aimed at this task, so the calling thread's next task does
			// not start out interrupted.
			SOFT_INTERRUPTED.remove(thread);
			SwingUtilities.invokeLater(schliessen);
		}
		return ergebnis(future);
	}

	/** As above, for a task without result. */
	public static void invokeAndWaitProgress(Runnable task, int delayMillis, String text, String title) {
		try {
			invokeAndWaitProgress(() -> {
				task.run();
				return null;
			}, delayMillis, text, title);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions of the task arrive wrapped; runtime exceptions and errors pass
			// through unchanged.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the task and returns its result (or throws its exception). On the event thread the task
	 * runs in a thread of its own while the events go on being handled; elsewhere in the calling
	 * thread.
	 */
	public static <T> T invokeAndWait(Callable<T> task) throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		FutureTask<T> future = new FutureTask<>(task);
		warten(future);
		return ergebnis(future);
	}

	/** Whether the current thread was asked to stop at its next convenient point. */
	public static boolean isSoftInterrupted() {
		return SOFT_INTERRUPTED.contains(Thread.currentThread());
	}

	/** Asks the thread to stop at its next convenient point (it polls {@link #isSoftInterrupted()}). */
	public static void softInterrupt(Thread thread) {
		SOFT_INTERRUPTED.add(thread);
	}

	/** Runs the task in a thread of its own; the event thread goes on handling events meanwhile. */
	private static void warten(FutureTask<?> future) {
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread thread = new Thread(() -> {
			future.run();
			// Handled inside the loop, so exit never comes before enter.
			SwingUtilities.invokeLater(loop::exit);
		}, "ThreadUtilities");
		thread.setDaemon(true);
		thread.start();
		// Blocks this call but not event handling, until the queued exit runs.
		loop.enter();
	}

	private static <T> T ergebnis(FutureTask<T> future) throws Exception {
		try {
			return future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Exception ex) {
				throw ex;
			}
			// Errors thrown by the task are rethrown as they are, not wrapped.
			throw (Error) e.getCause();
		}
	}
}
