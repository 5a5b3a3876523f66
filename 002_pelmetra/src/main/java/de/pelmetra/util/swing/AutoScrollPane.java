package de.pelmetra.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**Animated JScrollPane that scrolls continuously in order to display all its content.
 * It furthermore provides a simple button allowing the user to stop the scrolling and a concept called
 * Mode that specifies from which conditions automatic scrolling will be called. Default mode is
 * WHEN_NOT_FOCUSED which means that scrolling will only happen when the focus is outside of
 * the scrollpane. Hence, as long as the user does not work within the scrollpane, it will scroll continuously.
 * Allows the setting of default behaviours for new instances as well as adjustment of scrolling increment
 * and scrolling interval.
 */
public class AutoScrollPane extends JScrollPane {
	/**
	 * Modes for scrolling behaviour.
	 * <dl>
	 * <dt><code>WHEN_FOCUSED</code>
	 * <dd>Scroll only if the scroll pane has focus.
	 * <dt><code>WHEN_NOT_FOCUSED</code>
	 * <dd>Scroll only if the scroll pane does not have the focus.
	 * <dt><code>ALWAYS</code>
	 * <dd>Scroll always while the pane is scrollable.
	 * <dt><code>NEVER</code>
	 * <dd>Do not scroll at all.
	 * </dl>
	 */
	public enum Mode {
		WHEN_FOCUSED,
		WHEN_NOT_FOCUSED,
		ALWAYS,
		NEVER;
	}
	public static final String //Property constants
		SCROLLING_AVAILABLE= "scrollingAvailable",
		AUTO_SCROLLING= "autoScrolling";
	
	/** Advances scrolling in <code>Runnable</code> by given amount of pixels with given interval in milliseconds.
	 */
	static class AutoScrollThread extends Thread {
		/**
		 * Held weakly so a discarded pane can be collected. The loop ends once the reference is
		 * cleared.
		 */
		WeakReference<AutoScrollPane> ref;
		
		AutoScrollThread(AutoScrollPane pane) {
			ref = new WeakReference<>(pane);
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}
		
		/**
		 * Written on the event thread in scroll() and read by this thread, hence volatile.
		 */
		volatile long sleepInterval = 500;
		// Execute while it wasn't interrupted or garbage collected
		@Override
		public void run() {
			while(!isInterrupted() && ref.get()!=null) {
				try {
					// Exceptions are swallowed so that one failed step does not end the thread.
					if(testCondition())
						scroll();
				}
				catch(Exception ignored) {}
				
				sleepNow(sleepInterval);
			}
		}
		
