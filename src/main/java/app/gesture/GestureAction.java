/*
 * Lists the actions a gesture can be bound to. Each constant carries the value saved in
 * preferences and a string resource for its label, and ENTRIES exposes every constant in
 * declaration order. No key-to-constant lookup is done here, so whatever reads a saved value must
 * compare it with key.
 */
package app.gesture;

import com.norrera.meridian.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * What a gesture does. {@link #key} is the value stored under "gesture_" + Gesture.key (see
 * LauncherPrefs.gestureAction, whose defaults are "drawer", "notifications", "lock",
 * "manage_screens" and "none");
 * GestureActionHandler.performAction runs it.
 */
public enum GestureAction {
    /**
     * "none" is one of the saved defaults, as are "drawer", "notifications", "lock" and
     * "manage_screens", which belong to OPEN_DRAWER, NOTIFICATIONS, LOCK_SCREEN and
     * MANAGE_SCREENS.
     */
    NONE("none", R.string.none),
    /**
     * Keys need not match constant names: OPEN_DRAWER saves "drawer", LOCK_SCREEN "lock" and
     * GOOGLE_SEARCH "web_search". Matching a saved value against name() would therefore miss them.
     */
    OPEN_DRAWER("drawer", R.string.gesture_action_open_drawer),
    CLOSE_DRAWER("close_drawer", R.string.gesture_action_close_drawer),
    SEARCH("search", R.string.gesture_action_search),
    OPEN_WIDGETS("widgets", R.string.gesture_action_open_widgets),
    TOGGLE_DOCK("toggle_dock", R.string.gesture_action_toggle_dock),
    NOTIFICATIONS("notifications", R.string.gesture_action_notifications),
    QUICK_SETTINGS("quick_settings", R.string.gesture_action_quick_settings),
    RECENTS("recents", R.string.gesture_action_recents),
    LOCK_SCREEN("lock", R.string.gesture_action_lock_screen),
    UNLOCK("unlock", R.string.gesture_action_unlock),
    GOOGLE_ASSISTANT("assistant", R.string.gesture_action_assistant),
    GOOGLE_SEARCH("web_search", R.string.gesture_action_web_search),
    TOGGLE_SEARCH("toggle_search", R.string.gesture_action_toggle_search),
    TOGGLE_STATUS_BAR("toggle_status_bar", R.string.gesture_action_toggle_status_bar),
    SCROLL_HOME("scroll_home", R.string.gesture_action_scroll_home),
    SCROLL_LEFT("scroll_left", R.string.gesture_action_scroll_left),
    SCROLL_RIGHT("scroll_right", R.string.gesture_action_scroll_right),
    TOGGLE_WIDGET_PANEL("widget_panel", R.string.gesture_action_widget_panel),
    TOGGLE_FLASHLIGHT("flashlight", R.string.gesture_action_flashlight),
    OPEN_SETTINGS("settings", R.string.gesture_action_settings),
    MANAGE_SCREENS("manage_screens", R.string.gesture_action_manage_screens);

    /**
     * ENTRIES runs from NONE to MANAGE_SCREENS; inserting a constant shifts the ordinal of every
     * constant after it.
     */
    public static final EnumEntries<GestureAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * This is the value that is written to preferences. If it is changed, a choice saved earlier
     * no longer matches any constant.
     */
    public final String key;
    public final int labelRes;

    GestureAction(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
