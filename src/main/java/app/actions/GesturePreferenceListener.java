/*
 * Opens the action picker for one gesture when its preference row is tapped. It lists a label for
 * every GestureAction entry and then adds a launch-app row and a launch-shortcut row at the end.
 * Row clicks go to ChoiceDialogListener mode 0, whose callback is a GestureSelectionAction mode 0.
 * That callback saves the choice and updates this preference's summary.
 */
package app.actions;

import androidx.preference.Preference;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;

import androidx.appcompat.app.AlertDialog;

import app.gesture.Gesture;
import app.gesture.GestureAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;

public final class GesturePreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment host;
    public final Gesture gesture;
    public final Preference preference;

    public GesturePreferenceListener(SettingsActivity.SettingsFragment host, Gesture gesture, Preference preference) {
        this.host = host;
        this.gesture = gesture;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The callback is given this listener's stored preference rather than the clicked one
        // passed in.
        GestureSelectionAction listener = new GestureSelectionAction(this.host, this.gesture, this.preference, 0);
        SettingsActivity.SettingsFragment fragment = this.host;
        fragment.getClass();
        EnumEntries options = GestureAction.ENTRIES;
        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        Iterator iterator = options.iterator();
        while (true) {
            if (!iterator.hasNext())
                break;
            Object item = iterator.next();
            int labelRes = ((GestureAction) item).labelRes;
            String label = fragment.getString(labelRes);
            labels.add(label);
        }
        String launchAppLabel = fragment.getString(R.string.gesture_launch_app);
        // The two extra rows must stay last and in this order, because ChoiceDialogListener treats
        // row size as launch app and the next row as launch shortcut.
        List labelsWithSuffix = CollectionsKt.plus(labels, launchAppLabel);
        String launchShortcutLabel = fragment.getString(R.string.gesture_launch_shortcut);
        List fullLabels = CollectionsKt.plus(labelsWithSuffix, launchShortcutLabel);
        String[] arrayLabels = (String[]) fullLabels.toArray(new String[0]);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireContext());
        dialogBuilder.setTitle(this.gesture.labelRes);
        dialogBuilder.setItems(arrayLabels, new ChoiceDialogListener(options, listener, fragment, 0));
        // Cancel only closes the dialog, and nothing is saved.
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.show();
        // Returning true marks the click as handled.
        return true;
    }
}
