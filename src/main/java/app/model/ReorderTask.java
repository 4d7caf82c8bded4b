package app.model;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;

import com.norrera.meridian.data.LauncherDatabase;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ReorderTask implements Function0<Object> {

    public final int offset;
    public final long itemId;
    public final AllAppsModel workspace;

    public ReorderTask(AllAppsModel workspace, long itemId, int offset) {
        this.workspace = workspace;
        this.itemId = itemId;
        this.offset = offset;
    }

    @Override
    public final Object invoke() {
        AllAppsModel workspace = this.workspace;
        ModelTransaction modelTransaction = workspace.repository;
        ArrayList itemIds = modelTransaction.screenIds();
        // A missing id gives -1, and a target outside the list makes the task a no-op without
        // republishing.
        int indexOf = itemIds.indexOf(this.itemId);
        int i = this.offset + indexOf;
        if (indexOf >= 0 && i >= 0 && i < itemIds.size()) {
            // Swaps the item with its neighbour; e.g. ids [7,8,9], item 9, offset -1 gives
            // [7,9,8].
            itemIds.set(i, itemIds.set(indexOf, (Long) itemIds.get(i)));
            int i2 = 0;
            // Every id is rewritten with its list index as rank, each in a separate transaction,
            // so a failure partway leaves earlier ranks updated.
            for (Object next : itemIds) {
                int i3 = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                long longValue = ((Number) next).longValue();
                LauncherDao launcherDao = modelTransaction.dao;
                LauncherDatabase launcherDatabase = launcherDao.database;
                launcherDatabase.assertNotSuspendingTransaction();
                SharedSQLiteStatement connectionPool = launcherDao.updateScreenRank;
                SupportSQLiteStatement acquire = connectionPool.acquire();
                acquire.bindLong(1, (long) i2);
                acquire.bindLong(2, longValue);
                try {
                    launcherDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        launcherDatabase.setTransactionSuccessful();
                    } finally {
                        launcherDatabase.endTransaction();
                    }
                } finally {
                    connectionPool.release(acquire);
                }
                i2 = i3;
            }
            workspace.publishModel();
        }
        return Unit.INSTANCE;
    }
}
