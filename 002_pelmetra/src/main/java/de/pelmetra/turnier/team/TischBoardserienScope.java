/*
 * Board series scope for a single table, passed {0, tisch} to the base class and identified as "T"
 * plus the table number. It has type 2, always reports itself as duplicated, and covers only a
 * scope equal to itself.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class TischBoardserienScope extends BoardserienScope {

    private final int tisch;

    /**
     *
     * @param tisch Tischnummer - es wird kein Plausibilitäts-Check gemacht
     *
     */
    public TischBoardserienScope(int tisch) {
        super(new int[]{0, tisch});
        this.tisch = tisch;
    }

    public int getTisch() {
        return tisch;
    }

    @Override
    public String toString() {
        return Movements.TABLE()+" "+tisch;
    }

    @Override
    public boolean isDupliziert() {
        return true;
    }

    @Override
    public String getId() {
        return "T" + tisch;
    }

    @Override
    public int getTyp() {
        return 2;
    }

    @Override
    public boolean covers(BoardserienScope scope) {
        return equals(scope);
    }

}
