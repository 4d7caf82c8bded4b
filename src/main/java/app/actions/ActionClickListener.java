/*
 * Handles two kinds of view clicks, and each constructor fixes which kind applies. Kind 0 stores a
 * picked value on a color swatch preference, refreshes it and dismisses the dialog held in a
 * shared reference. Kind 1 records a settings chapter as seen in the setup wizard's preferences,
 * moves the wizard to a page derived from index and redraws the current step. The target and
 * payload fields hold different types for each kind, so onClick casts them back.
 */
package app.actions;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.setup.SettingsChapter;
import app.wizard.PrefsHolder;

import com.norrera.meridian.settings.ColorSwatchPreference;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * Set to 0 by the swatch constructor and 1 by the wizard-chapter constructor; onClick switches
     * on it.
     */
    public final int kind;
    public final Object target;
    public final int index;
    public final Object payload;

    public ActionClickListener(ColorSwatchPreference target, int index, Ref.ObjectRef payload) {
        this.kind = 0;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    public ActionClickListener(SetupWizardActivity target, SettingsChapter payload, int index) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Object dialog;
        switch(kind) {
            case 0: {
                ColorSwatchPreference preference = (ColorSwatchPreference) target;
                preference.persistInt(index);
                preference.refreshSwatch();
                preference.notifyChanged();
                // The reference is filled in after this listener is built, once the dialog exists;
                // if it is still null at click time, an UninitializedPropertyAccessException is
                // thrown instead of a dismiss.
                Ref.ObjectRef dialogRef = (Ref.ObjectRef) payload;
                dialog = dialogRef.element;
                if(dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }

                ((AlertDialog) dialog).dismiss();
                break;
            }

            case 1: {
                SetupWizardActivity activity = (SetupWizardActivity) target;
                SettingsChapter range = (SettingsChapter) payload;
                PrefsHolder wizard = activity.wizard;
                // Each read of activity.wizard is checked, and it throws
                // UninitializedPropertyAccessException if the wizard field has not been set yet.
                if(wizard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                String chapter = range.key;
                SharedPreferences wizardPrefs = (SharedPreferences) wizard.wizardPrefs;
                // The stored set is copied into a new LinkedHashSet before adding, because Android
                // forbids changing the set that getStringSet returns; adding a key already present
                // leaves the set as it was.
                Set seen = wizardPrefs.getStringSet("chapters", SetsKt.emptySet());
                if(seen == null) {
                    seen = SetsKt.emptySet();
                }

                Set chapters = new LinkedHashSet(MapsKt.mapCapacity(seen.size() + 1));
                chapters.addAll(seen);
                chapters.add(chapter);
                wizardPrefs.edit().putStringSet("chapters", chapters).apply();
                wizard = activity.wizard;
                if(wizard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                // Offsetting by 2000 keeps chapter pages at 1000 or above, which the mode dialog
                // leaves unclamped; for example, index 3 gives page 2003.
                wizard.setPageIndex(index + 2000);
                activity.renderStep();
            }
        }
    }
}
