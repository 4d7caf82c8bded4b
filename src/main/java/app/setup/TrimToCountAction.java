/*
 * Makes the desktop have count screens, working inside a ModelTransaction. With too few screens it
 * adds new ones. With too many it deletes screens from the end of the list, but keeps any screen
 * whose id still appears as some item's screenId. The result can stay above count when every
 * remaining surplus screen holds items.
 */
package app.setup;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TrimToCountAction implements Function1 {
    public final int count;

    public TrimToCountAction(int count) {
        this.count = count;
    }

    @Override
    public final Object invoke(Object arg) {
        ModelTransaction transaction = (ModelTransaction) arg;
        Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
        ArrayList screenIds = transaction.screenIds();
        int screenCount = screenIds.size();
        int limit = count;
        // Example: with 2 screens and count 4, the loop adds two screens; it does nothing once
        // screenCount has reached count.
        while (screenCount < limit) {
            transaction.addScreen();
            screenCount++;
        }
        if (screenCount > limit) {
            LauncherDao dao = transaction.dao;
            ArrayList favorites = dao.getAllItems();
            ArrayList favScreenIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(favorites, 10));
            int position = 0;
            int size = favorites.size();
            while (position < size) {
                Object element = favorites.get(position);
                position++;
                ItemEntity item = (ItemEntity) element;
                favScreenIds.add(item.screenId);
            }
            // Holds the screen ids referenced by at least one item, gathered once before any
            // screen is deleted.
            Set favScreens = CollectionsKt.toSet(favScreenIds);
            // Remove surplus screens from the end, skipping any that still hold items
            ListIterator listIterator = screenIds.listIterator(screenIds.size());
            while (true) {
                if (!listIterator.hasPrevious()) break;
                long screenId = ((Number) listIterator.previous()).longValue();
                // Example: screens A, B and C with count 1, where only B holds items. C is
                // deleted, B is kept, and A is deleted, leaving one screen. With count 0 or less,
                // every empty screen is deleted.
                if (screenCount <= limit) break;
                if (!favScreens.contains(screenId)) {
                    dao.deleteScreen(screenId);
                    --screenCount;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
