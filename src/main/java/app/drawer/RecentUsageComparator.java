package app.drawer;

import app.model.AppItem;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.Map;

/** Orders apps by descending usage time; apps without a recorded time count as 0. */
public final class RecentUsageComparator implements Comparator {
    public final int kind;
    public final AppDrawerView screen;

    public RecentUsageComparator(AppDrawerView appDrawerView, int kind) {
        this.kind = kind;
        this.screen = appDrawerView;
    }

    /**
     * Both kinds behave the same. obj2's time is compared against obj's time, so more-used apps
     * sort first, for example 500 ahead of 20.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                AppItem appItem = (AppItem) obj2;
                AppDrawerView appDrawerView = this.screen;
                // A package with no entry in usageTimes counts as 0, so it sorts after every app
                // with a positive recorded time.
                Long usage = (Long) ((Map) appDrawerView.usageTimes).get(appItem.getPackageName2());
                long otherTime = 0;
                long time = usage != null ? usage.longValue() : 0L;
                AppItem otherItem = (AppItem) obj;
                Long otherUsage = (Long) ((Map) appDrawerView.usageTimes).get(otherItem.getPackageName2());
                if (otherUsage != null) {
                    otherTime = otherUsage.longValue();
                }
                return ComparisonsKt.compareValues(time, otherTime);
            }
            default: {
                AppItem appItem = (AppItem) obj2;
                AppDrawerView appDrawerView = this.screen;
                Long usage = (Long) ((Map) appDrawerView.usageTimes).get(appItem.getPackageName2());
                long otherTime = 0;
                long time = usage != null ? usage.longValue() : 0L;
                AppItem otherItem = (AppItem) obj;
                Long otherUsage = (Long) ((Map) appDrawerView.usageTimes).get(otherItem.getPackageName2());
                if (otherUsage != null) {
                    otherTime = otherUsage.longValue();
                }
                return ComparisonsKt.compareValues(time, otherTime);
            }
        }
    }
}
