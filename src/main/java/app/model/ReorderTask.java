/*
 * Moves one workspace screen by swapping it with the screen offset places away in the repository's
 * screen order. It then rewrites every screen's rank to its new list index and republishes the
 * model. If the screen is unknown or the target falls outside the list, nothing is written and
 * nothing is published.
 */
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
    public final long screenId;
    public final AllAppsModel owner;

    public ReorderTask(AllAppsModel owner, long screenId, int offset) {
        this.owner = owner;
        this.screenId = screenId;
        this.offset = offset;
    }

    @Override
    public final Object invoke() {
        ModelTransaction modelTransaction = this.owner.repository;
        ArrayList screenIds = modelTransaction.screenIds();
        // The long id is boxed to Long for the lookup, and an unknown screen gives -1.
        int index = screenIds.indexOf(this.screenId);
        int target = this.offset + index;
        // Checks both ends of the list, so a swap never leaves it. For example, with three
        // screens, index 0 and offset -1 give target -1, and index 2 and offset 1 give target 3,
        // and both are skipped.
        if (index >= 0 && target >= 0 && target < screenIds.size()) {
            // Swaps the screen with its neighbour; e.g. ids [7,8,9], screen 9, offset -1 gives
            // [7,9,8].
            screenIds.set(target, screenIds.set(index, (Long) screenIds.get(target)));
            int rank = 0;
            for (Object next : screenIds) {
                int nextRank = rank + 1;
                // rank can only turn negative after int overflow, which is Kotlin's guard for
                // indexed iteration.
                if (rank < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                long id = ((Number) next).longValue();
                LauncherDao launcherDao = modelTransaction.dao;
                LauncherDatabase launcherDatabase = launcherDao.database;
                launcherDatabase.assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedStatement = launcherDao.updateScreenRank;
                SupportSQLiteStatement statement = sharedStatement.acquire();
                // Parameter 1 is the new rank and parameter 2 is the screen id, so ranks become 0,
                // 1, 2 in list order.
                statement.bindLong(1, rank);
                statement.bindLong(2, id);
                // Each screen's rank is written in its own transaction. If one write fails, the
                // ranks already written stay committed.
                try {
                    launcherDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        launcherDatabase.setTransactionSuccessful();
                    } finally {
                        launcherDatabase.endTransaction();
                    }
                } finally {
                    sharedStatement.release(statement);
                }
                rank = nextRank;
            }
            // publishModel runs only when a swap actually happened.
            this.owner.publishModel();
        }
        return Unit.INSTANCE;
    }
}
