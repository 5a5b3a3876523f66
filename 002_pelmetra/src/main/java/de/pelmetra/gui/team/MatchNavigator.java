package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

/**
 * This class can be used to navigate between all team matches of one tournament round. It provides and caches the information, which team
 * match is actually chosen and which segment is selected.
 */
public class MatchNavigator {

	private final TeamDurchgang								durchgang;

	/** the actually shown match, can be null */
	private Match											aktuellesMatch;

	/** the actually selected segment */
	private int												aktuellesSegment;

	/** the current round number */
	private int												aktuelleRunde;

	/**
	 * Copy-on-write lets listeners add or remove themselves while events are being fired.
	 */
	private final List<MatchNavigatorListener>	matchNavigatorListener	= new CopyOnWriteArrayList<>();
	/**
	 * The same event object is passed with every notification.
	 */
	private final MatchNavigationEvent			matchNavigationEvent	= new MatchNavigationEvent(this);

	/**
	 * Constructor.
	 *
	 * @param durchgang the team tournament
	 */
	public MatchNavigator(TeamDurchgang durchgang) {
		this.durchgang = durchgang;
		reset();
	}

	/**
	 * Chooses the latest round with score entry (at least round 1) and its first match.
	 */
	public void reset() {
		// Rounds start at 1, so round 0 and a null match make setAktuelleRunde see a change and
		// pick the round's first match.
		aktuelleRunde = 0;
		aktuellesMatch = null;
		setAktuelleRunde(Math.max(1, durchgang.getMaxRundeMitScoreErfassung(true)));
	}

	/**
	 * @return the round number
	 */
	public int getAktuelleRunde() {
		return aktuelleRunde;
	}

	/**
	 * Changes the round. In case the current match is not part of the new round, the selected match will change.
	 *
	 * @param runde the new round number
	 */
	public void setAktuelleRunde(int runde) {
		if (this.aktuelleRunde != runde) {
			this.aktuelleRunde = runde;

			Match altesMatch = this.aktuellesMatch;

			// The current match is kept if it also plays in the new round. Otherwise the round's
			// first match is taken, or null if the round has none.
			if ((aktuellesMatch == null) || !aktuellesMatch.spieltInRunde(aktuelleRunde)) {
				List<Match> matches = getMatches();
				if (!matches.isEmpty()) {
					aktuellesMatch = matches.get(0);
					adaptSegmentFuerAktuellesMatch();
				} else {
					aktuellesMatch = null;
				}
			}
			// The round event is sent first. The match event is sent only if the match object is a
			// different one.
			fireRundeChanged();
			if (altesMatch != this.aktuellesMatch) {
				fireMatchChanged();
			}
		}
	}

	/**
	 *
	 * @return the active team match, can be null if no match exists in the selected round.
	 */
	public Match getAktuellesMatch() {
		return aktuellesMatch;
	}

	/**
	 * Changes the actually selected match, including the round and segment selection.
	 *
	 * @param match the match to select, can be null
	 */
	public void setAktuellesMatch(Match match) {
		if (match != null) {
			// Selecting the equal match again does nothing, not even a round change.
			if (!match.equals(aktuellesMatch)) {
				aktuellesMatch = match;
				adaptSegmentFuerAktuellesMatch();
				// The match event is sent before the round is moved to the match's open round.
				fireMatchChanged();
				if (!match.spieltInRunde(aktuelleRunde)) {
					setAktuelleRunde(match.getRundeOpen());
				}
			}
		} else {
			aktuellesMatch = null;
			fireMatchChanged();
		}
	}

	private void adaptSegmentFuerAktuellesMatch() {
		// Clamps to 1..segment count. For example, segment 5 of a 3-segment match becomes 3.
		aktuellesSegment = Math.max(1, Math.min(aktuellesSegment, aktuellesMatch.getAnzahlSegmente()));
		// Outside the open round, the second half is used. With 4 segments the segment is at least
		// 3; with 5 it is also at least 3. A match that does not play in the round is shown in its
		// open round.
		if (aktuellesMatch.getRundeOpen() != aktuelleRunde && aktuellesMatch.spieltInRunde(aktuelleRunde)) {
			aktuellesSegment = Math.max(aktuellesSegment, (aktuellesMatch.getAnzahlSegmente() / 2) + 1);
		}
	}

