/*
 * Reacts to a tap on a row of one of several choice dialogs. The mode set at construction chooses
 * the dialog and how the three untyped fields are cast. Mode 0 serves the gesture picker: a
 * built-in action goes straight to the callback, and the two trailing rows open a second dialog of
 * apps or of launchable activities. Modes 1 to 3 set a drawer group's icon, name or color and
 * apply the group through the fragment's app container. Mode 4 stores a gesture choice made in the
 * setup wizard and redraws the wizard step.
 */
package app.actions;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

import androidx.appcompat.app.AlertDialog;

import app.gesture.Gesture;
import app.gesture.GestureAction;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

import app.model.AppItem;
import app.model.DrawerGroup;

import app.picker.SortComparator;

import kotlin.text.StringsKt;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object host;
    public final Object source;

    /**
     * This constructor serves modes 0 to 3, and source and host keep whatever types each mode
     * casts them to. For mode 0 these are the GestureAction entries and the selection callback.
     */
    public ChoiceDialogListener(Object source, Object host, SettingsActivity.SettingsFragment target, int mode) {
        this.mode = mode;
        this.source = source;
        this.host = host;
        this.target = target;
    }

    /**
     * This is the setup-wizard form and is always mode 4. Target is the gesture being assigned,
     * and source holds the GestureAction entries shown as rows.
     */
    public ChoiceDialogListener(SetupWizardActivity host, Gesture target, EnumEntries source) {
        this.mode = 4;
        this.host = host;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                GestureSelectionAction action = (GestureSelectionAction) this.host;
                EnumEntries choices = (EnumEntries) this.source;
                // Rows 0 to size-1 are the GestureAction entries. With 10 entries, row 10 is
                // launch app, and any other value, negative ones included, takes the activity path
                // below.
                if (which >= 0 && which < choices.size()) {
                    String selection = ((GestureAction) choices.get(which)).key;
                    action.invoke(selection);
                    break;
                }
                int index = choices.size();
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) this.target;
                if (which == index) {
                    KeyPrefixer appListener = new KeyPrefixer(action, 0);
                    ArrayList apps = fragment.getAppContainer().getApps();
                    ArrayList visibleApps = new ArrayList();
                    int appCount = apps.size();
                    int k = 0;
                    while (k < appCount) {
                        Object app = apps.get(k);
                        k++;
                        // Auto-added apps are left out. visibleApps keeps the same order as the
                        // labels built next, so a row index maps back to its app.
                        if (!((AppItem) app).isAutoAdded) {
                            visibleApps.add(app);
                        }
                    }
                    ArrayList appLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(visibleApps, 10));
                    int visibleCount = visibleApps.size();
                    int m = 0;
                    while (m < visibleCount) {
                        AppItem app = (AppItem) visibleApps.get(m);
                        m++;
                        CharSequence appLabel = app.label;
                        String label;
                        // Uses the package name when the app has no label.
                        if (appLabel == null || (label = appLabel.toString()) == null) {
                            label = app.getPackageName();
                        }
                        appLabels.add(label);
                    }
                    String[] items = (String[]) appLabels.toArray(new String[0]);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireContext());
                    dialogBuilder.setTitle(R.string.gesture_launch_app);
                    // The click listener receives visibleApps itself, and appListener is the
                    // selection callback wrapped in KeyPrefixer mode 0.
                    dialogBuilder.setItems(items, new DialogClickListener(appListener, 8, visibleApps));
                    dialogBuilder.show();
                    break;
                }
                KeyPrefixer activityListener = new KeyPrefixer(action, 1);
                PackageManager pm = fragment.requireContext().getPackageManager();
                ArrayList options = new ArrayList();
                // Every installed package is scanned together with its activities. The label falls
                // back to the package name when the application info or its label is missing.
                for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                    PackageItemInfo appInfo = pkg.applicationInfo;
                    CharSequence labelSeq;
                    String packageLabel;
                    if (appInfo == null || (labelSeq = appInfo.loadLabel(pm)) == null || (packageLabel = labelSeq.toString()) == null) {
                        packageLabel = pkg.packageName;
                        Intrinsics.checkNotNullExpressionValue(packageLabel, "packageName");
                    }
                    ActivityInfo[] activities = pkg.activities;
                    if (activities == null)
                        activities = new ActivityInfo[0];
                    int activityCount = activities.length;
                    for (int j = 0; j < activityCount; j++) {
                        ActivityInfo activity = activities[j];
                        // Exported activities are kept, and so is any activity of this app's own
                        // package, even if it is not exported.
                        if (activity.exported || Intrinsics.areEqual(activity.packageName, fragment.requireContext().getPackageName())) {
                            ComponentName componentName = new ComponentName(activity.packageName, activity.name);
                            String className = activity.name;
                            Intrinsics.checkNotNullExpressionValue(className, "name");
                            StringBuilder labelBuilder = new StringBuilder();
                            labelBuilder.append(packageLabel);
                            labelBuilder.append(" — ");
                            // This takes the text after the last dot, or the whole name if there
                            // is no dot. For example, com.example.ui.MainActivity gives
                            // MainActivity, so a row reads like Example — MainActivity.
                            String shortName = StringsKt.substringAfterLast(className, '.', className);
                            labelBuilder.append(shortName);
                            String labelValue = labelBuilder.toString();

                            String flatName = componentName.flattenToString();
                            // Each option pairs the shown label with the flattened component name.
                            // DialogClickListener mode 7 receives this list together with
                            // activityListener, which is KeyPrefixer mode 1.
                            options.add(new Pair(labelValue, flatName));
                        }
                    }
                }
                // Sorting happens before the labels are built, so the labels and options lists
                // share one order. When no activity qualified, no dialog is shown.
                if (options.size() > 1)
                    CollectionsKt.sortWith(options, new SortComparator(8));
                if (!options.isEmpty()) {
                    AlertDialog.Builder activityDialogBuilder = new AlertDialog.Builder(fragment.requireContext());
                    activityDialogBuilder.setTitle(R.string.gesture_launch_shortcut);
                    ArrayList labelsList = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                    int optionIndex = 0;
                    int optionCount = options.size();
                    while (optionIndex < optionCount) {
                        Pair current = (Pair) options.get(optionIndex);
                        optionIndex++;
                        String labelValue = (String) current.getFirst();
                        labelsList.add(labelValue);
                    }
                    String[] optionLabels = (String[]) labelsList.toArray(new String[0]);
                    activityDialogBuilder.setItems(optionLabels, new DialogClickListener(activityListener, 7, options));
                    activityDialogBuilder.show();
                }
                break;
            case 1:
                // Host is a list of pairs whose first value is the icon string. which indexes the
                // list directly, so the list must match the dialog's rows.
                String iconValue = (String) ((Pair) ((java.util.List) this.host).get(which)).getFirst();
                ((DrawerGroup) this.source).icon = iconValue;
                ((SettingsActivity.SettingsFragment) this.target).getAppContainer().applyGroup((DrawerGroup) this.source);
                break;
            case 2:
                EditText editor = (EditText) this.source;
                CharSequence editText = editor.getText().toString();
                CharSequence trimmed = StringsKt.trim(editText);
                String name = trimmed.toString();
                // A blank or whitespace-only entry leaves both the group's name and the container
                // untouched.
                if (name.length() > 0) {
                    ((DrawerGroup) this.host).name = name;
                    ((SettingsActivity.SettingsFragment) this.target).getAppContainer().applyGroup((DrawerGroup) this.host);
                }
                break;
            case 3:
                // Host is the color array shown as rows, and which picks the color to store.
                int selectedColor = ((int[]) this.host)[which];
                ((DrawerGroup) this.source).color = selectedColor;
                ((SettingsActivity.SettingsFragment) this.target).getAppContainer().applyGroup((DrawerGroup) this.source);
                break;
            default:
                SetupWizardActivity wizardActivity = (SetupWizardActivity) this.host;
                LauncherPrefs prefs = wizardActivity.prefs;
                // This throws if the wizard's prefs were never set, and nothing is written in that
                // case.
                if (prefs == null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                else {
                    Gesture gesture = (Gesture) this.target;
                    String keyName = gesture.key;
                    String actionKey = ((GestureAction) ((EnumEntries) this.source).get(which)).key;
                    // The value is stored under the same gesture_ key form that
                    // GestureSelectionAction writes from settings. The dialog is dismissed before
                    // the step is redrawn.
                    prefs.prefs.edit().putString("gesture_" + keyName, actionKey).apply();
                    dialog.dismiss();
                    wizardActivity.renderStep();
                    break;
                }
                throw null;
        }
    }
}
