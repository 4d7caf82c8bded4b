/*
 * Holds the fields every launcher entry shares: identity, screen and container, grid cell and
 * span, type, rank, label, user and customization. Ids and positions start at -1 and spans at 2 by
 * 2 until set.
 */
package app.model;

import android.content.ComponentName;
import android.os.UserHandle;

public abstract class LauncherItem {

    public long id = -1;
    public long screenId = -1;
    public long containerId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 2;
    public int spanY = 2;
    // 0 app, 1 shortcut, 2 folder, 3 widget, 4 widget stack
    public int itemType;
    public int itemRank;

    public CharSequence label;
    public UserHandle user;
    public String customIcon;
    public ComponentName targetComponent;
    public String swipeUri;

}
