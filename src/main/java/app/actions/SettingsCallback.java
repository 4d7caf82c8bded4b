package app.actions;

import U.i0_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.preference.Preference;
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

/**
 * Preference click and activity-result callback; {@code kind} selects the behavior.
 */
public final class SettingsCallback implements c.b_2, R.n_2 {
    public final int kind;
    public final SettingsActivity.SettingsFragment host;

    public SettingsCallback(SettingsActivity.SettingsFragment host, int behavior) {
        super();
        kind = behavior;
        this.host = host;
    }

    @Override
    public void a(Object o) {
        Uri uri = (Uri) o;
        // Kind 0 writes a backup, kind 10 stores a backup folder, and every other kind asks to
        // restore from the picked URI; a null URI means the picker was cancelled and nothing
        // happens.
        switch (this.kind) {
            case 0: {
                if (uri != null) {
                    Context ctx = host.I();
                    boolean success = false;

                    // A null stream, or any failure while writing, ends with the failure toast.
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
                    // Flag 3 is read plus write access; taking it persistably keeps the tree
                    // usable after a restart, which later automatic backups need.
                    host.I()
                        .getContentResolver()
                        .takePersistableUriPermission(uri, 3);
                    AppPreferences prefsobj = host.prefs;
                    String tree = uri.toString();
                    PrefsEditor.putString(prefsobj.prefs, "auto_backup_tree", tree);
                }
                break;
            }
            default: {
                if (uri != null) {
                    // Restore runs only once the user confirms.
                    host.confirmRestore(new LauncherTask(host, 12, uri));
                }
                break;
            }
        }
    }

