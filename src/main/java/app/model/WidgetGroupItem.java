/*
 * Container item of type 4 whose items list gathers the widgets placed under its id.
 */
package app.model;

import java.util.ArrayList;

public final class WidgetGroupItem extends LauncherItem {

    public final ArrayList<WidgetItem> items;

    public WidgetGroupItem() {
        this.items = new ArrayList<>();
        this.itemType = 4;
    }
}
