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
    /**
     * 0 reloads a package, 1 handles an update, 2 handles a removal, and any other value refreshes
     * the workspace views on the main thread.
     */
    public final int kind;
    public final AllAppsModel owner;
    public final String packageName;
    public final UserHandle user;

    public PackageChangeTask(AllAppsModel allAppsModel, String str, UserHandle userHandle, int n) {
        this.kind = n;
        this.owner = allAppsModel;
        this.packageName = str;
        this.user = userHandle;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                AllAppsModel allAppsModel = this.owner;
                AllAppsModel.loadPackageApps(allAppsModel, this.packageName, this.user);
                allAppsModel.updateQuietState();
                return Unit.INSTANCE;
            case 1:
                AllAppsModel allAppsModel2 = this.owner;
                String str = this.packageName;
                UserHandle userHandle = this.user;
                IconCache iconCache = allAppsModel2.iconCache;
                iconCache.evictPackage(str, userHandle);
                // When the updated package is the current icon pack, every icon may change, so the
                // whole model is rebuilt. Otherwise only that package is reloaded and its views
                // refreshed.
                if (str.equals(LauncherPrefs.defaultsFactory.getSettingsSource(allAppsModel2.app).iconPack())) {
                    allAppsModel2.iconCache.clearCaches();
                    allAppsModel2.rebuildFromCache();
                    allAppsModel2.publishModel();
                    allAppsModel2.updateQuietState();
                } else {
                    AllAppsModel.loadPackageApps(allAppsModel2, str, userHandle);
                    allAppsModel2.updateQuietState();
                    // The follow-up kind 3 task updates the views on the main thread.
                    Threads.runOnMainThread(new PackageChangeTask(allAppsModel2, str, userHandle, 3));
                }
                return Unit.INSTANCE;
            case 2:
                LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(this.owner.app);
                String str2 = this.packageName;
                boolean inUse = str2.equals(prefs.iconPack());
                IconCache iconCache2 = this.owner.iconCache;
                if (inUse) {
                    // A removed icon pack is cleared from the prefs before the caches are cleared,
                    // so later icon loads do not use it.
                    prefs.prefs.edit().putString("icon_pack", "").apply();
                    iconCache2.clearCaches();
                }
                CollectionsKt.removeAll(this.owner.apps, new ComponentMatcher(str2, this.user, 1));
                ModelTransaction modelTransaction = this.owner.repository;
                modelTransaction.getClass();
                // A LIKE pattern that matches every component of the package. For example, "com.x"
                // becomes "com.x/%".
                String pattern = str2 + "/%";
                long userSerial = modelTransaction.getUserSerial(this.user);
                LauncherDao dao = modelTransaction.dao;
                LauncherDatabase database = dao.database;
                // Parameters are bound before the transaction starts. The statement is released in
                // the outer finally even if the delete throws.
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement statementHolder = dao.deletePackageItemsStatement;
                SupportSQLiteStatement statement = statementHolder.acquire();
                statement.bindString(1, pattern);
                statement.bindLong(2, userSerial);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Marked successful only when the delete did not throw, and the
                        // transaction is ended either way.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    statementHolder.release(statement);
                }
                // The icon cache is cleared for the package before the model is rebuilt from it.
                iconCache2.evictPackage(str2, this.user);
                this.owner.rebuildFromCache();
                this.owner.publishModel();
                this.owner.updateQuietState();
                return Unit.INSTANCE;
            default:
                AllAppsModel allAppsModel3 = this.owner;
                String str3 = this.packageName;
                UserHandle userHandle2 = this.user;
                LauncherActivity launcherActivity = allAppsModel3.activity;
                if (launcherActivity != null) {
                    java.util.ArrayList<AppItem> apps = launcherActivity.getLauncherModel().getApps();
                    java.util.ArrayList destination = new java.util.ArrayList();
                    java.util.Iterator<AppItem> iterator4 = apps.iterator();
                    while (iterator4.hasNext()) {
                        AppItem next = iterator4.next();
                        if (next.getPackageName2().equals(str3) && Intrinsics.areEqual(next.user, userHandle2)) {
                            destination.add(next);
                        }
                    }
                    java.util.ArrayList arrayList = destination;
                    int collectionSize = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    int size = collectionSize;
                    // The map capacity is at least 16.
                    if (collectionSize < 16) {
                        size = 16;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap(size);
                    java.util.Iterator<AppItem> iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        AppItem next2 = iterator.next();
                        ComponentName componentName = next2.getComponentName();
                        // Entries are keyed by the flattened component name. A repeated component
                        // keeps the last app.
                        linkedHashMap.put(componentName.flattenToString(), next2);
                    }
                    // With no matching apps left, the whole workspace is invalidated instead of
                    // items being refreshed one by one.
                    if (linkedHashMap.isEmpty()) {
                        launcherActivity.invalidateWorkspace();
                        return result;
                    }
                    PagedLayout pagedLayout = launcherActivity.workspace;
                    if (pagedLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("workspace");
                        throw null;
                    }
                    // Both the workspace and the dock are refreshed, and either one being unset
                    // throws.
                    LauncherActivity.refreshItemInfo(str3, userHandle2, linkedHashMap, pagedLayout);
                    DockView dockView = launcherActivity.dock;
                    if (dockView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dock");
                        throw null;
                    }
                    LauncherActivity.refreshItemInfo(str3, userHandle2, linkedHashMap, dockView);
                    return result;
                }
                return result;
        }
    }
}
