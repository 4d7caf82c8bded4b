/*
 * Tests an AppItem against a stored package name and user: invoke casts its argument to AppItem
 * and returns true only when the item's getPackageName2() equals the stored name and its user
 * equals the stored user by Intrinsics.areEqual. Both kind branches apply the same test, so kind
 * does not change the result.
 */
package app.model;

import android.os.UserHandle;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Matches apps by package name and user. */
public final class ComponentMatcher implements Function1 {
    public final int kind;
    public final String packageName;
    public final UserHandle user;

    public ComponentMatcher(String packageName, UserHandle user, int kind) {
        this.kind = kind;
        this.packageName = packageName;
        this.user = user;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AppItem appItem = (AppItem) obj;
                Intrinsics.checkNotNullParameter(appItem, "it");
                // A null stored package name gives false rather than throwing, and two null users
                // count as equal.
                return Boolean.valueOf(appItem.getPackageName2().equals(this.packageName) && Intrinsics.areEqual(appItem.user, this.user));
            default:
                AppItem appItem2 = (AppItem) obj;
                Intrinsics.checkNotNullParameter(appItem2, "it");
                return Boolean.valueOf(appItem2.getPackageName2().equals(this.packageName) && Intrinsics.areEqual(appItem2.user, this.user));
        }
    }
}
