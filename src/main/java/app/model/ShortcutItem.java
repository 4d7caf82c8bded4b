/*
 * Describes a launcher entry with a package name, a shortcut id and its own icon and label.
 */
package app.model;

import android.graphics.Bitmap;

public final class ShortcutItem extends LauncherItem {
    public String packageName;
    public String shortcutId;
    public Bitmap shortcutIcon;
    public String shortcutLabel;
}
