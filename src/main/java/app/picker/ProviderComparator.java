/*
 * Orders items for sorting in one of two ways chosen by kind. Kind 0 compares widget providers by
 * their labels, lowercased in Locale.ROOT and loaded through the PackageManager held in source.
 * Any other kind compares AppItems by the Long stored under their package name in the
 * LinkedHashMap held in source. The source must match the kind, or the casts in compare throw
 * ClassCastException.
 */
package app.picker;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;

import app.model.AppItem;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProviderComparator implements Comparator {
    /**
     * Selects the branch in compare: 0 compares labels, and every other value uses the usage map.
     */
    public final int kind;
    public final Object source;

    public ProviderComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) a;
                PackageManager packageManager = (PackageManager) this.source;
                // Labels are loaded again on each comparison, so a sort calls loadLabel twice for
                // every comparison it makes.
                String label = info.loadLabel(packageManager).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
                String otherLabel = ((AppWidgetProviderInfo) b).loadLabel(packageManager).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(otherLabel, "toLowerCase(...)");
                return ComparisonsKt.compareValues(label, otherLabel);
            default:
                // The map is read for b first, so packages with larger values sort first; a
                // missing package counts as 0 and goes last.
                String packageName = ((AppItem) b).getPackageName2();
                LinkedHashMap usageTimes = (LinkedHashMap) this.source;
                Long usage = (Long) usageTimes.get(packageName);
                long otherTime = 0;
                long time = usage != null ? usage.longValue() : 0L;
                Long otherUsage = (Long) usageTimes.get(((AppItem) a).getPackageName2());
                if (otherUsage != null) {
                    otherTime = otherUsage.longValue();
                }
                return ComparisonsKt.compareValues(time, otherTime);
        }
    }
}
