/*
 * Dispatches clicks from many settings and setup-wizard dialogs through one switch on kind;
 * primary and secondary carry whatever that kind needs and are cast back on each click. For the
 * list-style kinds, pos picks an item from a list in primary. For kind 6, the drawer-group menu,
 * pos selects a sub-action that opens further dialogs wired to ChoiceDialogListener,
 * MultiChoiceListener and MultiChoiceClickListener. Changes to the app model are queued with
 * AllAppsModel.runOnModelThread. The default branch handles the setup wizard's mode picker.
 */
package app.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.importer.FavoritesImporter;
import app.importer.Source;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.DrawerGroupAddTask;
import app.model.DrawerGroup;
import app.model.ItemRemovalTask;
import app.prefs.PrefsEditor;
import app.setup.MultiChoiceClickListener;
import app.wizard.PrefsHolder;

import com.norrera.meridian.settings.ColorSwatchPreference;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Shared listener for several dialogs; kind selects what a click does.
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; kinds 0 to 9 each have a case, and any other value falls to
     * the wizard mode-picker branch.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * The two constructors differ only in argument order; both fill the same three fields, with
     * primary and secondary meaning whatever the chosen kind casts them to.
     */
    public DialogClickListener(EditText primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public DialogClickListener(Object secondary, int kind, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    @Override
    public final void onClick(DialogInterface dialog, int pos) {
        switch(this.kind) {
            case 0: {
                EditText input = (EditText) this.primary;
                ColorSwatchPreference preference = (ColorSwatchPreference) this.secondary;
                String text = input.getText().toString();
                preference.getClass();
                // Accepts RGB, RRGGBB or AARRGGBB hex with an optional leading #; for example,
                // "#abc" becomes "abc", then "aabbcc", then "FFaabbcc", which parses to the opaque
                // color 0xFFAABBCC.
                String code = StringsKt.trim(text).toString();
                code = StringsKt.removePrefix(code, "#");
                // expand the short #RGB form to #RRGGBB
                if(code.length() == 3) {
                    ArrayList items = new ArrayList(code.length());
                    for(int ci = 0; ci < code.length(); ++ci) {
                        char c = code.charAt(ci);
                        String pair = "" + c + c;
                        items.add(pair);
                    }

                    code = CollectionsKt.joinToString(items, "", "", "", -1, "...", null);
                }

                // Six digits get a full-alpha FF prefix, so every accepted form ends up eight
                // digits long.
                if(code.length() == 6) {
                    code = "FF".concat(code);
                }

                Integer col = null;
                // Any other length, such as five digits, or text that is not hex leaves col null,
                // and the preference is then left untouched.
                if(code.length() == 8) {
                    Long parsed = StringsKt.toLongOrNull(code, 16);
                    if(parsed != null) {
                        long argb = parsed;
                        // Parsing as a long lets values above 0x7FFFFFFF through; the int cast
                        // keeps the low 32 bits, so opaque colors come out negative.
                        col = (int) argb;
                    }
                }

                int color = 0;
                if(col != null) {
                    color = col;
                    preference.persistInt(color);
                    preference.refreshSwatch();
                    preference.notifyChanged();
                }

                break;
            }

            case 1: {
                Context ctx = (Context) this.primary;
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;

                // If the home-settings screen cannot be started, requestUninstall is called
                // instead; either way uninstallPending is set afterwards.
                try {
                    Intent intent = new Intent("android.settings.HOME_SETTINGS");
                    host.startActivity(intent);
                }
                catch(Exception ignored) {
                    SettingsActivity.SettingsFragment.requestUninstall(ctx, host); // fallback
                }

                host.uninstallPending = true;
                break;
            }

            case 2: {
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                // pos indexes the Source list passed as primary; the returned item count goes into
                // the toast, and the app container is notified so views pick up the imported
                // items.
                int count = FavoritesImporter.importItems(host.requireContext(), (Source) ((ArrayList) this.primary).get(pos));
                Object[] args = new Object[1];
                args[0] = count;
                Toast.makeText(host.requireContext(), host.requireContext().getResources().getString(2131624609, args), Toast.LENGTH_LONG).show();
                host.getAppContainer().notifyChanged();
                break;
            }

            case 7: {
                ArrayList options = (ArrayList) this.primary;
                KeyPrefixer selector = (KeyPrefixer) this.secondary;
                // Each option pairs a label with a key; only the second element, the key, reaches
                // the selector, which adds its prefix before passing it on.
                Pair opt = (Pair) options.get(pos);
                String key = (String) opt.getSecond();
                selector.invoke(key);
                break;
            }

            case 8: {
                java.util.List apps = (java.util.List) this.primary;
                KeyPrefixer selector = (KeyPrefixer) this.secondary;
                AppItem app = (AppItem) apps.get(pos);
                ComponentName component = app.getComponentName();
                // The flattened component name is the key, so the selector receives it with its
                // own prefix added.
                String key = component.flattenToString();
                Intrinsics.checkNotNullExpressionValue(key, "flattenToString(...)");
                selector.invoke(key);
                break;
            }

            case 6: {
                DrawerGroup group = (DrawerGroup) this.primary;
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                // pos picks the group action: 0 renames, 1 edits members, 2 picks a tint, 3 picks
                // an icon, and 4 queues an ItemRemovalTask for the group.
                switch(pos) {
                    case 0: {
                        host.getClass();
                        TextView nameInput = new EditText(host.requireContext());
                        nameInput.setText(group.name);
                        AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                        builder.setTitle(2131624111);
                        builder.setView(nameInput);
                        builder.setPositiveButton(android.R.string.ok, new ChoiceDialogListener(nameInput, group, host, 2));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        break;
                    }

                    case 1: {
                        // Labels and checked flags are both built from allApps in the same order,
                        // so dialog item i, checked[i] and allApps.get(i) refer to one app; an app
                        // with no label is shown by its package name.
                        ArrayList allApps = host.getAppContainer().getApps();
                        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(allApps, 10));
                        int appCount = allApps.size();
                        for(int index = 0; index < appCount; ++index) {
                            AppItem app = (AppItem) allApps.get(index);
                            String label = app.label != null ? app.label.toString() : app.getPackageName();
                            labels.add(label);
                        }

                        String[] appLabels = (String[]) labels.toArray(new String[0]);
                        ArrayList memberFlags = new ArrayList(CollectionsKt.collectionSizeOrDefault(allApps, 10));
                        for(Object object : allApps) {
                            AppItem app = (AppItem) object;
                            String key = app.searchKey;
                            // Membership is tested by looking up each app's searchKey in the
                            // group's members.
                            boolean inGroup = group.members.contains(key);
                            memberFlags.add(inGroup);
                        }

                        boolean[] checked = CollectionsKt.toBooleanArray(memberFlags);
                        AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                        builder.setTitle(2131624105);
                        android.content.DialogInterface.OnMultiChoiceClickListener toggleListener =
                            new MultiChoiceListener(checked, 2);
                        builder.setMultiChoiceItems(appLabels, checked, toggleListener);
                        // The same checked array goes to the dialog, the toggle listener and the
                        // OK listener, so all three share one state.
                        builder.setPositiveButton(android.R.string.ok, new MultiChoiceClickListener(group, allApps, host, checked));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        break;
                    }

                    case 2: {
                        // tints and tintColors are parallel, with eight entries each, so a
                        // position in the shown list lines up with the color at that index in the
                        // array given to the listener.
                        String[] tints = new String[] {"Default","Purple","Red","Blue","Green","Amber","Pink","Cyan"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                        builder.setTitle(2131624102);
                        int[] tintColors = new int[] {0, -8758536, -1092784, -12409355, -10044566, -13784, -1294214, -14235942};
                        android.content.DialogInterface.OnClickListener tintListener = new ChoiceDialogListener(group, tintColors, host, 3);
                        builder.setItems(tints, tintListener);
                        builder.show();
                        break;
                    }

                    case 3: {
                        // Each pair holds a drawable name and its label; the first has an empty
                        // name and a label from a string resource. Only labels are shown, while
                        // the listener gets the full pair list so a position maps back to its
                        // pair.
                        Pair[] icons = new Pair[] {
                            new Pair("", host.getString(2131624063)),
                            new Pair("ic_apps", "Apps"), new Pair("ic_star", "Star"), new Pair("ic_play", "Play"),
                            new Pair("ic_folder", "Folder"), new Pair("ic_palette", "Palette"),
                            new Pair("ic_gesture", "Gesture"), new Pair("ic_notifications", "Bell"),
                            new Pair("ic_extension", "Puzzle"), new Pair("ic_widgets", "Widgets"),
                            new Pair("ic_settings", "Gear"), new Pair("ic_search", "Search"),
                            new Pair("ic_lock", "Lock")
                        };
                        List iconOptions = ArraysKt.asList(icons);
                        AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                        builder.setTitle(2131624107);
                        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(iconOptions, 10));
                        for(Object object : iconOptions) {
                            Pair option = (Pair) object;
                            String label = (String) option.getSecond();
                            labels.add(label);
                        }

                        String[] iconLabels = (String[]) labels.toArray(new String[0]);
                        android.content.DialogInterface.OnClickListener iconListener = new ChoiceDialogListener(group, iconOptions, host, 1);
                        builder.setItems(iconLabels, iconListener);
                        builder.show();
                        break;
                    }

                    case 4: {
                        AllAppsModel model = host.getAppContainer();
                        long id = group.id;
                        // The group is identified by its id alone, and the task runs on the model
                        // thread rather than inside this callback.
                        ItemRemovalTask removal = new ItemRemovalTask(model, id, 2);
                        AllAppsModel.runOnModelThread(removal);
                    }
                }
                break;
            }

            case 3: {
                List entries = (List) this.primary;
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                BackupImportTask restore = new BackupImportTask(entries, pos, host);
                // The restore waits for the user to confirm.
                host.confirmRestore(restore);
                break;
            }

            case 4: {
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                String query = ((EditText) this.primary).getText().toString();
                // Whitespace-only input is ignored; otherwise the query becomes a section key, so
                // "  wifi " opens section "search:wifi".
                query = StringsKt.trim(query).toString();
                if(query.length() > 0) {
                    String section = "search:".concat(query);
                    SettingsActivity activity = (SettingsActivity) host.requireActivity();
                    activity.showSection(section, true);
                }

                break;
            }

            case 9: {
                SetupWizardActivity activity = (SetupWizardActivity) this.secondary;
                EditText input = (EditText) this.primary;
                String name = input.getText().toString();
                name = StringsKt.trim(name).toString();
                // A blank name adds nothing and shows no toast; otherwise the add task gets false
                // as its last argument, and the toast reports the trimmed name.
                if(name.length() > 0) {
                    DrawerGroupAddTask add = new DrawerGroupAddTask(activity.getAppComponent(), name, false);
                    AllAppsModel.runOnModelThread(add);
                    String message = activity.getString(2131624589, name);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 5: {
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                String action = (String) this.primary;
                Intent intent = new Intent(host.requireContext(), LauncherActivity.class);
                // Clearing the top hands the test action to an existing launcher instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("test_gesture_action", action);
                host.startActivity(intent);
                break;
            }

            default: {
                SetupWizardActivity activity = (SetupWizardActivity) this.secondary;
                PrefsHolder wizard = activity.wizard;
                if(wizard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                // pos indexes the mode list in primary, and the chosen string is saved under
                // "mode" in the wizard preferences.
                String choice = (String) ((List) this.primary).get(pos);
                Intrinsics.checkNotNullParameter(choice, "v");
                SharedPreferences wizardPrefs = (SharedPreferences) wizard.wizardPrefs;
                PrefsEditor.putString(wizardPrefs, "mode", choice);
                wizard = activity.wizard;
                if(wizard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                int pageIndex = wizard.getPageIndex();
                // Only step indices from 0 to 999 are clamped; larger page numbers, such as the
                // 2000-plus chapter pages ActionClickListener sets, are kept as they are.
                if(pageIndex >= 0 && pageIndex < Integer.MAX_VALUE) {
                    wizard = activity.wizard;
                    if(wizard == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("run");
                        throw null;
                    }

                    // keep the current step within the steps visible for the new mode
                    if(wizard.getPageIndex() < 1000) {
                        wizard = activity.wizard;
                        if(wizard == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("run");
                            throw null;
                        }

                        int oldIdx = wizard.getPageIndex();
                        int max = activity.getVisibleSteps().size() - 1;
                        // Clamps to the last visible step for the new mode; for example, step 7
                        // with 5 visible steps becomes 4, while step 2 stays 2.
                        int newIdx = oldIdx > max ? max : oldIdx;
                        wizard.setPageIndex(newIdx);
                    }
                }

                // Unlike the other list kinds, this branch dismisses the dialog itself before
                // redrawing the wizard step.
                dialog.dismiss();
                activity.renderStep();
            }
        }
    }
}
