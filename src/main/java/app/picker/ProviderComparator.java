package app.picker;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;

import app.model.AppItem;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 sorts AppWidgetProviderInfo using source as a PackageManager; any other kind sorts
 * AppItem using source as a package-to-Long map.
 */
public final class ProviderComparator implements Comparator {
    public final int kind;
    public final Object source;

    public ProviderComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) obj;
                PackageManager packageManager = (PackageManager) this.source;
                // loadLabel is called on every comparison, so sorting pays for label loading each
                // time it compares.
                String lowerCase = appWidgetProviderInfo.loadLabel(packageManager).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((AppWidgetProviderInfo) obj2).loadLabel(packageManager).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase, lowerCase2);
            default:
                // The map is read for obj2 first, so packages with larger values sort first; a
                // missing package counts as 0 and goes last.
                String packageName2 = ((AppItem) obj2).getPackageName2();
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.source;
                Long l = (Long) linkedHashMap.get(packageName2);
                long j = 0;
                long longValue = l != null ? l.longValue() : 0L;
                Long l2 = (Long) linkedHashMap.get(((AppItem) obj).getPackageName2());
                if (l2 != null) {
                    j = l2.longValue();
                }
                return ComparisonsKt.compareValues(longValue, j);
        }
    }
}
