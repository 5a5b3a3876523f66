/*
 * Writes a board series as an element holding its scope id, the index of its deal set and its
 * boards, and reads it back into the Durchgang given as parent. The id from getScope().getId() is
 * parsed by scope. The deal set is stored as a position in a list, so the list passed to writeXML
 * has to match, in content and order, what getDealSets returns on reading.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AbstractDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TischBoardserienScope;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

/**
 * Die Boards eines Durchgangs in einem Scope (gespeichert als dessen Id, z.B. "R3-T5-2") mit dem Verweis auf den
 * Verteilungssatz (Index unter den Verteilungssätzen des Turniers).
 */
public class BoardserieXMLFactory extends XMLFactory<Boardserie> {

	public static final String ROOT = "Boardserie";
	static final String SCOPE = "Scope", DEALSET = "DealSet";

	public static void writeXML(XMLCodeGenerator cg, Boardserie serie, List<DealSet> dealSets) {
		// indexOf gives -1 both when the series has no deal set and when its deal set is not in
		// the list; in either case the attribute is left out.
		int dealSet = serie.getDealSet() != null ? dealSets.indexOf(serie.getDealSet()) : -1;
		cg.printlnTag(ROOT, TurnierXML.attr(cg, SCOPE, serie.getScope().getId(), DEALSET, dealSet >= 0 ? dealSet : null));
		for (Board board : serie.getBoards())
			BoardXMLFactory.writeXML(cg, board);
		cg.printlnTagEnd(ROOT);
	}

	/** Der Scope zu seiner Id: "", "R3", "R3-2" (Segment), "T5", "R3-T5" (Match), "R3-T5-2" (Matchsegment). */
	static BoardserienScope scope(String id) {
		if (id.isEmpty())
			return new DurchgangsBoardserienScope();
		// Trace for "R3-T5-2": the parts are R3, T5 and 2. The first part does not start with T,
		// so runde is 3. The second starts with T, so tisch is 5. Three parts give
		// MatchSegmentBoardserienScope(3, 5, 2). For "R3-2" the segment branch is taken instead,
		// with segment 2.
		String[] t = id.split("-");
		// A leading T means a table without a round, as in "T5".
		if (t[0].startsWith("T"))
			return new TischBoardserienScope(Integer.parseInt(t[0].substring(1)));
		int runde = Integer.parseInt(t[0].substring(1));
		if (t.length == 1)
			return new RundenBoardserienScope(runde);
		if (!t[1].startsWith("T"))
			return new SegmentBoardserienScope(runde, Integer.parseInt(t[1]));
		int tisch = Integer.parseInt(t[1].substring(1));
		return t.length == 2 ? new MatchBoardserienScope(runde, tisch)
				: new MatchSegmentBoardserienScope(runde, tisch, Integer.parseInt(t[2]));
	}

	public BoardserieXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Boardserie getResult(StateMap map, String text, Object parent) {
		AbstractDurchgang<?> durchgang = (AbstractDurchgang<?>) parent;
		// Without a Durchgang parent the element is skipped.
		if (durchgang == null)
			return null;
		Boardserie serie = durchgang.createBoardserie(scope(TurnierXML.s(map, SCOPE)));
		if (map.containsKey(DEALSET))
			serie.setDealSet(durchgang.getGruppe().getTurnier().getDealSets().get(TurnierXML.i(map, DEALSET)));
		return serie;
	}

	@Override
	protected void init() {
		tag(SCOPE);
		tag(DEALSET);
		// Boards are delayed children; BoardXMLFactory casts its parent to this Boardserie.
		tagDelayedMulti(new BoardXMLFactory());
	}
}
