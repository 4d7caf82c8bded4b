/*
 * Carries one repository operation on a LauncherItem, chosen by kind, as a deferred callback. Kind
 * 0 saves, 1 deletes and republishes, and 2 inserts, clears the cached model and republishes. Kind
 * 3 updates the row, writes the custom icon, target component and swipe URI through a shared Room
 * statement inside a transaction, and republishes. Any other kind only updates.
 */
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
    public final AllAppsModel owner;
    public final int kind;

    public ItemTask(AllAppsModel owner, LauncherItem item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.repository.save(this.item);
                return Unit.INSTANCE;
            case 1:
                this.owner.repository.delete(this.item);
                this.owner.publishModel();
                return Unit.INSTANCE;
            case 2:
                this.owner.repository.insertItem(this.item);
                // The cached snapshot is cleared before publishModel runs after an insert.
                this.owner.model = null;
                this.owner.publishModel();
                return Unit.INSTANCE;
            case 3:
                ModelTransaction modelTransaction = this.owner.repository;
                modelTransaction.updateItem(this.item);
                long id = this.item.id;
                String customIcon = this.item.customIcon;
                ComponentName componentName = this.item.targetComponent;
                // The target component is stored as its flattened string, and a missing target
                // gives null, which is bound as SQL NULL.
                String customIntent = componentName != null ? componentName.flattenToString() : null;
                String swipeUri = this.item.swipeUri;
                LauncherDao dao = modelTransaction.dao;
                LauncherDatabase database = dao.database;
                // Parameters 1 to 3 are custom icon, flattened target component and swipe URI, each
                // bound as SQL NULL when absent; 4 is the item id.
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedStatement = dao.updateItemCustomization;
                // The prepared statement is shared, so it must be released in the finally below
                // even when the update throws. Otherwise later acquirers cannot reuse it.
                SupportSQLiteStatement statement = sharedStatement.acquire();
                if (customIcon == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, customIcon);
                }
                if (customIntent == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, customIntent);
                }
                if (swipeUri == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, swipeUri);
                }
                statement.bindLong(4, id);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // The transaction is committed only if executeUpdateDelete returns. If it
                        // throws, endTransaction runs without this mark and the change is rolled
                        // back.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    sharedStatement.release(statement);
                }
                this.owner.publishModel();
                return Unit.INSTANCE;
            default:
                // Unlike kind 3, this path does not write the customization columns and does not
                // republish.
                this.owner.repository.updateItem(this.item);
                return Unit.INSTANCE;
        }
    }
}