    @Override
    public void c(Preference preference) {
        Set emptySet = C0.u_2.a;
        int i = 0;
        SettingsActivity.SettingsFragment host = this.host;
        switch (kind) {
            case 1:
                host.backupFileLauncher.a(null);
                break;
            case 2: {
                ArrayList sources = FavoritesImporter.findSources(host.I());
                // With no import sources a plain notice shows instead of an empty list.
                if (sources.isEmpty()) {
                    B.b_2 builder = new B.b_2(host.I());
                    builder.j(2131623993);
                    builder.m(android.R.string.ok, null);
                    builder.o();
                } else {
                    ArrayList labels = new ArrayList<>(C0.k_2.g0(sources));
                    int size = sources.size();
                    int index = 0;
                    while (index < size) {
                        Source source = (Source) sources.get(index);
                        index++;
                        // Labels keep the order of sources, so the index tapped in the dialog
                        // matches the source.
                        labels.add(source.name + " (" + source.detail + ")");
                    }
                    String[] items = (String[]) labels.toArray(new String[0]);
                    B.b_2 builder = new B.b_2(host.I());
                    builder.n(2131624148);
                    builder.i((CharSequence[]) items, new DialogClickListener(host, 2, sources));
                    builder.l(android.R.string.cancel);
                    builder.o();
                }
                break;
            }
            case 3:
                host.resetLauncher(false);
                break;
            case 4:
                host.resetLauncher(true);
                break;
            case 6:
                try {
                    host.O(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/privacy")));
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
                B.b_2 builder2 = new B.b_2(host.I());
                builder2.n(2131624286);
                builder2.j(2131624114);
                builder2.m(android.R.string.ok, null);
                builder2.o();
                break;
            }
            case 11: {
                B.b_2 builder = new B.b_2(host.I());
                builder.n(2131624301);
                builder.j(2131624128);
                builder.m(android.R.string.ok, null);
                builder.o();
                break;
            }
            case 14: {
                Context context = host.I();
                AllAppsModel model = host.getAppContainer();
                // Entries are sorted and copied, so the reorder dialog edits its own list and not
                // the model.
                ArrayList entries = C0.i_2.z0(C0.i_2.u0(new ArrayList<>((Collection) model.entries), new SortComparator(9)));
                RecyclerView listView = new RecyclerView(context, null);
                listView.setLayoutManager(new LinearLayoutManager());
                listView.setPadding(0, host.dpToPx(8), 0, host.dpToPx(8));
                P0.h dialogRef = new P0.h(0);
                ReorderAdapter adapter = new ReorderAdapter(context, host, entries, dialogRef);
                listView.setAdapter(adapter);
                U.B_2 touchHelper = new U.B_2(new ReorderCallback(entries, adapter, host));
                // attach the drag helper to the list, detaching it from any previous one first
                RecyclerView previous = touchHelper.r;
                if (previous != listView) {
                    U.v_2 itemTouchListener = touchHelper.z;
                    if (previous != null) {
                        previous.Z(touchHelper);
                        RecyclerView old = touchHelper.r;
                        old.q.remove(itemTouchListener);
                        if (old.r == itemTouchListener) {
                            old.r = null;
                        }
                        ArrayList attachListeners = touchHelper.r.C_3;
                        if (attachListeners != null) {
                            attachListeners.remove(touchHelper);
                        }
                        ArrayList recoverAnimations = touchHelper.p;
                        for (int index = recoverAnimations.size() - 1; index >= 0; index--) {
                            // Always takes element 0 while counting down, so each remaining
                            // animation is cancelled once.
                            U.w_2 animation = (U.w_2) recoverAnimations.get(0);
                            animation.g.cancel();
                            RecyclerView current = touchHelper.r;
                            i0_2 holder = animation.e;
                            touchHelper.m.e(current, holder);
                        }
                        recoverAnimations.clear();
                        touchHelper.w = null;
                        VelocityTracker tracker = touchHelper.t;
                        if (tracker != null) {
                            tracker.recycle();
                            touchHelper.t = null;
                        }
                        U.z_2 gestureListener = touchHelper.y;
                        if (gestureListener != null) {
                            gestureListener.a = false;
                            touchHelper.y = null;
                        }
                        if (touchHelper.x != null) {
                            touchHelper.x = null;
                        }
                    }
                    touchHelper.r = listView;
                    Resources resources = listView.getResources();
                    // Swipe escape speed and max speed come from dimension resources, and touch
                    // slop from the list's own configuration.
                    touchHelper.f = resources.getDimension(2131099753);
                    touchHelper.g = resources.getDimension(2131099752);
                    touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                    touchHelper.r.h(touchHelper);
                    touchHelper.r.q.add(itemTouchListener);
                    RecyclerView attached = touchHelper.r;
                    if (attached.C_3 == null) {
                        attached.C_3 = new ArrayList<>();
                    }
                    attached.C_3.add(touchHelper);
                    touchHelper.y = new U.z_2(touchHelper);
                    touchHelper.x = new C.c_2(touchHelper.r.getContext(), touchHelper.y);
                }
                B.b_2 builder = new B.b_2(context);
                builder.n(2131624217);
                g.d params = (g.d) builder.b;
                params.q = listView;
                builder.m(2131624101, new AccessibilityClickListener(host, 1));
                AccessibilityClickListener neutralListener = new AccessibilityClickListener(host, 2);
                params.k = params.a.getText(2131624100);
                params.l = neutralListener;
                builder.l(android.R.string.cancel);
                // The adapter gets the shown dialog through dialogRef, which is filled only here
                // after the dialog is created.
                dialogRef.b = builder.o();
                break;
            }
            case 15: {
                ArrayList apps = host.getAppContainer().getApps();
                AppPreferences store = host.prefs;
                // Pre-checks the apps whose searchKey is in the stored set; a missing set counts
                // as empty.
                Set<String> stored = store.prefs.getStringSet("hidden_apps", emptySet);
                Set source = stored != null ? stored : emptySet;
                Set selected = new LinkedHashSet<>(source);
                ArrayList labels = new ArrayList<>(C0.k_2.g0(apps));
                int size = apps.size();
                int index = 0;
                while (index < size) {
                    AppItem item = (AppItem) apps.get(index);
                    index++;
                    CharSequence label = item.label;
                    String text;
                    // Falls back to the package name when an app has no label.
                    if (label == null || (text = label.toString()) == null) {
                        text = item.getPackageName2();
                    }
                    labels.add(text);
                }
                String[] items = (String[]) labels.toArray(new String[0]);
                ArrayList flags = new ArrayList<>(C0.k_2.g0(apps));
                int flagCount = apps.size();
                int flagIndex = 0;
                while (flagIndex < flagCount) {
                    AppItem item = (AppItem) apps.get(flagIndex);
                    flagIndex++;
                    flags.add(Boolean.valueOf(selected.contains(item.searchKey)));
                }
                // checked is shared by the toggle listener and the save listener, so OK saves the
                // state as toggled.
                boolean[] checked = C0.i_2.w0(flags);
                B.b_2 builder = new B.b_2(host.I());
                builder.n(2131624259);
                builder.k((CharSequence[]) items, checked, new MultiChoiceListener(checked, 0));
                builder.m(android.R.string.ok, new HiddenAppsSaveListener(apps, host, checked, 0));
                builder.l(android.R.string.cancel);
                builder.o();
                break;
            }
            case 17: {
                ArrayList apps = host.getAppContainer().getApps();
                AppPreferences store = host.prefs;
                Set<String> stored = store.prefs.getStringSet("badge_disabled", emptySet);
                Set source = stored != null ? stored : emptySet;
                Set selected = new LinkedHashSet<>(source);
                ArrayList labels = new ArrayList<>(C0.k_2.g0(apps));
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
                ArrayList flags = new ArrayList<>(C0.k_2.g0(apps));
                int flagCount = apps.size();
                // Uses i, declared at the top of the method and still 0 here, as the index.
                while (i < flagCount) {
                    AppItem item = (AppItem) apps.get(i);
                    i++;
                    flags.add(Boolean.valueOf(selected.contains(item.searchKey)));
                }
                boolean[] checked = C0.i_2.w0(flags);
                B.b_2 builder = new B.b_2(host.I());
                builder.n(2131624154);
                builder.k((CharSequence[]) items, checked, new MultiChoiceListener(checked, 1));
                builder.m(android.R.string.ok, new HiddenAppsSaveListener(apps, host, checked, 1));
                builder.l(android.R.string.cancel);
                builder.o();
                break;
            }
            case 20: {
                EditText input = new EditText(host.I());
                input.setHint(2131624380);
                input.setSingleLine();
                B.b_2 builder = new B.b_2(host.I());
                builder.n(2131624330);
                ((g.d) builder.b).q = input;
                builder.m(android.R.string.search_go, new DialogClickListener(input, host, 4));
                builder.l(android.R.string.cancel);
                builder.o();
                break;
            }
            case 21:
                host.showAbout();
                break;
            case 23:
                // The file name carries the local time in Locale.US digits, e.g.
                // meridian-backup-20240131-0905.mbk.
                host.folderPickerLauncher.a("meridian-backup-" + (new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US)).format(new Date()) + ".mbk");
                break;
            case 24: {
                // write a backup into the cache and share it through the FileProvider
                try {
                    // The "shared" cache folder must be one the ".files" FileProvider exposes, or
                    // getting the URI fails and the error toast shows.
                    File sharedDir = new File(host.I().getCacheDir(), "shared");
                    sharedDir.mkdirs();
                    File backupFile = new File(sharedDir, "meridian-backup-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(new Date()) + ".mbk");
                    try (FileOutputStream out = new FileOutputStream(backupFile)) {
                        LauncherHelpers.writeBackup(host.I(), out);
                    }
                    Uri fileUri = FileProvider.d(host.I(), host.I().getPackageName() + ".files", backupFile);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/octet-stream");
                    intent.putExtra("android.intent.extra.STREAM", fileUri);
                    // Flag 1 lets the app that receives the share read the URI.
                    intent.addFlags(1);
                    host.O(Intent.createChooser(intent, host.l(2131624151)));
                } catch (Exception e) {
                    host.showToast(2131623992);
                }
                break;
            }
            case 25:
                host.restoreFileLauncher.a(new String[]{"*/*"});
                break;
            default: {
                // Backups are listed by last-modified time in the user's locale; an empty list
                // shows a toast instead of a dialog.
                List backups = LauncherHelpers.listBackups(host.I());
                if (backups.isEmpty()) {
                    host.showToast(2131623994);
                } else {
                    DateFormat format = new SimpleDateFormat("MMM d, HH:mm", Locale.getDefault());
                    ArrayList labels = new ArrayList<>(C0.k_2.g0(backups));
                    for (File file : (List<File>) backups) {
                        labels.add(format.format(new Date(file.lastModified())));
                    }
                    B.b_2 builder = new B.b_2(host.I());
                    builder.n(2131624140);
                    builder.i((CharSequence[]) labels.toArray(new String[0]), new DialogClickListener(host, 3, backups));
                    builder.l(android.R.string.cancel);
                    builder.o();
                }
                break;
            }
        }
    }
}
