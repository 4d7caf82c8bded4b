/*
 * Runs the settings screens. The activity holds one FrameLayout with a runtime id and puts
 * SettingsFragment instances into it. Each fragment builds its preference tree in code from its
 * "section" argument: the root list of chapters and actions, one chapter's rows, or every chapter
 * filtered by a search text. Keyed rows store their values themselves. Action rows hand clicks to
 * listener objects that call back into the fragment's helpers for dialogs, reset, restore, about
 * and home-app requests. All row builders append to the fragment's current group, which the labels
 * chapter points at a category for a while.
 */
package com.norrera.meridian.settings;

import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import app.actions.LauncherPrefs;
import app.actions.Container;
import app.actions.GesturePreferenceListener;
import app.actions.IndicatorStyle;
import app.actions.RestoreSnapshotClickListener;
import app.actions.SaveNameClickListener;
import app.actions.ScrollEffect;
import app.actions.SearchbarShape;
import app.actions.SettingsCallback;
import app.actions.SettingsShortcut;
import app.actions.TimePickerPreferenceListener;
import app.data.entity.ItemEntity;
import app.data.entity.ModelTransaction;
import app.data.entity.ScreenEntity;
import app.gesture.Gesture;
import app.gesture.GestureAction;
import app.icons.IconPackRepository;
import app.icons.Pack;
import app.launcher.helpers.LauncherHelpers;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.ui.actions.ExternalProvider;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Settings: a list of sections (the chapters of the setup wizard plus backup, help and reset
 * entries). Each section is a SettingsFragment over the "meridian_prefs" keys that the launcher
 * reads, so a changed row takes effect through the launcher's preference listener.
 */
