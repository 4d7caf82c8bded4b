/*
 * Dialog OK handler that reads a group name from a text field and queues adding a drawer group
 * with that name to the host fragment's app model.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.EditText;

import app.model.AllAppsModel;
import app.model.DrawerGroupAddTask;

import com.norrera.meridian.settings.SettingsActivity;
import kotlin.text.StringsKt;

public final class SaveNameClickListener implements DialogInterface.OnClickListener {

    public final EditText nameInput;
    public final SettingsActivity.SettingsFragment host;
    /**
     * Passed unchanged to DrawerGroupAddTask as its last argument.
     */
    public final boolean replaceExisting;

    public SaveNameClickListener(EditText nameInput, SettingsActivity.SettingsFragment host, boolean replaceExisting) {
        this.nameInput = nameInput;
        this.host = host;
        this.replaceExisting = replaceExisting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Surrounding whitespace is trimmed, and a name that is empty after trimming adds nothing,
        // so "  " is ignored while " Work " adds "Work".
        String text = StringsKt.trim(nameInput.getText().toString()).toString();
        if(text.length() > 0) {
            AllAppsModel appContainer = host.getAppContainer();
            DrawerGroupAddTask command = new DrawerGroupAddTask(appContainer, text, replaceExisting);
            // The add task is handed to AllAppsModel.runOnModelThread instead of being run directly
            // inside the click callback.
            AllAppsModel.runOnModelThread(command);
        }
    }
}
