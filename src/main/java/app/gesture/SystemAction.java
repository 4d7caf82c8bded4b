package app.gesture;

/**
 * Gesture actions that only the accessibility service can perform (a global action each).
 */
public enum SystemAction {
    /**
     * Names mirror GestureAction constants, except LOCK for LOCK_SCREEN.
     */
    NOTIFICATIONS,
    QUICK_SETTINGS,
    RECENTS,
    LOCK
}
