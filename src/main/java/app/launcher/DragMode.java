/*
 * Enumerates three drag modes and carries no data or behavior.
 */
package app.launcher;

public enum DragMode {
    PICKUP,
    SNAP,
    GESTURE
}
