/*
 * Builds a new desktop screen from chosen group names inside a ModelTransaction. invoke adds one
 * screen, then for each name in apps inserts a folder on it and fills that folder with copies of
 * the apps that positions lists under that name. Folder children are ranked 0, 1, 2 and so on, in
 * the order of that list.
 */
package app.setup;

import app.data.entity.ModelTransaction;
import app.model.AppItem;
import app.model.FolderItem;
import app.model.LauncherItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InsertAppsIntoGridAction implements Function1 {
    public final ArrayList apps;
    public final int columns;
    public final LinkedHashMap positions;

    public InsertAppsIntoGridAction(ArrayList apps, int columns, LinkedHashMap positions) {
        this.apps = apps;
        this.columns = columns;
        this.positions = positions;
    }

    @Override
    public final Object invoke(Object arg) {
        ModelTransaction transaction = (ModelTransaction) arg;
        Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
        long desktopId = transaction.addScreen();
        int index = 0;
        for (Object element : apps) {
            int position = index++;
            String label = ((String) element);
            // Each selected name becomes a 2x2 folder laid out row by row
            LauncherItem folder = new FolderItem();
            folder.label = label;
            folder.screenId = -100L;
            folder.containerId = desktopId;
            // Example with columns 3: position 4 lands at cellX (4 % 3) * 2 = 2 and cellY (4 / 3)
            // * 2 = 2. A columns value of 0 would throw ArithmeticException.
            folder.cellX = (position % columns) * 2;
            folder.cellY = (position / columns) * 2;
            folder.spanX = 2;
            folder.spanY = 2;
            long folderId = transaction.insertItem(folder);
            int rank = 0;
            // MapsKt.getValue throws NoSuchElementException if a name has no entry in positions.
            for (AppItem app : (Iterable<AppItem>) MapsKt.getValue(positions, label)) {
                int itemRank = rank++;
                // The copy is what gets changed and inserted, not the app from positions: it is
                // given id -1, the new folder's id as screenId, and its rank.
                LauncherItem childItem = app.copy();
                childItem.id = -1L;
                childItem.screenId = folderId;
                childItem.itemRank = itemRank;
                transaction.insertItem(childItem);
            }
        }
        return Unit.INSTANCE;
    }
}
