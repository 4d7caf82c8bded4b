/*
 * Placed widget of item type 3; widgetId stays -1 until publishModel copies the stored
 * appWidgetId.
 */
package app.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

public final class WidgetItem extends LauncherItem {

    public int widgetId;

    public ComponentName provider;

    public AppWidgetProviderInfo providerInfo;

    public WidgetItem() {
        this.widgetId = -1;
        this.itemType = 3;
    }
}
