/*
 * Routes settings-screen events by an integer kind chosen at construction: preference clicks open
 * dialogs, pickers, shares or fragment actions, and activity results write a backup, save a backup
 * folder or start a restore. Both entry points read the same host fragment, which supplies the
 * context, the shared preferences, the app model and the activity-result launchers. Dialogs hand
 * each choice to a listener object that receives the same list or array used to build the items,
 * so a tapped index maps back to its source. Each instance serves one kind, so every preference or
 * launcher needs its own callback object.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.preference.Preference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.importer.FavoritesImporter;
import app.importer.Source;
import app.launcher.helpers.LauncherHelpers;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.picker.SortComparator;
import app.prefs.PrefsEditor;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.settings.ReorderAdapter;
import com.norrera.meridian.settings.ReorderCallback;
import com.norrera.meridian.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Ref;

/**
 * Preference click and activity-result callback; {@code kind} selects the behavior.
 */
public final class SettingsCallback implements ActivityResultCallback, Preference.OnPreferenceClickListener {
    /**
     * Chooses the branch in both callbacks: onActivityResult tests 0 and 10 and treats every other
     * value as a restore, while onPreferenceClick matches its own values and sends unmatched ones
     * to the automatic-backup list.
     */
    public final int kind;
    public final SettingsActivity.SettingsFragment host;

