/*
 * A single-argument callback applied to a ModelTransaction, which its parameter check names as the
 * receiver of a runAndReload block. Mode 0 saves the item as an insert or an update depending on
 * its id. Every other mode always updates it. Each branch returns Unit.
 */
package app.setup;

import app.data.entity.ModelTransaction;
import app.model.LauncherItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReloadAction implements Function1 {
    // Selects which of the bundled actions runs.
    public final int mode;
    public final LauncherItem item;

    public ReloadAction(LauncherItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final Object invoke(Object arg) {
        // The cast runs before the null check, so an argument that is not a transaction fails with
        // ClassCastException first.
        ModelTransaction transaction = (ModelTransaction) arg;
        switch (mode) {
            case 0:
            {
                LauncherItem item = this.item;
                Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
                // Items without an id yet are new and get inserted.
                if (item.id == -1) {
                    transaction.insertItem(item);
                } else {
                    // Any id other than -1, including other negative values, is treated as an
                    // existing row and updated.
                    transaction.update(item);
                }
                return Unit.INSTANCE;
            }

            default:
            {
                LauncherItem item = this.item;
                Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
                // This branch updates even when the id is -1; there is no insert fallback here.
                transaction.update(item);
                return Unit.INSTANCE;
            }
        }
    }
}
