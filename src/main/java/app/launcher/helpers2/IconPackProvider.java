/*
 * Bundles several unrelated helpers behind one class whose int kind picks the behaviour of a few
 * instance methods: kind 11 silences the profile-installer logging, kind 9 makes getSummary read
 * an EditTextPreference instead of a ListPreference, and kind 16 makes toString print "<NULL>".
 * The static parse method turns an icon pack appfilter XML stream into a PackBundle, using
 * normalizeComponentName so component keys are in flattened "pkg/cls" form and
 * collectImageAttributes to fill the back, mask and upon image lists. Four instance getters lazily
 * create process-wide singletons kept in static fields of other classes, each under a lock on the
 * provider. getSettingsRepository reaches the LauncherPrefs singleton through
 * LauncherPrefs.defaultsFactory, so the settings source is in place before the boolean wrapper is
 * built. getSharedInstance hands out one provider of kind 10.
 */
package app.launcher.helpers2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.actions.LauncherPrefs;
import app.actions.BooleanSettings;

import app.icons.IconPackRepository;

import app.icons.PackBundle;

import app.icons.PackStyle;

import app.gesture.GestureAction;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.norrera.meridian.data.LauncherDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IconPackProvider {
    public static IconPackProvider primary;
    public static IconPackProvider secondary;
    /**
     * Created lazily by getSharedInstance with kind 10 and reused after that.
     */
    public static IconPackProvider sharedInstance;
    /**
     * Chooses the behaviour of logDiagnostic, logInstallResult, getSummary and toString; values
     * other than 9, 11 and 16 fall to each switch's default branch.
     */
    public final int kind;

    public IconPackProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Returns false for every kind and ignores its argument.
     */
    public boolean acceptsText(CharSequence str) {
        return false;
    }

    /** Adds the value of every attribute whose name contains "img" to the given list. */
    public static void collectImageAttributes(XmlPullParser parser, ArrayList<String> images) {
        // The match below is a case-sensitive substring test, so names such as "img", "img1" or
        // "backimg" all match, and their values are appended in attribute order.
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = parser.getAttributeName(i);
            Intrinsics.checkNotNullExpressionValue(name, "getAttributeName(...)");
            if (StringsKt.contains(name, "img", false)) {
                String value = parser.getAttributeValue(i);
                Intrinsics.checkNotNullExpressionValue(value, "getAttributeValue(...)");
                images.add(value);
            }
        }
    }

    public IconPackRepository getIconPackRepository(Context context) {
        // Reading the static field without the lock is the fast path once the repository exists;
        // the second read inside the lock stops two threads that both saw null from each building
        // a repository.
        IconPackRepository repository = IconPackRepository.instance;
        if (repository == null) {
            synchronized (this) {
                repository = IconPackRepository.instance;
                if (repository == null) {
                    // The application context is passed so the long-lived repository holds no
                    // reference to a shorter-lived context such as an Activity.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    repository = new IconPackRepository(applicationContext);
                    IconPackRepository.instance = repository;
                }
            }
        }
        return repository;
    }

    /**
     * Same double-checked pattern as getIconPackRepository; the value read inside the lock is reused
     * when another thread built the database first.
     */
    public LauncherDatabase getLauncherDatabase(Context context) {
        LauncherDatabase database = LauncherDatabase.instance;
        if (database == null) {
            synchronized (this) {
                LauncherDatabase launcherDatabase = LauncherDatabase.instance;
                if (launcherDatabase == null) {
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // The name is a non-blank literal, so this guard never throws here; it only
                    // matters if the name is changed to a blank one.
                    if (StringsKt.isBlank("meridian.db")) {
                        throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    }
                    RoomDatabase.Builder<LauncherDatabase> databaseBuilder = Room.databaseBuilder(applicationContext, LauncherDatabase.class, "meridian.db");
                    // Registers the steps from version 1 to 2, 2 to 3 and 3 to 4, so a database
                    // file at any of those versions is upgraded one step at a time when opened.
                    databaseBuilder.addMigrations(LauncherDatabase.MIGRATION_1_2, LauncherDatabase.MIGRATION_2_3, LauncherDatabase.MIGRATION_3_4);
                    database = databaseBuilder.build();
                    LauncherDatabase.instance = database;
                } else {
                    database = launcherDatabase;
                }
            }
        }
        return database;
    }

    /**
     * Logs the compressed-profile diagnostic for every kind except 11, which stays silent.
     */
    public void logDiagnostic() {
        switch (this.kind) {
            case 11:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    /**
     * Maps a profile-installer result code to its name and logs it under the tag
     * "ProfileInstaller"; kind 11 logs nothing.
     */
    public void logInstallResult(int resultCode, Serializable data) {
        switch (this.kind) {
            case 11:
                break;
            default:
                String message;
                switch (resultCode) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    // Codes with no name, such as 0 or 9, are logged with an empty message.
                    default:
                        message = "";
                        break;
                }
                // For codes 6 to 8, data is cast to Throwable, so it must be a Throwable or null.
                // Any other type throws ClassCastException.
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                    break;
                } else {
                    Log.d("ProfileInstaller", message);
                    break;
                }
        }
    }

    /**
     * Linear scan in entry order. The first action with the given key wins. Returns null when none
     * matches.
     */
    public static GestureAction findGestureAction(String key) {
        GestureAction gestureAction;
        // A null key fails here instead of simply matching nothing.
        Intrinsics.checkNotNullParameter(key, "key");
        Iterator iterator = GestureAction.ENTRIES.iterator();
        while (true) {
            if (iterator.hasNext()) {
                gestureAction = (GestureAction) iterator.next();
                if (gestureAction.key.equals(key)) {
                    break;
                }
            } else {
                gestureAction = null;
                break;
            }
        }
        return gestureAction;
    }

    /** Accepts both "pkg/cls" and "ComponentInfo{pkg/cls}" forms and returns the flattened component name. */
    public static String normalizeComponentName(String name) {
        // Null input passes straight through as null, so optional XML attributes can be fed in
        // directly.
        if (name == null) {
            return null;
        }
        // Example: "ComponentInfo{com.example/.Main}" loses the prefix, then the closing brace,
        // leaving "com.example/.Main"; unflattening expands the leading dot and flattenToString
        // yields "com.example/com.example.Main". A plain "pkg/cls" skips both strips.
        String componentString = StringsKt.removePrefix(name, "ComponentInfo{");
        if (componentString.endsWith("}")) {
            componentString = componentString.substring(0, componentString.length() - 1);
            Intrinsics.checkNotNullExpressionValue(componentString, "substring(...)");
        }
        // Input with no "/" separator makes unflattenFromString return null, and this method then
        // returns null too.
        ComponentName componentName = ComponentName.unflattenFromString(componentString);
        if (componentName != null) {
            return componentName.flattenToString();
        }
        return null;
    }

    /** Reads an icon pack appfilter document; parsing errors end the read and keep what was collected so far. */
    public static PackBundle parse(XmlPullParser parser) {
        // Linked maps keep the first-seen order of components; a repeated component keeps its
        // original position but takes the later value.
        Map drawables = new LinkedHashMap<>();
        Map calendarPrefixes = new LinkedHashMap<>();
        ArrayList<String> backImages = new ArrayList<>();
        ArrayList<String> maskImages = new ArrayList<>();
        ArrayList<String> uponImages = new ArrayList<>();
        // Default scale when no usable scale tag appears; each valid factor replaces it, so the
        // last valid one in the document wins.
        float scale = 1.0f;
        try {
            // Starts from the parser's current event, so a parser already positioned mid-document
            // only sees the rest; an exception from next() or an attribute read lands in the outer
            // catch, and the lists and maps built so far are still returned.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name != null) {
                        Float factor = null;
                        // Switching on the tag's hash narrows the candidates and the equals call
                        // confirms the match, so a different name with an equal hash falls through
                        // without effect.
                        switch (name.hashCode()) {
                            case -737518368:
                                if (name.equals("iconback")) {
                                    collectImageAttributes(parser, backImages);
                                }
                                break;
                            case -737190171:
                                if (name.equals("iconmask")) {
                                    collectImageAttributes(parser, maskImages);
                                }
                                break;
                            case -736937549:
                                if (name.equals("iconupon")) {
                                    collectImageAttributes(parser, uponImages);
                                }
                                break;
                            case -178324674:
                                if (name.equals("calendar")) {
                                    // A calendar tag is kept only when its component normalizes
                                    // and a prefix is present; otherwise it is skipped silently.
                                    String component = normalizeComponentName(parser.getAttributeValue(null, "component"));
                                    String prefix = parser.getAttributeValue(null, "prefix");
                                    if (component != null && prefix != null) {
                                        calendarPrefixes.put(component, prefix);
                                    }
                                }
                                break;
                            case 3242771:
                                if (name.equals("item")) {
                                    // An item without a parsable component or a drawable is
                                    // dropped; keys use the normalized form, so the
                                    // "ComponentInfo{...}" and "pkg/cls" spellings of the same
                                    // component land on one key.
                                    String component = normalizeComponentName(parser.getAttributeValue(null, "component"));
                                    String drawable = parser.getAttributeValue(null, "drawable");
                                    if (component != null && drawable != null) {
                                        drawables.put(component, drawable);
                                    }
                                }
                                break;
                            case 109250890:
                                if (name.equals("scale")) {
                                    String factorStr = parser.getAttributeValue(null, "factor");
                                    if (factorStr != null) {
                                        try {
                                            // Non-numeric text such as "abc" gives null and leaves
                                            // the previous scale in place.
                                            factor = StringsKt.toFloatOrNull(factorStr);
                                        } catch (NumberFormatException unused) {
                                        }
                                        if (factor != null) {
                                            scale = factor.floatValue();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Lists are handed over as built, so an empty list means the document had no tag of that
        // kind with an img attribute.
        return new PackBundle(drawables, calendarPrefixes, new PackStyle(backImages, maskImages, uponImages, scale));
    }

    public Signature[] getSignatures(PackageManager pm2, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array; an unknown
        // package name throws NameNotFoundException to the caller.
        return pm2.getPackageInfo(packageName, 64).signatures;
    }

    public LauncherPrefs getSettingsSource(Context context) {
        // Same double-checked creation as getIconPackRepository, but a null context is rejected up
        // front.
        Intrinsics.checkNotNullParameter(context, "context");
        LauncherPrefs prefs = LauncherPrefs.instance;
        if (prefs == null) {
            synchronized (this) {
                prefs = LauncherPrefs.instance;
                if (prefs == null) {
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    prefs = new LauncherPrefs(applicationContext);
                    LauncherPrefs.instance = prefs;
                }
            }
        }
        return prefs;
    }

    public BooleanSettings getSettingsRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        BooleanSettings booleanSettings = BooleanSettings.INSTANCE;
        if (booleanSettings == null) {
            synchronized (this) {
                booleanSettings = BooleanSettings.INSTANCE;
                if (booleanSettings == null) {
                    // On the first call the settings source is fetched through
                    // LauncherPrefs.defaultsFactory while this lock is held; later calls return
                    // the stored BooleanSettings without touching the factory.
                    booleanSettings = new BooleanSettings(LauncherPrefs.defaultsFactory.getSettingsSource(context));
                    BooleanSettings.INSTANCE = booleanSettings;
                }
            }
        }
        return booleanSettings;
    }

    /**
     * Kind 9 expects an EditTextPreference and every other kind a ListPreference; passing the
     * other type throws ClassCastException at the cast.
     */
    public CharSequence getSummary(Preference preference) {
        switch (this.kind) {
            case 9: {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // Null or empty text shows the fallback string resource instead of a blank
                // summary.
                return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.getContext().getString(2131624127) : editTextPreference.getText();
            }
            default: {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(listPreference.getValue());
                CharSequence summary = null;
                CharSequence[] entries;
                CharSequence entry;
                // A value not among the entry values gives index -1, and a missing entries array
                // also counts as no entry, so both cases fall back to the resource string.
                if (index >= 0 && (entries = listPreference.getEntries()) != null) {
                    entry = entries[index];
                } else {
                    entry = null;
                }
                if (TextUtils.isEmpty(entry)) {
                    summary = listPreference.getContext().getString(2131624127);
                } else {
                    // The lookup is repeated on an unchanged value, so it finds the same index and
                    // the summary is the same entry found above.
                    int valueIndex = listPreference.findIndexOfValue(listPreference.getValue());
                    if (valueIndex >= 0) {
                        CharSequence[] currentEntries = listPreference.getEntries();
                        if (currentEntries != null) {
                            summary = currentEntries[valueIndex];
                        }
                    }
                }
                return summary;
            }
        }
    }

    @Override
    public String toString() {
        // Kind 16 prints "<NULL>"; other kinds use Object's class-name-and-hash form.
        switch (this.kind) {
            case 16:
                return "<NULL>";
            default:
                return super.toString();
        }
    }

    private final void placeholder() {
    }

    private final void placeholder(int resultCode, Serializable data) {
    }

    /**
     * Builds one kind 10 provider on the first call and returns that same instance on each later
     * call.
     */
    public static IconPackProvider getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new IconPackProvider(10);
        }
        return sharedInstance;
    }
}
