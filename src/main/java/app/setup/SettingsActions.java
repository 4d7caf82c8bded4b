/*
 * Builds the setup wizard's settings pages and runs its one-off actions, choosing by the integer
 * `page` when invoked. Page builders read current values from the host activity's `prefs` and add
 * switch rows, sliders, chip groups and action cards through the activity's add* helpers. Each
 * control gets a listener object that carries the activity and a numeric code. Cases 11 and 12
 * return lists of wizard steps and chapters, each wrapping another `SettingsActions` or
 * `SettingsAction` with its own code, so the wizard is assembled by nesting instances of these
 * classes. Most builders need `activity.prefs` to be initialised before `invoke` runs, or they
 * throw an uninitialized-property exception.
 */
package app.setup;

import compat.RoleManagerCompat;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrera.meridian.ui.SetupWizardActivity;

import androidx.appcompat.app.AlertDialog;

import app.gesture.Gesture;
import app.importer.FavoritesImporter;
import app.model.AppItem;
import app.model.CallbackDispatcher;
import app.model.WorkspaceSnapshot;
import app.actions.Container;
import app.actions.IndicatorStyle;
import app.actions.LauncherPrefs;
import app.actions.MultiChoiceListener;
import app.actions.ScrollEffect;
import app.ui.AnimationUtils;
import app.wizard.PrefsHolder;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Actions of the setup wizard; {@code page} selects which settings page is built or which action runs.
 */
public final class SettingsActions implements Function0 {
    /**
     * Chooses the branch `invoke` takes. Codes 0 to 28 have their own cases, and any other value,
     * such as the 29 used by the wallpaper wizard step, falls to the default branch that builds
     * the wallpaper colour page.
     */
    public final int page;
    /**
     * Host whose `prefs`, `content`, `wizard`, activity-result launchers and add* row helpers
     * every branch works through; rows are appended to the activity's current content in the order
     * they are added.
     */
    public final SetupWizardActivity activity;

    /**
     * Only stores the two values; nothing is built or launched until `invoke` is called, so
     * instances can be created early and handed around as card or step actions.
     */
    public SettingsActions(SetupWizardActivity activity, int page) {
        this.page = page;
        this.activity = activity;
    }

    /**
     * Suggests a backup file name built from the current local time and hands it to the activity's
     * `createBackup` launcher, which lets the user pick where to save; case 27 reaches this, and
     * case 3 repeats the same steps inline.
     */
    private final Object backup() {
        SetupWizardActivity activity = this.activity;
        // Locale.US keeps the digits Latin whatever the device language, so the name is always the
        // prefix, eight date digits, a dash, four time digits and the ".mbk" extension.
        String fileName = "meridian-backup-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(new Date()) + ".mbk";
        activity.createBackup.launch(fileName);
        return Unit.INSTANCE;
    }

    /**
     * Builds the app drawer chapter (code 19): column slider, sort chips, card switch,
     * open-animation chips, two search switches, then three action cards, in that on-screen order.
     */
    private final Object drawerPage() {
        SetupWizardActivity activity = this.activity;
        LauncherPrefs prefs = activity.prefs;
        // `prefs` behaves as a Kotlin lateinit field: the helper always throws when it is unset,
        // so the following `throw null` is never reached and only satisfies the compiler. The same
        // check is repeated before every later read of `prefs`.
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Column slider limited to 3 through 8, starting from the stored drawer column count.
        activity.addSliderRow(2131624215, 3, 8, prefs.drawerCols(), new ActivityListener(activity, 12));
        // In every chip list the first of each pair is the value compared against the current
        // setting passed alongside it, and the second is the text shown; here the labels come from
        // string resources, while some later lists use fixed English text.
        Pair[] sortOptions = new Pair[3];
        String alphabetical = activity.getString(2131624575);
        sortOptions[0] = new Pair("alphabetical", alphabetical);
        String installDate = activity.getString(2131624576);
        sortOptions[1] = new Pair("install_date", installDate);
        String mostUsed = activity.getString(2131624577);
        sortOptions[2] = new Pair("most_used", mostUsed);
        List sortChoices = ArraysKt.asList(sortOptions);
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addChipGroup(2131624224, sortChoices, prefs1.drawerSort(), new ActivityListener(activity, 13));
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The card look is off unless the "drawer_card" key has been stored as true.
        activity.addSwitchRow(2131624213, prefs2.preferences.getBoolean("drawer_card", false), new ActivityListener(activity, 14));
        List animationChoices = ArraysKt.asList(new Pair[]{new Pair("slide", "Slide"), new Pair("fade", "Fade"),
                new Pair("zoom", "Zoom"), new Pair("reveal", "Reveal")});
        LauncherPrefs prefs3 = activity.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The current value falls back to "slide", the first key offered, when nothing is stored.
        activity.addChipGroup(2131624207, animationChoices, prefs3.getString("drawer_animation", "slide"), new ActivityListener(activity, 15));
        LauncherPrefs prefs4 = activity.prefs;
        if (prefs4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Search-at-top defaults to true when unset, unlike the other two drawer switches, which
        // default to false.
        activity.addSwitchRow(2131624223, prefs4.preferences.getBoolean("drawer_search_top", true), new ActivityListener(activity, 16));
        LauncherPrefs prefs5 = activity.prefs;
        if (prefs5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624208, prefs5.preferences.getBoolean("drawer_auto_keyboard", false), new ActivityListener(activity, 17));
        String hiddenAppsTitle = activity.getString(2131624502);
        // `getString` returns a platform type; the check asserts it is non-null before it is
        // passed to Kotlin parameters that refuse null, and every later `getString` paired with
        // this check works the same way.
        Intrinsics.checkNotNullExpressionValue(hiddenAppsTitle, "getString(...)");
        String hiddenAppsDesc = activity.getString(2131624503);
        Intrinsics.checkNotNullExpressionValue(hiddenAppsDesc, "getString(...)");
        // The three cards hand their taps to `SettingsAction` with codes 12, 13 and 14; what those
        // codes do is decided in that class, not here.
        activity.addActionCard(hiddenAppsTitle, hiddenAppsDesc, new SettingsAction(activity, 12));
        String groupTitle = activity.getString(2131624507);
        Intrinsics.checkNotNullExpressionValue(groupTitle, "getString(...)");
        String groupDesc = activity.getString(2131624508);
        Intrinsics.checkNotNullExpressionValue(groupDesc, "getString(...)");
        activity.addActionCard(groupTitle, groupDesc, new SettingsAction(activity, 13));
        String categoryTitle = activity.getString(2131624498);
        Intrinsics.checkNotNullExpressionValue(categoryTitle, "getString(...)");
        String categoryDesc = activity.getString(2131624499);
        Intrinsics.checkNotNullExpressionValue(categoryDesc, "getString(...)");
        activity.addActionCard(categoryTitle, categoryDesc, new SettingsAction(activity, 14));
        return Unit.INSTANCE;
    }

    /**
     * Builds the folders chapter (code 20): icon style and background shape chips, immersive and
     * A-to-Z sort switches, animation chips, and a card that opens the category folder
     * suggestions.
     */
    private final Object foldersPage() {
        SetupWizardActivity activity = this.activity;
        List iconStyles = ArraysKt.asList(new Pair[]{new Pair("grid", "Grid"), new Pair("fan", "Fan"),
                new Pair("first_badge", "Badge")});
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The folder rows report changes through `PreferenceUpdateHandler` codes 11 to 14 and then
        // `PrefsListener` code 0; the listener classes map each code to the key it writes.
        activity.addChipGroup(2131624237, iconStyles, prefs.getString("folder_icon_style", "grid"), new PreferenceUpdateHandler(activity, 11));
        List backgroundShapes = ArraysKt.asList(new Pair[]{new Pair("squircle", "Squircle"), new Pair("circle", "Circle"),
                new Pair("square", "Square"), new Pair("none", "None")});
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addChipGroup(2131624236, backgroundShapes, prefs1.getString("folder_bg_shape", "squircle"), new PreferenceUpdateHandler(activity, 12));
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624238, prefs2.preferences.getBoolean("folder_immersive", false), new PreferenceUpdateHandler(activity, 13));
        LauncherPrefs prefs3 = activity.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624244, prefs3.preferences.getBoolean("folder_sort_az", false), new PreferenceUpdateHandler(activity, 14));
        List animations = ArraysKt.asList(new Pair[]{new Pair("pop", "Pop"), new Pair("fade", "Fade"),
                new Pair("window", "Window")});
        LauncherPrefs prefs4 = activity.prefs;
        if (prefs4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addChipGroup(2131624234, animations, prefs4.getString("folder_animation", "pop"), new PrefsListener(activity, 0));
        String cardTitle = activity.getString(2131624582);
        Intrinsics.checkNotNullExpressionValue(cardTitle, "getString(...)");
        String cardDesc = activity.getString(2131624583);
        Intrinsics.checkNotNullExpressionValue(cardDesc, "getString(...)");
        // Tapping this card runs case 0 of this class, which groups apps by category and offers
        // folders; the card title resource is the same one case 0 uses as its dialog title.
        activity.addActionCard(cardTitle, cardDesc, new SettingsActions(activity, 0));
        return Unit.INSTANCE;
    }

