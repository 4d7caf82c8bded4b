/*
 * Comparator that sorts ResolveInfo entries alphabetically by their visible label, ignoring letter
 * case.
 */
package app.actions;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.comparisons.ComparisonsKt;

// Orders resolved activities by their lower-cased label.
public final class LabelComparator implements Comparator {
    public final PackageManager packageManager;

    public LabelComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(Object first, Object second) {
        PackageManager pm = packageManager;
        ResolveInfo a = (ResolveInfo)first;
        ResolveInfo b = (ResolveInfo)second;

        // Labels are loaded through the PackageManager on every comparison rather than cached.
        String labelA = a.loadLabel(pm).toString();
        // Locale.ROOT keeps lower-casing the same under every device locale, so the order does not
        // shift with the language setting.
        Locale root = Locale.ROOT;
        String labelKeyA = labelA.toLowerCase(root);
        Intrinsics.checkNotNullExpressionValue(labelKeyA, "toLowerCase(...)");
        String labelB = b.loadLabel(pm).toString();
        String labelKeyB = labelB.toLowerCase(root);
        Intrinsics.checkNotNullExpressionValue(labelKeyB, "toLowerCase(...)");
        // Comparing lower-cased keys puts "calendar" before "Maps"; a plain comparison would
        // reverse them, since uppercase letters sort first.
        return ComparisonsKt.compareValues(labelKeyA, labelKeyB);
    }
}
