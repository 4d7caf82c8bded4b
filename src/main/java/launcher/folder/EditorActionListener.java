/*
 * Passes the name field's current text to the sheet's onRename callback on any editor action, then
 * clears the field's focus; the action id and key event are ignored.
 */
package launcher.folder;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
	public final FolderSheet sheet;
	public final EditText nameInput;

	public EditorActionListener(FolderSheet sheet, EditText nameInput) {
		this.sheet = sheet;
		this.nameInput = nameInput;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		sheet.onRename.invoke(nameInput.getText().toString());
		nameInput.clearFocus();
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