    public SettingsCallback(SettingsActivity.SettingsFragment host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onActivityResult(Object result) {
        // The result is cast to Uri for every kind, and a null Uri, as when the picker is
        // cancelled, makes each branch do nothing.
        Uri uri = (Uri) result;
        switch (this.kind) {
            case 0: {
                if (uri != null) {
                    Context ctx = host.requireContext();
                    // Stays false when the resolver returns no stream or when writing throws, so
                    // either case shows the failure message instead of the success one.
                    boolean success = false;

                    // try-with-resources closes the stream even when writeBackup throws, before
                    // the catch resets the flag.
                    try (OutputStream os = ctx.getContentResolver().openOutputStream(uri)) {
                        if (os != null) {
                            LauncherHelpers.writeBackup(ctx, os);
                            success = true;
                        }
                    } catch (Exception e) {
                        success = false;
                    }

                    host.showToast(success ? 2131623998 : 2131623992);
                }
                break;
            }
            case 10: {
                if (uri != null) {
                    // Taking read plus write access persistably keeps the tree usable after a
                    // restart, which later automatic backups need.
                    host.requireContext()
                        .getContentResolver()
                        .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    LauncherPrefs prefs = host.prefs;
                    String tree = uri.toString();
                    // Stored as the URI's string form, so a reader must parse it back into a Uri
                    // before use.
                    PrefsEditor.putString(prefs.prefs, "auto_backup_tree", tree);
                }
                break;
            }
            default: {
                // The chosen file is not restored here; it is wrapped in LauncherTask kind 12 and
                // handed to the host's confirmRestore.
                if (uri != null) {
                    host.confirmRestore(new LauncherTask(host, 12, uri));
                }
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Shared default for the two string-set reads below, and also substituted if getStringSet
        // yields null.
        Set emptySet = SetsKt.emptySet();
        // Counter used only by the kind 17 flag loop.
        int i = 0;
        SettingsActivity.SettingsFragment host = this.host;
        switch (kind) {
            case 1:
                host.backupFolderLauncher.launch(null);
                break;
            case 2: {
                ArrayList sources = FavoritesImporter.readSources(host.requireContext());
                // With no importable sources, a plain message dialog replaces the picker.
                if (sources.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                    builder.setMessage(2131623993);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                } else {
                    // Each label is the source name plus its item count, e.g. a source labelled
                    // Home with 12 items shows as "Home (12)"; label order matches sources, which
                    // DialogClickListener kind 2 receives to resolve a tap.
                    ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sources, 10));
                    int size = sources.size();
                    int index = 0;
                    while (index < size) {
                        Source source = (Source) sources.get(index);
                        index++;
                        labels.add(source.label + " (" + source.itemCount + ")");
                    }
                    String[] items = (String[]) labels.toArray(new String[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                    builder.setTitle(2131624148);
                    builder.setItems(items, new DialogClickListener(host, 2, sources));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
                break;
            }
            case 3:
                // The boolean is the only difference between kinds 3 and 4; the host decides what
                // each variant resets.
                host.resetLauncher(false);
                break;
            case 4:
                host.resetLauncher(true);
                break;
            case 6:
                try {
                    // The catch drops failures such as no app being able to open the link, and the
                    // click still counts as handled.
                    host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/privacy")));
                } catch (Exception ignored) {
                }
                break;
            case 7:
                host.requestDefaultHome();
                break;
            case 8:
                host.showAbout();
                break;
            case 9: {
                AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                builder.setTitle(2131624286);
                builder.setMessage(2131624114);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                break;
            }
            case 11: {
                AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                builder.setTitle(2131624301);
                builder.setMessage(2131624128);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                break;
            }
            case 14: {
                Context context = host.requireContext();
                AllAppsModel model = host.getAppContainer();
                // Works on a sorted mutable copy of the drawer groups, so dragging rows reorders
                // this list rather than the model's collection directly.
                List entries = CollectionsKt.toMutableList(CollectionsKt.sortedWith(new ArrayList<>((Collection) model.drawerGroups), new SortComparator(9)));
                RecyclerView listView = new RecyclerView(context, null);
                listView.setLayoutManager(new LinearLayoutManager(context));
                listView.setPadding(0, host.dpToPx(8), 0, host.dpToPx(8));
                // The adapter gets the holder before the dialog exists; element is filled only
                // when show returns at the end of this branch.
                Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                ReorderAdapter adapter = new ReorderAdapter(context, host, entries, dialogRef);
                listView.setAdapter(adapter);
                // The same entries list and adapter go to the drag callback, so moves change the
                // data the adapter displays.
                ItemTouchHelper touchHelper = new ItemTouchHelper(new ReorderCallback(entries, adapter, host));
                // attach the drag helper to the list
                touchHelper.attachToRecyclerView(listView);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(2131624217);
                builder.setView(listView);
                // The positive and neutral buttons route to AccessibilityClickListener kinds 1 and
                // 2 on the host.
                builder.setPositiveButton(2131624101, new AccessibilityClickListener(host, 1));
                AccessibilityClickListener neutralListener = new AccessibilityClickListener(host, 2);
                builder.setNeutralButton(2131624100, neutralListener);
                builder.setNegativeButton(android.R.string.cancel, null);
                dialogRef.element = builder.show();
                break;
            }
            case 15: {
                ArrayList apps = host.getAppContainer().getApps();
                LauncherPrefs store = host.prefs;
                // Copied into a LinkedHashSet because the set returned by SharedPreferences must
                // not be modified.
                Set<String> stored = store.prefs.getStringSet("hidden_apps", emptySet);
                Set source = stored != null ? stored : emptySet;
                Set selected = new LinkedHashSet<>(source);
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
                int size = apps.size();
                int index = 0;
                while (index < size) {
                    AppItem item = (AppItem) apps.get(index);
                    index++;
                    CharSequence label = item.label;
                    String text;
                    // Falls back to the package name when an app has no label, so every row gets
                    // text.
                    if (label == null || (text = label.toString()) == null) {
                        text = item.getPackageName2();
                    }
                    labels.add(text);
                }
                String[] items = (String[]) labels.toArray(new String[0]);
                // One flag per app in the same order as items, true when the app's searchKey is in
                // the stored set; e.g. apps A, B, C with only B stored give false, true, false.
                ArrayList flags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
                int flagCount = apps.size();
                int flagIndex = 0;
                while (flagIndex < flagCount) {
                    AppItem item = (AppItem) apps.get(flagIndex);
                    flagIndex++;
                    flags.add(Boolean.valueOf(selected.contains(item.searchKey)));
                }
                boolean[] checked = CollectionsKt.toBooleanArray(flags);
                AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                builder.setTitle(2131624259);
                // One checked array instance goes to both listeners, and its indexes line up with
                // apps, which the save listener also receives.
                builder.setMultiChoiceItems(items, checked, new MultiChoiceListener(checked, 0));
                builder.setPositiveButton(android.R.string.ok, new HiddenAppsSaveListener(apps, host, checked, 0));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            }
            case 17: {
                ArrayList apps = host.getAppContainer().getApps();
                LauncherPrefs store = host.prefs;
                // Same flow as kind 15, but against the badge_disabled key and with listener kind
                // 1.
                Set<String> stored = store.prefs.getStringSet("badge_disabled", emptySet);
                Set source = stored != null ? stored : emptySet;
                Set selected = new LinkedHashSet<>(source);
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
                int size = apps.size();
                int index = 0;
                while (index < size) {
                    AppItem item = (AppItem) apps.get(index);
                    index++;
                    CharSequence label = item.label;
                    String text;
                    if (label == null || (text = label.toString()) == null) {
                        text = item.getPackageName2();
                    }
                    labels.add(text);
                }
                String[] items = (String[]) labels.toArray(new String[0]);
                ArrayList flags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
                int flagCount = apps.size();
                // Uses the method-level counter i, which starts at 0 and which no other branch
                // touches.
                while (i < flagCount) {
                    AppItem item = (AppItem) apps.get(i);
                    i++;
                    flags.add(Boolean.valueOf(selected.contains(item.searchKey)));
                }
                boolean[] checked = CollectionsKt.toBooleanArray(flags);
                AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                builder.setTitle(2131624154);
                builder.setMultiChoiceItems(items, checked, new MultiChoiceListener(checked, 1));
                builder.setPositiveButton(android.R.string.ok, new HiddenAppsSaveListener(apps, host, checked, 1));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            }
            case 20: {
                EditText input = new EditText(host.requireContext());
                input.setHint(2131624380);
                input.setSingleLine();
                AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                builder.setTitle(2131624330);
                builder.setView(input);
                // The EditText itself is passed so that DialogClickListener kind 4 can read the
                // typed text when the search button is pressed.
                builder.setPositiveButton(android.R.string.search_go, new DialogClickListener(input, host, 4));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            }
            case 21:
                host.showAbout();
                break;
            case 23:
                // Locale.US keeps the timestamp digits ASCII on every device; the pattern yields
                // eight date digits, a dash and four time digits, e.g. 09:05 ends the name in
                // -0905.mbk.
                host.createBackupLauncher.launch("meridian-backup-" + (new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US)).format(new Date()) + ".mbk");
                break;
            case 24: {
                // write a backup into the cache and share it through the FileProvider
                try {
                    File sharedDir = new File(host.requireContext().getCacheDir(), "shared");
                    // The return value is ignored; if the folder is still missing, opening the
                    // output stream throws and the catch shows the failure toast.
                    sharedDir.mkdirs();
                    File backupFile = new File(sharedDir, "meridian-backup-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(new Date()) + ".mbk");
                    try (FileOutputStream out = new FileOutputStream(backupFile)) {
                        LauncherHelpers.writeBackup(host.requireContext(), out);
                    }
                    // The authority is the package name plus ".files"; getUriForFile throws if the
                    // file lies outside the provider's configured paths, and that also ends in the
                    // catch.
                    Uri fileUri = FileProvider.getUriForFile(host.requireContext(), host.requireContext().getPackageName() + ".files", backupFile);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/octet-stream");
                    intent.putExtra("android.intent.extra.STREAM", fileUri);
                    // The app that receives the share may read the URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    host.startActivity(Intent.createChooser(intent, host.getString(2131624151)));
                } catch (Exception e) {
                    host.showToast(2131623992);
                }
                break;
            }
            case 25:
                host.restoreFileLauncher.launch(new String[]{"*/*"});
                break;
            default: {
                // Every kind not matched above lists the automatic backups.
                List backups = LauncherHelpers.listAutoBackups(host.requireContext());
                if (backups.isEmpty()) {
                    host.showToast(2131623994);
                } else {
                    // Labels use the device locale and each file's modification time;
                    // DialogClickListener kind 3 gets the same list, so a tapped label resolves to
                    // its file.
                    DateFormat format = new SimpleDateFormat("MMM d, HH:mm", Locale.getDefault());
                    ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(backups, 10));
                    for (File file : (List<File>) backups) {
                        labels.add(format.format(new Date(file.lastModified())));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(host.requireContext());
                    builder.setTitle(2131624140);
                    builder.setItems((CharSequence[]) labels.toArray(new String[0]), new DialogClickListener(host, 3, backups));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
                break;
            }
        }
        // Reports the click as handled for every kind, including unmatched ones.
        return true;
    }
}
