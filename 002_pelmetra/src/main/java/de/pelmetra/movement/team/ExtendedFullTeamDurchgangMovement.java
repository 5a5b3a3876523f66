package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.turnier.team.Boardsatz;
import de.pelmetra.turnier.team.SegmentPosition;

import java.util.Map;

/**
 * Erweiterung von {@link FullTeamDurchgangMovement} um Boardschemata und Sandkasten.
 */
public interface ExtendedFullTeamDurchgangMovement extends FullTeamDurchgangMovement {

    /**
     * @return <tt>true</tt>, wenn alle Tische eines Segments denselben Boardsatz spielen.
     */
    boolean isDuplizierteBoards();

    /**
     * When true, sandbox tables that draw their own boards share one set per sandbox set.
     */
    boolean isEinheitlicheBoardnummernImSandkasten();

    /**
     * Wenn <code>true</code>, übernehmen die ersten beiden Sandkastentische die Boardsätze des regulären Boardschemas.
     */
    boolean isDuplizierteBoardsImSandkasten();

    /**
     * Wenn <code>true</code>, werden Segmente im Sandkasten geteilt.
     */
    boolean isSegmenteImSandkastenSplitten();

    /**
     * @return <tt>true</tt>, wenn im Sandkasten die Achse gewechselt wird.
     */
    boolean isSandkastenAchsenwechsel();

    /**
     * @return Minimale Boardnummer für den Sandkasten.
     */
    int getMinimumSandkastenBoardnummer();

    /**
     * @return Maximale Boardnummer für den Sandkasten.
     */
    int getMaximumSandkastenBoardnummer();

    /**
     * Scope of the sandbox in round runde, counted from 1.
     */
    Class<? extends BoardserienScope> getSandkastenScope(int runde);

    /**
     * With kurz, round 1 is treated as a short single round when more than one round exists.
     */
    Class<? extends BoardserienScope> getSandkastenScope(int runde, boolean kurz);

    /**
     * Gibt das komplette Boardschema zurück. Achtung:
     * Boardnummern bei nicht-duplizierten Boards hängen vom Tisch ab.
     *
     * @return Boardsatz je Segmentposition
     */
    Map<SegmentPosition,Boardsatz> getBoardSchema();

    /**
     * Boardsatz played at a position, mapped to the schema's table key.
     */
    Boardsatz getBoardsatz(SegmentPosition position);

    Map<SegmentPosition, Boardsatz> getSandkastenBoardSchema();

    /**
     * Round 1 alone, then rounds 2-3, 4-5 and so on.
     */
    Map<SegmentPosition, Boardsatz> getShiftedSandkastenBoardSchema();

    Boardserienfolge getBoardserienfolge();

    Boardserienfolge getSandkastenBoardserienfolge();

}
