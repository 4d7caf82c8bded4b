/*
 * Turns setup-wizard setting changes into preference writes: invoke casts its argument to String,
 * Boolean or Integer according to settingId, writes it into the activity's LauncherPrefs, and
 * returns Unit.INSTANCE. Each case reads wizard.prefs at call time, so that field must be set
 * before any listener fires, or the call throws an UninitializedPropertyAccessException naming
 * "prefs". Strings backed by an enum go through valueOf, so an unknown name throws
 * IllegalArgumentException before anything is saved. Ids 16 to 18 also read surface, which only
 * the three-argument constructor sets, and cases 13 and 21 may open a confirmation dialog after
 * saving.
 */
package app.setup;

import android.content.pm.PackageManager;

import com.norrera.meridian.ui.SetupWizardActivity;

import app.actions.Container;
import app.actions.IndicatorStyle;
import app.actions.LauncherPrefs;
import app.actions.ScrollEffect;
import app.actions.SearchbarShape;
import app.prefs.PrefsEditor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance handles one settings change from the setup wizard. settingId selects which
 * preference invoke writes. Ids 0 to 28 map to the listed cases, and any other id falls through to the
 * page indicator handler.
 */
public final class PrefsListener implements Function1 {
    /**
     * Chooses the case in invoke; it is fixed at construction, so one listener always writes the
     * same preference.
     */
    public final int settingId;
    public final SetupWizardActivity activity;
    // The container whose label style ids 16 to 18 write; null for every other id.
    public final Container surface;

    /**
     * Leaves surface null, so with ids 16 to 18 invoke would throw a NullPointerException while
     * building the key.
     */
    public PrefsListener(SetupWizardActivity activity, int settingId) {
        this.settingId = settingId;
        this.activity = activity;
        this.surface = null;
    }

    /**
     * Used for the per-container label settings; the surface's key is appended to each key written
     * by ids 16 to 18.
     */
    public PrefsListener(SetupWizardActivity activity, Container surface, int settingId) {
        this.settingId = settingId;
        this.activity = activity;
        this.surface = surface;
    }

