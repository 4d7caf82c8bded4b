package app.icons;

import kotlin.jvm.internal.Intrinsics;

import app.launcher.helpers2.IconPackProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Repository of the installed icon packs: lists them, reads each pack's appfilter once into a
 * PackBundle, and loads the pack's drawables. One shared instance, built by
 * provider.getIconPackRepository(context).
 */
public final class IconPackRepository {
    /**
     * volatile, so a thread that reads instance sees the repository fully built once another
     * thread has written it.
     */
    public static volatile IconPackRepository instance;
    // The provider's kind only matters for 9, 11 and 16; getIconPackRepository is the same for every
    // kind.
    public static final IconPackProvider provider = new IconPackProvider(22);
    public final Context context;
    // Pack package name to its parsed appfilter. Filled on first use from the icon thread and
    // cleared from the main thread (IconCache.clearCaches), hence a concurrent map.
    public final Map bundles;

    public IconPackRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.bundles = new ConcurrentHashMap();
    }

    /**
     * Packs announce themselves with the ADW or GO launcher theme action. A package found under
     * both actions is listed once; the list is sorted by label.
     */
    public final List<Pack> getPacks() {
        PackageManager pm = this.context.getPackageManager();
        Set<String> seen = new LinkedHashSet<>();
        ArrayList<Pack> packs = new ArrayList<>();
        // The ADW action is queried first, so a package found under both actions keeps the label
        // from its ADW entry.
        for (String action : new String[]{"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"}) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                String packageName = info.activityInfo.packageName;
                if (seen.add(packageName)) {
                    packs.add(new Pack(info.loadLabel(pm), packageName));
                }
            }
        }
        // Case-insensitive. Packs with equal labels keep their discovery order because
        // Collections.sort is stable.
        Collections.sort(packs, (a, b) -> a.label.toString().compareToIgnoreCase(b.label.toString()));
        return packs;
    }

    /**
     * The pack's appfilter, parsed on first use and kept in bundles. A pack that is not installed
     * or has no appfilter gets an empty bundle, so it is not looked up again until the caches are
     * cleared.
     */
    public final PackBundle getBundle(String pack) {
        Intrinsics.checkNotNullParameter(pack, "pack");
        // Get then put is not atomic: concurrent first calls for one pack may each parse it, and
        // the last put is kept.
        PackBundle bundle = (PackBundle) this.bundles.get(pack);
        if (bundle != null) {
            return bundle;
        }
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(pack);
            // Packs ship the appfilter either as a compiled xml resource or as a raw asset.
            int id = resources.getIdentifier("appfilter", "xml", pack);
            // getIdentifier returns 0 when there is no xml resource named appfilter; the asset is
            // tried then.
            if (id != 0) {
                bundle = IconPackProvider.parse(resources.getXml(id));
            } else {
                InputStream input = resources.getAssets().open("appfilter.xml");
                try {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    // The asset is read as UTF-8 whatever its XML declaration says.
                    parser.setInput(input, "UTF-8");
                    bundle = IconPackProvider.parse(parser);
                } finally {
                    // Closed even when parsing throws; that exception then reaches the catch
                    // below.
                    input.close();
                }
            }
        } catch (Exception unused) {
        }
        // Null here when the package is missing, has neither appfilter, or its XML fails to parse;
        // the empty bundle is cached as well.
        if (bundle == null) {
            // Empty maps, so every component lookup in this pack returns null.
            bundle = new PackBundle(new LinkedHashMap(), new LinkedHashMap(), new PackStyle(new ArrayList(), new ArrayList(), new ArrayList(), 1.0f));
        }
        this.bundles.put(pack, bundle);
        return bundle;
    }

    /**
     * The pack's icon for a component, or null when the pack has none. A calendar entry wins over a
     * plain item: its drawable is the prefix followed by today's day of the month.
     */
    public final Drawable getDrawable(String pack, ComponentName componentName) {
        Intrinsics.checkNotNullParameter(pack, "pack");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        PackBundle bundle = getBundle(pack);
        // parse stores components in their flattened form.
        String component = componentName.flattenToString();
        String prefix = (String) ((Map) bundle.calendarPrefixes).get(component);
        if (prefix != null) {
            // Today is taken in the default time zone. On the 7th, a prefix "cal_" asks for the
            // drawable "cal_7"; day numbers are not zero-padded.
            Drawable calendar = getDrawableByName(pack, prefix + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            // A pack lacking that day's drawable falls back to the plain item below.
            if (calendar != null) {
                return calendar;
            }
        }
        String name = (String) ((Map) bundle.drawables).get(component);
        if (name == null) {
            return null;
        }
        return getDrawableByName(pack, name);
    }

    /** A drawable of the pack by resource name, or null when the pack or the name is missing. */
    public final Drawable getDrawableByName(String pack, String name) {
        Intrinsics.checkNotNullParameter(pack, "pack");
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(pack);
            int id = resources.getIdentifier(name, "drawable", pack);
            if (id == 0) {
                return null;
            }
            // Loaded with no theme.
            return resources.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException unused) {
            return null;
        }
    }
}
