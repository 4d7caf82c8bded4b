/*
 * Turns one integer action code into a single step of the setup wizard. Some codes add rows (chip
 * groups, sliders, switches) that show the current preference value and carry a listener built
 * with its own code. Some open dialogs whose item listener and OK listener both hold the same
 * BooleanArray, so the OK listener reads the selection as toggled. Other codes apply presets by
 * writing preferences directly, or call completeSetup or navigateNext on the activity. The
 * activity and its prefs are the only state shared across branches, and they are read fresh at
 * each invoke.
 */
package app.setup

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.widget.EditText
import android.widget.Toast
import app.actions.Container
import app.actions.DialogClickListener
import app.actions.MultiChoiceListener
import app.actions.RestoreSnapshotClickListener
import app.actions.SearchbarShape
import app.gesture.Gesture
import app.icons.IconPackRepository
import app.icons.Pack
import app.model.AppItem
import app.picker.SortComparator
import app.prefs.PrefsEditor
import androidx.appcompat.app.AlertDialog
import com.norrera.meridian.R
import com.norrera.meridian.ui.SetupWizardActivity

/**
 * A function object, so an instance can be handed anywhere a () -> Unit is expected, for example
 * as an action card's callback. The action code is fixed at construction, and every call to invoke
 * runs the matching branch again.
 */
internal class SettingsAction(private val activity: SetupWizardActivity, val action: Int) : () -> Unit {
    // Looked up on each use
    private val prefs get() = activity.prefs

