package app.picker;

import U.q_2;

import androidx.recyclerview.widget.RecyclerView;

import android.content.pm.ShortcutInfo;

import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.LauncherItem;
import app.model.WidgetItem;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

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
                P0.d.d(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((ProviderGroup) obj2).appLabel.toLowerCase(locale);
                P0.d.d(lowerCase2, "toLowerCase(...)");
                // Compares labels lowercased in Locale.ROOT, so group order ignores case and does
                // not change with the device language.
                return B.c_2.o(lowerCase, lowerCase2);
            case 1:
                q_2 pickerItem = (q_2) obj;
                q_2 pickerItem2 = (q_2) obj2;
                RecyclerView recyclerView = pickerItem.d;
                // Items whose d is non-null sort before those where it is null; only when both
                // agree do a, then b, then c decide.
                if ((recyclerView == null) != (pickerItem2.d == null)) {
                    if (recyclerView == null) {
                        return 1;
                    }
                } else {
                    boolean z2 = pickerItem.a;
                    boolean z3 = pickerItem2.a;
                    if (z2 == z3) {
                        // Swapped operands give descending b; the subtraction assumes b values far
                        // enough apart from overflow.
                        int i = pickerItem2.b - pickerItem.b;
                        if (i != 0) {
                            return i;
                        }
                        int i2 = pickerItem.c - pickerItem2.c;
                        return i2 != 0 ? i2 : 0;
                    } else if (!z2) {
                        return 1;
                    }
                }
                return -1;
            case 2:
                // Arguments are swapped, so newer files come first.
                return B.c_2.o(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 3:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 4:
                return B.c_2.o(((WidgetItem) obj).rank, ((WidgetItem) obj2).rank);
            case 5:
                return B.c_2.o(((LauncherItem) obj).itemRank, ((LauncherItem) obj2).itemRank);
            case 6:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 7:
                // obj2 comes first, giving descending order by the Integer in b.
                return B.c_2.o((Integer) ((B0.c_2) obj2).b, (Integer) ((B0.c_2) obj).b);
            case 8:
                Locale locale2 = Locale.ROOT;
                String lowerCase3 = ((String) ((B0.c_2) obj).a).toLowerCase(locale2);
                P0.d.d(lowerCase3, "toLowerCase(...)");
                String lowerCase4 = ((String) ((B0.c_2) obj2).a).toLowerCase(locale2);
                P0.d.d(lowerCase4, "toLowerCase(...)");
                return B.c_2.o(lowerCase3, lowerCase4);
            case 9:
                return B.c_2.o(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 10:
                return B.c_2.o(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 11:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 12:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 13:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 14:
                return B.c_2.o(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 15:
                return B.c_2.o(((DrawerGroup) obj).rank, ((DrawerGroup) obj2).rank);
            case 16:
                return B.c_2.o((Integer) ((B0.c_2) obj2).b, (Integer) ((B0.c_2) obj).b);
            case 17:
                return B.c_2.o(((AppItem) obj).searchLabel, ((AppItem) obj2).searchLabel);
            case 18:
                // Swapped operands list the most recently updated apps first.
                return B.c_2.o(((AppItem) obj2).updateTime, ((AppItem) obj).updateTime);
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
                return B.c_2.o(lowerCase5, str != null ? str : "");
            case 20:
                return B.c_2.o(((LauncherItem) obj).itemRank, ((LauncherItem) obj2).itemRank);
            case 21:
                return B.c_2.o(((ShortcutInfo) obj).getRank(), ((ShortcutInfo) obj2).getRank());
            // Every unlisted key sorts File names in reverse order.
            default:
                return B.c_2.o(((File) obj2).getName(), ((File) obj).getName());
        }
    }
}
