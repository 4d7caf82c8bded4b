package app.model;

import app.drawer.AppDrawerView;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Hands the drawer its app lists and folder tabs, then rebuilds it. */
public final class DrawerUpdateTask implements Function0<Object> {
    public final AllAppsModel owner;
    public final java.util.ArrayList<?> apps;
    /**
     * Whether a work profile is paused; handed to the drawer as workPaused.
     */
    public final boolean workPaused;
    public final java.util.ArrayList<?> workProfiles;
    public final java.util.ArrayList<?> groups;

    public DrawerUpdateTask(AllAppsModel owner, java.util.ArrayList<?> apps, java.util.ArrayList<?> workProfiles, boolean workPaused, java.util.ArrayList<?> groups) {
        this.owner = owner;
        this.apps = apps;
        this.workProfiles = workProfiles;
        this.workPaused = workPaused;
        this.groups = groups;
    }

    @Override
    public final Object invoke() {
        LauncherActivity launcherActivity = this.owner.activity;
        // With no activity attached, the update is dropped.
        if (launcherActivity != null) {
            // The group list goes to both the activity's drawerGroups and the drawer tabs.
            launcherActivity.drawerGroups = this.groups;
            AppDrawerView appDrawerView = launcherActivity.drawer;
            if (appDrawerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawer");
                throw null;
            }
            appDrawerView.allApps = this.apps;
            appDrawerView.workProfiles = this.workProfiles;
            appDrawerView.workPaused = this.workPaused;
            appDrawerView.drawerGroups = this.groups;
            // Tabs are rebuilt before the apps are refreshed, once all the lists have been
            // assigned.
            appDrawerView.buildTabs();
            appDrawerView.refreshApps();
        }
        return Unit.INSTANCE;
    }
}