    /**
     * Builds the badges chapter (code 22): corner chips, a size slider from 50 to 150, colour-mode
     * chips and one action card.
     */
    private final Object badgesPage() {
        SetupWizardActivity activity = this.activity;
        List positions = ArraysKt.asList(new Pair[]{new Pair("tr", "Top right"), new Pair("tl", "Top left"),
                new Pair("br", "Bottom right"), new Pair("bl", "Bottom left")});
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The position keys are two-letter corner codes, with "tr" (top right) used when nothing
        // is stored.
        activity.addChipGroup(2131624155, positions, prefs.getString("badge_position", "tr"), new ActivityListener(activity, 9));
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The size range 50 to 150 brackets 100, so the stored value reads naturally as a
        // percentage scale.
        activity.addSliderRow(2131624156, 50, 150, prefs1.badgeSize(), new ActivityListener(activity, 10));
        Pair[] colorOptions = new Pair[2];
        String accentLabel = activity.getString(2131624444);
        colorOptions[0] = new Pair("accent", accentLabel);
        String autoLabel = activity.getString(2131624445);
        colorOptions[1] = new Pair("auto", autoLabel);
        List colorModes = ArraysKt.asList(colorOptions);
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addChipGroup(2131624152, colorModes, prefs2.getString("badge_color_mode", "accent"), new ActivityListener(activity, 11));
        String cardTitle = activity.getString(2131624449);
        Intrinsics.checkNotNullExpressionValue(cardTitle, "getString(...)");
        String cardDesc = activity.getString(2131624450);
        Intrinsics.checkNotNullExpressionValue(cardDesc, "getString(...)");
        activity.addActionCard(cardTitle, cardDesc, new SettingsAction(activity, 10));
        return Unit.INSTANCE;
    }

