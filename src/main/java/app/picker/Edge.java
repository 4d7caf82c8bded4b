/*
 * Lists the four sides, left, top, right and bottom, plus NONE.
 */
package app.picker;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    NONE
}
