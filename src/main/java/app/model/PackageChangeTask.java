/*
 * Runs one package reaction for a package name and user, chosen by kind. Kind 0 loads the
 * package's apps into the model. Kind 1 evicts its icons and then either rebuilds everything, when
 * it is the selected icon pack, or reloads its apps and posts kind 3 to the main thread. Kind 2
 * removes its apps and database rows. Any other kind refreshes matching views on the workspace and
 * dock. Kinds 0 to 2 end with updateQuietState.
 */
package app.model;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.content.ComponentName;
import android.os.UserHandle;
import app.actions.LauncherPrefs;
import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;
import app.icons.IconCache;
import app.launcher.Threads;
import app.pager.DockView;
import app.pager.PagedLayout;
import com.norrera.meridian.data.LauncherDatabase;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/** Reacts to a package change for one user; [kind] selects the change. */
public final class PackageChangeTask implements Function0<Object> {
    public final int kind;
    public final AllAppsModel owner;
    public final String packageName;
    public final UserHandle user;

    public PackageChangeTask(AllAppsModel owner, String packageName, UserHandle user, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.packageName = packageName;
        this.user = user;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                AllAppsModel.loadPackageApps(owner, this.packageName, this.user);
                owner.updateQuietState();
                return Unit.INSTANCE;
            case 1:
                owner.iconCache.evictPackage(packageName, user);
                // If the package equals the icon pack named in settings, all caches are cleared
                // and the whole model is rebuilt and published; otherwise only this package's apps
                // are reloaded.
                if (packageName.equals(LauncherPrefs.defaultsFactory.getSettingsSource(owner.app).iconPack())) {
                    owner.iconCache.clearCaches();
                    owner.rebuildFromCache();
                    owner.publishModel();
                    owner.updateQuietState();
                } else {
                    AllAppsModel.loadPackageApps(owner, packageName, user);
                    owner.updateQuietState();
                    // The default branch then refreshes this package's items on the workspace and
                    // dock on the main thread.
                    Threads.runOnMainThread(new PackageChangeTask(owner, packageName, user, 3));
                }
                return Unit.INSTANCE;
            case 2:
                LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(this.owner.app);
                boolean inUse = packageName.equals(prefs.iconPack());
                IconCache iconCache = this.owner.iconCache;
                if (inUse) {
                    // When the package is the selected icon pack, the icon_pack preference is
                    // overwritten and the caches are cleared before its apps are removed.
                    prefs.prefs.edit().putString("icon_pack", "").apply();
                    iconCache.clearCaches();
                }
                // ComponentMatcher drops every in-memory app whose package and user both match.
                CollectionsKt.removeAll(this.owner.apps, new ComponentMatcher(packageName, this.user, 1));
                ModelTransaction modelTransaction = this.owner.repository;
                modelTransaction.getClass();
                // The first bound argument is the package followed by "/%", for example
                // "com.example/%" for com.example; the second is the user's serial.
                String pattern = packageName + "/%";
                long userSerial = modelTransaction.getUserSerial(this.user);
                LauncherDao dao = modelTransaction.dao;
                LauncherDatabase database = dao.database;
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement statementHolder = dao.deletePackageItemsStatement;
                SupportSQLiteStatement statement = statementHolder.acquire();
                statement.bindString(1, pattern);
                statement.bindLong(2, userSerial);
                // endTransaction commits only if setTransactionSuccessful was reached, and the
                // outer finally releases the acquired statement even when the update throws.
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    statementHolder.release(statement);
                }
                // Icons are evicted only after the rows are deleted; the model is then rebuilt,
                // published and its quiet state updated.
                iconCache.evictPackage(packageName, this.user);
                this.owner.rebuildFromCache();
                this.owner.publishModel();
                this.owner.updateQuietState();
                return Unit.INSTANCE;
            default:
                LauncherActivity launcherActivity = owner.activity;
                // With no activity attached, nothing is refreshed.
                if (launcherActivity != null) {
                    java.util.ArrayList<AppItem> apps = launcherActivity.getLauncherModel().getApps();
                    java.util.ArrayList matching = new java.util.ArrayList();
                    java.util.Iterator<AppItem> appIterator = apps.iterator();
                    while (appIterator.hasNext()) {
                        AppItem app = appIterator.next();
                        if (app.getPackageName2().equals(packageName) && Intrinsics.areEqual(app.user, user)) {
                            matching.add(app);
                        }
                    }
                    // Capacity is mapCapacity of the match count, never below 16; with 2 matches
                    // it is 16.
                    int collectionSize = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(matching, 10));
                    int size = collectionSize;
                    if (collectionSize < 16) {
                        size = 16;
                    }
                    LinkedHashMap byComponent = new LinkedHashMap(size);
                    java.util.Iterator<AppItem> iterator = matching.iterator();
                    while (iterator.hasNext()) {
                        AppItem app = iterator.next();
                        ComponentName componentName = app.getComponentName();
                        // Keys are flattened component names, so a later app with the same
                        // component replaces an earlier one.
                        byComponent.put(componentName.flattenToString(), app);
                    }
                    // With no matching app, the whole workspace is invalidated instead of
                    // refreshing single items.
                    if (byComponent.isEmpty()) {
                        launcherActivity.invalidateWorkspace();
                        return result;
                    }
                    PagedLayout pagedLayout = launcherActivity.workspace;
                    if (pagedLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("workspace");
                        throw null;
                    }
                    // The workspace and the dock each receive the same map.
                    LauncherActivity.refreshItemInfo(packageName, user, byComponent, pagedLayout);
                    DockView dockView = launcherActivity.dock;
                    if (dockView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dock");
                        throw null;
                    }
                    LauncherActivity.refreshItemInfo(packageName, user, byComponent, dockView);
                    return result;
                }
                return result;
        }
    }
}
