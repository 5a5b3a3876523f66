/*
 * Edits a pair movement as tabs, one per Durchgang, each a DurchgangKonfigurationsPanel listing
 * section rows made of a family combo box and that family's section panel. Every change, from the
 * spinner, a combo box, the section buttons or a section panel, ends in update, which enables or
 * disables the registered OK action through checkInput. createMovement builds one
 * PaarDurchgangMovement per tab from its section panels in order, and setInitialMovement rebuilds
 * the tabs from an existing movement.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Configures a pair movement of several Durchgaenge, each made of one or more sections of any
 * section family. With a fixed Durchgang count the count cannot be changed.
 */
@SuppressWarnings("serial")
public class PaarMultiSessionMovementPanel extends PaarMovementFactory.MovementKonfigurationsPanel {

	private final JTabbedPane tabs = new JTabbedPane();
	/**
	 * Kept in step with the tabs: entry i is tab i, and both are only added or removed at the end.
	 */
	private final List<DurchgangKonfigurationsPanel> durchgaenge = new ArrayList<>();
	/**
	 * Table count given to each new section panel; 4 until setInitialeTischzahl changes it.
	 */
	private int initialeTischzahl = 4;
	private Action okAction;

	/**
	 * @param anzahlDurchgaenge fixed count, or 0 to let the user choose
	 */
	public PaarMultiSessionMovementPanel(int anzahlDurchgaenge) {
		super.setLayout(new BorderLayout());
		if (anzahlDurchgaenge == 0) {
			// With no fixed count the user picks one, and each spinner change resizes the tabs;
			// the panel starts with 2 Durchgaenge to match the spinner's start value.
			IntSpinner spinner = new IntSpinner(2, 1, 9);
			spinner.addChangeListener(e -> setAnzahlDurchgaenge(spinner.value()));
			JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
			north.add(new JLabel(Movements.SESSION()));
			north.add(spinner);
			add(north, BorderLayout.NORTH);
			anzahlDurchgaenge = 2;
		}
		add(tabs, BorderLayout.CENTER);
		setAnzahlDurchgaenge(anzahlDurchgaenge);
	}

	private void setAnzahlDurchgaenge(int anzahl) {
		// A new tab starts with one section of the combo box's first family; shrinking drops tabs
		// from the end together with their settings.
		while (durchgaenge.size() < anzahl) {
			DurchgangKonfigurationsPanel p = new DurchgangKonfigurationsPanel(this);
			p.addAbteilung(null);
			durchgaenge.add(p);
			tabs.addTab(Movements.SESSION_X(durchgaenge.size()), p);
		}
		while (durchgaenge.size() > anzahl) {
			durchgaenge.remove(durchgaenge.size() - 1);
			tabs.removeTabAt(tabs.getTabCount() - 1);
		}
		update();
	}

	void update() {
		if (okAction != null)
			okAction.setEnabled(checkInput());
		revalidate();
	}

