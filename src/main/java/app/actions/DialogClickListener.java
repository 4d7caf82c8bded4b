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

    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * The two constructors differ only in argument order; both set the same three fields.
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
        // Each kind casts primary and secondary to different types, so a listener must be built
        // with the pairing its kind expects.
        switch(this.kind) {
            case 0: {
                EditText input = (EditText) this.primary;
                ColorSwatchPreference cp = (ColorSwatchPreference) this.secondary;
                String text = input.getText().toString();
                cp.getClass();
                String code = StringsKt.trim(text).toString();
                // A leading "#" is stripped; other input passes through unchanged, e.g. "#abc"
                // becomes "abc".
                code = StringsKt.removePrefix(code, "#");
                // expand the short #RGB form to #RRGGBB
                if(code.length() == 3) {
                    ArrayList items = new ArrayList(code.length());
                    for(int ci = 0; ci < code.length(); ++ci) {
                        char c = code.charAt(ci);
                        // Each digit is doubled, e.g. "abc" becomes "aabbcc".
                        String pair = "" + c + c;
                        items.add(pair);
                    }

                    code = CollectionsKt.joinToString(items, "", "", "", -1, "...", null);
                }

                if(code.length() == 6) {
                    // A six-digit color gets full alpha, e.g. "aabbcc" becomes "FFaabbcc".
                    code = "FF".concat(code);
                }

                Integer col = null;
                if(code.length() == 8) {
                    Long parsed = StringsKt.toLongOrNull(code, 16);
                    if(parsed != null) {
                        long argb = (long) parsed;
                        // Narrowing keeps the low 32 bits, so "FFaabbcc" gives the negative int
                        // ARGB value 0xFFAABBCC.
                        col = (int) argb;
                    }
                }

                int color = 0;
                // Any length other than 8 after expansion, or a non-hex string, leaves the current
                // color unchanged.
                if(col != null) {
                    color = (int) col;
                    cp.persistInt(color);
                    cp.refreshSwatch();
                    cp.notifyChanged();
                }

                break;
            }

            case 1: {
                Context ctx = (Context) this.primary;
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;

                try {
                    Intent intent = new Intent("android.settings.HOME_SETTINGS");
                    // Opens the system home settings; if starting that fails, the uninstall
                    // request is used instead.
                    host.startActivity(intent);
                }
                catch(Exception unused) {
                    SettingsActivity.SettingsFragment.requestUninstall(ctx, host); // fallback
                }

                // Set whichever path was taken, so the fragment sees the pending state on return.
                host.uninstallPending = true;
                break;
            }

            case 2: {
                List sources = FavoritesImporter.sources;
                SettingsActivity.SettingsFragment host = (SettingsActivity.SettingsFragment) this.secondary;
                // pos indexes the sources list that was shown in the dialog, so the two must stay
                // in the same order.
                int count = FavoritesImporter.importItems(host.requireContext(), (Source) ((ArrayList) this.primary).get(pos));
                Object[] args = new Object[1];
                Context ctx2 = host.requireContext();
                args[0] = count;
                Toast.makeText(ctx2, host.requireContext().getResources().getString(2131624609, args), 1).show();
                // The app model is notified after the import so the imported items show up.
                host.getAppContainer().notifyChanged();
                break;
            }

            case 7: {
                ArrayList options = (ArrayList) this.primary;
                KeyPrefixer sel = (KeyPrefixer) this.secondary;
                Pair opt = (Pair) options.get(pos);
                // Each option's second field is the key passed on to the selector.
                String key = (String) opt.getSecond();
                sel.invoke(key);
                break;
            }

            case 8: {
                java.util.List shortcuts = (java.util.List) this.primary;
                KeyPrefixer sel2 = (KeyPrefixer) this.secondary;
                AppItem app = (AppItem) shortcuts.get(pos);
                ComponentName cn = app.getComponentName();
                // The flattened component name is the key, which the selector then prefixes.
                String key2 = cn.flattenToString();
                Intrinsics.checkNotNullExpressionValue(key2, "flattenToString(...)");
                sel2.invoke(key2);
                break;
            }

            case 6: {
                DrawerGroup group = (DrawerGroup) this.primary;
                SettingsActivity.SettingsFragment hostGroup = (SettingsActivity.SettingsFragment) this.secondary;
                // pos is the row chosen in the group menu: 0 rename, 1 members, 2 tint, 3 icon, 4
                // delete.
                switch(pos) {
                    case 0: {
                        hostGroup.getClass();
                        TextView nameInput = new EditText(hostGroup.requireContext());
                        nameInput.setText(group.name);
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostGroup.requireContext());
                        builder.setTitle(2131624111);
                        builder.setView(nameInput);
                        builder.setPositiveButton(17039370, new ChoiceDialogListener(nameInput, group, hostGroup, 2));
                        builder.setNegativeButton(17039360, null);
                        builder.show();
                        break;
                    }

                    case 1: {
                        ArrayList allApps = hostGroup.getAppContainer().getApps();
                        ArrayList tmpList = new ArrayList(CollectionsKt.collectionSizeOrDefault(allApps, 10));
                        int tmpLen = allApps.size();
                        for(int tmpCt = 0; tmpCt < tmpLen; ++tmpCt) {
                            Object appObj = allApps.get(tmpCt);
                            AppItem ac = (AppItem) appObj;
                            String label = ac.label != null ? ac.label.toString() : ac.getPackageName();
                            tmpList.add(label);
                        }

                        String[] appLabels = (String[]) tmpList.toArray(new String[0]);
                        // The checked array must line up index for index with appLabels, since
                        // both come from allApps in the same order.
                        ArrayList tmpList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(allApps, 10));
                        for(Object object : allApps) {
                            AppItem ac = (AppItem) object;
                            String key = ac.searchKey;
                            boolean inGroup = group.members.contains(key);
                            tmpList2.add(inGroup);
                        }

                        boolean[] checked = CollectionsKt.toBooleanArray(tmpList2);
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostGroup.requireContext());
                        builder.setTitle(2131624105);
                        android.content.DialogInterface.OnMultiChoiceClickListener mcListener =
                            new MultiChoiceListener(checked, 2);
                        builder.setMultiChoiceItems(appLabels, checked, mcListener);
                        builder.setPositiveButton(android.R.string.ok, new MultiChoiceClickListener(group, allApps, hostGroup, checked));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        break;
                    }

                    case 2: {
                        String[] tints = new String[] {"Default","Purple","Red","Blue","Green","Amber","Pink","Cyan"};
                        Context prim = hostGroup.requireContext();
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(prim);
                        builder2.setTitle(2131624102);
                        // Tint colors are matched to the names by position, so both arrays must
                        // keep the same length and order.
                        int[] tintColors = new int[] {0, -8758536, -1092784, -12409355, -10044566, -13784, -1294214, -14235942};
                        android.content.DialogInterface.OnClickListener ccListener = new ChoiceDialogListener(group, tintColors, hostGroup, 3);
                        builder2.setItems(tints, ccListener);
                        builder2.show();
                        break;
                    }

                    case 3: {
                        Pair[] icons = new Pair[] {
                            new Pair("", hostGroup.getString(2131624063)),
                            new Pair("ic_apps", "Apps"), new Pair("ic_star", "Star"), new Pair("ic_play", "Play"),
                            new Pair("ic_folder", "Folder"), new Pair("ic_palette", "Palette"),
                            new Pair("ic_gesture", "Gesture"), new Pair("ic_notifications", "Bell"),
                            new Pair("ic_extension", "Puzzle"), new Pair("ic_widgets", "Widgets"),
                            new Pair("ic_settings", "Gear"), new Pair("ic_search", "Search"),
                            new Pair("ic_lock", "Lock")
                        };
                        List iconOptions = ArraysKt.asList(icons);
                        Context prim = hostGroup.requireContext();
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(prim);
                        builder3.setTitle(2131624107);
                        ArrayList tmpList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iconOptions, 10));
                        for(Object object : iconOptions) {
                            Pair opt = (Pair) object;
                            String tmp = (String) opt.getSecond();
                            tmpList.add(tmp);
                        }

                        String[] iconLabels = (String[]) tmpList.toArray(new String[0]);
                        android.content.DialogInterface.OnClickListener ccListener = new ChoiceDialogListener(group, iconOptions, hostGroup, 1);
                        builder3.setItems(iconLabels, ccListener);
                        builder3.show();
                        break;
                    }

                    case 4: {
                        AllAppsModel model = hostGroup.getAppContainer();
                        long id = group.id;
                        // The group is removed by id through the model rather than edited here.
                        ItemRemovalTask thing = new ItemRemovalTask(model, id, 2);
                        AllAppsModel.runOnModelThread(thing);
                    }
                }
                break;
            }

            case 3: {
                List entries = (List) this.primary;
                SettingsActivity.SettingsFragment host2 = (SettingsActivity.SettingsFragment) this.secondary;
                BackupImportTask cmd = new BackupImportTask(entries, pos, host2);
                // The restore waits for the user to confirm.
                host2.confirmRestore(cmd);
                break;
            }

            case 4: {
                SettingsActivity.SettingsFragment host3 = (SettingsActivity.SettingsFragment) this.secondary;
                String text2 = ((EditText) this.primary).getText().toString();
                text2 = StringsKt.trim(text2).toString();
                // Trimmed empty input opens no search section.
                if(text2.length() > 0) {
                    String section = "search:".concat(text2);
                    SettingsActivity activity = (SettingsActivity) host3.requireActivity();
                    activity.showSection(section, true);
                }

                break;
            }

            case 9: {
                SetupWizardActivity activity4 = (SetupWizardActivity) this.secondary;
                EditText input2 = (EditText) this.primary;
                String text3 = input2.getText().toString();
                text3 = StringsKt.trim(text3).toString();
                if(text3.length() > 0) {
                    DrawerGroupAddTask add = new DrawerGroupAddTask(activity4.getAppComponent(), text3, false);
                    AllAppsModel.runOnModelThread(add);
                    String pkg = activity4.getString(2131624589, text3);
                    Toast t3 = Toast.makeText(activity4, pkg, 0);
                    t3.show();
                }

                break;
            }

            case 5: {
                SettingsActivity.SettingsFragment host5 = (SettingsActivity.SettingsFragment) this.secondary;
                String key5 = (String) this.primary;
                Context ctx5 = host5.requireContext();
                Intent intent = new Intent(ctx5, LauncherActivity.class);
                // The flag is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing launcher instance
                // receives the test action.
                intent.addFlags(67108864);
                intent.putExtra("test_gesture_action", key5);
                host5.startActivity(intent);
                break;
            }

            default: {
                SetupWizardActivity activity = (SetupWizardActivity) this.secondary;
                PrefsHolder wp = activity.wizard;
                if(wp == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                String choice = (String) ((List) this.primary).get(pos);
                Intrinsics.checkNotNullParameter(choice, "v");
                SharedPreferences sp = (SharedPreferences) wp.wizardPrefs;
                String key = "mode";
                String val = choice;
                PrefsEditor.putString(sp, key, val);
                wp = activity.wizard;
                if(wp == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("run");
                    throw null;
                }

                int pageIndex = wp.getPageIndex();
                // A negative stored index skips the clamp below.
                if(pageIndex >= 0 && pageIndex < Integer.MAX_VALUE) {
                    wp = activity.wizard;
                    if(wp == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("run");
                        throw null;
                    }

                    // keep the current step within the steps visible for the new mode
                    if(wp.getPageIndex() < 1000) {
                        wp = activity.wizard;
                        if(wp == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("run");
                            throw null;
                        }

                        int oldIdx = wp.getPageIndex();
                        int max = activity.getVisibleSteps().size() - 1;
                        // Clamps to the last visible step, e.g. index 5 with 4 visible steps
                        // becomes 3.
                        int newIdx = oldIdx > max ? max : oldIdx;
                        wp.setPageIndex(newIdx);
                    }
                }

                dialog.dismiss();
                activity.renderStep();
            }
        }
    }
}
