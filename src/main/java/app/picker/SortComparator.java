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

/**
 * One comparator class for many element types; sortKey picks the type, and elements of any other
 * type fail the cast.
 */
public final class SortComparator implements Comparator {
    public final int sortKey;

    public SortComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    public final int compare(Object obj, Object obj2) {
        switch (this.sortKey) {
            case 0:
                ProviderGroup entry = (ProviderGroup) obj;
                Locale locale = Locale.ROOT;
                String lowerCase = entry.appLabel.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((ProviderGroup) obj2).appLabel.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                // Compares labels lowercased in Locale.ROOT, so group order ignores case and does
                // not change with the device language.
                return ComparisonsKt.compareValues(lowerCase, lowerCase2);
            case 2:
                // Arguments are swapped, so newer files come first.
                return ComparisonsKt.compareValues(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 3:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 4:
                return ComparisonsKt.compareValues(((WidgetItem) obj).itemRank, ((WidgetItem) obj2).itemRank);
            case 5:
                return ComparisonsKt.compareValues(((LauncherItem) obj).itemRank, ((LauncherItem) obj2).itemRank);
            case 6:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 7:
                // obj2 comes first, giving descending order by the Integer in b.
                return ComparisonsKt.compareValues((Integer) ((Pair) obj2).getSecond(), (Integer) ((Pair) obj).getSecond());
            case 8:
                Locale locale2 = Locale.ROOT;
                String lowerCase3 = ((String) ((Pair) obj).getFirst()).toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                String lowerCase4 = ((String) ((Pair) obj2).getFirst()).toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase3, lowerCase4);
            case 9:
                return ComparisonsKt.compareValues(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 10:
                return ComparisonsKt.compareValues(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 11:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 12:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 13:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 14:
                return ComparisonsKt.compareValues(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 15:
                return ComparisonsKt.compareValues(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 16:
                return ComparisonsKt.compareValues((Integer) ((Pair) obj2).getSecond(), (Integer) ((Pair) obj).getSecond());
            case 17:
                return ComparisonsKt.compareValues(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 18:
                // Swapped operands list the most recently updated apps first.
                return ComparisonsKt.compareValues(((AppItem) obj2).updateTime, ((AppItem) obj).updateTime);
            // A null label or null text is treated as the empty string, so such items sort first
            // instead of throwing.
            case 19:
                String str = null;
                CharSequence charSequence = ((LauncherItem) obj).label;
                String text = charSequence == null ? null : charSequence.toString();
                String lowerCase5 = text == null ? null : text.toLowerCase(Locale.ROOT);
                if (lowerCase5 == null) {
                    lowerCase5 = "";
                }
                CharSequence charSequence2 = ((LauncherItem) obj2).label;
                String text2 = charSequence2 == null ? null : charSequence2.toString();
                String lowerCase6 = text2 == null ? null : text2.toLowerCase(Locale.ROOT);
                if (lowerCase6 != null) {
                    str = lowerCase6;
                }
                return ComparisonsKt.compareValues(lowerCase5, str != null ? str : "");
            case 20:
                return ComparisonsKt.compareValues(((LauncherItem) obj).itemRank, ((LauncherItem) obj2).itemRank);
            case 21:
                return ComparisonsKt.compareValues(((ShortcutInfo) obj).getRank(), ((ShortcutInfo) obj2).getRank());
            // Every unlisted key sorts File names in reverse order.
            default:
                return ComparisonsKt.compareValues(((File) obj2).getName(), ((File) obj).getName());
        }
    }
}
