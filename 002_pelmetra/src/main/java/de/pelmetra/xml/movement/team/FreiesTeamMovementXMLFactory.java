/*
 * Converts a free team movement's settings to and from a flat list of child elements under
 * Freies-Team-Movement. writeXML takes the table count, round count, segments, board ranges, board
 * series orders, table offsets and flags from the FreiesTeamMovement and its
 * FreiesTeamDurchgangMovement. getResult builds a FreiesTeamDurchgangMovement from the table and
 * round counts, applies the other values through setters and wraps it in a new FreiesTeamMovement.
 * Boolean settings are empty marker elements that count as true when present. Sandbox settings are
 * written only for an odd table count with the sandbox on, and read back only when
 * Sandkasten-ab-Board is present.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.BoardserienfolgeXMLFactory;

public class FreiesTeamMovementXMLFactory extends XMLFactory<FreiesTeamMovement> {

    public static final String ROOT = "Freies-Team-Movement";

    public static final String TISCHZAHL = "Tischzahl";
    public static final String RUNDEN = "Runden";
    public static final String SEGMENTE = "Segmente";
    public static final String BOARDS_PRO_SEGMENT = "Boards-pro-Segment";
    public static final String AB_BOARD = "Ab-Board";
    public static final String BIS_BOARD = "Bis-Board";
    public static final String SANDKASTEN_AB_BOARD = "Sandkasten-ab-Board";
    public static final String SANDKASTEN_BIS_BOARD = "Sandkasten-bis-Board";
    public static final String SANDKASTEN_BOARDSERIENFOLGE = "Sandkasten-Boardserienfolge";
    public static final String TISCH_OFFSET_OPEN = "Tisch-Offset-Open";
    public static final String TISCH_OFFSET_CLOSED = "Tisch-Offset-Closed";
    public static final String DUPLIZIERT = "Dupliziert";
    public static final String EINHEITLICHE_BOARDNUMMERN = "Einheitliche-Boardnummern";
    public static final String NORD_SUED_BLEIBEN_SITZEN = "Nord-Sued-bleiben-sitzen";
    public static final String SANDKASTEN_EINHEITLICH = "Sandkasten-Einheitlich";
    public static final String SANDKASTEN_DUPLIZIERT = "Sandkasten-Dupliziert";
    public static final String SANDKASTEN_SEGMENTE_SPLITTED = "Sandkasten-Segmente-Splitted";
    public static final String SANDKASTEN_ACHSENWECHSEL = "Sandkasten-Achsenwechsel";

    // XML

    public static void writeXML(XMLCodeGenerator cg,
                                FreiesTeamMovement dmov) {
        FreiesTeamDurchgangMovement dgMov = dmov.getDurchgangMovement();

        cg.printlnTag(ROOT);

        cg.println(TISCHZAHL, Integer.toString(dmov.getTischzahl()));
        cg.println(RUNDEN, Integer.toString(dgMov.getRundenzahl()));
        cg.println(SEGMENTE, Integer.toString(dmov.getAnzahlSegmente()));
        cg.println(BOARDS_PRO_SEGMENT, Integer.toString(dmov.getBoardsProSegment()));
        cg.println(AB_BOARD, Integer.toString(dmov.getMinimumBoardnummer()));
        cg.println(BIS_BOARD, Integer.toString(dmov.getMaximumBoardnummer()));
        Boardserienfolge boardserienfolge = dmov.getBoardserienfolge();
        // A null series order and a simple one are both left out, so after reading the two cases
        // look the same.
        if (boardserienfolge != null && !boardserienfolge.isSimple())
            BoardserienfolgeXMLFactory.writeXML(cg, boardserienfolge);

        // Index 0 is the open room and index 1 the closed room. Only positive offsets are written,
        // so a zero offset has no element.
        int offsetOpen = dmov.getTischOffset(0);
        int offsetClosed = dmov.getTischOffset(1);
        if (offsetOpen > 0)
            cg.println(TISCH_OFFSET_OPEN, Integer.toString(offsetOpen));
        if (offsetClosed > 0)
            cg.println(TISCH_OFFSET_CLOSED, Integer.toString(offsetClosed));
        // Dupliziert wins: when boards are duplicated, Einheitliche-Boardnummern is not written
        // even if that flag is also set, so it reads back as false.
        if (dmov.isDuplizierteBoards())
            cg.println(cg.tagged(DUPLIZIERT));
        else if (dmov.isEinheitlicheBoardnummern())
            cg.println(cg.tagged(EINHEITLICHE_BOARDNUMMERN));
        if (dmov.isNordSuedBleibenSitzen())
            cg.println(cg.tagged(NORD_SUED_BLEIBEN_SITZEN));

        // For example, 7 tables give 7 % 2 = 1 and the sandbox block is written; 8 tables skip it
        // even when isSandkasten is true.
        if (dmov.getTischzahl() % 2 != 0 && dmov.isSandkasten()) {
            cg.println(SANDKASTEN_AB_BOARD, Integer.toString(dmov.getMinimumSandkastenBoardnummer()));
            cg.println(SANDKASTEN_BIS_BOARD, Integer.toString(dmov.getMaximumSandkastenBoardnummer()));

            boardserienfolge = dmov.getSandkastenBoardserienfolge();
            if (boardserienfolge != null && !boardserienfolge.isSimple())
                BoardserienfolgeXMLFactory.writeXML(cg, SANDKASTEN_BOARDSERIENFOLGE, boardserienfolge);

            if (dmov.isEinheitlicheBoardnummernImSandkasten())
                cg.println(cg.tagged(SANDKASTEN_EINHEITLICH));
            if (dmov.isDuplizierteBoardsImSandkasten())
                cg.println(cg.tagged(SANDKASTEN_DUPLIZIERT));
            if (dmov.isSegmenteImSandkastenSplitten())
                cg.println(cg.tagged(SANDKASTEN_SEGMENTE_SPLITTED));
            if (dmov.isSandkastenAchsenwechsel())
                cg.println(cg.tagged(SANDKASTEN_ACHSENWECHSEL));
        }

        cg.printlnTagEnd(ROOT);
    }

    // FACTORY

    public FreiesTeamMovementXMLFactory() {
        super(ROOT);
    }

    @Override
    protected FreiesTeamMovement getResult(StateMap map, String preContentChars, Object creator) {
        // Tischzahl and Runden are unboxed to int, so both elements must be present.
        int tischzahl = (Integer) map.getState(TISCHZAHL);
        int runden = (Integer) map.getState(RUNDEN);

        FreiesTeamDurchgangMovement dmov = new FreiesTeamDurchgangMovement(tischzahl, runden);

        int offsetOpen = Utilities._int((Integer) map.getState(TISCH_OFFSET_OPEN));
        int offsetClosed = Utilities._int((Integer) map.getState(TISCH_OFFSET_CLOSED));
        dmov.setTischOffsets(offsetOpen, offsetClosed);

        // writeXML always writes Segmente, so this block runs for any written movement. Whenever
        // Segmente is present, Boards-pro-Segment, Ab-Board and Bis-Board must be present too,
        // because they are unboxed.
        if (map.containsKey(SEGMENTE)) {
            int anzahlSegmente = (Integer) map.getState(SEGMENTE);
            int boardsProSegment = (Integer) map.getState(BOARDS_PRO_SEGMENT);
            int abBoard = (Integer) map.getState(AB_BOARD);
            int bisBoard = (Integer) map.getState(BIS_BOARD);
            Boardserienfolge boardserienfolge = (Boardserienfolge) map.getState("Boardserienfolge");
            boolean dupliziert = map.containsKey(DUPLIZIERT);
            boolean einheitlich = map.containsKey(EINHEITLICHE_BOARDNUMMERN);

            dmov.setAnzahlSegmente(anzahlSegmente);
            dmov.setBoardsProSegment(boardsProSegment);
            dmov.setMinimumBoardnummer(abBoard);
            dmov.setMaximumBoardnummer(bisBoard);
            dmov.setBoardserienfolge(boardserienfolge);
            dmov.setEinheitlicheBoardnummern(einheitlich);
            dmov.setDuplizierteBoards(dupliziert);

            // The presence of Sandkasten-ab-Board stands for the odd-table-and-sandbox condition
            // in writeXML; Sandkasten-bis-Board must then be present as well.
            if (map.containsKey(SANDKASTEN_AB_BOARD)) {
                int sandkastenAbBoard = (Integer) map.getState(SANDKASTEN_AB_BOARD);
                int sandkastenBisBoard = (Integer) map.getState(SANDKASTEN_BIS_BOARD);
                Boardserienfolge sandkastenBoardserienfolge = (Boardserienfolge) map.getState(SANDKASTEN_BOARDSERIENFOLGE);
                boolean sandkastenEinheitlich = map.containsKey(SANDKASTEN_EINHEITLICH);
                boolean sandkastenDupliziert = map.containsKey(SANDKASTEN_DUPLIZIERT);
                boolean split = map.containsKey(SANDKASTEN_SEGMENTE_SPLITTED);
                boolean achsenwechsel = map.containsKey(SANDKASTEN_ACHSENWECHSEL);

                dmov.setMinimumSandkastenBoardnummer(sandkastenAbBoard);
                dmov.setMaximumSandkastenBoardnummer(sandkastenBisBoard);
                dmov.setSandkastenBoardserienfolge(sandkastenBoardserienfolge);

                dmov.setEinheitlicheBoardnummernImSandkasten(sandkastenEinheitlich);
                dmov.setDuplizierteBoardsImSandkasten(sandkastenDupliziert);
                dmov.setSegmenteImSandkastenSplitten(split);
                dmov.setSandkastenAchsenwechsel(achsenwechsel);

                // Inside the segment block the sandbox flag is set explicitly in both branches.
                dmov.setSandkasten(true);
            } else
                dmov.setSandkasten(false);
        }

        // This is read outside the segment block because writeXML writes this marker whether or
        // not segments exist.
        dmov.setNordSuedBleibenSitzen(map.containsKey(NORD_SUED_BLEIBEN_SITZEN));

        return new FreiesTeamMovement(dmov);
    }

    @Override
    protected void init() {
        tagConvert(TISCHZAHL, intConverter);
        tagConvert(RUNDEN, intConverter);
        tagConvert(SEGMENTE, intConverter);
        tagConvert(BOARDS_PRO_SEGMENT, intConverter);
        tagConvert(AB_BOARD, intConverter);
        tagConvert(BIS_BOARD, intConverter);
        tagConvert(TISCH_OFFSET_OPEN, intConverter);
        tagConvert(TISCH_OFFSET_CLOSED, intConverter);
        tag(DUPLIZIERT);
        tag(EINHEITLICHE_BOARDNUMMERN);
        tag(NORD_SUED_BLEIBEN_SITZEN);

        tagConvert(SANDKASTEN_AB_BOARD, intConverter);
        tagConvert(SANDKASTEN_BIS_BOARD, intConverter);
        tag(SANDKASTEN_EINHEITLICH);
        tag(SANDKASTEN_DUPLIZIERT);
        tag(SANDKASTEN_SEGMENTE_SPLITTED);
        tag(SANDKASTEN_ACHSENWECHSEL);

        // The main series order is parsed by a factory registered under its own element name and
        // read back under the key "Boardserienfolge". The sandbox order reuses the same parser
        // under a different name.
        tag(new BoardserienfolgeXMLFactory());
        tagDelegate(SANDKASTEN_BOARDSERIENFOLGE, new BoardserienfolgeXMLFactory());

        creator(null);
    }
}
