/*
 * Represents one launchable activity for a user, built from a LauncherActivityInfo. The
 * constructor copies the component, user and label, stores a root-locale lower-cased label for
 * search, and sets the item type to app (0). getComponentName guards the late-set component, and
 * both package-name getters derive from it. copy builds a new item carrying over the shared
 * LauncherItem fields and most of the app fields.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;

import com.norrera.meridian.MeridianApp;

import java.util.Locale;

public final class AppItem extends LauncherItem {
    public ComponentName componentName;
    public Bitmap icon;

    public boolean isAutoAdded;

    // Lower-cased label
    public String searchLabel = "";
    public String searchKey = "";
    public long updateTime;
    public int usageCount;
    // Average colour of the icon, set when the drawer list is rebuilt
    public int dominantColor;

    public AppItem() {}

    public AppItem(MeridianApp context, LauncherActivityInfo info, boolean isAutoAdded) {
        this();
        ComponentName component = info.getComponentName();
        // Throws a Kotlin null-check exception at once if the activity reports no component.
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.componentName = component;
        this.user = info.getUser();
        this.label = info.getLabel();
        CharSequence label = info.getLabel();
        String lowerLabel = null;
        if (label != null) {
            String text = label.toString();
            if (text != null) {
                lowerLabel = text.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerLabel, "toLowerCase(...)");
            }
        }
        // A missing label gives an empty search label rather than null, so search code can always
        // read it.
        this.searchLabel = lowerLabel != null ? lowerLabel : "";
        this.itemType = 0;
        this.isAutoAdded = isAutoAdded;
    }

    public ComponentName getComponentName() {
        ComponentName componentName = this.componentName;
        if (componentName == null) {
            // componentName has not been set yet
            Intrinsics.throwUninitializedPropertyAccessException("componentName");
            throw null;
        }
        return componentName;
    }

    public String getPackageName() {
        String packageName = getComponentName().getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        return packageName;
    }

    public String getPackageName2() {
        return getPackageName();
    }

    /**
     * The copy is shallow: icon, label, user and the other objects are the same references as in
     * the source. usageCount and dominantColor are not carried over and stay 0 in the copy.
     */
    public AppItem copy() {
        AppItem it = new AppItem();
        it.id = this.id;
        it.screenId = this.screenId;
        it.containerId = this.containerId;
        it.cellX = this.cellX;
        it.cellY = this.cellY;
        it.spanX = this.spanX;
        it.spanY = this.spanY;
        it.itemType = this.itemType;
        it.itemRank = this.itemRank;
        it.label = this.label;
        it.user = this.user;
        it.customIcon = this.customIcon;
        it.targetComponent = this.targetComponent;
        it.swipeUri = this.swipeUri;
        // Goes through the getter, so copying an item whose componentName was never set throws.
        it.componentName = getComponentName();
        it.icon = this.icon;
        it.isAutoAdded = this.isAutoAdded;
        it.searchLabel = this.searchLabel;
        it.searchKey = this.searchKey;
        it.updateTime = this.updateTime;
        return it;
    }
}
