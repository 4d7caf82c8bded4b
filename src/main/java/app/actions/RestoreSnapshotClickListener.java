/*
 * Dialog click handler that either runs a wrapped action or restores the setup wizard's live
 * preferences from a JSON snapshot kept under "snapshot" in the wizard preferences. A restore
 * first stages removal of every live key missing from the snapshot, then stages each snapshot
 * value by its type tag, all on one editor applied at the end, so the live preferences end up
 * matching the snapshot. After applying, it reapplies night mode, clears the cached accent flag,
 * notifies the app component and shows a confirmation toast.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.ui.AnimationUtils;
import app.wizard.PrefsHolder;

import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class RestoreSnapshotClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    // Kinds 0 and 1 run the wrapped action; any other kind restores the setup wizard's saved preference snapshot.
    public RestoreSnapshotClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            // The dialog and button arguments go unused here, and target must be a Function0 for
            // these kinds.
            case 0:
            case 1: {
                ((Function0) target).invoke();
                return;
            }

            default: {
                SetupWizardActivity setupActivity = (SetupWizardActivity) target;
                PrefsHolder wizard = setupActivity.wizard;
                if(wizard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                // With no snapshot stored, or stored text that is not valid JSON, the click
                // returns before any edit and leaves the live preferences untouched.
                String snapshot = ((SharedPreferences) wizard.wizardPrefs).getString("snapshot", null);
                if(snapshot == null) {
                    return;
                }

                JSONObject json;
                try {
                    json = new JSONObject(snapshot);
                }
                catch(Exception ignored) {
                    return;
                }

                SharedPreferences prefs = (SharedPreferences) wizard.livePrefs;
                SharedPreferences.Editor edit = prefs.edit();
                // Removals and puts share one editor, so a key present both live and in the
                // snapshot is simply overwritten with the snapshot value.
                Iterator iterator = prefs.getAll().keySet().iterator();
                while(iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if(!json.has(key)) {
                        edit.remove(key);
                    }
                }

                Iterator snapshotKeys = json.keys();
                Intrinsics.checkNotNullExpressionValue(snapshotKeys, "keys(...)");
                try {
                    while(snapshotKeys.hasNext()) {
                        String key = (String) snapshotKeys.next();
                        // Each snapshot key maps to an object; for example,
                        // {"grid":{"t":"i","v":5}} stages putInt("grid", 5).
                        JSONObject entry = json.getJSONObject(key);
                        // "t" holds the value's type tag, "v" the value itself
                        String tag = entry.getString("t");
                        if(tag != null) {
                            // Matches on the tag's hashCode, then confirms with equals;
                            // single-letter tags hash to their character code, such as 98 for "b",
                            // and "ss" hashes to 115 * 31 + 115 = 3680. An unknown tag stages
                            // nothing for that key.
                            switch (tag.hashCode()) {
                                case 98: {
                                    if(tag.equals("b")) {
                                        edit.putBoolean(key, entry.getBoolean("v"));
                                    }
                                    break;
                                }
                                case 102: {
                                    if(tag.equals("f")) {
                                        // JSON numbers are read as doubles here, so float values
                                        // come through getDouble and are narrowed.
                                        edit.putFloat(key, (float) entry.getDouble("v"));
                                    }
                                    break;
                                }
                                case 105: {
                                    if(tag.equals("i")) {
                                        edit.putInt(key, entry.getInt("v"));
                                    }
                                    break;
                                }
                                case 108: {
                                    if(tag.equals("l")) {
                                        edit.putLong(key, entry.getLong("v"));
                                    }
                                    break;
                                }
                                case 115: {
                                    if(tag.equals("s")) {
                                        edit.putString(key, entry.getString("v"));
                                    }
                                    break;
                                }
                                case 3680: {
                                    if(tag.equals("ss")) {
                                        JSONArray jsonArray = entry.getJSONArray("v");
                                        // A string-set entry is a JSON array of strings, read
                                        // index by index and turned into a set, so repeated
                                        // strings collapse to one.
                                        IntRange range = RangesKt.until(0, jsonArray.length());
                                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                                        IntIterator iter = range.iterator();
                                        while(iter.hasNext()) {
                                            items.add(jsonArray.getString(iter.nextInt()));
                                        }
                                        edit.putStringSet(key, CollectionsKt.toSet(items));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                catch(JSONException e) {
                    // A malformed entry, such as one missing "t" or "v" or a value that is not an
                    // object, leaves before apply, so none of the staged edits, removals included,
                    // are written.
                    throw rethrow(e);
                }

                edit.apply();
                AnimationUtils.applyNightMode(setupActivity);
                // The restored night mode is applied and the cached accent dropped before the
                // change notification, so the refresh uses the restored settings.
                AnimationUtils.accentCached = false;
                setupActivity.getAppComponent().notifyChanged();
                Toast.makeText(setupActivity, 2131624567, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object itself is thrown;
        // the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