    /**
     * Builds the icon polish chapter (code 23): normalize and shadow switches, legacy-icon wrap
     * chips, and a switch for forcing themed icons on apps without them.
     */
    private final Object iconPolishPage() {
        SetupWizardActivity activity = this.activity;
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624294, prefs.preferences.getBoolean("normalize_icons", false), new PrefsListener(activity, 5));
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624265, prefs1.preferences.getBoolean("icon_shadow", false), new PrefsListener(activity, 6));
        List wrapChoices = ArraysKt.asList(new Pair[]{new Pair("none", "None"), new Pair("shape", "Backplate"),
                new Pair("scale", "Scale")});
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The stored value defaults to "auto", which is not one of the three keys offered here.
        activity.addChipGroup(2131624284, wrapChoices, prefs2.getString("legacy_wrap", "auto"), new PrefsListener(activity, 7));
        LauncherPrefs prefs3 = activity.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624245, prefs3.preferences.getBoolean("force_theme_unthemed", false), new PrefsListener(activity, 8));
        return Unit.INSTANCE;
    }

    /**
     * Builds the search chapter (code 24): four switches for contacts, calculator, settings panes
     * and T9 matching, then web search engine chips.
     */
    private final Object searchPage() {
        SetupWizardActivity activity = this.activity;
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Contacts search starts off by default, while calculator and settings-pane results start
        // on.
        activity.addSwitchRow(2131624317, prefs.preferences.getBoolean("search_contacts", false), new PrefsListener(activity, 21));
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624316, prefs1.preferences.getBoolean("search_calculator", true), new PrefsListener(activity, 22));
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624320, prefs2.preferences.getBoolean("search_settings_panes", true), new PrefsListener(activity, 23));
        LauncherPrefs prefs3 = activity.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624340, prefs3.preferences.getBoolean("t9_search", false), new PrefsListener(activity, 24));
        // Only the "none" label is localised; the three engine names are shown exactly as written.
        // The current choice comes from `webSearchEngine()` instead of a raw preference read.
        Pair[] providers = new Pair[4];
        String noneLabel = activity.getString(2131624063);
        providers[0] = new Pair("none", noneLabel);
        providers[1] = new Pair("google", "Google");
        providers[2] = new Pair("duckduckgo", "DuckDuckGo");
        providers[3] = new Pair("bing", "Bing");
        List engines = ArraysKt.asList(providers);
        LauncherPrefs prefs4 = activity.prefs;
        if (prefs4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addChipGroup(2131624353, engines, prefs4.webSearchEngine(), new PrefsListener(activity, 25));
        return Unit.INSTANCE;
    }

    /**
     * Builds the feed step and its page (code 26): a built-in feed switch followed by weather,
     * calendar and media switches.
     */
    private final Object feedPage() {
        SetupWizardActivity activity = this.activity;
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // This switch's state is derived from a string setting, not a boolean: it shows on only
        // when "feed_mode" equals "builtin". The default "none", or any other value, shows it off.
        activity.addSwitchRow(2131624513, Intrinsics.areEqual(prefs.getString("feed_mode", "none"), "builtin"), new ActivityListener(activity, 28));
        LauncherPrefs prefs1 = activity.prefs;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624346, prefs1.preferences.getBoolean("feed_weather", false), new ActivityListener(activity, 29));
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The last two feed switches report through `PreferenceUpdateHandler` codes 0 and 1, while
        // the first two use `ActivityListener` codes 28 and 29.
        activity.addSwitchRow(2131624158, prefs2.preferences.getBoolean("feed_calendar", false), new PreferenceUpdateHandler(activity, 0));
        LauncherPrefs prefs3 = activity.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        activity.addSwitchRow(2131624291, prefs3.preferences.getBoolean("feed_media", false), new PreferenceUpdateHandler(activity, 1));
        return Unit.INSTANCE;
    }

    /**
     * Builds the final "default" wizard step (code 28). If this app is already the default home it
     * shows a plain sentence; otherwise it shows a card that runs case 1 to request the home role.
     */
    private final Object defaultHomePage() {
        SetupWizardActivity activity = this.activity;
        ComponentName name = FavoritesImporter.getDefaultHome(activity);
        // `areEqual` is null-tolerant, so when no default home resolves the null package never
        // matches and the card is shown.
        if (Intrinsics.areEqual(name != null ? name.getPackageName() : null, activity.getPackageName())) {
            String homeAlreadySet = activity.getString(2131624488);
            Intrinsics.checkNotNullExpressionValue(homeAlreadySet, "getString(...)");
            activity.addBodyText(homeAlreadySet);
        } else {
            String cardTitle = activity.getString(2131624490);
            Intrinsics.checkNotNullExpressionValue(cardTitle, "getString(...)");
            String cardDesc = activity.getString(2131624487);
            Intrinsics.checkNotNullExpressionValue(cardDesc, "getString(...)");
            activity.addActionCard(cardTitle, cardDesc, new SettingsActions(activity, 1));
        }
        return Unit.INSTANCE;
    }

    /**
     * Dispatches on `page`. Most branches add rows and return Unit. Cases 11 and 12 return lists,
     * and the rest start a system screen, picker or dialog.
     */
    @Override
    public final Object invoke() {
        // Shared loop counter, starting at 0 on each call; case 0 uses it to fill the checked
        // flags, case 13 to number screens and case 14 to walk the swatches. Each run takes one
        // branch, so the counter is never reused.
        int i = 0;
        SetupWizardActivity activity = this.activity;
        switch (page) {
            case 0:
                {
                    // Group installed apps by their Play category and offer folders for groups of three or more.
                    ArrayList items = activity.getAppComponent().getApps();
                    // LinkedHashMap keeps the labels in the order their first app appears, which
                    // becomes the order of the dialog entries.
                    LinkedHashMap byCategory = new LinkedHashMap<>();
                    int size = items.size();
                    int index = 0;
                    while (index < size) {
                        Object element = items.get(index);
                        index++;
                        AppItem item = (AppItem) element;
                        ApplicationInfo applicationInfo;
                        // `getApplicationInfo` throws when the package can't be found, for example
                        // when it was uninstalled after the app list was loaded. Any exception is
                        // caught here and gives null info, so the app falls into the null-label
                        // bucket.
                        try {
                            applicationInfo = activity.getPackageManager().getApplicationInfo(item.getPackageName2(), 0);
                        } catch (Exception e) {
                            applicationInfo = null;
                        }
                        Integer category;
                        if (applicationInfo != null) {
                            category = applicationInfo.category;
                        } else {
                            category = null;
                        }
                        String label;
                        // Apps map to a folder label by ApplicationInfo.category: games, audio or
                        // video, social and productivity each get their own label string, with
                        // audio and video sharing one. Any other category, or a package whose info
                        // can't be read, gets a null label and is dropped below.
                        if (category == null || category.intValue() != ApplicationInfo.CATEGORY_GAME) {
                            if ((category == null || category.intValue() != ApplicationInfo.CATEGORY_AUDIO)
                                    && (category == null || category.intValue() != ApplicationInfo.CATEGORY_VIDEO)) {
                                if (category == null || category.intValue() != ApplicationInfo.CATEGORY_SOCIAL) {
                                    if (category == null || category.intValue() != ApplicationInfo.CATEGORY_PRODUCTIVITY) {
                                        label = null;
                                    } else {
                                        label = activity.getString(2131624455);
                                    }
                                } else {
                                    label = activity.getString(2131624456);
                                }
                            } else {
                                label = activity.getString(2131624454);
                            }
                        } else {
                            label = activity.getString(2131624453);
                        }
                        // Apps whose label is null are still grouped, under a null key; that group
                        // is removed in the next step, not here.
                        Object group = byCategory.get(label);
                        if (group == null) {
                            group = new ArrayList<>();
                            byCategory.put(label, group);
                        }
                        ((List) group).add(element);
                    }
                    // Drops the null-key group of unlabelled apps while keeping insertion order.
                    LinkedHashMap labelled = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) byCategory.entrySet()) {
                        if (entry.getKey() != null) {
                            labelled.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Copies the map into String keys, sized with `mapCapacity` so it does not
                    // rehash; the not-null check cannot fail after the filter above.
                    LinkedHashMap byLabel = new LinkedHashMap<>(MapsKt.mapCapacity(labelled.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) labelled.entrySet()) {
                        Object key = entry.getKey();
                        Intrinsics.checkNotNull(key);
                        byLabel.put((String) key, entry.getValue());
                    }
                    // Keeps only labels with at least three apps. For example, two games and four
                    // social apps leave just the social group, which is offered as one entry.
                    LinkedHashMap largeGroups = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) byLabel.entrySet()) {
                        if (((List) entry.getValue()).size() >= 3) {
                            largeGroups.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // When no group reaches three apps a short toast is shown and no dialog opens.
                    if (largeGroups.isEmpty()) {
                        Toast.makeText(activity, 2131624441, Toast.LENGTH_SHORT).show();
                    } else {
                        List labels = CollectionsKt.toList(largeGroups.keySet());
                        ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labels, 10));
                        for (String label : (List<String>) labels) {
                            // Each entry reads as the label followed by its app count in
                            // parentheses, e.g. a label with 4 apps shows "(4)" after it.
                            entries.add(label + " (" + ((List) largeGroups.get(label)).size() + ")");
                        }
                        String[] entryArray = (String[]) entries.toArray(new String[0]);
                        int count = labels.size();
                        // All groups start selected; the array is shared by the item listener and
                        // the OK listener, and index k in it matches `labels.get(k)`.
                        boolean[] checked = new boolean[count];
                        for (; i < count; i++) {
                            checked[i] = true;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(2131624582);
                        builder.setMultiChoiceItems(entryArray, checked, new MultiChoiceListener(checked, 5));
                        // OK receives the label order, the shared flags and the groups, so it can
                        // tell which groups are still ticked; Cancel has no listener and just
                        // dismisses the dialog.
                        builder.setPositiveButton(android.R.string.ok, new MultiChoiceClickListener(labels, activity, checked, largeGroups));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    RoleManager roleManager;
                    // Role requests need API 29 (Q), hence the version check first. `roleManager`
                    // is assigned inside the condition, so it is only set, and only used, when
                    // that check passes. If the role is unavailable or already held, the code
                    // falls back to the system home settings screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && RoleManagerCompat.isRoleAvailable(roleManager = activity.getSystemService(RoleManager.class))
                            && !RoleManagerCompat.isRoleHeld(roleManager)) {
                        Intent intent = RoleManagerCompat.createRequestRoleIntent(roleManager);
                        Intrinsics.checkNotNullExpressionValue(intent, "createRequestRoleIntent(...)");
                        // The role request goes through the `requestHomeRole` launcher, so its
                        // result returns to the activity rather than here.
                        activity.requestHomeRole.launch(intent);
                    } else {
                        // Devices without a home settings screen throw when it is started; the
                        // user gets a short toast instead of a crash.
                        try {
                            activity.startActivity(new Intent("android.settings.HOME_SETTINGS"));
                        } catch (Exception e) {
                            Toast.makeText(activity, 2131624083, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    // `wizard` is another lateinit field checked the same way as `prefs`; `start`
                    // runs before `renderStep` so the step is redrawn from the new wizard state.
                    PrefsHolder run = activity.wizard;
                    if (run == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("run");
                        throw null;
                    }
                    run.start(1001);
                    activity.renderStep();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    // Same naming and launch as `backup()`; this branch is what the backup
                    // chapter's card (case 15) runs.
                    String fileName = "meridian-backup-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(new Date())
                            + ".mbk";
                    activity.createBackup.launch(fileName);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    // The open-document picker is given the wildcard MIME type, so any file can be
                    // chosen; the file's contents are left to the `openBackup` result handler.
                    String[] mimeTypes = {"*/*"};
                    activity.openBackup.launch(mimeTypes);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    // Request code 1 marks the calendar permission result in the activity's
                    // `onRequestPermissionsResult`; contacts below uses code 2.
                    activity.requestPermissions(new String[]{"android.permission.READ_CALENDAR"}, 1);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    activity.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 2);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    // A missing usage-access screen is ignored silently, with no toast, unlike
                    // case 1.
                    try {
                        activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                    } catch (Exception e) {}
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    // Moves the wizard forward one step through the activity; nothing is saved
                    // here.
                    activity.navigateNext();
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    // Cases 9 and 10 both open the notification listener settings screen in the
                    // same way and swallow any failure.
                    try {
                        activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    } catch (Exception e) {}
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    try {
                        activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    } catch (Exception e) {}
                    return Unit.INSTANCE;
                }
            // The steps send their actions to this class with codes 25 (preset), 29 (wallpaper,
            // handled by the default branch), 26 (feed) and 28 (default home); the others go to
            // `SettingsAction` codes 0 to 7. Level 0 marks preset, wallpaper, dark and default;
            // all the rest are level 1.
            case 11:
                {
                    // Builds the wizard's step list in display order. Each entry holds a key, a
                    // level of 0 or 1, a title and a body resource, plus the action that builds
                    // that step's page. Reordering this list reorders the wizard.
                    return ArraysKt.asList(new WizardStep[]{new WizardStep("preset", 0, 2131624620, 2131624558, new SettingsActions(activity, 25)),
                            new WizardStep("wallpaper", 0, 2131624594, 2131624590, new SettingsActions(activity, 29)),
                            new WizardStep("dark", 0, 2131624599, 2131624598, new SettingsAction(activity, 0)),
                            new WizardStep("grid", 1, 2131624601, 2131624600, new SettingsAction(activity, 1)),
                            new WizardStep("icons", 1, 2131624527, 2131624526, new SettingsAction(activity, 2)),
                            new WizardStep("drawer", 1, 2131624509, 2131624500, new SettingsAction(activity, 3)),
                            new WizardStep("dock", 1, 2131624497, 2131624491, new SettingsAction(activity, 4)),
                            new WizardStep("badges", 1, 2131624452, 2131624451, new SettingsAction(activity, 5)),
                            new WizardStep("searchbar", 1, 2131624572, 2131624570, new SettingsAction(activity, 6)),
                            new WizardStep("gestures", 1, 2131624519, 2131624518, new SettingsAction(activity, 7)),
                            new WizardStep("feed", 1, 2131624514, 2131624512, new SettingsActions(activity, 26)),
                            new WizardStep("default", 0, 2131624490, 2131624486, new SettingsActions(activity, 28))});
                }
            case 12:
                {
                    // The array index, not the order in which the chapters are built, sets the
                    // display order: desktop, effects, labels, dock, drawer, folders, gestures,
                    // badges, icon polish, search, look and feel, backup.
                    SettingsChapter[] chapters = new SettingsChapter[12];
                    // Chapter page codes: desktop 13, effects 16, labels 17, dock 18, drawer 19,
                    // folders 20, gestures 21, badges 22, icon polish 23, search 24, look and feel
                    // 14, backup 15.
                    chapters[0] = new SettingsChapter("desktop", 2131624461, 2131624462, new SettingsActions(activity, 13));
                    chapters[1] = new SettingsChapter("effects", 2131624467, 2131624468, new SettingsActions(activity, 16));
                    chapters[2] = new SettingsChapter("labels", 2131624475, 2131624476, new SettingsActions(activity, 17));
                    chapters[3] = new SettingsChapter("dock", 2131624463, 2131624464, new SettingsActions(activity, 18));
                    SettingsChapter drawer = new SettingsChapter("drawer", 2131624465, 2131624466, new SettingsActions(activity, 19));
                    SettingsChapter folders = new SettingsChapter("folders", 2131624469, 2131624470, new SettingsActions(activity, 20));
                    SettingsChapter gestures = new SettingsChapter("gestures", 2131624471, 2131624472, new SettingsActions(activity, 21));
                    SettingsChapter badges = new SettingsChapter("badges", 2131624459, 2131624460, new SettingsActions(activity, 22));
                    SettingsChapter iconPolish = new SettingsChapter("iconpolish", 2131624473, 2131624474, new SettingsActions(activity, 23));
                    SettingsChapter search = new SettingsChapter("search", 2131624479, 2131624480, new SettingsActions(activity, 24));
                    SettingsChapter lookFeel = new SettingsChapter("lookfeel", 2131624477, 2131624478, new SettingsActions(activity, 14));
                    SettingsChapter backup = new SettingsChapter("backup", 2131624457, 2131624458, new SettingsActions(activity, 15));
                    chapters[4] = drawer;
                    chapters[5] = folders;
                    chapters[6] = gestures;
                    chapters[7] = badges;
                    chapters[8] = iconPolish;
                    chapters[9] = search;
                    chapters[10] = lookFeel;
                    chapters[11] = backup;
                    return ArraysKt.asList(chapters);
                }
            case 13:
                {
                    // Desktop chapter: overlap switch, margin sliders, page indicator chips, four
                    // behaviour switches, then screen count and default screen rows when screens
                    // exist.
                    SetupWizardActivity host = this.activity;
                    LauncherPrefs prefs = host.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624134, prefs.isAllowOverlap(), new PrefsListener(host, 26));
                    LauncherPrefs prefs1 = host.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Width and height margins each range from 0 to 3 and default to 1.
                    host.addSliderRow(2131624290, 0, 3, prefs1.preferences.getInt("margin_width", 1), new PrefsListener(host, 27));
                    LauncherPrefs prefs2 = host.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSliderRow(2131624289, 0, 3, prefs2.preferences.getInt("margin_height", 1), new PrefsListener(host, 28));
                    EnumEntries styles;
                    // Indicator choices come from the enum in declaration order: the key is the
                    // constant's name and the label its lowercase form, so an entry named ABC
                    // would be stored as "ABC" and shown as "abc".
                    ArrayList styleChoices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(styles = IndicatorStyle.ENTRIES, 10));
                    Iterator iterator = styles.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        IndicatorStyle style = (IndicatorStyle) iterator.next();
                        String key = style.name();
                        String title = style.name().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(title, "toLowerCase(...)");
                        styleChoices.add(new Pair(key, title));
                    }
                    LauncherPrefs prefs3 = host.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The current value is the enum name, matching the keys built above.
                    host.addChipGroup(2131624299, styleChoices, prefs3.pageIndicator().name(), new PrefsListener(host, 29));
                    LauncherPrefs prefs4 = host.prefs;
                    if (prefs4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624267, prefs4.preferences.getBoolean("infinite_scroll", false), new ActivityListener(host, 0));
                    LauncherPrefs prefs5 = host.prefs;
                    if (prefs5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624345, prefs5.preferences.getBoolean("wallpaper_scroll", true), new ActivityListener(host, 1));
                    LauncherPrefs prefs6 = host.prefs;
                    if (prefs6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624334, prefs6.preferences.getBoolean("show_status_bar", true), new ActivityListener(host, 2));
                    LauncherPrefs prefs7 = host.prefs;
                    if (prefs7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624288, prefs7.isLockDesktop(), new ActivityListener(host, 3));
                    // The workspace model may not be loaded yet; a null model gives an empty
                    // screen list, and both screen rows are skipped.
                    WorkspaceSnapshot snapshot = host.getAppComponent().model;
                    List screens;
                    if (snapshot != null) {
                        screens = snapshot.screenIds;
                    } else {
                        screens = EmptyList.INSTANCE;
                    }
                    if (!screens.isEmpty()) {
                        // Screen count slider from 1 to 9, starting at the number of screens the
                        // model holds now.
                        host.addSliderRow(2131624544, 1, 9, screens.size(), new ActivityListener(host, 4));
                        ArrayList screenOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(screens, 10));
                        // Builds pairs of screen id text and 1-based position; ids 101 and 205
                        // would give ("101","1") and ("205","2"). The negative-index check only
                        // trips if the counter overflows int.
                        for (Object id : screens) {
                            int next = i + 1;
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            String screenId = String.valueOf(((Number) id).longValue());
                            String position = String.valueOf(next);
                            screenOptions.add(new Pair(screenId, position));
                            i = next;
                        }
                        LauncherPrefs prefs8 = host.prefs;
                        if (prefs8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // The stored default screen is a long turned into a string to compare
                        // against the id keys; when unset it reads as "-1".
                        host.addChipGroup(2131624489, screenOptions, String.valueOf(prefs8.preferences.getLong("default_screen", -1L)), new ActivityListener(host, 5));
                    }
                    return Unit.INSTANCE;
                }
            case 14:
                {
                    Pair[] modes = new Pair[2];
                    SetupWizardActivity host = this.activity;
                    // Look and feel chapter: accent source chips, a row of manual accent swatches,
                    // shade tint slider and three haptic switches.
                    String wallpaperLabel = host.getString(2131624440);
                    modes[0] = new Pair("wallpaper", wallpaperLabel);
                    String manualLabel = host.getString(2131624438);
                    modes[1] = new Pair("manual", manualLabel);
                    List modeChoices = ArraysKt.asList(modes);
                    LauncherPrefs prefs = host.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addChipGroup(2131624132, modeChoices, prefs.getString("accent_mode", "wallpaper"), new ActivityListener(host, 22));
                    // Eight fixed ARGB colours written as longs because the values exceed int
                    // range as positive literals.
                    Iterable swatchValues = ArraysKt.asList(new Long[]{4286336511L, 4280391411L, 4278239141L, 4282622023L,
                            4294947584L, 4294201630L, 4293467747L, 4287669422L});
                    ArrayList swatches = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(swatchValues, 10));
                    for (Number number : (Iterable<Number>) swatchValues) {
                        // Narrowing to int keeps the low 32 bits, giving the usual signed ARGB
                        // int, so values above Integer.MAX_VALUE become negative.
                        swatches.add(Integer.valueOf((int) number.longValue()));
                    }
                    String header = host.getString(2131624439);
                    Intrinsics.checkNotNullExpressionValue(header, "getString(...)");
                    host.addSectionHeader(header);
                    LinearLayout layout = new LinearLayout(host);
                    // 6dp top and 10dp bottom padding, converted to pixels through the activity's
                    // `dp` helper.
                    layout.setPadding(0, host.dp(6), 0, host.dp(10));
                    int size = swatches.size();
                    while (i < size) {
                        Object swatch = swatches.get(i);
                        i++;
                        int color = ((Number) swatch).intValue();
                        View view = new View(host);
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.OVAL);
                        drawable.setColor(color);
                        LauncherPrefs prefs1 = host.prefs;
                        if (prefs1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // The swatch equal to the stored manual accent (with the default when
                        // unset) gets a 3dp ring, marking it as the current choice; only an exact
                        // int match counts.
                        if (prefs1.preferences.getInt("accent_manual", -8758536) == color) {
                            drawable.setStroke(host.dp(3), host.getColor(2131034213));
                        }
                        view.setBackground(drawable);
                        view.setContentDescription(host.getString(2131624439));
                        // Each click listener captures its own swatch colour, so tapping sets
                        // exactly that value.
                        view.setOnClickListener(new AccentManualClickListener(host, color));
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(host.dp(34), host.dp(34));
                        params.setMarginEnd(host.dp(10));
                        layout.addView(view, params);
                    }
                    // `content` is lateinit like `prefs`; the swatch row is appended right after
                    // the section header, so it appears beneath it.
                    ViewGroup content = host.content;
                    if (content == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    content.addView(layout);
                    LauncherPrefs prefs1 = host.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Shade tint runs from 0 to 100 and defaults to 40.
                    host.addSliderRow(2131624331, 0, 100, prefs1.preferences.getInt("shade_tint", 40), new ActivityListener(host, 23));
                    LauncherPrefs prefs2 = host.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // All three haptic switches default to on when unset.
                    host.addSwitchRow(2131624257, prefs2.preferences.getBoolean("haptic_pickup", true), new ActivityListener(host, 24));
                    LauncherPrefs prefs3 = host.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624258, prefs3.preferences.getBoolean("haptic_snap", true), new ActivityListener(host, 25));
                    LauncherPrefs prefs4 = host.prefs;
                    if (prefs4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624256, prefs4.preferences.getBoolean("haptic_gesture", true), new ActivityListener(host, 26));
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    SetupWizardActivity host = this.activity;
                    // Backup chapter: a card that runs case 3, an automatic backup switch, and an
                    // interval slider from 1 to 30 days, defaulting to 3.
                    String cardTitle = host.getString(2131624442);
                    Intrinsics.checkNotNullExpressionValue(cardTitle, "getString(...)");
                    String cardDesc = host.getString(2131624443);
                    Intrinsics.checkNotNullExpressionValue(cardDesc, "getString(...)");
                    host.addActionCard(cardTitle, cardDesc, new SettingsActions(host, 3));
                    LauncherPrefs prefs = host.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624138, prefs.preferences.getBoolean("auto_backup", true), new PrefsListener(host, 19));
                    LauncherPrefs prefs1 = host.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSliderRow(2131624139, 1, 30, prefs1.preferences.getInt("auto_backup_days", 3), new PrefsListener(host, 20));
                    return Unit.INSTANCE;
                }
            case 16:
                {
                    // Effects chapter: intro text, desktop and drawer scroll effect chips,
                    // animation speed chips and app launch animation chips.
                    String intro = activity.getString(2131624511);
                    Intrinsics.checkNotNullExpressionValue(intro, "getString(...)");
                    activity.addBodyText(intro);
                    EnumEntries effects;
                    // Scroll effect labels are lowercase with underscores turned to spaces; an
                    // entry named SLIDE_UP would show as "slide up".
                    ArrayList scrollEffects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(effects = ScrollEffect.ENTRIES, 10));
                    Iterator iterator = effects.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        ScrollEffect effect = (ScrollEffect) iterator.next();
                        String key = effect.name();
                        String lower = effect.name().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        String title = StringsKt.replace(lower, '_', ' ', false);
                        scrollEffects.add(new Pair(key, title));
                    }
                    LauncherPrefs prefs = activity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    activity.addChipGroup(2131624313, scrollEffects, prefs.scrollEffect().name(), new PrefsListener(activity, 1));
                    // A second list is built from the same entries for the drawer's chip group, so
                    // the two groups never share a list object.
                    ArrayList drawerEffects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(effects, 10));
                    Iterator drawerIterator = effects.iterator();
                    while (true) {
                        if (!drawerIterator.hasNext()) {
                            break;
                        }
                        ScrollEffect effect = (ScrollEffect) drawerIterator.next();
                        String key = effect.name();
                        String lower = effect.name().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        String title = StringsKt.replace(lower, '_', ' ', false);
                        drawerEffects.add(new Pair(key, title));
                    }
                    LauncherPrefs prefs1 = activity.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The drawer effect is stored apart from the desktop effect, read from
                    // `drawerScrollEffect()`, with its own listener code 2.
                    activity.addChipGroup(2131624221, drawerEffects, prefs1.drawerScrollEffect().name(), new PrefsListener(activity, 2));
                    Pair[] speeds = new Pair[4];
                    String slow = activity.getString(2131624581);
                    speeds[0] = new Pair("slow", slow);
                    String normal = activity.getString(2131624579);
                    speeds[1] = new Pair("normal", normal);
                    String fast = activity.getString(2131624578);
                    speeds[2] = new Pair("fast", fast);
                    String off = activity.getString(2131624580);
                    speeds[3] = new Pair("off", off);
                    // Speed keys run slow, normal, fast, off, with "normal" used when unset.
                    List speedChoices = ArraysKt.asList(speeds);
                    LauncherPrefs prefs2 = activity.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    activity.addChipGroup(2131624135, speedChoices, prefs2.getString("animation_speed", "normal"), new PrefsListener(activity, 3));
                    List launchAnimations = ArraysKt.asList(new Pair[]{new Pair("zoom", "Zoom"), new Pair("fade", "Fade"),
                            new Pair("slide_up", "Slide up"), new Pair("none", "None")});
                    LauncherPrefs prefs3 = activity.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Launch animation choices use fixed English labels, and the stored value
                    // defaults to "system".
                    activity.addChipGroup(2131624283, launchAnimations, prefs3.getString("launch_animation", "system"), new PrefsListener(activity, 4));
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    // Labels chapter: a global size slider and font chips, followed by one section
                    // of four rows for each container.
                    SetupWizardActivity host = this.activity;
                    LauncherPrefs prefs = host.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Global label size runs from 8 to 18 and defaults to 12.
                    host.addSliderRow(2131624253, 8, 18, prefs.preferences.getInt("label_size_global", 12), new PrefsListener(host, 14));
                    // Font keys are standard Android font family names apart from "default".
                    List fonts = ArraysKt.asList(new Pair[]{new Pair("default", "Default"), new Pair("sans-serif", "Sans"),
                            new Pair("serif", "Serif"), new Pair("monospace", "Mono"),
                            new Pair("sans-serif-condensed", "Condensed")});
                    LauncherPrefs prefs1 = host.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addChipGroup(2131624252, fonts, prefs1.getString("label_font_global", "system"), new PrefsListener(host, 15));
                    EnumEntries containers = Container.ENTRIES;
                    // Every Container entry gets its own header and four rows: show labels, size,
                    // shadow and multiline.
                    Iterator it = containers.iterator();
                    while (it.hasNext()) {
                        Object[] formatArgs = new Object[1];
                        Container container = (Container) it.next();
                        formatArgs[0] = container.label;
                        // The header is a formatted string with the container's label as its one
                        // argument.
                        String header = host.getString(2131624532, formatArgs);
                        Intrinsics.checkNotNullExpressionValue(header, "getString(...)");
                        host.addSectionHeader(header);
                        LauncherPrefs prefs2 = host.prefs;
                        if (prefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Every row's listener captures its container.
                        host.addSwitchRow(2131624530, prefs2.isShowLabels(container), new CallbackDispatcher(host, 10, container));
                        LauncherPrefs prefs3 = host.prefs;
                        if (prefs3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Per-container label size uses the same 8 to 18 range as the global
                        // slider.
                        host.addSliderRow(2131624531, 8, 18, prefs3.labelSize(container), new PrefsListener(host, container, 16));
                        LauncherPrefs prefs4 = host.prefs;
                        if (prefs4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        host.addSwitchRow(2131624529, prefs4.isLabelShadow(container), new PrefsListener(host, container, 17));
                        LauncherPrefs prefs5 = host.prefs;
                        if (prefs5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        host.addSwitchRow(2131624528, prefs5.isLabelMultiline(container), new PrefsListener(host, container, 18));
                    }
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    // Dock chapter: page count slider, background shape chips, opacity, divider,
                    // side margin and bottom offset rows, then swipe-up action chips.
                    SetupWizardActivity host = this.activity;
                    LauncherPrefs prefs = host.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Dock pages range from 1 to 5, starting from `dockPages()`.
                    host.addSliderRow(2131624203, 1, 5, prefs.dockPages(), new PreferenceUpdateHandler(host, 4));
                    List shapes = ArraysKt.asList(new Pair[]{new Pair("none", "None"), new Pair("rectangle", "Rectangle"),
                            new Pair("rounded", "Rounded"), new Pair("arc", "Arc")});
                    LauncherPrefs prefs1 = host.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addChipGroup(2131624196, shapes, prefs1.getString("dock_bg_shape", "none"), new PreferenceUpdateHandler(host, 5));
                    LauncherPrefs prefs2 = host.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Background opacity runs from 0 to 100 and defaults to 70.
                    host.addSliderRow(2131624195, 0, 100, prefs2.preferences.getInt("dock_bg_opacity", 70), new PreferenceUpdateHandler(host, 6));
                    LauncherPrefs prefs3 = host.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    host.addSwitchRow(2131624198, prefs3.preferences.getBoolean("dock_divider", false), new PreferenceUpdateHandler(host, 7));
                    LauncherPrefs prefs4 = host.prefs;
                    if (prefs4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Side margin runs from 0 to 48 and defaults to 8.
                    host.addSliderRow(2131624205, 0, 48, prefs4.preferences.getInt("dock_side_margin", 8), new PreferenceUpdateHandler(host, 8));
                    LauncherPrefs prefs5 = host.prefs;
                    if (prefs5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    int bottomOffset = prefs5.preferences.getInt("dock_bottom_offset", 0);
                    PreferenceUpdateHandler bottomOffsetListener = new PreferenceUpdateHandler(host, 9);
                    Pair[] swipeOptions = new Pair[2];
                    // The bottom offset slider, 0 to 64 with a default of 0, is added only here,
                    // after the side margin row, even though its value and listener were prepared
                    // earlier.
                    host.addSliderRow(2131624197, 0, 64, bottomOffset, bottomOffsetListener);
                    String noneLabel = host.getString(2131624024);
                    swipeOptions[0] = new Pair("none", noneLabel);
                    String drawerLabel = host.getString(2131624025);
                    // The swipe values are the dock swipe-up gesture's actions: "none" turns the
                    // swipe off, and "drawer", the default, opens the app drawer.
                    swipeOptions[1] = new Pair("drawer", drawerLabel);
                    List swipeChoices = ArraysKt.asList(swipeOptions);
                    LauncherPrefs prefs6 = host.prefs;
                    if (prefs6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The current choice is read through `gestureAction` for the "dock_swipe_up"
                    // key, not through a raw preference.
                    host.addChipGroup(2131624206, swipeChoices, prefs6.gestureAction("dock_swipe_up"), new PreferenceUpdateHandler(host, 10));
                    return Unit.INSTANCE;
                }
            // Codes 19, 20, 22, 23, 24, 26, 27 and 28 hand off to the private builders above and
            // return their Unit.
            case 19:
                return drawerPage();
            case 20:
                return foldersPage();
            case 21:
                {
                    // Gestures chapter: one setting row per gesture, in enum declaration order,
                    // each added with a null second argument.
                    EnumEntries gestures = Gesture.ENTRIES;
                    Iterator it = gestures.iterator();
                    while (it.hasNext()) {
                        activity.addSettingRow((Gesture) it.next(), null);
                    }
                    return Unit.INSTANCE;
                }
            case 22:
                return badgesPage();
            case 23:
                return iconPolishPage();
            case 24:
                return searchPage();
            case 25:
                {
                    // Preset step: five cards whose title and text are passed as resource ids,
                    // using `SettingsAction` codes 15, 16, 17, 18 and 20.
                    activity.addActionCardRes(2131624615, 2131624616, new SettingsAction(activity, 15));
                    activity.addActionCardRes(2131624611, 2131624612, new SettingsAction(activity, 16));
                    activity.addActionCardRes(2131624613, 2131624614, new SettingsAction(activity, 17));
                    activity.addActionCardRes(2131624559, 2131624560, new SettingsAction(activity, 18));
                    activity.addActionCardRes(2131624556, 2131624557, new SettingsAction(activity, 20));
                    return Unit.INSTANCE;
                }
            case 26:
                return feedPage();
            case 27:
                return backup();
            case 28:
                return defaultHomePage();
            default:
                {
                    // Wallpaper page: shows the accent colour followed by the wallpaper's own colours.
                    String cardTitle = activity.getString(2131624592);
                    Intrinsics.checkNotNullExpressionValue(cardTitle, "getString(...)");
                    String cardDesc = activity.getString(2131624593);
                    Intrinsics.checkNotNullExpressionValue(cardDesc, "getString(...)");
                    // The card hands its tap to `SettingsAction` code 9; the colour row below is
                    // only a display and takes no clicks.
                    activity.addActionCard(cardTitle, cardDesc, new SettingsAction(activity, 9));
                    String header = activity.getString(2131624591);
                    Intrinsics.checkNotNullExpressionValue(header, "getString(...)");
                    activity.addSectionHeader(header);
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setPadding(0, activity.dp(6), 0, activity.dp(10));
                    // The resolved accent colour always goes first, so it is shown even when
                    // wallpaper colours are unavailable.
                    ArrayList colorsList = CollectionsKt.arrayListOf(new Integer[]{AnimationUtils.resolveAccentColor(activity)});
                    // WallpaperColors needs API 27 (O_MR1). The helper may return null, and
                    // secondary and tertiary colours may be absent, so each is checked before it
                    // is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        WallpaperColors colors = WallpaperColorsHelper.readColors(WallpaperManager.getInstance(activity));
                        if (colors != null) {
                            colorsList.add(Integer.valueOf(colors.getPrimaryColor().toArgb()));
                            Color secondaryColor = colors.getSecondaryColor();
                            if (secondaryColor != null) {
                                colorsList.add(Integer.valueOf(secondaryColor.toArgb()));
                            }
                            Color tertiaryColor = colors.getTertiaryColor();
                            if (tertiaryColor != null) {
                                colorsList.add(Integer.valueOf(tertiaryColor.toArgb()));
                            }
                        }
                    }
                    // Passing through a LinkedHashSet drops repeated colours and keeps first-seen
                    // order; for example, an accent equal to the wallpaper's primary colour is
                    // drawn once, in the first position.
                    for (Object element : CollectionsKt.toList(new LinkedHashSet<>(colorsList))) {
                        int color = ((Number) element).intValue();
                        View view = new View(activity);
                        GradientDrawable drawable = new GradientDrawable();
                        // Each colour is drawn as a 34dp circle.
                        drawable.setShape(GradientDrawable.OVAL);
                        drawable.setColor(color);
                        view.setBackground(drawable);
                        // Each circle is 34dp square with a 10dp end margin, matching the manual
                        // accent swatches in case 14.
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(activity.dp(34), activity.dp(34));
                        params.setMarginEnd(activity.dp(10));
                        layout.addView(view, params);
                    }
                    ViewGroup content = activity.content;
                    if (content == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    content.addView(layout);
                    return Unit.INSTANCE;
                }
        }
    }
}
