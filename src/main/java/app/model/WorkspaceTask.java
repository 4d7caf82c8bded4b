package app.model;

import android.content.ComponentName;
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

    public final AllAppsModel workspace;
    public final int kind;

    public WorkspaceTask(AllAppsModel workspace, int i) {
        this.kind = i;
        this.workspace = workspace;
    }

    @Override
    public final Object invoke() {
        // kind 0 publishes then updates quiet state, 1 only updates quiet state, 2 does first load
        // or restore, 3 and other values rebuild from cache, 4 restores a pending snapshot.
        switch (this.kind) {
            case 0:
                AllAppsModel workspace = (AllAppsModel) this.workspace;
                workspace.publishModel();
                workspace.updateQuietState();
                return Unit.INSTANCE;
            case 1:
                ((AllAppsModel) this.workspace).updateQuietState();
                return Unit.INSTANCE;
            case 2:
                AllAppsModel workspace2 = (AllAppsModel) this.workspace;
                // First run rebuilds and seeds; later runs only hand the existing model snapshot
                // to the main thread.
                if (!workspace2.quietModeEnabled) {
                    workspace2.rebuildFromCache();
                    MeridianApp context = workspace2.app;

                    // Seed the workspace once with the dialer and the default apps of a few categories
                    SharedPreferences sharedPreferences = context.getSharedPreferences("meridian_prefs", 0);
                    if (!sharedPreferences.getBoolean("workspace_seeded", false)) {
                        // The flag is written before seeding, so a failure during seeding is never
                        // retried.
                        sharedPreferences.edit().putBoolean("workspace_seeded", true).apply();
                        if (workspace2.repository.screenIds().isEmpty()) {
                            workspace2.repository.addScreen();
                        }
                        List categories = CollectionsKt.listOf(new String[]{"android.intent.category.APP_MESSAGING", "android.intent.category.APP_BROWSER", "android.intent.category.APP_CALENDAR", "android.intent.category.APP_GALLERY"});
                        PackageManager packageManager = context.getPackageManager();
                        Set linkedHashSet = new LinkedHashSet();
                        // The dialer comes first, so it takes column 0 when it resolves.
                        ComponentName resolveActivity = new Intent("android.intent.action.DIAL").resolveActivity(packageManager);
                        ArrayList<ComponentName> arrayList = new ArrayList<>();
                        if (resolveActivity != null) {
                            arrayList.add(resolveActivity);
                        }
                        for (String categoryStr : (List<String>) categories) {
                            Intent makeMainSelectorActivity = Intent.makeMainSelectorActivity("android.intent.action.MAIN", categoryStr);
                            ResolveInfo resolveActivity2 = packageManager.resolveActivity(makeMainSelectorActivity, 0);
                            if (resolveActivity2 != null) {
                                ActivityInfo activityInfo = resolveActivity2.activityInfo;
                                if (activityInfo != null) {
                                    arrayList.add(new ComponentName(activityInfo.packageName, activityInfo.name));
                                }
                            }
                        }
                        int column = 0;
                        for (ComponentName componentName : arrayList) {
                            // At most five apps are placed; duplicates from several categories
                            // count once, and unresolved components take no column.
                            if (column < 5 && linkedHashSet.add(componentName)) {
                                Intent setComponent = new Intent("android.intent.action.MAIN").setComponent(componentName);
                                UserHandle myUserHandle = android.os.Process.myUserHandle();
                                LauncherActivityInfo resolveActivity3 = workspace2.launcherApps.resolveActivity(setComponent, myUserHandle);
                                if (resolveActivity3 != null) {
                                    AppItem item = new AppItem(context, resolveActivity3, false);
                                    // screenId holds the row's container: -101 puts these seeded
                                    // items in the dock, and containerId 0 is its first page.
                                    item.screenId = -101;
                                    item.containerId = 0;
                                    // Each app spans two cells, so columns step by two: 0, 2, 4,
                                    // 6, 8.
                                    item.cellX = column * 2;
                                    item.cellY = 0;
                                    workspace2.repository.insertItem(item);
                                    column++;
                                }
                            }
                        }
                    }
                    workspace2.publishModel();
                    // Set only after publishing, so a later run takes the restore branch.
                    workspace2.quietModeEnabled = true;
                } else {
                    WorkspaceSnapshot dockIndicator = workspace2.model;
                    if (dockIndicator != null) {
                        Threads.runOnMainThread(new ActivityRefreshTask(workspace2, dockIndicator, 0));
                    }
                }
                workspace2.updateQuietState();
                return Unit.INSTANCE;

            case 3:
                AllAppsModel workspace3 = (AllAppsModel) this.workspace;
                workspace3.rebuildFromCache();
                workspace3.publishModel();
                workspace3.updateQuietState();
                return Unit.INSTANCE;
            case 4:
                LauncherActivity launcherActivity = ((AllAppsModel) this.workspace).activity;
                if (launcherActivity != null) {
                    WorkspaceSnapshot updateType = launcherActivity.getLastSnapshot();
                    if (updateType != null) {
                        launcherActivity.bindSnapshot(updateType);
                    }
                    launcherActivity.applySettings();
                }
                return Unit.INSTANCE;
            default:
                AllAppsModel workspace4 = (AllAppsModel) this.workspace;
                workspace4.rebuildFromCache();
                workspace4.publishModel();
                workspace4.updateQuietState();
                return Unit.INSTANCE;
        }
    }
}
