/*
 * Runs one workspace-level step on AllAppsModel, chosen by kind, as a deferred callback. Kind 0
 * republishes and refreshes quiet state, and kind 1 only refreshes quiet state. Kind 2 builds the
 * model on first use, seeding the dock once, or else rebinds the cached snapshot on the main
 * thread. Kind 3 and any unlisted kind rebuild from cache, republish and refresh quiet state. Kind
 * 4 rebinds the activity's last snapshot and reapplies its settings.
 */
package app.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import app.launcher.Threads;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class WorkspaceTask implements Function0<Object> {

    public final AllAppsModel owner;
    public final int kind;

    public WorkspaceTask(AllAppsModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.publishModel();
                this.owner.updateQuietState();
                return Unit.INSTANCE;
            case 1:
                this.owner.updateQuietState();
                return Unit.INSTANCE;
            case 2:
                // The loaded flag makes this build run only on the first kind-2 call. Later calls
                // take the else branch and only rebind.
                if (!owner.loaded) {
                    owner.rebuildFromCache();
                    MeridianApp context = owner.app;

                    // Seed the workspace once with the dialer and the default apps of a few categories
                    SharedPreferences sharedPreferences = context.getSharedPreferences("meridian_prefs", Context.MODE_PRIVATE);
                    if (!sharedPreferences.getBoolean("workspace_seeded", false)) {
                        // The flag is stored before any item is inserted, so seeding is attempted
                        // at most once, even if it stops partway.
                        sharedPreferences.edit().putBoolean("workspace_seeded", true).apply();
                        // Ensures at least one screen row exists before items are inserted.
                        if (owner.repository.screenIds().isEmpty()) {
                            owner.repository.addScreen();
                        }
                        List categories = CollectionsKt.listOf(new String[]{"android.intent.category.APP_MESSAGING", "android.intent.category.APP_BROWSER", "android.intent.category.APP_CALENDAR", "android.intent.category.APP_GALLERY"});
                        PackageManager packageManager = context.getPackageManager();
                        // Tracks components already placed, so if two sources resolve to the same
                        // component, the second is skipped.
                        Set placed = new LinkedHashSet();
                        // Resolves to null when no activity handles DIAL, and then the dialer is
                        // not a candidate.
                        ComponentName dialer = new Intent("android.intent.action.DIAL").resolveActivity(packageManager);
                        ArrayList<ComponentName> candidates = new ArrayList<>();
                        if (dialer != null) {
                            candidates.add(dialer);
                        }
                        for (String category : (List<String>) categories) {
                            // Builds a MAIN intent whose selector carries the category. A null
                            // resolveInfo or activityInfo just drops that category.
                            Intent selector = Intent.makeMainSelectorActivity("android.intent.action.MAIN", category);
                            ResolveInfo resolveInfo = packageManager.resolveActivity(selector, 0);
                            if (resolveInfo != null) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                if (activityInfo != null) {
                                    candidates.add(new ComponentName(activityInfo.packageName, activityInfo.name));
                                }
                            }
                        }
                        int column = 0;
                        for (ComponentName componentName : candidates) {
                            // There are at most five candidates (the dialer and four categories),
                            // so the cap of five does not drop any. column advances only when an
                            // item is placed, so an unresolved candidate leaves no gap.
                            if (column < 5 && placed.add(componentName)) {
                                Intent intent = new Intent("android.intent.action.MAIN").setComponent(componentName);
                                UserHandle myUserHandle = android.os.Process.myUserHandle();
                                // Resolves the component for the current user only, and a null
                                // result means the component is not launchable and is skipped.
                                LauncherActivityInfo activityInfo = owner.launcherApps.resolveActivity(intent, myUserHandle);
                                if (activityInfo != null) {
                                    AppItem item = new AppItem(context, activityInfo, false);
                                    // screenId holds the row's container: -101 puts these seeded
                                    // items in the dock, and containerId 0 is its first page.
                                    item.screenId = -101;
                                    item.containerId = 0;
                                    // Columns step by 2 to match the default 2-cell span, so the
                                    // third placed item gets cellX 4.
                                    item.cellX = column * 2;
                                    item.cellY = 0;
                                    owner.repository.insertItem(item);
                                    column++;
                                }
                            }
                        }
                    }
                    owner.publishModel();
                    // loaded is set only after publishModel returns, so if publishing throws, the
                    // next kind-2 call retries the build.
                    owner.loaded = true;
                } else {
                    WorkspaceSnapshot snapshot = owner.model;
                    if (snapshot != null) {
                        // Posted to the main thread as ActivityRefreshTask kind 0, which binds the
                        // snapshot to the current activity. If no snapshot is cached yet, nothing
                        // is posted.
                        Threads.runOnMainThread(new ActivityRefreshTask(owner, snapshot, 0));
                    }
                }
                // Quiet state is refreshed on both branches, first load or rebind.
                owner.updateQuietState();
                return Unit.INSTANCE;

            case 3:
                owner.rebuildFromCache();
                owner.publishModel();
                owner.updateQuietState();
                return Unit.INSTANCE;
            case 4:
                LauncherActivity launcherActivity = this.owner.activity;
                if (launcherActivity != null) {
                    // A missing last snapshot skips only the bind, and settings are still applied.
                    WorkspaceSnapshot snapshot = launcherActivity.getLastSnapshot();
                    if (snapshot != null) {
                        launcherActivity.bindSnapshot(snapshot);
                    }
                    launcherActivity.applySettings();
                }
                return Unit.INSTANCE;
            default:
                // Any kind outside 0 to 4 behaves like kind 3.
                owner.rebuildFromCache();
                owner.publishModel();
                owner.updateQuietState();
                return Unit.INSTANCE;
        }
    }
}
