/*
 * Copies home-screen favorites from other launchers' content providers into this app's database.
 * readSources asks each authority in sources for its favorites row count and keeps only those
 * answering with at least one row; importItems reads a chosen Source's rows, creating screens and
 * folders as it goes and inserting app entries through LauncherDao. getDefaultHome reports the
 * activity that resolves the HOME intent. Provider failures are swallowed: unreachable sources are
 * left out, and an import stops early returning how many items it had added.
 */
package app.importer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;
import app.data.entity.ScreenEntity;

import com.norrera.meridian.data.LauncherDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class FavoritesImporter {
    /**
     * Each pair holds a provider authority and the label copied into Source; readSources tries
     * them in this order.
     */
    public static final List<Pair> sources = ArraysKt.asList(new Pair[]{
            new Pair("com.android.launcher3.settings", "Launcher3"),
            new Pair("app.lawnchair.settings", "Lawnchair"),
            new Pair("ch.deletescape.lawnchair.settings", "Lawnchair (legacy)")
    });

    public static ArrayList readSources(Context context) {
        ArrayList out = new ArrayList();
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            Pair option = (Pair) it.next();
            String authority = (String) option.getFirst();
            String label = (String) option.getSecond();
            Source src = null;
            Integer count = null;
            try {
                Uri uri = Uri.parse("content://" + authority + "/favorites?notify=false");
                // Only _id is requested because only the row count is read.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
                if (cursor != null) {
                    int rows;
                    try {
                        rows = cursor.getCount();
                    } catch (Throwable t) {
                        // A failure while counting closes the cursor with the error attached and
                        // rethrows it, so the outer catch skips this source.
                        try {
                            throw t;
                        } catch (Throwable t2) {
                            CloseableKt.closeFinally(cursor, t);
                            throw t2;
                        }
                    }
                    cursor.close();
                    count = Integer.valueOf(rows);
                }
            } catch (Exception e) {
                // Providers that cannot be queried are skipped.
            }
            // A null cursor, a query exception or zero rows leave count null or 0, so no Source is
            // added.
            if (count != null) {
                if (count.intValue() > 0) {
                    src = new Source(count.intValue(), authority, label);
                }
            }
            if (src != null) {
                out.add(src);
            }
        }
        return out;
    }

    /**
     * Resolves MAIN with HOME; returns null when nothing resolves, when activityInfo is null, or
     * on any exception.
     */
    public static ComponentName getDefaultHome(Context context) {
        try {
            ComponentName home = null;
            Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
            Intrinsics.checkNotNullExpressionValue(intent, "addCategory(...)");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo == null) {
                    return null;
                }
                home = new ComponentName(activityInfo.packageName, activityInfo.name);
            }
            return home;
        } catch (Exception e) {
            return null;
        }
    }

    public static int importItems(Context context, Source source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // On the main thread the work is handed to offMainThread with a lambda that calls
        // importItems again, and its result is returned.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return app.launcher.helpers.LauncherHelpers.offMainThread(() -> importItems(context, source));
        LauncherDao dao = LauncherDatabase.Companion.getLauncherDatabase(context).getItemDao();
        Uri uri = Uri.parse("content://" + source.authority + "/favorites?notify=false");
        String[] projection = {"_id", "itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY", "intent",
                "title", "rank"};
        int imported = 0;
        Cursor cursor;
        try {
            // Sorting by container puts rows with container -101 and -100 before rows whose
            // container is a larger folder id, so a folder is normally in folderIds before its
            // children arrive; a child read earlier is dropped at the folderIds lookup.
            cursor = context.getContentResolver().query(uri, projection, null, null, "container, screen, cellY, cellX");
            if (cursor == null) {
                return imported;
            }
        } catch (Exception e) {
            return imported;
        }
        try {
            // Old screen id -> new screen id
            LinkedHashMap<Long, Long> screenIds = new LinkedHashMap<>();
            // Old folder id -> new folder id
            LinkedHashMap<Long, Long> folderIds = new LinkedHashMap<>();
            // New screens rank after existing ones: with 3 screens stored, the first two unseen
            // old screen numbers get ranks 3 and 4.
            List<ScreenEntity> allScreens = dao.getAllScreens();
            int screenCount = allScreens.size();
            while (cursor.moveToNext()) {
                long oldId = cursor.getLong(0);
                int itemType = cursor.getInt(1);
                long oldContainer = cursor.getLong(2);
                long oldScreen = cursor.getLong(3);
                int cellX = cursor.getInt(4);
                int cellY = cursor.getInt(5);
                String title = cursor.getString(9);
                int rank = cursor.getInt(10);
                // Item types 4 and 5 are not imported.
                if (itemType != 4 && itemType != 5) {
                    long containerId;
                    // -100 and -101 are kept as they are; any other container must be a folder
                    // imported earlier in this run.
                    if (oldContainer == -100L) {
                        containerId = -100L;
                    } else {
                        containerId = -101L;
                        if (oldContainer != -101L) {
                            // Items inside a folder that was not imported are dropped.
                            Long mapped = folderIds.get(oldContainer);
                            if (mapped == null) {
                                continue;
                            }
                            containerId = mapped;
                        }
                    }
                    long screenId;
                    // Only container -100 rows get a screen, inserted the first time an old screen
                    // number is seen and reused afterwards; other rows use screen 0.
                    if (containerId == -100L) {
                        Long oldScreenKey = oldScreen;
                        Long newScreen = screenIds.get(oldScreenKey);
                        if (newScreen == null) {
                            newScreen = dao.insertScreen(new ScreenEntity(screenCount));
                            screenIds.put(oldScreenKey, newScreen);
                            screenCount++;
                        }
                        screenId = newScreen.longValue();
                    } else {
                        screenId = 0L;
                    }
                    // Cell positions are doubled for the finer grid.
                    if (itemType == 2) {
                        // Example: old cell (2, 1) becomes (4, 2). The id returned by insertItem
                        // is recorded under the old _id so the folder's children can find it.
                        long folderId = dao.insertItem(new ItemEntity(containerId, screenId, cellX * 2, cellY * 2, 2, null, rank, title, 237313));
                        folderIds.put(oldId, folderId);
                    } else {
                        // Rows with no intent string, or whose intent has no explicit component,
                        // are skipped and not counted.
                        String uriStr = cursor.getString(8);
                        if (uriStr == null) {
                            continue;
                        }
                        String component = null;
                        try {
                            Intent parsed = Intent.parseUri(uriStr, 0);
                            ComponentName componentName = parsed.getComponent();
                            if (componentName != null) {
                                component = componentName.flattenToString();
                            }
                        } catch (Exception e) {
                            // Unparseable intents are skipped below.
                        }
                        if (component == null) {
                            continue;
                        }
                        // Stored as item type 0 with the flattened component; mask 237057 has bit
                        // 0x100 clear, so the component is kept.
                        dao.insertItem(new ItemEntity(containerId, screenId, cellX * 2, cellY * 2, 0, component, rank, title, 237057));
                    }
                    imported++;
                }
            }
        } catch (Throwable t) {
            // An exception while reading or inserting closes the cursor and returns the count
            // reached so far instead of propagating.
            try {
                throw t;
            } catch (Throwable t2) {
                try {
                    CloseableKt.closeFinally(cursor, t);
                    throw t2;
                } catch (Exception e2) {
                    return imported;
                }
            }
        }
        // Normal end: the cursor is closed and the count returned, even when close itself throws.
        try {
            cursor.close();
            return imported;
        } catch (Exception e3) {
            return imported;
        }
    }
}
