package app.wizard;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * One run of the setup wizard, kept in the "meridian_wizard" preferences: the chosen mode
 * ("mode"), the chapters opened ("chapters"), the page shown ("page"), whether a run is under way
 * ("active", read by LauncherActivity) and the snapshot of the live preferences taken when the run
 * started ("snapshot", restored by RestoreSnapshotClickListener).
 */
public final class PrefsHolder {
    public final SharedPreferences wizardPrefs;
    public final SharedPreferences livePrefs;

    public PrefsHolder(SharedPreferences wizardPrefs, SharedPreferences livePrefs) {
        this.wizardPrefs = wizardPrefs;
        this.livePrefs = livePrefs;
    }

    /**
     * Below 1000 a step of the visible steps, 1000 the mode choice, 1001 the chapter list and
     * 2000 + n chapter n.
     */
    public final int getPageIndex() {
        // 0 until a run stores a page, which is the first visible step.
        return wizardPrefs.getInt("page", 0);
    }

    public final void setPageIndex(int index) {
        // apply() writes to disk in the background; readers in this process see the new value at
        // once.
        wizardPrefs.edit().putInt("page", index).apply();
    }

    public final boolean isActive() {
        return wizardPrefs.getBoolean("active", false);
    }

    /**
     * Starts a run on the given page. Every live preference goes into the snapshot as
     * {"t": type tag, "v": value}, with the tags b, f, i, l, s and ss that the restore reads.
     */
    public final void start(int page) {
        if (isActive() && wizardPrefs.contains("snapshot")) {
            // A run under way (the "more settings" card) keeps the snapshot of before the wizard.
            wizardPrefs.edit().remove("chapters").putInt("page", page).apply();
            return;
        }
        JSONObject snapshot = new JSONObject();
        try {
            // The type tags matter because the JSON value alone cannot tell an int from a long or
            // a float, so the restore could not put back the right type.
            for (Map.Entry<String, ?> entry : livePrefs.getAll().entrySet()) {
                Object value = entry.getValue();
                String tag;
                if (value instanceof Boolean) {
                    tag = "b";
                } else if (value instanceof Float) {
                    tag = "f";
                } else if (value instanceof Integer) {
                    tag = "i";
                } else if (value instanceof Long) {
                    tag = "l";
                } else if (value instanceof String) {
                    tag = "s";
                } else if (value instanceof Set) {
                    tag = "ss";
                    // A string set becomes a JSON array; its order carries no meaning.
                    value = new JSONArray((Set) value);
                } else {
                    continue;
                }
                JSONObject typed = new JSONObject();
                typed.put("t", tag);
                typed.put("v", value);
                snapshot.put(entry.getKey(), typed);
            }
        } catch (JSONException e) {
            // put rejects a NaN or infinite number, so such a float preference makes start throw
            // and no run begins.
            throw new IllegalStateException(e);
        }
        // One editor stores the snapshot, the cleared chapters, the page and the active flag
        // together, so a run is never stored half started.
        wizardPrefs.edit()
                .putString("snapshot", snapshot.toString())
                .remove("chapters")
                .putInt("page", page)
                .putBoolean("active", true)
                .apply();
    }

    public final void finish() {
        // Only the flag is cleared; the snapshot, page and chapters stay, and the next start takes
        // a fresh snapshot because the run is no longer active.
        wizardPrefs.edit().putBoolean("active", false).apply();
    }
}
