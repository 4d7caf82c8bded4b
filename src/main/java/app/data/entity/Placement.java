/*
 * Holds a screen id and cell position; the constructor takes cellX, cellY, screenId in that order.
 */
package app.data.entity;

public final class Placement {
    public final int screenId;
    public final int cellX;
    public final int cellY;

    public Placement(int cellX, int cellY, int screenId) {
        this.screenId = screenId;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
