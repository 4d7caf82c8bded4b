package app.model;

import android.content.ComponentName;

import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;

import com.norrera.meridian.data.LauncherDatabase;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemTask implements Function0<Object> {

    public final LauncherItem item;
    public final AllAppsModel workspace;
    public final int kind;

    public ItemTask(AllAppsModel workspace, LauncherItem item, int i) {
        this.kind = i;
        this.workspace = workspace;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // kind selects the action: 0 save, 1 delete, 2 insert, 3 update with overrides, anything
        // else a plain update.
        switch (this.kind) {
            case 0:
                ((AllAppsModel) this.workspace).repository.save((LauncherItem) this.item);
                return Unit.INSTANCE;
            case 1:
                AllAppsModel workspace2 = (AllAppsModel) this.workspace;
                workspace2.repository.delete((LauncherItem) this.item);
                workspace2.publishModel();
                return Unit.INSTANCE;
            case 2:
                AllAppsModel workspace3 = (AllAppsModel) this.workspace;
                ModelTransaction modelTransaction = workspace3.repository;
                LauncherItem item = (LauncherItem) this.item;
                modelTransaction.insertItem(item);
                // Clearing the cached model makes publishModel build a fresh one that includes the
                // new item.
                workspace3.model = null;
                workspace3.publishModel();
                return Unit.INSTANCE;
            case 3:
                AllAppsModel workspace = (AllAppsModel) this.workspace;
                ModelTransaction modelTransaction2 = workspace.repository;
                LauncherItem item2 = (LauncherItem) this.item;
                modelTransaction2.updateItem(item2);
                ModelTransaction modelTransaction3 = workspace.repository;
                long j = item2.id;
                String str = item2.intentUri;
                ComponentName componentName = item2.targetComponent;
                String flattenToString = componentName != null ? componentName.flattenToString() : null;
                String str2 = item2.iconUri;
                LauncherDao launcherDao2 = modelTransaction3.dao;
                LauncherDatabase launcherDatabase2 = launcherDao2.database;
                // Parameters 1 to 3 are intent URI, flattened target component and icon URI, each
                // bound as SQL NULL when absent; 4 is the item id.
                launcherDatabase2.assertNotSuspendingTransaction();
                SharedSQLiteStatement connectionPool2 = launcherDao2.updateItemCustomization;
                SupportSQLiteStatement acquire2 = connectionPool2.acquire();
                if (str == null) {
                    acquire2.bindNull(1);
                } else {
                    acquire2.bindString(1, str);
                }
                if (flattenToString == null) {
                    acquire2.bindNull(2);
                } else {
                    acquire2.bindString(2, flattenToString);
                }
                if (str2 == null) {
                    acquire2.bindNull(3);
                } else {
                    acquire2.bindString(3, str2);
                }
                acquire2.bindLong(4, j);
                // The statement runs in its own transaction; the statement is always returned to
                // the pool, even if execution throws.
                try {
                    launcherDatabase2.beginTransaction();
                    try {
                        acquire2.executeUpdateDelete();
                        launcherDatabase2.setTransactionSuccessful();
                    } finally {
                        launcherDatabase2.endTransaction();
                    }
                } finally {
                    connectionPool2.release(acquire2);
                }
                workspace.publishModel();
                return Unit.INSTANCE;
            default:
                ((AllAppsModel) this.workspace).repository.updateItem((LauncherItem) this.item);
                return Unit.INSTANCE;
        }
    }
}
