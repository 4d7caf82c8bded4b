/*
 * Carries out the action stored for a gesture. An action string is either launched as a component,
 * opened as a workspace folder, or matched to a GestureAction and run on the launcher, the system
 * or the camera. The launcher activity supplies workspace, drawer, preferences and snapshot state.
 * Global actions depend on the static accessibility service instance. torchOn is the only state
 * kept between calls. Callers get true when the action was carried out; most failures show a
 * toast.
 */
package app.database;

import kotlin.jvm.internal.Intrinsics;
import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.gesture.GestureAction;
import app.gesture.SystemAction;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.launcher.helpers2.IconPackProvider;
import app.model.WorkspaceSnapshot;
import app.pager.PagedLayout;
import com.norrera.meridian.R;
import com.norrera.meridian.gestures.MeridianAccessibilityService;
import com.norrera.meridian.search.SearchActivity;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

/**
 * Performs the action assigned to a gesture.
 *
 * Dispatch order:
 *   1. "none" / blank          → nothing done
 *   2. "app:package/class"      → launch via LauncherApps
 *   3. "activity:package/class" → launch with a plain intent
 *   4. "folder:id"              → open the folder popup on the workspace
 *   5. everything else          → [GestureAction] enum value
 */
public final class GestureActionHandler {

    /**
     * Both activity arguments are kept as given, and LauncherApps comes from ctx.
     */
    public GestureActionHandler(LauncherActivity ctx, LauncherActivity launcher) {
        this.context = ctx;
        this.launcher = launcher;
        this.launcherApps = ctx.getSystemService(LauncherApps.class);
    }

    /**
     * Returns exactly what performAction returns for the same string.
     */
    public boolean run(String action) {
        return performAction(action);
    }

