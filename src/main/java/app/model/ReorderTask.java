package app.model;

import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;

import com.norrera.meridian.data.LauncherDatabase;

import java.util.ArrayList;

public final class ReorderTask implements O0.a_2 {

    public final int offset;
    public final long itemId;
    public final AllAppsModel workspace;

    public ReorderTask(AllAppsModel workspace, long itemId, int offset) {
        this.workspace = workspace;
        this.itemId = itemId;
        this.offset = offset;
    }

    @Override
    public final Object b() {
        AllAppsModel workspace = this.workspace;
        ModelTransaction modelTransaction = workspace.repository;
        ArrayList itemIds = modelTransaction.getItemIds();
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
                    C0.j_2.f0();
                    throw null;
                }
                long longValue = ((Number) next).longValue();
                LauncherDao launcherDao = modelTransaction.dao;
                LauncherDatabase launcherDatabase = launcherDao.database;
                launcherDatabase.b();
                V.s_2 connectionPool = launcherDao.clearScreensAdapter;
                a0.j_2 acquire = connectionPool.a();
                acquire.g(1, (long) i2);
                acquire.g(2, longValue);
                try {
                    launcherDatabase.c();
                    try {
                        acquire.c();
                        launcherDatabase.l();
                    } finally {
                        launcherDatabase.j();
                    }
                } finally {
                    connectionPool.d(acquire);
                }
                i2 = i3;
            }
            workspace.publishModel();
        }
        return B0.g_2.c;
    }
}
