/*
 * An action bound to one component. When fired it takes the first case that applies: the tab
 * holding the component, an enclosing internal frame, a window other than the main frame, or else
 * removal of the component from its parent.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import de.pelmetra.util.i18n.Basic;

/**
 * Closes the place that shows a component: its tab, its internal frame, or its own window. A
 * component shown directly in the main window is taken out of it.
 */
public class CloseAction extends AbstractAction {
	private final Component component;

	public CloseAction(Component component) {
		this(component, Basic.CLOSE());
	}

	public CloseAction(Component component, String name) {
		super(name);
		this.component = component;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Climbs to the ancestor that is a direct child of a tabbed pane, or to the top of the
		// hierarchy if there is none.
		Component tab = component;
		while (tab.getParent() != null && !(tab.getParent() instanceof JTabbedPane)) {
			tab = tab.getParent();
		}
		JInternalFrame internalFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
		// The main frame is excluded below, so a component shown directly in it is removed from
		// its parent instead.
		Window window = SwingUtilities.getWindowAncestor(component);
		// JMenuTabbedPane is tested first so that its own removeTab runs instead of the plain
		// remove.
		if (tab.getParent() instanceof JMenuTabbedPane pane) {
			pane.removeTab(tab);
		} else if (tab.getParent() instanceof JTabbedPane pane) {
			pane.remove(tab);
		} else if (internalFrame != null) {
			internalFrame.dispose();
		} else if (window != null && window != ApplicationFrame.getFrame()) {
			window.dispose();
		} else if (component.getParent() != null) {
			Container parent = component.getParent();
			parent.remove(component);
			parent.revalidate();
			parent.repaint();
		}
	}
}
