package app.database;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.TreeMap;

public final class MigrationContainer {
    public final LinkedHashMap migrationMap;

    public MigrationContainer(int mode) {
        // Mode 1 keeps the map in access order.
        this.migrationMap = mode != 1 ? new LinkedHashMap() : new LinkedHashMap(0, 0.75f, true);
    }

    /**
     * Groups migrations by start version, then by end version in ascending order; e.g. 1→2 and 1→3
     * give {1: {2, 3}}.
     */
    public void addMigrations(h0.d... migrations) {
        for (h0.d migration : migrations) {
            int start = migration.a;
            LinkedHashMap linkedHashMap = this.migrationMap;
            Object obj = linkedHashMap.get(Integer.valueOf(start));
            if (obj == null) {
                obj = new TreeMap();
                linkedHashMap.put(Integer.valueOf(start), obj);
            }
            TreeMap treeMap = (TreeMap) obj;
            int end = migration.b;
            // A repeated start and end pair replaces the earlier migration, with only a warning
            // logged.
            if (treeMap.containsKey(Integer.valueOf(end))) {
                String str = "Overriding migration " + treeMap.get(Integer.valueOf(end)) + " with " + migration;
                Log.w("ROOM", str);
            }
            treeMap.put(Integer.valueOf(end), migration);
        }
    }
}
