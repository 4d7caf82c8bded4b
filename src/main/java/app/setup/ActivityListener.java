/*
 * Turns setup wizard control changes into settings changes. The class is one Function1, and its
 * invoke branches on a case index fixed at construction. Most branches store the new value under a
 * fixed preference key through the activity's prefs. A few branches also refresh the app model,
 * reapply night mode, clear the accent flag, queue a screen-count job on the model thread or ask
 * for notification permission. All branches except the screen-count one need the activity's prefs
 * to be set before they run.
 */
package app.setup;

import app.actions.LauncherPrefs;
import app.model.AllAppsModel;
import app.prefs.PrefsEditor;
import app.ui.actions.LauncherTask;
import app.ui.AnimationUtils;
import com.norrera.meridian.R;
import com.norrera.meridian.ui.SetupWizardActivity;
import notifications.NotificationStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityListener implements Function1 {
    /**
     * Chooses the branch in invoke. The values 0 to 28 each name one setting, and any other value,
     * including a negative one, falls to the default branch for feed_weather.
     */
    public final int caseIndex;
    /**
     * Read on every invoke rather than copied at construction, so prefs assigned to the activity
     * after this listener is built are still seen.
     */
    public final SetupWizardActivity activity;

    public ActivityListener(SetupWizardActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each branch that completes returns Unit.INSTANCE, which carries no data for the caller.
        switch (this.caseIndex) {
            case 0: {
                // The cast and unboxing happen in one step: an arg that is not a Boolean throws
                // ClassCastException, and a null arg throws NullPointerException.
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("infinite_scroll", enabled);
                    return Unit.INSTANCE;
                }
                // If prefs is still null, this throws UninitializedPropertyAccessException naming
                // prefs and never returns. The throw null after it only lets the block end without
                // a return value, and every branch that reads prefs ends the same way.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 1: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("wallpaper_scroll", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 2: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("show_status_bar", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 3: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("lock_desktop", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 4: {
                // Target number of desktop screens, trimmed or padded by TrimToCountAction on the
                // model thread.
                int count = ((Integer) arg).intValue();
                // This branch never reads prefs, so it still works while prefs is unset.
                AllAppsModel appsModel = this.activity.getAppComponent();
                TrimToCountAction action = new TrimToCountAction(count);
                // The trim or pad job is wrapped in a LauncherTask and handed to
                // AllAppsModel.runOnModelThread, rather than editing screens here on the caller's
                // thread.
                AllAppsModel.runOnModelThread(new LauncherTask(action, 1, appsModel));
                return Unit.INSTANCE;
            }
            case 5: {
                String value = (String) arg;
                // A null string is rejected here with an exception before prefs is read, and every
                // String branch below does the same.
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    // The string must be a decimal long. For example, "3" is stored as 3L, while
                    // "abc" throws NumberFormatException and nothing is written.
                    long longValue = Long.parseLong(value);
                    // Written directly through the underlying editor with putLong and apply, not
                    // through a LauncherPrefs setter.
                    prefs.prefs.edit().putLong("default_screen", longValue).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 6: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.setIconShape(value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 7: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    // String settings go through PrefsEditor.putString, which takes the underlying
                    // prefs object, then the key, then the value.
                    PrefsEditor.putString(prefs.prefs, "icon_pack", value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 8: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("themed_icons", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 9: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    PrefsEditor.putString(prefs.prefs, "badge_position", value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 10: {
                int value = ((Integer) arg).intValue();
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    // putInt takes the value first and the key second, which is the reverse of the
                    // putBoolean argument order.
                    prefs.putInt(value, "badge_size");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 11: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    PrefsEditor.putString(prefs.prefs, "badge_color_mode", value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 12: {
                int value = ((Integer) arg).intValue();
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    // The key is whatever layoutKey builds from drawer_cols, not that literal
                    // string, so any code reading this setting has to build the key the same way.
                    prefs.putInt(value, prefs.layoutKey("drawer_cols"));
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 13: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    PrefsEditor.putString(prefs.prefs, "drawer_sort", value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 14: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("drawer_card", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 15: {
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    PrefsEditor.putString(prefs.prefs, "drawer_animation", value);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 16: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("drawer_search_top", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 17: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("drawer_auto_keyboard", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 18: {
                int rows = ((Integer) arg).intValue();
                SetupWizardActivity activity = this.activity;
                LauncherPrefs prefs = activity.prefs;
                if (prefs != null) {
                    // The row count is stored first and notifyChanged is called on the app
                    // component after it, so anything reacting to the notification finds the new
                    // value already stored.
                    prefs.setGridRows(rows);
                    activity.getAppComponent().notifyChanged();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 19: {
                int cols = ((Integer) arg).intValue();
                SetupWizardActivity activity = this.activity;
                LauncherPrefs prefs = activity.prefs;
                if (prefs != null) {
                    // Uses the same order as the rows branch: store the value, then notify.
                    prefs.setGridCols(cols);
                    activity.getAppComponent().notifyChanged();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 20: {
                int scale = ((Integer) arg).intValue();
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.setIconScaleDesktop(scale);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 21: {
                String mode = (String) arg;
                Intrinsics.checkNotNullParameter(mode, "it");
                SetupWizardActivity activity = this.activity;
                LauncherPrefs prefs = activity.prefs;
                if (prefs != null) {
                    // The mode is stored before applyNightMode is called with the activity, so
                    // night mode is reapplied only once the new value is in prefs.
                    prefs.prefs.edit().putString("dark_mode", mode).apply();
                    AnimationUtils.applyNightMode(activity);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 22: {
                SetupWizardActivity activity = this.activity;
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                LauncherPrefs prefs = activity.prefs;
                if (prefs != null) {
                    PrefsEditor.putString(prefs.prefs, "accent_mode", value);
                    // The static AnimationUtils.accentCached flag is cleared right after
                    // accent_mode is written, and these two steps should stay together.
                    AnimationUtils.accentCached = false;
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 23: {
                int value = ((Integer) arg).intValue();
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putInt(value, "shade_tint");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 24: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("haptic_pickup", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 25: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("haptic_snap", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 26: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("haptic_gesture", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 27: {
                String style = (String) arg;
                Intrinsics.checkNotNullParameter(style, "style");
                SetupWizardActivity wizard = this.activity;
                LauncherPrefs prefs = wizard.prefs;
                if (prefs != null) {
                    // The style and the dots flag are both stored before the permission check,
                    // whether or not a dialog is shown afterwards.
                    prefs.setBadgeStyle(style);
                    // Badges show only with notification_dots on, so the style turns them on or off.
                    prefs.putBoolean("notification_dots", !style.equals("none"));
                    // These badge styles need an extra permission; ask for it if missing
                    if (style.equals("count") || style.equals("dynamic") || style.equals("dot")) {
                        if (!NotificationStore.hasPermission(wizard)) {
                            // For example, style "count" without notification permission opens
                            // this confirm dialog with SettingsActions(wizard, 10) as its action.
                            // With permission already granted, or for "none" or any other style,
                            // nothing more happens.
                            wizard.showConfirmDialog(R.string.setup_permission_notif, R.string.setup_permission_notif_desc, new SettingsActions(wizard, 10));
                            return Unit.INSTANCE;
                        }
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 28: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    // The Boolean switch is mapped to a string: true stores "builtin" and false
                    // stores "none".
                    String mode = enabled ? "builtin" : "none";
                    PrefsEditor.putString(prefs.prefs, "feed_mode", mode);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Reached for index 29 and for any index outside 0 to 28.
            default: {
                boolean enabled = (Boolean) arg;
                LauncherPrefs prefs = this.activity.prefs;
                if (prefs != null) {
                    prefs.putBoolean("feed_weather", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }
}
