/*
 * Internal frame that lists the matches of the navigator's current round in a TeamRundenTable,
 * with buttons below to step to the previous or next round. It registers itself as a
 * MatchNavigatorListener and passes match, segment and round changes on to the table; a round
 * change also updates the button labels, the title and the frame size. When the navigator's
 * Durchgang is a FreierTeamDurchgang, the bottom panel also gets a "*" button and configurable
 * movement buttons, whose selection is stored in MovementPreferences. These buttons pair the
 * current round (Swiss, anti-Swiss, Danish, anti-Danish) or add or remove a match, then refresh
 * the table structure. Packing runs in deferred steps, and a height set by the user caps the
 * height applied on later round changes.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.movement.math.TeamAntiDanish;
import de.pelmetra.movement.math.TeamAntiSwiss;
import de.pelmetra.movement.math.TeamDanish;
import de.pelmetra.movement.math.TeamSwiss;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class TeamRundenFrame extends PelmeTraInternalFrame implements MatchNavigatorListener {
	
	private final TeamRundenTable teamRundenTable;
	private final JScrollPane teamRundenTableScrollPane;
	private final JPanel navigatorPanel;
	private final MatchNavigator navigator;
	/**
	 * Height cap applied in rundeChanged; Integer.MAX_VALUE means the frame may grow to its full
	 * preferred height.
	 */
	private int maxHeight = Integer.MAX_VALUE;

	private final Action naechsteRundeAction = new AbstractAction(">") {

		@Override
		public void actionPerformed(ActionEvent e) {
			navigator.naechsteRunde();
		}
	};

	private final Action vorigeRundeAction = new AbstractAction("<") {

		@Override
		public void actionPerformed(ActionEvent e) {
			navigator.vorigeRunde();
		}
	};

	private final Action extraAction = new AbstractAction("*") {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The popup is anchored to the pressed "*" button, so the event source must be that
			// JButton.
			showMovementActionsPopup((JButton) e.getSource());
		}
	};

	/**
	 * Action whose identifier is stored as a client property under MOVEMENT_ACTION; preferences
	 * and menus match buttons by this id, not by the displayed name.
	 */
	private abstract static class MovementAction extends AbstractAction {
		private final static String MOVEMENT_ACTION = "movementAction";

		public MovementAction(String id, String name, String tooltip) {
			super(name);
			putValue(MOVEMENT_ACTION, id);
			putValue(SHORT_DESCRIPTION, tooltip);
		}
	}

	/**
	 * The array order is the canonical button order: saveTeamMovementActions sorts the stored ids
	 * by it. Pairing ids come from the English-locale names, so stored preferences do not depend
	 * on the UI language.
	 */
	private final MovementAction[] movementActions = {
			new MovementAction(MovementNames.SWISS(Locale.ENGLISH), 
					MovementNames.SWISS(), null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					swiss(false);
				}
			},
			new MovementAction(MovementNames.SWISS_PLUS(Locale.ENGLISH), 
					MovementNames.SWISS_PLUS(), MovementNames.SWISS_PLUS_TOOLTIP()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					swiss(true);
				}
			},
			new MovementAction(MovementNames.ANTI_SWISS(Locale.ENGLISH), 
					MovementNames.ANTI_SWISS(), MovementNames.ANTI_SWISS_TOOLTIP()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					antiSwiss(false);
				}
			},
			new MovementAction(MovementNames.ANTI_SWISS_PLUS(Locale.ENGLISH), 
					MovementNames.ANTI_SWISS_PLUS(), MovementNames.ANTI_SWISS_PLUS_TOOLTIP()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					antiSwiss(true);
				}
			},
			new MovementAction(MovementNames.DANISH(Locale.ENGLISH), 
					MovementNames.DANISH(), null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					danish();
				};
			},
			new MovementAction(MovementNames.ANTI_DANISH(Locale.ENGLISH), 
					MovementNames.ANTI_DANISH(), null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					antiDanish();
				};
			},
			new MovementAction("ADD_MATCH", BridgeTerms.MATCH() + " (+)", null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					matchHinzufuegen();
				};
			},
			new MovementAction("REMOVE_MATCH", BridgeTerms.MATCH() + " (-)", null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					matchEntfernen();
				};
			}
	};

    public TeamRundenFrame(MatchNavigator navigator) {
        setMaxMinSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        setMinMaxSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.navigator = navigator;
        navigator.addMatchNavigatorListener(this);
		teamRundenTable = new TeamRundenTable(navigator);
		// A first row of -1 is TableModelEvent.HEADER_ROW, sent when the table structure changes,
		// so only structural changes trigger a re-pack.
		teamRundenTable.getModel().addTableModelListener(e -> {
            if(e.getFirstRow() == -1)
              pack();
		});

        teamRundenTableScrollPane = Utilities.createScrollPane(teamRundenTable);
        getContentPane().add(teamRundenTableScrollPane, BorderLayout.CENTER);
	navigatorPanel = createNavigatorPanel();
        getContentPane().add(navigatorPanel, BorderLayout.SOUTH);
	// Labels the round buttons and the title for the navigator's starting round before the first
	// pack measures them.
	checkActions();
	updateTitle();

	setResizable(true);
        setClosable(true);
        setFocusable(false);
        setMaximizable(false);
	pack();
	setVisible(true);

	// Remember the height of a user resize. It limits the height
	// when the round changes.
	addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Example with a preferred height of 300: dragging to 250 stores 250; dragging to
                // 400 later (above 250) stores 400; dragging to exactly 300 clears the cap.
                // Growing above 300 while no cap is set changes nothing, because the height does
                // not exceed Integer.MAX_VALUE.
                int prefHeight = getPreferredSize().height;
                int height = getSize().height;
                // Remember a height below the preferred height or above the remembered one
                if (height < prefHeight || height > maxHeight)
                    // Exactly the preferred height means no limit
                    maxHeight = (height == prefHeight) ? Integer.MAX_VALUE : height;
            }
        });
    }


    @Override
    public void dispose() {
        // Unregisters so the navigator stops sending events to a closed frame.
        navigator.removeMatchNavigatorListener(this);
        super.dispose();
    }

    @Override
    public void pack() {
        // The table is adapted before anything is measured; the two nested invokeLater calls let
        // the first pack's layout finish before the column widths are adapted and the frame is
        // packed a second time.
        teamRundenTable.adaptTable();
        // Pack later, then adapt the column widths and pack again
        SwingUtilities.invokeLater( () -> {
          super.pack();
          SwingUtilities.invokeLater( () -> {
            teamRundenTable.adaptTableColumns();
            super.pack();
        });
      });
    }

    @Override
    public Dimension calcMinimumSize() {
        // Minimum width is the wider of the table (plus a vertical scroll bar) and the navigator
        // panel, plus the frame insets. Example: table 400, scroll bar 15, panel 380, insets 4 and
        // 4 give 423. The minimum height is always 150.
        Insets insets = getInsets();
        int scrollBarWidth = teamRundenTableScrollPane.getVerticalScrollBar().getPreferredSize().width;
        int minWidth1 = teamRundenTable.getMinimumSize().width + scrollBarWidth;
        int minWidth2 = navigatorPanel.getMinimumSize().width;
        int minWidth = Math.max(minWidth1, minWidth2) + insets.left + insets.right;
        return new Dimension(minWidth, 150);
    }

    private void checkActions() {
        // Example with 5 rounds: in round 1, "previous" is disabled and reads "< Round <"; in
        // round 3 the buttons read "< Round 2" and "> Round 4"; in round 5, "next" is disabled.
        int aktuelleRunde = navigator.getAktuelleRunde();
        if(aktuelleRunde > 1) {
            vorigeRundeAction.setEnabled(true);
            vorigeRundeAction.putValue(Action.NAME, "< " + Movements.ROUND() + " " +(aktuelleRunde-1));
        }
        else {
            vorigeRundeAction.setEnabled(false);
            vorigeRundeAction.putValue(Action.NAME, "< " + Movements.ROUND() + " <");
        }
        if(aktuelleRunde < navigator.getDurchgang().getRundenzahl()) {
            naechsteRundeAction.setEnabled(true);
            naechsteRundeAction.putValue(Action.NAME, "> " + Movements.ROUND() + " " +(aktuelleRunde+1));
        }
        else {
            naechsteRundeAction.setEnabled(false);
            naechsteRundeAction.putValue(Action.NAME, "> " + Movements.ROUND() + " >");
        }
    }

    private JPanel createNavigatorPanel() {
        // The two round buttons sit at indices 0 and 1; the "*" button, when present, is always
        // the last component, and updateMovementButtons relies on this layout.
        JPanel navPanel = new JPanel(new MigLayout("ins 0, gap 0, fill", "[fill]"));

        JButton vorigesButton = new JButton(vorigeRundeAction);
            vorigesButton.setFocusable(false);
            vorigesButton.setToolTipText(ScoreEdit.TO_PREVIOUS_ROUND());

        JButton naechstesButton = new JButton(naechsteRundeAction);
            naechstesButton.setFocusable(false);
            naechstesButton.setToolTipText(ScoreEdit.TO_NEXT_ROUND());

        // "sg round" puts both round buttons in one size group so they keep equal widths while
        // their labels change.
        navPanel.add(vorigesButton, "sg round");
        navPanel.add(naechstesButton, "sg round");

        // Movement buttons are only offered for a FreierTeamDurchgang, because every pairing
        // action casts the Durchgang to that type.
        if (navigator.getDurchgang() instanceof FreierTeamDurchgang) {
            JButton extraButton = new JButton(extraAction);
            extraButton.setMargin(new Insets(1, 1, 1, 1));
            extraButton.setFocusable(false);
            navPanel.add(extraButton);

            updateMovementButtons(navPanel);
        }

        return navPanel;
    }

    private void updateMovementButtons(JPanel navPanel) {
        // Removes the movement buttons added earlier. Those sit between the round buttons and the
        // "*" button, so index 2 is removed until only three components remain. On the first call
        // from createNavigatorPanel there are exactly three, so nothing is removed.
        while (navPanel.getComponentCount() > 3) {
            navPanel.remove(2); // Keep only the two round buttons and the last component
        }

        // Buttons are added in the order of the stored ids; ids with no matching action are
        // skipped.
        for (String id : MovementPreferences.getTeamMovementActions()) {
            Arrays.stream(movementActions).filter(action -> action.getValue(MovementAction.MOVEMENT_ACTION).equals(id))
                    .findFirst().ifPresent(action -> {
                       JButton button = new JButton(action);
                       // Add and remove match buttons get no context menu, so only pairing buttons
                       // can be swapped for another pairing.
                       if (!isMatchAction(action)) {
                           configureMovementContextMenu(button, action);
                       }
                        button.setFocusable(false);
                        // Inserting before the last component keeps the "*" button at the end.
                        navPanel.add(button, null, navPanel.getComponentCount() - 1); // Add component before last
                    });
        }

        navPanel.revalidate();
        navPanel.repaint();
    }

    private void showMovementActionsPopup(JButton extraButton) {
        JPopupMenu popup = new JPopupMenu();
        JPanel actionsPanel = new JPanel(new MigLayout("ins 2, gap 2, fillx", "[][grow,fill]"));

        // Builds one row per action: a check box that shows or hides its button in the panel, and
        // a button that runs the action right away and closes the popup.
        List<String> selectedActions = Arrays.asList(MovementPreferences.getTeamMovementActions());

        for (MovementAction action : movementActions) {
            String id = (String) action.getValue(MovementAction.MOVEMENT_ACTION);

            JCheckBox checkBox = new JCheckBox();
            checkBox.setSelected(selectedActions.contains(id));
            // Holding Shift while clicking keeps the popup open, so several boxes can be toggled
            // in a row.
            checkBox.addActionListener(e -> toggleMovementAction(id, checkBox.isSelected(), popup, (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0));
            checkBox.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // A right click does not fire the check box's action, so the box is flipped
                    // here by hand and the popup always stays open.
                    if (SwingUtilities.isRightMouseButton(e)) {
                        checkBox.setSelected(!checkBox.isSelected());
                        toggleMovementAction(id, checkBox.isSelected(), popup, true);
                    }
                }
            });

            JButton button = new JButton(action);
            button.addActionListener(e -> popup.setVisible(false));
            actionsPanel.add(checkBox);
            actionsPanel.add(button, "wrap");
        }

        popup.add(actionsPanel);
        popup.show(extraButton, 0, extraButton.getHeight()); // Show below the extraButton
    }

    private void toggleMovementAction(String id, boolean selected, JPopupMenu popup, boolean keepOpen) {
        // Works on a copy of the stored ids; a repeated select adds no duplicate, and deselecting
        // removes every copy of the id.
        List<String> actions = new ArrayList<>(Arrays.asList(MovementPreferences.getTeamMovementActions()));

        if (selected && !actions.contains(id)) {
            actions.add(id);
        } else if (!selected) {
            actions.removeIf(id::equals);
        }

        saveTeamMovementActions(actions);

        if (!keepOpen) {
            popup.setVisible(false);
        }
    }

    private void saveTeamMovementActions(List<String> actions) {
        // Reorders the ids by the movementActions array, whatever their order in the list.
        // Example: [REMOVE_MATCH, Danish id] is stored as [Danish id, REMOVE_MATCH]. The panel is
        // then rebuilt and the frame re-packed.
        String[] orderedActions = Arrays.stream(movementActions).map(action ->
                        (String) action.getValue(MovementAction.MOVEMENT_ACTION)).filter(actions::contains)
                        .toArray(String[]::new);
        MovementPreferences.setTeamMovementActions(orderedActions);
        updateMovementButtons(navigatorPanel);
        pack();
    }

    private boolean isMatchAction(MovementAction action) {
        String id = (String) action.getValue(MovementAction.MOVEMENT_ACTION);
        // Compares against the same literal ids used when the two match actions are built.
        return "ADD_MATCH".equals(id) || "REMOVE_MATCH".equals(id);
    }

    private void configureMovementContextMenu(JButton button, MovementAction currentAction) {
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Checked on both press and release because the popup trigger fires on press on
                // some platforms and on release on others.
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                if (!e.isPopupTrigger()) {
                    return;
                }
                List<String> selectedActions = Arrays.asList(MovementPreferences.getTeamMovementActions());
                String currentId = (String) currentAction.getValue(MovementAction.MOVEMENT_ACTION);
                JPopupMenu menu = new JPopupMenu();
                for (MovementAction alternative : movementActions) {
                    String alternativeId = (String) alternative.getValue(MovementAction.MOVEMENT_ACTION);
                    // Offers only pairing actions that are not already shown, so a replacement
                    // never creates a duplicate button; if none are left, no menu appears.
                    if (isMatchAction(alternative) || selectedActions.contains(alternativeId)) {
                        continue;
                    }
                    JMenuItem item = new JMenuItem((String) alternative.getValue(Action.NAME));
                    item.setToolTipText((String) alternative.getValue(Action.SHORT_DESCRIPTION));
                    item.addActionListener(event -> replaceMovementAction(currentId, alternativeId));
                    menu.add(item);
                }
                if (menu.getComponentCount() > 0) {
                    menu.show(button, e.getX(), e.getY());
                }
            }
        });
    }

    private void replaceMovementAction(String currentId, String alternativeId) {
        List<String> actions = new ArrayList<>(Arrays.asList(MovementPreferences.getTeamMovementActions()));
        // The alternative does not take the replaced button's place: saveTeamMovementActions
        // re-sorts by array order, so the new button lands at its own position among the others.
        actions.removeIf(currentId::equals);
        if (!actions.contains(alternativeId)) {
            actions.add(alternativeId);
        }
        saveTeamMovementActions(actions);
    }
	
	private void updateTitle() {
		setTitle(BridgeTerms.MATCH_LIST() + " - " + Movements.ROUND() + " " + navigator.getAktuelleRunde());
	}

	@Override
	public void matchChanged(MatchNavigationEvent event) {
		teamRundenTable.matchChanged(event);
    }

    @Override
    public void segmentChanged(MatchNavigationEvent event) {
    teamRundenTable.segmentChanged(event);
  }

	@Override
	public void rundeChanged(MatchNavigationEvent event) {
        // Checked before the table changes, because afterwards the preferred width reflects the
        // new round. A frame that sat at its preferred width follows the new one; a width the user
        // changed is kept.
        boolean isPrefWidth = (getSize().width == getPreferredSize().width);
		teamRundenTable.rundeChanged(event);
        checkActions();
		updateTitle();
            int width = isPrefWidth ? getPreferredSize().width : getSize().width;
            // The height follows the new preferred height but never exceeds the cap remembered in
            // componentResized. Example: preferred 500 with cap 350 gives 350.
            int height = Math.min(getPreferredSize().height, maxHeight);

            // Set size based on information collected in componentResized
        setSize(width, height);
    }

    private void swiss(boolean sackgassenVermeidung) {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) navigator.getDurchgang();
        // Pairs the current round; afterwards the round's Swiss reset mark is removed, while the
        // Danish variants below add it instead.
        new TeamSwiss(durchgang, sackgassenVermeidung).generateMatches(navigator.getAktuelleRunde());
        durchgang.removeSwissResetRound(navigator.getAktuelleRunde());
		teamRundenTable.updateStructure();
	}

    private void antiSwiss(boolean sackgassenVermeidung) {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) navigator.getDurchgang();
        new TeamAntiSwiss(durchgang, sackgassenVermeidung).generateMatches(navigator.getAktuelleRunde());
        durchgang.removeSwissResetRound(navigator.getAktuelleRunde());
		teamRundenTable.updateStructure();
	}

	private void danish() {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) navigator.getDurchgang();
        new TeamDanish(durchgang).generateMatches(navigator.getAktuelleRunde());
        durchgang.addSwissResetRound(navigator.getAktuelleRunde());
		teamRundenTable.updateStructure();
	}

	private void antiDanish() {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) navigator.getDurchgang();
        new TeamAntiDanish(durchgang).generateMatches(navigator.getAktuelleRunde());
        durchgang.addSwissResetRound(navigator.getAktuelleRunde());
		teamRundenTable.updateStructure();
	}

	private void matchHinzufuegen() {
		FreierTeamDurchgang durchgang = (FreierTeamDurchgang) navigator.getDurchgang();
        // The table structure is refreshed after the dialog call so the table shows the current
        // matches.
        new NeuesMatchKonfigurationsDialog(durchgang, navigator.getAktuelleRunde());
		teamRundenTable.updateStructure();
	}

	private void matchEntfernen() {
		assert navigator.getDurchgang() instanceof FullMatchTeamDurchgang;
		
		Match match = navigator.getAktuellesMatch();
		// With no current match, the bye selected in the table is removed instead; if no bye is
		// selected either, an error is shown and nothing changes.
		if (match == null) {
			// Try to use bye
			Bye bye = teamRundenTable.getSelectedBye();
			if (bye == null) {
				PelmeTra.showError(Movements.SELECT_MATCH_TO_REMOVE());
				return;
			}
			
			bye.remove();
		} else {
			// A match without score entry is removed without asking; otherwise only a Yes answer
			// continues.
			if (!match.isOhneScoreErfassung())
				if (ApplicationFrame.showConfirmDialog(Movements.REMOVE_MATCH_WITH_SCORES(), Movements.REMOVE_MATCH(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					return;
			// The position is taken before removal so a neighbouring match can be selected
			// afterwards.
			int index = navigator.getMatches().indexOf(match);
			TeamDurchgang durchgang = match.getDurchgang();
			match.remove();
			// Announces the movement change after the match is removed, before the navigator's
			// match list is read again.
			durchgang.fireMovementGeaendert();
			//	Aktuelles Match neu setzen:
			// - Gleicher Index, falls vorhanden
            // - Sonst letztes Match der Runde
			// - Sonst kein aktuelles Match
			List<Match> matches = navigator.getMatches();
			// Example: with matches 0 to 4 and match 4 removed, index 4 no longer exists, so the
			// new last match (3) is selected. An index of -1 (match not in the list) also falls
			// through to the last match.
			if (index >= 0 && matches.size() > index) {
				navigator.setAktuellesMatch(matches.get(index));
			} else {
				if (!matches.isEmpty()) {
					navigator.setAktuellesMatch(matches.get(matches.size() - 1));
				} else {
					navigator.setAktuellesMatch(null);
				}
			}
		}
		// Runs on both paths, after a bye or a match is removed, so the table reflects the new
		// round layout.
		teamRundenTable.updateStructure();
	}

}