    override fun invoke() {
        // Branches match by value, so their order in the source has no effect. Any code without
        // its own branch falls to else, including 21, which the hotseat card creates.
        when (action) {
            0 -> { // System / on / off choice
                // Each pair holds the stored key first and the shown label second. The current
                // value from darkMode() is passed alongside so the group can show it.
                val modeOptions = listOf(
                    Pair("system", activity.getString(2131624485)),
                    Pair("on", activity.getString(2131624484)),
                    Pair("off", activity.getString(2131624483)),
                )
                activity.addChipGroup(2131624191, modeOptions, prefs.darkMode(), ActivityListener(activity, 21))
            }
            1 -> { // Grid
                // The second and third arguments bound each slider: rows 3..10, columns 3..8 and
                // desktop icon scale 60..160.
                activity.addSliderRow(R.string.setting_grid_rows, 3, 10, prefs.gridRows(), ActivityListener(activity, 18))
                activity.addSliderRow(R.string.setting_grid_cols, 3, 8, prefs.gridCols(), ActivityListener(activity, 19))
                activity.addSliderRow(
                    R.string.setting_icon_scale,
                    60,
                    160,
                    prefs.iconScale(Container.DESKTOP),
                    ActivityListener(activity, 20),
                )
            }
            4 -> { // Hotseat
                // Goes through activity.prefs directly, which is the same object the prefs getter
                // returns. A missing dock_enabled key counts as true.
                activity.addSwitchRow(
                    R.string.setting_dock_enabled,
                    activity.prefs.prefs.getBoolean("dock_enabled", true),
                    PreferenceUpdateHandler(activity, 2),
                )
                activity.addSliderRow(R.string.setting_hotseat_count, 3, 7, prefs.hotseatCount(), PreferenceUpdateHandler(activity, 3))
                activity.addActionCard(
                    activity.getString(R.string.setup_default_apps),
                    activity.getString(R.string.setup_default_apps_desc),
                    SettingsAction(activity, 21),
                )
            }
            2 -> { // Icons
                // Each shape key doubles as its label, so these chips show the raw keys.
                val shapeOptions = arrayOf("system", "circle", "squircle", "rounded", "square", "teardrop", "flower", "hexagon", "none")
                    .map { Pair(it, it) }
                activity.addChipGroup(R.string.setting_icon_shape, shapeOptions, prefs.iconShape(), ActivityListener(activity, 6))
                val packs = IconPackRepository.provider.getIconPackRepository(activity).packs as List<Pack>
                // The pack chooser appears only when at least one pack is found. The empty-key
                // option is added last, so two packs give three chips with the none choice at the
                // end.
                if (packs.isNotEmpty()) {
                    val noneOption = listOf(Pair("", activity.getString(R.string.none)))
                    val packOptions = packs.map { Pair(it.packageName, it.label.toString()) } + noneOption
                    activity.addChipGroup(R.string.setting_icon_pack, packOptions, prefs.iconPack(), ActivityListener(activity, 7))
                }
                activity.addSwitchRow(
                    R.string.setting_themed_icons,
                    prefs.prefs.getBoolean("themed_icons", false),
                    ActivityListener(activity, 8),
                )
            }
            3 -> { // Drawer
                val drawerOptions = listOf(
                    Pair("vertical", activity.getString(R.string.pref_drawer_style_vertical)),
                    Pair("vertical_fast", activity.getString(R.string.pref_drawer_style_vertical_fast)),
                    Pair("paged", activity.getString(R.string.pref_drawer_style_paged)),
                    Pair("list", activity.getString(R.string.pref_drawer_style_list)),
                )
                activity.addChipGroup(
                    R.string.setting_drawer_style,
                    drawerOptions,
                    prefs.readString("drawer_style", "vertical"),
                    PrefsListener(activity, 11),
                )
                // A 0..100 range with 95 used when drawer_bg_opacity has never been written.
                activity.addSliderRow(
                    R.string.setting_drawer_bg_opacity,
                    0,
                    100,
                    prefs.prefs.getInt("drawer_bg_opacity", 95),
                    PrefsListener(activity, 12),
                )
                activity.addSwitchRow(
                    R.string.setting_drawer_suggestions,
                    prefs.prefs.getBoolean("drawer_suggestions", false),
                    PrefsListener(activity, 13),
                )
            }
            7 -> { // Gestures
                // Each row pairs a gesture with a second argument passed exactly as written here;
                // the three rows are independent of each other.
                activity.addSettingRow(Gesture.SWIPE_DOWN, "notifications")
                activity.addSettingRow(Gesture.DOUBLE_TAP, "lock")
                activity.addSettingRow(Gesture.SWIPE_UP, "drawer")
            }
            5 -> { // Badges
                val badgeOptions = listOf(
                    Pair("none", activity.getString(R.string.none)),
                    Pair("dot", activity.getString(R.string.pref_badge_style_dot)),
                    Pair("count", activity.getString(R.string.pref_badge_style_count)),
                    Pair("dynamic", activity.getString(R.string.pref_badge_style_dynamic)),
                )
                // Falls back to "dot" when badge_style is unset, the same value presets 15 and 17
                // write.
                activity.addChipGroup(
                    R.string.setting_badge_style,
                    badgeOptions,
                    prefs.readString("badge_style", "dot"),
                    ActivityListener(activity, 27),
                )
            }
            6 -> { // Search
                activity.addSwitchRow(
                    R.string.setting_searchbar_enabled,
                    prefs.prefs.getBoolean("searchbar_enabled", false),
                    PrefsListener(activity, 9),
                )
                // Chip keys are the enum names, matched against searchbarShape().name. The label is
                // the name in lowercase with its first letter capitalised, so ROUNDED shows as
                // "Rounded".
                val shapeOptions = SearchbarShape.entries.map { source ->
                    Pair(source.name, source.name.lowercase().replaceFirstChar { it.uppercase() })
                }
                // The current shape is passed as its enum name, so it compares equal to one of the
                // keys built above.
                activity.addChipGroup(
                    R.string.setting_searchbar_shape,
                    shapeOptions,
                    prefs.searchbarShape().name,
                    PrefsListener(activity, 10),
                )
            }
            8 -> { // Complete
                activity.completeSetup()
            }
            9 -> { // Launch wallpaper picker
                // Any exception while starting the chooser, such as no activity able to take it,
                // is caught and shown only as a short error toast.
                try {
                    activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.language)))
                } catch (_: Exception) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }
            10 -> { // Badge suppression per-app
                // Labels fall back to the package name when an app has no label, so each row has
                // text. Index i of allApps, appLabels and checked refers to the same app.
                val allApps = (activity.appComponent.apps as List<AppItem>)
                    .sortedWith(SortComparator(11))
                val appLabels = allApps.map { it.label?.toString() ?: it.packageName }.toTypedArray()
                // getStringSet can return null, which becomes an empty set. Membership is tested
                // by searchKey, not package name, so the stored set must hold search keys.
                val disabled = prefs.prefs.getStringSet("badge_disabled", emptySet()) ?: emptySet()
                val checked = BooleanArray(allApps.size) { disabled.contains(allApps[it].searchKey) }
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.setup_badge_suppression_title)
                // The same checked array goes to the item listener and the OK listener, so the OK
                // listener sees the toggles made while the dialog was open.
                builder.setMultiChoiceItems(appLabels, checked, MultiChoiceListener(checked, 3))
                builder.setPositiveButton(
                    android.R.string.ok,
                    ItemSelectionClickListener(activity, allApps, checked, 0),
                )
                // Cancel has no listener: it only dismisses the dialog, and nothing is written.
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            11 -> { // Restore snapshot
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(R.string.setting_restore_snapshot_confirm)
                // The restore runs only from the positive button; dismissing or cancelling leaves
                // the current state as it is.
                builder.setPositiveButton(
                    R.string.perform_action,
                    RestoreSnapshotClickListener(2, activity),
                )
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            12 -> { // Hidden apps picker
                val allApps = (activity.appComponent.apps as List<AppItem>)
                    .sortedWith(SortComparator(13))
                val appLabels = allApps.map { it.label?.toString() ?: it.packageName }.toTypedArray()
                val hidden = prefs.prefs.getStringSet("hidden_apps", emptySet()) ?: emptySet()
                val checked = BooleanArray(allApps.size) { hidden.contains(allApps[it].searchKey) }
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.setup_hidden_apps_title)
                builder.setMultiChoiceItems(appLabels, checked, MultiChoiceListener(checked, 4))
                builder.setPositiveButton(
                    android.R.string.ok,
                    ItemSelectionClickListener(activity, allApps, checked, 2),
                )
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            13 -> { // Custom unpinned label
                // A new EditText is built on each invoke and given to the OK listener, which can
                // therefore read whatever text is in the field when OK is pressed.
                val edit = EditText(activity)
                edit.setHint(R.string.setting_drawer_unpinned_label_hint)
                edit.setSingleLine()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.setup_custom_unpinned_label)
                builder.setView(edit)
                builder.setPositiveButton(
                    android.R.string.ok,
                    DialogClickListener(edit, activity, 9),
                )
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            14 -> { // Create folders for app categories
                // This list is not sorted, so apps inside each group keep the order the app
                // component returns them in.
                val allApps = (activity.appComponent.apps as List<AppItem>)
                // Group by Android category
                val categoryNames = mapOf(
                    ApplicationInfo.CATEGORY_GAME to activity.getString(R.string.setup_category_games),
                    ApplicationInfo.CATEGORY_AUDIO to activity.getString(R.string.setup_category_media),
                    ApplicationInfo.CATEGORY_VIDEO to activity.getString(R.string.setup_category_media),
                    ApplicationInfo.CATEGORY_SOCIAL to activity.getString(R.string.setup_category_social),
                    ApplicationInfo.CATEGORY_PRODUCTIVITY to activity.getString(R.string.setup_category_productivity),
                )
                // Groups are keyed by category name, not id. AUDIO and VIDEO both map to the media
                // string, so their apps land in one group.
                val grouped = mutableMapOf<String, MutableList<AppItem>>()
                for (app in allApps) {
                    // When the package lookup throws, for instance for a package that is no longer
                    // installed, the app is treated as CATEGORY_UNDEFINED.
                    val catId = try {
                        activity.packageManager.getApplicationInfo(app.packageName, 0).category
                    } catch (_: Exception) {
                        ApplicationInfo.CATEGORY_UNDEFINED
                    }
                    // Categories missing from the map, UNDEFINED among them, skip the app
                    // entirely, so it appears in no group.
                    val catName = categoryNames[catId] ?: continue
                    grouped.getOrPut(catName) { mutableListOf() }.add(app)
                }
                // Only show categories with 3+ apps
                val eligible = grouped.filterTo(LinkedHashMap()) { it.value.size >= 3 }
                // When no group reaches three apps, a toast is shown and the method returns before
                // any dialog is built.
                if (eligible.isEmpty()) {
                    Toast.makeText(activity, R.string.setup_no_categories_found, Toast.LENGTH_SHORT).show()
                    return
                }
                // The LinkedHashMap keeps groups in the order their first app was met. Names,
                // labels and the checked array all follow that order by index.
                val eligibleNames = eligible.keys.toList()
                // The !! can't fail because each name comes from eligible's own keys. Four games
                // would read "Games (4)", using the localised name.
                val labels = eligibleNames.map { "$it (${eligible[it]!!.size})" }.toTypedArray()
                // Every eligible category starts selected, so pressing OK straight away passes all
                // of them on.
                val checked = BooleanArray(eligibleNames.size) { true }
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.setup_create_differentiated_title)
                builder.setMultiChoiceItems(labels, checked, MultiChoiceListener(checked, 6))
                // The listener gets the names, the flags and the full map, so it can find each
                // selected category's apps by name.
                builder.setPositiveButton(android.R.string.ok, MultiChoiceClickListener(eligibleNames, checked, activity, eligible))
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            15 -> { // Preset: 5x5 grid, system icon shape
                // Presets only write preferences. No rows are rebuilt here, so rows already on
                // screen keep the values they were built with.
                prefs.setGridRows(5)
                prefs.setGridCols(5)
                prefs.setHotseatCount(5)
                prefs.setIconShape("system")
                prefs.setShowLabels(Container.DESKTOP, true)
                prefs.setIconScaleDesktop(100)
                prefs.setBadgeStyle("dot")
                prefs.setDrawerStyle("vertical")
            }
            16 -> { // Preset: dense grid, smaller icons
                prefs.setGridRows(7)
                prefs.setGridCols(6)
                prefs.setHotseatCount(6)
                prefs.setIconShape("rounded")
                // 85 lies inside the 60..160 range of the icon-scale slider.
                prefs.setIconScaleDesktop(85)
                prefs.setShowLabels(Container.DESKTOP, true)
                // putInt2 takes the value before the key; here the key comes from
                // layoutKey("drawer_cols") instead of a literal.
                prefs.putInt2(6, prefs.layoutKey("drawer_cols"))
                prefs.setDrawerStyle("vertical_fast")
            }
            17 -> { // Preset: 4x4 grid without labels, dock background or page indicator
                prefs.setGridRows(4)
                prefs.setGridCols(4)
                prefs.setHotseatCount(4)
                prefs.setIconShape("circle")
                prefs.setShowLabels(Container.DESKTOP, false)
                prefs.setShowLabels(Container.DOCK, false)
                // These two settings are written through PrefsEditor on the underlying
                // preferences, not through a dedicated setter.
                PrefsEditor.putString(prefs.prefs, "dock_bg_shape", "none")
                prefs.setBadgeStyle("dot")
                // Writes "NONE" in upper case, unlike the lower-case values the other presets
                // store.
                PrefsEditor.putString(prefs.prefs, "page_indicator", "NONE")
                prefs.setDrawerStyle("vertical")
            }
            18 -> { // Preset: drawer with all-apps and unassigned tabs
                prefs.setGridRows(6)
                prefs.setGridCols(5)
                prefs.setHotseatCount(5)
                prefs.setIconShape("rounded")
                prefs.setShowLabels(Container.DESKTOP, true)
                // Enables both drawer tabs through the generic putBoolean, not a dedicated setter.
                prefs.putBoolean("show_all_apps_tab", true)
                prefs.putBoolean("show_unassigned_tab", true)
                prefs.setDrawerStyle("vertical_fast")
                prefs.setBadgeStyle("count")
            }
            19 -> { // Next step
                activity.navigateNext()
            }
            20 -> { // Preset: 4x4 grid, large icons, list drawer
                prefs.setGridRows(4)
                prefs.setGridCols(4)
                prefs.setHotseatCount(4)
                prefs.setIconShape("system")
                // 125 also sits inside the slider's 60..160 range, so the slider can show it.
                prefs.setIconScaleDesktop(125)
                prefs.setShowLabels(Container.DESKTOP, true)
                // Same value-then-key order as putInt2: it stores 14 under label_size_global.
                prefs.putInt(14, "label_size_global")
                prefs.setBadgeStyle("count")
                prefs.setDrawerStyle("list")
            }
            else -> { // Hotseat default apps
                // Reached for every code without its own branch. If no apps are installed it
                // returns without a dialog or a toast.
                val installed = (activity.appComponent.apps as List<AppItem>)
                    .sortedWith(SortComparator(12))
                if (installed.isEmpty()) {
                    return
                }
                val appLabels = installed.map { it.label?.toString() ?: it.packageName }.toTypedArray()
                // A fresh array starts all false, so no app is preselected even if the hotseat
                // already has apps.
                val checked = BooleanArray(installed.size)
                // Read once when the dialog opens, so the limit handed to MaxSelectionClickListener
                // stays fixed while the dialog is open even if the hotseat count changes
                // elsewhere.
                val hotseatMax = prefs.hotseatCount()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.setup_default_apps))
                // The item listener gets the flags together with the limit, for example 5 when the
                // hotseat count is 5.
                builder.setMultiChoiceItems(appLabels, checked, MaxSelectionClickListener(checked, hotseatMax, activity))
                builder.setPositiveButton(
                    android.R.string.ok,
                    ItemSelectionClickListener(installed, activity, checked),
                )
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
        }
    }
}
