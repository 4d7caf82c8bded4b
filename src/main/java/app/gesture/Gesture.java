/*
 * Each constant pairs the key that a chosen action is saved under with a string resource for its
 * label. The constructor copies that label resource into titleRes as well, so the two fields
 * always hold the same id.
 */
package app.gesture;

import com.norrera.meridian.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The home-screen triggers a user can bind an action to. The action is stored under
 * "gesture_" + {@link #key} (see LauncherPrefs.gestureAction).
 */
public enum Gesture {
    SWIPE_UP("swipe_up", R.string.gesture_swipe_up),
    SWIPE_DOWN("swipe_down", R.string.gesture_swipe_down),
    DOCK_SWIPE_UP("dock_swipe_up", R.string.gesture_dock_swipe_up),
    DOUBLE_TAP("double_tap", R.string.gesture_double_tap),
    DOUBLE_TAP_SWIPE_UP("double_tap_swipe_up", R.string.gesture_double_tap_swipe_up),
    DOUBLE_TAP_SWIPE_DOWN("double_tap_swipe_down", R.string.gesture_double_tap_swipe_down),
    TWO_FINGER_SWIPE_UP("two_finger_swipe_up", R.string.gesture_two_finger_swipe_up),
    TWO_FINGER_SWIPE_DOWN("two_finger_swipe_down", R.string.gesture_two_finger_swipe_down),
    PINCH_IN("pinch_in", R.string.gesture_pinch_in),
    PINCH_OUT("pinch_out", R.string.gesture_pinch_out),
    ROTATE_CW("rotate_cw", R.string.gesture_rotate_cw),
    ROTATE_CCW("rotate_ccw", R.string.gesture_rotate_ccw),
    EDGE_SWIPE_LEFT("edge_swipe_left", R.string.gesture_edge_swipe_left),
    EDGE_SWIPE_RIGHT("edge_swipe_right", R.string.gesture_edge_swipe_right),
    HOME_PRESS("home_press", R.string.gesture_home_press);

    /**
     * enumEntries wraps the values() array, so iteration follows declaration order: SWIPE_UP
     * first, HOME_PRESS last.
     */
    public static final EnumEntries<Gesture> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * ALL is the same object as ENTRIES, not a second list.
     */
    public static final EnumEntries<Gesture> ALL = ENTRIES;

    /**
     * The saved action is looked up by this key, so if a key is renamed, an action saved under the
     * old key is no longer read.
     */
    public final String key;
    public final int labelRes;
    public final int titleRes;

    Gesture(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
        // There is no separate title argument; titleRes always equals labelRes.
        this.titleRes = labelRes;
    }
}
