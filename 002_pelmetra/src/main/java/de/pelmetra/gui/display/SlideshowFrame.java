/*
 * Shows the pages of a Slideshow as cards of a CardLayout on the content pane, each keyed by its
 * page id. setSlideshow stops any running show and rebuilds the cards, and startShow starts a
 * background ShowThread. That thread waits for each page's display time and then asks the event
 * thread to advance with nextPage, which drops invalid pages as it goes. The thread and the event
 * thread share the slideshow and index fields. Alt+F switches between a decorated window and
 * fullscreen, which is exclusive fullscreen where the device supports it and a maximized frame
 * otherwise.
 */
package de.pelmetra.gui.display;

import de.pelmetra.gui.HTMLBasedPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A frame that can show a slideshow.<br>
 * The shown slideshow can be changed programmatically. The slideshow will then
 * cycle through each of its pages.<br>
 * The time each page is shown for is taken from the displaySeconds property
 * of the page.
 */
public class SlideshowFrame extends JFrame {
    /**
     * Null while no show runs; startShow only creates a thread when this is null, and stopShow
     * interrupts the thread and resets the field.
     */
    private ShowThread showThread;
    private CardLayout layout = new CardLayout();
    
    private Slideshow slideshow;
    /**
     * Position of the shown page in the slideshow; ShowThread reads it and nextPage advances it on
     * the event thread.
     */
    private int index;

