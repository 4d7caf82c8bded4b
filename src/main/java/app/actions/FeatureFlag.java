package app.actions;

/**
 * Feature switches read through BooleanSettings.readBoolean; each is on unless its key is
 * stored as false.
 */
public enum FeatureFlag {
    SCROLL_EFFECTS("feature_scroll_effects"),
    MULTI_TOUCH_GESTURES("feature_multi_touch_gestures"),
    INFINITE_SCROLL("feature_infinite_scroll"),
    ICON_PACK_COMPOSITING("feature_icon_pack_compositing"),
    LIVE_WIDGET_PREVIEWS("feature_live_widget_previews"),
    DRAWER_BLUR("feature_drawer_blur"),
    FEED_PAGE("feature_feed_page"),
    WIDGET_STACKS("feature_widget_stacks");

    /**
     * Renaming a key makes a stored false unreachable, so that feature reads as on again.
     */
    public final String key;

    FeatureFlag(String key) {
        this.key = key;
    }
}
