/*
 * One Function1 serves many setup-wizard controls. The action code fixed at construction picks the
 * preference key the value is written to, and the value must be the Boolean, Integer or String
 * that the branch casts to. Every branch first requires the activity's prefs and throws if they
 * are not set. Two branches prompt after saving: turning on the calendar feed without calendar
 * read permission, and turning on the media feed when NotificationStore.hasPermission is false.
 * Nothing here reverts the stored value if that prompt is declined.
 */
package app.setup;

import android.content.pm.PackageManager;

import com.norrera.meridian.ui.SetupWizardActivity;

import app.actions.LauncherPrefs;
import app.prefs.PrefsEditor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import notifications.NotificationStore;

public final class PreferenceUpdateHandler implements Function1 {
    public final SetupWizardActivity activity;
    public final int action;

    public PreferenceUpdateHandler(SetupWizardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public Object invoke(Object param) {
        SetupWizardActivity activity = this.activity;
        switch (action) {
            case 0:
                // Unboxing a null param would throw NullPointerException.
                boolean checked = (Boolean) param;
                LauncherPrefs prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs.putBoolean("feed_calendar", checked);
                // The dialog appears only when the feed is turned on and the permission is not
                // granted. Turning it off never prompts.
                if (checked && activity.checkSelfPermission(
                        "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                    // The dialog's confirm action is SettingsActions code 5 for this activity.
                    activity.showConfirmDialog(2131624547, 2131624546,
                            new SettingsActions(activity, 5));
                }
                return Unit.INSTANCE;
            case 1:
                boolean checked2 = (Boolean) param;
                LauncherPrefs prefs2 = activity.prefs;
                if (prefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs2.putBoolean("feed_media", checked2);
                // Same pattern as the calendar: the flag is saved first, then the dialog confirms
                // with SettingsActions code 9.
                if (checked2) {
                    if (!NotificationStore.hasPermission(activity)) {
                        activity.showConfirmDialog(2131624551, 2131624550,
                                new SettingsActions(activity, 9));
                    }
                }
                return Unit.INSTANCE;
            case 2:
                boolean checked3 = (Boolean) param;
                LauncherPrefs prefs3 = activity.prefs;
                if (prefs3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs3.putBoolean("dock_enabled", checked3);
                return Unit.INSTANCE;
            case 3:
                int count = (Integer) param;
                LauncherPrefs prefs4 = activity.prefs;
                if (prefs4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The hotseat count goes through setHotseatCount instead of a raw putInt.
                prefs4.setHotseatCount(count);
                return Unit.INSTANCE;
            case 4:
                int pages = (Integer) param;
                LauncherPrefs prefs5 = activity.prefs;
                if (prefs5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The page count is clamped to 1..5, so 0 stores 1 and 7 stores 5. putInt takes
                // the value first and the key second.
                prefs5.putInt(
                        RangesKt.coerceIn(pages, 1, 5), "dock_pages");
                return Unit.INSTANCE;
            case 5:
                String shape = (String) param;
                // String branches throw on null before touching prefs.
                Intrinsics.checkNotNullParameter(shape, "it");
                LauncherPrefs prefs6 = activity.prefs;
                if (prefs6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Strings go through PrefsEditor.putString on the underlying prefs object, not
                // through a LauncherPrefs method.
                PrefsEditor.putString(prefs6.prefs, "dock_bg_shape", shape);
                return Unit.INSTANCE;
            case 6:
                int opacity = (Integer) param;
                LauncherPrefs prefs7 = activity.prefs;
                if (prefs7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Opacity is stored as given, with no clamping, unlike dock_pages.
                prefs7.putInt(opacity, "dock_bg_opacity");
                return Unit.INSTANCE;
            case 7:
                boolean showDivider = (Boolean) param;
                LauncherPrefs prefs8 = activity.prefs;
                if (prefs8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs8.putBoolean("dock_divider", showDivider);
                return Unit.INSTANCE;
            case 8:
                int sideMargin = (Integer) param;
                LauncherPrefs prefs9 = activity.prefs;
                if (prefs9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Side margin and bottom offset are also stored without clamping.
                prefs9.putInt(sideMargin, "dock_side_margin");
                return Unit.INSTANCE;
            case 9:
                int bottomOffset = (Integer) param;
                LauncherPrefs prefs10 = activity.prefs;
                if (prefs10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs10.putInt(bottomOffset, "dock_bottom_offset");
                return Unit.INSTANCE;
            case 10:
                String swipe = (String) param;
                Intrinsics.checkNotNullParameter(swipe, "it");
                LauncherPrefs prefs11 = activity.prefs;
                if (prefs11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefsEditor.putString(prefs11.prefs, "gesture_dock_swipe_up", swipe);
                return Unit.INSTANCE;
            case 11:
                String iconStyle = (String) param;
                Intrinsics.checkNotNullParameter(iconStyle, "it");
                LauncherPrefs prefs12 = activity.prefs;
                if (prefs12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefsEditor.putString(prefs12.prefs, "folder_icon_style", iconStyle);
                return Unit.INSTANCE;
            case 12:
                String shape2 = (String) param;
                Intrinsics.checkNotNullParameter(shape2, "it");
                LauncherPrefs prefs13 = activity.prefs;
                if (prefs13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefsEditor.putString(prefs13.prefs, "folder_bg_shape", shape2);
                return Unit.INSTANCE;
            case 13:
                boolean immersive = (Boolean) param;
                LauncherPrefs prefs14 = activity.prefs;
                if (prefs14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs14.putBoolean("folder_immersive", immersive);
                return Unit.INSTANCE;
            // The default branch covers code 14 and any higher code, and each writes
            // folder_sort_az.
            default:
                boolean sortAz = (Boolean) param;
                LauncherPrefs prefs15 = activity.prefs;
                if (prefs15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs15.putBoolean("folder_sort_az", sortAz);
                return Unit.INSTANCE;
        }
    }
}