    public SlideshowFrame() {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(layout);
        
        // make fullscreen toggleable by pressing Alt+F
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getRootPane().getActionMap();
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK), 
                "toggleFullScreen");
        am.put("toggleFullScreen", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showFullScreen(!isFullScreen());
            }
        });
    }

    public Slideshow getSlideshow() {
        return slideshow;
    }
    
    /**
     * The running show is stopped first so the thread cannot read the old slideshow; the caller
     * must call startShow again. A null slideshow fails at getPages.
     */
    public void setSlideshow(Slideshow slideshow) {
        // stop show and clear window
        stopShow();
        getContentPane().removeAll();
        
        // set slideshow and add pages
        this.slideshow = slideshow;
        
        // The id under which a component is added is the same key nextPage later passes to
        // layout.show.
        for (SlideshowPage page : slideshow.getPages())
            getContentPane().add(page.getComponent(), page.getId());
        
        index = 0;
        setTitle(slideshow.getPageCount() > 0 ? 
                slideshow.getPage(0).getBezeichnung() : null);
    }

    /**
     * The frame is disposed before its decoration changes because AWT rejects setUndecorated on a
     * displayable frame; setVisible then displays it again. dispose also stops a running show.
     */
    public void showFullScreen(GraphicsDevice device) {
        if (!isFullScreen()) {
            dispose();
            setUndecorated(true);
            setResizable(false);
            setAlwaysOnTop(true);
            setVisible(true);

            if (device != null && device.isFullScreenSupported())
                device.setFullScreenWindow(this);
            else
                setExtendedState(getExtendedState() | 
                        JFrame.MAXIMIZED_HORIZ |
                        JFrame.MAXIMIZED_VERT);
        }
    }

    /**
     * Leaving fullscreen releases the exclusive window and restores the decorations. On a later
     * event-thread turn the frame is packed and its maximized bits are cleared if isFullScreen
     * still reports true, otherwise set.
     */
    public void showFullScreen(boolean fullScreen) {
        if (fullScreen != isFullScreen()) {
            GraphicsDevice device = getGraphicsConfiguration().getDevice();

            if (fullScreen)
                showFullScreen(device);
            else {
                dispose();

                if (device != null && device.getFullScreenWindow() == this)
                    device.setFullScreenWindow(null);

                setUndecorated(false);
                setResizable(true);
                setAlwaysOnTop(false);
                setVisible(true);
                
                SwingUtilities.invokeLater(() -> {
                    pack();
                    
                    if (isFullScreen())
                        setExtendedState(getExtendedState() & 
                                ~(JFrame.MAXIMIZED_HORIZ |
                                JFrame.MAXIMIZED_VERT));
                    else
                        setExtendedState(getExtendedState() | 
                                JFrame.MAXIMIZED_HORIZ |
                                JFrame.MAXIMIZED_VERT);
                });
            }
        }
    }

    public boolean isFullScreen() {
        GraphicsDevice device = getGraphicsConfiguration().getDevice();
        // Without exclusive fullscreen support, a frame maximized in either direction alone
        // already counts as fullscreen.
        return device != null && device.isFullScreenSupported() ?
                device.getFullScreenWindow() == this :
                (getExtendedState() & (MAXIMIZED_HORIZ | MAXIMIZED_VERT)) != 0;
    }
    
    public void startShow() {
        // Repeated calls have no effect while a thread runs, and nothing starts without at least
        // one card.
        if (showThread == null && getContentPane().getComponentCount() > 0) {
            showThread = new ShowThread();
            showThread.start();
        }
    }
    
    /**
     * Returns true only if a show was running; the interrupt ends the thread's sleep or wait, and
     * the thread then returns.
     */
    public boolean stopShow() {
        if (showThread != null) {
            showThread.interrupt();
            showThread = null;
            return true;
        }
        
        return false;
    }
    
    /**
     * Advances cyclically, so with 3 pages index 2 becomes 0. An invalid page is removed and index
     * is decremented so the recursive step lands on the page that moved into its slot: with pages
     * A, B, C at index 0 and B invalid, index goes 1, back to 0, then 1, which now holds C.
     * Returns false when getPage yields null.
     */
    private boolean nextPage() {
        if (++index >= slideshow.getPageCount())
            index = 0;
        
        SlideshowPage page = slideshow.getPage(index);
        
        if (page != null && !page.isValid()) {
            slideshow.removePage(page);
            getContentPane().remove(page.getComponent());
            --index;
            return nextPage();
        }
        
        if (page != null) {
            layout.show(getContentPane(), page.getId());
            setTitle(page.getBezeichnung());
            SwingUtilities.invokeLater(this::validate);
            return true;
        }
        
        return false;
    }

    @Override
    public void dispose() {
        stopShow();
        super.dispose();
    }
    
    private class ShowThread extends Thread {
        /**
         * Volatile because it is written and read by this thread while the object is reachable
         * from others.
         */
        private volatile int displayTime;
        
        private ShowThread() {
            // As a daemon the thread never keeps the JVM alive.
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
        }
        
        @Override
        public void run() {
            do {
                try {
                    // Seconds become milliseconds, so 5 gives a 5000 ms sleep.
                    displayTime = slideshow.getPage(index).getDisplaySeconds();
                    Thread.sleep(1000 * displayTime);
                    
                    // wait for indefinite scrolling panels to finish scrolling
                    Component component;
                    
                    // Only pages whose component is an HTMLBasedPanel get the extra wait.
                    if ((component = slideshow.getPage(index).getComponent()) 
                            instanceof HTMLBasedPanel) {
                        HTMLBasedPanel<?, ?, ?> htmlPanel = 
                                (HTMLBasedPanel<?, ?, ?>) component;
                        
                        // Waits at most another displayTime seconds for the scroll cycle. A
                        // timeout or any other failure except interruption is ignored and the
                        // show moves on.
                        try {
                            htmlPanel.waitForAutoScrollCycle()
                                    .get(displayTime, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Interruption is rethrown so the outer catch ends the thread.
                            throw e;
                        } catch (Exception e) {}
                    }
                    
                    // invokeAndWait runs the page switch on the event thread and returns only
                    // after index has been updated. If nextPage fails, the frame is disposed once
                    // no cards remain, and the thread interrupts itself so the loop ends.
                    SwingUtilities.invokeAndWait(() -> {
                        if (!nextPage()) {
                            // all components removed?
                            if (getContentPane().getComponentCount() == 0)
                                SlideshowFrame.this.dispose();
                            
                            interrupt();
                        }
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    // An exception thrown by nextPage arrives here as InvocationTargetException
                    // and also ends the show.
                    return;
                }
            }
            while (!isInterrupted());
        }
    }
}
