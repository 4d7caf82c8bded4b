/*
 * Sorts app model records by the screen's usageTimes map, which is keyed by each app's package
 * name. The map is read again on every comparison, so it must hold the times before a sort starts.
 * A package missing from the map counts as a time of zero.
 */
package app.drawer;

import app.model.AppItem;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** Orders apps by descending usage time; apps without a recorded time count as 0. */
public final class RecentUsageComparator implements Comparator {
    public final int kind;
    public final AppDrawerView screen;

    public RecentUsageComparator(AppDrawerView appDrawerView, int kind) {
        this.kind = kind;
        this.screen = appDrawerView;
    }

    /**
     * Both kinds behave the same. second's time is compared against first's time, so more-used
     * apps sort first, for example 500 ahead of 20.
     */
    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                AppItem appItem = (AppItem) second;
                AppDrawerView appDrawerView = this.screen;
                // second's time is looked up first, and a null from the map becomes 0.
                Long usage = (Long) appDrawerView.usageTimes.get(appItem.getPackageName2());
                long otherTime = 0;
                long time = usage != null ? usage.longValue() : 0L;
                AppItem otherItem = (AppItem) first;
                Long otherUsage = (Long) appDrawerView.usageTimes.get(otherItem.getPackageName2());
                if (otherUsage != null) {
                    otherTime = otherUsage.longValue();
                }
                // The arguments are passed in reversed order. If first has 20 and second has 500,
                // compareValues(500, 20) is positive, so first sorts after second. Equal times
                // return 0.
                return ComparisonsKt.compareValues(time, otherTime);
            }
            // This branch repeats kind 0 line for line, so any change to the ordering must be made
            // in both branches.
            default: {
                AppItem appItem = (AppItem) second;
                AppDrawerView appDrawerView = this.screen;
                Long usage = (Long) appDrawerView.usageTimes.get(appItem.getPackageName2());
                long otherTime = 0;
                long time = usage != null ? usage.longValue() : 0L;
                AppItem otherItem = (AppItem) first;
                Long otherUsage = (Long) appDrawerView.usageTimes.get(otherItem.getPackageName2());
                if (otherUsage != null) {
                    otherTime = otherUsage.longValue();
                }
                return ComparisonsKt.compareValues(time, otherTime);
            }
        }
    }
}