		private void scroll() {
			try {
				// Scroll bar state is changed on the event thread. Waiting for each step keeps
				// steps from piling up in the queue.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						AutoScrollPane pane= ref.get();
						if(pane == null || !pane.isScrollingAvailable())
							return;
						
						JScrollBar sb= pane.getVerticalScrollBar();
						int increment= pane.getAutoScrollIncrement();
						long interval= pane.getAutoScrollInterval();
						
						// Smooth scrolling moves pixel by pixel, spreading the increment over the interval
						int step= pane.isSmoothScrolling() && increment > 1? 1: increment;
						// Example: increment 10, interval 1000 and smooth gives step 1 with 100 ms
						// sleeps, the same 10 px per second as one 10 px jump per second. max(1,
						// …) guards a zero unit increment and keeps the sleep at least 1 ms.
						sleepInterval= Math.max(1, interval * step / Math.max(1, increment));
						
						int maxValue= sb.getMaximum() - sb.getVisibleAmount();
						// Start again at the top once the bottom has been reached
						int value= sb.getValue() >= maxValue? 0: Math.min(sb.getValue() + step, maxValue);
						sb.setValue(value);
					}
				});
			}
			catch(InterruptedException e) {
				// Restores the interrupt flag so the run loop stops.
				interrupt();
			}
			catch(InvocationTargetException ignored) {}
		}
		
		private boolean testCondition() {
			AutoScrollPane pane= ref.get();
			if(pane == null) {
				interrupt();
				return false;
			}
			if(pane.getMode() == Mode.NEVER)
				return false;
			if(!pane.isShowing())
				return false;
			// Never scroll while the user is dragging the scroll bar.
			if(pane.getVerticalScrollBar().getValueIsAdjusting())
				return false;
			if(pane.getMode() == Mode.ALWAYS)
				return true;
			
			Component focusOwner= KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// Focus in any descendant of the pane counts as focus on the pane.
			boolean hasFocus= focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, pane);
			if(pane.getMode() == Mode.WHEN_FOCUSED)
				return hasFocus;
			return !hasFocus;
		}
		
		private void sleepNow(long interval) {
			try {
				sleep(interval);
			}
			catch(InterruptedException e) {
				// Restores the flag that sleep cleared, so the loop condition sees it.
				interrupt();
			}
		}
	}
	
	
	
	/**
	 * Toggles auto scrolling on and off. It is not focusable, so a click does not move focus and
	 * change what the focus-based modes decide.
	 */
	public class StopScrollButton extends PlainButton {
		StopScrollButton() {
			setFocusable(false);
	
			// At this point autoScrollEnabled is still false, so the button starts with the
			// inactive look.
			adapt();
			addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setAutoScrollingEnabled(!isAutoScrollingEnabled());
				}
			});
		}
		
		@Override
		public Dimension getPreferredSize() {
			// A square the width of the vertical scroll bar, to fit the corner.
			if(isPreferredSizeSet())
				return super.getPreferredSize();
			
			int w= AutoScrollPane.this.getVerticalScrollBar().getPreferredSize().width;
			return new Dimension(w, w);
		}
		
		public void adapt() {
			if(isAutoScrollingEnabled()) {
				setIcon(activeIcon);
				setBackground(activeBackgroundColor);
			}
			else {
				setIcon(inactiveIcon);
				setBackground(inactiveBackgroundColor);
			}
		}
	}
	
	/**
	 * Read only when an instance is constructed. Changing it does not affect existing panes.
	 */
	private static boolean defaultAutoScrollingEnabled= true;
	
	/**
	 * 0 means use the vertical scroll bar's unit increment.
	 */
	private int increment= 0;
	private long interval= 1000;
	private Mode mode= Mode.WHEN_NOT_FOCUSED;
	
	private StopScrollButton stopScrollButton;
	private AutoScrollThread autoScrollThread;
	private boolean autoScrollEnabled;
	private boolean scrollingAvailable;
	
	private Icon activeIcon;
	private Icon inactiveIcon;
	private Color activeBackgroundColor;
	private Color inactiveBackgroundColor;
	private boolean smoothScrolling;

	/**
	 * No initializer: setViewport runs inside the super constructor and assigns this field. A
	 * field initializer would null it after super() returns, leaving an attached listener that
	 * could never be removed.
	 */
	private ChangeListener viewportListener;
	
	/**
	 * @param enabled Should automatic scrolling be enabled in new instances of <code>{@link AutoScrollPane}</code>.
	 */
	public static void setDefaultAutoScrollingEnabled(boolean enabled) {
		defaultAutoScrollingEnabled= enabled;
	}
	
	public static boolean isDefaultAutoScrollingEnabled() {
		return defaultAutoScrollingEnabled;
	}
	
	public AutoScrollPane() {
		init();
	}

	public AutoScrollPane(Component view) {
		super(view);
		init();
	}

	public AutoScrollPane(Component view, int hsbPolicy, int vsbPolicy) {
		super(view, hsbPolicy, vsbPolicy);
		init();
	}
	
	public AutoScrollPane(int hsbPolicy, int vsbPolicy) {
		super(hsbPolicy, vsbPolicy);
		init();
	}
	
	private void init() {
		activeIcon = UIManager.getIcon("AutoScrollPane.activeIcon");
		inactiveIcon = UIManager.getIcon("AutoScrollPane.inactiveIcon");
		activeBackgroundColor = UIManager.getColor("AutoScrollPane.activeBackground");
		inactiveBackgroundColor = UIManager.getColor("AutoScrollPane.inactiveBackground");
		
		// Fallback colours apply only when neither an icon nor a colour was configured for that
		// state.
		if(activeBackgroundColor == null && activeIcon == null)
			activeBackgroundColor = Color.GREEN;
		if(inactiveBackgroundColor == null && inactiveIcon == null)
			inactiveBackgroundColor = Color.RED;
		
		smoothScrolling= UIManager.getBoolean("AutoScrollPane.smoothScrolling");
		
		stopScrollButton= new StopScrollButton();
		setCorner("UPPER_RIGHT_CORNER", stopScrollButton);
		// Passing false changes nothing here, which leaves the inactive look from the button's
		// constructor.
		setAutoScrollingEnabled(defaultAutoScrollingEnabled);
	}
	
	/**
	 * @return the set increment if > 0, otherwise the vertical scroll bar's unit increment.
	 */
	public synchronized int getAutoScrollIncrement() {
		return increment > 0? increment: getVerticalScrollBar().getUnitIncrement(1);
	}
	
	/**
	 * @param increment Set number of pixels by which to scroll by one interval. If set to 0, scroll by as much as by mouse,
	 * 	set to a larger value to scroll faster.
	 */
	public synchronized void setAutoScrollIncrement(int increment) {
		this.increment = increment;
	}
	
	public synchronized long getAutoScrollInterval() {
		return interval;
	}
	
	/**
	 * @param interval Set timespan in milliseconds between consecutive scrolls
	 */
	public synchronized void setAutoScrollInterval(long interval) {
		this.interval = interval;
	}
	
	public boolean isSmoothScrolling() {
		return smoothScrolling;
	}
	public void setSmoothScrolling(boolean smoothScrolling) {
		this.smoothScrolling= smoothScrolling;
	}
	
	public synchronized Mode getMode() {
		return mode;
	}
	public synchronized void setMode(Mode mode) {
		this.mode= mode;
	}
	
	public StopScrollButton getStopScrollButton() {
		return stopScrollButton;
	}
	
	/** Returns a CompletableFuture that completes when the current auto scroll cycle is finished
	 * (auto scrolling is disabled, change of viewport or the view has returned to the top) */
	// Wait for a full cycle
	public CompletableFuture<Void> waitForAutoScrollCycle() {
		return waitForAutoScrollCycle(true);
	}
	
	/**
	 * If the view is at the top, true waits for a full pass down and back, while false completes
	 * at once.
	 */
	public CompletableFuture<Void> waitForAutoScrollCycle(boolean waitFullCycleIfAtStart) {
		return new AutoScrollFuture(waitFullCycleIfAtStart);
	}
	
	private class AutoScrollFuture extends CompletableFuture<Void> {
		private final ChangeListener cl;
		private final PropertyChangeListener pcl;
		private final JViewport vp;
		
		private volatile boolean seenNonZero;
		
		AutoScrollFuture(boolean waitFullCycleIfAtStart) {
			vp= getViewport();
			// Both listeners are built before the null check because final fields must be assigned
			// on every constructor path.
			pcl= evt -> {
				if(AUTO_SCROLLING.equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue()))
					/* no more auto scrolling, some other auto scroll cycle will not happen, this finishes this one */
					complete(null);
				else if("viewport".equals(evt.getPropertyName()))
					complete(null);
			};
			cl= new ChangeListener() {
				@Override public void stateChanged(ChangeEvent e) {
					if(getViewport() != vp)
						complete(null);
					else {
						Point pp= vp.getViewPosition();
						if(pp.y > 0)
							seenNonZero= true;
						else
							if(/* not initial zero */ seenNonZero && /* no more scrolling */ pp.y == 0)
								complete(null);
					}
				}
			};
			
			if(vp == null) {
				// Nothing has been registered yet, so no cleanup is needed.
				super.complete(null);
				return;
			}
			seenNonZero= vp.getViewPosition().y > 0;
			
			addPropertyChangeListener(AUTO_SCROLLING, pcl);
			addPropertyChangeListener("viewport", pcl);
			if(isAutoScrolling() && (seenNonZero || waitFullCycleIfAtStart))
				vp.addChangeListener(cl);
			else
				complete(null); // definitely not waiting for anything
		}
		
		private void cleanup() {
			removePropertyChangeListener(AUTO_SCROLLING, pcl);
			removePropertyChangeListener("viewport", pcl);
			if(vp != null)
				vp.removeChangeListener(cl);
		}
		
		/**
		 * Each completion path removes both listeners, but only if this call actually completed
		 * the future.
		 */
		@Override public boolean complete(Void value) {
			boolean r= super.complete(value);
			if(r)
				cleanup();
			return r;
		}
		@Override public boolean completeExceptionally(Throwable ex) {
			boolean r= super.completeExceptionally(ex);
			if(r)
				cleanup();
			return r;
		}
		@Override public boolean cancel(boolean mayInterruptIfRunning) {
			boolean r= super.cancel(mayInterruptIfRunning);
			if(r)
				cleanup();
			return r;
		}
	};
	
	@Override public void addNotify() {
		super.addNotify();
		checkAutoScrolling();
	}
	
	/**
	 * The thread runs only while the pane is displayable.
	 */
	@Override public void removeNotify() {
		stopAutoScrolling();
		super.removeNotify();
	}
	
	/**
	 * Created lazily because the super constructor calls this before field setup.
	 */
	@Override public void setViewport(JViewport viewport) {
		if(viewportListener == null)
			viewportListener = new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent e) {
					checkAutoScrolling();
				}
			};
		
		// The listener moves from the old viewport to the new one, so only one viewport notifies.
		if(getViewport() != null)
			getViewport().removeChangeListener(viewportListener);
		super.setViewport(viewport);
		if(getViewport() != null)
			getViewport().addChangeListener(viewportListener);
		
		//May have detected a change of size
		checkAutoScrolling();
	}
	
	public boolean isScrollingAvailable() {
		return scrollingAvailable;
	}
	
	public boolean isAutoScrollingEnabled() {
		return autoScrollEnabled;
	}

	public void setAutoScrollingEnabled(final boolean val) {
		if(val == autoScrollEnabled)
			return;
		
		autoScrollEnabled = val;
		
		if(!val)
			stopAutoScrolling();
		else checkAutoScrolling();
		
		stopScrollButton.adapt();
	}
	
	//Is actual auto scrolling activated?
	public boolean isAutoScrolling() {
		// True while a thread exists, even when mode or focus currently pauses scrolling.
		if(autoScrollThread != null)
			return true;
		return false;
	}
	
	/**
	 * Runs on every viewport change, including each auto scroll step. It starts at most one
	 * thread.
	 */
	protected void checkAutoScrolling() {
		// Don't scroll if all components are shown, or if auto-scrolling
		// has been disabled
		boolean scroll = getViewport().getViewSize().height > getViewport().getExtentSize().height;
		
		// SCROLLING_AVAILABLE fires only when the value actually changes.
		if(scroll != scrollingAvailable) {
			scrollingAvailable = scroll;
			/** @fires {@link #SCROLLING_AVAILABLE} */
			firePropertyChange(SCROLLING_AVAILABLE, !scroll, scroll);
		}
		
		if(autoScrollEnabled)
			if(scrollingAvailable) {
				if(autoScrollThread == null) {
					autoScrollThread = new AutoScrollThread(this);
					autoScrollThread.start();
					/** @fires {@link #AUTO_SCROLLING} */
					firePropertyChange(AUTO_SCROLLING, false, true);
				}
			} else stopAutoScrolling();
	}
	
	protected void stopAutoScrolling() {
		if(autoScrollThread != null) {
			// The old thread stops at its next check. A new one may be started at once.
			autoScrollThread.interrupt();
			autoScrollThread = null;
			/** @fires {@link #AUTO_SCROLLING} */
			firePropertyChange(AUTO_SCROLLING, true, false);
		}
	}
}