    /**
     * The argument's runtime type must match the case: a String where the case casts to String, a
     * Boolean or Integer where it unboxes, otherwise a ClassCastException; a null Boolean or
     * Integer fails on unboxing with a NullPointerException.
     */
    @Override
    public final Object invoke(Object arg) {
        // The activity is captured once, but its prefs field is read afresh inside each case.
        SetupWizardActivity wizard = this.activity;
        switch (this.settingId) {
            case 0:
                String newValue = (String) arg;
                // A null string is rejected here before prefs is touched.
                Intrinsics.checkNotNullParameter(newValue, "it");
                LauncherPrefs launcherPrefs = wizard.prefs;
                if (launcherPrefs != null) {
                    // The raw string goes to PrefsEditor.putString with no valueOf check here,
                    // unlike cases 1, 2, 10 and the default.
                    PrefsEditor.putString(launcherPrefs.prefs, "folder_animation", newValue);
                    // Returning Unit.INSTANCE fills Function1's Object result; callers get no sign
                    // of which key was written.
                    return Unit.INSTANCE;
                }
                // A null prefs field on the activity is reported through Intrinsics.throwUninitializedPropertyAccessException with the field
                // name. The throw null after it is never reached but keeps the compiler's flow
                // analysis satisfied.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 1:
                String newValue2 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue2, "it");
                LauncherPrefs launcherPrefs2 = wizard.prefs;
                if (launcherPrefs2 != null) {
                    // valueOf requires the exact constant name, case included; any other string
                    // throws IllegalArgumentException and nothing is written.
                    ScrollEffect scrollEffect = ScrollEffect.valueOf(newValue2);
                    Intrinsics.checkNotNullParameter(scrollEffect, "v");
                    // Storing name() keeps the saved value a valid ScrollEffect constant name;
                    // apply() updates memory at once and writes to disk in the background.
                    launcherPrefs2.prefs.edit().putString("scroll_effect", scrollEffect.name()).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Same ScrollEffect handling as case 1, but under the drawer_scroll_effect key, so the
            // home and drawer effects are stored apart.
            case 2:
                String newValue3 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue3, "it");
                LauncherPrefs launcherPrefs3 = wizard.prefs;
                if (launcherPrefs3 != null) {
                    ScrollEffect scrollEffect = ScrollEffect.valueOf(newValue3);
                    Intrinsics.checkNotNullParameter(scrollEffect, "v");
                    launcherPrefs3.prefs.edit().putString("drawer_scroll_effect", scrollEffect.name()).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Cases 3 and 4 store their strings as given through PrefsEditor.putString, like case
            // 0.
            case 3:
                String newValue4 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue4, "it");
                LauncherPrefs launcherPrefs4 = wizard.prefs;
                if (launcherPrefs4 != null) {
                    PrefsEditor.putString(launcherPrefs4.prefs, "animation_speed", newValue4);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 4:
                String newValue5 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue5, "it");
                LauncherPrefs launcherPrefs5 = wizard.prefs;
                if (launcherPrefs5 != null) {
                    PrefsEditor.putString(launcherPrefs5.prefs, "launch_animation", newValue5);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Boolean cases unbox the argument directly with no checkNotNullParameter step;
            // putBoolean2 takes the key first and the value second.
            case 5:
                boolean newValue6 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs6 = wizard.prefs;
                if (launcherPrefs6 != null) {
                    launcherPrefs6.putBoolean2("normalize_icons", newValue6);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 6:
                boolean newValue7 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs7 = wizard.prefs;
                if (launcherPrefs7 != null) {
                    launcherPrefs7.putBoolean2("icon_shadow", newValue7);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Another plain string write, with no enum parsing.
            case 7:
                String newValue8 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue8, "it");
                LauncherPrefs launcherPrefs8 = wizard.prefs;
                if (launcherPrefs8 != null) {
                    PrefsEditor.putString(launcherPrefs8.prefs, "legacy_wrap", newValue8);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Cases 8 and 9 store booleans through putBoolean2 with no further effect.
            case 8:
                boolean newValue9 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs9 = wizard.prefs;
                if (launcherPrefs9 != null) {
                    launcherPrefs9.putBoolean2("force_theme_unthemed", newValue9);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 9:
                boolean newValue10 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs10 = wizard.prefs;
                if (launcherPrefs10 != null) {
                    launcherPrefs10.putBoolean2("searchbar_enabled", newValue10);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // The shape string is checked against SearchbarShape before being stored by name.
            case 10:
                String newValue11 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue11, "it");
                LauncherPrefs launcherPrefs11 = wizard.prefs;
                if (launcherPrefs11 != null) {
                    SearchbarShape shape = SearchbarShape.valueOf(newValue11);
                    Intrinsics.checkNotNullParameter(shape, "v");
                    launcherPrefs11.prefs.edit().putString("searchbar_shape", shape.name()).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // The drawer style is handed to LauncherPrefs.setDrawerStyle rather than written to a
            // key here, so how it is stored is decided there.
            case 11:
                String newValue12 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue12, "it");
                LauncherPrefs launcherPrefs12 = wizard.prefs;
                if (launcherPrefs12 != null) {
                    launcherPrefs12.setDrawerStyle(newValue12);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Integer cases use putInt2, whose argument order is value then key, the reverse of
            // putBoolean2.
            case 12:
                int newValue13 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs13 = wizard.prefs;
                if (launcherPrefs13 != null) {
                    launcherPrefs13.putInt2(newValue13, "drawer_bg_opacity");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 13:
                boolean newValue14 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs14 = wizard.prefs;
                if (launcherPrefs14 != null) {
                    launcherPrefs14.putBoolean2("drawer_suggestions", newValue14);
                    // The dialog opens only when the value is true, and the preference is already
                    // written before it appears; turning the setting off shows nothing.
                    if (newValue14) {
                        wizard.showConfirmDialog(2131624554, 2131624553, new SettingsActions(wizard, 7));
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Global label size; per-container sizes from case 16 are stored under separate keys.
            case 14:
                int newValue15 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs15 = wizard.prefs;
                if (launcherPrefs15 != null) {
                    launcherPrefs15.putInt2(newValue15, "label_size_global");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Global label font, stored as the raw string.
            case 15:
                String newValue16 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue16, "it");
                LauncherPrefs launcherPrefs16 = wizard.prefs;
                if (launcherPrefs16 != null) {
                    PrefsEditor.putString(launcherPrefs16.prefs, "label_font_global", newValue16);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 16:
                int newValue17 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs17 = wizard.prefs;
                if (launcherPrefs17 != null) {
                    // The keys carry the surface's key, so each container has its own override.
                    // The override flag and the size go in a single edit, so they are applied
                    // together.
                    launcherPrefs17.prefs.edit().putBoolean("label_override_" + this.surface.key, true).putInt("label_size_" + this.surface.key, newValue17).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Unlike case 16, this writes no label_override flag, only the shadow value for the
            // surface.
            case 17:
                boolean newValue18 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs18 = wizard.prefs;
                if (launcherPrefs18 != null) {
                    // Keyed by surface like case 16.
                    launcherPrefs18.prefs.edit().putBoolean("label_shadow_" + this.surface.key, newValue18).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Multiline flag per surface, again without touching the override flag.
            case 18:
                boolean newValue19 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs19 = wizard.prefs;
                if (launcherPrefs19 != null) {
                    launcherPrefs19.prefs.edit().putBoolean("label_multiline_" + this.surface.key, newValue19).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Cases 19 and 20 store the backup switch and its day count under separate keys;
            // neither case checks or changes the other.
            case 19:
                boolean newValue20 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs20 = wizard.prefs;
                if (launcherPrefs20 != null) {
                    launcherPrefs20.putBoolean2("auto_backup", newValue20);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 20:
                int newValue21 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs21 = wizard.prefs;
                if (launcherPrefs21 != null) {
                    launcherPrefs21.putInt2(newValue21, "auto_backup_days");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Of the boolean cases only 13 and 21 go on to open a dialog; the rest return right
            // after the write.
            case 21:
                boolean newValue22 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs22 = wizard.prefs;
                if (launcherPrefs22 != null) {
                    launcherPrefs22.putBoolean2("search_contacts", newValue22);
                    // The permission prompt appears only when contact search is being enabled and
                    // READ_CONTACTS is not granted. The preference is saved either way.
                    if (newValue22 && wizard.checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                        wizard.showConfirmDialog(2131624549, 2131624548, new SettingsActions(wizard, 6));
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Cases 22 to 24 are independent search toggles written through putBoolean2.
            case 22:
                boolean newValue23 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs23 = wizard.prefs;
                if (launcherPrefs23 != null) {
                    launcherPrefs23.putBoolean2("search_calculator", newValue23);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 23:
                boolean newValue24 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs24 = wizard.prefs;
                if (launcherPrefs24 != null) {
                    launcherPrefs24.putBoolean2("search_settings_panes", newValue24);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 24:
                boolean newValue25 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs25 = wizard.prefs;
                if (launcherPrefs25 != null) {
                    launcherPrefs25.putBoolean2("t9_search", newValue25);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // The search engine string is stored as given through PrefsEditor.putString.
            case 25:
                String newValue26 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue26, "it");
                LauncherPrefs launcherPrefs26 = wizard.prefs;
                if (launcherPrefs26 != null) {
                    PrefsEditor.putString(launcherPrefs26.prefs, "web_search_engine", newValue26);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // allow_overlap is a plain boolean write.
            case 26:
                boolean newValue27 = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs27 = wizard.prefs;
                if (launcherPrefs27 != null) {
                    launcherPrefs27.putBoolean2("allow_overlap", newValue27);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Cases 27 and 28 store the two margin values under separate keys, so each change
            // updates only its own dimension.
            case 27:
                int newValue28 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs28 = wizard.prefs;
                if (launcherPrefs28 != null) {
                    launcherPrefs28.putInt2(newValue28, "margin_width");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 28:
                int newValue29 = ((Integer) arg).intValue();
                LauncherPrefs launcherPrefs29 = wizard.prefs;
                if (launcherPrefs29 != null) {
                    launcherPrefs29.putInt2(newValue29, "margin_height");
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // Every id outside 0 to 28, negative ones included, lands here, and its argument must
            // be a String naming an IndicatorStyle constant, so a listener built with a wrong id
            // fails here with a ClassCastException or IllegalArgumentException instead of writing
            // a wrong key.
            default:
                String newValue30 = (String) arg;
                Intrinsics.checkNotNullParameter(newValue30, "it");
                LauncherPrefs launcherPrefs30 = wizard.prefs;
                if (launcherPrefs30 != null) {
                    IndicatorStyle style = IndicatorStyle.valueOf(newValue30);
                    Intrinsics.checkNotNullParameter(style, "v");
                    // Stored by name, like the other enum cases.
                    launcherPrefs30.prefs.edit().putString("page_indicator", style.name()).apply();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
        }
    }
}