	@Override
	public void setInitialMovement(PaarMovement movement) {
		// Setting the count to 0 removes every tab first, so the tabs are replaced rather than
		// appended to, and each new tab gets the given sections instead of a default one.
		setAnzahlDurchgaenge(0);
		for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++) {
			DurchgangKonfigurationsPanel p = new DurchgangKonfigurationsPanel(this);
			PaarDurchgangMovement dgm = movement.getDurchgangMovement(dg);
			for (int abt = 0; abt < dgm.getAnzahlAbteilungen(); abt++)
				p.addAbteilung(dgm.getAbteilungMovement(abt));
			durchgaenge.add(p);
			tabs.addTab(Movements.SESSION_X(dg), p);
		}
		update();
	}

	@Override
	public void setInitialeTischzahl(int initialeTischzahl) {
		this.initialeTischzahl = initialeTischzahl;
		// Also passed to the section panels already shown, so existing sections take the new
		// count.
		for (DurchgangKonfigurationsPanel p : durchgaenge)
			for (PaarAbteilungMovementKonfigurationsPanel<?, ?> ap : p.panels)
				ap.setInitialeTischzahl(initialeTischzahl);
	}

	@Override
	public void registerOKAction(Action okAction) {
		this.okAction = okAction;
		// Sets the state at once, so OK is not enabled before the first change.
		okAction.setEnabled(checkInput());
	}

	@Override
	public boolean checkInput() {
		// Valid only when every Durchgang has at least one section and every section panel accepts
		// its input; with no tabs at all, allMatch yields true.
		return durchgaenge.stream().allMatch(p -> !p.panels.isEmpty() && p.panels.stream().allMatch(
				PaarAbteilungMovementKonfigurationsPanel::checkInput));
	}

	@Override
	public boolean confirm() {
		// allMatch stops at the first refusal, so the panels after it are not asked.
		return durchgaenge.stream().allMatch(p -> p.panels.stream().allMatch(PaarAbteilungMovementKonfigurationsPanel::confirm));
	}

	@Override
	public PaarMovement createMovement() {
		PaarMovement movement = new PaarMovement();
		for (int dg = 1; dg <= durchgaenge.size(); dg++) {
			PaarDurchgangMovement dgm = new PaarDurchgangMovement();
			List<PaarAbteilungMovementKonfigurationsPanel<?, ?>> panels = durchgaenge.get(dg - 1).panels;
			for (int abt = 0; abt < panels.size(); abt++) {
				// The rover fixings of Durchgang dg, counted from 1, and section abt, counted from
				// 0, are passed to the panel before it builds its movement.
				panels.get(abt).setRoverFixierungen(getRoverFixierungen(dg, abt));
				PaarAbteilungMovement m = panels.get(abt).createMovement();
				// One section without a movement voids the whole result, and the sections already
				// built are dropped.
				if (m == null)
					return null;
				dgm.addAbteilungMovement(m);
			}
			movement.addDurchgangMovement(dgm);
		}
		return movement;
	}

	/**
	 * The sections of one Durchgang: for each a family and its panel.
	 */
	public static class DurchgangKonfigurationsPanel extends JPanel {

		private final PaarMultiSessionMovementPanel parent;
		private final JPanel abteilungenPanel = new JPanel();
		/**
		 * One slot per row of abteilungenPanel, in the same order; rows are removed only from the
		 * end, which keeps the two aligned.
		 */
		private final List<PaarAbteilungMovementKonfigurationsPanel<?, ?>> panels = new ArrayList<>();

		DurchgangKonfigurationsPanel(PaarMultiSessionMovementPanel parent) {
			super(new BorderLayout());
			this.parent = parent;
			abteilungenPanel.setLayout(new BoxLayout(abteilungenPanel, BoxLayout.Y_AXIS));
			add(abteilungenPanel, BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JButton plus = new JButton(Movements.SECTION() + " +");
			plus.addActionListener(e -> addAbteilung(null));
			JButton minus = new JButton(Movements.SECTION() + " -");
			minus.addActionListener(e -> {
				// The last section cannot be removed, so a Durchgang keeps at least one.
				if (panels.size() > 1) {
					panels.remove(panels.size() - 1);
					abteilungenPanel.remove(abteilungenPanel.getComponentCount() - 1);
					update();
				}
			});
			buttons.add(plus);
			buttons.add(minus);
			add(buttons, BorderLayout.SOUTH);
		}

		/**
		 * Adds a section, set up from the movement if one is given.
		 */
		void addAbteilung(PaarAbteilungMovement movement) {
			List<PaarEinzelMovementFamilie<?, ?>> familien = PaarMovementFactory.getFactory().getAbteilungMovementList();
			JComboBox<PaarEinzelMovementFamilie<?, ?>> combo = new JComboBox<>(familien.toArray(new PaarEinzelMovementFamilie<?, ?>[0]));
			JPanel zeile = new JPanel(new BorderLayout());
			int index = panels.size();
			// Selected before the listener is attached, so it does not trigger setzen; the root
			// movement's family is chosen, so a rover section shows the family it is based on.
			if (movement != null)
				combo.setSelectedItem(RoverAbteilungMovement.getRootMovement(movement).getMovementFamilie());
			// Reserves the slot; setzen fills it and fills it again whenever the family changes.
			panels.add(null);
			Runnable setzen = () -> {
				PaarAbteilungMovementKonfigurationsPanel<?, ?> p = ((PaarEinzelMovementFamilie<?, ?>) combo.getSelectedItem())
						.createAbteilungKonfigurationsPanel();
				p.setInitialeTischzahl(parent.initialeTischzahl);
				p.registerDurchgangKonfigurationsPanel(this);
				// Component 0 of the row is the combo box; an earlier section panel at 1 is
				// replaced, so changing the family discards that panel's settings.
				if (zeile.getComponentCount() > 1)
					zeile.remove(1);
				zeile.add(p, BorderLayout.CENTER);
				panels.set(index, p);
				update();
			};
			combo.addActionListener(e -> setzen.run());
			zeile.add(combo, BorderLayout.NORTH);
			abteilungenPanel.add(zeile);
			// Run once directly because no combo box event has fired yet; only then does a panel
			// exist to load the movement into.
			setzen.run();
			if (movement != null)
				panels.get(index).setInitialMovement(movement);
		}

		/**
		 * Called by the section panels after a change.
		 */
		public void update() {
			// Forwards to the parent, so the OK state follows changes inside the section panels.
			parent.update();
		}
	}
}
