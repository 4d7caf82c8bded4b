/*
 * Keeps the string set stored under folder_cover_ids in line with a switch. Checking the switch
 * adds this folder's id as a string, and unchecking it removes that id. Each change reads the
 * stored set, builds a new LinkedHashSet from it and writes that new set back.
 */
package app.editor;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.actions.LauncherPrefs;
import app.model.FolderItem;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FolderCoverToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final FolderItem folder;
    public final LauncherPrefs settings;

    public FolderCoverToggleListener(LauncherPrefs settings, FolderItem folder) {
        this.settings = settings;
        this.folder = folder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        long id = folder.id;
        // The empty set is the fallback when nothing is stored and when the stored value comes
        // back null.
        Set set = EmptySet.INSTANCE;
        String key = "folder_cover_ids";
        SharedPreferences sharedPrefs = settings.prefs;
        LinkedHashSet updated;
        if (checked) {
            Set existing = sharedPrefs.getStringSet(key, set);
            if (existing != null) {
                set = existing;
            }
            String value = String.valueOf(id);
            // The new set is sized for one more entry; it copies the stored ids and then adds this
            // one. If the id is already present, the set stays the same.
            updated = new LinkedHashSet(MapsKt.mapCapacity(set.size() + 1));
            updated.addAll(set);
            updated.add(value);
        } else {
            Set existing = sharedPrefs.getStringSet(key, set);
            if (existing != null) {
                set = existing;
            }
            String value = String.valueOf(id);
            // In the unchecked branch, a missing id leaves the copy equal to the stored set.
            updated = new LinkedHashSet(MapsKt.mapCapacity(set.size()));
            boolean skipped = false;
            // Copies every entry except the first one equal to this folder's id
            for (Object entry : set) {
                boolean add = true;
                boolean shouldRemove = !skipped && Intrinsics.areEqual(entry, value);
                if (shouldRemove) {
                    skipped = true;
                    add = false;
                }
                if (add) {
                    updated.add(entry);
                }
            }
        }
        // apply() writes the new set without waiting for the disk write to finish.
        sharedPrefs.edit().putStringSet(key, updated).apply();
    }
}
