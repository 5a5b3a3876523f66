/*
 * Keeps a JMenu that is created once from the given title and handed out by getMenu, next to the
 * tabs. Tabs can be removed by their component, and a single listener object can be registered for
 * both mouse clicks and mouse motion on the pane.
 */
package de.pelmetra.util.swing;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputListener;

/**
 * A tabbed pane that comes with a menu of its own (e.g. put into the menu bar while the pane is
 * active), titled like the pane.
 */
public class JMenuTabbedPane extends JTabbedPane {
	private final JMenu menu;

	public JMenuTabbedPane(String menuTitle) {
		menu = new JMenu(menuTitle);
	}

	public JMenu getMenu() {
		return menu;
	}

	/** Removes the tab that shows the component, if there is one. */
	public void removeTab(Component component) {
		// indexOfComponent gives -1 for a component that is not shown in any tab, so the check
		// keeps removeTabAt from throwing on it.
		int index = indexOfComponent(component);
		if (index >= 0) {
			removeTabAt(index);
		}
	}

	/**
	 * Lets the handler watch the mouse on the tabs, e.g. to drag a tab out into a window of its own;
	 * the events come from this pane.
	 */
	public void addTabbedPaneDragHandler(MouseInputListener handler) {
		// A drag needs both registrations: presses and releases arrive through MouseListener,
		// movements only through MouseMotionListener.
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}
}