public final class SettingsActivity extends AppCompatActivity {
    /**
     * Kept so showSection can replace the fragment in the same container that onCreate made; it is
     * only valid after onCreate has run.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id stands in for a layout resource, since the container is built in code and
        // the fragment manager needs an id to place fragments.
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // After a recreate with saved state, the fragment manager restores its fragments itself,
        // so the root fragment is added only on a fresh start and is not stacked twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, new SettingsFragment()).commit();
        }
    }

    /**
     * Shows a section: a chapter key ("desktop", "dock" ...) or "search:" followed by the text to
     * look for in the titles of every section's rows.
     */
    public final void showSection(String section, boolean addToBackStack) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("section", section);
        fragment.setArguments(args);
        // replace keeps a single section fragment in the container; with a back-stack entry, Back
        // brings the previous one back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(section);
        }
        transaction.commit();
    }

    /**
     * Builds no XML: every row is created in code and added to group, so row order on screen
     * follows call order in addRoot and addSection.
     */
    public static class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
        /** The chapters: key, title and summary, in the order of the setup wizard. */
        private static final String[] SECTIONS = {"desktop", "effects", "labels", "dock", "drawer", "folders", "gestures", "badges", "iconpolish", "search", "lookfeel", "backup"};
        /**
         * Parallel to SECTIONS by index, as is SECTION_SUMMARIES; addRoot reads all three arrays
         * with one index, so each must keep 12 entries in the same order.
         */
        private static final int[] SECTION_TITLES = {2131624461, 2131624467, 2131624475, 2131624463, 2131624465, 2131624469, 2131624471, 2131624459, 2131624473, 2131624479, 2131624477, 2131624457};
        private static final int[] SECTION_SUMMARIES = {2131624462, 2131624468, 2131624476, 2131624464, 2131624466, 2131624470, 2131624472, 2131624460, 2131624474, 2131624480, 2131624478, 2131624458};

        /**
         * Set in onCreatePreferences from the application and used by the builders for current
         * values and layout keys, so it is null before that.
         */
        public LauncherPrefs prefs;

        /** Set when the user was sent away to change the home app or uninstall. */
        public boolean uninstallPending;

        /** Picks the folder automatic backups are copied into (SettingsCallback 10). */
        public final ActivityResultLauncher<Uri> backupFolderLauncher =
                registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new SettingsCallback(this, 10));

        /** Creates the file a backup is written to (SettingsCallback 0). */
        public final ActivityResultLauncher<String> createBackupLauncher =
                registerForActivityResult(new ActivityResultContracts.CreateDocument(), new SettingsCallback(this, 0));

        /** Picks a backup file to restore (SettingsCallback default). */
        public final ActivityResultLauncher<String[]> restoreFileLauncher =
                registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SettingsCallback(this, 5));

        /**
         * The group the builders add rows to; it starts as the screen and addSection points it at
         * each category of the labels chapter before pointing it back.
         */
        private PreferenceGroup group;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            prefs = ((MeridianApp) requireActivity().getApplication()).prefs;
            // Set before the screen and its rows are created and attached, so every keyed row
            // reads and writes this file rather than the default preferences file.
            getPreferenceManager().setSharedPreferencesName("meridian_prefs");
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            setPreferenceScreen(screen);
            group = screen;
            // The fragment made in onCreate has no arguments, so section is null there and the
            // root list is built.
            String section = getArguments() != null ? getArguments().getString("section") : null;
            if (section == null) {
                addRoot();
            } else if (section.startsWith("search:")) {
                for (String key : SECTIONS) {
                    // A search builds every chapter first and then prunes, so it finds rows of all
                    // sections in one list.
                    addSection(key);
                }
                // The text after the prefix is lower-cased with Locale.ROOT, as keepMatching does
                // with titles: "search:Dock" looks for "dock". An empty search text matches every
                // titled row.
                keepMatching(screen, section.substring("search:".length()).toLowerCase(Locale.ROOT));
            } else {
                addSection(section);
            }
        }

        public final AllAppsModel getAppContainer() {
            return ((MeridianApp) requireActivity().getApplication()).getModel();
        }

        public final void showToast(int text) {
            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
        }

        /**
         * Rounds to the nearest pixel: at density 2.75, 24dp gives 66px and 14dp gives 38.5,
         * rounded to 39.
         */
        public final int dpToPx(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        /** Asks for the name of a new drawer group, or of a new folder when folder is true. */
        public final void showInputDialog(boolean folder) {
            // Single line so the OK button, not a newline, ends the entry; SaveNameClickListener
            // gets the field and the folder flag and reads the name when OK is pressed.
            EditText input = new EditText(requireContext());
            input.setSingleLine();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(folder ? 2131624100 : 2131624101);
            builder.setView(input);
            builder.setPositiveButton(android.R.string.ok, new SaveNameClickListener(input, this, folder));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        /**
         * The label of a gesture action: an action's own label, the app of "app:" or the activity
         * of "activity:" (both hold a flattened component name).
         */
        public final String labelFor(String action) {
            // Built-in actions are matched by key first, so only unknown keys are parsed as
            // component names.
            for (GestureAction option : GestureAction.ENTRIES) {
                if (option.key.equals(action)) {
                    return getString(option.labelRes);
                }
            }
            // Everything after the first colon is parsed, so "app:pkg/.Main" and
            // "activity:pkg/.Main" both give the component pkg/pkg.Main; text with no colon, or
            // that does not parse, is shown as it is.
            int colon = action.indexOf(':');
            ComponentName component = colon < 0 ? null : ComponentName.unflattenFromString(action.substring(colon + 1));
            if (component == null) {
                return action;
            }
            // The first installed app with that component and a label wins; if none matches, the
            // short class name (".Main" above) is shown.
            for (Object o : getAppContainer().getApps()) {
                AppItem app = (AppItem) o;
                if (component.equals(app.getComponentName()) && app.label != null) {
                    return app.label.toString();
                }
            }
            return component.getShortClassName();
        }

        /** Minutes since midnight as a time of day in the device's format. */
        public final String formatTime(int minutes) {
            // Only the hour and minute of the current date are replaced before formatting with the
            // device's short time format, 12- or 24-hour: 1200 gives 20:00 (8:00 PM) and 420 gives
            // 07:00.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
            calendar.set(Calendar.MINUTE, minutes % 60);
            return DateFormat.getTimeFormat(requireContext()).format(calendar.getTime());
        }

        /** Asks to become the home app: the home role where there is one, else the home settings. */
        public final void requestDefaultHome() {
            try {
                // RoleManager exists only from Android Q on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RoleManager roleManager = requireContext().getSystemService(RoleManager.class);
                    // When the role is unavailable or Meridian already holds it, the code falls
                    // through to the system's home-app settings screen.
                    if (roleManager.isRoleAvailable(RoleManager.ROLE_HOME) && !roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                        startActivity(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME));
                        return;
                    }
                }
                startActivity(new Intent("android.settings.HOME_SETTINGS"));
            } catch (Exception e) {
                showToast(2131624083);
            }
        }

        /**
         * After asking: clears the settings and, when layout is true, also every item and screen of
         * the home screen.
         */
        public final void resetLauncher(boolean layout) {
            // The reset runs only if the user confirms; cancelling leaves everything as it was.
            showConfirmDialog(() -> {
                // A reset that keeps the layout keeps its seeded mark, so the dock is not seeded again.
                boolean seeded = !layout && prefs.prefs.getBoolean("workspace_seeded", false);
                // Within one editor, clear() is applied before the puts, whatever the call order,
                // so the seeded flag survives the clear.
                prefs.prefs.edit().clear().putBoolean("workspace_seeded", seeded).apply();
                AllAppsModel model = getAppContainer();
                if (layout) {
                    // The layout is deleted on the model thread: every item through the
                    // transaction, every screen through the dao, then one new screen is added and
                    // the model published so the home screen redraws.
                    AllAppsModel.runOnModelThread(() -> {
                        ModelTransaction transaction = model.repository;
                        for (ItemEntity item : transaction.dao.getAllItems()) {
                            transaction.delete(item.id);
                        }
                        for (ScreenEntity screen : transaction.dao.getAllScreens()) {
                            transaction.dao.deleteScreen(screen.id);
                        }
                        // One empty screen to drop on, as a first start leaves.
                        transaction.addScreen();
                        model.publishModel();
                        return Unit.INSTANCE;
                    });
                } else {
                    // With the layout kept, the model is only told something changed, so views
                    // read the cleared settings again.
                    model.notifyChanged();
                }
                // Recreating rebuilds this screen so every row shows its default again.
                requireActivity().recreate();
                return Unit.INSTANCE;
            });
        }

        public final void showAbout() {
            // If the package lookup fails, the version stays empty and the message is the app name
            // followed by a space.
            String version = "";
            try {
                version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.settings_about);
            builder.setMessage(getString(R.string.app_name) + " " + version);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }

        /** Asks before a restore replaces the layout and settings; Restore runs it. */
        public final void confirmRestore(Function0 restore) {
            // The restore runs only through the positive button's listener; cancel closes the
            // dialog and does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.settings_restore_confirm);
            builder.setPositiveButton(R.string.perform_action, new RestoreSnapshotClickListener(1, restore));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        public final void showConfirmDialog(Function0 action) {
            // The same shape as confirmRestore with a general message; resetLauncher passes its
            // reset here as the action.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.settings_confirm);
            builder.setPositiveButton(android.R.string.ok, new RestoreSnapshotClickListener(1, action));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        /** Asks the system to uninstall Meridian. */
        public static void requestUninstall(Context context, SettingsFragment fragment) {
            // The context gives only the package name for the "package:" URI; the delete request
            // is started from the fragment.
            fragment.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName())));
        }

        /**
         * One row per chapter, each opening its section through SettingsShortcut, with its title
         * and summary taken by the same index; the fixed action rows after them leave their work
         * to the listeners.
         */
        private void addRoot() {
            for (int i = 0; i < SECTIONS.length; i++) {
                Preference row = action(SECTION_TITLES[i], new SettingsShortcut(this, SECTIONS[i], 3));
                row.setSummary(SECTION_SUMMARIES[i]);
            }
            action(2131624330, new SettingsCallback(this, 20));
            action(2131624490, new SettingsCallback(this, 7));
            action(2131623940, new SettingsShortcut(requireContext(), this));
            action(R.string.settings_setup_wizard, new SettingsShortcut(this, requireContext(), 2));
            action(2131624301, new SettingsCallback(this, 11));
            action(R.string.settings_privacy, new SettingsCallback(this, 6));
            action(2131624286, new SettingsCallback(this, 9));
            action(R.string.settings_about, new SettingsCallback(this, 8));
            action(R.string.settings_reset, new SettingsCallback(this, 3));
            action(R.string.settings_reset_all, new SettingsCallback(this, 4));
        }

        /** The rows of a chapter, with the keys and defaults the setup wizard uses. */
        private void addSection(String section) {
            // A key that matches no case adds no rows, which leaves an empty screen.
            switch (section) {
                case "desktop":
                    // The grid keys come from layoutKey and the defaults from the current grid, so
                    // an unset key still shows the size in use.
                    slider(prefs.layoutKey("grid_rows"), R.string.setting_grid_rows, 3, 10, prefs.gridRows());
                    slider(prefs.layoutKey("grid_cols"), R.string.setting_grid_cols, 3, 8, prefs.gridCols());
                    check("allow_overlap", 2131624134, false);
                    check("resize_any_widget", R.string.setting_resize_any_widget, false);
                    check("resize_below_min", R.string.setting_resize_below_min, false);
                    slider("margin_width", 2131624290, 0, 3, 1);
                    slider("margin_height", 2131624289, 0, 3, 1);
                    choice("page_indicator", 2131624299, names(IndicatorStyle.values()), "DOTS");
                    color("page_indicator_color", R.string.setting_page_indicator_color, 0xFFFFFFFF);
                    check("infinite_scroll", 2131624267, false);
                    check("slower_scroll", R.string.setting_slower_scroll, false);
                    check("wallpaper_scroll", 2131624345, true);
                    check("force_wallpaper_scroll", R.string.setting_force_wallpaper_scroll, false);
                    check("show_status_bar", 2131624334, true);
                    check("status_bar_shadow", R.string.setting_status_bar_shadow, false);
                    check("auto_status_tint", R.string.setting_auto_status_tint, true);
                    check("lock_desktop", 2131624288, false);
                    check("all_apps_button", R.string.setting_all_apps_button, false);
                    check("swipe_indicator", R.string.setting_swipe_indicator, false);
                    // Providers are listed when the screen is built; values and labels come from
                    // the same list in the same order, after the two fixed entries, so index i of
                    // both arrays describes the same choice.
                    List<ExternalProvider> providers = LauncherHelpers.Companion.listFeedProviders(requireContext());
                    choice("feed_mode", 2131624513, Stream.concat(Stream.of("none", "builtin"), providers.stream().map(p -> p.packageName)).toArray(String[]::new),
                            Stream.concat(Stream.of(getString(2131624483), getString(2131624484)), providers.stream().map(p -> p.label)).toArray(CharSequence[]::new), "none");
                    check("feed_weather", 2131624346, false);
                    text("weather_city", R.string.setting_weather_city);
                    check("weather_use_location", R.string.setting_weather_use_location, false);
                    check("weather_metric", R.string.setting_weather_metric, false);
                    check("feed_calendar", 2131624158, false);
                    check("feed_media", 2131624291, false);
                    break;
                case "effects":
                    choice("scroll_effect", 2131624313, names(ScrollEffect.values()), "NONE");
                    choice("drawer_scroll_effect", 2131624221, names(ScrollEffect.values()), "NONE");
                    choice("animation_speed", 2131624135, new String[]{"slow", "normal", "fast", "off"},
                            new CharSequence[]{getString(2131624581), getString(2131624579), getString(2131624578), getString(2131624580)}, "normal");
                    choice("launch_animation", 2131624283, new String[]{"zoom", "fade", "slide_up", "none"},
                            new CharSequence[]{"Zoom", "Fade", "Slide up", "None"}, "system");
                    break;
                case "labels":
                    slider("label_size_global", 2131624253, 8, 18, 12);
                    choice("label_font_global", 2131624252, new String[]{"default", "sans-serif", "serif", "monospace", "sans-serif-condensed"},
                            new CharSequence[]{"Default", "Sans", "Serif", "Mono", "Condensed"}, "system");
                    // The screen is saved so group can be pointed at each container's category and
                    // restored afterwards; without the restore, the rows of later chapters in a
                    // search would land in the last category.
                    PreferenceGroup screen = group;
                    for (Container container : Container.ENTRIES) {
                        PreferenceCategory category = new PreferenceCategory(requireContext());
                        category.setTitle(getString(2131624532, container.label));
                        screen.addPreference(category);
                        group = category;
                        // Labels are on by default for every container except the dock.
                        check("show_labels_" + container.key, 2131624530, container != Container.DOCK);
                        // A container's size defaults to the global size stored when the screen
                        // was built, 12 if none is stored.
                        slider("label_size_" + container.key, 2131624531, 8, 18, prefs.prefs.getInt("label_size_global", 12));
                        // The launcher reads a container's own size only while its override is on
                        // (LauncherPrefs.labelSize); setting the size turns it on, as in the wizard.
                        String overrideKey = "label_override_" + container.key;
                        // The row is already in the screen, so findPreference finds it; returning
                        // true lets the new size be saved as well as the override flag.
                        findPreference("label_size_" + container.key).setOnPreferenceChangeListener((row, value) -> {
                            prefs.prefs.edit().putBoolean(overrideKey, true).apply();
                            return true;
                        });
                        check("label_shadow_" + container.key, 2131624529, true);
                        check("label_multiline_" + container.key, 2131624528, false);
                    }
                    group = screen;
                    break;
                case "dock":
                    check("dock_enabled", R.string.setting_dock_enabled, true);
                    slider("hotseat_count", R.string.setting_hotseat_count, 3, 7, 5);
                    slider("dock_pages", 2131624203, 1, 5, 1);
                    check("dock_page_indicator", R.string.setting_dock_page_indicator, true);
                    choice("dock_bg_shape", 2131624196, new String[]{"none", "rectangle", "rounded", "arc"},
                            new CharSequence[]{"None", "Rectangle", "Rounded", "Arc"}, "none");
                    color("dock_bg_color", R.string.setting_dock_bg_color, 0xFF1C1C22);
                    slider("dock_bg_opacity", 2131624195, 0, 100, 70);
                    check("dock_divider", 2131624198, false);
                    check("dock_shadow", R.string.setting_dock_shadow, false);
                    slider("dock_side_margin", 2131624205, 0, 48, 8);
                    slider("dock_bottom_offset", 2131624197, 0, 64, 0);
                    check("dock_overlay", R.string.setting_dock_overlay, false);
                    choice("gesture_dock_swipe_up", 2131624206, new String[]{"none", "drawer"},
                            new CharSequence[]{getString(2131624024), getString(2131624025)}, "drawer");
                    break;
                case "drawer":
                    choice("drawer_style", R.string.setting_drawer_style, new String[]{"vertical", "vertical_fast", "paged", "list"},
                            new CharSequence[]{getString(R.string.pref_drawer_style_vertical), getString(R.string.pref_drawer_style_vertical_fast),
                                    getString(R.string.pref_drawer_style_paged), getString(R.string.pref_drawer_style_list)}, "vertical");
                    slider(prefs.layoutKey("drawer_cols"), 2131624215, 3, 8, prefs.drawerCols());
                    choice("drawer_sort", 2131624224, new String[]{"alphabetical", "install_date", "most_used"},
                            new CharSequence[]{getString(2131624575), getString(2131624576), getString(2131624577)}, "alphabetical");
                    check("drawer_card", 2131624213, false);
                    slider("drawer_corner_radius", R.string.setting_drawer_corner_radius, 0, 48, 24);
                    choice("drawer_animation", 2131624207, new String[]{"slide", "fade", "zoom", "reveal"},
                            new CharSequence[]{"Slide", "Fade", "Zoom", "Reveal"}, "slide");
                    check("drawer_search_top", 2131624223, true);
                    check("drawer_auto_keyboard", 2131624208, false);
                    slider("drawer_bg_opacity", R.string.setting_drawer_bg_opacity, 0, 100, 95);
                    check("drawer_blur", R.string.setting_drawer_blur, true);
                    check("drawer_material_you", R.string.setting_drawer_material_you, false);
                    check("drawer_scrollbar", R.string.setting_drawer_scrollbar, true);
                    check("drawer_suggestions", R.string.setting_drawer_suggestions, false);
                    action(2131624259, new SettingsCallback(this, 15));
                    action(2131624217, new SettingsCallback(this, 14));
                    break;
                case "folders":
                    choice("folder_icon_style", 2131624237, new String[]{"grid", "fan", "first_badge"},
                            new CharSequence[]{"Grid", "Fan", "Badge"}, "grid");
                    choice("folder_bg_shape", 2131624236, new String[]{"squircle", "circle", "square", "none"},
                            new CharSequence[]{"Squircle", "Circle", "Square", "None"}, "squircle");
                    color("folder_bg_color", R.string.setting_folder_bg_color, 0xE61C1C22);
                    check("folder_outline", R.string.setting_folder_outline, false);
                    check("folder_immersive", 2131624238, false);
                    color("folder_sheet_color", R.string.setting_folder_sheet_color, 0xFF1C1C22);
                    slider("folder_sheet_opacity", R.string.setting_folder_sheet_opacity, 0, 100, 96);
                    slider("folder_sheet_corner", R.string.setting_folder_sheet_corner, 0, 48, 20);
                    check("folder_align_bottom", R.string.setting_folder_align_bottom, false);
                    check("folder_sort_az", 2131624244, false);
                    choice("folder_animation", 2131624234, new String[]{"pop", "fade", "window"},
                            new CharSequence[]{"Pop", "Fade", "Window"}, "pop");
                    check("auto_remove_empty_folders", R.string.setting_auto_remove_empty_folders, true);
                    break;
                case "gestures":
                    // Gesture rows carry no key; the summary shows the label of the stored action,
                    // and the listener is given the gesture and the row itself.
                    for (Gesture gesture : Gesture.ENTRIES) {
                        Preference row = new Preference(requireContext());
                        row.setTitle(gesture.labelRes);
                        row.setSummary(labelFor(prefs.gestureAction(gesture.key)));
                        row.setOnPreferenceClickListener(new GesturePreferenceListener(this, gesture, row));
                        group.addPreference(row);
                    }
                    break;
                case "badges":
                    // Icons and the long-press menu show notifications only with this switch on.
                    check("notification_dots", R.string.step_badges_title, false);
                    choice("badge_style", R.string.setting_badge_style, new String[]{"none", "dot", "count", "dynamic"},
                            new CharSequence[]{getString(R.string.none), getString(R.string.pref_badge_style_dot),
                                    getString(R.string.pref_badge_style_count), getString(R.string.pref_badge_style_dynamic)}, "dot");
                    choice("badge_position", 2131624155, new String[]{"tr", "tl", "br", "bl"},
                            new CharSequence[]{"Top right", "Top left", "Bottom right", "Bottom left"}, "tr");
                    // The range badgeSize() reads back (percent of the icon width).
                    slider("badge_size", 2131624156, 14, 34, 22);
                    choice("badge_color_mode", 2131624152, new String[]{"accent", "auto", "custom"},
                            new CharSequence[]{getString(2131624444), getString(2131624445), "Custom"}, "accent");
                    color("badge_color", R.string.setting_badge_color, 0xFF7A5AF8);
                    check("new_install_badge", R.string.setting_new_install_badge, true);
                    action(2131624154, new SettingsCallback(this, 17));
                    break;
                case "iconpolish":
                    // No labels, so the raw values are shown as the choices.
                    choice("icon_shape", R.string.setting_icon_shape, new String[]{"system", "circle", "squircle", "rounded", "square", "teardrop", "flower", "hexagon", "none"}, null, "system");
                    slider("icon_scale_desktop", R.string.setting_icon_scale, 60, 160, 100);
                    List<Pack> packs = new IconPackRepository(requireContext()).getPacks();
                    // The arrays are one longer than the pack list; the last entry has an empty
                    // value labelled none, which the empty default selects: with 2 packs, index 2
                    // holds "".
                    String[] packNames = new String[packs.size() + 1];
                    CharSequence[] packLabels = new CharSequence[packs.size() + 1];
                    for (int i = 0; i < packs.size(); i++) {
                        packNames[i] = packs.get(i).packageName;
                        packLabels[i] = packs.get(i).label;
                    }
                    packNames[packs.size()] = "";
                    packLabels[packs.size()] = getString(R.string.none);
                    choice("icon_pack", R.string.setting_icon_pack, packNames, packLabels, "");
                    check("themed_icons", R.string.setting_themed_icons, false);
                    check("dynamic_clock", R.string.setting_dynamic_clock, true);
                    check("normalize_icons", 2131624294, false);
                    check("icon_shadow", 2131624265, false);
                    // The values IconCache draws legacy icons by.
                    choice("legacy_wrap", 2131624284, new String[]{"auto", "white", "custom", "none"},
                            new CharSequence[]{"Backplate", "White backplate", "Custom backplate", "None"}, "auto");
                    color("legacy_wrap_color", R.string.setting_legacy_wrap_color, 0xFFFFFFFF);
                    check("force_theme_unthemed", 2131624245, false);
                    break;
                case "search":
                    check("search_contacts", 2131624317, false);
                    check("search_calculator", 2131624316, true);
                    check("search_settings_panes", 2131624320, true);
                    check("search_activities", R.string.setting_search_activities, false);
                    check("search_recents", R.string.setting_search_recents, true);
                    check("t9_search", 2131624340, false);
                    check("searchbar_enabled", R.string.setting_searchbar_enabled, false);
                    choice("searchbar_shape", R.string.setting_searchbar_shape, names(SearchbarShape.values()), "PILL");
                    check("searchbar_top", R.string.setting_searchbar_top, true);
                    check("searchbar_voice", R.string.setting_searchbar_voice, true);
                    color("searchbar_color", R.string.setting_searchbar_color, 0xFFFFFFFF);
                    slider("searchbar_opacity", R.string.setting_searchbar_opacity, 0, 100, 90);
                    slider("searchbar_corner", R.string.setting_searchbar_corner, 0, 48, 12);
                    choice("web_search_engine", 2131624353, new String[]{"none", "google", "duckduckgo", "bing"},
                            new CharSequence[]{getString(2131624063), "Google", "DuckDuckGo", "Bing"}, "");
                    break;
                case "lookfeel":
                    choice("dark_mode", 2131624191, new String[]{"system", "on", "off", "schedule", "sunset"},
                            new CharSequence[]{getString(2131624485), getString(2131624484), getString(2131624483),
                                    getString(R.string.settings_dark_schedule), getString(R.string.settings_dark_sunset)}, "system");
                    // Times are minutes since midnight: 1200 is 20:00 and 420 is 07:00.
                    time("dark_start", R.string.settings_dark_start, 1200);
                    time("dark_end", R.string.settings_dark_end, 420);
                    choice("accent_mode", 2131624132, new String[]{"wallpaper", "manual"},
                            new CharSequence[]{getString(2131624440), getString(2131624438)}, "wallpaper");
                    color("accent_manual", 2131624439, -8758536);
                    slider("shade_tint", 2131624331, 0, 100, 40);
                    check("haptic_pickup", 2131624257, true);
                    check("haptic_snap", 2131624258, true);
                    check("haptic_gesture", 2131624256, true);
                    break;
                case "backup":
                    // action returns the row, so a summary can be added to it.
                    action(2131624442, new SettingsCallback(this, 23)).setSummary(2131624443);
                    action(2131624151, new SettingsCallback(this, 24));
                    action(R.string.settings_restore_file, new SettingsCallback(this, 25));
                    action(2131624140, new SettingsCallback(this, 5));
                    action(2131624148, new SettingsCallback(this, 2));
                    check("auto_backup", 2131624138, true);
                    slider("auto_backup_days", 2131624139, 1, 30, 3);
                    slider("auto_backup_keep", R.string.setting_auto_backup_keep, 1, 20, 5);
                    action(R.string.settings_auto_backup_folder, new SettingsCallback(this, 1));
                    break;
            }
        }

        /** Keeps the rows whose title contains text (already lower case), and their categories. */
        private static void keepMatching(PreferenceGroup parent, String text) {
            // Walks backwards so removing row i does not shift the rows not yet visited.
            for (int i = parent.getPreferenceCount() - 1; i >= 0; i--) {
                Preference row = parent.getPreference(i);
                if (row instanceof PreferenceCategory) {
                    // Categories are pruned first and removed once empty; their own titles are not
                    // matched.
                    keepMatching((PreferenceCategory) row, text);
                    if (((PreferenceCategory) row).getPreferenceCount() == 0) {
                        parent.removePreference(row);
                    }
                } else if (row.getTitle() == null || !row.getTitle().toString().toLowerCase(Locale.ROOT).contains(text)) {
                    parent.removePreference(row);
                }
            }
        }

        private Preference action(int title, Preference.OnPreferenceClickListener onClick) {
            Preference row = new Preference(requireContext());
            row.setTitle(title);
            row.setOnPreferenceClickListener(onClick);
            group.addPreference(row);
            return row;
        }

        /**
         * The default is used only while the key has no stored value.
         */
        private void check(String key, int title, boolean byDefault) {
            SwitchPreferenceCompat row = new SwitchPreferenceCompat(requireContext());
            row.setKey(key);
            row.setTitle(title);
            row.setDefaultValue(byDefault);
            group.addPreference(row);
        }

        /** A line of text, typed in the row's dialog. */
        private void text(String key, int title) {
            EditTextPreference row = new EditTextPreference(requireContext());
            row.setKey(key);
            row.setTitle(title);
            row.setDialogTitle(title);
            row.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
            group.addPreference(row);
        }

        /**
         * Holds an int from min to max, both included, and shows the number next to the bar.
         */
        private void slider(String key, int title, int min, int max, int byDefault) {
            SeekBarPreference row = new SeekBarPreference(requireContext());
            row.setKey(key);
            row.setTitle(title);
            row.setMin(min);
            row.setMax(max);
            row.setShowSeekBarValue(true);
            row.setDefaultValue(byDefault);
            group.addPreference(row);
        }

        /** A colour, picked from the swatches or typed as hex. */
        private void color(String key, int title, int byDefault) {
            // The default goes to the constructor rather than to setDefaultValue.
            ColorSwatchPreference row = new ColorSwatchPreference(requireContext(), byDefault);
            row.setKey(key);
            row.setTitle(title);
            group.addPreference(row);
        }

        private void choice(String key, int title, String[] values, String byDefault) {
            // Uses the values as their own labels.
            choice(key, title, values, values, byDefault);
        }

        /** A list choice; with no labels the values are shown. */
        private void choice(String key, int title, String[] values, CharSequence[] labels, String byDefault) {
            ListPreference row = new ListPreference(requireContext());
            row.setKey(key);
            row.setTitle(title);
            row.setDialogTitle(title);
            // A null label array falls back to the values.
            row.setEntries(labels != null ? labels : values);
            row.setEntryValues(values);
            row.setDefaultValue(byDefault);
            row.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            group.addPreference(row);
        }

        /** A time of day kept as minutes since midnight, set with a time picker. */
        private void time(String key, int title, int byDefault) {
            // The row has no key, so nothing is stored through it; the summary is read and
            // formatted once here, and the picker listener gets the key, the default and the row.
            Preference row = new Preference(requireContext());
            row.setTitle(title);
            row.setSummary(formatTime(prefs.prefs.getInt(key, byDefault)));
            row.setOnPreferenceClickListener(new TimePickerPreferenceListener(this, key, byDefault, row));
            group.addPreference(row);
        }

        /**
         * Choice values are the enum constant names, so a default such as "DOTS" or "NONE" must
         * match a constant's name exactly.
         */
        private static String[] names(Enum[] constants) {
            String[] names = new String[constants.length];
            for (int i = 0; i < constants.length; i++) {
                names[i] = constants[i].name();
            }
            return names;
        }
    }
}
