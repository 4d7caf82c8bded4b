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
     * Set from the constructor's workTab argument and handed to the drawer as workPaused.
     */
    public final boolean sorted;
    public final java.util.ArrayList<?> shortcuts;
    public final java.util.ArrayList<?> folders;

    public DrawerUpdateTask(AllAppsModel allAppsModel, java.util.ArrayList<?> arrayList, java.util.ArrayList<?> arrayList2, boolean workTab, java.util.ArrayList<?> arrayList3) {
        this.owner = allAppsModel;
        this.apps = arrayList;
        this.shortcuts = arrayList2;
        this.sorted = workTab;
        this.folders = arrayList3;
    }

    @Override
    public final Object invoke() {
        AllAppsModel allAppsModel = this.owner;
        java.util.ArrayList arrayList = this.apps;
        java.util.ArrayList arrayList2 = this.shortcuts;
        boolean workTab = this.sorted;
        java.util.ArrayList arrayList3 = this.folders;
        LauncherActivity launcherActivity = allAppsModel.activity;
        // With no activity attached, the update is dropped.
        if (launcherActivity != null) {
            // The folder list goes to both the activity placeholder and the drawer tabs.
            launcherActivity.placeholder = arrayList3;
            AppDrawerView appDrawerView = launcherActivity.drawer;
            if (appDrawerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawer");
                throw null;
            }
            appDrawerView.allApps = arrayList;
            appDrawerView.workProfiles = arrayList2;
            appDrawerView.workPaused = workTab;
            appDrawerView.drawerGroups = arrayList3;
            // Tabs are rebuilt before the apps are refreshed, once all the lists have been
            // assigned.
            appDrawerView.buildTabs();
            appDrawerView.refreshApps();
        }
        return Unit.INSTANCE;
    }
}
