package app.setup;

import com.norrera.meridian.ui.SetupWizardActivity;

import app.actions.LauncherPrefs;
import app.permissions.PermissionChecker;

/**
 * Writes one wizard setting per action code, 0 to 13 plus a default for folder A–Z sorting, and
 * always returns the same unit value.
 */
public final class PreferenceUpdateHandler implements O0.l_2 {
    public final SetupWizardActivity activity;
    public final int action;

    public PreferenceUpdateHandler(SetupWizardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public Object f(Object param) {
        SetupWizardActivity activity = this.activity;
        switch (action) {
            case 0:
                boolean checked = (Boolean) param;
                LauncherPrefs prefs = activity.prefs;
                if (prefs == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                // The preference is saved before the permission check, so it stays enabled even if
                // the user declines the prompt.
                prefs.putBoolean("feed_calendar", checked);
                // The prompt appears only when the feed is turned on and calendar read access is
                // not yet granted; turning it off never prompts.
                if (checked && activity.checkSelfPermission(
                        "android.permission.READ_CALENDAR") != 0) {
                    activity.showConfirmDialog(2131624547, 2131624546,
                            new SettingsActions(activity, 5));
                }
                return B0.g_2.c;
            case 1:
                boolean checked2 = (Boolean) param;
                LauncherPrefs prefs2 = activity.prefs;
                if (prefs2 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs2.putBoolean("feed_media", checked2);
                // Media access is checked only on enabling; a missing permission opens a dialog
                // that can lead to settings.
                if (checked2) {
                    PermissionChecker permissionChecker = PermissionChecker.INSTANCE;
                    if (!PermissionChecker.hasPermission(activity)) {
                        activity.showConfirmDialog(2131624551, 2131624550,
                                new SettingsActions(activity, 9));
                    }
                }
                return B0.g_2.c;
            case 2:
                boolean checked3 = (Boolean) param;
                LauncherPrefs prefs3 = activity.prefs;
                if (prefs3 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs3.putBoolean("dock_enabled", checked3);
                return B0.g_2.c;
            case 3:
                int count = (Integer) param;
                LauncherPrefs prefs4 = activity.prefs;
                if (prefs4 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                // The hotseat count goes through its own setter instead of a raw write.
                prefs4.setHotseatCount(count);
                return B0.g_2.c;
            case 4:
                int pages = (Integer) param;
                LauncherPrefs prefs5 = activity.prefs;
                if (prefs5 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                // Pages are clamped to 1..5 before saving, so for example 0 is stored as 1 and 9
                // as 5.
                prefs5.putInt(
                        R0.a_2.i(pages, 1, 5), "dock_pages");
                return B0.g_2.c;
            case 5:
                String shape = (String) param;
                int i = SetupWizardActivity.DEFAULT_STEP;
                // The string values must be non-null; a null value fails this check before
                // anything is written.
                P0.d.e(shape, "it");
                LauncherPrefs prefs6 = activity.prefs;
                if (prefs6 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                P.a_2.f(prefs6.prefs, "dock_bg_shape", shape);
                return B0.g_2.c;
            case 6:
                int opacity = (Integer) param;
                LauncherPrefs prefs7 = activity.prefs;
                if (prefs7 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                // Opacity, margin and offset values are stored exactly as received, with no
                // clamping here.
                prefs7.putInt(opacity, "dock_bg_opacity");
                return B0.g_2.c;
            case 7:
                boolean showDivider = (Boolean) param;
                LauncherPrefs prefs8 = activity.prefs;
                if (prefs8 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs8.putBoolean("dock_divider", showDivider);
                return B0.g_2.c;
            case 8:
                int sideMargin = (Integer) param;
                LauncherPrefs prefs9 = activity.prefs;
                if (prefs9 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs9.putInt(sideMargin, "dock_side_margin");
                return B0.g_2.c;
            case 9:
                int bottomOffset = (Integer) param;
                LauncherPrefs prefs10 = activity.prefs;
                if (prefs10 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs10.putInt(bottomOffset, "dock_bottom_offset");
                return B0.g_2.c;
            case 10:
                String swipe = (String) param;
                int i2 = SetupWizardActivity.DEFAULT_STEP;
                P0.d.e(swipe, "it");
                LauncherPrefs prefs11 = activity.prefs;
                if (prefs11 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                P.a_2.f(prefs11.prefs, "dock_swipe", swipe);
                return B0.g_2.c;
            case 11:
                String iconStyle = (String) param;
                int i3 = SetupWizardActivity.DEFAULT_STEP;
                P0.d.e(iconStyle, "it");
                LauncherPrefs prefs12 = activity.prefs;
                if (prefs12 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                P.a_2.f(prefs12.prefs, "folder_icon_style", iconStyle);
                return B0.g_2.c;
            case 12:
                String shape2 = (String) param;
                int i4 = SetupWizardActivity.DEFAULT_STEP;
                P0.d.e(shape2, "it");
                LauncherPrefs prefs13 = activity.prefs;
                if (prefs13 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                P.a_2.f(prefs13.prefs, "folder_bg_shape", shape2);
                return B0.g_2.c;
            case 13:
                boolean immersive = (Boolean) param;
                LauncherPrefs prefs14 = activity.prefs;
                if (prefs14 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs14.putBoolean("folder_immersive", immersive);
                return B0.g_2.c;
            default:
                boolean sortAz = (Boolean) param;
                LauncherPrefs prefs15 = activity.prefs;
                if (prefs15 == null) {
                    P0.d.g("prefs");
                    throw null;
                }
                prefs15.putBoolean("folder_sort_az", sortAz);
                return B0.g_2.c;
        }
    }
}