	/**
	 * @return the active segment
	 */
	public int getAktuellesSegment() {
		return aktuellesSegment;
	}

	/**
	 * Selects a new segment.
	 *
	 * @param segment the segment number
	 */
	public void setAktuellesSegment(int segment) {
		// Ignored when there is no match or the segment exceeds its count.
		if ((aktuellesMatch != null) && (aktuellesMatch.getAnzahlSegmente() >= segment)) {
			if (aktuellesSegment != segment) {
				aktuellesSegment = segment;
				fireSegmentChanged();
			}
		}
	}

	/**
	 * Chooses the next match of this round. If no next match exists, the next not empty round (wrapping around to the first round) will be
	 * chosen.
	 */
	public void naechstesMatch() {
		List<Match> matches = getMatches();
		// indexOf gives -1 for a null or foreign match, so index 0 selects the first match.
		int index = matches.indexOf(aktuellesMatch);
		index++;
		if (index == matches.size()) {
			// Rounds are searched after the current one, then from 1 up to it. With 5 rounds at
			// round 3 the order is 4,5,1,2,3.
			IntStream.concat(IntStream.rangeClosed(aktuelleRunde + 1, durchgang.getRundenzahl()), IntStream.rangeClosed(1, aktuelleRunde))
					.filter(r -> !durchgang.getMatchesFuerRunde(r).isEmpty()).findFirst().ifPresent(this::setAktuelleRunde);
		} else {
			setAktuellesMatch(matches.get(index));
		}
	}

	/**
	 * Chooses the previous match of this round. If no previous match exists, the previous not empty round (wrapping around to the last round)
	 * will be chosen, and the last match within this round.
	 */
	public void vorigesMatch() {
		List<Match> matches = getMatches();
		int index = matches.indexOf(aktuellesMatch);
		index--;
		if (index < 0) {
			// Rounds are searched downwards from the previous round, then from the last round down
			// to the next one. The current round is skipped. With 5 rounds at round 3 the order is
			// 2,1,5,4.
			IntStream
					.concat(IntStream.iterate(aktuelleRunde - 1, r -> r >= 1, r -> r - 1), IntStream.iterate(durchgang.getRundenzahl(), r -> r > aktuelleRunde,
							r -> r - 1))
					.filter(r -> !durchgang.getMatchesFuerRunde(r).isEmpty()).findFirst().ifPresent(this::setAktuelleRunde);
			// The list is re-read for the newly chosen round and its last match is taken.
			matches = getMatches();
			index = matches.size() - 1;
		}
		// The index is below 0 only when the list is empty, giving null.
		setAktuellesMatch(index >= 0 ? matches.get(index) : null);
	}

	/**
	 * Chooses the next match round. In this case, the first match of the round will be chosen.
	 */
	public void naechsteRunde() {
		if (aktuelleRunde < durchgang.getRundenzahl()) {
			// Clearing the match forces the new round's first match, even if the current match
			// also plays there.
			aktuellesMatch = null;
			setAktuelleRunde(aktuelleRunde + 1);
		}
	}

	/**
	 * Chooses the previous match round. In this case, the first match of the round will be chosen.
	 */
	public void vorigeRunde() {
		if (aktuelleRunde > 1) {
			aktuellesMatch = null;
			setAktuelleRunde(aktuelleRunde - 1);
		}
	}

	/**
	 * @return the tournament
	 */
	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	/**
	 * @return all matches of the actual match round
	 */
	public List<Match> getMatches() {
		return durchgang.getMatchesFuerRunde(aktuelleRunde);
	}

	public void addMatchNavigatorListener(MatchNavigatorListener listener) {
		matchNavigatorListener.add(listener);
	}

	public void removeMatchNavigatorListener(MatchNavigatorListener listener) {
		matchNavigatorListener.remove(listener);
	}

	private void fireMatchChanged() {
		for (MatchNavigatorListener listener : matchNavigatorListener) {
			listener.matchChanged(matchNavigationEvent);
		}
	}

	private void fireRundeChanged() {
		for (MatchNavigatorListener listener : matchNavigatorListener) {
			listener.rundeChanged(matchNavigationEvent);
		}
	}

	private void fireSegmentChanged() {
		for (MatchNavigatorListener listener : matchNavigatorListener) {
			listener.segmentChanged(matchNavigationEvent);
		}
	}

}
