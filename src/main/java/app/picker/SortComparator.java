/*
 * Bundles many orderings behind one Comparator, chosen by sortKey, and each casts both arguments
 * to the type that key expects. Most keys compare a single field in ascending order through
 * compareValues. Keys 2, 7, 16 and 18 and the default pass b before a, so they sort in descending
 * order. A key given the wrong element type makes compare throw ClassCastException, and key 1
 * falls through to the default ordering by File name.
 */
package app.picker;

import android.content.pm.ShortcutInfo;

import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.LauncherItem;
import app.model.WidgetItem;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {
    /**
     * Selects the case in compare; several values share the same logic, such as 3, 6, 11, 12, 13
     * and 17, which all compare searchLabel.
     */
    public final int sortKey;

    public SortComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    public final int compare(Object a, Object b) {
        switch (this.sortKey) {
            case 0:
                ProviderGroup group = (ProviderGroup) a;
                // Labels are lowercased in Locale.ROOT so the group order ignores case and does
                // not depend on the device language; for example "Clock" and "camera" sort as
                // camera, then clock.
                Locale locale = Locale.ROOT;
                String label = group.appLabel.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
                String otherLabel = ((ProviderGroup) b).appLabel.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(otherLabel, "toLowerCase(...)");
                return ComparisonsKt.compareValues(label, otherLabel);
            case 2:
                // Compares b's time to a's, so files with a larger lastModified, the newer ones,
                // come first.
                return ComparisonsKt.compareValues(((File) b).lastModified(), ((File) a).lastModified());
            case 3:
                // compareValues treats null as smaller than any value, so if searchLabel can be
                // null, those items sort first.
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 4:
                return ComparisonsKt.compareValues(((WidgetItem) a).itemRank, ((WidgetItem) b).itemRank);
            case 5:
                return ComparisonsKt.compareValues(((LauncherItem) a).itemRank, ((LauncherItem) b).itemRank);
            case 6:
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 7:
                // b comes first, giving descending order by the Integer in the second slot.
                return ComparisonsKt.compareValues((Integer) ((Pair) b).getSecond(), (Integer) ((Pair) a).getSecond());
            case 8:
                Locale rootLocale = Locale.ROOT;
                // Key 8 compares the first slot of each Pair as a String, ignoring case by
                // lowercasing in Locale.ROOT.
                String name = ((String) ((Pair) a).getFirst()).toLowerCase(rootLocale);
                Intrinsics.checkNotNullExpressionValue(name, "toLowerCase(...)");
                String otherName = ((String) ((Pair) b).getFirst()).toLowerCase(rootLocale);
                Intrinsics.checkNotNullExpressionValue(otherName, "toLowerCase(...)");
                return ComparisonsKt.compareValues(name, otherName);
            case 9:
                return ComparisonsKt.compareValues(((DrawerGroup) a).rank, ((DrawerGroup) b).rank);
            case 10:
                return ComparisonsKt.compareValues(((DrawerGroup) a).rank, ((DrawerGroup) b).rank);
            case 11:
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 12:
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 13:
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 14:
                return ComparisonsKt.compareValues(((DrawerGroup) a).rank, ((DrawerGroup) b).rank);
            case 15:
                return ComparisonsKt.compareValues(((DrawerGroup) a).rank, ((DrawerGroup) b).rank);
            case 16:
                // Same descending Integer ordering as key 7.
                return ComparisonsKt.compareValues((Integer) ((Pair) b).getSecond(), (Integer) ((Pair) a).getSecond());
            case 17:
                return ComparisonsKt.compareValues(((AppItem) a).searchLabel, ((AppItem) b).searchLabel);
            case 18:
                // Descending, so the largest updateTime comes first.
                return ComparisonsKt.compareValues(((AppItem) b).updateTime, ((AppItem) a).updateTime);
            case 19:
                // otherKey starts as null and is filled only when b has a label, so the final
                // fallback to "" covers a missing label.
                String otherKey = null;
                CharSequence itemLabel = ((LauncherItem) a).label;
                String text = itemLabel == null ? null : itemLabel.toString();
                String key = text == null ? null : text.toLowerCase(Locale.ROOT);
                // A null label becomes "", which sorts before any non-empty label, so items
                // without a label lead the list.
                if (key == null) {
                    key = "";
                }
                CharSequence otherItemLabel = ((LauncherItem) b).label;
                String otherText = otherItemLabel == null ? null : otherItemLabel.toString();
                String otherLowered = otherText == null ? null : otherText.toLowerCase(Locale.ROOT);
                if (otherLowered != null) {
                    otherKey = otherLowered;
                }
                return ComparisonsKt.compareValues(key, otherKey != null ? otherKey : "");
            case 20:
                return ComparisonsKt.compareValues(((LauncherItem) a).itemRank, ((LauncherItem) b).itemRank);
            case 21:
                // Ascending by the rank that each ShortcutInfo reports.
                return ComparisonsKt.compareValues(((ShortcutInfo) a).getRank(), ((ShortcutInfo) b).getRank());
            default:
                // The default covers key 1 and every unlisted value: File names in reverse, so for
                // example "b.txt" comes before "a.txt".
                return ComparisonsKt.compareValues(((File) b).getName(), ((File) a).getName());
        }
    }
}
