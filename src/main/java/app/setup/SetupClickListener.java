/*
 * Click handler for setup-wizard buttons, chosen by action code. Codes 0 and 1 both advance to the
 * next step, and code 2 goes back. Any other code opens a single-choice dialog of three wizard
 * modes, with the stored mode pre-selected.
 */
package app.setup;

import android.view.View;

import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

import app.actions.DialogClickListener;
import app.wizard.PrefsHolder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class SetupClickListener implements View.OnClickListener {
    public final SetupWizardActivity activity;
    public final int action;

    public SetupClickListener(SetupWizardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SetupWizardActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.navigateNext();
                return;
            case 1:
                activity.navigateNext();
                return;
            case 2:
                activity.navigateBack();
                return;
            default:
                // The keys and the labels must stay in the same order, because DialogClickListener
                // receives modeKeys and dialog positions line up with it only if they match.
                List modeKeys = CollectionsKt.mutableListOf(
                        new String[]{"quick", "detailed", "insane"});
                CharSequence[] modeLabels = {activity.getString(2131624539),
                        activity.getString(2131624533),
                        activity.getString(2131624536)};
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle(2131624542);
                PrefsHolder holder = activity.wizard;
                // Throws if the activity's wizard holder is not yet set, reporting the name run.
                if (holder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }
                // A missing or unknown mode gives index -1, which leaves no item checked.
                String currentMode = holder.wizardPrefs.getString("mode", "");
                int currentModeIndex = modeKeys.indexOf(
                        currentMode != null ? currentMode : "");
                DialogClickListener dialogClickListener = new DialogClickListener(activity, 10,
                        modeKeys);
                alertBuilder.setSingleChoiceItems(modeLabels, currentModeIndex, dialogClickListener);
                // Cancel only closes the dialog. There is no positive button, so the list listener
                // alone handles a choice.
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.show();
                return;
        }
    }
}