    /**
     * A string with the folder: prefix always returns true, even when its id does not parse, no
     * snapshot exists or no folder has that id.
     */
    public boolean performAction(String action) {
        // A null, empty or "none" action returns false before any lookup.
        if (action == null || action.isEmpty() || "none".equals(action)) return false;

        if (action.startsWith("app:")) {
            // For example "app:com.example/.Main" becomes "com.example/.Main", which
            // unflattenFromString expands to the class com.example.Main.
            return launchComponent(StringsKt.removePrefix(action, "app:"), true);
        }
        if (action.startsWith("activity:")) {
            return launchComponent(StringsKt.removePrefix(action, "activity:"), false);
        }
        if (action.startsWith("folder:")) {
            // The id is parsed in base 10, so "folder:42" gives 42 while "folder:abc" gives null
            // and skips straight to returning true.
            Number parsedId = StringsKt.toLongOrNull(StringsKt.removePrefix(action, "folder:"), 10);
            if (parsedId != null) {
                long id = parsedId.longValue();
                WorkspaceSnapshot snapshot = launcher.getLastSnapshot();
                if (snapshot != null) {
                    FolderItem folder = snapshot.folders.get(id);
                    if (folder != null) {
                        PagedLayout workspace = launcher.workspace;
                        if (workspace == null) {
                            // Kotlin's lateinit check throws here if workspace was never assigned;
                            // the throw null after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("workspace");
                            throw null;
                        }
                        int pageCount = workspace.getChildCount();
                        // Every cell on every page is searched for the view whose tag is a
                        // LauncherItem with this folder id, so the popup can open from that icon.
                        for (int page = 0; page < pageCount; page++) {
                            ViewGroup grid = workspace.getPageAt(page);
                            if (grid == null) continue;
                            int childCount = grid.getChildCount();
                            for (int j = 0; j < childCount; j++) {
                                View child = grid.getChildAt(j);
                                Object tag = child.getTag();
                                if ((tag instanceof LauncherItem item) && item.id == id) {
                                    launcher.openFolder(folder, child);
                                    return true;
                                }
                            }
                        }
                        // When no matching view is found, the folder still opens, but with no
                        // anchor view.
                        launcher.openFolder(folder, null);
                        return true;
                    }
                }
            }
            return true;
        }

        // A string with none of the prefixes must name a GestureAction; an unknown name returns
        // false.
        GestureAction gestureAction = IconPackProvider.findGestureAction(action);
        if (gestureAction == null) return false;
        switch (gestureAction) {
            case NONE:
                return false;
            case OPEN_DRAWER:
                launcher.openDrawer(0f);
                return true;
            case CLOSE_DRAWER:
                launcher.closeDrawer(true);
                return true;
            case SEARCH:
                launcher.startActivity(new Intent(launcher, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case OPEN_WIDGETS:
                launcher.showWidgetPicker();
                return true;
            case TOGGLE_DOCK:
                // An unset preference reads as true, so the first toggle stores false.
                boolean dockOn = launcher.getPrefs().preferences.getBoolean("dock_enabled", true);
                launcher.getPrefs().putBoolean("dock_enabled", !dockOn);
                return true;
            case NOTIFICATIONS:
                return performSystemAction(SystemAction.NOTIFICATIONS);
            case QUICK_SETTINGS:
                return performSystemAction(SystemAction.QUICK_SETTINGS);
            case RECENTS:
                return performSystemAction(SystemAction.RECENTS);
            case LOCK_SCREEN:
            // LOCK_SCREEN and UNLOCK both run the lock-screen global action.
            case UNLOCK:
                return performSystemAction(SystemAction.LOCK);
            case GOOGLE_ASSISTANT:
                // startIntent shows a toast and returns false when starting the activity throws,
                // for example when nothing handles the action.
                return startIntent(new Intent("android.intent.action.VOICE_COMMAND"));
            case GOOGLE_SEARCH:
                return startIntent(new Intent("android.speech.action.WEB_SEARCH"));
            case TOGGLE_SEARCH:
                launcher.startActivity(new Intent(launcher, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case TOGGLE_STATUS_BAR: {
                boolean on = launcher.getPrefs().preferences.getBoolean("show_status_bar", true);
                launcher.getPrefs().putBoolean("show_status_bar", !on);
                return true;
            }
            case SCROLL_HOME:
                PagedLayout.scrollToPage(launcher.workspace, launcher.getDefaultScreenIndex());
                return true;
            case SCROLL_LEFT:
                // The target is not clamped here, so on page 0 the value -1 is passed to
                // scrollToPage.
                PagedLayout.scrollToPage(launcher.workspace, launcher.workspace.getCurrentPage() - 1);
                return true;
            case SCROLL_RIGHT:
                PagedLayout.scrollToPage(launcher.workspace, launcher.workspace.getCurrentPage() + 1);
                return true;
            case TOGGLE_WIDGET_PANEL:
                // The picker is only shown when none is present; this case never closes it.
                if (launcher.getWidgetPicker() == null) {
                    launcher.showWidgetPicker();
                }
                return true;
            case TOGGLE_FLASHLIGHT:
                try {
                    CameraManager cm = context.getSystemService(CameraManager.class);
                    String cameraId = null;
                    // The first camera whose characteristics report a flash is used; areEqual also
                    // copes with a null value.
                    for (String id : cm.getCameraIdList()) {
                        Boolean hasFlash = cm.getCameraCharacteristics(id)
                                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        if (Intrinsics.areEqual(hasFlash, true)) {
                            cameraId = id;
                            break;
                        }
                    }
                    if (cameraId == null) {
                        Toast.makeText(context, R.string.torch_unavailable, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // torchOn reflects only the toggles made through this handler, so the first
                    // toggle always asks for the torch to turn on.
                    torchOn = !torchOn;
                    cm.setTorchMode(cameraId, torchOn);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, R.string.torch_unavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
            case OPEN_SETTINGS:
                return startIntent(new Intent(context, SettingsActivity.class));
            case MANAGE_SCREENS:
                // Screens are managed in edit mode.
                launcher.openEditMenu();
                return true;
            default:
                // Every enum value is handled above, so this branch only guards the switch's
                // exhaustiveness.
                throw new NoWhenBranchMatchedException();
        }
    }

    public boolean launchComponent(String flat, boolean useLauncherApps) {
        // A string without a '/' separator gives null, which returns false without a toast.
        ComponentName cn = ComponentName.unflattenFromString(flat);
        if (cn == null) return false;
        try {
            if (useLauncherApps) {
                // The main activity is started in the current process's user profile.
                launcherApps.startMainActivity(cn, android.os.Process.myUserHandle(), null, null);
            } else {
                context.startActivity(new Intent().setComponent(cn).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(context, R.string.gesture_launch_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * NEW_TASK is added to the caller's own Intent object, not to a copy.
     */
    public boolean startIntent(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            Toast.makeText(context, R.string.gesture_launch_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Runs the matching global action through the accessibility service; shows a toast when the
     * service is not running or the action fails.
     */
    public boolean performSystemAction(SystemAction action) {
        // The static field is read once, so the whole call works with a single service reference.
        MeridianAccessibilityService svc = MeridianAccessibilityService.instance;
        boolean ok;
        if (svc != null) {
            switch (action) {
                case RECENTS:
                    ok = svc.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    break;
                case LOCK:
                    // The lock screen global action exists from API 28 on.
                    ok = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            && svc.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    break;
                case NOTIFICATIONS:
                    ok = svc.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case QUICK_SETTINGS:
                    ok = svc.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            ok = false;
        }
        // The toast also appears when the service exists but performGlobalAction returns false.
        if (!ok) {
            Toast.makeText(context, R.string.gesture_action_needs_service, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    // Whether the torch was last turned on here.
    public boolean torchOn;
    /**
     * context is used for system services, toasts and startIntent, while launcher is used for
     * workspace, drawer, preferences and folder state.
     */
    public final LauncherActivity context;
    public final LauncherActivity launcher;
    public final LauncherApps launcherApps;
}
